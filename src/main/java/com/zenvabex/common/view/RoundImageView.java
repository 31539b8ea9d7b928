/*
 * Draws the image clipped to a rounded rectangle that covers the whole view. The constructor reads
 * the radius attribute and prepares two paints, and onLayout keeps roundRect equal to the view's
 * bounds. draw paints an opaque white rounded shape into an offscreen layer, then draws the image
 * in a second layer whose SRC_IN paint keeps only the pixels that fall on that shape.
 */
package com.zenvabex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvabex.common.R;

/**
 * 类描述：图片圆角
 */
public class RoundImageView extends AppCompatImageView {
    private final RectF roundRect = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint zonePaint = new Paint();
    //圆角半径大小
    private int radius = 5;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // The radius attribute is read as a plain integer, with 5 as the default.
        int cornerRadius = typedArray.getInt(R.styleable.RoundImageView_radius, radius);
        setRadius(cornerRadius);

        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        zonePaint.setAntiAlias(true);
        zonePaint.setColor(Color.WHITE);

        // Density is cut to an int before scaling, e.g. a density of 2.75 becomes 2, so a radius
        // of 5 becomes 10 pixels; values later passed to setRadius are used as pixels without this
        // scaling.
        int density = (int) (getResources().getDisplayMetrics().density);
        radius *= density;
        typedArray.recycle();
    }

    /**
     * 功能描述：设置圆角半径
     */
    public void setRadius(int r) {
        radius = r;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = getWidth(), h = getHeight();
        roundRect.set(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(roundRect, radius, radius, zonePaint);

        canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }
}
