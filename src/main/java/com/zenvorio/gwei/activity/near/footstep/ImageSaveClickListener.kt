package com.zenvorio.gwei.activity.near.footstep

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import com.zenvorio.gwei.util.DownLoadImageService
import com.zenvorio.gwei.util.ImageDownLoadCallBack
import java.io.File

/**
 * Saves the footprint's images by running DownLoadImageService on a new background thread.
 */
class ImageSaveClickListener(val activity: FootStepDetailActivity):View.OnClickListener {
    override fun onClick(v: View?) {
        // The download runs on its own thread, so each callback needs a Looper to show a toast
        val service = DownLoadImageService(activity, activity.mFootstepDetail?.images, object : ImageDownLoadCallBack {
            override fun onDownLoadSuccess(file: File?) {
                // prepare gives this worker thread a Looper so toast can run; loop then blocks the
                // thread until its Looper quits.
                Looper.prepare()
                activity.toast("图片保存路径：${file?.absolutePath}")
                Looper.loop()
            }

            override fun onDownLoadFailed() {
                Looper.prepare()
                activity.toast("图片下载失败...")
                Looper.loop()
            }

            // Bitmap results are ignored; only the file path is reported to the user.
            override fun onDownLoadSuccess(bitmap: Bitmap?) {
            }
        })
        Thread(service).start()
    }
}
