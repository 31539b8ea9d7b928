/*
 * Wraps a GWeiQuestion as a list section, or is a header row with a title, and repeats the
 * question fields alongside.
 */
package com.zenvorio.gwei.entity

import com.chad.library.adapter.base.entity.SectionEntity

class GWeiQuestionSection : SectionEntity<GWeiQuestion> {
    /**
     * Header rows carry only the title, so their question fields keep the defaults.
     */
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    constructor(t: GWeiQuestion) : super(t)

    var id: Int = 0
    var jiwei_log_id: Int = 0
    var member_id: Int = 0
    var content: String? = null
    var inputtime: Int = 0
    var is_reply: Int = 0
    var is_show: Int = 0
    var answer: String? = null
    var reply_id: Int = 0
    var reply_count: Int = 0
    /**
     * Starts as null.
     */
    var list_answer: List<GWeiQuestion>? = null
}
