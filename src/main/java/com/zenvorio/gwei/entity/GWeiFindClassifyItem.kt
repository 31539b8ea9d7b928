package com.zenvorio.gwei.entity

/**
 * 分类九宫格
 */
data class GWeiFindClassifyItem(
    //分类名
    var category: String = "",
    var image_url: String = ""
)
