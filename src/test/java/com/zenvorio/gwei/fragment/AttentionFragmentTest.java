package com.zenvorio.gwei.fragment;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ServerScreenTest.PHONE)
public class AttentionFragmentTest extends ServerScreenTest {

    /** Leaving the 关注 page before its feed arrives is no crash; back on it, a user who follows nobody is shown people to follow. */
    @Test
    public void leaveEarlyThenRecommendations() throws Exception {
        login("13800000004");
        ActivityController<FragmentActivity> left = Robolectric.buildActivity(FragmentActivity.class).setup();
        left.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AttentionFragment()).commitNow();
        left.pause().stop().destroy();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        AttentionFragment page = new AttentionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView people = page.getView().findViewById(R.id.recommendedRecyclerView);
        waitFor(() -> findText(people, "小林") != null);
        assertOnScreen(findText(people, "小林"));
    }
}
