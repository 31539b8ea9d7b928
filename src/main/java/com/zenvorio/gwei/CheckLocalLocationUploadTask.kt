/*
 * Background task that reads every stored TrajectoryRecordBat row. If any exist, it posts an
 * upload notice to the UI thread and passes the rows to the activity for upload on this worker
 * thread. More than 200 rows are split into parts of 200; otherwise the rows go in a single call.
 */
package com.zenvorio.gwei

import com.blankj.utilcode.util.ThreadUtils
import com.zenvabex.common.entity.TrajectoryRecordBat
import org.litepal.LitePal

class CheckLocalLocationUploadTask(val activity: MainActivity) :
    ThreadUtils.SimpleTask<Any?>() {

    override fun doInBackground(): Any? {
        val localTrackList = LitePal.findAll(
            TrajectoryRecordBat::class.java
        )
        if (localTrackList != null && localTrackList.isNotEmpty()) {
            activity.runOnUiThread(
                ShowUploadTipsRunnable(this)
            )
            // The part count and a zero index are set before the loop sends any part. Parts pass
            // false, while the single-list path passes true.
            if (localTrackList.size > 200) {
                val partedList = activity.splitTrajectory(localTrackList, 200)
                activity.uploadSizeRequestSize = partedList.size
                activity.uploadIndex = 0
                for (part in partedList) {
                    activity.uploadTrajectory(part, false)
                }
            } else {
                activity.uploadTrajectory(localTrackList, true)
            }
        }
        // The result is unused because onSuccess is empty.
        return 0
    }

    override fun onSuccess(result: Any?) {

    }

}
