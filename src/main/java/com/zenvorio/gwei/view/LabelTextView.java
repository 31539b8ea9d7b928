/*
 * Draws a label string followed by a count string on one row, and wraps the label onto several
 * lines when it cannot fit beside the count. measureText does all the layout work during onMeasure
 * and leaves its results in fields: the wrapped lines, the sizes, the line count and the view
 * width and height. onDraw reads those fields, so drawing relies on a measure pass having run with
 * the current label and count. setLabelCount replaces both strings and requests a new layout so
 * that this pass happens.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Label旁边跟数字
 */
public class LabelTextView extends TextView {

    private static final String TAG = "LabelTextView";

    /**
     * Defaults that are measured and drawn until setLabelCount is called.
     */
    String label = "ABCD";
    String count = "10";

    /**
     * Filled only in the wrapping branch of measureText; onDraw reads it only when lines is above
     * 1, so a stale list from an earlier label is never drawn.
     */
    List<String> lineTextArray;

    /**
     * text间距
     */
    private int labelCountMarginSpace;
    /**
     * 行间距
     */
    private int lineMarginSpace;

    /**
     * text尺寸
     */
    private int labelTextSize;
    private int countTextSize;

    /**
     * 文本颜色
     */
    private int labelTextColor;
    private int countTextColor;

    /**
     * Sizes in pixels taken from Paint.getTextBounds; countHeight adds 2dp to the measured count
     * height.
     */
    private int labelWidth;
    private int labelHeight;

    private int countWidth;
    private int countHeight;

    /**
     * Either 1 or the number of wrapped lines; it picks the branch that onDraw takes.
     */
    private int lines;

    private int viewWidth;
    private int viewHeight;
    /**
     * The width available to the label and count, read from the width spec.
     */
    private int maxWidth;

    private Paint mPaint;
    private Rect textBounds;

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        textBounds = new Rect();
        labelCountMarginSpace = dip2px(5f);
        lineMarginSpace = dip2px(4f);
        labelTextSize = sp2px(14f);
        countTextSize = sp2px(12f);
        labelTextColor = Color.WHITE;
        countTextColor = Color.WHITE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An empty label measures to 0x0 and skips measureText, so the fields keep the values from
        // the previous measure.
        if (TextUtils.isEmpty(label)) {
            setMeasuredDimension(0, 0);
        } else {
            measureText(widthMeasureSpec);
        }
    }

    /**
     * 测量文本
     *
     * @param widthMeasureSpec
     */
    private void measureText(int widthMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        maxWidth = widthSize;
        // A zero size that is not EXACTLY, for example an UNSPECIFIED spec, falls back to the full
        // screen width.
        if (maxWidth <= 0 && widthMode != MeasureSpec.EXACTLY) {
            maxWidth = getResources().getDisplayMetrics().widthPixels;
        }
        mPaint.setTextSize(countTextSize);
        mPaint.getTextBounds(count, 0, count.length(), textBounds);
        countWidth = textBounds.width();
        countHeight = textBounds.height() + dip2px(2f);

        //计算Label最大宽度，减去 count宽度间距 以及 display padding
        int labelMaxWidth = maxWidth - countWidth - labelCountMarginSpace - dip2px(2f) - getPaddingLeft() - getPaddingRight();
        mPaint.setTextSize(labelTextSize);
        mPaint.getTextBounds(label, 0, label.length(), textBounds);
        int textWidth = textBounds.width();
        // When the label fits, the view wraps its content: label, margin, count, 2dp and padding
        // across, and one label height plus one line spacing down.
        if (textWidth <= labelMaxWidth) {
            lines = 1;
            labelWidth = textBounds.width();
            labelHeight = textBounds.height();
            viewWidth = labelWidth + labelCountMarginSpace + countWidth + dip2px(2f) + getPaddingLeft() + getPaddingRight();
            viewHeight = labelHeight + lineMarginSpace + getPaddingTop() + getPaddingBottom();
        } else {
            labelWidth = labelMaxWidth;
            labelHeight = textBounds.height();
            lineTextArray = new ArrayList<>();
            int length = label.length();
            // First guess at the line count. For example, textWidth 2500 over labelWidth 1019
            // gives 2, so each line first tries length/2 characters. The result goes into a local
            // that hides the field, and the field is set from the final list afterwards.
            int lines = labelWidth > 0 ? textWidth / labelWidth : length;
            // shrink each line one character at a time until it fits
            for (int start = 0, offset = 0; start < length; ) {
                // Each line takes about length/lines characters, less offset; offset grows by one
                // per failed fit, so a line is trimmed one character at a time until it fits
                // labelMaxWidth or holds a single character.
                int end = Math.max(start + 1, start + length / lines - offset);
                // Clamp so the last line takes whatever remains of the label.
                end = end > length ? length : end;
                String lineText;
                if (end == length) {
                    lineText = label.substring(start);
                } else {
                    lineText = label.substring(start, end);
                }
                mPaint.getTextBounds(lineText, 0, lineText.length(), textBounds);
                // A single character is accepted even when it is wider than labelMaxWidth, so
                // start always advances and the loop ends.
                if (textBounds.width() <= labelMaxWidth || lineText.length() <= 1) {
                    lineTextArray.add(lineText);
                    start += lineText.length();
                    offset = 0;
                } else {
                    offset++;
                }
            }
            this.lines = lineTextArray.size();
            //使用最大宽度
            viewWidth = maxWidth;
            // Each line takes a label height plus a spacing, with one extra spacing below. For
            // example, 2 lines with labelHeight 40 and spacing 12 give 80+24+12 = 116px plus
            // padding.
            viewHeight = labelHeight * this.lines + lineMarginSpace * this.lines + lineMarginSpace + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setLabelCount(String label, int count) {
        this.label = label;
        this.count = count + "";
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing only when there is no label and no wrapped lines.
        if (TextUtils.isEmpty(label) && (lineTextArray == null || lineTextArray.size() == 0))
            return;
        if (lines > 1) {
            //画count
            mPaint.setTextSize(countTextSize);
            mPaint.setColor(countTextColor);
            // The count is right-aligned to maxWidth less the right padding. Its baseline is half
            // the view height plus the top padding.
            canvas.drawText(count, maxWidth - getPaddingRight() - countWidth, viewHeight / 2 + getPaddingTop(), mPaint);

            mPaint.setTextSize(labelTextSize);
            mPaint.setColor(labelTextColor);
            for (int i = 0; i < lineTextArray.size(); i++) {
                String subLabel = lineTextArray.get(i);
                // The baseline of line i is paddingTop + labelHeight*(i+1) + lineMarginSpace*i, so
                // the lines stack one spacing apart.
                canvas.drawText(subLabel, getPaddingLeft(), getPaddingTop() + labelHeight + labelHeight * i + lineMarginSpace * i, mPaint);
            }
        } else {
            mPaint.setTextSize(labelTextSize);
            mPaint.setColor(labelTextColor);
            canvas.drawText(label, getPaddingLeft(), viewHeight / 2 + getPaddingTop(), mPaint);

            mPaint.setTextSize(countTextSize);
            mPaint.setColor(countTextColor);
            canvas.drawText(count, viewWidth - getPaddingRight() - countWidth, viewHeight / 2 + getPaddingTop(), mPaint);
        }
    }


    /**
     * Rounds to the nearest pixel. For example, 14sp at scaledDensity 2.0 gives 28.5, which
     * becomes 28.
     */
    public int sp2px(float spValue) {
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Same rounding by density. For example, 5dp at density 3.0 gives 15.5, which becomes 15.
     */
    public int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
