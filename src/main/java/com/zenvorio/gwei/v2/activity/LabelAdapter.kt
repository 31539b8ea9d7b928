/*
 * Binds search history entries to chip views, taking each chip's text from the entry's content and
 * its colours from its selection flag.
 */
package com.zenvorio.gwei.v2.activity

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvabex.common.entity.SearchHistory

/**
 * The layout id comes from the caller; it must contain a SuperTextView with the id
 * stv_history_item.
 */
class LabelAdapter(layoutResId: Int) :
        BaseQuickAdapter<SearchHistory, BaseViewHolder>(layoutResId) {
    /**
     * The item is nullable; a null item leaves the view's old text and colours unchanged.
     */
    override fun convert(helper: BaseViewHolder, item: SearchHistory?) {
        // Registers the click on the history chip so the adapter's child click listener receives
        // it.
        val stv = helper.addOnClickListener(R.id.stv_history_item)
                .getView<SuperTextView>(R.id.stv_history_item)
        item?.apply {
            // Each branch sets both the fill and the text colour, so a recycled chip never keeps
            // the previous entry's look.
            stv.setText(content)
            // Selected chips are green with white text, others grey with dark text.
            if (item.isSelect) {
                stv.setSolid(Color.parseColor("#4BD49C"))
                stv.setTextColor(Color.WHITE)
            } else {
                stv.setSolid(Color.parseColor("#F4F5F5"))
                stv.setTextColor(Color.parseColor("#333333"))
            }
        }
    }
}
