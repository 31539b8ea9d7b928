// Stand-in for zhpan's BannerViewPager: a ViewPager2 of pages from a BaseBannerAdapter, optionally looping and auto-playing, with a page indicator.
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T, VH extends BaseViewHolder<T>> extends FrameLayout {
    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private final ViewPager2 viewPager;
    private final IndicatorView builtInIndicator;
    private final List<ViewPager2.OnPageChangeCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::showNextPage;
    private IndicatorView indicator;
    private BaseBannerAdapter<T, VH> adapter;
    private OnPageClickListener pageClickListener;
    private boolean autoPlay;
    private boolean canLoop = true;
    private int interval = 3000;
    private int sliderWidth;
    private int sliderGap;
    private int normalColor = 0xFFDCDCDC;
    private int checkedColor = 0xFF6C6D72;
    private int indicatorStyle;
    private int slideMode;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the View attributes in attrs are read here, unlike zhpan's BannerViewPager, which also
     * takes loop, auto-play, interval and indicator settings from layout XML; in this stub these
     * come only from the setters.
     */
    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sliderWidth = (int) (8 * getResources().getDisplayMetrics().density);
        sliderGap = sliderWidth;
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        builtInIndicator = new IndicatorView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = sliderWidth;
        addView(builtInIndicator, lp);
        indicator = builtInIndicator;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (adapter == null) return;
                int real = adapter.realPosition(position);
                indicator.onPageScrolled(real, positionOffset);
                for (ViewPager2.OnPageChangeCallback callback : callbacks) callback.onPageScrolled(real, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (adapter == null) return;
                int real = adapter.realPosition(position);
                for (ViewPager2.OnPageChangeCallback callback : callbacks) callback.onPageSelected(real);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPager2.OnPageChangeCallback callback : callbacks) callback.onPageScrollStateChanged(state);
            }
        });
    }

    public BannerViewPager<T, VH> setAdapter(BaseBannerAdapter<T, VH> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BaseBannerAdapter<T, VH> getAdapter() {
        return adapter;
    }

    public BannerViewPager<T, VH> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T, VH> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T, VH> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorStyle(int style) {
        indicatorStyle = style;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSlideMode(int slideMode) {
        this.slideMode = slideMode;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderWidth(int sliderWidth) {
        this.sliderWidth = sliderWidth;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderGap(int sliderGap) {
        this.sliderGap = sliderGap;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
        return this;
    }

    /** Shows the page marks in indicatorView (placed by the caller) instead of the banner's own. */
    public BannerViewPager<T, VH> setIndicatorView(IndicatorView indicatorView) {
        removeView(builtInIndicator);
        indicator = indicatorView;
        return this;
    }

    public BannerViewPager<T, VH> setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
        return this;
    }

    public BannerViewPager<T, VH> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        callbacks.add(callback);
        return this;
    }

    /** Auto-play pauses while the lifecycle is paused. */
    public BannerViewPager<T, VH> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) startLoop();
            else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) stopLoop();
        });
        return this;
    }

    /** Shows data from its first page. */
    public void create(List<T> data) {
        adapter.data.clear();
        if (data != null) adapter.data.addAll(data);
        adapter.canLoop = canLoop;
        adapter.pageClickListener = pageClickListener;
        indicator.setSliderColor(normalColor, checkedColor);
        indicator.setSliderWidth(sliderWidth);
        indicator.setSliderGap(sliderGap);
        indicator.setIndicatorStyle(indicatorStyle);
        indicator.setSlideMode(slideMode);
        indicator.setPageSize(adapter.data.size());
        viewPager.setAdapter(adapter);
        int size = adapter.data.size();
        viewPager.setCurrentItem(adapter.looping() ? Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % size : 0, false);
        indicator.onPageScrolled(0, 0);
        startLoop();
    }

    public List<T> getData() {
        return adapter == null ? new ArrayList<T>() : adapter.data;
    }

    public int getCurrentItem() {
        return adapter == null ? 0 : adapter.realPosition(viewPager.getCurrentItem());
    }

    /** Shows the page at this position of the data. */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.data.isEmpty()) return;
        int current = viewPager.getCurrentItem();
        viewPager.setCurrentItem(current + item - adapter.realPosition(current));
    }

    public void startLoop() {
        stopLoop();
        if (autoPlay && adapter != null && adapter.data.size() > 1) handler.postDelayed(next, interval);
    }

    public void stopLoop() {
        handler.removeCallbacks(next);
    }

    private void showNextPage() {
        int nextItem = viewPager.getCurrentItem() + 1;
        if (!adapter.looping() && nextItem >= adapter.data.size()) nextItem = 0;
        viewPager.setCurrentItem(nextItem, nextItem != 0);
        startLoop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) stopLoop();
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) startLoop();
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }
}
