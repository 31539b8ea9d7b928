/*
 * Opens CommunityMoreAct with type 1 and checks its two pager fragments. The first, titled 城市影像,
 * must load one activity whose click opens CityImageGalleryActivity with id 1. Tapping the 挑战赛事
 * tab brings up the second fragment with two entries, and clicking its second entry opens
 * ContestDetailsAct with both contest id and mode "2". Items are clicked through the adapter's
 * listener with a null view, so no row needs to be laid out.
 */
package com.zenvorio.gwei.fragment.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.city.CityImageGalleryActivity;
import com.zenvorio.gwei.activity.community.CommunityMoreAct;
import com.zenvorio.gwei.activity.community.contest.ContestDetailsAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommunityPagerFragmentTest extends ServerScreenTest {

    /** 社区 → 更多 shows the 城市影像 page of activities (type 20), an activity opens its gallery; the 挑战赛事 page (40) opens a contest. */
    @Test
    public void cityPageListsActivitiesAndOpensOne() throws Exception {
        login("13800000001");
        CommunityMoreAct act = Robolectric.buildActivity(CommunityMoreAct.class,
                new Intent().putExtra(CommunityMoreAct.ARGS_INT_TYPE, 1)).setup().get();
        // Index 0 of the fragment manager's list is the first page.
        CommunityPagerFragment city = (CommunityPagerFragment) act.getSupportFragmentManager().getFragments().get(0);
        assertEquals("城市影像", city.getTitle());
        // baseAdapter can still be null when the wait starts, so the null check comes before its
        // data is read.
        waitFor(() -> city.baseAdapter != null && city.baseAdapter.getData().size() == 1);

        // Position 0, the only entry of the city page.
        city.baseAdapter.getOnItemClickListener().onItemClick(city.baseAdapter, null, 0);
        Intent gallery = shadowOf(act).getNextStartedActivity();
        assertEquals(CityImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("INT_ARGS_ACTIVITY_ID", 0));

        findText(act.getWindow().getDecorView(), "挑战赛事").performClick();
        // After the tab tap, the second page's fragment sits at index 1.
        CommunityPagerFragment contests = (CommunityPagerFragment) act.getSupportFragmentManager().getFragments().get(1);
        assertEquals("挑战赛事", contests.getTitle());
        waitFor(() -> contests.baseAdapter != null && contests.baseAdapter.getData().size() == 2);
        // Position 1 is the second of the two contests.
        contests.baseAdapter.getOnItemClickListener().onItemClick(contests.baseAdapter, null, 1);
        Intent contest = shadowOf(act).getNextStartedActivity();
        assertEquals(ContestDetailsAct.class.getName(), contest.getComponent().getClassName());
        // The contest id goes as a string extra, not an int like the gallery's activity id.
        assertEquals("2", contest.getStringExtra("ARGS_STRING_CONTEST_ID"));
        assertEquals("2", contest.getStringExtra("ARGS_STRING_ACT_MODE"));
    }
}
