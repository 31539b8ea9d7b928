/*
 * Covers two paths from a footprint's detail screen into the share menu dialog. In the owner's
 * path, the test opens the item menu, taps 删除 and then 确定删除 in the confirmation dialog, and checks
 * on the server that the footprint can no longer be fetched. In the poster path, it grants storage
 * permissions, taps 分享海报, waits for the media-scan broadcast that follows the save, and reads the
 * saved file with ImageIO to check one corner pixel. Menu entries are found by their text inside
 * the dialog's decor view, and the waits cover entries that appear only after loading.
 */
package com.zenvorio.gwei.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity;
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivityTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class ShareMenuDialogTest extends ServerScreenTest {

    /** The owner's item menu 删除, confirmed, removes the footprint from the server. */
    @Test
    public void ownerDeletesTheFootprintFromItsMenu() throws Exception {
        login("13800000002");
        FootStepDetailSecondActivity detail = FootStepDetailSecondActivityTest.open();
        waitFor(() -> FootStepDetailSecondActivityTest.shown(detail));
        assertOnScreen(detail.findViewById(R.id.more));
        detail.findViewById(R.id.more).performClick();
        // The cast holds only if the more button's dialog is the latest shown; any other dialog
        // type fails the test here.
        ShareMenuDialog menu = (ShareMenuDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> findText(menu.getWindow().getDecorView(), "删除") != null);
        View remove = findText(menu.getWindow().getDecorView(), "删除"), operate = menu.findViewById(R.id.layout_operate), cancel = menu.findViewById(R.id.stv_cancel);
        assertOnScreen(remove);
        // 删除 must lie within the operate row's bottom edge, and 取消 must start at or below 删除's
        // bottom.
        assertTrue("the operate row holds 删除, 取消 comes last", bottom(operate) >= bottom(remove) && top(cancel) >= bottom(remove));
        findText(menu.getWindow().getDecorView(), "删除").performClick();
        // The confirmation is a second dialog, so the latest dialog is now that one, not the menu.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除").performClick();
        waitFor(() -> !menu.isShowing());

        String token = UserDataHelper.getInstance().getLoginToken();
        // Footprint 1 fetched with the same token must now answer unsuccessfully; a success would
        // mean the delete never reached the server.
        assertFalse(RetrofitUtils.getDefServer().getFootprintInfo(token, 1).blockingFirst().isSuccess());
    }

    /** A footprint's 分享 → 分享海报 saves its poster with the title and name on a light ground, not black. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void posterIsSavedOnALightGround() throws Exception {
        // Writing into the public Pictures folder needs both storage permissions granted on the
        // shadow application before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("13800000001");
        FootStepDetailSecondActivity detail = FootStepDetailSecondActivityTest.open();
        waitFor(() -> FootStepDetailSecondActivityTest.shown(detail));
        detail.findViewById(R.id.stv_share).performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> findText(menu, "分享海报") != null);
        findText(menu, "分享海报").performClick();
        // The scan broadcast is sent after the file is written, so waiting for it means the poster
        // is read only once it is saved whole.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(sent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()))); // saved whole
        // Reads the first file listed in Pictures/G位, so that folder is expected to hold only this
        // poster.
        BufferedImage poster = ImageIO.read(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "G位").listFiles()[0]);
        // Top-right pixel as an ARGB int; the low byte is its blue channel. White 0xFFFFFFFF gives
        // 255 and passes, while black 0xFF000000 gives 0 and fails.
        assertTrue("the title beside a light ground, not black", (poster.getRGB(poster.getWidth() - 1, 0) & 0xFF) > 200);
    }
}
