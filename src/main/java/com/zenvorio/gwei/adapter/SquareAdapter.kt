/*
 * Renders each square post in a recycled list row and turns taps on the row and its child views
 * into actions: opening screens, like and follow requests, share sheets, map views and voice
 * playback. convert fills a row from a Square, and setComment stores the CommentBean on each name
 * view so the child-click handler can read it back. One MediaPlayerUtil is shared by every row, so
 * only one voice clip plays at a time. playingItem and playingView record which row owns the
 * playback, and the player's listener writes its countdown and icon into that view.
 */
package com.zenvorio.gwei.adapter

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.app.hubert.guide.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.find.ReportActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.activity.square.CommentActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.CommentBean
import com.zenvorio.gwei.entity.JiWeiPoster
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.media.AbstractPlayStatusListener
import com.zenvorio.gwei.media.MediaPlayerUtil
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.dialog.SimpleUrlShareDialog
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.download.Callback
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.FileUtil
import com.zenvabex.common.util.Logger
import com.zenvabex.common.util.SUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.functions.Consumer
import java.io.File
import java.io.Serializable

/**
 * 描述：广场Adapter
 */

class SquareAdapter constructor(activity: BaseActivity) : BaseQuickAdapter<Square, BaseViewHolder>(R.layout.item_square_v2) {
    /**
     * Log tag for the playback and detach messages below.
     */
    val TAG: String = "SquareAdapter"

    /**
     * Filled once in init from ScreenUtils; convert uses it as the display width of every post
     * image.
     */
    var screenWidth: Int = 0
    /**
     * Assigned right after init(activity) returns, so it is set before any click can reach
     * startActivity.
     */
    var activity: BaseActivity? = null

    /**
     * Clip duration as reported by onDurationChanged; onPositionChanged subtracts the current
     * position from it to get the remaining time.
     */
    private var totalLength: Int? = 0
    /**
     * Taken from duration() when a clip starts, and written back as the row's label when playback
     * completes or is stopped.
     */
    private var mVoiceLength: Int? = 0
    /**
     * -1 means no row owns playback; otherwise it is the adapter position of the row whose clip
     * was last started.
     */
    private var playingItem: Int = -1
    /**
     * Label of the playing row; the player callbacks update its countdown text and its play or
     * pause icon.
     */
    private var playingView: SuperTextView? = null
    /**
     * Single player for the whole list; starting a clip in one row stops the clip in another row.
     */
    private var mediaPlayerUtil: MediaPlayerUtil? = null

    /**
     * init(activity) registers the listeners using the constructor parameter. The player is then
     * created and given a listener that drives the countdown and icon of playingView.
     */
    init {
        init(activity)
        this.activity = activity
        mediaPlayerUtil = MediaPlayerUtil(activity)
        mediaPlayerUtil?.setPlaybackInfoListener(object : AbstractPlayStatusListener() {
            override fun onPositionChanged(position: Int) {
                try {
                    // Remaining seconds are truncated. For example, totalLength 15000 and position
                    // 4200 leave 10800, which becomes 10.8 and then shows as 10″.
                    var restMillis = (totalLength)?.minus(position)
                    var second = restMillis?.toFloat()?.div(1000)
                    var restTime = second?.toInt()
                    // The text is set inside runOnUiThread, so the view update runs on the main
                    // thread whichever thread reports the position.
                    activity.runOnUiThread {
                        if (playingView != null)
                            playingView?.text = "${restTime}″"
                    }
                } catch (e: Exception) {
                    LogUtils.i(TAG, "onPositionChanged:" + e.message)
                }
            }

            override fun onDurationChanged(duration: Int) {
                totalLength = duration
            }

            // Restores the original length label, drops the status listener and resets the player
            // so the next tap loads a fresh clip.
            override fun onPlaybackCompleted() {
                playingView?.text = "${mVoiceLength}″"
                mediaPlayerUtil?.setPlayStatusBackInfoListener(null)
                mediaPlayerUtil?.reset()
            }

            // State 1 shows the pause icon; every other state shows the play icon.
            override fun onStateChanged(state: Int) {
                if (state == 1)
                    playingView?.setDrawable(R.mipmap.icon_video_pause)
                else
                    playingView?.setDrawable(R.mipmap.icon_video)
            }
        })


    }

    //退出当前帧的时候
    private var lastDetachedFromWindow: Int = 0

    /**
     * Stops playback once the playing row has scrolled fully off screen. For example, with
     * playingItem 5 and the previous detach at 5, detaching row 6 gives i = 1 > 0 and matches
     * playingItem + 1, so the player stops.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        var layoutPosition = holder.layoutPosition
        var i = layoutPosition - lastDetachedFromWindow
        LogUtils.i(TAG, "onViewDetachedFromWindow:" + layoutPosition + "," + i)
        lastDetachedFromWindow = layoutPosition
        if (playingItem != -1) {
            // The first row can only leave through the top, which is signalled when row 1 detaches
            // after it.
            if (playingItem == 0) {
                if (layoutPosition == 1) {
                    doStopMediaPlayer()
                }
            } else if (playingItem == (itemCount - 1)) {
                if (layoutPosition == (itemCount - 2)) {
                    doStopMediaPlayer()
                }
            } else {
                // A positive i means positions are detaching in increasing order, and a negative i
                // means decreasing order. An i of 0 stops nothing.
                if (i > 0) {
                    if (layoutPosition == playingItem + 1) {
                        doStopMediaPlayer()
                    }
                } else if (i < 0) {
                    if (layoutPosition == playingItem - 1) {
                        doStopMediaPlayer()
                    }
                }
            }
        }
    }

    /**
     * Acts only while audio is actually playing. It pauses, resets and puts back the stored length
     * label, so calling it when nothing plays is a no-op.
     */
    fun doStopMediaPlayer() {
        if (this.mediaPlayerUtil != null && mediaPlayerUtil?.isPlaying()!!) {
            mediaPlayerUtil?.pause()
            mediaPlayerUtil?.reset()
            playingView?.text = "${mVoiceLength}″"
        }
    }

    /**
     * Routes navigation through the stored activity; if that field were null the intent would be
     * silently dropped.
     */
    fun startActivity(intent: Intent) {
        activity?.startActivity(intent)
    }

    /**
     * Registers the row and child click handlers once for the adapter. Each handler looks up the
     * tapped Square with getItem(i) and does nothing when it returns null.
     */
    private fun init(activity: BaseActivity) {
        this.screenWidth = ScreenUtils.getScreenWidth(activity)
        // A tap on the row body opens the footprint detail, with footprint_id passed as a String
        // under "param", and stops any playing clip.
        setOnItemClickListener { adapter, view, i ->
            getItem(i)?.let {
                val intent = Intent(activity, FootStepDetailSecondActivity::class.java)
                intent.putExtra("param", it.footprint_id.toString())
                startActivity(intent)
                AnalyticsUtils.getInstance().logEvent2FootprintDetails("广场")
                doStopMediaPlayer()
            }
        }
        setOnItemChildClickListener { adapter, view, i ->
            getItem(i)?.let {
                when (view.id) {
                    //贴子作者头像
                    R.id.user_photo -> {
                        // Anonymous posts (nameless == 1) ignore avatar taps, so the author's
                        // profile is never opened from them.
                        if (it.nameless != 1) {
                            val intent = Intent(activity, PersonalOtherActivity::class.java)
                            intent.putExtra("param", it.member_id)
                            startActivity(intent)
                            doStopMediaPlayer()
                        }
                    }
                //点赞
                    R.id.iv_like -> {
                        activity.showLoading()
                        val dataHelper = UserDataHelper.getInstance()
                        // The like request runs tied to the activity lifecycle. When response is
                        // null and the result code is not OPERATE_RESULT_CODE_TO_LOGIN, a request
                        // error is shown; the loading indicator is hidden in every case.
                        OperateUtils.operateFootprintLike(dataHelper.loginToken, it.footprint_id, view, it.like_count, it.islike, activity as LifecycleOwner, object : OperateUtils.OnOperateResult {
                            override fun <T : SimpleResponse<*>?> onResult(response: T?, vararg resultState: Int) {
                                if (response == null) {
                                    if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) activity.doRequestError()
                                } else {
                                    if (response.isSuccess) {
                                        // On success resultState carries the new like flag first
                                        // and the new count second, and both are copied into the
                                        // item.
                                        it.islike = resultState[0]
                                        it.like_count = resultState[1]

                                    }
                                }
                                activity.hideLoading()
                            }
                        })

                    }
                //评论
                    R.id.tv_comment_count -> {
                        // Opens the comment list for this footprint; the isOwner extra is added
                        // only when the post belongs to the current user.
                        val intent = Intent(activity, CommentActivity::class.java)
                        intent.putExtra("footprint_id", it.footprint_id)
                        if (it.is_owner == 1) {
                            intent.putExtra("isOwner", 1)
                        }
                        startActivity(intent)
                        doStopMediaPlayer()
                    }
                    R.id.share -> {
                        // Builds a bottom sheet from the footprint "more" layout with the edit and
                        // remove entries hidden, leaving link share, poster share and cancel.
                        val dialog = BottomSheetDialog(activity)
                        val rootView = View.inflate(activity, R.layout.bottom_dialog_footstep_more, null)
                        val tv_compile = rootView.findViewById<TextView>(R.id.compile)
                        val tv_remove = rootView.findViewById<TextView>(R.id.remove)
                        val tv_link = rootView.findViewById<TextView>(R.id.share_link)
                        val tv_share = rootView.findViewById<TextView>(R.id.share)
                        tv_compile.visibility = View.GONE
                        tv_remove.visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.cancel_pop).setOnClickListener { dialog.dismiss() }
                        tv_link.setOnClickListener { v ->
                            AnalyticsUtils.getInstance().logEventShare("广场页")
                            // Link sharing uses the post's own url and title, with false as the
                            // last argument; poster sharing below passes true instead.
                            val simpleUrlShareDialog = SimpleUrlShareDialog(mContext, it.url, it.title, false)
                            simpleUrlShareDialog.show()
                            dialog.dismiss()
                        }
                        tv_share.setOnClickListener { v ->
                            activity.showLoading()
                            // Requests a poster for this footprint, disposed with the activity's
                            // lifecycle. On success the poster data is shown in the share dialog;
                            // on failure its message is toasted.
                            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().footprintPoster(UserDataHelper.getInstance().loginToken, it.footprint_id), activity as LifecycleOwner, Consumer<JiWeiPoster> { poster ->
                                if (poster.isSuccess) {
                                    AnalyticsUtils.getInstance().logEventShare("广场页")
                                    val simpleUrlShareDialog = SimpleUrlShareDialog(mContext, poster.data, "", true)
                                    simpleUrlShareDialog.show()
                                    dialog.dismiss()
                                } else {
                                    SUtils.toast(poster.message.toString())
                                }
                                activity.hideLoading()
                            }, Consumer<Throwable> {
                                activity.doRequestError()
                            })
                        }

                        dialog.setContentView(rootView)
                        dialog.show()

                    }
                //举报
                    R.id.tv_report -> {
                        val intent = Intent(activity, ReportActivity::class.java)
                        // ReportActivity expects the footprint id as an Int, so footprint_id is
                        // converted here.
                        intent.putExtra("ARGS_INT_FOOTPRINT_ID", it.footprint_id.toInt())
                        startActivity(intent)
                        doStopMediaPlayer()
                    }

                //查全部
                    R.id.tv_all -> {
                        val intent = Intent(activity, CommentActivity::class.java)
                        intent.putExtra("footprint_id", it.footprint_id)
                        if (it.is_owner == 1) {
                            intent.putExtra("isOwner", 1)
                        }
                        startActivity(intent)
                        doStopMediaPlayer()
                    }
                //查看坐标
                    R.id.mark -> {
                        // A post that is for sale and still locked opens the map with config 7.
                        // Every other post uses config 0; both pass jiwei_log_id and the post's
                        // coordinates.
                        when {
                            it.jiwei_for_sale == 1 && it.is_lock == 1 -> {
                                val intent = Intent(activity, CommonMapActivity::class.java)
                                intent.putExtra("ARGS_COMMON_MAP_CONFIG", CommonMapFragment.CommonMapConfig(7).apply {
                                    jiWeiId = it.jiwei_log_id
                                    defLatitude = it.latitude.toDouble()
                                    defLongitude = it.longitude.toDouble()
                                } as Serializable)
                                startActivity(intent)
                                AnalyticsUtils.getInstance().logEvent2Map("足迹页")
                            }

                            else -> {
                                val intent = Intent(activity, CommonMapActivity::class.java)
                                intent.putExtra("ARGS_COMMON_MAP_CONFIG", CommonMapFragment.CommonMapConfig(0).apply { jiWeiId = it.jiwei_log_id; defLatitude = it.latitude.toDouble();defLongitude = it.longitude.toDouble() } as Serializable)
                                startActivity(intent)
                                AnalyticsUtils.getInstance().logEvent2Map("广场页")
                            }
                        }
                        doStopMediaPlayer()

                    }
                //关注
                    R.id.guanzhu -> {
                        activity.showLoading()
                        AnalyticsUtils.getInstance().logEventFollowUser("广场页")
                        val dataHelper = UserDataHelper.getInstance()
                        // Toggles following the post's author through OperateUtils, with the
                        // result delivered to the callback below.
                        OperateUtils.operateFollow(dataHelper.loginToken, it.member_id, view, it.isfollow, activity as LifecycleOwner, object : OperateUtils.OnOperateResult {
                            override fun <T : SimpleResponse<*>?> onResult(response: T?, vararg resultState: Int) {
                                // isfollow is overwritten with resultState[0] before the response
                                // is checked, including when response is null.
                                it.isfollow = resultState[0]
                                if (response == null) {
                                    if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                        activity.doRequestError()
                                    }
                                } else if (response.isSuccess) {
                                    // On success two sticky events are posted so the comment list
                                    // and the personal center pick up the new follow state when
                                    // they next subscribe.
                                    EventBusUtil.postStickyEvent(MessageEvent("评论列表"))
                                    EventBusUtil.postStickyEvent(MessageEvent("个人中心"))
                                }
                                activity.hideLoading()
                            }
                        })
                    }
                //评论列表
                    R.id.tv_comment_user_name1 -> {
                        // The tag was set by setComment in convert; a view whose tag is not a
                        // CommentBean does nothing.
                        val tag = view.tag
                        if (tag != null && tag is CommentBean) {
                            val intent = Intent(activity, PersonalOtherActivity::class.java)
                            intent.putExtra("param", tag.member_id)
                            startActivity(intent)
                            doStopMediaPlayer()
                        }
                    }
                    R.id.tv_comment_user_name2 -> {
                        val tag = view.tag
                        if (tag != null && tag is CommentBean) {
                            val intent = Intent(activity, PersonalOtherActivity::class.java)
                            intent.putExtra("param", tag.member_id)
                            startActivity(intent)
                            doStopMediaPlayer()
                        }
                    }
                    R.id.tv_comment_user_name3 -> {
                        val tag = view.tag
                        if (tag != null && tag is CommentBean) {
                            val intent = Intent(activity, PersonalOtherActivity::class.java)
                            intent.putExtra("param", tag.member_id)
                            startActivity(intent)
                            doStopMediaPlayer()
                        }
                    }
                //播放录音
                    R.id.video -> {
                        // Tapping a different row while audio plays stops the old clip and clears
                        // the ownership fields before the new clip is handled.
                        if (playingItem != -1 && playingItem != i) {
                            if (mediaPlayerUtil?.isPlaying()!!) {
                                this.mediaPlayerUtil?.pause()
                                this.mediaPlayerUtil?.reset()
                                playingItem = -1
                                playingView = null
                            }
                        }

                        // A tap on the row that is playing pauses it. Otherwise the clip is loaded
                        // from local storage, or downloaded first, and then played.
                        this.mediaPlayerUtil?.apply {
                            if (isPlaying())
                                pause()
                            else {
                                val voiceURl = it.voice_url
                                // The cache file name is the last path segment of voice_url; for
                                // example "x/y/clip.amr" gives "clip.amr" under
                                // APP_PATH_EXTERNAL_DOCUMENTS.
                                val index = voiceURl.lastIndexOf("/") + 1
                                val voiceName = voiceURl.substring(index)
                                val file = File(FileUtil.APP_PATH_EXTERNAL_DOCUMENTS + voiceName)
                                if (file.exists()) {
                                    this.loadMedia(file)
                                    mVoiceLength = duration()
                                    playingItem = i
                                    playingView = view as SuperTextView
                                    play()
                                } else {
                                    activity.showLoading()
                                    // Downloads into the same directory while the loading
                                    // indicator is shown; the indicator is hidden in every
                                    // terminal callback.
                                    Kalle.Download.get(voiceURl).directory(FileUtil.APP_PATH_EXTERNAL_DOCUMENTS)
                                            .perform(object : Callback {
                                                override fun onStart() {
                                                }

                                                // Loads the File path computed before the download
                                                // and takes ownership of playback the same way as
                                                // the cached branch.
                                                override fun onFinish(s: String) {
                                                    this@apply.loadMedia(file)
                                                    mVoiceLength = duration()
                                                    playingItem = i
                                                    playingView = view as SuperTextView
                                                    play()
                                                    activity.hideLoading()
                                                }

                                                // Download failures are logged and leave playback
                                                // state untouched.
                                                override fun onException(e: Exception?) {
                                                    Logger.e(e?.let {
                                                        it.printStackTrace()
                                                    })
                                                    activity.hideLoading()
                                                }

                                                override fun onCancel() {
                                                    activity.hideLoading()
                                                }

                                                override fun onEnd() {
                                                    activity.hideLoading()
                                                }

                                            })

                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Binds one Square to a recycled holder. Every view whose visibility or content depends on the
     * item is set on both branches, so values left over from a previous item never remain.
     */
    override fun convert(helper: BaseViewHolder, item: Square) {
        //头像 用户名
        var user_photo = helper.getView<ImageView>(R.id.user_photo)
        if (item.nameless == 1) {
            user_photo.setImageResource(R.mipmap.icon_def_avatar)
            helper.setText(R.id.username, "匿名机主")
        } else {
            // When portrait is empty it falls back to member_info.portrait if member_info exists;
            // otherwise the empty portrait is passed on.
            val headIcon = if (TextUtils.isEmpty(item.portrait))
                if (item.member_info != null) item.member_info.portrait else item.portrait
            else item.portrait
            GlideUtils.simpleLoadImageAvatar(user_photo, headIcon)
            helper.setText(R.id.username, item.username)
        }

        // 位置文字
        if (item.jiwei_for_sale == 1 && item.is_lock == 1)
            // A post that is for sale and still locked hides its address behind a paid-unlock
            // label; this is the same condition the map click checks.
            helper.setText(2131296341, "付费解锁位置")
        else
            helper.setText(2131296341, item.address)
        //点击事件
        helper.addOnClickListener(R.id.user_photo)
                .addOnClickListener(R.id.iv_like)
                .addOnClickListener(R.id.tv_comment_count)
                .addOnClickListener(R.id.share)
                .addOnClickListener(R.id.mark)
                .addOnClickListener(R.id.tv_report)
                .addOnClickListener(R.id.tv_comment_user_name1)
                .addOnClickListener(R.id.tv_comment_user_name2)
                .addOnClickListener(R.id.tv_comment_user_name3)
                .addOnClickListener(R.id.tv_all)
                .addOnClickListener(R.id.video)
                //文本 内容
                .setText(R.id.content, item.content)
                .setVisible(R.id.mark, item.isJiwei_audit_pass && item.jiwei_log_id > 0)
                .setVisible(R.id.tv_report, item.is_owner != 1)

        //关注
        val tv_guanzhu = helper.getView<TextView>(R.id.guanzhu)
        // Owners never see the follow button, and the click listener is registered only for other
        // users' posts.
        if (item.is_owner == 1) {
            tv_guanzhu.visibility = View.GONE
        } else {
            if (item.isfollow == 1) {
                tv_guanzhu.text = "已关注"
            } else {
                tv_guanzhu.text = "+ 关注"
            }
            helper.addOnClickListener(R.id.guanzhu)
            tv_guanzhu.visibility = View.VISIBLE
        }
        //点赞
        val star = helper.getView<SuperTextView>(R.id.iv_like)
        // The like color and icon follow islike == 1, matching the flag the like callback writes
        // back.
        star.text = item.like_count.toString()
        if (item.islike == 1) {
            star.setDrawable(R.mipmap.square_like_press)
            star.setTextColor(Color.parseColor("#FF6347"))
        } else {
            star.setDrawable(R.mipmap.square_like_normal)
            star.setTextColor(Color.parseColor("#999999"))
        }

        //图片
        val imageview = helper.getView<ImageView>(R.id.image)
        val images_width = item.images_width
        val images_height = item.images_height
        var layoutParams: ViewGroup.LayoutParams? = imageview?.layoutParams
        // A fixed height is computed only when both dimensions are non-empty and not "0", which
        // keeps the division below from being by zero.
        if (!TextUtils.isEmpty(images_width) && !("0" == images_width)
                && !TextUtils.isEmpty(images_height) && !("0" == images_height)) {
            try {
                layoutParams?.width = screenWidth
                // The height scales with the width. For example, screenWidth 1080 and an image of
                // 720x960 give a ratio of 1.5 and a height of 1440.
                val ratio = screenWidth.toFloat() / images_width.toFloat()
                val height = images_height.toInt() * ratio
                layoutParams?.height = height.toInt()
                imageview?.layoutParams = layoutParams
                GlideUtils.loadImageCalculationHeight(imageview, item.images_o, screenWidth, layoutParams?.height!!)
            } catch (e: Exception) {
                // Non-numeric dimensions throw on conversion, and the image is then loaded the
                // same way as when no size is known.
                GlideUtils.loadImageCalculationHeight(imageview, item.images_o, screenWidth, false)
            }
        } else {
            GlideUtils.loadImageCalculationHeight(imageview, item.images_o, screenWidth, false)
        }
        /**第一步 隐藏【查看全部评论】按钮 判断是否需要显示 */
        /**第一步 隐藏三条评论 和 对应的人名 */

        val scComment = helper.getView<SuperTextView>(R.id.tv_comment_count)
        // The comment counter shows comment_count, while the inline list shows at most three
        // entries.
        scComment.text = item.comment_count.toString()
        var tvCommentUserName1 = helper.getView<TextView>(R.id.tv_comment_user_name1)
        var tvCommentContent1 = helper.getView<TextView>(R.id.tv_comment_content1)
        var tvCommentUserName2 = helper.getView<TextView>(R.id.tv_comment_user_name2)
        var tvCommentContent2 = helper.getView<TextView>(R.id.tv_comment_content2)
        var tvCommentUserName3 = helper.getView<TextView>(R.id.tv_comment_user_name3)
        var tvCommentContent3 = helper.getView<TextView>(R.id.tv_comment_content3)

        var comment_list = item.comment_list
        val tv_check_all = helper.getView<TextView>(R.id.tv_all)
        // The "view all N comments" link appears only when there are more than three comments, for
        // example "查看全部5条评论".
        if (item.comment_count > 3) {
            tv_check_all.text = "查看全部" + item.comment_count + "条评论"
            tv_check_all.visibility = View.VISIBLE
        } else {
            tv_check_all.visibility = View.GONE
        }


        // All three comment slots are hidden first because the holder may still show another
        // post's comments; setComment re-shows only the slots that have data.
        tvCommentUserName1.visibility = View.GONE
        tvCommentContent1.visibility = View.GONE
        tvCommentUserName2.visibility = View.GONE
        tvCommentContent2.visibility = View.GONE
        tvCommentUserName3.visibility = View.GONE
        tvCommentContent3.visibility = View.GONE

        /**第二步 更具数据填写三条评论 和 对应的人名*/
        comment_list.forEachIndexed { index, commentBean ->
            if (index == 0) {
                // The first three entries of comment_list fill slots 1 to 3 in order.
                setComment(tvCommentUserName1, tvCommentContent1, commentBean)
            } else if (index == 1) {
                setComment(tvCommentUserName2, tvCommentContent2, commentBean)
            } else if (index == 2) {
                setComment(tvCommentUserName3, tvCommentContent3, commentBean)
                // This ends only the current lambda call. Later indices match no branch, so
                // entries past the third are skipped.
                return@forEachIndexed
            }
        }
        //录音
        val video = helper.getView<SuperTextView>(R.id.video)
        // has_voice == 0 hides the voice button.
        if (item.has_voice == 0) {
            video.visibility = View.GONE
        } else {
            try {
                val voiceLength = item.voice_length
                // The label shows voice_length minus one; for example "12" displays as 11″. A
                // non-numeric length throws and hides the button.
                video.text = "${voiceLength.toInt() - 1}″"
                video.visibility = View.VISIBLE
            } catch (e: Exception) {
                video.visibility = View.GONE
            }
        }
    }

    private fun setComment(tvName: TextView, tvComment: TextView, comment: CommentBean) {
        tvName.visibility = View.VISIBLE
        tvComment.visibility = View.VISIBLE
        tvName.text = "@" + comment.name + "："
        tvComment.text = comment.content
        tvName.tag = comment
    }
}
