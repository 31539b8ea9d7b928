/*
 * Opens TaskMapAct for member 4 with a task count of 1. It checks that the count appears in the
 * title and that the map centres on the loaded task. It then checks that a tap at the marker's
 * spot starts TaskInfoAct for that task. The tap is sent only after centring, because until then
 * the marker's screen position is not known.
 */
package com.zenvorio.gwei.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskMapActTest extends ServerScreenTest {

    /** A customer's task map shows its open task; tapping the marker opens the task's details. */
    @Test
    public void markerOfACustomersTaskOpensItsDetails() throws Exception {
        login("13800000001");
        TaskMapAct act = Robolectric.buildActivity(TaskMapAct.class, new Intent()
                .putExtra("ARGS_INT_MEMBER_ID", 4).putExtra("ARGS_INT_TASK_NUM", 1)).setup().get();
        // The 1 passed as ARGS_INT_TASK_NUM shows up in the title's brackets.
        assertEquals("任务地图（1）", act.getTitleBar().getTitle().toString());
        MapView map = act.findViewById(R.id.map_view);
        // The map centres on the task once it is loaded.
        waitFor(() -> Math.abs(map.getMap().getMapStatus().target.latitude - 22.5157) < 1e-4);

        // The only open task of member 4 is centred: tap just above the centre, on its icon.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f - 2;
        // DOWN and UP share the same down time and are 50 ms apart. That is far shorter than
        // Android's long-press timeout, so the pair reads as a tap.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // The marker tap is expected to start the details screen. Its extras carry the task's id
        // and a record type of 1.
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(TaskInfoAct.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra(TaskInfoAct.ARGS_TASK_INFO_ID, 0));
        assertEquals(1, details.getIntExtra(TaskInfoAct.ARGS_RECORD_TYPE, 0));
    }
}
