/*
 * Shows one customer's task feed, or the signed-in user's own grabbed tasks when the user flag is
 * set, with sortable, paged, pull-to-refresh loading and a live per-row countdown. initContentView
 * reads the intent extras, picks the toolbar variant and listing type, wires navigation, builds
 * the adapter and filter buttons, starts a one-second timer and registers for bus events. getData
 * sends every list request and shares pageIndex, sort_type, sort_order and requestSeq with the
 * refresh, load-more and filter handlers. Bus events and the grab request both update rows in
 * place by setting has_get or isTaskEnd and restyling visible row views.
 */
package com.zenvorio.gwei.v2.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.adapter.TaskFeedAdapter
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.bean.TaskFeedItem
import com.zenvorio.gwei.v2.bean.TaskGetMsg
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_task_customer.*

import org.greenrobot.eventbus.Subscribe

/**
 * Needs ARGS_CUSTOMER_ID in the starting intent; the other extras fill in the title, avatar and
 * the counters shown in user mode.
 */
class TaskCustomerAct : BaseStatusActivity() {
    companion object {
        /**
         * Boolean extra; true switches to the single toolbar, listing type 2 and the counter
         * header.
         */
        @JvmField
        val ARGS_IS_USER = "ARGS_IS_USER"

        /**
         * Carries a task id to TaskInfoAct and to a nested TaskCustomerAct opened for another
         * publisher.
         */
        @JvmField
        val ARGS_TASK_INFO_ID = "ARGS_TASK_INFO_ID"

        /**
         * Int extra whose absence (default -1) stops setup with an error status.
         */
        @JvmField
        val ARGS_CUSTOMER_ID = "ARGS_CUSTOMER_ID"

        @JvmField
        val ARGS_CUSTOMER_NAME = "ARGS_CUSTOMER_NAME"

        @JvmField
        val ARGS_CUSTOMER_AVATAR = "ARGS_CUSTOMER_AVATAR"

        @JvmField
        val ARGS_RECORD_TYPE = "ARGS_RECORD_TYPE"

        /**
         * User-mode counters; each defaults to 0 when missing and is only rendered as text, never
         * recalculated here.
         */
        @JvmField
        val ARGS_USER_GET_TASK_NUM = "ARGS_USER_GET_TASK_NUM"

        @JvmField
        val ARGS_USER_COMPLETE_NUM = "ARGS_USER_COMPLETE_NUM"

        @JvmField
        val ARGS_USER_UNCOMPLETE_NUM = "ARGS_USER_UNCOMPLETE_NUM"
    }

    /**
     * -1 means no customer was supplied; any other value is sent as the member filter in taskLists
     * and passed to the map and album screens.
     */
    var customerId = -1

    /**
     * Listing type sent to taskLists: set to 2 in user mode and 1 otherwise.
     */
    var type = 1
    var recordType = 1

    /**
     * sort_type is 1, 2 or 3 for the time, distance and price buttons; sort_order is 0 or 1 and
     * flips when the already-active button is tapped again.
     */
    private var sort_type = 1
    private var sort_order = 0

    /**
     * One-based page; load-more increments it before requesting and every failed or dropped
     * load-more steps it back, so it always names the last page really shown.
     */
    private var pageIndex = 1

    /**
     * Incremented once per request sent; each response compares its captured copy against it and
     * is ignored if a newer request has started.
     */
    private var requestSeq = 0

    var taskAdapter: TaskFeedAdapter? = null

    /**
     * Set only from a successful page-1 response; the header map button opens the map only while
     * it is above 0.
     */
    var taskNum = 0

    var isUser = false

    /**
     * Setup order matters: the early return on a missing customer id skips listeners, the adapter,
     * the timer and bus registration, leaving only the back button active.
     */
    override fun initContentView() {
        val statusBarHeight = BarUtils.getStatusBarHeight()
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.rl_toolbar))

        isUser = intent.getBooleanExtra(ARGS_IS_USER, false)

        // Only the visible toolbar container gets the status bar height added to its top padding,
        // so content is not drawn under the status bar.
        if (isUser) {
            layout_toolbar_layout_container_single.visibility = View.VISIBLE
            layout_toolbar_layout_container.visibility = View.GONE
            layout_toolbar_layout_container_single.setPadding(
                layout_toolbar_layout_container_single.getPaddingLeft(),
                statusBarHeight + layout_toolbar_layout_container_single.getPaddingTop(),
                layout_toolbar_layout_container_single.getPaddingRight(),
                layout_toolbar_layout_container_single.getPaddingBottom()
            )
        } else {
            layout_toolbar_layout_container_single.visibility = View.GONE
            layout_toolbar_layout_container.visibility = View.VISIBLE
            layout_toolbar_layout_container.setPadding(
                layout_toolbar_layout_container.getPaddingLeft(),
                statusBarHeight + layout_toolbar_layout_container.getPaddingTop(),
                layout_toolbar_layout_container.getPaddingRight(),
                layout_toolbar_layout_container.getPaddingBottom()
            )
        }

        iv_title_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Read after the back button is wired so the user can still leave the error screen.
        customerId = intent.getIntExtra(ARGS_CUSTOMER_ID, -1)
        if (customerId == -1) {
            showErrorStatus("信息获取失败！")
            return
        }

        val customerAvatar = intent.getStringExtra(ARGS_CUSTOMER_AVATAR)
        val customerName = intent.getStringExtra(ARGS_CUSTOMER_NAME)
        stv_title.setText(customerName)

        // In user mode the title is fixed text and the avatar is drawn on the map tips label;
        // otherwise the customer name stays as the title and the avatar goes on the title.
        if (isUser) {
            type = 2
            stv_title.setText("已领任务")
            stv_title.setShowState(false)
            stv_task_map_tips.setText("任务地图")
            //头像图标
            Glide.with(this).load(customerAvatar)
                .apply(RequestOptions.circleCropTransform())
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        stv_task_map_tips.setDrawable(resource)
                    }
                })

            //获得统计数量
            val taskInfoGetNum = intent.getIntExtra(ARGS_USER_GET_TASK_NUM, 0)
            // Counters come straight from the extras, so they reflect the opener's values and are
            // not refreshed by later list loads.
            tv_task_count.setText("${intent.getIntExtra(ARGS_USER_COMPLETE_NUM, 0)}")
            tv_plan_count.setText("${intent.getIntExtra(ARGS_USER_UNCOMPLETE_NUM, 0)}")
            stv_task_map_tips.setText("任务地图（${taskInfoGetNum}）")

        } else {
            type = 1

            Glide.with(this).load(customerAvatar)
                .apply(RequestOptions.circleCropTransform())
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        stv_title.setDrawable(resource)
                    }
                })
        }

        // Opens the map with the member id and current count but without a type extra, unlike the
        // header button below.
        iv_task_map_tips.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(
                    Intent(this@TaskCustomerAct, TaskMapAct::class.java)
                        .putExtra("ARGS_INT_MEMBER_ID", customerId)
                        .putExtra("ARGS_INT_TASK_NUM", taskNum)
                )
            }
        })

        // Does nothing until a page-1 load has reported at least one task; then it opens the map
        // with type 2.
        iv_task_map_header.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (taskNum > 0) {
                    startActivity(
                        Intent(this@TaskCustomerAct, TaskMapAct::class.java)
                            .putExtra("ARGS_INT_MEMBER_ID", customerId)
                            .putExtra("ARGS_INT_TYPE", 2)
                            .putExtra("ARGS_INT_TASK_NUM", taskNum)
                    )
                }
            }
        })

        // Passes the avatar URL read from the intent, which may be null if the extra was absent.
        iv_task_collection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(
                    Intent(this@TaskCustomerAct, TaskAlbumAct::class.java)
                        .putExtra("ARGS_INT_MEMBER_ID", customerId)
                        .putExtra("ARGS_STR_AVATAR_URL", customerAvatar)
                )
            }
        })

        // The adapter must exist before the timer runs, since every tick reads it and the
        // recycler's layout manager.
        initAdapter()
        initFilterMenu()

        startTimer()

        showContentStatus()
        EventBusUtil.register(this)
    }

    /**
     * Reacts to bus keys 10016 and 10015 by reloading from page 1, and to 10018, which the grab
     * handler below posts with a TaskGetMsg.
     */
    @Subscribe
    fun onEvent(msgEvent: MessageEvent) {
        if (10016 == msgEvent.key || 10015 == msgEvent.key) {
            pageIndex = 1
            getData()
        } else if (10018 == msgEvent.key && msgEvent.getObject() is TaskGetMsg) {
            // Every task row whose record_id matches the grabbed id gets has_get set; only rows
            // with a laid-out view are restyled, because getViewByPosition returns null for
            // others.
            val dataList = taskAdapter?.data
            if (dataList != null) {
                val msg = msgEvent.getObject() as TaskGetMsg
                for (item in dataList.withIndex()) {
                    if (item.value.record_type == 1 && item.value.record_id == msg.taskId) {
                        item.value.has_get = 1
                        val viewByPosition = taskAdapter!!.getViewByPosition(
                            recycler_view,
                            item.index,
                            R.id.stv_item_operate
                        )
                        if (viewByPosition != null) {
                            (viewByPosition as SuperTextView).text = "上传图片"
                            viewByPosition.setSolid(Color.parseColor("#5EDF79"))
                        }
                    }
                }
            }
        }
    }

    /**
     * Unregisters from the bus so events stop reaching a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * All three buttons follow one pattern: reset the other two to the default colour and
     * unrotated arrow, then either flip the order (same button) or select this button with order
     * 0. Example: time active with order 0, tap time gives order 1 and a 180 degree arrow; tap
     * distance gives sort_type 2, order 0.
     */
    private fun initFilterMenu() {
        stv_filter_time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val defTextColor = Color.parseColor("#333333")
                val selectTextColor = Color.parseColor("#35CF79")

                //取消未选择样式
                stv_filter_distance.setTextColor(defTextColor)
                stv_filter_distance.setDrawableTint(defTextColor)
                stv_filter_distance.setDrawableRotate(0f)

                stv_filter_price.setTextColor(defTextColor)
                stv_filter_price.setDrawableTint(defTextColor)
                stv_filter_price.setDrawableRotate(0f)

                if (sort_type == 1) {
                    //已选择，执行反转
                    sort_order = if (sort_order == 0) 1 else 0

                } else {
                    sort_type = 1
                    sort_order = 0

                    stv_filter_time.setTextColor(selectTextColor)
                    stv_filter_time.setDrawableTint(selectTextColor)
                }

                // Arrow rotation mirrors sort_order: 0 degrees for order 0, 180 for order 1.
                stv_filter_time.setDrawableRotate(if (sort_order == 0) 0f else 180f)
                refreshData()
            }
        })

        stv_filter_distance.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val defTextColor = Color.parseColor("#333333")
                val selectTextColor = Color.parseColor("#35CF79")

                //取消未选择样式
                stv_filter_time.setTextColor(defTextColor)
                stv_filter_time.setDrawableTint(defTextColor)
                stv_filter_time.setDrawableRotate(0f)

                stv_filter_price.setTextColor(defTextColor)
                stv_filter_price.setDrawableTint(defTextColor)
                stv_filter_price.setDrawableRotate(0f)

                if (sort_type == 2) {
                    //已选择，执行反转
                    sort_order = if (sort_order == 0) 1 else 0

                } else {
                    sort_type = 2
                    sort_order = 0

                    stv_filter_distance.setTextColor(selectTextColor)
                    stv_filter_distance.setDrawableTint(selectTextColor)
                }

                stv_filter_distance.setDrawableRotate(if (sort_order == 0) 0f else 180f)
                refreshData()
            }
        })

        stv_filter_price.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val defTextColor = Color.parseColor("#333333")
                val selectTextColor = Color.parseColor("#35CF79")

                //取消未选择样式
                stv_filter_time.setTextColor(defTextColor)
                stv_filter_time.setDrawableTint(defTextColor)
                stv_filter_time.setDrawableRotate(0f)

                stv_filter_distance.setTextColor(defTextColor)
                stv_filter_distance.setDrawableTint(defTextColor)
                stv_filter_distance.setDrawableRotate(0f)

                if (sort_type == 3) {
                    //已选择，执行反转
                    sort_order = if (sort_order == 0) 1 else 0

                } else {
                    sort_type = 3
                    sort_order = 0

                    stv_filter_price.setTextColor(selectTextColor)
                    stv_filter_price.setDrawableTint(selectTextColor)
                }

                stv_filter_price.setDrawableRotate(if (sort_order == 0) 0f else 180f)
                refreshData()
            }
        })
    }

    /**
     * Every sort change or pull-to-refresh restarts from page 1 so the new order replaces the list
     * rather than appending to it.
     */
    private fun refreshData() {
        pageIndex = 1
        getData()
    }


    /**
     * Builds the adapter, row click handlers and the refresh/load-more wiring; called once from
     * initContentView.
     */
    private fun initAdapter() {
        taskAdapter = TaskFeedAdapter()
        val emptyView = View.inflate(this, R.layout.empty_view_base, null)
        taskAdapter?.setEmptyView(emptyView)
        taskAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
                view: View,
                position: Int
            ) {
                // A stale position can return no item, so the handler just stops.
                val item: TaskFeedItem? = taskAdapter?.getItem(position)
                if (item == null) {
                    return
                }
                when (view.id) {
                    R.id.stv_item_operate -> {
                        // Task rows (record_type 1): an ended task only toasts; a publisher row
                        // (user_type 1) or an already grabbed task goes straight to footprint
                        // publishing; otherwise the task is grabbed first.
                        if (item.record_type == 1) {
                            if (item.isTaskEnd) {
                                toast("任务已结束")
                                return
                            }
                            if (item.user_type == 1 || item.has_get == 1) {
                                //足迹发布
                                ActivityIntentHelper.taskToFootprintPub(
                                    item.record_id,
                                    item.record_type
                                )
                                return
                            }

                            // The grab request is tied to this activity's lifecycle through
                            // RxJavaHelper.autoDispose; network errors go to doRequestError.
                            showLoadingDialog()
                            RxJavaHelper.autoDispose(
                                RetrofitUtils.getDefServer()
                                    .taskDoGet(UserDataHelper.getInstance().loginToken, item.id),
                                this@TaskCustomerAct,
                                Consumer<SimpleResponse<Any?>> {
                                    autoConfirmResponse(
                                        it,
                                        object : OnResponseSuccessListener<Any> {
                                            override fun onResponseSuccess(result: Any) {
                                                // On success the item and its button are updated in
                                                // place, then 10018 is posted so any subscriber,
                                                // including onEvent here, can mark rows holding the
                                                // same task as grabbed.
                                                item.has_get = 1
                                                (view as SuperTextView).text = "上传图片"
                                                view.solid =
                                                    Color.parseColor("#5EDF79")

                                                EventBusUtil.post(
                                                    MessageEvent(
                                                        10018,
                                                        TaskGetMsg(item.id)
                                                    )
                                                )
                                            }
                                        })
                                },
                                Consumer<Throwable> { doRequestError() }
                            )
                        } else {
                            //足迹发布
                            ActivityIntentHelper.taskToFootprintPub(
                                item.record_id,
                                item.record_type
                            )
                        }
                    }

                    // Tapping the publisher area opens that publisher's page, except when it is
                    // already the customer shown here, which avoids stacking an identical screen.
                    R.id.view_placeholder_top -> {
                        if (item.member_id != customerId) {
                            //打开其他发布者的任务页
                            val intent = Intent(activity, TaskCustomerAct::class.java)
                            intent.putExtra(ARGS_TASK_INFO_ID, item.id)
                            intent.putExtra(ARGS_CUSTOMER_ID, item.member_id)
                            intent.putExtra(ARGS_CUSTOMER_NAME, item.member.name)
                            intent.putExtra(ARGS_CUSTOMER_AVATAR, item.member.portrait)
                            startActivity(intent)
                        }
                    }
                }
            }

        })

        // Any other tap on a row opens the task detail page for the item's id.
        taskAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
                view: View?,
                position: Int
            ) {
                val item: TaskFeedItem? = taskAdapter?.getItem(position)
                if (item == null) {
                    return
                }
                val intent = Intent(activity, TaskInfoAct::class.java)
                intent.putExtra(ARGS_TASK_INFO_ID, item.id)
                startActivity(intent)
            }
        })

        // The item header is hidden because every row here belongs to the same customer or user.
        taskAdapter?.showItemHeader = false
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = taskAdapter

        // Pull-to-refresh goes through refreshData, so it shares the page-1 reset with the filter
        // buttons.
        smart_refresh_layout.setEnableRefresh(true)
        smart_refresh_layout.setRefreshHeader(MaterialHeader(this))
        smart_refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                refreshData()
            }

        })

        smart_refresh_layout.setEnableLoadMore(true)
        smart_refresh_layout.setRefreshFooter(ClassicsFooter(this))
        // pageIndex is advanced before getData; getData undoes it if the load-more is dropped or
        // fails.
        smart_refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                pageIndex++
                getData()
            }
        })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_task_customer
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    /**
     * First load, with pageIndex still 1 and the default time sort, order 0.
     */
    override fun initData() {
        getData()
    }

    private fun getData() {
        // A load-more triggered while a request is in flight is dropped and its page stepped
        // back. A page-1 reload supersedes the request in flight, whose result is then ignored.
        if (isRequesting && pageIndex > 1) {
            pageIndex--
            smart_refresh_layout.finishLoadMore(false)
            return
        }
        // A page-1 reload that supersedes a running load-more closes the footer as failed, because
        // that load-more's response will be ignored.
        if (isRequesting) {
            smart_refresh_layout.finishLoadMore(false)
        }
        isRequesting = true
        // The captured seq lets the callbacks below recognise results that have been superseded.
        val seq = ++requestSeq

        // Stored coordinates that are missing or not numeric leave 0.0 in place, since the parse
        // exception is swallowed.
        var lat = 0.0
        var lng = 0.0
        try {
            lat = SPUtils.getInstance().lat.toDouble()

        } catch (e: java.lang.Exception) {
        }

        try {
            lng = SPUtils.getInstance().lng.toDouble()
        } catch (e: java.lang.Exception) {
        }

        var taskType = 0


        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().taskLists(
                UserDataHelper.getInstance().loginToken, type,
                customerId, lng, lat, sort_type, sort_order, taskType, pageIndex
            ),
            this,
            Consumer<SimpleResponse<MutableList<TaskFeedItem>?>> {
                // A superseded response returns without touching isRequesting, because the newer
                // request owns that flag.
                if (seq != requestSeq) return@Consumer

                if (it.isSuccess) {
                    val dataList = it.data
                    // Each loaded item is tagged as a task whose record_id equals its id; the grab
                    // handler, onEvent and the countdown all check those fields.
                    if (dataList != null && dataList.isNotEmpty()) {
                        //给每条记录加type
                        for (item in dataList) {
                            item.record_type = 1
                            item.record_id = item.id
                        }
                    }

                    // Page 1 replaces the whole list and the "all (n)" count label; later pages
                    // append, and an empty or null page marks the end of data.
                    if (pageIndex == 1) {
                        taskAdapter?.setNewData(dataList)
                        taskNum = it.task_num

                        tv_filter_count.setText("全部（${taskNum}）")
                        smart_refresh_layout.finishRefresh(false)
                    } else {
                        if (dataList.isNullOrEmpty()) {
                            smart_refresh_layout.finishLoadMoreWithNoMoreData()
                        } else {
                            taskAdapter?.addData(dataList)
                            smart_refresh_layout.finishLoadMore()
                        }
                    }
                } else {
                    // Server-reported failure: show its message and undo the page step for
                    // load-more, or close the refresh for page 1.
                    toast(it.message)
                    if (pageIndex > 1) {
                        pageIndex--
                        smart_refresh_layout.finishLoadMore(false)
                    } else {
                        smart_refresh_layout.finishRefresh(false)
                    }
                }
                isRequesting = false
            },
            Consumer<Throwable> {
                // Network or parse error: same stale check and page rollback as a server failure,
                // after doRequestError.
                if (seq != requestSeq) return@Consumer
                doRequestError()
                isRequesting = false

                if (pageIndex > 1) {
                    pageIndex--
                    smart_refresh_layout.finishLoadMore(false)
                } else {
                    smart_refresh_layout.finishRefresh(false)
                }
            })
    }

    /**
     * Ticks every second on the main thread and stops at ON_DESTROY; each tick rewrites the
     * countdown text of task rows currently laid out.
     */
    private fun startTimer() {
        Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long) {
                    // Skips the tick when the recycler or adapter is not ready.
                    val layoutManager = recycler_view.layoutManager ?: return
                    taskAdapter ?: return

                    //更新倒计时
                    val currentTime =
                        SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA).format(Date())
                    // Only a LinearLayoutManager offers the visible range, which is what the
                    // recycler is given in initAdapter.
                    if (layoutManager is LinearLayoutManager) {
                        var firstVisibility = layoutManager.findFirstVisibleItemPosition()
                        val lastVisibility = layoutManager.findLastVisibleItemPosition()

                        // Limiting work to visible positions keeps each tick's cost bounded by
                        // screen size, not list length.
                        for (i in firstVisibility..lastVisibility) {
                            val viewByPosition = taskAdapter?.getViewByPosition(
                                recycler_view, i,
                                R.id.tv_item_task_time
                            )
                            if (viewByPosition != null) {
                                val item = taskAdapter?.getItem(i) ?: continue
                                if (item.isTaskEnd) {
                                    continue
                                }

                                // The span between the item's end_time and the current formatted
                                // time is taken in seconds; a positive span is shown as a
                                // countdown, anything else ends the task.
                                if (item.record_type == 1 && !TextUtils.isEmpty(item.end_time)) {
                                    val time = TimeUtils.getTimeSpan(
                                        item.end_time, currentTime,
                                        TimeConstants.SEC
                                    )
                                    if (time > 0) {
                                        //更新倒计时
                                        val timeStr = CUtils.formatActTimeV2(time)
                                        (viewByPosition as TextView).text =
                                            "倒计时：${timeStr}"
                                    } else {
                                        //更新任务状态
                                        item.isTaskEnd = true
                                        (viewByPosition as TextView).text =
                                            "倒计时：已结束"

                                        val stvOperate = taskAdapter?.getViewByPosition(
                                            recycler_view, i,
                                            R.id.stv_item_operate
                                        )
                                        // The operate button is greyed and relabelled only when
                                        // its view is a laid-out SuperTextView.
                                        if (stvOperate != null && stvOperate is SuperTextView) {
                                            stvOperate.text = "已结束"
                                            stvOperate.setSolid(Color.GRAY)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }
}
