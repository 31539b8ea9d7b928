/*
 * Shows a titled screen with a back button and only the empty view visible; no data is loaded and
 * no adapter is set.
 */
package com.zenvorio.gwei.activity.personal

import android.os.Bundle
import android.view.View

import com.zenvorio.gwei.R
import com.zenvabex.common.base.BaseActivity

import kotlinx.android.synthetic.main.activity_recycler_view_simple.*

/**
 * 获赞列表
 */
class PersonalPraiseActivity : BaseActivity() {
    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_recycler_view_simple
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setTitle("获赞列表")
        titleBar.setLeftBack { finish() }

        emptyView.visibility = View.VISIBLE
    }
}
