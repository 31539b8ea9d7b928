/*
 * Handles taps on the bottom collect button of the detail screen. After a login check, it shows
 * loading and passes the current collected flag, log id and token to OperateUtils. In the callback
 * it stores the returned state in the activity's detail item and redraws the button label and
 * icon. The item's is_collected field is shared with the activity and changed here.
 */
package com.zenvorio.gwei.activity.gwei

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.OperateUtils

// 收藏
internal class CollectClickListener(private val activity: GWeiDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // 判断是否登陆
        if (CUtils.checkLogin(activity, true, true)) {
            return
        }
        val item = activity.jiWeiDetail
        // With no detail item the tap is ignored and no loading indicator appears.
        if (item != null) {
            activity.showLoading()
            // 处理点击
            val token = UserDataHelper.getInstance().loginToken
            // The button view and the activity as lifecycle owner are handed over with the request
            // data.
            OperateUtils.operateCollectJiWei(
                token,
                activity.jiWeiLogId,
                activity.findViewById<SuperTextView>(R.id.stv_bottom_collect),
                item.is_collected,
                activity as LifecycleOwner,
                object : OperateUtils.OnOperateResult {
                    override fun <T : SimpleResponse<*>?> onResult(
                        response: T,
                        vararg state: Int
                    ) {
                        if (response != null) {
                            // On success state[0] becomes the new flag. For example, 1 shows "已收藏"
                            // with the pro icon, and any other value shows the plain label with
                            // the dis icon.
                            item.is_collected = state[0]
                            activity.findViewById<SuperTextView>(R.id.stv_bottom_collect).also {
                                if (item.is_collected == 1) {
                                    activity.findViewById<SuperTextView>(R.id.stv_bottom_collect)
                                        .let { text ->
                                            text.text = "已收藏"
                                            text.setDrawable(R.drawable.icon_home_item_collect_pro)
                                        }
                                } else {
                                    activity.findViewById<SuperTextView>(R.id.stv_bottom_collect)
                                        .let { text ->
                                            text.text = "收藏"
                                            text.setDrawable(R.drawable.icon_home_item_collect_dis)
                                        }
                                }
                            }
                        } else {
                            // With a null response, an error is shown unless state[0] equals the
                            // to-login result code.
                            if (state[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                activity.doRequestError()
                            }
                        }
                        // Reached from both branches, so the loading started before the request
                        // ends here.
                        activity.hideLoading()
                    }

                })
        }
    }
}
