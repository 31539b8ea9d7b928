/*
 * Linear layout manager whose scrolling can be switched off through two flags, both on by default.
 * Each scroll query returns true only when its flag and the superclass's orientation check both
 * allow it.
 */
package com.zenvorio.gwei.view.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CanScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean canScrollX = true;
    private boolean canScrollY = true;

    public CanScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public CanScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CanScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical scrolling is gated by the canScrollX flag, and horizontal scrolling below is
        // gated by canScrollY.
        return canScrollX && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollY && super.canScrollHorizontally();
    }

    public void canScrollX( boolean canScroll) {
        this.canScrollX = canScroll;
    }

    public void canScrollY( boolean canScroll) {
        this.canScrollY = canScroll;
    }
}
