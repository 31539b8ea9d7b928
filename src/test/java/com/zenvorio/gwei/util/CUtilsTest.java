/*
 * Checks CUtils.imageViewTint under native graphics by drawing the tinted drawable into a 100 by
 * 100 bitmap and comparing its centre pixel to an expected colour.
 */
package com.zenvorio.gwei.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenvorio.gwei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CUtilsTest {

    /** imageViewTint paints the picture in the colour that the colour resource names. */
    @Test
    public void tintsWithTheColourOfTheResource() {
        // A bare ImageView on the application context is enough, since nothing is attached to a
        // window.
        ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
        CUtils.imageViewTint(iv, R.drawable.shape_4d8eff_solid_24dp, R.color.font_color_red);
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Drawable tinted = iv.getDrawable();
        // Bounds are set by hand because the drawable is drawn straight onto a canvas, not laid
        // out by the view.
        tinted.setBounds(0, 0, 100, 100);
        tinted.draw(new Canvas(drawn));
        // Both sides go through toHexString, so a mismatch prints readable ARGB hex rather than
        // signed ints.
        assertEquals(Integer.toHexString(0xFFE53935), Integer.toHexString(drawn.getPixel(50, 50)));
    }
}
