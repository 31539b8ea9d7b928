/*
 * Creates two point plans for the logged-in user through the server API. It then hosts
 * PersonalPlanFrag with member id 2 in a bare FragmentActivity and calls getData itself. It checks
 * the newest point plan's text, the single theme plan, the empty-task notice and that the card
 * ends on screen. It follows the theme picture and the more link to the activities they start,
 * then builds ThemePlanHomeAct from that intent to read its count row.
 */
package com.zenvorio.gwei.v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.v2.activity.ShootingListDetailsAct;
import com.zenvorio.gwei.v2.activity.ThemePlanHomeAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class PersonalPlanFragTest extends ServerScreenTest {

    /** The 计划 tab of my page shows my theme and point plans, whole on a phone's screen, and opens them. */
    @Test
    public void myPlansShowAndOpen() throws Exception {
        login("13800000002");
        // Each add is awaited with blockingFirst, so both plans exist on the server before the
        // fragment loads anything.
        for (String title : new String[]{"二沙岛夜景", "猎德大桥"}) {
            HashMap<String, String> plan = new HashMap<>();
            plan.put("login_token", UserDataHelper.getInstance().getLoginToken());
            plan.put("title", title);
            plan.put("latitude", "23.11");
            plan.put("longitude", "113.33");
            RetrofitUtils.getDefServer().shootingPlanAdd(plan).blockingFirst();
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Member id 2 is passed here and comes back below as ARGS_INT_MEMBER_ID on the started
        // intent.
        PersonalPlanFrag frag = new PersonalPlanFrag(null, 2);
        // commitNow attaches the fragment synchronously, so it is in place before getData is
        // called on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
        frag.getData();
        waitFor(() -> frag.getTv_point3() != null && "周末拍海心沙日落".contentEquals(frag.getTv_point3().getText())); // the newest first
        assertEquals("《广州必拍清单》", frag.getTv_theme_plan1().getText().toString());
        // GONE, not INVISIBLE: with only one theme plan, the second slot takes no space.
        assertEquals(View.GONE, frag.getTv_theme_plan2().getVisibility());
        assertOnScreen(frag.getStv_empty_received_task()); // no task taken yet: it says so
        assertOnScreen(frag.getTv_theme_plan_more()); // the plans' card ends on the screen

        frag.getRciv_theme_plan_img1().performClick();
        Intent list = shadowOf(host).getNextStartedActivity();
        assertEquals(ShootingListDetailsAct.class.getName(), list.getComponent().getClassName());
        // ARGS_INT_ID falls back to 0, so 1 shows the theme plan's own id was passed.
        assertEquals(1, list.getIntExtra("ARGS_INT_ID", 0));

        frag.getTv_theme_plan_more().performClick();
        Intent home = shadowOf(host).getNextStartedActivity();
        assertEquals(ThemePlanHomeAct.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra(ThemePlanHomeAct.ARGS_INT_MEMBER_ID, 0));
        // The activity is built from the captured intent itself, so it gets exactly the member id
        // the fragment put there.
        ThemePlanHomeAct themes = Robolectric.buildActivity(ThemePlanHomeAct.class, home).setup().visible().get();
        TextView count = themes.findViewById(R.id.tv_point_count);
        waitFor(() -> count.length() > 0);
        ViewGroup row = (ViewGroup) count.getParent(); // the 排序 row reads its counts with their captions
        StringBuilder shown = new StringBuilder();
        // Every child from count to the row's end is read as a TextView and joined with '|'; any
        // view there that is not a TextView fails the cast.
        for (int i = row.indexOfChild(count); i < row.getChildCount(); i++) shown.append(((TextView) row.getChildAt(i)).getText()).append('|');
        assertEquals("1| 个主题|2| 个机位|", shown.toString()); // 1 theme plan (tv_point_count), its 2 points (tv_category_count)
        // The last child, the final caption, must also be on screen.
        assertOnScreen(row.getChildAt(row.getChildCount() - 1));
    }
}
