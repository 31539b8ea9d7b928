/*
 * Tags a list row with one of two type codes, read through getItemType by a multi-type adapter.
 */
package com.zenvorio.gwei.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 小程序参加的活动
 */
class GWeiActivityEntity(private var itemType: Int = 0) : MultiItemEntity {
    companion object {
        const val ITEM_TYPE_CHALLENGE = 0
        const val ITEM_TYPE_COLLECT_ACTIVITY = 1
    }

    override fun getItemType(): Int {
        return itemType
    }
}
