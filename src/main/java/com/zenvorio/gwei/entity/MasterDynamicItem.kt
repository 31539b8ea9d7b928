/*
 * Mutable data for one home-page card; every field defaults to 0 or null, so a card can start
 * empty.
 */
package com.zenvorio.gwei.entity

data class MasterDynamicItem(
    // 主页卡片
    var has_follow: Int = 0,
    var imgUrl: String? = null,
    var name: String? = null,
    var dynamic: String? = null,
    var dynamicType: String? = null,
    var userFlags: MutableList<String>? = null,
    // null占位，数据item
    var contentList: MutableList<String>? = null,
    // 风格排行
    var rankingInfo: String? = null // 第1大佬 「摄影」风格第XX名
)
