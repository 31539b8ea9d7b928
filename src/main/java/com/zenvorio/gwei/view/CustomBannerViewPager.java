/*
 * A banner pager for BannerBean items whose defaultConfig overloads apply one shared set of
 * auto-play, indicator and interval settings and return the view for chaining. When a
 * SwipeRefreshLayout is attached, that layout is disabled from finger-down until up, cancel or
 * outside, so a swipe on the banner cannot start a refresh. The same touch events set the touching
 * flag, which isScrolling returns.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.lifecycle.Lifecycle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.zenvorio.gwei.entity.BannerBean;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseViewHolder;

public class CustomBannerViewPager extends BannerViewPager<BannerBean, BaseViewHolder<BannerBean>> {

    private SwipeRefreshLayout swipeRefreshLayout;

    public CustomBannerViewPager(Context context) {
        super(context);
    }

    public CustomBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Returns this so the call can be chained. While no layout is set, touches never change the
     * touching flag.
     */
    public CustomBannerViewPager setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        return this;
    }

    /**
     * Same as defaultConfig(true, null): auto-play on and no lifecycle.
     */
    public CustomBannerViewPager defaultConfig() {
        return defaultConfig(null);
    }

    public CustomBannerViewPager defaultConfig(Lifecycle lifecycle) {
        return defaultConfig(true, lifecycle);
    }

    /**
     * Indicator width is 13 dp converted to pixels for the device, with white and gray slider
     * colours. Every setter returns the pager, so the chain ends on the same instance.
     */
    public CustomBannerViewPager defaultConfig(boolean autoScroll,Lifecycle lifecycle) {
        setAutoPlay(autoScroll)
                .setIndicatorStyle(4)
                .setIndicatorSlideMode(2)
                .setInterval(3000)
                .setIndicatorSliderWidth(ConvertUtils.dp2px(13))
                .setIndicatorSliderColor(Color.WHITE, Color.parseColor("#AEAEAE"));
        // A null lifecycle skips registration entirely, so the one- and zero-argument overloads
        // never call setLifecycleRegistry.
        if (lifecycle != null) {
            setLifecycleRegistry(lifecycle);
        }
        return this;

    }

    /**
     * Applies the same settings as defaultConfig(autoScroll, null).
     */
    public CustomBannerViewPager defaultConfig(boolean autoScroll) {
            setAutoPlay(autoScroll)
                    .setIndicatorStyle(4)
                    .setIndicatorSlideMode(2)
                    .setInterval(3000)
                    .setIndicatorSliderWidth(ConvertUtils.dp2px(13))
                    .setIndicatorSliderColor(Color.WHITE, Color.parseColor("#AEAEAE"));
            return this;
    }

    /**
     * True from ACTION_DOWN until the gesture ends, but only updated while a SwipeRefreshLayout is
     * attached.
     */
    private boolean touching;

    // 是否正在滑动
    public boolean isScrolling() {
        return touching;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeRefreshLayout != null) {
            // The action is read unmasked, so only single-pointer DOWN and UP match here.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    // Refresh stays off for the whole touch, so a drag that drifts downward is not
                    // taken as pull-to-refresh.
                    swipeRefreshLayout.setEnabled(false);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    touching = false;
                    // Refresh is re-enabled as soon as the gesture ends.
                    swipeRefreshLayout.setEnabled(true);
                    break;
            }
        }
        // The event is always passed on, so the banner still pages normally.
        return super.dispatchTouchEvent(ev);
    }


}
