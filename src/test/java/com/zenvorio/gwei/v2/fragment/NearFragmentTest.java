/*
 * Drives the nearby tab of MainActivity on the Baidu MapView, with a location fixed through the
 * gwei.location system property and location permissions granted. Two taps on different map spots
 * must each bring up the same dialog naming the tapped place. The first tap goes on to
 * FootStepAddActivity with the shown address and a LatLng; the second goes to the plan editor with
 * a MapAddressBean whose latitude differs from the first. Last, the bottom sheet's list is opened
 * and its first card's parts are checked in vertical order.
 */
package com.zenvorio.gwei.v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zenvorio.gwei.MainActivity;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity;
import com.zenvorio.gwei.entity.MapAddressBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NearFragmentTest extends ServerScreenTest {

    @After
    public void forgetThePlace() {
        // Runs after every test, even a failing one, so no fixed place leaks into other tests in
        // the same JVM.
        System.clearProperty("gwei.location");
    }

    /** On the 附近 tab, tapping an empty spot of the map names the place and 打卡 opens the editor there; the jiwei list under the map shows cards in order. */
    @Test
    public void tappedSpotOpensTheEditorAtThatPlace() throws Exception {
        // Property, permissions and login all come before MainActivity is built, so they already
        // hold when it starts.
        System.setProperty("gwei.location", "23.1066,113.3245");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.stv_nearby_tab).performClick();
        waitFor(() -> main.findViewById(R.id.baiduMap) != null && main.findViewById(R.id.baiduMap).getWidth() > 0);
        NearFragment near = (NearFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NearFragment).findFirst().get();
        TextView count = near.requireView().findViewById(R.id.stv_jiwei_tips);
        waitFor(() -> count.getText().toString().endsWith("个机位") && !near.getSearching()); // the map ignores taps while it searches

        MapView map = main.findViewById(R.id.baiduMap);
        // The tap point is a quarter of the width and height: on a 400×800 map it lands at (100,
        // 200).
        float x = map.getWidth() / 4f, y = map.getHeight() / 4f;
        long now = SystemClock.uptimeMillis();
        // DOWN and then UP 50 ms later at the same point make a short tap, not a drag or a long
        // press.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.stv_go_dk) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        String address = ((TextView) dialog.findViewById(R.id.tv_dk_address)).getText().toString();
        assertFalse(address.isEmpty());
        dialog.findViewById(R.id.stv_go_dk).performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(FootStepAddActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(address, editor.getStringExtra("STRING_DK_MODE_ADDRESS"));

        // a second spot: 拍摄计划 opens the plan editor at that spot, not at the first one
        LatLng first = editor.getParcelableExtra("PARCELABLE_DK_MODE_ADDRESS");
        // The second tap moves down by an eighth of the height (100 px on an 800 px map), so it
        // picks a different place from the first.
        float y2 = y + map.getHeight() / 8f;
        map.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, x, y2, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 150, MotionEvent.ACTION_UP, x, y2, 0));
        // The same dialog object is waited on to show again, so the second tap must reuse it
        // rather than open a new one.
        waitFor(dialog::isShowing);
        dialog.findViewById(R.id.stv_go_plan).performClick();
        MapAddressBean plan = (MapAddressBean) shadowOf(main).getNextStartedActivity().getSerializableExtra("SERIALIZABLE_DATA_INFO");
        // The latitudes must differ by more than 1e-6, which shows the plan editor got the second
        // tap's place and not the first one.
        assertTrue(Math.abs(plan.getLatitude() - first.latitude) > 1e-6);

        near.requireView().findViewById(R.id.stv_sheet_bottom).performClick(); // the jiwei list under the map: a card reads picture, title, text, then its counts
        RecyclerView list = near.requireView().findViewById(R.id.recycler_view_map);
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.iv_item_img) != null);
        View card = list.getChildAt(0);
        // top() orders the card's parts: image above title, and text above the collection count.
        assertTrue(top(card.findViewById(R.id.iv_item_img)) < top(card.findViewById(R.id.tv_item_camera_title))
                && top(card.findViewById(R.id.tv_item_content)) < top(card.findViewById(R.id.stv_item_collection)));
    }
}
