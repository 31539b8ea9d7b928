package com.zenvorio.gwei.activity.near.footstep

import android.animation.ValueAnimator
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.view.CustomScrollViewPager
import com.zenvorio.gwei.view.LockableNestedScrollView
import com.zenvabex.common.base.BaseActivity
import com.luck.picture.lib.photoview.OnScaleChangedListener

class FootStepDetailSecondActivity : BaseActivity(), OnScaleChangedListener {

    private val TAG: String
    var discreteScrollViewAdapter: BaseQuickAdapter<Square, BaseViewHolder>? = null
    var descLayoutParams: LinearLayout.LayoutParams? = null
    var descMarginSpace: Int = 0

    var valueAnimator: ValueAnimator? = null


    // Moves the description panel's top margin as the nested scroll view scrolls.
    private fun initNestedScrollView() {

        descLayoutParams = findViewById<LinearLayout>(R.id.footstep_desc).layoutParams as LinearLayout.LayoutParams
        findViewById<LockableNestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (discreteScrollViewAdapter == null) return@setOnScrollChangeListener
            val currentIndex: Int = findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).currentItem
            val data = discreteScrollViewAdapter?.getItem(currentIndex)
            var curImageHeight = data ?: return@setOnScrollChangeListener
            // Computes and caches the displayed image height once per item: screen width scaled by
            // the image's aspect ratio, rounded by adding 0.5 before truncating. For example, a
            // 1080 px wide screen with a 1000x750 image gives 810.5, stored as 810. Zero, empty or
            // "0" sizes leave it at 0.
            if (curImageHeight.imgHeight == 0 && !TextUtils.isEmpty(data.images_width) && !TextUtils.isEmpty(data.images_height) && "0" != data.images_width && "0" != data.images_height) {
                curImageHeight.imgHeight =
                    (ScreenUtils.getAppScreenWidth().toFloat() / data.images_width.toInt() * data.images_height.toInt() + .5F).toInt()
            }
            // Without a known image height no margin can be computed, so the scroll event is
            // ignored.
            if (curImageHeight.imgHeight <= 0) return@setOnScrollChangeListener
            LogUtils.i("NestedScrollView", "scrollY:$scrollY,oldScrollY:$oldScrollY :curImageHeight:${curImageHeight.imgHeight} ")
            // Near the top the pager may swipe again and the panel is placed against the bottom of
            // the scroll view, offset by the content text's y position.
            if (scrollY <= descMarginSpace) {
                findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).canScroll = true
                animMargin(descLayoutParams?.topMargin!!, -(findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height - (findViewById<LockableNestedScrollView>(R.id.nestedScrollView).bottom).toFloat() + findViewById<AppCompatTextView>(R.id.content).y).toInt())
                ending = false
                hasMargin = false

            } else {
                findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).canScroll = false
                // When the image is shorter than the pager, the panel is raised by half the empty
                // space plus descMarginSpaceOffset, which centres it under the image. hasMargin
                // stops the animation from restarting on every scroll event.
                if (scrollY > descMarginSpace && curImageHeight.imgHeight < findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height) {
                    if (hasMargin) return@setOnScrollChangeListener
                    val bottom = -((findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height - curImageHeight.imgHeight) / 2 + descMarginSpaceOffset)
                    animMargin(descLayoutParams?.topMargin!!, bottom)
                    hasMargin = true

                    ending = false

                } else {
                    // In this branch the margin goes back to 0 only once. ending and hasMargin
                    // block repeated zero animations, and a panel that has no margin and already
                    // sits at 0 is left alone.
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
        // The index is read now, but the layout values are read 100 ms later, so the page can
        // change in between.
        val currentIndex: Int = findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).currentItem
        findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).postDelayed({
            if (currentIndex == -1) return@postDelayed
            val data = discreteScrollViewAdapter?.getItem(currentIndex) ?: return@postDelayed
            if (data.imgHeight <= 0) return@postDelayed
            hasMargin = false
            // A scroll view bottom or pager height of 0 means layout has not happened yet, and any
            // margin worked out from them would be wrong.
            if (descLayoutParams == null || findViewById<LockableNestedScrollView>(R.id.nestedScrollView).bottom == 0 || findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height == 0) return@postDelayed
            // Uses the same three-way rule as the scroll listener, but here it runs once for the
            // current page and does not change canScroll.
            if (findViewById<LockableNestedScrollView>(R.id.nestedScrollView).scrollY <= descMarginSpace) {
                animMargin(descLayoutParams?.topMargin!!, -(findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height - (findViewById<LockableNestedScrollView>(R.id.nestedScrollView).bottom).toFloat() + findViewById<AppCompatTextView>(R.id.content).y).toInt())
                ending = false
            } else if (findViewById<LockableNestedScrollView>(R.id.nestedScrollView).scrollY > descMarginSpace && data.imgHeight < findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height) {
                // hasMargin was just set to false above, so this return is never taken in this
                // path.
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

    fun animMargin(start: Int, end: Int) {
        LogUtils.i(TAG, "start:$start --> end:$end viewPagerHeight:${findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams.height} containerHeight:${ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(50F)}")

        // A running animation is cancelled first so that two animators never write the same layout
        // params at once. The new animation starts from the margin passed in as start, not from
        // where the cancelled one stopped.
        if (valueAnimator?.isRunning == true) {
            valueAnimator?.cancel()
        }
        valueAnimator = ValueAnimator.ofInt(start, end)
        valueAnimator?.interpolator = AccelerateInterpolator()
        valueAnimator?.duration = 300
        valueAnimator?.addUpdateListener { animation ->
            val valueAnimator = animation as ValueAnimator
            val margin = valueAnimator.animatedValue as Int
            // Only the top margin is animated, and left, right and bottom are reset to 0. The
            // params are assigned back to the view so that a new layout is requested.
            descLayoutParams?.setMargins(0, (margin).toInt(), 0, 0)
            findViewById<LinearLayout>(R.id.footstep_desc).layoutParams = descLayoutParams
        }
        valueAnimator?.start()
    }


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
            // In landscape the pager takes the longer screen side as width and the shorter side
            // minus the status bar as height. Screen width and height may be reported before the
            // rotation is applied, so max and min are used.
            layoutParams.width = Math.max(width, height)
            layoutParams.height = Math.min(width, height) - BarUtils.getStatusBarHeight()
            findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).layoutParams = layoutParams
        } else {
            findViewById<View>(R.id.landscape_finish).visibility = View.GONE
            findViewById<LinearLayout>(R.id.footstep_desc).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_top_operate).visibility = View.VISIBLE
            // In portrait the pager height is set again from the data instead of restoring the
            // landscape sizes.
            resetDiscreteScrollViewHeightByData()
        }
    }


}
