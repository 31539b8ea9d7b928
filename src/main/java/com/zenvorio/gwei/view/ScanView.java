package com.zenvorio.gwei.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 扫描动画：start() 后一条渐变光带自上而下反复扫过，stop() 停下
 */
public class ScanView extends View {
    private static final int SCAN_COLOR = Color.parseColor("#4BD49C");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        animator.cancel();
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!animator.isStarted()) {
            return;
        }
        float band = getHeight() / 4f;
        float bottom = progress * (getHeight() + band);
        paint.setShader(new LinearGradient(0, bottom - band, 0, bottom,
                Color.TRANSPARENT, SCAN_COLOR & 0x80FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, bottom - band, getWidth(), bottom, paint);
    }
}
