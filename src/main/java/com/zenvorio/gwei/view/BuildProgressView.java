/*
 * Draws a square ring progress indicator: a full background circle with a colored arc over it,
 * starting at the top and sweeping clockwise. Colors, line width and initial progress come from
 * XML attributes, onMeasure fixes the size and the arc bounds, and onDraw converts the 0 to 100
 * progress into degrees. setProgressValue clamps new values and requests a redraw.
 */
package com.zenvorio.gwei.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvorio.gwei.R;

public class BuildProgressView extends View {
    private int bgColor;//圆形背景色
    private int progressColor;//进度条颜色
    private int lineWidth;//圆环线宽
    private int width;//控件宽度
    private int height;//控件高度
    private float progressValue;//圆环进度
    private RectF mRectF;//外圆环矩形
    private Paint mPaint;

    public BuildProgressView(Context context) {
        this(context, null);
    }

    public BuildProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuildProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    //属性获取
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Without attrs, as from the one-argument constructor, no defaults are applied: colors
        // stay 0 (transparent), lineWidth 0 and progress 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.BuildProgressView);
            bgColor = typedArray.getColor(R.styleable.BuildProgressView_bgColor,
                    Color.parseColor("#E8E8E8"));
            progressColor = typedArray.getColor(R.styleable.BuildProgressView_progressColor,Color.parseColor("#33D079"));
            // The XML value is not clamped; only setProgressValue limits progress to 0 to 100.
            progressValue = typedArray.getFloat(R.styleable.BuildProgressView_progress,50);
            lineWidth = typedArray.getDimensionPixelSize(R.styleable.BuildProgressView_lineWidth,
                    dp2Px(context, 5));
            typedArray.recycle();
        }
        //初始化画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The stroke width is set once here, after lineWidth has been read.
        mPaint.setStrokeWidth(lineWidth);//设置画笔宽
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact width wins and height copies it, e.g. width 300 px gives 300 by 300 whatever
        // the height spec; an exact height is used next; with both wrap_content or unspecified the
        // side is 100 dp.
        if (widthSpecMode != MeasureSpec.UNSPECIFIED &&
                widthSpecMode != MeasureSpec.AT_MOST) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = width;
        } else if (heightSpecMode != MeasureSpec.UNSPECIFIED &&
                heightSpecMode != MeasureSpec.AT_MOST) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            width = height;
        } else {
            width = dp2Px(getContext(), 100);//用于处理wrap标签
            height = width;
        }

        setMeasuredDimension(width, height);
        // The arc bounds are inset by half the stroke width so the stroke stays inside the view.
        // For example, a 200 px side with a 10 px line gives bounds of 5 to 195. They are updated
        // on every measure, so a later size change moves them too.
        if (mRectF == null) {
            mRectF = new RectF();
        }
        mRectF.set(lineWidth / 2, lineWidth / 2,
                width - lineWidth / 2,
                height - lineWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(bgColor);
        // The radius (width - lineWidth) / 2 puts the circle on the same path as the arc; -90
        // degrees starts the arc at the top.
        canvas.drawCircle(width / 2, height / 2, (width - lineWidth) / 2, mPaint);
        mPaint.setColor(progressColor);
        canvas.drawArc(mRectF, -90, getAngleByProgress(progressValue), false, mPaint);
    }

    public float getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(float progressValue) {
        // Example: 120 becomes 100, a full 360 degree arc; postInvalidate lets this be called off
        // the UI thread.
        if (progressValue > 100) {
            progressValue = 100;
        } else if (progressValue < 0) {
            progressValue = 0;
        }
        this.progressValue = progressValue;

        postInvalidate();
    }

    /**
     * 将dp转换为px
     */
    private int dp2Px(Context context, int value) {
        // Adding 0.5 rounds to nearest: at density 1.5, 5 dp is 7.5 + 0.5 = 8 px.
        return (int) (context.getResources().getDisplayMetrics().density * value + 0.5f);
    }

    /**
     * 将进度按照360份的比例来分配
     */
    private float getAngleByProgress(float progress) {
        // Each percent is 3.6 degrees, so 25 gives a 90 degree quarter arc.
        return (progress * ((360) / (100.0f) ));
    }
}
