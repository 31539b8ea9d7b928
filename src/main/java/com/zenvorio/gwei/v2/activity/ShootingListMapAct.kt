/*
 * Shows a map fragment under a draggable bottom-sheet list of feed rows, in one of three modes
 * chosen by an intent extra: a member's plan map, a shooting list's map, or editing a shooting
 * list. initContentView reads the extras and sets up the title bar for the mode, then initMap and
 * initContent build the map and the list; getData picks one loader per mode. Every loader turns
 * server beans into CommonFeedBean rows, fills the adapter and adds a map marker for each
 * positioned row. Edit mode fires four requests and merges them in doEditResult once the shared
 * requestIndex reaches requestSize. isRequesting blocks overlapping loads.
 */
package com.zenvorio.gwei.v2.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ShootingPlanBean
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.adapter.MapContentAdapter
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.base.view.bottomsheet.BottomSheetBehavior
import com.zenvorio.gwei.v2.base.view.bottomsheet.BottomSheetBehaviorRecyclerManager
import com.zenvorio.gwei.v2.base.view.bottomsheet.ICustomBottomSheetBehavior
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.bean.FootprintBean
import com.zenvorio.gwei.v2.bean.ShootingPointBean
import com.zenvorio.gwei.v2.fragment.ShootingListMapFrag
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_shooting_list_map.*

/**
 * 拍摄清单的地图页面 || 机位的地图页面
 */
class ShootingListMapAct : BaseStatusActivity() {
	// 请求信息
	var requestSize = 0
	// Count of edit-mode responses received in the current batch; doEditResult merges only when it
	// reaches requestSize.
	var requestIndex = 0
	// Becomes true when any response of an edit-mode batch fails; doEditResult then reports the
	// error and marks load-more as failed.
	var requestHasError = false
	// Page number read only by the edit-mode merge: 1 replaces the adapter data, any higher value
	// appends; the load-more listener bumps it.
	var requestPageIndex = 1
	// 拿来放参数的
	var memberId = -1
	// Shooting list id; it must not be -1 in the two shooting-list modes or the page finishes at
	// once.
	var dataId = -1
	// Set to true whenever the user toggles a row's check box.
	var hasChange = false
	// One of the DATA_TYPE_* values; it selects the title bar layout, the loader in getData and
	// whether rows and markers are selectable.
	private var dataType: Int = DATA_TYPE_PLAN_HOME // 	0:主题计画地图，1:拍摄清单地图，2：拍摄清单编辑页面的地图
	private var shootingListTitle = ""
	private var shootingListAvatar = ""
	// 地图用的
	private var searchLatitude = -1.0
	private var searchLongitude = -1.0
	private var scanIndex = 1
	// Start of the current scan, read by stopScan to keep the animation up for at least 3000 ms.
	private var startScanTime: Long = 0
	var mapFrag: ShootingListMapFrag? = null
	var bottomSheetBehavior: BottomSheetBehavior<View>? = null
	// 列表需要的
	var contentAdapter: MapContentAdapter? = null
	// 120dp in pixels; subtracted when sizing the list and exposed through getMinMapHeight.
	private val minMapHeight = ConvertUtils.dp2px(120f)
	// 分页index
	var pageIndex = 1

	companion object {
		const val ARGS_INT_PLAN_COUNT = "ARGS_INT_PLAN_COUNT"
		const val ARGS_INT_MEMBER_ID = "ARGS_INT_MEMBER_ID"
		const val ARGS_INT_DATA_ID = "ARGS_INT_DATA_ID"
		const val ARGS_DATA_TYPE = "ARGS_DATA_TYPE" // 0:主题计画地图，1:拍摄清单地图，2：拍摄清单编辑页面的地图
		const val ARGS_STRING_SHOOTING_LIST_AVATAR = "ARGS_STRING_SHOOTING_LIST_AVATAR" // 头像
		const val ARGS_STRING_SHOOTING_LIST_TITLE = "ARGS_STRING_SHOOTING_LIST_TITLE" // 标题
		/**
		 * The key string differs from the constant's name, so senders and readers must both use
		 * this constant rather than a literal.
		 */
		const val ARGS_INT_FOOTPRINT_COUNT = "ARGS_INT_SHOOTING_LIST_COUNT" // 足迹数量

		// 0:主题计画地图，1:拍摄清单地图，2：拍摄清单编辑页面的地图
		const val DATA_TYPE_PLAN_HOME = 0
		const val DATA_TYPE_SHOOTING_LIST = 1
		const val DATA_TYPE_SHOOTING_LIST_EDIT = 2

		const val ARGS_BOOLEAN_DEF_OPEN = "ARGS_BOOLEAN_DEF_OPEN"
	}

	// |-------------------------------------------------------- 编辑计划或者查看计划 --------------------------------------------------------|
	@Synchronized
	private fun doEditResult(type: Int, success: Boolean) {
		// Runs once per edit-mode request, on success or failure, so the counter reaches
		// requestSize exactly when all four have answered; @Synchronized keeps the increment and
		// the merge from interleaving between callbacks.
		requestIndex++
		if (!requestHasError && !success) {
			requestHasError = true
		}
		// Roll the failed source's page counter back so the next load-more asks for the same page
		// again, never below 1; e.g. load-more moves myPlanIndex from 1 to 2, the plan request
		// fails, and it returns to 1.
		if (!success) {
			// 请求失败需要 --
			if (type == REQUEST_TYPE_POINT) {
				if (pageIndex > 1) {
					pageIndex--
				}
			} else if (type == REQUEST_TYPE_MY_PLAN) {
				if (myPlanIndex > 1) {
					myPlanIndex--
				}
			} else if (type == REQUEST_TYPE_COLLECT_PLAN) {
				if (collectPlanIndex > 1) {
					collectPlanIndex--
				}
			} else if (type == REQUEST_TYPE_COLLECT_FOOTPRINT) {
				if (collectFootprintIndex > 1) {
					collectFootprintIndex--
				}
			}
		}
		// All answers are in: rebuild rows from the four cached lists. A list is only replaced on
		// success, so a failed source contributes the last data it loaded; the plan and footprint
		// helpers skip ids already added, so a plan that is both mine and collected appears once.
		if (requestIndex >= requestSize) {
			val dataList: ArrayList<CommonFeedBean> = ArrayList()
			if (shootingPointList?.isNotEmpty() == true) {
				for (model in shootingPointList!!) {
					confirmPointData(model, dataList)
				}
			}
			if (myPlanList?.isNotEmpty() == true) {
				for (model in myPlanList!!) {
					confirmPlanData(model, dataList)
				}
			}
			if (collectPlanList?.isNotEmpty() == true) {
				for (model in collectPlanList!!) {
					confirmPlanData(model, dataList)
				}
			}
			if (collectfootprintList?.isNotEmpty() == true) {
				for (model in collectfootprintList!!) {
					confirmFootprintData(model, dataList)
				}
			}

			// 计算距离
			if (dataList.isNotEmpty()) {
				val centerLatLng = mapFrag?.curCenterLatLng
				if (centerLatLng != null) {
					for (socialBean in dataList) {
						if (
							socialBean.lat != 0.0 && socialBean.lng != 0.0
							&& socialBean.lat != -1.0 && socialBean.lng != -1.0
						) {
							var m = DistanceUtil.getDistance(centerLatLng, LatLng(socialBean.lat, socialBean.lng)) / 1000
							if (m < 0.01) {
								m = 0.01
							}
							val distance = String.format(java.util.Locale.US, "%.2f", m)
							socialBean.distance = distance
						}
					}
				}
			}

			// The first page replaces the list and calls EmptyIconHelper with false (initContent
			// called it with true before any load); later pages append, or end load-more when the
			// merge produced nothing.
			if (requestPageIndex == 1) {
				contentAdapter?.setNewData(dataList)
				EmptyIconHelper.convertImage(ivEmpty, tvEmpty, false)
				contentAdapter?.loadMoreComplete()
			} else {
				if (dataList.isEmpty()) {
					contentAdapter?.loadMoreEnd()
				} else {
					contentAdapter?.addData(dataList)
					contentAdapter?.loadMoreComplete()
				}
			}
			if (dataList.isNotEmpty()) {
				addMarker(dataList)
			}
			// Error handling runs after the data is applied, so rows from the sources that did
			// succeed still show.
			if (requestHasError) {
				doRequestError()
				contentAdapter?.loadMoreFail()
			}

			// Clearing the flag lets the load-more listener start the next batch; checkTips then
			// recounts the selected rows.
			isRequesting = false
			checkTips()
		}
	}

	// Turns a plan into an itemType 4 row unless a type-4 row with the same id is already in
	// dataList. The text is the title (if any), the content, then each non-empty time, type and
	// method list, labelled and joined with '、'. A missing create_time gets a fixed fallback
	// string, and missing coordinates become 0.0, which addMarker skips.
	fun confirmPlanData(shootingListBean: ShootingPlanBean, dataList: ArrayList<CommonFeedBean>) {
		for (feedBean in dataList) {
			if (feedBean.itemType == 4 && feedBean.itemId == shootingListBean.id) {
				return // 不让出现重复数据
			}
		}
		val bean = CommonFeedBean(4);
		val memberBean = shootingListBean.member
		val memberAvatarUrl = memberBean?.portrait
		val memberName = memberBean?.name
		bean.memberName = memberName // 名字
		bean.time = shootingListBean.create_time ?: "2021-09-02 16:00:00" // 时间
		bean.memberAvatarUrl = memberAvatarUrl
		bean.memberName = memberName

		bean.logoUrl = shootingListBean.logo_url

		if (!TextUtils.isEmpty(shootingListBean.images)) {
			val imagesString = shootingListBean.images
			// Only the first comma-separated image is kept; e.g. "a.jpg,b.jpg" gives "a.jpg".
			val splitImagesList = if (imagesString.contains(",")) {
				imagesString.split(",")
			} else {
				listOf(imagesString)
			}
			bean.imageUrl = splitImagesList[0]
		}
		// 拼装一下文本
		var contentString = ""
		if (!TextUtils.isEmpty(shootingListBean.title)) {
			contentString += "${shootingListBean.title}\n"
		}
		contentString += "${shootingListBean.content}\n"

		val shootingTimeList = shootingListBean.shooting_time
		if (shootingTimeList?.isNotEmpty() == true) {
			contentString += "拍摄时段："
			for (i in shootingTimeList) {
				contentString += "${i}、"
			}
			// substring drops the trailing '、' the loop leaves; e.g. entries A and B give
			// "拍摄时段：A、B" followed by a newline.
			contentString = "${contentString.substring(0, contentString.length - 1)}\n"
		}

		val shootingTypeList = shootingListBean.shooting_type
		if (shootingTypeList?.isNotEmpty() == true) {
			contentString += "拍摄类型："
			for (i in shootingTypeList) {
				contentString += "${i}、"
			}
			contentString = "${contentString.substring(0, contentString.length - 1)}\n"
		}

		val shootingMethodList = shootingListBean.shooting_method
		if (shootingMethodList?.isNotEmpty() == true) {
			contentString += "拍摄方式："
			for (i in shootingMethodList) {
				contentString += "${i}、"
			}
			contentString = "${contentString.substring(0, contentString.length - 1)}\n"
		}
		bean.content = contentString
		try {
			bean.lat = (shootingListBean.latitude ?: "0.0").toDouble()
			bean.lng = (shootingListBean.longitude ?: "0.0").toDouble()
			bean.itemId = shootingListBean.id
			dataList.add(bean)
		} catch (e: Exception) {
			loge("无效条目")
		}
	}

	// Turns a collected footprint into an itemType 0 row keyed by works.footprint_id, skipping
	// duplicates already in dataList; grades are stringified and the server distance kept until
	// the merge recomputes it.
	private fun confirmFootprintData(worksRecommend: WorksRecommend, dataList: ArrayList<CommonFeedBean>) {
		for (feedBean in dataList) {
			if (feedBean.itemType == 0 && feedBean.itemId == worksRecommend.works.footprint_id) {
				return // 不让出现重复数据
			}
		}

		val bean = CommonFeedBean(0);
		val works = worksRecommend.works
		bean.title = works.title // 标题
		bean.grade1 = works.grade1.toString()
		bean.grade2 = works.grade2.toString()
		bean.time = worksRecommend.create_time ?: "2021-09-02 16:00:00"
		bean.content = works.content // 内容
		bean.distance = works.distance
		val memberBean = worksRecommend.member
		val memberAvatarUrl = memberBean?.portrait
		val memberName = memberBean?.name
		bean.memberName = memberName // 名字
		bean.memberAvatarUrl = memberAvatarUrl
		bean.imageUrl = works.images

		// A coordinate that fails to parse drops the row after logging it.
		try {
			bean.lat = worksRecommend.latitude.toDouble()
			bean.lng = worksRecommend.longitude.toDouble()
			bean.itemId = works.footprint_id
			dataList.add(bean)
		} catch (e: Exception) {
			loge("无效条目")
		}
	}

	// Used by the scan: duplicates are checked against rows already in the adapter rather than
	// dataList, so a footprint already on screen is not added a second time.
	private fun confirmFootprintData(footprintBean: FootprintBean, dataList: ArrayList<CommonFeedBean>) {
		if (contentAdapter?.data?.isNotEmpty() == true) {
			for (social in contentAdapter?.data!!) {
				if (social.itemType == 0 && footprintBean.footprint_id == social.itemId) {
					return
				}
			}
		}

		val bean = CommonFeedBean(0);
		bean.title = footprintBean.title
		bean.time = footprintBean.create_time ?: "2021-09-02 16:00:00"
		bean.content = footprintBean.content
		bean.distance = footprintBean.distance
		val memberBean = footprintBean.member
		val memberAvatarUrl = memberBean?.portrait
		val memberName = memberBean?.name
		bean.memberName = memberName
		bean.memberAvatarUrl = memberAvatarUrl
		bean.imageUrl = footprintBean.images
		try {
			bean.lat = footprintBean.latitude.toDouble()
			bean.lng = footprintBean.longitude.toDouble()
			bean.itemId = footprintBean.footprint_id
			dataList.add(bean)
		} catch (e: Exception) {
			loge("无效条目")
		}
	}

	// Counts rows whose isSelected is true and shows that number, replacing the mode-specific text
	// set in initContentView; called after every merge, every check-box toggle and from
	// updateBySelectedChange.
	fun checkTips() {
		var selectedCount = 0
		contentAdapter?.data?.let {
			if (it.isNotEmpty()) {
				for (i in it) {
					if (i.isSelected) {
						selectedCount++
					}
				}
			}
		}
		tv_strategy_footprint_count_tips.text = SpanUtils()
			.append("主题计划共包含了")
			.append("${selectedCount}").setForegroundColor(Color.parseColor("#4BD49C"))
			.append("个足迹和机位计划")
			.create()
	}

	// Extras are read first because dataType decides which id is required: memberId for the plan
	// map, dataId for both shooting-list modes; a missing id shows a toast and finishes.
	override fun initContentView() {
		showLoadingStatus()
		memberId = intent.getIntExtra(ARGS_INT_MEMBER_ID, -1)
		dataId = intent.getIntExtra(ARGS_INT_DATA_ID, -1)
		dataType = intent.getIntExtra(ARGS_DATA_TYPE, DATA_TYPE_PLAN_HOME)
		shootingListTitle = intent.getStringExtra(ARGS_STRING_SHOOTING_LIST_TITLE) ?: ""
		shootingListAvatar = intent.getStringExtra(ARGS_STRING_SHOOTING_LIST_AVATAR) ?: ""

		if (dataType == DATA_TYPE_PLAN_HOME) {
			if (memberId == -1) {
				toast("用户id获取失败")
				finish()
			}
		} else {
			if (dataId == -1) {
				toast("计划ID获取失败！")
				finish()
				return
			}
		}
		// Pushes the title bar below the status bar, since the layout draws under it.
		BarUtils.addMarginTopEqualStatusBarHeight(view_placeholder_title_bar)
		when (dataType) {
			DATA_TYPE_PLAN_HOME -> {
				iv_title_bar_back.setOnClickListener { finish() }
				group_manager.visibility = View.GONE
				group_browser.visibility = View.VISIBLE
				tv_title_bar_title.text = "机位计划地图"
				// The count comes from the caller's extra, not from loaded data.
				val totalCount = intent.getIntExtra(ARGS_INT_PLAN_COUNT, 0)
				tv_strategy_footprint_count_tips.text = SpanUtils()
					.append("地图包含")
					.append(" $totalCount ").setForegroundColor(Color.parseColor("#00C457"))
					.append("个足迹和机位计划")
					.create()

				GlideUtils.simpleLoadImageAvatar(iv_title_bar_user_avatar, shootingListAvatar)
			}
			DATA_TYPE_SHOOTING_LIST -> {
				iv_title_bar_back.setOnClickListener { finish() }
				group_manager.visibility = View.GONE
				group_browser.visibility = View.VISIBLE
				tv_title_bar_title.text = shootingListTitle
				GlideUtils.simpleLoadImageAvatar(iv_title_bar_user_avatar, shootingListAvatar)
				val ppc = intent.getIntExtra(ARGS_INT_FOOTPRINT_COUNT, 0) // 足迹数量
				val planCount = intent.getIntExtra(ARGS_INT_PLAN_COUNT, 0) // 机位计划个数
				tv_strategy_footprint_count_tips.text = SpanUtils()
					.append("主题计划包含")
					.append(" $ppc ").setForegroundColor(Color.parseColor("#00C457"))
					.append("个足迹")
					.append(" $planCount ").setForegroundColor(Color.parseColor("#00C457"))
					.append("个机位计划")
					.create()
			}
			// Edit mode swaps the browsing header for the manager group with finish and add
			// actions, and reveals the scan button.
			DATA_TYPE_SHOOTING_LIST_EDIT -> { // 编辑模式
				val stvScan: SuperTextView = findViewById(R.id.stv_scan)
				stvScan.visibility = View.VISIBLE
				group_manager.visibility = View.VISIBLE
				group_browser.visibility = View.GONE
				stv_manager_finish.setOnClickListener(ManagerFinishClickListener(this))
				stv_manager_add.setOnClickListener(AddPlanClickListener(this))
				tv_title_bar_title.text = "管理计划"
			}
		}
		// Selected sends 1 to changeMapType and unselected sends 0; the icon swaps between the two
		// mipmaps to match.
		iv_map_type.setOnClickListener {
			iv_map_type.isSelected = !iv_map_type.isSelected
			mapFrag?.changeMapType(
				if (iv_map_type.isSelected) {
					1
				} else {
					0
				}
			)
			iv_map_type.setImageResource(
				if (iv_map_type.isSelected) {
					R.mipmap.near_normal
				} else {
					R.mipmap.near_satellite
				}
			)
		}
		iv_location.setOnClickListener {
			mapFrag?.move2MyLocation()
		}
		stv_scan.setOnClickListener {
			startScan()
		}
		// Map first, then the list and adapter; showContentStatus ends the loading state shown at
		// the top of this method.
		initMap()
		initContent()
		showContentStatus()
	}

	// Hides the map controls, starts the scan animation and searches around the map's finish
	// point. searchLatitude keeps its previous value when no point is returned, so the
	// saved-location fallback only applies if no centre was ever obtained.
	private fun startScan() {
		startScanTime = System.currentTimeMillis()
		iv_location.visibility = View.GONE
		iv_map_type.visibility = View.GONE
		stv_scan.visibility = View.GONE
		scan_view.visibility = View.VISIBLE
		scan_view.start()

		val center = mapFrag?.getFinishLatLng()
		if (center != null) {
			searchLatitude = center[0]
			searchLongitude = center[1]
		}
		if (searchLatitude == -1.0 || searchLongitude == -1.0) {
			searchLatitude = SPUtils.getInstance().lat.toDouble()
			searchLongitude = SPUtils.getInstance().lng.toDouble()
		}
		scanIndex = 1
		scanMapJiWei()
	}

	// Keeps the animation visible for at least 3000 ms: e.g. a response after 1200 ms reposts
	// stopScan 1800 ms later, and that call restores the buttons.
	private fun stopScan() {
		val usedTime = System.currentTimeMillis() - startScanTime
		if (usedTime < 3000) {
			scan_view.postDelayed({ stopScan() }, 3000 - usedTime)
		} else {
			scan_view.stop()
			scan_view.visibility = View.GONE
			stv_scan.visibility = View.VISIBLE

			iv_map_type.visibility = View.VISIBLE
			iv_location.visibility = View.VISIBLE
		}
	}

	// Sends the search centre as text; on success each returned footprint becomes a row,
	// footprints already listed are skipped, and new rows get markers and are appended to the
	// adapter.
	private fun scanMapJiWei() {
		RxJavaHelper.autoDispose(
			RetrofitUtils.getDefServer().recommendV2(
				UserDataHelper.getInstance().loginToken,
				String.format("%s", searchLatitude),
				String.format("%s", searchLongitude)
			), this, Consumer {
				if (it.isSuccess) {
					val footprintDataList = it.data
					if (footprintDataList?.isNotEmpty() == true) {
						val dataList: ArrayList<CommonFeedBean> = ArrayList()
						for (footprintBean in footprintDataList) {
							confirmFootprintData(footprintBean, dataList)
						}
						addMarker(dataList)
						contentAdapter?.addData(dataList)
					}
				}
				// Reached on both failed and successful responses so the scan UI always resets.
				stopScan()
			}, Consumer {
				doRequestError()
				stopScan()
			}
		)
	}

	fun getMinMapHeight() = minMapHeight
	// Last successfully loaded page of collected plans for edit mode; kept unchanged when a
	// request fails.
	var collectPlanList: List<ShootingPlanBean>? = null

	private fun initContent() {
		bottomSheetBehavior = BottomSheetBehavior.from(layout_bottom_sheet)
		bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
			// Limits the re-sort to once per expand: cleared on the first STATE_EXPANDED and set
			// again on collapse.
			private var hasCollapsed = true // 避免展开收起状态 改变时 下面列表顶部 导致距离更新大量频繁
			override fun onStateChanged(bottomSheet: View, newState: Int) {
				if (newState == BottomSheetBehavior.STATE_EXPANDED) {
					if (hasCollapsed) {
						hasCollapsed = false
						// On expand, recompute distances from the current map centre, then
						// reorder: selected rows stay first in their current order, the rest are
						// sorted by SelectedSortComparator, and the list scrolls back to the top.
						val contentDataList = contentAdapter?.data
						if (contentDataList?.isNotEmpty() == true) {
							val centerLatLng = mapFrag?.curCenterLatLng
							if (centerLatLng != null) {
								for (socialBean in contentDataList) {
									if (socialBean.lat != 0.0 && socialBean.lng != 0.0 && socialBean.lat != -1.0 && socialBean.lng != -1.0) {
										var m = DistanceUtil.getDistance(centerLatLng, LatLng(socialBean.lat, socialBean.lng)) / 1000
										if (m < 0.01) {
											m = 0.01
										}
										val distance = String.format(java.util.Locale.US, "%.2f", m)
										socialBean.distance = distance
									}
								}
								val selectList = ArrayList<CommonFeedBean>()
								for (feedBean in contentDataList) {
									if (feedBean.isSelected) {
										selectList.add(feedBean)
									}
								}
								// Removing the selected rows before sorting and re-inserting them
								// at 0 keeps them ahead of whatever order the comparator produces.
								contentDataList.removeAll(selectList)
								contentDataList.sortWith(SelectedSortComparator)
								contentDataList.addAll(0, selectList)
								contentAdapter?.notifyDataSetChanged()
								(recycler_view_content.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
							}
						}
					}
				} else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
					hasCollapsed = true
				}
			}

			override fun onSlide(bottomSheet: View, slideOffset: Float) {}
		})

		// Links the sheet's drag handling to the list's scrolling; the RecyclerView is registered
		// before create().
		val manager = BottomSheetBehaviorRecyclerManager(
			coordinator_layout,
			bottomSheetBehavior as ICustomBottomSheetBehavior<*>,
			layout_bottom_sheet
		)
		manager.addControl(recycler_view_content)
		manager.create()

		// 配置列表 高度
		val layoutParams = recycler_view_content.layoutParams
		// List height is the screen height minus 187dp minus minMapHeight; e.g. a 2000 px screen
		// at density 3 gives 2000 - 561 - 360 = 1079 px.
		if (null != layoutParams) {
			layoutParams.height = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(187f) - minMapHeight
			recycler_view_content.layoutParams = layoutParams
		}
		recycler_view_content.layoutManager = LinearLayoutManager(this)
		contentAdapter = MapContentAdapter()
		contentAdapter?.showOperate = false
		contentAdapter?.emptyView = View.inflate(getActivity(), R.layout.layout_empty_new, null)
		// Kept so the loaders can update the empty view after the first page arrives.
		ivEmpty = contentAdapter?.emptyView?.findViewById(R.id.ivEmpty)
		tvEmpty = contentAdapter?.emptyView?.findViewById(R.id.tvEmpty)
		EmptyIconHelper.convertImage(ivEmpty, tvEmpty, true)
		// When scrolling settles with the last visible row inside the data and no load running,
		// loadMoreComplete resets the footer; the try/catch keeps a null adapter from crashing.
		recycler_view_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				super.onScrollStateChanged(recyclerView, newState)
				try {
					val layoutManager = recyclerView.layoutManager
					if (layoutManager is LinearLayoutManager) {
						val lastPosition = layoutManager.findLastVisibleItemPosition()
						if (lastPosition <= contentAdapter!!.data.size - 1 && !contentAdapter!!.isLoading) {
							contentAdapter!!.loadMoreComplete()
						}
					}
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		})
		// Bumps every page counter together, whatever the mode, then loads; isRequesting stops a
		// second bump while a load is in flight, and a failing source later rolls its own counter
		// back.
		contentAdapter?.setOnLoadMoreListener({
			if (!isRequesting) {
				requestPageIndex++
				pageIndex++

				myPlanIndex++
				collectPlanIndex++
				collectFootprintIndex++
				contentAdapter?.loadMoreComplete()
				getData()
			}
		}, recycler_view_content)
		contentAdapter?.disableLoadMoreIfNotFullPage()
		// Check boxes are only active in edit mode.
		contentAdapter?.isSelectMode = dataType == DATA_TYPE_SHOOTING_LIST_EDIT
		contentAdapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
			override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
				val socialBean = contentAdapter?.getItem(position)
				if (null != socialBean) {
					when (view.id) {
						// Toggles the row, updates its icon and marker, and refreshes the selected
						// count.
						R.id.iv_item_check_box -> {
							socialBean.isSelected = !socialBean.isSelected
							if (view is ImageView) {
								view.setImageResource(
									if (socialBean.isSelected) {
										R.drawable.svg_checked
									} else {
										R.drawable.shape_uncheck
									}
								)
							}
							mapFrag?.changeByData(socialBean)
							checkTips()
							hasChange = true
						}
						// Moves the map to the row's position and collapses the sheet so the map
						// is visible.
						R.id.tv_item_detail -> { // 查看详情 移动到对应POI的位置
							mapFrag?.moveByItem(socialBean)
							bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
						}
					}
				}
			}
		}

		recycler_view_content.adapter = contentAdapter
	}

	// Ignored while a load is running; otherwise dispatches by dataType.
	private fun getData() {
		if (isRequesting) {
			return
		}
		when (dataType) {
			DATA_TYPE_PLAN_HOME -> {
				getPlanList()
			}
			DATA_TYPE_SHOOTING_LIST -> {
				getShootingList()
			}
			DATA_TYPE_SHOOTING_LIST_EDIT -> {
				getEditData()
			}
		}
	}

	var myPlanList: List<ShootingPlanBean>? = null
	var collectfootprintList: List<WorksRecommend>? = null
	var shootingPointList: List<ShootingPointBean>? = null
	// Tags passed to doEditResult to choose which page counter to roll back on failure.
	val REQUEST_TYPE_POINT = 0
	val REQUEST_TYPE_MY_PLAN = 1
	val REQUEST_TYPE_COLLECT_PLAN = 2
	val REQUEST_TYPE_COLLECT_FOOTPRINT = 3
	// requestSize is set to 4 before any request starts, and each success and error callback calls
	// doEditResult once, so the merge runs only after all four have answered.
	private fun getEditData() {
		isRequesting = true
		requestIndex = 0
		requestSize = 4

		// 拍摄清单
		RxJavaHelper.autoDispose(
			RetrofitUtils.getDefServer().getShootingPointList(
				UserDataHelper.getInstance().loginToken,
				dataId,
				SPUtils.getInstance().lng,
				SPUtils.getInstance().lat,
				pageIndex
			),
			this, Consumer {
				// A failed response leaves the previous list in place for the merge.
				if (it.isSuccess) {
					shootingPointList = it.data
				}
				doEditResult(REQUEST_TYPE_POINT, it.isSuccess)
			}, Consumer {
				doEditResult(REQUEST_TYPE_POINT, false)
			}
		)

		// 我的机位计划
		RxJavaHelper.autoDispose(
			RetrofitUtils.getDefServer().getShootingList(
				UserDataHelper.getInstance().loginToken,
				1,
				memberId,
				myPlanIndex,
				SPUtils.getInstance().lat,
				SPUtils.getInstance().lng
			),
			this, Consumer {
				if (it.isSuccess) {
					myPlanList = it.data
				}
				doEditResult(REQUEST_TYPE_MY_PLAN, it.isSuccess)
			}, Consumer {
				doEditResult(REQUEST_TYPE_MY_PLAN, false)
			}
		)

		// 收藏的机位计划
		RxJavaHelper.autoDispose(
			RetrofitUtils.getDefServer().getCollectPlanList(
				UserDataHelper.getInstance().loginToken,
				collectPlanIndex
			),
			this, Consumer {
				if (it.isSuccess) {
					collectPlanList = it.data
				}
				doEditResult(REQUEST_TYPE_COLLECT_PLAN, it.isSuccess)
			}, Consumer {
				doEditResult(REQUEST_TYPE_COLLECT_PLAN, false)
			}
		)

		// 收藏的足迹计划
		RxJavaHelper.autoDispose(
			RetrofitUtils.getDefServer().collectionFootprintList(
				UserDataHelper.getInstance().loginToken,
				memberId,
				collectFootprintIndex
			),
			this, Consumer {
				if (it.isSuccess) {
					collectfootprintList = it.data
				}
				doEditResult(REQUEST_TYPE_COLLECT_FOOTPRINT, it.isSuccess)
			}, Consumer {
				doEditResult(REQUEST_TYPE_COLLECT_FOOTPRINT, false)
			}
		)
	}

	// Skips rows with 0.0 in either coordinate, which is what a missing plan coordinate becomes.
	fun addMarker(dataList: ArrayList<CommonFeedBean>) {
		for (socialBean in dataList) {
			if (socialBean.lat != 0.0 && socialBean.lng != 0.0) {
				mapFrag?.doAddMarker(socialBean)
			}
		}
	}

	// Separate page counters for the edit-mode sources; pageIndex serves the shooting-point
	// request.
	var myPlanIndex = 1
	var collectPlanIndex = 1 // 我收藏的机位计划
	var collectFootprintIndex = 1 // 我收藏的足迹
	var ivEmpty: ImageView? = null
	var tvEmpty: TextView? = null

	// Creates the map fragment at the saved location (SPUtils lat/lng parsed to Double), turns on
	// select mode only in edit mode, and adds it to fl_map_container.
	private fun initMap() {
		val lat = SPUtils.getInstance().lat.toDouble()
		val lng = SPUtils.getInstance().lng.toDouble()
		mapFrag = ShootingListMapFrag(this, lat, lng, 0, 18f)
		mapFrag?.setSelectMode = dataType == DATA_TYPE_SHOOTING_LIST_EDIT
		mapFrag?.let {
			FragmentUtils.add(supportFragmentManager, it, R.id.fl_map_container)
		}
	}

	// First load, through the same dispatch used by load-more.
	override fun initData() {
		getData()
	}

	override fun getContentLayoutId() = R.layout.activity_shooting_list_map

	override fun hasTitleBar() = false

	// Single request for a shooting list's points. Page 1 replaces the data; a later empty page
	// rolls pageIndex back and ends load-more, and a non-empty page appends.
	private fun getShootingList() {
		isRequesting = true
		RxJavaHelper.autoDispose(
			RetrofitUtils.getDefServer().getShootingPointList(
				UserDataHelper.getInstance().loginToken,
				dataId,
				SPUtils.getInstance().lng,
				SPUtils.getInstance().lat,
				pageIndex
			),
			this, Consumer {
				if (it.isSuccess) {
					val dataList: ArrayList<CommonFeedBean> = ArrayList()
					val shootingPointBeanList = it.data
					if (shootingPointBeanList?.isNotEmpty() == true) {
						for (shootingPointBean in shootingPointBeanList) {
							confirmPointData(shootingPointBean, dataList)
						}
					}
					if (pageIndex == 1) {
						contentAdapter?.setNewData(dataList)
						EmptyIconHelper.convertImage(ivEmpty, tvEmpty, false)
					} else {
						if (dataList.size == 0) { // 空数组也走这个
							pageIndex--
							contentAdapter?.loadMoreEnd(true)
						} else {
							contentAdapter?.addData(dataList)
							contentAdapter?.loadMoreComplete()
						}
					}

					if (dataList.isNotEmpty()) {
						addMarker(dataList)
					}
				} else {
					// A failed load-more page is rolled back so the next attempt repeats it.
					doRequestError(it.msg)
					if (pageIndex > 1) {
						pageIndex--
						contentAdapter?.loadMoreFail()
					}
				}
				// Cleared on every success-callback path so the next load can start.
				isRequesting = false
			}, Consumer {
				doRequestError(it)
				isRequesting = false
			}
		)
	}

	// Success is handled by PlanListConsumer; the error path clears isRequesting and rolls a
	// load-more page back.
	private fun getPlanList() {
		isRequesting = true
		RxJavaHelper.autoDispose(
			RetrofitUtils.getDefServer().getShootingList(
				UserDataHelper.getInstance().loginToken,
				1,
				memberId,
				pageIndex,
				SPUtils.getInstance().lat,
				SPUtils.getInstance().lng,
			),
			this, PlanListConsumer(this), Consumer {
				doRequestError(it)
				isRequesting = false
				if (pageIndex > 1) {
					pageIndex--
					contentAdapter?.loadMoreFail()
				}
			}
		)
	}

	// Type 1 points become plan rows (itemType 4) and type 2 points become footprint rows
	// (itemType 0), both already marked selected; any other type is dropped, and no duplicate
	// check is done here.
	private fun confirmPointData(shootingPointBean: ShootingPointBean, dataList: ArrayList<CommonFeedBean>) {
		if (shootingPointBean.type == 1) {
			CommonFeedBean(4).apply {
				memberName = shootingPointBean.member?.name
				time = shootingPointBean.create_time ?: "2021-09-02 16:00:00" // 时间
				memberAvatarUrl = shootingPointBean.member?.portrait
				logoUrl = shootingPointBean.logo_url

				if (!TextUtils.isEmpty(shootingPointBean.images)) {
					val imagesString = shootingPointBean.images
					val splitImagesList = if (imagesString.contains(",")) {
						imagesString.split(",")
					} else {
						listOf(imagesString)
					}
					imageUrl = splitImagesList[0]
				}

				isSelected = true

				// 拼装一下文本
				var contentString = ""

				if (!TextUtils.isEmpty(shootingPointBean.title)) {
					contentString += "${shootingPointBean.title}\n"
				}
				contentString += "${shootingPointBean.content}\n"

				val shootingTimeList = shootingPointBean.shooting_time
				if (shootingTimeList?.isNotEmpty() == true) {
					contentString += "拍摄时段："
					for (i in shootingTimeList) {
						contentString += "${i}、"
					}
					contentString = "${contentString.substring(0, contentString.length - 1)}\n"
				}

				val shootingTypeList = shootingPointBean.shooting_type
				if (shootingTypeList?.isNotEmpty() == true) {
					contentString += "拍摄类型："
					for (i in shootingTypeList) {
						contentString += "${i}、"
					}
					contentString = "${contentString.substring(0, contentString.length - 1)}\n"
				}

				val shootingMethodList = shootingPointBean.shooting_method
				if (shootingMethodList?.isNotEmpty() == true) {
					contentString += "拍摄方式："
					for (i in shootingMethodList) {
						contentString += "${i}、"
					}
					contentString = "${contentString.substring(0, contentString.length - 1)}\n"
				}

				content = contentString
				// A coordinate that fails to parse drops the row after logging it.
				try {
					lat = shootingPointBean.latitude.toDouble()
					lng = shootingPointBean.longitude.toDouble()
					itemId = shootingPointBean.id
					dataList.add(this)
				} catch (e: Exception) {
					loge("无效条目")
				}
			}
		} else if (shootingPointBean.type == 2) {
			CommonFeedBean(0).apply {
				title = shootingPointBean.title // 标题
				grade1 = shootingPointBean.grade1
				grade2 = shootingPointBean.grade2
				time = shootingPointBean.create_time ?: "2021-09-02 16:00:00" // 时间
				content = shootingPointBean.content // 内容
				distance = shootingPointBean.distance
				memberName = shootingPointBean.member?.name // 名字
				memberAvatarUrl = shootingPointBean.member?.portrait
				imageUrl = shootingPointBean.images
				isSelected = true

				try {
					lat = shootingPointBean.latitude.toDouble()
					lng = shootingPointBean.longitude.toDouble()
					itemId = shootingPointBean.footprint_id
					dataList.add(this)
				} catch (e: Exception) {
					loge("无效条目")
				}
			}
		}
	}

	// Redraws every row rather than only the changed one, then refreshes the selected count.
	fun updateBySelectedChange(feedBean: CommonFeedBean) {
		contentAdapter?.notifyDataSetChanged()
		checkTips()
	}

	// Does nothing in shooting-list mode; otherwise scrolls the row matching feedBean (by
	// CommonFeedBean equality) to the top and expands the sheet.
	fun openBottomByFootprintId(feedBean: CommonFeedBean) {
		if (dataType == DATA_TYPE_SHOOTING_LIST) {
			return
		}
		contentAdapter?.data?.let {
			if (it.isNotEmpty()) {
				val position = it.indexOf(feedBean)
				(recycler_view_content.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
				bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
			}
		}
	}

	// Sets COLLAPSED only when the sheet is in another state, so an already collapsed sheet is
	// left alone.
	fun closeBottom() {
		if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_COLLAPSED) {
			bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
		}
	}
}
