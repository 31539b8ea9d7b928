/*
 * Shows selectable works in a two-column staggered grid and reports which items the user has
 * ticked. The adapter is created in getBaseAdapter; listChildInit then wires the check-box clicks,
 * turns on select mode and loads TestDataUtils data chosen by pageType. Each tick flips the item's
 * own isSelected flag and notifies onItemSelectListener, which can then read getSelectCount or
 * getSelectData. If getBaseAdapter has not run first, every adapter call in listChildInit is
 * skipped.
 */
package com.zenvorio.gwei.v2.fragment

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.adapter.JiWeiGridAdapter
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.TestDataUtils
import com.zenvorio.gwei.v2.ShootingListAddAct
import com.zenvorio.gwei.v2.base.BaseListFragment

class ShootingListAddFrag : BaseListFragment<ShootingListAddAct, WorksRecommend>() {

    var pageType = 0
    var onItemSelectListener: OnItemSelectListener? = null
    var jiWeiGridAdapter: JiWeiGridAdapter? = null

    companion object {
        const val TYPE_COLLECT = 0
        const val TYPE_SHOOTING_PLAN = 1
        /**
         * Any type other than TYPE_COLLECT loads the shooting-plan test list.
         */
        fun getInstance(type:Int, onItemSelectListener: OnItemSelectListener): ShootingListAddFrag {
            val frag = ShootingListAddFrag()
            frag.pageType = type
            frag.onItemSelectListener = onItemSelectListener
            return frag
        }
    }

    override fun listChildInit() {
        // Only clicks on the check-box view are handled; other child ids fall through the when and
        // do nothing.
        jiWeiGridAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = jiWeiGridAdapter?.getItem(position)
            item?.let { it ->
                when (view.id) {
                    R.id.iv_item_check_box -> {
                        // Selection lives on the item itself, so getSelectCount and getSelectData
                        // read it back from the adapter data.
                        it.isSelected = !it.isSelected
                        if (view is ImageView) {
                            view.setImageResource(if (it.isSelected) R.drawable.svg_checked else R.drawable.shape_uncheck)
                        }
                        onItemSelectListener?.updateSelect()
                    }
                }
            }
        }

        jiWeiGridAdapter?.selectMode = true

        //TODO 模拟拉取数据
        if (pageType == TYPE_COLLECT) {
            jiWeiGridAdapter?.setNewData(TestDataUtils.createWorksRecommend())
        } else {
            jiWeiGridAdapter?.setNewData(TestDataUtils.createTestPlanDataList())
        }

        showContentStatus()
    }

    override fun getBaseAdapter(): BaseQuickAdapter<WorksRecommend, BaseViewHolder> {
        // Item width is half the screen minus 6dp, e.g. a 1080px screen at density 3 gives 540 -
        // 18 = 522px.
        jiWeiGridAdapter = JiWeiGridAdapter((ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(6f)))
        return jiWeiGridAdapter!!
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    interface OnItemSelectListener {
        fun updateSelect()
    }

    fun getSelectCount():Int {
        // Returns 0 when the adapter or its data is null.
        return jiWeiGridAdapter?.data?.filter { it.isSelected }?.size?:0
    }

    fun getSelectData(): List<WorksRecommend>? {
        // Returns null without an adapter and an empty list when nothing is ticked.
        return jiWeiGridAdapter?.data?.filter { it.isSelected }
    }
}
