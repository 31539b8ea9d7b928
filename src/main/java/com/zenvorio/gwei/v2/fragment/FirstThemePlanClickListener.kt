/*
 * Click handler that opens the shooting list details for the first entry of the fragment's
 * themePlanList, which is read on each click.
 */
package com.zenvorio.gwei.v2.fragment

import android.view.View

/**
 * 第一个拍摄主题点击监听器
 */
class FirstThemePlanClickListener(private val adapter: PersonalPlanBaseAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        val themePlanList = adapter.getFragment().themePlanList
        // Nothing happens when the list is null or empty, so index 0 is never read out of range.
        if (themePlanList != null && themePlanList.isNotEmpty()) {
            adapter.getFragment().toShootingListDetailsAct(themePlanList[0])
        }
    }
}
