/*
 * Shows a paged feed of tasks and plans that comes from the server, with sort and category filters
 * in a list header and a countdown on visible task rows that updates every second. getBaseAdapter
 * builds the adapter, its click handlers and, depending on curType, the header views. The sort
 * buttons from getTaskFilter and the category popup from showClassifyMenu change sort_type,
 * sort_order and category_type, then call refreshData. getData sends those three fields, the
 * stored coordinates and pageIndex with each request, so a filter change only takes effect on the
 * next getData. doInit runs the first load, starts the timer and registers for EventBus. onEvent
 * reloads on keys 10015/10016 and marks a task as taken on 10018, which this fragment posts itself
 * after a successful take request.
 */
package com.zenvorio.gwei.v2.fragment

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.adapter.SimpleSelectorAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleSelectItem
import com.zenvorio.gwei.fragment.BaseLazyListFragment
import com.zenvorio.gwei.fragment.IJiWeiFindPage
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.ShootingPointHomeAct
import com.zenvorio.gwei.v2.activity.TaskCustomerAct
import com.zenvorio.gwei.v2.activity.TaskInfoAct
import com.zenvorio.gwei.v2.activity.TaskMapAct
import com.zenvorio.gwei.v2.adapter.TaskFeedAdapter
import com.zenvorio.gwei.v2.bean.TaskFeedItem
import com.zenvorio.gwei.v2.bean.TaskGetMsg
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.example.zhouwei.library.CustomPopWindow
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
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

import org.greenrobot.eventbus.Subscribe

class TaskFragment : BaseLazyListFragment<TaskFeedItem>(), IJiWeiFindPage {
	/**
	 * 0为普通页，1为任务首页（会显示额外信息），2为客户页，3为用户页面
	 */
	var curType = TYPE_NORMAL

	/**
	 * 当前显示的任务类型
	 */
	private var category_type = 0

	/**
	 * 1 is time, 2 is distance and 3 is price, one per filter button. sort_order flips between 0
	 * and 1 when the active button is tapped again, and switching to another button resets it to
	 * 0.
	 */
	private var sort_type = 1
	private var sort_order = 1

	var taskAdapter: TaskFeedAdapter? = null
	/**
	 * These are assigned only for TYPE_MAIN and TYPE_USER headers. Otherwise they stay null and
	 * the safe calls in getTaskStatistics write nothing.
	 */
	var headerTvTaskCount: TextView? = null
	var headerTvPlanCount: TextView? = null

	override fun onLazyLoad() {
		initFragment(mRootView)
		layoutLazyEmpty.visibility = View.GONE
	}

	override fun getTitle(): String = "任务"

	override fun setTitle(classify: String) {
	}

	override fun changeLayoutManager(): Int = 0
	override fun getCurrentLayoutManagerType(): Int = 0
	override fun checkLayoutManager(isGrid: Boolean) {
	}

	override fun scroll2Top() {
	}

	/**
	 * Each call creates a new TaskFeedAdapter and stores it in taskAdapter, which onEvent and the
	 * timer read. Headers are added in order, so headerLayoutCount is 2 for customer, main and
	 * user pages and 0 for TYPE_NORMAL.
	 */
	override fun getBaseAdapter(): BaseQuickAdapter<TaskFeedItem, BaseViewHolder> {
		taskAdapter = TaskFeedAdapter()

		taskAdapter?.setOnItemChildClickListener { _, v, p ->
			val data = taskAdapter?.getItem(p)
			if (data != null) {
				when (v.id) {
					R.id.stv_item_operate -> {
						// A record_type of 1 is a task. Any other value is handled as a plan.
						if (data.record_type == 1) {
							if (data.isTaskEnd) {
								toast("任务已结束")
							} else if (data.user_type == 1 || data.has_get == 1) {
								ActivityIntentHelper.taskToFootprintPub(data.record_id, data.record_type)
							} else {
								// Sends the take request. On success it updates only this row in
								// place instead of reloading, then broadcasts event 10018 with
								// data.id so other pages showing the feed can update too.
								showLoading()

								RxJavaHelper.autoDispose(
									RetrofitUtils.getDefServer()
										.taskDoGet(UserDataHelper.getInstance().loginToken, data.id), this,
									Consumer {
										autoConfirmResponse(it, object : OnResponseSuccessListener<Any> {
											override fun onResponseSuccess(data2: Any) {
												// Once this is set, a second tap on the same item
												// opens the publish page instead of requesting
												// again.
												data.has_get = 1
												// v is the clicked stv_item_operate view. It is cast
												// so its label and fill color can change.
												val stv = v as SuperTextView
												stv.text = "上传图片"
												stv.setSolid(Color.parseColor("#5EDF79"))

												EventBusUtil
													.post(MessageEvent(10018, TaskGetMsg(data.id)))
											}
										})
									},
									Consumer {
										doRequestError()
									})
							}
						} else {
							//计划，直接跳转发布页
							ActivityIntentHelper.taskToFootprintPub(data.record_id, data.record_type)
						}
					}
					// A task opens the customer page with the task and member extras. A plan opens
					// the shooting-point page, falling back to "G主" and an empty avatar when the
					// member's name or portrait is null.
					R.id.view_placeholder_top -> {
						if (data.record_type == 1) {
							//任务，客户专属页面
							val intent = Intent(activity, TaskCustomerAct::class.java)
							intent.putExtra("ARGS_TASK_INFO_ID", data.record_id)
							intent.putExtra("ARGS_RECORD_TYPE", data.record_type)
							intent.putExtra("ARGS_CUSTOMER_ID", data.member_id)
							intent.putExtra("ARGS_CUSTOMER_NAME", data.member.name)
							intent.putExtra("ARGS_CUSTOMER_AVATAR", data.member.portrait)

							startActivity(intent)
						} else {
							//计划，机位对外分享页面
							val intent = Intent(activity, ShootingPointHomeAct::class.java)
							intent.putExtra("ARGS_INT_MEMBER_ID", data.member.member_id)
							intent.putExtra("ARGS_STR_MEMBER_NAME", data.member.name ?: "G主")
							intent.putExtra("ARGS_STR_MEMBER_AVATAR", data.member.portrait ?: "")

							startActivity(intent)
						}
					}
				}
			}
		}

		// A row click opens the detail page for both kinds, passing record_id and record_type.
		taskAdapter?.setOnItemClickListener { _, v, p ->
			val data = taskAdapter?.getItem(p)
			if (data != null) {
				val intent = Intent(activity, TaskInfoAct::class.java)
				intent.putExtra("ARGS_TASK_INFO_ID", data.record_id)
				intent.putExtra("ARGS_RECORD_TYPE", data.record_type)
				startActivity(intent)
			}
		}

		// TYPE_NORMAL adds no headers. The customer page gets its own header plus a filter, and
		// main and user pages get the count and map header plus a filter.
		when (curType) {
			TYPE_CUSTOMER -> {
				taskAdapter?.addHeaderView(View.inflate(activity, R.layout.header_task_customer, null))
				taskAdapter?.addHeaderView(getTaskFilter(1))
			}
			TYPE_MAIN, TYPE_USER -> {
				val view = View.inflate(activity, R.layout.header_task_main, null)
				headerTvTaskCount = view.findViewById(R.id.tv_header_task_count)
				headerTvPlanCount = view.findViewById(R.id.tv_header_plan_count)

				view.findViewById<View>(R.id.view_btn_open_location).setOnClickListener {
					startActivity(Intent(activity, TaskMapAct::class.java))
				}

				taskAdapter?.addHeaderView(view)
				taskAdapter?.addHeaderView(getTaskFilter(0))
			}
		}

		// Keeps the headers and their filter visible when the list is empty.
		taskAdapter?.setHeaderAndEmpty(true)
		return taskAdapter!!
	}

	/**
	 * These hold the most recently built filter header. getTaskFilter overwrites them on each
	 * call, and showClassifyMenu anchors its popup to headerFilterView.
	 */
	private var headerFilterView: View? = null
	private var stvFilterTime: SuperTextView? = null
	private var stvFilterDistance: SuperTextView? = null
	private var stvFilterPrice: SuperTextView? = null
	private var stvFilterClassify: SuperTextView? = null
	private var tvFilterCount: TextView? = null
	private var typeArray: ArrayList<SimpleSelectItem>? = null

	/**
	 * Inflates the filter header, caches its views in the fields above, and wires the three sort
	 * buttons and the category button.
	 */
	private fun getTaskFilter(type: Int): View {
		if (type == 0) {
			headerFilterView = View.inflate(activity, R.layout.header_task_filter, null)
		} else {
			headerFilterView = View.inflate(activity, R.layout.header_task_filter, null)
		}

		stvFilterTime = headerFilterView?.findViewById(R.id.stv_filter_time)
		stvFilterDistance = headerFilterView?.findViewById(R.id.stv_filter_distance)
		stvFilterPrice = headerFilterView?.findViewById(R.id.stv_filter_price)
		stvFilterClassify = headerFilterView?.findViewById(R.id.stv_filter_classify)
		tvFilterCount = headerFilterView?.findViewById(R.id.tv_filter_count)

		// Tapping time grays the distance and price buttons and resets their arrows, whatever was
		// active before.
		stvFilterTime?.setOnClickListener {
			val gray = Color.parseColor("#333333")

			stvFilterDistance?.setTextColor(gray)
			stvFilterDistance?.setDrawableTint(gray)
			stvFilterDistance?.setDrawableRotate(0f)
			stvFilterPrice?.setTextColor(gray)
			stvFilterPrice?.setDrawableTint(gray)
			stvFilterPrice?.setDrawableRotate(0f)

			// Example: from the starting sort_type 1 and sort_order 1, the first tap sets order 0
			// with the arrow at 0°, and the next tap sets 1 with the arrow at 180°. The button
			// turns green only when switching to it from another sort.
			if (sort_type == 1) {
				sort_order = if (sort_order == 0) 1 else 0
			} else {
				sort_type = 1
				sort_order = 0
				val green = Color.parseColor("#35CF79")
				stvFilterTime?.setTextColor(green)
				stvFilterTime?.setDrawableTint(green)
			}

			stvFilterTime?.setDrawableRotate(if (sort_order != 0) 180f else 0f)
			// refreshData resets pageIndex to 1, so a new sort always starts from the first page.
			refreshData()
		}
		// Same pattern as the time button, with sort_type 2. For example, switching here from time
		// gives sort_type 2 and sort_order 0.
		stvFilterDistance?.setOnClickListener {
			val gray = Color.parseColor("#333333")

			stvFilterTime?.setTextColor(gray)
			stvFilterTime?.setDrawableTint(gray)
			stvFilterTime?.setDrawableRotate(0f)
			stvFilterPrice?.setTextColor(gray)
			stvFilterPrice?.setDrawableTint(gray)
			stvFilterPrice?.setDrawableRotate(0f)

			if (sort_type == 2) {
				sort_order = if (sort_order == 0) 1 else 0
			} else {
				sort_type = 2
				sort_order = 0
				val green = Color.parseColor("#35CF79")
				stvFilterDistance?.setTextColor(green)
				stvFilterDistance?.setDrawableTint(green)
			}

			stvFilterDistance?.setDrawableRotate(if (sort_order != 0) 180f else 0f)
			refreshData()
		}
		// Same pattern again, with sort_type 3.
		stvFilterPrice?.setOnClickListener {
			val gray = Color.parseColor("#333333")

			stvFilterTime?.setTextColor(gray)
			stvFilterTime?.setDrawableTint(gray)
			stvFilterTime?.setDrawableRotate(0f)
			stvFilterDistance?.setTextColor(gray)
			stvFilterDistance?.setDrawableTint(gray)
			stvFilterDistance?.setDrawableRotate(0f)

			if (sort_type == 3) {
				sort_order = if (sort_order == 0) 1 else 0
			} else {
				sort_type = 3
				sort_order = 0
				val green = Color.parseColor("#35CF79")
				stvFilterPrice?.setTextColor(green)
				stvFilterPrice?.setDrawableTint(green)
			}

			stvFilterPrice?.setDrawableRotate(if (sort_order != 0) 180f else 0f)
			refreshData()
		}

		stvFilterClassify?.setOnClickListener {
			showClassifyMenu()
		}

		return headerFilterView!!
	}

	/**
	 * Kept in a field so the cancel and confirm buttons can dismiss the popup that
	 * showClassifyMenu creates.
	 */
	private var filterPop: CustomPopWindow? = null

	/**
	 * Builds a new popup on every call. typeArray lives across openings, so the two items are
	 * created, both selected, only when it is null or empty.
	 */
	private fun showClassifyMenu() {
		if (typeArray.isNullOrEmpty()) {
			typeArray = arrayListOf(SimpleSelectItem("任务", true), SimpleSelectItem("计划", true))
		}

		val contentView = View.inflate(activity, R.layout.popwindow_full_width_menu2, null)
		val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view_menu)

		val space = ConvertUtils.dp2px(10f)
		val chipDecoration = SpacingItemDecoration(space, space)

		recyclerView.layoutManager = ChipsLayoutManager.newBuilder(activity).build()
		recyclerView.addItemDecoration(chipDecoration)

		val typeAdapter = SimpleSelectorAdapter(false, object : SimpleSelectorAdapter.OnSelectorListener {
			override fun onSelect(selectorAdapter: SimpleSelectorAdapter, selList: ArrayList<SimpleSelectItem>) {

			}
		})
		typeAdapter.setOnItemClickListener { _, _, p ->
			val data = typeAdapter.getItem(p)
			if (data != null) {
				// A selected item can be cleared only if another item is also selected. Tapping
				// the last selected item just shows a toast, so at least one stays selected.
				if (data.isSelect) {

					//至少保留一项选中
					val selList = typeAdapter.data.filter {
						it.isSelect
					}

					if (selList.size == 1) {
						toast("至少要选择一项")
						return@setOnItemClickListener
					}
				}

				data.isSelect = !data.isSelect
				typeAdapter.notifyItemChanged(p)
			}
		}

		typeAdapter.setNewData(typeArray)
		contentView.findViewById<View>(R.id.stv_dialog_cancel).setOnClickListener {
			filterPop?.dissmiss()
		}

		//确定按钮点击
		contentView.findViewById<View>(R.id.stv_dialog_confirm).setOnClickListener {
			val selList = typeAdapter.data.filter {
				it.isSelect
			}

			// Both items selected, or none, gives 0. Otherwise the single selected item's name
			// decides: "任务" gives 1 and anything else gives 2. For example, with only "计划"
			// selected the result is 2.
			category_type = if (selList.isEmpty() || selList.size == 2) 0
			else if (selList[0].name == "任务") 1 else 2

			filterPop?.dissmiss()
			refreshData()
		}

		recyclerView.adapter = typeAdapter

		// Dismissing the popup by any route resets the classify arrow, which is turned to 180°
		// once the popup is shown.
		filterPop = CustomPopWindow.PopupWindowBuilder(activity)
			.setView(contentView)
			.setOnDissmissListener {
				stvFilterClassify?.setDrawableRotate(0f)
			}
			.create()

		filterPop?.showAsDropDown(headerFilterView, 0, 0, Gravity.BOTTOM)
		stvFilterClassify?.setDrawableRotate(180f)

		// Widens the chip list to the full screen width after the popup is shown.
		val lp = recyclerView.layoutParams
		if (lp != null) {
			lp.width = ScreenUtils.getScreenWidth()
			recyclerView.layoutParams = lp
		}
	}

	/**
	 * The statistics request is made only on the main task page. getData, the countdown timer and
	 * EventBus registration always run, and onDestroy undoes the registration.
	 */
	override fun doInit() {
		if (curType == 1) {
			getTaskStatistics()
		}
		getData()
		startTimer()

		EventBusUtil.register(this)
	}

	@Subscribe
	fun onEvent(msgEvent: MessageEvent) {
		// Both keys reload from page 1 with the current filters, refreshing the statistics first
		// on the main page.
		if (10016 == msgEvent.key
			|| 10015 == msgEvent.key
		) {
			pageIndex = 1
			if (curType == 1) {
				getTaskStatistics()
			}
			getData()
		} else if (10018 == msgEvent.key) {
			if (msgEvent.`object` is TaskGetMsg) {
				val dataList = taskAdapter?.data
				if (dataList != null) {
					val msg = msgEvent.`object` as TaskGetMsg
					if (dataList.isNotEmpty()) {
						dataList.forEachIndexed { index, taskFeedItem ->
							if (taskFeedItem.record_type == 1) {
								// Every loaded task whose record_id equals the message's taskId is
								// marked as taken. has_get is set on the item even when its row
								// view is not found.
								if (taskFeedItem.record_id == msg.taskId) {
									taskFeedItem.has_get = 1
									// Adapter positions count the header views, so the data index
									// is shifted by headerLayoutCount. For example, with 2
									// headers, item 0 sits at position 2.
									val view = taskAdapter?.getViewByPosition(
										recycler_view,
										index + taskAdapter!!.headerLayoutCount,
										R.id.stv_item_operate
									)
									if (view != null) {
										val stv = view as SuperTextView
										stv.text = "上传图片"
										stv.setSolid(Color.parseColor("#5EDF79"))
									}
								}
							}
						}
					}
				}
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		EventBusUtil.unregister(this)
	}

	/**
	 * Ticks every second on the main thread until ON_DESTROY. Each tick rewrites the countdown
	 * text of task rows that are visible and not yet ended.
	 */
	private fun startTimer() {
		Observable.interval(1, TimeUnit.SECONDS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.`as`(
				AutoDispose.autoDisposable(
					AndroidLifecycleScopeProvider.from(
						this,
						Lifecycle.Event.ON_DESTROY
					)
				)
			)
			.subscribe(Consumer {
				val layoutManager = recycler_view.layoutManager
				if (layoutManager != null && taskAdapter != null) {
					// The current time is formatted once per tick. getTimeSpan with unit 1000
					// gives end_time minus now in seconds, so an end time 10 minutes away yields
					// 600.
					val df = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA)
					val curTimeStr = df.format(Date())
					if (layoutManager is LinearLayoutManager) {
						val firstPos = layoutManager.findFirstVisibleItemPosition()
						val endPos = layoutManager.findLastVisibleItemPosition()
						// Visible positions include header rows. Those have no tv_item_task_time
						// view, so view is null and they are skipped before getItem shifts the
						// index.
						for (i in firstPos..endPos) {
							val view = taskAdapter?.getViewByPosition(recycler_view, i, R.id.tv_item_task_time)
							if (view != null) {
								//计算时间差
								var leftTime: Long = -1
								val item = taskAdapter!!.getItem(i - taskAdapter!!.headerLayoutCount)
								if (item != null && !item.isTaskEnd) {
									if (item.record_type == 1 && !TextUtils.isEmpty(item.end_time)) {
										leftTime = TimeUtils.getTimeSpan(item.end_time, curTimeStr, 1000)
										if (leftTime > 0) {
											val timeStr = CUtils.formatActTimeV2(leftTime)
											(view as TextView).text = "倒计时：$timeStr"
										} else {
											// Marking the item ended makes later ticks skip it,
											// and makes the operate button show the "任务已结束" toast.
											item.isTaskEnd = true
											(view as TextView).text = "倒计时：已结束"
											val operateView = taskAdapter?.getViewByPosition(
												recycler_view,
												i,
												R.id.stv_item_operate
											)
											if (operateView != null && operateView is SuperTextView) {
												operateView.text = "已结束"
												operateView.setSolid(Color.GRAY)
											}
										}
									}
								}
							}
						}
					}
				}
			})
	}

	companion object {
		const val TYPE_NORMAL = 0
		const val TYPE_MAIN = 1
		const val TYPE_CUSTOMER = 2
		const val TYPE_USER = 3

		/**
		 * curType has to be set before the fragment builds its adapter, so it is assigned right
		 * after construction here.
		 */
		fun getInstance(type: Int = TYPE_NORMAL): TaskFragment {
			val fragment = TaskFragment()
			fragment.curType = type
			return fragment
		}
	}

	override fun onStart() {
		super.onStart()
		println("TaskFragment:OnStart")
	}

	override fun onStop() {
		super.onStop()
		println("TaskFragment:OnStop")
	}

	/**
	 * The header counts change only on a successful response. A failed request goes to
	 * doRequestError.
	 */
	private fun getTaskStatistics() {
		RxJavaHelper.autoDispose(
			RetrofitUtils.getDefServer().taskStatistics(UserDataHelper.getInstance().loginToken, null), this,
			Consumer {
				if (it.isSuccess) {
					headerTvTaskCount?.text = it.data.task_num.toString()
					headerTvPlanCount?.text = it.data.plan_num.toString()
				}
			},
			Consumer {
				doRequestError()
			})
	}

	/**
	 * lat and lng stay 0.0 when the stored values cannot be parsed as numbers. Note that taskWorks
	 * takes lng before lat.
	 */
	override fun getData() {
		var lat = 0.0
		var lng = 0.0

		try {
			lat = SPUtils.getInstance().lat.toDouble()
		} catch (e: Exception) {
		}

		try {
			lng = SPUtils.getInstance().lng.toDouble()
		} catch (e: Exception) {
		}

		RxJavaHelper.autoDispose(
			RetrofitUtils.getDefServer().taskWorks(
				UserDataHelper.getInstance().loginToken, lng, lat, sort_type, sort_order, category_type,
				pageIndex
			), this,
			Consumer {
				doConfirmListResult(it)
			},
			Consumer {
				doRequestError()
			})
	}

	/**
	 * Restarts paging at 1 and reloads, refreshing the statistics first on the main page. Every
	 * filter change ends here.
	 */
	override fun refreshData() {
		pageIndex = 1
		if (curType == 1) {
			getTaskStatistics()
		}
		getData()
	}
}
