/*
 * Sends shares to WeChat through the WeChat open SDK: mini program cards, web links, and images
 * from a URL or a local path. Each public method works either directly or after loading a
 * thumbnail with Glide on an IO thread. It then asks genReq for a SendMessageToWX.Req, which picks
 * the scene from the ShareSDK platform name and stores the caller's listener and platform name in
 * this object's fields. The request goes out through the application's wxApi. WeChat's answer
 * comes back later as a MessageEvent, which onEvent reports to that stored listener, so a newer
 * share replaces the listener an older response would reach.
 */
package com.zenvorio.gwei.v2.common

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.favorite.WechatFavorite
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.zenvorio.gwei.LocationApplication
import com.zenvorio.gwei.R
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import org.greenrobot.eventbus.Subscribe

object ShareHelper {

    var TAG: String = "ShareHelper"
        private set
    /**
     * Listener and platform name of the latest request built by genReq; onEvent reads them when
     * WeChat's response arrives.
     */
    private var platformActionListener: PlatformActionListener? = null
    private var platformName: String? = null

    /**
     * Registering here means the object receives events from its first use, before any share
     * request is sent.
     */
    init {
        EventBusUtil.register(this)
        Log.i(TAG, "ShareHelper: init")
    }

    @Subscribe
    fun onEvent(msgEvent: MessageEvent?) {
        // Only events keyed 10021 that carry a SendMessageToWX.Resp are handled. ERR_OK maps to
        // onComplete, ERR_USER_CANCEL to onCancel, and every other code to onError with the code
        // in the message text. The 0 action and the empty map carry no data from the response.
        if (msgEvent == null || msgEvent.key != 10021) return
        if (msgEvent.`object` is SendMessageToWX.Resp) {
            val resp : SendMessageToWX.Resp = msgEvent.`object` as SendMessageToWX.Resp
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    platformActionListener?.onComplete(getPlatform(platformName) , 0 , hashMapOf())
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    platformActionListener?.onCancel(getPlatform(platformName),0)
                }
                else -> {
                    platformActionListener?.onError(getPlatform(platformName),0, Exception("微信：${resp.errCode}"))
                }
            }
        }
    }

    /**
     * A null or empty name falls back to Wechat.NAME, which also covers platformName after genReq
     * has cleared it to an empty string.
     */
    private fun getPlatform(platform: String?): Platform {
        return ShareSDK.getPlatform(
            if (TextUtils.isEmpty(platform)) Wechat.NAME else platform
        )
    }

    /**
     * Transaction id is the type with the current time in milliseconds appended, so "img" at 12345
     * gives "img12345"; a null type yields the time alone.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Both wrappers only build the mini program page path with the id as query parameter, so id 7
     * gives details?id=7.
     */
    fun shareFootprint2MiniProgram(
        title: String?,
        text: String?,
        imgUrl: String?,
        id: Int,
        platformActionListener: PlatformActionListener?
    ) {
        shareMiniProgram(title, text, imgUrl, "/pages/scenicSpot/details?id=${id}", platformActionListener)
    }

    fun shareStrategy2MiniProgram(
        title: String?,
        text: String?,
        imgUrl: String?,
        id: Int,
        platformActionListener: PlatformActionListener?
    ) {
        shareMiniProgram(title, text, imgUrl, "/pages/scenicSpot/travelDetails?id=${id}", platformActionListener)
    }

    /**
     * 分享至微信小程序
     *
     */
    fun shareMiniProgram(
        title: String?,
        text: String?,
        imgUrl: String?,
        wxPath: String?,
        listener: PlatformActionListener?
    ) {

        // The thumbnail is fetched with a blocking Glide get(), so it runs on an IO thread; any
        // exception from the load ends up in onFail.
        ThreadUtils.executeByIo(object : ThreadUtils.SimpleTask<Bitmap>() {
            override fun doInBackground(): Bitmap {
                var bitmap = Glide.with(ActivityUtils.getTopActivity())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .load(imgUrl)
                    .submit(200, 200)
                    .get()
                // byteCount is the decoded in-memory size, not the compressed bytes sent. At 2
                // bytes per pixel, 200 by 200 is 80,000 bytes, under 1024 * 125 = 128,000. At 4
                // bytes it is 160,000, so a 100 by 100 copy of 40,000 bytes is fetched instead,
                // and the logo is the last resort.
                if (bitmap.byteCount > 1024 * 125) {
                    //如果图片大于125KB，就重新获取较小的图片
                    bitmap = Glide.with(ActivityUtils.getTopActivity())
                        .asBitmap()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .load(imgUrl)
                        .submit(100, 100)
                        .get()
                    if (bitmap.byteCount > 1024 * 125) {
                        //如果图片之前都超过大小，使用默认图片
                        bitmap = ImageUtils.getBitmap(R.drawable.icon_login_logo)
                    }
                }
                return bitmap
            }

            override fun onSuccess(result: Bitmap) {
                // A null from genReq means it has already reported an error to the listener, so
                // nothing is sent. This share always uses the Wechat session scene.
                genReq(Wechat.NAME, "miniProgram", listener)?.let {
                    val miniProgramObj = WXMiniProgramObject()
                    miniProgramObj.webpageUrl = "http://www.miniprogram.example/"
                    miniProgramObj.miniprogramType = 0
                    miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"
                    miniProgramObj.path = wxPath
                    //小程序页面路径

                    val msg = WXMediaMessage(miniProgramObj)
                    // A null or empty title is replaced with a default line about sharing a
                    // strategy.
                    msg.title =
                        if (TextUtils.isEmpty(title)) "我分享了一篇攻略，快来观赏吧！" else title
                    msg.description = text
                    msg.thumbData = ImageUtils.bitmap2Bytes(result)
                    it.message = msg

                    // sendReq only hands the request to WeChat; the outcome reaches the listener
                    // later through onEvent.
                    LocationApplication.app?.wxApi?.sendReq(it)
                    Log.i(TAG, "shareMiniProgram: ")
                }

            }

            override fun onFail(t: Throwable?) {
                super.onFail(t)
                // Load failures are reported with code -1 against the Wechat platform.
                listener?.onError(getPlatform(Wechat.NAME), -1, t)
            }
        })
    }

    /**
     * 分享网页链接
     *
     * @param platform
     * @param title
     * @param url
     */
    fun shareWebPage(
        platform: String?,
        title: String?,
        url: String?,
        listener: PlatformActionListener?
    ) {
        // No image is loaded here, because the thumbnail is always the app logo, so this runs on
        // the caller's thread.
        genReq(
            platform ?: Wechat.NAME, "webpage", listener
        )?.let {
            val webpageObject = WXWebpageObject()
            webpageObject.webpageUrl = url
            val msg = WXMediaMessage(webpageObject)
            msg.title = title
            msg.thumbData = ImageUtils.bitmap2Bytes(
                ImageUtils.getBitmap(R.drawable.icon_login_logo)
            )
            it.message = msg

            LocationApplication.app?.wxApi?.sendReq(it)
            Log.i(TAG, "shareWebPage: ")
        }
    }

    fun shareWebpageHasImgUrl(
        platform: String?,
        title: String?,
        imgUrl: String?,
        url: String?,
        listener: PlatformActionListener?
    ) {
        ThreadUtils.executeByIo(object : ThreadUtils.SimpleTask<Bitmap>() {
            override fun doInBackground(): Bitmap {
                var bitmap = Glide.with(ActivityUtils.getTopActivity())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .load(imgUrl)
                    .submit(200, 200)
                    .get()
                // Same two-step size reduction as in shareMiniProgram: 200x200 first, then
                // 100x100, then the logo; but a web page's thumbnail is checked as the bytes sent,
                // against WeChat's 64 KB limit for it.
                if (ImageUtils.bitmap2Bytes(bitmap).size > WXMediaMessage.THUMB_LENGTH_LIMIT) {
                    //如果图片大于64KB，就重新获取较小的图片
                    bitmap = Glide.with(ActivityUtils.getTopActivity())
                        .asBitmap()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .load(imgUrl)
                        .submit(100, 100)
                        .get()
                    // If even the 100 by 100 encoding exceeds the limit, the logo bitmap is used
                    // without being measured.
                    if (ImageUtils.bitmap2Bytes(bitmap).size > WXMediaMessage.THUMB_LENGTH_LIMIT) {
                        //如果图片之前都超过大小，使用默认图片
                        bitmap = ImageUtils.getBitmap(R.drawable.icon_login_logo)
                    }
                }
                return bitmap
            }

            override fun onSuccess(result: Bitmap) {
                genReq(
                    platform ?: Wechat.NAME, "webpage", listener
                )?.let {
                    val webpageObject = WXWebpageObject()
                    webpageObject.webpageUrl = url
                    val msg = WXMediaMessage(webpageObject)
                    msg.title = title
                    msg.thumbData = ImageUtils.bitmap2Bytes(result)
                    it.message = msg

                    LocationApplication.app?.wxApi?.sendReq(it)
                    Log.i(TAG, "shareWebpageHasImgUrl: ")
                }
            }

            override fun onFail(t: Throwable?) {
                super.onFail(t)
                // Errors are reported against the requested platform, or against Wechat when none
                // was given.
                listener?.onError(getPlatform(platform ?: Wechat.NAME), -1, t)
            }
        })

    }

    /**
     * 网络图片分享
     *
     * @param platform
     * @param title
     * @param imgUrl
     */
    fun shareImgByUrl(platform: String?, title: String?, imgUrl: String?, listener: PlatformActionListener?) {
        ThreadUtils.executeByIo(object : ThreadUtils.SimpleTask<Bitmap>() {
            override fun doInBackground(): Bitmap {
                var bitmap = Glide.with(ActivityUtils.getTopActivity())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .load(imgUrl)
                    .submit(200, 200)
                    .get()
                // Uses the same byteCount thresholds as shareMiniProgram, although here the bitmap
                // becomes the full image data rather than a thumbnail.
                if (bitmap.byteCount > 1024 * 125) {
                    //如果图片大于125KB，就重新获取较小的图片
                    bitmap = Glide.with(ActivityUtils.getTopActivity())
                        .asBitmap()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .load(imgUrl)
                        .submit(100, 100)
                        .get()
                    if (bitmap.byteCount > 1024 * 125) {
                        //如果图片之前都超过大小，使用默认图片
                        bitmap = ImageUtils.getBitmap(R.drawable.icon_login_logo)
                    }
                }
                return bitmap
            }

            override fun onSuccess(result: Bitmap) {
                genReq(
                    platform ?: Wechat.NAME, "img", listener
                )?.let {
                    val imgObj = WXImageObject()
                    imgObj.imageData = ImageUtils.bitmap2Bytes(result)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj
                    // A null title becomes a default label, but an empty one is kept as is.
                    msg.title = title ?: "图片分享"
                    it.message = msg

                    LocationApplication.app?.wxApi?.sendReq(it)
                }
            }

            override fun onFail(t: Throwable?) {
                super.onFail(t)
                listener?.onError(getPlatform(platform ?: Wechat.NAME), -1, t)
            }
        })
    }

    fun shareImgByPath(
        platform: String,
        imgPath: String?,
        platformActionListener: PlatformActionListener
    ) {
        // Passes an empty string as title, which the null check in the overload keeps rather than
        // replacing with the default label.
        shareImgByPath(platform, "", imgPath, platformActionListener)
    }

    /**
     * 本地图片分享
     *
     * @param platform
     * @param imgPath
     */
    fun shareImgByPath(
        platform: String, title: String?, imgPath: String?,
        listener: PlatformActionListener
    ) {
        genReq(platform, "img", listener)?.let {
            val imgObj = WXImageObject()
            // Only the file path is set, so WeChat reads the image from that path rather than from
            // bytes in the message.
            imgObj.imagePath = imgPath
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj
            msg.title = title ?: "图片分享"
            it.message = msg

            LocationApplication.app?.wxApi?.sendReq(it)
        }
    }


    /**
     * 生成请求
     *
     * @param platform
     * @param type
     * @return
     */
    private fun genReq(platform: String, type: String?, listener: PlatformActionListener?): SendMessageToWX.Req? {
        // Without a wxApi, the listener is told at once and the stored listener and name are
        // cleared. A later response then cannot reach an earlier caller.
        if (LocationApplication.app?.wxApi == null) {
            listener?.onError(
                getPlatform(platform), -1, Exception("微信访问异常，请稍候重试！")
            )
            platformActionListener = null
            platformName = ""
            return null
        }
        val scene = getShareType(platform)
        //不支持的分享类型
        if (scene == -1) {
            // An unsupported platform is reported, but the previously stored listener and name are
            // left in place.
            listener?.onError(
                getPlatform(platform), -1, Exception("不支持的分享类型")
            )
            return null
        }
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction(type)
        req.scene = scene

        // These are stored only after both checks pass, and they replace any earlier request's
        // listener.
        platformActionListener = listener
        platformName = platform

        return req
    }

    /**
     * Maps ShareSDK platform names to WeChat scenes: moments to timeline, Wechat to session, and
     * favorite to favorites. Any other name gives -1, which genReq treats as unsupported.
     */
    private fun getShareType(platform: String): Int {
        var scene = -1
        when (platform) {
            WechatMoments.NAME -> scene = SendMessageToWX.Req.WXSceneTimeline
            Wechat.NAME -> scene = SendMessageToWX.Req.WXSceneSession
            WechatFavorite.NAME -> scene = SendMessageToWX.Req.WXSceneFavorite
        }
        return scene
    }
}
