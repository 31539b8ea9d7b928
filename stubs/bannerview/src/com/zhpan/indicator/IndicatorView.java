// Stand-in for zhpan's IndicatorView: a row of page marks, the current one in the checked colour (sliding with the pages in smooth mode).
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {
    /** Style 0: round dots; any other: rounded bars half as high as wide. Slide mode 0 jumps; any other slides. */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mark = new RectF();
    private int normalColor = 0xFFDCDCDC;
    private int checkedColor = 0xFF6C6D72;
    private int sliderWidth;
    private int sliderGap;
    private int style;
    private int slideMode;
    private int pageSize;
    private int position;
    private float offset;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sliderWidth = (int) (8 * getResources().getDisplayMetrics().density);
        sliderGap = sliderWidth;
    }

    public void setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
    }

    public void setSliderWidth(int sliderWidth) {
        this.sliderWidth = sliderWidth;
    }

    public void setSliderGap(int sliderGap) {
        this.sliderGap = sliderGap;
    }

    public void setIndicatorStyle(int style) {
        this.style = style;
    }

    public void setSlideMode(int slideMode) {
        this.slideMode = slideMode;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        requestLayout();
        invalidate();
    }

    public void onPageScrolled(int position, float offset) {
        this.position = position;
        this.offset = slideMode == 0 ? 0 : offset;
        invalidate();
    }

    private int markHeight() {
        return style == 0 ? sliderWidth : sliderWidth / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = pageSize * sliderWidth + Math.max(0, pageSize - 1) * sliderGap + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(markHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = (getHeight() - markHeight()) / 2f;
        float radius = markHeight() / 2f;
        float start = (getWidth() - (pageSize * sliderWidth + Math.max(0, pageSize - 1) * sliderGap)) / 2f;
        paint.setColor(normalColor);
        for (int i = 0; i < pageSize; i++) {
            float left = start + i * (sliderWidth + sliderGap);
            mark.set(left, top, left + sliderWidth, top + markHeight());
            canvas.drawRoundRect(mark, radius, radius, paint);
        }
        if (pageSize == 0) return;
        float current = position == pageSize - 1 ? position : position + offset;
        float left = start + current * (sliderWidth + sliderGap);
        paint.setColor(checkedColor);
        mark.set(left, top, left + sliderWidth, top + markHeight());
        canvas.drawRoundRect(mark, radius, radius, paint);
    }
}
