/*
 * Shows audio playback on the detail activity's "video" TextView. Duration callbacks store the
 * total length on the activity, and position callbacks turn it into a countdown. State callbacks
 * swap the play and pause icon, and completion restores the length label.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.widget.TextView

import com.zenvorio.gwei.R
import com.zenvorio.gwei.media.AbstractPlayStatusListener

class FootStepPlaybackStatusListener(private val activity: FootStepDetailActivity) : AbstractPlayStatusListener() {

    override fun onDurationChanged(duration: Int) {
        activity.totalLength = duration
    }

    override fun onPositionChanged(position: Int) {
        // Gives the remaining time in seconds. For example, duration 15000 and position 4200 give
        // 10800 / 1000 = 10.8, which toInt truncates to "10″".
        val time = activity.totalLength?.minus(position)?.toFloat()?.div(1000)

        activity.runOnUiThread {
            activity.findViewById<TextView>(R.id.video)?.let {
                it.text = StringBuilder().append(time?.toInt()).append('″').toString()
            }
        }

    }

    override fun onStateChanged(state: Int) {
        // state 1 shows the pause icon, any other state the play icon
        if (state == 1) {
            activity.findViewById<TextView>(R.id.video)?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_video_pause, 0, 0, 0)
        } else {
            activity.findViewById<TextView>(R.id.video)?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_video, 0, 0, 0)
        }
    }

    override fun onPlaybackCompleted() {
        // On completion the label shows mVoiceLength, not the stored totalLength.
        activity.findViewById<TextView>(R.id.video)?.text = activity.mVoiceLength.toString() + "″"
    }
}
