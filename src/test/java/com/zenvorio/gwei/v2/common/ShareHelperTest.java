/*
 * Checks that sharing a web page with a large local JPEG to WeChat ends in a request that WeChat's
 * own argument checks accept. The test replaces the application's IWXAPI with a dynamic proxy that
 * records each sendReq request. It then starts the share through ShareHelper and runs the main
 * looper until a request is recorded or 30 seconds pass. Last, it runs checkArgs on the first
 * recorded request.
 */
package com.zenvorio.gwei.v2.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.zenvorio.gwei.LocationApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cn.sharesdk.wechat.friends.Wechat;

/**
 * Native graphics mode makes setPixel and compress work on real pixel data, so the saved JPEG has
 * its true size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHelperTest {

    /** A web page shared with a detailed 4:3 photo reaches WeChat with a thumbnail that WeChat takes (64 KB at most). */
    @Test
    public void webPageWithAPhotoSendsAThumbnailWeChatTakes() throws Exception {
        Robolectric.buildActivity(Activity.class).setup(); // the screen the share starts from
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Random grain = new Random(1);
        // Each channel is a gradient plus seeded noise of 0 to 55, which keeps the JPEG large and
        // the same on every run; at x=799 red is 199 plus at most 55, so it stays within 255.
        for (int x = 0; x < 800; x++) for (int y = 0; y < 600; y++) photo.setPixel(x, y, Color.rgb(x / 4 + grain.nextInt(56), y / 3 + grain.nextInt(56), 100 + grain.nextInt(56)));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        List<BaseReq> sent = new ArrayList<>();
        // Every proxied call returns a Boolean: sendReq records its request and returns true, and
        // all other methods return false.
        LocationApplication.Companion.getApp().setWxApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> "sendReq".equals(method.getName()) && sent.add((BaseReq) args[0])));
        ShareHelper.INSTANCE.shareWebpageHasImgUrl(Wechat.NAME, "广州塔观景点", file.getPath(), "http://www.example.com/", null);
        // Each pass runs the posted main-looper work, then sleeps 20 ms. If no request arrives,
        // sent.get(0) below throws IndexOutOfBoundsException instead of failing the assertion.
        for (long end = System.currentTimeMillis() + 30_000; sent.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("WeChat's checks pass", sent.get(0).checkArgs());
    }
}
