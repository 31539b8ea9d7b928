/*
 * Handles the response of a picture upload for PersonalFragment. If the upload succeeds, it saves
 * the returned data on the fragment and starts a second request that sets that image URL as the
 * user's cover. When that request succeeds, it loads the new image and hides the tip text. If
 * either request is rejected, it shows the server message. The picture selector's cache files are
 * deleted every time, as soon as the second request has been started.
 */
package com.zenvorio.gwei.fragment

import android.view.View
import android.widget.TextView

import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UpHeadPicture
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils

import io.reactivex.functions.Consumer

internal class UpLoadPictureConsumer(private val fragment: PersonalFragment) : Consumer<SimpleResponse<UpHeadPicture>> {
    override fun accept(response: SimpleResponse<UpHeadPicture>) {
        if (response.isSuccess) {
            // Stored first, because the cover request and its callback both read imageurl from it.
            fragment.upPicture = response.data
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                    .changeUserCoverImg(UserDataHelper.getInstance().loginToken, fragment.upPicture?.imageurl)
                    , fragment, { baseStringResponse ->
                fragment.hideLoading()
                if (baseStringResponse.isSuccess) {
                    // The local model changes only after the server accepts, so the rejection
                    // branch still sees the previous URL.
                    fragment.userInfo?.userinfo?.cover_img = fragment.upPicture?.imageurl
                    GlideUtils.simpleLoadImage(fragment.requireView().findViewById(R.id.iv_user_img_bg), fragment.upPicture?.imageurl!!)
                    fragment.requireView().findViewById<TextView>(R.id.tv_user_img_tips).visibility = View.GONE
                } else {
                    fragment.toast(baseStringResponse.message)
                    // On rejection the previous cover is loaded again, if one was known.
                    fragment.userInfo?.userinfo?.cover_img?.let { GlideUtils.simpleLoadImage(fragment.requireView().findViewById(R.id.iv_user_img_bg), it) }
                    fragment.requireView().findViewById<TextView>(R.id.tv_user_img_tips).visibility = View.GONE
                }
            }) { throwable -> fragment.doRequestError() }
        } else {
            fragment.toast(response.message)
            fragment.hideLoading()
        }
        // This runs right after the cover request is started, not when it finishes, and in both
        // branches.
        PictureFileUtils.deleteCacheDirFile(fragment.activity, PictureMimeType.ofImage())
        PictureFileUtils.deleteAllCacheDirFile(fragment.activity)
    }
}
