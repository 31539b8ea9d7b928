/*
 * Trace service callback that starts gathering, with a no-op callback, only when the result is
 * successful and the code is 0.
 */
package com.zenvorio.gwei

import com.zenvorio.gwei.util.TraceServerUtils

object StartGatherCallback : TraceServerUtils.OnEventCallback {

    override fun onResult(isSuccess: Boolean, code: Int, msg: String) {
        if (code == 0 && isSuccess) {
            TraceServerUtils.getInstance().startGather(StartGatherNoopCallback)
        }
    }

}
