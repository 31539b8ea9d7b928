package com.zenvorio.gwei.activity.gwei;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class GWeiSearchActivityTest extends ServerScreenTest {

    /** Job 42: a word typed in the search bar and sent lists the server's matching footprints, and 机位 its jiwei, each card whole on the phone. */
    @Test
    public void searchListsMatchingFootprints() throws Exception {
        login("13800000001");
        GWeiSearchActivity act = Robolectric.buildActivity(GWeiSearchActivity.class).setup().visible().get();
        ((EditText) act.findViewById(R.id.edit_input)).setText("广州塔");
        act.findViewById(R.id.stv_cancel).performClick();
        View root = act.getWindow().getDecorView();
        waitFor(() -> findText(root, "广州塔夜色") != null);

        View card = findText(root, "广州塔夜色");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        assertOnScreen(card); // the results fill the screen below the search bar, the tips hidden with their parts
        ViewPager pages = act.findViewById(R.id.view_pager);
        pages.setCurrentItem(1);
        RecyclerView jiwei = pages.getChildAt(1).findViewById(R.id.recycler_view);
        waitFor(() -> jiwei.getChildCount() > 0 && jiwei.getChildAt(0).findViewById(R.id.iv_item_img) != null);
        assertCard(jiwei.getChildAt(0), R.id.iv_item_img, R.id.player_video);
    }

    /** Job 42, 视频 tab: the search's videos are listed in video cards that play in place, each with one player. */
    @Test
    public void videoTabListsMatchingVideos() throws Exception {
        login("13800000001");
        GWeiSearchActivity act = Robolectric.buildActivity(GWeiSearchActivity.class).setup().visible().get();
        ((EditText) act.findViewById(R.id.edit_input)).setText("广州塔");
        act.findViewById(R.id.stv_cancel).performClick();
        ViewPager pages = act.findViewById(R.id.view_pager);
        pages.setCurrentItem(2);
        waitFor(() -> findText(pages.getChildAt(2), "广州塔延时") != null);

        assertNotNull(findText(pages.getChildAt(2), "00:15"));
        View card = findText(pages.getChildAt(2), "广州塔延时");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        assertCard(card, R.id.video_player, R.id.cgvv_item_video_to_show);
    }
}
