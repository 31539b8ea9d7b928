package com.zenvorio.gwei.entity

/**
 * 热门搜索
 */
data class HotSearch(
    //是否热门
    var isHot: Int = 0,
    //热门名
    var content: String = ""
)
