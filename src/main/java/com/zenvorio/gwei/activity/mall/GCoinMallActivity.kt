/*
 * Shows a G-coin store screen: a header holding the user's coin balance, a seven-day sign-in strip
 * and a task list, with a list of goods beneath it. getBaseAdapter builds the goods adapter and
 * inflates that header, and initGetGCoinLayout binds the header views, sets up the task adapter
 * and sends the first task request once those views are found. doInit wires pull-to-refresh, list
 * spacing and the first balance request. Balance and task responses write straight into header
 * views kept as fields, and both share the isRequesting flag and the refresh spinner. Results
 * coming back from opened screens trigger a reload of either the balance or the tasks.
 */
package com.zenvorio.gwei.activity.mall

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.activity.MainWebViewOtherActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.GoodsBean
import com.zenvorio.gwei.entity.SignData
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.UserEditInfoAct

import io.reactivex.functions.Consumer

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class GCoinMallActivity : BaseSimpleListActivity<GoodsBean>() {
    /**
     * Goods rows stack in one vertical column, with the header as the first row.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(this)
    }

    /**
     * Request codes for startActivityForResult; onActivityResult reloads the balance for RECHARGE
     * and WITHDRAWAL (value 0) and reloads the task list for every other code.
     */
    private val REQUEST_CODE_RECHARGE = 1
    private var REQUEST_CODE_WITHDRAWAL = 0
    private val REQUEST_CODE_PERSONAL = 2
    private val REQUEST_CODE_FOOTPRINT = 3
    /**
     * Header view showing the balance; getBaseAdapter assigns it and getUserGCoin writes into it,
     * so a response arriving before the assignment is dropped by the safe call.
     */
    private var stvUserGCoin: SuperTextView? = null
    private var stvGoodsTitleTips: SuperTextView? = null
    /**
     * Computed once when the activity is created and compared with each sign-in day's date in
     * setDayView, so both must use the yyyy-MM-dd form.
     */
    private val today: String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView?,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        // The right-hand menu text opens the coin detail screen.
        tv_title.text = "G币商城"
        tv_right_menu.visibility = View.VISIBLE
        tv_right_menu.setTextColor(Color.BLACK)
        tv_right_menu.text = "明细"
        tv_right_menu.setOnClickListener {
            startActivity(Intent(this@GCoinMallActivity, GCoinDetailedAct::class.java))
        }
    }

    override fun getBaseAdapter(): BaseQuickAdapter<GoodsBean, BaseViewHolder> {
        // The adapter starts with one blank GoodsBean, so one placeholder goods row is bound until
        // the adapter's data is replaced.
        val emptyTest = mutableListOf(GoodsBean())

        val mallAdapter = object : BaseQuickAdapter<GoodsBean, BaseViewHolder>(
            R.layout.item_goods,
            emptyTest
        ) {
            // Any null field on the placeholder item reaches these views as it is; the exchange
            // count label is hidden when the count is 0 or below.
            override fun convert(helper: BaseViewHolder, item: GoodsBean) {
                GlideUtils.simpleLoadImage(helper.getView<ImageView>(R.id.iv_cover), item.pic)
                helper.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_price, "${item.price}")
                    .setText(R.id.tv_exchange_user_count, "${item.exchangeUserCount}人兑换")
                    .setVisible(R.id.tv_exchange_user_count, item.exchangeUserCount > 0)
                    .addOnClickListener(R.id.iv_exchange)
            }
        }

        // The header is inflated with no parent and handed to the adapter below, so it scrolls as
        // adapter position 0.
        val view = View.inflate(this, R.layout.header_mall, null)
        stvUserGCoin = view.findViewById(R.id.stv_user_g_coin)

        stvGoodsTitleTips = view.findViewById(R.id.stv_goods_title_tips)
        // The goods section title stays hidden.
        stvGoodsTitleTips?.visibility = View.GONE

        view.findViewById<SuperTextView>(R.id.stv_desc_and_rules_tips)
            .setOnClickListener { startActivity(Intent(this@GCoinMallActivity,GCoinRulesActivity::class.java)) }
        view.findViewById<SuperTextView>(R.id.stv_withdrawal).setOnClickListener {
            val intent = Intent(this@GCoinMallActivity, GCoinAccountOperateAct::class.java)
            intent.putExtra("ARGS_MODE_IS_RECHARGE", false)
            // The withdrawal screen is opened with the recharge flag false, and its OK result
            // reloads the balance in onActivityResult.
            startActivityForResult(intent, REQUEST_CODE_WITHDRAWAL)
        }
        view.findViewById<SuperTextView>(R.id.stv_recharge).setOnClickListener {
            // Recharge opens nothing and only shows a toast.
            toast("充值系统维护中...")
        }

        // Binds the sign-in and task views and starts the task request before the header is
        // attached to the adapter.
        initGetGCoinLayout(view)

        mallAdapter.addHeaderView(view)
        // Keeps the header visible even when the goods list is empty.
        mallAdapter.setHeaderAndEmpty(true)
        mallAdapter.setOnItemChildClickListener { adapter, view, i ->
            val item = mallAdapter.getItem(i)
            if (item != null) {
                when (view.id) {
                    R.id.iv_exchange -> {
                        startActivity(Intent(this@GCoinMallActivity, OrderConfirmActivity::class.java).apply {
                            // Every row is a goods item, so the order page opens in goods mode.
                            putExtra("ARGS_MODE_IS_GOODS",true)
                        })
                    }
                    else -> {
                    }
                }
            }
        }

        return mallAdapter
    }

    var tv_sign_in_day_tips: TextView? = null
    var taskAdapter: BaseQuickAdapter<SignData, BaseViewHolder>? = null//任务列表（非签到）
    private var allTaskList = ArrayList<SignData>()
    private var isExpand = true//默认展开
    var stv_qd: SuperTextView? = null
    var iv_monday: ImageView? = null
    var iv_tuesday: ImageView? = null
    var iv_wednesday: ImageView? = null
    var iv_thursday: ImageView? = null
    var iv_friday: ImageView? = null
    var iv_saturday: ImageView? = null
    var iv_sunday: ImageView? = null
    var tv_monday_added_tips: TextView? = null
    var tv_tuesday_added_tips: TextView? = null
    var tv_wednesday_added_tips: TextView? = null
    var tv_thursday_added_tips: TextView? = null
    var tv_friday_added_tips: TextView? = null
    var tv_saturday_added_tips: TextView? = null
    var tv_sunday_added_tips: TextView? = null

    var recycler_view_task: RecyclerView? = null
    /**
     * Collects the header's sign-in and task views into fields so the response handlers in
     * getUserTaskData and setDayView can update them later.
     */
    private fun initGetGCoinLayout(headerView: View) {
        tv_sign_in_day_tips = headerView.findViewById(R.id.tv_sign_in_day_tips)
        stv_qd = headerView.findViewById(R.id.stv_qd)
        iv_monday = headerView.findViewById(R.id.iv_monday)
        iv_tuesday = headerView.findViewById(R.id.iv_tuesday)
        iv_wednesday = headerView.findViewById(R.id.iv_wednesday)
        iv_thursday = headerView.findViewById(R.id.iv_thursday)
        iv_friday = headerView.findViewById(R.id.iv_friday)
        iv_saturday = headerView.findViewById(R.id.iv_saturday)
        iv_sunday = headerView.findViewById(R.id.iv_sunday)

        tv_monday_added_tips = headerView.findViewById(R.id.tv_monday_added_tips)
        tv_tuesday_added_tips = headerView.findViewById(R.id.tv_tuesday_added_tips)
        tv_wednesday_added_tips = headerView.findViewById(R.id.tv_wednesday_added_tips)
        tv_thursday_added_tips = headerView.findViewById(R.id.tv_thursday_added_tips)
        tv_friday_added_tips = headerView.findViewById(R.id.tv_friday_added_tips)
        tv_saturday_added_tips = headerView.findViewById(R.id.tv_saturday_added_tips)
        tv_sunday_added_tips = headerView.findViewById(R.id.tv_sunday_added_tips)

        recycler_view_task = headerView.findViewById(R.id.recycler_view_task)

        stv_qd?.setOnClickListener {
            signIn()
        }

        // Shows a streak of 0 until getUserTaskData replaces it with the server's
        // continuous_sign_days.
        tv_sign_in_day_tips?.text = SpanUtils()
            .append("连续签到第 ")
            .append("0")
            .setForegroundColor(Color.parseColor("#4BD49C"))
            .append(" 天").create()

        getUserTaskData()

        recycler_view_task?.layoutManager = LinearLayoutManager(this)
        // Each task row hides its level badge, reward and description icon when the matching text
        // is empty; a reward containing 影响力 gets the influence icon and any other reward gets the
        // coin icon.
        taskAdapter = object : BaseQuickAdapter<SignData, BaseViewHolder>(R.layout.item_gcoin_task) {
            override fun convert(helper: BaseViewHolder, item: SignData) {
                val stv_novice = helper.getView<SuperTextView>(R.id.stv_novice)
                if (TextUtils.isEmpty(item.user_level)) {
                    stv_novice.visibility = View.GONE
                } else {
                    stv_novice.visibility = View.VISIBLE
                    stv_novice.text = item.user_level
                }
                val stv_task_name = helper.getView<SuperTextView>(R.id.stv_task_name)
                stv_task_name.text = item.task_name
                stv_task_name.showState = false
                helper.addOnClickListener(R.id.stv_go_finish)
                val stv_gcoin_reward = helper.getView<SuperTextView>(R.id.stv_gcoin_reward)
                val stv_go_finish = helper.getView<SuperTextView>(R.id.stv_go_finish)
                if (TextUtils.isEmpty(item.reward)) {
                    stv_gcoin_reward.visibility = View.GONE
                } else {
                    stv_gcoin_reward.visibility = View.VISIBLE
                    stv_gcoin_reward.text = item.reward

                    stv_gcoin_reward.setDrawable(if (item.reward.contains("影响力")) {
                        R.drawable.svg_task_effect
                    } else {
                        R.drawable.svg_mall_copper
                    })
                }

                // has_finish == 1 greys the button and shows it as done; any other value shows the
                // green call to action.
                if (item.has_finish == 1) {
                    stv_go_finish.text = "已完成"
                    stv_go_finish.setSolid(Color.parseColor("#DCDCDC"))
                    stv_go_finish.setTextColor(Color.parseColor("#333333"))
                } else {
                    stv_go_finish.text = "去完成"
                    stv_go_finish.setSolid(Color.parseColor("#4BD49C"))
                    stv_go_finish.setTextColor(Color.WHITE)
                    helper.addOnClickListener(R.id.stv_go_finish)
                }

                val iv_demand = helper.getView<View>(R.id.iv_demand)
                if (TextUtils.isEmpty(item.task_desc)) {
                    iv_demand.visibility = View.GONE
                } else {
                    iv_demand.visibility = View.VISIBLE
                }
                helper.addOnClickListener(R.id.iv_demand)
            }

        }
        taskAdapter?.setOnItemChildClickListener { adapter, view, i ->
            val data = taskAdapter?.getItem(i)
            if (data != null) {
                when (view.id) {
                    R.id.stv_go_finish -> {
                        //处理未完成的任务，按任务类型跳转
                        if (data.has_finish != 1) {
                            doTaskNext(data,view)
                        }
                    }
                    R.id.iv_demand -> {
                        showWhatDialog(data)
                    }
                    else -> {
                    }
                }
            }
        }
        recycler_view_task?.adapter = taskAdapter

        // The sign-in button stays disabled until the task response says today's sign-in is still
        // open.
        stv_qd?.isEnabled = false
    }

    /**
     * Routes a task by its task_action code; codes not listed here do nothing.
     */
    private fun doTaskNext(data: SignData, view: View) {
        when (data.task_action) {
            // Opens the footprint editor with a new empty Square; its OK result comes back under
            // REQUEST_CODE_FOOTPRINT and reloads the task list.
            30, 31, 40, 41 -> {//打开足迹发布页
                val intent = Intent(this@GCoinMallActivity, FootStepAddActivity::class.java).apply {
                    putExtra("bean",Square())
                }
                startActivityForResult(intent,REQUEST_CODE_FOOTPRINT)
            }
            20, 21 -> {//完善个人资料
                if (data.has_finish == 1) {//已完成时只刷新按钮状态
                    if (view is SuperTextView) {
                        view.text = "已完成"
                        view.setSolid(Color.parseColor("#DCDCDC"))
                        view.setTextColor(Color.parseColor("#333333"))
                    } else {
                        taskAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // Fetches the current user info first so the edit screen opens pre-filled; if
                    // the fetch fails, only an error or toast is shown.
                    RxJavaHelper.autoDispose(
                        RetrofitUtils.getDefServer().getUserInfo(UserDataHelper.getInstance().loginToken), this@GCoinMallActivity,
                        Consumer {
                            hideLoading()
                            if (it.isSuccess) {
                                startActivityForResult(Intent(this@GCoinMallActivity, UserEditInfoAct::class.java).apply {
                                    putExtra("ARGS_STR_ACTIVITY_TITLE", "个人资料")
                                    putExtra(UserEditInfoAct.ARGS_SERIALIZABLE_USER_INFO, it.data?.userinfo)
                                }, REQUEST_CODE_PERSONAL)
                            } else {
                                toast(it.message)
                            }
                        }, Consumer { doRequestError() })
                }
            }

            22 -> {//回到首页执行任务
                if (data.has_finish == 1) {
                    return
                } else {
                    // Sends the user to the main screen with the task_cover action and closes this
                    // screen.
                    startActivity(Intent(this@GCoinMallActivity, MainActivity::class.java).apply {
                        putExtra("action","task_cover")
                    })
                    finish()
                }
            }
            50 -> {//url跳转
                // An empty task_jump_url makes this action do nothing; the web page reuses the
                // footprint request code, so returning OK reloads the tasks.
                if (!TextUtils.isEmpty(data.task_jump_url)) {
                    val intent = Intent(
                        applicationContext,
                        MainWebViewOtherActivity::class.java
                    )
                    intent.putExtra("title", data.task_name)
                    intent.putExtra("mUrl", data.task_jump_url)
                    startActivityForResult(intent, REQUEST_CODE_FOOTPRINT)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Dialog and its two text views are created once in showWhatDialog and reused for every task.
     */
    var whatDialog: AlertDialog? = null
    var tvWhatTitle: TextView? = null
    var tvWhatContent: TextView? = null

    private fun showWhatDialog(data: SignData) {
        if (whatDialog == null) {
            val view = View.inflate(this, R.layout.dialog_ji_wei_what, null)
            tvWhatTitle = view.findViewById(R.id.tv_what_title)
            tvWhatContent = view.findViewById(R.id.tv_what_content)
            whatDialog = AlertDialog.Builder(this)
                .setView(view)
                .create()
            view.findViewById<View>(R.id.iv_close).setOnClickListener {
                whatDialog?.dismiss()
            }
        }
        tvWhatTitle?.text = data.task_name
        tvWhatContent?.text = data.task_desc
        // Skips showing while the activity is finishing or the dialog is already up, so a repeat
        // tap only updates the text.
        if (!isFinishing && whatDialog?.isShowing != true) {
            whatDialog?.show()
        }
    }

    /**
     * Loads the sign-in state and the task list in one request and clears isRequesting and the
     * refresh spinner when it ends, whether it succeeds or fails.
     */
    private fun getUserTaskData() {
        showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().getSignStatus(UserDataHelper.getInstance().loginToken), this,
            Consumer {
                hideLoading()
                if (it.isSuccess) {
                    var signData: SignData? = null//签到
                    // Rebuilt from scratch on every response; an entry with task_type 10 is the
                    // sign-in record (if several arrive, the last one wins) and all others are
                    // tasks.
                    allTaskList.clear()
                    it.data.forEach {
                        if (it.task_type == 10) {
                            signData = it
                        } else {
                            allTaskList.add(it)
                        }
                    }
                    if (signData != null) {
                        //签到
                        tv_sign_in_day_tips?.text = SpanUtils()
                            .append("连续签到第 ")
                            .append("${signData!!.continuous_sign_days}")
                            .setForegroundColor(Color.parseColor("#4BD49C"))
                            .append(" 天").create()

                        stv_qd?.text = if (signData!!.has_finish == 1) {
                            "已签"
                        } else {
                            "签到"
                        }
                        stv_qd?.setSolid(if (signData!!.has_finish == 1) {
                            Color.parseColor("#DCDCDC")
                        } else {
                            Color.parseColor("#FF5607")
                        })
                        // Only has_finish == 0 enables signing in; 1 disables it with a grey
                        // background.
                        stv_qd?.isEnabled = signData!!.has_finish == 0

                        // Entries 0 to 6 fill Monday to Sunday in order; from the eighth entry on,
                        // nothing is shown, and days with no entry keep their old view.
                        signData!!.list.forEachIndexed { index: Int, list: SignData.ListBean ->
                            when (index) {
                                0 -> {
                                    setDayView(list, iv_monday, tv_monday_added_tips)
                                }
                                1 -> {
                                    setDayView(list, iv_tuesday, tv_tuesday_added_tips)
                                }
                                2 -> {
                                    setDayView(list, iv_wednesday, tv_wednesday_added_tips)
                                }
                                3 -> {
                                    setDayView(list, iv_thursday, tv_thursday_added_tips)
                                }
                                4 -> {
                                    setDayView(list, iv_friday, tv_friday_added_tips)
                                }
                                5 -> {
                                    setDayView(list, iv_saturday, tv_saturday_added_tips)
                                }
                                6 -> {
                                    setDayView(list, iv_sunday, tv_sunday_added_tips)
                                }
                                else -> {
                                }
                            }
                        }
                    }

                    // With more than 10 tasks while collapsed, only the first three are listed and
                    // the rest stay in allTaskList for the footer; for example, 12 tasks show 3
                    // and keep 9. isExpand starts true, so the full list is shown in that case.
                    if (allTaskList.size > 10 && !isExpand) {
                        val subTaskList = ArrayList<SignData>(3)
                        for ((index, signData) in allTaskList.withIndex()) {
                            subTaskList.add(signData)
                            if (index == 2) {
                                break
                            }
                        }
                        allTaskList.removeAll(subTaskList)
                        taskAdapter?.setNewData(subTaskList)
                        initAddMoreTaskView()
                    } else {
                        taskAdapter?.setNewData(allTaskList)
                    }
                } else {
                    toast(it.message)
                }
                isRequesting = false
                swipeRefreshLayout.isRefreshing = false
            },
            Consumer {
                doRequestError()
                isRequesting = false
                swipeRefreshLayout.isRefreshing = false
            })
    }

    private fun initAddMoreTaskView() {
        // Adds the footer only once; tapping it appends the remaining tasks, removes the footer
        // and marks the list expanded.
        if (taskAdapter?.footerLayoutCount == 0) {
            val view = View.inflate(this, R.layout.footer_view_task_more, null)
            view.findViewById<SuperTextView>(R.id.stv_task_more)
                .setOnClickListener {
                    //加载更多任务
                    taskAdapter?.addData(allTaskList)
                    taskAdapter?.removeAllFooterView()
                    isExpand = true
                }
            taskAdapter?.addFooterView(view)
        }
    }

    /**
     * A reward of exactly "0" hides the label but keeps its space; a visible reward whose date
     * equals today gets the highlighted background and white text, and every other case gets the
     * plain green style.
     */
    private fun setDayView(it: SignData.ListBean, iconView: ImageView?, rewardView: TextView?) {
        iconView?.setImageResource(if (it.has_finish == 1) {
            R.drawable.svg_mall_copper
        } else {
            R.drawable.svg_mall_copper_dis
        })
        rewardView?.text = it.reward
        rewardView?.visibility = if ("0" == it.reward) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        if (rewardView!!.visibility == View.VISIBLE) {
            if (today == it.date) {
                rewardView.setBackgroundResource(R.drawable.svg_sign_union)
                rewardView.setTextColor(Color.WHITE)
            } else {
                rewardView.setBackgroundResource(0)
                rewardView.setTextColor(Color.parseColor("#4BD49C"))
            }
        } else {
            rewardView.setBackgroundResource(0)
            rewardView.setTextColor(Color.parseColor("#4BD49C"))
        }
    }

    /**
     * A successful sign-in reloads the task data, which refreshes the streak, the button and the
     * day strip.
     */
    private fun signIn() {
        //签到
        showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().signIn(UserDataHelper.getInstance().loginToken), this,
            Consumer {
                hideLoading()
                if (it.isSuccess) {
                    getUserTaskData()
                } else {
                    toast(it.message)
                }
            },
            Consumer {
                doRequestError()
            })
    }

    override fun doInit() {
        openSwipeRefresh(SwipeRefreshLayout.OnRefreshListener {
            // A refresh started while isRequesting is set is cancelled straight away instead of
            // being queued.
            if (isRequesting) {
                swipeRefreshLayout.isRefreshing = false
                return@OnRefreshListener
            }
            getUserGCoin()
            getUserTaskData()
            // Resets paging before getData, which here only ends load-more and requests no goods.
            pageIndex = 1
            getData()
        })
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            val marginSpace = ConvertUtils.dp2px(8f)
            val marginSpaceMid = ConvertUtils.dp2px(4f)
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Position 0 is the header and gets no side inset; for any other position x % 1 is
                // 0, so the row gets marginSpaceMid (4dp) on the left and marginSpace (8dp) on the
                // right.
                when (val childLayoutPosition = parent.getChildLayoutPosition(view)) {
                    0 -> {
                        outRect.left = 0
                        outRect.right = 0
                    }
                    else -> {
                        if (childLayoutPosition % 1 == 0) {
                            outRect.left = marginSpaceMid
                            outRect.right = marginSpace
                        } else {
                            outRect.left = marginSpace
                            outRect.right = marginSpaceMid
                        }
                    }
                }
            }
        })
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Pull-to-refresh works only while the first visible child's top is at or below
                // the list's top edge, which means the list is scrolled fully up.
                swipeRefreshLayout.isEnabled = recyclerView.getChildAt(0).top >= 0
            }
        })
        getUserGCoin()
    }

    private fun getUserGCoin() {
        // Sets the shared flag that blocks pull-to-refresh; it is cleared by this request's
        // callbacks or by getUserTaskData's callbacks, whichever ends first.
        if (isRequesting) return
        isRequesting = true
        showLoading()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getUserInfo(UserDataHelper.getInstance().loginToken), this,
            Consumer {
                hideLoading()
                if (it.isSuccess) {
                    it.data.let {
                        val gCoin = it.g_coin
                        // Trims a whole-number balance: "12.00" becomes "12", while "12.50" is
                        // shown unchanged.
                        if (gCoin.endsWith(".00")) {
                            stvUserGCoin?.text = gCoin.substring(0, gCoin.lastIndexOf("."))
                        } else {
                            stvUserGCoin?.text = gCoin
                        }
                    }
                } else {
                    toast(it.message)
                }
                isRequesting = false
                swipeRefreshLayout.isRefreshing = false
            },
            Consumer {
                doRequestError()
                isRequesting = false
                swipeRefreshLayout.isRefreshing = false
            })
    }

    override fun getData() {
        baseAdapter.loadMoreEnd(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results reload nothing.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_RECHARGE || requestCode == REQUEST_CODE_WITHDRAWAL) {
                getUserGCoin()
            } else {//需要刷新任务列表
                getUserTaskData()
            }
        }
    }
}
