/*
 * Holds one question or answer with its author, text, timestamp and reply fields.
 */
package com.zenvorio.gwei.entity

/**
 * Numeric fields default to 0 and text fields to null.
 */
class GWeiQuestion {
    var id: Int = 0
    var jiwei_log_id: Int = 0
    var member_id: Int = 0
    var content: String? = null
    var member: MemberBean? = null
    var inputtime: Int = 0
    var ask_id: Int = 0
    var is_reply: Int = 0
    var is_show: Int = 0
    var answer: String? = null
    var reply_id: Int = 0
    var reply_count: Int = 0
}
