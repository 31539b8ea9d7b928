/*
 * Chains two trace-server steps for MainActivity. When the start result (code 0) succeeds, it
 * begins gathering with a second callback; only a successful gather result (code 2) turns on track
 * recording and starts location. A failure at either step toasts the server's message.
 */
package com.zenvorio.gwei

import com.zenvorio.gwei.util.TraceServerUtils

class LongTraceCallback(
  private val activity: MainActivity
) : TraceServerUtils.OnEventCallback {
  override fun onResult(success: Boolean, code: Int, message: String?) {
    // Only code 0 (start result) is handled here; other codes are ignored without hiding the
    // loading state.
    when (code) {
      0 -> {
        if (success) {
          TraceServerUtils.getInstance().startGather(object:
            TraceServerUtils.OnEventCallback {
            override fun onResult(success: Boolean, code: Int, message: String?) {
              when (code) {
                // Gather result arrives as code 2; loading is hidden only then, so other codes
                // leave it showing.
                2 -> {
                  activity.hideLoading()
                  if (success) {
                    // The callback may run off the main thread, so the recording flags and UI
                    // changes are posted to it.
                    activity.runOnUiThread {
                      MainActivity.isRecordTrack = true
                      MainActivity.touchStop = false
                      activity.startLocationClient()
                      activity.traceMenuDialog?.dismiss()
                    }
                  } else {
                    // Loading was already hidden above, and the recording flags stay unchanged.
                    activity.toast(message)
                  }
                }
              }
            }
          })
        } else {
          activity.toast(message)
          activity.hideLoading()
        }
      }
    }
  }
}
