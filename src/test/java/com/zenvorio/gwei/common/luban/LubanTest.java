/*
 * Checks the Luban picture compressor with a 3000 by 2000 PNG written to the cache dir. With the
 * ignore threshold just above the file's size in KB, nothing is returned. With it just below, one
 * file comes back at half size on each side. CacheUtils.clearImgCache must then delete that
 * compressed copy but keep the source picture.
 */
package com.zenvorio.gwei.common.luban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenvorio.gwei.util.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Pictures are compressed before upload and sharing, and the copies are cleared once uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LubanTest {

    @Test
    public void largePicturesShrinkSmallOnesStay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises the blankj utilities with the test application.
        com.blankj.utilcode.util.Utils.init(app);
        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The size is in whole KB, truncated. The thresholds sizeKb + 1 and sizeKb - 1 sit on
        // either side of it.
        int sizeKb = (int) (picture.length() / 1024);

        assertTrue(Luban.with(app).ignoreBy(sizeKb + 1).load(picture).get().isEmpty());

        List<File> compressed = Luban.with(app).ignoreBy(sizeKb - 1).load(picture).get();
        assertEquals(1, compressed.size());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixels are loaded. outWidth and outHeight give the
        // saved size, expected here as 1500 by 1000.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressed.get(0).getPath(), options);
        assertEquals(1500, options.outWidth);
        assertEquals(1000, options.outHeight);

        CacheUtils.clearImgCache();
        assertTrue(!compressed.get(0).exists() && picture.exists());
    }
}
