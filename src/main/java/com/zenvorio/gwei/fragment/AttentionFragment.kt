/*
 * Shows a paged feed of footprint posts from followed users and, when that feed comes back empty,
 * a list of recommended users to follow. initView sets up pull-to-refresh and builds two adapters
 * over mData and mRecommendData. initData fetches page pageNo and appends it to mData, and it
 * calls loadRecommendData only when no rows are loaded. Refresh and event-bus messages clear mData
 * and set pageNo to 1 before calling initData; load-more increments pageNo first. Each feed row
 * offers like, comment, share, map, report and voice-playback actions, and one lazily created
 * MediaPlayerUtil is shared by every row, reset when the fragment is hidden or stopped and
 * released in onDestroy.
 */
package com.zenvorio.gwei.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.find.ReportActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.activity.square.CommentActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.entity.Attention
import com.zenvorio.gwei.entity.CommentBean
import com.zenvorio.gwei.entity.Follow
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.media.AbstractPlayStatusListener
import com.zenvorio.gwei.media.MediaPlayerUtil
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.v2.dialog.SimpleUrlShareDialog
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.common.base.BaseFragment
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.download.Callback
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.FileUtil
import com.zenvabex.common.util.Logger
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SpannableStringTool
import com.zenvabex.common.util.StringUtil
import com.zenvabex.common.util.SystemTools
import com.zenvabex.common.view.RoundImageView
import com.zenvabex.common.view.TitleBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration
import java.io.File
import org.greenrobot.eventbus.Subscribe

/**
 * 关注
 */
class AttentionFragment : BaseFragment() {
    /**
     * Applies a white status bar with dark icons on every resume. The share sheet's dismiss
     * listener switches to a transparent bar with light icons, and this is where the white style
     * comes back.
     */
    override fun onResume() {
        super.onResume()
        mImmersionBar!!.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init()
    }

    /**
     * BaseFragment inflates this layout; initView and initData then look up views inside it.
     */
    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.fragment_attention
    }

    /**
     * Feed adapter, created in initRecyclerView. Code that runs before that guards with null
     * checks or safe calls.
     */
    private var mAdapter: CommonAdapter<Square>? = null
    private var mRecommendAdapter: CommonAdapter<Attention>? = null
    var mediaPlayerUtil: MediaPlayerUtil? = null
    /**
     * The list passed to mAdapter. It is only cleared or appended to, never reassigned, so the
     * adapter keeps working on this same object.
     */
    private var mData = ArrayList<Square>()
    /**
     * The list passed to mRecommendAdapter. loadRecommendData clears it and refills it on each
     * successful response.
     */
    private var mRecommendData = ArrayList<Attention>()
    /**
     * A 1-based page index sent as the "pages" parameter. Load-more increments it; refresh and
     * onEvent set it back to 1.
     */
    private var pageNo = 1
    /**
     * initView adds three fixed report labels to this list.
     */
    private var mReportData = ArrayList<String>()

    /**
     * Screen width in pixels, set in initView. Every feed image is drawn at this width, and its
     * height is scaled from it.
     */
    var width: Int? = 0
    /**
     * The last duration reported by the player, in milliseconds. It is used to count down the
     * remaining seconds on the voice label.
     */
    var totalLength: Int? = 0

    /**
     * Local path of the voice file for the latest tap: the external documents directory plus the
     * last path segment of the voice URL.
     */
    var mFile: String = ""

    //语音时长
    var mVoiceLength: Int? = 0

    /**
     * Runs once the view exists. It must finish before initData runs, because initData's callback
     * uses mAdapter and the recycler views configured here.
     */
    override fun initView(view: View) {
        requireView().findViewById<TitleBarLayout>(R.id.titleBar).ivLeft.visibility = View.GONE
        requireView().findViewById<TitleBarLayout>(R.id.titleBar).setTitle("关注")
        mReportData.add("色情的，暴力的")
        mReportData.add("敏感内容")
        mReportData.add("侵权")

        // The cast assumes the fragment is attached, since activity is null otherwise.
        width = SystemTools.getScreenWidth(activity as Activity)

        // Registration lets onEvent receive MessageEvent posts. onDestroy unregisters.
        EventBusUtil.register(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(
            ResourceUtil.color(R.color.refresh_color1), ResourceUtil.color(R.color.refresh_color2),
            ResourceUtil.color(R.color.refresh_color3), ResourceUtil.color(R.color.refresh_color4)
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // The swipe spinner is hidden at once. Progress is shown instead by the
                    // showLoading call inside initData.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

                    // initData only appends, so both lists are cleared and their adapters notified
                    // first. Otherwise page 1 would be added after the old rows.
                    mData!!.clear()
                    if (mAdapter != null) {
                        mAdapter?.notifyDataSetChanged()
                    }
                    mRecommendData.clear()
                    if (mRecommendAdapter != null) {
                        mRecommendAdapter?.notifyDataSetChanged()
                    }
                    pageNo = 1
                    initData()
                }
            })
        // The feed list is built before the recommendation list. Both must exist before any
        // response arrives.
        initRecyclerView()
        initRecommendRecyclerView()
    }

    /**
     * Configures the feed list with a linear layout, white 10-pixel separators, and the library's
     * default load-more footer. It then creates mAdapter, which binds each Square row.
     */
    private fun initRecyclerView() {
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView)?.addItemDecoration(
            DefaultItemDecoration(
                ResourceUtil.color(R.color.white), 0,
                10
            )
        )
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).useDefaultLoadMore()
        // Starts the footer as "not empty, more to load" so the first scroll to the bottom can
        // trigger onLoadMore.
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(false, true)
        mAdapter = object : CommonAdapter<Square>(activity, mData, R.layout.item_square) {
            // Runs on every bind, including binds of recycled views. Each listener set below
            // therefore replaces whatever an earlier item left on the same view.
            override fun convert(position: Int, helper: ViewHolder, item: Square) {
                helper.setImageByUrl(R.id.user_photo, item.portrait)
                (helper.getView(R.id.user_photo) as RoundImageView).setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        // For the user's own post, the avatar asks MainActivity to switch to tab 4
                        // instead of opening a profile. Other posts open PersonalOtherActivity
                        // with the poster's member_id.
                        if (item.is_owner==1)
                        {
                            (activity as MainActivity).onTitleChange(4)
                        }
                        else
                        {
                            goToNext(PersonalOtherActivity::class.java,item.member_id!!)
                        }

                    }
                })

                helper.setText(R.id.username, item.username)
                helper.setText(R.id.time, item.address)
                helper.setText(R.id.content, item.content)
                val isFollow = helper.getView(R.id.follow) as TextView
                // The follow button from the shared row layout is always hidden in this feed.
                isFollow.visibility=View.GONE
                val like = helper.getView(R.id.like) as TextView

                like.text="${item.like_count}"
                // The icon reflects the server's islike flag: 1 shows the pressed icon, and any
                // other value shows the normal one.
                if (item.islike == 1) {
                    like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.square_like_press, 0, 0, 0)
                } else {
                    like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.square_like_normal, 0, 0, 0)
                }
                //点赞
                like.setOnClickListener {
                    // Tapping toggles the like on the server. The item and the view change only
                    // when the call succeeds, so a failed call leaves the count and icon as they
                    // were and shows the error.
                    if (item.islike == 1) {//已点赞
                        //取消点赞
                        Kalle.post(Api.ADD_FOOTPRINT_REMOVE_LIKE).param("login_token", UserDataHelper.getInstance().loginToken).param("footprint_id", item.footprint_id).perform(object : SimpleCallback<Follow>() {
                            override fun onResponse(response: SimpleResponse<Follow, String>) {
                                hideLoading()
                                if (response.isSucceed) {
                                    item.islike = 0
                                    // For example, a like_count of 5 becomes 4 and the label reads
                                    // "4". The same item object is changed, so later binds show
                                    // the new count.
                                    item.like_count -= 1
                                    like.setText("${item.like_count}")
                                    like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.square_like_normal, 0, 0, 0);
                                } else {
                                    toast(response.failed())
                                }
                            }
                        })
                    } else {
                        //点赞
                        Kalle.post(Api.ADD_FOOTPRINT_LIKE).param("login_token", UserDataHelper.getInstance().loginToken).param("footprint_id", item.footprint_id).perform(object : SimpleCallback<Follow>() {
                            override fun onResponse(response: SimpleResponse<Follow, String>) {
                                hideLoading()
                                if (response.isSucceed) {
                                    item.islike = 1
                                    // For example, a like_count of 5 becomes 6, and the pressed
                                    // icon is set to match islike = 1.
                                    item.like_count+=1
                                    like.setText("${item.like_count}")
                                    like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.square_like_press, 0, 0, 0);

                                } else {
                                    toast(response.failed())
                                }
                            }
                        })
                    }
                }

                // Sizes the image to the full screen width and scales the height by the post's
                // aspect ratio. For example, a width of 1080 with images_width 720 and
                // images_height 960 gives 1080 / 720 × 960 = 1440.
                var images = helper.getView(R.id.image) as AppCompatImageView
                var params = images?.layoutParams
                params?.width = width!!
                val imgHeight = (width!!.toFloat() / item.images_width.toFloat()) * item.images_height.toInt()
                params?.height = imgHeight.toInt()
                images?.layoutParams = params

                // Glide shows a white drawable when loading fails and a red one when item.images
                // is null. The override uses the view's measured size at bind time.
                Glide.with(activity!!).load(item.images)
                    .apply(
                        RequestOptions()
                            .error(ColorDrawable(Color.WHITE))
                            .fallback(ColorDrawable(Color.RED))
                    )
                    .override(images.width, images.height)
                    .into(images)

                var comment = helper.getView(R.id.comment) as TextView
                comment.text ="${item.comment_count}"
                comment.setOnClickListener(object :View.OnClickListener
                {
                    override fun onClick(v: View?) {
                        // The isOwner extra is added only for the user's own posts.
                        var intent = Intent(activity, CommentActivity::class.java)
                        intent.putExtra("footprint_id",item.footprint_id)
                        if (item.is_owner==1)
                        {
                            intent.putExtra("isOwner",1)
                        }
                        startActivity(intent)
                    }
                })

                //分享
                helper.getImageView(R.id.share).setOnClickListener {
                    // Builds a new bottom sheet on each tap. Its dismiss listener restyles the
                    // status bar; onResume later restores the white bar.
                    val bsd = BottomSheetDialog(context!!)
                    bsd.setOnDismissListener {
                        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false).init()
                    }
                    val sheet = View.inflate(context!!, R.layout.bottom_dialog_footstep_more, null)
                    val compile = sheet.findViewById<TextView>(R.id.compile)
                    val remove = sheet.findViewById<TextView>(R.id.remove)
                    val share_link = sheet.findViewById<TextView>(R.id.share_link)
                    val share = sheet.findViewById<TextView>(R.id.share)
                    // The edit and delete entries of the shared sheet layout are hidden, leaving
                    // link sharing, poster sharing and close.
                    compile.visibility = View.GONE
                    remove.visibility = View.GONE
                    share_link.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Link sharing passes the post's url and title with the flag set to
                            // false. The poster option below passes true.
                            SimpleUrlShareDialog(activity, item.url, item.title, false).show()
                            bsd.dismiss()
                        }
                    })
                    share.setOnClickListener { v ->
                        showLoading()
                        // Asks the server for a poster for this footprint. On success, the
                        // returned string is handed to the share dialog as its URL and the sheet
                        // closes.
                        Kalle.get(Api.SHARE_POSTER_FOOTSTEP).param("login_token", UserDataHelper.getInstance().loginToken).param("footprint_id", item.footprint_id).perform(object : SimpleCallback<String>() {
                            override fun onResponse(response: SimpleResponse<String, String>) {
                                hideLoading()
                                // If the fragment's view is gone by the time the response arrives,
                                // the result is dropped after hiding the loading indicator.
                                if (view == null) return
                                if (response.isSucceed) {
                                    SimpleUrlShareDialog(activity, response.succeed(), "", true).show()
                                    bsd.dismiss()
                                } else {
                                    toast(response.failed())
                                }
                            }
                        })
                    }
                    sheet.findViewById<TextView>(R.id.close).setOnClickListener { bsd.dismiss() }
                    bsd.setContentView(sheet)
                    bsd.show()
                }

                //机位
                helper.getImageView(R.id.mark).setOnClickListener {
                    val intent = Intent(activity, CommonMapActivity::class.java)
                    val mapConfig = CommonMapFragment.CommonMapConfig(0)
                    mapConfig.jiWeiId = item.jiwei_log_id
                    mapConfig.defLatitude = item.latitude.toDouble()
                    mapConfig.defLongitude = item.longitude.toDouble()
                    intent.putExtra("ARGS_COMMON_MAP_CONFIG", mapConfig)
                    startActivity(intent)

                    AnalyticsUtils.getInstance().logEvent2Map("关注用户")
                }

                //举报
                helper.getImageView(R.id.report).setOnClickListener {
                    val intent = Intent(activity, ReportActivity::class.java)
                    // ReportActivity expects the footprint id as an Int, so it is converted here.
                    intent.putExtra("ARGS_INT_FOOTPRINT_ID", item.footprint_id.toInt())
                    startActivity(intent)
                }

                // The "view all comments" link appears only when there are more than three
                // comments, for example four or more. Otherwise setInvisible hides it.
                if (item.comment_count > 3) {
                    helper.setText(R.id.comment_all, "查看全部" + item.comment_count + "条评论>")

                    helper.getTextView(R.id.comment_all).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            var intent = Intent(activity, CommentActivity::class.java)
                            intent.putExtra("footprint_id", item.footprint_id)
                            if (item.is_owner == 1) {
                                intent.putExtra("isOwner", 1)
                            }
                            startActivity(intent)
                        }
                    })
                } else {
                    helper.setInvisible(R.id.comment_all)
                }

                // This listener replaces the one set just above. So on every row, the link opens
                // the comment screen in the same way whether or not it is shown.
                helper.getTextView(R.id.comment_all).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var intent = Intent(activity, CommentActivity::class.java)
                        intent.putExtra("footprint_id", item.footprint_id)
                        if (item.is_owner == 1) {
                            intent.putExtra("isOwner", 1)
                        }
                        startActivity(intent)
                    }
                })

                //评论
                var commentView: RecyclerView?
                commentView = helper.getView(R.id.comment_recycler) as RecyclerView?
                val comment_list = item.comment_list
                // Each bind gives the nested comment list a fresh layout manager and a fresh
                // adapter over item.comment_list.
                commentView?.setLayoutManager(LinearLayoutManager(activity))

                val mCommentAdapter = object : CommonAdapter<CommentBean>(activity, comment_list, R.layout.item_square_comment_item) {
                    override fun convert(position: Int, holder: ViewHolder, commentItem: CommentBean) {
                        holder.getTextView(R.id.name).text = "@" + commentItem.name
                        holder.getTextView(R.id.name).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Tapping a commenter's name checks the post's is_owner flag, not
                                // the commenter. On the user's own post it switches to tab 4;
                                // otherwise it opens the commenter's profile.
                                if (item.is_owner == 1) {
                                    (activity as MainActivity).onTitleChange(4)
                                } else {
                                    goToNext(PersonalOtherActivity::class.java, commentItem.member_id)
                                }
                            }
                        })
                        // This text is overwritten two lines below. The content view ends up
                        // showing the comment's text in font_color.
                        holder.setText(R.id.content, item.content)
                        //设置内容字体颜色
                        val TextView: TextView = holder.getView(R.id.content)
                        TextView.text = SpannableStringTool.getBuilder(commentItem.content).setForegroundColor(ResourceUtil.color(R.color.font_color)).create()
                    }
                }
                commentView?.setAdapter(mCommentAdapter)

                val TextView = helper.getTextView(R.id.video)
                // A has_voice value of 0 hides the voice label. Any other value shows it with a
                // duration and attaches a play/pause listener.
                if (item.has_voice == 0) {//无音频
                    TextView.visibility = View.GONE
                } else {
                    TextView.visibility = View.VISIBLE
                    // Shows voice_length minus one with a double-prime sign. For example, 10 gives
                    // "9″", and a null voice_length gives "null″".
                    TextView.text = "${item.voice_length?.toInt()?.minus(1)}″"
                    var mOnClickListener: View.OnClickListener? = null
                    // The tag holds the listener left by an earlier bind of this recycled view. It
                    // is detached here before a new listener for the current item is built.
                    if (TextView.tag is View.OnClickListener) {
                        mOnClickListener = TextView.tag as View.OnClickListener
                        TextView.setOnClickListener(null)
                    }

                    val voiceUrl = item.voice_url
                    // One player is created on first use and shared by every row and every tap.
                    if (mediaPlayerUtil == null) mediaPlayerUtil = MediaPlayerUtil(activity)
                    mOnClickListener = View.OnClickListener {
                        // Each tap replaces the player's status listener. Only the most recently
                        // tapped row's label receives duration, position and state updates.
                        mediaPlayerUtil?.setPlayStatusBackInfoListener(object : AbstractPlayStatusListener() {
                            override fun onDurationChanged(duration: Int) {
                                totalLength = duration
                                Logger.e("总时长:" + duration)
                            }

                            override fun onPositionChanged(position: Int) {
                                // Remaining seconds are (duration − position) / 1000, truncated.
                                // For example, 15000 ms total at position 4300 gives 10.7, shown
                                // as "10″". The text change is posted to the UI thread and skipped
                                // once the fragment is detached.
                                val currentLength: Int? = totalLength?.let { ((it - position).toFloat() / 1000).toInt() }
                                if (activity != null) {
                                    activity?.runOnUiThread(Runnable {
                                        TextView.text = "${currentLength}″"
                                    })
                                }
                            }

                            override fun onStateChanged(state: Int) {
                                // State 1 shows the pause icon; every other state shows the play
                                // icon.
                                if (state == 1) {
                                    TextView?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_video_pause, 0, 0, 0)
                                } else {
                                    TextView?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_video, 0, 0, 0)
                                }
                            }

                            // On completion, the label returns to the loaded duration and the
                            // listener is removed. Resetting the player means the next tap loads
                            // the file again.
                            override fun onPlaybackCompleted() {
                                //播放完成时
                                TextView?.text = "${mVoiceLength}″"
                                mediaPlayerUtil?.setPlayStatusBackInfoListener(null)
                                mediaPlayerUtil?.reset()
                            }
                        })
                        // A tap while audio is playing only pauses it. A tap while it is not
                        // playing always reloads the file and starts from the start.
                        if (mediaPlayerUtil!!.isPlaying) { //停止播放
                            mediaPlayerUtil!!.pause()
                        } else {
                            //开启播放
                            mFile = FileUtil.APP_PATH_EXTERNAL_DOCUMENTS + voiceUrl?.substring(voiceUrl.lastIndexOf("/") + 1)
                            val file = File(mFile)
                            //判断是否下载下来
                            if (file.exists()) {
                                mediaPlayerUtil?.loadMedia(file)
                                mVoiceLength = mediaPlayerUtil?.duration()
                                TextView?.text = "${mVoiceLength}″"
                                mediaPlayerUtil?.play()
                            } else {
                                //没有下载 进行下载
                                Kalle.Download.get(voiceUrl).directory(FileUtil.APP_PATH_EXTERNAL_DOCUMENTS).perform(object : Callback {
                                    override fun onCancel() {
                                    }

                                    override fun onStart() {
                                    }

                                    override fun onEnd() {
                                    }

                                    // A failed download is only logged. The label keeps its text
                                    // and nothing plays.
                                    override fun onException(e: Exception?) {
                                        Logger.e(e?.printStackTrace())
                                    }

                                    override fun onFinish(path: String?) {
                                        mediaPlayerUtil?.loadMedia(file)
                                        mVoiceLength = mediaPlayerUtil?.duration()
                                        TextView?.text = "${mVoiceLength}″"

                                        mediaPlayerUtil?.play()
                                    }
                                })
                            }
                        }
                    }
                    // The new listener is attached and also stored in the tag, so the next bind of
                    // this view can find and detach it.
                    TextView.setOnClickListener(mOnClickListener)
                    TextView.tag = mOnClickListener
                }
            }
        }
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).adapter = mAdapter
        // A tap on a row opens the footprint detail for the tapped position's footprint_id, passed
        // as a string, and logs an analytics event.
        mAdapter?.setOnItemClickListener(object : CommonAdapter.OnItemClickListener {
            override fun onItemClickListener(view: View?, position: Int) {
                val item = mData.get(position)
                goToNext(FootStepDetailSecondActivity::class.java, item.footprint_id.toString())
                AnalyticsUtils.getInstance().logEvent2FootprintDetails("关注")
            }
        })

        // Load-more moves to the next page. initData then appends that page to mData.
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                pageNo += 1
                initData()
            }
        })

    }

    /**
     * Configures the recommendation list with 2-pixel separators and binds each Attention item as
     * a followable user card. This list is filled only by loadRecommendData.
     */
    private fun initRecommendRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recommendedRecyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView?>(R.id.recommendedRecyclerView)?.addItemDecoration(
                DefaultItemDecoration(
                        ResourceUtil.color(R.color.datum_background), 0,
                        2
                )
        )
        mRecommendAdapter = object : CommonAdapter<Attention>(activity, mRecommendData, R.layout.item_attention_no) {
            override fun convert(position: Int, helper: ViewHolder, item: Attention) {
                helper.setImageByUrl(R.id.user_photo, item.portrait)
                helper.getImageView(R.id.user_photo).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        goToNext(PersonalOtherActivity::class.java, item.member_id)
                    }
                })
                helper.setText(R.id.local, item.area_name).setInvisible(R.id.local, true)
                helper.setText(R.id.fans_like, "${item.myuserfans}关注  ${item.member_count_like}获赞").setInvisible(R.id.fans_like, true)
                helper.setText(R.id.username, item.name)

                //会员
                helper.setText(R.id.vip, "风光")
                helper.getTextView(R.id.company_user).text = "官方用户"
                helper.setInvisible(R.id.company_user, true).setInvisible(R.id.follow, true)
                val follow = helper.getView(R.id.follow) as TextView
                //已关注的时候 显示不可点击状态
                if (item.isfollow == 1) {
                    follow.setClickable(false)
                    follow.isEnabled = false
                    follow.text = "✓ 已关注"
                } else {
                    follow.setClickable(true)
                    follow.isEnabled = true
                    follow.text = "+ 关注"
                    follow.setOnClickListener {
                        //关注用户
                        showLoading()
                        // On success, initData is called with pageNo and mData as they stand, so
                        // the feed is fetched again without being cleared.
                        Kalle.post(Api.USER_FOLLOW_ADD).param("login_token", UserDataHelper.getInstance().loginToken)
                                .param("follow_member_id", item.member_id).perform(object : SimpleCallback<Any>() {
                                    override fun onResponse(response: SimpleResponse<Any, String>) {
                                        hideLoading()
                                        if (response.isSucceed) {
                                            //刷新列表
                                            initData()
                                        } else {
                                            toast(response.failed())
                                        }
                                    }
                                })
                    }
                }

            }
        }

        requireView().findViewById<RecyclerView?>(R.id.recommendedRecyclerView)!!.setAdapter(mRecommendAdapter)
    }

    /**
     * Fetches one page of the followed feed for the logged-in token and the current pageNo. There
     * are five outcomes. Success with rows appends them. Success with an empty page and existing
     * rows stops paging. Success with an empty page and no rows shows the empty state and
     * recommendations. Failure with no rows stops paging quietly. Failure with rows shows a toast.
     */
    override fun initData() {
        showLoading()
        Kalle.get(Api.ATTENTION_HOME).param("login_token", UserDataHelper.getInstance().loginToken)
                .param("pages", pageNo).perform(object : SimpleCallback<List<Square>>() {
                    override fun onResponse(response: SimpleResponse<List<Square>, String>) {
                        hideLoading()
                        // If the view has been destroyed, the response is ignored, since
                        // everything after this uses requireView().
                        if (view == null) return
                        if (response.isSucceed) {
                            // The callback's type has the response body read as a list of Square.
                            val data = response.succeed()
                            if ((data == null) || data.isEmpty()) {
                                // A null or empty page marks the list as empty with no more pages.
                                // With rows already loaded it returns before any visibility
                                // changes, so those rows stay as they are; with none it goes on
                                // to show the empty state and the recommendations.
                                requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(true, false)
                                if (mData.isNotEmpty()) return
                            }
                            // orEmpty lets a null page reach the empty-state branch without adding
                            // rows.
                            mData.addAll(data.orEmpty())
                            if (mAdapter != null) {
                                mAdapter?.notifyDataSetChanged()
                            }
                            // An empty mData means the user has no followed posts. The empty-state
                            // panel is shown and recommendations are requested.
                            if (mData.isEmpty()) {
                                requireView().findViewById<LinearLayout>(R.id.attention_no).visibility = View.VISIBLE
                                loadRecommendData()
                            } else {
                                //没有关注
                                requireView().findViewById<LinearLayout>(R.id.attention_no).visibility = View.GONE
                                //隐藏关注下面的文字
                                requireView().findViewById<RelativeLayout>(R.id.attention_no_text).visibility = View.GONE

                                // The footer is reset to "more to load" only while the host
                                // activity is not finishing.
                                if (!activity?.isFinishing!!) {
                                    requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(false, true)
                                }
                            }

                        } else {
                            // When StringUtil.isEmpty reports that mData has no rows, the failure
                            // only marks the footer as empty with no more pages, and no toast is
                            // shown.
                            if (StringUtil.isEmpty(mData)) {
                                requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(true, false)
                                return
                            }
                            toast(response.failed())
                        }


                    }
                })
    }

    /**
     * Fetches recommended users and replaces mRecommendData entirely on success. A null or empty
     * result leaves the list empty. No loading indicator is shown, and a failure only shows a
     * toast.
     */
    private fun loadRecommendData() {
        Kalle.get(Api.ATTENTION_RECOMMEND).param("login_token", UserDataHelper.getInstance().loginToken)
                .perform(object : SimpleCallback<List<Attention>>() {
                    override fun onResponse(response: SimpleResponse<List<Attention>, String>) {
                        if (response.isSucceed()) {
                            mRecommendData.clear()
                            // The callback's type has the response body read as a list of
                            // Attention.
                            val data = response.succeed()
                            if (data != null && !data.isEmpty()) {
                                mRecommendData.addAll(data)
                            }
                            mRecommendAdapter?.notifyDataSetChanged()
                        } else {
                            toast(response.failed())
                        }
                    }
                })
    }

    /**
     * Hiding the fragment resets the player only if it is currently playing. A paused player keeps
     * its state.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (mediaPlayerUtil != null) {
                if (mediaPlayerUtil != null && mediaPlayerUtil!!.isPlaying) { //停止播放
                    mediaPlayerUtil?.reset()
                }
            }
        }
    }

    /**
     * The same rule applies when the fragment stops: playing audio is reset, and paused audio is
     * left as it is.
     */
    override fun onStop() {
        super.onStop()
        if (mediaPlayerUtil != null) {
            if (mediaPlayerUtil != null && mediaPlayerUtil!!.isPlaying) { //停止播放
                mediaPlayerUtil?.reset()
            }
        }
    }


    /**
     * Releases the shared player and undoes the EventBus registration made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayerUtil?.release()
        EventBusUtil.unregister(this)
    }

    /**
     * Reloads the feed from page 1 when an event's object, turned into a string, equals one of the
     * two fixed labels. Other events are ignored. A null object becomes "null", which matches
     * neither label.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if (bean?.`object`.toString() == "评论列表" || bean?.`object`.toString() == "足迹详情") {
            mData.clear()
            mAdapter?.notifyDataSetChanged()
            pageNo = 1
            initData()
        }
    }
}
