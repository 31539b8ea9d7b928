/*
 * Spaces items horizontally: 14 dp before the first item and after the last, and 7 dp after every
 * other item, so neighbours sit 7 dp apart.
 */
package com.zenvorio.gwei.activity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils

/**
 * filename: FirstContentItemDecoration.kt
 */
class FirstContentItemDecoration : RecyclerView.ItemDecoration() {
    val startEndItemSpace = ConvertUtils.dp2px(14f)
    val itemSpace = ConvertUtils.dp2px(7f)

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
