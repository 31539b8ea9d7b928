/*
 * Drives the trajectory screen against the test server. The test logs a seed account in, uploads a
 * two-point track through the Retrofit client, opens UserTrajectoryActivity and waits for its one
 * record. It then checks the card's duration and distance captions and their order. Tapping the
 * card must start CommonMapActivity, which is built from the captured intent and must centre its
 * map between the two points on a map view at least half the window high.
 */
package com.zenvorio.gwei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenvabex.common.util.SPUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class UserTrajectoryActivityTest extends ServerScreenTest {

    /** Drawer 轨迹 lists the day's recorded track with its duration; tapping it shows the track on a map that fills most of the phone. */
    @Test
    public void recordedTrackOpensOnTheMap() throws Exception {
        login("13800000001");
        // MainActivity's location fix, which runs before the drawer can be opened, keeps the phone's place.
        SPUtils.getInstance().saveLat("23.1066");
        SPUtils.getInstance().saveLng("113.3245");
        String token = UserDataHelper.getInstance().getLoginToken();
        // The points are 31 seconds apart, so the card must read 00:31. Their mid latitude,
        // (23.1000 + 23.1100) / 2 = 23.105, is what the map centres on later. blockingFirst makes
        // the upload finish before the screen is built, so its first load already sees the record.
        RetrofitUtils.getDefServer().trajectoryrecord_bat(token, "[{\"longitude\":\"113.3200\",\"latitude\":\"23.1000\",\"timestamp\":\"2024-05-01 08:00:00\"},"
                + "{\"longitude\":\"113.3300\",\"latitude\":\"23.1100\",\"timestamp\":\"2024-05-01 08:00:31\"}]").blockingFirst();

        // visible() attaches the window, so rows get laid out and getLeft/getRight return real
        // positions for the caption check.
        UserTrajectoryActivity list = Robolectric.buildActivity(UserTrajectoryActivity.class).setup().visible().get();
        // The list loads asynchronously; reading getChildAt(0) before this wait could return null.
        waitFor(() -> list.baseAdapter.getData().size() == 1);
        assertEquals(2, list.baseAdapter.getData().get(0).getList().size());
        assertEquals("00:31", ((TextView) list.recycler_view.getChildAt(0).findViewById(R.id.stv_use_time)).getText().toString());
        View time = list.recycler_view.getChildAt(0).findViewById(R.id.stv_use_time), distance = list.recycler_view.getChildAt(0).findViewById(R.id.stv_distance);
        ViewGroup row = (ViewGroup) time.getParent();
        String read = "";
        // Joins the text of every child of the row in child order, so the regex below also checks
        // their order. A child that is not a TextView would fail the cast.
        for (int i = 0; i < row.getChildCount(); i++) read += ((TextView) row.getChildAt(i)).getText();
        // The regex wants the caption and 00:31 followed straight by the digits of the distance
        // and " km". The position check puts the distance to the right of the time.
        assertTrue(read, read.matches("用时 00:31[0-9.]+ km") && distance.getLeft() > time.getRight()); // captioned, apart

        list.recycler_view.getChildAt(0).findViewById(R.id.fl_container).performClick(); // the card, where a user taps
        // getNextStartedActivity consumes the recorded intent, so the start is read only once.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CommonMapActivity.class.getName(), open.getComponent().getClassName());
        CommonMapActivity map = Robolectric.buildActivity(CommonMapActivity.class, open).setup().get();
        MapView view = map.findViewById(R.id.map_view);
        // The centre is applied asynchronously; a tolerance of 1e-3 degrees around 23.105 absorbs
        // rounding.
        waitFor(() -> Math.abs(view.getMap().getMapStatus().target.latitude - 23.105) < 1e-3);
        assertOnScreen(view);
        // Integer division: with a 2000 px root the map must be at least 1000 px high.
        assertTrue("map " + view.getHeight() + " px high", view.getHeight() >= view.getRootView().getHeight() / 2);
        assertNull(((FloatingActionButton) map.findViewById(R.id.fab_add)).getImageTintList()); // its icon in its own colours
    }
}
