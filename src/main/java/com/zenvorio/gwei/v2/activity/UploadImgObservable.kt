/*
 * Uploads every pending picture or video of a footprint being published to OSS, then writes the
 * URLs, sizes and shooting details back onto its FootprintPubBean. subscribe walks dataList in
 * order on the subscribing thread and makes blocking calls: Luban compression, OSS putObject,
 * Glide frame decoding and a synchronous Retrofit call. Videos send the file plus a JPEG cover
 * made from a decoded frame. Pictures are compressed and uploaded, and the server then reads their
 * exif time and location. The activity supplies the OSS client, logging and the progress dialog,
 * and one Boolean reports whether anything failed.
 */
package com.zenvorio.gwei.v2.activity

import android.graphics.Bitmap
import android.text.TextUtils
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.common.luban.Luban
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.v2.bean.FootprintPubBean
import com.luck.picture.lib.tools.MediaUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.text.replace

/**
 * dataList is changed in place. Each handled bean gets its URLs, sizes and failure flag set on it,
 * so the activity reads the results from the same list it passed in.
 */
class UploadImgObservable(
    private val dataList: List<FootprintPubBean>,
    private val activity: FootprintPubAct,
    private val nextStepType: Int
) : ObservableOnSubscribe<Boolean> {

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        // This is never reset, so it ends true once any bean fails, whichever one that was.
        var hasFailedImg = false
        for (bean in dataList) {
            // Skip the add-button placeholder and any bean that already has an uploaded URL, so
            // running this again only uploads items still missing one.
            if ((bean == activity.ADD_ITEM) || !TextUtils.isEmpty(bean.images)) {
                continue
            }

            // The client is created on the first bean that needs uploading, so a list with nothing
            // pending never touches OSS.
            if (null == activity.ossClient) {
                activity.initOss()
            }

            // The video branch uploads this path as it is; the picture branch compresses it first.
            val localPath = bean.path
            // Without localMedia, the width and height already on the bean are kept.
            if (null != bean.localMedia) {
                val degree = MediaUtils.getImageOrientationForUrl(activity, localPath)
                // EXIF orientation 6 or 8 means the picture is rotated 90 or 270 degrees, so the
                // stored width and height must be swapped to match what is displayed.
                if (degree == 6 || degree == 8) {
                    //这里需要用宽/高做一个交换
                    bean.image_width = bean.localMedia.height
                    bean.image_height = bean.localMedia.width
                    //这里还需要更新下图片宽/高
                    bean.localMedia.width = bean.image_width
                    bean.localMedia.height = bean.image_height
                } else {
                    bean.image_width = bean.localMedia.width
                    bean.image_height = bean.localMedia.height
                }
            }

            activity.logi("待处理的图片宽：" + bean.image_width + ",高：" + bean.image_height)

            //检查下，如果是视频，就是上传
            if ("video/mp4" == bean.localMedia?.mimeType) {
                // One Date feeds both formats, so the day folder and the millisecond file name
                // always come from the same instant.
                val date = Date()
                val simpleDayFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                val simpleFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA)
                val currTime = simpleDayFormat.format(date)
                val currSecond = simpleFormat.format(date)
                //按日期生成一个名字
                val ossKey = "$currTime/$currSecond.mp4"
                // This is set only after the video put succeeds. The cover is copied into
                // bean.images only in that case, so a failed video leaves images empty and the
                // next run retries the whole item.
                var isVideoUploaded = false
                //执行上传
                val request =
                    PutObjectRequest("sample-bucket", ossKey, localPath)
                try {
                    // The callback is attached before putObject, so progress is reported while
                    // that blocking call runs.
                    request.progressCallback = object : OSSProgressCallback<PutObjectRequest> {
                        override fun onProgress(
                            request: PutObjectRequest,
                            currentSize: Long,
                            totalSize: Long
                        ) {
                            // When every byte has been sent, the dialog switches to its second
                            // stage instead of showing a percentage.
                            if (currentSize == totalSize) {
                                activity.showLoadingProgressDialog(2)
                            } else {
                                // Integer percent, for example 512 of 2048 bytes gives 25.
                                val progress = ((currentSize * 100) / totalSize).toInt()
                                activity.logi("正在上传视频：$progress")
                                activity.showLoadingProgressDialog(1, progress)
                            }
                        }
                    }

                    // putObject blocks until the upload ends and throws on failure, which sends
                    // control to the catch and skips the URL assignment.
                    activity.ossClient?.putObject(request)
                    //执行后的回调
                    val ossVideoUrl = "https://sample-bucket.oss.example/" + ossKey
                    bean.video_url = ossVideoUrl
                    isVideoUploaded = true
                    // Duration is in milliseconds and is truncated to whole seconds, for example
                    // 4500 becomes 4.
                    bean.video_duration = (bean.localMedia.duration / 1000f).toInt()
                    //用文件修改时间作为拍摄时间
                    val imgTime: String = TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(File(bean.localMedia.realPath).lastModified())

                    bean.imagetime = imgTime
                    // Here exif is a small JSON object holding only the time, because videos skip
                    // the server exif lookup that pictures get.
                    bean.exif = "{\"time\":\"时间:$imgTime\"}"
                    activity.logi("上传视频成功：$ossVideoUrl")
                } catch (ignored: Exception) {
                    // A failed upload marks only this bean. The loop goes on, and the cover frame
                    // is still attempted.
                    bean.isUploadFailed = true
                    hasFailedImg = true
                }

                // This blocks until Glide decodes the first frame, so subscribe must run off the
                // main thread. The frame becomes the cover, and its size replaces the video's
                // dimensions.
                val bitmap = Glide.with(activity)
                    .asBitmap()
                    .load(localPath)
                    .submit()
                    .get()
                bean.image_width = bitmap.width
                bean.image_height = bitmap.height
                // A random file name keeps the covers of different videos from overwriting each
                // other in the cache directory.
                val cacheFile = File(activity.cacheDir, UUID.randomUUID().toString().replace("-", "") + ".jpg")
                ImageUtils.save(bitmap, cacheFile, Bitmap.CompressFormat.JPEG)
                // The cover reuses the video's date and time parts so both keys share the same
                // name, differing only by extension.
                val imgOssKey = "$currTime/$currSecond.jpg"
                val reqImg = PutObjectRequest(
                    "sample-bucket", imgOssKey, cacheFile.absolutePath
                )
                try {
                    activity.ossClient?.putObject(reqImg)
                    //执行后的回调
                    val ossImgUrl = "https://sample-bucket.oss.example/" + imgOssKey
                    bean.imgUrl = ossImgUrl
                    // imgUrl is set whenever the cover uploads. images is set only when the video
                    // also uploaded, so the skip check at the top treats the item as done only
                    // when both succeeded.
                    if (isVideoUploaded) {
                        bean.images = ossImgUrl
                    }
                    activity.logi("上传视频图片成功：$ossImgUrl")
                } catch (ignored: Exception) {
                    bean.isUploadFailed = true
                    hasFailedImg = true
                }

            } else {
                //先根据本地地址执行压缩
                val resultCompressFiles: List<File> = Luban.with(activity)
                    .ignoreBy(activity.minimumCompressSize)
                    .load(File(localPath))
                    .get()
                var finalImgUrl = localPath
                // Luban may return no file, for example when the image is under the minimum
                // compress size. The original path is then uploaded unchanged.
                if (resultCompressFiles.size > 0) {
                    val resultCompressFile = resultCompressFiles[0]
                    // The exif is copied onto the compressed file so the uploaded copy still
                    // carries the original's exif data.
                    finalImgUrl = resultCompressFile.absolutePath
                    //拷贝下exif数据
                    CUtils.copyExif(localPath, finalImgUrl)
                }
                //上传OSS
                val date = Date()
                val simpleDayFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                val simpleFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA)
                val currTime = simpleDayFormat.format(date)
                val currSecond = simpleFormat.format(date)
                //按日期生成一个名字
                val ossKey = "$currTime/$currSecond.jpg"
                //执行上传
                val request =
                    PutObjectRequest("sample-bucket", ossKey, finalImgUrl)
                try {
                    activity.ossClient?.putObject(request)
                    //执行后的回调
                    val ossImgUrl = "https://sample-bucket.oss.example/" + ossKey
                    bean.imgUrl = ossImgUrl
                    // Both URLs are set together here. A successful picture upload is therefore
                    // complete and is skipped on the next run.
                    bean.images = ossImgUrl
                    activity.logi("上传图片成功：$ossImgUrl")
                } catch (ignored: Exception) {
                    bean.isUploadFailed = true
                    hasFailedImg = true
                }
                //然后，执行下获取exif操作
                if (!TextUtils.isEmpty(bean.imgUrl)) {
                    //检查exif
                    val response = RetrofitUtils.getDefServer().uploadImagesAddressOssEx(
                        UserDataHelper.getInstance().loginToken, bean.imgUrl
                    ).execute()

                    // The exif lookup is a synchronous execute() call. An error response or a null
                    // body leaves the bean's time and exif unchanged and does not mark the bean as
                    // failed.
                    if (null != response && null != response.body() && response.body()!!.isSuccess) {
                        // A successful response with no data throws here. The exception escapes
                        // subscribe and ends the stream with an error instead of emitting a value.
                        val tempData = response.body()!!.data ?: throw NullPointerException()

                        // The server's values overwrite any time or exif already on the bean.
                        bean.imagetime = tempData.imagetime
                        bean.exif = tempData.exif
                        bean.exif_show = tempData.exif_show

                        //如果地址信息为空，就用exif中的地址更新
                        if ((activity.taskInfoId == -1 || (activity.destinationArgsId != -1))) {
                            //需要更新
                            if ((TextUtils.isEmpty(bean.address) || TextUtils.isEmpty(bean.longitude)
                                        || TextUtils.isEmpty(bean.latitude)) && (
                                        !TextUtils.isEmpty(tempData.address) && !TextUtils.isEmpty(
                                            tempData.longitude
                                        ) && !TextUtils.isEmpty(tempData.latitude)
                                        )
                            ) {
                                // The location is copied as a set of three. This happens only when
                                // taskInfoId is -1 or destinationArgsId is not -1, the bean lacks
                                // any of address, longitude or latitude, and the server sent all
                                // three, so a partial location never replaces anything.
                                bean.address = tempData.address
                                bean.longitude = tempData.longitude
                                bean.latitude = tempData.latitude
                            }
                        }
                    }
                }
            }
        }
        // Emits a single value after all items are processed. It is true if any upload failed; one
        // failure never stops the remaining items.
        emitter.onNext(hasFailedImg)
    }
}
