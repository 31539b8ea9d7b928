/*
 * Covers TaskPubAct creating and editing an enterprise task against the test server. The create
 * test fills the title, takes the count wheel's first entry and confirms an end time. It opens the
 * area picker, then hands the picker's result back through the shadow activity instead of driving
 * the map screen itself. The new task is then read back by id. The edit test opens with
 * ARGS_IS_EDIT and ARGS_EDIT_ID, waits for the server's data to fill the form, and saves a changed
 * title under the same id.
 */
package com.zenvorio.gwei.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.view.ViewGroup;

import com.hjq.bar.TitleBar;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.MapAddressBean;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.v2.bean.TaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskPubActTest extends ServerScreenTest {

    /** An enterprise user publishes an area task; the server keeps what the screen collected. */
    @Test
    public void enterpriseUserPublishesAnAreaTask() throws Exception {
        login("13800000004");
        TaskPubAct act = Robolectric.buildActivity(TaskPubAct.class,
                new Intent().putExtra("ARGS_PUB_TYPE", 1)).setup().get();
        ((EditText) act.findViewById(R.id.edit_title)).setText("海边日出征集");

        // The count wheel's first entry; the reward fields take their defaults with it.
        act.findViewById(R.id.stv_count).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.tv_confirm).performClick();
        // These getters show what the screen will send, so the stored need_num and reward type
        // below must agree with them.
        assertEquals(5, act.getNeedNum());
        assertEquals("100元", act.getRewardAmount());

        act.findViewById(R.id.stv_end_time).performClick();
        // The date picker's 确定 is found by its text inside the content view, accepting whatever
        // date it shows.
        findText(act.findViewById(android.R.id.content), "确定").performClick();

        act.findViewById(R.id.stv_area).performClick();
        ShadowActivity shadow = shadowOf(act);
        // The area row starts AreaChooseMapAct for a result. The recorded request intent is needed
        // later to address the reply.
        Intent area = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AreaChooseMapAct.class.getName(), area.getComponent().getClassName());
        View mapType = Robolectric.buildActivity(AreaChooseMapAct.class, area).setup().get().findViewById(R.id.iv_map_type);
        int[] at = new int[2];
        mapType.getLocationInWindow(at); // a map control at the map's edge, not a band over its middle
        // The map-type control must sit at or beyond three quarters of the root width and be at
        // most an eighth of the root height tall. On a 1080 x 1920 root that means x ≥ 810 and
        // height ≤ 240.
        assertTrue(at[0] >= mapType.getRootView().getWidth() * 3 / 4 && mapType.getHeight() <= mapType.getRootView().getHeight() / 8);
        MapAddressBean center = new MapAddressBean("中国", "广东省", "深圳市", "南山区", "", "");
        center.setLatitude(22.5);
        center.setLongitude(113.9);
        center.setAddressStr("深圳湾公园");
        // receiveResult delivers RESULT_OK with this centre, city and district to the activity as
        // the area picker's reply.
        shadow.receiveResult(area, Activity.RESULT_OK, new Intent()
                .putExtra(AreaChooseMapAct.RESULT_MAP_ADDRESS_BEAN, center)
                .putExtra(AreaChooseMapAct.RESULT_SEARCH_CITY_NAME, "深圳市")
                .putExtra(AreaChooseMapAct.RESULT_SEARCH_DISTRICT_NAME, "南山区"));
        // Each listed value view must be child 1 of its parent, and child 0 of that parent must be
        // a caption with non-empty text.
        for (int id : new int[]{R.id.stv_area, R.id.stv_count, R.id.stv_reward_count, R.id.stv_reward_type, R.id.stv_reward_method, R.id.stv_end_time, R.id.stv_item_company_flag}) {
            ViewGroup row = (ViewGroup) act.findViewById(id).getParent(); // each value after its caption, in its row
            assertTrue(row.indexOfChild(act.findViewById(id)) == 1 && ((TextView) row.getChildAt(0)).getText().length() > 0);
        }

        ((ViewGroup) act.<TitleBar>findViewById(R.id.title_bar)).getChildAt(2).performClick();
        waitFor(act::isFinishing);
        // The result code is read from the same shadow that recorded the area request.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        // The new task is read back as id 3, and each stored field is compared with what the
        // screen collected.
        TaskInfo task = RetrofitUtils.getDefServer().taskInfo(UserDataHelper.getInstance().getLoginToken(), 3).blockingFirst().getData();
        assertEquals("海边日出征集", task.getTitle());
        assertEquals(5, task.getNeed_num());
        assertEquals("现金", task.getReward_type());
        assertEquals("深圳湾公园", task.getAddress());
    }

    /** Editing from a task's details loads the task and saves the change under the same id. */
    @Test
    public void editLoadsTheTaskAndSavesIt() throws Exception {
        login("13800000004");
        TaskPubAct act = Robolectric.buildActivity(TaskPubAct.class, new Intent()
                .putExtra("ARGS_IS_EDIT", true).putExtra("ARGS_EDIT_ID", 1)).setup().get();
        EditText title = act.findViewById(R.id.edit_title);
        // The edit id makes the screen load the task after setup, so the title is awaited before
        // it is compared.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("深圳湾日落征集", title.getText().toString());
        assertTrue(act.isEdit());

        title.setText("深圳湾日落征集（延期）");
        ((ViewGroup) act.<TitleBar>findViewById(R.id.title_bar)).getChildAt(2).performClick();
        waitFor(act::isFinishing);

        TaskInfo task = RetrofitUtils.getDefServer().taskInfo(UserDataHelper.getInstance().getLoginToken(), 1).blockingFirst().getData();
        assertEquals("深圳湾日落征集（延期）", task.getTitle());
        // need_num stays 10 after only the title changed, so the save keeps fields loaded from the
        // server.
        assertEquals(10, task.getNeed_num());
    }
}
