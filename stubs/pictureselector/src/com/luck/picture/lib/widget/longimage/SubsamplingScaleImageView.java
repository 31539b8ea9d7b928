// Stand-in for PictureSelector 2.x's SubsamplingScaleImageView: a zooming image view for long images, loaded through Glide at screen width.
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.photoview.PhotoView;

public class SubsamplingScaleImageView extends PhotoView {
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    private int minimumScaleType;
    private ImageViewState state;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Quick scale: double tap and drag up or down to zoom. */
    public void setQuickScaleEnabled(boolean quickScaleEnabled) {
        scaleDetector.setQuickScaleEnabled(quickScaleEnabled);
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    public void setDoubleTapZoomDuration(int durationMs) {
        zoomDuration = durationMs;
    }

    /** SCALE_TYPE_CENTER_CROP fills the view (a long image: its width); otherwise the image fits in it. */
    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
    }

    /** Double tap zooms until an image pixel covers this many dots per inch of the screen. */
    public void setDoubleTapZoomDpi(int dpi) {
        // Uses densityDpi, where the library's view averages the screen's xdpi and ydpi.
        doubleTapScale = getResources().getDisplayMetrics().densityDpi / (float) dpi;
    }

    public final void setImage(ImageSource imageSource, ImageViewState state) {
        this.state = state;
        // Decodes the whole image once, at screen width, not in tiles at each zoom as the
        // library's view does.
        Glide.with(this).asBitmap().load(imageSource.getUri())
                .override(getResources().getDisplayMetrics().widthPixels, Target.SIZE_ORIGINAL)
                .into(this);
    }

    @Override
    protected void fitBase(Matrix base, float dw, float dh, float vw, float vh) {
        float scale = minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(vw / dw, vh / dh) : Math.min(vw / dw, vh / dh);
        float centerX = dw / 2;
        float centerY = dh / 2;
        if (state != null) {
            scale = Math.max(scale, state.getScale());
            centerX = state.getCenter().x;
            centerY = state.getCenter().y;
        }
        base.setScale(scale, scale);
        base.postTranslate(vw / 2 - centerX * scale, vh / 2 - centerY * scale);
    }
}
