/*
 * Singleton callback whose result handler ignores every outcome.
 */
package com.zenvorio.gwei

import com.zenvorio.gwei.util.TraceServerUtils

object StopLocationClientCallback : TraceServerUtils.OnEventCallback {
  override fun onResult(success: Boolean, code: Int, message: String?) {

  }
}
