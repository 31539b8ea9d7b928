/*
 * Lets a user either buy G-coins with real money or ask to withdraw G-coins, with the mode taken
 * from a boolean intent extra that defaults to recharge. Both flows start at the submit button in
 * initView. A recharge creates an order on the server and then pays through doWXPay or doAliPay,
 * while a withdrawal creates an order and then submits it through doWithdrawal. The exchange rate
 * and, for withdrawals, the user's balance are fetched on start and kept in rate and
 * availableGCoin, which the input watcher and the click handler read. WeChat payment outcomes
 * arrive as event-bus messages handled by onEvent, so the registration in initView is paired with
 * unregistering in onDestroy.
 */
package com.zenvorio.gwei.activity.mall

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ThreadUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.AliPayResult
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WXPayResult
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.PayUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.SUtils

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_gcoin_account_operate.*

import org.greenrobot.eventbus.Subscribe

class GCoinAccountOperateAct : MyBaseTitleActivity() {

    /**
     * Log tag used when printing the raw Alipay result map.
     */
    @JvmField var TAG = "GCoinAccountOperateAct";

    /**
     * The intent extra key: true or missing selects recharge mode, and false selects withdrawal.
     */
    companion object {
        const val ARGS_MODE_IS_RECHARGE = "ARGS_MODE_IS_RECHARGE"
    }

    /**
     * G-coins per yuan. It stays at 10 unless requestExchangeRate gets a successful reply, and it
     * converts yuan to coins for recharges and coins back to yuan for withdrawal previews.
     */
    var rate = 10 /*充值汇率*/
    /**
     * Order code from the latest successful order creation, set just before the payment or
     * withdrawal call that receives it.
     */
    var orderCodeCache: String? = null  /*最近一次创建的订单CODE*/

    /**
     * Reads the mode extra on its own, with the same default as initView, so the title matches the
     * mode the screen is set up for.
     */
    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView?,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        rl_toolbar.setBackgroundResource(R.drawable.layer_bottom_line)

        tv_title.text = if (intent.getBooleanExtra(ARGS_MODE_IS_RECHARGE, true)) "充值" else "提现"
    }

    /**
     * Set from the intent at the start of initView, and every listener below branches on it.
     */
    var isRecharge = true   /*是否为充值模式*/
    /**
     * Smallest whole G-coin count the click handler accepts for a withdrawal.
     */
    var minWithdrawal = 500;

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_gcoin_account_operate
    }

    /**
     * Sets labels for the chosen mode and wires the method selectors, the input watcher and the
     * submit button. It then registers for bus events and requests the exchange rate.
     */
    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        isRecharge = intent.getBooleanExtra(ARGS_MODE_IS_RECHARGE, true)

        // The if expression sets the other labels as side effects and yields the tip text as its
        // value.
        tv_gcoin_tips.text = if (isRecharge) {
            tv_title_tips.text = "充值金额"
            stv_btn.text = "充值"
            edit_input!!.hint = "请输入充值金额"
            tv_wechat_pay!!.text = "微信支付"
            tv_alipay!!.text = "支付宝支付"
            iv_icon!!.setImageResource(R.drawable.svg_rmb)

            "1元人民币可以兑换10个G币"
        } else {
            tv_title_tips.text = "提现G币"
            stv_btn.text = "提现"
            edit_input!!.hint = "输入提现G币数量"
            tv_wechat_pay!!.text = "提现到微信"
            tv_alipay!!.text = "提现到支付宝"

            // This request is asynchronous, so availableGCoin is still 0.0 when the tip below is
            // built. The tip shows 0.0, and a withdrawal click is stopped with the no-coins toast
            // until the reply arrives.
            getUserGCoin()

            layout_wechat_tx.visibility = View.VISIBLE
            layout_ali_tx.visibility = View.GONE

            iv_icon!!.setImageResource(R.drawable.svg_mall_copper)

            "可用G币 " + availableGCoin + " 个"
        }

        //初始就是微信支付方式
        iv_wechat_select.isSelected = true

        // The two selectors act as a radio pair: choosing one deselects the other, and clicking
        // the one already selected does nothing.
        iv_wechat_select.setOnClickListener {
            if (!iv_wechat_select.isSelected) {
                iv_wechat_select.isSelected = true
                iv_alipay_select.isSelected = false

                iv_wechat_select.setImageResource(R.drawable.svg_pay_select)
                iv_alipay_select.setImageResource(R.drawable.shape_pay_uncheck)

                // Recharge mode has no account fields, so only withdrawal mode swaps which account
                // input is visible.
                if (isRecharge) return@setOnClickListener
                layout_wechat_tx.visibility = View.VISIBLE
                layout_ali_tx.visibility = View.GONE
            }
        }

        iv_alipay_select.setOnClickListener {
            if (!iv_alipay_select.isSelected) {
                iv_alipay_select.isSelected = true
                iv_wechat_select.isSelected = false

                iv_alipay_select.setImageResource(R.drawable.svg_pay_select)
                iv_wechat_select.setImageResource(R.drawable.shape_pay_uncheck)

                if (isRecharge) return@setOnClickListener
                layout_ali_tx.visibility = View.VISIBLE
                layout_wechat_tx.visibility = View.GONE
            }
        }

        edit_input!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Rewrites the button text on each edit to preview what the amount is worth in the
            // current mode.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field brings the button back to its plain label, including when the
                // setText("") calls below clear it.
                if (TextUtils.isEmpty(s)) {
                    if (isRecharge) stv_btn!!.text = "充值"
                    else stv_btn!!.text = "提现"
                } else {
                    // Parses the text as a float, so "12.5" becomes 12.5.
                    val withdrawCount = s!!.toString().toFloat()

                    //防止输入烦人的ZERO
                    if (s.length == 1 && withdrawCount == 0F) {
                        edit_input!!.setText("")
                        return
                    }

                    if (isRecharge) {    //充值
                        // With rate 10, an input of 12.5 yuan previews as 125 G-coins.
                        stv_btn!!.text = "兑换 ${(withdrawCount * rate).toInt()}G币，确认充值"
                    } else {    //提现
                        // With no balance, the field is cleared at once, and that clear fires this
                        // watcher again through the empty branch.
                        if (availableGCoin == 0.0) {
                            edit_input!!.setText("")
                            toast("无可用G币")
                        } else if (withdrawCount > availableGCoin) {
                            // Replaces a too-large entry with the balance itself, which fires this
                            // watcher again with a value equal to the balance. The caret is then
                            // moved to the end.
                            edit_input!!.setText("${availableGCoin}")
                            edit_input!!.setSelection(edit_input!!.text.length)
                            toast("达到可用G币上限")

                            stv_btn!!.text = "提现 ¥${availableGCoin / rate}元（需要${availableGCoin.toInt()}G币），确认提现"
                        } else {
                            // With rate 10, 600 G-coins previews as 60.0 yuan.
                            stv_btn!!.text = "提现 ¥${withdrawCount / rate}元（需要${withdrawCount}G币），确认提现"
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Validates the input and shows the loading indicator, then runs the two-step recharge or
        // withdrawal flow.
        stv_btn!!.setOnClickListener {
            //提现校验用户G币数量
            if (!isRecharge && availableGCoin == 0.0) {
                toast("无可用G币")
                return@setOnClickListener
            }

            val editInput = edit_input!!.text.toString().trim()
            // Rejects empty input and any value of zero or below before any request is sent.
            if (TextUtils.isEmpty(editInput) || editInput.toDouble() <= 0) {
                toast("输入金额错误！")
                edit_input!!.requestFocus()
                return@setOnClickListener
            }

            showLoading()

            if (isRecharge) {    //充值
                // The amount is typed in yuan and sent as whole G-coins. At rate 10, 12.5 becomes
                // 125, and 12.34 becomes 123 because toInt truncates.
                val totalAmountGCoin = (editInput.toDouble() * rate).toInt()

                RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().rechargeOrderCreate(
                        UserDataHelper.getInstance().loginToken, 2, "充值G币（$totalAmountGCoin 个）", totalAmountGCoin
                    ),
                    this,
                    Consumer {
                        // On success the order code is cached, and the payment method is read from
                        // the selector at reply time.
                        if (it.isSuccess) {
                            val simpleOrder = it.data;
                            this.orderCodeCache = simpleOrder.order_code

                            //是否为微信支付
                            val isWechatPay = iv_wechat_select.isSelected

                            if (isWechatPay) {  //微信支付
                                doWXPay(orderCodeCache!!, totalAmountGCoin);
                            } else {    //支付宝支付
                                doAliPay(orderCodeCache!!, totalAmountGCoin);
                            }
                        } else {
                            // Hides the indicator here because the payment step, which otherwise
                            // hides it, does not run.
                            hideLoading()
                            toast(it.message)
                        }
                    },
                    Consumer {
                        doRequestError()
                    }
                )
            } else {

                // Withdrawal input is already in G-coins, and any fraction is dropped, so "600.9"
                // becomes 600.
                val totalAmountGCoin = editInput.toDouble().toInt()
                // Each early return below hides the loading indicator that was shown above.
                if (totalAmountGCoin < minWithdrawal) {
                    SUtils.toastLong("至少拥有￥50.00（500G币）时，才可以提现")
                    hideLoading()
                    return@setOnClickListener
                }

                val isWechatWithdraw = iv_wechat_select.isSelected
                // Takes the account text from the field that matches the selected method.
                val accountStr = if (isWechatWithdraw) edit_wx_input!!.text.toString() else edit_ali_input!!.text.toString()
                if (TextUtils.isEmpty(accountStr)) {
                    if (isWechatWithdraw) edit_wx_input!!.requestFocus()
                    else edit_ali_input!!.requestFocus()
                    SUtils.toastLong("请输入提现账号信息")

                    hideLoading()
                    return@setOnClickListener
                }


                //提现
                val method = if (isWechatWithdraw) "wechat" else "alipay"
                // The withdrawal order also carries the method name and the account, besides the
                // type, description and coin count.
                val call = RetrofitUtils.getDefServer().rechargeOrderCreate(
                    UserDataHelper.getInstance().loginToken,
                    3, "提现G币（$totalAmountGCoin 个）", method, accountStr, totalAmountGCoin
                )
                RxJavaHelper.autoDispose(call, this@GCoinAccountOperateAct, Consumer {
                    if (it.isSuccess) {
                        val simpleWithdraw = it.data
                        this.orderCodeCache = simpleWithdraw.order_code
                        // The created order is submitted by doWithdrawal, which reads the selector
                        // again at this point.
                        doWithdrawal(
                            orderCodeCache!!, totalAmountGCoin,
                            iv_wechat_select.isSelected, accountStr
                        )
                    } else {
                        hideLoading()
                        toast(it.message)
                    }
                }, Consumer { doRequestError() })
            }
        }

        // Lets onEvent receive WeChat payment results, and is undone in onDestroy.
        EventBusUtil.register(this)

        /*获取充值汇率*/
        requestExchangeRate()
    }

    /*提现接口*/
    private fun doWithdrawal(
        orderCodeCache: String?,
        totalAmountGCoin: Int,
        isWechat: Boolean,
        accountStr: String?) {

        // Second step of a withdrawal. It picks the WeChat or Alipay withdraw endpoint by isWechat
        // and passes the order code created earlier along with the account text.
        val observable: Observable<SimpleResponse<Any>?>
        if (isWechat) {
            observable = RetrofitUtils.getDefServer().wechatPayWithdraw(
                UserDataHelper.getInstance().loginToken, totalAmountGCoin, orderCodeCache, "wechat", accountStr
            )
        } else {
            observable = RetrofitUtils.getDefServer().aliPayWithdraw(
                UserDataHelper.getInstance().loginToken, totalAmountGCoin, orderCodeCache, "alipay", accountStr
            )
        }

        showLoading()
        RxJavaHelper.autoDispose(observable, this, Consumer {
            // When autoConfirmResponse accepts the reply, the success branch tells the user and
            // clears all three inputs. It also marks the result OK, posts "updateGCoin" for other
            // listeners and reloads the balance.
            autoConfirmResponse(it, object : OnResponseSuccessListener<Any> {
                override fun onResponseSuccess(t: Any?) {
                    AlertDialog.Builder(this@GCoinAccountOperateAct)
                        .setMessage("系统已收到您的提现申请，请耐心等待客服联系！")
                        .setNegativeButton("确认", null)
                        .show()

                    //清空已输入的数据
                    edit_input.setText("")
                    edit_wx_input.setText("")
                    edit_ali_input.setText("")
                    setResult(Activity.RESULT_OK)
                    EventBusUtil.post(MessageEvent("updateGCoin"))

                    //更新用户G币余额
                    getUserGCoin()
                }
            })
        }, Consumer { doRequestError() })
    }

    /**
     * Last balance read by getUserGCoin, which is 0.0 until that reply. The watcher and the click
     * handler read it to cap and block withdrawals.
     */
    var availableGCoin: Double = 0.0

    /*获取用户G币数量*/
    private fun getUserGCoin() {
        // Fetches the user info and shows the G-coin balance as text, storing the numeric value
        // only on success.
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().getUserInfo(UserDataHelper.getInstance().loginToken),
            this,
            Consumer {
                if (it.isSuccess) {
                    val gCoin = it.data.g_coin

                    //判断是否结尾为.00（若是则取整数部分）
                    if (gCoin.endsWith(".00")) {
                        // Strips a ".00" suffix for display, so "1200.00" shows as "1200". Other
                        // values are shown as received.
                        val resultStr = gCoin.substring(0, gCoin.lastIndexOf("."))
                        tv_gcoin_tips.text = "可用G币 ${resultStr}个"
                    } else {
                        tv_gcoin_tips.text = "可用G币 ${gCoin}个"
                    }

                    availableGCoin = gCoin.toDouble()
                } else {
                    toast(it.message)
                }
            }
        )
    }

    /**
     * Replaces rate with the server value. After a failure or an unsuccessful reply the previous
     * rate remains, and the loading indicator is hidden in every case.
     */
    private fun requestExchangeRate() {
        showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().rate,
            this,
            Consumer {
                if (it.isSuccess) {
                    val exchangeRateResult = it.data
                    rate = exchangeRateResult.rate
                }

                hideLoading()
            },
            Consumer {
                hideLoading()
            }
        )

    }

    /**
     * Acts only on bus messages that carry a WXPayResult, passing its success flag and message to
     * toPayResultActivity.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if (bean.`object` is WXPayResult) {
            var wxPayResult = bean.`object` as WXPayResult
            toPayResultActivity(wxPayResult.isSuccess, wxPayResult.msg);
        }
    }

    /**
     * Pairs with the register call in initView.
     */
    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    /**
     * On success it opens PayResultActivity with the flag and message, reports RESULT_OK and
     * closes this screen. On failure it only toasts, so the user stays here to retry, and empty
     * messages fall back to default text.
     */
    private fun toPayResultActivity(paySuccess: Boolean, message: String?) {
        if (paySuccess) {
            val intent = Intent(this@GCoinAccountOperateAct, PayResultActivity::class.java)
            intent.putExtra("ARGS_BOOLEAN_RESULT", paySuccess)
            intent.putExtra("ARGS_STRING_RESULT", if (TextUtils.isEmpty(message)) "支付成功" else message)
            startActivity(intent)
            setResult(Activity.RESULT_OK)
            finish();
        } else {
            toast(if (TextUtils.isEmpty(message)) "支付失败" else message!!)
        }
    }

    /**
     * Asks the server for the Alipay order string for the given order, then hands that string to
     * the Alipay SDK.
     */
    private fun doAliPay(order_code: String?, inputAmount: Int) {
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().alipay(
            UserDataHelper.getInstance().loginToken, order_code, inputAmount.toLong(), "充值G币", "app"),
                    this@GCoinAccountOperateAct, Consumer {
                // Hides the indicator before checking the reply, whether or not the payment step
                // then runs.
                hideLoading()
                if (it.isSuccess) {
                    // PayTask.payV2 blocks while the Alipay flow runs, so it runs on a cached
                    // background thread. onSuccess and onFail come back on the main thread for UI
                    // work.
                    ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<Map<String, String>>() {

                        override fun doInBackground(): Map<String, String> {
                            val alipay = PayTask(this@GCoinAccountOperateAct)
                            return alipay.payV2(it.data, true)
                        }

                        override fun onSuccess(result: Map<String, String>?) {

                            LogUtils.i(TAG, "payResult:$result")
                            //判断resultStatus 为9000则代表支付成功
                            if (result == null || result.isEmpty()) {
                                // A null or empty map counts as a failure, and the empty message
                                // makes toPayResultActivity show its default failure text.
                                toPayResultActivity(false, "");
                            } else if ("9000" == result["resultStatus"]) {
                                toPayResultActivity(true, "支付成功");
                            } else {
                                // Any other status is parsed with AliPayResult to get the
                                // gateway's message for the toast.
                                val aliPayResult = AliPayResult(result)
                                val alipay_trade_app_pay_response = aliPayResult.result?.alipay_trade_app_pay_response
                                toPayResultActivity(false, alipay_trade_app_pay_response?.msg);
                            }
                        }

                        // An exception from the SDK call is reported as a failed payment with the
                        // exception's message.
                        override fun onFail(t: Throwable?) {
                            super.onFail(t)
                            toPayResultActivity(false, t?.message);
                        }
                    })
                } else {
                    toast(it.message)
                }
            },
            Consumer {
                doRequestError()
            })
    }

    /**
     * Requests WeChat prepay parameters for the order, passing the stored openId, then starts the
     * WeChat payment through PayUtils.wxPay. The outcome is not handled here, because onEvent
     * reacts to a WXPayResult posted on the event bus.
     */
    private fun doWXPay(order_code: String?, inputAmount: Int) {
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().wechatPay(
            UserDataHelper.getInstance().loginToken, order_code, inputAmount.toLong(), "app",
            SPUtils.getInstance().openId, "充值G币"
        ), this@GCoinAccountOperateAct, Consumer {
            hideLoading()
            if (it.isSuccess) {
                val wechatPayResult = it.data
                PayUtils.wxPay(this@GCoinAccountOperateAct,
                    wechatPayResult.partnerid,
                    wechatPayResult.prepayid,
                    wechatPayResult.packageX, wechatPayResult.noncestr,
                    wechatPayResult.timestamp, wechatPayResult.getSign())
            } else {
                toast(it.message)
            }
        }, Consumer {
            doRequestError()
        })
    }
}
