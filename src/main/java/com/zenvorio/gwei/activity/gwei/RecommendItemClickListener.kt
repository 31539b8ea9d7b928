/*
 * Click listener for the nearby recommendations list on a detail page. At click time it reads
 * items from recommendAdapter and the host activity from detailAdapter.
 */
package com.zenvorio.gwei.activity.gwei

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenvorio.gwei.util.AnalyticsUtils

/**
 * 跳转吉位详情
 * @ClassName   RecommendItemClickListener
 */
class RecommendItemClickListener(
    private val recommendAdapter: GWeiDetailAdapterConvertRecommend,
    private val detailAdapter: GWeiDetailsActivity.GWeiDetailAdapter,
    private val recyclerView: RecyclerView
) : BaseQuickAdapter.OnItemClickListener {

    /**
     * This opens another GWeiDetailsActivity for the tapped nearby spot, keyed by jiwei_log_id.
     * The analytics event is logged only after the activity starts, and nothing happens if the
     * activity or item is null.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
        val activity = detailAdapter.gWeiDetailsActivity
        activity?.let {
            val bean = recommendAdapter.getItem(i)
            bean?.let {
                val intent = Intent(activity, GWeiDetailsActivity::class.java)
                // jiwei_log_id is passed as stored on the bean, under the same key that the other
                // detail launchers use.
                intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", bean.jiwei_log_id)
                activity.startActivity(intent)
                // 统计
                AnalyticsUtils.getInstance().logEvent2JiWeiDetail("附近搜索列表")
            }
        }
    }

}
