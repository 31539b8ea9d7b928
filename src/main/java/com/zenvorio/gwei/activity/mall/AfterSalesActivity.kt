/*
 * Lets the user file a refund request for an order passed in through the intent as a parcelable
 * OrderBean. initView locks the amount field to the order total, prefills the phone number from
 * SPUtils, and wires the text watchers and the submit button. The refund reason is picked from a
 * list that is fetched from the server on first use and cached in reasonsList, and the dialog that
 * shows it is cached as well. Submitting checks the reason, amount, explanation and phone in that
 * order, then calls the refund endpoint with the login token and order id. On success it returns
 * RESULT_OK and finishes.
 */
package com.zenvorio.gwei.activity.mall

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.RegexUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvorio.gwei.common.SimpleTextWatcher
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.OrderBean
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.util.SPUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_after_sales.*

class AfterSalesActivity : MyBaseTitleActivity() {

    // Set only by tapping an item in the reason dialog; while it is null, submission is blocked.
    var reasonStr:String?= null
    // Upper bound for the refund amount; initView replaces this default with the order total.
    var orderGCoinActualPayment = 1000.0
    // Stays null until the reasons request succeeds, and showReasonDialog uses that to decide
    // whether to fetch.
    var reasonsList: Array<String>? = null
    var orderBean:OrderBean? = null

    companion object {
        const val ARGS_DATA_ORDER_BEAN = "ARGS_DATA_ORDER_BEAN"
    }


    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView?,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView) {
        rl_toolbar.setBackgroundResource(R.drawable.layer_bottom_line)
        tv_title.text = "申请退款"
    }


    override fun getScrollViewContentLayoutId() = R.layout.activity_after_sales

    override fun initView(savedInstanceState: Bundle?) {

        // Callers must put the order under ARGS_DATA_ORDER_BEAN; without it the screen shows a
        // toast and finishes before any view is wired.
        orderBean = intent.getParcelableExtra(ARGS_DATA_ORDER_BEAN)
        if (orderBean == null) {
            toast("订单信息获取失败！")
            finish()
            return
        }

        tv_after_sales_reason.setOnClickListener {
            showReasonDialog()
        }

        // total_amount is force-unwrapped, so an order without it throws here. For example, a
        // total of 59.9 sets the cap to 59.9 and the field text to "59.9".
        orderGCoinActualPayment = orderBean!!.total_amount!!.toDouble()
        edit_refund_amount.setText(orderBean!!.total_amount!!.toString())
        val phone = SPUtils.getInstance().phone
        if (!phone.isNullOrEmpty()) {
            edit_contact_number.setText(phone)
            edit_contact_number.setSelection(edit_contact_number.text.length)
        }

        // The user can't type into the amount field, so the refund amount stays at the order total
        // shown above.
        edit_refund_amount.isEnabled = false

        edit_refund_amount.addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    // The text is parsed as a Float and compared with the Double cap. With a cap
                    // of 50.0, the text 60 is reset to 50.0 and the cursor moves to the end. That
                    // reset fires the watcher again, but 50.0 is not above the cap, so it stops
                    // there.
                    if (s.toString().toFloat() > orderGCoinActualPayment) {
                        toast("超过订单金额上限")
                        edit_refund_amount.setText(orderGCoinActualPayment.toString())
                        edit_refund_amount.setSelection(edit_refund_amount.text.length)
                    }
                }
            }
        })

        edit_refund_explain.addTextChangedListener(object : SimpleTextWatcher(){
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts down from 170; for example, 20 typed characters shows 150 remaining.
                tv_refund_explain_count_tips.text =
                    if (TextUtils.isEmpty(s))
                        "你还可以输入170字" else "你还可以输入${170-s!!.length}字"
            }
        })

        /**
         * 确认申请退款
         */
        stv_confirm_pay.setOnClickListener {
            // At the first failing check it shows a toast, focuses the field or reopens the
            // picker, and returns without sending anything.
            if (TextUtils.isEmpty(reasonStr)) {
                toast("点击选择申请原因")
                showReasonDialog()
                return@setOnClickListener
            }
            val refundAmount = edit_refund_amount.text.toString()
            if (TextUtils.isEmpty(refundAmount.trim())) {
                toast("请输入退款金额")
                edit_refund_amount.requestFocus()
                return@setOnClickListener
            }
            val refundReason = edit_refund_explain.text.toString()
            if (TextUtils.isEmpty(refundReason.trim())) {
                toast("请你详细填写申请说明")
                edit_refund_explain.requestFocus()
                return@setOnClickListener
            }

            val userTel = edit_contact_number.text.toString()
            // The trimmed number must pass RegexUtils.isMobileSimple, so an empty field also
            // fails.
            if (!RegexUtils.isMobileSimple(userTel.trim())) {
                toast("请输入您的联系电话")
                edit_contact_number.requestFocus()
                return@setOnClickListener
            }

            showLoading()
            // Sends the token, order id, chosen reason, trimmed explanation and trimmed phone; the
            // amount field is not part of the request.
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().refund(
                UserDataHelper.getInstance().loginToken,
                orderBean!!.id,
                reasonStr,
                refundReason.trim(),
                userTel.trim()), this, Consumer {
                    // On success the server's message is shown, RESULT_OK is set for the caller,
                    // and the screen closes.
                    autoConfirmResponse(it, object : OnResponseSuccessListener<Any?> {
                        override fun onResponseSuccess(data: Any?) {
                            toast(it.message)
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
            },Consumer {
                doRequestError()
            })
        }
    }


    // Built once on first use and then reused, so it always lists the reasons loaded the first
    // time.
    var reasonDialog:AlertDialog? = null
    /**
     * 选择申请原因
     */
    private fun showReasonDialog() {
        // The first call fetches the reasons and returns. On success the callback calls this
        // method again, which now finds reasonsList set and shows the dialog. On a failed response
        // only the message is shown, so the next tap fetches again.
        if (reasonsList == null) {
            showLoading()
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().reasons, this, Consumer {
                if (it.isSuccess) {
                    reasonsList = it.data
                    showReasonDialog()
                } else {
                    toast(it.message)
                }
                hideLoading()
            },Consumer {
                doRequestError()
            })
            return
        }

        if (reasonDialog == null) {
            // Index 0 appears preselected, but reasonStr is set only when an item is tapped, so
            // submitting without a tap still asks for a reason.
            reasonDialog = AlertDialog.Builder(this)
                .setSingleChoiceItems(reasonsList,0
                ) { dialog, which ->
                    reasonStr = reasonsList!![which]
                    tv_after_sales_reason.text = reasonStr
                    dialog?.dismiss()
                }.create()
        }
        // Skips showing when the activity is finishing, such as when the reasons arrive after the
        // user has left, and avoids opening the dialog twice.
        if (!isFinishing) {
            if (!reasonDialog!!.isShowing)
                reasonDialog!!.show()
        }
    }
}
