package com.zenvorio.gwei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.server.GweiServer;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.After;
import org.junit.Before;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Screens against the stand-in server: the app set up as its Application would, with a signed-in user. */
public abstract class ServerScreenTest {

    protected GweiServer server;

    @Before
    public void startServer() throws Exception {
        server = GweiServer.start(0);
        System.setProperty("gwei.server", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        LitePal.initialize(app);
        com.zenvabex.common.util.SPUtils.getInstance().put("KEY_NEED_SHOW_PROTOCOL", false); // accepted at the first start, as WelcomeActivity keeps it
        UserDataHelper.getInstance().clearUser(); // no token of an earlier test's server
    }

    @After
    public void stopServer() {
        System.clearProperty("gwei.server");
        server.stop();
    }

    protected void login(String phone) {
        UserDataHelper.getInstance().setCmlUser(RetrofitUtils.getDefServer().login(phone, "123456").blockingFirst().getData());
    }

    /** Replies arrive on the main looper: run it until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The last view under root that shows the text. */
    protected static TextView findText(View root, String text) {
        TextView found = null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) found = (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView child = findText(((ViewGroup) root).getChildAt(i), text);
                if (child != null) found = child;
            }
        }
        return found;
    }
}
