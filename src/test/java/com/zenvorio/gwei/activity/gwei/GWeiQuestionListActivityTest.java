/*
 * Follows the question flow from jiwei 1's details screen. The header is collapsed, the content
 * list is scrolled to the question block and the block is tapped. The intent the tap tried to
 * start then builds GWeiQuestionListActivity, which must load two entries. Tapping the first entry
 * opens an answer dialog, and sending an answer must grow the list to three and close the dialog.
 * A new question is then asked through GWeiQuestionSubmitActivity, and once its result is
 * delivered back the list must hold four entries with the new question first.
 */
package com.zenvorio.gwei.activity.gwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class GWeiQuestionListActivityTest extends ServerScreenTest {

    /** The jiwei's details show its first question, whose tap opens its questions with their answers; the user answers one, then asks a new one. */
    @Test
    public void answerAndAsk() throws Exception {
        login("13800000001");
        GWeiDetailsActivity details = Robolectric.buildActivity(GWeiDetailsActivity.class,
                new Intent().putExtra("INTENT_ARGS_JI_WEI_LOG_ID", 1)).setup().get();
        RecyclerView content = details.findViewById(R.id.recycler_view_content);
        waitFor(() -> details.getJiWeiDetail() != null && content.getChildCount() > 0);
        ((AppBarLayout) details.findViewById(R.id.app_bar_layout)).setExpanded(false, false); // swiped up to the list
        // The question block is expected at adapter position 1. The wait below needs it both found
        // and shown before it can be tapped.
        content.scrollToPosition(1);
        waitFor(() -> details.findViewById(R.id.layout_question_1) != null && details.findViewById(R.id.layout_question_1).isShown());
        assertOnScreen(details.findViewById(R.id.layout_question_1));
        details.findViewById(R.id.layout_question_1).performClick();
        // The captured intent carries whatever extras the details screen set, so the list screen
        // opens exactly as that tap would open it.
        GWeiQuestionListActivity act = Robolectric.buildActivity(GWeiQuestionListActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        RecyclerView list = act.findViewById(R.id.recycler_view_question);
        // Both conditions are needed: two loaded entries, and a bound first row that can receive
        // the click.
        waitFor(() -> act.getQuestionAdapter().getData().size() == 2 && list.findViewHolderForAdapterPosition(0) != null);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View answer = dialog.findViewById(R.id.edit_my_answer), send = dialog.findViewById(R.id.stv_btn_submit_answer);
        assertOnScreen(send);
        assertTrue("the question, the answer field, then 取消 and 提交 in a row", top(dialog.findViewById(R.id.tv_dialog_question)) < top(answer)
                && top(answer) < top(send) && top(dialog.findViewById(R.id.tv_btn_cancel)) == top(send));
        ((EditText) answer).setText("八点以后");
        send.performClick();
        // Three entries after sending shows the answer was added as its own item.
        waitFor(() -> act.getQuestionAdapter().getData().size() == 3 && !dialog.isShowing());
        // Items whose t is null hold no content and are skipped before their text is compared.
        assertTrue(act.getQuestionAdapter().getData().stream().anyMatch(s -> s.t != null && "八点以后".equals(s.t.getContent())));

        act.findViewById(R.id.stv_put_question).performClick();
        Intent ask = shadowOf(act).getNextStartedActivityForResult().intent;
        ActivityController<GWeiQuestionSubmitActivity> submit = Robolectric.buildActivity(GWeiQuestionSubmitActivity.class, ask).setup();
        ((EditText) submit.get().findViewById(R.id.edit_question_content)).setText("冬天几点日落？");
        submit.get().findViewById(R.id.tv_btn_submit).performClick();
        waitFor(() -> submit.get().isFinishing());
        // RESULT_OK is the result the list screen receives next.
        assertEquals(Activity.RESULT_OK, shadowOf(submit.get()).getResultCode());

        // Robolectric does not pass results between activities, so the result is handed to the
        // list screen with the same intent it started.
        shadowOf(act).receiveResult(ask, Activity.RESULT_OK, null);
        waitFor(() -> act.getQuestionAdapter().getData().size() == 4);
        // The new question must lead the list at index 0.
        assertEquals("冬天几点日落？", act.getQuestionAdapter().getData().get(0).getContent());
    }
}
