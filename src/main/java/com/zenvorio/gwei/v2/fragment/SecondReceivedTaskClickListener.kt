/*
 * Click handler that opens task info for the second entry of the fragment's receivedTaskList,
 * which is read on each click.
 */
package com.zenvorio.gwei.v2.fragment

import android.view.View

/**
 * 第二个已接任务点击监听器
 */
class SecondReceivedTaskClickListener(private val adapter: PersonalPlanBaseAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        val receivedTaskList = adapter.getFragment().receivedTaskList
        // Requires a size above 1 so that index 1 exists; a null or shorter list does nothing.
        if (receivedTaskList != null && receivedTaskList.size > 1) {
            adapter.getFragment().toTaskInfoAct(receivedTaskList[1])
        }
    }
}
