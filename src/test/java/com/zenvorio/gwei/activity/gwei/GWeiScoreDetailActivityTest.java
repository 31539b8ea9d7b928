/*
 * Opens the score detail list for jiwei 1 with a SimpleGWeiScoreDetail summary passed in and the
 * server's reviews below it. It checks the score text, the open-index bar's label and fraction,
 * and that the score sits above the bar rows. It checks that the 评分说明 dialog lays out in order and
 * closes on a touch, and that a review row places avatar, name and text correctly. Liking the
 * review must update both the row's count and the server's record.
 */
package com.zenvorio.gwei.activity.gwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.BaseSimpleListActivity;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.SimpleGWeiScoreDetail;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class GWeiScoreDetailActivityTest extends ServerScreenTest {

    /** A jiwei's score summary over its reviews, each bar named and on the grades' 0–10 scale; a review reads avatar and name, then its text; the user likes a review. */
    @Test
    public void reviewsAndLike() throws Exception {
        login("13800000002");
        GWeiScoreDetailActivity act = Robolectric.buildActivity(GWeiScoreDetailActivity.class, new Intent()
                .putExtra(GWeiScoreDetailActivity.ARGS_SCORE_DETAIL, new SimpleGWeiScoreDetail(3, 1, 3, 2, 3, 3, "4.5", 1))
                .putExtra(GWeiScoreDetailActivity.JI_WEI_LOG_ID, 1)
                .putExtra(BaseSimpleListActivity.ARGS_TITLE, "广州塔观景点")).setup().get();
        RecyclerView list = act.findViewById(R.id.recycler_view);
        // Row 0 holds the summary header and row 1 the first review, so the wait needs one review
        // loaded and row 1 bound.
        waitFor(() -> act.baseAdapter.getData().size() == 1 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("4.5", ((TextView) act.findViewById(R.id.stv_score)).getText().toString());
        ProgressBar open = act.findViewById(R.id.pb_open_score);
        assertEquals("开放指数", ((TextView) ((ViewGroup) open.getParent()).getChildAt(0)).getText().toString());
        // Dividing progress by max, within 1e-6, checks the scale whatever maximum the bar uses.
        assertEquals(0.3, open.getProgress() / (double) open.getMax(), 1e-6);
        // the score first, then the bars 摄影 … 开放; 评分说明 opens a dialog reading title, text, then 我知道了, and a tap there closes it
        android.view.View score = act.findViewById(R.id.stv_score), photographic = act.findViewById(R.id.pb_photographic_score);
        // The score's y is added to its parent's y so it can be compared with the bar rows, whose
        // parents' y values are used directly.
        org.junit.Assert.assertTrue(score.getY() + ((android.view.View) score.getParent()).getY() < ((android.view.View) photographic.getParent()).getY()
                && ((android.view.View) photographic.getParent()).getY() < ((android.view.View) open.getParent()).getY());
        score.getRootView().findViewById(R.id.stv_score_question).performClick();
        android.app.Dialog what = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Idling the looper lays out the dialog before any position is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View title = what.findViewById(R.id.tv_what_title), known = what.findViewById(R.id.tv_i_known);
        org.junit.Assert.assertTrue(title.getY() < what.findViewById(R.id.tv_what_content).getY()
                && ((android.view.View) known.getParent()).getY() > title.getY());
        long now = android.os.SystemClock.uptimeMillis();
        // A down event and an up event at the centre of 我知道了, dispatched to its parent, must close
        // the dialog through touch handling on that container.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            ((ViewGroup) known.getParent()).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, known.getWidth() / 2f, known.getHeight() / 2f, 0));
        waitFor(() -> !what.isShowing());
        assertEquals("视野开阔，人有点多", ((TextView) act.baseAdapter.getViewByPosition(list, 1, R.id.tv_comment_content)).getText().toString());

        int[] avatar = mid(act.baseAdapter.getViewByPosition(list, 1, R.id.iv_comment_avatar)), name = mid(act.baseAdapter.getViewByPosition(list, 1, R.id.tv_comment_user_name));
        // A name centre right of the avatar's and above the text's gives the order avatar, name,
        // then text.
        assertTrue(name[0] > avatar[0] && name[1] < mid(act.baseAdapter.getViewByPosition(list, 1, R.id.tv_comment_content))[1]);
        TextView praise = (TextView) act.baseAdapter.getViewByPosition(list, 1, R.id.stv_comment_praise);
        praise.performClick();
        // The count text turns to "1" once the like reply is handled.
        waitFor(() -> "1".contentEquals(praise.getText()));
        // Reading the comment list back with the token confirms the like reached the server and
        // not only the row.
        assertEquals(1, RetrofitUtils.getDefServer().jiweiCommentList(UserDataHelper.getInstance().getLoginToken(), 1, 1)
                .blockingFirst().getData().get(0).getHas_like());
    }
}
