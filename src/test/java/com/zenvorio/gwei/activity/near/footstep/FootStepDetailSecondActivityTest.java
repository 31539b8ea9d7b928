package com.zenvorio.gwei.activity.near.footstep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.server.GweiServer;
import com.zenvorio.gwei.util.RetrofitUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FootStepDetailSecondActivityTest {

    private GweiServer server;

    @Before
    public void startServer() throws Exception {
        server = GweiServer.start(0);
        System.setProperty("gwei.server", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        LitePal.initialize(app);
        UserDataHelper.getInstance().setCmlUser(RetrofitUtils.getDefServer().login("13800000001", "123456").blockingFirst().getData());
    }

    @After
    public void stopServer() {
        System.clearProperty("gwei.server");
        server.stop();
    }

    /** Job 34: a footprint opened by its id shows the server's title, text, place and author. */
    @Test
    public void showsTheServersFootprint() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FootStepDetailSecondActivity.class).putExtra("param", "1");
        FootStepDetailSecondActivity detail = Robolectric.buildActivity(FootStepDetailSecondActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.name);
        long end = System.currentTimeMillis() + 10_000;
        while (!"广州塔夜色".contentEquals(title.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("广州塔夜色", title.getText().toString());
        assertEquals("华灯初上的广州塔", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals("广东省广州市海珠区阅江西路", ((TextView) detail.findViewById(R.id.address)).getText().toString());
        assertEquals("光影猎人", ((TextView) detail.findViewById(R.id.userName)).getText().toString());
    }
}
