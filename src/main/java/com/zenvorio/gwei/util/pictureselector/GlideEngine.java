/*
 * Gives the picker one shared, stateless engine whose grid loader center-crops each image into its
 * view.
 */
package com.zenvorio.gwei.util.pictureselector;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.zenvorio.gwei.R;

/**
 * Loads the picture picker's thumbnails with Glide.
 */
public class GlideEngine implements ImageEngine {

    private static final GlideEngine INSTANCE = new GlideEngine();

    public static GlideEngine createGlideEngine() {
        return INSTANCE;
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the load to that context's lifecycle, and the placeholder shows
        // until the image is ready.
        Glide.with(context).load(url).centerCrop().placeholder(R.mipmap.image_default_error).into(imageView);
    }
}
