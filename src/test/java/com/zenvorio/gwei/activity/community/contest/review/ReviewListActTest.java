/*
 * Walks a contest judge from the manager centre through ReviewListAct, ReviewPrimaryAct,
 * PrimaryResultAct and PreviewAct, building each screen from the intent the one before it started,
 * as read through its Robolectric shadow. The first listed contest opens in first-round mode; one
 * entry is picked, and the tips count it. The second opens in second-round mode; both entries are
 * picked, and on the result list they are ordered, scored and opened. Server-fed lists are awaited
 * with waitFor, but the ordering step runs the main looper one task at a time so that a choice
 * arrives while a page request is running. At the end, a Canvas subclass records the text the
 * score bar draws, to read the thumb's label.
 */
package com.zenvorio.gwei.activity.community.contest.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.ManagerCenterAct;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.view.ScoreSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class ReviewListActTest extends ServerScreenTest {

    /**
     * 赛事评审 in the manager centre lists the contests the user judges and opens the first-round review of all entries;
     * the judge ticks one by the mark on its picture into 初审, and 查看初审足迹 lists it (its 移除初选 bar framing the button).
     * Contest 3 has three rounds and its 初审 is over: it opens in 复审, both picks of 初审 go on to the result, and the card scored in 稿件评分 shows its score; an unscored card's dialog starts at 0; on the scored card's picture the bar's thumb reads the score being dragged.
     */
    @Test
    public void judgeReachesTheReviewOfTheirContest() throws Exception {
        // The admin (content_auth), a judge of contest 2: the one seed account whose password is not login()'s.
        UserDataHelper.getInstance().setCmlUser(RetrofitUtils.getDefServer().login("13800000003", "admin123").blockingFirst().getData());
        ManagerCenterAct center = Robolectric.buildActivity(ManagerCenterAct.class).setup().get();
        // Row 2 of the manager centre is the one that should start ReviewListAct.
        center.baseAdapter.getOnItemClickListener().onItemClick(center.baseAdapter, null, 2);
        // The start is only recorded, so the intent is checked and then used to build the list by
        // hand.
        Intent toList = shadowOf(center).getNextStartedActivity();
        assertEquals(ReviewListAct.class.getName(), toList.getComponent().getClassName());

        ReviewListAct list = Robolectric.buildActivity(ReviewListAct.class, toList).setup().visible().get();
        // The judge is expected to see two contests, with 广州塔机位挑战赛 first.
        waitFor(() -> list.baseAdapter.getData().size() == 2);
        // A judge gets no add button on this list.
        assertFalse(list.findViewById(R.id.fab_add).isShown());
        assertEquals("广州塔机位挑战赛", list.baseAdapter.getItem(0).getTitle());

        list.baseAdapter.getOnItemClickListener().onItemClick(list.baseAdapter, null, 0);
        Intent toReview = shadowOf(list).getNextStartedActivity();
        assertEquals(ReviewPrimaryAct.class.getName(), toReview.getComponent().getClassName());
        // The contest id travels as a String extra, so it is compared with "2" and not a number.
        assertEquals("2", toReview.getStringExtra(ReviewPrimaryAct.ARGS_STRING_ACT_ID));
        // The -1 default makes a missing type extra fail rather than match.
        assertEquals(ReviewPrimaryAct.TYPE_FIRST, toReview.getIntExtra(ReviewPrimaryAct.ARGS_INT_TYPE, -1));

        ReviewPrimaryAct review = Robolectric.buildActivity(ReviewPrimaryAct.class, toReview).setup().visible().get();
        RecyclerView entries = review.findViewById(R.id.recycler_view_review);
        // Both entries must be laid out as children before they can be clicked.
        waitFor(() -> entries.getChildCount() == 2);
        assertEquals("所有足迹（2）", ((TextView) review.findViewById(R.id.tv_title)).getText().toString());
        // Outside check mode, neither the operate button nor the text menu is shown.
        assertFalse(review.findViewById(R.id.stv_operate_btn).isShown() || review.findViewById(R.id.tv_right_menu).isShown());
        entries.getChildAt(0).performClick();
        PreviewAct preview = Robolectric.buildActivity(PreviewAct.class, shadowOf(review).getNextStartedActivityForResult().intent).setup().visible().get();
        // In first-round mode the preview shows no score bar.
        assertFalse(preview.findViewById(R.id.score_seek_bar).isShown());
        review.findViewById(R.id.iv_right_menu).performClick();
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "挑选初审足迹") != null);
        ((View) findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "挑选初审足迹").getParent()).performClick();
        View mark = entries.getChildAt(0).findViewById(R.id.iv_item_check), picture = entries.getChildAt(0).findViewById(R.id.iv_item_img);
        assertOnScreen(mark);
        // The mark's top and bottom lie within the picture's, so it is drawn over the picture and
        // not beside it.
        assertTrue("the mark stands on the picture", mark.getTop() >= picture.getTop() && mark.getBottom() <= picture.getBottom());
        mark.performClick();
        assertOnScreen(review.findViewById(R.id.stv_operate_btn));
        // Submits the one checked entry; the tips update only after the server replies, hence the
        // wait.
        review.findViewById(R.id.stv_operate_btn).performClick();
        TextView tips = review.findViewById(R.id.stv_operate_tips);
        waitFor(() -> "当前有 1 张足迹进入到初审".contentEquals(tips.getText()));
        // The title still counts every entry (2), not the one picked.
        assertEquals("所有足迹（2）", ((TextView) review.findViewById(R.id.tv_title)).getText().toString());

        assertOnScreen(review.findViewById(R.id.stv_operate_more));
        review.findViewById(R.id.stv_operate_more).performClick();
        // stv_operate_more starts PrimaryResultAct without asking for a result, so
        // getNextStartedActivity holds its intent.
        PrimaryResultAct picks = Robolectric.buildActivity(PrimaryResultAct.class, shadowOf(review).getNextStartedActivity()).setup().visible().get();
        RecyclerView picked = picks.findViewById(R.id.recycler_view_review);
        // Only the one entry picked above is listed.
        waitFor(() -> picked.getChildCount() == 1);
        assertFalse(picks.findViewById(R.id.tv_right_menu).isShown());
        picks.findViewById(R.id.iv_right_menu).performClick();
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "挑选初审足迹") != null);
        ((View) findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "挑选初审足迹").getParent()).performClick();
        assertOnScreen(picked.getChildAt(0).findViewById(R.id.iv_item_check));
        picked.getChildAt(0).findViewById(R.id.iv_item_check).performClick();
        assertOnScreen(picks.findViewById(R.id.layout_review_operate));
        assertOnScreen(picks.findViewById(R.id.stv_operate_btn));
        // tv_right_menu appears once check mode is on, and clicking it turns check mode off,
        // hiding the operate bar.
        picks.findViewById(R.id.tv_right_menu).performClick(); // out of check mode the bar and its button go
        assertFalse(picks.findViewById(R.id.layout_review_operate).isShown());

        // Row 1 is contest 3, whose first round is over, so it should open in second-round mode.
        list.baseAdapter.getOnItemClickListener().onItemClick(list.baseAdapter, null, 1);
        Intent toSecond = shadowOf(list).getNextStartedActivity();
        assertEquals("3", toSecond.getStringExtra(ReviewPrimaryAct.ARGS_STRING_ACT_ID));
        assertEquals(ReviewPrimaryAct.TYPE_SECOND, toSecond.getIntExtra(ReviewPrimaryAct.ARGS_INT_TYPE, -1));
        ReviewPrimaryAct second = Robolectric.buildActivity(ReviewPrimaryAct.class, toSecond).setup().visible().get();
        RecyclerView passed = second.findViewById(R.id.recycler_view_review);
        // Both entries picked in 初审 are listed for 复审.
        waitFor(() -> passed.getChildCount() == 2);
        second.findViewById(R.id.iv_right_menu).performClick();
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "挑选复审足迹") != null);
        ((View) findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "挑选复审足迹").getParent()).performClick();
        passed.getChildAt(0).findViewById(R.id.iv_item_check).performClick();
        passed.getChildAt(1).findViewById(R.id.iv_item_check).performClick();
        second.findViewById(R.id.stv_operate_btn).performClick();
        TextView secondTips = second.findViewById(R.id.stv_operate_tips);
        // Both checked entries go on, so the tips count 2.
        waitFor(() -> "当前有 2 张足迹进入到复审".contentEquals(secondTips.getText()));

        second.findViewById(R.id.stv_operate_more).performClick();
        PrimaryResultAct result = Robolectric.buildActivity(PrimaryResultAct.class, shadowOf(second).getNextStartedActivity()).setup().visible().get();
        assertEquals("通过复审的作品", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView cards = result.findViewById(R.id.recycler_view_review);
        waitFor(() -> cards.getChildCount() == 2);
        // an order picked while the next page is being fetched leaves the cards as they are
        waitFor(() -> !result.isRequesting);
        result.findViewById(R.id.stv_order_tips).performClick();
        // Picks order 0 from the popup by calling its listener directly with null arguments.
        result.getMenuPopAdapter().getOnItemClickListener().onItemClick(null, null, 0);
        while (result.isRequesting) shadowOf(Looper.getMainLooper()).runOneTask();
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        while (!result.isRequesting) shadowOf(Looper.getMainLooper()).runOneTask();
        // Order 1 is chosen mid-request; the two cards must stay as they were.
        result.getMenuPopAdapter().getOnItemClickListener().onItemClick(null, null, 1);
        waitFor(() -> !result.isRequesting);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) cards.getAdapter()).getData().size());
        // Tapping the score area opens the scoring dialog for that card.
        cards.getChildAt(0).findViewById(R.id.layout_score).performClick();
        View scoreDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((ScoreSeekBar) scoreDialog.findViewById(R.id.score_seek_bar)).setCurProgress(88);
        scoreDialog.findViewById(R.id.stv_dialog_confirm).performClick();
        TextView score = cards.getChildAt(0).findViewById(R.id.tv_item_score);
        // The card shows 88 only after the score has been saved, hence the wait.
        waitFor(() -> "88".contentEquals(score.getText()));
        cards.getChildAt(1).findViewById(R.id.layout_score).performClick();
        // The same dialog view is read again: opened for the second, unscored card, the bar must
        // start at 0.
        assertEquals(0, ((ScoreSeekBar) scoreDialog.findViewById(R.id.score_seek_bar)).getCurProgress());

        // The scored card's picture opens it to score by the bar: dragged to its middle, the thumb reads 50 inside the bar.
        cards.getChildAt(0).performClick();
        // The picture opens PreviewAct for a result, so its intent is read from the
        // started-for-result record.
        PreviewAct scoring = Robolectric.buildActivity(PreviewAct.class, shadowOf(result).getNextStartedActivityForResult().intent).setup().visible().get();
        ScoreSeekBar bar = scoring.findViewById(R.id.score_seek_bar);
        assertOnScreen(bar);
        // A single ACTION_DOWN at the bar's centre, with meta state 0; no move or up event
        // follows.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        List<String> drawn = new ArrayList<>();
        // Only drawText(String, float, float, Paint) is recorded, and only when it falls inside
        // the bar's bounds; every other draw call goes to the plain Canvas.
        bar.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (x > 0 && x < bar.getWidth() && y > 0 && y < bar.getHeight()) drawn.add(text);
            }
        });
        // Exactly one label is drawn inside the bar, and it reads 50, which is the middle of the
        // bar.
        assertEquals("[50]", drawn.toString());
    }
}
