/*
 * Maps each WorksRecommend item type to a layout and binds it. Ji wei, footprint and video items
 * share one layout, and every item type except the footprint-count row goes through
 * JiWeiItemHelper.linearItemConvert, which also gets the avatar, screen width and app-bar listener
 * held here.
 */
package com.zenvorio.gwei.v2.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.v2.view.interfrace.AppBarStateInterface

/**
 * The feeds as a list: footprints, ji wei, albums and videos are drawn by the shared linear item
 * of JiWeiItemHelper; the "my footprints" row shows its count.
 */
open class FeedLinearAdapter(
    private val currentUserAvatar: String?,
    private val screenWidth: Int,
    private val isMinePersonalFragment: Boolean
) : BaseMultiItemQuickAdapter<WorksRecommend, BaseViewHolder>(null) {

    /**
     * This is set after construction and only passed through to the item binder, so rows bound
     * before setAppBarStateImp get null.
     */
    private var appBarStateImp: AppBarStateInterface? = null

    init {
        addItemType(WorksRecommend.ITEM_TYPE_JI_WEI, R.layout.item_jiwei_linear)
        addItemType(WorksRecommend.ITEM_TYPE_FOOTPRINT, R.layout.item_jiwei_linear)
        // ITEM_MULTI_IMG has its own layout, but convert still binds it with linearItemConvert.
        addItemType(WorksRecommend.ITEM_MINE_FOOTPRINT_FLAG, R.layout.item_mine_footprint_flag_linear)
        addItemType(WorksRecommend.ITEM_MULTI_IMG, R.layout.item_multi_img)
        addItemType(WorksRecommend.ITEM_VIDEO, R.layout.item_jiwei_linear)
    }

    fun setAppBarStateImp(appBarStateImp: AppBarStateInterface?) {
        this.appBarStateImp = appBarStateImp
    }

    override fun convert(helper: BaseViewHolder, item: WorksRecommend?) {
        item ?: return
        if (helper.itemViewType == WorksRecommend.ITEM_MINE_FOOTPRINT_FLAG) {
            helper.setText(R.id.tv_flag_name, "我的足迹（${item.reco_ft_count}）")
        } else {
            // isMinePersonalFragment fills two parameters, and a null avatar is passed as an empty
            // string.
            JiWeiItemHelper.linearItemConvert(helper, item, currentUserAvatar.orEmpty(), screenWidth,
                isMinePersonalFragment, isMinePersonalFragment, appBarStateImp)
        }
    }
}
