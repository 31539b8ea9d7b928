/*
 * Shows a paged, ranked list of destinations and returns the one the user taps to the calling
 * screen as an activity result. childInit inserts a header above the list with a total count, a
 * distance sort button and an area filter button, then starts the first request. getData sends
 * destinationId, area_name, the stored location, pageIndex, sort_type and sort_order to
 * destinationHotList. It replaces the adapter data when pageIndex is 1 and appends it otherwise.
 * Both popup menus write into area_name or sort_order, set pageIndex to 1 and call getData again,
 * so every filter change reloads from the first page.
 */
package com.zenvorio.gwei.v2.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.adapter.SimpleSelectorAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleSelectItem
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseListActivity
import com.zenvorio.gwei.v2.bean.DestinationItem
import com.example.zhouwei.library.CustomPopWindow
import com.zenvabex.common.util.SPUtils

/**
 * recycler_view, smart_refresh_layout, baseAdapter and pageIndex are used below but not declared
 * here; they come from BaseListActivity.
 */
class DestinationHotListAct : BaseListActivity<DestinationItem>(){
    private var stv_item_area: SuperTextView? = null
    /**
     * Destination id sent with every request. childInit replaces it with the ARGS_INT_ID extra, or
     * with 1 when that extra is absent.
     */
    private var destinationId = 1
    /**
     * Built on the first use of the area menu and reused afterwards, so the chip selections carry
     * over between openings.
     */
    var areaPop: CustomPopWindow? = null
    /**
     * The area menu's items, which taps change in place. Index 0 must be the all-areas entry,
     * because the click handler sets data[0] directly.
     */
    var areaArray: ArrayList<SimpleSelectItem>? = null
    /**
     * Sent unchanged with every request; nothing in this class changes it.
     */
    var sort_type = 1
    /**
     * 1 means ascending distance and 0 means descending, matching the sort menu's mapping; it
     * starts at 1.
     */
    var sort_order = 1
    /**
     * A new popup is assigned here each time the sort menu opens.
     */
    var distanceSortPop: CustomPopWindow? = null
    private var stv_sort_distance: SuperTextView? = null
    /**
     * Null asks for all areas. Otherwise it holds the chosen area names joined by commas, such as
     * 广州市,深圳市.
     */
    var area_name: String? = null
    private var tv_destination_count: TextView? = null
    private var headerView: View? = null

    companion object {
        /**
         * Intent extra read into destinationId.
         */
        const val ARGS_INT_ID = "ARGS_INT_ID"
        /**
         * Result extra that carries the tapped item's id back to the caller.
         */
        const val RESULT_INT_SS_ID = "RESULT_INT_SS_ID"
    }

    override fun getTitleStr(): String {
        // Uses the built-in title when the caller passes no ARGS_STR_ACTIVITY_TITLE extra.
        return intent.getStringExtra("ARGS_STR_ACTIVITY_TITLE") ?: "广东摄影目的地热度榜"
    }

    override fun childInit() {
        defEmptyView()
        val rl_main = findViewById<RelativeLayout>(R.id.rl_main)


        // Inflated with a null parent, so the header's layout params come from the addView call
        // below.
        headerView = View.inflate(this, R.layout.layout_header_destination, null)
        tv_destination_count = headerView?.findViewById(R.id.tv_destination_count)
        //距离排序
        stv_sort_distance = headerView?.findViewById(R.id.stv_sort_distance)
        //地区筛选
        stv_item_area = headerView?.findViewById(R.id.stv_item_area)
        // Index 0 places the header first among rl_main's children. The values -1 and -2 are
        // MATCH_PARENT width and WRAP_CONTENT height.
        rl_main.addView(headerView, 0, RelativeLayout.LayoutParams(-1, -2))
        val layoutParams = recycler_view.layoutParams as RelativeLayout.LayoutParams
        // Puts the list below the header, which needs the header's root view to carry an id in its
        // layout.
        layoutParams.addRule(RelativeLayout.BELOW, headerView!!.id)
        recycler_view.layoutParams = layoutParams

        // Six blank items fill the list until the first successful page-1 response replaces them
        // through setNewData.
        baseAdapter.setNewData(arrayListOf<DestinationItem>(
                DestinationItem(),
                DestinationItem(),
                DestinationItem(),
                DestinationItem(),
                DestinationItem(),
                DestinationItem(),
        ))
        // A null item is ignored. Otherwise the item's id is returned under RESULT_INT_SS_ID and
        // the screen closes.
        baseAdapter.setOnItemClickListener { _, _, position ->
            baseAdapter.getItem(position)?.let {
                val intent = Intent().apply {
                    putExtra(RESULT_INT_SS_ID, it.id)
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        // Each load-more asks for the next page. If that page fails, getData moves pageIndex back
        // by one.
        openLoadMore {
            pageIndex++
            getData()
        }

        stv_sort_distance?.setOnClickListener {
            showSortMenu()
        }
        stv_item_area?.setOnClickListener {
            showAreaMenu()
        }

        // Read before the first getData call, so the first request already uses the caller's id.
        this.destinationId = intent.getIntExtra(ARGS_INT_ID, 1)
        showLoadingStatus()
        getData()
    }

    private fun getData() {
        // The stored location is sent with every request, together with the sort and area fields.
        val lat = SPUtils.getInstance().lat
        val lng = SPUtils.getInstance().lng
        // The activity is passed as the owner. The first lambda receives the parsed response and
        // the second receives a request error.
        RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().destinationHotList(
                        UserDataHelper.getInstance().loginToken,
                        destinationId, area_name,
                        lat,
                        lng,
                        pageIndex,
                        sort_type,
                        sort_order
                ),
                this, {
                    if (it.isSuccess) {
                        // Page 1 is a fresh load: the first open, a refresh or a filter change. So
                        // the count header is rewritten and the list is replaced, not appended.
                        if (pageIndex == 1) {
                            tv_destination_count?.text = "全部（${it.place_count}）"
                            baseAdapter.setNewData(it.data)
                            smart_refresh_layout.finishRefresh()

                        } else {
                            // A null or empty page marks the end of the list. For example, if page
                            // 3 comes back empty, loading more stops and pageIndex stays at 3.
                            if (it.data.isNullOrEmpty()) {
                                baseAdapter.loadMoreEnd(true)
                            } else {
                                baseAdapter.addData(it.data)
                                baseAdapter.loadMoreComplete()
                            }
                            // The third argument tells the refresh layout there is no more data,
                            // using the same empty check as above.
                            smart_refresh_layout.finishLoadMore(0, true, it?.data.isNullOrEmpty())
                        }
                        showContentStatus()
                    } else {
                        // When a page after the first fails, pageIndex steps back so the next
                        // load-more asks for the same page again. For example, a failed page 3
                        // leaves pageIndex at 2, and the next scroll requests 3 again.
                        showErrorStatus(it.msg)
                        if (pageIndex > 1) {
                            pageIndex--
                            baseAdapter.loadMoreFail()
                            smart_refresh_layout.finishLoadMore(false)
                        } else {
                            smart_refresh_layout.finishRefresh()
                        }
                    }
                }, {
                    // Same rollback as for an unsuccessful response, applied when the request
                    // itself throws.
                    if (pageIndex > 1) {
                        pageIndex--
                        baseAdapter.loadMoreFail()
                        smart_refresh_layout.finishLoadMore(false)
                    } else {
                        smart_refresh_layout.finishRefresh()
                    }
                    doRequestError()
                }

        )
    }

    /**
     * 区域筛选菜单
     */
    private fun showAreaMenu() {

        // The popup and its adapter are built only once. Later calls skip straight to showing it,
        // and earlier selections are kept.
        if (areaPop == null) {
            // Built with the all-areas entry first and selected. The click and confirm handlers
            // depend on this order.
            if (areaArray.isNullOrEmpty()) {
                areaArray = arrayListOf<SimpleSelectItem>(
                        SimpleSelectItem("全部区域", true),
                        SimpleSelectItem("潮州市"),
                        SimpleSelectItem("东莞市"),
                        SimpleSelectItem("佛山市"),
                        SimpleSelectItem("广州市"),
                        SimpleSelectItem("河源市"),
                        SimpleSelectItem("惠州市"),
                        SimpleSelectItem("江门市"),
                        SimpleSelectItem("揭阳市"),
                        SimpleSelectItem("茂名市"),
                        SimpleSelectItem("梅州市"),
                        SimpleSelectItem("清远市"),
                        SimpleSelectItem("汕头市"),
                        SimpleSelectItem("汕尾市"),
                        SimpleSelectItem("韶关市"),
                        SimpleSelectItem("深圳市"),
                        SimpleSelectItem("云浮市"),
                        SimpleSelectItem("阳江市"),
                        SimpleSelectItem("湛江市"),
                        SimpleSelectItem("肇庆市"),
                        SimpleSelectItem("中山市"),
                        SimpleSelectItem("珠海市")
                )
            }

            val menuView = View.inflate(this, R.layout.popwindow_full_width_menu2, null)
            val menuRv = menuView.findViewById<RecyclerView>(R.id.recycler_view_menu)
            // 10dp converted to pixels, used for the spacing between chips in both directions.
            val space = ConvertUtils.dp2px(10f)
            val itemDecoration = SpacingItemDecoration(space, space)

            menuRv.layoutManager = ChipsLayoutManager.newBuilder(this).build()
            menuRv.addItemDecoration(itemDecoration)

            // The listener is empty. Selection is handled by the item click listener below.
            val selectAdapter2 = SimpleSelectorAdapter(false, object : SimpleSelectorAdapter.OnSelectorListener {
                override fun onSelect(adapter: SimpleSelectorAdapter, selList: ArrayList<SimpleSelectItem>) {
                }
            })

            selectAdapter2.setOnItemClickListener { _, _, position ->
                selectAdapter2.getItem(position)?.let {
                    // Tapping all-areas toggles it. When it ends up selected, every city is
                    // cleared, so it is never selected alongside a city.
                    if (it.name == "全部区域") {
                        it.isSelect = !it.isSelect
                        if (it.isSelect) {
                            //如果选中，则取消其它区域
                            selectAdapter2.data.forEach { item ->
                                if (item != it) {
                                    item.isSelect = false
                                }
                            }
                        }
                    } else {
                        // Tapping a city toggles it, and then all-areas is selected only if no
                        // city is still selected. For example, deselecting the last city selects
                        // all-areas again, while selecting any city deselects it.
                        it.isSelect = !it.isSelect
                        //若其它区域均未选中，则自动选中全部区域
                        var isAllFalse = true
                        for (simpleSelectItem in selectAdapter2.data) {
                            if (simpleSelectItem.name != "全部区域") {
                                if (simpleSelectItem.isSelect) {
                                    isAllFalse = false
                                    break
                                }
                            }
                        }
                        selectAdapter2.data[0].isSelect = isAllFalse
                    }
                    selectAdapter2.notifyDataSetChanged()
                }
            }
            selectAdapter2.setNewData(areaArray)

            menuView.findViewById<View>(R.id.stv_dialog_cancel).setOnClickListener {
                areaPop?.dissmiss()
            }
            menuView.findViewById<View>(R.id.stv_dialog_confirm).setOnClickListener {
                // Collects the selected items in list order, so all-areas comes first whenever it
                // is chosen.
                val tempList: MutableList<SimpleSelectItem> = selectAdapter2.data
                val selectList = arrayListOf<SimpleSelectItem>()
                tempList.forEach {
                    if (it.isSelect) {
                        selectList.add(it)
                    }
                }
                // This happens when all-areas is tapped off while no city is selected. The popup
                // stays open.
                if (selectList.isEmpty()) {
                    toast("至少应该选择一项！")
                    return@setOnClickListener
                }
                val firstSelect = selectList[0]
                // All-areas is never selected together with a city, so checking the first selected
                // item is enough to pick an unfiltered request.
                if (firstSelect.name == "全部区域") {
                    this.area_name = null
                } else {
                    // Each name is appended with a trailing comma, and the substring then drops
                    // the last comma. Choosing 广州市 and 深圳市 gives 广州市,深圳市.
                    this.area_name = ""
                    selectList.forEach {
                        this.area_name += "${it.name},"
                    }
                    this.area_name = this.area_name!!.substring(0, this.area_name!!.length - 1)
                }
                areaPop?.dissmiss()
                // A filter change restarts paging at page 1, so the response replaces the list.
                pageIndex = 1
                getData()
            }


            menuRv.adapter = selectAdapter2
            // Dismissing the popup turns the button's arrow back to 90 degrees; opening it turns
            // the arrow to 270.
            areaPop = CustomPopWindow.PopupWindowBuilder(this)
                    .setView(menuView)
                    .setOnDissmissListener { stv_item_area?.setDrawableRotate(90f) }
                    .create()
            // The menu list is widened to the full screen width, because it was inflated without a
            // parent.
            menuRv.layoutParams?.let {
                it.width = ScreenUtils.getScreenWidth()
                menuRv.layoutParams = it
            }
        }
        // Drops down below the whole header, not below the tapped button.
        areaPop?.showAsDropDown(headerView, 0, 0, Gravity.BOTTOM)
        stv_item_area?.setDrawableRotate(270f)

    }

    /**
     * 排序筛选菜单
     */
    private fun showSortMenu() {
        // Unlike the area menu, this popup, its list and its adapter are rebuilt on every call. So
        // the preselected option always comes from the current sort_order.
        val menuView = View.inflate(this, R.layout.popwindow_full_width_menu, null)
        val menuRv = menuView.findViewById<RecyclerView>(R.id.recycler_view_menu)

        val space = ConvertUtils.dp2px(10f)
        val itemDecoration = SpacingItemDecoration(space, space)
        menuRv.layoutManager = ChipsLayoutManager.newBuilder(this).build()
        menuRv.addItemDecoration(itemDecoration)

        // A sort_order of 1 preselects ascending; 0 preselects descending.
        val sortList: ArrayList<SimpleSelectItem> = arrayListOf<SimpleSelectItem>(
                SimpleSelectItem("距离升序", sort_order == 1),
                SimpleSelectItem("距离降序", sort_order == 0)
        )
        val selectAdapter = SimpleSelectorAdapter(true, object : SimpleSelectorAdapter.OnSelectorListener {
            override fun onSelect(adapter: SimpleSelectorAdapter, selList: ArrayList<SimpleSelectItem>) {
                // selList[0] is the chosen item. Any label other than the descending one maps to
                // 1.
                sort_order = if ("距离降序" != selList[0].name) 1 else 0
                stv_sort_distance?.text = selList[0].name
                distanceSortPop?.dissmiss()
                pageIndex = 1
                getData()
            }
        })
        selectAdapter.setNewData(sortList)
        menuRv.adapter = selectAdapter
        distanceSortPop = CustomPopWindow.PopupWindowBuilder(this)
                .setView(menuView)
                .setOnDissmissListener { stv_sort_distance?.setDrawableRotate(90f) }
                .create()
        distanceSortPop?.showAsDropDown(headerView, 0, 0, Gravity.BOTTOM)
        menuRv.layoutParams?.let {
            it.width = ScreenUtils.getScreenWidth()
            menuRv.layoutParams = it
        }
        stv_sort_distance?.setDrawableRotate(270f)
    }


    override fun getBaseAdapter(): BaseQuickAdapter<DestinationItem, BaseViewHolder> {
        return object : BaseQuickAdapter<DestinationItem, BaseViewHolder>(R.layout.item_destination_hot) {
            override fun convert(helper: BaseViewHolder, item: DestinationItem?) {
                val item_top_num = helper.getView<SuperTextView>(R.id.stv_item_top_num)
                // Positions 0 to 2 show the TOP1 to TOP3 badges. Later rows hide the badge with
                // INVISIBLE, which keeps its space. Both branches set visibility because rows are
                // recycled and can carry an earlier state.
                if (helper.layoutPosition > 2) {
                    item_top_num?.visibility = View.INVISIBLE
                } else {
                    item_top_num?.visibility = View.VISIBLE
                    item_top_num?.text = "TOP${helper.layoutPosition + 1}"
                }
                // Item fields are bound only when the item is non-null; the badge above is set
                // either way.
                item?.let {
                    GlideUtils.simpleLoadImage(helper.getView(R.id.rciv_item_img), it.cover_image)
                    helper.setText(R.id.stv_item_destination_name, it.name)
                            .setText(R.id.stv_item_destination_footprint_count, it.footprint_count.toString())
                            .setText(R.id.stv_item_destination_simple_desc, it.content)
                }
            }
        }
    }

}
