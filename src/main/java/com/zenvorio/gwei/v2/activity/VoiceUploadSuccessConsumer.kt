/*
 * On success this writes the uploaded file_url onto act.tempPubBean and closes the record dialog;
 * otherwise it toasts the server message. The loading dialog is dismissed in both cases.
 */
package com.zenvorio.gwei.v2.activity

import com.zenvorio.gwei.entity.Audio
import com.zenvorio.gwei.entity.SimpleResponse

import io.reactivex.functions.Consumer

/**
 * Stores the uploaded audio URL on the temporary bean, then hides the loading dialog on success or
 * failure.
 */
class VoiceUploadSuccessConsumer(private val act: FootprintPubAct) : Consumer<SimpleResponse<Audio>> {
    override fun accept(data: SimpleResponse<Audio>) {
        if (data.isSuccess) {
            val audio: Audio = data.data
            act.loge("音频上传成功："+audio.file_url)
            // Only the URL is kept here; voice length is not set.
            act.tempPubBean.voice_url = audio.file_url
            act.voiceRecordDialog?.dismiss()
            act.toast("音频已保存")
        } else {
            act.toast(data.message)
        }
        act.dismissLoadingDialog()
    }
}
