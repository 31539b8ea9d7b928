/*
 * Inflates activity_square_comment as its content and leaves initView empty, so none of that
 * layout's views are wired up.
 */
package com.zenvorio.gwei.activity.find

import android.os.Bundle
import com.zenvorio.gwei.R
import com.zenvabex.common.base.BaseActivity

//常见问题
class FAQActivity : BaseActivity(){

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_square_comment
    }

    override fun initView(savedInstanceState: Bundle?) {



    }
}
