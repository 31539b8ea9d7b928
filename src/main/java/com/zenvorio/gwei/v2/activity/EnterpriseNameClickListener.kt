/*
 * Asks for the enterprise name in an input dialog. A non-empty entry is stored in
 * act.enterprise_name and shown in the stv_item_company_flag view. Empty input shows a toast and
 * keeps the dialog open for another try.
 */
package com.zenvorio.gwei.v2.activity

import android.text.TextUtils
import android.view.View
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.dialog.ActivityInputDialog

internal class EnterpriseNameClickListener(private val act: TaskPubAct) : View.OnClickListener {
    override fun onClick(view: View?) {
        val dialog = ActivityInputDialog(act, "企业名称", "请输入企业名称")
        dialog.setOnConfirmClickListener(object : ActivityInputDialog.OnConfirmClickListener {
            override fun onConfirmClick(dialog: ActivityInputDialog, s: String?) {
                if (TextUtils.isEmpty(s)) {
                    act.toast("请输入企业名称！")
                } else {
                    act.enterprise_name = s
                    val stv = act.findViewById<SuperTextView>(R.id.stv_item_company_flag)
                    stv.text = s
                    dialog.dismiss()
                }
            }
        })
        dialog.show()
    }
}
