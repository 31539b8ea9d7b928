/*
 * Receives volume readings from the audio recorder and logs each one at error level; it keeps no
 * state.
 */
package com.zenvorio.gwei.activity.near.footstep

import com.zenvabex.common.util.Logger
import com.zenvabex.mp3recorderlib.listener.AudioRecordListener

/**
 * @describe   实现AudioRecordListener接口，实时获取音量大小
 */
internal object VolumeListener : AudioRecordListener {

    /**
     * 实时获取音量大小并输出日志
     */
    override fun onGetVolume(volume: Int) {
        Logger.e("音量$volume")
    }
}
