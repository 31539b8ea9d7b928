package com.zenvorio.gwei.v2.activity

import com.zenvabex.common.entity.SearchHistory

import java.util.Comparator

/**
 * 标签排序，有选中的在最前面
 */
object LabelArrayComparator : Comparator<SearchHistory?> {
    /**
     * Returns 1 if only o2 is selected, else -1 if only o1 is selected, else 0, so selected
     * labels sort first; null throws.
     */
    override fun compare(o1: SearchHistory?, o2: SearchHistory?): Int {
        return (if (!o2?.isSelect!!) {
            0.compareTo(
                    if (o1?.isSelect!!) {
                        1
                    } else {
                        0
                    }
            )
        } else {
            if (o1?.isSelect == true) 0 else 1
        }).toInt()
    }
}
