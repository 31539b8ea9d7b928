/*
 * Drives a contest's details screen against the test server as a logged-in user, first loading
 * contest 2 with its two entries and checking the toolbar, schedule and entry card layout. It then
 * follows the add button through its dialog to ChooseFootprintAct, which is built from the intent
 * the details screen started. Its single candidate is ticked and confirmed, and its result intent
 * is handed back through receiveResult so the details list reaches three entries. Each step reads
 * state the step before it produced, so the order of clicks and waits is fixed.
 */
package com.zenvorio.gwei.activity.community.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.v2.bean.ContestV2Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class ContestDetailsActTest extends ServerScreenTest {

    /** A contest from the community list shows its back and share buttons whole below the status bar, its schedule, its entries (picture, author, score beside 打分) and the "+", whose 选择足迹 shows beside 发布足迹; the user picks one of their footprints and it joins the entries. */
    @Test
    public void chosenFootprintJoinsTheContest() throws Exception {
        login("13800000001");
        ContestDetailsAct act = Robolectric.buildActivity(ContestDetailsAct.class, new Intent()
                .putExtra("ARGS_STRING_CONTEST_ID", "2").putExtra("ARGS_STRING_ACT_MODE", "2")
                .putExtra("ARGS_INT_ELECT_GRADE_TYPE", 1)).setup().get();
        // Both entries are awaited first, so the header fields below are read from a loaded screen
        // and not from the empty one.
        waitFor(() -> act.getContentListAdapter().getData().size() == 2);
        assertEquals("广州塔机位挑战赛", ((TextView) act.findViewById(R.id.tv_contest_title)).getText().toString());
        assertEquals("2024-01-01 00:00:00 至 2030-12-31 23:59:59", ((TextView) act.findViewById(R.id.stv_contest_time_line)).getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.fab_add).getVisibility());
        View bar = act.findViewById(R.id.rl_toolbar);
        for (int id : new int[] {R.id.iv_toolbar_back, R.id.iv_toolbar_share}) {
            assertOnScreen(act.findViewById(id));
            // Each button must lie wholly between the status bar's bottom and the toolbar's
            // bottom. For example, a button at top 24 with a 24-pixel status bar passes, and one
            // at top 20 fails.
            assertTrue(act.findViewById(id).getTop() >= BarUtils.getStatusBarHeight() && act.findViewById(id).getBottom() <= bar.getHeight());
        }
        // an entry shows its footprint's public score (9 from one rating), not the viewer's own judge score
        waitFor(() -> findText(act.findViewById(R.id.recycler_view_content), "9分 / 1人") != null);
        // The wait only proves the score text exists; this lookup keeps the view so it can be
        // measured.
        TextView score = findText(act.findViewById(R.id.recycler_view_content), "9分 / 1人");
        View entry = (View) score.getParent().getParent(); // the card reads picture, author, then the score with 打分 beside it
        assertTrue(top(entry.findViewById(R.id.iv_item_content)) < top(entry.findViewById(R.id.iv_item_avatar)));
        // 打分 counts as beside the score when its top is above the score's bottom edge, so it has
        // not dropped onto a line below.
        assertTrue(top(entry.findViewById(R.id.stv_go_score)) < top(score) + score.getHeight());

        act.findViewById(R.id.fab_add).performClick();
        TextView chooseButton = ShadowDialog.getLatestDialog().findViewById(R.id.stv_btn_choose_footprint);
        assertOnScreen(chooseButton);
        assertEquals("选择足迹", chooseButton.getText().toString());
        chooseButton.performClick();
        // The intent the choose button started is kept, because it builds the picker screen and is
        // also the request the picker's result is delivered against.
        Intent toChoose = shadowOf(act).getNextStartedActivity();
        assertEquals(ChooseFootprintAct.class.getName(), toChoose.getComponent().getClassName());

        ChooseFootprintAct choose = Robolectric.buildActivity(ChooseFootprintAct.class, toChoose).setup().visible().get();
        // The picker offers exactly one footprint, id 3, which is the one expected to join the
        // contest.
        waitFor(() -> choose.baseAdapter.getData().size() == 1);
        assertEquals(3, choose.baseAdapter.getItem(0).getFootprint_id());
        choose.findViewById(R.id.iv_item_check_box).performClick();
        assertOnScreen(choose.findViewById(R.id.tv_right_text));
        choose.findViewById(R.id.tv_right_text).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());

        // receiveResult hands the picker's result intent to the details screen as if the picker
        // had returned; in this test it is the only path by which the pick reaches that screen.
        shadowOf(act).receiveResult(toChoose, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        waitFor(() -> act.getContentListAdapter().getData().size() == 3);
        boolean joined = false;
        // Any of the three entries may hold footprint 3, so the loop checks them all rather than
        // one position.
        for (ContestV2Item item : act.getContentListAdapter().getData()) joined |= item.getFootprint_id() == 3;
        assertTrue(joined);
    }
}
