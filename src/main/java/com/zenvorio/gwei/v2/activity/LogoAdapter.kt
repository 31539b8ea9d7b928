/*
 * Renders logo entries: each row gets the name, a selection mark shown only at
 * act.logoSelectedIndex, and an image loaded from the item's URL or a built-in fallback.
 */
package com.zenvorio.gwei.v2.activity

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.v2.bean.SystemConfigs

class LogoAdapter(private val act: TaskPubAct,
                  private val data: ArrayList<*>,
                  layoutResId: Int, data1: List<SystemConfigs.LogoListBean>)
    : BaseQuickAdapter<SystemConfigs.LogoListBean, BaseViewHolder>(layoutResId, data1) {
    override fun convert(helper: BaseViewHolder, item: SystemConfigs.LogoListBean?) {
        // A null item returns early, so the recycled row keeps whatever it showed before.
        if (item == null) {
            return
        }
        val imageView = helper.setText(R.id.tv_item_name, item.name)
                .setVisible(R.id.iv_item_selected, helper.layoutPosition == act.logoSelectedIndex)
                .getView<ImageView>(R.id.iv_item_img)
        // An empty or null url falls back to the bundled drawable instead of calling Glide.
        if (TextUtils.isEmpty(item.url)) {
            imageView.setImageResource(R.drawable.ic_user_point_logo)
        } else {
            GlideUtils.simpleLoadImage(imageView, item.url, 0, true)
        }
    }
}
