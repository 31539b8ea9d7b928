/*
 * RxJava error handler that logs one fixed info line for a failed client id bind and ignores the
 * throwable.
 */
package com.zenvorio.gwei

import com.zenvorio.gwei.util.LogUtils
import io.reactivex.functions.Consumer

object BindPushIdFailureConsumer : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        LogUtils.i(
            "JIGUANG-JPush",
            "绑定Client Id 接口调用失败"
        )
    }

}
