/*
 * Binds SearchHistory tags to a SuperTextView in each row. The view is registered for child
 * clicks, so taps reach the adapter's child-click listener. Its fill and text colours follow
 * isSelect.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvabex.common.entity.SearchHistory

internal class TagHistoryAdapter(layoutResId: Int) :
    BaseQuickAdapter<SearchHistory, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: SearchHistory?) {
        val superTextView = helper.addOnClickListener(R.id.stv_history_item)
            .getView<SuperTextView>(R.id.stv_history_item)
        // A null item skips binding, so a recycled row keeps the text and colours from its
        // previous item.
        item?.let {
            val label = item.content
            superTextView.text = label
            if (item.isSelect) {
                superTextView.setSolid(Color.parseColor("#4BD49C"))
                superTextView.setTextColor(Color.WHITE)
            } else {
                superTextView.setSolid(Color.parseColor("#F4F5F5"))
                superTextView.setTextColor(Color.parseColor("#333333"))
            }
        }
    }
}
