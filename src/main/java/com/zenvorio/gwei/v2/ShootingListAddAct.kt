/*
 * Hosts two ShootingListAddFrag pages, type 0 and type 1, in a ViewPager2 with a tab indicator,
 * and returns the items picked across both pages to the calling screen. Each fragment reports
 * selection changes through OnItemSelectListener.updateSelect, which adds up the pages' selection
 * counts to refresh the counter text and enable or recolour the add button. Pressing add collects
 * every page's selected WorksRecommend items and clears their isSelected flags. It then finishes
 * with RESULT_OK and the list under ARGS_LIST_SELECTED.
 */
package com.zenvorio.gwei.v2

import android.app.Activity
import android.content.Intent
import android.graphics.Color

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.common.MagicIndicatorHelper
import com.zenvorio.gwei.v2.fragment.ShootingListAddFrag

import androidx.viewpager2.adapter.FragmentStateAdapter

class ShootingListAddAct: BaseStatusActivity(), ShootingListAddFrag.OnItemSelectListener {
    override fun initContentView() {
        // FragmentStateAdapter tags its fragments "f" plus the item id, which defaults to the
        // position, so fragments restored after recreation are reused here. Their pageType and
        // listener are reassigned so callbacks reach this activity instance; fresh instances are
        // created only when no tagged fragment exists.
        for (type in 0..1) pagers.add((supportFragmentManager.findFragmentByTag("f$type") as? ShootingListAddFrag)
            ?.apply { pageType = type; onItemSelectListener = this@ShootingListAddAct } ?: ShootingListAddFrag.getInstance(type, this))

        val viewPager = findViewById<ViewPager2>(R.id.view_pager)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return pagers.size
            }

            override fun createFragment(position: Int): Fragment {
                return pagers[position]
            }
        }

        val adapter = MagicIndicatorHelper.getCommonNavigatorAdapter(arrayListOf("我的收藏", "我的计划"), findViewById(R.id.view_pager))
        val navigator = MagicIndicatorHelper.getCommonNavigator(this, true, adapter)
        MagicIndicatorHelper.bindMagicIndicator(navigator, findViewById(R.id.magic_indicator), findViewById(R.id.view_pager))

        findViewById<SuperTextView>(R.id.stv_btn_add).setOnClickListener {
            if (pagers.isEmpty()) return@setOnClickListener
            val list = ArrayList<WorksRecommend>()
            pagers.forEach {
                val selectData = it.getSelectData()
                if (!selectData.isNullOrEmpty()) {
                    list.addAll(selectData)
                }
            }

            // Nothing is returned unless at least one item is selected on some page.
            if (list.isNullOrEmpty()) return@setOnClickListener

            val intent = Intent()
            // Flags are cleared before packing, so the returned entries do not carry this screen's
            // selection state.
            list.forEach {
                it.isSelected = false
            }
            // The ArrayList goes through the Serializable overload of putExtra, so WorksRecommend
            // has to be serializable for the extra to be written.
            intent.putExtra(ARGS_LIST_SELECTED, list)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        showContentStatus()
    }

    /**
     * Indexed by adapter position, which equals each fragment's pageType because they are added in
     * order 0 then 1.
     */
    val pagers = ArrayList<ShootingListAddFrag>()

    override fun getContentLayoutId() = R.layout.activity_shooting_list_add

    override fun getTitleStr() = "添加机位计划"

    override fun initData() {

    }

    /**
     * Called by the fragments when their selection changes; with counts 2 and 3 the label shows 5
     * and the button is enabled.
     */
    override fun updateSelect() {
        if (pagers.isEmpty()) return
        var count = 0
        pagers.forEach {
            count += it.getSelectCount()
        }
        findViewById<SuperTextView>(R.id.stv_select_count).text = "已选中 ${count} 项"
        findViewById<SuperTextView>(R.id.stv_btn_add).isEnabled = (count > 0)
        // A zero total disables the button and applies the inactive fill and text colours; any
        // positive total applies the active ones.
        if (count == 0) {
            findViewById<SuperTextView>(R.id.stv_btn_add).setSolid(Color.parseColor("#EEEEEE"))
            findViewById<SuperTextView>(R.id.stv_btn_add).setTextColor(Color.parseColor("#999999"))
        } else {
            findViewById<SuperTextView>(R.id.stv_btn_add).setSolid(Color.parseColor("#4BD49C"))
            findViewById<SuperTextView>(R.id.stv_btn_add).setTextColor(Color.WHITE)
        }
    }

    companion object {
        const val ARGS_LIST_SELECTED = "ARGS_LIST_SELECTED"
    }

}
