/*
 * RecyclerView that stops intercepting touches once a second finger goes down, so a multi-finger
 * gesture stays with the touched child instead of becoming a list scroll. Both touch methods set
 * the shared isLock flag on ACTION_POINTER_DOWN and clear it on ACTION_UP. While the flag is set,
 * interception is declined.
 */
package com.zenvorio.gwei.view.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class PreviewRecyclerView extends RecyclerView {
    /**
     * Cleared only on ACTION_UP, when the last finger lifts; ACTION_POINTER_UP leaves it set, so
     * the rest of that gesture is never intercepted.
     */
    private boolean isLock;

    public PreviewRecyclerView(Context context) {
        super(context);
    }

    public PreviewRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int actionMasked = e.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_POINTER_DOWN:
                isLock = true;
                break;
            case MotionEvent.ACTION_UP:
                isLock = false;
                break;
        }
        if (isLock) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent runs before onInterceptTouchEvent for the same event, so the flag is
        // already updated when interception is decided.
        int actionMasked = ev.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_POINTER_DOWN:
                isLock = true;
                break;
            case MotionEvent.ACTION_UP:
                isLock = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
