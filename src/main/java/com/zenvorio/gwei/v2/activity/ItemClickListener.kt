/*
 * Handles whole-row taps in ShootingPointHomeAct's list. If the activity's adapter is a
 * JiWeiGridAdapter or a ShootLinearAdapter in select mode, a tap toggles the item's selection the
 * same way the checkbox does and reports the selected count. Any other adapter type counts as not
 * being in select mode. Otherwise the tap opens ShootingPlanDetailsAct for the item and refreshes
 * the activity's data when that screen returns.
 */
package com.zenvorio.gwei.v2.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.adapter.JiWeiGridAdapter
import com.zenvorio.gwei.v2.adapter.ShootLinearAdapter
import com.zenvorio.gwei.v2.base.BaseActivity

class ItemClickListener(private val activity: ShootingPointHomeAct) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        activity.baseAdapter?.let { baseAdapter ->
            baseAdapter.getItem(position)?.let { it ->
                val isSelectedMode =
                    if (activity.baseAdapter is JiWeiGridAdapter)
                        (activity.baseAdapter as JiWeiGridAdapter).selectMode
                    else if (activity.baseAdapter is ShootLinearAdapter)
                        (activity.baseAdapter as ShootLinearAdapter).selectMode
                    else false
                if (isSelectedMode) {
                    it.isSelected = !it.isSelected
                    // The checkbox is looked up inside the tapped row and may be absent, in which
                    // case only the item's flag changes.
                    view.findViewById<ImageView?>(R.id.iv_item_check_box)?.let { view ->
                        view.setImageResource(if (it.isSelected) R.drawable.svg_checked else R.drawable.shape_uncheck)
                    }
                    // 更新按钮状态
                    if (baseAdapter.data.isNotEmpty()) {
                        // This counts every selected item in the adapter's data, not just the
                        // tapped one, so two selected rows give setManagerBtnStatus(2).
                        var selectedCount = 0
                        for (recommend in baseAdapter.data) {
                            if (recommend.isSelected) selectedCount++
                        }
                        activity.setManagerBtnStatus(selectedCount)
                    }
                } else {
                    val intent = Intent(activity, ShootingPlanDetailsAct::class.java)
                    intent.putExtra("ARGS_INT_ID", it.id)
                    activity.startActivityForResult(intent,
                        object : BaseActivity.OnActivityCallback {
                            override fun onActivityResult(resultCode: Int, data: Intent?) {
                                // Only a result code of exactly -1000 triggers refreshData; any
                                // other code, including a cancelled screen, leaves the list
                                // unchanged.
                                if (resultCode == -1000) {
                                    activity.refreshData()
                                }
                            }
                        })
                }
            }
        }
    }
}
