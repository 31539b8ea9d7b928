/*
 * Checks DetailsMenuAct on its own, with no server or login, since the class does not extend
 * ServerScreenTest. The title, the reward and one note come in as extras, and a second note is
 * added through two input dialogs. The notes go back as a JSON array string under the same key
 * they came in on, with the added note last.
 */
package com.zenvorio.gwei.activity.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class DetailsMenuActTest {

    /** The contest details show what was set and hand back the notes with the one added. */
    @Test
    public void addedNoteGoesBackWithTheOthers() throws Exception {
        // JSON_STR_DETAILS_MENU holds a JSON array of title/content objects, and one note is
        // passed in.
        DetailsMenuAct act = Robolectric.buildActivity(DetailsMenuAct.class, new Intent()
                .putExtra("ARGS_STRING_TITLE", "广州塔夜景赛")
                .putExtra("ARGS_STRING_REWARD_CONTENT", "3人/平台奖励/300G币")
                .putExtra("JSON_STR_DETAILS_MENU", "[{\"title\":\"参赛须知\",\"content\":\"原创作品\"}]")).setup().get();
        assertEquals("广州塔夜景赛", ((TextView) act.findViewById(R.id.tv_details_title)).getText().toString());
        assertEquals("3人/平台奖励/300G币", ((TextView) act.findViewById(R.id.tv_details_reward)).getText().toString());

        act.findViewById(R.id.stv_add).performClick();
        // The title goes first, then the content; the second call types into whatever dialog
        // confirming the title left on top.
        input("器材要求");
        input("三脚架");

        View back = act.findViewById(R.id.iv_back_icon), confirm = act.findViewById(R.id.tv_right_text);
        int[] backAt = new int[2], confirmAt = new int[2];
        back.getLocationInWindow(backAt);
        // getLocationInWindow gives the back button's window y, which must be at least the status
        // bar height; y 24 with a 24-pixel bar passes.
        assertTrue("the back button starts below the status bar strip", backAt[1] >= BarUtils.getStatusBarHeight());
        ServerScreenTest.assertOnScreen(confirm);
        confirm.getLocationInWindow(confirmAt);
        // The right edge is the window x plus the width, so for a 1080-wide root, 960 + 120 = 1080
        // passes.
        assertEquals("确认 at the right end", back.getRootView().getWidth(), confirmAt[0] + confirm.getWidth());
        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        JSONArray notes = new JSONArray(shadowOf(act).getResultIntent().getStringExtra("JSON_STR_DETAILS_MENU"));
        // There are two notes: the one passed in stays at index 0, and the added one is at index
        // 1.
        assertEquals(2, notes.length());
        assertEquals("原创作品", notes.getJSONObject(0).getString("content"));
        assertEquals("器材要求", notes.getJSONObject(1).getString("title"));
        assertEquals("三脚架", notes.getJSONObject(1).getString("content"));
    }

    /**
     * Fills the latest dialog's input and confirms it, the same as the helper in
     * LaunchFightActTest, since this class has no shared base to take it from.
     */
    private static void input(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_dialog_input)).setText(text);
        dialog.findViewById(R.id.stv_dialog_btn_confirm).performClick();
    }
}
