/*
 * Abstract, so a subclass must implement all three methods: success with the reply and the new
 * flag, plus two message-only failure paths.
 */
package com.zenvorio.gwei.util

/**
 * Outcome of a like or collect request with the server's counts (the earlier form of
 * [OperateUtils.OnOperateResult], kept by JiWeiItemHelper's own result classes).
 */
abstract class OperateResult<T> {

    abstract fun onSuccess(response: T, operateFlag: Boolean)

    abstract fun onError(error: String)

    abstract fun onFail(error: String)
}
