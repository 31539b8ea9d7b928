/*
 * Shows one image, whose URL arrives in the launching intent, full screen with an optional save
 * button. onCreate rejects an empty URL and styles the status bar. It also wires the back and
 * portrait-lock buttons, starts a looping level animation on the PhotoView and has Glide load the
 * URL into it. When the download extra is true, the save button goes through onClick to
 * RetrofitDownloadHelper. Its callbacks show and hide the loading dialog built in onCreate.
 */
package com.zenvorio.gwei.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.RetrofitDownloadHelper
import com.zenvorio.gwei.util.DialogUtils
import com.luck.picture.lib.photoview.PhotoView

class ImageShowerActivity : AppCompatActivity(), View.OnClickListener {
    companion object {
        /**
         * Intent extra keys that callers use to pass the image URL and whether to show the save
         * button.
         */
        const val ARGS_IMAGE_URL = "ARGS_IMAGE_URL"
        const val ARGS_BOOLEAN_SHOW_DOWNLOAD = "ARGS_BOOLEAN_SHOW_DOWNLOAD"
    }

    var imageUrl: String? = null
    var imageBitmap: Drawable? = null
    val canDownload = false
    /**
     * Stays null when onCreate exits early, which is why every use goes through a safe call.
     */
    var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_shower)
        imageUrl = intent.getStringExtra(ARGS_IMAGE_URL)
        // TextUtils.isEmpty treats both a missing extra (null) and "" as invalid. The return stops
        // the rest of setup from running on an activity that is already finishing.
        if (TextUtils.isEmpty(imageUrl)) {
            toast("无效的图片地址")
            finish()
            return
        }
        loadingDialog = DialogUtils.getLoadingDialog(this, "正在保存")
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, false)
        // The status bar is transparent, so these margins push the two icons down by its height to
        // keep them clear of it.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.iv_direction_operate))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.iv_back))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<AppCompatImageView>(R.id.iv_direction_operate).setOnClickListener {
            // isSelected serves as the lock flag. If it is true, the screen is locked to portrait
            // and this tap unlocks it to follow the sensor. If it is false, this tap locks
            // portrait. The flag is flipped after the branch, so the next tap takes the other one.
            if (findViewById<AppCompatImageView>(R.id.iv_direction_operate).isSelected) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                findViewById<AppCompatImageView>(R.id.iv_direction_operate).setImageResource(R.drawable.icon_direction_unlock)
                toast("已解除锁定竖屏")
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                findViewById<AppCompatImageView>(R.id.iv_direction_operate).setImageResource(R.drawable.icon_direction_lock)
                toast("已锁定竖屏显示")
            }
            findViewById<AppCompatImageView>(R.id.iv_direction_operate).isSelected =
                !findViewById<AppCompatImageView>(R.id.iv_direction_operate).isSelected

        }

        findViewById<PhotoView>(R.id.photo_view).setImageResource(R.mipmap.image_default_error)
        // Drives the view's image level from 0 to the maximum 10000 every 1200ms, without end and
        // at constant speed. Any drawable shown that reacts to its level advances continuously.
        ObjectAnimator.ofInt(findViewById<PhotoView>(R.id.photo_view), "ImageLevel", 0, 10000).apply {
            duration = 1200
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
        // Glide shows the placeholder while loading and the error icon on failure. Skipping the
        // memory cache makes each opening fetch through Glide's other caches or the network.
        val options =
            RequestOptions.placeholderOf(R.drawable.anim_loading_rotate)
                .error(R.drawable.icon_img_error).skipMemoryCache(true)
        Glide.with(findViewById<PhotoView>(R.id.photo_view))
            .load(imageUrl)
            .apply(options)
            .into(findViewById<PhotoView>(R.id.photo_view))

        // The save button stays in its layout visibility and has no listener unless this check
        // passes.
        if (intent.getBooleanExtra(ARGS_BOOLEAN_SHOW_DOWNLOAD, false) || canDownload) {
            findViewById<ImageView>(R.id.img_download).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_download).setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only img_download registers this activity as its click listener, so that is the only
            // id handled here.
            R.id.img_download -> RetrofitDownloadHelper.downloadImg(imageUrl,
                object : RetrofitDownloadHelper.DownloadListener {
                    override fun onStart() {
                        loadingDialog?.show()
                    }

                    // Progress is ignored. The dialog shown in onStart stays up until onFinish or
                    // onFail dismisses it.
                    override fun onProgress(progress: Int) {
                    }

                    override fun onFinish(path: String?) {
                        toast("图片保存路径：$path")
                        loadingDialog?.dismiss()
                    }

                    override fun onFail(errorInfo: String?) {
                        toast("图片下载失败...")
                        loadingDialog?.dismiss()
                    }
                })

        }
    }

    /**
     * Every message in this screen is shown with the long toast duration.
     */
    fun toast(msg: String) {
        ToastUtils.showLong(msg)
    }
}
