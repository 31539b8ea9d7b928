/*
 * Takes the server's reply to a pay request and, on success, runs the Alipay payment with the
 * returned data on a background thread. Each outcome, whether paid, cancelled or failed, goes to
 * activity.toPayResultActivity with a flag and a message, while a failed server reply only shows a
 * toast.
 */
package com.zenvorio.gwei.activity.mall

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ThreadUtils
import com.zenvorio.gwei.entity.AliPayResult
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.LogUtils
import io.reactivex.functions.Consumer

class PayResponseConsumer<T>(private val activity: OrderConfirmActivity) : Consumer<SimpleResponse<String>> {

    override fun accept(response: SimpleResponse<String>?) {
        // Loading is hidden before any check, so it also goes away for a null or failed response;
        // a null response does nothing else.
        activity.hideLoading()
        response?.run {
            if (isSuccess) {
                // payV2 blocks until the Alipay flow returns, so it runs on ThreadUtils' cached
                // pool, and its result or exception arrives in onSuccess or onFail.
                ThreadUtils.executeByCached(object: ThreadUtils.SimpleTask<Map<String, String>>() {
                    override fun doInBackground(): Map<String, String> {
                        val task = PayTask(activity)
                        return task.payV2(data, true)
                    }

                    override fun onSuccess(result: Map<String, String>?) {
                        LogUtils.i(activity.TAG, "payResult:${result}")
                        // A null or empty result map is reported as a cancelled payment.
                        if (result == null || result.isEmpty()) {
                            activity.toPayResultActivity(false, "取消支付")
                        } else {
                            // Alipay reports a successful payment with resultStatus "9000"
                            if ("9000" == result["resultStatus"]) {
                                activity.toPayResultActivity(true, "支付成功")
                            } else {
                                // Any other status is reported as a failure with the message
                                // parsed by AliPayResult, which may be null.
                                val aliPayResult = AliPayResult(result)
                                activity.toPayResultActivity(false, aliPayResult.result?.alipay_trade_app_pay_response?.msg)
                            }
                        }
                    }

                    override fun onFail(t: Throwable?) {
                        super.onFail(t)
                        activity.toPayResultActivity(false, t?.message)
                    }
                })
            } else {
                activity.toast(message)
            }
        }

    }
}
