/*
 * Opens CommonMapActivity with a CommonMapConfig passed under ARGS_COMMON_MAP_CONFIG, for a
 * signed-in user whose saved position is stored in SPUtils. The first test gives a jiwei id and
 * default coordinates and registers an installed map app. It checks the layout of the map and its
 * card, then that the navigation button offers the app and starts a route intent for those
 * coordinates. The second test builds a mode 3 config from an activity detail fetched from the
 * server. It checks that the second card in the scrolling list opens ActivityType1DetailActivity.
 */
package com.zenvorio.gwei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvabex.common.util.SPUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.gwei.ActivityType1DetailActivity;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.fragment.CommonMapFragment;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class CommonMapActivityTest extends ServerScreenTest {

    /** A jiwei's map (as its details open it) shows the map above its card; 导航 hands the route to the installed map app. */
    @Test
    public void jiweiCardNavigatesWithTheMapApp() throws Exception {
        // The gwei.location property holds for this test only and is cleared in the finally block,
        // so later tests do not see it.
        System.setProperty("gwei.location", "23.12,113.32");
        // Location permissions are granted so that the map screen's location requests are not
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Registering the package with the shadow package manager makes it count as installed for
        // the app-choice list below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        login("13800000001");
        SPUtils.getInstance().saveLat("23.12"); // the phone's place, as MainActivity's first fix leaves it
        SPUtils.getInstance().saveLng("113.32");
        // The constructor argument 0 is the mode; the jiwei id and coordinates set next are what
        // the route intent must carry.
        CommonMapFragment.CommonMapConfig config = new CommonMapFragment.CommonMapConfig(0);
        config.jiWeiId = 1;
        config.defLatitude = 23.1066;
        config.defLongitude = 113.3245;
        CommonMapActivity act = Robolectric.buildActivity(CommonMapActivity.class,
                new Intent().putExtra("ARGS_COMMON_MAP_CONFIG", config)).setup().get();
        try {
            // The navigation button appears only once the server's reply has been handled, hence
            // the wait.
            waitFor(() -> act.findViewById(R.id.stv_navigation) != null);
            assertOnScreen(act.findViewById(R.id.stv_navigation));
            assertOnScreen(act.findViewById(R.id.map_view));
            // The map must take at least a third of the window, e.g. 426 px of a 1280 px decor
            // view.
            assertTrue(act.findViewById(R.id.map_view).getHeight() >= act.getWindow().getDecorView().getHeight() / 3);
            act.findViewById(R.id.stv_navigation).performClick();
            AlertDialog apps = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // One entry, matching the one package installed above.
            assertEquals(1, apps.getListView().getCount());
            // Clicks list position 0 with no view and id 0.
            apps.getListView().performItemClick(null, 0, 0);
            Intent route = shadowOf(act).getNextStartedActivity();
            assertEquals("com.baidu.BaiduMap", route.getPackage());
            // The route carries the config's coordinates, not the saved position of the phone.
            assertTrue(route.getDataString(), route.getDataString().contains("latlng:23.1066,113.3245"));
        } finally {
            System.clearProperty("gwei.location");
        }
    }

    /** On a contest's map (mode 3), the card of another contest of its type opens that contest's page. */
    @Test
    public void anotherContestCardOpensItsPage() throws Exception {
        login("13800000001");
        SPUtils.getInstance().saveLat("23.12");
        SPUtils.getInstance().saveLng("113.32");
        CommonMapFragment.CommonMapConfig config = new CommonMapFragment.CommonMapConfig(3);
        // The detail of activity 2 is fetched synchronously with the signed-in token and becomes
        // the config's data.
        config.activityDetail = RetrofitUtils.getDefServer().getActivityDetail(UserDataHelper.getInstance().getLoginToken(), 2).blockingFirst().getData();
        CommonMapActivity act = Robolectric.buildActivity(CommonMapActivity.class,
                new Intent().putExtra("ARGS_COMMON_MAP_CONFIG", config)).setup().get();
        RecyclerView cards = act.findViewById(R.id.discrete_scroll_view);
        // The wait needs more than one card and position 1 laid out;
        // findViewHolderForAdapterPosition gives null until then.
        waitFor(() -> cards.getAdapter().getItemCount() > 1 && cards.findViewHolderForAdapterPosition(1) != null);
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(ActivityType1DetailActivity.class.getName(), opened.getComponent().getClassName());
        // The opened page must not finish itself during setup, for example when the extras it
        // reads are missing.
        assertFalse(Robolectric.buildActivity(ActivityType1DetailActivity.class, opened).setup().get().isFinishing());
    }
}
