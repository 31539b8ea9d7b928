/*
 * Checks the 关注 page, hosted in a bare FragmentActivity, as a user who follows nobody. One host
 * gets the page and is torn down at once, so the page's load starts with no lasting screen. A
 * second, visible host then gets a fresh page whose recommendations must show 小林. Following him
 * must fill the feed, and tapping a row's share and then the poster must leave exactly one WeChat
 * share sheet after the looper has run two more seconds.
 */
package com.zenvorio.gwei.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
@Config(qualifiers = ServerScreenTest.PHONE)
public class AttentionFragmentTest extends ServerScreenTest {

    /** Leaving the 关注 page before its feed arrives is no crash; back on it, a user who follows nobody is shown people to follow; following one fills the feed, and a row's poster opens one share sheet. */
    @Test
    public void leaveEarlyThenRecommendations() throws Exception {
        login("13800000004");
        ActivityController<FragmentActivity> left = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment at once, so it is live before its host goes down.
        left.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AttentionFragment()).commitNow();
        // Taken through pause and stop to destroy, the order a user leaving the screen causes.
        left.pause().stop().destroy();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        AttentionFragment page = new AttentionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView people = page.getView().findViewById(R.id.recommendedRecyclerView);
        waitFor(() -> findText(people, "小林") != null);
        assertOnScreen(findText(people, "小林"));
        people.getChildAt(0).findViewById(R.id.follow).performClick(); // 小林 followed, his footprints fill the feed
        RecyclerView feed = page.getView().findViewById(R.id.recyclerView);
        waitFor(() -> findText(feed, "晚霞很美") != null);
        feed.getChildAt(0).findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick(); // the poster, once
        waitFor(() -> shareSheets() > 0);
        // Idles the main looper for two seconds of real time, so any sheet posted late would be
        // showing before the count.
        for (long end = System.currentTimeMillis() + 2_000; System.currentTimeMillis() < end; Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shareSheets());
    }

    /**
     * Counts only dialogs still showing that hold the WeChat share button, leaving out dismissed
     * dialogs and any other kind.
     */
    private static long shareSheets() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.stv_share_wechat) != null).count();
    }
}
