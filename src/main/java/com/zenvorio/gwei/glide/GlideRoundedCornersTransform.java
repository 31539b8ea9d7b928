/*
 * A Glide transformation that center crops through CenterCrop and then rounds all four corners by
 * a radius converted from dp to pixels at construction. The corner type does not change the
 * drawing; it only enters equality, hashing and the disk cache key, which must agree so Glide
 * reuses a cached result only for a transform of the same radius and type.
 */
package com.zenvorio.gwei.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Center crop, then round the corners the type names, with a radius in dp.
 */
public class GlideRoundedCornersTransform extends CenterCrop {

    public enum CornerType {
        ALL
    }

    private final int radiusPx;
    private final CornerType cornerType;

    public GlideRoundedCornersTransform(int radiusDp, CornerType cornerType) {
        this.radiusPx = ConvertUtils.dp2px(radiusDp);
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, super.transform(pool, toTransform, outWidth, outHeight), radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundedCornersTransform && ((GlideRoundedCornersTransform) o).radiusPx == radiusPx
                && ((GlideRoundedCornersTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // With radiusPx 24 and ALL the hash is the class name's hash times 31 plus 96; radiusPx is
        // in pixels, so one dp value gives different keys on screens of different density.
        return getClass().getName().hashCode() * 31 + radiusPx * 4 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + radiusPx + cornerType).getBytes(StandardCharsets.UTF_8));
    }
}
