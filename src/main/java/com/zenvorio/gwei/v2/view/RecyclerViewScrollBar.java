/*
 * Draws a fixed-width rounded grey track centred horizontally, with a green thumb on top whose
 * length and position mirror an attached RecyclerView's horizontal scroll. attachRecyclerView
 * registers a scroll listener that only invalidates the view, so every scroll leads to onDraw.
 * onDraw recomputes the thumb from the list's scroll range, extent and offset. With no list
 * attached or a zero range, only the track is drawn.
 */
package com.zenvorio.gwei.v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表下方的滚动条：滑块的长度与位置随所绑定列表的可见部分与滚动位置变化
 */
public class RecyclerViewScrollBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Bar height is 3dp and track width is 40dp, both converted to pixels once at construction.
     */
    private final int barHeight;
    private final int trackWidth;
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            invalidate();
        }
    };

    public RecyclerViewScrollBar(Context context) {
        this(context, null);
    }

    public RecyclerViewScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = dip(3);
        trackWidth = dip(40);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        // Removing the listener from the previous list stops that list from repainting this bar.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the bar plus vertical padding, unless the parent's measure spec imposes
        // another size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(barHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is centred within the full view width. Horizontal padding is not taken into
        // account.
        float left = (getWidth() - trackWidth) / 2f;
        float top = getPaddingTop();
        float radius = barHeight / 2f;
        rect.set(left, top, left + trackWidth, top + barHeight);
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeHorizontalScrollRange();
        if (range <= 0) {
            return;
        }
        // Example: range 1000, extent 250 and offset 375 give 0.25 and 0.375, so a 40px track gets
        // a 10px thumb starting 15px in. The min calls keep the thumb inside the track when offset
        // overshoots.
        float extent = Math.min(1f, (float) recyclerView.computeHorizontalScrollExtent() / range);
        float offset = (float) recyclerView.computeHorizontalScrollOffset() / range;
        float thumbLeft = left + trackWidth * Math.min(offset, 1f - extent);
        rect.set(thumbLeft, top, thumbLeft + trackWidth * extent, top + barHeight);
        paint.setColor(Color.parseColor("#4BD49C"));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    private int dip(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
