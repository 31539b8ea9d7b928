// Stand-in for PictureSelector 2.x's PhotoView: an ImageView that zooms (pinch, double tap), pans, and reports taps and zoom changes.
package com.luck.picture.lib.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;

    /** Fits the drawable into the view; the zoom applies on top of it. */
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    protected final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnScaleChangedListener onScaleChangeListener;
    private OnViewTapListener onViewTapListener;
    protected boolean zoomEnabled = true;
    protected boolean panEnabled = true;
    protected float doubleTapScale = 2f;
    protected long zoomDuration = 200;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomEnabled) {
                    scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomEnabled) {
                    // A double tap toggles between 1 and doubleTapScale here. The library's
                    // PhotoView steps from its minimum scale to its medium scale (1.75 by
                    // default), then to its maximum, and then back to the minimum.
                    animateScale(getScale() > 1.01f ? 1f : doubleTapScale, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (panEnabled) {
                    // The pan stops when the finger lifts, because this stub has no fling, unlike
                    // the library's PhotoView.
                    zoom.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }
        });
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        onScaleChangeListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    /** The zoom over the fitted image: 1 unzoomed, up to 3. */
    public float getScale() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * The zoom is clamped to the range 1 to 3 here, even when it is set through this method. The
     * library's PhotoView instead throws IllegalArgumentException for a scale outside its minimum
     * and maximum.
     */
    public void setScale(float scale) {
        scaleBy(scale / getScale(), getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        reset();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Keeps the touches while the image is larger than the view, so that it pans instead of the parent scrolling.
        if (getParent() != null) {
            // The library's PhotoView lets the parent take the touches once the image has been
            // dragged to its edge. This stub keeps them for as long as the image is larger than
            // the view, so a parent pager cannot page while the image is zoomed.
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1
                    || rect.width() > getWidth() + 1 || rect.height() > getHeight() + 1);
        }
        return true;
    }

    /** Sets base for a drawable of dw x dh in a view of vw x vh: fitted and centred. */
    protected void fitBase(Matrix base, float dw, float dh, float vw, float vh) {
        base.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
    }

    private void reset() {
        // Runs from ImageView's constructor too, before the fields are set.
        if (zoom == null) {
            return;
        }
        zoom.reset();
        base.reset();
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && getWidth() > 0) {
            fitBase(base, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), getWidth(), getHeight());
        }
        apply();
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        factor = Math.max(1f, Math.min(MAX_SCALE, scale * factor)) / scale;
        zoom.postScale(factor, factor, focusX, focusY);
        apply();
        if (onScaleChangeListener != null) {
            onScaleChangeListener.onScaleChange(this, factor, focusX, focusY);
        }
    }

    private void animateScale(float target, float focusX, float focusY) {
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), target).setDuration(zoomDuration);
        animator.addUpdateListener(a -> scaleBy((float) a.getAnimatedValue() / getScale(), focusX, focusY));
        animator.start();
    }

    /** Shows base and zoom, keeping the image on the view: centred where smaller, edge to edge where larger. */
    private void apply() {
        Drawable drawable = getDrawable();
        drawMatrix.set(base);
        drawMatrix.postConcat(zoom);
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = inside(rect.left, rect.right, getWidth());
            float dy = inside(rect.top, rect.bottom, getHeight());
            zoom.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
            rect.offset(dx, dy);
        } else {
            rect.setEmpty();
        }
        setImageMatrix(drawMatrix);
    }

    private static float inside(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
