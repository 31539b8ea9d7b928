package com.zenvorio.gwei.activity.city

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OperateUtils

/**
 * The check box selects a work for download or removal; the collect button collects the work's ji
 * wei, read from the item itself in district mode and from news_info otherwise, as the adapter
 * shows it.
 */
internal class ItemChildClickListener(private val activity: CityImageGalleryActivity) :
    BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = activity.baseAdapter.getItem(position) ?: return
        when (view.id) {
            R.id.iv_check -> {
                item.isSelected = !item.isSelected
                activity.baseAdapter.notifyItemChanged(position + activity.baseAdapter.headerLayoutCount)
                val selectCount = activity.baseAdapter.data.count { it.isSelected }
                activity.tvDownloadCount?.text = if (selectCount == 0) "未选择" else "已选择${selectCount}项"
            }
            R.id.stv_item_footprint_praise -> {
                val districtMode = !TextUtils.isEmpty(activity.lastDistrict)
                val newsInfo = item.news_info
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
                                if (state[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) activity.doRequestError()
                            } else if (districtMode) {
                                item.has_collect = state[0]
                            } else {
                                newsInfo!!.has_collect = state[0]
                            }
                            activity.hideLoading()
                        }
                    })
            }
        }
    }
}
