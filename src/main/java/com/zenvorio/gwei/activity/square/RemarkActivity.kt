/*
 * Screen that only inflates the square remark layout and does no view setup.
 */
package com.zenvorio.gwei.activity.square

import android.os.Bundle
import com.zenvorio.gwei.R
import com.zenvabex.common.base.BaseActivity

class RemarkActivity:BaseActivity() {

    override fun getScrollViewContentLayoutId() = R.layout.activity_square_remark

    override fun initView(savedInstanceState: Bundle?) {

    }
}
