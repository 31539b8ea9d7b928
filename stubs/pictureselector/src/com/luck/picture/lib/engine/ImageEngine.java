// Stand-in for PictureSelector 2.x's ImageEngine: how the picker loads its grid thumbnails.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    /**
     * Only the grid thumbnail is declared here. PictureSelector 2.x's ImageEngine also declares
     * loadImage, loadFolderImage and loadAsGifImage.
     */
    void loadGridImage(Context context, String url, ImageView imageView);
}
