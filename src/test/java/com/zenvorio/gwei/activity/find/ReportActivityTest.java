/*
 * Opens the report screen for footprint 1 after logging in, then waits for the server's report
 * types to load. It checks that the type label, the chips, the details label and the text field
 * come in that order, and that neighbouring chips leave a gap. It then picks a type, types a
 * reason and taps 提交. It passes only if the screen finishes and the latest toast is the success
 * message.
 */
package com.zenvorio.gwei.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportActivityTest extends ServerScreenTest {

    /** A report type from the server's list and a text, sent with 提交 (at the title bar's right), closes the screen. */
    @Test
    public void reportIsSentAndClosesTheScreen() throws Exception {
        login("13800000002");
        ReportActivity act = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra(ReportActivity.ARGS_INT_FOOTPRINT_ID, 1)).setup().get();
        View root = act.getWindow().getDecorView();
        // The type list arrives from the server asynchronously, so no chip can be checked until
        // one of its entries is found.
        waitFor(() -> findText(root, "地点错误") != null);
        View chips = act.findViewById(R.id.recyclerView), details = act.findViewById(R.id.content); // 举报类型 and its chips, then 举报详情 and the field
        assertTrue(bottom(findText(root, "举报类型")) <= top(chips) && bottom(chips) <= top(findText(root, "举报详情")) && bottom(findText(root, "举报详情")) <= top(details));
        TextView ad = findText(root, "广告营销"), next = findText(root, "色情低俗");
        // Centre minus half width gives the left edge of 色情低俗, and centre plus half width gives
        // the right edge of 广告营销. A strict greater-than therefore requires a gap between the two
        // chips.
        assertTrue(mid(next)[0] - next.getWidth() / 2 > mid(ad)[0] + ad.getWidth() / 2); // the chips do not touch
        findText(root, "地点错误").performClick();
        ((EditText) act.findViewById(R.id.content)).setText("不在这里");
        View submit = findText(root, "提交");
        // The button's right edge equals its parent's width only when it sits flush at the title
        // bar's right end.
        assertEquals(((View) submit.getParent()).getWidth(), submit.getRight());
        submit.performClick();
        // Finishing waits on the server's reply, so the toast is read only after this wait.
        waitFor(act::isFinishing);

        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }
}
