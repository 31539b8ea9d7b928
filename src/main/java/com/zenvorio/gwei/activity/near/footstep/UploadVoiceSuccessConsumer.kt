/*
 * Handles the voice upload reply: it stores the file URL and recording length, then closes the
 * recording sheet.
 */
package com.zenvorio.gwei.activity.near.footstep

import com.zenvorio.gwei.entity.Audio
import com.zenvorio.gwei.entity.SimpleResponse
import io.reactivex.functions.Consumer

internal class UploadVoiceSuccessConsumer(private val listener: AudioUploadClickListener) : Consumer<SimpleResponse<Audio>> {

    @Throws(Exception::class)
    override fun accept(audioSimpleResponse: SimpleResponse<Audio>) {
        if (audioSimpleResponse.isSuccess) {
            // Once mVoiceUrl is set, AudioUploadClickListener skips any later upload.
            listener.activity.mVoiceUrl = audioSimpleResponse.data.file_url
            // The length is read from the listener's chronometer when the reply arrives.
            listener.activity.mVoiceLength = listener.activity.getChronometerSeconds(listener.audioTime)
            if (null != listener.activity.mBottomSheetDialog) {
                listener.activity.mBottomSheetDialog!!.dismiss()
            }
        } else {
            listener.activity.toast(audioSimpleResponse.message)
        }

        // Runs on success and on failure, matching the showLoading in the click listener.
        listener.activity.hideLoading()
    }
}
