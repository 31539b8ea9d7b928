/*
 * Shows one submitted photo spot for review and sends the reviewer's allow or reject decision to
 * the examine API. On start it reads the spot ID from the intent and requests the detail, the
 * rejection reasons and the price options, each through RxJavaHelper.autoDispose. The two option
 * lists feed horizontal price chips and a checkable reason list, with built-in defaults if a
 * request fails or returns nothing. The save, map and image listeners are only wired once the
 * detail has arrived, in initByData. The fields price, reasonList and newLat/newLng/newAddress
 * carry the reviewer's choices until the save click reads them.
 */
package com.zenvorio.gwei.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ExamineJiWeiDetail
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.constants.Constant

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_examine_ji_wei.*

class ExamineJiWeiAct : MyBaseTitleActivity() {
    // Detail returned by the jiWeiDetail request; null until that request succeeds, and the click
    // handlers wired in initByData dereference it with !!.
    var examineJiWeiDetail: ExamineJiWeiDetail? = null
    // Rejection reasons shown in the reject list; each item's isSelect flag is the reviewer's
    // current choice and is read when saving.
    var reasonList: ArrayList<OptionItem>? = null
    // Price options for the chips; at most one item is expected to have isSelect true.
    var priceList: ArrayList<OptionItem>? = null

    // G币 amount of the selected price chip, 0 until seeded; it is only sent when the charge switch
    // is on.
    var price = 0

    // Adapter of the reason list; null means initDisable has not built the list yet.
    var disableAdapter: BaseQuickAdapter<OptionItem, BaseViewHolder>? = null
    // Dialog for typing a custom rejection reason, built on first use and reused afterwards.
    var disDialog: AlertDialog? = null

    // Text field inside disDialog, cleared each time the dialog is shown.
    var editDisReason: EditText? = null

    // Request code for the map screen, matched again in onActivityResult.
    var REQUEST_CODE_MAP = 0

    // Location chosen on the map; when empty, initByData fills it from the detail, so saving sends
    // the original location unless the reviewer picks a new one.
    var newLat: String? = null
    var newLng: String? = null
    var newAddress: String? = null

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_examine_ji_wei
    }

    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        tv_title.text = "机位审核"
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Toggles between the allow layout (title, description and charge options) and the reject
        // layout (reason list).
        switch_allow.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {//允许创建
                layout_disable.visibility = View.GONE
                tv_title_tips.visibility = View.VISIBLE
                tv_jiwei_title.visibility = View.VISIBLE
                view_placeholder3.visibility = View.VISIBLE
                tv_describe_tips.visibility = View.VISIBLE
                tv_describe.visibility = View.VISIBLE
                tv_charge_tips.visibility = View.VISIBLE
                switch_charge.visibility = View.VISIBLE
                // The price chips and danger switch reappear only if charging is already on,
                // matching what the switch_charge listener shows.
                if (switch_charge.isChecked) {//是否收费
                    recycler_view_charge_price.visibility = View.VISIBLE
                    tv_danger_tips.visibility = View.VISIBLE
                    switch_danger.visibility = View.VISIBLE
                }
            } else {
                // Builds the reason list on demand if the reviewer switches to reject before
                // getConfig has built it.
                if (disableAdapter == null) {
                    initDisable()
                }
                layout_disable.visibility = View.VISIBLE
                tv_title_tips.visibility = View.GONE
                tv_jiwei_title.visibility = View.GONE
                view_placeholder3.visibility = View.GONE
                tv_describe_tips.visibility = View.GONE
                tv_describe.visibility = View.GONE
                tv_charge_tips.visibility = View.GONE
                switch_charge.visibility = View.GONE
                recycler_view_charge_price.visibility = View.GONE
                tv_danger_tips.visibility = View.GONE
                switch_danger.visibility = View.GONE
            }
        }

        // getData and getConfig start their requests independently, so the detail and the option
        // lists can arrive in either order.
        getData()
        getConfig()
    }

    private fun getConfig() {
        // Maps each reason string to an unselected OptionItem; a response that is not successful
        // leaves the list untouched and builds nothing.
        RxJavaHelper.autoDispose(RetrofitUtils.getExamineAPIServer().disableReasonList(), this, Consumer<SimpleResponse<List<String>>> {
            if (it.isSuccess) {//获取不允许创建的理由
                if (!it.data.isNullOrEmpty()) {
                    reasonList = ArrayList()
                    for (i in it.data) {
                        reasonList!!.add(OptionItem(i))
                    }
                }
                // Called even when the response has no data, so initDisable falls back to the
                // built-in reasons.
                initDisable()
            }
        }, Consumer<Throwable> {
            // A failed request also builds the list from the defaults.
            initDisable()
        })

        // The first price string returned is preselected, so one chip is always highlighted when
        // the server supplies prices.
        RxJavaHelper.autoDispose(RetrofitUtils.getExamineAPIServer().jiWeiPriceList(), this, Consumer<SimpleResponse<List<String>>> {
            if (it.isSuccess) {
                if (!it.data.isNullOrEmpty()) {
                    priceList = ArrayList()
                    it.data.forEachIndexed { index, s ->
                        val item = OptionItem(s)
                        if (index == 0) {
                            item.isSelect = true
                        }
                        priceList!!.add(item)
                    }
                }
                // Like the reasons, an empty response still builds the chips from the defaults.
                confirmPriceList()
            }
        }, Consumer<Throwable> {
            confirmPriceList()
        })
    }

    private fun confirmPriceList() {
        // Defaults are 15, 30 and 50 with 15 selected, so price becomes 15.
        if (priceList.isNullOrEmpty()) {
            priceList = arrayListOf(OptionItem("15", true), OptionItem("30"), OptionItem("50"))
        }
        // toIntOrNull leaves price unchanged if the selected text is not a number.
        priceList?.firstOrNull { it.isSelect }?.describe?.toIntOrNull()?.let { price = it }

        recycler_view_charge_price.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Selected chips are drawn white on green, the others dark grey on light grey.
        val priceAdapter = object : BaseQuickAdapter<OptionItem, BaseViewHolder>(R.layout.item_price, priceList) {
            val COLOR_TEXT_SELECTED = Color.WHITE
            val COLOR_BG_SELECTED = Color.parseColor("#00C457")

            val COLOR_TEXT_DEFAULT = Color.parseColor("#424242")
            val COLOR_BG_DEFAULT = Color.parseColor("#E0E0E0")
            override fun convert(helper: BaseViewHolder, item: OptionItem?) {
                if (item == null) {
                    return
                }
                val superPriceTv = helper.getView<SuperTextView>(R.id.stv_price)
                superPriceTv.text = "${item.describe}G币"
                superPriceTv.setSolid(if (item.isSelect) COLOR_BG_SELECTED else COLOR_BG_DEFAULT)
                superPriceTv.setTextColor(if (item.isSelect) COLOR_TEXT_SELECTED else COLOR_TEXT_DEFAULT)
            }
        }
        // Selection is exclusive: clicking position 2 of 15/30/50 sets only the third item
        // selected and price to 50, then redraws every chip.
        priceAdapter.setOnItemClickListener { adapter, view, position ->
            if (priceAdapter.getItem(position) != null) {
                for ((index, item) in priceAdapter.data.withIndex()) {
                    item.isSelect = index == position
                    if (item.isSelect) {
                        // toInt requires the describe text to be numeric here.
                        price = item.describe.toInt()
                    }
                }
                priceAdapter.notifyDataSetChanged()
            }
        }

        recycler_view_charge_price.adapter = priceAdapter
    }

    private fun getData() {
        // -1 marks a missing ID; the screen then only shows a toast and stays empty.
        val jwId = intent.getIntExtra("ARGS_INT_ID", -1)
        if (jwId == -1) {
            toast("信息获取失败！")
            return
        }
        showLoading()
        // The full URL is built here with the base, the spot ID and the login token as a query
        // parameter.
        RxJavaHelper.autoDispose(RetrofitUtils.getExamineAPIServer().jiWeiDetail(Constant.API_BASE_EXAMINE + "/content/jiwei/$jwId?g_token=" + UserDataHelper.getInstance().loginToken), this, Consumer<SimpleResponse<ExamineJiWeiDetail>> {
            if (it.isSuccess) {
                examineJiWeiDetail = it.data
                initByData()
            } else {
                toast(it.message)
                // A failed response or a network error closes the screen, so there is no screen
                // without a detail.
                finish()
            }
        }, Consumer<Throwable> {
            doRequestError()
            finish()
        })
    }

    private fun initByData() {
        if (examineJiWeiDetail != null) {
            GlideUtils.simpleLoadImage(iv_img, examineJiWeiDetail!!.jiwei_images)
            // Addresses longer than 20 characters are cut: a 25-character address shows its first
            // 20 characters plus "...".
            val address = if (examineJiWeiDetail!!.address.length > 20) "${examineJiWeiDetail!!.address.substring(0, 20)}..." else examineJiWeiDetail!!.address
            stv_location.text = address
            tv_jiwei_title.text = examineJiWeiDetail!!.jiwei_name

            tv_describe.text = examineJiWeiDetail!!.jiwei_des
            tv_exif.text = examineJiWeiDetail!!.exif_show

            // Charging only changes visibility while the allow switch is on; in reject mode these
            // views stay hidden.
            switch_charge.setOnCheckedChangeListener { _, isChecked ->
                if (switch_allow.isChecked) {
                    recycler_view_charge_price.visibility = if (isChecked) View.VISIBLE else View.GONE
                    tv_danger_tips.visibility = if (isChecked) View.VISIBLE else View.GONE
                    switch_danger.visibility = if (isChecked) View.VISIBLE else View.GONE
                }
            }

            // price is seeded from the preselected item only if the price list already exists.
            // Otherwise it is seeded when the price list is built.
            val selectedItem = priceList?.firstOrNull { it.isSelect && !TextUtils.isEmpty(it.describe) }
            if (selectedItem != null) {
                try {
                    price = selectedItem.describe.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            //新的位置
            if (TextUtils.isEmpty(newLat)) {
                // Fills the location only when the map has not already supplied one, so a picked
                // location is not overwritten.
                newLat = examineJiWeiDetail?.latitude
                newLng = examineJiWeiDetail?.longitude
            }

            if (TextUtils.isEmpty(newAddress)) {
                newAddress = examineJiWeiDetail?.address
            }

            // Sends the decision through the same jiWeiAudit call in both branches, keyed by
            // jiwei_log_id; success returns RESULT_OK to the caller and closes the screen.
            stv_btn_save.setOnClickListener {
                if (switch_allow.isChecked) {//允许创建
                    // The danger flag only counts while charging is on; with charging off it is
                    // sent as 0 even if switch_danger is checked.
                    val danger = switch_charge.isChecked && switch_danger.isChecked
                    showLoading()
                    // The allow branch passes 1, the hot_footprint_id, the price (0 when charging
                    // is off), the current location and the danger flag.
                    RxJavaHelper.autoDispose(RetrofitUtils.getExamineAPIServer().jiWeiAudit("${Constant.API_BASE_EXAMINE}/content/jiwei/content_audit/${examineJiWeiDetail?.jiwei_log_id}",
                            UserDataHelper.getInstance().loginToken, examineJiWeiDetail?.hot_footprint_id!!, 1, if (switch_charge.isChecked) price else 0,
                            newLat, newLng, newAddress, if (danger) 1 else 0), this, Consumer<SimpleResponse<Any>> {
                        autoConfirmResponse(it, object : OnResponseSuccessListener<Any> {
                            override fun onResponseSuccess(result: Any?) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        })
                    }, Consumer<Throwable> {
                        doRequestError()
                    })
                } else {
                    // Guards against the reason list not existing yet, for example if getConfig
                    // has not finished.
                    if (reasonList.isNullOrEmpty()) {
                        toast("请选择审核不通过的理由！")
                        return@setOnClickListener
                    }
                    // Joins the selected reasons with commas: selecting the first and third gives
                    // "A,C", and none gives an empty string, which is refused.
                    var disableReason = ""
                    reasonList!!.forEach {
                        if (it.isSelect) {
                            if (!TextUtils.isEmpty(disableReason)) {
                                disableReason += ","
                            }
                            disableReason += it.describe
                        }
                    }
                    if (TextUtils.isEmpty(disableReason)) {
                        toast("请选择审核不通过的理由！")
                        return@setOnClickListener
                    }
                    showLoading()
                    // The reject branch passes 0 and the joined reasons instead of price and
                    // location.
                    RxJavaHelper.autoDispose(RetrofitUtils.getExamineAPIServer().jiWeiAudit("${Constant.API_BASE_EXAMINE}/content/jiwei/content_audit/${examineJiWeiDetail?.jiwei_log_id}",
                            UserDataHelper.getInstance().loginToken, 0, disableReason), this, Consumer<SimpleResponse<Any>> {
                        autoConfirmResponse(it, object : OnResponseSuccessListener<Any> {
                            override fun onResponseSuccess(result: Any?) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        })
                    }, Consumer<Throwable> {
                        doRequestError()
                    })
                }
            }

            stv_nav.setOnClickListener {
                val mapIntent = Intent(this@ExamineJiWeiAct, MapCommonAct::class.java)
                // Falls back to the detail's coordinates when no location has been picked;
                // ARGS_INT_MAP_TYPE is passed as 1.
                if (!TextUtils.isEmpty(newLat) && !TextUtils.isEmpty(newLng)) {
                    mapIntent.putExtra("ARGS_STR_IN_LAT", newLat)
                    mapIntent.putExtra("ARGS_STR_IN_LNG", newLng)
                } else {
                    mapIntent.putExtra("ARGS_STR_IN_LAT", examineJiWeiDetail!!.latitude.toString())
                    mapIntent.putExtra("ARGS_STR_IN_LNG", examineJiWeiDetail!!.longitude.toString())
                }
                mapIntent.putExtra("ARGS_INT_MAP_TYPE", 1)
                startActivityForResult(mapIntent, REQUEST_CODE_MAP)
            }

            // Opens the full image with downloading turned off.
            iv_img.setOnClickListener {
                val showerIntent = Intent(this@ExamineJiWeiAct, ImageShowerActivity::class.java)
                showerIntent.putExtra("ARGS_IMAGE_URL", examineJiWeiDetail!!.jiwei_images)
                showerIntent.putExtra("ARGS_BOOLEAN_SHOW_DOWNLOAD", false)
                startActivity(showerIntent)
            }

            // Set after the charge listener is registered, so turning the switch on here also
            // shows the price chips and danger switch.
            if (examineJiWeiDetail!!.for_sale == 1) {
                switch_charge.isChecked = true
            }
        }
        // Runs even when the detail is null, so the loading state is always cleared.
        hideLoading()
        isRequesting = false
    }

    private fun initDisable() {
        // If the server gave no reasons, a fixed list is used whose last entry, 其他, is the
        // free-text option.
        if (reasonList.isNullOrEmpty()) {
            reasonList = arrayListOf(OptionItem("图片的美感有待提升;"), OptionItem("地理位置可能存在错误;"), OptionItem("拍摄画面跟地理位置无强相关性;"), OptionItem("敏感位置(医院、军事基地、私人住宅)等;"),
                    OptionItem("其他;"))
        }

        // Checked reasons show the checked icon, unchecked ones the unchecked icon.
        disableAdapter = object : BaseQuickAdapter<OptionItem, BaseViewHolder>(R.layout.item_disable, reasonList) {
            override fun convert(helper: BaseViewHolder, item: OptionItem?) {
                if (item == null) {
                    return
                }
                val superTv = helper.getView<SuperTextView>(R.id.stv_disable_item)
                superTv.text = item.describe
                superTv.setDrawable(if (item.isSelect) R.drawable.svg_examine_checked else R.drawable.svg_examine_uncheck)
            }
        }
        // Calling this again creates a new adapter over the same reasonList, so earlier selections
        // are kept.
        recycler_view_disable_reason.layoutManager = LinearLayoutManager(this)
        recycler_view_disable_reason.adapter = disableAdapter
        disableAdapter?.setOnItemClickListener { adapter, view, position ->
            if (disableAdapter != null) {
                val item = disableAdapter!!.getItem(position)
                if (item != null) {
                    // The last row, whatever its text, opens the custom-reason dialog instead of
                    // toggling.
                    if (position == disableAdapter?.data?.size!! - 1) {//其他 自己输入
                        if (disDialog == null) {
                            val dView = View.inflate(this@ExamineJiWeiAct, R.layout.dialog_examine_disable_reason, null)
                            editDisReason = dView.findViewById(R.id.edit_dialog_disable_reason)
                            dView.findViewById<SuperTextView>(R.id.stv_dialog_disable_reason_confirm).setOnClickListener {
                                // Built from the field's text, so empty input is refused with a
                                // toast and the dialog stays open.
                                val customDisableReason = "${editDisReason?.text}"
                                if (TextUtils.isEmpty(customDisableReason)) {
                                    toast("请输入拒绝创建的原因！")
                                    return@setOnClickListener
                                } else {
                                    val newItem = OptionItem(customDisableReason, true)
                                    // Inserted at size - 1, just before the last row: with 5
                                    // reasons the new one takes index 4 and the last row moves to
                                    // 5, so it stays last. The new item starts selected.
                                    disableAdapter?.addData(disableAdapter?.data?.size!! - 1, newItem)
                                }
                                if (disDialog != null) {
                                    disDialog!!.dismiss()
                                }
                            }
                            dView.findViewById<SuperTextView>(R.id.stv_dialog_disable_reason_cancel).setOnClickListener {
                                if (disDialog != null) {
                                    disDialog!!.dismiss()
                                }
                            }
                            disDialog = AlertDialog.Builder(this@ExamineJiWeiAct, R.style.translucent_dialog).setView(dView).create()
                        }
                        // Clears the previous input before each show, because the dialog and its
                        // field are reused.
                        editDisReason?.setText("")
                        disDialog?.show()
                    } else {//切换理由选中状态
                        // Only the clicked row's icon is redrawn; the adapter is not notified.
                        item.isSelect = !item.isSelect
                        view.findViewById<SuperTextView>(R.id.stv_disable_item).setDrawable(if (item.isSelect) R.drawable.svg_examine_checked else R.drawable.svg_examine_uncheck)
                    }
                }
            }
        }
    }

    // Shared by the price chips and the reason list: describe is the shown text, and isSelect is
    // the mutable selection.
    data class OptionItem(val describe: String, var isSelect: Boolean = false)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /**
         * A map result is only accepted when resultCode is 400, and any other code keeps the
         * previous location.
         */
        if (requestCode == REQUEST_CODE_MAP && resultCode == 400) {
            if (data != null) {
                newLat = data.getStringExtra("latitude")
                newLng = data.getStringExtra("longitude")
                newAddress = data.getStringExtra("address")
                // The shown address uses the same 20-character cut as initByData, while the full
                // address is kept for saving.
                newAddress?.let {
                    stv_location.text = if (it.length > 20) "${it.substring(0, 20)}..." else it
                }
            }
        }
    }

}
