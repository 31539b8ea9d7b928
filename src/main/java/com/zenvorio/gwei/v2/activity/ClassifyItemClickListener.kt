/*
 * Handles taps on the classify list: the last item opens an input dialog for a custom type, and
 * any other item flips its selection flag and restyles its view through act.bindClassifyStvData.
 */
package com.zenvorio.gwei.v2.activity

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.dialog.ActivityInputDialog
import com.zenvabex.common.entity.SearchHistory
import org.litepal.LitePal

internal class ClassifyItemClickListener(private val act: TaskPubAct) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
        val data = act.classifyAdapter?.getItem(i)
        if (data != null) {
            // the last item asks for a custom type
            if (i == act.classifyAdapter?.itemCount!! - 1) {
                val dialog = ActivityInputDialog(act, "自定义拍摄类型", "请输入自定义的类型")
                dialog.setOnConfirmClickListener(object : ActivityInputDialog.OnConfirmClickListener {
                    override fun onConfirmClick(dialog: ActivityInputDialog, s: String?) {
                        // Empty or null input keeps the dialog open and adds nothing.
                        if (!TextUtils.isEmpty(s)) {
                            val history = SearchHistory(s!!, 1007)
                            // If no stored record has this text under type 1007, the new entry is
                            // saved; otherwise only the stored record's timeCreate is refreshed,
                            // so repeated input adds no duplicate rows.
                            val find = LitePal.where("type = 1007 and content = ?", s)
                                    .find(SearchHistory::class.java)
                            if (find == null || find.isEmpty()) {
                                history.save()
                            } else {
                                find[0].timeCreate = System.currentTimeMillis()
                                find[0].save()
                            }
                            history.isSelect = true
                            // Inserting at itemCount - 1 keeps the custom-type entry last; for
                            // example, with 5 items the new entry lands at index 4 and the custom
                            // entry moves to index 5.
                            act.classifyAdapter?.addData(act.classifyAdapter?.itemCount!! - 1, history)
                            dialog.dismiss()
                        }
                    }
                })
                dialog.show()
            } else {
                data.setSelect(!data.isSelect())
                act.bindClassifyStvData(view as SuperTextView, data.getContent(), data.isSelect())
            }
        }
    }
}
