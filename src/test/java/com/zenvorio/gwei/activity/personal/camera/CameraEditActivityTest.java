/*
 * Edits a jiwei as its owner. The edit screen is opened with a jiwei log id and a hot footprint
 * id, and the test waits for the loaded name. The description is replaced by text with spaces
 * around it, all six score bars are set to 4, and commit is pressed. The screen must then finish
 * with RESULT_OK and return the trimmed description. The server's jiwei detail must hold the same
 * trimmed text.
 */
package com.zenvorio.gwei.activity.personal.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class CameraEditActivityTest extends ServerScreenTest {

    /** The owner opens the edit page of a jiwei (取消 first, then the name above its description), sees its name, changes the description and saves. */
    @Test
    public void editMyJiwei() throws Exception {
        // Logs in as the account that owns jiwei 1, the only account this edit path is checked
        // for.
        login("13800000002");
        CameraEditActivity act = Robolectric.buildActivity(CameraEditActivity.class, new Intent()
                .putExtra("jiwei_log_id", 1).putExtra("hot_footprint_id", 1)).setup().get();
        EditText title = act.findViewById(R.id.mTitle);
        // The field fills only after the server returns the jiwei, so the wait compares its text.
        waitFor(() -> "广州塔观景点".contentEquals(title.getText()));

        assertTrue(top(act.findViewById(R.id.mFinish)) < top(act.findViewById(R.id.mTitle))
                && top(act.findViewById(R.id.mTitle)) < top(act.findViewById(R.id.content))); // 取消 first, the name above its description
        ((EditText) act.findViewById(R.id.content)).setText("  晚上七点半亮灯  ");
        int[] bars = {R.id.mrb_photographic_score, R.id.mrb_traffic_score, R.id.mrb_travel_score, R.id.mrb_safe_score,
                R.id.mrb_ep_score, R.id.mrb_open_score};
        // The open-index bar must share a parent with its 开放指数 label, which ties the bar to its
        // caption.
        assertSame(act.findViewById(R.id.mrb_open_score).getParent(), findText(act.getWindow().getDecorView(), "开放指数").getParent());
        for (int bar : bars) {
            // Each bar must be on screen before it is rated, so none is out of view at phone size.
            assertOnScreen(act.findViewById(bar));
            ((MaterialRatingBar) act.findViewById(bar)).setRating(4);
        }
        assertOnScreen(act.findViewById(R.id.commit));
        act.findViewById(R.id.commit).performClick();
        waitFor(act::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("晚上七点半亮灯", shadowOf(act).getResultIntent().getStringExtra(CameraEditActivity.ARGS_JIWEI_DESC));
        // The two trailing arguments are passed as empty strings.
        assertEquals("晚上七点半亮灯", RetrofitUtils.getDefServer().getJiWeiDetail(UserDataHelper.getInstance().getLoginToken(), 1, "", "")
                .blockingFirst().getData().getJiwei_des());
    }
}
