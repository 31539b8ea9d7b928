/*
 * Exercises ShootingPlanEditAct in its two entry modes against the test server. Opened from the
 * nearby map with a MapAddressBean, it builds a new point plan from that spot. Opened with
 * ARGS_IS_EDIT and a ShootingPlanInfo fetched from the server, it prefills the fields and saves
 * back under the same id. Each test reads the stored plan back through RetrofitUtils with the
 * logged-in token. The edit test also follows the change into ShootingPlanDetailsAct and the
 * user's plan list, checking the photo's placement, the card's text lines and the navigation
 * dialog.
 */
package com.zenvorio.gwei.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Layout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.MapAddressBean;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.v2.bean.CommonFeedBean;
import com.zenvorio.gwei.v2.bean.ShootingPlanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShootingPlanEditActTest extends ServerScreenTest {

    /** A spot tapped on the nearby map becomes a point plan, made public, and comes back for the map. */
    @Test
    public void spotFromTheMapBecomesAPublicPlan() throws Exception {
        login("13800000001");
        MapAddressBean spot = new MapAddressBean("中国", "广东省", "广州市", "天河区", "", "");
        spot.setLatitude(23.1);
        spot.setLongitude(113.3);
        // This address string is what the returned plan reports as its address, not the province,
        // city and district parts passed to the constructor.
        spot.setAddressStr("花城广场");
        ShootingPlanEditAct act = Robolectric.buildActivity(ShootingPlanEditAct.class, new Intent()
                .putExtra("ARGS_IS_FROM_NEAR", true).putExtra("SERIALIZABLE_DATA_INFO", spot)).setup().get();
        ((EditText) act.findViewById(R.id.edit_title)).setText("花城广场夜景");
        // The choices come with the system settings.
        waitFor(() -> {
            // The click is repeated inside the wait because the time dialog only appears once its
            // choices are available. The loop stops as soon as any alert dialog exists.
            act.findViewById(R.id.stv_shooting_time).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog times = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Row 4 is checked before confirming. The stored plan is later expected to list 夜晚 as its
        // first shooting time, so this row must stay the one for 夜晚.
        times.getListView().performItemClick(null, 4, 4);
        times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands its button click to the main looper
        Switch open = act.findViewById(R.id.switch_is_open);
        assertFalse(open.isChecked()); // the user's own setting: plans not public
        // Turning the switch on is what the later checks rely on: plan status 1 and the user-level
        // is_open_plan reading 1.
        open.performClick();

        ((ViewGroup) act.<TitleBar>findViewById(R.id.title_bar)).getChildAt(2).performClick();
        // Saving ends the activity, and the result can only be read once it is finishing.
        waitFor(act::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // The created plan comes back serialized as a CommonFeedBean. Its item id is the key used
        // to fetch the stored plan below.
        CommonFeedBean plan = (CommonFeedBean) shadowOf(act).getResultIntent().getSerializableExtra("ARGS_SERIALIZABLE_RESULT");
        assertEquals(1, plan.getStatus());
        assertEquals("花城广场", plan.getAddress());

        String token = UserDataHelper.getInstance().getLoginToken();
        ShootingPlanInfo saved = RetrofitUtils.getDefServer().getPlanInfo(token, plan.getItemId()).blockingFirst().getData();
        assertEquals("花城广场夜景", saved.getTitle());
        assertEquals("夜晚", saved.getShooting_time().get(0));
        // The user's own is_open_plan reads 1 afterwards, so switching this plan public also
        // changed the account setting.
        assertEquals(1, RetrofitUtils.getDefServer().getUserShootingPlanData(token, 1).blockingFirst().getData().getIs_open_plan());
    }

    /** Editing a plan shows what it holds and saves the change to the same plan; its details and my point plans show the change. */
    @Test
    @Config(qualifiers = ServerScreenTest.PHONE)
    public void editSavesThePlan() throws Exception {
        login("13800000002");
        String token = UserDataHelper.getInstance().getLoginToken();
        // The editor receives exactly what the server holds for plan 1, so the prefilled title can
        // be compared with the server's value.
        ShootingPlanInfo info = RetrofitUtils.getDefServer().getPlanInfo(token, 1).blockingFirst().getData();
        ShootingPlanEditAct act = Robolectric.buildActivity(ShootingPlanEditAct.class, new Intent()
                .putExtra("ARGS_IS_EDIT", true).putExtra("SERIALIZABLE_DATA_INFO", info)).setup().get();
        EditText title = act.findViewById(R.id.edit_title);
        assertEquals("周末拍海心沙日落", title.getText().toString());
        Switch open = act.findViewById(R.id.switch_is_open);
        // The switch state is applied after setup, so the test waits for it instead of reading it
        // right away.
        waitFor(open::isChecked);

        title.setText("周日拍海心沙日落");
        ((ViewGroup) act.<TitleBar>findViewById(R.id.title_bar)).getChildAt(2).performClick();
        waitFor(act::isFinishing);

        // Only the title was edited. The address and shooting type must come back unchanged, so
        // the save must not blank the fields it did not touch.
        ShootingPlanInfo saved = RetrofitUtils.getDefServer().getPlanInfo(token, 1).blockingFirst().getData();
        assertEquals("周日拍海心沙日落", saved.getTitle());
        assertEquals("广东省广州市天河区海心沙岛", saved.getAddress());
        assertTrue(saved.getShooting_type().contains("风光"));

        ShootingPlanDetailsAct details = Robolectric.buildActivity(ShootingPlanDetailsAct.class, new Intent()
                .putExtra(ShootingPlanDetailsAct.ARGS_INT_ID, 1)).setup().get();
        TextView content = details.findViewById(R.id.tv_content);
        waitFor(() -> content.getText().toString().startsWith("周日拍海心沙日落"));
        ImageView photo = details.findViewById(R.id.pv); // the plan's picture, once loaded, whole on the screen above its text
        // The picture loads in the background. The page list, a positive image height and a bitmap
        // drawable must all be present before its drawn bounds can be measured.
        waitFor(() -> !details.getPages().isEmpty() && details.getPages().get(0).getImgHeight() > 0 && photo.getDrawable() instanceof BitmapDrawable);
        // The drawable's bounds are mapped through the image matrix to get the rectangle actually
        // drawn inside the view. They are then shifted by top(photo) so they can be compared with
        // other views' tops.
        RectF shown = new RectF(photo.getDrawable().getBounds());
        photo.getImageMatrix().mapRect(shown);
        shown.offset(0, top(photo));
        // The drawn photo must start at or below the scroll view's top and end above the root's
        // bottom. The content text must begin at or below the photo's bottom.
        assertTrue(shown.toString(), shown.top >= top(details.findViewById(R.id.nestedScrollView)) && shown.bottom <= photo.getRootView().getHeight() && top(content) >= shown.bottom);
        NestedScrollView scroll = details.findViewById(R.id.nestedScrollView);
        scroll.scrollTo(0, (int) (30 * photo.getResources().getDisplayMetrics().density)); // a small scroll brings the text right under the photo, no blank band between
        // Idling the main looper for a second lets the scroll and any relayout settle before
        // positions are read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // shown.bottom was measured before scrolling, while top(content) has since moved up by
        // scrollY. Adding scrollY back compares the two on the same basis, and the gap may be at
        // most one line height. For example, content top 900, photo bottom 960 and scroll 60 give
        // 900 - 960 + 60 = 0.
        assertTrue(top(content) - shown.bottom + scroll.getScrollY() + " px apart", Math.abs(top(content) - shown.bottom + scroll.getScrollY()) <= content.getLineHeight());

        ShootingPlanHomeAct.Companion.launch(act, 2, "", "光影猎人"); // as 我的 → 计划 → 全部 opens it
        // The companion records the launch on act, and the list activity is rebuilt visible from
        // that intent so the card's text has a measured layout.
        ShootingPointHomeAct plans = Robolectric.buildActivity(ShootingPointHomeAct.class, shadowOf(act).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = plans.findViewById(R.id.recycler_view_content);
        waitFor(() -> list.findViewById(R.id.tv_item_content) != null
                && ((TextView) list.findViewById(R.id.tv_item_content)).getText().toString().startsWith("周日拍海心沙日落"));
        TextView card = list.findViewById(R.id.tv_item_content); // title, text, then 拍摄时段 within the card's text
        Layout lines = card.getLayout();
        // Line index 2 is the card text's third layout line, and it must begin with 拍摄时段. Its
        // bottom plus the top padding must fit within the card's height, so that line is not cut
        // off.
        assertTrue(lines.getText().toString().substring(lines.getLineStart(2)).startsWith("拍摄时段：日落") && card.getTotalPaddingTop() + lines.getLineBottom(2) <= card.getHeight());
        assertFalse(list.findViewById(R.id.stv_item_collection).isShown()); // one's own plan has no 收藏

        com.zenvabex.common.util.SPUtils.getInstance().saveLat("23.13"); // a location fix, and a map app to navigate with
        com.zenvabex.common.util.SPUtils.getInstance().saveLng("113.33");
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(plans.getPackageManager()).installPackage(baidu);
        findText(list, "导航").performClick(); // the card's 导航 opens the navigation dialog
        // Only the dialog's title is checked, not the map entries it offers.
        assertEquals("选择地图导航", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
