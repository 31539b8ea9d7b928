/*
 * Blurs images for Glide: each transform scales the source bitmap to the requested output size,
 * runs the RenderScript blur intrinsic over it into a second bitmap, and returns that second
 * bitmap. The radius defaults to 20, can be set through the second constructor, and is written
 * into the disk-cache key, so results for different radii are stored apart.
 */
package com.zenvorio.gwei.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    /**
     * Radius handed to the blur intrinsic; it is also part of the disk-cache key.
     */
    private int blurRadius = 20;
    private Context context;

    public BlurTransformation(Context context) {
        this.context = context;
    }

    public BlurTransformation(Context context, int blurRadius) {
        this.context = context;
        this.blurRadius = blurRadius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return blurBitmap(context, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is the class name followed by the radius, e.g.
        // com.zenvorio.gwei.glide.BlurTransformation20, so each radius gets its own cache entries.
        messageDigest.update((getClass().getName() + blurRadius).getBytes(Key.CHARSET));
    }

    private Bitmap blurBitmap(Context context, Bitmap bitmap, int outWidth, int outHeight) {
        // Scales to the size Glide requested without bilinear filtering, so the blur runs at that
        // size and the result is outWidth by outHeight.
        Bitmap outBitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false);
        Bitmap retBitmap = Bitmap.createBitmap(outBitmap);

        // A RenderScript context is created on every call and destroyed before returning.
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation input = Allocation.createFromBitmap(rs, outBitmap);
        Allocation output = Allocation.createFromBitmap(rs, retBitmap);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // the blur intrinsic only accepts radii in (0, 25]
            if (blurRadius < 0 || blurRadius > 25) {
                // Out-of-range values are replaced in the field itself, e.g. 30 or -1 becomes 20,
                // and the field keeps that value for later calls.
                blurRadius = 20;
            }
            intrinsicBlur.setRadius(blurRadius);
        }

        intrinsicBlur.setInput(input);
        intrinsicBlur.forEach(output);
        // Copies the blurred pixels from the output allocation back into retBitmap, which is what
        // gets returned.
        output.copyTo(retBitmap);

        input.destroy();
        output.destroy();
        intrinsicBlur.destroy();
        rs.destroy();

        return retBitmap;
    }
}
