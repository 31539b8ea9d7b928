/*
 * Pairs an item id with its comment count; the companion constants are values for type.
 */
package com.zenvorio.gwei.v2.bean

data class CommentUpdateMsg(val type:Int,val id: Int, val commentCount: Int) {
    companion object {
        const val COMMENT_TYPE_FOOTPRINT = 0
        const val COMMENT_TYPE_MULTI_FT = 1
    }
}
