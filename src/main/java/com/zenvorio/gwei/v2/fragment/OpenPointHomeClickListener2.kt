package com.zenvorio.gwei.v2.fragment

import android.view.View

/**
 * 打开拍摄点首页点击监听器
 */
class OpenPointHomeClickListener2(private val adapter: PersonalPlanBaseAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The clicked view is ignored. It always opens the shooting point home screen through the
        // adapter's fragment.
        adapter.getFragment().toPointHomeAct()
    }
}
