package com.zenvorio.gwei.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskInfoActTest extends ServerScreenTest {

    /** A user takes an open task; the server keeps it taken, and 上传图片 then opens the publisher for the task. */
    @Test
    public void takeATaskThenUploadForIt() throws Exception {
        login("13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskInfoAct.class)
                .putExtra(TaskInfoAct.ARGS_TASK_INFO_ID, 1).putExtra(TaskInfoAct.ARGS_RECORD_TYPE, 1);
        TaskInfoAct task = Robolectric.buildActivity(TaskInfoAct.class, open).setup().get();
        TextView operate = task.findViewById(R.id.stv_operate);
        waitFor(() -> "深圳湾日落征集（10张）".contentEquals(((TextView) task.findViewById(R.id.tv_title)).getText()));
        assertEquals("抢任务", operate.getText().toString());
        assertEquals("导航", ((TextView) task.findViewById(R.id.stv_nav)).getText().toString());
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
