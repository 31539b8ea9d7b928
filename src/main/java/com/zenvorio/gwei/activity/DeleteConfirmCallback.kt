/*
 * Handles the positive button of a delete confirmation. It asks the server to delete the strategy
 * log of one list entry while a loading state is shown, then removes that entry from the
 * activity's adapter. When the removed entry is a footprint, the matching map point is also
 * dropped from mLatData. The map is then redrawn from the remaining points, or moved to the last
 * known location once none remain.
 */
package com.zenvorio.gwei.activity

import android.view.View
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.StrategyInitial
import com.zenvorio.gwei.entity.StrategyMap
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.view.CustomDialog
import io.reactivex.functions.Consumer

/**
 * 删除回调
 */
class DeleteConfirmCallback(private val activity: StrategyAddV2Activity,
                                 private val item: StrategyInitial,
                                 private val position: Int) : CustomDialog.PositiveButtonCallback {
    override fun onClick() {
        val id = item.strategy_log_id
        activity.showLoading()

        // The second Consumer routes a request error to the activity's doRequestError.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().deleteStrategyLog(
                UserDataHelper.getInstance().loginToken, id), activity, Consumer { response ->
            activity.hideLoading()
            if (response.isSuccess) {
                activity.strategyInitialAdapter?.data!!.remove(item)
                // The adapter row is one past the given position, so position 0 notifies row 1.
                activity.strategyInitialAdapter?.notifyItemRemoved(position + 1)
                // With one item or fewer left, the drag switch is hidden.
                if (activity.switchDrag != null && activity.strategyInitialAdapter != null && activity.strategyInitialAdapter!!.itemCount <= 1) {
                    activity.switchDrag?.visibility = View.GONE
                }

                if (item.strategy_type == 2) {
                    // 删除的是足迹
                    if (activity.mLatData.isNullOrEmpty())
                        return@Consumer
                    var remove: StrategyMap? = null
                    // Only the first map point with the same footprint_id is removed.
                    for (datum in activity.mLatData) {
                        if (datum.footprint_id == item.footprint_id) {
                            remove = datum
                            break
                        }
                    }
                    if (remove != null) {
                        activity.mLatData.remove(remove)
                        if (activity.mLatData.size == 0) {
                            // 没有更多地图点，可以前往定位地
                            // 内存定位缓存
                            val loation = activity.locationClient?.getLastKnownLocation() ?: return@Consumer
                            activity.moveMapByLatLng(loation.latitude, loation.longitude)
                            return@Consumer
                        }
                        activity.upMapInFootstep()
                    }
                }
            } else {
                activity.toast(response.message)
            }
        }, Consumer { activity.doRequestError() })
    }
}
