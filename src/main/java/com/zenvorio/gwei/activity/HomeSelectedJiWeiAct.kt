/*
 * Builds a browsing screen with three lists and two drop-down filter menus. initView sets up a
 * horizontal strip of seven items with edge-aware spacing, a horizontal selector whose first item
 * is the only one created with the true flag, and a two-column staggered grid that shows an empty
 * view when it has no data. The sort and area buttons each open a menu popup that is built on
 * first use and then reused. Picking an entry copies its title onto the button. The map icon
 * starts SelectedJiWeiMapAct.
 */
package com.zenvorio.gwei.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.adapter.JiWeiGridAdapter
import com.zenvorio.gwei.adapter.SimpleSelectorAdapter
import com.zenvorio.gwei.entity.SimplePopMenuItem
import com.zenvorio.gwei.entity.SimpleSelectItem
import com.zenvorio.gwei.util.PopHelper
import com.example.zhouwei.library.CustomPopWindow

class HomeSelectedJiWeiAct : MyBaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.recycler_view_top).run {
            layoutManager = LinearLayoutManager(this@HomeSelectedJiWeiAct,LinearLayoutManager.HORIZONTAL,false)
            adapter = object: BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_selected_ji_wei,
                arrayListOf("", "", "", "", "", "", "")){
                override fun convert(helper: BaseViewHolder, item: String?) {

                }
            }
            // Spacing depends only on position. With the seven items, position 0 gets 14dp on the
            // left and nothing on the right. Positions 1 to 5 get 8dp on the left, and position 6
            // gets 8dp on the left plus 14dp on the right. This keeps 14dp at both ends of the
            // strip and 8dp between neighbours.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Converted to pixels once, when the decoration is created, rather than on every
                // layout pass.
                val startEndSpace: Int = ConvertUtils.dp2px(14f)
                val itemSpace: Int = ConvertUtils.dp2px(8f)

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Uses the layout position, so the result follows the item's place in the
                    // adapter and not its index among the children currently attached.
                    val itemPosition = parent.getChildLayoutPosition(view)
                    if (itemPosition == 0) {
                        outRect.left = startEndSpace
                        outRect.right = 0
                    } else if (itemPosition == parent.adapter?.itemCount!! - 1) {
                        outRect.left = itemSpace
                        outRect.right = startEndSpace
                    } else {
                        outRect.left = itemSpace
                        outRect.right = 0
                    }
                }
            })
        }

        findViewById<RecyclerView>(R.id.recycler_view_sa_flag).run {
            layoutManager = LinearLayoutManager(this@HomeSelectedJiWeiAct,LinearLayoutManager.HORIZONTAL,false)
            adapter = SimpleSelectorAdapter(false, object : SimpleSelectorAdapter.OnSelectorListener {
                override fun onSelect(adapter: SimpleSelectorAdapter, selList: ArrayList<SimpleSelectItem>) {

                }
            }).apply {
                setNewData(
                    arrayListOf(
                        SimpleSelectItem("综合", true), SimpleSelectItem("日落"),
                        SimpleSelectItem("夜色"), SimpleSelectItem("最新")
                    )
                )
            }
        }


        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // Each grid column is half the screen width minus 6dp. On a 1080px screen at density 3
            // this is 540 - 18 = 522px, which is passed to the adapter.
            val staggerWidth = ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(6f)
            adapter = JiWeiGridAdapter(staggerWidth).apply {
                // Shown in place of the grid whenever the adapter has no items.
                setEmptyView(View.inflate( this@HomeSelectedJiWeiAct, R.layout.empty_view_gwei_detail, null))
            }
        }

        findViewById<SuperTextView>(R.id.stv_sort).setOnClickListener {
            showSortPop()
        }

        findViewById<SuperTextView>(R.id.stv_area).setOnClickListener {
            showAreaPop()
        }

        findViewById<ImageView>(R.id.iv_map_mode).setOnClickListener {
            startActivity(Intent(this,SelectedJiWeiMapAct::class.java))
        }
    }

    /**
     * Created on the first tap and kept for the life of the activity, so later taps reuse the same
     * popup and list.
     */
    var sortPop: CustomPopWindow? = null
    private fun showSortPop() {
        if (sortPop == null) {
            val dataList = arrayListOf(
                SimplePopMenuItem("综合排序"),
                SimplePopMenuItem("距离排序"),
                SimplePopMenuItem("最热排序")
            )
            // The dismiss listener turns the button's drawable back to 0 degrees. The click index
            // i indexes the same dataList the popup was built from.
            sortPop = PopHelper.getMenuPopWindow(this, dataList, PopupWindow.OnDismissListener {
                findViewById<SuperTextView>(R.id.stv_sort).setDrawableRotate(0f)
            }, BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
                findViewById<SuperTextView>(R.id.stv_sort).text = dataList[i].title
                // By the time an item can be clicked, sortPop has already been assigned, so the
                // safe call reaches the popup.
                sortPop?.dissmiss()
            })
        }
        // Shows the popup below the sort button on every tap and turns its drawable 180 degrees
        // while the popup is open.
        sortPop?.showAsDropDown(findViewById<SuperTextView>(R.id.stv_sort), 0, 0, Gravity.BOTTOM)
        findViewById<SuperTextView>(R.id.stv_sort).setDrawableRotate(180f)
    }

    /**
     * Same lazy create-then-reuse pattern as sortPop, with nine entries and the area button.
     */
    var areaPop: CustomPopWindow? = null

    private fun showAreaPop() {
        if (areaPop == null) {
            val dataList = arrayListOf(
                SimplePopMenuItem("范围一"),
                SimplePopMenuItem("范围二"),
                SimplePopMenuItem("范围三"),
                SimplePopMenuItem("范围四"),
                SimplePopMenuItem("范围五"),
                SimplePopMenuItem("范围六"),
                SimplePopMenuItem("范围七"),
                SimplePopMenuItem("范围八"),
                SimplePopMenuItem("范围九")
            )
            areaPop = PopHelper.getMenuPopWindow(this, dataList, PopupWindow.OnDismissListener {
                findViewById<SuperTextView>(R.id.stv_area).setDrawableRotate(0f)
            }, BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
                findViewById<SuperTextView>(R.id.stv_area).text = dataList[i].title
                areaPop?.dissmiss()
            })
        }
        areaPop?.showAsDropDown(findViewById<SuperTextView>(R.id.stv_area), 0, 0, Gravity.BOTTOM)
        findViewById<SuperTextView>(R.id.stv_area).setDrawableRotate(180f)
    }

    /**
     * Supplies the layout that holds every view id looked up by initView and the popup methods.
     */
    override fun getScrollViewContentLayoutId(): Int = R.layout.activity_home_selected_ji_wei
}
