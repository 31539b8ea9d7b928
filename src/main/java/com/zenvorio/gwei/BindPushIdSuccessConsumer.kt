/*
 * RxJava success handler for the client id bind call, logging whether the response reports
 * success.
 */
package com.zenvorio.gwei

import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.LogUtils
import io.reactivex.functions.Consumer

object BindPushIdSuccessConsumer : Consumer<SimpleResponse<Any>> {

    override fun accept(response: SimpleResponse<Any>) {
        if (response.isSuccess) {
            LogUtils.i(
                "JIGUANG-JPush",
                "绑定Client Id 接口调用成功"
            )
        } else {
            // A delivered response can still report failure, so the server's message is appended
            // to this log line.
            LogUtils.i(
                "JIGUANG-JPush",
                "绑定Client Id 失败 msg:" + response.message
            )
        }
    }

}
