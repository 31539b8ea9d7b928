/*
 * Opens the detail screen for activity 1 of type 1 on a phone-sized configuration, then waits for
 * the sponsor's name to appear. It asserts the call's text is present and that the back, title and
 * share views share a row below the status bar. It also asserts the sponsor sits above the timer
 * and the works list is taller than half the window.
 */
package com.zenvorio.gwei.activity.gwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class ActivityType1DetailActivityTest extends ServerScreenTest {

    /** A city photo call opened from a banner or map marker shows its sponsor and its text, under a title bar (back, title, share) below the status bar strip; the sponsor comes before the timer, and the works list has the screen below the bar once the header scrolls away. */
    @Test
    public void showsTheCallAndItsSponsor() throws Exception {
        login("13800000001");
        ActivityType1DetailActivity act = Robolectric.buildActivity(ActivityType1DetailActivity.class, new Intent()
                .putExtra("INT_ARGS_ACTIVITY_ID", 1).putExtra("INT_ARGS_ACTIVITY_TYPE", 1)).setup().get();
        View root = act.getWindow().getDecorView();
        // The detail comes from the server, so every layout assertion waits until the sponsor text
        // exists.
        waitFor(() -> findText(root, "G位助手") != null);

        assertNotNull(findText(root, "用镜头记录广州"));
        View back = act.findViewById(R.id.iv_toolbar_back);
        assertOnScreen(back);
        // The title bar must start below the status bar strip, not under it.
        assertTrue(top(back) >= BarUtils.getStatusBarHeight());
        assertEquals(top(back), top(act.findViewById(R.id.iv_toolbar_share)));
        assertEquals(top(back), top(act.findViewById(R.id.tv_toolbar_title)));
        assertTrue(top(act.findViewById(R.id.tv_sponsor_name)) < top(act.findViewById(R.id.tv_activity_state_timer)));
        // Half the decor view's height is the threshold for the list having the screen once the
        // header scrolls away.
        assertTrue(act.findViewById(R.id.recycler_view).getHeight() > root.getHeight() / 2);
    }
}
