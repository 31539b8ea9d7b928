/*
 * Shows a paged feed of posts, with a banner carousel and three sort tabs in a header, loaded from
 * the SQUARE_HOME and SQUARE_BANNER endpoints through Kalle. initView registers for events, wires
 * pull-to-refresh and builds the list. initData fetches one page using pageNo and sortValue and
 * appends it to mData, which backs mAdapter. Refresh, a sort tab or a matching MessageEvent clears
 * mData, sets pageNo to 1 and calls initData again, while load-more only increments pageNo. Each
 * row binds follow, like, comment, share, map, report and voice actions, and one MediaPlayerUtil
 * shared by all rows is reset when the fragment pauses, stops or is hidden.
 */
package com.zenvorio.gwei.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.MainWebViewActivity
import com.zenvorio.gwei.activity.find.ReportActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.activity.square.CommentActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.entity.Banner
import com.zenvorio.gwei.entity.CommentBean
import com.zenvorio.gwei.entity.Follow
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.glide.GlideLoader
import com.zenvorio.gwei.media.AbstractPlayStatusListener
import com.zenvorio.gwei.media.MediaPlayerUtil
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.v2.dialog.SimpleUrlShareDialog
import com.zenvorio.gwei.view.ImageCycleCustomView
import com.zenvorio.gwei.view.adapter.CanScrollLinearLayoutManager
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.common.base.BaseFragment
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.FileUtil
import com.zenvabex.common.util.Logger
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.SpannableStringTool
import com.zenvabex.common.util.SystemTools
import com.zenvabex.common.view.RoundImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration

import java.io.File

import org.greenrobot.eventbus.Subscribe

/**
 * initData reads headerView2 and mCanScrollLinearLayoutManager, which only initRecyclerView
 * assigns, so the list should be built before the first page is requested.
 */
public class SquareFragment : BaseFragment() {
    private var mAdapter: CommonAdapter<Square>? = null
    private var mCarousel: ImageCycleCustomView? = null
    /**
     * Backing list of mAdapter. Pages are appended in order, and every reset path clears it and
     * notifies the adapter before requesting page 1 again.
     */
    private var mData = ArrayList<Square>()

    /**
     * Page index starting at 1 and sent as the pages parameter. Load-more increments it, and
     * refresh, a sort change and the feed events set it back to 1.
     */
    private var pageNo = 1

    /**
     * Sort code sent as sort_value: reset sets it to 1, 2 or 3 from the near, hot and newest tabs.
     * Only value 1 shows the empty-state header when the first page comes back empty.
     */
    private var sortValue = 1
    /**
     * Second header holding the empty-state prompt. initData removes it before each request and
     * adds it back only when the feed is still empty.
     */
    private var headerView2: View? = null
    private var emptyView: AppCompatTextView? = null
    /**
     * Banners currently given to the carousel. The carousel click listener indexes into this list
     * by position.
     */
    private var mAdvertisements = ArrayList<Banner>()
    /**
     * Screen width in pixels. It is set at the start of initView and unwrapped with !! when sizing
     * the carousel, the empty header and each row image.
     */
    private var width: Int? = 0
    private var mCanScrollLinearLayoutManager: CanScrollLinearLayoutManager? = null

    /**
     * One player shared by every row. It is created on the first bind of a row that has voice.
     */
    private var mediaPlayerUtil: MediaPlayerUtil? = null
    /**
     * Duration reported by the player's onDurationChanged, used to work out the remaining seconds
     * during playback.
     */
    private var totalLength: Int? = 0
    /**
     * Local path of the clip last clicked, built from the last segment of the voice URL.
     */
    private var mFile: String = ""
    /**
     * Duration read from the player after a clip loads. It is shown as the label when playback
     * starts and again when it completes.
     */
    private var mVoiceLength: Int? = 0

    /**
     * Supplies images to the carousel and opens a banner's link in MainWebViewActivity, passing
     * its url and title.
     */
    private val mSlideViewListener = object : ImageCycleCustomView.ImageCycleViewListener {
        override fun displayImage(imageUrl: String?, imageView: ImageView?, position: Int) {
            GlideLoader.displayImage(imageView, imageUrl?:"")
        }

        override fun onImageClick(position: Int, imageView: View?) {
            // Taps whose position has no banner, for example after the list was cleared for a
            // refresh, are ignored, and so are banners with an empty url.
            val banner = mAdvertisements.getOrNull(position) ?: return
            if (TextUtils.isEmpty(banner.url)) {
                return
            }
            val intent = Intent(activity, MainWebViewActivity::class.java)
            intent.putExtra("mUrl", banner.url)
            intent.putExtra("title", banner.title)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume sets dark status bar icons, while setUserVisibleHint and the share sheet's
        // dismiss set light ones, so the final look depends on which of these ran last.
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).init()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false).init()
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.fragment_square
    }

    override fun initView(view: View) {
        // Read first because initRecyclerView and every row bind unwrap it with !!.
        width = SystemTools.getScreenWidth(activity)

        // Paired with the unregister call in onDestroy. onEvent uses requireView(), so events are
        // expected only while the view exists.
        EventBusUtil.register(this)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(
            ResourceUtil.color(R.color.refresh_color1), ResourceUtil.color(R.color.refresh_color2),
            ResourceUtil.color(R.color.refresh_color3), ResourceUtil.color(R.color.refresh_color4)
        )
        // Pull-to-refresh hides the spinner at once, and initData's showLoading then covers the
        // request. It marks load-more finished with no further pages, clears banners, data and
        // page, and then reloads both the feed and the banner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(true, false)
            mAdvertisements.clear()
            pageNo = 1
            mData.clear()
            mAdapter?.notifyDataSetChanged()
            initData()
            mBannerData()
        }
        // The banner request starts before initRecyclerView assigns mCarousel. Its callback uses a
        // safe call, so the carousel is filled only if it exists when the response arrives.
        mBannerData()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mCanScrollLinearLayoutManager = CanScrollLinearLayoutManager(activity)
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).layoutManager = mCanScrollLinearLayoutManager
        // Header with the carousel and the three sort tabs. It is inflated with the list as parent
        // for its layout params but is not attached, because addHeaderView below attaches it.
        val headerView = layoutInflater.inflate(R.layout.item_square_header, requireView().findViewById(R.id.recyclerView), false)
        mCarousel = headerView.findViewById(R.id.carousel)
        val layoutParams = mCarousel?.layoutParams
        layoutParams?.width = width!!
        // The carousel is a 16:9 box across the full width. For example, a 1080 px screen gives
        // 1080 * 9 / 16 = 607 px after integer division.
        val totalHeight = width!! * 9 / 16
        layoutParams?.height = totalHeight
        mCarousel?.layoutParams = layoutParams

        // Each tab passes its sort code to reset, which restyles all three tabs as plain and
        // reloads the feed. The tapped tab is then given the app colour and the green border.
        headerView.findViewById<TextView>(R.id.near).setOnClickListener {
            val near: TextView = requireView().findViewById(R.id.near)
            val hot: TextView = requireView().findViewById(R.id.hot)
            val newest: TextView = requireView().findViewById(R.id.newest)
            reset(near, hot, newest, 1)
            requireView().findViewById<TextView>(R.id.near).setTextColor(ResourceUtil.color(R.color.color_app_style))
            requireView().findViewById<TextView>(R.id.near).setBackgroundResource(R.drawable.square_green_border)
        }
        headerView.findViewById<TextView>(R.id.hot).setOnClickListener {
            val near: TextView = requireView().findViewById(R.id.near)
            val hot: TextView = requireView().findViewById(R.id.hot)
            val newest: TextView = requireView().findViewById(R.id.newest)
            reset(near, hot, newest, 2)
            requireView().findViewById<TextView>(R.id.hot).setTextColor(ResourceUtil.color(R.color.color_app_style))
            requireView().findViewById<TextView>(R.id.hot).setBackgroundResource(R.drawable.square_green_border)
        }
        headerView.findViewById<TextView>(R.id.newest).setOnClickListener {
            val near: TextView = requireView().findViewById(R.id.near)
            val hot: TextView = requireView().findViewById(R.id.hot)
            val newest: TextView = requireView().findViewById(R.id.newest)
            reset(near, hot, newest, 3)
            requireView().findViewById<TextView>(R.id.newest).setTextColor(ResourceUtil.color(R.color.color_app_style))
            requireView().findViewById<TextView>(R.id.newest).setBackgroundResource(R.drawable.square_green_border)
        }

        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).addHeaderView(headerView)
        // The empty-state header is inflated once here. initData adds it only when the first page
        // for sort 1 is empty.
        headerView2 = layoutInflater.inflate(R.layout.item_square_header_empty_view, requireView().findViewById(R.id.recyclerView), false)
        emptyView = headerView2?.findViewById(R.id.square_empty_view)

        val empty_rel: LinearLayout? = headerView2?.findViewById(R.id.square_empty_view_layout)
        // The empty header fills the screen below the carousel. For example, a 1080 x 2340 screen
        // gives 2340 - 607 = 1733 px.
        val heightMargin = SystemTools.getScreenHeight(activity) - totalHeight
        val layoutParams2 = empty_rel?.layoutParams
        layoutParams2?.width = width!!
        layoutParams2?.height = heightMargin
        empty_rel?.layoutParams = layoutParams2

        // The empty prompt opens the add-post screen with a blank Square.
        emptyView?.setOnClickListener {
            val intent = Intent(activity, FootStepAddActivity::class.java)
            intent.putExtra("bean", Square())
            startActivity(intent)
        }

        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).useDefaultLoadMore()
        // Load-more starts as finished with more pages available, so reaching the end of the list
        // fires the load-more listener set below.
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(false, true)

        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView)?.addItemDecoration(DefaultItemDecoration(ResourceUtil.color(R.color.white), 0, 10))
        // Each convert call rebuilds every listener for the row from the current item, so the
        // closures capture the item and views of that bind.
        mAdapter = object : CommonAdapter<Square>(activity, mData, R.layout.item_square) {
            @SuppressLint("SetTextI18n")
            override fun convert(position: Int, helper: ViewHolder, item: Square) {
                // A tap on the avatar of the user's own post switches MainActivity to tab 4
                // through onTitleChange. Any other avatar opens PersonalOtherActivity with the
                // poster's member_id.
                helper.setImageByUrl(R.id.user_photo, item.portrait)
                (helper.getView(R.id.user_photo) as RoundImageView).setOnClickListener {
                    if (item.is_owner == 1) {
                        (activity as MainActivity).onTitleChange(4)
                    } else {
                        goToNext(PersonalOtherActivity::class.java,item.member_id)
                    }
                }
                helper.setText(R.id.username, item.username)
                helper.setText(R.id.address, item.address)
                val isFollow: TextView = helper.getView(R.id.isFollow)
                // The follow button is hidden for the user's own post. The check below also hides
                // it once isfollow is 1, and only rows not yet followed get the label and click
                // handler, which stays attached even when the owner check hid the button.
                if (item.is_owner==1){
                   isFollow.visibility = View.GONE
                }else{
                    isFollow.visibility = View.VISIBLE
                }
                if (item.isfollow == 1) {
                    isFollow.visibility = View.GONE
                } else {
                    isFollow.text = "+ 关注"
                    isFollow.setOnClickListener {
                        showLoading()
                        // On success, every row with the same member_id is marked followed and
                        // refreshed with payload 100, so all posts by that poster lose the button
                        // together. Two sticky MessageEvents are then posted; the first carries
                        // the same string that onEvent here matches to reload the feed.
                        Kalle.post(Api.USER_FOLLOW_ADD).param("login_token", UserDataHelper.getInstance().loginToken)
                            .param("follow_member_id", item.member_id).perform(object : SimpleCallback<Follow>() {
                                override fun onResponse(response: SimpleResponse<Follow, String>) {
                                    hideLoading()
                                    if (response.isSucceed) {
                                        for ((i, _) in mData.withIndex()) {
                                            if (item.member_id == mData[i].member_id) {
                                                mData[i].isfollow = 1
                                                mAdapter?.notifyItemChanged(i, 100)
                                            }
                                        }
                                        EventBusUtil.postStickyEvent(MessageEvent("评论列表"))
                                        EventBusUtil.postStickyEvent(MessageEvent("个人中心"))
                                    } else {
                                        toast(response.failed())
                                    }
                                }
                            })
                    }
                }
                val like: TextView = helper.getView(R.id.like)
                like.text = "${item.like_count}"
                if (item.islike == 1) {
                    like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.square_like_press, 0, 0, 0)
                } else {
                    like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.square_like_normal, 0, 0, 0)
                }
                // islike picks the endpoint: 1 removes the like, anything else adds one. On
                // success the item is changed in place and the TextView is set directly without
                // notifying the adapter. For example, a liked count of 12 becomes 11 with the
                // normal icon.
                like.setOnClickListener {
                    if (item.islike == 1) {
                        Kalle.post(Api.ADD_FOOTPRINT_REMOVE_LIKE).param("login_token", UserDataHelper.getInstance().loginToken)
                            .param("footprint_id", item.footprint_id).perform(object : SimpleCallback<Follow>() {
                                override fun onResponse(response: SimpleResponse<Follow, String>) {
                                    hideLoading()
                                    if (response.isSucceed) {
                                        item.islike = 0
                                        item.like_count = item.like_count - 1
                                        like.text = "${item.like_count}"
                                        like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.square_like_normal, 0, 0, 0)
                                    } else {
                                        toast(response.failed())
                                    }
                                }
                            })
                    } else {
                        Kalle.post(Api.ADD_FOOTPRINT_LIKE).param("login_token", UserDataHelper.getInstance().loginToken)
                            .param("footprint_id", item.footprint_id).perform(object : SimpleCallback<Follow>() {
                                override fun onResponse(response: SimpleResponse<Follow, String>) {
                                    hideLoading()
                                    if (response.isSucceed) {
                                        item.islike = 1
                                        item.like_count = item.like_count + 1
                                        like.text = "${item.like_count}"
                                        like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.square_like_press, 0, 0, 0)
                                    } else {
                                        toast(response.failed())
                                    }
                                }
                            })
                    }
                }
                val iconPeo = helper.getView(R.id.image) as AppCompatImageView?
                val layoutParamsIv = iconPeo?.layoutParams
                layoutParamsIv?.width = width!!
                // The image is scaled to full width and keeps the source aspect ratio. For
                // example, screen 1080 and source 720 x 960 give 1080 / 720 * 960 = 1440 px tall.
                val ivHeight = (width!!.toFloat()/item.images_width.toFloat())*item.images_height.toInt()
                layoutParamsIv?.height = ivHeight.toInt()
                iconPeo?.layoutParams = layoutParamsIv
                // Glide shows a white drawable when loading fails and a red one when the url is
                // null. The override size is read from the view at bind time.
                Glide.with(activity!!).load(item.images).apply(RequestOptions().error(ColorDrawable(Color.WHITE)).fallback(ColorDrawable(Color.RED)))
                    .override(iconPeo!!.width, iconPeo.height).into(iconPeo)
                helper.setText(R.id.content, item.content)

                val tvComment: TextView = helper.getView(R.id.comment)
                tvComment.text = "${item.comment_count}"

                // The comment count and the more label both open CommentActivity for this
                // footprint. isOwner = 1 is added only for the user's own post.
                tvComment.setOnClickListener {
                    val intent = Intent(activity, CommentActivity::class.java)
                    intent.putExtra("footprint_id", item.footprint_id)
                    if (item.is_owner == 1) {
                        intent.putExtra("isOwner", 1)
                    }
                    startActivity(intent)
                }

                helper.getImageView(R.id.share).setOnClickListener {
                    val dialog = BottomSheetDialog(context!!)
                    dialog.setOnDismissListener {
                        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false).init()
                    }
                    val view = View.inflate(context!!, R.layout.bottom_dialog_footstep_more, null)
                    val remove: TextView = view.findViewById(R.id.remove)
                    val compile: TextView = view.findViewById(R.id.compile)
                    val mShareLink: TextView = view.findViewById(R.id.share_link)
                    val share: TextView = view.findViewById(R.id.share)
                    compile.visibility = View.GONE
                    remove.visibility = View.GONE
                    mShareLink.setOnClickListener {
                        dialog.dismiss()
                    }
                    share.setOnClickListener {
                        showLoading()
                        Kalle.get(Api.SHARE_POSTER_FOOTSTEP).param("login_token", UserDataHelper.getInstance().loginToken)
                            .param("footprint_id", item.footprint_id).perform(object : SimpleCallback<String>() {
                                override fun onResponse(response: SimpleResponse<String, String>) {
                                    hideLoading()
                                    if (this@SquareFragment.view == null) return
                                    if (response.isSucceed) {
                                        SimpleUrlShareDialog(activity, response.succeed(), "", true).show()
                                        dialog.dismiss()
                                    } else {
                                        toast(response.failed())
                                    }
                                }
                            })
                    }
                    view.findViewById<TextView>(R.id.cancel).setOnClickListener {
                        dialog.dismiss()
                    }
                    dialog.setContentView(view)
                    dialog.show()
                }

                helper.getImageView(R.id.mark).setOnClickListener {
                    val intent = Intent(activity, CommonMapActivity::class.java)
                    val mapConfig = CommonMapFragment.CommonMapConfig()
                    mapConfig.jiWeiId = item.jiwei_log_id
                    mapConfig.defLatitude = item.latitude.toDouble()
                    mapConfig.defLongitude = item.longitude.toDouble()
                    intent.putExtra("ARGS_COMMON_MAP_CONFIG", mapConfig)
                    startActivity(intent)
                    AnalyticsUtils.getInstance().logEvent2Map("广场页")
                }

                helper.getImageView(R.id.report).setOnClickListener {
                    val intent = Intent(activity, ReportActivity::class.java)
                    intent.putExtra("ARGS_INT_FOOTPRINT_ID", item.footprint_id.toInt())
                    startActivity(intent)
                }
                // The more label is filled only when there are over 3 comments. For example, 5
                // comments show it with the count, and 3 do not.
                if (item.comment_count > 3) {
                    helper.setInvisible(R.id.more, true)
                    helper.setText(R.id.more, "查看全部${item.comment_count}条评论>")
                    helper.getTextView(R.id.more).setOnClickListener {
                        val intent = Intent(activity, CommentActivity::class.java)
                        intent.putExtra("footprint_id", item.footprint_id)
                        if (item.is_owner == 1) {
                            intent.putExtra("isOwner", 1)
                        }
                        startActivity(intent)
                    }
                } else {
                    helper.setInvisible(R.id.more)
                }
                // Each bind creates a fresh layout manager and nested adapter over
                // item.comment_list, so a recycled row shows only the current item's comments.
                val comment_list = item.comment_list
                val recyclerComment: RecyclerView? = helper.getView(R.id.recyclerComment)
                recyclerComment?.layoutManager = LinearLayoutManager(activity)
                val mNinthAdapter = object : CommonAdapter<CommentBean>(activity, comment_list, R.layout.item_square_comment_item) {
                    override fun convert(position: Int, helper: ViewHolder, item1: CommentBean) {
                        val textView: TextView = helper.getTextView(R.id.name)
                        textView.text = "@${item1.name}"
                        textView.setOnClickListener {
                            // The user's own name opens the own profile tab
                            if (item1.member_id == UserDataHelper.getInstance().memberId) {
                                (activity as MainActivity).onTitleChange(4)
                            } else {
                                goToNext(PersonalOtherActivity::class.java,item1.member_id)
                            }
                        }
                        val contentSession: TextView = helper.getView(R.id.content)
                        contentSession.text = SpannableStringTool.getBuilder(item1.content)
                            .setForegroundColor(ResourceUtil.color(R.color.font_color))
                            .create().toString()
                    }
                }
                recyclerComment?.adapter = mNinthAdapter

                val video: TextView = helper.getTextView(R.id.video)
                // The voice label appears only when has_voice is not 0. Its first text is
                // voice_length minus one, so 8 shows 7″.
                if (item.has_voice == 0) {
                    video.visibility = View.GONE
                } else {
                    video.visibility = View.VISIBLE
                    val voice_length = item.voice_length
                    video.text = "${voice_length?.let { it.toInt() - 1 }}″"
                    // A listener kept in the tag marks a reused view. Its click listener is
                    // cleared before the new one is set and stored in the tag below.
                    if (video.tag is View.OnClickListener) {
                        video.setOnClickListener(null)
                    }
                    val voice_url = item.voice_url
                    //播放语音
                    mediaPlayerUtil = mediaPlayerUtil ?: MediaPlayerUtil(activity)
                    // Each click rebinds the shared player's status listener to this row's label,
                    // so callbacks update whichever row was clicked last.
                    val listener = View.OnClickListener {
                        mediaPlayerUtil?.setPlayStatusBackInfoListener(object : AbstractPlayStatusListener() {
                            override fun onDurationChanged(duration: Int) {
                                totalLength = duration
                                Logger.e("总时长:$duration")
                            }

                            override fun onPositionChanged(position: Int) {
                                // Remaining whole seconds come from total duration and position in
                                // ms. For example, 15000 - 4200 = 10800 gives 10 after truncation.
                                // The label update is posted to the UI thread.
                                var restTime = totalLength?.minus(position)?.toFloat()?.div(1000)?.toInt()
                                activity?.runOnUiThread {
                                    video.text = "${restTime}″"
                                }
                            }

                            override fun onStateChanged(state: Int) {
                                // State 1 shows the pause icon; any other state shows the play
                                // icon.
                                if (state == 1) {
                                    video.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_video_pause, 0, 0, 0)
                                } else {
                                    video.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_video, 0, 0, 0)
                                }
                            }

                            override fun onPlaybackCompleted() {
                                // On completion the label goes back to the loaded duration, the
                                // listener is detached, and the player is reset for the next clip.
                                video.text = "${mVoiceLength}″"
                                mediaPlayerUtil?.setPlayStatusBackInfoListener(null)
                                mediaPlayerUtil?.reset()
                            }

                        })
                        // A click while any clip is playing only pauses it, whichever row started
                        // it.
                        if (mediaPlayerUtil!!.isPlaying) {
                            mediaPlayerUtil?.pause()
                        } else {
                            // The cache path is the documents directory plus the URL's last
                            // segment, so a/b/abc.mp3 gives abc.mp3. With no slash, lastIndexOf
                            // returns -1 and the whole URL is appended.
                            mFile = "${FileUtil.APP_PATH_EXTERNAL_DOCUMENTS}${voice_url?.substring(voice_url.lastIndexOf("/") + 1)}"
                            val file = File(mFile)
                            // A cached file plays directly. Otherwise it is first downloaded into
                            // the same directory.
                            if (file.exists()) {
                                mediaPlayerUtil?.loadMedia(file)
                                mVoiceLength = mediaPlayerUtil?.duration()
                                video.text = "${mVoiceLength}″"
                                mediaPlayerUtil?.play()
                            } else {
                                Kalle.Download.get(voice_url).directory(FileUtil.APP_PATH_EXTERNAL_DOCUMENTS).perform(object : com.zenvabex.common.net.download.Callback {
                                    override fun onStart() {
                                    }

                                    override fun onFinish(path: String?) {
                                        // This loads the File built above rather than the returned
                                        // path, so playback depends on the download being saved
                                        // under the URL's last segment.
                                        mediaPlayerUtil?.loadMedia(file)
                                        mVoiceLength = mediaPlayerUtil?.duration()
                                        video.text = "${mVoiceLength}″"
                                        mediaPlayerUtil?.play()
                                    }

                                    override fun onException(e: Exception?) {
                                        e?.let {
                                            e.printStackTrace()
                                        }.let {
                                            Logger.e(it)
                                        }
                                    }

                                    override fun onCancel() {
                                    }

                                    override fun onEnd() {
                                    }

                                })
                            }
                        }
                    }
                    video.setOnClickListener(listener)
                    // The listener is kept in the tag so the next bind of this view can tell it
                    // was set before.
                    video.tag = listener
                }
            }
        }
        mAdapter?.let {
            // The tap position is taken as one more than the mData index, matching the single
            // header added before the rows.
            it.setOnItemClickListener { view, position ->
                goToNext(FootStepDetailSecondActivity::class.java,mData[position - 1].footprint_id.toString())
                AnalyticsUtils.getInstance().logEvent2FootprintDetails("⼴场")
            }
        }
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).setLoadMoreListener {
            // Load-more asks for the next page with the current sort, and initData appends the
            // results.
            pageNo++
            initData()
        }
    }

    /**
     * Sets all three tabs to the plain style, stores the sort, and restarts paging from page 1
     * with cleared data. The caller highlights the chosen tab afterwards.
     */
    private fun reset(near: TextView, hot: TextView, newest: TextView, sort: Int) {
        near.setTextColor(ResourceUtil.color(R.color.font_color))
        near.setBackgroundColor(ResourceUtil.color(R.color.white))
        hot.setTextColor(ResourceUtil.color(R.color.font_color))
        hot.setBackgroundColor(ResourceUtil.color(R.color.white))
        newest.setTextColor(ResourceUtil.color(R.color.font_color))
        newest.setBackgroundColor(ResourceUtil.color(R.color.white))
        // Reopens load-more with more pages possible, since the previous sort may have ended with
        // no more data.
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(false, true)
        sortValue = sort
        mData.clear()
        mAdapter?.notifyDataSetChanged()
        pageNo = 1
        initData()
    }

    /**
     * Fetches page pageNo for sortValue at the stored coordinates and appends it to mData. The
     * empty-state header is removed first and canScrollX is set true, undoing what the empty
     * branch below may have done on an earlier call.
     */
    override fun initData() {
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).removeHeaderView(headerView2)
        mCanScrollLinearLayoutManager?.canScrollX(true)
        showLoading()
        val longitude = SPUtils.getInstance().lng
        val latitude = SPUtils.getInstance().lat
        Kalle.get(Api.SQUARE_HOME).param("login_token", UserDataHelper.getInstance().loginToken).param("sort_value", sortValue)
            .param("pages", pageNo).param("longitude", longitude, true).param("latitude", latitude, true)
            .perform(object : SimpleCallback<List<Square>>() {
                override fun onResponse(response: SimpleResponse<List<Square>, String>) {
                    hideLoading()
                    // The response may arrive after the view is gone, and requireView() below
                    // would then throw, so the method stops here.
                    if (view == null) return
                    if (response.isSucceed) {
                        // A null or empty page ends paging. If nothing has loaded yet and the sort
                        // is 1, the empty-state header is added and canScrollX is set false; other
                        // sorts just show an empty list.
                        val data: MutableList<Square>? = response.succeed() as MutableList<Square>?
                        if (data == null || data.isEmpty()) {
                            if (mData.isEmpty() && sortValue == 1) {
                                requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).addHeaderView(headerView2)
                                mCanScrollLinearLayoutManager?.canScrollX(false)
                            }
                            requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(true, false)
                            return
                        }
                        // A non-empty page is appended and load-more stays open. Paging ends only
                        // on an empty page or a failed request.
                        mData.addAll(data)
                        mAdapter?.notifyDataSetChanged()
                        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(false, true)
                        if (mData.isEmpty()) {
                            requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(true, false)
                        }
                    } else {
                        // A failed request also ends load-more until a refresh, a sort change or a
                        // feed event reloads from page 1.
                        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(true, false)
                        toast(response.failed())
                    }
                }
            })
    }

    /**
     * Fetches the banners without paging. On success it replaces mAdvertisements, leaving it empty
     * for null or empty data, and gives the carousel the list and mSlideViewListener every time.
     */
    private fun mBannerData() {
        Kalle.get(Api.SQUARE_BANNER).param("login_token", UserDataHelper.getInstance().loginToken)
            .perform(object : SimpleCallback<List<Banner>>() {
                override fun onResponse(response: SimpleResponse<List<Banner>, String>) {
                    if (response.isSucceed) {
                        val data: MutableList<Banner>? = response.succeed() as MutableList<Banner>?

                        mAdvertisements.clear()
                        if (data != null && data.isNotEmpty()) {
                            mAdvertisements.addAll(data)
                        }
                        mCarousel?.setImageResources(mAdvertisements, mSlideViewListener)
                    } else {
                        // On failure the list is left as it was, which is empty after a refresh
                        // because the callers clear it first.
                        toast(response.failed())
                    }
                }
            })
    }

    override fun onPause() {
        super.onPause()
        // Pause, stop and hide all reset the shared player only while it is playing. A paused clip
        // stays loaded.
        mediaPlayerUtil?.let {
            if (it.isPlaying) {
                mediaPlayerUtil!!.reset()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only hiding triggers the reset; showing the fragment again does nothing here.
        if (hidden) {
            mediaPlayerUtil?.let {
                if (it.isPlaying) {
                    mediaPlayerUtil!!.reset()
                }
            }
        }

    }

    override fun onStop() {
        super.onStop()
        mediaPlayerUtil?.let {
            if (it.isPlaying) {
                mediaPlayerUtil!!.reset()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView.
        EventBusUtil.unregister(this)
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        // Both events rebuild the feed from page 1 with the current sort. They clear the banner
        // list and request it again.
        if ("评论列表" == bean.`object`.toString()) {
            // Each matching event also stops any pull-to-refresh spinner before the feed is
            // cleared.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            mData.clear()
            mAdapter?.notifyDataSetChanged()
            pageNo = 1
            mAdvertisements.clear()
            initData()
            mBannerData()
        }

        if ("足迹详情" == bean.`object`.toString()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            mData.clear()
            mAdapter?.notifyDataSetChanged()
            pageNo = 1
            mAdvertisements.clear()
            initData()
            mBannerData()
        }
    }

}
