/*
 * Builds a two-page tag browser for the member id passed in the intent: two PhotoTagFragment pages
 * feed a pager adapter, a MagicIndicator navigator is bound to the same view pager, and the back
 * icon finishes the activity.
 */
package com.zenvorio.gwei.activity

import android.os.Bundle
import androidx.fragment.app.FragmentPagerAdapter
import com.zenvorio.gwei.R
import com.zenvorio.gwei.fragment.PhotoTagFragment
import com.zenvorio.gwei.util.MagicIndicatorUtils
import kotlinx.android.synthetic.main.activity_photography_tags.*

class PhotographyTagsActivity : MyBaseActivity() {
    companion object {
        const val ARGS_MEMBER_ID = "ARGS_MEMBER_ID"
    }

    override fun initView(savedInstanceState: Bundle?) {
        val fragmentList: MutableList<PhotoTagFragment> = ArrayList()
        // A missing extra yields -1, which is passed unchanged to both pages.
        val memberId = intent.getIntExtra(ARGS_MEMBER_ID, -1)
        fragmentList.add(PhotoTagFragment.getInstance(0, memberId))
        fragmentList.add(PhotoTagFragment.getInstance(1, memberId))
        view_pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): PhotoTagFragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // Position 0 gets the first title and every other position the second, which
                // matches pages 0 and 1 created above.
                return if (position == 0) "我的" else "热搜"
            }
        }
        val commonNavigator = MagicIndicatorUtils.getCommonNavigator(this, view_pager)
        MagicIndicatorUtils.bindMagicIndicator(commonNavigator, magic_indicator, view_pager)

        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_photography_tags
    }
}
