/*
 * Saves a new like count for the footprint shown in FootStepDetailSecondActivity. It reads the
 * number from the activity's edit field and sends it with the login token through RetrofitUtils'
 * default server. On success it writes the number back into the activity's detail, closes the edit
 * dialog and reloads the screen.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.view.View

import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper

import io.reactivex.functions.Consumer

class EditLikeClickListener(private val activity: FootStepDetailSecondActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With no detail loaded yet, nothing is shown and no request is sent.
        val footstepDetail = activity.mFootstepDetail ?: return
        activity.showLoading()
        var like = 0
        // If the input is empty, non-numeric or outside Int range, or the field is missing, the
        // count stays 0.
        try {
            like = activity.editLikeCount!!.text.toString().toInt()
        } catch (e: Exception) {
        }
        RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().updatelike(
                        UserDataHelper.getInstance().loginToken,
                        footstepDetail.footprint_id.toInt(),
                        like
                ),
                activity,
                Consumer<SimpleResponse<Any>> {
                    if (it.isSuccess()) {
                        activity.mFootstepDetail!!.like_count = like
                        activity.editLikeDialog?.dismiss()
                        activity.initData()
                    }
                    activity.hideLoading()
                },
                Consumer<Throwable> {
                    activity.doRequestError()
                })
    }

}
