/*
 * A RecyclerView whose height can be capped by setMaxHeight. When a positive cap is set, onMeasure
 * replaces the parent's height spec with AT_MOST that cap, so the list wraps its content up to the
 * cap. Zero or less leaves the parent's spec in place.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxHeight(int height){
        this.mMaxHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int maxHeightSpec = heightSpec;
        if (mMaxHeight > 0) {
            // The parent's height mode and size are discarded. For example, an EXACTLY 1000 spec
            // with a cap of 600 measures to at most 600.
            maxHeightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, maxHeightSpec);
    }
}
