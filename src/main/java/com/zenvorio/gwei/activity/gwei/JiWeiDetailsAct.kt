/*
 * Supplies the activity_ji_wei_details layout as the scroll content of a MyBaseActivity screen,
 * with no further view setup.
 */
package com.zenvorio.gwei.activity.gwei

import android.os.Bundle
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseActivity

/**
 * 机位名称 详情
 **/
class JiWeiDetailsAct : MyBaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_ji_wei_details
    }


}
