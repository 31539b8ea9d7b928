/*
 * Span for the activity's description text that offers an edit link. updateDrawState styles the
 * link, and a tap goes to the activity held by callback.
 */
package com.zenvorio.gwei.activity.gwei

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * Link text drawn green and underlined that opens the edit flow of the callback's activity.
 */
internal class JiWeiDescEditClickSpan(private val callback: JiWeiDetailsConsumer) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#4BD49C")
        ds.isUnderlineText = true
    }

    override fun onClick(widget: View) {
        callback.activity.doEdit()
    }

}
