/*
 * A NestedScrollView that asks its ancestors not to intercept whenever two or more pointers are
 * down. If the parent class's interception throws IllegalArgumentException, the view returns false
 * instead of crashing. A VelocityTracker is obtained during construction and recycled on detach.
 * The scroll-listener, scroll-change and fling overrides only pass through to the parent class.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class GyNestedScrollView extends NestedScrollView {
    /**
     * Obtained once from the constructor path and released in onDetachedFromWindow.
     */
    private VelocityTracker mVelocityTracker;
    private boolean canUpScroll = false;
    private boolean canDowmScroll = false;

    public GyNestedScrollView(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs on every
        // creation path.
        this(context, null);
    }

    public GyNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if(mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    public void setOnScrollChangeListener(View.OnScrollChangeListener listener) {
        super.setOnScrollChangeListener(listener);

    }

    private float lastY;
    private float lastX;

    //监听手指滑动
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 多指触摸时不让父布局拦截
        final int pointerCount = ev.getPointerCount();
        final int action = ev.getAction();
        // The action is not masked, so a pointer-down event itself does not match. Later MOVE
        // events with a count of two or more do match.
        if ((action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_CANCEL)
                && pointerCount >= 2) {
            // The request travels up through every ancestor for the rest of this gesture.
            requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On the exception, false is returned so the event goes on to the children.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    //Fling
    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mVelocityTracker != null) {
            // The tracker goes back to the shared pool. It is nulled so it is not recycled twice.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

        super.onDetachedFromWindow();
    }
}
