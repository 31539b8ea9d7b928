package com.zenvorio.gwei.activity.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.activity.ChooseJiWeiActivity;
import com.zenvorio.gwei.activity.gwei.ActivityCityContributionActivity;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.view.RegionShenZhen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class CityImageGalleryActivityTest extends ServerScreenTest {

    /** A city gallery shows its activity under a header whole on the phone; a jiwei ticked on its card (whole in 可投稿机位) through 选择机位 is submitted and then listed. */
    @Test
    public void chosenJiweiIsSubmittedAndListed() throws Exception {
        login("13800000001");
        CityImageGalleryActivity act = Robolectric.buildActivity(CityImageGalleryActivity.class,
                new Intent().putExtra("INT_ARGS_ACTIVITY_ID", 1)).setup().visible().get();
        View root = act.getWindow().getDecorView();
        waitFor(() -> findText(root, "广州城市影像征集") != null
                && ((TextView) act.findViewById(R.id.tv_user_build_content)).getText().length() > 0);
        assertWhole((View) act.findViewById(R.id.stv_btn_ranking).getParent(), act.findViewById(R.id.recycler_view));
        assertFalse(act.findViewById(R.id.tv_download_count).isShown()); // the selection bar shows only once 下载 or 管理 is tapped
        assertFalse(act.findViewById(R.id.tv_right_text).isShown()); // a plain user has no 下载/管理

        assertOnScreen(act.findViewById(R.id.fab_add));
        act.findViewById(R.id.fab_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_btn_choose_footprint).performClick();
        Intent choose = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(ChooseJiWeiActivity.class.getName(), choose.getComponent().getClassName());
        ChooseJiWeiActivity pick = Robolectric.buildActivity(ChooseJiWeiActivity.class, choose).setup().get();
        RecyclerView jiweis = pick.findViewById(R.id.recycler_view);
        waitFor(() -> jiweis.getChildCount() == 1 && jiweis.getChildAt(0).findViewById(R.id.iv_check) != null); // the one jiwei, not the empty view shown before it loads
        assertWhole(jiweis.getChildAt(0), jiweis);
        assertOnScreen(jiweis.getChildAt(0).findViewById(R.id.iv_check));
        jiweis.getChildAt(0).findViewById(R.id.iv_check).performClick();
        findText(pick.getWindow().getDecorView(), "完成").performClick();
        shadowOf(act).receiveResult(choose, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        waitFor(() -> !act.baseAdapter.getData().isEmpty());

        assertEquals("海心沙日落机位", act.baseAdapter.getData().get(0).getJiwei_name());
    }

    /** The Guangzhou call opened on its contribution page (a home banner of type 1) shows 广州市's figures, not the fallback city's, in a header whole on the phone; its district map has a width when placed wrap-content wide. */
    @Test
    public void contributionPageShowsTheCallsCity() throws Exception {
        login("13800000001");
        ActivityCityContributionActivity act = Robolectric.buildActivity(ActivityCityContributionActivity.class,
                new Intent().putExtra("INT_ARGS_ACTIVITY_ID", 1)).setup().get();
        TextView mine = act.findViewById(R.id.tv_user_build_content);
        waitFor(() -> mine.getText().length() > 0);
        assertEquals("本周你为广州市创建 1 个机位，留下 2 个足迹，贡献了 4 点建设值", mine.getText().toString());
        assertWhole((View) act.findViewById(R.id.stv_btn_ranking).getParent(), act.findViewById(R.id.recycler_view));
        RegionShenZhen map = new RegionShenZhen(act); // the district map placed wrap-content wide at a fixed height
        map.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        assertTrue(map.getMeasuredWidth() > 0);
    }

    /** The admin (the call's creator too) has 管理, which shows 下载 and 移除 over the gallery's works; two ticked are removed. */
    @Test
    public void adminManagesTheGallery() throws Exception {
        login("13800000002");
        RetrofitUtils.getDefServer().activitySubmitJiWei("1,3", UserDataHelper.getInstance().getLoginToken(), 1).blockingFirst();
        UserDataHelper.getInstance().setCmlUser(RetrofitUtils.getDefServer().login("13800000003", "admin123").blockingFirst().getData());
        CityImageGalleryActivity act = Robolectric.buildActivity(CityImageGalleryActivity.class,
                new Intent().putExtra("INT_ARGS_ACTIVITY_ID", 1)).setup().visible().get();
        TextView menu = act.findViewById(R.id.tv_right_text);
        RecyclerView works = act.findViewById(R.id.recycler_view);
        waitFor(() -> "管理".contentEquals(menu.getText()) && act.baseAdapter.getData().size() == 2); // listed as the gallery opens
        assertOnScreen(menu);
        menu.performClick();
        assertOnScreen(act.findViewById(R.id.stv_download));
        assertOnScreen(act.findViewById(R.id.stv_remove));
        for (int i = 1; i <= 2; i++) works.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_check).performClick();
        act.findViewById(R.id.stv_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_left_btn).performClick(); // 确认删除
        waitFor(() -> act.baseAdapter.getData().isEmpty());
        java.util.List<?> left = RetrofitUtils.getDefServer().getActivityList(UserDataHelper.getInstance().getLoginToken(), 1, 1, "0", "0").blockingFirst().getData();
        assertTrue(left == null || left.isEmpty());
    }

    /** A list's header or card that a user sees whole in the list, not cut at its bottom. */
    private static void assertWhole(View part, View list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(part.getHeight() + " px in a " + list.getHeight() + " px list", part.getHeight() <= list.getHeight());
    }
}
