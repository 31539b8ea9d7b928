/*
 * Runs the cactus service through its whole life under Robolectric. cactus{} sets a notification
 * title, content and icon, registers a Recorder for both callback kinds, and requests
 * CactusService. The test then drives the service itself with a ServiceController. It moves a
 * plain activity to the background, unregisters, and brings the activity back. Recorder appends
 * every callback to events, and the final list fixes their order: one work call, foreground,
 * background, stop.
 */
package com.zenvorio.gwei.cactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.cactus.callback.CactusBackgroundCallback;
import com.zenvorio.gwei.cactus.callback.CactusCallback;
import com.zenvorio.gwei.cactus.ext.CactusExtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

/** Trajectory recording keeps running in a foreground service started by cactus { … } and ended by cactusUnregister(). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CactusTest {

    /**
     * Collects callbacks in the order they arrive; the test compares the whole list at the end.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * One object serves both callback interfaces, so all events go into one list.
     */
    private final class Recorder implements CactusCallback, CactusBackgroundCallback {
        @Override
        public void cactusDoWork(int times) {
            events.add("work " + times);
        }

        @Override
        public void cactusOnStop() {
            events.add("stop");
        }

        @Override
        public void onCactusBackground(boolean background) {
            events.add(background ? "background" : "foreground");
        }
    }

    @Test
    public void recordingRunsInTheForegroundUntilUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        // The Kotlin extension takes a lambda returning Unit, so the Java lambda must return
        // Unit.INSTANCE.
        CactusExtKt.cactus(app, cactus -> {
            cactus.setTitle("G位");
            cactus.setContent("正在记录轨迹");
            cactus.setSmallIcon(R.mipmap.login_logo);
            cactus.addCallback(recorder);
            cactus.addBackgroundCallback(recorder);
            return Unit.INSTANCE;
        });
        // Robolectric only records the start request. The service is created by hand below from
        // that same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CactusService.class.getName(), started.getComponent().getClassName());

        // create followed by startCommand with flags 0 and start id 1 runs the service's start
        // path. After it, the service counts as running and has posted its foreground notification
        // with the configured content.
        ServiceController<CactusService> service = Robolectric.buildService(CactusService.class, started).create().startCommand(0, 1);
        assertTrue(Cactus.getInstance().isRunning(app));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("正在记录轨迹", shadowOf(notification).getContentText().toString());

        // A plain activity stands in for the app's screens. Setting it up, then pausing and
        // stopping it, yields the foreground and then the background event.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop();

        CactusExtKt.cactusUnregister(app);
        service.destroy();
        assertFalse(Cactus.getInstance().isRunning(app));
        // Starting the screen again after unregistering adds no event, so the list must end at
        // stop.
        screen.start();
        assertEquals(Arrays.asList("work 1", "foreground", "background", "stop"), events);
    }
}
