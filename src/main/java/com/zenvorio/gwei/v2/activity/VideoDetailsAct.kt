/*
 * Shows one video footprint: it plays the video whose URL, cover and title come in the Intent,
 * then loads the footprint's details from the server and fills the author, text, date, like,
 * collect and follow views. `initView` reads the two ids and wires the click handlers, and
 * `initData` starts playback, calls `fetchFootprintInfo` and registers for bus events. Every
 * action handler reads the shared `footprintInfo`, which stays null until a fetch succeeds, so
 * taps before then do nothing. An orientation listener switches the player between its screen
 * modes for videos wider than tall, and bus events can close the page or trigger a reload.
 */
package com.zenvorio.gwei.v2.activity

import android.content.Intent
import android.graphics.Color
import android.view.OrientationEventListener
import android.view.View
import androidx.fragment.app.FragmentStatePagerAdapter
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.find.ReportActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.RewardDialog
import com.zenvorio.gwei.dialog.ShareMenuDialog
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.MagicIndicatorUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.v2.fragment.VideoListFrag
import com.zenvorio.gwei.dialog.CommentDialog
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import io.reactivex.functions.Consumer
import java.util.Random
import org.greenrobot.eventbus.Subscribe
import com.zenvorio.gwei.util.CUtils
import kotlinx.android.synthetic.main.activity_video_details.*

class VideoDetailsAct : BaseActivity() {

    // Bus callback. A `FootprintOperateMsg` for this footprint with operate 0 closes the page.
    // Other types of message objects with key 10013 reload the details. Any other event is
    // ignored.
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if (bean.`object` is FootprintOperateMsg) {
            val msg = bean.`object` as FootprintOperateMsg
            // `footprintId` is an Int, so the message id is narrowed with `toInt()` before
            // comparing.
            if (msg.footprintId.toInt() == footprintId && msg.operate == 0) {
                finish()
            }
        } else if (bean.key == 10013) {
            fetchFootprintInfo()
        }
    }

    // -1 means the extra was absent. `initView` finishes the page on that value, so later code can
    // assume a real id.
    private var footprintId = -1
    private var authorId = -1

    // Null until the first successful fetch, and replaced on each refetch. Handlers edit this
    // object in place after successful operations, so its counts and flags are what the next tap
    // sends.
    var footprintInfo: Square? = null

    override fun initStatusBar() {
        BarUtils.setNavBarLightMode(this, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_details
    }

    override fun initView() {
        // A missing id makes the page finish at once, and the return skips all listener wiring.
        footprintId = intent.getIntExtra(ARGS_INT_FOOTPRINT_ID, -1)
        if(footprintId == -1) {
            toast("该视频足迹可能已经被删除了！")
            finish()
            return
        }
        authorId = intent.getIntExtra(ARGS_INT_AUTHOR_ID, -1)
        if(authorId == -1) {
            toast("视频作者信息获取失败！")
            finish()
            return
        }


        fold_content.mFoldText



        iv_user_avatar.setOnClickListener { toUserAct() }
        tv_user_name.setOnClickListener { toUserAct() }
        iv_toolbar_left.setOnClickListener { finish() }
        iv_toolbar_menu.setOnClickListener { showMenu(false) }
        stv_like.setOnClickListener { doLike() }
        stv_comment.setOnClickListener {
            footprintInfo?.let {
                // The dialog reports a new comment count, and `setCount` hides the counter when
                // that count reaches 0.
                val commentDialog = CommentDialog(
                    this,
                    square = footprintInfo
                )
                commentDialog.mOnCommenrListener = object : CommentDialog.OnCommenrListener{
                    override fun onCommentUpdate(newCommentCount: Int) {
                        stv_comment_count.setCount(newCommentCount)
                    }
                }
                commentDialog.show()
            }

        }
        stv_reward.setOnClickListener {
            footprintInfo?.run {
                RewardDialog(
                    member, footprint_id.toInt(), this@VideoDetailsAct
                ).show()
            }
        }

        stv_share.setOnClickListener {
            showMenu(true)
        }

        stv_collect.setOnClickListener {
            footprintInfo?.let { info ->
                showLoadingDialog()
                OperateUtils.operateCollectFootprint(
                    UserDataHelper.getInstance().loginToken,
                    info.footprint_id.toInt(),
                    info.has_collect,
                    info.is_video,
                    info.images,
                    this@VideoDetailsAct,
                    object : OperateUtils.OnOperateResult {
                        // `resultState[0]` carries the new collect flag. When `response` is null,
                        // an error is shown unless that code is the to-login code. The loading
                        // dialog is dismissed on every path.
                        override fun <T : SimpleResponse<*>?> onResult(
                            response: T?,
                            vararg resultState: Int
                        ) {
                            if (response == null) {
                                if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) doRequestError()
                            } else if (response.isSuccess) {
                                // The count is changed locally rather than refetched: collecting
                                // adds 1 and uncollecting subtracts 1.
                                info.has_collect = resultState[0]
                                if (info.has_collect == 1) {
                                    info.collect_count++
                                    stv_collect.setDrawable(R.drawable.icon_home_item_collect_pro)
                                    stv_collect.text = "已收藏"
                                } else {
                                    info.collect_count--
                                    stv_collect.setDrawable(R.drawable.icon_home_item_collect_dis_white)
                                    stv_collect.text = "收藏"
                                }
                            }
                            dismissLoadingDialog()
                        }
                    })
            }
        }

        stv_report.setOnClickListener {
            footprintInfo?.let {
                val intent = Intent(applicationContext, ReportActivity::class.java)
                intent.putExtra("ARGS_INT_FOOTPRINT_ID", it.footprint_id.toInt())
                startActivity(intent)
            }
        }

        tv_btn_follow.setOnClickListener {
            // Goes ahead only when `CUtils.checkLogin` returns false and details are loaded.
            if (!CUtils.checkLogin(this@VideoDetailsAct, true, true) && footprintInfo != null) {
                footprintInfo?.let {
                    showLoadingDialog()
                    OperateUtils.operateFollow(UserDataHelper.getInstance().loginToken,
                        it.member.member_id,
                        null,
                        it.isfollow,
                        this@VideoDetailsAct,
                        object : OperateUtils.OnOperateResult {
                            override fun <T : SimpleResponse<*>?> onResult(
                                response: T?,
                                vararg resultState: Int
                            ) {
                                if (response == null) {
                                    if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) doRequestError()
                                } else {
                                    if (response.isSuccess) {
                                        // The new follow flag comes from `resultState[0]`. The
                                        // label and background are chosen in the same `if`
                                        // expression that yields the text.
                                        it.isfollow = resultState[0]
                                        tv_btn_follow.text =
                                            if (it.isfollow == 1) {
                                                tv_btn_follow.setBackgroundResource(R.drawable.btn_white_border_white)
                                                "✓ 已关注"
                                            } else {
                                                tv_btn_follow.setBackgroundResource(R.drawable.login_commit_border)
                                                "+ 关注"
                                            }
                                        // Two sticky events are posted so that other screens
                                        // listening for these keys can react to the follow change.
                                        EventBusUtil.postStickyEvent(MessageEvent("个人中心"))
                                        EventBusUtil.postStickyEvent(MessageEvent("足迹详情"))
                                    }
                                }
                                dismissLoadingDialog()
                            }
                        })
                }
            }
        }
        // Started last, after every early return has been passed, so the listener only exists for
        // a valid page.
        startOrientationEventListener()
    }

    // Kept so that `onDestroy` can disable it. Otherwise sensor callbacks would keep arriving
    // after the page is gone.
    private var mOrientationEventListener: OrientationEventListener? = null

    private fun startOrientationEventListener() {
        mOrientationEventListener = object : OrientationEventListener(this) {
            // Does nothing until details are loaded. It also requires a current Jzvd player,
            // player state 5 or 6, screen not 2, and image width greater than height. The unknown
            // reading -1 matches neither branch.
            override fun onOrientationChanged(orientation: Int) {
                footprintInfo?.let { info ->
                    val imageWidth = info.imageWidthInt
                    val imageHeight = info.imageHeightInt
                    logi("orientation:$orientation,imageWidth $imageWidth ,imageHeight :$imageHeight ")
                    //视频宽大于高才执行
                    if (imageWidth > imageHeight && Jzvd.CURRENT_JZVD != null && (video_player.state == 5 || video_player.state == 6)
                            && video_player.screen != 2
                    ) {
                        // Readings 0–44 or above 315 return to normal, but only while screen is 1.
                        // Readings 45–315 go full screen from screen 0. For example, 90 gives -9f
                        // and 270 gives 9f, because only 50–120 gives -9f.
                        if ((orientation in 0..44 || orientation > 315) && video_player.screen == 1) {
                            changeScrenNormal()
                        } else if (orientation in 45..315 && video_player.screen == 0) {
                            val sensorDegree = if (orientation in 50..120) -9f else 9f
                            changeScreenFullLandscape(sensorDegree)
                        }
                    }
                }

            }
        }
        mOrientationEventListener?.enable()
    }

    private fun changeScrenNormal() {
        // Null-checked because the sensor callback can fire while the view is unavailable.
        if (video_player != null && video_player.screen == 1) video_player.autoQuitFullscreen()
    }

    private fun changeScreenFullLandscape(x: Float) {
        if (video_player != null && video_player.screen != 1) {
            // Debounced through the static `Jzvd.lastAutoFullscreenTime`. A reading less than 2000
            // ms after the last automatic full screen is ignored, even when it came from another
            // player.
            if (System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime > 2000) {
                video_player.autoFullscreen(x)
                Jzvd.lastAutoFullscreenTime = System.currentTimeMillis()
            }
        }
    }

    override fun onDestroy() {
        // The listener is disabled and cleared before `super.onDestroy()`, so no orientation
        // callback reaches a destroyed page.
        if (mOrientationEventListener != null)
            mOrientationEventListener!!.disable()
        mOrientationEventListener = null
        super.onDestroy()
    }

    override fun initData() {


        val videoUrl = intent.getStringExtra(ARGS_STR_VIDEO_URL)
        val videoCoverUrl = intent.getStringExtra(ARGS_STR_VIDEO_COVER_URL)
        val title = intent.getStringExtra(ARGS_STR_TITLE)
        tv_title.text = title

        // `performClick` on the start button begins playback straight away instead of waiting for
        // a tap. The cover is loaded only when one was passed.
        video_player.setUp(videoUrl, title, 0)
        video_player.setData(footprintId, 0L)
        video_player.startButton.performClick()
        if (videoCoverUrl != null) {
            GlideUtils.simpleLoadImage(video_player.posterImageView, videoCoverUrl)
        }
        fetchFootprintInfo()
        // Registration comes after the fetch has been requested. A 10013 event then simply issues
        // another fetch.
        EventBusUtil.register(this)
    }

    // Runs after each successful fetch, so a reload builds a new adapter with fresh fragments.
    // Both lists get the same ids and coordinates and differ only in the third argument, 0 or 1.
    private fun initViewPager() {
        footprintInfo?.let {
            val tempLat = it.latitude
            val tempLng = it.longitude
            val fragmentList = ArrayList<VideoListFrag>()
            fragmentList.add(VideoListFrag.getInstance(footprintId, authorId, 0, tempLat, tempLng))
            fragmentList.add(VideoListFrag.getInstance(footprintId, authorId, 1, tempLat, tempLng))

            // A limit equal to the list size, 2, keeps both pages alive instead of recreating them
            // when swiped.
            view_pager.offscreenPageLimit = fragmentList.size
            view_pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): VideoListFrag {
                    return fragmentList[position]
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return fragmentList[position].getTitle()
                }

                override fun getCount(): Int {
                    return fragmentList.size
                }
            }
            MagicIndicatorUtils.bindMagicIndicator(
                MagicIndicatorUtils.getCommonNavigator(
                    activity,
                    view_pager,
                    Color.parseColor("#888888"),
                    Color.parseColor("#00C457"),
                    Color.parseColor("#00C457"),
                    0,
                    1), magic_indicator, view_pager)
        }

    }

    private fun toUserAct() {
        footprintInfo?.let {
            ActivityIntentHelper.toUserAct(it.member.member_id)
        }
    }

    private fun showMenu(isShare: Boolean) {
        footprintInfo?.run {
            val recommend = WorksRecommend()
            // `record_type` is 6 when `is_video` is any nonzero value, otherwise 10.
            // `footprint_id!!` throws if the loaded footprint lacks an id.
            if (is_video != 0) {
                recommend.record_type = 6
            } else {
                recommend.record_type = 10
            }
            recommend.record_id = this.footprint_id!!.toInt()
            recommend.user_id = member.member_id
            recommend.is_recommend = this.is_recommend
            recommend.latitude = this.latitude
            recommend.longitude = this.longitude
            val bean = WorksRecommend.WorksBean()
            bean.footprint_id = this.footprint_id!!.toInt()
            bean.title = this.title
            bean.images = this.images
            bean.url = this.url
            bean.content = this.content
            bean.address = this.address
            recommend.works = bean
            recommend.member = member
            recommend.nameless = nameless
            // The third argument is true only from the toolbar menu, when the viewer owns the
            // footprint or is a super-auth user. The share button always passes false there.
            ShareMenuDialog(
                this@VideoDetailsAct, recommend,
                ((is_owner == 1 || UserDataHelper.getInstance().cmlUser.isSuperAuth) && !isShare)
            ).show()
        }
    }

    private fun doLike() {
        footprintInfo?.let { info ->
            showLoadingDialog()
            OperateUtils.operateFootprintLike(
                UserDataHelper.getInstance().loginToken,
                info.footprint_id,
                null,
                info.like_count,
                info.islike,
                this@VideoDetailsAct,
                object : OperateUtils.OnOperateResult {
                    // On success, `resultState[0]` is the new like flag and `resultState[1]` the
                    // new count, both taken from the operation rather than computed here. The
                    // updated footprint is then posted as a sticky event.
                    override fun <T : SimpleResponse<*>?> onResult(
                        response: T?,
                        vararg resultState: Int
                    ) {
                        if (response == null) {
                            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) doRequestError()
                        } else if (response.isSuccess) {
                            info.islike = resultState[0]
                            info.like_count = resultState[1]
                            stv_like_count.setCount(info.like_count)
                            if (info.islike == 1) {
                                stv_like.setTextColor(ColorUtils.getColor(R.color.font_color_orange))
                                stv_like.setDrawable(R.mipmap.like_orange)
                            } else {
                                stv_like.setTextColor(Color.WHITE)
                                stv_like.setDrawable(R.mipmap.like_white)
                            }
                            EventBusUtil.postStickyEvent(MessageEvent(info))
                        }
                        dismissLoadingDialog()
                    }
                })
        }
    }

    override fun onBackPressed() {
        // Lets the player consume back first, for example to leave full screen. The page closes
        // only when `Jzvd.backPress()` returns false.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Playback stops whenever the page leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    // The request is bound to this activity through `autoDispose`. On success the callback
    // replaces `footprintInfo`, redraws every state view and rebuilds the pager. On a failed
    // result it shows a toast. A thrown error goes only to `doRequestError`.
    private fun fetchFootprintInfo() {
        showLoadingDialog()
        val observable = RetrofitUtils.getDefServer().getFootprintInfo(
            UserDataHelper.getInstance().loginToken, footprintId
        )
        RxJavaHelper.autoDispose(observable, this, Consumer { result ->
            if (result.isSuccess) {
                footprintInfo = result.data
                footprintInfo?.let {
                    val member = it.member
                    member?.apply {
                        GlideUtils.simpleLoadImageAvatar(iv_user_avatar, member.portrait)
                        tv_user_name.text = member.name
                        // The toolbar menu is shown and the follow button hidden only when the
                        // logged-in member id is nonzero and equals the author's id. Otherwise the
                        // reverse applies.
                        if (UserDataHelper.getInstance().memberId != 0 && UserDataHelper.getInstance().memberId == member.member_id) {
                            iv_toolbar_menu.visibility = View.VISIBLE
                            tv_btn_follow.visibility = View.GONE
                        } else {
                            iv_toolbar_menu.visibility = View.GONE
                            tv_btn_follow.visibility = View.VISIBLE
                        }
                    }
                    fold_content.text = it.content
                    stv_date.text = try {
                        // Drops the last three characters: a 19-character time becomes its first
                        // 16. Any exception, such as a string shorter than 3, falls back to
                        // `create_date`.
                        it.create_time.substring(0, it.create_time.length - 3)
                    } catch (e: Exception) {
                        it.create_date
                    }
                    if (it.islike == 1) {
                        stv_like.setTextColor(ColorUtils.getColor(R.color.font_color_orange))
                        stv_like.setDrawable(R.mipmap.like_orange)
                    } else {
                        stv_like.setTextColor(Color.WHITE)
                        stv_like.setDrawable(R.mipmap.like_white)
                    }

                    if (it.has_collect == 1) {
                        stv_collect.setDrawable(R.drawable.icon_home_item_collect_pro)
                        stv_collect.text = "已收藏"
                    } else {
                        stv_collect.setDrawable(R.drawable.icon_home_item_collect_dis_white)
                        stv_collect.text = "收藏"
                    }

                    tv_btn_follow.text =
                            if (it.isfollow == 1) {
                                tv_btn_follow.setBackgroundResource(R.drawable.btn_white_border_white)
                                "✓ 已关注"
                            } else {
                                tv_btn_follow.setBackgroundResource(R.drawable.login_commit_border)
                                "+ 关注"
                            }
                }
                // The play count shown is a random value from 0 to 14999, not read from the
                // response.
                setPlayNum(Random().nextInt(15000))
                // These reads sit outside the `let` and use `result.data` directly. Zero counts
                // hide their views.
                stv_like_count.setCount(result.data.like_count)
                stv_comment_count.setCount(result.data.comment_count)
                initViewPager()
            } else {
                toast("视频足迹信息获取失败")
            }
            dismissLoadingDialog()
        }, Consumer { throwable ->
            doRequestError()
        })
    }

    private fun setPlayNum(videoPlayNum: Int) {
        // Values above 1000 are shown in units of ten thousand with two decimals: 2345 becomes
        // 0.2345, shown as "0.23万". 1000 itself stays "1000".
        if (videoPlayNum > 1000) {
            stv_play_num.text = String.format("%.2f", videoPlayNum / 10000f) + "万"
        } else {
            stv_play_num.text = videoPlayNum.toString()
        }
    }

    // Extension on a nullable view: a null receiver is skipped, 0 hides the view, and any other
    // value, negative included, is shown as plain digits.
    fun SuperTextView?.setCount(count: Int) {
        if (this != null) {
            if (count == 0) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = count.toString()
            }
        }
    }

    // Intent extra keys that callers use to open this page. The two id keys decide whether the
    // page stays open.
    companion object {
        const val ARGS_STR_VIDEO_COVER_URL = "ARGS_STR_VIDEO_COVER_URL"
        const val ARGS_STR_VIDEO_URL = "ARGS_STR_VIDEO_URL"
        const val ARGS_STR_TITLE = "ARGS_STR_TITLE"
        const val ARGS_BOOLEAN_MUTED = "ARGS_BOOLEAN_MUTED"
        const val ARGS_INT_FOOTPRINT_ID = "ARGS_INT_FOOTPRINT_ID"
        const val ARGS_INT_AUTHOR_ID = "ARGS_INT_AUTHOR_ID"
    }
}
