/*
 * Click handler that opens the shooting list details for the third entry of the fragment's
 * themePlanList when clicked.
 */
package com.zenvorio.gwei.v2.fragment

import android.view.View

/**
 * 第三个拍摄主题点击监听器
 */
class ThirdThemePlanClickListener(private val adapter: PersonalPlanBaseAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        val themePlanList = adapter.getFragment().themePlanList
        // Requires at least three entries so that index 2 exists; otherwise the click is ignored.
        if (themePlanList != null && themePlanList.size > 2) {
            adapter.getFragment().toShootingListDetailsAct(themePlanList[2])
        }
    }
}
