/*
 * Places a CoordinatorLayout child as a bottom sheet whose top rests at one of three offsets
 * computed in onLayoutChild. The sheet moves in two ways: by direct drags through ViewDragHelper,
 * or by vertical nested scrolls from whichever registered list the finger went down on.
 * onInterceptTouchEvent picks that list into scrollingChild on ACTION_DOWN, and tryCaptureView
 * then refuses a direct drag so that onNestedPreScroll can consume the list's scroll instead. Both
 * paths end in startSettlingAnimation, which slides the sheet and re-posts SettleRunnable every
 * frame until it arrives, then reports the final state. onLayoutChild must run before any touch
 * handling works, because it creates the drag helper and the weak reference to the sheet.
 */
package com.zenvorio.gwei.v2.base.view.bottomsheet;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 底部面板：可拖动、可由其中的列表嵌套滚动带动。与单个嵌套滚动子 View 的做法不同，
 * 这里持有一组可嵌套滚动的列表，按下时落在哪个列表上，就由哪个列表带动面板。
 * 状态值：3 展开，4 收起，6 半展开（只由 setState 设置），1 拖动中，2 归位中。
 */
public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> implements ICustomBottomSheetBehavior<V> {

    /**
     * onStateChanged fires only on a real change made through setStateInternal. onSlide gets a
     * fraction that is 0 at the collapsed top and 1 at the expanded top.
     */
    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    /**
     * Only 3 and 4 are public. Drag release and nested scroll settle only to 3 or 4, so 6 is
     * reached only when a caller passes it to setState.
     */
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    private static final int STATE_HALF_EXPANDED = 6;

    /**
     * This is the part of the sheet left visible when collapsed. It comes from the
     * behavior_peekHeight attribute and is 0 with the no-argument constructor or when the
     * attribute is absent.
     */
    private int peekHeight;
    /**
     * These are top positions in parent coordinates, recomputed on every layout. Example: with
     * parent 2000, sheet 1500 and peek 300, expanded is 500, half is 1000 and collapsed is 1700.
     */
    private int expandedOffset;
    private int halfExpandedOffset;
    private int collapsedOffset;
    /**
     * Starting collapsed means the first layout places the sheet at collapsedOffset.
     */
    private int state = STATE_COLLAPSED;

    private ViewDragHelper viewDragHelper;
    /**
     * The sheet is held weakly and is null until the first onLayoutChild, so setState before then
     * only records the value.
     */
    private WeakReference<V> viewRef;
    /**
     * Replaced wholesale by setNestedScrollingChildRefList, which copies the caller's list so the
     * caller's later edits do not reach it.
     */
    private List<View> nestedScrollingChildList = new ArrayList<>();
    /**
     * Holds the registered list under the last accepted ACTION_DOWN, or null. Only nested scrolls
     * whose target is this view move the sheet.
     */
    private View scrollingChild;
    private BottomSheetCallback callback;

    /**
     * Set only when a down lands on a registered list. tryCaptureView compares the dragging
     * pointer against it.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * The y of the down, measured against the touch slop in both touch handlers.
     */
    private int initialY;
    /**
     * Set when the sheet is hidden or not laid out, or when a down lands outside both the sheet
     * and every list. It is cleared on the next up or cancel.
     */
    private boolean ignoreEvents;
    /**
     * While true, tryCaptureView refuses the sheet, so the list's own nested scroll drives the
     * movement instead of a direct drag.
     */
    private boolean touchingScrollingChild;
    /**
     * Both are reset in onStartNestedScroll. The sign of the last dy decides the settle direction
     * in onStopNestedScroll.
     */
    private boolean nestedScrolled;
    private int lastNestedScrollDy;

    public BottomSheetBehavior() {
    }

    /**
     * This constructor runs when the behavior is declared in layout XML. The TypedArray is
     * recycled right after the one read.
     */
    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, com.google.android.material.R.styleable.BottomSheetBehavior_Layout);
        peekHeight = a.getDimensionPixelSize(com.google.android.material.R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, 0);
        a.recycle();
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        return (BottomSheetBehavior<V>) behavior;
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setNestedScrollingChildRefList(List<View> scrollingViews) {
        nestedScrollingChildList = new ArrayList<>(scrollingViews);
    }

    public int getState() {
        return state;
    }

    /**
     * A state equal to the current one is ignored. Without a laid-out sheet the value is only
     * stored, with no callback, and takes effect at the next onLayoutChild through offsetOf.
     */
    public void setState(int state) {
        if (state == this.state) {
            return;
        }
        V child = viewRef == null ? null : viewRef.get();
        if (child == null) {
            this.state = state;
        } else {
            startSettlingAnimation(child, state);
        }
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        int parentHeight = parent.getHeight();
        expandedOffset = Math.max(0, parentHeight - child.getHeight());
        // The Math.max calls keep the order expanded ≤ half ≤ and expanded ≤ collapsed even when
        // the sheet is taller than the parent or the peek exceeds the parent height.
        halfExpandedOffset = Math.max(expandedOffset, parentHeight / 2);
        collapsedOffset = Math.max(parentHeight - peekHeight, expandedOffset);
        if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        } else {
            ViewCompat.offsetTopAndBottom(child, offsetOf(state));
        }
        // The helper is created once and reused across layouts. The weak reference, however, is
        // refreshed on every layout.
        if (viewDragHelper == null) {
            viewDragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        viewRef = new WeakReference<>(child);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // A hidden or not-yet-laid-out sheet ignores the whole gesture until it ends.
        if (!child.isShown() || viewDragHelper == null) {
            ignoreEvents = true;
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activePointerId = MotionEvent.INVALID_POINTER_ID;
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchingScrollingChild = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // An up or cancel closes an ignored gesture without intercepting it.
                if (ignoreEvents) {
                    ignoreEvents = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                initialY = (int) event.getY();
                // A down during settling picks no list, so scrollingChild keeps its previous
                // value.
                if (state != STATE_SETTLING) {
                    scrollingChild = findScrollingChild(parent, x, initialY);
                    if (scrollingChild != null) {
                        activePointerId = event.getPointerId(event.getActionIndex());
                        touchingScrollingChild = true;
                    }
                }
                // A gesture is ignored only when it did not start on a list and starts outside the
                // sheet.
                ignoreEvents = activePointerId == MotionEvent.INVALID_POINTER_ID && !parent.isPointInChildBounds(child, x, initialY);
                break;
            default:
        }
        if (!ignoreEvents && viewDragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }
        // A move is also intercepted once the finger has left the touched list's bounds and
        // travelled past the slop, provided the sheet is not already being dragged.
        return action == MotionEvent.ACTION_MOVE && scrollingChild != null && !ignoreEvents && state != STATE_DRAGGING
                && !parent.isPointInChildBounds(scrollingChild, (int) event.getX(), (int) event.getY())
                && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop();
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown() || viewDragHelper == null) {
            return false;
        }
        int action = event.getActionMasked();
        // A new down while dragging is consumed without reaching the helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        viewDragHelper.processTouchEvent(event);
        if (action == MotionEvent.ACTION_DOWN) {
            activePointerId = MotionEvent.INVALID_POINTER_ID;
        }
        // Past the slop, the sheet is captured directly. captureChildView does not consult
        // tryCaptureView, so this works even when the helper would not capture on its own.
        if (action == MotionEvent.ACTION_MOVE && !ignoreEvents
                && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop()) {
            viewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
        }
        return !ignoreEvents;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes, int type) {
        lastNestedScrollDy = 0;
        nestedScrolled = false;
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        // Flings (non-touch scrolls) and scrolls from lists other than the touched one leave the
        // sheet alone.
        if (type == ViewCompat.TYPE_NON_TOUCH || target != scrollingChild) {
            return;
        }
        int currentTop = child.getTop();
        int newTop = currentTop - dy;
        // A positive dy moves the sheet up. Example: with top 600, expanded 500 and dy 150, newTop
        // is 450, so only 100 is consumed and the sheet stops expanded; the remaining 50 is left
        // for the list.
        if (dy > 0) {
            if (newTop < expandedOffset) {
                consumed[1] = currentTop - expandedOffset;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_EXPANDED);
            } else {
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            if (newTop <= collapsedOffset) {
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            } else {
                consumed[1] = currentTop - collapsedOffset;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_COLLAPSED);
            }
        }
        // These run even when nothing was consumed, for example when the list could still scroll,
        // so nestedScrolled can be true with the sheet unmoved.
        dispatchOnSlide(child.getTop());
        lastNestedScrollDy = dy;
        nestedScrolled = true;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int type) {
        // A sheet sitting at the expanded top is always reported expanded, whatever the target.
        if (child.getTop() == expandedOffset) {
            setStateInternal(STATE_EXPANDED);
            return;
        }
        if (target != scrollingChild || !nestedScrolled) {
            return;
        }
        int targetState;
        // The last movement direction wins: up expands and down collapses. A zero dy falls back to
        // the nearer resting top.
        if (lastNestedScrollDy > 0) {
            targetState = STATE_EXPANDED;
        } else if (lastNestedScrollDy < 0) {
            targetState = STATE_COLLAPSED;
        } else {
            targetState = nearestRestingState(child.getTop());
        }
        startSettlingAnimation(child, targetState);
        nestedScrolled = false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
                                    float velocityX, float velocityY) {
        // Returning true consumes the list's fling, so the list flings only when the sheet is
        // expanded.
        return target == scrollingChild && state != STATE_EXPANDED;
    }

    /** 按下点所在、正在显示的那个列表 */
    private View findScrollingChild(CoordinatorLayout parent, int x, int y) {
        // When lists overlap, the first one in list order wins.
        for (View view : nestedScrollingChildList) {
            if (view.isShown() && parent.isPointInChildBounds(view, x, y)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Every state other than 3 and 6, including 1 and 2, maps to the collapsed top.
     */
    private int offsetOf(int state) {
        if (state == STATE_EXPANDED) {
            return expandedOffset;
        }
        return state == STATE_HALF_EXPANDED ? halfExpandedOffset : collapsedOffset;
    }

    /**
     * Ties go to collapsed. Example: with expanded 500, collapsed 1700 and top 1100, both
     * distances are 600, so the result is collapsed.
     */
    private int nearestRestingState(int top) {
        return Math.abs(top - expandedOffset) < Math.abs(top - collapsedOffset) ? STATE_EXPANDED : STATE_COLLAPSED;
    }

    private void startSettlingAnimation(View child, int state) {
        // smoothSlideViewTo returns false when the sheet is already at the target. In that case,
        // or when there is no helper, the state is set at once without state 2.
        if (viewDragHelper != null && viewDragHelper.smoothSlideViewTo(child, child.getLeft(), offsetOf(state))) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, state));
        } else {
            setStateInternal(state);
        }
    }

    /**
     * Listeners hear only real changes, and only while the sheet is still alive.
     */
    private void setStateInternal(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        View bottomSheet = viewRef == null ? null : viewRef.get();
        if (bottomSheet != null && callback != null) {
            callback.onStateChanged(bottomSheet, state);
        }
    }

    private void dispatchOnSlide(int top) {
        View bottomSheet = viewRef == null ? null : viewRef.get();
        if (bottomSheet != null && callback != null) {
            // Example: with collapsed 1700, expanded 500 and top 1100, the fraction is 600/1200 =
            // 0.5; the half-expanded top of 1000 gives about 0.58. A zero range gives 0 instead of
            // dividing by zero.
            int range = collapsedOffset - expandedOffset;
            callback.onSlide(bottomSheet, range == 0 ? 0f : (float) (collapsedOffset - top) / range);
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // No new capture happens while a drag is running or when the down landed on a
            // registered list.
            if (state == STATE_DRAGGING || touchingScrollingChild) {
                return false;
            }
            if (state == STATE_EXPANDED && activePointerId == pointerId
                    && scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                return false;
            }
            // Only the sheet itself can be captured, never its other children.
            return viewRef != null && viewRef.get() == child;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            dispatchOnSlide(top);
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            // Only the helper's dragging state is mirrored here. Settling and the final state come
            // from startSettlingAnimation and SettleRunnable.
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int targetState;
            // A negative yvel is an upward release and expands. A still release, or a mostly
            // horizontal one, goes to the nearer top; any other downward release collapses.
            if (yvel < 0) {
                targetState = STATE_EXPANDED;
            } else if (yvel == 0f || Math.abs(xvel) > Math.abs(yvel)) {
                targetState = nearestRestingState(releasedChild.getTop());
            } else {
                targetState = STATE_COLLAPSED;
            }
            startSettlingAnimation(releasedChild, targetState);
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return MathUtils.constrain(top, expandedOffset, collapsedOffset);
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Returning the current left keeps the sheet from moving sideways.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A positive range lets the helper treat vertical moves of the sheet as drags past the
            // touch slop; collapsedOffset serves as that range.
            return collapsedOffset;
        }
    };

    /**
     * It holds the view strongly while posted. Each run advances the helper one frame and re-posts
     * itself until settling is done, then reports the target state.
     */
    private class SettleRunnable implements Runnable {
        private final View view;
        private final int targetState;

        SettleRunnable(View view, int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                setStateInternal(targetState);
            }
        }
    }
}
