/*
 * Sorts SearchHistory items so selected ones come first, treating any two with the same isSelect
 * as equal.
 */
package com.zenvorio.gwei.activity.near.footstep

import com.zenvabex.common.entity.SearchHistory

// 已选中的排在前面
internal object SelectedFirstComparator : Comparator<SearchHistory> {

    override fun compare(o1: SearchHistory, o2: SearchHistory): Int {
        val compareResult: Int
        compareResult = when {
            o1.isSelect == o2.isSelect -> {
                0
            }
            // For example, o1 unselected and o2 selected gives 1, so o2 sorts ahead.
            o2.isSelect -> {
                1
            }
            o1.isSelect -> {
                -1
            }
            else -> {
                0
            }
        }
        return compareResult
    }

}
