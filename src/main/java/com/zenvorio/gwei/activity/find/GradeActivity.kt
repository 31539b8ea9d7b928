/*
 * Inflates activity_find_grade as its content and leaves initView empty, so the screen shows only
 * what that layout defines.
 */
package com.zenvorio.gwei.activity.find

import android.os.Bundle
import com.zenvorio.gwei.R
import com.zenvabex.common.base.BaseActivity

//打分规则
class GradeActivity : BaseActivity(){

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_find_grade
    }

    override fun initView(savedInstanceState: Bundle?) {
    }
}
