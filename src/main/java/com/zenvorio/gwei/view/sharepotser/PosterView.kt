/*
 * Builds a share poster and shares it as an image to WeChat friends or Moments. The constructor
 * finds the image, QR code, avatar and name views. On an IO coroutine it renders a QR code and
 * downloads the main image and the avatar with Glide, then sets them on the main thread. It
 * reports through OnShareListener when loading finishes or fails. Later, share() checks storage
 * permission. doShare() then draws the view tree into a JPEG in the public Pictures folder,
 * compresses it if it is large, and passes its path to ShareHelper.
 */
package com.zenvorio.gwei.view.sharepotser

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.luban.Luban
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.v2.common.ShareHelper

import java.io.File
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loading starts as soon as the object is built, so a listener passed here can get callbacks
 * before the caller keeps a reference to the view.
 */
abstract class PosterView(context: Context, imgUrl: String, avatarUrl: String, nameless: Int, userName: String, var isMoment: Boolean, qrcodeType: Int, var qrcodeDataId: Int, var mOnShareListener: OnShareListener?) : ConstraintLayout(context) {
    val TAG = "PosterView"
    /**
     * generateContentView runs while this property is set up, before the init block looks up child
     * views.
     */
    var contentView = generateContentView(context)
    private var ivImg:ImageView?
    private var ivQrcode:ImageView?
    private var ivUserAvatar:ImageView?
    private var tvUserName:TextView?

    init {
        // Lookups go through rootView, so these ids must be in the hierarchy the view belongs to
        // when the constructor runs.
        ivImg = rootView.findViewById(R.id.iv_img)
        ivQrcode = rootView.findViewById(R.id.iv_qrcode)
        ivUserAvatar = rootView.findViewById(R.id.iv_user_avatar)
        tvUserName = rootView.findViewById(R.id.tv_user_name)
        // nameless == 1 replaces the user's name with a fixed placeholder. Any other value shows
        // userName.
        tvUserName?.text = if(nameless == 1) "匿名" else userName
        // A missing name TextView does not stop loading, because tvUserName is only used through a
        // safe call.
        if (ivImg == null || ivQrcode == null || ivUserAvatar == null) {
            mOnShareListener?.onShareStateChange(code = OnShareListener.STATE_IMG_EMPTY, msg = "无法生成海报！")
        }else {
            // Glide's submit().get() blocks until the image is ready, so every download and the QR
            // encoding run on Dispatchers.IO.
            GlobalScope.launch(Dispatchers.IO) {
                val qrcodeBitmap = getQRCode(qrcodeType)
                var imgDrawable: Drawable? = try {
                    // An empty imgUrl gives a null drawable, not an error. A failed download
                    // reports STATE_DOWNLOAD_IMG_FAILED on Main and stops the coroutine before the
                    // avatar loads.
                    if (TextUtils.isEmpty(imgUrl)) null else Glide.with(ivImg!!).load(imgUrl).submit().get()
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        mOnShareListener?.onShareStateChange(code = OnShareListener.STATE_DOWNLOAD_IMG_FAILED, msg = "分享失败，无法生成海报，请检查存储权限或者存储空间！")
                    }
                    return@launch
                }
                // Every avatar path returns a 300x300 circle crop. The nameless icon is used when
                // nameless == 1, and the default avatar when avatarUrl is empty or its download
                // throws.
                val userAvatarDrawable: Drawable? = if (nameless == 1) {
                    Glide.with(ivUserAvatar!!).load(R.drawable.icon_nameless)
                        .apply(RequestOptions.circleCropTransform()).submit(300, 300).get()
                } else {
                    if (TextUtils.isEmpty(avatarUrl)) {
                        Glide.with(ivUserAvatar!!)
                            .load(R.mipmap.icon_def_avatar)
                            .apply(RequestOptions.circleCropTransform()).submit(300, 300).get()
                    }else {
                        try {
                            Glide.with(ivUserAvatar!!).load(avatarUrl)
                                .apply(RequestOptions.circleCropTransform()).submit(300, 300).get()
                        }catch (e: Exception) {
                            Glide.with(ivUserAvatar!!)
                                .load(R.mipmap.icon_def_avatar)
                                .apply(RequestOptions.circleCropTransform()).submit(300, 300).get()
                        }
                    }
                }
                // View changes and listener callbacks happen only on the main thread.
                withContext(Dispatchers.Main) {
                    try {
                        ivQrcode!!.setImageBitmap(qrcodeBitmap)
                        // With no main image, the width is set to 1280 and the height to 0, so the
                        // image area takes no vertical space.
                        if (imgDrawable == null) {
                            val layoutParams = ivImg!!.layoutParams
                            layoutParams.width = 1280
                            layoutParams.height = 0
                            ivImg!!.layoutParams = layoutParams
                        } else {
                            val imgWid:Int = imgDrawable.intrinsicWidth
                            val imgHeigh:Int = imgDrawable.intrinsicHeight
                            // Wider images are scaled down to 1280 and keep their aspect ratio.
                            // For example, 2560x1600 gives a height of 1600 * 0.5 = 800. Images
                            // 1280 wide or narrower keep the layout params they already have.
                            if (imgWid > 1280) {
                                val layoutParams = ivImg!!.layoutParams
                                layoutParams.width = 1280
                                val newHeigh:Int = (imgHeigh * (1280.0 / imgWid)).toInt()
                                layoutParams.height = newHeigh
                                ivImg!!.layoutParams = layoutParams
                            }
                            ivImg!!.setImageDrawable(imgDrawable)
                        }
                        ivUserAvatar!!.setImageDrawable(userAvatarDrawable)
                        // This is the only state that passes the PosterView itself, so the
                        // listener can tell the poster is ready to share.
                        mOnShareListener?.onShareStateChange(this@PosterView, OnShareListener.STATE_POSTER_LOAD_FINISH)
                    }catch (e:Throwable) {
                        mOnShareListener?.onShareStateChange(code = OnShareListener.STATE_DOWNLOAD_IMG_FAILED, msg = "分享失败，无法生成海报，请检查存储权限或者存储空间！")
                    }
                }

            }
        }
    }

    protected abstract fun generateContentView(context: Context):View

    protected abstract fun init(context: Context)

    /**
     * typeCode and qrcodeDataId are joined with no separator, so type 3 and id 45 become "id=345".
     * The URL-encoded link is used both as the Android schema parameter and as the iOS scheme. The
     * result is a QR bitmap 148dp square with a logo drawn in the centre.
     */
    internal fun getQRCode(typeCode: Int):Bitmap {
        val content = EncodeUtils.urlEncode("gwei://detail/type?id=$typeCode$qrcodeDataId")
        val androidLink = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zenvorio.gwei&fromcase=40003&android_schema=" + content
        val iosLink = content
        val qrlink = androidLink + "&" + "ios_scheme=" + iosLink
        return QRCodeEncoder.syncEncodeQRCode(qrlink, ConvertUtils.dp2px(148f), Color.BLACK, BitmapFactory.decodeResource(resources, R.drawable.ic_qrcode_logo))
    }

    /**
     * Storing isMoment means later calls to share() go to the same target.
     */
    fun share(isMoment: Boolean) {
        this.isMoment = isMoment
        share()
    }

    fun share() {
        // Without permission, a dialog is shown first. Only the right button starts the request,
        // and the dialog closes after either button.
        if (!PermissionUtils.isGranted("STORAGE")) {
            DefTipsDialog.getInstance(context)
                    .setTitle("权限申请")
                    .setCancelable(false)
                    .setContent("G位App需要用到您的存储权限，用于缓存海报；")
                    .setLeftBtnText("拒绝申请")
                    .setRightBtnText("同意申请")
                    .setOnBtnClickListener { isLeft, dialog ->
                        if (!isLeft) {
                            // If a rationale is needed, the rationale callback opens the app
                            // settings screen and cancels this request.
                            PermissionUtils.permission("STORAGE")
                                    .rationale { activity, shouldRequest -> PermissionUtils.launchAppDetailsSettings(); shouldRequest.again(false) }
                                    .callback(object : PermissionUtils.SimpleCallback {
                                        override fun onGranted() {
                                            doShare()
                                        }

                                        override fun onDenied() {
                                            // Denial is reported only when the Pictures directory
                                            // can't be written. Otherwise the listener hears
                                            // nothing.
                                            if(!Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).canWrite()) {
                                                mOnShareListener!!.onShareStateChange(code = OnShareListener.STATE_FILE_SAVE_FAILED, msg = "无权限")
                                            }
                                        }
                                    }).request()
                        }
                        dialog.dismiss()
                    }.show()
        } else {
            doShare()
        }
    }

    internal fun doShare() {
        GlobalScope.launch(Dispatchers.IO){
            // The whole root view is captured as it is drawn. Because of this, the poster should
            // be loaded (STATE_POSTER_LOAD_FINISH) before sharing.
            val bitmap:Bitmap = ImageUtils.view2Bitmap(rootView)
            val posDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val pathDir = posDir.absoluteFile.toString() + "/G位"
            FileUtils.createOrExistsDir(pathDir)
            // The file name holds the current millisecond time, so each share writes a new file.
            var imgFile:File? = File(pathDir, "poster" + System.currentTimeMillis() + ".jpg")
            if (imgFile!!.exists()) imgFile.delete()
            val saved = ImageUtils.save(bitmap, imgFile, Bitmap.CompressFormat.JPEG)
            // The bitmap is recycled right after saving, so it must not be used again.
            bitmap.recycle()
            if (!saved) {
                if (mOnShareListener != null) {
                    withContext(Dispatchers.Main) {
                        mOnShareListener!!.onShareStateChange(code = OnShareListener.STATE_FILE_SAVE_FAILED, msg = "文件缓存失败！请检查手机权限或存储空间")
                    }
                }
                return@launch
            }
            // The media scanner broadcast makes the saved poster appear in the gallery.
            contentView.context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)))
            // The threshold is 5 * 1024 * 1024 = 5,242,880 bytes. Only larger files go through
            // Luban, and the first compressed file replaces the original. If Luban returns
            // nothing, the original is kept.
            if (imgFile.length() > 5 * 1024 * 1024) {
                val fileList:List<File> = Luban.with(context)
                    .ignoreBy(5 * 1024)
                    .load(imgFile)
                    .get()
                if (fileList.isNotEmpty()) imgFile = fileList[0]
            }
            Log.i(TAG, "分享文件大小：${ConvertUtils.byte2FitMemorySize(imgFile.length())}")
            // isMoment picks WeChat Moments. Otherwise the image goes to a WeChat friend chat.
            val platform = if(isMoment) WechatMoments.NAME else Wechat.NAME
            ShareHelper.shareImgByPath(platform, imgFile.absolutePath, object:PlatformActionListener{
                // Success, cancel and error all report the same STATE_SHARE_END, so listeners
                // can't tell the outcomes apart.
                override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                    mOnShareListener!!.onShareStateChange(code = OnShareListener.STATE_SHARE_END)
                }

                override fun onCancel(p0: Platform?, p1: Int) {
                    mOnShareListener!!.onShareStateChange(code = OnShareListener.STATE_SHARE_END)
                }

                override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                    mOnShareListener!!.onShareStateChange(code = OnShareListener.STATE_SHARE_END)
                }

            })
        }
    }

    /**
     * Callback for poster loading and sharing. The codes are in the companion object, and msg
     * carries user-facing text for the failure states.
     */
    interface OnShareListener {

        companion object {
            const val STATE_PERMISSION_FAILED:Int = 0x05//权限失败

            const val STATE_FILE_SAVE_FAILED:Int = 0x01//文件生成失败

            const val STATE_SHARE_END:Int = 0x02//分享结束（含成功、取消、错误）

            const val STATE_DOWNLOAD_IMG_FAILED:Int = 0x03//海报生成失败

            const val STATE_POSTER_LOAD_FINISH:Int = 0x04//海报加载完成（二维码生成、背景图加载完成）

            const val STATE_IMG_EMPTY:Int = 0x06//海报控件缺失，无法生成海报
        }

        /**
         * view is set only for STATE_POSTER_LOAD_FINISH. The failure states fill in msg, and
         * STATE_SHARE_END passes neither.
         */
        fun onShareStateChange(view:PosterView? = null, code:Int, msg: String? = null)
    }
}
