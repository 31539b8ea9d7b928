/*
 * Builds a bottom sheet that lists the given strings in a vertical RecyclerView and hands each tap
 * to the caller's item click listener. All setup happens in the constructor, so the menu entries
 * are fixed once the object exists. showMenu and dismiss only show or hide that same dialog
 * instance.
 */
package com.zenvorio.gwei.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.google.android.material.bottomsheet.BottomSheetDialog

class DefMenuDialog(context: Context, menus: MutableList<String>, onItemClickListener: BaseQuickAdapter.OnItemClickListener) {
    var menuDialog: BottomSheetDialog? = null

    init {
        menuDialog = BottomSheetDialog(context)
        menuDialog?.setContentView(R.layout.dialog_def_menu)
        // findViewById here returns null when the layout has no such view, and the safe call then
        // skips list setup without any error.
        menuDialog?.findViewById<RecyclerView>(R.id.recycler_view_menu)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter=object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_menu, menus) {
                override fun convert(helper: BaseViewHolder, item: String) {
                    // Rows are reused as the list scrolls, so every branch below sets the icon's
                    // visibility. Without that, a reused row could keep an icon from an earlier
                    // label.
                    val ivIcon=helper.setText(R.id.stv_menu_name, item).getView<ImageView>(R.id.iv_icon)
                    when (item) {
                        "编辑机位计划" -> {
                            ivIcon.setImageResource(R.drawable.ic_point_edit)
                            ivIcon.visibility=View.VISIBLE
                        }
                         "机位计划发图" -> {
                             ivIcon.setImageResource(R.drawable.ic_point_publish)
                             ivIcon.visibility=View.VISIBLE
                        }
                        "删除机位计划" -> {
                            ivIcon.setImageResource(R.drawable.ic_point_delete)
                            ivIcon.visibility=View.VISIBLE
                        }
                        else -> {
                            // Any label other than the three matched above gets no icon.
                            ivIcon.visibility=View.GONE
                        }
                    }
                }
            }.apply {
                // The listener gets the adapter, the tapped view and the row position, and that
                // position indexes into menus.
                this.setOnItemClickListener(onItemClickListener)
            }
        }
    }

    fun showMenu() {
        menuDialog?.let {
            // Checking isShowing keeps a second showMenu call from calling show again on a sheet
            // that is already visible.
            if (!it.isShowing) {
                it.show()
            }
        }
    }
    fun dismiss() {
        menuDialog?.dismiss()
    }
}
