/*
 * Binds ji wei search results in list form by handing each row to
 * JiWeiItemHelper.linearItemConvert with the avatar and screen width given at construction.
 */
package com.zenvorio.gwei.fragment.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.JiWeiItemHelper

/**
 * The ji wei results as a list: each row is drawn by the shared linear item of the feeds.
 */
class LinearJiWeiAdapter(
    private val currentUserAvatar: String,
    private val screenWidth: Int,
    layoutResId: Int
) : BaseQuickAdapter<WorksRecommend, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: WorksRecommend) {
        // The layout comes from the caller, so it must contain the views linearItemConvert binds.
        JiWeiItemHelper.linearItemConvert(helper, item, currentUserAvatar, screenWidth)
    }
}
