/*
 * A JUnit rule that, before each test, starts a GweiServer and points both the gwei.server
 * property and the app's API base at it. It also initialises the utility and database libraries on
 * the Robolectric application and clears any stored user. After the test it stops the server.
 * logIn and waitFor are the helpers that tests use once the rule has run.
 */
package com.zenvorio.gwei.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.zenvabex.common.constants.Constant;
import com.zenvabex.common.entity.CmlUser;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.server.GweiServer;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.rules.ExternalResource;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The stand-in server for a screen test, with the app set up as its Application would, and no user logged in. */
public class StandInServer extends ExternalResource {

    public GweiServer server;
    public Application app;

    @Override
    protected void before() throws Throwable {
        server = GweiServer.start(0);
        // Both the system property and Constant.API_BASE are set, so code that reads either one
        // reaches this server.
        System.setProperty("gwei.server", server.baseUrl());
        Constant.API_BASE = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        LitePal.initialize(app);
        // Every test starts logged out, even if an earlier test in the same process stored a user.
        UserDataHelper.getInstance().clearUser();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Logs a seed account (password 123456) in as the login screen stores it; returns its token. */
    public String logIn(String phone) {
        // blockingFirst waits on the calling thread for the first response. getData returns the
        // user record, whose token is returned below.
        CmlUser user = RetrofitUtils.getDefServer().login(phone, "123456").blockingFirst().getData();
        UserDataHelper.getInstance().setCmlUser(user);
        return user.getLogin_token();
    }

    /** Runs the main looper until the condition holds: requests answer on real threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The loop runs at most 1500 rounds with a 20 ms sleep each, about 30 seconds in total.
        // The condition is checked before each round, so a condition that is already true returns
        // without idling.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            // Idling runs the tasks that other threads posted to the main looper, such as response
            // callbacks. Robolectric would otherwise leave those tasks queued.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so one that became true during the
        // last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
