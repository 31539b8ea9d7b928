/*
 * Shows each SimpleSelectItem's name as a selectable chip and toggles its isSelect flag on click,
 * in single or multi mode depending on isSingle. Each click changes the flags, calls
 * notifyDataSetChanged so convert restyles every row, and then reports the selection to the
 * listener. The click handler keeps selList and lastItem between clicks.
 */
package com.zenvorio.gwei.adapter

import android.graphics.Color
import android.graphics.Typeface
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleSelectItem

class SimpleSelectorAdapter(
    val isSingle: Boolean = true,
    var onSelectorListener: OnSelectorListener? = null
) :
    BaseQuickAdapter<SimpleSelectItem, BaseViewHolder>(R.layout.item_type) {

    private val defTextColor = Color.parseColor("#424242")
    private val selTextColor = Color.WHITE
    private val selectedBgColor = Color.parseColor("#4BD49C")
    private val defBgColor = Color.TRANSPARENT
    /**
     * Converted from dp to pixels once, for the outline drawn on unselected rows.
     */
    private val strokeSize = ConvertUtils.dp2px(1f).toFloat()

    init {

        // The same list instance is passed to every onSelect call, so its contents change on the
        // next click.
        val selList = arrayListOf<SimpleSelectItem>()

        var lastItem: SimpleSelectItem? = null
        setOnItemClickListener { adapter, view, position ->

            val item = getItem(position)!!
            if (isSingle) {

                // On the first click, all flags are cleared, because the data may arrive with
                // items already selected. After that, only the previously chosen item is cleared.
                if (lastItem == null) {
                    data.forEach {
                        it.isSelect = false
                    }
                } else {
                    lastItem?.isSelect = false
                }
                lastItem = item
                lastItem?.isSelect = true
                notifyDataSetChanged()
                onSelectorListener?.let {
                    selList.clear()
                    selList.add(lastItem!!)
                    it.onSelect(
                        this,
                        selList
                    )
                }

            } else {


                // Rebuilds the current selection from the flags before this click is applied.
                selList.clear()
                data.forEach {
                    if (it.isSelect) {
                        selList.add(it)
                    }
                }

                // The only remaining selected item cannot be deselected
                if (selList.size == 1 && item.isSelect) {
                    onSelectorListener?.let {
                        it.onSelect(
                            this,
                            selList
                        )
                    }
                    return@setOnItemClickListener
                }

                // For example, with A and B selected, clicking B gives [A] and clicking C gives
                // [A, B, C].
                if (item.isSelect) {
                    selList.remove(item)
                } else {
                    selList.add(item)
                }

                item.isSelect = !item.isSelect

                notifyDataSetChanged()
                onSelectorListener?.let {

                    it.onSelect(
                        this,
                        selList
                    )
                }
            }

        }
    }

    /**
     * Selected rows get a filled background, white bold text and no stroke. Unselected rows are
     * transparent with a 1dp stroke.
     */
    override fun convert(holder: BaseViewHolder, item: SimpleSelectItem) {

        holder.getView<SuperTextView>(R.id.tvTxt).apply {
            text = item.name
            if (item.isSelect) {
                setTextColor(selTextColor)
                solid = selectedBgColor
                typeface = Typeface.DEFAULT_BOLD
                strokeWidth = 0f
            } else {
                setTextColor(defTextColor)
                solid = defBgColor
                typeface = Typeface.DEFAULT
                strokeWidth = strokeSize
            }
        }
    }

    interface OnSelectorListener {
        fun onSelect(adapter: SimpleSelectorAdapter, selList: ArrayList<SimpleSelectItem>)
    }
}
