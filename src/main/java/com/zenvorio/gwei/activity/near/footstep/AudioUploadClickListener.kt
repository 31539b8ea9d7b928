/*
 * Click handler that uploads the recorded voice file once. It sends the file at the activity's
 * mFileName as a multipart part, ties the request to the activity's lifecycle, and passes itself
 * to both consumers so they can reach the activity and the chronometer.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.text.TextUtils
import android.view.View
import android.widget.Chronometer
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal class AudioUploadClickListener(val activity: FootStepAddActivity, val audioTime: Chronometer) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!activity.isAudioShow) {
            return
        }

        // Runs only while no voice URL is stored, so taps after a successful upload send nothing,
        // and only when a recording path exists.
        if (TextUtils.isEmpty(activity.mVoiceUrl)&&activity.mFileName!=null) {
            // The success consumer hides this loading state again.
            activity.showLoading()
            val file = File(activity.mFileName!!)
            val requestFile = RequestBody.create(MediaType.parse("application/otcet-stream"), file)

            val body = MultipartBody.Part.createFormData("thumb", file.name, requestFile)
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().uploadVoice(body),
                activity,
                UploadVoiceSuccessConsumer(this),
                UploadVoiceErrorConsumer(this)
            )
        }
    }



}
