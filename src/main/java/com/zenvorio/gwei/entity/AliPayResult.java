/*
 * Parses the JSON stored under the "result" key of a raw string map into a nested ResultBean with
 * Gson, so callers can read msg through alipay_trade_app_pay_response. Gson matches each field to
 * a JSON key by its exact name, so renaming a field breaks the binding.
 */
package com.zenvorio.gwei.entity;

import android.text.TextUtils;
import com.google.gson.Gson;
import java.util.Map;

public class AliPayResult {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * If the entry is missing or empty, result stays null, so getResult() and the chained getters
     * need null checks.
     */
    public AliPayResult(Map<String, String> rawResult) {
        String json = rawResult.get("result");
        if (!TextUtils.isEmpty(json)) {
            result = new Gson().fromJson(json, ResultBean.class);
        }
    }

    public static class ResultBean {
        private PayResponseBean alipay_trade_app_pay_response;

        public PayResponseBean getAlipay_trade_app_pay_response() {
            return alipay_trade_app_pay_response;
        }

        public static class PayResponseBean {
            private String msg;

            public String getMsg() {
                return msg;
            }
        }
    }
}
