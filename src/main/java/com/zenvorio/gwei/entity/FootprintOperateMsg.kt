/*
 * Carries one operation on a footprint by id, coded as a constant below, with its like state and
 * count.
 */
package com.zenvorio.gwei.entity

/**
 * 游记被操作后，发消息到首页更新
 */
data class FootprintOperateMsg(
    //游记Id
    var footprintId: String,
    //当前点击的操作类型
    var operate: Int,
    //游记是否已点赞
    var hasLike: Int = 0,
    //游记点赞数量
    var likeCount: Int = 0
) {
    companion object {
        const val OPERATE_REMOVE = 0
        const val OPERATE_LIKE = 1
        const val OPERATE_COLLECT = 2
        const val OPERATE_SHARE = 3
    }
}
