/*
 * Robolectric tests that drive MainActivity and the screens it starts on a phone-qualified screen,
 * then check the result through view positions, drawn pixels and the server's own data, read back
 * with blocking RetrofitUtils calls. Each test assigns the shared main field, and closeTheApp
 * tears down whatever that field holds last. Tests that need a user call login first;
 * myOwnLinkLandsOnMine starts signed out on purpose. The private helpers shown and first search a
 * view tree for a visible match. The local top first runs pending main-looper work so positions
 * are current.
 */
package com.zenvorio.gwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenvabex.common.entity.MessageEvent;
import com.zenvabex.common.util.EventBusUtil;
import com.zenvabex.common.util.SPUtils;
import com.zenvorio.gwei.activity.MainWebViewActivity;
import com.zenvorio.gwei.activity.UserFootprintMapAct;
import com.zenvorio.gwei.activity.UserTrajectoryActivity;
import com.zenvorio.gwei.activity.account.LoginActivity;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.FootstepSuccess;
import com.zenvorio.gwei.entity.UserTrajectoryItem;
import com.zenvorio.gwei.eventbusmsg.FootprintCreateMsg;
import com.zenvorio.gwei.fragment.PersonalFragment;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.v2.activity.FootprintPubAct;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;

/**
 * The PHONE qualifiers fix one screen size and density for every test, and the position
 * comparisons below depend on that layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ServerScreenTest.PHONE)
public class MainActivityTest extends ServerScreenTest {

    /**
     * Holds only the latest MainActivity. Tests that rebuild it destroy the old controller first,
     * so closeTheApp never has to deal with a second live instance.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeTheApp() {
        // The null check covers a test that fails before building MainActivity. The calls take the
        // activity back down its lifecycle in the reverse order of setup.
        if (main != null) main.pause().stop().destroy();
        // System properties are JVM-wide, so this stops the fixed location set by the recording
        // test from reaching later tests.
        System.clearProperty("gwei.location");
    }

    /** The record button of 轨迹 starts recording; the phone's place reaches the server as a track point. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordButtonSendsThePhonesPlace() throws Exception {
        // The latitude in this "lat,lng" string is what the final assertion expects on the first
        // stored track point, within 1e-3.
        System.setProperty("gwei.location", "23.1066,113.3245");
        // Both location permissions are granted on the shadow application before any activity is
        // built, so the screens start with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        login("13800000001");
        // MainActivity is built even though the record click goes to the track screen, because the
        // test later reads MainActivity.Companion.isRecordTrack() and clicks MainActivity's nearby
        // tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        UserTrajectoryActivity tracks = Robolectric.buildActivity(UserTrajectoryActivity.class).setup().visible().get();

        // The button is captured as a bitmap before the click so that sameAs can compare it
        // afterwards. The NATIVE graphics mode makes these bitmaps hold real rendered pixels.
        Bitmap idle = drawn(tracks.findViewById(R.id.fab_add));
        tracks.findViewById(R.id.fab_add).performClick();
        // The token and member id are read into locals so the waitFor lambdas can capture them as
        // effectively final values.
        String token = UserDataHelper.getInstance().getLoginToken();
        String me = SPUtils.getInstance().getMemberId();
        // The test waits until the server's first page of trajectory days is non-empty, which
        // shows that the click's upload has reached the server before anything is asserted.
        waitFor(() -> {
            List<UserTrajectoryItem> days = RetrofitUtils.getDefServer().getTrajectoryList(token, me, 1).blockingFirst().getData();
            return days != null && !days.isEmpty();
        });
        assertTrue(MainActivity.Companion.isRecordTrack());
        assertFalse("the record button looks as before", idle.sameAs(drawn(tracks.findViewById(R.id.fab_add))));
        // get(0) on the days relies on the wait above having seen at least one day.
        List<UserTrajectoryItem.ListBean> points = RetrofitUtils.getDefServer().getTrajectoryList(token, me, 1).blockingFirst().getData().get(0).getList();
        // The 1e-3 tolerance absorbs rounding of stored coordinates. For example, a stored 23.107
        // differs from 23.1066 by 0.0004 and still passes.
        assertEquals(23.1066, points.get(0).getLatitude(), 1e-3);

        main.get().findViewById(R.id.stv_nearby_tab).performClick(); // 附近's 轨迹 names its two switches
        // The switch is clicked only once it exists and has a listener. Nearby-tab content
        // attaches after the tab click, and a click made earlier would do nothing.
        waitFor(() -> main.get().findViewById(R.id.stv_map_trajectory) != null && main.get().findViewById(R.id.stv_map_trajectory).hasOnClickListeners());
        main.get().findViewById(R.id.stv_map_trajectory).performClick();
        // getLatestDialog returns the dialog shown most recently, so the switch click must be the
        // last action that opens a dialog.
        Dialog config = ShadowDialog.getLatestDialog();
        assertEquals("显示轨迹", ((TextView) config.findViewById(R.id.switch_show_trajectory)).getText().toString());
        assertTrue(((TextView) config.findViewById(R.id.tv_trajectory_content)).getText().toString().startsWith("轨迹状态：记录中"));
    }

    /** The + of the bottom bar opens the publish menu, its choices side by side above its close; 发布视频 opens the video editor. */
    @Test
    public void plusOpensThePublishMenu() throws Exception {
        login("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        View plus = main.get().findViewById(R.id.tv_btn_main_shortcut);
        assertOnScreen(plus);
        plus.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        View footprint = menu.findViewById(R.id.stv_btn_footprint), video = menu.findViewById(R.id.stv_btn_strategy);
        // Equal tops mean the three choices share one row. The footprint bottom at or above the
        // close's top puts the close beneath them. top here is this class's override, which lays
        // out pending work first.
        assertTrue(top(footprint) == top(video) && top(video) == top(menu.findViewById(R.id.stv_btn_trajectory))
                && top(footprint) + footprint.getHeight() <= top(menu.findViewById(R.id.iv_btn_close)));
        video.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be read only once.
        Intent editor = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FootprintPubAct.class.getName(), editor.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the equality with 6 rather than throw.
        assertEquals(6, editor.getIntExtra("ARGS_INT_PUB_TYPE", 0));
    }

    /** On 我的, 更换封面 with a picked picture makes it my cover on the server. */
    @Test
    public void pickedPictureBecomesMyCover() throws Exception {
        login("13800000002");
        String token = UserDataHelper.getInstance().getLoginToken();
        // The cover is read before MainActivity starts, so the later wait compares against the
        // user's cover from before any change.
        String before = cover(token);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main.get().findViewById(R.id.view_mine_placeholder).performClick();
        // The "编辑资料" text appearing marks the 我的 page as loaded. Earlier lookups on that page
        // could find nothing.
        waitFor(() -> findText(main.get().getWindow().getDecorView(), "编辑资料") != null);
        assertTrue("my 创建主题计划", findText(main.get().getWindow().getDecorView(), "创建主题计划").isShown());
        // mid(...)[0] is the horizontal centre, so the share icon must sit in the right half of
        // the window.
        assertTrue("menu, share and message in the top bar, above my avatar, share and message at its end", bottom(main.get().findViewById(R.id.iv_toolbar_right)) <= top(main.get().findViewById(R.id.iv_avatar))
                && mid(main.get().findViewById(R.id.iv_toolbar_share))[0] > main.get().getWindow().getDecorView().getWidth() / 2);
        View coins = main.get().findViewById(R.id.tv_gcoin), unit = findText((View) coins.getParent(), "G币"); // my G币 read with their unit
        // The unit's centre must pass the coins' centre plus half their width, which puts it
        // beyond their right edge. For example, coins centred at x=100 and 40 px wide require a
        // unit centre above 120.
        assertTrue(unit != null && unit.isShown() && top(unit) < bottom(coins) && mid(unit)[0] > mid(coins)[0] + coins.getWidth() / 2);
        main.get().findViewById(R.id.iv_user_img_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_menu_change).performClick();
        // The recorded request is kept so that its intent can be handed back to receiveResult as
        // the answer to that same request.
        ShadowActivity.IntentForResult picker = shadowOf(main.get()).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        // A real JPEG is written to the cache folder so the upload has a readable file.
        ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        LocalMedia media = new LocalMedia(3, photo.getPath(), photo.getPath());
        media.setMimeType("image/jpeg");
        // The picked picture travels as a one-item ArrayList under
        // PictureConfig.EXTRA_RESULT_SELECTION, because putParcelableArrayListExtra takes an
        // ArrayList.
        shadowOf(main.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(media))));
        // The test waits until the server reports a cover different from the one read before.
        waitFor(() -> !before.equals(cover(token)));

        View board = main.get().findViewById(R.id.tv_item_board); // the works list's first card, 我的足迹（n）
        while (!(board.getParent() instanceof RecyclerView)) board = (View) board.getParent();
        board.performClick();
        // Robolectric only records a started activity, so the map screen is built here from the
        // intent that the card click started.
        ActivityController<UserFootprintMapAct> mapScreen = Robolectric.buildActivity(UserFootprintMapAct.class, shadowOf(main.get()).getNextStartedActivity()).setup().visible();
        UserFootprintMapAct map = mapScreen.get();
        View notes = map.findViewById(R.id.tv_footprint_count);
        assertTrue(top(notes) == top(map.findViewById(R.id.tv_get_count)) && top(notes) + notes.getHeight() <= top(map.findViewById(R.id.layout_map_container)));
        assertOnScreen(map.findViewById(R.id.iv_map_type));
        // recreate simulates a configuration change. The asserts then require exactly one child in
        // the container, and that child must be the activity's own map fragment, so recreation
        // added no second map.
        mapScreen.recreate(); // turned, the screen keeps its one map
        assertEquals(1, ((ViewGroup) mapScreen.get().findViewById(R.id.layout_map_container)).getChildCount());
        assertSame(mapScreen.get().getSimpleBaiDuMapFrag(), mapScreen.get().getSupportFragmentManager().findFragmentById(R.id.layout_map_container));
    }

    /** The first screen marks 机位, every tab with its icon (also behind the login 我的 asks of a signed-out user); a page's link to my own id lands on 我的 with its tab marked, as 更多足迹 does on a new intent. */
    @Test
    public void myOwnLinkLandsOnMine() throws Exception {
        // Without a login, asking for the personal page should send the user to LoginActivity
        // while the 机位 tab stays marked.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", MainActivity.PAGE_INDEX_PERSONAL)).setup().visible();
        // The app style colour is the text colour of the marked tab. It is compared against each
        // tab's current text colour.
        int marked = ContextCompat.getColor(main.get(), R.color.color_app_style);
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(marked, ((TextView) main.get().findViewById(R.id.stv_ji_wei_tab)).getCurrentTextColor());
        // The signed-out instance is destroyed before rebuilding, because the field is about to be
        // overwritten and closeTheApp would otherwise never see it.
        main.pause().stop().destroy();
        login("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        for (int tab : new int[]{R.id.stv_ji_wei_tab, R.id.stv_square_tab, R.id.stv_nearby_tab, R.id.stv_mine_tab})
            assertTrue("an icon on each tab", Arrays.stream(((TextView) main.get().findViewById(tab)).getCompoundDrawables()).anyMatch(Objects::nonNull));
        assertEquals(marked, ((TextView) main.get().findViewById(R.id.stv_ji_wei_tab)).getCurrentTextColor());

        // The web page is only set up, not made visible, because the test uses just its
        // WebViewClient.
        MainWebViewActivity page = Robolectric.buildActivity(MainWebViewActivity.class, new Intent()
                .putExtra("mUrl", server.baseUrl() + "share/special/1").putExtra("title", "拍摄指南")).setup().get();
        ViewGroup container = page.findViewById(R.id.webViewContainer);
        while (!(container.getChildAt(0) instanceof WebView)) container = (ViewGroup) container.getChildAt(0);
        WebView web = (WebView) container.getChildAt(0);
        // The member_detail link carries the signed-in member id. A true result means the client
        // handled the link itself and did not load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app:member_detail/" + UserDataHelper.getInstance().getMemberId()));
        Intent mine = shadowOf(page).getNextStartedActivity();
        assertTrue(main.get().isFinishing()); // the page closes MainActivity and starts it anew
        main.pause().stop().destroy();
        // The new MainActivity is built from the intent that the page started, as Android would
        // start it.
        main = Robolectric.buildActivity(MainActivity.class, mine).setup().visible();
        assertOnScreen(findText(main.get().getWindow().getDecorView(), "编辑资料"));
        assertEquals(marked, ((TextView) main.get().findViewById(R.id.stv_mine_tab)).getCurrentTextColor());
        main.get().findViewById(R.id.stv_square_tab).performClick();
        // The test moves to the square tab first, so the later pager check shows that newIntent
        // alone brings the personal page back.
        main.newIntent(mine);
        assertEquals(MainActivity.PAGE_INDEX_PERSONAL, ((ViewPager) main.get().findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** A link whose id is too short to name a page leaves MainActivity open. */
    @Test
    public void tooShortLinkIdOpensNothing() {
        // The activity is only set up, not made visible. The only thing checked is that it did not
        // finish itself.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("gwei://detail/type?id=2"))).setup();
        assertFalse(main.get().isFinishing());
    }

    /** Once a footprint is published at a new place, MainActivity offers to share it; 分享 saves its 机位 poster, its text on a light ground, and hands it to WeChat. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishedFootprintIsSharedAsAPoster() throws Exception {
        // Storage permissions are granted up front, because sharing writes the poster into public
        // Pictures.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        HashMap<String, String> footprint = new HashMap<>();
        footprint.put("login_token", UserDataHelper.getInstance().getLoginToken());
        footprint.put("title", "江边的塔");
        footprint.put("images", "https://image-store.example/pic/1.png"); // the editor's upload host: the picture comes from the stand-in
        footprint.put("address", "广东省广州市海珠区阅江西路222号");
        footprint.put("latitude", "23.1100"); // no 机位 within 100 m: a new one
        footprint.put("longitude", "113.3245");
        // The footprint is created directly on the server with blockingFirst, skipping the editor
        // screen. The returned data feeds the event that MainActivity reacts to.
        FootstepSuccess created = RetrofitUtils.getDefServer().addJiWeiFootprint(footprint).blockingFirst().getData();

        // What the editor posts once the server has taken the footprint.
        EventBusUtil.postStickyEvent(new MessageEvent(new FootprintCreateMsg(created)));
        // Both conditions are needed because the latest dialog may be a different one until the
        // share offer appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.stv_share_tips) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        View title = offer.findViewById(R.id.stv_share_tips), share = offer.findViewById(R.id.sttv_select);
        assertTrue(((TextView) title).getText().toString().startsWith("分享"));
        // Increasing tops set the order from top to bottom: tip, image, user name. The content
        // must also sit above the share button.
        assertTrue(top(title) < top(offer.findViewById(R.id.iv_image)) && top(offer.findViewById(R.id.iv_image)) < top(offer.findViewById(R.id.tv_user_name))
                && top(offer.findViewById(R.id.tv_footprint_content)) < top(share));
        offer.findViewById(R.id.sttv_select).performClick();
        File posters = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "G位");
        // list() gives null while the G位 folder does not exist yet. Requiring exactly one file
        // means any other file in that folder fails the test.
        waitFor(() -> !offer.isShowing() && posters.list() != null && posters.list().length == 1 && posters.listFiles()[0].length() > 0); // the file is written after it is made
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(sent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()))); // written whole
        BufferedImage poster = ImageIO.read(posters.listFiles()[0]);
        // getRGB packs ARGB into an int, and & 0xFF keeps the blue channel of the top-right pixel.
        // White 0xFFFFFFFF gives 255 and passes; black 0xFF000000 gives 0 and fails.
        assertTrue("the 机位 number beside a light ground, not black", (poster.getRGB(poster.getWidth() - 1, 0) & 0xFF) > 200);
    }

    /** On 我的 收藏, the card that showed a collected group's picture grid under 足迹 shows a collected 机位's cover alone under 机位. */
    @Test
    public void myCollectFilterDropsTheGroupGrid() throws Exception {
        login("13800000002");
        String token = UserDataHelper.getInstance().getLoginToken();
        // Collecting a group picture and a 机位 on the server before MainActivity opens gives 收藏
        // both kinds of card.
        RetrofitUtils.getDefServer().groupPicAddCollect(token, 1).blockingFirst();
        RetrofitUtils.getDefServer().collectionJiWeiLog(1, token).blockingFirst();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main.get().findViewById(R.id.view_mine_placeholder).performClick();
        waitFor(() -> findText(main.get().getWindow().getDecorView(), "编辑资料") != null);
        // get() throws NoSuchElementException if no PersonalFragment is attached yet. The earlier
        // wait on "编辑资料" is there to rule that out.
        Fragment mine = main.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PersonalFragment).findFirst().get();
        ((ViewPager) mine.requireView().findViewById(R.id.view_pager)).setCurrentItem(1); // 收藏
        RecyclerView tags = mine.requireView().findViewById(R.id.tag_recycler_view);
        // More than two tags must load before position 2 can be scrolled to.
        waitFor(() -> tags.getAdapter().getItemCount() > 2);
        // RecyclerView creates views only for items near the screen, so the target tag is scrolled
        // in before searching for it.
        tags.scrollToPosition(2); // swiped along the tags to 足迹
        touch(shown(tags, R.id.stv_shooting_plan_create, v -> ((TextView) v).getText().toString().startsWith("足迹 •")));
        // Finding the grid here shows it really was visible under 足迹 before the switch to 机位.
        shown(mine.requireView(), R.id.miv_content, v -> true); // the group's picture grid
        tags.scrollToPosition(1);
        touch(shown(tags, R.id.stv_shooting_plan_create, v -> ((TextView) v).getText().toString().startsWith("机位 •")));
        View card = shown(mine.requireView(), R.id.stv_item_type, v -> "机位".contentEquals(((TextView) v).getText()));
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        assertFalse("no picture grid left from the group", card.findViewById(R.id.miv_content).isShown());
        assertTrue(card.findViewById(R.id.iv_cover).isShown());
    }

    /** The first view under root with the id that is shown and passes the check, once there is one. */
    private View shown(View root, int id, java.util.function.Predicate<View> check) throws Exception {
        // A one-slot array lets the lambda record the match, because a lambda can capture only
        // effectively final locals.
        View[] found = new View[1];
        // The assignment inside the condition stores each attempt's result. The wait ends on the
        // first non-null result.
        waitFor(() -> (found[0] = first(root, id, check)) != null);
        return found[0];
    }

    private static View first(View root, int id, java.util.function.Predicate<View> check) {
        // The search is depth-first and checks the node before its children. isShown also requires
        // every ancestor to be visible and attached.
        if (root.getId() == id && root.isShown() && check.test(root)) return root;
        if (root instanceof ViewGroup) {
            // Children are searched in index order, so an earlier child's match wins over a later
            // one.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = first(((ViewGroup) root).getChildAt(i), id, check);
                if (child != null) return child;
            }
        }
        // Returning null means no match yet, and shown then keeps waiting.
        return null;
    }

    /** As ServerScreenTest's, after the pending layout. */
    public static int top(View view) {
        // Idling the main looper runs posted layout passes so positions reflect the last click. As
        // a static method it hides the inherited top, so unqualified calls in this class use this
        // version.
        shadowOf(Looper.getMainLooper()).idle();
        return ServerScreenTest.top(view);
    }

    private static String cover(String token) {
        // getUserInfo blocks on the server. The cover is read both before the change and
        // repeatedly inside the wait.
        return RetrofitUtils.getDefServer().getUserInfo(token).blockingFirst().getData().getUserinfo().getCover_img();
    }
}
