package com.zenvorio.gwei.v2.fragment

import android.view.View

/**
 * 打开拍摄主题点击监听器
 */
class OpenThemePlanClickListener2(private val adapter: PersonalPlanBaseAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The clicked view is ignored. It always opens the theme plan screen through the adapter's
        // fragment.
        adapter.getFragment().toThemePlanAct()
    }
}
