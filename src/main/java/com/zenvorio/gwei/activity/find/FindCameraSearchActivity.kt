/*
 * Hosts a two-tab search screen: a ViewPager holds SelectFindSearchFragment at index 0 and
 * NewestFindSearchFragment at index 1, and both are built from the search text and the param,
 * is_hot and is_near extras. A tab click sets the page, and a page change restyles the tabs; both
 * paths call resetBtn first, so only one tab is highlighted. Pressing search on the keyboard posts
 * two sticky events and hides the keyboard.
 */
package com.zenvorio.gwei.activity.find

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zenvorio.gwei.R
import com.zenvorio.gwei.fragment.find.NewestFindSearchFragment
import com.zenvorio.gwei.fragment.find.SelectFindSearchFragment
import com.zenvorio.gwei.view.adapter.CommonViewPagerAdapter
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SystemTools
import kotlinx.android.synthetic.main.activity_find_camera_search.*

class FindCameraSearchActivity : BaseActivity() {

    // These extras are read once in initView and passed unchanged to both fragments.
    private var param: String? = ""
    private var isHot: String? = ""
    private var isNear: String? = ""

    // The order of this list fixes the page indices, 0 for select and 1 for newest, which the tab
    // clicks and onPageSelected rely on.
    private val mDataFragment = ArrayList<Fragment>()

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_find_camera_search
    }

    override fun initView(savedInstanceState: Bundle?) {

        param = getBundleExtrasString("param")
        isHot = getBundleExtrasString("is_hot")
        isNear = getBundleExtrasString("is_near")



        // A tab click resets both tabs, highlights this one and switches to page 0; when the page
        // actually changes, onPageSelected applies the same styling again.
        select.setOnClickListener {
            resetBtn()
            select.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
            select.setTextColor(ResourceUtil.color(R.color.color_app_style))
            viewPager.currentItem = 0
        }

        newest.setOnClickListener {
            resetBtn()
            newest.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
            newest.setTextColor(ResourceUtil.color(R.color.color_app_style))
            viewPager.currentItem = 1
        }

        finish.setOnClickListener { finish() }

        // Only IME_ACTION_SEARCH is handled, and returning true consumes it; any other action
        // returns false and gets its default handling.
        search.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                EventBusUtil.postStickyEvent(MessageEvent("首页搜索1"))
                EventBusUtil.postStickyEvent(MessageEvent("首页搜索2"))

                // 隐藏键盘
                SystemTools.hideKeyBoard(this@FindCameraSearchActivity, search)
                return@OnEditorActionListener true
            }
            false
        })

        // The text is read once while the screen is created, so the fragments receive whatever the
        // field holds at that moment through newInstance.
        var keyword = search.text.toString().trim()

        val selectFragment = SelectFindSearchFragment.newInstance(
            keyword,
            param,
            isHot,
            isNear
        )
        val newestFragment = NewestFindSearchFragment.newInstance(
            keyword,
            param,
            isHot,
            isNear
        )
        mDataFragment.add(selectFragment)
        mDataFragment.add(newestFragment)

        val adapter =
            CommonViewPagerAdapter(supportFragmentManager, mDataFragment)
        viewPager.adapter = adapter

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                resetBtn()
                // Any position other than 0 highlights the newest tab.
                if (position == 0) {
                    select.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
                    select.setTextColor(ResourceUtil.color(R.color.color_app_style))
                } else {
                    newest.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
                    newest.setTextColor(ResourceUtil.color(R.color.color_app_style))
                }
            }

        })

    }

    // Puts both tabs back to a white background and font_color text; every caller then highlights
    // exactly one tab.
    private fun resetBtn() {
        select.setBackgroundResource(R.color.white)
        select.setTextColor(ResourceUtil.color(R.color.font_color))
        newest.setBackgroundResource(R.color.white)
        newest.setTextColor(ResourceUtil.color(R.color.font_color))
    }

}
