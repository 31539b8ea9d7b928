/*
 * A Glide transformation that center crops to the requested size and then rounds each corner whose
 * flag is on, all with the same radius. key() joins the class name, radius and four flags;
 * equality, hash and disk cache key all come from it, so Glide treats two transforms as the same
 * only when all five match.
 */
package com.zenvorio.gwei.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Center crop, then round the chosen corners with a radius in pixels (all four until told otherwise).
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private final float radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean rightBottom = true;
    private boolean leftBottom = true;

    public RoundedCornersTransform(Context context, int radiusPx) {
        this.radius = radiusPx;
    }

    /**
     * Call before the transform goes into a request: key() reads these flags each time, so a later
     * change alters the identity of a transform Glide may already hold.
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
        this.leftBottom = leftBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // A false flag passes radius 0, leaving that corner square; setNeedCorner(true, true,
        // false, false) rounds only the top edge.
        return TransformationUtils.roundedCorners(pool, cropped, leftTop ? radius : 0, rightTop ? radius : 0,
                rightBottom ? radius : 0, leftBottom ? radius : 0);
    }

    private String key() {
        // The int radius is stored as a float, so radius 16 with all corners on gives the class
        // name followed by 16.0truetruetruetrue.
        return getClass().getName() + radius + leftTop + rightTop + rightBottom + leftBottom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }
}
