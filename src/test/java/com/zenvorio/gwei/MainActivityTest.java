package com.zenvorio.gwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.zenvabex.common.util.SPUtils;
import com.zenvorio.gwei.activity.UserTrajectoryActivity;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.UserTrajectoryItem;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerScreenTest {

    @After
    public void forgetThePlace() {
        System.clearProperty("gwei.location");
    }

    /** Job 26: the record button of 轨迹 starts recording; the phone's place reaches the server as a track point. */
    @Test
    public void recordButtonSendsThePhonesPlace() throws Exception {
        System.setProperty("gwei.location", "23.1066,113.3245");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        login("13800000001");
        Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        UserTrajectoryActivity tracks = Robolectric.buildActivity(UserTrajectoryActivity.class).setup().visible().get();

        tracks.findViewById(R.id.fab_add).performClick();
        String token = UserDataHelper.getInstance().getLoginToken();
        String me = SPUtils.getInstance().getMemberId();
        waitFor(() -> {
            List<UserTrajectoryItem> days = RetrofitUtils.getDefServer().getTrajectoryList(token, me, 1).blockingFirst().getData();
            return days != null && !days.isEmpty();
        });
        assertTrue(MainActivity.Companion.isRecordTrack());
        List<UserTrajectoryItem.ListBean> points = RetrofitUtils.getDefServer().getTrajectoryList(token, me, 1).blockingFirst().getData().get(0).getList();
        assertEquals(23.1066, points.get(0).getLatitude(), 1e-3);
    }
}
