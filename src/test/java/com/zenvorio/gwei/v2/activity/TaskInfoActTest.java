/*
 * One Robolectric test follows a task from the home tab to its album, checking the screens against
 * the test server. It sets a fixed location and grants location permissions, logs in, and opens
 * MainActivity's 任务 page. From there it opens the task's details, the publisher's page and the
 * publisher's album. The `open` intent is reused to rebuild TaskInfoAct, so the taken state must
 * come from the server, not from the first screen. The customer page stays alive after the task is
 * taken, because the album is opened from it at the end.
 */
package com.zenvorio.gwei.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvorio.gwei.R;
import com.zenvabex.common.util.SPUtils;
import com.zenvorio.gwei.MainActivity;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.v2.bean.TaskFeedItem;
import com.zenvorio.gwei.v2.fragment.TaskFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ServerScreenTest.PHONE)
public class TaskInfoActTest extends ServerScreenTest {

    /** The home tab's 任务 page shows how far an open task and a plan are from the phone; the task shows its reward form and method, and its publisher's page the same distance; the user opens and takes it; the server keeps it taken, and 上传图片 then opens the publisher for the task; the photo handed in shows in the task's publisher's 任务相册, whole on the phone. */
    @Test
    public void takeATaskThenUploadForIt() throws Exception {
        System.setProperty("gwei.location", "23.1066,113.3245"); // the task is at Shenzhen Bay, 92 km away
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        // Waits for both a stored latitude and the drawn 任务 tab, since either can arrive late.
        waitFor(() -> !SPUtils.getInstance().getLat().isEmpty() && findText(home.getView(), "任务") != null);
        findText(home.getView(), "任务").performClick();
        // TaskFragment is a child of the home fragment, not of the activity; get() throws if it is
        // absent.
        TaskFragment tasks = (TaskFragment) home.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof TaskFragment).findFirst().get();
        // A record with type 1 and id 1 is the task; any other record type is taken as the plan.
        waitFor(() -> tasks.getTaskAdapter().getData().stream().anyMatch(t -> t.getRecord_type() == 1 && t.getRecord_id() == 1));
        int[] time = new int[2], classify = new int[2]; // the sorts and 分类 in one row over the tasks
        tasks.getView().findViewById(R.id.stv_filter_time).getLocationInWindow(time);
        tasks.getView().findViewById(R.id.stv_filter_classify).getLocationInWindow(classify);
        // The 分类 filter shares the time filter's y and sits to its right.
        assertTrue(classify[1] == time[1] && classify[0] > time[0]);
        List<TaskFeedItem> rows = tasks.getTaskAdapter().getData();
        // The adapter position is the header count plus the index in the data. For example, one
        // header and the task at index 2 give position 3.
        int row = tasks.getTaskAdapter().getHeaderLayoutCount() + rows.indexOf(rows.stream().filter(t -> t.getRecord_type() == 1 && t.getRecord_id() == 1).findFirst().get());
        RecyclerView list = tasks.getView().findViewById(R.id.recycler_view);
        list.scrollToPosition(row);
        // A view holder exists only after the scroll is laid out, hence the wait.
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        assertEquals("距你92.23KM", ((TextView) item.findViewById(R.id.tv_item_distance)).getText().toString());
        int planRow = tasks.getTaskAdapter().getHeaderLayoutCount() + rows.indexOf(rows.stream().filter(t -> t.getRecord_type() != 1).findFirst().get());
        list.scrollToPosition(planRow);
        waitFor(() -> list.findViewHolderForAdapterPosition(planRow) != null);
        String planDistance = ((TextView) list.findViewHolderForAdapterPosition(planRow).itemView.findViewById(R.id.tv_item_distance)).getText().toString();
        assertTrue(planDistance, planDistance.matches("距你\\d+\\.\\d\\dKM")); // a personal plan's distance too
        // The tap starts TaskInfoAct from MainActivity; `open` is kept for the rebuild further
        // down.
        item.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        TaskInfoAct task = Robolectric.buildActivity(TaskInfoAct.class, open).setup().get();
        TextView operate = task.findViewById(R.id.stv_operate);
        waitFor(() -> "深圳湾日落征集（10张）".contentEquals(((TextView) task.findViewById(R.id.tv_title)).getText()));
        assertEquals("奖励形式：现金", ((TextView) task.findViewById(R.id.tv_reward_type)).getText().toString());
        assertEquals("领奖方式：自动转账", ((TextView) task.findViewById(R.id.tv_reward_method)).getText().toString());
        assertTrue(top(task.findViewById(R.id.tv_title)) < top(task.findViewById(R.id.tv_content))
                && top(task.findViewById(R.id.tv_end_time)) < top(task.findViewById(R.id.stv_operate))); // title, text, the fields, the action last
        assertEquals("抢任务", operate.getText().toString());
        assertEquals("导航", ((TextView) task.findViewById(R.id.stv_nav)).getText().toString());
        assertNull(task.findViewById(R.id.frame_layout_container).findViewById(R.id.title_bar)); // one title bar, one back icon
        CharSequence author = ((TextView) task.findViewById(R.id.tv_author)).getText();
        ((Spanned) author).getSpans(0, author.length(), ClickableSpan.class)[0].onClick(task.findViewById(R.id.tv_author));
        TaskCustomerAct customer = Robolectric.buildActivity(TaskCustomerAct.class, shadowOf(task).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> customer.getTaskAdapter().getData().stream().anyMatch(t -> t.getRecord_id() == 1));
        List<TaskFeedItem> own = customer.getTaskAdapter().getData();
        int ownRow = customer.getTaskAdapter().getHeaderLayoutCount() + own.indexOf(own.stream().filter(t -> t.getRecord_id() == 1).findFirst().get());
        RecyclerView ownList = customer.findViewById(R.id.recycler_view);
        ownList.scrollToPosition(ownRow);
        waitFor(() -> ownList.findViewHolderForAdapterPosition(ownRow) != null);
        assertEquals("距你92.23KM", ((TextView) ownList.findViewHolderForAdapterPosition(ownRow).itemView.findViewById(R.id.tv_item_distance)).getText().toString());
        assertOnScreen(ownList.findViewHolderForAdapterPosition(ownRow).itemView); // the task card whole on the publisher's page
        BaseViewHolder card = (BaseViewHolder) ownList.findViewHolderForAdapterPosition(ownRow);
        // The data index is the adapter row minus the header count. The same holder is bound as
        // ended, then as open, so leftover ended text would fail the check.
        own.get(ownRow - customer.getTaskAdapter().getHeaderLayoutCount()).setTaskEnd(true);
        customer.getTaskAdapter().onBindViewHolder(card, ownRow);
        own.get(ownRow - customer.getTaskAdapter().getHeaderLayoutCount()).setTaskEnd(false);
        customer.getTaskAdapter().onBindViewHolder(card, ownRow);
        assertNotEquals("倒计时：已结束", ((TextView) card.getView(R.id.tv_item_task_time)).getText().toString()); // a card that showed an ended task, reused for an open one
        // The button text changes only after the server accepts the take, hence the polling.
        operate.performClick();
        waitFor(() -> "上传图片".contentEquals(operate.getText()));

        // A fresh screen from the same intent, so the button can read 上传图片 only if the server kept
        // the task taken.
        TaskInfoAct again = Robolectric.buildActivity(TaskInfoAct.class, open).setup().get();
        TextView operateAgain = again.findViewById(R.id.stv_operate);
        waitFor(() -> "上传图片".contentEquals(operateAgain.getText()));
        operateAgain.performClick();
        Intent pub = shadowOf(again).getNextStartedActivity();
        assertEquals(FootprintPubAct.class.getName(), pub.getComponent().getClassName());
        assertEquals(3, pub.getIntExtra("ARGS_INT_PUB_TYPE", 0));
        // The task id passed to the publisher must match record id 1.
        assertEquals(1, pub.getIntExtra("ARGS_TASK_INFO_ID", 0));

        // a photo handed in for the task shows in its publisher's 任务相册: 1 of the publisher's 2 tasks done, 1 photo
        HashMap<String, String> photo = new HashMap<>();
        photo.put("login_token", UserDataHelper.getInstance().getLoginToken());
        photo.put("task_id", "1");
        // The image URL is served by the test server, so the album can load it.
        photo.put("images", server.baseUrl() + "pic/3.png");
        photo.put("address", "广东省深圳市南山区滨海大道");
        photo.put("latitude", "22.5157");
        photo.put("longitude", "113.9560");
        // The photo is handed in directly through the API, not through the publisher's screens.
        RetrofitUtils.getDefServer().addJiWeiFootprint(photo).blockingFirst();
        // Still alive from earlier, the customer page opens the album.
        customer.findViewById(R.id.iv_task_collection).performClick();
        TaskAlbumAct album = Robolectric.buildActivity(TaskAlbumAct.class, shadowOf(customer).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> album.getListAdapter().getData().size() == 1);
        // The album fills in asynchronously, first the list and then the progress line.
        waitFor(() -> "50%任务已完成，已收集1张图片".contentEquals(((TextView) album.findViewById(R.id.tv_progress_tips)).getText()));
        RecyclerView photos = album.findViewById(R.id.recycler_view);
        waitFor(() -> photos.getChildCount() > 0);
        assertCard(photos.getChildAt(0), R.id.iv_item_img, R.id.cgvv_item_video_to_show);
        assertOnScreen(photos.getChildAt(0)); // below the map, the list shows a tile whole
    }
}
