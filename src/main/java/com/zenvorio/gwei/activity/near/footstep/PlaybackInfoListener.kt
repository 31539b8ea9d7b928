/*
 * Passes audio player events to FootStepDetailSecondActivity. The duration is stored on the
 * activity, and each position update shows the remaining whole seconds on the video TextView.
 * State changes swap that view's icon, and completion puts back the stored voice length.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.widget.TextView

import com.zenvorio.gwei.R
import com.zenvorio.gwei.media.AbstractPlayStatusListener

/**
 *  音频播放状态监听
 */
class PlaybackInfoListener(private val activity: FootStepDetailSecondActivity) : AbstractPlayStatusListener() {

    override fun onDurationChanged(duration: Int) {
        activity.totalLength = duration
    }

    override fun onPositionChanged(position: Int) {
        // Duration and position are treated as milliseconds. With 15000 and 4300, the remainder is
        // 10.7, which is shown as 10″.
        val f1 = activity.totalLength?.minus(position)?.toFloat()?.div(1000)
        activity.runOnUiThread {
            activity.findViewById<TextView>(R.id.video)?.apply {
                text = "${f1?.toInt()}″"
            }
        }
    }

    override fun onStateChanged(state: Int) {
        if (state == 0) {
            activity.findViewById<TextView>(R.id.video)?.apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_video_pause, 0, 0, 0)
            }
        } else {
            activity.findViewById<TextView>(R.id.video)?.apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_video, 0, 0, 0)
            }
        }
    }

    override fun onPlaybackCompleted() {
        activity.findViewById<TextView>(R.id.video)?.apply {
            text = "${activity.mVoiceLength}″"
        }
    }
}
