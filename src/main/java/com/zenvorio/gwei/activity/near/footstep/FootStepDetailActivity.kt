/*
 * Shows the detail screen for one footprint. initView reads the id from the "param" extra,
 * registers for events, creates the audio player and wires every click handler. Most handlers read
 * mFootstepDetail and do nothing until initData's GET request has filled it in. When the fetch
 * succeeds, the activity parses the "rs_dt" object into a Square, stores it, and populates texts,
 * badges, labels and the voice player from it. The like and blacklist toggles only change that
 * local Square and the views. A "评论列表" event clears both lists and fetches again. The player is
 * reset in onStop only while it is playing, and it is released in onDestroy.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.find.ReportActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.activity.square.CommentActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.media.AbstractPlayStatusListener
import com.zenvorio.gwei.media.IMediaPlayer
import com.zenvorio.gwei.media.MediaPlayerUtil
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.view.BadgeView
import com.zenvorio.gwei.view.GyNestedScrollView
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.DefaultItemDecoration
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvorio.gwei.view.upmap.Location
import com.zenvorio.gwei.view.upmap.NativeDialog
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.simple.SimpleCallback
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.statusbar.ImmersionBar
import com.zenvabex.common.util.AppManager
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.SystemTools
import com.zenvabex.common.view.RoundImageView
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class FootStepDetailActivity : BaseActivity() {

    /**
     * Assigned by initializePlaybackController, which initView calls before wiring the video
     * button. The button's isPlaying!! check relies on this being non-null by then.
     */
    var mediaPlayer: IMediaPlayer? = null

    /**
     * Taken from the "param" extra in initView and sent as footprint_id in every initData request.
     * A missing extra is passed on as null.
     */
    private var footprintId: String? = null

    //评论与赞 Badge
    var likeBadgeView: BadgeView? = null
    var commentBadgeView: BadgeView? = null
    /**
     * Renders mData as a three-column grid. onEvent clears mData and notifies this adapter before
     * refetching.
     */
    var mAdapter: CommonAdapter<Square>? = null
    var mLabelAdapter: CommonAdapter<String>? = null
    var mData = ArrayList<Square>()
    /**
     * Filled in initData by splitting the footprint's label string on commas. Each entry becomes
     * one chip in the horizontal label list.
     */
    var mLabelData = ArrayList<String>()

    /**
     * Stays null until the first successful fetch. The like and blacklist handlers change its
     * flags and counts locally, and the next fetch replaces it with a new Square from the server.
     */
    var mFootstepDetail: Square? = null
    var totalLength: Int? = 0
    /**
     * Holds the decoded footprint picture, written by FootStepDetailBitmapTarget after initData
     * starts its Glide load.
     */
    var bitmap: Bitmap? = null
    var voiceUrl: String? = ""
    var mFile = ""
    var mVoiceLength: Int? = 0

    /**
     * Shows the loading indicator only on the first fetch. It becomes false only after a
     * successful response with a body, so a failed first fetch leaves it true and the next call
     * shows the indicator again.
     */
    var isFirst: Boolean? = true

    /**
     * 初始化播放器
     */
    private fun initializePlaybackController() {
        // The listener translates player states into the video button's label and background
        // level. PLAYING shows "暂停播放" at level 1. PAUSED and COMPLETED show "播放音频" at level 0, and
        // PAUSED also resets the length text to "点击播放". BUFFERING and any other state leave the
        // views unchanged.
        val mMediaPlayerHolder = MediaPlayerUtil(this)
        mMediaPlayerHolder.setPlaybackInfoListener(object : AbstractPlayStatusListener() {
            override fun onDurationChanged(duration: Int) {}

            override fun onPositionChanged(position: Int) {}

            override fun onStateChanged(state: Int) {
                when (state) {
                    IMediaPlayer.STATE_PLAYING -> {
                        findViewById<TextView>(R.id.video).apply {
                            text = "暂停播放"
                            background.level = 1
                        }
                    }
                    IMediaPlayer.STATE_BUFFERING -> {
                    }
                    IMediaPlayer.STATE_PAUSED -> {
                        findViewById<TextView>(R.id.video).apply {
                            text = "播放音频"
                            background.level = 0
                        }
                        findViewById<TextView>(R.id.length).text =
                            "点击播放"
                    }
                    IMediaPlayer.STATE_COMPLETED -> {
                        findViewById<TextView>(R.id.video).apply {
                            text = "播放音频"
                            background.level = 0
                        }
                    }
                    else -> {
                    }
                }
            }
        })
        // The field is set only after the listener is attached, so any state change triggered
        // through mediaPlayer reaches the button.
        mediaPlayer = mMediaPlayerHolder
    }

    companion object {

        //用于接收 删除足迹列表
        const val RESULT_REOMVE_FOOTPRINT = 123
    }


    /**
     * Runs on every resume, so the transparent bar and sizes are reapplied after returning from
     * other screens. mTitle is sized to the status bar: screen width by status bar height. The
     * content layout gets the rest of the screen; for example, a 2340 px screen with an 80 px
     * status bar leaves 2260 px.
     */
    override fun onResume() {
        super.onResume()
        mImmersionBar
            .fitsSystemWindows(false)
            .transparentBar()
            .init()

        val titleParams = findViewById<View>(R.id.mTitle).layoutParams
        titleParams.width = SystemTools.getScreenWidth(this@FootStepDetailActivity)
        titleParams.height = ImmersionBar.getStatusBarHeight(this@FootStepDetailActivity)
        findViewById<View>(R.id.mTitle).layoutParams = titleParams

        val contentParams = findViewById<RelativeLayout>(R.id.relativeLayout).layoutParams
        contentParams.width = SystemTools.getScreenWidth(this@FootStepDetailActivity)
        contentParams.height = SystemTools.getScreenHeight(this@FootStepDetailActivity) - ImmersionBar.getStatusBarHeight(
            this@FootStepDetailActivity
        )
        findViewById<RelativeLayout>(R.id.relativeLayout).layoutParams = contentParams
    }

    /**
     * BaseActivity inflates this layout as the screen's scroll content.
     */
    override fun getScrollViewContentLayoutId() = R.layout.activity_footstep_detail

    override fun initView(savedInstanceState: Bundle?) {
        // Hides the system status bar for this window; onResume then sizes the title spacer to the
        // status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        footprintId = getBundleExtrasString("param")
        // Registration here is paired with the unregister in onDestroy, so onEvent receives events
        // for the whole life of the screen.
        EventBusUtil.register(this)

        initializePlaybackController()

        findViewById<AppCompatImageView>(R.id.mFinish).setOnClickListener {
            // The screen is closed through AppManager by class rather than by calling finish()
            // directly, the same way onKeyDown handles back.
            AppManager.getAppManager().finishActivity(FootStepDetailActivity::class.java)
        }

        //个人主页 头像
        findViewById<RoundImageView>(R.id.userPhoto).setOnClickListener {
            // If tapped before the detail has loaded, member_id is null and is passed to goToNext
            // as it is.
            goToNext(
                PersonalOtherActivity::class.java,
                mFootstepDetail?.member_id
            )
        }

        initNestedScrollView()
        initRecyclerView()

        // Configured once here. The badge is bound to the like button only when the user likes,
        // inside the click handler below.
        likeBadgeView = BadgeView(this)
        likeBadgeView!!.setTextColor(ResourceUtil.color(R.color.white))
        likeBadgeView!!.setBackground(50, ResourceUtil.color(R.color.color_app_style))
        likeBadgeView!!.textSize = 8f
        likeBadgeView!!.setBadgeMargin(0, 0, 20, 0)

        //点赞 取消赞
        findViewById<TextView>(R.id.like).setOnClickListener {
            // Toggles the like in the local model only; no request is sent here. is_praise 0
            // becomes 1 and the count goes up, for example 5 to 6. is_praise 1 reverses this. Any
            // other value does nothing. praise_count!! throws if the server sent no count.
            mFootstepDetail?.let {
                if (it.is_praise == 0) {
                    likeBadgeView!!.bindTarget(findViewById(R.id.like))
                    findViewById<TextView>(R.id.like).isSelected = true

                    it.is_praise = 1
                    it.praise_count = it.praise_count!! + 1

                    it.member_name?.let { name ->
                        val nameStr = "$name 打赏了"
                        findViewById<TextView>(R.id.followers).text = nameStr
                    }
                    findViewById<TextView>(R.id.like).text = it.praise_count.toString()
                } else if (it.is_praise == 1) {
                    it.is_praise = 0
                    it.praise_count = it.praise_count!! - 1

                    findViewById<TextView>(R.id.like).isSelected = false

                    findViewById<TextView>(R.id.followers).text = "已取消打赏"
                    findViewById<TextView>(R.id.like).text = it.praise_count.toString()
                }
            }
        }

        //举报
        findViewById<AppCompatImageView>(R.id.more).setOnClickListener {
            // Unlike the comment and report buttons, this does not wait for the detail. Before
            // loading, the extra "ARGS_REPORT_ITEM" carries null.
            startActivity(
                Intent(
                    applicationContext,
                    ReportActivity::class.java
                ).apply { putExtra("ARGS_REPORT_ITEM", mFootstepDetail?.footprint_id) })
        }

        //前往评论页面
        findViewById<TextView>(R.id.comment).setOnClickListener {
            // Returns without navigating until a detail with a footprint_id has been loaded.
            val id = mFootstepDetail?.footprint_id ?: return@setOnClickListener
            startActivity(
                Intent(
                    applicationContext,
                    CommentActivity::class.java
                ).apply {
                    putExtra(
                        "footprint_id",
                        id
                    )

                    // The isOwner flag is only added for the owner's own footprint, so
                    // CommentActivity sees it missing otherwise.
                    mFootstepDetail?.let {
                        if (it.is_owner == 1) {
                            putExtra("isOwner", 1)
                        }
                    }
                })
        }

        // Opens the same comment page as the comment button, but never passes the isOwner flag.
        findViewById<TextView>(R.id.comment_more).setOnClickListener {
            val id = mFootstepDetail?.footprint_id ?: return@setOnClickListener
            startActivity(
                Intent(
                    applicationContext,
                    CommentActivity::class.java
                ).apply {
                    putExtra(
                        "footprint_id",
                        id
                    )
                })
        }

        //举报
        findViewById<TextView>(R.id.report).setOnClickListener {
            // Also opens ReportActivity, but passes the id as an Int under
            // "ARGS_INT_FOOTPRINT_ID", unlike the more icon's "ARGS_REPORT_ITEM" extra.
            val id = mFootstepDetail?.footprint_id ?: return@setOnClickListener
            startActivity(
                Intent(
                    applicationContext,
                    ReportActivity::class.java
                ).apply {
                    putExtra(
                        "ARGS_INT_FOOTPRINT_ID",
                        id.toInt()
                    )
                })
        }

        findViewById<TextView>(R.id.camera).setOnClickListener {
            mFootstepDetail?.let {
                val intent = Intent(
                    this,
                    CommonMapActivity::class.java
                )
                // Builds a map config centred on the footprint's coordinates and linked to its
                // jiwei_log_id. The !! on latitude and longitude throws if either is null. The
                // analytics event is logged after the map screen is started.
                val configMap = CommonMapFragment.CommonMapConfig(0)
                configMap.jiWeiId = it.jiwei_log_id
                configMap.defLatitude = it.latitude!!.toDouble()
                configMap.defLongitude = it.longitude!!.toDouble()
                intent.putExtra(
                    "ARGS_COMMON_MAP_CONFIG",
                    configMap
                )
                startActivity(intent)
                AnalyticsUtils.getInstance().logEvent2Map("足迹详情")
            }
        }

        findViewById<TextView>(R.id.download).setOnClickListener {
        }


        //关注  黑名单
        findViewById<TextView>(R.id.attention).setOnClickListener {

            // Toggles the blacklist locally. Blacklisting sets is_isfocuson to 0 and hides topic;
            // unblocking sets it to 1 and shows topic. Both branches call setResult(10), so the
            // caller gets the same code either way. The labels here come from string resources,
            // while initData uses literal texts.
            mFootstepDetail?.let { square ->
                if (square.is_blacklist == 0) {
                    square.is_blacklist = 1
                    findViewById<TextView>(R.id.attention).apply {
                        text = getString(R.string.black)
                        isSelected = true
                    }
                    mFootstepDetail?.is_isfocuson = 0
                    findViewById<TextView>(R.id.topic).setVisibility(View.GONE)
                    setResult(10)

                } else {
                    square.is_blacklist = 0
                    findViewById<TextView>(R.id.attention).apply {
                        text = getString(R.string.attention)
                        isSelected = false
                    }
                    mFootstepDetail?.is_isfocuson = 1
                    findViewById<TextView>(R.id.topic).setVisibility(View.VISIBLE)
                    setResult(10)
                }
            }
        }


        //视频 音频
        findViewById<TextView>(R.id.video).setOnClickListener {
            // Pausing or playing fires onStateChanged, and that callback, not this handler,
            // relabels the button.
            if (mediaPlayer?.isPlaying!!) {
                mediaPlayer?.pause()
            } else {
                mediaPlayer?.play()
            }
        }

        // For the owner's footprint this opens MainActivity with tab index 3. Otherwise it opens
        // the author's page, with a null member_id if the detail has not loaded yet.
        findViewById<TextView>(R.id.more_footstep).setOnClickListener {
            //如果是自己的足迹 进入主页对应页面
            if (mFootstepDetail?.is_owner == 1) {
                val intent = Intent(
                    applicationContext,
                    MainActivity::class.java
                )
                intent.putExtra("index", 3)
                startActivity(intent)
            } else {
                goToNext(PersonalOtherActivity::class.java, mFootstepDetail?.member_id)
            }
        }

        findViewById<AppCompatTextView>(R.id.address).setOnClickListener {
            // The dialog gets two locations: the user's last stored position from SPUtils, and the
            // footprint's position together with its address. The !! throws if the footprint has
            // no coordinates.
            val detail = mFootstepDetail ?: return@setOnClickListener
            NativeDialog(
                this,
                Location(
                    SPUtils.getInstance().lat.toDouble(),
                    SPUtils.getInstance().lng.toDouble()
                ),
                Location(
                    detail.latitude?.toDouble()!!,
                    detail.longitude?.toDouble()!!,
                    detail.address
                )
            ).show()
        }
    }

    /**
     * Slides nestedScrollView vertically from startY to endY over 1000 ms with an overshoot. A
     * TranslateAnimation only moves what is drawn, so onAnimationEnd clears the animation and
     * calls layout() again, keeping the view's current width and height.
     */
    private fun slideView(startY: Int, endY: Int) {
        val mAnimation =
            TranslateAnimation(
                0f,
                0f,
                startY.toFloat(),
                endY.toFloat()
            )
        mAnimation.interpolator = OvershootInterpolator()
        mAnimation.duration = 1000
        mAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                val top = endY - startY
                val left = findViewById<GyNestedScrollView>(R.id.nestedScrollView).left + top
                val top1 = findViewById<GyNestedScrollView>(R.id.nestedScrollView).top
                val right = findViewById<GyNestedScrollView>(R.id.nestedScrollView).width
                val bottom = findViewById<GyNestedScrollView>(R.id.nestedScrollView).height
                findViewById<GyNestedScrollView>(R.id.nestedScrollView).clearAnimation()
                findViewById<GyNestedScrollView>(R.id.nestedScrollView).layout(
                    left,
                    top1,
                    left + right,
                    top1 + bottom
                )
            }
        })
        findViewById<GyNestedScrollView>(R.id.nestedScrollView).startAnimation(mAnimation)
    }


    private fun initNestedScrollView() {
    }

    /**
     * Sets up two lists that share this activity's data fields: a three-column grid over mData,
     * and a horizontal chip list over mLabelData.
     */
    private fun initRecyclerView() {
        findViewById<SwipeRecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@FootStepDetailActivity, 3)
            addItemDecoration(
                DefaultItemDecoration(
                    ResourceUtil.color(R.color.black),
                    20,
                    20,
                    -1
                )
            )
            mAdapter = object : CommonAdapter<Square>(
                this@FootStepDetailActivity,
                mData,
                R.layout.item_footstep_detail
            ) {

                override fun convert(
                    position: Int,
                    holder: ViewHolder?,
                    t: Square?
                ) {
                    holder?.apply {
                        if (t == null) return@apply

                        // Only the last item shows the notice footer; with 7 items that is
                        // position 6. Tapping it finishes this screen for the owner's own item, or
                        // otherwise opens the item author's page.
                        if (position == mData.size - 1) {
                            getView<LinearLayout>(R.id.notice).apply {
                                visibility =
                                    View.VISIBLE
                                setOnClickListener {
                                    if (t.is_owner == 1) {
                                        finish()
                                    } else {
                                        goToNext(
                                            PersonalOtherActivity::class.java,
                                            t.member_id
                                        )
                                    }
                                }
                            }

                        } else {
                            getView<LinearLayout>(R.id.notice).visibility =
                                View.GONE
                        }


                        // Glide is only called when the item has a picture URL; otherwise the
                        // image view is left as it is.
                        if (t.footprint_pic?.isNotEmpty() == true) {
                            Glide.with(this@FootStepDetailActivity)
                                .load(t.footprint_pic)
                                .into(getView<ImageView>(R.id.customImageView))
                        }

                        // Only the owner's items show the delete label.
                        if (t.is_owner == 1) {
                            getView<TextView>(R.id.delete).visibility =
                                View.VISIBLE
                        } else {
                            getView<TextView>(R.id.delete).visibility =
                                View.GONE
                        }


                        // The is_free label is shown when is_free is 0 and hidden for every other
                        // value.
                        if (t.is_free == 0) {
                            getView<TextView>(R.id.is_free).visibility =
                                View.VISIBLE
                        } else {
                            getView<TextView>(R.id.is_free).visibility =
                                View.GONE
                        }
                    }
                }
            }
            adapter = mAdapter
        }

        findViewById<RecyclerView>(R.id.labelRecyclerView).apply {
            layoutManager =
                LinearLayoutManager(this@FootStepDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            // Each label string is drawn as a bold chip with a fixed background colour.
            mLabelAdapter = object : CommonAdapter<String>(
                this@FootStepDetailActivity,
                mLabelData,
                R.layout.item_label_create
            ) {
                override fun convert(position: Int, helper: ViewHolder?, item: String?) {
                    helper?.getTextView(R.id.choice)?.apply {
                        text = item
                        setTypeface(Typeface.DEFAULT_BOLD)
                        setBackgroundColor(ResourceUtil.color(R.color.alpha_orange_blue))
                    }
                }
            }
            adapter = mLabelAdapter
        }
    }

    /**
     * Fetches the footprint detail using the login token and footprintId. It runs on the initial
     * load and again whenever onEvent receives "评论列表".
     */
    override fun initData() {
        if (isFirst!!) {
            showLoading()
        }
        Kalle.get(Api.ADD_FOOTPRINT_INFO)
            .param("login_token", UserDataHelper.getInstance().loginToken)
            .param("footprint_id", footprintId)
            .perform(object : SimpleCallback<String>() {
                override fun onResponse(response: SimpleResponse<String, String>) {
                    // The indicator is hidden whenever isFirst is still true, even if the request
                    // failed.
                    if (isFirst!!) {
                        hideLoading()
                    }
                    if (response.isSucceed) {
                        response.succeed()?.let {

                            isFirst = false
                            // The body must be a JSON object containing "rs_dt". getJSONObject
                            // throws a JSONException if that key is absent.
                            val jsonObject = JSONObject(it)
                            val footstepDetail = Square()
                            footstepDetail.parseDataFromSquare(jsonObject.getJSONObject("rs_dt"))

                            // The new detail is stored before any view is filled, so click
                            // handlers already see the fresh data while the rest of this block
                            // runs.
                            mFootstepDetail = footstepDetail

                            //加载完成后保存图片
                            Glide.with(this@FootStepDetailActivity)
                                .asBitmap()
                                .load(footstepDetail.footprint_pic)
                                .into(FootStepDetailBitmapTarget(this@FootStepDetailActivity))

                            // Populates every view from the new detail. Several fields use !!
                            // (voice_length, comment_count, comment_nickname, is_praise,
                            // is_blacklist, label), so a null in any of them throws here.
                            footstepDetail.let {

                                findViewById<AppCompatTextView>(R.id.address).text =
                                    it.address
                                findViewById<TextView>(R.id.footstepContent).text =
                                    it.footprint_content

                                // The voice is loaded into the player only when voice_length is
                                // positive.
                                if (it.voice_length!!.toInt() > 0) {
                                    mediaPlayer!!.load(
                                        this@FootStepDetailActivity,
                                        it.footprint_voice!!,
                                        false
                                    )
                                }

                                Glide.with(this@FootStepDetailActivity)
                                    .load(it.member_head)
                                    .into(findViewById<RoundImageView>(R.id.userPhoto))

                                if (it.is_isfocuson == 0) {
                                    findViewById<TextView>(R.id.topic).visibility = View.GONE
                                } else {
                                    findViewById<TextView>(R.id.topic).visibility = View.VISIBLE
                                }

                                findViewById<AppCompatImageView>(R.id.more).visibility =
                                    if (it.is_owner == 1) View.GONE else View.VISIBLE
                                // Null counts are shown with fallbacks: "0" for followers and
                                // "9999" for views, collects and likes.
                                findViewById<TextView>(R.id.follow_count).text =
                                    (it.focuson_count ?: "0").toString()
                                findViewById<TextView>(R.id.follow_views).text =
                                    (it.browse_count ?: "9999").toString()
                                findViewById<TextView>(R.id.look_count).text =
                                    (it.collect_count ?: "9999").toString()
                                findViewById<TextView>(R.id.like).text =
                                    (it.praise_count ?: "9999").toString()
                                findViewById<TextView>(R.id.comment).text =
                                    it.comment_count!!.toString()

                                // The layout's comment badge shows comment_count and is attached
                                // to the comment button.
                                findViewById<BadgeView>(R.id.commentBadgeView).apply {
                                    text = it.comment_count.toString()
                                    setTextColor(ResourceUtil.color(R.color.white))
                                    setBackground(
                                        50,
                                        ResourceUtil.color(R.color.color_app_style)
                                    )
                                    setTextSize(8f)
                                    setBadgeMargin(
                                        0,
                                        0,
                                        20,
                                        0
                                    )
                                    bindTarget(this@FootStepDetailActivity.findViewById(R.id.comment))
                                }

                                // The latest comment line is shown only when it has a nickname.
                                // For example, nickname "A" and content "hi" display as "A:hi".
                                // The view stays hidden otherwise.
                                if (it.comment_nickname!!.isNotEmpty()) {
                                    val commentStr =
                                        it.comment_nickname + ":" + it.comment_content

                                    findViewById<AppCompatTextView>(R.id.tv_comment_name).setVisibility(
                                        View.VISIBLE
                                    )
                                    findViewById<AppCompatTextView>(R.id.tv_comment_name).text =
                                        commentStr
                                    findViewById<AppCompatTextView>(R.id.comment_more).text =
                                        it.comment_count.toString() + ""
                                }
                                findViewById<AppCompatTextView>(R.id.comment_count).text =
                                    it.comment_count.toString() + ""

                                // Sets the like state from the server, overriding any local toggle
                                // made since the last fetch.
                                if (it.is_praise!! == 1) {
                                    findViewById<TextView>(R.id.like).isSelected = true
                                    findViewById<TextView>(R.id.followers).text =
                                        ("你 打赏了")
                                } else {
                                    findViewById<TextView>(R.id.like).isSelected = false
                                    findViewById<TextView>(R.id.followers).text = (
                                            """已取消打赏"""
                                            )
                                }

                                // Sets the blacklist button from the server value, using literal
                                // texts rather than the string resources the click handler uses.
                                if (it.is_blacklist!! == 1) {
                                    findViewById<TextView>(R.id.attention).apply {
                                        text = "取消屏蔽"
                                        isSelected = true
                                    }
                                } else {
                                    findViewById<TextView>(R.id.attention).apply {
                                        text = "拉进黑名单"
                                        isSelected = false
                                    }
                                }

                                //标题
                                findViewById<TextView>(R.id.footstepTitle).text =
                                    it.member_nickname + "的足迹"

                                //如果是自己的足迹
                                if (it.is_owner == 1) {
                                    findViewById<TextView>(R.id.more_footstep).text = "总足迹"
                                } else {
                                    findViewById<TextView>(R.id.more_footstep).text = "Ta的足迹"
                                }

                                //如果包含标签
                                if (it.label!!.isNotEmpty()) {
                                    mLabelData.clear()
                                    val labels = it.label!!
                                        .split(",")
                                    for (i in labels.indices) {
                                        mLabelData.add(labels[i])
                                    }
                                    mLabelAdapter!!.notifyDataSetChanged()
                                    findViewById<RecyclerView>(R.id.labelRecyclerView).scrollToPosition(
                                        mLabelData.size - 1
                                    )
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Only a playing player is reset. A paused or completed one is left as it is.
     */
    override fun onStop() {
        super.onStop()
        //跳转后台停止音频
        if (mediaPlayer != null){
            if (mediaPlayer?.isPlaying!!) {
                mediaPlayer?.reset()
            }
        }
    }

    /**
     * The unregister matches the register in initView. The player is released only when one was
     * created.
     */
    override fun onDestroy() {
        super.onDestroy()

        EventBusUtil.unregister(this)
        mediaPlayer?.let {
            if (it != null) {
                it.release()
            }
        }
    }

    /**
     * Matches on the event object's string form. "评论列表" empties the grid and label lists, notifies
     * both adapters, and refetches the detail. Any other value is ignored.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        when (bean.`object`.toString()) {
            "评论列表" -> {
                mData.clear()
                if (mAdapter != null) {
                    mAdapter!!.notifyDataSetChanged()
                }
                mLabelData.clear()
                if (mLabelAdapter != null) {
                    mLabelAdapter!!.notifyDataSetChanged()
                }
                initData()
            }
        }
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // The back key closes this screen through AppManager before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity(FootStepDetailActivity::class.java)
        }
        return super.onKeyDown(keyCode, event)
    }
}
