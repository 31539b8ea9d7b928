/*
 * Handles taps on child views inside a ShootingPointHomeAct list row, and looks up the row's item
 * in the activity's baseAdapter rather than in the adapter passed in. A checkbox tap flips the
 * item's selection and reports the new selected total to the activity. A collect tap sends the
 * toggle through OperateUtils and updates the icon once the callback reports success. The nav and
 * map views both open the activity's navigation dialog with the item's coordinates.
 */
package com.zenvorio.gwei.v2.activity

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OperateUtils

class ItemChildClickListener(private val activity: ShootingPointHomeAct) :
    BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View, position: Int
    ) {
        activity.baseAdapter?.getItem(position)?.also { item ->
            if (view.id == R.id.iv_item_check_box) {
                item.isSelected = !item.isSelected
                if (view is ImageView) {
                    view.setImageResource(if (item.isSelected) R.drawable.svg_checked else R.drawable.shape_uncheck)
                }
                // 更新按钮状态
                activity.baseAdapter?.data?.let {
                    // The count rescans the whole list rather than adjusting a running total, so
                    // it stays correct however the selection changed; for example, three items
                    // with two selected pass 2 to setManagerBtnStatus.
                    if (it.isNotEmpty()) {
                        var selectedCount = 0
                        for (recommend in it) {
                            if (recommend.isSelected) selectedCount++
                        }
                        activity.setManagerBtnStatus(selectedCount)
                    }
                }
            } else if (view.id == R.id.iv_item_collect || view.id == R.id.stv_item_collection) {
                activity.showLoadingDialog()
                OperateUtils.operateCollectPlan(
                    UserDataHelper.getInstance().loginToken, item.id, item.works.has_collect,
                    activity, object : OperateUtils.OnOperateResult {
                        override fun <T : SimpleResponse<*>?> onResult(t: T?, vararg states: Int) {
                            if (t != null && t.isSuccess()) {
                                // states[0] becomes the new collect flag; any nonzero value shows
                                // the collected icon on both the ImageView and the SuperTextView
                                // variants.
                                item.works.has_collect = states[0]
                                if (view is ImageView) {
                                    view.setImageResource(if (item.works.has_collect != 0) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                                } else if (view is SuperTextView) {
                                    view.setDrawable(if (item.works.has_collect != 0) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                                }
                            } else {
                                // A failure shows the activity's request error unless states[0] is
                                // the to-login code, in which case no error is shown here.
                                if (states[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                    activity.doRequestError()
                                }
                            }
                            // This runs after both success and failure, so the loading dialog
                            // opened above is always closed and hasChange is always set.
                            activity.dismissLoadingDialog()
                            activity.hasChange = true
                        }
                    })
            } else if (view.id == R.id.tv_item_nav) {
                // 导航
                activity.showNavDialog(item.latitude, item.longitude)
            } else if (view.id == R.id.tv_item_goto_map) {
                // 地图
                activity.showNavDialog(item.latitude, item.longitude)
            }
        }
    }
}
