/*
 * Screen that hosts PersonalGWeiFragment inside a titled container. A query mode taken from the
 * intent sets the toolbar title and is passed on to the fragment, which does the listing.
 */
package com.zenvorio.gwei.activity.personal

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.FragmentUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvorio.gwei.fragment.PersonalGWeiFragment

/**
 * @describe 机位列表
 */
class UserJiWeiListActivity : MyBaseTitleActivity() {
    companion object {
        /**
         * Query modes read from ARGS_QUERY_MODE; QUERY_MODE_MINE is also the default when the
         * extra is missing.
         */
        const val QUERY_MODE_MINE = 0 //我自己的
        const val QUERY_MODE_LOSE = 1 //被抢机位
        const val QUERY_MODE_UNAUDIT = 2 //未审核机位
        const val ARGS_QUERY_MODE = "ARGS_QUERY_MODE"
    }

    override fun setToolbar(
        rl_toolbar: RelativeLayout, iv_back: ImageView,
        tv_back: TextView, tv_title: TextView,
        tv_right_menu: TextView, iv_right_menu: ImageView
    ) {
        val intExtra = intent.getIntExtra(ARGS_QUERY_MODE, QUERY_MODE_MINE)
        // Any value other than 1 or 2, including the default 0, gets the title "我的机位".
        when (intExtra) {
            QUERY_MODE_LOSE ->  //被抢机位
                tv_title.text = "被抢机位"
            QUERY_MODE_UNAUDIT ->  //审核机位
                tv_title.text = "审核机位"
            else ->  //我自己的
                tv_title.text = "我的机位"
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val intExtra = intent.getIntExtra(ARGS_QUERY_MODE, QUERY_MODE_MINE)
        // The mode is read again here, so the title and the fragment always see the same value.
        val instance = PersonalGWeiFragment.getInstance(intExtra)
        FragmentUtils.add(
            supportFragmentManager,
            instance,
            R.id.layout_container
        )
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_user_ji_wei_list
    }



    override fun isImmersionBarEnabled(): Boolean = true
}
