/*
 * Trace service callback that ignores every result, passed to startGather.
 */
package com.zenvorio.gwei

import com.zenvorio.gwei.util.TraceServerUtils

object StartGatherNoopCallback : TraceServerUtils.OnEventCallback {

    override fun onResult(aBoolean: Boolean, code: Int, msg: String?) {

    }

}
