/*
 * Visits three drawer destinations in one test. The version entry toasts the app version, and the
 * privacy page loads its bundled asset HTML in an AgentWeb WebView. The WeChat group screen lists
 * one group whose QR code opens a bottom sheet. The sheet is opened twice: first to share, which
 * with no WeChat client ends in a toast, then to save, after which the test waits for a non-empty
 * file under Pictures/G位.
 */
package com.zenvorio.gwei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenvorio.gwei.MainActivity;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeChartGroupActivityTest extends ServerScreenTest {

    /** The drawer's 检查更新 shows the version; its privacy page shows its bundled page; 微信交流 lists the group, whose QR code is shared or saved. */
    @Test
    public void privacyPageAndWeChatGroup() throws Exception {
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.stv_menu_version).performClick();
        assertEquals("当前版本：1.6.6", ShadowToast.getTextOfLatestToast());

        // These extras are what the assertion below ties to the local asset URL named after the
        // page.
        MainWebViewOtherActivity privacy = Robolectric.buildActivity(MainWebViewOtherActivity.class, new Intent()
                .putExtra("title", "隐私政策").putExtra("ARGS_TYPE_MODE", true).putExtra("ARGS_TYPE", 2)).setup().get();
        WebView web = privacy.getAgentWeb().getWebView();
        assertEquals("file:///android_asset/local/隐私政策.html", shadowOf(web).getLastLoadedUrl());

        WeChartGroupActivity act = Robolectric.buildActivity(WeChartGroupActivity.class).setup().get();
        RecyclerView list = act.findViewById(R.id.recycler_view);
        // Waits for the bound view holder as well as the data, because getViewByPosition reads
        // from a holder that must already be laid out.
        waitFor(() -> act.baseAdapter.getData().size() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(findText(list, "G位摄影交流群") != null);

        act.baseAdapter.getViewByPosition(list, 0, R.id.iv_qrcode).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        int[] share = new int[2], cancel = new int[2]; // 取消 under the targets
        // Runs pending main-thread work so the sheet is laid out; before that both locations could
        // still read zero.
        shadowOf(Looper.getMainLooper()).idle();
        sheet.findViewById(R.id.tv_share_2_wechat).getLocationInWindow(share);
        sheet.findViewById(R.id.tv_cancel).getLocationInWindow(cancel);
        // Index 1 is the window y, so a larger value means lower on the screen.
        assertTrue(cancel[1] > share[1]);
        sheet.findViewById(R.id.tv_share_2_wechat).performClick();
        // The Robolectric runtime has no WeChat client installed, so the share branch stops at the
        // install prompt.
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());

        // Reopens the sheet; getLatestDialog then returns this new sheet, not the first one.
        act.baseAdapter.getViewByPosition(list, 0, R.id.iv_qrcode).performClick();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_save_local).performClick();
        // listFiles returns null while the folder does not exist yet, which is why the wait checks
        // for null first.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "G位");
        // the worker thread then stays in Looper.loop() after its toast: only the saved file is awaited
        waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
    }
}
