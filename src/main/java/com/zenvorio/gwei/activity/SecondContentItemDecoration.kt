/*
 * Follows the same rule as FirstContentItemDecoration with a wider gap: 14 dp at both outer ends
 * and 18 dp after each inner item. At density 3 these are 42 px and 54 px.
 */
package com.zenvorio.gwei.activity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils

/**
 * filename: SecondContentItemDecoration
 */
class SecondContentItemDecoration : RecyclerView.ItemDecoration(){
    val startEndItemSpace = ConvertUtils.dp2px(14f)
    val itemSpace = ConvertUtils.dp2px(18f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        var position = parent.getChildLayoutPosition(view)
        if (position == 0) {
            outRect.left = startEndItemSpace
            outRect.right = itemSpace
        } else if (position == parent.adapter!!.itemCount - 1) {
            outRect.left = 0
            outRect.right = startEndItemSpace
        } else {
            outRect.left = 0
            outRect.right = itemSpace
        }
    }

}
