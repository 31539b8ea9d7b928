/*
 * Click handler that opens task info for the third entry of the fragment's receivedTaskList, which
 * is read on each click.
 */
package com.zenvorio.gwei.v2.fragment

import android.view.View

/**
 * 第三个已接任务点击监听器
 */
class ThirdReceivedTaskClickListener(private val adapter: PersonalPlanBaseAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        val receivedTaskList = adapter.getFragment().receivedTaskList
        // Requires a size above 2 so that index 2 exists; a null or shorter list does nothing.
        if (receivedTaskList != null && receivedTaskList.size > 2) {
            adapter.getFragment().toTaskInfoAct(receivedTaskList[2])
        }
    }
}
