package com.zenvorio.gwei.activity.near.footstep

import com.zenvabex.common.util.SUtils
import com.zenvorio.gwei.entity.SimpleResponse
import io.reactivex.functions.Consumer

/**
 * Passes a successful reply on to onResponseSuccess and shows the server's message for a failed
 * one.
 */
abstract class SimpleConsumer : Consumer<SimpleResponse<NoResponse>> {

    override fun accept(response: SimpleResponse<NoResponse>) {
        if (response.isSuccess) {
            onResponseSuccess(response.data ?: NoResponse())
        } else {
            SUtils.toast(response.message)
        }
    }

    protected abstract fun onResponseSuccess(response: NoResponse)
}
