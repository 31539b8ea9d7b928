/*
 * Covers a check-in with ratings end to end for jiwei 2. The screen waits for the grade template,
 * then five of the six bars are set and a submit must be refused with a toast naming the missing
 * grade. After that bar, a text and three tags from a simulated label picker are filled in, one
 * tag is removed by its × and the form is submitted again. The stored comment is then read
 * straight from the server API. Finally the screen is reopened, and it must show the comment
 * read-only with the two remaining tags.
 */
package com.zenvorio.gwei.activity.gwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.UserCommentBean;
import com.zenvorio.gwei.util.RetrofitUtils;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class GWeiHasBeenCommentActivityTest extends ServerScreenTest {

    /** The user checks in at a jiwei with six grades, finding the row a toast asks for by its name, tags (one dropped by its ×) and a text; the server keeps the rating, shown when reopened. */
    @Test
    public void checkInAndRate() throws Exception {
        login("13800000001");
        Intent open = new Intent().putExtra(GWeiHasBeenCommentActivity.ARGS_JI_WEI_LOG_ID, 2);
        GWeiHasBeenCommentActivity act = Robolectric.buildActivity(GWeiHasBeenCommentActivity.class, open).setup().get();
        // The rating bars depend on the template fetched from the server, so checks start only
        // once getGradeTemplate returns a value.
        waitFor(() -> act.getGradeTemplate() != null);
        assertTrue(top(act.findViewById(R.id.iv_btn_back)) < top(act.findViewById(R.id.mrb_photographic_score))
                && top(act.findViewById(R.id.mrb_photographic_score)) < top(act.findViewById(R.id.mrb_ep_score))
                && top(act.findViewById(R.id.edit_content)) < top(act.findViewById(R.id.tv_btn_submit))); // back, the grades 摄影 … 开放, the text, 提交 last
        int[] bars = {R.id.mrb_photographic_score, R.id.mrb_traffic_score, R.id.mrb_travel_score, R.id.mrb_safe_score,
                R.id.mrb_ep_score, R.id.mrb_open_score};
        for (int bar : bars) {
            assertOnScreen(act.findViewById(bar));
            // Leaving the open-index bar unset makes the first submit fail with the toast asserted
            // just below.
            if (bar != R.id.mrb_open_score) ((MaterialRatingBar) act.findViewById(bar)).setRating(4);
        }
        assertOnScreen(act.findViewById(R.id.tv_btn_submit));
        act.findViewById(R.id.tv_btn_submit).performClick();
        assertEquals("请给开放指数打分", ShadowToast.getTextOfLatestToast());
        MaterialRatingBar openBar = act.findViewById(R.id.mrb_open_score);
        // A shared parent with the 开放指数 label puts the bar the toast names in that label's row.
        assertSame(openBar.getParent(), findText(act.getWindow().getDecorView(), "开放指数").getParent());
        openBar.setRating(4);
        ((EditText) act.findViewById(R.id.edit_content)).setText("日落时人不多");
        act.findViewById(R.id.stv_select_label).performClick();
        // The label picker never runs. Its result is delivered by hand as a comma-separated string
        // of three tags.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("ARGS_SELECT_LABEL_ARRAY_STR", "日落,人少,古道"));
        RecyclerView tags = act.findViewById(R.id.recycler_view_tag);
        // Idling the main looper lets the tag row lay out the new items before its children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("every picked tag shows in the row", 3, tags.getChildCount());
        View chip = (View) findText(tags, "古道").getParent();
        assertEquals(R.id.choice_layout, chip.getId()); // the white text stands on its blue chip
        assertOnScreen(chip);
        assertOnScreen(chip.findViewById(R.id.choice_label_del));
        chip.findViewById(R.id.choice_label_del).performClick();
        // The adapter's item count reflects the removal without waiting for another layout pass:
        // three tags minus one leaves 2.
        assertEquals(2, tags.getAdapter().getItemCount());
        act.findViewById(R.id.tv_btn_submit).performClick();
        waitFor(act::isFinishing);

        // The login token and the ids 2 and 1 fetch the stored comment from the server,
        // independent of what the screen shows.
        UserCommentBean mine = RetrofitUtils.getDefServer().memberJiweiCommentDetail(UserDataHelper.getInstance().getLoginToken(), 2, 1)
                .blockingFirst().getData();
        assertEquals("日落时人不多", mine.getContent());
        // The first bar was set to 4 and is stored as 8, twice the bar's value.
        assertEquals(8, mine.getGrade1());
        GWeiHasBeenCommentActivity again = Robolectric.buildActivity(GWeiHasBeenCommentActivity.class, open).setup().get();
        // A disabled text field marks that the reopened screen loaded the existing comment in
        // read-only form.
        waitFor(() -> !again.findViewById(R.id.edit_content).isEnabled());
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.recycler_view_tag)).getAdapter().getItemCount());
    }
}
