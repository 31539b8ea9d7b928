// Stand-in for PictureSelector 2.x's photoview OnScaleChangedListener.
package com.luck.picture.lib.photoview;

import android.widget.ImageView;

public interface OnScaleChangedListener {
    /** scaleFactor: this step's factor; the zoom reached is PhotoView.getScale(). */
    void onScaleChange(ImageView imageView, float scaleFactor, float focusX, float focusY);
}
