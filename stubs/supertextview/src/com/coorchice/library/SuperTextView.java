// Stand-in for CoorChice's SuperTextView: a TextView that fills a solid colour, draws a stroke and shows a (tinted, rotated) state drawable in its compound-drawable slot.
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class SuperTextView extends TextView {
    private static final int NO_TINT = -99;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int solid;
    private float strokeWidth;
    private int strokeColor = 0xFF000000;
    private Drawable drawable;
    private int drawableTint = NO_TINT;
    private float drawableRotate;
    private boolean stateShown = true;
    /** The compound-drawable slot (left, top, right, bottom) the layout gave a drawable in; left when none. */
    private int drawableSlot;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        // attrs reach only TextView, so stv_ attributes such as stv_solid, stv_corner and
        // stv_state_drawable are not read, unlike the library; the state drawable is taken from
        // the first compound drawable set in the layout instead.
        super(context, attrs);
        Drawable[] given = getCompoundDrawables();
        for (int i = 0; i < given.length; i++) {
            if (given[i] != null) {
                drawableSlot = i;
                drawable = given[i];
                break;
            }
        }
    }

    public int getSolid() {
        return solid;
    }

    public void setSolid(int solid) {
        this.solid = solid;
        invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setDrawable(int drawableRes) {
        setDrawable(getResources().getDrawable(drawableRes, getContext().getTheme()));
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable == null ? null : drawable.mutate();
        refreshDrawable();
    }

    public void setDrawableTint(int color) {
        drawableTint = color;
        refreshDrawable();
    }

    public void setDrawableRotate(float degrees) {
        drawableRotate = degrees;
        refreshDrawable();
    }

    public boolean getShowState() {
        return stateShown;
    }

    /** Shows or hides the state drawable. */
    public void setShowState(boolean showState) {
        stateShown = showState;
        refreshDrawable();
    }

    public void setUrlImage(String url) {
        setUrlImage(url, true);
    }

    /** Loads the image at url as the background, or as the state drawable when asBackground is false. */
    public void setUrlImage(String url, boolean asBackground) {
        Glide.with(this).load(url).into(new CustomViewTarget<SuperTextView, Drawable>(this) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (asBackground) setBackground(resource);
                else setDrawable(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {
            }
        });
    }

    private void refreshDrawable() {
        Drawable shown = null;
        if (stateShown && drawable != null) {
            if (drawableTint == NO_TINT) drawable.clearColorFilter();
            else drawable.setColorFilter(drawableTint, PorterDuff.Mode.SRC_IN);
            shown = drawable;
            if (drawableRotate != 0) shown = new Rotated(drawable, drawableRotate);
            int size = (int) getTextSize();
            shown.setBounds(0, 0, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size,
                    drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size);
        }
        Drawable[] slots = getCompoundDrawables();
        // The state drawable becomes a compound drawable and takes room beside the text, whereas
        // the library draws it itself inside the view at the place its drawable mode names.
        slots[drawableSlot] = shown;
        setCompoundDrawables(slots[0], slots[1], slots[2], slots[3]);
    }

    /** Draws another drawable turned by degrees about its centre. */
    private static final class Rotated extends Drawable {
        private final Drawable inner;
        private final float degrees;

        Rotated(Drawable inner, float degrees) {
            this.inner = inner;
            this.degrees = degrees;
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.save();
            canvas.rotate(degrees, getBounds().exactCenterX(), getBounds().exactCenterY());
            inner.setBounds(getBounds());
            inner.draw(canvas);
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            inner.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            inner.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (solid != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(solid);
            // Fills a plain rectangle with no rounded corners, whereas the library rounds the fill
            // and the stroke by its corner setting.
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        if (strokeWidth > 0) {
            float half = strokeWidth / 2;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
        }
        super.onDraw(canvas);
    }
}
