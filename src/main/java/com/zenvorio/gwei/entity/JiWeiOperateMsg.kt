/*
 * Message for a light action on one log entry; operate holds OPERATE_REMOVE or OPERATE_LIKE.
 */
package com.zenvorio.gwei.entity

/**
 * 用来点赞、删除等轻量级操作
 *  * operate 操作码， 0 -- 删除   1 -- 点赞
 */
class JiWeiOperateMsg(var jiWeiLogId: Int, var operate: Int, var hasLike: Int = 0) {
    companion object {
        const val OPERATE_REMOVE = 0
        const val OPERATE_LIKE = 1
    }
}
