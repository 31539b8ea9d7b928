/*
 * Marks a detail-list row with one of five type codes that a multi-type adapter reads through
 * getItemType; square rows can carry two footprints side by side.
 */
package com.zenvorio.gwei.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class GWeiDetailMultiEntity : MultiItemEntity {
    companion object {
        //攻略
        const val ITEM_TYPE_STRATEGY = 0
        //推荐
        const val ITEM_TYPE_RECOMMEND = 1
        //评论
        const val ITEM_TYPE_COMMENT = 2
        //标题
        const val ITEM_TYPE_FOOTPRINT_TIPS = 3
        //广场
        const val ITEM_TYPE_SQUARE = 4
    }

    /**
     * Defaults to 0, the strategy type, when the no-argument constructor is used; setItemType can
     * change it later.
     */
    private var itemType: Int = 0

    constructor()

    constructor(itemType: Int) {
        this.itemType = itemType
    }

    //广场两列
    var square1: GWeiFootprint? = null
    var square2: GWeiFootprint? = null

    /**
     * Only this constructor sets both square fields; the others leave them null.
     */
    constructor(itemType: Int, square1: GWeiFootprint, square2: GWeiFootprint) {
        this.itemType = itemType
        this.square1 = square1
        this.square2 = square2
    }

    fun setItemType(itemType: Int) {
        this.itemType = itemType
    }

    override fun getItemType(): Int {
        return itemType
    }
}
