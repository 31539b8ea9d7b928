/*
 * Saves a copy of the main trajectory as one record in the background, stamping every point with a
 * shared id and start, end and creation times.
 */
package com.zenvorio.gwei

import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.zenvabex.common.entity.TrajectoryLocal
import java.util.Date
import java.util.UUID

class StopRecordTrackTask : ThreadUtils.SimpleTask<Boolean>() {
  override fun doInBackground(): Boolean? {
    // Needs at least one point, because the first and last timestamps are read.
    val trajectories= mutableListOf<TrajectoryLocal>().apply {
      addAll(MainActivity.mainTrajectory)
    }
    // A UUID with its hyphens removed gives 32 hex characters.
    val recordId = UUID.randomUUID().toString().replace("-", "")
    val createTime = TimeUtils.date2String(Date())
    val startTime = TimeUtils.date2String(Date(trajectories[0].timestamp.toLong()))
    val endTime = TimeUtils.date2String(Date(trajectories[trajectories.size-1].timestamp.toLong()))
    trajectories.forEach {
      it.saveData(startTime, endTime, createTime, recordId)
      it.save()
    }
    return true
  }

  override fun onSuccess(result: Boolean) {

  }
}
