/*
 * Screen that supplies the question details layout to BaseActivity and sets up no views of its
 * own.
 */
package com.zenvorio.gwei.activity.find

import android.os.Bundle
import com.zenvorio.gwei.R
import com.zenvabex.common.base.BaseActivity

class QuestionDetailsActivity : BaseActivity() {
    override fun getScrollViewContentLayoutId(): Int = R.layout.activity_question_details

    override fun initView(savedInstanceState: Bundle?) {
    }
}
