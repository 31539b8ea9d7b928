/*
 * Builds a two-tab screen in which a ViewPager2 pages between two HotShootingPager fragments
 * created with indices 0 and 1. A MagicIndicator tab strip, labelled from a matching list of
 * titles, is bound to the same pager. The layout id and the title are returned to the base
 * activity through overrides.
 */
package com.zenvorio.gwei.v2.activity

import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zenvorio.gwei.R
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.common.MagicIndicatorHelper
import com.zenvorio.gwei.v2.fragment.HotShootingPager
import net.lucode.hackware.magicindicator.MagicIndicator

class HotShootingAct : BaseStatusActivity() {

    override fun initContentView() {
        // Titles are matched to fragmentList by index, so tab i labels page i, and both lists must
        // keep the same length and order.
        val list: ArrayList<String> = arrayListOf("推荐计划", "大咖计划")

        val fragmentList: ArrayList<HotShootingPager> = arrayListOf(
            HotShootingPager.getInstance(0),
            HotShootingPager.getInstance(1)
        )

        val pagerAdapter: FragmentStateAdapter = object : FragmentStateAdapter(this@HotShootingAct) {
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            // Returns the fragment built above for that position instead of creating a new one.
            override fun createFragment(position: Int): HotShootingPager {
                return fragmentList[position]
            }
        }
        val viewPager = findViewById<ViewPager2>(R.id.view_pager)
        viewPager.adapter = pagerAdapter

        // Each findViewById call returns the same pager view, so the adapter, navigator and
        // indicator all work on one ViewPager2.
        val commonNavigatorAdapter = MagicIndicatorHelper.getCommonNavigatorAdapter(
            list,
            findViewById<ViewPager2>(R.id.view_pager)
        )
        val commonNavigator = MagicIndicatorHelper.getCommonNavigator(
            this,
            false,
            commonNavigatorAdapter
        )
        //绑定指示器和pager
        MagicIndicatorHelper.bindMagicIndicator(
            commonNavigator,
            findViewById<MagicIndicator>(R.id.magic_indicator),
            findViewById<ViewPager2>(R.id.view_pager)
        )

        // Runs after the pager and indicator are wired, so the content is shown already set up.
        showContentStatus()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_hot_shooting
    }

    override fun getTitleStr(): String {
        return "最热计划"
    }

    override fun initData() {

    }
}
