package com.zenvorio.gwei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 左上角带文字标签的图片；标签文字为空或 setTagEnable(false) 时不画
 */
public class SimpleTagImageView extends AppCompatImageView {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF tagRect = new RectF();
    private final float padding;
    private boolean tagEnable = true;
    private String tagText;

    public SimpleTagImageView(Context context) {
        this(context, null);
    }

    public SimpleTagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = dip(4);
        bgPaint.setColor(Color.parseColor("#CC4BD49C"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setTagEnable(boolean tagEnable) {
        this.tagEnable = tagEnable;
        invalidate();
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!tagEnable || TextUtils.isEmpty(tagText)) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        tagRect.set(0, 0, textPaint.measureText(tagText) + padding * 4, fm.descent - fm.ascent + padding * 2);
        canvas.drawRoundRect(tagRect, padding, padding, bgPaint);
        canvas.drawText(tagText, padding * 2, padding - fm.ascent, textPaint);
    }

    private float dip(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
