/*
 * Checks the image viewer against a local server. Opened with the download extra, it shows a
 * download button that has an image, matches the back button's width, is on screen and sits below
 * the status bar. A tap on that button writes the image into the public pictures folder. Opened
 * without the extra, the button is not shown.
 */
package com.zenvorio.gwei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.blankj.utilcode.util.BarUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class ImageShowerActivityTest extends ServerScreenTest {

    /** An image opened with saving allowed is saved to the phone's pictures by its download button, sized as the back button and below the status bar; without, no button shows. */
    @Test
    public void downloadSavesTheImage() throws Exception {
        // setup() runs the activity through create, start, resume and visible, so the button is
        // attached to a window before its size and position are read.
        ImageShowerActivity act = Robolectric.buildActivity(ImageShowerActivity.class, new Intent()
                .putExtra("ARGS_IMAGE_URL", server.baseUrl() + "pic/1.png")
                .putExtra("ARGS_BOOLEAN_SHOW_DOWNLOAD", true)).setup().get();
        assertNotNull(((ImageView) act.findViewById(R.id.img_download)).getDrawable());
        assertEquals(act.findViewById(R.id.iv_back).getWidth(), act.findViewById(R.id.img_download).getWidth());
        assertOnScreen(act.findViewById(R.id.img_download));
        // getLocationInWindow fills at[0] with x and at[1] with y. Only y is compared with the
        // status bar height, so the button must not start under the bar.
        int[] at = new int[2];
        act.findViewById(R.id.img_download).getLocationInWindow(at);
        assertTrue(at[1] >= BarUtils.getStatusBarHeight());
        act.findViewById(R.id.img_download).performClick();
        // The expected name is the URL's last path segment, 1.png, inside a G位 folder of the
        // public pictures directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "G位/1.png");
        // The check polls for a length above zero. File.length() returns 0 for a file that does
        // not exist yet, so the wait also covers the file not having been created.
        waitFor(() -> saved.length() > 0);

        assertTrue(saved.isFile());
        // This intent has the same URL but no ARGS_BOOLEAN_SHOW_DOWNLOAD extra. isShown() is false
        // if the button or any of its ancestors is not visible.
        ImageShowerActivity other = Robolectric.buildActivity(ImageShowerActivity.class, new Intent()
                .putExtra("ARGS_IMAGE_URL", server.baseUrl() + "pic/1.png")).setup().get();
        assertFalse(other.findViewById(R.id.img_download).isShown());
    }
}
