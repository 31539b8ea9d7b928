package com.zenvorio.gwei.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.net.URI;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.community.contest.ChooseFootprintAct;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.server.GweiServer;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.v2.fragment.DestinationHomeFrag;
import com.zenvorio.gwei.v2.fragment.DestinationSSFrag;
import com.zenvorio.gwei.v2.fragment.DestinationSSHFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DestinationActTest extends ServerScreenTest {

    /**
     * Home banner type 7 opens the destination: its name, text and the server's jiwei/footprint counts, and the user's own;
     * two chosen footprints are submitted and counted.
     */
    @Test
    public void destinationShowsItsInfoAndCounts() throws Exception {
        login("13800000001");
        DestinationAct destination = Robolectric.buildActivity(DestinationAct.class).setup().get();
        TextView title = destination.findViewById(R.id.tv_header_title);
        TextView counts = destination.findViewById(R.id.tv_city_build_content);
        waitFor(() -> "广州".contentEquals(title.getText()) && counts.getText().toString().startsWith("本计划已累积了"));
        assertTrue(findText(destination.getWindow().getDecorView(), "千年商都，花城广州") != null);
        assertEquals("本周你为本计划创建 0 个机位，留下 0 个足迹，贡献了 0% 完成度",
                ((TextView) destination.findViewById(R.id.tv_user_build_content)).getText().toString());

        destination.findViewById(R.id.fab_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_btn_choose_footprint).performClick();
        Intent toChoose = shadowOf(destination).getNextStartedActivityForResult().intent;
        ChooseFootprintAct choose = Robolectric.buildActivity(ChooseFootprintAct.class, toChoose).setup().visible().get();
        RecyclerView mine = choose.findViewById(R.id.recycler_view);
        waitFor(() -> mine.getChildCount() == 2);
        mine.getChildAt(0).findViewById(R.id.iv_item_check_box).performClick();
        mine.getChildAt(1).findViewById(R.id.iv_item_check_box).performClick();
        choose.findViewById(R.id.tv_right_text).performClick();
        shadowOf(destination).receiveResult(toChoose, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        String token = UserDataHelper.getInstance().getLoginToken();
        waitFor(() -> RetrofitUtils.getDefServer().destinationCountData(token, 1).blockingFirst().getData().getFootprint_count() == 2);

        // 小林's footprints 2 (on 光影猎人's jiwei 1) and 3 (on the jiwei 2 小林 created)
        DestinationAct again = Robolectric.buildActivity(DestinationAct.class).setup().get();
        TextView all = again.findViewById(R.id.tv_city_build_content);
        waitFor(() -> "本计划已累积了2 个机位和 2 条足迹".contentEquals(all.getText()));
        assertEquals("本周你为本计划创建 1 个机位，留下 2 个足迹，贡献了 0% 完成度",
                ((TextView) again.findViewById(R.id.tv_user_build_content)).getText().toString());
    }

    /** A place page whose first loads found the server down says so once; its list loaded again later shows no error. */
    @Test
    public void placeListLoadedAfterAFailureShowsNoError() throws Exception {
        DestinationAct destination = Robolectric.buildActivity(DestinationAct.class).setup().visible().get();
        DestinationSSHFrag places = destination.getDestinationSSHFrag();
        TextView counts = destination.findViewById(R.id.tv_city_build_content);
        waitFor(() -> counts.getText().toString().startsWith("本计划已累积了") && places.getPageList().size() == 2);
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        destination.showSSFrag(1);
        waitFor(() -> places.getPageList().stream().allMatch(p -> p.getRequestIndex() == 2));
        assertTrue(ShadowToast.shownToastCount() > 0);
        server = GweiServer.start(port);
        ShadowToast.reset();
        places.refreshCurPageFtData();
        waitFor(() -> places.getPageList().stream().allMatch(p -> !p.isRequesting));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Turned, the destination screen keeps one home page and one place page, and a place still opens. */
    @Test
    public void recreatedDestinationKeepsOneOfEachPage() throws Exception {
        ActivityController<DestinationAct> screen = Robolectric.buildActivity(DestinationAct.class).setup().visible();
        screen.recreate();
        DestinationAct destination = screen.get();
        assertEquals(1, destination.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DestinationHomeFrag).count());
        assertEquals(1, destination.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DestinationSSHFrag).count());
        destination.showSSFrag(1);
        waitFor(() -> findText(destination.getWindow().getDecorView(), "广州塔") != null);
    }

    /** A place page refreshed while its next page is being fetched keeps the footprints it shows. */
    @Test
    public void placeRefreshedWhileItsNextPageLoadsKeepsItsList() throws Exception {
        login("13800000001");
        RetrofitUtils.getDefServer().destinationAddFootprint(UserDataHelper.getInstance().getLoginToken(), 1, 1, "2,3").blockingFirst();
        DestinationAct destination = Robolectric.buildActivity(DestinationAct.class).setup().visible().get();
        DestinationSSHFrag places = destination.getDestinationSSHFrag();
        waitFor(() -> places.getPageList().size() == 2);
        destination.showSSFrag(1);
        DestinationSSFrag tower = places.getPageList().get(0);
        runUntil(() -> tower.getRequestIndex() == 2);
        places.refreshCurPageFtData(); // the first page again, with more to load
        runUntil(() -> tower.getRequestIndex() == 3);
        RecyclerView footprints = tower.requireView().findViewById(R.id.recycler_view_content);
        footprints.scrollToPosition(3);
        runUntil(() -> tower.isRequesting); // the next page is asked for
        places.refreshCurPageFtData();
        waitFor(() -> !tower.isRequesting);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) footprints.getAdapter()).getData().size());
    }

    /** The destination's own list, refreshed while its next page is being fetched, keeps the footprints it shows. */
    @Test
    public void destinationRefreshedWhileItsNextPageLoadsKeepsItsList() throws Exception {
        login("13800000001");
        RetrofitUtils.getDefServer().destinationAddFootprint(UserDataHelper.getInstance().getLoginToken(), 1, null, "2,3").blockingFirst();
        DestinationHomeFrag home = Robolectric.buildActivity(DestinationAct.class).setup().visible().get().getDestinationHomeFrag();
        runUntil(() -> home.getRequestIndex() == 3);
        home.refreshFtData(); // the first page again, with more to load
        runUntil(() -> home.getRequestIndex() == 4);
        RecyclerView footprints = home.requireView().findViewById(R.id.recycler_view_content);
        footprints.scrollToPosition(footprints.getAdapter().getItemCount() - 1);
        runUntil(() -> home.getFtPageIndex() == 2); // the next page is asked for
        home.refreshFtData();
        waitFor(() -> home.getRequestIndex() == 5);
        assertEquals(2, home.getFtAdapter().getData().size());
    }

    /** Runs the main looper task by task, so a reply that is already in does not land before the condition is seen. */
    private static void runUntil(BooleanSupplier condition) {
        while (!condition.getAsBoolean()) shadowOf(Looper.getMainLooper()).runOneTask();
    }
}
