/*
 * Click handler that opens the details of the third entry in the fragment's pointList when
 * clicked.
 */
package com.zenvorio.gwei.v2.fragment

import android.view.View

/**
 * 第三个拍摄点点击监听器
 */
class ThirdPointClickListener(private val adapter: PersonalPlanBaseAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        val pointList = adapter.getFragment().pointList
        // Needs at least three entries to read index 2; otherwise the click does nothing.
        if (pointList != null && pointList.size > 2) {
            adapter.getFragment().toPointDetailsAct(pointList[2])
        }
    }
}
