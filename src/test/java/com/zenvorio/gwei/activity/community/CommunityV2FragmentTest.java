/*
 * Hosts CommunityV2Fragment in a bare AppCompatActivity on a very tall screen and waits for the
 * server's home page to fill it. It then checks geometry: the search bar and message icon share a
 * row below the status bar, the list starts below them, and the contest heading sits just under
 * the banner with its 更多 level with it. It also checks that contest cards are narrower than half
 * the tab and that an article picture is loaded at the view's width.
 */
package com.zenvorio.gwei.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "h3000dp")
public class CommunityV2FragmentTest extends ServerScreenTest {

    /** The community tab, its search bar and message icon in a row below the status strip above the list, shows the server's home page in its three sections, each heading with its 更多 beside it, the 挑战赛事 right below the city banner in cards side by side, the columns' articles with their pictures. */
    @Test
    public void showsTheThreeSections() throws Exception {
        login("13800000001");
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommunityV2Fragment tab = new CommunityV2Fragment();
        // commitNow attaches the fragment at once, so requireView works on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        waitFor(() -> findText(tab.requireView(), "挑战赛事") != null);

        assertNotNull(findText(tab.requireView(), "城市影像"));
        View search = tab.requireView().findViewById(R.id.stv_search), msg = tab.requireView().findViewById(R.id.iv_msg);
        // The two vertical ranges overlap, which is how "in a row" is tested without requiring
        // equal tops.
        assertTrue(top(search) >= BarUtils.getStatusBarHeight() && top(search) < top(msg) + msg.getHeight() && top(msg) < top(search) + search.getHeight());
        assertTrue(top(tab.requireView().findViewById(R.id.recycler_view)) >= top(msg) + msg.getHeight());
        TextView contests = findText(tab.requireView(), "挑战赛事");
        View banner = tab.requireView().findViewById(R.id.custom_vp);
        // The gap between the banner's bottom and the heading's top must be smaller than the
        // heading's own height.
        assertTrue(top(contests) - top(banner) - banner.getHeight() < contests.getHeight());
        // Equal tops put 更多 level with its heading.
        assertEquals(top(contests), top(((View) contests.getParent()).findViewById(R.id.stv_item_btn_more)));
        waitFor(() -> findText(tab.requireView(), "珠江两岸摄影大赛") != null);
        // A card narrower than half the tab leaves room for at least two cards side by side.
        assertTrue(((View) findText(tab.requireView(), "珠江两岸摄影大赛").getParent()).getWidth() < tab.requireView().getWidth() / 2);
        assertNotNull(findText(tab.requireView(), "摄影专栏"));
        waitFor(() -> findText(tab.requireView(), "城市夜景拍摄指南") != null);
        ImageView picture = ((View) findText(tab.requireView(), "城市夜景拍摄指南").getParent()).findViewById(R.id.rciv_item_img);
        assertNotNull(picture);
        waitFor(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == picture.getWidth()); // the server's picture, cut to the view
    }
}
