/*
 * Hosts DetailsCommonMapFrag: initView adds a new instance of it to this layout's container, and
 * initData does nothing.
 */
package com.zenvorio.gwei.activity

import com.blankj.utilcode.util.FragmentUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.v2.base.BaseActivity

class DetailsCommonMapAct : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_details_common_map

    override fun initData() {

    }

    override fun initView() {
        FragmentUtils.add(supportFragmentManager,DetailsCommonMapFrag(), R.id.layout_container)
    }
}
