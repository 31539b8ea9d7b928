/*
 * Adapter for a list of menu strings with a row layout chosen by the caller; that layout must
 * contain stv_item_pop, the only view it sets.
 */
package com.zenvorio.gwei.v2.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R

/**
 * Pop-up menu list adapter: each string item is shown as the text of stv_item_pop.
 */
class OrderMenuAdapter(layoutResId: Int, data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.stv_item_pop, item)
    }
}
