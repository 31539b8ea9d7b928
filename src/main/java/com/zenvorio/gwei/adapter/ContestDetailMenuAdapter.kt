/*
 * Binds each SimpleContentBean to a draggable list row with its title, content, an optional image
 * and edit, add and close controls. A single drag flag, set through setIsDrag, switches every row
 * between this normal view and a drag view.
 */
package com.zenvorio.gwei.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleContentBean
import com.zenvorio.gwei.glide.GlideUtils

class ContestDetailMenuAdapter :
    BaseItemDraggableAdapter<SimpleContentBean, BaseViewHolder>(R.layout.item_contest_details, null) {
    private var isDrag = false

    fun setIsDrag(isDrag: Boolean) {
        this.isDrag = isDrag
        // Rebinds all rows so that convert applies the new mode.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: SimpleContentBean) {

        // The three click targets are reported to the adapter's child click listener.
        val url = helper.setText(R.id.tv_item_title, item.title)
            .setText(R.id.tv_item_content, item.content)
            .addOnClickListener(R.id.stv_item_edit)
            .addOnClickListener(R.id.stv_item_add)
            .addOnClickListener(R.id.iv_item_close)
            .getView<ImageView>(R.id.iv_item_img)

        if (TextUtils.isEmpty(item.url)) {
            url.visibility = View.GONE
        } else {
            url.visibility = View.VISIBLE
            GlideUtils.simpleLoadImage(url!!, item.url)
        }

        // setGone's flag means visible. For example, isDrag true shows only iv_drag_flag besides
        // the title. The image visibility set above is overridden here.
        helper.setGone(R.id.tv_item_content, !isDrag)
            .setGone(R.id.iv_item_img, !isDrag && !TextUtils.isEmpty(item.url))
            .setGone(R.id.stv_item_edit, !isDrag)
            .setGone(R.id.stv_item_add, !isDrag)
            .setGone(R.id.iv_item_close, !isDrag)
            .setGone(R.id.iv_drag_flag, isDrag)
    }
}
