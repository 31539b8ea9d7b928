package com.zenvorio.gwei.activity.near.footstep

import android.graphics.Bitmap
import android.view.View
import com.zenvorio.gwei.util.DownLoadImageService
import com.zenvorio.gwei.util.ImageDownLoadCallBack
import java.io.File

/**
 * Saves the footprint's images by running DownLoadImageService on a new background thread.
 */
class ImageSaveClickListener(val activity: FootStepDetailActivity):View.OnClickListener {
    override fun onClick(v: View?) {
        // The download runs on its own thread, so each callback posts its toast to the UI thread
        val service = DownLoadImageService(activity, activity.mFootstepDetail?.images, object : ImageDownLoadCallBack {
            override fun onDownLoadSuccess(file: File?) {
                // runOnUiThread shows the toast on the main Looper, so the worker thread is not blocked.
                activity.runOnUiThread { activity.toast("图片保存路径：${file?.absolutePath}") }
            }

            override fun onDownLoadFailed() {
                activity.runOnUiThread { activity.toast("图片下载失败...") }
            }

            // Bitmap results are ignored; only the file path is reported to the user.
            override fun onDownLoadSuccess(bitmap: Bitmap?) {
            }
        })
        Thread(service).start()
    }
}
