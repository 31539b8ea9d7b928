/*
 * Click handler that opens the details of the first entry in the fragment's pointList, reached
 * through the adapter.
 */
package com.zenvorio.gwei.v2.fragment

import android.view.View

/**
 * 第一个拍摄点点击监听器
 */
class FirstPointClickListener(private val adapter: PersonalPlanBaseAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        val pointList = adapter.getFragment().pointList
        // A null or empty list makes the click do nothing instead of failing on index 0.
        if (pointList != null && pointList.isNotEmpty()) {
            adapter.getFragment().toPointDetailsAct(pointList[0])
        }
    }
}
