/*
 * Shows the fan-details screen by giving BaseActivity its layout. initView does no view setup of
 * its own.
 */
package com.zenvorio.gwei.activity.personal

import android.os.Bundle

import com.zenvorio.gwei.R
import com.zenvabex.common.base.BaseActivity

/**
 * @use：粉丝详情
 */
class FansDetailsActivity : BaseActivity() {

    override fun getScrollViewContentLayoutId(): Int {
      return  R.layout.activty_personal_fans_details
    }

    override fun initView(savedInstanceState: Bundle?) {

    }
}
