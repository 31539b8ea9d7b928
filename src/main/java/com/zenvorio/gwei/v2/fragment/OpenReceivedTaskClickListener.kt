/*
 * Click handler that passes every click to the adapter's fragment by calling toReceivedTaskAct,
 * with no checks.
 */
package com.zenvorio.gwei.v2.fragment

import android.view.View

/**
 * 打开已接任务点击监听器
 */
class OpenReceivedTaskClickListener(private val adapter: PersonalPlanBaseAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.getFragment().toReceivedTaskAct()
    }
}
