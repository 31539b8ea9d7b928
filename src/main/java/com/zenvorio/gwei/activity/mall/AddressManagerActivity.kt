/*
 * Shows the user's mall delivery addresses as a list screen on top of BaseSimpleListActivity. It
 * supplies the toolbar, the empty-state text and a row adapter for MallAddress items, and its
 * right-hand toolbar menu opens AddressEditActivity to add an address.
 */
package com.zenvorio.gwei.activity.mall

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.entity.MallAddress

class AddressManagerActivity : BaseSimpleListActivity<MallAddress>() {


    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView?,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView) {
        rl_toolbar.setBackgroundResource(R.drawable.layer_bottom_line)
        tv_title.text = "我的收货地址"
        tv_right_menu.visibility = View.VISIBLE
        tv_right_menu.text = "添加新地址"
        tv_right_menu.setOnClickListener {
            // Uses plain startActivity, so no result comes back from the edit screen to this list.
            startActivity(Intent(this,AddressEditActivity::class.java))
        }
    }


    override fun doInit() {

    }


    override fun getEmptyView(): View {
        // Reuses the base class's empty view and only replaces its text, so that view must contain
        // a TextView with the id emptyTextView.
        val emptyView = super.getEmptyView()
        emptyView.findViewById<TextView>(R.id.emptyTextView).text = "还没有收货地址"
        return emptyView
    }

    override fun getBaseAdapter(): BaseQuickAdapter<MallAddress, BaseViewHolder> {
        // BaseQuickAdapter inflates each row from item_mall_address and hands convert the row
        // holder and its item, which the signature allows to be null.
        return object : BaseQuickAdapter<MallAddress, BaseViewHolder>(R.layout.item_mall_address) {
            override fun convert(helper: BaseViewHolder, item: MallAddress?) {

            }

        }
    }
}
