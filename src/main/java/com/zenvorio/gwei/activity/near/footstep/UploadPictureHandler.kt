/*
 * Handles upload messages on the activity's side, chosen by message.what. 0 shows progress, 1
 * reports the stored object key to the server, and 2 resets the picture form after a failed
 * upload. The server reply then goes to the picture success and error consumers. Returning false
 * lets the Handler's own handleMessage run after this callback.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper

internal class UploadPictureHandler(val activity: FootStepAddActivity) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        if (message.what == 0) {
            // obj is shown as a percentage, so an obj of 42 displays "42%".
            val progress = message.obj.toString()
            activity.findViewById<TextView>(R.id.progress).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.progress).text = "$progress%"
        } else if (message.what == 1) {
            // obj holds the stored object key. The key is joined to a fixed base URL and sent with
            // the login token.
            val objectKey = message.obj.toString()

            val disposable = RetrofitUtils.getDefServer().uploadImagesAddressOss(
                UserDataHelper.getInstance().loginToken,
                "https://image-store.example/$objectKey"
            )
            RxJavaHelper.autoDispose(disposable, activity, UploadPictureSuccessConsumer(this), UploadPictureErrorConsumer(this))
        } else if (message.what == 2) {
            // Clears every image field and hides the preview, EXIF, cancel and AI views, so the
            // form returns to its empty upload state.
            activity.hideLoading()
            activity.findViewById<AppCompatImageView>(R.id.up).setImageResource(R.mipmap.footstep_upload)
            activity.findViewById<TextView>(R.id.progress).visibility = View.GONE
            activity.findViewById<TextView>(R.id.exif).visibility = View.GONE
            activity.findViewById<TextView>(R.id.photo_information).visibility = View.GONE
            activity.findViewById<AppCompatImageView>(R.id.cancel).visibility = View.GONE
            activity.findViewById<AppCompatImageView>(R.id.ai_image).visibility = View.INVISIBLE
            activity.findViewById<TextView>(R.id.location_information).visibility = View.GONE
            activity.toast("图片上传失败")
            activity.originImages = ""
            activity.aiImages = ""
            activity.images = ""
        }

        return false
    }
}
