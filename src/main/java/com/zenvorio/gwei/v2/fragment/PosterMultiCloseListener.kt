/*
 * Dismisses the given AlertDialog when the view it is attached to is clicked.
 */
package com.zenvorio.gwei.v2.fragment

import android.app.AlertDialog
import android.view.View

/**
 * 关闭弹窗
 */
internal class PosterMultiCloseListener(val dialog: AlertDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
