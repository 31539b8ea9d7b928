package com.zenvorio.gwei.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.gwei.MainActivity;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;
import com.zenvorio.gwei.fragment.HomeJiWeiFragment;
import com.zenvorio.gwei.v2.fragment.TaskFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskInfoActTest extends ServerScreenTest {

    /** Job 12: the home tab 任务 lists the open plan and task with their distance; the task opens with its reward form and method. */
    @Test
    @Config(qualifiers = "h3000dp")
    public void taskTabRowOpensTheTask() throws Exception {
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        HomeJiWeiFragment home = (HomeJiWeiFragment) main.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> findText(home.requireView(), "任务") != null);
        findText(home.requireView(), "任务").performClick();
        RecyclerView rows = home.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof TaskFragment).findFirst().get()
                .requireView().findViewById(R.id.recycler_view);
        waitFor(() -> findText(rows, "周末拍海心沙日落") != null && findText(rows, "深圳湾日落征集（10张）") != null);
        TextView planDistance = ((View) findText(rows, "周末拍海心沙日落").getParent()).findViewById(R.id.tv_item_distance);
        assertTrue(planDistance.getText().toString(), planDistance.getText().toString().matches("距你\\d+\\.\\d\\dKM"));

        View taskRow = findText(rows, "深圳湾日落征集（10张）");
        while (taskRow.getParent() != rows) taskRow = (View) taskRow.getParent();
        taskRow.performClick();
        TaskInfoAct task = Robolectric.buildActivity(TaskInfoAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView form = task.findViewById(R.id.tv_reward_type);
        waitFor(() -> form.getText().length() > 0);
        assertEquals("奖励形式：现金", form.getText().toString());
        assertEquals("领奖方式：自动转账", ((TextView) task.findViewById(R.id.tv_reward_method)).getText().toString());
    }

    /** A user takes an open task; the server keeps it taken, and 上传图片 then opens the publisher for the task. */
    @Test
    public void takeATaskThenUploadForIt() throws Exception {
        login("13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskInfoAct.class)
                .putExtra(TaskInfoAct.ARGS_TASK_INFO_ID, 1).putExtra(TaskInfoAct.ARGS_RECORD_TYPE, 1);
        TaskInfoAct task = Robolectric.buildActivity(TaskInfoAct.class, open).setup().get();
        TextView operate = task.findViewById(R.id.stv_operate);
        waitFor(() -> "深圳湾日落征集（10张）".contentEquals(((TextView) task.findViewById(R.id.tv_title)).getText()));
        operate.performClick();
        waitFor(() -> "上传图片".contentEquals(operate.getText()));

        TaskInfoAct again = Robolectric.buildActivity(TaskInfoAct.class, open).setup().get();
        TextView operateAgain = again.findViewById(R.id.stv_operate);
        waitFor(() -> "上传图片".contentEquals(operateAgain.getText()));
        operateAgain.performClick();
        Intent pub = shadowOf(again).getNextStartedActivity();
        assertEquals(FootprintPubAct.class.getName(), pub.getComponent().getClassName());
        assertEquals(3, pub.getIntExtra("ARGS_INT_PUB_TYPE", 0));
        assertEquals(1, pub.getIntExtra("ARGS_TASK_INFO_ID", 0));
    }
}
