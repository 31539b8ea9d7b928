/*
 * Runs when the delete-confirm dialog is answered. On confirm it removes the item at position,
 * puts the add slot back when there is room, and reselects the first item if the removed one was
 * selected.
 */
package com.zenvorio.gwei.v2.activity

import android.widget.TextView

import com.zenvorio.gwei.R
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.v2.bean.FootprintPubBean

import android.view.View

class MultiImgDeleteListener(
        private val item: FootprintPubBean,
        private val owner: MultiImgItemClickListener,
        private val view: View, private val position: Int
) : DefTipsDialog.OnBtnClickListener {
    override fun onBtnClick(confirm: Boolean, dialog: DefTipsDialog) {
        if (confirm) {
            owner.act.multiFtPubAdapter.remove(position)
            if (owner.act.multiFtPubAdapter.itemCount < 9
                    && !owner.act.multiFtPubAdapter.data.contains(owner.act.ADD_ITEM)) {
                owner.act.multiFtPubAdapter.addData(owner.act.ADD_ITEM)
            }
            if (item.isSelected) {
                // After a removal the list always has an add slot, so a size of 1 means only
                // ADD_ITEM is left. In that case the exif info is hidden instead of being rebound.
                if (owner.act.multiFtPubAdapter.data.size == 1) {
                    owner.act.findViewById<TextView>(R.id.tv_exif_info).visibility = View.GONE
                } else {
                    owner.act.multiFtPubAdapter.selectItemIndex = 0
                    owner.act.bindData2View()
                }
            }
        }
        // The dialog is dismissed whichever button was pressed.
        dialog.dismiss()
    }
}
