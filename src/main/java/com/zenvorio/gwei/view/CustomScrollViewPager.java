/*
 * A DiscreteScrollView that decides for each gesture whether a drag belongs to it or to an
 * attached LockableNestedScrollView. On finger-down it turns the scroll view's scrolling off. On
 * the first move it compares horizontal and vertical travel from the down point: a mostly
 * horizontal drag is claimed, and a mostly vertical one is handed back. Scrolling is turned back
 * on when the gesture ends. canScroll and isIntercept are set from outside to refuse touches.
 * isLock is set while extra pointers are down, and then no move is claimed.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.blankj.utilcode.util.ConvertUtils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class CustomScrollViewPager extends DiscreteScrollView {

    private static final String TAG = "CustomScrollViewPager";
    /**
     * When false, both onInterceptTouchEvent and onTouchEvent return false, so this view neither
     * claims nor handles any touch.
     */
    private boolean canScroll = true;
    /**
     * When true, moves are never intercepted and onTouchEvent returns false.
     */
    private boolean isIntercept = false;
    /**
     * Set when an extra pointer goes down and cleared on ACTION_UP. While set, no event is
     * intercepted.
     */
    private boolean isLock;

    /**
     * Position of the ACTION_DOWN, not a delta. Move and release offsets are measured from it.
     */
    private float dx, dy;

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean isIntercept() {
        return isIntercept;
    }

    public void setIntercept(boolean intercept) {
        isIntercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = ev.getX();
                dy = ev.getY();
                System.out.print(TAG + "\tonInterceptTouchEvent: ACTION_DOWN" + ":dx" + dx + " dy:" + dy);
                // The scroll view is locked at down so it cannot start scrolling before the drag
                // direction is known.
                if (mLockableNestedScrollView != null) {
                    mLockableNestedScrollView.setScrollingEnabled(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isLock || isIntercept) {
                    return false;
                }
                System.out.print(TAG + "\tonInterceptTouchEvent: ACTION_MOVE");
                float offY = Math.abs(dy - ev.getY());
                float offX = Math.abs(dx - ev.getX());

                Log.i(TAG, "onInterceptTouchEvent: offY：" + offY + " offX：" + offX);
                // Ties count as vertical. A move of 30 px down and 10 px across gives offY 30 >=
                // offX 10, so the scroll view is re-enabled and the event passes through. A move
                // of 10 px down and 40 px across is claimed and keeps the scroll view locked.
                if (offY >= offX) {
                    if (mLockableNestedScrollView != null) {
                        mLockableNestedScrollView.setScrollingEnabled(true);
                    }
                    return false;
                }
                System.out.println("\tonInterceptTouchEvent: xx true");
                if (mLockableNestedScrollView != null) {
                    mLockableNestedScrollView.setScrollingEnabled(false);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                isLock = true;
                Log.i(TAG, "onInterceptTouchEvent: ACTION_POINTER_DOWN");
                break;
            // After clearing the lock, UP shares the CANCEL handling below.
            case MotionEvent.ACTION_UP:
                isLock = false;
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (mLockableNestedScrollView != null) {
                    mLockableNestedScrollView.setScrollingEnabled(true);
                }
                System.out.print(TAG + "\tonInterceptTouchEvent: ACTION_UP/CANCEL");
                // Total travel from the down point to the release point.
                float offyy = Math.abs(dy - ev.getY());
                float offxx = Math.abs(dx - ev.getX());

                // A release further than 20 dp vertically, and more vertical than horizontal, is
                // left to the parent class. Any other release is also left to the parent class, so
                // a child still sees the UP of a short tap.
                if (offyy > ConvertUtils.dp2px(20)&&offyy > offxx) {
                    boolean intercept = super.onInterceptTouchEvent(ev);
                    System.out.println("\tonInterceptTouchEvent: " + intercept);
                    return intercept;
                } else {
                    System.out.println("\tonInterceptTouchEvent: xx true");
                    return super.onInterceptTouchEvent(ev);
                }

        }
        // Reached after DOWN, POINTER_DOWN or any other action not returned above. A thrown
        // exception from the parent class leaves intercept false instead of ending the dispatch.
        if (isLock) {
            return false;
        }
        boolean intercept = false;
        try {
            intercept = super.onInterceptTouchEvent(ev);
        } catch (Exception e){
            e.printStackTrace();
        }
        System.out.println("\tonInterceptTouchEvent: " + intercept);
        return intercept;//事件需要处理的时候返回 true
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The masked action ignores the pointer-index bits, so any extra finger sets the lock.
        // This runs before onInterceptTouchEvent, so the lock is already set when interception is
        // decided.
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                isLock = true;
                break;
            case MotionEvent.ACTION_UP:
                isLock = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are handled only when scrolling is allowed and isIntercept is not set.
        if (canScroll == true && !isIntercept) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                System.out.print(TAG + "\tonTouchEvent: ACTION_MOVE");
            }
            boolean superTouch = super.onTouchEvent(ev);
            System.out.println("\tonTouchEvent: " + superTouch);

            // Once this view owns a gesture, onInterceptTouchEvent is no longer called for it. The
            // scroll view therefore has to be unlocked here at the end of the gesture.
            if (mLockableNestedScrollView != null && (MotionEvent.ACTION_UP == ev.getAction() || MotionEvent.ACTION_CANCEL == ev.getAction())) {
                mLockableNestedScrollView.setScrollingEnabled(true);
            }

            return superTouch;
        } else {
            return false;
        }
    }

    /**
     * May stay null. Every use is null-checked, so the pager works without a scroll view.
     */
    private LockableNestedScrollView mLockableNestedScrollView;

    public void setNestedScrollView(LockableNestedScrollView lockableNestedScrollView) {
        mLockableNestedScrollView = lockableNestedScrollView;
    }

}
