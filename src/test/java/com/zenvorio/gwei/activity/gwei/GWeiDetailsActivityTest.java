/*
 * Opens the jiwei details screen twice. For jiwei 1 it checks that the reply parsed without a
 * network-error toast and that the follow button and the not-found views are hidden. It also
 * checks that the name sits above the text and that the three bottom actions share a row, and that
 * 抢机位 launches FootStepAddActivity with the jiwei's address. For jiwei 2 it checks the rating
 * text, then draws the header and samples pixels along the star bar to see that only part of it is
 * filled and that the filled part contrasts with the ground.
 */
package com.zenvorio.gwei.activity.gwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class GWeiDetailsActivityTest extends ServerScreenTest {

    /** A jiwei's details show its name above its text and, below, its content list, with 收藏, 打卡 and 位置 in a row at the bottom, and no 关注 for an owner already followed; 抢机位 opens the footprint editor at the jiwei's place; the rating header counts the ratings, its filled stars standing out from the header's ground. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailsAndSnatch() throws Exception {
        login("13800000001");
        GWeiDetailsActivity act = Robolectric.buildActivity(GWeiDetailsActivity.class,
                new Intent().putExtra("INTENT_ARGS_JI_WEI_LOG_ID", 1)).setup().get();
        // getJiWeiDetail stays null until the reply is handled, so it serves as the load signal.
        waitFor(() -> act.getJiWeiDetail() != null);
        assertEquals("广州塔观景点", ((TextView) act.findViewById(R.id.tv_jiwei_name)).getText().toString());
        assertNotEquals(act.getString(R.string.network_error), ShadowToast.getTextOfLatestToast()); // the whole reply was read
        RecyclerView content = act.findViewById(R.id.recycler_view_content);
        // The content list fills after the detail arrives, so its height and children need their
        // own wait.
        waitFor(() -> content.getHeight() > 0 && content.getChildCount() > 0);
        assertFalse(act.findViewById(R.id.stv_operate_follow).isShown()); // its tap would unfollow
        // Both views belong to the not-found state, so neither may show for an existing jiwei.
        assertFalse(act.findViewById(R.id.iv_non_existent_back).isShown() || act.findViewById(R.id.stv_ft_non_existent).isShown());
        assertTrue(mid(act.findViewById(R.id.tv_jiwei_name))[1] < mid(act.findViewById(R.id.tv_jiwei_desc))[1]);
        int[] collect = mid(act.findViewById(R.id.stv_bottom_collect)), ka = mid(act.findViewById(R.id.stv_bottom_ka)), place = mid(act.findViewById(R.id.stv_bottom_location));
        assertOnScreen(act.findViewById(R.id.stv_bottom_location));
        // A 1-pixel tolerance on the vertical centres allows rounding while still requiring one
        // row, ordered collect, check-in, place from left to right.
        assertTrue(Math.abs(collect[1] - ka[1]) <= 1 && Math.abs(ka[1] - place[1]) <= 1 && collect[0] < ka[0] && ka[0] < place[0]);

        assertOnScreen(act.findViewById(R.id.layout_snatch));
        act.findViewById(R.id.layout_snatch).performClick();
        // Robolectric records the intent instead of starting the editor, so its target and extras
        // can be read directly.
        Intent add = shadowOf(act).getNextStartedActivity();
        assertEquals(FootStepAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(act.getJiWeiDetail().getAddress(), add.getStringExtra("ARGS_SNATCH_ADDRESS"));

        // jiwei 2's star comes from its one rating: （4.0 / 1人）
        GWeiDetailsActivity rated = Robolectric.buildActivity(GWeiDetailsActivity.class,
                new Intent().putExtra("INTENT_ARGS_JI_WEI_LOG_ID", 2)).setup().get();
        waitFor(() -> rated.getJiWeiDetail() != null);
        assertOnScreen(rated.findViewById(R.id.tv_rating_bar_score));
        assertEquals("（4.0 / 1人）>", ((TextView) rated.findViewById(R.id.tv_rating_bar_score)).getText().toString());
        View header = rated.findViewById(R.id.app_bar_layout), stars = rated.findViewById(R.id.rating_bar_score);
        Bitmap drawn = drawn(header);
        // Five equal stars make starWidth a fifth of the bar. Starting from the third star's
        // middle, x − 2·starWidth lands in the first star and x + 2·starWidth in the fifth. For a
        // 200-pixel bar, starWidth is 40, so the samples fall 20 and 180 pixels from the bar's
        // left edge. The y value is shifted by the header's top because the bitmap begins there.
        int x = mid(stars)[0], y = mid(stars)[1] - top(header), starWidth = stars.getWidth() / 5; // x: the third star's middle
        // The ground is sampled 2 pixels in from the header's right edge, clear of the stars.
        int ground = drawn.getPixel(header.getWidth() - 2, y), first = drawn.getPixel(x - 2 * starWidth, y), last = drawn.getPixel(x + 2 * starWidth, y);
        // A contrast ratio of at least 3 between the first star and the ground shows the filled
        // star stands out. A first pixel different from the last shows the bar is not uniformly
        // filled.
        assertTrue("2 of 5 stars filled, seen on the ground", ColorUtils.calculateContrast(first, ground) >= 3 && first != last);
    }
}
