/*
 * Shows one footprint (a Square) in a horizontal pager, with a description panel, social action
 * buttons and a three-column grid of related footprints below it. initView reads the footprint id
 * and an optional pre-loaded Square from the intent, then builds the pager, badges and grid
 * adapters. initData fetches the full record, and initViewByData redraws every widget from
 * mFootstepDetail, which page changes, network replies and EventBus messages all replace. On the
 * first render it chooses between group mode (groupId not -1), anonymous mode (recommended list)
 * and same-author mode, and the grid tabs switch recommendGridAdapter between cached lists. The
 * description panel's top margin is animated by animMargin in response to scroll, zoom and page
 * changes. A voice attachment is loaded into mediaPlayer and reported back through
 * setPlayerSeekBar.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.res.Configuration
import android.util.Log
import android.util.LruCache
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.FootprintGridItem
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.media.IMediaPlayer
import com.zenvorio.gwei.media.MediaPlayerUtil
import com.zenvorio.gwei.v2.bean.GroupSimpleBean
import com.zenvorio.gwei.view.BadgeView
import com.zenvorio.gwei.view.CustomScrollViewPager
import com.zenvorio.gwei.view.LockableNestedScrollView
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvabex.common.base.BaseActivity
import com.luck.picture.lib.photoview.OnScaleChangedListener
import com.luck.picture.lib.photoview.PhotoView
import io.reactivex.disposables.Disposable
import java.io.File
import kotlin.math.max
import kotlin.math.min
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.view.RoundImageView
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import android.Manifest
import android.content.Intent
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.TagFootprintListActivity
import com.zenvorio.gwei.activity.find.ReportActivity
import com.zenvorio.gwei.activity.mall.OrderConfirmActivity
import com.zenvorio.gwei.dialog.CommentDialog
import com.zenvorio.gwei.dialog.RewardDialog
import com.zenvorio.gwei.dialog.ShareMenuDialog
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.view.upmap.Location
import com.zenvorio.gwei.view.upmap.NativeDialog
import com.zenvabex.common.util.SPUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import android.annotation.SuppressLint
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.gwei.GWeiHasBeenCommentActivity
import com.zenvorio.gwei.common.SimpleTextWatcher
import com.zenvorio.gwei.entity.GWeiFootprint
import com.zenvorio.gwei.entity.MemberBean
import com.zenvorio.gwei.entity.SimpleResponse
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import android.graphics.Typeface
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.view.adapter.DefaultItemDecoration
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Environment
import android.text.TextPaint
import android.text.style.ClickableSpan
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.zenvorio.gwei.common.RetrofitDownloadHelper
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.view.rclayout.RCImageView
import java.util.ArrayList
import com.zenvorio.gwei.activity.JiWeiCreateActivity
import com.zenvorio.gwei.entity.CommentMessageData
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.FootstepSuccess
import com.zenvorio.gwei.entity.UpdateScore
import com.zenvorio.gwei.eventbusmsg.FootprintCreateMsg
import com.zenvorio.gwei.v2.bean.CommentUpdateMsg
import com.zenvabex.common.entity.MessageEvent
import org.greenrobot.eventbus.Subscribe
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import cn.jzvd.Jzvd
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.zenvorio.gwei.activity.personal.camera.CameraEditActivity
import com.zenvorio.gwei.v2.view.CustomVideoView
import kotlinx.android.synthetic.main.activity_footstep_detail_second.mExoPlayer
import kotlinx.android.synthetic.main.activity_footstep_detail_second.mExoPlayerCurPosition
import kotlinx.android.synthetic.main.activity_footstep_detail_second.mExoPlayerProgress


/**
 * 记录详情->详情
 */
class FootStepDetailSecondActivity : BaseActivity(), OnScaleChangedListener {

    /**
     * Result codes go back through setResult. RESULT_CODE_FOOTPRINT_INVALID is sent when the
     * "param" extra is empty or "0". RESULT_REMOVE_FOOTPRINT, with a footprint_id extra, is sent
     * when a FootprintOperateMsg with operate 0 names the footprint on screen. The ARGS_* values
     * equal the literal extra keys that initView and initViewByData read, so callers can use
     * either the constant or the literal.
     */
    companion object {

        const val RESULT_REMOVE_FOOTPRINT = 123
        const val RESULT_CODE_FOOTPRINT_INVALID = -123

        const val ARGS_INT_GROUP_ID = "ARGS_INT_GROUP_ID"
        const val ARGS_SQUARE_DATA = "ARGS_SQUARE_DATA"
        const val ARGS_GROUP_SIMPLE_ARR = "ARGS_GROUP_SIMPLE_ARR"
    }

    /**
     * Used as the log tag here. FootprintPageAdapter also reads it for its own image URL log
     * lines, which is why it is a public JvmField rather than private.
     */
    @JvmField val TAG = "FootStepDetailSecondAct"

    /**
     * Request code for OrderConfirmActivity, used by the nav and address buttons while a footprint
     * is locked. A RESULT_OK return clears is_lock on the shown footprint and redraws it.
     */
    private var REQUEST_CODE_UNLOCK = 1

    /**
     * Request code for FootStepAddActivity opened from the snatch button. onActivityResult tests
     * it first, so any other request that happened to use 0 would be read as this one.
     */
    private var REQUEST_CODE_EDIT = 0

    /**
     * Footprints whose score fields the key-10001 UpdateScore event patches. It is filled with the
     * first page of loadData or with up to nine list_same_author entries, whichever happens first.
     */
    private var mData = ArrayList<Square>()

    /**
     * Backing list of mLabelAdapter. It is cleared and refilled on every initViewByData, so labels
     * always belong to the footprint currently shown.
     */
    private val mLabelData = ArrayList<String>()

    private var mLabelAdapter: CommonAdapter<String>? = null

    /**
     * Page that loadData requests. It starts at 1 and is incremented when the pager reaches its
     * last item while noMoreData is false. A page-1 reply resets pagerDataList to the current
     * footprint first.
     */
    private var pageNo = 1

    /**
     * Stops further paging. It is set when a page comes back empty, in group mode, or when the
     * group tab is pressed, so that the last-item check in the pager listener no longer calls
     * loadData.
     */
    private var noMoreData = false

    /**
     * Created in initializePlaybackController. It plays the voice attachment, is paused and reset
     * when the user pages away from the voice page, reset in onStop while playing, and released in
     * onDestroy.
     */
    var mediaPlayer: IMediaPlayer? = null

    /**
     * Pager index whose voice was loaded. The item-change listener stops playback only when the
     * new page differs from this index.
     */
    var playItemPosition = -1

    /**
     * Set from maxProgress on the first setPlayerSeekBar call. It is used to show the remaining
     * time and to relabel the voice button in seconds when playback is stopped by a page change.
     */
    var totalLength: Int? = 0

    private var voiceUrl: String? = ""

    /**
     * Duration reported by mediaPlayer after loadMedia. It is the seek bar maximum and the cap
     * applied to progress in setPlayerSeekBar.
     */
    var mVoiceLength: Int? = 0

    /**
     * True until the first initViewByData, which uses it to decide the mode and start the first
     * list load exactly once.
     */
    private var isFirst: Boolean? = true

    /**
     * The first setPlayerSeekBar call only records the total length; the UI updates start from the
     * second call.
     */
    private var isFirstProgress = true

    /**
     * Guards the first grid fill. Whichever comes first, the first loadData page or
     * list_same_author, fills mData and the author grid, and the other source then skips it.
     */
    private var isNinthFirst = true

    /**
     * Height in pixels of the 50dp bottom menu. In landscape it is subtracted from the pager
     * height in onResume.
     */
    val bottomMenuHeight = ConvertUtils.dp2px(50f)

    var mVoiceFile: File? = null

    /**
     * The footprint currently shown. Page changes, the initData reply and the unlock result
     * replace or edit it, and every click handler reads it, usually returning early when it is
     * null.
     */
    var mFootstepDetail: Square? = null

    /**
     * Passed to FootprintPageAdapter as its data list. loadData clears it and appends to it, and
     * then notifies the adapter itself.
     */
    private var pagerDataList = ArrayList<Square>()

    var discreteScrollViewAdapter: BaseQuickAdapter<Square, BaseViewHolder>? = null

    /**
     * Three-column grid below the description. Its data is swapped between the author,
     * jiwei_log_id and group lists as tabs are selected.
     */
    private var recommendGridAdapter: BaseQuickAdapter<FootprintGridItem, BaseViewHolder>? = null

    /**
     * Count badges on the like and comment buttons. initViewByData hides them when the count is 0,
     * and comment events update the comment badge text.
     */
    var likeBadgeView: BadgeView? = null

    private var commentBadgeView: BadgeView? = null

    /**
     * Built on the first showEditLikeDialog call and reused afterwards, so its listeners are
     * attached only once.
     */
    var editLikeDialog: AlertDialog? = null

    var editLikeCount: EditText? = null

    /**
     * Handle to the in-flight loadNinthDataByMemberId request. It is disposed before a new request
     * starts, so an older reply cannot overwrite the grid.
     */
    private var userFootprintList: Disposable? = null

    /**
     * Footprint id from the "param" extra. initData replaces it with the id of mFootstepDetail
     * when one is already shown, so a reload targets the page on screen.
     */
    private var footprintId: String? = null //足迹id

    /**
     * Member whose footprints fill the author grid. It is -99 in anonymous mode and 0 before any
     * load, and initViewByData compares it to the shown author to decide whether to refetch.
     */
    private var byFootprintFlagId: Int = 0

    /**
     * jiwei_log_id whose list is held in footprintGridListByJiWei. The jiwei tab refetches only
     * when the shown footprint has a different id.
     */
    private var byJiWeiFlagId: Int = 0

    /**
     * Which list the grid shows. The more_footstep button opens the PK list for the jiwei type and
     * the author's profile for any other type.
     */
    var NINTH_DATA_TYPE_FOOTPRINT = 0 //数据类型：足迹

    val NINTH_DATA_TYPE_JI_WEI = 1

    val NINTH_DATA_TYPE_RECOMMEND = 2

    var curNinthDataType = NINTH_DATA_TYPE_FOOTPRINT

    /**
     * Set once the scroll listener has animated the margin to 0, so later scroll events in the
     * same zone do not restart that animation; it is cleared when another zone is entered.
     */
    var ending = false

    /**
     * True when list_same_author held more than nine items. The author tab uses it to show or hide
     * more_footstep.
     */
    var footprintGridHasMore = false

    /**
     * Grid list for the author or recommended footprints, capped at nine items by every filler.
     */
    private var footprintGridListByFootprint: ArrayList<FootprintGridItem>? = null

    /**
     * Grid list for the jiwei_log_id in byJiWeiFlagId, at most nine items, and also stored in
     * ftGridListCache.
     */
    private var footprintGridListByJiWei: ArrayList<FootprintGridItem>? = null

    /**
     * Grid list for group mode, built from every pager item or from the ARGS_GROUP_SIMPLE_ARR
     * extra.
     */
    private var ftGridListByGroup: ArrayList<FootprintGridItem>? = null

    /**
     * Keeps jiwei lists keyed by jiwei_log_id. With the default size of one per entry, an eleventh
     * put evicts the least recently used list.
     */
    private val ftGridListCache = LruCache<Int, ArrayList<FootprintGridItem>>(10)

    fun getGroupId() = groupId

    /**
     * -1 when the ARGS_INT_GROUP_ID extra is absent; any other value switches to group mode with
     * the page counter and the group tab.
     */
    private var groupId = -1

    /**
     * Forwarded to a newly opened detail screen when a grid photo is tapped and ftGridListByGroup
     * is empty.
     */
    var groupSimpleArray: ArrayList<GroupSimpleBean>? = null

    /**
     * Last pager index that was handled. The item-change listener acts only when the index
     * differs, so repeated callbacks for the same page do not redraw.
     */
    var lastPagePosition = 0

    /**
     * Decided on the first render from the first footprint's nameless flag. When true, the grid
     * shows the recommended square list instead of the author's footprints.
     */
    var namelessMode = false

    /**
     * True while a Square passed in the intent is on screen before the network reply. initData
     * uses it to skip one adapter refresh, and the first list_same_author fill is skipped while it
     * holds.
     */
    private var isIntentData = false

    /**
     * Read and cleared by FootprintPageAdapter on its first image bind, so the intent image loads
     * without the rotating placeholder.
     */
    private var isIntentDataImg = false

    fun getIsIntentData() = isIntentData

    fun getIsIntentDataImg() = isIntentDataImg

    /**
     * True when the PhotoView zoom is above 1.1.
     */
    private var hasScale = false

    /**
     * True while the description margin sits at the centered-under-image position. The scroll
     * listener and resetMarginDesc check it so they do not animate to the same place twice.
     */
    var hasMargin = false

    /**
     * Layout params of footstep_desc. animMargin writes topMargin through this object on each
     * frame.
     */
    var descLayoutParams: LinearLayout.LayoutParams? = null

    /**
     * -30dp in pixels, added to the half-gap below the image when the centered margin is computed.
     */
    private var descMarginSpaceOffset = -ConvertUtils.dp2px(30f)

    /**
     * 20dp in pixels. A scroll position at or below it counts as "at the top" for the margin
     * logic.
     */
    private var descMarginSpace = ConvertUtils.dp2px(20f)

    fun getDescMarginSpace() = descMarginSpace

    fun getDescMarginSpaceOffset() = descMarginSpaceOffset

    /**
     * Each PhotoView page calls this on zoom. Above 1.1 the description margin animates to 0;
     * otherwise it animates back to the pulled-up position.
     */
    override fun onScaleChange(iv: ImageView, scaleFactor: Float, focusX: Float, focusY: Float) {
        if (iv is PhotoView) {
            val scale = iv.scale
            Log.i(TAG, "onScaleChange scale:$scale")
            hasScale = (scale.toDouble()) > 1.1
            if (hasScale) {
                descLayoutParams?.let {
                    animMargin(it.topMargin, 0)
                }
            } else {
                descLayoutParams?.let {
                    val curMargin = it.topMargin
                    // Pull the description up so that it sits against the bottom of the pager
                    val targetMargin = -(findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height - findViewById<LockableNestedScrollView>(R.id.nestedScrollView).bottom + findViewById<AppCompatTextView>(R.id.content).y)
                    // Example: pager height 2000, scroll view bottom 1800 and content y 100 give a
                    // target of -(2000 - 1800 + 100) = -300.
                    animMargin(curMargin, targetMargin.toInt())
                }
            }

            // Intercept is on when zoom is at or below 0.9 or at or above 1.1. For example 1.05
            // gives false and 1.2 gives true.
            findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).setIntercept(scale.toDouble() <= 0.9 || scale.toDouble() >= 1.1)
        }
    }

    /**
     * The first call only stores maxProgress as totalLength. Later calls set the elapsed label,
     * the bar and the remaining label. Progress past mVoiceLength is clamped: with mVoiceLength
     * 5000 and progress 5200, the bar shows 5000 and the remaining label shows zero.
     */
    fun setPlayerSeekBar(curProgress: Int?, maxProgress: Int?) {
        if (!isFirstProgress) {
            var progress = curProgress
            // The !! operators throw NullPointerException if either length or the progress is
            // null. The remaining time uses totalLength, while the bar maximum uses mVoiceLength.
            val leftTime = totalLength!! - progress!!
            val voiceData = mVoiceLength!! - progress
            if (voiceData < 0) {
                progress = mVoiceLength!!
                mExoPlayerCurPosition.text = getProgressTimeBySecond((progress.toLong()))
                mExoPlayerProgress.progress = progress
                mExoPlayerProgress.max = mVoiceLength ?: 0
                mExoPlayer.text = "-${getProgressTimeBySecond(0)}"
            } else {
                mExoPlayerCurPosition.text = getProgressTimeBySecond(progress.toLong())
                mExoPlayerProgress.progress = progress ?: 0
                mExoPlayerProgress.max = mVoiceLength ?: 0
                mExoPlayer.text = "-${getProgressTimeBySecond(leftTime.toLong())}"
            }
        } else {
            isFirstProgress = false
            totalLength = maxProgress
        }
    }

    /**
     * Must run before initViewByData loads a voice file, because every mediaPlayer call is
     * null-safe and would silently do nothing.
     */
    private fun initializePlaybackController() {
        val mediaPlayerUtil = MediaPlayerUtil(this@FootStepDetailSecondActivity)
        mediaPlayerUtil.setPlaybackInfoListener(PlaybackInfoListener(this@FootStepDetailSecondActivity))
        mediaPlayer = mediaPlayerUtil
    }

    fun getIsFirst(): Boolean? {
        return isFirst
    }

    /**
     * In portrait the pager height follows the image ratio. In landscape the pager takes the
     * longer screen side as width and the shorter side, minus the status bar and the menu, as
     * height. Example: 1080x2340 with an 80px bar and a 150px menu gives 2340 by 850.
     */
    override fun onResume() {
        super.onResume()

        val deviceWidth = ScreenUtils.getScreenWidth()
        val deviceHeight = ScreenUtils.getScreenHeight()

        findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).apply {
            layoutParams?.let { pagerLayoutParams ->
                if (this@FootStepDetailSecondActivity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    resetDiscreteScrollViewHeightByData()

                } else {
                    pagerLayoutParams.width = max(deviceWidth, deviceHeight)
                    pagerLayoutParams.height = min(deviceWidth - BarUtils.getStatusBarHeight() - bottomMenuHeight, deviceHeight - BarUtils.getStatusBarHeight() - bottomMenuHeight)
                    layoutParams = pagerLayoutParams
                }
            }

        }
    }

    /**
     * With no image size, the pager fills the screen height. Otherwise the image is scaled to the
     * screen width and the result is kept at least the screen height minus 50dp. Non-numeric sizes
     * make toInt throw.
     */
    private fun resetDiscreteScrollViewHeightByData() {
        if (TextUtils.isEmpty(mFootstepDetail?.images_width)
            || TextUtils.isEmpty(mFootstepDetail?.images_height)
        ) {
            //用屏高
            findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).run {
                val params = layoutParams
                params.height = ScreenUtils.getScreenHeight()
                layoutParams = params
            }
        } else {
            findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).run {
                val params = layoutParams

                // 按屏宽等比缩放，四舍五入取整
                val realHeight = (mFootstepDetail?.images_height!!.toInt() * (ScreenUtils.getAppScreenWidth().toFloat() / mFootstepDetail?.images_width!!.toInt()) + 0.5f).toInt()

                // Example: a 3000x4000 image on a 1080-wide screen gives 4000 * 0.36 + 0.5 = 1440.
                // On a 2340-tall screen with 50dp at 150px the pager gets max(1440, 2190) = 2190.
                val expectHeight = Math.max(realHeight, ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(50F))

                params.width = ScreenUtils.getScreenWidth()
                params.height = expectHeight
                layoutParams = params
            }

        }
    }

    /**
     * Only one margin animation runs at a time: a running one is cancelled and a new 300ms
     * accelerating one replaces it. Callers pass the current topMargin as the start, so a
     * cancelled animation continues from where it stopped.
     */
    fun animMargin(start: Int, end: Int) {
        LogUtils.i(TAG, "start:$start --> end:$end viewPagerHeight:${findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height} containerHeight:${ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(50F)}")

        if (valueAnimator?.isRunning == true) {
            valueAnimator?.cancel()
        }
        valueAnimator = ValueAnimator.ofInt(start, end)
        valueAnimator?.interpolator = AccelerateInterpolator()
        valueAnimator?.duration = 300
        valueAnimator?.addUpdateListener { animation ->
            val valueAnimator = animation as ValueAnimator
            val margin = valueAnimator.animatedValue as Int
            descLayoutParams?.setMargins(0, (margin).toInt(), 0, 0)
            // Assigning layoutParams back requests a new layout; setMargins alone only changes the
            // object.
            findViewById<LinearLayout>(R.id.footstep_desc).layoutParams = descLayoutParams
        }
        valueAnimator?.start()
    }

    /**
     * The single animator shared by every animMargin call; it is replaced on each call.
     */
    var valueAnimator: ValueAnimator? = null

    override fun initView(savedInstanceState: Bundle?) {

        // The status bar is made transparent and hidden before anything else is drawn.
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, false)
        BarUtils.setStatusBarVisibility(this, false)

        // The "param" extra carries the footprint id. Grid photo clicks reopen this activity with
        // the same key.
        footprintId = getBundleExtrasString("param")

        // An empty id or "0" ends the screen at once with RESULT_CODE_FOOTPRINT_INVALID, before
        // the EventBus registration and player setup.
        if (TextUtils.isEmpty(footprintId) || footprintId == "0") {
            toast("该足迹无效")
            setResult(RESULT_CODE_FOOTPRINT_INVALID)
            finish()
            return
        }

        // Registers onEvent for MessageEvent posts; onDestroy unregisters it.
        EventBusUtil.register(this)

        initializePlaybackController()

        findViewById<AppCompatImageView>(R.id.mFinish).setOnClickListener { finish() }
        findViewById<RoundImageView>(R.id.userPhoto).setOnClickListener {
            // The profile opens only for a loaded, non-anonymous footprint.
            if (mFootstepDetail != null && mFootstepDetail?.nameless != 1) goToNext(PersonalOtherActivity::class.java, mFootstepDetail?.member_id) }

        findViewById<SuperTextView>(R.id.stv_share).setOnClickListener {
            // doMenu(true) passes false as the dialog's third argument, even for owners.
            doMenu(true)
        }

        initRecyclerView()

        initNestedScrollView()

        // The two badges are styled identically and attached to the like and comment buttons;
        // initViewByData sets their text and visibility.
        likeBadgeView = BadgeView(this).apply {
            setTextColor(ResourceUtil.color(R.color.white))
            setBackground(50, ResourceUtil.color(R.color.color_app_style))
            setTextSize(8F)
            setBadgeMargin(0, 0, 0, 0)
            setTargetView(this@FootStepDetailSecondActivity.findViewById<SuperTextView>(R.id.stv_like))
        }

        commentBadgeView = BadgeView(this).apply {
            setTextColor(ResourceUtil.color(R.color.white))
            setBackground(50, ResourceUtil.color(R.color.color_app_style))
            setTextSize(8F)
            setBadgeMargin(0, 0, 0, 0)
            setTargetView(this@FootStepDetailSecondActivity.findViewById<SuperTextView>(R.id.comment))
        }

        //足迹详情适配器
        discreteScrollViewAdapter = FootprintPageAdapter(pagerDataList, this)

        findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).apply {
            // The pager is linked to the nested scroll view. The fling threshold is 1000, the
            // transition takes 100ms and one page is kept off screen on each side.
            setNestedScrollView(this@FootStepDetailSecondActivity.findViewById<LockableNestedScrollView>(R.id.nestedScrollView))

            setSlideOnFlingThreshold(1000)
            setItemTransitionTimeMillis(100)
            setOffscreenItems(1)
            // Runs on each page change. It updates the group counter, stops the voice when leaving
            // its page, makes the new item mFootstepDetail and redraws, loads the next page at the
            // last item, and resizes the pager to the image ratio.
            addOnItemChangedListener(DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> { viewHolder, adapterPosition ->
                // 如果有多张图片，显示多张
                if (getGroupId() != -1) {
                    this@FootStepDetailSecondActivity.findViewById<TextView>(R.id.tv_item_multi_tag).visibility = View.VISIBLE
                    // Example: adapterPosition 2 with 5 items shows "3/5".
                    this@FootStepDetailSecondActivity.findViewById<TextView>(R.id.tv_item_multi_tag).text = "${adapterPosition + 1}" + "/" + "${discreteScrollViewAdapter?.itemCount}"
                }

                if (lastPagePosition != adapterPosition) {
                    /** 如果有播放的视频, 切换页面, 暂停视频播放 */
                    if (mediaPlayer != null && mediaPlayer?.isPlaying == true && playItemPosition != adapterPosition) {
                        mediaPlayer?.pause()
                        mediaPlayer?.reset()

                        // The voice label goes back to whole seconds, rounded half up: a
                        // totalLength of 12600 becomes 12.6 + 0.5 = 13.1, which shows as 13.
                        this@FootStepDetailSecondActivity.findViewById<TextView>(R.id.video).text = "${(totalLength!! / 1000.0f + 0.5f).toInt()}″"
                    }

                    discreteScrollViewAdapter?.getItem(adapterPosition)?.let {
                        mFootstepDetail = it
                        initViewByData()

                        // Paging is lazy: only landing on the last item, while noMoreData is
                        // false, requests the next page for the shown author.
                        if (adapterPosition == discreteScrollViewAdapter?.itemCount?.minus(1) && !noMoreData) {
                            pageNo++
                            loadData(mFootstepDetail?.member_id!!)
                        }
                        resetMarginDesc()
                    }

                    /** 固定宽度, 按图片比例计算高度, 且不小于屏幕高度减 50dp */
                    lastPagePosition = adapterPosition
                    discreteScrollViewAdapter?.getItem(adapterPosition)?.apply {
                        if (!TextUtils.isEmpty(this.images_height) && !TextUtils.isEmpty(this.images_width)) {
                            val imgW = this.images_width.toInt()
                            val imgH = this.images_height.toInt()
                            this@FootStepDetailSecondActivity.findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).apply {
                                val lp = layoutParams
                                // Example: a 1080x1350 image on a 1080-wide screen gives 1350,
                                // which is then raised to the screen height minus 50dp if that is
                                // larger.
                                val page2Height = ((ScreenUtils.getAppScreenWidth().toFloat() / imgW) * imgH + 0.5F).toInt()
                                val height = max(page2Height, ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(50f))
                                lp.width = ScreenUtils.getScreenWidth()
                                lp.height = height
                                layoutParams = lp
                            }
                        }
                    }
                }
            })
        }.adapter = discreteScrollViewAdapter

        /**
         * 如果外部传入了带图片的足迹数据, 直接显示
         */
        // -1 when absent. Read before the first initViewByData so group mode can be set up.
        groupId = intent.getIntExtra("ARGS_INT_GROUP_ID", -1)

        // Only a Square with a non-empty image is used. It seeds the pager so its picture shows
        // before initData replies, and it sets both intent flags.
        val footStepDetail = intent.getSerializableExtra("ARGS_SQUARE_DATA")
        if (footStepDetail is Square && !TextUtils.isEmpty(footStepDetail.images)) {
            mFootstepDetail = footStepDetail
            isIntentDataImg = true
            pagerDataList.add(mFootstepDetail!!)
            discreteScrollViewAdapter?.notifyDataSetChanged()
            isIntentData = true
            initViewByData()
        }

        findViewById<AppCompatImageView>(R.id.landscape_finish).setOnClickListener { finish() }

        // isSelected tracks the lock state. A selected button unlocks to sensor orientation and an
        // unselected one locks portrait; the flag is then flipped.
        findViewById<AppCompatImageView>(R.id.iv_direction_operate).setOnClickListener {
            when (findViewById<AppCompatImageView>(R.id.iv_direction_operate).isSelected) {
                true -> {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

                    findViewById<AppCompatImageView>(R.id.iv_direction_operate).setImageResource(R.drawable.icon_direction_unlock)

                    toast("已解除锁定竖屏")
                }
                false -> {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                    findViewById<AppCompatImageView>(R.id.iv_direction_operate).setImageResource(R.drawable.icon_direction_lock)

                    toast("已锁定竖屏显示")
                }
            }

            findViewById<AppCompatImageView>(R.id.iv_direction_operate).isSelected = !(findViewById<AppCompatImageView>(R.id.iv_direction_operate).isSelected)

        }

    }

    /**
     * Requests the recommended square list in anonymous mode (byFootprintFlagId -99) and the
     * author's footprints otherwise. An empty reply sets noMoreData. A page-1 reply rebuilds the
     * pager from the current footprint. Every other item is appended. The first reply also fills
     * the grid with up to nine items.
     */
    private fun loadData(member_id: Int) {
        if(findViewById<SuperTextView>(R.id.stv_jiwei_footprints).visibility == View.VISIBLE) {
            findViewById<SuperTextView>(R.id.stv_jiwei_footprints).setBackgroundResource(0)
        }
        // Moves the tab underline from the jiwei tab to the author tab.
        findViewById<SuperTextView>(R.id.tv_more_footstep_tips).setBackgroundResource(R.drawable.footprint_details_select_bottom_line)
        val rp = if (namelessMode) {
            curNinthDataType = NINTH_DATA_TYPE_RECOMMEND
            byFootprintFlagId = -99
            RetrofitUtils.getDefServer().getSquareList(UserDataHelper.getInstance().loginToken, pageNo)
        } else {
            curNinthDataType = NINTH_DATA_TYPE_FOOTPRINT
            byFootprintFlagId = member_id
            RetrofitUtils.getDefServer().getUserFootprintList(UserDataHelper.getInstance().loginToken, member_id.toString(), pageNo)
        }
        RxJavaHelper.autoDispose(rp
                , this, {
            hideLoading()
            if (it.isSuccess) {
                val list = it.data
                if (list.isNullOrEmpty()) {
                    noMoreData = true
                    return@autoDispose
                }
                if (pageNo == 1) {
                    pagerDataList.clear()
                    pagerDataList.add(mFootstepDetail!!)
                }
                var needNotify = false
                list.forEachIndexed { _, square ->
                    if (mFootstepDetail?.footprint_id!! != square.footprint_id.toString()) {
                        pagerDataList.add(square)
                        needNotify = true
                    }
                }
                if (needNotify || pageNo == 1) {
                    // Refreshes from position 1 for the adapter's data size, or 2 when the data is
                    // null, leaving the already-bound first page in place.
                    discreteScrollViewAdapter?.notifyItemRangeChanged(1, discreteScrollViewAdapter?.data?.size ?: 2)
                }
                // Runs once per screen. mData keeps the whole page, while the grid takes only the
                // first nine items.
                if (isNinthFirst&&list.isNotEmpty()) {
                    isNinthFirst = false
                    mData.clear()
                    mData.addAll(list)
                    footprintGridListByFootprint = arrayListOf()
                    // 九宫格最多取9条
                    for (square in list) {
                        footprintGridListByFootprint?.add(FootprintGridItem(square))
                        if (footprintGridListByFootprint?.size!! >= 9) {
                            break
                        }
                    }
                    recommendGridAdapter?.setNewData(footprintGridListByFootprint)
                }
            } else {
                toast(it.message)
            }
        }, { doRequestError() })
    }

    /**
     * Footprint chosen for download when the download button was pressed.
     */
    private var mDownloadFootstep: Square? = null

    /**
     * Extras passed to DownloadService; it is rebuilt on each granted permission request.
     */
    private var downloadBundle: Bundle? = null

    /**
     * Wires every button. Most handlers return early without mFootstepDetail, and some stop when
     * CUtils.checkLogin returns true.
     */
    override fun initListener() {
        // 进入机位
        findViewById<TextView>(R.id.stv_ji_wei_desc)
            .setOnClickListener { toJiWei() }
        // The placeholder view over the jiwei card opens the same details as the description text.
        findViewById<View>(R.id.view_ji_wei_placeholder)
            .setOnClickListener {
                toJiWei()
            }

        //机位抢拍
        findViewById<LinearLayout>(R.id.layout_snatch).setOnClickListener {
            val square = mFootstepDetail ?: return@setOnClickListener
            val jiWei = square.jiwei_info ?: return@setOnClickListener
            if (CUtils.checkLogin(this, true, true)) return@setOnClickListener

            val intent = Intent(this, FootStepAddActivity::class.java)
            intent.putExtra("FROM_JI_WEI_SNATCH", true)
            intent.putExtra("ARGS_SNATCH_ADDRESS", jiWei.address)
            intent.putExtra("ARGS_SNATCH_LAT", jiWei.latitude)
            intent.putExtra("ARGS_SNATCH_LNG", jiWei.longitude)
            startActivityForResult(intent, REQUEST_CODE_EDIT)
        }

        //足迹PK列表
        findViewById<SuperTextView>(R.id.tv_pk_detail).setOnClickListener {
            val square = mFootstepDetail ?: return@setOnClickListener
            val jiWeiInfo = square.jiwei_info ?: return@setOnClickListener
            if (CUtils.checkLogin(this, true, true)) return@setOnClickListener
            val intent = Intent(this, TagFootprintListActivity::class.java)
            intent.putExtra("ARGS_MODE", "MODE_G_WEI")
            intent.putExtra("MODE_G_WEI", jiWeiInfo.jiwei_log_id)
            intent.putExtra("ARGS_STR_MY_HOT", jiWeiInfo.my_hot_image)
            intent.putExtra("ARGS_STR_MY_HOT_ID", jiWeiInfo.my_hot_footprint_id)
            intent.putExtra("ARGS_STR_ADDRESS", jiWeiInfo.address)
            intent.putExtra("ARGS_TITLE", "足迹PK列表")
            startActivity(intent)
        }

        //点赞
        findViewById<SuperTextView>(R.id.stv_like).setOnClickListener {
            val square = mFootstepDetail ?: return@setOnClickListener
            if (square.islike == 0) {
                square.islike = 1
                square.like_count += 1
            } else {
                square.islike = 0
                square.like_count -= 1
            }
            findViewById<SuperTextView>(R.id.stv_like).apply {
                text = square.like_count.toString()
                setDrawableLeftRes(
                    if (square.islike == 1) R.mipmap.ic_up_icon_liked else R.mipmap.ic_up_icon,
                    dp(23),
                    dp(23)
                )
            }
            AnalyticsUtils.getInstance().logEvent2Map("赞")
            IDataTransferJava.get().upLoadLike(square.footprint_id.toInt())
        }
        findViewById<AppCompatImageView>(R.id.more).setOnClickListener {

            // Without a group, the menu comes from doMenu. In group mode a record_type 5
            // WorksRecommend is built from the current pager item with groupId as its id.
            if (groupId == -1) {
                doMenu()
            } else {
                val nowSquare = discreteScrollViewAdapter?.data?.let {
                    if (it.isEmpty()) return@setOnClickListener
                    // currentItem indexes the adapter data directly; an empty list returns before
                    // this.
                    val index = findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).currentItem
                    it[index]
                }
                nowSquare ?: return@setOnClickListener
                val worksRecommend = WorksRecommend()
                worksRecommend.record_type = 5
                worksRecommend.record_id = groupId
                worksRecommend.id = groupId
                worksRecommend.is_recommend = nowSquare.is_recommend
                worksRecommend.user_id = nowSquare.member_id
                worksRecommend.latitude = nowSquare.latitude
                worksRecommend.longitude = nowSquare.longitude
                val works = WorksRecommend.WorksBean()
                works.footprint_id = nowSquare.footprint_id.toInt()
                works.title = nowSquare.title
                works.content = nowSquare.content
                works.images = nowSquare.images
                works.address = nowSquare.address
                works.hot_footprint_id = nowSquare.footprint_id.toInt()
                worksRecommend.works = works
                worksRecommend.member = nowSquare.member
                worksRecommend.nameless = nowSquare.nameless
                ShareMenuDialog(this, worksRecommend, true).show()
            }
        }
        findViewById<SuperTextView>(R.id.comment).setOnClickListener {
            // Both the comment button and comment_more open the same dialog with the shown
            // footprint and the comment badge.
            CommentDialog(this, square = mFootstepDetail, badgeView = commentBadgeView).show()
        }
        findViewById<TextView>(R.id.comment_more).setOnClickListener {
            CommentDialog(this, square = mFootstepDetail, badgeView = commentBadgeView).show()
        }
        findViewById<SuperTextView>(R.id.report).setOnClickListener {
            mFootstepDetail?.let { it1 ->
                val intent = Intent(applicationContext, ReportActivity::class.java)
                intent.putExtra("ARGS_INT_FOOTPRINT_ID", it1.footprint_id.toInt())
                startActivity(intent)
            }
        }
        findViewById<SuperTextView>(R.id.stv_reward).setOnClickListener {
            mFootstepDetail?.let {
                RewardDialog(
                    it.member,
                    it.footprint_id.toInt(),
                    this@FootStepDetailSecondActivity
                ).show()
            }
        }
        // Only footprints with a video_url offer download. Playing voice is paused, and the
        // storage permissions are requested together.
        findViewById<SuperTextView>(R.id.download).setOnClickListener {
            mFootstepDetail?.let {
                if (!TextUtils.isEmpty(it.video_url)) {
                    if (mediaPlayer?.isPlaying == true) {
                        mediaPlayer?.pause()
                    }
                    mDownloadFootstep = it
                    RxPermissions(this)
                        .requestEachCombined(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .subscribe { permission ->
                            when {
                                permission.granted -> {
                                    AnalyticsUtils.getInstance().logEvent2Map("保存踪迹", AnalyticsUtils.VALUE_SAVE_FOOTPRINT_START)
                                    downloadBundle = Bundle().apply {
                                        // A month of "0" downloads video_url as type 1; any other
                                        // value downloads images as type 2.
                                        putString("url", if (it.month == "0") it.video_url else it.images)
                                        putInt("type", if (it.month == "0") 1 else 2)
                                    }
                                    startService<DownloadService> {
                                        putExtras(downloadBundle!!)
                                    }
                                    toast("正在下载，请耐心等待...")
                                }
                                permission.shouldShowRequestPermissionRationale -> {
                                    toast("请允许存储权限")
                                }
                                else -> {
                                    toast("禁用存储权限，下载文件failed")
                                }
                            }
                        }
                }
            }
        }
        findViewById<TextView>(R.id.attention).setOnClickListener {
            mFootstepDetail?.let {
                // After a follow or unfollow, isfollow is updated and the button restyled. A
                // follow_stat of 3 picks a different label when following, and 2 picks a different
                // one when not following.
                AttentionUtils.doAttention(this@FootStepDetailSecondActivity, it.member_id.toLong(), it.member_id, it.category_title) { isFollow, _ ->
                    it.isfollow = if (isFollow) 1 else 0
                    findViewById<TextView>(R.id.attention).apply {
                        var relation = it.follow_stat
                        when (isFollow) {
                            true -> {
                                text = if (relation == 3) "已回关" else "已关注"
                                background = R.drawable.shape_fffff_24dp.getDrawableKT()
                                setTextColor(R.color.color_7F90A6.getColorKT())
                            }
                            false -> {
                                background = (R.drawable.shape_4d8eff_solid_24dp.getDrawableKT())
                                text = if (relation == 2) "互相关注" else "+关注"
                                setTextColor(R.color.colorWhite.getColorKT())
                            }
                        }
                    }
                }
            }
        }

        findViewById<TextView>(R.id.video).setOnClickListener {
            // Toggles voice playback. The !! throws if mediaPlayer is null.
            if (mediaPlayer?.isPlaying!!) {
                mediaPlayer?.pause()
            } else {
                mediaPlayer?.play()
            }
        }

        // On the jiwei tab it opens the PK list when jiwei_log_id is above 0. On any other tab it
        // opens the author's profile unless the footprint is anonymous.
        findViewById<TextView>(R.id.more_footstep).setOnClickListener {
            mFootstepDetail?.let { fs ->
                if (curNinthDataType == NINTH_DATA_TYPE_JI_WEI) {
                    if (fs.jiwei_log_id > 0) {
                        val intent = Intent(this, TagFootprintListActivity::class.java)
                        intent.putExtra(
                            "ARGS_MODE",
                            "MODE_G_WEI"
                        )
                        intent.putExtra(
                            "MODE_G_WEI",
                            fs.jiwei_log_id
                        )
                        intent.putExtra("ARGS_TITLE", "足迹PK列表")
                        startActivity(intent)
                    }
                } else {
                    if (fs.nameless != 1) {
                        goToNext(PersonalOtherActivity::class.java, fs.member_id)
                    }
                }
            }

        }

        // Needs a login. A locked footprint goes to OrderConfirmActivity to unlock. Otherwise the
        // map opens centred on the footprint's jiwei record and coordinates, and an analytics
        // event is logged.
        findViewById<SuperTextView>(R.id.stv_nav).setOnClickListener {
            mFootstepDetail?.let {
                if (CUtils.checkLogin(this, true, true)) return@setOnClickListener
                if (it.is_lock == 1) {
                    startActivityForResult(
                        Intent(this, OrderConfirmActivity::class.java)
                            .putExtra("ARGS_INT_JI_WEI_ID", it.jiwei_log_id)
                            .putExtra("ARGS_MODE_IS_GOODS", false),
                        REQUEST_CODE_UNLOCK
                    )
                } else {
                    startActivity(Intent(this, CommonMapActivity::class.java).apply {
                        putExtra(
                            "ARGS_COMMON_MAP_CONFIG",
                            CommonMapFragment.CommonMapConfig(0).apply {
                                jiWeiId = it.jiwei_log_id
                                defLatitude = it.latitude.toDouble()
                                defLongitude = it.longitude.toDouble()
                            } as Serializable
                        )
                    })
                    AnalyticsUtils.getInstance().logEvent2Map("足迹详情")
                }
            }

        }

        findViewById<SuperTextView>(R.id.address).setOnClickListener {
            mFootstepDetail?.let {
                // A locked footprint starts the unlock flow. A jiwei for sale under review (status
                // 2) shows a toast to non-owners. Otherwise a navigation dialog opens from the
                // saved location to the footprint.
                if (it.is_lock == 1) {
                    startActivityForResult(
                        Intent(this, OrderConfirmActivity::class.java)
                            .putExtra("ARGS_INT_JI_WEI_ID", it.jiwei_log_id)
                            .putExtra("ARGS_MODE_IS_GOODS", false),
                        REQUEST_CODE_UNLOCK
                    )
                    return@setOnClickListener
                }
                if (it.is_owner != 1 && it.jiwei_for_sale == 1 && it.jiwei_status == 2) {
                    toast("正在审核")
                    return@setOnClickListener
                }
                NativeDialog(
                    this@FootStepDetailSecondActivity, Location(
                        SPUtils.getInstance().lat.toDouble(),
                        SPUtils.getInstance().lng.toDouble()
                    ), Location(
                        it.latitude.toDouble(),
                        it.longitude.toDouble(),
                        it.address
                    )
                ).show()
            }
        }
        // has_collect is toggled locally and the button redrawn with collect_count. The upload is
        // wrapped in an Observable whose observeOn makes its consumer run on the main thread.
        findViewById<SuperTextView>(R.id.stv_collect).setOnClickListener {
            mFootstepDetail?.let {
                if (it.has_collect == 0) {
                    it.has_collect = 1
                    AnalyticsUtils.getInstance().logEvent2Map("收藏")
                } else {
                    it.has_collect = 0
                }
                (findViewById<SuperTextView>(R.id.stv_collect)).apply {
                    text = it.collect_count.toString()
                    setDrawableLeftRes(
                        if (it.has_collect == 1) R.mipmap.ic_star_icon_selected else R.mipmap.ic_star_icon,
                        dp(23),
                        dp(23)
                    )
                }
                Observable.just(it.footprint_id.toInt())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { it1 ->
                        it1.let { id ->
                            IDataTransferJava.get().uploadCollect(
                                Square().apply { footprint_id = id.toString() })
                        }
                    }
            }
        }
        // Selects the jiwei tab. It fetches when no jiwei list is held or when the shown
        // footprint's jiwei_log_id differs from byJiWeiFlagId; otherwise it reuses the held list.
        findViewById<SuperTextView>(R.id.stv_jiwei_footprints).setOnClickListener {
            findViewById<SuperTextView>(R.id.tv_more_footstep_tips).setBackgroundResource(0)
            findViewById<SuperTextView>(R.id.stv_multi_tips).setBackgroundResource(0)
            findViewById<SuperTextView>(R.id.stv_jiwei_footprints)
                .setBackgroundResource(R.drawable.footprint_details_select_bottom_line)
            curNinthDataType = NINTH_DATA_TYPE_JI_WEI

            if (footprintGridListByJiWei.isNullOrEmpty()) {
                ///根据机位获取九宫格列表
                mFootstepDetail?.let {
                    getListByJiWei(
                        it.jiwei_log_id
                    )
                }
            } else {
                mFootstepDetail?.let {
                    if (it.jiwei_log_id != byJiWeiFlagId) {
                        getListByJiWei(
                            it.jiwei_log_id
                        )
                    } else {
                        recommendGridAdapter?.setNewData(footprintGridListByJiWei)
                    }
                }
            }

        }
        // Selects the author tab, restores the author list, and shows more_footstep only when
        // footprintGridHasMore is set.
        findViewById<SuperTextView>(R.id.tv_more_footstep_tips).setOnClickListener {
            findViewById<SuperTextView>(R.id.stv_jiwei_footprints).setBackgroundResource(0)
            findViewById<SuperTextView>(R.id.stv_multi_tips).setBackgroundResource(0)
            findViewById<SuperTextView>(R.id.tv_more_footstep_tips)
                .setBackgroundResource(R.drawable.footprint_details_select_bottom_line)
            recommendGridAdapter?.setNewData(footprintGridListByFootprint)
            curNinthDataType = NINTH_DATA_TYPE_FOOTPRINT
            if (footprintGridHasMore) {
                findViewById<TextView>(R.id.more_footstep).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.more_footstep).visibility = View.INVISIBLE
            }

        }
        // The group tab reuses the FOOTPRINT type value. It also sets noMoreData, so the pager
        // stops loading author pages after this tab is pressed.
        findViewById<SuperTextView>(R.id.stv_multi_tips).setOnClickListener {
            curNinthDataType = NINTH_DATA_TYPE_FOOTPRINT
            findViewById<SuperTextView>(R.id.stv_jiwei_footprints).setBackgroundResource(0)
            findViewById<SuperTextView>(R.id.tv_more_footstep_tips).setBackgroundResource(0)
            findViewById<SuperTextView>(R.id.stv_multi_tips)
                .setBackgroundResource(R.drawable.footprint_details_select_bottom_line)
            recommendGridAdapter?.setNewData(ftGridListByGroup)
            findViewById<TextView>(R.id.more_footstep).visibility = View.INVISIBLE
            noMoreData = true

        }
        findViewById<SuperTextView>(R.id.stv_my_score).setOnClickListener {
            context.startActivity<ScoreHistoryActivity> {
                // The !! operators throw if no footprint is loaded yet.
                putExtra(ScoreHistoryActivity.ARGS_JI_WEI_ID, mFootstepDetail!!.jiwei_log_id)
                putExtra(ScoreHistoryActivity.ARGS_FOOTPRINT_ID, mFootstepDetail!!.footprint_id)
            }
        }
    }

    /**
     * The dialog is built on the first call. A text watcher strips leading zeros: typing "007"
     * becomes "07", whose own change then becomes "7", and "00" becomes "0".
     */
    @SuppressLint("SetTextI18n")
    fun showEditLikeDialog() {
        if (editLikeDialog == null) {
            val dialogSurfaceLayout: View = View.inflate(this, R.layout.dialog_edit_like, null)
            editLikeCount = dialogSurfaceLayout.findViewById<EditText>(R.id.edit_like_count)
            editLikeCount?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s != null) {
                        if (s == "00") {
                            editLikeCount?.setText("0")
                            editLikeCount?.setSelection(1)
                        } else if (s.length > 1 && s.startsWith("0")) {
                            val token: String = s.subSequence(1, s.length).toString()
                            editLikeCount?.setText(token)
                            editLikeCount?.setSelection(editLikeCount?.text?.length ?: 1)
                        }
                    }
                }
            })

            // Minus sets empty text to "0" and decrements any value above 0; a value of 0 is left
            // as it is.
            dialogSurfaceLayout.findViewById<View>(R.id.stv_sub).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    editLikeCount?.apply {
                        if (TextUtils.isEmpty(editLikeCount?.text.toString())) {
                            editLikeCount?.setText("0")
                            editLikeCount?.setSelection(1)
                        } else {
                            val likeCount: Int = editLikeCount?.text.toString().toInt()
                            if (likeCount > 0) {
                                editLikeCount?.setText((likeCount - 1).toString())
                                editLikeCount?.setSelection(1)
                            }
                        }
                    }
                }
            })
            // Plus sets empty text to "1" and increments any other value.
            dialogSurfaceLayout.findViewById<View>(R.id.stv_add).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    editLikeCount?.let {
                        if (TextUtils.isEmpty(editLikeCount?.text.toString())) {
                            editLikeCount?.setText("1")
                            editLikeCount?.setSelection(1)
                        } else {
                            val likeCount: Int = editLikeCount?.text.toString().toInt()
                            editLikeCount?.setText((likeCount + 1).toString())
                            editLikeCount?.setSelection(1)
                        }
                    }
                }
            })
            // Closes the keyboard and sends the trimmed count. On success it posts
            // EditRealLikeEvent and shows a toast. A count that does not parse is caught before
            // any request is sent, and the dialog is dismissed either way.
            dialogSurfaceLayout.findViewById<View>(R.id.stv_btn_change).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    KeyBoardUtils.closeKeybord(editLikeCount, this@FootStepDetailSecondActivity)
                    val realLikeCount: String = editLikeCount?.text.toString().trim { it <= ' ' }
                    Logger.e("======realLikeCount:$realLikeCount", true)
                    try {
                        //编辑点赞数
                        RetrofitUtils.getDefServer().editRealLikeCount(
                                UserDataHelper.getInstance().loginToken,
                                mFootstepDetail?.footprint_id, realLikeCount.toInt())
                                .compose(RxJavaHelper.getSimpleTransformer())
                                .subscribe(object : SimpleConsumer() {
                                    public override fun onResponseSuccess(response: NoResponse) {
                                        Logger.e("edit edit_like_count=$realLikeCount", true)
                                        //变更like的内存缓存
                                        EventBus.getDefault().post(EditRealLikeEvent(mFootstepDetail?.footprint_id, realLikeCount.toInt()))
                                        toast("修改成功")

                                    }
                                })
                    } catch (ex: Exception) {

                    }
                    editLikeDialog?.dismiss()

                }
            })
            dialogSurfaceLayout.findViewById<View>(R.id.stv_btn_cancel).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    editLikeDialog?.dismiss()
                }
            })

            // The dialog cannot be cancelled by back or outside taps; only the change and cancel
            // buttons dismiss it.
            editLikeDialog = AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setView(dialogSurfaceLayout).create()

        }

        // Each opening prefills the shown like_count and moves the cursor to the end.
        if (mFootstepDetail != null) {
            editLikeCount?.setText(mFootstepDetail?.like_count.toString())
            editLikeCount?.setSelection(editLikeCount?.text?.length ?: 0)

        }

        editLikeDialog?.show()
    }

    /**
     * Opens the check-in list for the jiwei record; it needs jiwei_info and a login.
     */
    private fun toDK() {
        if (mFootstepDetail != null && mFootstepDetail?.jiwei_info != null) {
            if (!CUtils.checkLogin(this, true, true)) {
                val intent: Intent = Intent(this, GWeiHasBeenCommentActivity::class.java)
                intent.putExtra("ARGS_JI_WEI_LOG_ID", mFootstepDetail?.jiwei_info?.jiwei_log_id)
                startActivity(intent)
            }
        }
    }

    /**
     * 前往寄微
     */
    private fun toJiWei() {
        // Only a loaded footprint with jiwei_log_id above 0 opens the jiwei details; the null
        // check short-circuits before the !!.
        if (mFootstepDetail != null && mFootstepDetail?.jiwei_log_id!! > 0) {
            val intent: Intent = Intent(this, GWeiDetailsActivity::class.java)
            intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", mFootstepDetail!!.jiwei_log_id)
            startActivity(intent)
            AnalyticsUtils.getInstance().logEvent2JiWeiDetail("足迹详情")
        }
    }

    /**
     * 获取寄微相关的足迹列表
     */
    private fun getListByJiWei(jiWeiLogId: Int) {
        // Selects the jiwei tab visually before any data arrives, so the underline moves even
        // while loading.
        curNinthDataType = NINTH_DATA_TYPE_JI_WEI
        findViewById<SuperTextView>(R.id.tv_more_footstep_tips).setBackgroundResource(0)
        findViewById<SuperTextView>(R.id.stv_jiwei_footprints).setBackgroundResource(R.drawable.footprint_details_select_bottom_line)

        // A cache hit shows the list at once without a request. On a miss, page 1 is fetched, up
        // to nine items are cached and shown. An empty successful reply changes nothing and caches
        // nothing, so the next press fetches again.
        if (ftGridListCache.get(jiWeiLogId) != null) {
            footprintGridListByJiWei = ftGridListCache.get(jiWeiLogId)
            byJiWeiFlagId = jiWeiLogId
            recommendGridAdapter?.setNewData(footprintGridListByJiWei)

        } else {
            showLoading()
            RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().getListByJiwei(UserDataHelper.getInstance().loginToken!!, jiWeiLogId, 1),
                    this,
                    object : Consumer<SimpleResponse<List<GWeiFootprint>>> {
                        override fun accept(response: SimpleResponse<List<GWeiFootprint>>) {
                            if (response.isSuccess) {
                                if (response.getData() != null && !response.getData()!!.isEmpty()) {
                                    // A new list object is made for each new record, so each
                                    // cached entry keeps its own items.
                                    footprintGridListByJiWei = ArrayList()
                                    byJiWeiFlagId = jiWeiLogId
                                    for (ftItem: GWeiFootprint in response.getData()!!) {
                                        ftItem.is_video = ftItem.is_video
                                        ftItem.video_url = ftItem.video_url
                                        footprintGridListByJiWei?.add(FootprintGridItem(ftItem))
                                        // at most nine items in the grid
                                        if (footprintGridListByJiWei?.size!! >= 9) {
                                            break
                                        }
                                    }
                                    ftGridListCache.put(jiWeiLogId, footprintGridListByJiWei)
                                    recommendGridAdapter?.setNewData(footprintGridListByJiWei)
                                }
                            } else {
                                toast(response.getMessage())
                                // A failed reply or a request error empties the grid.
                                recommendGridAdapter?.setNewData(null)
                            }
                            hideLoading()
                        }
                    }, object : Consumer<Throwable?> {
                        @Throws(Exception::class)
                        override fun accept(throwable: Throwable?) {
                            doRequestError()
                            recommendGridAdapter?.setNewData(null)

                        }
                    })
        }
    }

    /**
     * Non-video footprints (is_video 0) use record_type 10 and others use 6. The dialog's third
     * argument is true only for an owner or super-auth user when share is false: an owner pressing
     * share gets false.
     */
    private fun doMenu(share: Boolean = false) {

        if (mFootstepDetail == null) return
        val worksRecommend: WorksRecommend = WorksRecommend()
        if (mFootstepDetail?.is_video == 0) {
            worksRecommend?.record_type = 10
        } else {
            worksRecommend?.record_type = 6
        }
        worksRecommend?.record_id = mFootstepDetail?.footprint_id!!.toInt()
        worksRecommend.user_id = mFootstepDetail?.member_id!!
        worksRecommend.is_recommend = mFootstepDetail?.is_recommend ?: 0
        worksRecommend.latitude = mFootstepDetail?.latitude
        worksRecommend.longitude = mFootstepDetail?.longitude
        val worksBean: WorksRecommend.WorksBean = WorksRecommend.WorksBean()
        worksBean.footprint_id = mFootstepDetail?.footprint_id!!.toInt()
        worksBean.title = mFootstepDetail?.title
        worksBean.images = mFootstepDetail?.images
        worksBean.url = mFootstepDetail?.url
        worksBean.content = mFootstepDetail?.content
        worksBean.address = mFootstepDetail?.address
        worksRecommend?.works = worksBean
        worksRecommend?.member = MemberBean(mFootstepDetail?.username, mFootstepDetail?.portrait)
        worksRecommend?.nameless = mFootstepDetail?.nameless ?: 0
        ShareMenuDialog(this, worksRecommend, (mFootstepDetail?.is_owner == 1 || UserDataHelper.getInstance().cmlUser.isSuperAuth) && !share).show()
    }

    private fun initRecyclerView() {

        findViewById<SwipeRecyclerView>(R.id.recycler_view_recommend).layoutManager = GridLayoutManager(this, 3)
        findViewById<SwipeRecyclerView>(R.id.recycler_view_recommend).addItemDecoration(DefaultItemDecoration(ResourceUtil.color(R.color.black), 6, 6, -1))
        // Each grid cell is one third of the screen width; a 1080px screen gives 360.
        val footprintItemWidth = ScreenUtils.getScreenWidth() / 3
        recommendGridAdapter = FootprintGridAdapter(
            footprintItemWidth,
            R.layout.item_footstep_detail
        )
        recommendGridAdapter?.setOnItemChildClickListener { adapter, view, position ->

            val item = recommendGridAdapter?.getItem(position)
            if (item != null) {
                // A grid item holds either a Square or a GWeiFootprint. Each field is read from
                // whichever is present, with the Square checked first.
                val isVideo = if (item.getSquare() != null) {
                    item.getSquare().getIs_video() == 1
                } else {
                    item.getgWeiFootprint().getIs_video() == 1
                }
                // Video items open the video details screen. For photos only a tap on R.id.photo
                // reopens this activity for the tapped footprint.
                if (isVideo){

                    val id = if (item.getSquare() != null) {
                        item.getSquare().getFootprint_id()
                    } else {
                        item.getgWeiFootprint().getFootprint_id().toString()
                    }
                    val memberID = if (item.getSquare() != null) {
                        item.getSquare().getMember().getMember_id()
                    } else {
                        item.getgWeiFootprint().getMember().getMember_id()
                    }
                    val title = if (item.getSquare() != null) {
                        item.getSquare().getTitle()
                    } else {
                        item.getgWeiFootprint().getTitle()
                    }
                    val video_url = if (item.getSquare() != null) {
                        item.getSquare().getVideo_url()
                    } else {
                        item.getgWeiFootprint().getVideo_url()
                    }
                    val images = if (item.getSquare() != null) {
                        item.getSquare().getImages()
                    } else {
                        item.getgWeiFootprint().getImages()
                    }
                    // parseInt throws if the footprint id is not numeric.
                    ActivityIntentHelper.toVideoDetailsAct(Integer.parseInt(id),memberID,title,video_url,images)
                }else{
                    if (view.id == R.id.photo) {
                        val intent =
                            Intent(applicationContext, FootStepDetailSecondActivity::class.java)
                        val id = if (item.getSquare() != null) {
                            item.getSquare().getFootprint_id()
                        } else {
                            item.getgWeiFootprint().getFootprint_id().toString()
                        }
                        intent.putExtra("param", id)

                        // The group list is forwarded as GroupSimpleBean id and image pairs, so
                        // the new screen also shows the group tab. Without it, groupSimpleArray is
                        // forwarded when non-empty.
                        if (ftGridListByGroup != null && ftGridListByGroup!!.isNotEmpty()) {
                            val list = ArrayList<GroupSimpleBean>()
                            for (temp in ftGridListByGroup!!) {
                                if (temp.getSquare() != null) {
                                    list.add(
                                        GroupSimpleBean(Integer.parseInt(temp.getSquare().getFootprint_id()), temp.getSquare().getImages())
                                    )
                                } else {
                                    list.add(
                                        GroupSimpleBean(temp.getgWeiFootprint().getFootprint_id(), temp.getgWeiFootprint().getImages())
                                    )
                                }
                            }
                            intent.putExtra(
                                "ARGS_GROUP_SIMPLE_ARR",
                                list
                            )
                        } else {
                            if (groupSimpleArray.isNullOrEmpty().not()) {
                                intent.putExtra(
                                    "ARGS_GROUP_SIMPLE_ARR",
                                    groupSimpleArray
                                )
                            }
                        }

                        startActivity(intent)
                        AnalyticsUtils.getInstance().logEvent2FootprintDetails("足迹详情页")
                    }
                }
            }
        }
        findViewById<SwipeRecyclerView>(R.id.recycler_view_recommend).adapter = recommendGridAdapter

        // Labels scroll horizontally. A click opens TagFootprintListActivity in label mode, with
        // the tag as the title.
        findViewById<RecyclerView>(R.id.labelRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mLabelAdapter = object : CommonAdapter<String>(this, mLabelData, R.layout.item_label_create) {
            override fun convert(position: Int, helper: ViewHolder?, item: String?) {

                val labelTv = helper?.getTextView(R.id.choice)
                labelTv?.text = item
                labelTv?.typeface = Typeface.DEFAULT_BOLD
                labelTv?.setBackgroundColor(ResourceUtil.color(R.color.alpha_orange_blue))
            }
        }
        mLabelAdapter?.setOnItemClickListener { view, position ->
            val tag = mLabelAdapter?.getItem(position)
            if (tag?.isNotEmpty()==true){
                val title = tag
                val intent = Intent(this, TagFootprintListActivity::class.java)
                intent.putExtra("ARGS_MODE", "MODE_LABEL")
                intent.putExtra("MODE_LABEL", tag)
                intent.putExtra("ARGS_TITLE", title)
                startActivity(intent)
            }

        }
        findViewById<RecyclerView>(R.id.labelRecyclerView).adapter = mLabelAdapter

    }

    /**
     * Fetches the full record for the shown id. On success it puts the fresh copy into the pager
     * data and the matching grid item, then sets mFootstepDetail and redraws. A missing id or a
     * failed reply shows the not-exist view.
     */
    public override fun initData() {
        showLoading()
        if (mFootstepDetail != null) {
            footprintId = mFootstepDetail!!.getFootprint_id()
        }

        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().getFootprintInfo(
                UserDataHelper.getInstance().loginToken,
                footprintId
            ),
            this,
            Consumer<SimpleResponse<Square>> { response ->
                hideLoading()
                if (response.isSuccess) {
                    if (mFootstepDetail != null) {
                        val adapter: BaseQuickAdapter<Square, BaseViewHolder>? = discreteScrollViewAdapter
                        if (adapter != null) {
                            val data: MutableList<Square>? = adapter.getData()
                            if (data != null) {
                                // indexOf finds the slot of the shown footprint, so the fresh copy
                                // replaces it at the same pager position.
                                val index: Int =
                                    data.indexOf(mFootstepDetail)
                                if (index != -1) {
                                    data.set(index, response.data)
                                    // The first reply after intent data replaces the item without
                                    // notifying the adapter and clears the flag; later replies
                                    // refresh the pager.
                                    if (isIntentData) {
                                        isIntentData = false
                                    } else {
                                        if (discreteScrollViewAdapter != null) {
                                            discreteScrollViewAdapter!!.notifyDataSetChanged()
                                        }
                                    }
                                }
                            }
                        }
                        if (recommendGridAdapter != null) {
                            val recommendData = recommendGridAdapter!!
                                .getData()
                            if (recommendData != null && mFootstepDetail != null) {
                                // A Square match updates the item and stops. A GWeiFootprint
                                // match, compared as an int, gets the fresh Square set on it while
                                // the loop continues.
                                for (item in recommendData) {
                                    val square = item.getSquare()
                                    val gWeiFootprint = item.getgWeiFootprint()
                                    if (square != null) {
                                        if (square.getFootprint_id() == response.data!!.getFootprint_id()) {
                                            item.setSquare(response.data)
                                            break
                                        }
                                    }
                                    if (gWeiFootprint != null) {
                                        if (gWeiFootprint.getFootprint_id() == Integer.parseInt(
                                                response.data.getFootprint_id()
                                            )
                                        ) {
                                            item.setSquare(response.data)
                                        }
                                    }
                                }

                                if (recommendGridAdapter != null) {
                                    recommendGridAdapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                        if (isIntentData) {
                            isIntentData = false
                        }
                    }
                    mFootstepDetail = response.data
                    // A reply with no footprint or an empty id is treated as a deleted footprint.
                    if (mFootstepDetail == null || mFootstepDetail?.getFootprint_id().isNullOrEmpty()) {
                       initNonExistMode()
                    } else {
                        initViewByData()
                    }
                } else {
                    initNonExistMode()
                }
            },
            Consumer<Throwable> { throwable -> doRequestError() }
        )
    }

    /**
     * Shows the not-exist label and a back button that finishes the screen.
     */
    private fun initNonExistMode() {
        findViewById<SuperTextView>(R.id.stv_ft_non_existent).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_non_existent_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_non_existent_back).setOnClickListener {
            finish()
        }
    }

    private fun initViewByData() {
        // Returns while finishing, because async replies and page callbacks can arrive after
        // finish().
        if (isFinishing) return
        LogUtils.i(TAG, "initViewByData")
        // Download stays hidden each time the view is redrawn.
        findViewById<SuperTextView>(R.id.download).visibility = View.GONE

        // Anonymous footprints get a fixed avatar, no follow button and a fixed name.
        if(mFootstepDetail != null && mFootstepDetail!!.nameless == 1){
            Glide.with(findViewById<RoundImageView>(R.id.userPhoto)).load(R.drawable.icon_nameless).into(findViewById<RoundImageView>(R.id.userPhoto))
            findViewById<TextView>(R.id.attention).visibility = View.GONE
            findViewById<TextView>(R.id.userName).text = "\u533f\u540d\u673a\u4e3b"
        }else{
            // For named footprints the avatar is loaded from portrait, and the !! throws if it is
            // null.
            GlideUtils.simpleLoadImageAvatar( findViewById<RoundImageView>(R.id.userPhoto), mFootstepDetail?.portrait!!)

            findViewById<TextView>(R.id.attention).visibility = View.VISIBLE
            if (mFootstepDetail?.isfollow == 1) {
                findViewById<TextView>(R.id.attention).text = "\u2713 \u5df2\u5173\u6ce8"
                findViewById<TextView>(R.id.attention).setBackgroundResource(R.drawable.btn_white_border_white)
                findViewById<TextView>(R.id.attention).setTextColor(ResourceUtil.color(R.color.white))
            } else {
                findViewById<TextView>(R.id.attention).setBackgroundResource(R.drawable.login_commit_border)
                findViewById<TextView>(R.id.attention).text = "+ \u5173\u6ce8"
            }
            findViewById<TextView>(R.id.userName).text = mFootstepDetail?.username
        }

        // A locked footprint shows the unlock label, and a jiwei for sale under review shows the
        // review label to non-owners. Otherwise the address is shown, cut to its first 20
        // characters plus "..." when longer than 20: a 25-character address shows its first 20.
        if (mFootstepDetail != null && mFootstepDetail!!.is_lock == 1) {
            findViewById<SuperTextView>(R.id.address).text = "\u4ed8\u8d39\u89e3\u9501"
        } else if (mFootstepDetail?.is_owner != 1
            && mFootstepDetail?.jiwei_for_sale == 1 && mFootstepDetail?.jiwei_status==2){
            findViewById<SuperTextView>(R.id.address).text = "\u6b63\u5728\u5ba1\u6838"
        } else {
            var address: String?
            if (mFootstepDetail?.address!!.length > 20) address =
                mFootstepDetail?.address!!.substring(0, 20) + "..." else address =
                mFootstepDetail?.address
            findViewById<SuperTextView>(R.id.address).text = address

        }
        // Without jiwei_info the jiwei card is hidden; with it, the card is filled below.
        mFootstepDetail?.jiwei_info?:run{
            findViewById<ConstraintLayout>(R.id.layout_ji_wei_info).visibility = View.GONE
        }
        mFootstepDetail?.jiwei_info?.run {
            findViewById<ConstraintLayout>(R.id.layout_ji_wei_info).visibility = View.VISIBLE
            GlideUtils.simpleLoadImage(findViewById<RCImageView>(R.id.iv_ji_wei_img),jiwei_images)
            if (nameless==1){
                findViewById<TextView>(R.id.stv_ji_wei_owner_name).text = "\u533f\u540d"
                findViewById<TextView>(R.id.stv_ji_wei_no).text = "**-**\u53f7\u673a\u4f4d"
            } else{
                findViewById<TextView>(R.id.stv_ji_wei_owner_name).text = member.name
                findViewById<TextView>(R.id.stv_ji_wei_no).text = jiwei_log_no
            }
            // An empty description gets a default text. One longer than 23 characters is cut to 20
            // plus "... ", so 22 characters are kept whole and 24 become 20.
            val desStr = if (TextUtils.isEmpty(jiwei_des)) {
                "\u548cG\u59b9\u4e00\u8d77\u7f16\u8f91\u300a\u673a\u4f4d\u767e\u79d1\u300b\u5427\uff01\u4e0d\u5b9a\u671f\u6709\u798f\u5229\u54e6\uff01"
            } else {
                if (jiwei_des.length > 23) jiwei_des.substring(0,20) + "... " else jiwei_des

            }
            // The pen icon is scaled to 15dp square. For example, a 60px bitmap with 15dp at 45px
            // is scaled by 0.75.
            val edit = BitmapFactory.decodeResource(resources, R.drawable.ic_edit_pen)
            val scace = ConvertUtils.dp2px(15f)
            val scaleW = scace/edit.width.toFloat()
            val scaleH = scace/edit.height.toFloat()
            val matrix = Matrix()
            matrix.setScale(scaleW, scaleH)
            val editBmp = Bitmap.createBitmap(edit, 0, 0, edit.width, edit.height, matrix, true)
            // The jiwei owner gets an edit link through JiweiEditClickSpan. Other users get a
            // green underlined link that calls toDK. Both end with the pen icon.
            if(member.member_id==UserDataHelper.getInstance().memberId){
                with(findViewById<TextView>(R.id.stv_ji_wei_desc)) {
                    text = SpanUtils.with(this)
                        .append(desStr).append(" ")
                        .append("\u7f16\u8f91").setClickSpan(JiweiEditClickSpan(this@run,this@FootStepDetailSecondActivity))
                        .append(" ")
                        .appendImage(editBmp)
                        .create()
                }
            }else{
                with(findViewById<TextView>(R.id.stv_ji_wei_desc)){
                    text = SpanUtils.with(this)
                        .append(desStr).append(" ")
                        .append("\u6253\u5361").setClickSpan(object : ClickableSpan(){

                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = Color.parseColor("#4BD49C")
                                ds.isUnderlineText = true
                            }
                            override fun onClick(widget: View) {
                                toDK()
                            }
                        })
                        .append(" ")
                        .appendImage(editBmp)
                        .create()
                }
            }
            // Avatars fill from iv_user_4 outward: one user shows only iv_user_4, and four or more
            // show all four. iv_user_1 is INVISIBLE rather than GONE, so its space is kept.
            if (jiwei_user_list.isNullOrEmpty()){
                findViewById<ImageView>(R.id.iv_fight).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_user_1).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_user_2).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_user_3).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_user_4).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pk_user_count).visibility = View.GONE
                findViewById<SuperTextView>(R.id.tv_pk_detail).visibility =View.GONE
            }else{
                findViewById<ImageView>(R.id.iv_fight).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_user_1).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_user_2).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_user_3).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_user_4).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pk_user_count).visibility = View.VISIBLE
                findViewById<SuperTextView>(R.id.tv_pk_detail).visibility =View.VISIBLE
                GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_user_4),getAvatarUrl(jiwei_user_list[0].portrait))
                if (jiwei_user_list.size>1){
                    findViewById<ImageView>(R.id.iv_user_3).visibility = View.VISIBLE
                    GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_user_3),getAvatarUrl(jiwei_user_list[1].portrait))
                }
                if (jiwei_user_list.size>2){
                    findViewById<ImageView>(R.id.iv_user_2).visibility = View.VISIBLE
                    GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_user_2),getAvatarUrl(jiwei_user_list[2].portrait))
                }
                if (jiwei_user_list.size>3){
                    findViewById<ImageView>(R.id.iv_user_1).visibility = View.VISIBLE
                    GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_user_1),getAvatarUrl(jiwei_user_list[3].portrait))
                }
                // The count is capped at two digits: 150 shows "99+" and 99 shows "99".
                var userCountStr = if (jiwei_user_count>99) "99+" else jiwei_user_count.toString()
                findViewById<TextView>(R.id.tv_pk_user_count).text = SpanUtils()
                    .append(userCountStr).setBold().setForegroundColor(Color.parseColor("#00C457"))
                    .append(" \u4eba\u5728\u6b64\u62a2\u673a\u4f4d")
                    .create()
            }
            //*********************机位信息 end*******************
        }
        // The nav button and the jiwei tab appear only when the audit passed, jiwei_log_id is
        // above 0 and jiwei_info exists.
        if (!mFootstepDetail!!.isJiwei_audit_pass()||mFootstepDetail?.jiwei_log_id!!<=0 || mFootstepDetail?.jiwei_info == null){
            findViewById<SuperTextView>(R.id.stv_nav).visibility = View.GONE
            findViewById<SuperTextView>(R.id.stv_jiwei_footprints).visibility = View.GONE
        }else{
            findViewById<SuperTextView>(R.id.stv_nav).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.stv_jiwei_footprints).visibility = View.VISIBLE
        }

        if (mFootstepDetail?.has_collect == 1) {
            findViewById<SuperTextView>(R.id.stv_collect).setDrawable(R.drawable.icon_home_item_collect_pro)
            findViewById<SuperTextView>(R.id.stv_collect).text = "\u5df2\u6536\u85cf"
        } else {
            findViewById<SuperTextView>(R.id.stv_collect).setDrawable(R.drawable.icon_home_item_collect_dis_white)
            findViewById<SuperTextView>(R.id.stv_collect).text = "\u6536\u85cf"
        }

        // Owners and super-auth users lose report and follow and get the more menu. Everyone else
        // gets report, and more is hidden.
        if (mFootstepDetail?.is_owner == 1 || UserDataHelper.getInstance().cmlUser.isSuperAuth) {
            findViewById<SuperTextView>(R.id.report).visibility = View.GONE
            findViewById<TextView>(R.id.attention).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.more).setImageResource(R.mipmap.more_white)
            findViewById<AppCompatImageView>(R.id.more).visibility = View.VISIBLE
        } else {
            findViewById<SuperTextView>(R.id.report).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.more).setImageResource(R.mipmap.share_white)
            findViewById<AppCompatImageView>(R.id.more).visibility = View.GONE
        }

        if (mFootstepDetail?.title.isNullOrEmpty()){
            findViewById<AppCompatTextView>(R.id.name).visibility = View.INVISIBLE
        }else{
            findViewById<AppCompatTextView>(R.id.name).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.name).text = mFootstepDetail?.title
        }

        findViewById<AppCompatTextView>(R.id.content).text = mFootstepDetail?.content

        if (mFootstepDetail?.exif_show.isNullOrEmpty()){
            findViewById<AppCompatTextView>(R.id.photo_information).text = "\u65e0\u6570\u636e"
        }else{
            findViewById<AppCompatTextView>(R.id.photo_information).text = mFootstepDetail?.exif_show
        }

        // The like badge is hidden at 0 and shows the count otherwise; the icon and text colour
        // follow islike.
        if(mFootstepDetail != null && mFootstepDetail!!.like_count == 0){
            this.likeBadgeView?.visibility = View.GONE
        }else{
            this.likeBadgeView?.visibility = View.VISIBLE
            this.likeBadgeView?.text = mFootstepDetail?.like_count.toString()
        }
        if(mFootstepDetail?.islike == 1){
            findViewById<SuperTextView>(R.id.stv_like).setDrawable(R.mipmap.like_orange)
            findViewById<SuperTextView>(R.id.stv_like).setTextColor(ResourceUtil.color(R.color.font_color_orange))

        }else{
            findViewById<SuperTextView>(R.id.stv_like).setDrawable(R.mipmap.like_white)
            findViewById<SuperTextView>(R.id.stv_like).setTextColor(Color.WHITE)
        }

        // The comment badge is hidden at 0; otherwise only its text is updated here.
        if(mFootstepDetail != null && mFootstepDetail!!.comment_count == 0){
            this.commentBadgeView?.visibility = View.GONE
        }else{
            this.commentBadgeView?.text = mFootstepDetail?.comment_count.toString()
        }

        if(mFootstepDetail?.iscomment == 1){
            findViewById<SuperTextView>(R.id.comment).setTextColor(ResourceUtil.color(R.color.font_color_orange))
        }else{
            findViewById<SuperTextView>(R.id.comment).setTextColor(ResourceUtil.color(R.color.white))
        }

        if (mFootstepDetail != null && mFootstepDetail!!.comment_count == 0){
            findViewById<TextView>(R.id.comment_more).text = "\u524d\u5f80\u8bc4\u8bba>"
        }
        else{
            findViewById<TextView>(R.id.comment_more).text = "\u67e5\u770b\u5168\u90e8${mFootstepDetail?.comment_count}\u6761\u8bc4\u8bba>"
        }

        // Labels are cleared on each redraw. When the new footprint has none, the label heading is
        // hidden.
        mLabelData.clear()
        if (mFootstepDetail?.label_content != null && mFootstepDetail?.label_content!!.isNotEmpty()) {
            mLabelData.addAll(mFootstepDetail?.label_content!!)
            mLabelAdapter?.notifyDataSetChanged()
        } else {
            findViewById<AppCompatTextView>(R.id.label).visibility = View.GONE
        }

        initScoreView()
        // A local voice file that exists is loaded directly. Otherwise a file named after the last
        // path segment of voice_url (for "a/b/c.mp3", "c.mp3") is placed in the app's music
        // directory, any old copy is deleted, and the file is downloaded with
        // VoiceDownloadListener. Any exception hides the voice button.
        if (mFootstepDetail != null && mFootstepDetail!!.has_voice == 1) {
            if (mFootstepDetail?.voice_url.isNullOrEmpty()){

                findViewById<TextView>(R.id.video).visibility = View.GONE
            }else{
                try {
                    mVoiceFile = if (mFootstepDetail?.localVoiceFilePath!=null && mFootstepDetail?.localVoiceFilePath!!.isNotEmpty()) File(mFootstepDetail?.localVoiceFilePath!!) else null
                    if (mVoiceFile!=null && mVoiceFile!!.exists()) {

                        mediaPlayer?.loadMedia(mVoiceFile!!)
                        mVoiceLength = mediaPlayer?.duration()

                        // The label shows mVoiceLength followed by the ″ sign; the voice page
                        // index is recorded for the pager listener.
                        findViewById<TextView>(R.id.video).text = "${mVoiceLength}\u2033"
                        playItemPosition = findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).currentItem
                        findViewById<TextView>(R.id.video).visibility = View.VISIBLE
                        resetMarginDesc()
                    } else {
                        this.voiceUrl = mFootstepDetail?.voice_url
                        val filePath = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_MUSIC)
                        val fileName = if (voiceUrl != null) voiceUrl!!.substring(voiceUrl!!.lastIndexOf("/") + 1) else null
                        mVoiceFile = File(filePath, fileName!!)
                        if (mVoiceFile!!.exists()) {
                            mVoiceFile?.delete()
                        }

                        RetrofitDownloadHelper.downloadVoice(voiceUrl, VoiceDownloadListener(this))
                    }
                }catch (e: Exception) {
                    e.printStackTrace()
                    findViewById<TextView>(R.id.video).visibility = View.GONE
                }

            }
        } else {
            findViewById<TextView>(R.id.video).visibility = View.GONE
        }

        // First-render setup: it fixes namelessMode, the author tab title, the initial margin and
        // the pager height, and then starts either the group load or the author load.
        if (isFirst!!) {
            namelessMode = mFootstepDetail?.nameless == 1
            isFirst = false
            if(namelessMode){
                findViewById<SuperTextView>(R.id.tv_more_footstep_tips).text = "\u63a8\u8350\u8db3\u8ff9"
                findViewById<TextView>(R.id.more_footstep).visibility = View.INVISIBLE
            } else {
                findViewById<SuperTextView>(R.id.tv_more_footstep_tips).text = "\u540c\u4f5c\u8005\u8db3\u8ff9"
                findViewById<TextView>(R.id.more_footstep).visibility = View.VISIBLE
            }

            if(descLayoutParams==null){
                descLayoutParams = findViewById<LinearLayout>(R.id.footstep_desc).layoutParams as LinearLayout.LayoutParams
            }
            descLayoutParams?.topMargin?.run {
                val originTopMargin = descLayoutParams?.topMargin!!
                // The same pulled-up target as onScaleChange. For example pager 2000, scroll view
                // bottom 1800 and content y 100 animate to -300.
                val diffY = findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height - findViewById<LockableNestedScrollView>(R.id.nestedScrollView).bottom +(findViewById<AppCompatTextView>(R.id.content).y)
                animMargin(originTopMargin, -diffY.toInt())
            }
            resetDiscreteScrollViewHeightByData()
            resetMarginDesc()

            // Group mode shows and selects the group tab, stops paging, makes sure the current
            // footprint is in the pager, and then loads the group's other footprints.
            if (groupId!=-1){
                findViewById<SuperTextView>(R.id.stv_multi_tips).visibility = View.VISIBLE
                findViewById<TextView>(R.id.more_footstep).visibility = View.GONE
                noMoreData = true
                findViewById<SuperTextView>(R.id.stv_multi_tips).setBackgroundResource(R.drawable.footprint_details_select_bottom_line)
                if (discreteScrollViewAdapter?.data?.contains(mFootstepDetail!!) != true) {
                    discreteScrollViewAdapter?.addData(mFootstepDetail!!)
                }
                loadMultiByGroupId()
            }else{
                loadData(mFootstepDetail?.member_id!!)
            }

        }
        if (!namelessMode ){
            //首次加载同作者数据
            if(isNinthFirst&&!isIntentData){
                isNinthFirst = false
                if (mFootstepDetail?.list_same_author!=null && mFootstepDetail?.list_same_author!!.isNotEmpty()){
                    mData.clear()
                    var squares = mFootstepDetail?.list_same_author!!
                    // mData keeps the first nine; more than nine shows the more button.
                    if (squares.size>9){
                        mData.addAll((squares as ArrayList<Square>).take(9))
                        findViewById<TextView>(R.id.more_footstep).visibility = View.VISIBLE
                    }else{
                        findViewById<TextView>(R.id.more_footstep).visibility = View.GONE
                        mData.addAll(squares)
                    }
                    footprintGridHasMore = false
                    footprintGridListByFootprint = footprintGridListByFootprint?:ArrayList()
                    // Fills the grid only while it is empty. Twelve items give nine cells and set
                    // footprintGridHasMore; exactly nine finish the loop without a break and leave
                    // it false. Items without a member get the shown footprint's member.
                    if(footprintGridListByFootprint!!.size == 0){
                        for(item in mFootstepDetail?.list_same_author!!){
                            if(footprintGridListByFootprint!!.size >= 9){
                                footprintGridHasMore = true
                                break
                            }else{
                                if(item.member == null){
                                    item.member = mFootstepDetail?.member
                                }
                                footprintGridListByFootprint?.add(FootprintGridItem(item))
                                findViewById<TextView>(R.id.more_footstep).visibility  = if (footprintGridHasMore) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                            }
                        }
                        if (groupId==-1){
                            recommendGridAdapter?.setNewData(footprintGridListByFootprint)
                        }
                    }
                }
            }
        }

        if (namelessMode) {
            // In anonymous mode the grid is refetched when it was last loaded for a different real
            // member (not 0 or -99). Otherwise, outside group mode, the author list is shown
            // without the more button.
            if (byFootprintFlagId != mFootstepDetail?.member_id!!
                && byFootprintFlagId!=0 && byFootprintFlagId!=-99 && mFootstepDetail?.member_id!=0) {
                loadNinthDataByMemberId(mFootstepDetail?.member_id!!)
            } else if (groupId==-1){
                recommendGridAdapter?.setNewData(footprintGridListByFootprint )
                findViewById<TextView>(R.id.more_footstep).visibility = View.GONE
            }

        }else{
            // A group list from the intent becomes GWeiFootprint stubs holding only an id and an
            // image. Clicking the group tab programmatically then shows them and stops paging.
            val listExtra = intent.getSerializableExtra("ARGS_GROUP_SIMPLE_ARR")
            if (listExtra !=null && listExtra is ArrayList<*>){
                val list = (listExtra as ArrayList<GroupSimpleBean>).map {
                    var footprint = GWeiFootprint().apply {
                        footprint_id = it.footprintId
                        images = it.imgUrl
                    }
                    FootprintGridItem(footprint)
                }
                findViewById<SuperTextView>(R.id.stv_multi_tips).visibility = View.VISIBLE
                ftGridListByGroup = ArrayList()
                ftGridListByGroup?.addAll(list)
                findViewById<SuperTextView>(R.id.stv_multi_tips).callOnClick()
            }else{
                if (groupId==-1){
                    recommendGridAdapter?.setNewData(footprintGridListByFootprint)
                }
            }
        }
        // Outside group mode the jiwei tab, when visible, is selected automatically, so it takes
        // precedence over the author tab on each redraw.
        if (groupId==-1 &&findViewById<SuperTextView>(R.id.stv_jiwei_footprints).visibility == View.VISIBLE){
            findViewById<SuperTextView>(R.id.stv_jiwei_footprints).callOnClick()
        }
    }

    /**
     * Loads every footprint of groupId with the saved coordinates. A null list, an empty list or a
     * single item only sets noMoreData. Otherwise each other footprint is converted to a Square
     * and appended to the pager, the grid is rebuilt from the pager, and the counter is set to
     * "1/n".
     */
    private fun loadMultiByGroupId() {
        showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().groupPicInfo(
                UserDataHelper.getInstance().loginToken,
                this.groupId,
                SPUtils.getInstance().lat,
                SPUtils.getInstance().lng
            ), this,
            { response ->
                if (response.isSuccess) {
                    val data = response.data
                    val list = data.footprint_list
                    if (!list.isNullOrEmpty() && list.size != 1) {
                        var hashSet = ArrayList<Square>()
                        list.forEach {
                            // The shown footprint is already at the front of the pager, so it is
                            // skipped by id.
                            if (it.footprint_id != mFootstepDetail?.footprint_id!!.toInt()) {
                                val squareTemp = Square().apply {
                                    nameless = it.nameless
                                    is_recommend = it.is_recommend
                                    footprint_id = it.footprint_id.toString()
                                    title = it.title
                                    content = it.content
                                    images = it.images
                                    images_o = it.images
                                    longitude = it.longitude
                                    latitude = it.latitude
                                    address = it.address
                                    for_sale = it.for_sale
                                    image_height = it.image_height.toString()
                                    image_width = it.image_width.toString()
                                    member = it.member
                                    member_id = it.member_id
                                    nameless = it.nameless
                                    exif = it.exif
                                    footprint_type = it.footprint_type
                                    country = it.country
                                    province = it.province
                                    city = it.city
                                        district = it.district
                                    town = it.town
                                    // label_content arrives as one comma-separated string: "a,b"
                                    // becomes ["a", "b"].
                                    if (!TextUtils.isEmpty(it.label_content)) {
                                        label_content = it.label_content.split(',')
                                    }
                                    voice_url = it.voice_url
                                    voice_length = it.voice_length
                                    // has_voice is set to 1 only when a voice_url is present;
                                    // otherwise it keeps the Square default.
                                    if (!TextUtils.isEmpty(voice_url)) {
                                        has_voice = 1
                                    }
                                    portrait = it.member.portrait
                                    username = it.member.name
                                        // is_owner is first computed by comparing member ids and
                                        // then set again from the response's is_owner, so the
                                        // response value is the one that remains.
                                        is_owner = if (it.member.member_id == UserDataHelper.getInstance().memberId) {
                                            1
                                        } else {
                                            0
                                        }
                                        is_lock = it.is_lock
                                        is_owner = it.is_owner
                                    jiwei_for_sale = it.jiwei_for_sale
                                    jiwei_status = it.jiwei_status
                                    jiwei_info = it.jiwei_info
                                    isJiwei_audit_pass = it.jiwei_audit_pass
                                    jiwei_log_id = it.jiwei_log_id
                                    has_collect = it.has_collect
                                    has_like = it.has_like
                                    exif_show = it.exif_show
                                    like_count = it.like_count
                                    islike = it.has_like
                                    comment_count = it.comment_count
                                        iscomment = it.has_comment
                                        isfollow = it.has_follow
                                }
                                hashSet.add(squareTemp)

                            }
                        }

                        discreteScrollViewAdapter?.addData(hashSet)

                        ftGridListByGroup = arrayListOf()
                        // The grid covers every pager item, including the current footprint at the
                        // front.
                        discreteScrollViewAdapter?.data?.forEach {
                            ftGridListByGroup?.add(FootprintGridItem(it))
                        }
                        recommendGridAdapter?.setNewData(ftGridListByGroup)
                        findViewById<TextView>(R.id.more_footstep).visibility = View.GONE
                    } else {
                        noMoreData = true
                    }

                    if (groupId != -1) {
                        findViewById<TextView>(R.id.tv_item_multi_tag).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_item_multi_tag).text =
                            "1/${discreteScrollViewAdapter?.itemCount}"
                    }

                    hideLoading()

                } else {
                    doRequestError(response.msg)
                }
            }, {
                doRequestError()
            }
        )
    }

    private fun getAvatarUrl(portrait: String?): String {
        return if (portrait != null && !portrait.startsWith("http://") && !portrait.startsWith("https://")) {
            // 需要补全地址头
            "https://media-host.example$portrait"
        } else {
            // 直接显示
            portrait ?: ""
        }
    }

    // 初始化评分view
    internal fun initScoreView() {
        // The score summary is hidden when there are no ratings ("" or "0"); otherwise the score
        // is shown at 18sp followed by the rater count.
        if (TextUtils.isEmpty(mFootstepDetail?.score_record_count)
            || mFootstepDetail?.score_record_count == "0"
        ) findViewById<TextView>(R.id.tv_score_tips).visibility = View.INVISIBLE
        else {
            findViewById<TextView>(R.id.tv_score_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_score_tips).text =
                SpanUtils().append("${mFootstepDetail?.score}分").setFontSize(18, true)
                    .append(" / ${mFootstepDetail?.score_record_count}人")
                    .create()
        }

        // An empty or "0" own score shows the green rate button; any other value shows the user's
        // score on white.
        if (TextUtils.isEmpty(mFootstepDetail?.my_score) || mFootstepDetail?.my_score == "0") {
            //打分
            findViewById<SuperTextView>(R.id.stv_my_score).text = "打分"
            findViewById<SuperTextView>(R.id.stv_my_score).setTextColor(Color.WHITE)
            findViewById<SuperTextView>(R.id.stv_my_score).setSolid(Color.parseColor("#00C457"))
        } else {
            findViewById<SuperTextView>(R.id.stv_my_score).text = "我：${mFootstepDetail?.my_score}分"
            findViewById<SuperTextView>(R.id.stv_my_score).setTextColor(Color.parseColor("#424242"))
            findViewById<SuperTextView>(R.id.stv_my_score).setSolid(Color.WHITE)
        }
    }

    /**
     * Exposes the in-flight author-grid request handle so other code can read or replace it.
     */
    fun getUserFootprintList(): Disposable? {
        return userFootprintList
    }

    fun setUserFootprintList(userFootprintList: Disposable?) {
        this.userFootprintList = userFootprintList
    }

    //获取用户九宫格
    private fun loadNinthDataByMemberId(memberId: Int) {
        // Clears the grid, disposes any earlier request, and fetches page 1 for the member,
        // keeping up to nine items. More than nine returned, for example ten, shows nine cells and
        // the more button.
        byFootprintFlagId = memberId
        recommendGridAdapter?.setNewData(null)

        // 结束当前请求
        if (userFootprintList != null && !userFootprintList!!.isDisposed) {
            userFootprintList?.dispose()
        }

        userFootprintList = RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().getUserFootprintList(
                UserDataHelper.getInstance().loginToken,
                byFootprintFlagId.toString(),
                1
            ), this,
            { response ->
                hideLoading()
                if (response.isSuccess) {
                    if (null == footprintGridListByFootprint) {
                        footprintGridListByFootprint = arrayListOf()
                    } else {
                        footprintGridListByFootprint?.clear()
                    }

                    for (folder_item in response.data) {
                        footprintGridListByFootprint?.add(FootprintGridItem(folder_item))

                        if (footprintGridListByFootprint?.size!! >= 9) {
                            break
                        }
                    }

                    if (response.data.size > 9) {
                        findViewById<TextView>(R.id.more_footstep).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.more_footstep).visibility = View.GONE
                    }

                    recommendGridAdapter?.setNewData(footprintGridListByFootprint)
                } else {
                    toast(response.message)
                }
            }, {
                doRequestError()
            }
        )
    }

    override fun onStop() {
        super.onStop()
        // Resets the voice player only if it is playing when the screen stops.
        if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
            mediaPlayer?.reset()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the event subscriber and releases the player.
        EventBusUtil.unregister(this)
        if (mediaPlayer != null && mediaPlayer != null)
            mediaPlayer?.release()
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        // Dispatches on the payload type first and on bean.key last. A create message for the
        // shown footprint reloads it. The comment-list string increments the count, and the edit
        // string reloads the record.
        if (bean.`object` is FootprintCreateMsg) {
            val footprintId = (bean.`object` as FootprintCreateMsg).footstepSuccess?.footprint_id
            if (footprintId == mFootstepDetail?.footprint_id) {
                initData()
            }
        } else if (bean.`object`.toString() == "评论列表") {
            mFootstepDetail?.also {
                it.comment_count++
            }
            findViewById<TextView>(R.id.comment_more)?.text = "查看全部${mFootstepDetail?.comment_count}条评论>"
            commentBadgeView?.text= mFootstepDetail?.comment_count.toString()
        } else if (bean.`object`.toString() == "编辑足迹") {
            initData()
        } else if(bean.`object` is CommentMessageData){
            try {
                // The badge text is parsed as a number and incremented; a non-numeric badge is
                // caught and logged.
                var badgeText = commentBadgeView?.text.toString().toInt()
                badgeText++
                commentBadgeView?.text= badgeText.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else if(bean.`object` is FootprintOperateMsg){
            // An operate value of 0 for the shown footprint returns RESULT_REMOVE_FOOTPRINT with
            // the id and closes the screen.
            var msg=bean.`object` as FootprintOperateMsg
            if(msg.footprintId==mFootstepDetail?.footprint_id){
                if (msg.operate==0){
                    val intent = Intent()
                    intent.putExtra("footprint_id",mFootstepDetail?.footprint_id)
                    setResult(RESULT_REMOVE_FOOTPRINT, intent)
                    finish()
                }
            }
        }else if(bean.`object` is FootstepSuccess){
            // A newly created footprint opens JiWeiCreateActivity with the success data.
            if ((bean.`object` as FootstepSuccess).isIs_create) {
                var intent = Intent(this, JiWeiCreateActivity::class.java)
                intent.putExtra("FootstepSuccess", (bean.`object` as FootstepSuccess))
                startActivity(intent)
            }
        }else if (bean.`object` is FootprintCreateMsg){
            try {
                var footstepSuccess=(bean.`object` as FootprintCreateMsg).footstepSuccess
                if (footstepSuccess.isIs_create) {
                    var intent = Intent(this, JiWeiCreateActivity::class.java)
                    intent.putExtra("FootstepSuccess", (footstepSuccess))
                    startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else {
            // Key 10001 updates scores in mData and redraws the score view when the update is for
            // the shown footprint; it returns early when mData is empty.
            if (bean.key == 10001) {
                if(mData==null || mData?.isEmpty()==true){
                    return
                }
                if (bean.`object` is UpdateScore) {
                    var updateScore = bean.`object` as UpdateScore
                    val footprintId=updateScore.footprintId.toString()
                    for (msg in mData!!) {
                        if (msg.footprint_id == footprintId) {
                            // Fields are overwritten when any of the three differs from the stored
                            // values. The loop stops at the first item with a matching id either
                            // way.
                            if(msg.my_score != updateScore.myScore.toString() || msg.score!= updateScore.score.toString() || msg.score_record_count!=updateScore.scoreRecordCount.toString()){
                                msg.my_score = updateScore.myScore.toString()
                                msg.score = updateScore.score.toString()
                                msg.score_record_count = updateScore.scoreRecordCount.toString()
                                if (mFootstepDetail?.footprint_id == footprintId) {
                                    initScoreView()
                                }
                            }
                            break
                        }
                    }
                }
            } else if (bean.key == 10008) {
                // Key 10008 reloads when the payload equals the shown footprint's non-zero
                // jiwei_log_id.
                if(mFootstepDetail!=null&&mFootstepDetail?.jiwei_log_id!=0&&mFootstepDetail?.jiwei_log_id==bean.`object` as Int){
                    initData()
                }
            } else if (bean.key== 10017) {
                if(mFootstepDetail!=null&& bean.`object` is CommentUpdateMsg){
                    var msg=bean.`object` as CommentUpdateMsg
                    // Key 10017 with type 0 and the shown id sets comment_count and updates the
                    // link text and the badge; a count of 0 hides the badge.
                    if(msg.type==0&&msg.id==mFootstepDetail?.footprint_id?.toInt()){
                        mFootstepDetail?.comment_count=msg.commentCount
                        if(mFootstepDetail?.comment_count==0){
                            findViewById<TextView>(R.id.comment_more)?.text = "前往评论>"
                        }else{
                            findViewById<TextView>(R.id.comment_more)?.text = "查看全部${mFootstepDetail?.comment_count}条评论>"
                        }
                        if(mFootstepDetail?.comment_count==0){
                            commentBadgeView?.visibility=View.GONE
                        }else{
                            commentBadgeView?.visibility=View.VISIBLE
                            commentBadgeView?.text= mFootstepDetail?.comment_count.toString()
                        }
                    }
                }
            }
        }
    }

    // Moves the description panel's top margin as the nested scroll view scrolls.
    private fun initNestedScrollView() {

        // Three zones: at or above the 20dp threshold the pager can scroll and the margin is
        // pulled up. Past it, an image shorter than the pager centers the panel in the gap below
        // the image, once. Anything else moves the margin to 0, once.
        descLayoutParams = findViewById<LinearLayout>(R.id.footstep_desc).layoutParams as LinearLayout.LayoutParams
        findViewById<LockableNestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (discreteScrollViewAdapter == null) return@setOnScrollChangeListener
            val currentIndex: Int = findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).currentItem
            val data = discreteScrollViewAdapter?.getItem(currentIndex)
            var curImageHeight = data ?: return@setOnScrollChangeListener
            // The scaled image height is computed here when FootprintPageAdapter has not set it
            // yet, and cached on the Square; "0" sizes are excluded so the division has a non-zero
            // width.
            if (curImageHeight.imgHeight == 0 && !TextUtils.isEmpty(data.images_width) && !TextUtils.isEmpty(data.images_height) && "0" != data.images_width && "0" != data.images_height) {
                curImageHeight.imgHeight =
                    (ScreenUtils.getAppScreenWidth().toFloat() / data.images_width.toInt() * data.images_height.toInt() + .5F).toInt()
            }
            if (curImageHeight.imgHeight <= 0) return@setOnScrollChangeListener
            LogUtils.i("NestedScrollView", "scrollY:$scrollY,oldScrollY:$oldScrollY :curImageHeight:${curImageHeight.imgHeight} ")
            if (scrollY <= descMarginSpace) {
                findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).setCanScroll(true)
                animMargin(descLayoutParams?.topMargin!!, -(findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height - (findViewById<LockableNestedScrollView>(R.id.nestedScrollView).bottom).toFloat() + findViewById<AppCompatTextView>(R.id.content).y).toInt())
                ending = false
                hasMargin = false

            } else {
                findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).setCanScroll(false)
                if (scrollY > descMarginSpace && curImageHeight.imgHeight < findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height) {
                    if (hasMargin) return@setOnScrollChangeListener
                    // Example: pager 2190, image 1440 and an offset of -90px give -((750 / 2) -
                    // 90) = -285.
                    val bottom = -((findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height - curImageHeight.imgHeight) / 2 + descMarginSpaceOffset)
                    animMargin(descLayoutParams?.topMargin!!, bottom)
                    hasMargin = true

                    ending = false

                } else {
                    // Skips the animation when it already ran in this zone or when the margin is
                    // already 0 without a centered state.
                    if (ending || (!hasMargin && descLayoutParams?.topMargin == 0)) return@setOnScrollChangeListener
                    animMargin(descLayoutParams?.topMargin!!, 0)
                    hasMargin = false
                    ending = true
                }

            }
        }

    }

    // Re-applies the description panel's margin for the current page after a short delay.
    internal fun resetMarginDesc() {
        // The index is captured now and used 100ms later. The work stops when the image height is
        // unknown or the layout is not measured yet (bottom or height 0). hasMargin is cleared
        // first, so the centered branch runs and animates in every case that reaches it.
        val currentIndex: Int = findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).currentItem
        findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).postDelayed({
            if (currentIndex == -1) return@postDelayed
            val data = discreteScrollViewAdapter?.getItem(currentIndex) ?: return@postDelayed
            if (data.imgHeight <= 0) return@postDelayed
            hasMargin = false
            if (descLayoutParams == null || findViewById<LockableNestedScrollView>(R.id.nestedScrollView).bottom == 0 || findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height == 0) return@postDelayed
            if (findViewById<LockableNestedScrollView>(R.id.nestedScrollView).scrollY <= descMarginSpace) {
                animMargin(descLayoutParams?.topMargin!!, -(findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height - (findViewById<LockableNestedScrollView>(R.id.nestedScrollView).bottom).toFloat() + findViewById<AppCompatTextView>(R.id.content).y).toInt())
                ending = false
            } else if (findViewById<LockableNestedScrollView>(R.id.nestedScrollView).scrollY > descMarginSpace && data.imgHeight < findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height) {
                if (hasMargin) return@postDelayed
                val bottom = -((findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height - data.imgHeight) / 2 + descMarginSpaceOffset)
                LogUtils.i(TAG, "resetMarginDesc  -bottom:$bottom")
                animMargin(descLayoutParams?.topMargin!!, bottom)
                hasMargin = true
            } else {
                if (!hasMargin && (descLayoutParams != null && descLayoutParams?.topMargin == 0)) return@postDelayed
                animMargin(descLayoutParams?.topMargin!!, 0)
                hasMargin = false
            }
        }, 100)
    }

    /**
     * Landscape hides the panels and sizes the pager to the longer side by the shorter side minus
     * the status bar: 1080x2340 with an 80px bar gives 2340 by 1000. Portrait restores the panels
     * and recomputes the height.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<View>(R.id.landscape_finish).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.footstep_desc).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_top_operate).visibility = View.GONE
            val width: Int = ScreenUtils.getScreenWidth()
            val height: Int = ScreenUtils.getScreenHeight()
            val layoutParams: ViewGroup.LayoutParams = findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams
            layoutParams.width = Math.max(width, height)
            layoutParams.height = Math.min(width, height) - BarUtils.getStatusBarHeight()
            findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams = layoutParams
        } else {
            findViewById<View>(R.id.landscape_finish).visibility = View.GONE
            findViewById<LinearLayout>(R.id.footstep_desc).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_top_operate).visibility = View.VISIBLE
            resetDiscreteScrollViewHeightByData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A snatch that created a new jiwei record opens JiWeiCreateActivity; any other
        // REQUEST_CODE_EDIT result stops here.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK && data != null) {
            val footstepSuccess = data.getSerializableExtra("data") as FootstepSuccess
            if (footstepSuccess.isIs_create) {
                val createIntent = Intent(this, JiWeiCreateActivity::class.java)
                createIntent.putExtra("FootstepSuccess", footstepSuccess)
                startActivity(createIntent)
            }
            return
        }
        // A successful unlock clears is_lock locally and redraws, so the address and nav buttons
        // leave their locked state.
        if (requestCode == REQUEST_CODE_UNLOCK) {
            if (resultCode == Activity.RESULT_OK) {
                if (mFootstepDetail != null) {
                    mFootstepDetail!!.is_lock = 0
                }
                initViewByData()
            }
            return
        }
        // Code 2 returns an edited jiwei description. Only the owner's view rebuilds the text with
        // the same default and truncation rules as initViewByData, and its edit link reopens
        // CameraEditActivity with code 2.
        if (requestCode == 2) { // 足迹描述
            if (data == null) {
                return
            }

            var desc: String? = data.getStringExtra("ARGS_JIWEI_DESC")
            if (desc != null && mFootstepDetail != null && mFootstepDetail!!.member != null && mFootstepDetail!!.member.member_id == UserDataHelper.getInstance().memberId) {
                val drawable = BitmapFactory.decodeResource(resources, R.drawable.ic_edit_pen)
                val newWidth = ConvertUtils.dp2px(15f)
                val scaleWidth = newWidth.toFloat() / drawable.width
                val scaleHeight = newWidth.toFloat() / drawable.height

                val matrix = Matrix()
                matrix.setScale(scaleWidth, scaleHeight)

                val bitmap = Bitmap.createBitmap(drawable, 0, 0, drawable.width, drawable.height, matrix, true)
                if (TextUtils.isEmpty(desc)) {
                    desc = "和G妹一起编辑《机位百科》吧！不定期有福利哦！"
                } else if (desc.length > 23) {
                    desc = desc.substring(0, 20) + "... "
                }

                findViewById<TextView>(R.id.stv_ji_wei_desc).text = SpanUtils.with(findViewById<TextView>(R.id.stv_ji_wei_desc))
                    .append(desc)
                    .append(" ")
                    .append("编辑")
                    .setClickSpan(object : ClickableSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.parseColor("#4BD49C")
                            ds.isUnderlineText = true
                        }

                        override fun onClick(view: View) {
                            if (CUtils.checkLogin(this@FootStepDetailSecondActivity, true, true)) {
                                return
                            }
                            val cameraIntent = Intent(this@FootStepDetailSecondActivity.applicationContext, CameraEditActivity::class.java)
                            cameraIntent.putExtra("jiwei_log_id", mFootstepDetail?.jiwei_log_id)
                            cameraIntent.putExtra("hot_footprint_id", mFootstepDetail?.hot_footprint_id)
                            this@FootStepDetailSecondActivity.startActivityForResult(cameraIntent, 2)
                        }
                    }).append(" ").appendImage(bitmap).create()

            }
        }

    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun onPause() {
        super.onPause()
        // Releases every Jzvd video player when the screen is paused.
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        // Jzvd handles back first, for example to leave its fullscreen player; only when it
        // returns false does the screen close.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_footstep_detail_second
    }

    /**
     * Pager adapter with view type 0 for photos (a zoomable PhotoView) and type 1 for videos. Both
     * types compute the image's screen-width height once per Square and then ask the activity to
     * reposition the description.
     */
    class FootprintPageAdapter(data: List<Square>?, footprintDescAct: FootStepDetailSecondActivity) : BaseMultiItemQuickAdapter<Square, BaseViewHolder>(data) {
        private val footprintDescAct: FootStepDetailSecondActivity

        init {
            this.footprintDescAct = footprintDescAct
            addItemType(0, R.layout.pager_footprint_item)
            addItemType(1, R.layout.pager_footprint_item_video)
        }

        override fun convert(helper: BaseViewHolder, item: Square?) {
            if (item == null) return
            when (helper.itemViewType) {
                0 -> {
                    // Each photo page reports zoom to the activity, starts from the error image,
                    // and turns pager intercept off until a zoom changes it.
                    val imageView = helper.getView<PhotoView>(R.id.pv)
                    imageView.setOnScaleChangeListener(footprintDescAct)
                    imageView.setImageResource(R.mipmap.image_default_error)

                    val discreteScrollView = footprintDescAct.findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view) as CustomScrollViewPager
                    discreteScrollView.setIntercept(false)

                    val options: RequestOptions
                    // The first bind after intent data skips the loading placeholder and clears
                    // the flag; later binds show a rotating placeholder.
                    if (footprintDescAct.isIntentDataImg) {
                        footprintDescAct.isIntentDataImg = false

                        options = RequestOptions.errorOf(R.drawable.icon_img_error)
                            .skipMemoryCache(true)
                    } else {
                        // 加载中的旋转动画
                        val objectAnimator = ObjectAnimator.ofInt(imageView, "ImageLevel", 0, 10000)
                        objectAnimator.duration = 1200
                        objectAnimator.repeatCount = ValueAnimator.INFINITE
                        objectAnimator.interpolator = LinearInterpolator()
                        objectAnimator.start()

                        options = RequestOptions.placeholderOf(R.drawable.anim_loading_rotate)
                            .error(R.drawable.icon_img_error)
                            .skipMemoryCache(true)
                    }

                    // The height is computed only while imgHeight is unset. A portrait image wider
                    // than 4096 has its width capped: 5000x8000 gives imgWidth 4096.
                    if (!TextUtils.isEmpty(item.images_height) && !TextUtils.isEmpty(item.images_width) && item.imgHeight <= 0) {
                        val imgWidth = Integer.parseInt(item.images_width)
                        val imgHeight = Integer.parseInt(item.images_height)
                        item.imgHeight = (imgHeight * (ScreenUtils.getAppScreenWidth().toFloat() / imgWidth) + 0.5f).toInt()
                        footprintDescAct.resetMarginDesc()

                        if (imgWidth != 0 && imgHeight != 0 && imgWidth < imgHeight && imgWidth > 4096) {
                            item.imgWidth = 4096
                        }
                    }

                    var imgUrl = CUtils.checkUseWebp(item.images_o)
                    // checkImgUrl is applied with the width and 100 only when imgWidth is
                    // non-zero, as after the cap above.
                    if (item.imgWidth != 0) {
                        imgUrl = CUtils.checkImgUrl(imgUrl, item.imgWidth, 100)
                    }
                    LogUtils.i(footprintDescAct.TAG, "Item：imgUrl：" + imgUrl)
                    Glide.with(imageView).asDrawable()
                        .load(imgUrl)
                        .apply(options)
                        .priority(Priority.IMMEDIATE)
                        .listener(object : RequestListener<Drawable> {
                            // Both callbacks return false, so Glide still sets the error or loaded
                            // image on the view.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                return false
                            }

                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                return false
                            }
                        })
                        .into(imageView)
                }
                1 -> {

                    if (!TextUtils.isEmpty(item.images_height) && !TextUtils.isEmpty(item.images_width) && item.imgHeight <= 0) {
                        val imgWidth = Integer.parseInt(item.images_width)
                        val imgHeight = Integer.parseInt(item.images_height)
                        item.imgHeight = (imgHeight * (ScreenUtils.getAppScreenWidth().toFloat() / imgWidth) + 0.5f).toInt()
                        footprintDescAct.resetMarginDesc()

                        if (imgWidth != 0 && imgHeight != 0 && imgWidth < imgHeight && imgWidth > 4096) {
                            item.imgWidth = 4096
                        }
                    }

                    val videoPlayer = helper.getView<CustomVideoView>(R.id.item_video_player)

                    // Video pages set up the player with the URL and title, pass the id and
                    // video_duration times 100, and load the poster from images; parseInt throws
                    // on a non-numeric id.
                    videoPlayer.setUp(item.video_url, item.title, 0)
                    videoPlayer.setData(Integer.parseInt(item.footprint_id), item.video_duration * 100L)
                    GlideUtils.simpleLoadImage(videoPlayer.posterImageView, item.images)

                }
            }

        }
    }
}
