/*
 * Launches the whole app under Robolectric against a local GweiServer and walks the first-run
 * path, printing each screen's texts and saving a PNG of each screen. The server and the
 * gwei.server and gwei.location properties are set once, before start() runs. idle advances the
 * main looper in small steps of real time so that background threads can finish. show draws the
 * activity, with any dialog laid over it.
 */
package com.zenvorio.gwei;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zenvorio.gwei.server.GweiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (README): the stand-in server, then the app from the manifest's launcher activity with
 * the Application the manifest names, through the privacy prompt (accepted) and the location tip to
 * MainActivity and its four tabs. Each screen's texts are printed and drawn to target/screenshots/*.png.
 * Not a test (surefire's patterns leave it out): mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * Settings: gwei.port (default: any free port), gwei.location (the phone's "lat,lng"; default: Guangzhou).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Static so the server lives across the whole class and is stopped once, in stopServer.
     */
    private static GweiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // gwei.port defaults to 0, so the server takes any free port; its baseUrl is then what the
        // app is pointed at.
        server = GweiServer.start(Integer.getInteger("gwei.port", 0));
        System.setProperty("gwei.server", server.baseUrl());
        // Sets the default only when no gwei.location was passed in, so a -Dgwei.location value
        // wins.
        if (System.getProperty("gwei.location") == null) System.setProperty("gwei.location", "23.1066,113.3245");
        System.out.println("stand-in server at " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // A phone with location off and not yet allowed: the splash asks for it.
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(false);
        // The launcher class is read from the manifest through the package manager rather than
        // named here, so the run follows whatever activity the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
        idle(Duration.ofMillis(100));

        // getLatestDialog returns the most recently shown dialog, so each lookup must come after
        // the action that opens it.
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("1-privacy", welcome, privacy);
        privacy.findViewById(R.id.tv_btn_accept).performClick();
        idle(Duration.ofMillis(100));

        Dialog tip = ShadowDialog.getLatestDialog();
        show("2-location-tip", welcome, tip);
        // Permissions and the location switch are turned on before the tip's button is tapped, so
        // the tap finds them granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setLocationEnabled(true);
        tip.findViewById(R.id.stv_right_btn).performClick();
        idle(Duration.ofMillis(400));

        // Robolectric only records started intents, so the next activity is built from the
        // recorded intent.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        int[] tabs = {R.id.stv_ji_wei_tab, R.id.stv_square_tab, R.id.stv_nearby_tab, R.id.view_mine_placeholder};
        for (int i = 0; i < tabs.length; i++) {
            // Index 0 is the tab shown on entry, so it is not clicked.
            if (i > 0) main.findViewById(tabs[i]).performClick();
            idle(Duration.ofSeconds(3));
            Activity top = main;
            // A tab that starts another activity has that activity built and shown in place of
            // main.
            Intent opened = shadowOf(main).getNextStartedActivity();
            if (opened != null) {
                top = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
                        .setup().get();
                idle(Duration.ofSeconds(1));
            }
            // Files run from 3-main-tab0 to 6-main-tab3, with the opened activity's simple name
            // appended when one was started.
            show((3 + i) + "-main-tab" + i + (top == main ? "" : "-" + top.getClass().getSimpleName()), top, null);
        }
    }

    /** Runs the main looper for this long (RxJava and OkHttp work on their own threads meanwhile). */
    private static void idle(Duration time) throws InterruptedException {
        // Each round advances 50 ms of looper time and sleeps 50 ms of real time; for example,
        // Duration.ofSeconds(3) gives 60 rounds.
        for (long t = 0; t < time.toMillis(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Prints the visible texts of the screen (and of the dialog over it), and saves its picture. */
    private static void show(String name, Activity activity, Dialog dialog) throws Exception {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            System.out.println("-- dialog");
            View decor = dialog.getWindow().getDecorView();
            printTexts(decor);
            // Half-transparent black dims the screen under the dialog.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            boolean bottom = dialog.getWindow().getAttributes().gravity == Gravity.BOTTOM;
            // Bottom dialogs span the full width; others get 80% of it and are centred. On this
            // 360dp xhdpi screen, 720 px wide, a centred dialog is 576 px wide and shifted right
            // by 72.
            int width = bottom ? root.getWidth() : root.getWidth() * 8 / 10;
            // The dialog's window is measured and laid out here so it can be drawn into this
            // bitmap at a known size, with its height capped at the screen's.
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
            // The translate below reads getHeight, which this layout call sets.
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            canvas.translate((root.getWidth() - width) / 2f,
                    bottom ? root.getHeight() - decor.getHeight() : (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
        }
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, so only texts a user could see are
        // printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
