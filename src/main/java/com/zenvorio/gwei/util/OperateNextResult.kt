/*
 * Callback contract: success carries the reply, the new flag and the text to display, while errors
 * and failures arrive separately, each as a message.
 */
package com.zenvorio.gwei.util

/**
 * Outcome of a follow request with the new label text (the earlier form of [OperateUtils.OnOperateResult]).
 */
interface OperateNextResult<T> {

    fun onSuccess(response: T, operateFlag: Boolean, operateNumberText: String)

    fun onError(error: String)

    fun onFail(error: String)
}
