/*
 * Handles the collect tap on a contribution card. It sends the current collect flag and the ji wei
 * log id to OperateUtils.operateCollectJiWei, then writes the returned flag back onto the item or
 * its news_info. Loading is shown before the call and hidden in the result callback.
 */
package com.zenvorio.gwei.activity.gwei

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OperateUtils

/**
 * The collect button collects the item's ji wei, read from the item in district mode and from
 * news_info otherwise, as ContributionItemAdapter shows it.
 */
class ContributionItemChildClickListener(
    private val activity: ActivityCityContributionActivity,
    private val adapter: ContributionItemAdapter
) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) ?: return
        // Only the collect button is handled; taps on other child views are ignored.
        if (view.id != R.id.stv_item_footprint_praise) return
        val districtMode = activity.selArea != null
        val newsInfo = item.news_info
        // Outside district mode an item without news_info has nothing to collect, so this returns
        // before loading is shown.
        if (!districtMode && newsInfo == null) return
        activity.showLoading()
        OperateUtils.operateCollectJiWei(
            UserDataHelper.getInstance().loginToken,
            if (districtMode) item.jiwei_log_id else newsInfo!!.jiwei_log_id,
            view,
            if (districtMode) item.has_collect else newsInfo!!.has_collect,
            activity,
            object : OperateUtils.OnOperateResult {
                override fun <T : SimpleResponse<*>?> onResult(response: T, vararg state: Int) {
                    if (response == null) {
                        // A null response reports an error unless state[0] is the login-redirect
                        // code. The flag stays unchanged.
                        if (state[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) activity.doRequestError()
                    } else if (districtMode) {
                        // The new flag is written to the same object it was read from, so the next
                        // tap sends the updated state.
                        item.has_collect = state[0]
                    } else {
                        newsInfo!!.has_collect = state[0]
                    }
                    // Runs for every response, null or not.
                    activity.hideLoading()
                }
            })
    }
}
