/*
 * Exercises MainActivity's home tab against the test server. The first test covers the banners and
 * hottest feed: card layouts, which footprint a photo-group card opens, the 视频 tab and the grid
 * toggle. The second test posts a footprint that founds a jiwei and reads the 关注 notice through
 * feedNotice. It then approves that jiwei as an admin through the examine API, reads the notice
 * again from a fresh MainActivity, and follows its link. card scrolls a list until a title shows
 * and climbs to the list's direct child. feedNotice stores the activity it builds in main, which
 * the second test uses for the link click and the started intent.
 */
package com.zenvorio.gwei.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvorio.gwei.MainActivity;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ServerScreenTest.PHONE)
public class HomeJiWeiFragmentTest extends ServerScreenTest {

    /**
     * The home tab opens on 最热: the server's banners and its hottest works as cards; a photo-group card opens the
     * footprint its pager shows (a one-photo group, its photo); the grid toggle shows them as a grid; 视频 lists the
     * videos. Each card fits the phone's screen with its photo, a video card with its player.
     */
    @Test
    public void bannersAndTheHottestFeed() throws Exception {
        // Granted before MainActivity is built, so the home tab starts with location access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        login("13800000001");
        // Posts a group with one photo; the footprint id it returns is what the one-photo card
        // must open.
        int single = RetrofitUtils.getDefServer().groupPicAdd(UserDataHelper.getInstance().getLoginToken(), "海心沙", "", 0,
                "[{\"title\":\"海心沙\",\"images\":\"" + server.baseUrl() + "pic/1.png\",\"latitude\":\"23.1150\",\"longitude\":\"113.3240\"}]")
                .blockingFirst().getData().getFootprint_list().get(0).getFootprint_id();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        BannerViewPager<?, ?> banner = home.findViewById(R.id.banner);
        // Waits until the server's three banners and the hottest card's title have both arrived.
        waitFor(() -> banner.getData().size() == 3 && findText(home, "《广州塔夜色》 华灯初上的广州塔") != null);
        ViewPager tabs = home.findViewById(R.id.view_pager);
        // The current page's fragment is taken from the pager adapter to reach that page's list.
        RecyclerView list = ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(tabs.getCurrentItem()).getView().findViewById(R.id.recycler_view);
        assertCard(card(list, "《广州塔夜色》 华灯初上的广州塔"), R.id.iv_item_img, R.id.player_video);
        View group = card(list, "深圳湾黄昏");
        ((AppBarLayout) home.findViewById(R.id.app_bar_layout)).setExpanded(false, false); // the feed scrolled up, as a user reads it
        assertOnScreen(group); // the photo-group card whole on the phone
        TextView comments = group.findViewById(R.id.stv_multi_item_comment), share = group.findViewById(R.id.stv_multi_item_share);
        assertNotNull(comments.getCompoundDrawablesRelative()[0]); // the comment count beside its icon, apart from 分享
        assertTrue(share.getLeft() + share.getCompoundPaddingLeft() > comments.getRight());
        View[] actions = {group.findViewById(R.id.stv_multi_item_like), group.findViewById(R.id.stv_multi_item_collect), comments, share};
        // Gap between neighbours: this view's left plus left padding, minus the previous view's
        // right, plus its right padding, must reach 8dp. For example, at density 2 a previous
        // right of 100 with padding 10 and a left of 110 gives 20, which clears 16.
        for (int i = 1; i < actions.length; i++) // like count, 收藏, comment count and 分享 each stand apart, as on the single card
            assertTrue(actions[i].getLeft() + actions[i].getPaddingLeft() - actions[i - 1].getRight() + actions[i - 1].getPaddingRight() >= 8 * group.getResources().getDisplayMetrics().density);
        ((BannerViewPager<?, ?>) group.findViewById(R.id.iv_banner)).setCurrentItem(1);
        group.performClick();
        // The footprint id travels as a string in the "param" extra.
        assertEquals("8", shadowOf(main).getNextStartedActivity().getStringExtra("param"));
        card(list, "海心沙").performClick();
        assertEquals(String.valueOf(single), shadowOf(main).getNextStartedActivity().getStringExtra("param"));
        // Back to the top so the later lookup of the first card finds it again.
        list.scrollToPosition(0);
        waitFor(() -> findText(list, "《广州塔夜色》 华灯初上的广州塔") != null);

        View indicator = home.findViewById(R.id.magic_indicator);
        findText(indicator, "视频").performClick();
        // Re-read after the tab switch, since 视频 has its own fragment and list.
        RecyclerView videos = ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(tabs.getCurrentItem()).getView().findViewById(R.id.recycler_view);
        waitFor(() -> videos.getChildCount() > 0 && videos.getChildAt(0).findViewById(R.id.player_video) != null);
        // For a video card, the player and the photo ids swap places compared with the hottest
        // card's check.
        assertCard(videos.getChildAt(0), R.id.player_video, R.id.iv_item_img);
        findText(indicator, "最热").performClick();

        // The grid shows in the same list, so list stays valid for the cards checked next.
        home.findViewById(R.id.iv_btn_change).performClick();
        waitFor(() -> findText(home, "广州塔夜色") != null);
        assertCard(card(list, "广州塔夜色"), R.id.iv_item_img, R.id.cgvv_item_video_to_show);
        assertNotNull(((TextView) card(list, "广州塔延时").findViewById(R.id.stv_item_play_num)).getCompoundDrawablesRelative()[0]); // the video tile's play count with its icon
    }

    /** On 关注, the notice tells that the jiwei the user's footprint founded is under review, then once approved links to it. */
    @Test
    public void noticeOfTheFoundedJiwei() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        login("13800000001");
        HashMap<String, String> footprint = new HashMap<>();
        footprint.put("login_token", UserDataHelper.getInstance().getLoginToken());
        footprint.put("title", "二沙岛草坪");
        footprint.put("images", server.baseUrl() + "pic/1.png");
        footprint.put("address", "广东省广州市越秀区二沙岛");
        footprint.put("latitude", "23.1180");
        footprint.put("longitude", "113.3010");
        RetrofitUtils.getDefServer().addJiWeiFootprint(footprint).blockingFirst();
        // Read straight after posting, while the founded jiwei is still unreviewed.
        assertEquals("系统正在审核您创建的机位", feedNotice().toString());

        String admin = RetrofitUtils.getDefServer().login("13800000003", "admin123").blockingFirst().getData().getLogin_token();
        // The first entry in the examine list is taken as the jiwei just founded.
        int jiwei = RetrofitUtils.getExamineAPIServer().examineJiWeiList(admin, 1).blockingFirst().getData().getData().get(0).getJiwei_log_id();
        // The audit endpoint is given as a full URL ending in the jiwei id.
        RetrofitUtils.getExamineAPIServer().jiWeiAudit(server.baseUrl() + "content/jiwei/content_audit/" + jiwei, admin, 1, "").blockingFirst();
        // feedNotice builds a new MainActivity, so this notice reflects the approval.
        CharSequence approved = feedNotice();
        assertEquals("您发布的足迹已被创建机位，点击查看", approved.toString());
        ((Spanned) approved).getSpans(0, approved.length(), ClickableSpan.class)[0].onClick(main.findViewById(R.id.tv_feed_tips));
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(GWeiDetailsActivity.class.getName(), details.getComponent().getClassName());
        // An int extra missing from the intent would read as the default 0 and fail this check.
        assertEquals(jiwei, details.getIntExtra("INTENT_ARGS_JI_WEI_LOG_ID", 0));
    }

    /** The card of the list that shows the title, scrolled into view. */
    private View card(RecyclerView list, String title) {
        // Scrolls one position at a time, idling the looper so each scroll lays out, until the
        // title appears or every position has been tried.
        for (int i = 0; findText(list, title) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View card = findText(list, title);
        while (card.getParent() != list) card = (View) card.getParent();
        return card;
    }

    /**
     * Set by each feedNotice call; the second test reads it after calling feedNotice.
     */
    private MainActivity main;

    /** The notice the home tab shows on its first page, 关注, in a fresh start of the app. */
    private CharSequence feedNotice() throws Exception {
        // A new activity on each call, so the notice is loaded again from the server.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        View tabs = home.findViewById(R.id.magic_indicator);
        waitFor(() -> findText(tabs, "关注") != null);
        findText(tabs, "关注").performClick();
        // The tips text is read only once its layout is shown.
        waitFor(() -> home.findViewById(R.id.layout_feed_tips).isShown());
        return ((TextView) home.findViewById(R.id.tv_feed_tips)).getText();
    }
}
