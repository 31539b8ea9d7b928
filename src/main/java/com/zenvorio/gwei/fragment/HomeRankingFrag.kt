/*
 * Shows a ranking list in a RecyclerView that the user switches among three categories with three
 * tab buttons. Each tab click goes to setType, which restyles the tabs, stores the chosen index in
 * listType and then calls updateRecyclerView. updateRecyclerView builds the adapter and the three
 * item lists on its first run, attaches the adapter to the current view's list, picks a layout
 * manager for the category and hands the adapter that category's list. listType is the shared
 * state: setType returns early when it already matches the click, and updateRecyclerView reads it
 * to choose layout and data.
 */
package com.zenvorio.gwei.fragment

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.adapter.HomeRankingAdapter
import com.zenvorio.gwei.entity.HomeRankingItem
import kotlin.collections.arrayListOf

class HomeRankingFrag : MyBaseFragment() {

    companion object {
        /**
         * Creates the fragment and sets weekRanking directly on the new instance before returning
         * it.
         */
        fun getInstance(weekRanking: Boolean): HomeRankingFrag {
            val frag = HomeRankingFrag()
            frag.weekRanking = weekRanking
            return frag
        }
    }

    /**
     * Defaults to true and is written only by getInstance.
     */
    var weekRanking = true

    /**
     * -1 means no tab is selected yet; 0 and 1 pick the first two categories, and any other value
     * is treated as the strategy tab.
     */
    var listType = -1

    /**
     * Set back to 1 each time updateRecyclerView runs, so every category switch starts from the
     * first page.
     */
    var pageIndex = 1

    /**
     * Stays null until the first updateRecyclerView call, which also fills the three lists below,
     * so they are non-null whenever this is.
     */
    var homeRankingAdapter: HomeRankingAdapter? = null
    var jiWeiDataList: ArrayList<HomeRankingItem>? = null
    var footprintDataList: ArrayList<HomeRankingItem>? = null
    var strategyDataList: ArrayList<HomeRankingItem>? = null

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.fragment_home_ranking
    }

    override fun initView(view: View) {
        //初始化类型
        listType = -1
        // The reset to -1 just above must come first: if listType were still 0 from an earlier
        // view, the guard in setType would return and the new view's tabs and list would stay
        // unset.
        setType(0)

        // Each tab passes its own index to setType, so clicking the tab that is already selected
        // ends at the guard and does nothing.
        requireView().findViewById<SuperTextView>(R.id.stv_type_ji_wei).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                setType(0)
            }
        })
        requireView().findViewById<SuperTextView>(R.id.stv_type_footprint).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                setType(1)
            }
        })
        requireView().findViewById<SuperTextView>(R.id.stv_type_strategy).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                setType(2)
            }
        })
    }

    private fun setType(type: Int) {
        // Selecting the current type again skips restyling and the data reload, so pageIndex and
        // the shown list stay as they are.
        if (listType == type) {
            return
        }
        // The selected tab gets no stroke, a #4BD49C fill and white text, and the other two get a
        // 1dp stroke, fill 0 and #424242 text. Any type other than 0 or 1 lands in else, so
        // setType(5) highlights the strategy tab and stores 5 in listType.
        when (type) {
            0 -> {
                requireView().findViewById<SuperTextView>(R.id.stv_type_ji_wei).setStrokeWidth(0f)
                requireView().findViewById<SuperTextView>(R.id.stv_type_ji_wei)
                    .setSolid(Color.parseColor("#4BD49C"))
                requireView().findViewById<SuperTextView>(R.id.stv_type_ji_wei)
                    .setTextColor(Color.WHITE)
                requireView().findViewById<SuperTextView>(R.id.stv_type_footprint)
                    .setStrokeWidth(ConvertUtils.dp2px(1f).toFloat())
                requireView().findViewById<SuperTextView>(R.id.stv_type_footprint).setSolid(0)
                requireView().findViewById<SuperTextView>(R.id.stv_type_footprint)
                    .setTextColor(Color.parseColor("#424242"))
                requireView().findViewById<SuperTextView>(R.id.stv_type_strategy)
                    .setStrokeWidth(ConvertUtils.dp2px(1f).toFloat())
                requireView().findViewById<SuperTextView>(R.id.stv_type_strategy).setSolid(0)
                requireView().findViewById<SuperTextView>(R.id.stv_type_strategy)
                    .setTextColor(Color.parseColor("#424242"))
            }
            1 -> {
                requireView().findViewById<SuperTextView>(R.id.stv_type_ji_wei)
                    .setStrokeWidth(ConvertUtils.dp2px(1f).toFloat())
                requireView().findViewById<SuperTextView>(R.id.stv_type_ji_wei).setSolid(0)
                requireView().findViewById<SuperTextView>(R.id.stv_type_ji_wei)
                    .setTextColor(Color.parseColor("#424242"))
                requireView().findViewById<SuperTextView>(R.id.stv_type_footprint)
                    .setStrokeWidth(0f)
                requireView().findViewById<SuperTextView>(R.id.stv_type_footprint)
                    .setSolid(Color.parseColor("#4BD49C"))
                requireView().findViewById<SuperTextView>(R.id.stv_type_footprint)
                    .setTextColor(Color.WHITE)
                requireView().findViewById<SuperTextView>(R.id.stv_type_strategy)
                    .setStrokeWidth(ConvertUtils.dp2px(1f).toFloat())
                requireView().findViewById<SuperTextView>(R.id.stv_type_strategy).setSolid(0)
                requireView().findViewById<SuperTextView>(R.id.stv_type_strategy)
                    .setTextColor(Color.parseColor("#424242"))
            }
            else -> {
                requireView().findViewById<SuperTextView>(R.id.stv_type_ji_wei)
                    .setStrokeWidth(ConvertUtils.dp2px(1f).toFloat())
                requireView().findViewById<SuperTextView>(R.id.stv_type_ji_wei).setSolid(0)
                requireView().findViewById<SuperTextView>(R.id.stv_type_ji_wei)
                    .setTextColor(Color.parseColor("#424242"))
                requireView().findViewById<SuperTextView>(R.id.stv_type_footprint)
                    .setStrokeWidth(ConvertUtils.dp2px(1f).toFloat())
                requireView().findViewById<SuperTextView>(R.id.stv_type_footprint).setSolid(0)
                requireView().findViewById<SuperTextView>(R.id.stv_type_footprint)
                    .setTextColor(Color.parseColor("#424242"))
                requireView().findViewById<SuperTextView>(R.id.stv_type_strategy)
                    .setStrokeWidth(0f)
                requireView().findViewById<SuperTextView>(R.id.stv_type_strategy)
                    .setSolid(Color.parseColor("#4BD49C"))
                requireView().findViewById<SuperTextView>(R.id.stv_type_strategy)
                    .setTextColor(Color.WHITE)
            }
        }

        // Written after the styling and before updateRecyclerView, which reads listType to pick
        // the layout and the data.
        listType = type

        toast("todo 更新数据")
        updateRecyclerView()
    }


    /**
     * 更新列表数据
     */
    private fun updateRecyclerView() {
        // The adapter and all three lists are built together only once; later calls reuse the same
        // objects and only change which list is shown.
        if (homeRankingAdapter == null) {
            homeRankingAdapter = HomeRankingAdapter()

            // Five items built with 0, matching tab index 0; the next two lists hold eight items
            // built with 1 and seven built with 2.
            jiWeiDataList = arrayListOf(
                HomeRankingItem(0),
                HomeRankingItem(0),
                HomeRankingItem(0),
                HomeRankingItem(0),
                HomeRankingItem(0)
            )
            footprintDataList = arrayListOf(
                HomeRankingItem(1),
                HomeRankingItem(1),
                HomeRankingItem(1),
                HomeRankingItem(1),
                HomeRankingItem(1),
                HomeRankingItem(1),
                HomeRankingItem(1),
                HomeRankingItem(1)
            )
            strategyDataList = arrayListOf(
                HomeRankingItem(2),
                HomeRankingItem(2),
                HomeRankingItem(2),
                HomeRankingItem(2),
                HomeRankingItem(2),
                HomeRankingItem(2),
                HomeRankingItem(2)
            )
        }
        // The adapter is attached whenever the current view's list does not already hold it; later
        // calls change only its data and the layout manager.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view_content)
        if (recyclerView.adapter !== homeRankingAdapter) {
            recyclerView.setAdapter(homeRankingAdapter)
        }

        pageIndex = 1

        when (listType) {
            // Types 0 and 1 share a two-column vertical staggered grid, so switching between these
            // two only swaps the adapter's data.
            0, 1 -> {
                var layoutManager =
                    requireView().findViewById<RecyclerView>(R.id.recycler_view_content).layoutManager
                // An existing staggered grid is kept; any other manager, such as the
                // LinearLayoutManager set by the strategy branch, is replaced with a new grid.
                if (layoutManager == null || layoutManager !is StaggeredGridLayoutManager) {
                    layoutManager = StaggeredGridLayoutManager(
                        2,
                        StaggeredGridLayoutManager.VERTICAL
                    )
                    requireView().findViewById<RecyclerView>(R.id.recycler_view_content)
                        .setLayoutManager(layoutManager)
                }

                // listType here is 0 or 1, so this choice is between the first two lists only.
                homeRankingAdapter?.setNewData(
                    if (listType == 0) jiWeiDataList else footprintDataList
                )
            }
            else -> {
                // Unlike the grid branch, this sets a new LinearLayoutManager each time it runs.
                // It covers listType 2 and any other value outside 0 and 1.
                requireView().findViewById<RecyclerView>(R.id.recycler_view_content)
                    .setLayoutManager(LinearLayoutManager(activity))

                homeRankingAdapter?.setNewData(strategyDataList)
            }
        }
    }

}
