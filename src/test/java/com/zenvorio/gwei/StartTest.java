/*
 * Runs a first start end to end on a phone-sized screen: the welcome activity's privacy dialog is
 * accepted and its location tip is checked for layout, then allowed. The MainActivity that it
 * starts is then pumped until the home feed shows an item from the server and no login screen has
 * been opened. One GweiServer serves the whole class; it is started before all tests and stopped
 * after them, and its URL is published in the gwei.server property. Unlike ServerScreenTest
 * subclasses, this class keeps the manifest's application, which the test asserts.
 */
package com.zenvorio.gwei;

import static com.zenvorio.gwei.ServerScreenTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zenvabex.common.constants.Constant;
import com.zenvorio.gwei.activity.account.LoginActivity;
import com.zenvorio.gwei.server.GweiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Accepting the terms and entering the app, and the home feed it opens on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ServerScreenTest.PHONE)
public class StartTest {
    private static GweiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, so every test in it shares this server's data.
        server = GweiServer.start(0);
        System.setProperty("gwei.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("gwei.server");
    }

    @Test
    public void acceptingThePrivacyPromptOpensMainActivityWithTheServersFeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // @Config names no application here, so Robolectric builds the manifest's application,
        // which must be a LocationApplication.
        assertTrue(app instanceof LocationApplication);
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setLocationEnabled(false); // a phone with location off and not yet allowed: the splash asks for it
        // setup drives create, start and resume, after which the privacy dialog is the latest one
        // shown.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_accept).performClick();
        // Constant.API_BASE must equal this literal once the terms are accepted.
        assertEquals("https://api-host.example/", Constant.API_BASE);

        Dialog tip = ShadowDialog.getLatestDialog(); // the location tip: its title, its text, then its two buttons in a row
        View refuse = tip.findViewById(R.id.stv_left_btn), allow = tip.findViewById(R.id.stv_right_btn);
        ServerScreenTest.assertOnScreen(refuse);
        ServerScreenTest.assertOnScreen(allow);
        // The title sits above the text, the text above the buttons, and equal tops place the two
        // buttons in one row.
        assertTrue(top(tip.findViewById(R.id.tv_def_tips_dialog_title)) < top(tip.findViewById(R.id.tv_def_tips_dialog_content))
                && top(tip.findViewById(R.id.tv_def_tips_dialog_content)) < top(allow) && top(refuse) == top(allow));
        // Permissions are granted and location is turned on before the allow button is tapped, so
        // whatever the button checks finds both already in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(location).setLocationEnabled(true);
        allow.performClick();

        // Advances the main looper's clock by 400 ms, so delayed work posted by the splash,
        // including the start of the next activity, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent that the welcome screen started, so any extras it set carry over.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Up to 200 rounds of 50 ms of looper time plus 50 ms of real sleep, about 10 seconds in
        // all, for the feed reply to arrive and be drawn.
        for (int i = 0; i < 200 && !shows(main.getWindow().getDecorView(), "广州塔夜色"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(shows(main.getWindow().getDecorView(), "广州塔夜色"));
        for (int i = 0; i < 20; i++) { // the push id is bound at start, signed in or not
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Drains every activity that MainActivity started; none of them may be the login screen.
        for (Intent opened; (opened = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(LoginActivity.class.getName(), opened.getComponent().getClassName()); // a guest browses unasked
        }
    }

    private static boolean shows(View view, String text) {
        // Hidden subtrees are skipped, so text only counts where a user can see it; a match is any
        // substring.
        if (!view.isShown()) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
