/*
 * Supplies the footprint details layout to the base activity and leaves initView empty, so this
 * screen adds no behaviour of its own.
 */
package com.zenvorio.gwei.activity.footprint

import android.os.Bundle
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseActivity

class FootprintDetailsAct : MyBaseActivity() {
    override fun getScrollViewContentLayoutId() = R.layout.activity_footprint_details


    override fun initView(savedInstanceState: Bundle?) {
    }


}
