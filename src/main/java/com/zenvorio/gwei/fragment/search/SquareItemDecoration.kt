/*
 * Spaces the cells of a two-column StaggeredGridLayoutManager; JiWeiItemDecoration reuses it
 * unchanged.
 */
package com.zenvorio.gwei.fragment.search

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ConvertUtils

/**
 * Spaces a two-column staggered grid whose cells are half the screen less 6dp: 4dp at the screen
 * edges and 2dp on each side of the middle. Full-span rows get none.
 */
open class SquareItemDecoration : RecyclerView.ItemDecoration() {
    private val edgeSpace = ConvertUtils.dp2px(4f)
    private val middleSpace = ConvertUtils.dp2px(2f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Views without staggered layout params, and full-span rows such as headers, keep zero
        // offsets.
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        if (params.isFullSpan) return
        outRect.top = edgeSpace
        // Span 0 is the left column: 4dp outside plus 2dp toward the middle, mirrored on the
        // right, so the gap between columns is 4dp, equal to the edges. Only the top is set, so
        // the last row has no gap below.
        if (params.spanIndex == 0) {
            outRect.left = edgeSpace
            outRect.right = middleSpace
        } else {
            outRect.left = middleSpace
            outRect.right = edgeSpace
        }
    }
}
