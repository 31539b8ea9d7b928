/*
 * Routes taps inside mode-2 search rows of BaseSearchFragment. The avatar opens the member's
 * profile page. The header count toggles collecting the row's item, and
 * InitSearchAdapterMode2CollectResult handles the reply, reaching back to the fragment through
 * this listener's fragment field.
 */
package com.zenvorio.gwei.fragment.search

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.OperateUtils

/**
 * Item child click listener of the mode-2 search adapter in BaseSearchFragment.
 */
internal class InitSearchAdapterMode2ItemChildClickListener(
        internal val fragment: BaseSearchFragment
) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The row is read from the fragment's own mode-2 adapter, not the adapter argument. The
        // method returns silently when that adapter is null or the position yields no item.
        val adapter = fragment.searchAdapterMode2 ?: return
        val item = adapter.getItem(position) ?: return
        when (view.id) {
            R.id.iv_search_avatar -> {
                val intent = Intent(fragment.activity, PersonalOtherActivity::class.java)
                intent.putExtra("param", item.member_id)
                fragment.startActivity(intent)
            }
            R.id.stv_search_header_count -> {
                // Loading is shown before the call, and the result callback hides it on both
                // outcomes. The item's current has_collect is passed along with its log id.
                fragment.showLoading()
                OperateUtils.operateCollectJiWei(
                        UserDataHelper.getInstance().loginToken,
                        item.jiwei_log_id,
                        null,
                        item.has_collect,
                        fragment,
                        InitSearchAdapterMode2CollectResult(item, this, view)
                )
            }
        }
    }
}
