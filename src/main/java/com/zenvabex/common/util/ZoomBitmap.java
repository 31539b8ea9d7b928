/*
 * Saves a bitmap to the app's cache folder as a JPEG at quality 90, naming the file after the
 * current time in milliseconds.
 */
package com.zenvabex.common.util;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZoomBitmap {

    /** Writes the bitmap as a JPEG file in the cache folder and returns its path ("" when it could not be written). */
    public static String saveBitmap2file(Bitmap bitmap) {
        // Two saves in the same millisecond share a name, and the later one overwrites the
        // earlier.
        File file = new File(Utils.getApp().getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
