/*
 * Drives a footprint's score-history screen against the test server. After logging in, it waits
 * for the list of scores at jiwei 1. It then opens the scoring dialog from the title bar's right
 * text and checks the dialog's layout. It submits an unmoved 0 and then an 8, and reads the stored
 * score back through the same Retrofit service the app uses. Order matters: the dialog opens only
 * once the footprint has loaded, and each dialog must close before the next one opens. The test
 * ends by tapping the first row and checking which detail screen is started.
 */
package com.zenvorio.gwei.activity.near.footstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.view.ScoreSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScoreHistoryActivityTest extends ServerScreenTest {

    /** A footprint's score page lists the scores at its jiwei and takes the user's score (a 0 too). */
    @Test
    public void scoresAtTheJiweiAndMyScore() throws Exception {
        login("13800000001");
        ScoreHistoryActivity act = Robolectric.buildActivity(ScoreHistoryActivity.class, new Intent()
                .putExtra(ScoreHistoryActivity.ARGS_JI_WEI_ID, 1)
                .putExtra(ScoreHistoryActivity.ARGS_FOOTPRINT_ID, "5")).setup().get();
        // Three rows come from the server's data for jiwei 1. Waiting on the adapter size lets the
        // asynchronous request finish instead of guessing a delay.
        waitFor(() -> act.baseAdapter.getData().size() == 3);

        // The footprint is loaded for scoring before the dialog can open.
        waitFor(() -> {
            // The click is repeated inside the wait because a click before the footprint arrives
            // opens no dialog. The loop stops as soon as a dialog exists.
            act.findViewById(R.id.tv_right_text).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        View title = dialog.findViewById(R.id.stv_dialog_title), ring = dialog.findViewById(R.id.circle_seek_bar),
                cancel = dialog.findViewById(R.id.stv_dialog_cancel), confirm = dialog.findViewById(R.id.stv_dialog_confirm);
        // Positions mean nothing until layout has run, so a confirm button with height 0 means the
        // dialog is not yet measured.
        waitFor(() -> confirm.getHeight() > 0);
        assertTrue("the title, the score ring, then 取消 and 确定 in a row below it",
                top(title) < top(ring) && top(cancel) == top(confirm) && top(cancel) > top(ring) + ring.getHeight());
        confirm.performClick(); // a 0 (the bar not moved) on a footprint nobody has scored: answered, so the dialog closes
        waitFor(() -> !dialog.isShowing());
        act.findViewById(R.id.tv_right_text).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((ScoreSeekBar) again.findViewById(R.id.score_seek_bar)).setCurProgress(8);
        again.findViewById(R.id.stv_dialog_confirm).performClick();
        waitFor(() -> !again.isShowing());

        // Reads the score back from the server with the current login token, so the check is on
        // what was stored, not on what the dialog shows. The second submit, 8, replaces the
        // earlier 0.
        String myScore = RetrofitUtils.getDefServer().getFootprintInfo(UserDataHelper.getInstance().getLoginToken(), "5")
                .blockingFirst().getData().getMy_score();
        assertEquals("8", myScore);

        // Calls the adapter's item listener directly for row 0 with a null view. Robolectric
        // records the intent the listener starts instead of launching it.
        act.baseAdapter.getOnItemClickListener().onItemClick(act.baseAdapter, null, 0);
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(FootStepDetailSecondActivity.class.getName(), details.getComponent().getClassName());
    }
}
