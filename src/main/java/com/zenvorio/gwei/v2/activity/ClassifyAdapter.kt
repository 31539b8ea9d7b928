/*
 * Binds each classify entry by handing its content and selection flag to act.bindClassifyStvData,
 * so the activity alone decides how selected and unselected entries look.
 */
package com.zenvorio.gwei.v2.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvabex.common.entity.SearchHistory
import kotlin.jvm.internal.Ref

class ClassifyAdapter(private val act: TaskPubAct, private val dataList: Ref.ObjectRef<ArrayList<SearchHistory>>, layoutResId: Int, data1: List<SearchHistory>) : BaseQuickAdapter<SearchHistory, BaseViewHolder>(layoutResId, data1) {
    override fun convert(helper: BaseViewHolder, item: SearchHistory) {
        val stv: SuperTextView = helper.getView(R.id.stv_item)
        act.bindClassifyStvData(stv, item.getContent(), item.isSelect())
    }
}
