/*
 * Shows one image full screen and lets the user save it to the device. The image address comes
 * from the "originImages" bundle extra. Tapping download builds a DownLoadImageService with a
 * callback and runs it on a new Thread. The callbacks that show a toast wrap it in runOnUiThread
 * so it runs on the main thread.
 */
package com.zenvorio.gwei.activity.personal

import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.glide.GlideLoader
import com.zenvorio.gwei.util.DownLoadImageService
import com.zenvorio.gwei.util.ImageDownLoadCallBack
import com.zenvabex.common.base.BaseActivity
import java.io.File

/*
    * 功能：图片查看与保存界面
*/
class PictureZoomActivity : BaseActivity() {

    private var originImages: String? = null

    override fun getScrollViewContentLayoutId(): Int = R.layout.activity_picture_zoom

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume: content draws under a transparent status bar with light
        // status-bar icons.
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false).init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<AppCompatImageView>(R.id.mFinish).setOnClickListener { finish() }
        // Read once and used by both the Glide display and the download service; its type allows
        // null.
        originImages = getBundleExtrasString("originImages")
        GlideLoader.displayImage(this, findViewById<AppCompatImageView>(R.id.picture), originImages)

        // 保存图片
        findViewById<AppCompatImageView>(R.id.download).setOnClickListener {
            val downloadImageService = DownLoadImageService(this, originImages,
                object : ImageDownLoadCallBack {
                    override fun onDownLoadSuccess(file: File?) {
                        // 这里是保存到手机目录成功的回调
                        runOnUiThread { toast("图片保存路径：${file?.absolutePath}") }
                    }

                    override fun onDownLoadSuccess(bitmap: Bitmap?) {
                        // 保存在内存中的回调
                    }

                    override fun onDownLoadFailed() {
                        // 图片下载失败的回调
                        runOnUiThread { toast("图片下载失败...") }
                    }

                }
            )

            // 开启一个线程，将该图片下载下来
            Thread(downloadImageService).start()
        }
    }
}
