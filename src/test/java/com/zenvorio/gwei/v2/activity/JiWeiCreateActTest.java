/*
 * Follows a new jiwei from JiWeiCreateAct, where it is named and described, through JiWeiGradeAct,
 * where all six rating bars are set. It checks that the name comes back in the create screen's
 * result intent and that the server stores both the name and the description. It then builds
 * JiWeiCreateActivity with the same FootstepSuccess to check the vertical order of its fields and
 * that its save button is on screen. Layout is compared through the second element of mid from
 * ServerScreenTest, used as each view's vertical position.
 */
package com.zenvorio.gwei.v2.activity;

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
import com.zenvorio.gwei.activity.JiWeiCreateActivity;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.FootstepSuccess;
import com.zenvorio.gwei.entity.JiWeiDetail;
import com.zenvorio.gwei.util.RetrofitUtils;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class JiWeiCreateActTest extends ServerScreenTest {

    /** After publishing, the owner names and describes the new jiwei, then grades it; the server keeps both. The page a footprint edit opens reads name, text, grades, then 保存. */
    @Test
    public void nameDescribeAndGrade() throws Exception {
        login("13800000002");
        FootstepSuccess created = new FootstepSuccess();
        // Log id 1 ties this jiwei to the record later read back from the server as jiwei 1.
        created.setJiwei_log_id("1");
        JiWeiCreateAct create = Robolectric.buildActivity(JiWeiCreateAct.class, new Intent()
                .putExtra("KEY_SERIALIZABLE_DATA", created).putExtra(JiWeiCreateAct.ARGS_STR_JI_WEI_NAME, "广州塔观景点")).setup().get();
        ((EditText) create.findViewById(R.id.edit_title)).setText("珠江边广州塔");
        ((EditText) create.findViewById(R.id.edit_description)).setText("正对塔身的平台");
        // Only the vertical values are compared, so the name field must sit above the description.
        assertTrue("the name field above the description", mid(create.findViewById(R.id.edit_title))[1] < mid(create.findViewById(R.id.edit_description))[1]);
        create.findViewById(R.id.stv_submit).performClick();
        // Submission is asynchronous, so the test polls until the grading screen has been started.
        waitFor(() -> shadowOf(create).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toGrade = shadowOf(create).getNextStartedActivityForResult();

        JiWeiGradeAct grade = Robolectric.buildActivity(JiWeiGradeAct.class, toGrade.intent).setup().get();
        int[] bars = {R.id.mrb_photographic_score, R.id.mrb_traffic_score, R.id.mrb_travel_score, R.id.mrb_safe_score,
                R.id.mrb_ep_score, R.id.mrb_open_score};
        // The 开放指数 label and the open-score bar share one parent, so the label sits beside its own
        // bar.
        assertSame(grade.findViewById(R.id.mrb_open_score).getParent(), findText(grade.getWindow().getDecorView(), "开放指数").getParent());
        for (int bar : bars) {
            // Each bar must be on screen before it is set; all six get 3.5.
            assertOnScreen(grade.findViewById(bar));
            ((MaterialRatingBar) grade.findViewById(bar)).setRating(3.5f);
        }
        grade.findViewById(R.id.stv_finish).performClick();
        waitFor(grade::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(grade).getResultCode());

        // Grading's OK result is forwarded to the create screen by hand with no data; the create
        // screen then sets its own result carrying the name.
        shadowOf(create).receiveResult(toGrade.intent, Activity.RESULT_OK, null);
        assertEquals("珠江边广州塔", shadowOf(create).getResultIntent().getStringExtra(JiWeiCreateAct.ARGS_STR_JI_WEI_NAME));
        JiWeiDetail detail = RetrofitUtils.getDefServer().getJiWeiDetail(UserDataHelper.getInstance().getLoginToken(), 1, "", "")
                .blockingFirst().getData();
        assertEquals("珠江边广州塔", detail.getJiwei_name());
        assertEquals("正对塔身的平台", detail.getJiwei_des());

        // JiWeiCreateActivity takes the same FootstepSuccess, but under the extra key
        // FootstepSuccess.
        JiWeiCreateActivity founded = Robolectric.buildActivity(JiWeiCreateActivity.class, new Intent().putExtra("FootstepSuccess", created)).setup().get();
        int[] name = mid(founded.findViewById(R.id.edit_title)), text = mid(founded.findViewById(R.id.edit_description));
        // The vertical order must be name, description, open-score bar, then the save button.
        assertTrue(name[1] < text[1] && text[1] < mid(founded.findViewById(R.id.mrb_open_score))[1]
                && mid(founded.findViewById(R.id.mrb_open_score))[1] < mid(founded.findViewById(R.id.btn_save))[1]);
        assertOnScreen(founded.findViewById(R.id.btn_save));
    }
}
