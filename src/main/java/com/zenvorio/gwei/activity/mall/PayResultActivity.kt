/*
 * Shows the outcome of a payment, read from intent extras under the companion's keys, as a success
 * or failure icon plus, on failure, the passed message. When the payment succeeded and unlocked an
 * item with a known log id, the result text becomes a sentence with a clickable link. That link
 * opens GWeiDetailsActivity for the id, logs an analytics event and closes this screen.
 */
package com.zenvorio.gwei.activity.mall

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.util.AnalyticsUtils

class PayResultActivity : MyBaseTitleActivity() {
    companion object {
        const val ARGS_BOOLEAN_RESULT = "ARGS_BOOLEAN_RESULT"
        const val ARGS_STRING_RESULT = "ARGS_STRING_RESULT"
        const val ARGS_BOOLEAN_IS_UNLOCK = "ARGS_BOOLEAN_IS_UNLOCK"
        const val ARGS_UNLOCK_JI_WEI_LOG_ID = "ARGS_UNLOCK_JI_WEI_LOG_ID"
    }
    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView?, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        rl_toolbar.setBackgroundResource(R.drawable.layer_bottom_line)
        tv_title.text = "支付结果"
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing ARGS_BOOLEAN_RESULT defaults to true, so the screen shows success unless the
        // caller passes false.
        val result = intent.getBooleanExtra(ARGS_BOOLEAN_RESULT, true)
        val message = intent.getStringExtra(ARGS_STRING_RESULT)
        val view = findViewById<ImageView>(R.id.iv_icon)
        val resId = if (result) {
            val isUnlock = intent.getBooleanExtra(ARGS_BOOLEAN_IS_UNLOCK, false)
            // -1 is the fallback when no id was passed, so the link is added only when both the
            // unlock flag and an id are given; otherwise tv_pay_result keeps its layout text.
            val unLockId = intent.getIntExtra(ARGS_UNLOCK_JI_WEI_LOG_ID, -1)
            if (isUnlock && unLockId != -1) {
                findViewById<TextView>(R.id.tv_pay_result).apply {
                    text = SpanUtils.with(findViewById<TextView>(R.id.tv_pay_result))
                    .append("支付成功，机位已解锁")
                    .append("查看详情")
                    .setClickSpan(Color.parseColor("#52D39D"), true
                    ) {
                        // The id travels under "INTENT_ARGS_JI_WEI_LOG_ID", and finish() removes
                        // this screen, so going back from the details screen does not return here.
                        startActivity(Intent(this@PayResultActivity, GWeiDetailsActivity::class.java).apply {
                            putExtra(
                                "INTENT_ARGS_JI_WEI_LOG_ID",
                                unLockId
                            )
                        })
                        AnalyticsUtils.getInstance().logEvent2JiWeiDetail("支付成功页面")
                        finish()
                    }
                    .create()
                }
            }
            R.drawable.svg_pay_success
        } else {
            findViewById<TextView>(R.id.tv_pay_result).apply {
                // On failure the given message is shown as is, and a null message leaves the view
                // empty.
                text = message
            }
            R.drawable.svg_pay_failed
        }
        view.setImageResource(resId)
    }

    override fun getScrollViewContentLayoutId(): Int = R.layout.activity_pay_result
}
