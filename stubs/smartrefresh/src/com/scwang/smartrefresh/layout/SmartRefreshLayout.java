// Stand-in for SmartRefreshLayout 1.x: wraps one content view; pulling it down at its top refreshes, pulling it up (or scrolling a RecyclerView) at its end loads more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final int touchSlop;
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    /** How far the content is moved: down (header shows) when positive, up (footer shows) when negative. */
    private int spinner;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        // attrs go only to the ViewGroup constructor, so srl attributes such as srlEnableLoadMore
        // are not read here, unlike the library.
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is taken as content, whereas the library also takes header and
        // footer views declared as children in the layout.
        content = getChildAt(0);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && state == IDLE && canLoadMore() && !recyclerView.canScrollVertically(1)) startLoadMore();
                }
            });
        }
        setRefreshHeader(new MaterialHeader(getContext()));
        setRefreshFooter(new ClassicsFooter(getContext()));
    }

    public void setRefreshHeader(RefreshHeader header) {
        if (this.header != null) removeView(this.header.getView());
        this.header = header;
        addView(header.getView());
    }

    public void setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) removeView(this.footer.getView());
        this.footer = footer;
        addView(footer.getView());
        footer.onState(noMoreData ? RefreshFooter.NO_MORE : RefreshFooter.PULL);
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void finishRefresh() {
        finishRefresh(true);
    }

    public void finishRefresh(boolean success) {
        // success is ignored, so a failed refresh looks the same as a good one, whereas the
        // library's header shows the failure.
        if (state != REFRESHING) return;
        state = IDLE;
        animateTo(0);
    }

    public void finishLoadMore() {
        finishLoadMore(0, true, false);
    }

    public void finishLoadMore(boolean success) {
        finishLoadMore(0, success, false);
    }

    /** After delayed ms the footer goes away; with noMoreData it tells so and no more loads start. */
    public void finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        // success is never read here, whereas the library's footer shows a failed load; only
        // delayed and noMoreData take effect.
        postDelayed(() -> {
            this.noMoreData = noMoreData;
            footer.onState(noMoreData ? RefreshFooter.NO_MORE : RefreshFooter.PULL);
            if (state == LOADING) {
                state = IDLE;
                animateTo(0);
            }
        }, delayed);
    }

    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore(0, true, true);
    }

    public void resetNoMoreData() {
        noMoreData = false;
        footer.onState(RefreshFooter.PULL);
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && loadMoreListener != null;
    }

    private void startLoadMore() {
        state = LOADING;
        footer.onState(RefreshFooter.LOADING);
        animateTo(-footer.getView().getMeasuredHeight());
        loadMoreListener.onLoadMore(this);
    }

    private boolean canPull(float dy) {
        if (content == null || state != IDLE) return false;
        if (dy > 0) return enableRefresh && !content.canScrollVertically(-1);
        return enableLoadMore && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
        }
        return dragging;
    }

    private void startDragIfPulled(MotionEvent event) {
        float dy = event.getY() - downY;
        if (!dragging && Math.abs(dy) > touchSlop && canPull(dy)) {
            dragging = true;
            pullingDown = dy > 0;
            downY = event.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                if (dragging) {
                    int offset = (int) ((event.getY() - downY) / 2);
                    moveSpinner(pullingDown ? Math.max(0, offset) : Math.min(0, offset));
                    if (!pullingDown && !noMoreData) {
                        footer.onState(-spinner >= footer.getView().getMeasuredHeight() ? RefreshFooter.RELEASE : RefreshFooter.PULL);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release();
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void release() {
        int headerHeight = header.getView().getMeasuredHeight();
        if (pullingDown && spinner >= headerHeight) {
            state = REFRESHING;
            animateTo(headerHeight);
            if (refreshListener != null) refreshListener.onRefresh(this);
        } else if (!pullingDown && canLoadMore() && -spinner >= footer.getView().getMeasuredHeight()) {
            startLoadMore();
        } else {
            animateTo(0);
        }
    }

    private void animateTo(int target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(spinner, target).setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void moveSpinner(int offset) {
        spinner = offset;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                LayoutParams lp = child.getLayoutParams();
                child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                        getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            } else {
                child.measure(innerWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && content != null) {
            int wrapped = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(height, wrapped) : wrapped;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
            contentBottom = content.getBottom();
        }
        View headerView = header.getView();
        headerView.layout(left, top - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top);
        View footerView = footer.getView();
        footerView.layout(left, contentBottom, left + footerView.getMeasuredWidth(), contentBottom + footerView.getMeasuredHeight());
    }
}
