/*
 * Adds a fixed gap below every row of a RecyclerView.
 */
package com.zenvorio.gwei.fragment.search

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils

/**
 * Separates the rows of the strategy results by 10dp.
 */
class SearchItemDecoration : RecyclerView.ItemDecoration() {
    private val space = ConvertUtils.dp2px(10f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom is set, so the last row also gets 10dp below it and the first row none
        // above.
        outRect.bottom = space
    }
}
