/*
 * Click handler that shows a loading state and builds a share poster for a created record. If the
 * is_create flag is set or is_new_jiwei equals "1", it builds a PosterViewJiWei; otherwise it
 * builds a PosterViewFootprint. Each poster reports through a share listener that holds this
 * handler, which lets the listener reach the activity and the tips dialog.
 */
package com.zenvorio.gwei

import android.app.Dialog
import android.view.View
import com.zenvorio.gwei.entity.FootstepSuccess
import com.zenvorio.gwei.view.sharepotser.PosterViewFootprint
import com.zenvorio.gwei.view.sharepotser.PosterViewJiWei

class CreateFootprintClickListener(
    val activity: MainActivity,
    val createInfo: FootstepSuccess,
    val userAvatar: String,
    val userName: String,
    val createShareTipsDialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.showLoading()
        if (createInfo.isIs_create || createInfo.is_new_jiwei == "1") {
            // Poster text is the first non-null of createJiWeiName, createJiWeiDescribe and
            // shareInfo. The id passed to Integer.parseInt must be a decimal integer string, or it
            // throws after showLoading has run.
            PosterViewJiWei(
                activity,
                activity.shareImgUrl,
                (activity.createJiWeiName ?: activity.createJiWeiDescribe) ?: activity.shareInfo,
                createInfo.jiwei_log_no,
                userAvatar,
                createInfo.nameless,
                userName,
                Integer.parseInt(createInfo.jiwei_log_id),
                false,
                CreateJiWeiShareListener(this)
            )
        } else {
            PosterViewFootprint(
                activity,
                activity.shareImgUrl,
                activity.shareInfo,
                userAvatar,
                createInfo.nameless,
                userName,
                Integer.parseInt(createInfo.footprint_id),
                false,
                CreateFootprintShareListener(this)
            )
        }
    }

}
