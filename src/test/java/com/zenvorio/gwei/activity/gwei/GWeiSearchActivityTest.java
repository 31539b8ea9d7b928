/*
 * Drives the search screen across its tabs against the server. Each search types words into the
 * input, taps the button beside it and turns the pager to a tab. Tab 0 is footprints, 1 jiwei, 2
 * videos, 3 strategies, 4 users and 5 tasks. Results load asynchronously, so every check first
 * waits for a known title. It then climbs from that text to the RecyclerView row and tests the
 * whole card. The search helper bundles these steps and returns the chosen tab's page.
 */
package com.zenvorio.gwei.activity.gwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
public class GWeiSearchActivityTest extends ServerScreenTest {

    /** A word typed in the search bar and sent lists the server's matching footprints, and 机位 its jiwei, each card whole on the phone. */
    @Test
    public void searchListsMatchingFootprints() throws Exception {
        login("13800000001");
        // visible() attaches the window, so isShown and on-screen checks see a real layout.
        GWeiSearchActivity act = Robolectric.buildActivity(GWeiSearchActivity.class).setup().visible().get();
        ((EditText) act.findViewById(R.id.edit_input)).setText("广州塔");
        // Tapping stv_cancel with text entered runs the search.
        act.findViewById(R.id.stv_cancel).performClick();
        View root = act.getWindow().getDecorView();
        waitFor(() -> findText(root, "广州塔夜色") != null);

        View card = findText(root, "广州塔夜色");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        assertOnScreen(card); // the results fill the screen below the search bar, the tips hidden with their parts
        ViewPager pages = act.findViewById(R.id.view_pager);
        // The pager's top must equal the bottom of the indicator's container, leaving no gap.
        assertEquals(((View) act.findViewById(R.id.magic_indicator).getParent()).getBottom(), pages.getTop()); // right below the tabs
        // the card reads picture, title, place, then the author row with the likes at its right
        View title = card.findViewById(R.id.tv_item_footprint_title), name = card.findViewById(R.id.tv_item_footprint_user_name);
        // The author name and the likes must share one parent, so they sit in one row with the
        // likes to the right.
        assertTrue(title.getTop() >= card.findViewById(R.id.iv_item_footprint_img).getBottom()
                && ((View) name.getParent()).getTop() >= card.findViewById(R.id.tv_item_footprint_location).getBottom()
                && name.getParent() == card.findViewById(R.id.stv_item_footprint_praise).getParent()
                && card.findViewById(R.id.stv_item_footprint_praise).getLeft() > name.getLeft());
        pages.setCurrentItem(1);
        // getChildAt(1) relies on the pager holding its pages in index order, with the jiwei page
        // second.
        RecyclerView jiwei = pages.getChildAt(1).findViewById(R.id.recycler_view);
        waitFor(() -> jiwei.getChildCount() > 0 && jiwei.getChildAt(0).findViewById(R.id.iv_item_img) != null);
        assertCard(jiwei.getChildAt(0), R.id.iv_item_img, R.id.player_video);
        ImageView fight = jiwei.getChildAt(0).findViewById(R.id.iv_item_fight); // a jiwei of several footprints is marked before its title
        assertTrue(fight.isShown() && fight.getDrawable() != null);
    }

    /** 视频 tab: the search's videos are listed in video cards that play in place, each with one player. */
    @Test
    public void videoTabListsMatchingVideos() throws Exception {
        login("13800000001");
        GWeiSearchActivity act = Robolectric.buildActivity(GWeiSearchActivity.class).setup().visible().get();
        ((EditText) act.findViewById(R.id.edit_input)).setText("广州塔");
        act.findViewById(R.id.stv_cancel).performClick();
        ViewPager pages = act.findViewById(R.id.view_pager);
        // Switching without smooth scrolling makes the video page current at once.
        pages.setCurrentItem(2, false);
        waitFor(() -> findText(pages.getChildAt(2), "广州塔延时") != null);

        assertOnScreen(findText(pages.getChildAt(2), "00:15")); // the length shows on the video
        View card = findText(pages.getChildAt(2), "广州塔延时");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        assertCard(card, R.id.video_player, R.id.cgvv_item_video_to_show);
    }

    /**
     * 攻略, 用户 and 任务 tabs: the strategy card shows whole with its picture and opens the strategy; 关注 on a user row
     * follows (on the server, and the button says so); the words list the matching task, not every open plan, and it opens.
     */
    @Test
    public void strategyUserAndTaskTabs() throws Exception {
        login("13800000001");
        GWeiSearchActivity act = Robolectric.buildActivity(GWeiSearchActivity.class).setup().visible().get();
        // Tab 3 is the strategy page.
        View strategies = search(act, "夜景", 3);
        waitFor(() -> findText(strategies, "广州一日夜景路线") != null);
        View card = findText(strategies, "广州一日夜景路线");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        assertCard(card, R.id.iv_strategy_photo, R.id.ivImg);
        card.performClick();
        // The started intent must carry the strategy's serial number S1, so the tap opens the
        // strategy screen.
        assertEquals("S1", shadowOf(act).getNextStartedActivity().getStringExtra("ARGS_STR_STRATEGY_SN"));

        View users = search(act, "山水", 4);
        waitFor(() -> findText(users, "山水文旅") != null);
        TextView follow = ((View) findText(users, "山水文旅").getParent()).findViewById(R.id.stv_follow);
        assertOnScreen(follow);
        follow.performClick();
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        // is_follow for user 4, read back from the server, must be 1 after the tap.
        assertEquals(1, RetrofitUtils.getDefServer().getOtherUserInfo(UserDataHelper.getInstance().getLoginToken(), 4).blockingFirst().getData().getIs_follow());

        View tasks = search(act, "深圳湾", 5);
        waitFor(() -> findText(tasks, "深圳湾日落征集（10张）") != null);
        // A plan that does not match the words must be absent, showing the task tab filters by
        // them.
        assertNull(findText(tasks, "周末拍海心沙日落"));
        assertOnScreen(findText(tasks, "深圳湾日落征集（10张）"));
        assertFalse(((RecyclerView) tasks.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.stv_item_flag2).isShown()); // its company's flag once, in the header
        ((RecyclerView) tasks.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // The intent's task id must be 1. The default 0 would mean the extra is missing.
        assertEquals(1, shadowOf(act).getNextStartedActivity().getIntExtra("ARGS_TASK_INFO_ID", 0));
    }

    /** The 用户 tab: my own row has no 关注; the next search's user row, drawn in that row's place, shows it. */
    @Test
    public void followShowsAfterMyOwnRow() throws Exception {
        // This account owns the 山水文旅 row, so that row's 关注 button must stay hidden.
        login("13800000004");
        GWeiSearchActivity act = Robolectric.buildActivity(GWeiSearchActivity.class).setup().visible().get();
        View mine = search(act, "山水", 4);
        waitFor(() -> findText(mine, "山水文旅") != null);
        assertFalse(((View) findText(mine, "山水文旅").getParent()).findViewById(R.id.stv_follow).isShown());
        // The second search's row is drawn in the place of the one whose 关注 was hidden, so showing
        // it here proves the visibility is set again.
        View users = search(act, "小林", 4);
        waitFor(() -> findText(users, "小林") != null);
        assertOnScreen(((View) findText(users, "小林").getParent()).findViewById(R.id.stv_follow));
    }

    /** Types the words, taps 搜索 beside the search bar and turns to the tab: its page. */
    private View search(GWeiSearchActivity act, String words, int tab) {
        ((EditText) act.findViewById(R.id.edit_input)).setText(words);
        // The button must be on screen before the tap, so a layout that hides it fails here.
        assertOnScreen(act.findViewById(R.id.stv_cancel));
        act.findViewById(R.id.stv_cancel).performClick();
        ViewPager pages = act.findViewById(R.id.view_pager);
        // Switching without animation lets the page be read right away.
        pages.setCurrentItem(tab, false);
        // The page is the view of the adapter's fragment for that tab.
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(tab).getView();
    }
}
