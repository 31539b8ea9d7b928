/*
 * Shows the signed-in user's orders as a paged list that can be refreshed by swiping. It builds on
 * BaseSimpleListActivity, which supplies pageIndex, isRequesting, the adapter, recycler_view and
 * swipeRefreshLayout. getBaseAdapter binds each OrderBean row and picks which action buttons to
 * show from status and pay_status. doInit sends those button clicks to delete or confirm-receipt
 * requests or to other screens, then loads page 1 through getData. A RESULT_OK from any screen
 * started for a result resets to page 1 and reloads, and showLogisticsDialog builds its bottom
 * dialog once and reuses it.
 */
package com.zenvorio.gwei.activity.mall

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Priority
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.Logistics
import com.zenvorio.gwei.entity.OrderBean
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.view.CustomDialog
import io.reactivex.functions.Consumer

class MyOrderActivity : BaseSimpleListActivity<OrderBean>() {

    /**
     * Request codes for the after-sales and pay screens. onActivityResult never checks
     * requestCode, so either screen reloads the list when it returns RESULT_OK.
     */
    private var REQUEST_CODE_AFTER_SALES = 0
    private val REQUEST_CODE_PAY = 1
    /**
     * Thumbnail size in pixels for GlideUtils, converted once from 100dp when the activity is
     * created; on a screen with density 3.0 this is 300 px.
     */
    val ivSize: Int = ConvertUtils.dp2px(100f)//图片大小

    /**
     * Only the title text is set; the other toolbar views passed in are left as they are.
     */
    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView?, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        tv_title.text = "我的订单"
    }

    override fun getBaseAdapter(): BaseQuickAdapter<OrderBean, BaseViewHolder> {

        // Rows are recycled, so every action button is hidden before this row's status decides
        // which ones to show; otherwise a row would keep buttons left over from the order it
        // showed before.
        return object : BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_order) {

            override fun convert(helper: BaseViewHolder, item: OrderBean) {

                // Quantity is always shown as x1, and both the coin count and the actual payment
                // show total_amount.
                helper.setText(R.id.tv_goods_gcoin_count, item.total_amount.toString())
                        .setText(R.id.tv_number, "x1")
                        .setText(R.id.tv_goods_gcoin_actual_payment, item.total_amount.toString())

                val iv = helper.getView<ImageView>(R.id.iv_goods)

                // This do/while(false) acts as a block you can break out of. The break after
                // filling title, description and image from the first goods entry's jiwei skips
                // the order-level fallback below. The code falls through to that fallback when
                // type isn't 1, goods is null or empty, or the first jiwei is null.
                do {

                    if (item.type == 1) {

                        if (item.goods.isNullOrEmpty().not()) {

                            val jiwei = item.goods[0].jiwei

                            if (jiwei != null) {

                                helper.setText(R.id.tv_title, jiwei.jiwei_name)
                                        .setText(R.id.tv_desc, jiwei.jiwei_des)

                                // TextUtils.isEmpty is true for both null and "", so a missing
                                // image URL shows the login_logo resource instead of loading from
                                // the network.
                                if (TextUtils.isEmpty(jiwei.jiwei_images)) {

                                    iv.setImageResource(R.mipmap.login_logo)

                                } else {

                                    GlideUtils.loadImageUseCornersCenterCrop(iv, jiwei.jiwei_images, ivSize, 4, Priority.IMMEDIATE)
                                }

                                break
                            }
                        }
                    }

                    // Fallback for any order that didn't break out above: title, description and
                    // image come from the order's own fields.
                    helper.setText(R.id.tv_title, item.title)
                            .setText(R.id.tv_desc, item.desc)

                    if (TextUtils.isEmpty(item.imgUrl)) {

                        iv.setImageResource(R.mipmap.login_logo)

                    } else {

                        GlideUtils.loadImageUseCornersCenterCrop(iv, item.imgUrl, ivSize, 4, Priority.IMMEDIATE)
                    }

                } while (false)

                //判断机位或商品
                if (item.type == 1) {

                    helper.setText(R.id.tv_tips, "解锁机位")

                } else {

                    helper.setText(R.id.tv_tips, "兑换商品")
                }

                val tvState = helper.getView<TextView>(R.id.tv_order_status)
                val stvCheckLogistics = helper.getView<SuperTextView>(R.id.stv_btn_by_status)
                // The logistics button is hidden, and no case below makes it visible again, so its
                // child click registered later is never raised from this row.
                stvCheckLogistics.visibility = View.GONE
                val stvPay = helper.getView<SuperTextView>(R.id.stv_btn_pay)
                val stvAfterSales = helper.getView<SuperTextView>(R.id.stv_btn_after_sales)
                val stvConfirmReceipt = helper.getView<SuperTextView>(R.id.stv_btn_confirm_receipt)
                val stvDelete = helper.getView<SuperTextView>(R.id.stv_btn_delete_order)

                stvPay.visibility = View.GONE
                stvDelete.visibility = View.GONE
                stvAfterSales.visibility = View.GONE
                stvConfirmReceipt.visibility = View.GONE

                // For example, status 30 shows after-sales and confirm-receipt, while 10 and 50
                // show only delete. Any other status leaves all four buttons hidden.
                when (item.status) {

                    10 -> {

                        stvDelete.visibility = View.VISIBLE
                    }
                    30 -> {

                        stvAfterSales.visibility = View.VISIBLE
                        stvConfirmReceipt.visibility = View.VISIBLE
                    }
                    50 -> {
                        stvDelete.visibility = View.VISIBLE
                    }
                }

                // This adds to the buttons chosen by status. For example, status 10 with
                // pay_status 10 shows both delete and pay, and the label shows pay_status_text
                // instead of status_text. Status 50 always takes the else branch.
                if (item.pay_status == 10 && item.status != 50) {//未支付

                    tvState.text = item.pay_status_text

                    stvPay.visibility = View.VISIBLE

                } else {

                    tvState.text = item.status_text
                }

                // Registering these child views sends their clicks to the listener set in doInit.
                // The image, title and description all share the detail-screen branch there.
                helper.addOnClickListener(R.id.stv_btn_after_sales)
                        .addOnClickListener(R.id.stv_btn_by_status)
                        .addOnClickListener(R.id.stv_btn_delete_order)
                        .addOnClickListener(R.id.stv_btn_confirm_receipt)
                        .addOnClickListener(R.id.stv_btn_pay)
                        .addOnClickListener(R.id.iv_goods)
                        .addOnClickListener(R.id.tv_title)
                        .addOnClickListener(R.id.tv_desc)
            }
        }
    }

    override fun doInit() {

        openSwipeRefresh(defaultRefreshListener)

        // i is the adapter position. getItem returns null when no item is at that position, so
        // every action is skipped then.
        baseAdapter.setOnItemChildClickListener { _, view, i ->

            val item = baseAdapter.getItem(i)

            if (item != null) {

                when (view.id) {
                    R.id.stv_btn_delete_order -> {

                        // Nothing is deleted until the user confirms. On success, this same
                        // OrderBean is removed from the adapter's data and the whole list is
                        // redrawn. A failed result shows the server message, and a request error
                        // goes to doOperateRequestError.
                        CustomDialog()
                                .setContent("确认删除订单？")
                                .setPositiveButton {

                                    showLoading()

                                    RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                                            .deleteOrder(UserDataHelper.getInstance().loginToken, item.id),
                                            this,
                                            Consumer {

                                                hideLoading()

                                                if (it.isSuccess) {

                                                    baseAdapter.data.remove(item)

                                                    baseAdapter.notifyDataSetChanged()

                                                } else {

                                                    toast(it.message)
                                                }

                                            }, Consumer { doOperateRequestError() })

                                }.show(fragmentManager, "deleteOrder")

                    }

                    R.id.iv_goods,
                    R.id.tv_title,
                    R.id.tv_desc -> {
                        // The detail screen opens only for type 1 orders whose first goods entry
                        // has a jiwei with a nonzero jiwei_log_id. Each failed check breaks out
                        // and does nothing.
                        do {

                            if (item.type != 1) {

                                break
                            }

                            if (item.goods.isNullOrEmpty()) {

                                break
                            }

                            val jiWeiBean = item.goods[0].jiwei

                            if (jiWeiBean == null) {

                                break
                            }

                            if (jiWeiBean.jiwei_log_id == 0) {

                                break
                            }

                            //机位详情
                            val intent = Intent(this, GWeiDetailsActivity::class.java)
                            intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", jiWeiBean.jiwei_log_id)

                            startActivity(intent)

                            // Records an analytics event that names this order list as the source
                            // of the detail view.
                            AnalyticsUtils.getInstance().logEvent2JiWeiDetail("我的订单列表")

                        } while (false)
                    }

                    R.id.stv_btn_pay -> {//去支付

                        // Paying needs only a first goods entry with a jiwei. Its jiwei_log_id is
                        // sent to OrderConfirmActivity, with goods mode set to false.
                        do {
                            if (item.goods.isNullOrEmpty()) {
                                break
                            }

                            val jiWeiBean = item.goods[0].jiwei

                            if (jiWeiBean == null) {
                                break
                            }

                            val intent = Intent(this, OrderConfirmActivity::class.java)
                            intent.putExtra("ARGS_INT_JI_WEI_ID", jiWeiBean.jiwei_log_id)
                            intent.putExtra("ARGS_MODE_IS_GOODS", false)
                            // The outcome comes back through onActivityResult, which reloads page
                            // 1 on RESULT_OK.
                            startActivityForResult(intent, REQUEST_CODE_PAY)

                        } while (false)
                    }

                    R.id.stv_btn_after_sales -> {//售后

                        // Status 60 stops here with a toast. For any other status, the whole
                        // OrderBean goes to AfterSalesActivity as an extra.
                        if (item.status == 60) {//退款完成
                            toast("该订单已退款完成")
                            return@setOnItemChildClickListener
                        }

                        val intent = Intent(this, AfterSalesActivity::class.java)
                        intent.putExtra("ARGS_DATA_ORDER_BEAN", item)
                        startActivityForResult(intent, REQUEST_CODE_AFTER_SALES)
                    }
                    R.id.stv_btn_confirm_receipt -> {//确认收货

                        showLoading()

                        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                                .confirmReceipt(UserDataHelper.getInstance().loginToken, item.id),
                                this,
                                Consumer {

                                    hideLoading()

                                    if (it.isSuccess) {

                                        // The item is changed in place instead of reloaded. When
                                        // it is bound again, status 40 matches no case in the
                                        // status switch, so its action buttons stay hidden, and
                                        // the label shows this text unless the unpaid branch
                                        // applies.
                                        item.status = 40
                                        item.status_text = "已完成"

                                        baseAdapter.notifyDataSetChanged()

                                    } else {

                                        toast(it.message)
                                    }

                                }, Consumer { doRequestError() })
                    }
                }

            }
        }

        // Page 1 is loaded only after the click listener is in place.
        getData()
    }

    override fun getData() {

        // The full-screen loading indicator is shown only for page 1; later pages rely on the
        // adapter's load-more footer.
        if (pageIndex == 1) {

            showLoading()
        }

        // Drops a call while another request is still running, for example a pull-to-refresh
        // during a load-more.
        if (isRequesting) {

            return
        }

        isRequesting = true

        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                .orderList(UserDataHelper.getInstance().loginToken, pageIndex,
                        "1,4"),
                this,
                Consumer {

                    if (it.isSuccess) {

                        // Page 1 replaces all rows and scrolls back to the top, so a refresh never
                        // keeps stale rows or an old scroll position.
                        if (pageIndex == 1) {

                            baseAdapter.setNewData(it.data)

                            val lm = recycler_view.layoutManager
                            if (lm is LinearLayoutManager) {

                                lm.scrollToPositionWithOffset(0, 0)
                            }

                        } else {

                            // An empty later page steps pageIndex back by one and ends load-more,
                            // using the base class's loadMoreEndGone choice.
                            if (it.data == null || it.data.size == 0) {

                                pageIndex--

                                baseAdapter.loadMoreEnd(loadMoreEndGone())

                            } else {

                                baseAdapter.addData(it.data)

                                baseAdapter.loadMoreComplete()
                            }
                        }

                    } else {

                        toast(it.message)

                        // A failed later page steps pageIndex back by one and marks load-more as
                        // failed, which lets the user retry the same page. A failed page 1 only
                        // shows the message.
                        if (pageIndex > 1) {

                            pageIndex--

                            baseAdapter.loadMoreFail()
                        }
                    }

                    // After any server response, successful or not, the refresh spinner, the
                    // request flag and the loading indicator are all cleared.
                    swipeRefreshLayout.isRefreshing = false

                    isRequesting = false

                    hideLoading()

                }, Consumer {

                    doRequestError()
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Any request code qualifies; RESULT_OK alone resets paging to page 1 and fetches again.
        if (Activity.RESULT_OK == resultCode) {

            pageIndex = 1

            getData()
        }
    }

    /**
     * Created on the first call to showLogisticsDialog and kept, so later calls reuse the same
     * dialog and adapter.
     */
    var dialogLogistics: AlertDialog? = null
    var logisticsAdapter: BaseQuickAdapter<Logistics, BaseViewHolder>? = null

    fun showLogisticsDialog() {
        // Only the first call inflates the layout, builds the adapter and creates the dialog;
        // later calls go straight to showing it.
        if (dialogLogistics == null) {
            val context = this

            val contentView = View.inflate(context, R.layout.dialog_logistics, null)

            // Dismissing keeps the dialog object, so the next call shows the same instance and
            // data again.
            contentView.findViewById<ImageView>(R.id.iv_close_logistics).setOnClickListener {
                if (dialogLogistics != null) {
                    dialogLogistics!!.dismiss()
                }
            }

            val rvLogistics = contentView.findViewById<RecyclerView>(R.id.recycler_view_logistics)
            rvLogistics.layoutManager = LinearLayoutManager(context)

            logisticsAdapter = object : BaseQuickAdapter<Logistics, BaseViewHolder>(R.layout.item_logistics_dialog) {
                override fun convert(helper: BaseViewHolder, item: Logistics) {
                    helper.setText(R.id.tv_logistics_time_ymd, item.ymd)
                            .setText(R.id.tv_logistics_time_hm, item.hm)
                            .setText(R.id.tv_logistics_desc, item.statusDesc)

                    val line1 = helper.getView<View>(R.id.view_line_top)
                    val line2 = helper.getView<View>(R.id.view_line_bottom)

                    // These draw the timeline connectors: the first row hides its top line and the
                    // last row hides its bottom line. With 8 entries and no header or footer,
                    // position 0 has no top line and position 7 has no bottom line.
                    line1.visibility = if (helper.layoutPosition == 0) View.INVISIBLE else View.VISIBLE
                    line2.visibility = if (helper.layoutPosition == itemCount - 1) View.INVISIBLE else View.VISIBLE
                }
            }
            rvLogistics.adapter = logisticsAdapter
            val logList = arrayListOf<Logistics>().apply {
                add(Logistics("测试条目", "2020.07.13 19:30"))
                add(Logistics("测试条目", "2020.07.13 19:30"))
                add(Logistics("测试条目", "2020.07.13 19:30"))
                add(Logistics("测试条目", "2020.07.13 19:30"))
                add(Logistics("测试条目", "2020.07.13 19:30"))
                add(Logistics("测试条目", "2020.07.13 19:30"))
                add(Logistics("测试条目", "2020.07.13 19:30"))
                add(Logistics("测试条目", "2020.07.13 19:30"))

            }
            logisticsAdapter?.setNewData(logList)
            dialogLogistics = AlertDialog.Builder(context, R.style.BottomTransparentDialog)
                    .setView(contentView)
                    .create()
        }
        // Showing a dialog on an activity that is finishing can throw a BadTokenException, so
        // nothing is shown then, and a dialog already showing is left alone.
        if (!isFinishing) {
            if (!dialogLogistics!!.isShowing) {
                if (dialogLogistics != null) {
                    dialogLogistics!!.show()
                }
                if (dialogLogistics != null) {
                    // The window attributes are set after show() on each showing: the dialog sits
                    // at the bottom, spans the full width and uses BottomDialog_Animation.
                    val window = dialogLogistics!!.window
                    if (window != null) {
                        val lp = window.attributes
                        lp.gravity = Gravity.BOTTOM
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT
                        lp.windowAnimations = R.style.BottomDialog_Animation
                        window.attributes = lp
                    }
                }
            }
        }
    }

    private fun showOrderCommentDialog(it: OrderBean) {
    }

}
