/*
 * Draws a span of text as a green, underlined link that opens CameraEditActivity for one jiwei
 * record.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.content.Intent
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.zenvorio.gwei.activity.personal.camera.CameraEditActivity
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.util.CUtils

class JiweiEditClickSpan(private val bean: Square.JiweiInfoBean, private val activity: FootStepDetailSecondActivity) : ClickableSpan() {


    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#4BD49C")
        ds.isUnderlineText = true
    }

    override fun onClick(widget: View) {
        // When checkLogin returns true, the click goes no further.
        if (CUtils.checkLogin(activity, true, true)) {
            return
        }

        val intent = Intent(activity.applicationContext, CameraEditActivity::class.java)
        intent.putExtra("jiwei_log_id", bean.jiwei_log_id)
        intent.putExtra("hot_footprint_id", bean.hot_footprint_id)
        // Both ids go along as extras. The result comes back to the activity's onActivityResult
        // under request code 2.
        activity.startActivityForResult(intent, 2)


    }
}
