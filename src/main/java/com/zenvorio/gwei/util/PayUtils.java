/*
 * Starts payments through the WeChat and Alipay SDKs. wxPay builds a PayReq from server-issued
 * order fields and sends it through a newly created IWXAPI, with no result returned here. aliPay
 * runs the blocking PayTask.payV2 on a cached background thread and passes its result map to the
 * listener.
 */
package com.zenvorio.gwei.util;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.app.hubert.guide.util.LogUtil;
import com.blankj.utilcode.util.ThreadUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayUtils {


    /**
     * Each argument is copied unchanged into the PayReq, and the app is registered before the
     * request is sent.
     */
    public static void wxPay(Activity activity, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp("YOUR_WX_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;

        api.sendReq(req);
    }


    public static void aliPay(Activity activity, String orderInfo, OnAliPayResultListener listener) {

        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Map<String, String>>() {
            @Override
            public Map<String, String> doInBackground() throws Throwable {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow ends, which is why it runs in
                // doInBackground; true asks the SDK to show its loading UI.
                return alipay.payV2(orderInfo, true);
            }

            @Override
            public void onSuccess(Map<String, String> result) {

                if (result == null) {
                    LogUtil.i("pay failed");
                } else {
                    LogUtil.i("pay result" + result.toString());
                }

                // A null result is still passed on whenever a listener is given.
                if (null != listener) {
                    listener.onAliPayResult(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // An exception is only logged, and the listener is not called.
                LogUtil.i("pay failed ：" + t.getMessage());
            }
        });

    }

    interface OnAliPayResultListener {
        void onAliPayResult(Map<String, String> result);
    }

}
