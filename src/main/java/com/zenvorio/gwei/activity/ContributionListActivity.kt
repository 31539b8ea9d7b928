/*
 * Shows a contribution ranking on three tabbed ContributionListFragment pages (indices 0, 1 and 2)
 * in a ViewPager linked to a MagicIndicator tab strip. The intent extras decide scope: a non-empty
 * district wins over the city name, and an empty city falls back to a fixed default. One network
 * request loads the ranking, and on success the same data object is passed to every page through
 * setData. initView must fill pagers before getData runs, because the success callback iterates
 * that list.
 */
package com.zenvorio.gwei.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentPagerAdapter

import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ContributionRanking
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.fragment.ContributionListFragment
import com.zenvorio.gwei.util.MagicIndicatorUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_contribution_list.*

class ContributionListActivity : MyBaseTitleActivity() {

    // Indexed by page position. The adapter's instantiateItem replaces entries with the instances
    // the FragmentManager actually attaches, so setData reaches the fragments on screen.
    var pagers = ArrayList<ContributionListFragment>()
    // Filled in initView, separately from the local of the same name in setToolbar, and sent with
    // the request.
    var cityName: String? = null

    override fun setToolbar(
        rl_toolbar: RelativeLayout, iv_back: ImageView,
        tv_back: TextView?,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        // Title priority: a non-empty district, else a non-empty city, else the default. For
        // example, if both extras are set, the district is used.
        val district = intent.getStringExtra(DISTRICT)
        if (TextUtils.isEmpty(district)) {
            val cityName = intent.getStringExtra(CITY_NAME)
            if (TextUtils.isEmpty(cityName)) {
                tv_title.text = "深圳贡献榜单"
            } else {
                tv_title.text = cityName + "贡献榜单"
            }
        } else {
            tv_title.text = district + "贡献榜单"
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        pagers.add(ContributionListFragment.getInstance(0))
        pagers.add(ContributionListFragment.getInstance(1))
        pagers.add(ContributionListFragment.getInstance(2))

        // With a limit of 3 and only three pages, every page stays created instead of being torn
        // down when the user swipes away.
        view_pager.offscreenPageLimit = 3
        view_pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): ContributionListFragment {
                return pagers[position]
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Restored fragments bypass getItem, so the list tracks whichever instance is shown.
                val fragment = super.instantiateItem(container, position) as ContributionListFragment
                pagers[position] = fragment
                return fragment
            }

            override fun getCount(): Int {
                return pagers.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // Position 2, or any other index, gets the last title.
                return when (position) {
                    0 -> "实时"
                    1 -> "季度"
                    else -> "年度"
                }
            }
        }

        val commonNavigator = MagicIndicatorUtils.getCommonNavigator(
            this
            , view_pager
            , false
            , 16F
            , 16F
        )
        MagicIndicatorUtils.bindMagicIndicator(commonNavigator, magic_indicator, view_pager)
        view_pager.currentItem = 0

        cityName = intent.getStringExtra(CITY_NAME)
        // An empty or missing city extra becomes the default city, matching the default title.
        if(TextUtils.isEmpty(cityName)){
            cityName = "深圳"
        }
        getData()
    }

    private fun getData() {
        showLoading()
        // A non-empty district extra selects the overload that also sends the district; otherwise
        // only the token and the city are sent. The response goes through autoConfirmResponse, and
        // failures call doRequestError.
        RxJavaHelper.autoDispose<SimpleResponse<ContributionRanking>>(
            if (TextUtils.isEmpty(intent.getStringExtra(DISTRICT))) {
                RetrofitUtils.getDefServer()
                    .contributionRanking(
                        UserDataHelper.getInstance().loginToken,
                        cityName
                    )
            } else {
                RetrofitUtils.getDefServer()
                    .contributionRanking(
                        UserDataHelper.getInstance().loginToken,
                        cityName,
                        intent.getStringExtra(DISTRICT)
                    )
            }, this
        ,
            Consumer { response ->
                autoConfirmResponse(
                    response, OnResponseSuccessListener<ContributionRanking?> { data ->
                        run {
                            // Each page receives the identical ranking object.
                            for (pager in pagers) {
                                pager.setData(data)
                            }
                        }
                    })
            }
        ) { doRequestError() }
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_contribution_list
    }

    companion object {
        /**
         * Keys for the extras the caller supplies; DISTRICT is read in both setToolbar and
         * getData.
         */
        const val DISTRICT = "DISTRICT"
        const val CITY_NAME = "CITY_NAME"
        const val TITLE = "TITLE"
    }

}
