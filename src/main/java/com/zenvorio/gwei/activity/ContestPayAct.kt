/*
 * Shows the payment screen for a contest activity whose id comes from the launching Intent.
 * initView wires the payment-method taps to paySelect and the confirm button to doPay, registers
 * with EventBus, then starts two requests at once: one for the user's balance and one for the
 * activity detail. Each response reports to checkFinish, which hides loading after both have
 * answered and offers retry or cancel if either failed. G-coin payment posts the order code taken
 * from the activity detail. Leaving by the back key or the toolbar asks for confirmation, then
 * deletes the challenge before finishing.
 */
package com.zenvorio.gwei.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.mall.PayResultActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ContestPayInfo
import com.zenvorio.gwei.entity.WXPayResult
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.view.rclayout.RCImageView
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe

/**
 * 赛事支付订单
 */
class ContestPayAct : MyBaseTitleActivity() {
    companion object {
        /**
         * Intent extra key for the activity id; getActInfo parses it as an Int, so it must be
         * present and numeric.
         */
        const val ARGS_ACT_ID = "ARGS_ACT_ID"
    }

    /**
     * Total reward from the activity detail, in G coins; stays 0 until getActInfo succeeds, so
     * amounts shown before then read 0.
     */
    private var gCoinCount = 0
    /**
     * hasError and requestIndex are shared by both initial requests through checkFinish; the retry
     * button resets them to false and 0.
     */
    private var hasError = false
    private var requestIndex = 0
    var simpleOrderInfo: ContestPayInfo? = null

    var actId: String? = null
    /**
     * Set only from a successful activity detail; while it is empty, doPay refuses the G-coin
     * path.
     */
    var orderCode: String? = null

    /**
     * Appears only in the balance label; the amount conversions below divide by a literal 10.
     */
    var rate = 10
    /**
     * Selected method: 0 is G coins, 1 is WeChat, 2 is Alipay; the initial -1 matches none, so the
     * first paySelect call always applies.
     */
    var payType = -1

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_contest_pay
    }

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        tv_title.text = "赛事支付订单"
    }

    override fun initView(savedInstanceState: Bundle?) {
        actId = intent.getStringExtra(ARGS_ACT_ID)

        findViewById<TextView>(R.id.tv_goods_subtitle).visibility = View.GONE

        findViewById<SuperTextView>(R.id.stv_gcoin_pay_tips).setOnClickListener {
            paySelect(0)
        }
        findViewById<ImageView>(R.id.iv_gcoin_select).setOnClickListener {
            paySelect(0)
        }

        findViewById<SuperTextView>(R.id.stv_wechat_pay_tips).setOnClickListener {
            paySelect(1)
        }
        findViewById<ImageView>(R.id.iv_wechat_select).setOnClickListener {
            paySelect(1)
        }

        findViewById<SuperTextView>(R.id.stv_alipay_tips).setOnClickListener {
            paySelect(2)
        }
        findViewById<ImageView>(R.id.iv_alipay_select).setOnClickListener {
            paySelect(2)
        }

        findViewById<SuperTextView>(R.id.stv_confirm_pay).setOnClickListener {
            doPay()
        }

        // Pairs with the unregister in onDestroy; the two requests may complete in either order,
        // which is why checkFinish counts them.
        EventBusUtil.register(this)
        showLoading()
        getUserGCoin()
        getActInfo()
    }

    /**
     * Only the toolbar back id is handled, and it goes through the same confirmation as the
     * hardware back key.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.toolbar_back -> {
                    checkBack()
                }
            }
        }
    }

    /**
     * Choosing cancel deletes the challenge on the server; choosing continue only dismisses the
     * dialog.
     */
    private fun checkBack() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提示")
            .setMessage("取消支付，将导致活动发起失败！请确认")
            .setNegativeButton("取消支付", DialogInterface.OnClickListener { dialog, which ->
                doCancel(dialog)
            })
            .setPositiveButton("继续支付", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
            .show()
    }

    /**
     * Both the success and error consumers dismiss and finish, so the screen closes even if the
     * deletion request fails.
     */
    private fun doCancel(dialog: DialogInterface?) {
        showLoading()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().deleteChallenge(UserDataHelper.getInstance().loginToken, actId),
            this, Consumer { t1 ->
                dialog?.dismiss()
                finish()
            }, Consumer { t2 ->
                dialog?.dismiss()
                finish()
            })
    }

    /**
     * Consuming the back key means the activity never closes without passing through the
     * confirmation dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Loading is shown up front; every branch that makes no request hides it again before
     * returning.
     */
    private fun doPay() {
        showLoading()
        when (payType) {
            0 -> {
                if (TextUtils.isEmpty(orderCode)) {
                    toast("订单数据异常，无法进行支付！")
                    hideLoading()
                    return
                }
                // Sends the full reward as the coin amount; for example, a gCoinCount of 300 is
                // sent as "300".
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().coinForChallenge(UserDataHelper.getInstance().loginToken, orderCode, "$gCoinCount"),
                    this,Consumer{t1 ->
                        autoConfirmResponse(t1, OnResponseSuccessListener<Any> { response ->
                            toast("支付成功")
                            finish()
                        })
                    }, Consumer { t2 ->
                        doRequestError()
                    })
            }
            1 -> {
                hideLoading()
                toast("微信 待接口")
            }
            2 -> {
                hideLoading()
                toast("支付宝 待接口")
            }
            else -> {
                hideLoading()
                toast("支付宝 待接口")
            }
        }
    }

    /**
     * The balance string decides whether the G-coin option is revealed and which method is
     * preselected.
     */
    private fun getUserGCoin() {
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().getUserInfo(UserDataHelper.getInstance().loginToken),
            this, Consumer { t1 ->
                if (t1.isSuccess) {
                    val gCoinCount = t1.data.g_coin
                    // Trims a ".00" suffix for display only, so "120.00" shows as "120" while
                    // "120.50" is kept as is.
                    if (gCoinCount.endsWith(".00")) {
                        val index = gCoinCount.lastIndexOf(".")
                        findViewById<SuperTextView>(R.id.stv_gcoin_pay_tips).text = "G币支付（余：${gCoinCount.substring(0, index)}G币，¥1≈${rate}G币）"
                    } else {
                        findViewById<SuperTextView>(R.id.stv_gcoin_pay_tips).text = "G币支付（余：${gCoinCount}G币，¥1≈${rate}G币）"
                    }

                    // A balance of "0.00" or "0" preselects WeChat and leaves the G-coin views at
                    // their layout visibility; any other balance reveals the G-coin row and
                    // preselects it.
                    if (gCoinCount == "0.00" || gCoinCount == "0") {
                        paySelect(1)
                    } else {
                        findViewById<SuperTextView>(R.id.stv_gcoin_pay_tips).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_gcoin_select).visibility = View.VISIBLE
                        findViewById<View>(R.id.view_line_placeholder1).visibility = View.VISIBLE
                        paySelect(0)
                    }
                } else {
                    toast(t1.message)
                }
                // Reports exactly once per response, flagging an error when the result is not a
                // success.
                checkFinish(!t1.isSuccess)
            },
            Consumer { t2 ->
                checkFinish(true)
            }
        )
    }

    /**
     * Throws if the extra is missing or not a number, because of actId!! and parseInt.
     */
    private fun getActInfo() {
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
            .getActivityDetail(UserDataHelper.getInstance().loginToken, Integer.parseInt(actId!!)),
            this, Consumer { t1 ->
                if (t1.isSuccess) {
                    GlideUtils.simpleLoadImage(findViewById<RCImageView>(R.id.iv_icon), t1.data.cover_image)
                    // total_reward must be an integer string; parseInt throws on a value like
                    // "30.5".
                    gCoinCount = Integer.parseInt(t1.data.total_reward)
                    // If the balance answered first, payType is already set; otherwise it is still
                    // -1 here, the coin count is shown, and the later paySelect call rewrites the
                    // text with the loaded total.
                    findViewById<SuperTextView>(R.id.tv_pay_amount_tips).text =
                        if (payType == 1 || payType == 2) "¥ ${(gCoinCount / 10f).toInt()}" else "$gCoinCount"
                    // Integer division gives the same truncation, so 305 gives "¥ 30".
                    findViewById<TextView>(R.id.tv_rmb_count).text = "¥ ${gCoinCount / 10}"
                    findViewById<SuperTextView>(R.id.tv_gcoin_count).text = "$gCoinCount"

                    findViewById<TextView>(R.id.tv_goods_title).text = t1.data.title
                    findViewById<TextView>(R.id.tv_goods_desc).text = t1.data.content
                    // Left null if this request fails, which makes the G-coin branch of doPay
                    // toast and stop.
                    orderCode = t1.data.order_code
                }
                checkFinish(!t1.isSuccess)
            }, Consumer { t2 ->
                checkFinish(true)
            })
    }

    /**
     * Locks on the activity. An error, once seen, stays set until a retry, so a single failure
     * among the two responses is enough to show the dialog.
     */
    @Synchronized
    private fun checkFinish(hasError: Boolean) {
        if (!this.hasError && hasError) {
            this.hasError = true
        }
        // The check runs when the second response arrives, in whatever order the two come. For
        // example, if the balance succeeds and the detail then fails, the second call sees
        // hasError true and shows the dialog.
        requestIndex++
        if (requestIndex >= 2) {
            hideLoading()
            if (this.hasError) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("提示")
                    .setMessage("支付信息获取失败，是否重新获取！")
                    .setNegativeButton("取消支付", DialogInterface.OnClickListener { dialog, which ->
                        doCancel(dialog)
                    })
                    .setPositiveButton("重新获取", DialogInterface.OnClickListener { dialog, _ ->
                        this.hasError = false
                        requestIndex = 0
                        showLoading()
                        getUserGCoin()
                        getActInfo()
                    })
                    .show()
            }
        }
    }


    /**
     * Only MessageEvents whose payload is a WXPayResult are acted on; other posted events are
     * ignored.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if (bean.getObject() is WXPayResult) {
            val payResult: WXPayResult = bean.getObject() as WXPayResult
            toPayResultActivity(payResult.isSuccess, payResult.msg)
        }
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    /**
     * On success, it marks RESULT_OK for the caller, opens the result screen with the message or a
     * default, and finishes. On failure the screen stays and shows a toast.
     */
    private fun toPayResultActivity(paySuccess: Boolean, message: String) {
        hideLoading()
        if (paySuccess) {
            val intent = Intent(this, PayResultActivity::class.java)
            intent.putExtra("ARGS_BOOLEAN_RESULT", paySuccess)
            intent.putExtra("ARGS_BOOLEAN_IS_UNLOCK", true)
            intent.putExtra("ARGS_STRING_RESULT", if (TextUtils.isEmpty(message)) "支付成功" else message)
            setResult(RESULT_OK)
            startActivity(intent)
            finish()
        } else {
            toast(if (TextUtils.isEmpty(message)) "支付失败" else message)
        }
    }

    /**
     * Tapping the current method again returns early, so no views are touched.
     */
    private fun paySelect(selected: Int) {
        if (payType == selected) return
        payType = selected
        findViewById<ImageView>(R.id.iv_gcoin_select).setImageResource(if (selected == 0) R.drawable.svg_pay_select else R.drawable.shape_pay_uncheck)
        findViewById<ImageView>(R.id.iv_wechat_select).setImageResource(if (selected == 1) R.drawable.svg_pay_select else R.drawable.shape_pay_uncheck)
        findViewById<ImageView>(R.id.iv_alipay_select).setImageResource(if (selected == 2) R.drawable.svg_pay_select else R.drawable.shape_pay_uncheck)

        // G-coin mode shows the SuperTextView state, with wider left padding and the coin total.
        // Cash modes hide that state and show yuan as coins/10, truncated.
        when (payType) {
            0 -> {
                findViewById<SuperTextView>(R.id.tv_pay_amount_tips).setShowState(true)
                findViewById<SuperTextView>(R.id.tv_pay_amount_tips).setPadding(
                    ConvertUtils.dp2px(18f), 0, ConvertUtils.dp2px(20f), 0)
                findViewById<SuperTextView>(R.id.tv_pay_amount_tips).text = "$gCoinCount"
            }
            1, 2 -> {
                findViewById<SuperTextView>(R.id.tv_pay_amount_tips).setShowState(false)
                findViewById<SuperTextView>(R.id.tv_pay_amount_tips).setPadding(
                    0, 0, ConvertUtils.dp2px(20f), 0)
                findViewById<SuperTextView>(R.id.tv_pay_amount_tips).text = "¥ ${(gCoinCount / 10f).toInt()}"
            }
        }
    }

    private fun pay() {}

}
