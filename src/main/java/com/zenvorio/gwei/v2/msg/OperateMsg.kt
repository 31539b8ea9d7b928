/*
 * Immutable message for one operation: a target category and id, an operation code, and an
 * optional count and payload.
 */
package com.zenvorio.gwei.v2.msg

data class OperateMsg(
    val type: Int,
    val id: Int,
    val operate: Int,
    val count: Int = 0,
    val obj: Any? = null
) {
    companion object {
        const val TYPE_JI_WEI = 0
        const val TYPE_FOOTPRINT = 1
        const val TYPE_USER = 2

        /**
         * Codes for the operate field; the constructor does not check type or operate against
         * these constants.
         */
        const val OPERATE_LIKE = 0
        const val OPERATE_UNLIKE = 1
        const val OPERATE_REMOVE = 2
        const val OPERATE_UPDATE = 3
        const val OPERATE_COLLECT = 4
        const val OPERATE_UNCOLLECT = 5
        const val OPERATE_FOLLOW = 6
        const val OPERATE_UNFOLLOW = 7
    }
}
