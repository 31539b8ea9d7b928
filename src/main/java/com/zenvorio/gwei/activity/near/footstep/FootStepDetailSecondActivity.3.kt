package com.zenvorio.gwei.activity.near.footstep

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.FootprintGridItem
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.base.BaseActivity
import com.luck.picture.lib.photoview.OnScaleChangedListener

class FootStepDetailSecondActivity : BaseActivity(), OnScaleChangedListener {

    private var mData = arrayListOf<Square>()
    private var footprintGridListByFootprint: ArrayList<FootprintGridItem>? = null

    // 九宫格列表使用的数据类型
    /** 脚印详情页显示的脚印列表 */
    var NINTH_DATA_TYPE_FOOTPRINT = 1
    /** 机位列表 */
    val NINTH_DATA_TYPE_JI_WEI  = 2
    /** 推荐列表 */
    val NINTH_DATA_TYPE_RECOMMEND = 3
    /** 当前脚印详情页用来显示九宫格列表内容的数据类型 */
    var curNinthDataType = NINTH_DATA_TYPE_RECOMMEND

    private var byFootprintFlagId = -2

    private lateinit var pagerDataList: ArrayList<Square>

    private var noMoreData = false

    private var pageNo = 1

    var mFootstepDetail: Square? = null

    private var namelessMode = false

    private var isNinthFirst = true

    var discreteScrollViewAdapter: BaseQuickAdapter<Square, BaseViewHolder>? = null

    private var recommendGridAdapter: BaseQuickAdapter<FootprintGridItem, BaseViewHolder>? = null

    private fun loadData(member_id: Int) {
        // The tab underline moves to the "more footsteps" tab, clearing the other tab's background
        // only when it is shown.
        if(findViewById<SuperTextView>(R.id.stv_jiwei_footprints).visibility == View.VISIBLE) {
            findViewById<SuperTextView>(R.id.stv_jiwei_footprints).setBackgroundResource(0)
        }
        findViewById<SuperTextView>(R.id.tv_more_footstep_tips).setBackgroundResource(R.drawable.footprint_details_select_bottom_line)
        // Nameless mode loads the public square list and tags it with -99, otherwise the member's
        // own footprints are loaded and tagged with the member id.
        val rp = if (namelessMode) {
            curNinthDataType = NINTH_DATA_TYPE_RECOMMEND
            byFootprintFlagId = -99
            RetrofitUtils.getDefServer().getSquareList(UserDataHelper.getInstance().loginToken, pageNo)
        } else {
            curNinthDataType = NINTH_DATA_TYPE_FOOTPRINT
            byFootprintFlagId = member_id
            RetrofitUtils.getDefServer().getUserFootprintList(UserDataHelper.getInstance().loginToken, member_id.toString(), pageNo)
        }
        RxJavaHelper.autoDispose(rp
                , this, {
            hideLoading()
            if (it.isSuccess) {
                val list = it.data
                // An empty or null page marks the end of paging and leaves the pager and grid as
                // they are.
                if (list.isNullOrEmpty()) {
                    noMoreData = true
                    return@autoDispose
                }
                // Page 1 rebuilds the pager list from scratch, keeping the current footprint first
                // so the list always opens on it.
                if (pageNo == 1) {
                    pagerDataList.clear()
                    pagerDataList.add(mFootstepDetail!!)
                }
                var needNotify = false
                list.forEachIndexed { _, square ->
                    if (mFootstepDetail?.footprint_id!! != square.footprint_id.toString()) {
                        pagerDataList.add(square)
                        needNotify = true
                    }
                }
                if (needNotify || pageNo == 1) {
                    // Only positions from 1 onward are refreshed because index 0 holds the current
                    // footprint; the item count falls back to 2 when the adapter or its data is
                    // null.
                    discreteScrollViewAdapter?.notifyItemRangeChanged(1, discreteScrollViewAdapter?.data?.size ?: 2)
                }
                // The grid is filled only from the first non-empty response; later pages extend
                // the pager alone.
                if (isNinthFirst&&list.isNotEmpty()) {
                    isNinthFirst = false
                    mData.clear()
                    mData.addAll(list)
                    footprintGridListByFootprint = arrayListOf()
                    // 九宫格最多取9条
                    for (square in list) {
                        footprintGridListByFootprint?.add(FootprintGridItem(square))
                        // Stops at 9 items: for a 20-item page the grid gets items 0 to 8.
                        if (footprintGridListByFootprint?.size!! >= 9) {
                            break
                        }
                    }
                    recommendGridAdapter?.setNewData(footprintGridListByFootprint)
                }
            } else {
                toast(it.message)
            }
        }, { doRequestError() })
    }
}
