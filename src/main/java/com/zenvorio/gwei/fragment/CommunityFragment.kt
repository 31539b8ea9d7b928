/*
 * Builds a two-page tabbed screen only when it is first needed. onLazyLoad creates the page
 * fragments, puts them into view_pager with titles, logs a screen event on each page change, opens
 * the search screen from iv_search, and binds magic_indicator to the pager. initView pads the
 * toolbar so it sits below the status bar. checkScreen logs the screen event for whichever page is
 * showing when it is called.
 */
package com.zenvorio.gwei.fragment

import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiSearchActivity
import com.zenvorio.gwei.fragment.homegwei.GWeiActivityFragment
import com.zenvorio.gwei.fragment.homegwei.GWeiSpecialColumnFragment
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.MagicIndicatorUtils
import com.zenvabex.common.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_community.*

class CommunityFragment : BaseLazyFragment() {
    override fun onLazyLoad() {
        // The list order sets the page index: 0 is the activity fragment and 1 the special-column
        // fragment, matching the title and logging branches below.
        val mDataList = ArrayList<BaseFragment>()
        mDataList.add(GWeiActivityFragment())
        mDataList.add(GWeiSpecialColumnFragment())

        view_pager.adapter = object :
            FragmentStatePagerAdapter(childFragmentManager) {
            // Returns the instances built above rather than creating new fragments each time.
            override fun getItem(position: Int): BaseFragment {
                return mDataList[position]
            }

            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // Position 0 gets the first title and any other index the second, so a third page
                // would reuse the second title.
                return if (position == 0) "  社区  " else "  专栏  "
            }
        }
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    AnalyticsUtils.getInstance().logScreenEvent(activity, "G-社区-社区")
                } else {
                    AnalyticsUtils.getInstance().logScreenEvent(activity, "G-社区-专栏")
                }
            }
        })

        iv_search.setOnClickListener {
            AnalyticsUtils.getInstance().logEvent("gspot_search_event")

            startActivity(Intent(activity, GWeiSearchActivity::class.java))

        }
        MagicIndicatorUtils.bindMagicIndicator(
            MagicIndicatorUtils.getCommonNavigator(
                activity, view_pager
            ), magic_indicator, view_pager
        )
    }

    override fun initView(view: View) {
        super.initView(view)
        // Top padding equal to the status bar height, with the height raised by the same amount,
        // keeps 48 dp of toolbar content below the status bar; for example, a 72 px status bar at
        // 3x density gives 72 + 144 = 216 px.
        val statusBarHeight = BarUtils.getStatusBarHeight()
        rl_toolbar.setPadding(0, statusBarHeight, 0, 0)

        val layoutParams = rl_toolbar.layoutParams
        layoutParams.height = statusBarHeight + ConvertUtils.dp2px(48f)
        rl_toolbar.layoutParams = layoutParams

    }

    // Call this only while the fragment has a view, because requireView throws otherwise.
    fun checkScreen() {
        // The home pager may not be part of this layout
        val view_pager_home_gwei = requireView().findViewById<ViewPager?>(R.id.view_pager_home_gwei)
        // A missing pager logs the first page's event, the same as currentItem 0; any non-zero
        // item logs the second page's event.
        if (view_pager_home_gwei != null) {
            if (view_pager_home_gwei.currentItem != 0) {
                AnalyticsUtils.getInstance().logScreenEvent(activity, "G-社区-专栏")
            } else {
                AnalyticsUtils.getInstance().logScreenEvent(activity, "G-社区-社区")
            }
        } else {
            AnalyticsUtils.getInstance().logScreenEvent(activity, "G-社区-社区")
        }
    }

    // Supplies the layout holding view_pager, iv_search, rl_toolbar and magic_indicator, which the
    // synthetic accessors above read.
    override fun getScrollViewContentLayoutId() = R.layout.fragment_community
}
