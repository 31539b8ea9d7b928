/*
 * Checks the sheet of theme plans that opens when point plans are copied from the plan home
 * screen. Each test logs in, sets up data through the server API, then calls copySheet. copySheet
 * opens ShootingPointHomeAct for member 2, checks the counts row and title bar, enters manage
 * mode, ticks every plan and taps 复制, returning the sheet. pick taps the row bearing a title and,
 * unless that title is 新建主题计划, waits for the sheet to close. holdsPlan then asks the server which
 * points a theme plan holds, so results are judged by server state, not by the screen.
 */
package com.zenvorio.gwei.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.v2.activity.ShootingPointHomeAct;
import com.zenvorio.gwei.entity.ShootingPlanBean;
import com.zenvorio.gwei.v2.bean.ShootingPointBean;
import com.zenvorio.gwei.v2.bean.requestBean.ShootingAdd;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = ServerScreenTest.PHONE)
public class ShootingListDialogTest extends ServerScreenTest {

    /** The point plans ticked on the plan home (two: their ids go joined by commas) are copied into the theme plan chosen in the sheet. */
    @Test
    public void selectedPlansJoinTheChosenThemePlan() throws Exception {
        login("13800000002");
        // Creates the target theme plan; its id is what holdsPlan checks afterwards.
        int night = RetrofitUtils.getDefServer().shootingAdd(new ShootingAdd("夜景合集")).blockingFirst().getData().getId();
        HashMap<String, String> plan = new HashMap<>();
        plan.put("login_token", UserDataHelper.getInstance().getLoginToken());
        plan.put("title", "珠江夜游");
        plan.put("latitude", "23.1066");
        plan.put("longitude", "113.3245");
        // Adds a second point plan, so the member's list holds plan 1 and this one, which is why
        // copySheet waits for two.
        int second = RetrofitUtils.getDefServer().shootingPlanAdd(plan).blockingFirst().getData().getId();
        pick(copySheet(2), "夜景合集");
        assertTrue(holdsPlan(night, 1));
        assertTrue(holdsPlan(night, second));
    }

    /** With no theme plan yet, the sheet's 新建主题计划 makes one and the plan goes into it. */
    @Test
    public void newThemePlanFromTheSheetTakesThePlan() throws Exception {
        login("13800000002");
        // Removes theme plan 1 first, leaving the member with no theme plan, as this case
        // requires.
        RetrofitUtils.getDefServer().delShooting(UserDataHelper.getInstance().getLoginToken(), 1).blockingFirst();
        pick(copySheet(1), "新建主题计划");
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_title)).setText("海边日落");
        int[] field = new int[2], cancel = new int[2], confirm = new int[2]; // the name, then 取消 and 确定 in a row
        // Idling the main looper runs layout, so the three views have real positions before
        // getLocationInWindow reads them.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.edit_title).getLocationInWindow(field);
        edit.findViewById(R.id.tv_cancel).getLocationInWindow(cancel);
        edit.findViewById(R.id.tv_confirm).getLocationInWindow(confirm);
        // Slot 1 is y and slot 0 is x: 取消 below the field, 确定 on the same row as 取消 and to its
        // right.
        assertTrue(cancel[1] > field[1] && cancel[1] == confirm[1] && confirm[0] > cancel[0]);
        assertEquals("确定", ((TextView) edit.findViewById(R.id.tv_confirm)).getText().toString());
        edit.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> !edit.isShowing());
        // The first entry of this list call is taken as the plan the dialog just made.
        ShootingPlanBean made = RetrofitUtils.getDefServer().getShootingList(UserDataHelper.getInstance().getLoginToken(),
                2, 2, 1, "", "").blockingFirst().getData().get(0);
        assertEquals("海边日落", made.getTitle());
        assertTrue(holdsPlan(made.getId(), 1));
    }

    /** On member 2's point plans (as 我的 → 计划 → 全部 opens them): 管理 whole in the title bar below the status bar, tick each of the member's plans, 复制 - the sheet of theme plans. */
    private Dialog copySheet(int count) throws Exception {
        ShootingPointHomeAct home = Robolectric.buildActivity(ShootingPointHomeAct.class, new Intent()
                .putExtra("ARGS_INT_MEMBER_ID", 2).putExtra("ARGS_STR_MEMBER_NAME", "光影猎人")).setup().get();
        RecyclerView plans = home.findViewById(R.id.recycler_view_content);
        // Waits for both the data count and a bound first row, since a filled adapter may not yet
        // have laid out any view holder.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) plans.getAdapter()).getData().size() == count && plans.findViewHolderForAdapterPosition(0) != null);
        ViewGroup counts = home.findViewById(R.id.layout_point_map);
        String read = "";
        // Starts from child 1, skipping the first child, and joins the texts, e.g. "2 个计划" then "3
        // 个分类" read as "2 个计划3 个分类", which the pattern below matches.
        for (int i = 1; i < counts.getChildCount(); i++) read += ((TextView) counts.getChildAt(i)).getText();
        assertTrue(read, read.matches(count + " 个计划\\d+ 个分类")); // each count with its caption
        View bar = home.findViewById(R.id.rl_toolbar);
        for (int id : new int[] {R.id.iv_title_back, R.id.stv_title_bar_manager}) {
            assertOnScreen(home.findViewById(id));
            // Each button must start below the status bar's height and end within the toolbar's
            // height.
            assertTrue(home.findViewById(id).getTop() >= BarUtils.getStatusBarHeight() && home.findViewById(id).getBottom() <= bar.getHeight());
        }
        assertEquals("管理", ((TextView) home.findViewById(R.id.stv_title_bar_manager)).getText().toString());
        home.findViewById(R.id.stv_title_bar_manager).performClick();
        for (int i = 0; i < count; i++) {
            // Copied into an effectively final local so the lambda can use it.
            int row = i;
            // findViewHolderForAdapterPosition returns null for rows not laid out, so each row is
            // scrolled into view and waited for before its click.
            plans.scrollToPosition(row);
            waitFor(() -> plans.findViewHolderForAdapterPosition(row) != null);
            plans.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        assertEquals("复制", ((TextView) home.findViewById(R.id.stv_manager_copy)).getText().toString());
        home.findViewById(R.id.stv_manager_copy).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void pick(Dialog sheet, String title) throws Exception {
        // The sheet's list id comes from the common module's R, not this app's.
        RecyclerView lists = sheet.findViewById(com.zenvabex.common.R.id.recycler_view);
        waitFor(() -> findText(lists, title) != null);
        // Clicks every visible row that holds the title; only rows laid out at this moment are
        // searched.
        for (int i = 0; i < lists.getChildCount(); i++) {
            if (findText(lists.getChildAt(i), title) != null) lists.getChildAt(i).performClick();
        }
        // 新建主题计划 opens an edit dialog instead, so in that case the sheet is not expected to close.
        if (!"新建主题计划".equals(title)) waitFor(() -> !sheet.isShowing());
    }

    private boolean holdsPlan(int themePlan, int plan) {
        List<ShootingPointBean> points = RetrofitUtils.getDefServer().getShootingPointList(
                UserDataHelper.getInstance().getLoginToken(), themePlan, "", "", 1).blockingFirst().getData();
        // True only when an entry of type 1 carries the given plan id.
        return points.stream().anyMatch(p -> p.getType() == 1 && p.getId() == plan);
    }
}
