/*
 * Shows two community tabs, city images (type 20) and challenge events (type 40), as fragments in
 * a ViewPager with a MagicIndicator tab strip. Callers choose the opening tab through the
 * ARGS_INT_TYPE extra.
 */
package com.zenvorio.gwei.activity.community

import android.graphics.Color
import android.os.Bundle
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseActivity
import com.zenvorio.gwei.fragment.community.CommunityPagerFragment
import com.zenvorio.gwei.util.MagicIndicatorUtils
import androidx.fragment.app.FragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_community_more.*

class CommunityMoreAct : MyBaseActivity() {

    companion object {
        //      社区类型1.进入城市影像 2.进入挑战赛事
        const val ARGS_INT_TYPE = "ARGS_INT_TYPE"
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener {
            finish()
        }

        //        20 城市影像 40 挑战赛事
        val pagers =
            arrayListOf(
                CommunityPagerFragment.getInstance("城市影像", 20),
                CommunityPagerFragment.getInstance("挑战赛事", 40)
            )
        // Both pages are built once and kept in the list, so getItem returns the same fragment
        // instances each time instead of creating new ones.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): CommunityPagerFragment {
                return pagers[position]
            }

            override fun getCount(): Int {
                return pagers.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // Tab labels come from each fragment's title property.
                return pagers[position].title
            }
        }
        view_pager.adapter = adapter
        // A limit equal to the page count (2) keeps both fragments alive when switching tabs.
        view_pager.offscreenPageLimit = pagers.size
        MagicIndicatorUtils.bindMagicIndicator(
            MagicIndicatorUtils.getCommonNavigator(
                this,
                view_pager, false,
                18f,
                18f,
                Color.parseColor("#888888"),
                Color.parseColor("#424242"),
                Color.parseColor("#00C457"),
                1,
                1),
            magic_indicator,
            view_pager)
        // Type 1 opens page 0 and type 2 opens page 1. A missing extra reads as 0 and, like any
        // other value, falls back to page 0.
        when (intent.getIntExtra(ARGS_INT_TYPE, 0)) {
            1 -> {
                view_pager.currentItem = 0
            }
            2 -> {
                view_pager.currentItem = 1
            }
            else -> {
                view_pager.currentItem = 0
            }
        }
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_community_more
    }
}
