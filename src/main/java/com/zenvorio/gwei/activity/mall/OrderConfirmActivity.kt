/*
 * Runs an order confirmation and payment screen in one of two modes, chosen by a boolean intent
 * extra. Goods mode only wires an address button. Unlock mode loads a spot's details by id and
 * turns them into the shared SimpleOrderInfo. It then fills a horizontal card list from two
 * parallel requests, which checkResult joins once both have finished. On start the exchange rate
 * is fetched, and after it the user's coin balance, which picks the default payment method.
 * Confirm creates a server order when there is no order_code yet, then pays by coin, WeChat or
 * Alipay; coin and WeChat outcomes end in toPayResultActivity, the WeChat one through an EventBus
 * WXPayResult.
 */
package com.zenvorio.gwei.activity.mall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.JiWeiDetail
import com.zenvorio.gwei.entity.OrderUnlockNearbyItem
import com.zenvorio.gwei.entity.Reservation
import com.zenvorio.gwei.entity.SimpleOrderInfo
import com.zenvorio.gwei.entity.WXPayResult
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.PayUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.StrategyDetailsAct
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_order.*

import org.greenrobot.eventbus.Subscribe

/**
 * Fields such as simpleOrderInfo, payType and the list state are filled by async callbacks and
 * read by click handlers, so most handlers first check that the order data has arrived.
 */
class OrderConfirmActivity : MyBaseTitleActivity() {

    /**
     * Intent extra keys; the mode flag is read with a default of true, so a caller that omits it
     * gets goods mode.
     */
    companion object {
        const val ARGS_MODE_IS_GOODS = "ARGS_MODE_IS_GOODS"

        const val ARGS_INT_JI_WEI_ID = "ARGS_INT_JI_WEI_ID"
        const val ARGS_INT_ONLY_JI_WEI_ID = "ARGS_INT_ONLY_JI_WEI_ID"

        const val ARGS_ORDER_INFO = "ARGS_ORDER_INFO"
    }

    @JvmField val TAG = OrderConfirmActivity::class.java.simpleName

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_order
    }

    /**
     * The title follows the same mode flag as initView: a missing extra shows the order
     * confirmation title, and false shows the unlock title.
     */
    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView?, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        rl_toolbar.setBackgroundResource(R.drawable.layer_bottom_line)
        val isGoods = intent.getBooleanExtra(ARGS_MODE_IS_GOODS, true)
        if (isGoods) {
            tv_title.text = "确认订单"
        } else {
            tv_title.text = "解锁机位位置"
        }
    }

    /**
     * The mode-specific setup runs first, then each payment row and its check icon map to one code
     * (0 coin, 1 WeChat, 2 Alipay). The subscriber is registered here so the WeChat result event
     * can reach onEvent. requestExchangeRate then chains into getUserGCoin, which makes the first
     * payment selection.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val isGoods = intent.getBooleanExtra(ARGS_MODE_IS_GOODS, true)
        if (isGoods) {
            initViewByGoodsOrder()
        } else {
            initViewByUnlock()
        }

        stv_gcoin_pay_tips.setOnClickListener {
            paySelect(0)
        }
        iv_gcoin_select.setOnClickListener {
            paySelect(0)
        }
        stv_wechat_pay_tips.setOnClickListener {
            paySelect(1)
        }
        iv_wechat_select.setOnClickListener {
            paySelect(1)
        }
        stv_alipay_tips.setOnClickListener {
            paySelect(2)
        }
        iv_alipay_select.setOnClickListener {
            paySelect(2)
        }

        stv_confirm_pay.setOnClickListener {
            doPay()
        }

        EventBusUtil.register(this)

        requestExchangeRate()
    }

    /**
     * 用户点击了确认支付
     */
    fun doPay() {
        // Without order data, which happens while the unlock details are still loading or after
        // they failed, the screen closes rather than paying.
        if (simpleOrderInfo == null) {
            toast("机位数据获取异常！")
            finish()
            return
        }
        showLoading()
        // The order is created only while order_code is empty. A retry after a failed payment
        // reuses the stored code and skips creation. The !! reads throw if any of those fields is
        // null.
        if (TextUtils.isEmpty(simpleOrderInfo?.order_code)) {
            //创建订单
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().unlockJiWeiOrderCreate(
                    UserDataHelper.getInstance().loginToken,
                    simpleOrderInfo?.type!!,
                    simpleOrderInfo?.title,
                    simpleOrderInfo?.total_amount!!,
                    simpleOrderInfo?.goods_type!!,
                    simpleOrderInfo?.goods_id!!,
                    simpleOrderInfo?.goods_num!!,
                    simpleOrderInfo?.per_price!!.toDouble()
                ), this,
                Consumer {
                    if (it.isSuccess) {
                        // The code is written onto the shared simpleOrderInfo, so both pay() and
                        // any later doPay call see it.
                        simpleOrderInfo?.order_code = it.data.order_code
                        pay()
                    } else {
                        toast(it.message)
                        hideLoading()
                    }
                },
                Consumer {
                    // A transport error leaves order_code unset, so the next confirm tries to
                    // create the order again.
                    doRequestError()
                })
        } else {
            pay()
        }
    }

    /**
     * Sends the already created order to the endpoint for payType. Any value other than 0 or 1,
     * including the initial -1, takes the Alipay branch. Each branch sends total_amount truncated
     * to Long.
     */
    private fun pay() {
        when (payType) {
            0 -> {
                //G币支付
                RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().coinPay(
                        UserDataHelper.getInstance().loginToken,
                        simpleOrderInfo?.order_code,
                        simpleOrderInfo?.total_amount!!.toLong()
                    ), this,
                    Consumer {
                        if (it.isSuccess) {
                            // Broadcasts an updateGCoin message on the event bus before opening
                            // the result screen.
                            EventBusUtil.post(MessageEvent("updateGCoin"))
                            toPayResultActivity(true, "支付成功")
                        } else {
                            toPayResultActivity(false, it.message)
                        }
                    },
                    Consumer {
                        doRequestError()
                    })
            }
            1 -> {
                //微信支付
                RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer()
                        .wechatPay(
                            UserDataHelper.getInstance().loginToken,
                            simpleOrderInfo?.order_code,
                            simpleOrderInfo?.total_amount!!.toLong(),
                            "app",
                            SPUtils.getInstance().openId,
                            simpleOrderInfo?.title
                        ), this,
                    Consumer {
                        // Loading is hidden before the WeChat SDK is launched. The final outcome
                        // arrives later as a WXPayResult through onEvent, not in this callback.
                        hideLoading()
                        if (it.isSuccess) {
                            val wxResult = it.data
                            PayUtils.wxPay(
                                this,
                                wxResult.partnerid,
                                wxResult.prepayid,
                                wxResult.packageX,
                                wxResult.noncestr,
                                wxResult.timestamp,
                                wxResult.sign
                            )
                        } else {
                            toast(it.message)
                        }
                    },
                    Consumer {
                        doRequestError()
                    })
            }
            else -> {
                //支付宝支付
                RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().alipay(
                        UserDataHelper.getInstance().loginToken,
                        simpleOrderInfo?.order_code,
                        simpleOrderInfo?.total_amount!!.toLong(),
                        simpleOrderInfo?.title,
                        "app"
                    ), this,
                    PayResponseConsumer<Any>(this),
                    Consumer {
                        doRequestError()
                    })
            }
        }
    }

    /**
     * Shows the coin balance and the current rate in the coin option, then selects a default
     * method. A trailing ".00" is cut off, so "120.00" shows as "120" while "1.50" stays as it is.
     */
    private fun getUserGCoin() {
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getUserInfo(UserDataHelper.getInstance().loginToken), this,
            Consumer {
                if (it.isSuccess) {
                    val userInfo = it.data
                    var gCoin = userInfo.getG_coin()
                    if (gCoin.endsWith(".00")) {
                        gCoin = gCoin.substring(0, gCoin.lastIndexOf("."))
                        stv_gcoin_pay_tips.text = "G币支付（余：${gCoin}G币，¥1≈${rate}G币）"
                    } else {
                        stv_gcoin_pay_tips.text = "G币支付（余：${gCoin}G币，¥1≈${rate}G币）"
                    }

                    // After the trim, a balance of "0.00" has already become "0"; both spellings
                    // are checked. The coin option views are made visible only in the non-zero
                    // branch, and a zero balance selects WeChat (1).
                    if ("0.00" == gCoin || "0" == gCoin) {
                        //余额为0时不显示G币选项，默认选中微信支付
                        paySelect(1)
                    } else {
                        stv_gcoin_pay_tips.visibility = View.VISIBLE
                        iv_gcoin_select.visibility = View.VISIBLE
                        view_line_placeholder1.visibility = View.VISIBLE
                        paySelect(0)
                    }
                } else {
                    toast(it.message)
                }
            })
    }


    /**
     * Coins per yuan shown in the coin option text; it stays 10 unless the rate request succeeds.
     * Price conversion in paySelect and initBySimpleOrderInfo divides by a fixed 10 instead.
     */
    var rate: Int = 10

    /**
     * The balance lookup runs from the success callback whether or not isSuccess is true, so a
     * rejected rate request still shows the balance with the default rate.
     */
    private fun requestExchangeRate() {
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().rate, this,
            Consumer {
                if (it.isSuccess) {
                    rate = it.data.rate
                }
                getUserGCoin()
            })
    }

    /**
     * Only WXPayResult payloads are acted on; every other MessageEvent on the bus, including the
     * order info this activity posts itself, passes through untouched.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if (bean.getObject() is WXPayResult) {
            val result = bean.getObject() as WXPayResult
            toPayResultActivity(result.isSuccess, result.msg)
        }
    }

    /**
     * Unregisters before super.onDestroy so no bus event reaches views that are being torn down.
     */
    override fun onDestroy() {
        EventBusUtil.unregister(this)

        super.onDestroy()
    }

    /**
     * On success it marks the order as paid, posts it on the bus, sets RESULT_OK for the caller,
     * opens PayResultActivity and closes this screen. On failure it only shows a toast, keeping
     * order_code so the user can retry. Empty messages fall back to default success or failure
     * text.
     */
    fun toPayResultActivity(paySuccess: Boolean, message: String?) {
        hideLoading()
        if (paySuccess) {
            val intent = Intent(this, PayResultActivity::class.java)
            intent.putExtra("ARGS_BOOLEAN_RESULT", paySuccess)
            intent.putExtra("ARGS_BOOLEAN_IS_UNLOCK", true)
            // goods_id is sent as the unlocked spot log id, matching how SimpleOrderInfo is built
            // from jiwei_log_id in initViewByUnlock.
            intent.putExtra("ARGS_UNLOCK_JI_WEI_LOG_ID", simpleOrderInfo?.goods_id)
            intent.putExtra("ARGS_STRING_RESULT", if (TextUtils.isEmpty(message)) "支付成功" else message)

            simpleOrderInfo?.let {
                it.payResultSuccess = true
                EventBusUtil.post(MessageEvent(simpleOrderInfo))
            }

            setResult(Activity.RESULT_OK)

            startActivity(intent)

            finish()
        } else {
            toast(if (TextUtils.isEmpty(message)) "支付失败" else message)
        }
    }

    /**
     * -1 means nothing has been selected yet; paySelect leaves it there until the balance callback
     * picks 0 or 1.
     */
    var payType = -1
    private fun paySelect(type: Int) {
        // Re-selecting the current method returns at once, so icons and amount are redrawn only on
        // a real change.
        if (payType == type)
            return
        payType = type
        iv_gcoin_select.setImageResource(if (type == 0) R.drawable.svg_pay_select else R.drawable.shape_pay_uncheck)
        iv_wechat_select.setImageResource(if (type == 1) R.drawable.svg_pay_select else R.drawable.shape_pay_uncheck)
        iv_alipay_select.setImageResource(if (type == 2) R.drawable.svg_pay_select else R.drawable.shape_pay_uncheck)

        // Before the order data is loaded only the icons change; the amount text is left as it is.
        if (simpleOrderInfo == null)
            return

        // Coin mode shows per_price as whole coins, and cash modes show per_price / 10 truncated
        // to Int. Example: per_price 125 shows "125" for coins but "¥ 12" for WeChat or Alipay,
        // while tv_rmb_count shows "¥ 12.5".
        when (payType) {
            0 -> {
                tv_pay_amount_tips.setShowState(true)
                tv_pay_amount_tips.setPadding(ConvertUtils.dp2px(18f), 0, ConvertUtils.dp2px(20f), 0)
                tv_pay_amount_tips.text = "${simpleOrderInfo?.per_price?.toInt()}"
            }
            1, 2 -> {
                tv_pay_amount_tips.setShowState(false)
                tv_pay_amount_tips.setPadding(0, 0, ConvertUtils.dp2px(20f), 0)
                tv_pay_amount_tips.text = "¥ ${(simpleOrderInfo?.per_price?.div(10f))?.toInt()}"
            }
        }
    }

    /**
     * In goods mode the only extra wiring is the address button, which opens
     * AddressManagerActivity.
     */
    private fun initViewByGoodsOrder() {
        stv_address.setOnClickListener {
            startActivity(Intent(this, AddressManagerActivity::class.java))
        }
    }

    /**
     * Hides the goods, price and carriage rows and shows the unlock map and list. It builds the
     * card adapter over dataList and then loads the spot named by ARGS_INT_JI_WEI_ID; without that
     * id the screen closes.
     */
    private fun initViewByUnlock() {
        stv_address.visibility = View.GONE
        view_address_placeholder.visibility = View.GONE
        view_goods_line_placeholder.visibility = View.GONE
        tv_goods_total_price_tips.visibility = View.GONE
        tv_goods_rmb_total_price.visibility = View.GONE
        tv_goods_gcoin_total_price.visibility = View.GONE

        tv_goods_carriage_tips.visibility = View.GONE
        tv_goods_carriage.visibility = View.GONE

        view_pay_top_placeholder.visibility = View.GONE

        view_unlock_placeholder.visibility = View.VISIBLE
        stv_unlock_title.visibility = View.VISIBLE
        iv_unlock_map.visibility = View.VISIBLE
        recycler_view_unlock.visibility = View.VISIBLE

        recycler_view_unlock.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        unlockAdapter = object : BaseQuickAdapter<OrderUnlockNearbyItem, BaseViewHolder>(R.layout.item_order_unlock_nearby, dataList) {
            override fun createBaseViewHolder(view: View): BaseViewHolder {
                val viewHolder = super.createBaseViewHolder(view)

                // Each card is the screen width minus 80dp; on a 1080px screen with density 3 that
                // gives 1080 − 240 = 840px.
                viewHolder.getView<View>(R.id.card_view_strategy).layoutParams?.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(80f)

                return viewHolder
            }

            // A list item holds either a reservation (a nearby spot) or a strategyBean, and the
            // reservation is checked first. The author line uses only the text before the first
            // space of the timestamp.
            override fun convert(helper: BaseViewHolder, item: OrderUnlockNearbyItem) {
                val view_strategy_obverse = helper.getView<ImageView>(R.id.view_strategy_obverse)
                val iv_member_header_img = helper.getView<ImageView>(R.id.iv_member_header_img)

                val img: String?
                var memberHeadImg: String? = ""
                val authorDesc: String
                val eyeCount: String
                val headerCount: String
                val title: String?
                val desc: String?
                if (item.reservation != null) {
                    // The author name and avatar appear only when a member is attached and
                    // nameless is not 1; otherwise the author text is empty and the default avatar
                    // is used.
                    if (item.reservation.member != null && item.reservation.nameless != 1) {
                        memberHeadImg = item.reservation.member.portrait
                        val tempTime = item.reservation.create_time.split(" ")
                        authorDesc = "${item.reservation.member.name}|发布于${tempTime[0]}"
                    } else {
                        authorDesc = ""
                    }
                    eyeCount = "${item.reservation.browse}"
                    headerCount = "${item.reservation.count_collect}"
                    title = item.reservation.jiwei_name
                    desc = item.reservation.jiwei_des
                    img = item.reservation.jiwei_images_o
                } else {
                    val tempTime = item.strategyBean.time_for_human.split(" ")
                    authorDesc = "发布于${tempTime[0]}"
                    eyeCount = "${item.strategyBean.browse}"
                    headerCount = "${item.strategyBean.like_count}"
                    title = item.strategyBean.strategy_title
                    desc = item.strategyBean.content

                    // 攻略本身没有图片时，取第一条带图片的攻略记录的图片
                    if (TextUtils.isEmpty(item.strategyBean.images)) {
                        val strategyLog = item.strategyBean.strategy_log
                        if (!strategyLog.isNullOrEmpty()) {
                            _break@ for (subItem in item.strategyBean.strategy_log) {
                                if (!TextUtils.isEmpty(subItem.images)) {
                                    item.strategyBean.images = subItem.images
                                    break@_break
                                }
                            }
                        }
                    }
                    img = item.strategyBean.images
                }

                GlideUtils.loadImageUseCornersCenterCrop(view_strategy_obverse, img)

                // Strategy items never set memberHeadImg, so they always show the default avatar.
                if (TextUtils.isEmpty(memberHeadImg)) {
                    iv_member_header_img.setImageResource(R.mipmap.icon_def_avatar)
                } else {
                    GlideUtils.simpleLoadImageAvatar(iv_member_header_img, memberHeadImg!!)
                }

                helper
                    .setText(R.id.tv_title, title)
                    .setText(R.id.tv_desc, desc)
                    .setText(R.id.stv_author_desc, authorDesc)
                    .setText(R.id.stv_eye_count, eyeCount)
                    .setText(R.id.stv_header_count, headerCount)
                    .addOnClickListener(R.id.iv_member_header_img)
            }
        }

        // Only avatar taps are handled; a reservation's member_id is converted with toInt, while a
        // strategy's is already an Int.
        unlockAdapter?.setOnItemChildClickListener { _, view, position ->
            val item = unlockAdapter?.getItem(position)
            if (item != null) {
                if (view.id == R.id.iv_member_header_img) {
                    val memberId: Int = if (item.reservation != null) {
                        item.reservation.member_id.toInt()
                    } else {
                        item.strategyBean.member_id
                    }
                    AnalyticsUtils.getInstance().logEvent("gspot_search_hit")
                    val intent = Intent(this, PersonalOtherActivity::class.java)
                    intent.putExtra("param", memberId)
                    startActivity(intent)
                }
            }
        }

        // Card taps open spot details by jiwei_log_id for reservations and strategy details by
        // strategy_sn otherwise.
        unlockAdapter?.setOnItemClickListener { _, _, position ->
            val item = unlockAdapter?.getItem(position)
            if (item != null) {
                if (item.reservation != null) {
                    val intent = Intent(this, GWeiDetailsActivity::class.java)
                    intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", item.reservation.jiwei_log_id)
                    startActivity(intent)

                    AnalyticsUtils.getInstance().logEvent2JiWeiDetail("解锁订单")
                } else {
                    val intent = Intent(this, StrategyDetailsAct::class.java)
                    intent.putExtra("ARGS_STR_STRATEGY_SN", item.strategyBean.strategy_sn)
                    startActivity(intent)
                }
            }
        }
        recycler_view_unlock.adapter = unlockAdapter

        iv_unlock_map.setOnClickListener {
            if (simpleOrderInfo != null) {
                val intent = Intent(this, CommonMapActivity::class.java)
                intent.putExtra("ARGS_COMMON_MAP_CONFIG", CommonMapFragment.CommonMapConfig(7).apply {
                    jiWeiId = simpleOrderInfo!!.goods_id
                    defLatitude = simpleOrderInfo!!.latitude.toDouble()
                    defLongitude = simpleOrderInfo!!.longitude.toDouble()
                })
                startActivity(intent)

                AnalyticsUtils.getInstance().logEvent2Map("订单解锁页面")
            }
        }

        tv_title_tips.text = "机位"

        // -1 is the "no id given" sentinel; a missing id shows the error toast and closes the
        // screen.
        val jiWeiId = intent.getIntExtra(ARGS_INT_JI_WEI_ID, -1)
        if (jiWeiId != -1) {
            showLoading()
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().getJiWeiDetail(
                    UserDataHelper.getInstance().loginToken,
                    jiWeiId,
                    SPUtils.getInstance().lat,
                    SPUtils.getInstance().lng
                ), this,
                Consumer {
                    hideLoading()
                    if (it.isSuccess) {
                        jiWeiDetail = it.data

                        // The order is built from the fetched detail. The price is passed twice,
                        // once truncated to Int and once as is, and the fields set below are
                        // filled from the same detail.
                        simpleOrderInfo = SimpleOrderInfo(
                            1,
                            "解锁${jiWeiDetail!!.jiwei_name}",
                            jiWeiDetail?.price!!.toInt(),
                            1,
                            jiWeiDetail?.jiwei_log_id!!,
                            1,
                            jiWeiDetail?.price!!)
                        simpleOrderInfo?.latitude = jiWeiDetail!!.latitude
                        simpleOrderInfo?.longitude = jiWeiDetail!!.longitude
                        simpleOrderInfo?.imgUrl = jiWeiDetail!!.jiwei_images
                        simpleOrderInfo?.title = jiWeiDetail!!.jiwei_name
                        simpleOrderInfo?.content = jiWeiDetail!!.jiwei_name
                        simpleOrderInfo?.desc = jiWeiDetail!!.jiwei_des
                        simpleOrderInfo?.no = jiWeiDetail!!.jiwei_log_no

                        // Category 1 hides every price and payment element and relabels the
                        // button. The button still runs doPay, so this case goes through the same
                        // order creation and payment path.
                        if (jiWeiDetail?.jiwei_category == 1) {
                            //该类机位隐藏支付相关内容，改为获取联系方式
                            layout_pay_content.visibility = View.GONE
                            tv_pay_tips.visibility = View.GONE
                            tv_pay_amount_tips.visibility = View.GONE

                            tv_gcoin_count.visibility = View.GONE
                            tv_num.visibility = View.GONE
                            tv_rmb_count.visibility = View.GONE
                            stv_danger_tips.visibility = View.VISIBLE
                            stv_confirm_pay.text = "获得联系方式"
                        }
                        initBySimpleOrderInfo()
                    } else {
                        toast(it.message)
                        finish()
                    }
                },
                Consumer {
                    toast("机位数据获取异常！")
                    finish()
                })
        } else {
            toast("机位数据获取异常！")
            finish()
        }
    }

    /**
     * Fills the summary card, using the log number alone when the description is empty. It then
     * starts the strategy and nearby requests under one loading indicator, which checkResult hides
     * once both have reported.
     */
    private fun initBySimpleOrderInfo() {
        GlideUtils.loadImageUseCornersCenterCrop(iv_icon, simpleOrderInfo!!.imgUrl)
        tv_goods_title.text = simpleOrderInfo!!.title
        val desc = simpleOrderInfo!!.desc
        if (TextUtils.isEmpty(desc)) {
            tv_goods_desc.text = simpleOrderInfo!!.no
        } else {
            tv_goods_desc.text = "${desc}\n${simpleOrderInfo!!.no}"
        }
        tv_num.text = "x ${simpleOrderInfo!!.goods_num}"
        tv_gcoin_count.text = "${simpleOrderInfo!!.per_price.toInt()}"
        tv_rmb_count.text = "¥ ${simpleOrderInfo!!.per_price / 10F}"

        showLoading()
        getStrategyData()
        getNearbyData()
    }

    var strategyList: List<JiWeiDetail.StrategyBean>? = null
    /**
     * Fetches the same detail endpoint again to get the strategy list, keeping strategyList
     * unchanged when the response has none.
     */
    private fun getStrategyData() {
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().getJiWeiDetail(
                UserDataHelper.getInstance().loginToken,
                simpleOrderInfo?.goods_id!!,
                SPUtils.getInstance().lat,
                SPUtils.getInstance().lng)
            , this,
            Consumer {
                if (it.isSuccess) {
                    val tempJiWeiDetail = it.data
                    if (tempJiWeiDetail.strategy?.isNotEmpty() == true) {
                        strategyList = tempJiWeiDetail.strategy
                    }
                }
                // Counts as a finished request either way; a failed or rejected call only sets the
                // shared error flag.
                checkResult(!it.isSuccess)
            },
            Consumer {
                checkResult(true)
            }
        )
    }

    /**
     * Completion counter and sticky error flag shared by getStrategyData and getNearbyData.
     * Neither is ever reset, so each later call after the second also rebuilds the list.
     */
    var requestCount = 0
    var hasError = false
    /**
     * Synchronized on the activity so the counter and flag update as one step if the two callbacks
     * arrive on different threads.
     */
    @Synchronized
    private fun checkResult(isError: Boolean) {
        if (!hasError && isError) {
            hasError = true
        }

        // The merge waits for the second report, whichever request sends it, so the list is built
        // once with both results.
        requestCount++
        if (requestCount >= 2) {
            hideLoading()

            // The list is rebuilt from scratch with strategies first, then nearby spots minus the
            // one being unlocked. Example: 2 strategies and 4 nearby spots, one of them the
            // current spot, give 5 cards.
            dataList.clear()

            if (strategyList.orEmpty().isNotEmpty()) {
                strategyList?.forEach {
                    dataList.add(OrderUnlockNearbyItem(it))
                }
            }

            if (nearByList.orEmpty().isNotEmpty()) {
                nearByList?.forEach {
                    if (simpleOrderInfo?.goods_id == it.jiwei_log_id)
                        return@forEach

                    dataList.add(OrderUnlockNearbyItem(it))
                }
            }

            unlockAdapter?.notifyDataSetChanged()

            //统一提示错误信息
            if (hasError)
                // One toast for the whole batch, even when both requests failed.
                toast(R.string.network_error)
        }
    }

    /**
     * Outputs of the two list requests, the adapter's backing list and the order state that doPay,
     * pay and paySelect read.
     */
    var nearByList: List<Reservation>? = null
    var dataList: ArrayList<OrderUnlockNearbyItem> = arrayListOf()
    var unlockAdapter: BaseQuickAdapter<OrderUnlockNearbyItem, BaseViewHolder>? = null
    var simpleOrderInfo: SimpleOrderInfo? = null
    var jiWeiDetail: JiWeiDetail? = null
    /**
     * Looks up spots around the current spot's coordinates. An empty result keeps the earlier
     * nearByList. The list section is hidden when there are zero or one nearby spots, even if
     * strategies were found.
     */
    private fun getNearbyData() {
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer()
                .nearbylist(
                    UserDataHelper.getInstance().loginToken!!,
                    simpleOrderInfo?.longitude,
                    simpleOrderInfo?.latitude,
                    2,
                    5000), this,
            Consumer {
                if (it.isSuccess) {
                    if (it.data.isNullOrEmpty().not()) {
                        nearByList = it.data
                    }
                    if (nearByList.orEmpty().isEmpty() || (nearByList != null && nearByList!!.size == 1)) {
                        stv_unlock_title.visibility = View.GONE
                        iv_unlock_map.visibility = View.GONE
                        recycler_view_unlock.visibility = View.GONE
                    } else {
                        stv_unlock_title.visibility = View.VISIBLE
                        iv_unlock_map.visibility = View.VISIBLE
                        recycler_view_unlock.visibility = View.VISIBLE

                        // The title counts the spots minus one for the current spot, so 4 results
                        // read "3"; the clamp keeps the count at 0 or more.
                        var n = (nearByList!!.size - 1)
                        if (n < 0) n = 0
                        stv_unlock_title.text = "附近其他机位（${n}个）"
                    }
                }
                checkResult(!it.isSuccess)
            },
            Consumer {
                checkResult(true)
            }
        )
    }
}
