/*
 * Sends the like count typed into the activity's edit field to the server for the current
 * footprint. It shows loading first and passes the reply to the success or error consumer.
 */
package com.zenvorio.gwei.activity.gwei

import android.view.View
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper

class EditLikeClickListener(val activity: GWeiDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (activity.operateFootprintId == 0) return
        activity.showLoading()
        var likeCount = 0
        try {
            // Text that is empty or not a number leaves likeCount at 0. A missing field becomes
            // the string "null", so it also sends 0.
            likeCount = activity.editLikeCount?.text.toString().toInt()
        } catch (ignore: Exception) {
        }
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().updatelike(
            UserDataHelper.getInstance().loginToken, activity.operateFootprintId, likeCount),
            activity,
            EditLikeSuccessConsumer(this, likeCount),
            EditLikeErrorConsumer(this))
    }
}
