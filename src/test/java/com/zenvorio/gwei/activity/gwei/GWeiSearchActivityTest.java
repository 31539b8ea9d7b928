package com.zenvorio.gwei.activity.gwei;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GWeiSearchActivityTest extends ServerScreenTest {

    /** Job 42: a word typed in the search bar and sent lists the server's matching footprints. */
    @Test
    public void searchListsMatchingFootprints() throws Exception {
        login("13800000001");
        GWeiSearchActivity act = Robolectric.buildActivity(GWeiSearchActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.edit_input)).setText("广州塔");
        act.findViewById(R.id.stv_cancel).performClick();
        View root = act.getWindow().getDecorView();
        waitFor(() -> findText(root, "广州塔夜色") != null);

        assertNotNull(findText(root, "广州塔夜色"));
    }

    /** Job 42, 视频 tab: the search's videos are listed in video cards that play in place. */
    @Test
    public void videoTabListsMatchingVideos() throws Exception {
        login("13800000001");
        GWeiSearchActivity act = Robolectric.buildActivity(GWeiSearchActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.edit_input)).setText("广州塔");
        act.findViewById(R.id.stv_cancel).performClick();
        ViewPager pages = act.findViewById(R.id.view_pager);
        pages.setCurrentItem(2);
        waitFor(() -> findText(pages.getChildAt(2), "广州塔延时") != null);

        assertNotNull(findText(pages.getChildAt(2), "00:15"));
    }
}
