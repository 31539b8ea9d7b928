/*
 * A FrameLayout that blocks interception by its ancestors from ACTION_DOWN until ACTION_UP. This
 * keeps a gesture begun inside it, such as dragging a map, from being taken by a scrolling parent,
 * while dispatch otherwise proceeds as usual.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MyHeaderMapFrameLayout extends FrameLayout {
    public MyHeaderMapFrameLayout(Context context) {
        super(context);
    }

    public MyHeaderMapFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHeaderMapFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The flag stays set for the rest of the gesture, until the ACTION_UP branch clears
            // it.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
