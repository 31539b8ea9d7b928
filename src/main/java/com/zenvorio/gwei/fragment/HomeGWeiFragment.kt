/*
 * Hosts the home tab's three swipeable pages (find, activities, special column) under a tab bar,
 * below a toolbar sized for the status bar. initView builds the pager and keeps references to the
 * live page fragments. On each page switch it starts or stops the banners of the activity and
 * column pages, asks the newly shown page to load its data if needed, and logs a screen event. Tab
 * styling is swapped in on selection, and checkScreen lets a caller log the screen for whichever
 * page is current.
 */
package com.zenvorio.gwei.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ConvertUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiSearchActivity
import com.zenvorio.gwei.fragment.homegwei.GWeiActivityFragment
import com.zenvorio.gwei.fragment.homegwei.GWeiFindFragment
import com.zenvorio.gwei.fragment.homegwei.GWeiSpecialColumnFragment
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvabex.common.base.BaseFragment
import com.zenvabex.common.statusbar.ImmersionBar
import com.google.android.material.tabs.TabLayout

class HomeGWeiFragment : BaseFragment() {

    override fun getScrollViewContentLayoutId() = R.layout.fragment_home_gwei

    val TAG: String = "HomeGWeiFragment "
    private var findFragment: GWeiFindFragment? = null
    private var activityFragment: GWeiActivityFragment? = null
    private var specialColumnFragment: GWeiSpecialColumnFragment? = null

    override fun initView(view: View) {

        // The toolbar is padded down by the status bar height and made taller by the same amount
        // on top of its 48dp. For example, a 72px status bar at density 3 gives 72 + 144 = 216px,
        // with the content in the lower 144px.
        val statusBarHeight: Int = ImmersionBar.getStatusBarHeight(activity)

        requireView().findViewById<LinearLayout>(R.id.ll_toolbar).run {
            this.setPadding(0,statusBarHeight,0,0)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_toolbar).run {
            val params = this.layoutParams
            params.height = statusBarHeight + ConvertUtils.dp2px(48f)
            this.layoutParams=params
        }


        // The order here fixes the page positions: 0 find, 1 activities, 2 special column.
        // getPageTitle and onPageSelected both rely on these positions.
        val fragments = mutableListOf<BaseFragment>() // 发现 活动 专栏
        findFragment = GWeiFindFragment()
        activityFragment = GWeiActivityFragment()
        specialColumnFragment = GWeiSpecialColumnFragment()
        fragments.add(findFragment!!)
        fragments.add(activityFragment!!)
        fragments.add(specialColumnFragment!!)
        // The limit equals the page count (3), so once created no page is torn down while swiping
        // between them.
        requireView().findViewById<ViewPager>(R.id.view_pager_home_gwei).offscreenPageLimit = fragments.size
        requireView().findViewById<ViewPager>(R.id.view_pager_home_gwei).adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): BaseFragment {
                // New pages come from this list; instantiateItem points the fields above at the
                // live pages, restored or new, for banner and data calls.
                return fragments[position]
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = super.instantiateItem(container, position)
                when (page) {
                    is GWeiFindFragment -> findFragment = page
                    is GWeiActivityFragment -> activityFragment = page
                    is GWeiSpecialColumnFragment -> specialColumnFragment = page
                }
                return page
            }

            override fun getCount(): Int {
                return fragments.size
            }

            // Titles are padded with spaces to widen each tab's text. Every position past 1 gets
            // the column title.
            override fun getPageTitle(position: Int): CharSequence? {
                return when (position) {
                    0 -> {
                        "  发现  "
                    }
                    1 -> {
                        "  活动  "
                    }
                    else -> {
                        "  专栏  "
                    }
                }
            }
        }

        requireView().findViewById<ViewPager>(R.id.view_pager_home_gwei).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // At most one banner runs at a time. The shown page's banner starts and the other
            // stops, and on the find page both stop. checkInitData runs only for pages 1 and 2, on
            // selection rather than at creation. The fields can still be null before their page is
            // instantiated, hence the ?. calls.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        activityFragment?.stopBanner()
                        specialColumnFragment?.stopBanner()
                        AnalyticsUtils.getInstance().logScreenEvent(activity, "G-机位-发现")
                    }
                    1 -> {
                        activityFragment?.startBanner()
                        specialColumnFragment?.stopBanner()
                        activityFragment?.checkInitData()
                        AnalyticsUtils.getInstance().logScreenEvent(activity, "G-机位-活动")
                    }
                    2 -> {
                        specialColumnFragment?.startBanner()
                        activityFragment?.stopBanner()
                        specialColumnFragment?.checkInitData()
                        AnalyticsUtils.getInstance().logScreenEvent(activity, "G-机位-专栏")
                    }
                }
            }
        })

        // Logs a search event before opening the search screen.
        requireView().findViewById<ImageView>(R.id.iv_btn_search).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {


                AnalyticsUtils.getInstance().logEvent("gspot_search_event")

                startActivity(Intent(activity, GWeiSearchActivity::class.java))
            }
        })

        requireView().findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // Clearing the custom view returns the tab to the TabLayout's default text rendering.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            // The selected tab shows its title in a plain 18sp dark gray TextView instead of the
            // default label.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val view = TextView(activity)
                    view.textSize = 18f
                    view.setTextColor(Color.parseColor("#333333"))
                    view.text = tab.text
                    tab.customView = view
                }
            }
        })
        // Links the tabs to the pager, and the tab titles come from getPageTitle.
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager_home_gwei))
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onStart() {
        super.onStart()

    }

    /**
     * Logs the screen event for the current page, and any position other than 1 or 2 counts as
     * find. requireView throws when the fragment has no view, so call this only while the view
     * exists.
     */
    fun checkScreen() {
        if (requireView().findViewById<ViewPager>(R.id.view_pager_home_gwei) != null) {
            when (requireView().findViewById<ViewPager>(R.id.view_pager_home_gwei).currentItem) {
                1 -> {
                    AnalyticsUtils.getInstance().logScreenEvent(activity, "G-机位-活动")
                }
                2 -> {
                    AnalyticsUtils.getInstance().logScreenEvent(activity, "G-机位-专栏")
                }
                else -> {
                    AnalyticsUtils.getInstance().logScreenEvent(activity, "G-机位-发现")
                }
            }
        } else {
            AnalyticsUtils.getInstance().logScreenEvent(activity, "G-机位-发现")
        }
    }

}
