/*
 * Checks that WXPayEntryActivity, given a WeChat PayResp, posts a MessageEvent carrying a
 * WXPayResult on the default EventBus. A PayScreen subscriber is registered before each test and
 * unregistered after, and it collects every WXPayResult it receives. pay() creates the activity,
 * feeds it a response with the given error code and returns the latest collected result.
 */
package com.zenvorio.gwei.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenvabex.common.entity.MessageEvent;
import com.zenvorio.gwei.entity.WXPayResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXPayEntryActivityTest {

    public static class PayScreen {
        final List<WXPayResult> results = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            // Events with any other payload are skipped, so only pay results are collected.
            if (event.getObject() instanceof WXPayResult) results.add((WXPayResult) event.getObject());
        }
    }

    private final PayScreen payScreen = new PayScreen();

    @Before
    public void register() {
        EventBus.getDefault().register(payScreen);
    }

    @After
    public void unregister() {
        // Unregistering after each test keeps subscribers from piling up on the shared default bus
        // across tests.
        EventBus.getDefault().unregister(payScreen);
    }

    /** WeChat hands the pay result to the callback screen, which tells the waiting pay screens. */
    @Test
    public void payResultReachesThePayScreens() {
        WXPayResult paid = pay(BaseResp.ErrCode.ERR_OK);
        assertTrue(paid.isSuccess());
        assertEquals("支付成功", paid.getMsg());

        WXPayResult cancelled = pay(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertFalse(cancelled.isSuccess());
        assertEquals("支付已取消", cancelled.getMsg());

        WXPayResult failed = pay(BaseResp.ErrCode.ERR_COMM);
        assertFalse(failed.isSuccess());
        assertEquals("支付失败", failed.getMsg());
    }

    private WXPayResult pay(int errCode) {
        // Only create() is needed: onResp is called directly, so the activity is never started or
        // resumed.
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        activity.onResp(resp);
        // The latest entry is read right after onResp returns, so the event must already have been
        // delivered; if none was, get(-1) throws.
        return payScreen.results.get(payScreen.results.size() - 1);
    }
}
