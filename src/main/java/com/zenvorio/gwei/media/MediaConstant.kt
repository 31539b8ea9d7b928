/*
 * Holds defaults for audio recording (44100 Hz, mono input) and for LAME MP3 encoding: one
 * channel, bit rate 32, quality 7.
 */
package com.zenvorio.gwei.media

import android.media.AudioFormat

class MediaConstant {
    companion object {
        const val DEFAULT_LAME_MP3_QUALITY = 7
        const val DEFAULT_LAME_IN_CHANNEL = 1
        const val DEFAULT_LAME_MP3_BIT_RATE = 32
        const val DEFAULT_SAMPLING_RATE = 44100
        const val DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
    }

}
