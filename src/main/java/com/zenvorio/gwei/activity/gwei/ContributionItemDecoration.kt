/*
 * Item offsets for a StaggeredGridLayoutManager grid, chosen from each view's span index.
 */
package com.zenvorio.gwei.activity.gwei

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ConvertUtils

/**
 * Spaces the two-column works grid: 6dp at the screen edges and 4dp on each side of the middle, so
 * each column loses the 10dp that gridItemImgWidth leaves for it. Full-span rows (the header) get
 * none.
 */
class ContributionItemDecoration : RecyclerView.ItemDecoration() {
    private val edgeSpace = ConvertUtils.dp2px(6f)
    private val middleSpace = ConvertUtils.dp2px(4f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Views not laid out by a staggered grid get no offsets.
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        if (params.isFullSpan) return
        // Every grid item gets 8dp above it, twice the middle gap.
        outRect.top = middleSpace * 2
        // Span 0 is the left column: 6dp on the outer edge and 4dp toward the middle. The other
        // column mirrors this. At 3x density that is 18px and 12px.
        if (params.spanIndex == 0) {
            outRect.left = edgeSpace
            outRect.right = middleSpace
        } else {
            outRect.left = middleSpace
            outRect.right = edgeSpace
        }
    }
}
