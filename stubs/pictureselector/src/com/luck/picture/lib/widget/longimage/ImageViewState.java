// Stand-in for PictureSelector 2.x's longimage ImageViewState: the zoom and the image point a SubsamplingScaleImageView opens on.
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {
    private final float scale;
    private final PointF center;

    /** scale: view pixels per image pixel (0: the minimum); center: the image point at the view's centre; orientation: 0 as stored. */
    public ImageViewState(float scale, PointF center, int orientation) {
        // orientation is ignored; the library's ImageViewState keeps it for getOrientation.
        this.scale = scale;
        this.center = center;
    }

    public float getScale() {
        return scale;
    }

    public PointF getCenter() {
        return center;
    }
}
