/*
 * Drives HotShootingAct and ShootingListDetailsAct under Robolectric after logging in through the
 * inherited ServerScreenTest helpers, then checks what the screens show and what they start. The
 * first test reads the first pager fragment's adapter, item layout and click handling. The second
 * moves the ViewPager2 to its second page, recreates the activity and reads the rebuilt fragment's
 * private type field by reflection. The third saves a location fix and installs a map package
 * before touching a footprint card's map link and reading the latest alert dialog. Between steps,
 * waitFor blocks until fragments, adapter data or views are present.
 */
package com.zenvorio.gwei.v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zenvabex.common.util.SPUtils;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.v2.activity.HotShootingAct;
import com.zenvorio.gwei.v2.activity.ShootingListDetailsAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/**
 * The class-level Config runs every test with a plain android.app.Application instead of the
 * manifest's application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HotShootingPagerTest extends ServerScreenTest {

    /** 最热计划 lists the public theme plans; one opens its details. */
    @Test
    public void publicThemePlansListAndOpen() throws Exception {
        login("13800000001");
        HotShootingAct act = Robolectric.buildActivity(HotShootingAct.class).setup().get();
        waitFor(() -> !act.getSupportFragmentManager().getFragments().isEmpty());
        // Assumes the activity's first fragment is the HotShootingPager for the opening page.
        HotShootingPager pager = (HotShootingPager) act.getSupportFragmentManager().getFragments().get(0);
        // Waits for exactly one item; a list with more or fewer items keeps the wait going.
        waitFor(() -> pager.baseAdapter != null && pager.baseAdapter.getData().size() == 1);
        assertEquals("广州必拍清单", pager.baseAdapter.getItem(0).getTitle());
        // A height above 0 means layout has run, so the view positions read below are real.
        waitFor(() -> act.findViewById(R.id.tv_item_title) != null && act.findViewById(R.id.tv_item_title).getHeight() > 0);
        View picture = act.findViewById(R.id.iv_item_img), title = act.findViewById(R.id.tv_item_title), count = act.findViewById(R.id.stv_item_point_count);
        int[] t = new int[2], c = new int[2];
        title.getLocationInWindow(t);
        count.getLocationInWindow(c);
        // getTop and getBottom are relative to the parent, so the equality holds only when the
        // title and picture share a parent. Window coordinates compare the count with the title
        // across parents, and the count's y must be greater.
        assertTrue("the title right under the picture, its point count after it", title.getTop() == picture.getBottom() && c[1] > t[1]);

        // Calls the item listener directly with a null view for position 0, with no touch event.
        pager.baseAdapter.getOnItemClickListener().onItemClick(pager.baseAdapter, null, 0);
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(ShootingListDetailsAct.class.getName(), details.getComponent().getClassName());
        // The default of 0 makes a missing extra fail, since the expected id is 1.
        assertEquals(1, details.getIntExtra("ARGS_INT_ID", 0));
    }

    /** Turned, the 大咖计划 page still asks for its own plans (recommend_type 1); the stand-in server lists both alike, so its type is read. */
    @Test
    public void recreatedPageKeepsItsType() throws Exception {
        login("13800000001");
        ActivityController<HotShootingAct> screen = Robolectric.buildActivity(HotShootingAct.class).setup();
        ((ViewPager2) screen.get().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Runs the pending page switch so the second page's fragment exists before recreate.
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        Field type = HotShootingPager.class.getDeclaredField("type");
        type.setAccessible(true);
        // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, so "f1" is
        // the page at item id 1.
        assertEquals(1, type.getInt(screen.get().getSupportFragmentManager().findFragmentByTag("f1")));
    }

    /** 地图 on a footprint card in a theme plan's details, touched, opens the navigation dialog as on a point plan card. */
    @Test
    @Config(qualifiers = ServerScreenTest.PHONE)
    public void footprintCardMapOpensNavigation() throws Exception {
        login("13800000001");
        SPUtils.getInstance().saveLat("23.13"); // a location fix, and a map app to navigate with
        SPUtils.getInstance().saveLng("113.33");
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        ShootingListDetailsAct details = Robolectric.buildActivity(ShootingListDetailsAct.class, new Intent()
                .putExtra("ARGS_INT_ID", 1).putExtra("ARGS_INT_MEMBER_ID", 2)).setup().visible().get();
        RecyclerView list = details.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewById(R.id.tv_item_camera_title) != null); // the footprint's card
        // The map link is looked up inside the camera title's parent, so it belongs to that
        // footprint card and not to another item in the list.
        View map = ((View) list.findViewById(R.id.tv_item_camera_title).getParent()).findViewById(R.id.tv_item_goto_map);
        assertOnScreen(map);
        touch(map);
        AlertDialog nav = ShadowAlertDialog.getLatestAlertDialog();
        // The message names any activity started in place of the dialog; contentEquals is used
        // because the shadow returns the title as a CharSequence.
        assertTrue("no 选择地图导航; started " + shadowOf(details).getNextStartedActivity(), nav != null && "选择地图导航".contentEquals(shadowOf(nav).getTitle()));
    }
}
