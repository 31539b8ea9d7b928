/*
 * Clickable text span that starts ShootingPlanEditAct from the adapter's fragment for a result,
 * tagged with REQUEST_CODE_CREATE_SHOOTING_PLAN.
 */
package com.zenvorio.gwei.v2.fragment

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zenvorio.gwei.v2.activity.ShootingPlanEditAct

/**
 * 创建拍摄计划的可点击文字点击监听器
 */
class ShootingPlanSpan(private val adapter: PersonalPlanBaseAdapter) : ClickableSpan() {

    override fun onClick(widget: View) {
        // Because the fragment starts the activity, the result comes back to that fragment's
        // onActivityResult with this request code.
        adapter.getFragment().startActivityForResult(Intent(adapter.getFragment().activity, ShootingPlanEditAct::class.java), adapter.getFragment().REQUEST_CODE_CREATE_SHOOTING_PLAN)
    }

    // 不使用默认的下划线和链接颜色
    override fun updateDrawState(ds: TextPaint) {
    }
}
