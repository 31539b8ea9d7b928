package com.zenvorio.gwei.entity

/**
 * 新评论消息实体
 */
data class CommentMessageData(
    //发现或攻略的Id
    var footprint_id: String,

    //点评对象
    var comment: CommentBean
)
