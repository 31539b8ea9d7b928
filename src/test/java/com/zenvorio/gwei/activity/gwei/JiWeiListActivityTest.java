/*
 * Opens the list screen the way the home 小编推荐 entry does, with a title, a key and the flag for
 * titled items, without logging in. It waits for a known work, then checks that the list reaches
 * the window's bottom. It scrolls item by item until a photo-group title binds and checks that its
 * card shows whole. Finally it drags down from the top with synthetic touch events and expects the
 * refresh to start.
 */
package com.zenvorio.gwei.activity.gwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = ServerScreenTest.PHONE)
public class JiWeiListActivityTest extends ServerScreenTest {

    /** The home 小编推荐 inlet: the full list of the server's recommended works, each under its title; it fills the screen, and pulling it down starts the refresh. */
    @Test
    public void editorsPicksListTheRecommendedWorks() throws Exception {
        Intent top = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), JiWeiListActivity.class)
                .putExtra("ARGS_TITLE", "小编推荐").putExtra("ARGS_KEY", "小编推荐").putExtra("ARGS_ITEM_HAS_TITLE", true);
        JiWeiListActivity list = Robolectric.buildActivity(JiWeiListActivity.class, top).setup().visible().get();
        assertEquals("小编推荐", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        View window = list.getWindow().getDecorView();
        waitFor(() -> findText(window, "《广州塔夜色》 华灯初上的广州塔") != null);

        RecyclerView works = list.findViewById(R.id.recycler_view);
        int[] at = new int[2];
        works.getLocationInWindow(at);
        // The list's top in the window plus its height must equal the window height, so the list
        // runs to the bottom edge.
        assertEquals(window.getHeight(), at[1] + works.getHeight());
        // The loop stops at the first bind of the title or after one pass over the adapter. It
        // idles the looper after each scroll so the rows bind.
        for (int i = 0; findText(works, "深圳湾黄昏") == null && i < works.getAdapter().getItemCount(); i++) {
            works.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View group = findText(works, "深圳湾黄昏");
        while (group.getParent() != works) group = (View) group.getParent();
        assertOnScreen(group); // a photo-group card whole on the phone
        // Returning to position 0 matters because the pull-down only starts a refresh when the
        // list is at its top.
        works.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        for (int y = 0; y <= 600; y += 20) {
            // The drag runs from offset 0 to 600 in steps of 20, giving 31 events. DOWN is at 40
            // pixels below the list's top, MOVEs fill the steps between, and UP is at 640. Every
            // event is at x 360 and timed at t plus its offset.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN : y == 600 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 360, at[1] + 40 + y, 0));
        }
        SwipeRefreshLayout pull = list.findViewById(R.id.swipe_refresh_layout);
        assertTrue(pull.isRefreshing());
    }
}
