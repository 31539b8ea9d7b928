package com.zenvorio.gwei.activity.near.footstep

import com.zenvabex.common.entity.SearchHistory
import java.util.Comparator

internal object SearchHistorySelectComparator : Comparator<SearchHistory> {

    /**
     * Selected entries sort ahead of unselected ones: if the first is unselected and the second
     * selected, the result is 1. Two unselected entries give 0.
     */
    override fun compare(searchHistory1: SearchHistory, searchHistory2: SearchHistory): Int {
        var result = 0
        if (searchHistory2.isSelect) {
            result++
        } else if (searchHistory1.isSelect) {
            result--
        }
        return result
    }
}
