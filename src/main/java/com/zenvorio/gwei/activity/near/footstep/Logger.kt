package com.zenvorio.gwei.activity.near.footstep

import android.util.Log

object Logger {
    private const val TAG = "Logger"

    /**
     * Logs message as an error when show is true; false keeps it out of the log.
     */
    fun e(message: String, show: Boolean) {
        if (show) Log.e(TAG, message)
    }
}
