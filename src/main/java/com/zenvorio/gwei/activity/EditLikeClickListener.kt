/*
 * Saves an edited like count for the footprint the activity is working on. It sends the count to
 * the server and hands the reply to EditLikeResponseConsumer, or a failure to
 * EditLikeErrorConsumer.
 */
package com.zenvorio.gwei.activity

import android.view.View
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper

class EditLikeClickListener(val activity: TagFootprintListActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Zero means no footprint is selected, so nothing is sent and no loading indicator
        // appears.
        if (activity.operateFootprintId == 0) {
            return
        }

        activity.showLoading()

        // Input that is not an integer, such as an empty field or "12a", is sent as 0.
        var newLikeCount = try {
            Integer.parseInt(activity.editLikeCount!!.text.toString())
        } catch (e: Exception) {
            0
        }

        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer()
                .updatelike(
                    UserDataHelper.getInstance().loginToken,
                    activity.operateFootprintId,
                    newLikeCount
                ),
            activity,
            EditLikeResponseConsumer(this, newLikeCount),
            EditLikeErrorConsumer(this)
        )

    }

}
