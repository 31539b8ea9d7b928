/*
 * Builds a screen with a toolbar, a content list and three filter buttons (sort, type, area), each
 * opening a drop-down popup. Each popup is built on the first tap of its button, stored in a field
 * and reused on later taps. Showing a popup rotates its button's drawable to 180, and the popup's
 * dismiss listener rotates it back to 0. The sort and area popups come from PopHelper with a flat
 * item list and write the picked title onto their button. The type popup is a two-column picker:
 * the category chosen on the left in typeDataList decides which strings the right column lists,
 * and picking one of those strings toasts it and closes the popup.
 */
package com.zenvorio.gwei.activity

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimplePopMenuItem
import com.zenvorio.gwei.entity.SimplePopMenuTypeItem
import com.zenvorio.gwei.util.PopHelper
import com.example.zhouwei.library.CustomPopWindow

/**
 * 必拍
 */
class MustShootAct : MyBaseTitleActivity() {

    /**
     * Each popup field stays null until its show method first runs; after that the same instance
     * is reused, so the type picker keeps its category selection between openings.
     */
    var sortPop: CustomPopWindow? = null
    var areaPop: CustomPopWindow? = null
    var typePop: CustomPopWindow? = null

    /**
     * Both adapters are assigned only inside showTypePop, and the first column's click handler
     * updates the second column through typeContentAdapter.
     */
    var typeFirstAdapter: BaseQuickAdapter<SimplePopMenuTypeItem, BaseViewHolder>? = null
    var typeContentAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null
    /**
     * The first category starts selected, and the click handler clears every other flag, so at
     * most one entry has isSelect true; index 0's contentList also seeds the second column.
     */
    val typeDataList = arrayListOf(
        SimplePopMenuTypeItem("全部分类", arrayListOf("全部"), true),
        SimplePopMenuTypeItem(
            "深圳符号",
            arrayListOf("城中村", "现代建筑", "网红打卡地", "创意园", "主题公园", "滨海特色")
        ),
        SimplePopMenuTypeItem(
            "自然影像",
            arrayListOf("自然影像一", "自然影像二", "自然影像三", "自然影像四", "自然影像五", "自然影像六", "自然影像七", "自然影像八")
        ),
        SimplePopMenuTypeItem("人文影像", arrayListOf("人文影像一", "人文影像二", "人文影像三", "人文影像四"))
    )

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_must_shoot
    }

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        iv_right_menu.visibility = View.VISIBLE
        iv_right_menu.setImageResource(R.drawable.ic_map_placeholder)
        iv_right_menu.setOnClickListener {
            toast("地图模式")
        }
        tv_title.text = "深圳必拍"
        rl_toolbar.setBackgroundResource(R.drawable.layer_bottom_line)
    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<SuperTextView>(R.id.tv_top_tips).setOnClickListener {
            toast("提示信息点击")
        }

        // The sort, type and area buttons each route to a show method that creates its popup on
        // first use.
        findViewById<SuperTextView>(R.id.stv_sort).setOnClickListener {
            showSortPop()
        }

        findViewById<SuperTextView>(R.id.stv_type).setOnClickListener {
            showTypePop()
        }

        findViewById<SuperTextView>(R.id.stv_area).setOnClickListener {
            showAreaPop()
        }

        /**
         * 内容列表
         */
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_content)
        recyclerView.layoutManager = LinearLayoutManager(this)

        val recyclerViewAgain = findViewById<RecyclerView>(R.id.recycler_view_content)
        recyclerViewAgain.adapter = object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_must_shoot) {
            override fun convert(helper: BaseViewHolder, item: String?) {

            }
        }


    }

    private fun showSortPop() {
        if (sortPop == null) {
            val dataList = arrayListOf(
                SimplePopMenuItem("综合排序"),
                SimplePopMenuItem("最热排序"),
                SimplePopMenuItem("距离排序")
            )

            // PopHelper receives the dismiss and item-click callbacks; the click lambda reads
            // sortPop, which is already assigned by the time a row can be tapped.
            sortPop = PopHelper.getMenuPopWindow(
                this,
                dataList,
                PopupWindow.OnDismissListener {
                    findViewById<SuperTextView>(R.id.stv_sort).setDrawableRotate(0f)
                },
                BaseQuickAdapter.OnItemClickListener { _, _, i ->
                    val item = dataList[i]
                    // The tapped row's title replaces the button text, for example index 1 sets it
                    // to "最热排序".
                    findViewById<SuperTextView>(R.id.stv_sort).setText(item.title)
                    sortPop?.dissmiss()
                }
            )
        }
        // Drops below the sort button and flips its drawable; the dismiss listener above resets
        // the rotation to 0.
        sortPop?.showAsDropDown(findViewById<SuperTextView>(R.id.stv_sort), 0, 0, Gravity.BOTTOM)
        findViewById<SuperTextView>(R.id.stv_sort).setDrawableRotate(180f)
    }

    private fun showTypePop() {
        if (typePop == null) {

            // Inflated with no parent because the popup window becomes the owner of this view.
            val contentView = View.inflate(this, R.layout.popwindow_simple_menu_two_couplets, null)

            val recyclerViewFirst = contentView.findViewById<RecyclerView>(R.id.recycler_view_first)
            val recyclerViewSecond =
                contentView.findViewById<RecyclerView>(R.id.recycler_view_second)


            /**
             * 第一个RecyclerView
             */
            recyclerViewFirst.layoutManager = LinearLayoutManager(this)
            typeFirstAdapter =
                object :
                    BaseQuickAdapter<SimplePopMenuTypeItem, BaseViewHolder>(R.layout.item_pop_type, typeDataList) {
                    override fun convert(helper: BaseViewHolder, item: SimplePopMenuTypeItem?) {
                        item?.let {
                            val tv_item_title = helper.getView<TextView>(R.id.tv_item_title)
                            tv_item_title.text = it.title
                            // Unselected rows are styled explicitly as well, because recycled view
                            // holders would otherwise keep the bold highlight of a previously
                            // selected row.
                            if (it.isSelect) {
                                tv_item_title.typeface = Typeface.DEFAULT_BOLD
                                tv_item_title.setTextColor(Color.parseColor("#4BD49C"))
                                tv_item_title.setBackgroundColor(Color.parseColor("#FAFAFA"))
                            } else {
                                tv_item_title.typeface = Typeface.DEFAULT
                                tv_item_title.setTextColor(Color.parseColor("#424242"))
                                tv_item_title.setBackgroundColor(Color.WHITE)
                            }
                        }
                    }
                }

            typeFirstAdapter?.setOnItemClickListener { adapter, view, i ->
                val item = typeDataList[i]
                // Tapping the category that is already selected does nothing, so the right column
                // is not reloaded.
                if (!item.isSelect) {
                    // Example: with "全部分类" selected, tapping "自然影像" at index 2 clears index 0,
                    // marks index 2, redraws the left column and swaps the right column to its
                    // eight entries.
                    typeDataList.forEach {
                        if (it != item) {
                            it.isSelect = false
                        }
                    }
                    item.isSelect = true
                    typeFirstAdapter?.notifyDataSetChanged()
                    typeContentAdapter?.setNewData(typeDataList[i].contentList)
                }
            }


            recyclerViewFirst.adapter = typeFirstAdapter

            /**
             * 第二个RecyclerView
             */
            recyclerViewSecond.layoutManager = LinearLayoutManager(this)
            // Starts with index 0's list so the right column matches the initially selected
            // category.
            typeContentAdapter = object :
                BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pop_type_child, typeDataList[0].contentList) {
                override fun convert(helper: BaseViewHolder, item: String?) {
                    helper.setText(R.id.tv_item_content, item)
                }
            }

            // getItem can return null, so the toast and the dismiss run only when the position
            // holds a string.
            typeContentAdapter?.setOnItemClickListener { adapter, view, i ->
                typeContentAdapter?.getItem(i)?.let {
                    toast(it)
                    typePop?.dissmiss()
                }
            }
            recyclerViewSecond.adapter = typeContentAdapter


            // The popup spans the app screen width and wraps its content height.
            typePop = CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ScreenUtils.getAppScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT)
                .setOnDissmissListener(PopupWindow.OnDismissListener {
                    findViewById<SuperTextView>(R.id.stv_type).setDrawableRotate(0f)
                })
                .create()
        }
        // Anchored below view_menu_placeholder rather than below the type button itself.
        typePop?.showAsDropDown(
            findViewById<View>(R.id.view_menu_placeholder),
            0,
            0,
            Gravity.BOTTOM
        )
        findViewById<SuperTextView>(R.id.stv_type).setDrawableRotate(180f)
    }

    private fun showAreaPop() {
        if (areaPop == null) {

            val dataList = arrayListOf(
                SimplePopMenuItem("默认区域"),
                SimplePopMenuItem("区域一"),
                SimplePopMenuItem("区域二"),
                SimplePopMenuItem("区域三")
            )
            areaPop = PopHelper.getMenuPopWindow(this, dataList,
                PopupWindow.OnDismissListener {
                    findViewById<SuperTextView>(R.id.stv_area).setDrawableRotate(0f)
                },
                BaseQuickAdapter.OnItemClickListener { _, _, i ->
                    val item = dataList[i]
                    // The chosen area title replaces the button text, for example index 2 sets it
                    // to "区域二", and then the popup closes.
                    findViewById<SuperTextView>(R.id.stv_area).setText(item.title)
                    areaPop?.dissmiss()
                })

        }
        // Shown below the area button, with the arrow flipped until the popup is dismissed.
        areaPop?.showAsDropDown(findViewById<SuperTextView>(R.id.stv_area), 0, 0, Gravity.BOTTOM)
        findViewById<SuperTextView>(R.id.stv_area).setDrawableRotate(180f)

    }


}
