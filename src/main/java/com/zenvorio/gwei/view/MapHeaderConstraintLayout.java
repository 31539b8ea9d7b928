/*
 * A ConstraintLayout that, on ACTION_DOWN, asks its parent chain to stop intercepting touches and
 * lifts that request on ACTION_UP. A scrolling ancestor then cannot take over a gesture that
 * starts inside it, and the event is still dispatched normally.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class MapHeaderConstraintLayout extends ConstraintLayout {
    public MapHeaderConstraintLayout(Context context) {
        super(context);
    }

    public MapHeaderConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapHeaderConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The request is made on its parent, which passes it on up the chain.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
