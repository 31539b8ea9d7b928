/*
 * Handles the remove button of the works manager in CityImageGalleryActivity. It counts the
 * selected items in the adapter and, if there are any, asks for confirmation in a DefTipsDialog.
 */
package com.zenvorio.gwei.activity.city

import android.view.View

import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.NewsListItem

/**
 * activity is a public val so that ManagerDeleteConfirmListener can reach the gallery through this
 * listener.
 */
internal class ManagerRemoveClickListener(val activity: CityImageGalleryActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        //delete selected pictures
        val shotAdapter = activity.baseAdapter
        val listData = shotAdapter.data
        // The count only decides whether anything is selected and is not shown to the user.
        var selectCnt = 0
        for (data in listData) {
            if (data.isSelected)
                selectCnt++
        }
        // With nothing selected, a toast is shown and no dialog opens, so the confirm listener
        // only runs when at least one item is selected.
        if (selectCnt == 0) {
            activity.toast("还未选择")
            return
        }

        // The left button is the confirm action here; deletion itself is handed to
        // ManagerDeleteConfirmListener.
        DefTipsDialog.getInstance(activity)
                .setContent("是否删除选中的作品")
                .setLeftBtnText("确认删除")
                .setRightBtnText("取消")
                .setOnBtnClickListener(ManagerDeleteConfirmListener(this))
                .show()
    }
}
