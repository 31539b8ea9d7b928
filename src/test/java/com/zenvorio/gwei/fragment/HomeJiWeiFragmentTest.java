package com.zenvorio.gwei.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.zenvorio.gwei.MainActivity;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeJiWeiFragmentTest extends ServerScreenTest {

    /** The home tab opens on 最热: the server's banners and its hottest works as cards; the grid toggle shows them as a grid. */
    @Test
    public void bannersAndTheHottestFeed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        BannerViewPager<?, ?> banner = home.findViewById(R.id.banner);
        waitFor(() -> banner.getData().size() == 3 && findText(home, "《广州塔夜色》 华灯初上的广州塔") != null);

        home.findViewById(R.id.iv_btn_change).performClick();
        waitFor(() -> findText(home, "广州塔夜色") != null);
    }
}
