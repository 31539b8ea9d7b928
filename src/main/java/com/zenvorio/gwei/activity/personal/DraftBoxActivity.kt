/*
 * Shows two draft lists, footprints and strategies, as tabbed ViewPager pages and toggles an edit
 * mode across both. initView creates both fragments and keeps them in fields, so the title-menu
 * toggle and the event handler can reach them. It then builds the pager adapter and a page
 * listener, and registers on the EventBus. onDestroy unregisters. The FROM_FOOTPRINT extra picks
 * the starting tab. A MessageEvent whose object text equals the strategy-list label resets the
 * strategy fragment.
 */
package com.zenvorio.gwei.activity.personal

import android.os.Bundle

import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zenvorio.gwei.R
import com.zenvorio.gwei.fragment.BaseRecyclerViewFragment
import com.zenvorio.gwei.fragment.FootprintDraftBoxFragment
import com.zenvorio.gwei.fragment.StrategyDraftBoxFragment
import com.zenvorio.gwei.util.TabLayoutUtils
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil
import kotlinx.android.synthetic.main.activity_draft_box.*

import org.greenrobot.eventbus.Subscribe

class DraftBoxActivity : BaseActivity() {

    var isCanModify: Boolean? = true
    var footprintDraftBoxFragment:FootprintDraftBoxFragment? = null
    var strategyDraftBoxFragment:StrategyDraftBoxFragment? = null

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_draft_box
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_title_back.setOnClickListener { finish() }

        stv_title_menu.setOnClickListener {
            // Each tap flips isCanModify and the menu text. Both branches call updateModify on
            // both fragments, so each flip reaches both fragments, but the call does not say which
            // way it went.
            if (isCanModify!!) {
                isCanModify = false
                stv_title_menu.text = "编辑"
                footprintDraftBoxFragment?.updateModify()
                strategyDraftBoxFragment?.updateModify()
            } else {
                isCanModify = true
                stv_title_menu.text = "删除"
                footprintDraftBoxFragment?.updateModify()
                strategyDraftBoxFragment?.updateModify()
            }
        }

        // List order fixes the page index: 0 is footprints and 1 is strategies. This matches
        // getPageTitle and the starting-tab choice below.
        val fragments = ArrayList<BaseRecyclerViewFragment<*>>()

        footprintDraftBoxFragment = FootprintDraftBoxFragment()
        strategyDraftBoxFragment = StrategyDraftBoxFragment()

        fragments.add(footprintDraftBoxFragment!!)
        fragments.add(strategyDraftBoxFragment!!)

        view_pager.adapter = object: FragmentPagerAdapter(supportFragmentManager){
            override fun getItem(position: Int): BaseRecyclerViewFragment<*> {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): String {
                // Position 0 gives 足迹 and any other position gives 攻略.
                return if (position == 0) "足迹" else "攻略"
            }

        }

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                val baseRecyclerViewFragment = fragments[position]
                // A page selected before its fragment is added skips checkInitData.
                if (baseRecyclerViewFragment.isAdded) {
                    baseRecyclerViewFragment.checkInitData()
                }
            }

            override fun onPageScrollStateChanged(status: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })

        // The tab titles come from the adapter's getPageTitle, so this runs after the adapter is
        // set.
        tab_layout.setupWithViewPager(view_pager)
        TabLayoutUtils.setTabLayoutItemLeftRightMargin(tab_layout, ResourceUtil.dip2Px(10))

        // This is paired with the unregister in onDestroy.
        EventBusUtil.register(this)

        // The default is true, so an intent without the extra opens the footprint tab.
        if (intent.getBooleanExtra(FROM_FOOTPRINT, true)) {
            view_pager.currentItem = 0
        } else {
            view_pager.currentItem = 1
        }
   }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        // The event's object is compared by its toString text. Events with any other text are
        // ignored.
        if (bean.`object`.toString() == "攻略列表") {
            strategyDraftBoxFragment?.resetData()
        }
    }

    companion object {
        const val FROM_FOOTPRINT = "FROM_FOOTPRINT"
    }
}
