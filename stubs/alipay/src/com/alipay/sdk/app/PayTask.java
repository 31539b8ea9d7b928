// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served), a billing stand-in: nothing is sent, and every payment answers unpaid (6001, cancelled) unless a test's own call has set it paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Only a test calls this; nothing in the app does. */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    /**
     * Returns at once and sends nothing, unlike the real SDK, which blocks while the user pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
