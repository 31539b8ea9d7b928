/*
 * Makes every row a square of imgSize pixels, set once when the holder is created; convert binds
 * no data, so each row shows only what its layout inflates.
 */
package com.zenvorio.gwei.activity

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * filename: SecondContentImageAdapter
 */

class SecondContentImageAdapter(private val imgSize: Int, layoutId: Int, data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutId, data) {


    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        var holder = super.onCreateDefViewHolder(parent, viewType)
        var layoutParams = holder.itemView.layoutParams
        // Without layout params, the inflated size is kept.
        if(layoutParams != null){
            layoutParams.width = imgSize
            layoutParams.height = imgSize
            holder.itemView.layoutParams = layoutParams
        }
        return holder
    }

    override fun convert(helper: BaseViewHolder, item: String?) {

    }
}
