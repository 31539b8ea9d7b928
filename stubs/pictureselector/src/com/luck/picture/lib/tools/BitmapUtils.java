// Stand-in for PictureSelector 2.x's BitmapUtils: turning images upright.
package com.luck.picture.lib.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /** Rewrites the JPEG at path turned by degree (clockwise); 0 leaves it as it is. */
    public static void rotateImage(int degree, String path) {
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            rotatingImage(bitmap, degree).compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.w(TAG, "rotateImage " + path, e);
        }
    }

    public static Bitmap rotatingImage(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private BitmapUtils() {
    }
}
