/*
 * Click handler that opens the details of the second entry in the fragment's pointList when
 * clicked.
 */
package com.zenvorio.gwei.v2.fragment

import android.view.View

/**
 * 第二个拍摄点点击监听器
 */
class SecondPointClickListener(private val adapter: PersonalPlanBaseAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        val pointList = adapter.getFragment().pointList
        // Needs at least two entries to read index 1; otherwise the click does nothing.
        if (pointList != null && pointList.size > 1) {
            adapter.getFragment().toPointDetailsAct(pointList[1])
        }
    }
}
