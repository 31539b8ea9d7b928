/*
 * Blocks touch scrolling while scrollingEnabled is false. It neither intercepts touches from
 * children nor handles them itself, and returns false so the events pass on. The flag starts true
 * and can change at any time. Scrolling from code does not go through these two overrides.
 */
package com.zenvorio.gwei.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * 可锁定的 NestedScrollView：setScrollingEnabled(false) 后不再拦截、不再处理触摸滑动
 */
public class LockableNestedScrollView extends NestedScrollView {
    private boolean scrollingEnabled = true;

    public LockableNestedScrollView(Context context) {
        this(context, null);
    }

    public LockableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
