/*
 * Click handler that opens task info for the first entry of the fragment's receivedTaskList, which
 * is read from the adapter on each click.
 */
package com.zenvorio.gwei.v2.fragment

import android.view.View

/**
 * 第一个已接任务点击监听器
 */
class FirstReceivedTaskClickListener(private val adapter: PersonalPlanBaseAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        val receivedTaskList = adapter.getFragment().receivedTaskList
        // Skips the call when the list is null or empty, so index 0 is never read out of range.
        if (receivedTaskList != null && receivedTaskList.isNotEmpty()) {
            adapter.getFragment().toTaskInfoAct(receivedTaskList[0])
        }
    }
}
