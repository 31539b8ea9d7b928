/*
 * Product details screen: a RecyclerView showing a header with spec and address rows, and an
 * exchange button below it. Tapping specs opens a dialog that is built once and then reused,
 * pinned to the bottom of the screen. Tapping the address row starts AddressManagerActivity for a
 * result with REQUEST_CODE_SELECT_ADDRESS, and the exchange button starts OrderConfirmActivity in
 * goods mode with REQUEST_CODE_ORDER_PAY.
 */
package com.zenvorio.gwei.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.mall.AddressManagerActivity
import com.zenvorio.gwei.activity.mall.OrderConfirmActivity

import kotlinx.android.synthetic.main.activity_goods_details.*

/**
 * 商品详情页面
 */
class GoodsDetailsActivity : MyBaseTitleActivity() {

    // The address request uses 1 and the order request uses 0, so a result handler can tell the
    // two screens apart by code.
    val  REQUEST_CODE_SELECT_ADDRESS = 1
    var REQUEST_CODE_ORDER_PAY = 0
        private set


    // Null until the first spec tap; after that the same dialog and its inflated view are kept for
    // later taps.
    var dialogSpecs: AlertDialog? = null

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_goods_details
    }

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView?,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        tv_title.text = "商品详情"
    }

    override fun initView(savedInstanceState: Bundle?) {
        recycler_view.layoutManager = LinearLayoutManager(this)
        // convert binds nothing, so any rows would keep whatever item_goods_details inflates; the
        // spec and address rows live in the header.
        val baseQuickAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_goods_details){
            override fun convert(helper: BaseViewHolder, item: String?) {
            }
        }

        // Inflated with a null parent, so the header's layout params are supplied when the adapter
        // adds it.
        val headerView = View.inflate(this, R.layout.header_goods_detail, null)
        val superSpecs = headerView.findViewById<SuperTextView>(R.id.stv_specs)
        val superAddress = headerView.findViewById<SuperTextView>(R.id.stv_address)
        superSpecs.setOnClickListener {
            showSpecsDialog()
        }
        superAddress.setOnClickListener {
            showSelectAddress()
        }

        baseQuickAdapter.addHeaderView(headerView)
        recycler_view.adapter = baseQuickAdapter

        stv_exchange.setOnClickListener {
            val intent = Intent(this@GoodsDetailsActivity, OrderConfirmActivity::class.java)
                .putExtra("ARGS_MODE_IS_GOODS", true)
            startActivityForResult(intent, REQUEST_CODE_ORDER_PAY)
        }
    }

    private fun showSelectAddress() {
        startActivityForResult(Intent(this, AddressManagerActivity::class.java), REQUEST_CODE_SELECT_ADDRESS)
    }

    private fun showSpecsDialog() {
        // Builds the dialog only on the first call; later calls reach the show check directly.
        if(dialogSpecs == null){
            val view = View.inflate(this, R.layout.dialog_specs, null)
            dialogSpecs = AlertDialog.Builder(this, R.style.BottomTransparentDialog)
                .setView(view)
                .create()
        }
        // Skips showing while the activity is finishing, since there would be no live window to
        // attach to, and skips a second show while it is already up.
        if(!isFinishing && dialogSpecs!!.isShowing == false){
            dialogSpecs?.show()
            // Attributes are changed after show(), once the window exists: bottom gravity, full
            // width and the slide animation style.
            dialogSpecs?.window?.apply {
                this.attributes = this.attributes.apply {
                    gravity = Gravity.BOTTOM
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    windowAnimations = R.style.BottomDialog_Animation
                }
            }
        }
    }
}
