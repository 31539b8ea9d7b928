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

class FootStepDetailSecondActivity : BaseActivity(), OnScaleChangedListener {

    companion object {

        const val RESULT_REMOVE_FOOTPRINT = 123
        const val RESULT_CODE_FOOTPRINT_INVALID = -123

        const val ARGS_INT_GROUP_ID = "ARGS_INT_GROUP_ID"
        const val ARGS_SQUARE_DATA = "ARGS_SQUARE_DATA"
        const val ARGS_GROUP_SIMPLE_ARR = "ARGS_GROUP_SIMPLE_ARR"
    }

    private val TAG = "FootStepDetailSecondAct"

    private var REQUEST_CODE_UNLOCK = 1
    private var REQUEST_CODE_EDIT = 0

    private var mData = ArrayList<Square>()
    private val mLabelData = ArrayList<String>()
    private var mLabelAdapter: CommonAdapter<String>? = null

    private var pageNo = 1
    private var noMoreData = false

    private var mediaPlayer: IMediaPlayer? = null
    private var playItemPosition = -1
    private var totalLength: Int? = 0
    private var voiceUrl = ""
    private var mVoiceLength: Int? = 0
    private var isFirst: Boolean? = true
    private var isNinthFirst = true
    /**
     * Given in pixels; the landscape pager height is reduced by this value.
     */
    val bottomMenuHeight = ConvertUtils.dp2px(50f)

    protected var mVoiceFile: File? = null

    private var mFootstepDetail: Square? = null
    private var pagerDataList = ArrayList<Square>()

    var discreteScrollViewAdapter: BaseQuickAdapter<Square, BaseViewHolder>? = null
    private var recommendGridAdapter: BaseQuickAdapter<FootprintGridItem, BaseViewHolder>? = null

    private var likeBadgeView: BadgeView? = null
    private var commentBadgeView: BadgeView? = null

    private var editLikeDialog: AlertDialog? = null
    private var editLikeCount: EditText? = null

    private var userFootprintList: Disposable? = null

    private var footprintId: String? = null //足迹id
    private var byFootprintFlagId: Int = 0

    private var byJiWeiFlagId: Int = 0

    private var NINTH_DATA_TYPE_FOOTPRINT = 0 //数据类型：足迹
    private val NINTH_DATA_TYPE_JI_WEI = 1
    private val NINTH_DATA_TYPE_RECOMMEND = 2

    private var curNinthDataType = NINTH_DATA_TYPE_FOOTPRINT

    private var ending = false

    private var footprintGridHasMore = false
    private var footprintGridListByFootprint: ArrayList<FootprintGridItem>? = null
    private var footprintGridListByJiWei: ArrayList<FootprintGridItem>? = null
    private var ftGridListByGroup: ArrayList<FootprintGridItem>? = null

    /**
     * Keeps at most ten grid lists keyed by Int and drops the least recently used one once that is
     * exceeded.
     */
    private val ftGridListCache = LruCache<Int, ArrayList<FootprintGridItem>>(10)

    fun getGroupId() = groupId

    private var groupId = -1

    private var groupSimpleArray: ArrayList<GroupSimpleBean>? = null

    var lastPagePosition = 0

    private var namelessMode = false

    private var isIntentData = false
    private var isIntentDataImg = false

    fun getIsIntentData() = isIntentData

    fun getIsIntentDataImg() = isIntentDataImg

    private var hasScale = false
    private var hasMargin = false

    private var descLayoutParams: LinearLayout.LayoutParams? = null

    /**
     * A negative dp value here is a margin offset that pulls the description upward.
     */
    private var descMarginSpaceOffset = -ConvertUtils.dp2px(30f)

    private var descMarginSpace = ConvertUtils.dp2px(20f)

    fun getDescMarginSpace() = descMarginSpace

    fun getDescMarginSpaceOffset() = descMarginSpaceOffset

    override fun onScaleChange(iv: ImageView, scaleFactor: Float, focusX: Float, focusY: Float) {
        if (iv is PhotoView) {
            val scale = iv.scale
            Log.i(TAG, "onScaleChange scale:$scale")
            // Anything above 1.1 counts as zoomed in, and the description margin is then animated
            // back to 0.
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
                    animMargin(curMargin, targetMargin.toInt())
                }
            }

            // Between 0.9 and 1.1 exclusive the pager is told not to intercept; outside that band
            // setIntercept gets true.
            findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).setIntercept(scale.toDouble() <= 0.9 || scale.toDouble() >= 1.1)
        }
    }

    fun setPlayerSeekBar(curProgress: Int?, maxProgress: Int?) {
        // The first call only records maxProgress as the total length and draws nothing; later
        // calls update the time labels and progress bar.
        if (!isFirst!!) {
            var progress = curProgress
            // These non-null assertions throw if totalLength, curProgress or mVoiceLength is null.
            val leftTime = totalLength!! - progress!!
            val voiceData = mVoiceLength!! - progress
            // A progress past the voice length is clamped to that length, so the remaining time
            // shows as zero instead of going negative.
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
            isFirst = false
            totalLength = maxProgress
        }
    }

    private fun initializePlaybackController() {
        // The playback listener is wrapped around this activity, so progress reaches
        // setPlayerSeekBar here.
        val mediaPlayerUtil = MediaPlayerUtil(this@FootStepDetailSecondActivity)
        mediaPlayerUtil.setPlaybackInfoListener(PlaybackInfoListener(this@FootStepDetailSecondActivity))
        mediaPlayer = mediaPlayerUtil
    }

    fun getIsFirst(): Boolean? {
        return isFirst
    }

    override fun onResume() {
        super.onResume()

        val deviceWidth = ScreenUtils.getScreenWidth()
        val deviceHeight = ScreenUtils.getScreenHeight()

        findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).apply {
            // In portrait the height comes from the current item's picture; in landscape the pager
            // takes the longer screen side as width and the shorter side, less the status bar and
            // bottom menu, as height.
            layoutParams?.let { pagerLayoutParams ->
                if (this@FootStepDetailSecondActivity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    resetDiscreteScrollViewHeightByData()

                } else {
                    pagerLayoutParams.width = max(deviceWidth, deviceHeight)
                    // Both sides have the bars subtracted before taking the minimum, so the result
                    // is correct whichever way the screen reports width and height.
                    pagerLayoutParams.height = min(deviceWidth - BarUtils.getStatusBarHeight() - bottomMenuHeight, deviceHeight - BarUtils.getStatusBarHeight() - bottomMenuHeight)
                    layoutParams = pagerLayoutParams
                }
            }

        }
    }

    private fun resetDiscreteScrollViewHeightByData() {
        val deviceWidth = ScreenUtils.getScreenWidth()
        val deviceHeight = ScreenUtils.getScreenHeight()

        val pagerLayoutParams = discrete_scroll_view.layoutParams
        pagerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        pagerLayoutParams.height = 0

        // Only when the data is non-empty and the current item index exceeds the pager list size
        // is the aspect-based height used; otherwise the pager keeps MATCH_PARENT width and a
        // height of 0.
        if (mData.isNotEmpty() && pagerDataList.size < discrete_scroll_view.currentItem) {
            pagerLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            pagerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            // The modulo wraps the pager position onto the list, so a position of 7 with 3 items
            // reads the item at index 1.
            val realItem = pagerDataList[discrete_scroll_view.currentItem % pagerDataList.size]
            realItem?.run {
                if (picUrls != null && picUrls.isNotEmpty() && videoUrl.isNullOrBlank()) {
                    // A ratio of zero or below is skipped, which also avoids dividing by zero.
                    if (picUrls[0].widthHeightAspect > 0) {
                        // Height follows the first picture's width-to-height ratio, capped at half
                        // the screen: a 1080 px width with ratio 1.5 gives 720, limited to 960 on
                        // a 1920 px tall screen.
                        pagerLayoutParams.height = min(deviceHeight / 2, (deviceWidth / picUrls[0].widthHeightAspect).toInt())
                    }
                }
            }
        }

        discrete_scroll_view.apply {
            layoutParams = pagerLayoutParams
            requestLayout()
        }
    }

    fun animMargin(start: Int, end: Int) {
        // Cancelling the running animation first stops two animators writing topMargin at once
        // when the scale changes quickly.
        valueAnimator?.cancel()
        // ValueAnimator.ofInt yields Int values, which the update listener casts back to Int.
        valueAnimator = ValueAnimator.ofInt(start, end)

        valueAnimator?.let {
            it.duration = 300
            it.setTarget(descLayoutParams)
            it.interpolator = AccelerateInterpolator()

            it.addUpdateListener { animation ->
                val animatedValue = animation?.animatedValue as Int
                descLayoutParams?.let { layoutParams ->
                    layoutParams.topMargin = animatedValue
                    // The same LayoutParams object is reassigned to the view so the new topMargin
                    // is applied.
                    content.layoutParams = layoutParams
                }
            }
            it.start()
        }
    }

    private var valueAnimator: ValueAnimator? = null
}
