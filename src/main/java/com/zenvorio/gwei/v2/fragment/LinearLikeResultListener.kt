/*
 * Applies a like request's outcome to one list item, updating the shared WorksRecommend and, for a
 * SuperTextView, its icon, count text and colour.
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
 * 点赞数据相关
 */
class LinearLikeResultListener(private val clickListener:LinearAdapterClickListener, val item: WorksRecommend, private val view: View) : OperateUtils.OnOperateResult{
    override fun <T : SimpleResponse<*>> onResult(data: T?, vararg resultState: Int) {
        if (data == null) {
            // Null responses show the fragment's error unless the code signals login; unsuccessful
            // ones change nothing.
            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) clickListener.fragment.doRequestError()
        } else if (data.isSuccess()) {
            // On success the first value is the like flag and the second the count; for example
            // (1, 12) shows the liked icon, orange text and "12".
            item.has_like = resultState[0]
            item.like_count = resultState[1]
            if (view is SuperTextView) {
                view.setDrawable(if (item.has_like == 0) R.drawable.ic_multi_unlike else R.drawable.ic_multi_liked)
                view.text = item.like_count.toString()
                view.setTextColor(Color.parseColor(if (item.has_like == 0) "#333333" else "#FF5722"))
            }
        }
    }
}
