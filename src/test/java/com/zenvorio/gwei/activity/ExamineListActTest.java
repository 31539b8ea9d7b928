/*
 * Drives the admin's review screens end to end: each test logs the admin in, opens the management
 * centre, picks a review row, opens the one pending item from its list, and then works the
 * footprint or jiwei review activity by clicks. Once the activity finishes, the outcome is checked
 * through the Retrofit servers rather than on screen. Each of the three tests calls
 * openFirstPending, which leaves the admin as the current user, so a token read after it is the
 * admin's. The tap helper checks with the inherited assertOnScreen that a view is on screen before
 * clicking it, so a view placed out of reach fails the test instead of being clicked anyway.
 */
package com.zenvorio.gwei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs with a plain Application and the PHONE qualifiers from the base class, so
 * layouts are measured at that screen size; waitFor, login, assertOnScreen, top and bottom are
 * inherited from ServerScreenTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class ExamineListActTest extends ServerScreenTest {

    /** The admin reviews the pending footprint group: keeps one photo, removes the other, submits. */
    @Test
    public void reviewAFootprintGroup() throws Exception {
        Intent open = openFirstPending(0);
        // Read after openFirstPending has made the admin the current user, and kept for the server
        // checks after the review screen has finished.
        String token = UserDataHelper.getInstance().getLoginToken();
        ExamineFootprintAct review = Robolectric.buildActivity(ExamineFootprintAct.class, open).setup().get();
        // The group loads asynchronously; waitFor polls until the list exists, so the size check
        // sees the loaded data and not an empty start.
        waitFor(() -> review.getDataList() != null);
        assertEquals(2, review.getDataList().size());
        // A height of zero means the single-picture view is collapsed while a group is shown.
        assertEquals(0, review.findViewById(R.id.iv_img).getHeight()); // the group's photos, not a single footprint's picture, video or buttons
        assertFalse(review.findViewById(R.id.video_player).isShown() || review.findViewById(R.id.stv_btn_save).isShown());
        // The comment field's bottom must not pass the pass button's top, so the decision buttons
        // sit below the score and comment area.
        assertTrue("评分, 推荐 and 审核意见, then 通过/不通过/下一张", bottom(review.findViewById(R.id.edit_comment)) <= top(review.findViewById(R.id.stv_pass)));
        tap(review, R.id.stv_score);
        // getLatestDialog returns the dialog most recently shown, which here is the score dialog
        // that the tap opened.
        Dialog score = ShadowDialog.getLatestDialog();
        View cancel = score.findViewById(R.id.stv_dialog_btn_cancel);
        assertOnScreen(cancel);
        assertTrue("the score under its circle, then 取消 and 确定 in a row", top(score.findViewById(R.id.circle_seek_bar)) < top(score.findViewById(R.id.tv_dialog_score))
                && top(score.findViewById(R.id.tv_dialog_score)) < top(cancel) && top(cancel) == top(score.findViewById(R.id.stv_dialog_btn_confirm)));
        cancel.performClick();
        tap(review, R.id.stv_score);
        ((io.feeeei.circleseekbar.CircleSeekBar) score.findViewById(R.id.circle_seek_bar)).setCurProcess(80);
        // The 80 set here is the value that the server check at the end expects back on the kept
        // photo.
        score.findViewById(R.id.stv_dialog_btn_confirm).performClick();

        // Moving on before deciding the first photo is refused with a toast. Order: pass photo
        // one, next, remove photo two, next; the last next, after the second of two photos,
        // submits and finishes.
        tap(review, R.id.stv_btn_next);
        assertEquals("当前足迹未审核", ShadowToast.getTextOfLatestToast());
        tap(review, R.id.stv_pass);
        tap(review, R.id.stv_btn_next);
        tap(review, R.id.stv_remove);
        tap(review, R.id.stv_btn_next);
        // Submitting is asynchronous, so the result code is only read once the activity is
        // finishing.
        waitFor(review::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());

        // Both null and an empty list count as an empty queue, since either may come back once
        // nothing is pending.
        java.util.List<?> pending = RetrofitUtils.getDefServer().reviewListV2(token, 3, 1).blockingFirst().getData();
        assertTrue(pending == null || pending.isEmpty());
        // Of the two photos, one was passed and one removed, so one footprint is left in the
        // group.
        assertEquals(1, RetrofitUtils.getDefServer().groupPicInfo(token, 1, "", "").blockingFirst().getData().getFootprint_list().size());
        // String.valueOf makes the comparison work whatever type getScore returns.
        assertEquals("the kept photo's score is sent with the group", "80", String.valueOf(RetrofitUtils.getDefServer().groupPicInfo(token, 1, "", "").blockingFirst().getData().getFootprint_list().get(0).getScore()));
    }

    /** 普通机位审核: the admin approves the pending jiwei as charged at 30 G coins; it leaves the queue with that price. */
    @Test
    public void auditAPendingJiwei() throws Exception {
        // Row 1 of the management centre leads to the jiwei queue rather than the footprint one.
        ExamineJiWeiAct review = Robolectric.buildActivity(ExamineJiWeiAct.class, openFirstPending(1)).setup().get();
        RecyclerView prices = review.findViewById(R.id.recycler_view_charge_price);
        // Both the detail and the price adapter are awaited, because a price row can only be
        // clicked once the list is bound.
        waitFor(() -> review.getExamineJiWeiDetail() != null && prices.getAdapter() != null);
        review.<android.widget.CompoundButton>findViewById(R.id.switch_charge).setChecked(true);
        // A position is bound only once it is scrolled into view; until then
        // findViewHolderForAdapterPosition returns null, hence the wait.
        prices.scrollToPosition(2);
        waitFor(() -> prices.findViewHolderForAdapterPosition(2) != null);
        // The row at position 2 is expected to carry the 30 that is checked at the end.
        prices.findViewHolderForAdapterPosition(2).itemView.performClick();
        review.findViewById(R.id.stv_btn_save).performClick();
        waitFor(review::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());

        String token = UserDataHelper.getInstance().getLoginToken();
        // The outer getData unwraps the response and the inner one the page that holds the rows.
        java.util.List<?> queue = RetrofitUtils.getExamineAPIServer().examineJiWeiList(token, 1).blockingFirst().getData().getData();
        assertTrue(queue == null || queue.isEmpty());
        // The three-argument call picks the double overload, so the price must equal 30 exactly,
        // with zero tolerance.
        assertEquals(30, RetrofitUtils.getDefServer().getJiWeiDetail(token, 3, "", "").blockingFirst().getData().getPrice(), 0);
    }

    /** 普通机位审核: the admin refuses the pending jiwei for a listed reason and one typed in the last row, 其他; the owner is told. */
    @Test
    public void refuseAPendingJiwei() throws Exception {
        ExamineJiWeiAct review = Robolectric.buildActivity(ExamineJiWeiAct.class, openFirstPending(1)).setup().get();
        waitFor(() -> review.getExamineJiWeiDetail() != null && review.getReasonList() != null);
        // Turning off switch_allow marks the jiwei as refused and brings up the list of reasons.
        review.<android.widget.CompoundButton>findViewById(R.id.switch_allow).setChecked(false);
        RecyclerView reasons = review.findViewById(R.id.recycler_view_disable_reason);
        reasons.scrollToPosition(4);
        waitFor(() -> reasons.findViewHolderForAdapterPosition(4) != null);
        android.widget.TextView last = reasons.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.stv_disable_item);
        assertEquals("其他", last.getText().toString());
        // Row 3's reason comes first in the message; the owner should get it joined to the typed
        // text by a comma, as the message check below expects.
        reasons.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertOnScreen(reasons.findViewHolderForAdapterPosition(4).itemView);
        // Tapping the 其他 row opens a dialog for typing a reason.
        reasons.findViewHolderForAdapterPosition(4).itemView.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        android.widget.EditText typed = input.findViewById(R.id.edit_dialog_disable_reason);
        assertOnScreen(typed);
        typed.setText("请补拍白天的画面");
        // The text width must fit the box width minus both total paddings, so the typed reason
        // does not wrap.
        assertTrue("the typed reason reads on one line", typed.getPaint().measureText("请补拍白天的画面")
                <= typed.getWidth() - typed.getTotalPaddingLeft() - typed.getTotalPaddingRight());
        assertOnScreen(input.findViewById(R.id.stv_dialog_disable_reason_confirm));
        input.findViewById(R.id.stv_dialog_disable_reason_confirm).performClick();
        review.findViewById(R.id.stv_btn_save).performClick();
        waitFor(review::isFinishing);

        // Logs in as the account whose message centre should receive the refusal.
        login("13800000002");
        assertEquals("涉及危险区域,请补拍白天的画面", RetrofitUtils.getDefServer().messagecenter(UserDataHelper.getInstance().getLoginToken(), 2, 1)
                .blockingFirst().getData().get(0).getContent());
    }

    /** Taps a view of the review where a user finds it: scrolled to, whole on the screen. */
    private static void tap(ExamineFootprintAct review, int id) {
        // Checked first, so a view that is hidden or off screen fails here instead of being
        // clicked anyway.
        assertOnScreen(review.findViewById(id));
        review.findViewById(id).performClick();
    }

    /** The admin opens 管理中心, the row (0 footprints, 1 jiwei), and the list's one pending item: the intent the list starts. */
    private Intent openFirstPending(int row) throws Exception {
        // The admin's account is set directly from the server's login reply, without going through
        // the login screen.
        UserDataHelper.getInstance().setCmlUser(RetrofitUtils.getDefServer().login("13800000003", "admin123").blockingFirst().getData());
        ManagerCenterAct center = Robolectric.buildActivity(ManagerCenterAct.class).setup().get();
        // The adapter's click listener is called directly; the null view is passed on and the row
        // index chooses the queue.
        center.baseAdapter.getOnItemClickListener().onItemClick(center.baseAdapter, null, row);
        // Robolectric only records the start, so the list is built from the captured intent.
        ExamineListAct list = Robolectric.buildActivity(ExamineListAct.class, shadowOf(center).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Waits for real rows as well as a bound first row, so the click below cannot land on the
        // empty view.
        waitFor(() -> !((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty() && rows.findViewHolderForAdapterPosition(0) != null); // the list's data, not its empty view
        assertEquals(1, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The list starts the review for a result; its intent is returned so each test can build
        // the review screen itself.
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }
}
