/*
 * Shared comparator putting smaller distances first; a distance string that does not parse makes
 * compare throw NumberFormatException.
 */
package com.zenvorio.gwei.v2.activity

import com.zenvorio.gwei.v2.bean.CommonFeedBean

object SelectedSortComparator : Comparator<CommonFeedBean>{
    override fun compare(o1: CommonFeedBean, o2: CommonFeedBean): Int {
        // Distances are compared as numbers, so "10" sorts after "9" rather than before it.
        return (o1.distance.toDouble()).compareTo(o2.distance.toDouble())
    }

}
