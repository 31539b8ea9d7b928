/*
 * Receives the progress and outcome of an image upload to object storage and applies them to the
 * strategy editing activity. The activity's isCover flag selects the target: a cover upload
 * updates coverPicture, coverImg and the cover view, while any other upload uses the image-text
 * picture, its progress label and imgTxtImgUpPicture. A successful storage upload is followed by a
 * second request that registers the resulting URL with the server, and only that response decides
 * what the activity keeps. Each callback posts its view work through runOnUiThread.
 */
package com.zenvorio.gwei.activity

import android.text.TextUtils
import android.view.View
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.oss.OssServiceCallback
import com.zenvorio.gwei.util.CacheUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import io.reactivex.functions.Consumer

class PictureUploadCallback(private val activity: StrategyAddV2Activity) : OssServiceCallback {

    override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long, mProgress: Int) {
        // Progress is shown only for image-text uploads; for example, an mProgress of 42 displays
        // "42%".
        if (!activity.isCover) {
            activity.runOnUiThread {
                activity.imgTxtProgress?.visibility = View.VISIBLE
                activity.imgTxtProgress?.text = "$mProgress%"
            }
        }
    }

    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?, imagePath: String?) {
        CacheUtils.clearImgCache()
        activity.runOnUiThread {
            activity.hideLoading()
            // An empty storage path counts as a failure; for image-text uploads the picked picture
            // is cleared and the placeholder is restored.
            if (TextUtils.isEmpty(imagePath)) {
                activity.toast("图片上传失败")
                if (!activity.isCover) {
                    activity.imgTxtImgUpPicture = null
                    activity.imgTxtImage?.setImageResource(R.mipmap.footstep_upload)
                }
                return@runOnUiThread
            }

            // 图片上传至服务器
            val httpUrl = "https://img-bucket.example/$imagePath"
            // The storage object path is appended to a fixed base URL and sent to the server,
            // whose response carries the image record that is kept.
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().strategyUploadImagesAddressOss(
                    UserDataHelper.getInstance().loginToken, httpUrl), activity, Consumer { response ->
                activity.hideLoading()
                if (activity.isCover) {
                    if (response.isSuccess) {
                        activity.coverPicture = response.data
                        activity.coverImg = activity.coverPicture?.imageurl!!
                        if (activity.stvStrategyCover != null) {
                            activity.ivCoverEdit?.visibility = View.VISIBLE
                            activity.stvStrategyCover?.setUrlImage(activity.coverPicture?.imageurl)
                            activity.stvStrategyCover!!.setShowState(false)
                            activity.stvStrategyCover!!.setText("")
                        }
                    } else {
                        activity.toast(response.message)
                    }
                } else {
                    activity.imgTxtProgress?.visibility = View.GONE
                    if (response.isSuccess) {
                        activity.imgTxtImgUpPicture = response.data
                        // Nothing is loaded when imageurl is null, and an empty URL shows the
                        // upload placeholder instead.
                        activity.imgTxtImgUpPicture?.imageurl?.let { imgPath ->
                            if (imgPath.isEmpty()) {
                                activity.imgTxtImage?.setImageResource(R.mipmap.footstep_upload)
                            } else {
                                GlideUtils.simpleLoadImage(activity.imgTxtImage!!, imgPath)
                            }
                        }
                    } else {
                        activity.imgTxtImgUpPicture = null
                        activity.toast(response.message)
                        activity.imgTxtImage?.setImageResource(R.mipmap.footstep_upload)
                    }
                }
            }, Consumer {
                // On a request error, an image-text upload drops imgTxtImgUpPicture, while the
                // cover fields are left unchanged.
                if (!activity.isCover) {
                    activity.imgTxtImgUpPicture = null
                }
                activity.doRequestError()
            })

        }
    }

    /**
     * Neither exception is read: the user gets a generic message, and an image-text upload shows
     * the placeholder again.
     */
    override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
        activity.runOnUiThread {
            activity.toast("图片上传失败")
            activity.hideLoading()
            if (!activity.isCover)
                activity.imgTxtImage?.setImageResource(R.mipmap.footstep_upload)
        }
    }
}
