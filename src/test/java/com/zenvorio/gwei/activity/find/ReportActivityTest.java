package com.zenvorio.gwei.activity.find;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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

    /** Job 39: a report type from the server's list and a text, sent with 提交 (at the title bar's right), closes the screen. */
    @Test
    public void reportIsSentAndClosesTheScreen() throws Exception {
        login("13800000002");
        ReportActivity act = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra(ReportActivity.ARGS_INT_FOOTPRINT_ID, 1)).setup().get();
        View root = act.getWindow().getDecorView();
        waitFor(() -> findText(root, "地点错误") != null);
        findText(root, "地点错误").performClick();
        ((EditText) act.findViewById(R.id.content)).setText("不在这里");
        View submit = findText(root, "提交");
        assertEquals(((View) submit.getParent()).getWidth(), submit.getRight());
        submit.performClick();
        waitFor(act::isFinishing);

        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }
}
