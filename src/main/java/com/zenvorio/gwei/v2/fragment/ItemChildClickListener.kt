/*
 * Handles taps on child views of a list item shown in a NearFragment, using the fragment's own
 * adapter to find the item. A tap on the navigation button highlights the item's map marker,
 * collapses the bottom sheet, scrolls the list to the item and opens a navigation dialog. A tap on
 * the collect button shows loading and sends the collect request through OperateUtils. Its
 * callback then updates the item's collect state, count and button, and hides loading.
 */
package com.zenvorio.gwei.v2.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.view.upmap.Location
import com.zenvorio.gwei.view.upmap.NativeDialog
import com.coorchice.library.SuperTextView
import com.zenvabex.common.util.SPUtils

internal class ItemChildClickListener(private val fragment: NearFragment, private val linearLayoutManager: LinearLayoutManager) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        // The item comes from fragment.baseAdapter, not from the adapter argument, so both must
        // hold the same list; if there is no item, nothing happens.
        val temp = fragment.baseAdapter?.getItem(i)?:null
        if(null == temp)return
        when (view.id) {
            R.id.stv_btn_map_nav_way -> {
                fragment.nearBaiDuFrag?.changeCurMarker(temp, i)
                // collapse the bottom sheet
                fragment.bottomSheetBehavior?.state = 4
                // The scroll runs 200 ms after the state change and puts item i flush with the top
                // of the list, with offset 0.
                fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view_map).postDelayed(object :Runnable{
                    override fun run() {
                        linearLayoutManager.scrollToPositionWithOffset(i, 0)
                    }
                },200)
                val lat = SPUtils.getInstance().lat
                val lng = SPUtils.getInstance().lng
                val naviDialog = NativeDialog(fragment.requireActivity(), Location(lat.toDouble(), lng.toDouble()), Location(temp.lat, temp.lng))
                naviDialog.show()
            }
            R.id.stv_item_collection -> {
                fragment.showLoading()
                OperateUtils.operateCollectJiWei(
                    UserDataHelper.getInstance().loginToken,
                    temp.jiWeiId,
                    null,
                    temp.hasCollect,
                    fragment,
                    object : OperateUtils.OnOperateResult {
                        // resultState[0] is read without a size check, so every call must pass at
                        // least one state.
                        override fun <T : SimpleResponse<*>> onResult(response: T?, vararg resultState: Int) {
                            if (null == response) {
                                // A null response shows an error unless the code says the user
                                // must log in.
                                if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                    fragment.doRequestError()
                                }
                            } else {
                                // The state becomes the new collect flag. 0 lowers the count and
                                // any other value raises it, so a count of 5 with state 1 becomes
                                // 6.
                                temp.hasCollect = resultState[0]
                                temp.collectCount = if (resultState[0] == 0) {
                                    temp.collectCount - 1
                                } else {
                                    temp.collectCount + 1
                                }
                                // The icon and count text change only when the tapped view is a
                                // SuperTextView.
                                if (view is SuperTextView) {
                                    view.setDrawable(
                                        if (resultState[0] == 0) {
                                            R.drawable.icon_home_item_collect_dis
                                        } else {
                                            R.drawable.icon_home_item_collect_pro
                                        }
                                    )
                                    view.text = temp.collectCount.toString()
                                }
                            }
                            // Runs in both branches, which closes the loading started above.
                            fragment.hideLoading()
                        }
                    })
            }
        }
    }
}
