/*
 * Uploads the recorded voice once per recording: clicks are refused while recording, and a request
 * goes out only when a local path is set and no voice URL is stored yet. The file is sent as a
 * multipart part named thumb, and the reply goes to VoiceUploadSuccessConsumer or
 * VoiceUploadErrorConsumer.
 */
package com.zenvorio.gwei.v2.activity

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RecordOverClickListener(private val activity: FootprintPubAct) : View.OnClickListener {

    override fun onClick(v: View) {
        // A selected start button means recording is in progress, so every other click is refused
        // until it stops.
        if (null != activity.audioStart && activity.audioStart!!.isSelected) {
            activity.toast("正在录制中...请不要点击其他按钮")
            return
        }
        //执行上传操作
        if (TextUtils.isEmpty(activity.tempPubBean.voice_url) && !TextUtils.isEmpty(activity.tempPubBean.voice_file_path)) {
            // A stored voice_url means an upload has already happened, so further clicks send
            // nothing.
            val tempPath = activity.tempPubBean.voice_file_path
            if (null != tempPath) {
                // The loading dialog goes up before the request is built; this listener never
                // closes it.
                activity.showLoadingDialog()
                val file = File(tempPath)
                val requestFile = RequestBody.create(MediaType.parse("application/otcet-stream"), file)
                val body = MultipartBody.Part.createFormData(
                    "thumb",
                    file.name,
                    requestFile
                )
                // The request is disposed with the activity's lifecycle, so the consumers never
                // run after the screen is gone.
                RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().uploadVoice(body),
                    activity as LifecycleOwner,
                    VoiceUploadSuccessConsumer(activity),
                    VoiceUploadErrorConsumer(activity)
                )
            }
        }
    }
}
