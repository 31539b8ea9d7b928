/*
 * Click listener that only dismisses the AlertDialog passed to its constructor.
 */
package com.zenvorio.gwei.v2.activity

import android.app.AlertDialog
import android.view.View

internal class DismissClickListener(private val dialogSpecs: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialogSpecs.dismiss()
    }
}
