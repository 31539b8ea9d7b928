/*
 * Applies the result of a like or unlike request to one grid item. On success it stores the new
 * like state. If the tapped view is a SuperTextView, it adjusts the count and icon in place;
 * otherwise it refreshes the whole adapter. A null response shows a request error unless the first
 * state code is the to-login code. The loading indicator is hidden on every path, through
 * whichever base activity type the context turns out to be.
 */
package com.zenvorio.gwei.util

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvabex.common.base.BaseActivity

class GridItemChildClickResult constructor(
    private val context: Context,
    private val item: WorksRecommend,
    private val view: View,
    private val baseQuickAdapter: BaseQuickAdapter<*, *>
) : OperateUtils.OnOperateResult {

    override fun <T : SimpleResponse<*>?> onResult(data: T?, vararg resultState: Int) {
        data?.let {
            if (it.isSuccess) {
                // resultState[0] carries the new like flag, where 1 means liked and any other
                // value is treated as not liked.
                item.works.has_like = resultState[0]
                if (view is SuperTextView) {
                    val resId: Int
                    if (item.works.has_like == 1) {
                        item.works.like_count = item.works.like_count + 1
                        resId = R.drawable.icon_home_item_praise_pro
                    } else {
                        // The count never drops below zero: a stale like_count of 0 gives -1 here,
                        // which is clamped back to 0.
                        var count = item.works.like_count - 1
                        if (count < 0) {
                            count = 0
                        }
                        item.works.like_count = count
                        resId = R.drawable.icon_home_item_praise_dis
                    }
                    view.setDrawable(resId)
                    val count = item.works.like_count
                    // A zero count leaves the label empty instead of showing "0".
                    if (count == 0) {
                        view.text = ""
                    } else {
                        view.text = count.toString()
                    }
                } else {
                    baseQuickAdapter.notifyDataSetChanged()
                }

            }
        } ?: run {
            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                JiWeiItemHelper.doRequestError(context)
            }
        }
        if (context is BaseActivity) {
            context.hideLoading()
        } else if (context is com.zenvorio.gwei.v2.base.BaseActivity) {
            context.dismissLoadingDialog()
        }
    }

}
