/*
 * Drives the tip dialog on a footprint's detail screen against the test server. A member logs in,
 * the detail activity opens, its reward button raises the dialog, and the test reads the dialog's
 * views, types an amount and taps the send button. One case checks the layout order and that a
 * whole amount closes the dialog after the success toast. The other checks that a fractional
 * amount brings back the prompt toast and leaves the dialog open.
 */
package com.zenvorio.gwei.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity;
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class RewardDialogTest extends ServerScreenTest {

    /** 打赏 on a footprint sends the amount typed; the server answers and the dialog closes. */
    @Test
    public void tipIsSentFromTheFootprint() throws Exception {
        login("13800000001");
        // The detail screen loads from the server, so the test waits until it reports itself shown
        // before touching its buttons.
        FootStepDetailSecondActivity detail = FootStepDetailSecondActivityTest.open();
        waitFor(() -> FootStepDetailSecondActivityTest.shown(detail));
        assertOnScreen(detail.findViewById(R.id.stv_reward));
        detail.findViewById(R.id.stv_reward).performClick();
        // ShadowDialog hands back the most recently shown dialog, so this is the one the reward
        // tap just raised; any later dialog would replace it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertOnScreen(dialog.findViewById(R.id.stv_btn_reward));
        View name = dialog.findViewById(R.id.tv_dialog_reward_user_name), input = dialog.findViewById(R.id.et_dialog_reward_input),
                random = dialog.findViewById(R.id.stv_random), reward = dialog.findViewById(R.id.stv_btn_reward);
        // Expected order: name above input, input above the send button, and the random button
        // starting within the input's height and to its right. For example, an input at left 40
        // with width 200 needs the random button at left 240 or more.
        assertTrue("the member, then the amount with 随机 beside it, then 打赏", top(name) < top(input) && top(input) < top(reward)
                && top(random) < top(input) + input.getHeight() && left(random) >= left(input) + input.getWidth());
        ((EditText) dialog.findViewById(R.id.et_dialog_reward_input)).setText("16");
        dialog.findViewById(R.id.stv_btn_reward).performClick();
        // The toast follows the server's reply, so the wait polls the latest toast text instead of
        // asserting at once.
        waitFor(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));

        // Checked only after the toast, since the dialog closes on that same reply.
        assertFalse(dialog.isShowing());
    }

    /** An amount that is no whole number (12.5) is asked for again; the screen stays up. */
    @Test
    public void aFractionalTipIsAskedAgain() throws Exception {
        login("13800000001");
        FootStepDetailSecondActivity detail = FootStepDetailSecondActivityTest.open();
        waitFor(() -> FootStepDetailSecondActivityTest.shown(detail));
        detail.findViewById(R.id.stv_reward).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_reward_input)).setText("12.5");
        dialog.findViewById(R.id.stv_btn_reward).performClick();

        // The fraction gets the same prompt as a missing amount, and the dialog must stay showing.
        waitFor(() -> "请输入打赏金额".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
    }

    /**
     * x position of the view in its window, taken from slot 0 of getLocationInWindow; pairs with
     * top in the layout check.
     */
    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }
}
