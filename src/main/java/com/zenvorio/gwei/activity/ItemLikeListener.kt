/*
 * Receives a saved like count and writes it into the row's item. It then reloads the list from
 * page 1 and sets the activity result to RESULT_OK.
 */
package com.zenvorio.gwei.activity

import android.app.Activity
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.OperateUtils

class ItemLikeListener(
    private val clickListener: ItemChildClickListener,
    val item: WorksRecommend
) : OperateUtils.OnOperateListener {

    override fun onResult(likeCount: Int) {
        item.works.like_count = likeCount
        clickListener.activity.pageIndex = 1
        clickListener.activity.getData()
        clickListener.activity.setResult(Activity.RESULT_OK)
    }
}
