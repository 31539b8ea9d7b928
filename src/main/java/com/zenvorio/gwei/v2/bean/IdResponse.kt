/*
 * Holds an id with its comment count, score and scorer count.
 */
package com.zenvorio.gwei.v2.bean

data class IdResponse(
    val id: Int,
    val comment_count: Int,

    //评分 和 有效评分总人数
    val score: Int,
    val score_record_count: Int
)
