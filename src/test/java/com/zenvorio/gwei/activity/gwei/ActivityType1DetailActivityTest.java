package com.zenvorio.gwei.activity.gwei;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityType1DetailActivityTest extends ServerScreenTest {

    /** Job 45: a city photo call opened from a banner or map marker shows its sponsor and its text. */
    @Test
    public void showsTheCallAndItsSponsor() throws Exception {
        login("13800000001");
        ActivityType1DetailActivity act = Robolectric.buildActivity(ActivityType1DetailActivity.class, new Intent()
                .putExtra("INT_ARGS_ACTIVITY_ID", 1).putExtra("INT_ARGS_ACTIVITY_TYPE", 1)).setup().get();
        View root = act.getWindow().getDecorView();
        waitFor(() -> findText(root, "G位助手") != null);

        assertNotNull(findText(root, "用镜头记录广州"));
    }
}
