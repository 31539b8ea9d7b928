/*
 * Applies a collect request's outcome to one list item: success updates the shared WorksRecommend
 * and restyles the tapped view, while a null response goes to the fragment's error handler.
 */
package com.zenvorio.gwei.v2.fragment

import android.graphics.Color
import android.view.View
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.OperateUtils

/**
 * 收藏结果
 */
class LinearCollectResultListener(private val clickListener: LinearAdapterClickListener, val item: WorksRecommend, private val view: View) : OperateUtils.OnOperateResult{
    override fun <T : SimpleResponse<*>> onResult(data: T?, vararg resultState: Int) {
        if (data == null) {
            // The login result code is skipped so no error shows; a non-null but unsuccessful
            // response changes nothing.
            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) clickListener.fragment.doRequestError()
        } else if (data.isSuccess()) {
            // On success the first value is the new collect flag and the second the new count;
            // flag 0 selects the uncollected icon, label and grey text.
            item.has_collect = resultState[0]
            item.collect_count = resultState[1]
            if (view is SuperTextView) {
                view.setDrawable(if (item.has_collect == 0) R.drawable.icon_home_item_collect_dis else R.drawable.icon_home_item_collect_pro)
                view.text = if (item.has_collect == 0) "收藏" else "已收藏"
                view.setTextColor(Color.parseColor(if (item.has_collect == 0) "#333333" else "#FF5722"))
            }
        }
    }
}
