/*
 * Sets each String item as the text of the stv_item_flag view in its row; a null item goes
 * straight to setText.
 */
package com.zenvorio.gwei.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R

/**
 * filename: FirstContentFlagAdapter
 */
class FirstContentFlagAdapter(layoutId: Int, data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.stv_item_flag, item)
    }
}
