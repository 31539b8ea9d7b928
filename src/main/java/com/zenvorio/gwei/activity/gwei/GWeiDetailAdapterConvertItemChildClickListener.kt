/*
 * Routes child-view clicks in the recommended-spots list. A click on the avatar opens another
 * user's profile page and passes the spot's member_id. A click on the collect count shows the
 * activity's loading indicator and sends a collect toggle through OperateUtils.
 * GWeiDetailAdapterConvertCollectResult handles the reply and receives the clicked view, so it can
 * update that view in place.
 */
package com.zenvorio.gwei.activity.gwei

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.OperateUtils

/**
 * 吉位操作
 * @ClassName   GWeiDetailAdapterConvertItemChildClickListener
 */
class GWeiDetailAdapterConvertItemChildClickListener(
    private val recommendAdapter: GWeiDetailAdapterConvertRecommend,
    private val detailAdapter: GWeiDetailsActivity.GWeiDetailAdapter,
    private  val recyclerView: RecyclerView
) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
        // The item is looked up in recommendAdapter by position, not through the adapter argument.
        // Nothing happens if there is no item at that position or if the detail adapter has no
        // activity.
        val bean = recommendAdapter.getItem(i)
        bean?.let {
            val activity = detailAdapter.gWeiDetailsActivity
            activity?.let {
                when (view!!.id) {
                    R.id.iv_search_avatar -> {
                        val toUser = Intent(it, PersonalOtherActivity::class.java)
                        toUser.putExtra("param", bean.member_id)
                        it.startActivity(toUser)
                    }
                    R.id.stv_search_header_count -> {
                        it.showLoading()
                        val loginToken = UserDataHelper.getInstance().loginToken
                        // The current is_collected value and the login token go with the request,
                        // and the reply updates the same bean.
                        OperateUtils.operateCollectJiWei(loginToken, bean.jiwei_log_id, null, bean.is_collected, it,
                                GWeiDetailAdapterConvertCollectResult(it, bean, this@GWeiDetailAdapterConvertItemChildClickListener, view)
                        )
                    }
                }
            }

        }

    }

}
