/*
 * A HorizontalScrollView that asks its parent not to intercept from finger-down until finger-up,
 * so the whole gesture stays with this view even if it turns vertical.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomTouchHorizontalScrollView extends HorizontalScrollView {
    public CustomTouchHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomTouchHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTouchHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The request is made on DOWN, before any move, so the parent never gets the chance to
            // claim the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
