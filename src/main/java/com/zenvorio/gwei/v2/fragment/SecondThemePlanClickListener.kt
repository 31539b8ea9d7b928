/*
 * Click handler that opens the shooting list details for the second entry of the fragment's
 * themePlanList, which is read on each click.
 */
package com.zenvorio.gwei.v2.fragment

import android.view.View

/**
 * 第二个拍摄主题点击监听器
 */
class SecondThemePlanClickListener(private val adapter: PersonalPlanBaseAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        val themePlanList = adapter.getFragment().themePlanList
        // Requires at least two entries so that index 1 exists; otherwise the click is ignored.
        if (themePlanList != null && themePlanList.size > 1) {
            adapter.getFragment().toShootingListDetailsAct(themePlanList[1])
        }
    }
}
