package com.zenvorio.gwei.v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.v2.activity.HotShootingAct;
import com.zenvorio.gwei.v2.activity.ShootingListDetailsAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HotShootingPagerTest extends ServerScreenTest {

    /** Job 50: 最热计划 lists the public theme plans; one opens its details. */
    @Test
    public void publicThemePlansListAndOpen() throws Exception {
        login("13800000001");
        HotShootingAct act = Robolectric.buildActivity(HotShootingAct.class).setup().get();
        waitFor(() -> !act.getSupportFragmentManager().getFragments().isEmpty());
        HotShootingPager pager = (HotShootingPager) act.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> pager.baseAdapter != null && pager.baseAdapter.getData().size() == 1);
        assertEquals("广州必拍清单", pager.baseAdapter.getItem(0).getTitle());
        waitFor(() -> act.findViewById(R.id.tv_item_title) != null && act.findViewById(R.id.tv_item_title).getHeight() > 0);
        View picture = act.findViewById(R.id.iv_item_img), title = act.findViewById(R.id.tv_item_title), count = act.findViewById(R.id.stv_item_point_count);
        int[] t = new int[2], c = new int[2];
        title.getLocationInWindow(t);
        count.getLocationInWindow(c);
        assertTrue("the title right under the picture, its point count after it", title.getTop() == picture.getBottom() && c[1] > t[1]);

        pager.baseAdapter.getOnItemClickListener().onItemClick(pager.baseAdapter, null, 0);
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(ShootingListDetailsAct.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("ARGS_INT_ID", 0));
    }
}
