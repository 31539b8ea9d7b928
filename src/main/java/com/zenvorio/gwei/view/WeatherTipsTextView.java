/*
 * Draws two single-line strings on one row, the first at the left padding and the second flush
 * against the right padding, and shrinks their shared text size during measuring when both do not
 * fit side by side. setDateSunTips stores new strings and requests a layout. onMeasure picks the
 * size and caches the view size and the second string's width. onDraw reads those cached values,
 * so drawing depends on a measure pass having run first.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * description：定义了两个 时间提示 和 日出/日落 text
 * 用来做可伸缩的textview
 *
 * 如果 两个text 都能够展示全，则居左和居右
 * 如果不能全部展示，缩小
 */
public class WeatherTipsTextView extends View {
    //text size 默认字号
    private int textSize;

    //minTextSize 最小字号
    private int minTextSize;

    //两个text 中间预留的间隔
    private int midMarginSpace;

    /**
     * One paint is used for both measuring and drawing, so the text size chosen in onMeasure is
     * the size used in onDraw.
     */
    private Paint mPaint;

    //两个text
    private String dateTips = "蓝调时间\u300007:06 ~ 08:00 / 07:06 ~ 08:00";
    private String sunTips = "日出 07:00";

    //测量text bound
    private Rect textBounds;

    //view width height
    private int viewWidth;
    private int viewHeight;


    private int dateTipsWidth;
    private int sunTipsWidth;

    public WeatherTipsTextView(Context context) {
        this(context, null);
    }

    public WeatherTipsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherTipsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        textSize = sp2px(13);
        minTextSize = sp2px(8);

        midMarginSpace = dip2px(12);

        mPaint = new Paint();
        textBounds = new Rect();

        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(textSize);

        viewHeight = textBounds.height();
    }

    public void setDateSunTips(String dateTips, String sunTips) {
        this.dateTips = dateTips;
        this.sunTips = sunTips;

        // The new layout pass re-runs onMeasure, which fits the text size again and recomputes the
        // cached widths that onDraw uses.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        // When the parent gives no usable width and does not demand an exact size, the full screen
        // width is used instead.
        if (viewWidth <= 0 && widthMode != MeasureSpec.EXACTLY) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            viewWidth = dm.widthPixels;
        }

        /* Get width by measuring text */
        String addTips = dateTips + sunTips;
        mPaint.getTextBounds(addTips, 0, addTips.length(), textBounds);

        int textWidth = textBounds.width() + getPaddingLeft() + getPaddingRight();
        // shrink the text size until both texts fit, but not below the minimum
        while (textWidth + midMarginSpace > viewWidth) {
            // The size steps down one sp at a time. With a scaled density of 2, 26px goes to 24,
            // 22, 20, 18 and 16. The next step, 14, is below the 16px minimum, so the loop breaks
            // before applying it and the paint keeps 16px even if the text still overflows.
            textSize = textSize - sp2px(1);

            if (textSize < minTextSize) {
                break;
            }

            mPaint.setTextSize(textSize);
            mPaint.getTextBounds(addTips, 0, addTips.length(), textBounds);
            textWidth = textBounds.width() + getPaddingLeft() + getPaddingRight();
        }

        /* Get height by measuring text */
        String heightTip = "J";
        // Height comes from the bounds of a single capital letter, not from the actual strings, so
        // it is the same for any text at a given size.
        mPaint.getTextBounds(heightTip, 0, heightTip.length(), textBounds);

        viewHeight = textBounds.height() + getPaddingTop() + getPaddingBottom();

        mPaint.getTextBounds(dateTips, 0, dateTips.length(), textBounds);
        dateTipsWidth = textBounds.width();

        mPaint.getTextBounds(sunTips, 0, sunTips.length(), textBounds);
        sunTipsWidth = textBounds.width();


        // heightMeasureSpec is not consulted; the measured height is always the letter height plus
        // the vertical padding.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The y argument of drawText is the baseline, so both strings sit with their baseline on
        // the bottom padding edge.
        canvas.drawText(dateTips, getPaddingLeft(), viewHeight - getPaddingBottom(), mPaint);
        // Subtracting the second string's measured width right-aligns it against the right
        // padding.
        canvas.drawText(sunTips, viewWidth - getPaddingRight() - sunTipsWidth, viewHeight - getPaddingBottom(), mPaint);

    }

    public int sp2px(float sp) {
        float scale = getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 13sp at a
        // scaled density of 2.75 gives 35.75 + 0.5 = 36.25, which is cast to 36.
        return (int) (sp * scale + 0.5f);
    }

    public int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
