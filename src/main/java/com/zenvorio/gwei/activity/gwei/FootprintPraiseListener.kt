/*
 * Writes the count reported by a praise operation into the footprint's like_count, changing that
 * object in place.
 */
package com.zenvorio.gwei.activity.gwei

import com.zenvorio.gwei.entity.GWeiFootprint
import com.zenvorio.gwei.util.OperateUtils

internal class FootprintPraiseListener(private val footprint: GWeiFootprint) : OperateUtils.OnOperateListener {
    override fun onResult(count: Int) {
        footprint.like_count = count
    }

}
