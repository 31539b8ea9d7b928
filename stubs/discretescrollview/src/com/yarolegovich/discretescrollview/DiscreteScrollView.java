// Stand-in for yarolegovich's DiscreteScrollView: a horizontal RecyclerView that snaps one item to its centre, transforms items by their distance from it and reports the current item.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final List<OnItemChangedListener> listeners = new ArrayList<>();
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final CenterLayoutManager layoutManager;
    private DiscreteScrollItemTransformer transformer;
    private int transitionTimeMillis = 150;
    private int offscreenItems;
    private int currentItem = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new CenterLayoutManager(context);
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                int side = sideSpace(view);
                outRect.left = position == 0 ? side : 0;
                outRect.right = position == state.getItemCount() - 1 ? side : 0;
            }
        });
    }

    /** The space beside the first and last item that lets them reach the centre. */
    private int sideSpace(View item) {
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        int width = layoutManager.getWidth() - getPaddingLeft() - getPaddingRight();
        int spec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(width, lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        item.measure(spec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return Math.max(0, (width - item.getMeasuredWidth()) / 2);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.transformer = transformer;
        applyTransformer();
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        listeners.add(listener);
    }

    public void setItemTransitionTimeMillis(int millis) {
        // This time caps only smooth scrolls to a position. Snaps after a drag or fling run at
        // PagerSnapHelper's own speed, whereas the library times every item transition by it.
        transitionTimeMillis = millis;
    }

    /** Flings move one item at a time, so the threshold of multi-item flings changes nothing. */
    public void setSlideOnFlingThreshold(int threshold) {
    }

    /** Items laid out (and kept) on each side beyond the visible ones. */
    public void setOffscreenItems(int items) {
        // The extra layout space per side is this count times the list's own width, not that many
        // item widths as the library counts it.
        offscreenItems = items;
        requestLayout();
    }

    public int getCurrentItem() {
        return Math.max(currentItem, 0);
    }

    @Override
    public void scrollToPosition(int position) {
        View first = layoutManager.getChildCount() > 0 ? layoutManager.getChildAt(0) : null;
        int offset = first == null ? 0 : (getWidth() - first.getWidth()) / 2;
        layoutManager.scrollToPositionWithOffset(position, offset);
        post(this::snapToCentre);
    }

    private void snapToCentre() {
        View snap = snapHelper.findSnapView(layoutManager);
        if (snap == null) return;
        int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, snap);
        if (distance != null && (distance[0] != 0 || distance[1] != 0)) scrollBy(distance[0], distance[1]);
        notifyIfChanged();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyTransformer();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) notifyIfChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransformer();
        if (getScrollState() == SCROLL_STATE_IDLE) notifyIfChanged();
    }

    @SuppressWarnings("unchecked")
    private void notifyIfChanged() {
        View snap = snapHelper.findSnapView(layoutManager);
        if (snap == null) return;
        int position = getChildAdapterPosition(snap);
        if (position == NO_POSITION || position == currentItem) return;
        currentItem = position;
        ViewHolder holder = getChildViewHolder(snap);
        for (OnItemChangedListener listener : new ArrayList<>(listeners)) listener.onCurrentItemChanged(holder, position);
    }

    private void applyTransformer() {
        if (transformer == null) return;
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() == 0) continue;
            float position = (child.getLeft() + child.getWidth() / 2f - centre) / child.getWidth();
            transformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }

    private class CenterLayoutManager extends LinearLayoutManager {
        CenterLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        protected void calculateExtraLayoutSpace(State state, int[] extraLayoutSpace) {
            int extra = offscreenItems * getWidth();
            extraLayoutSpace[0] = extra;
            extraLayoutSpace[1] = extra;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                }

                @Override
                protected int calculateTimeForScrolling(int dx) {
                    return Math.min(transitionTimeMillis, super.calculateTimeForScrolling(dx));
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return 50f / displayMetrics.densityDpi;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
