/*
 * Drives a nearby-map screen: it hosts a child map fragment and a draggable bottom sheet whose
 * list shows either spot feed items or video feed items near a search point. A scan, keyword
 * search or sort change resets the paging state and calls searchJiWei. On the first page,
 * searchJiWei fires requests for nearby tasks, spots and videos, and doRequestFinish counts the
 * counted responses so that it fills the list and moves the map only once all of them have
 * arrived. The search coordinates, page indexes, curAdapterType and the searching flag are shared
 * by the listeners, the load-more callback and the response handlers, and searching keeps requests
 * from overlapping. Map taps become reverse geocode requests whose result opens a bottom dialog,
 * and event-bus messages prune removed plans and deleted footprints from the cached lists.
 */
package com.zenvorio.gwei.v2.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.utils.DistanceUtil
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.MapAddressBean
import com.zenvorio.gwei.entity.Reservation
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.fragment.BaseLazyFragment
import com.zenvorio.gwei.fragment.map.MapCommonInterface
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.PoiSearchAct
import com.zenvorio.gwei.v2.activity.ShootingPlanEditAct
import com.zenvorio.gwei.v2.adapter.MapContentAdapter
import com.zenvorio.gwei.v2.base.view.bottomsheet.BottomSheetBehavior
import com.zenvorio.gwei.v2.base.view.bottomsheet.BottomSheetBehaviorRecyclerManager
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.bean.FootprintBean
import com.zenvorio.gwei.v2.bean.NearbyPlanBean
import com.zenvorio.gwei.v2.bean.TaskFeedItem
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.view.ScanView
import com.example.zhouwei.library.CustomPopWindow
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe

class NearFragment : BaseLazyFragment() {
    /**
     * Created in initGeoCoder and destroyed in onDestroyView; reverseGeoCode does nothing while
     * this is null, so calls made before onLazyLoad are dropped.
     */
    private var geoCoder: GeoCoder? = null
    private var tvDkAddress: TextView? = null
    private var tvDkSematicDescription: TextView? = null
    /**
     * The last reverse-geocoded address lives in fields rather than in captured variables, because
     * the dialog's click listeners are built only once and must read whatever showPositionDialog
     * stored most recently.
     */
    private var dkAddressName: String? = null
    private var dkLatLng: LatLng? = null
    private var dkAddressBean: MapAddressBean? = null
    /**
     * Gate for geocode results: the listener acts only while this is true and clears it on the
     * first result, so one request yields at most one dialog. Nothing in this class sets it to
     * true, so it must be set before reverseGeoCode for the result to appear.
     */
    var inMapClick: Boolean = false
    private var dkDialog: AlertDialog? = null
    var baseAdapter: MapContentAdapter? = null
    /**
     * Current map kind, persisted under KEY_LAST_NEAR_MAP_TYPE; showMapTypeDialog treats 0–1 as
     * one group and 2–4 as another when deciding whether to rebuild the map.
     */
    private var mapType = 0
    var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    private var orderPopWindow: CustomPopWindow? = null
    /**
     * Cached lists kept apart from the adapter's data so that changeAdapterData can hand the right
     * one back when the tab changes; the response handlers append to them page by page.
     */
    var jiWeiDataList: MutableList<CommonFeedBean>? = null
    var videoDataList: MutableList<CommonFeedBean>? = null
    private var stv_map_type_normal_baidu: SuperTextView? = null
    private var stv_map_type_satellite_baidu: SuperTextView? = null
    private var stv_map_type_normal_gao_de: SuperTextView? = null
    private var stv_map_type_satellite_gao_de: SuperTextView? = null
    private var stv_map_type_satellite_google: SuperTextView? = null
    private var mapTypeDialog: AlertDialog? = null
    /**
     * 0 means the spot list is showing and 1 the video list; it picks which page index load-more
     * advances and which request branch searchJiWei takes.
     */
    var curAdapterType: Int = 0

    val REQUEST_CODE_SEARCH: Int = 10001
    /**
     * Both codes are matched in onActivityResult to tell a keyword search result from a POI pick.
     */
    val REQUEST_CODE_SEARCH_POI: Int = 10002

    /**
     * -1.0 marks an unset coordinate; searchJiWei replaces such a value with fixed fallback
     * coordinates before any request.
     */
    private var searchLatitude = -1.0
    private var searchLongitude = -1.0
    /**
     * Sort code sent to nearbylist; the order menu maps its three positions to 1, 3 and 4.
     */
    private var orderType = 1
    /**
     * Page numbers start at 1; page 1 of the spot list runs the full first-page flow (tasks plus
     * videos, finished in doRequestFinish), while later pages only append.
     */
    private var listPagesIndex = 1
    private var videoListPagesIndex = 1
    private var searchKeyword = ""

    /**
     * requestIndex counts first-page responses and requestSize says how many must arrive before
     * doRequestFinish acts: 2 on spot page 1 (tasks and spots), otherwise 1.
     */
    var requestIndex = 0
    var requestSize = 1
    /**
     * True from the start of searchJiWei until a response handler clears it; load-more and further
     * searches are ignored while it is set.
     */
    var searching = false
    var needUpdateSearchWGei = false

    /**
     * Event-bus handler registered in onLazyLoad. Key 10007 carries one plan id or a
     * comma-separated list as a String, and matching entries with record_type 2 are removed from
     * taskNearbyArray; the map is asked to drop markers only when something was removed. Any other
     * key carrying a FootprintOperateMsg with operate 0 removes that footprint from the video
     * list.
     */
    @Subscribe
    fun onEvent(msg: MessageEvent) {
        when (msg.key) {
            10007 -> {
                taskNearbyArray?.let {
                    if (it.isNotEmpty() && msg.`object` is String) {
                        var needUpdateMap: Boolean
                        var planIdStr = msg.`object` as String
                        // Example: "12, 7,x" splits into "12", " 7" and "x"; trim and toIntOrNull
                        // yield 12 and 7, and "x" is skipped.
                        if (planIdStr.contains(",")) {
                            val planIds = arrayListOf<Int>()
                            for (idStr in planIdStr.split(",")) {
                                idStr.trim().toIntOrNull()?.let { planId -> planIds.add(planId) }
                            }
                            val tmpArray = arrayListOf<TaskFeedItem>()
                            // The break only leaves the inner loop, so each item is collected at
                            // most once even when its id appears twice in the list.
                            it.forEach { item ->
                                for (planId in planIds) {
                                    if (item.id == planId && item.record_type == 2) {
                                        tmpArray.add(item)
                                        break
                                    }
                                }
                            }
                            if (tmpArray.isNotEmpty()) {
                                it.removeAll(tmpArray)
                                needUpdateMap = true
                            } else {
                                needUpdateMap = false
                            }
                        } else {
                            // The single-id path uses toInt, so a non-numeric string without a
                            // comma throws NumberFormatException here.
                            val planId = planIdStr.toInt()
                            var find: TaskFeedItem? = null
                            for (item in it) {
                                if (item.id == planId && item.record_type == 2) {
                                    find = item
                                    break
                                }
                            }
                            if (find != null) {
                                it.remove(find)
                                needUpdateMap = true
                            } else {
                                needUpdateMap = false
                            }
                        }
                        if (needUpdateMap) {
                            // The original string is passed on, so the map receives the same
                            // single or comma-separated form that arrived in the event.
                            nearBaiDuFrag?.checkRemoveMarker(planIdStr)
                        }
                    }
                }
            }
            else -> {
                if (msg.`object` is FootprintOperateMsg) {
                    val footprintOperateMsg = msg.`object` as FootprintOperateMsg
                    if (footprintOperateMsg.operate == 0) {
                        // 删除足迹后从视频列表中移除
                        videoDataList?.let {
                            // Because let is inline, this return leaves onEvent itself.
                            if (it.isEmpty()) return
                            // Compares each itemId with footprintId converted through toInt, and
                            // only the first match is removed.
                            val idx = it.withIndex().find { item ->
                                item.value.itemId == footprintOperateMsg.footprintId.toInt()
                            } ?: return
                            it.remove(idx.value)
                            // The adapter is refreshed only when the video tab is showing;
                            // otherwise the cached list is changed and shows on the next tab
                            // switch.
                            if (curAdapterType == 1) baseAdapter?.setNewData(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the map with no known position, so getMapImp falls back to the fixed centre.
     */
    private fun getMapImp(type: Int): MapCommonInterface {
        return getMapImp(type, -1.0, -1.0)
    }

    var nearBaiDuFrag: NearBaiDuFrag? = null
    /**
     * Replaces the child map fragment. The old fragment's zoom is kept (16 when none exists), then
     * it is destroyed and removed, and a new NearBaiDuFrag is added to fl_map_container with the
     * given type and centre. A -1.0 in either coordinate selects the fixed fallback centre, and
     * mapType is updated here, which is how callers record the current type.
     */
    private fun getMapImp(type: Int, lat: Double, lng: Double): MapCommonInterface {
        Log.i(TAG, "getMapImp: type:$type lat:$lat lng:$lng")
        var googleLat = lat
        var googleLng = lng
        if (googleLat == -1.0 || googleLng == -1.0) {
            googleLat = 22.560268
            googleLng = 113.957072
        }
        mapType = type
        var lastZoom = 16f
        // The zoom is read before onDestroy so that the user's zoom level carries over to the new
        // fragment.
        nearBaiDuFrag?.apply {
            lastZoom = getZoom()
            onDestroy()
            FragmentUtils.remove(this)
            nearBaiDuFrag = null
        }
        nearBaiDuFrag = NearBaiDuFrag(
            this,
            googleLat,
            googleLng,
            type, lastZoom
        )
        FragmentUtils.add(
            childFragmentManager,
            nearBaiDuFrag!!,
            R.id.fl_map_container
        )

        return nearBaiDuFrag as MapCommonInterface
    }

    /**
     * One-time setup once the view exists: it sizes and wires the sheet, list, item clicks and
     * load-more, creates the map from the saved type, then sets up the geocoder, the listeners and
     * event-bus registration. The map is created before initListener, so the control handlers find
     * nearBaiDuFrag set.
     */
    override fun onLazyLoad() {
        val lp = requireView().findViewById<ConstraintLayout>(R.id.layout_bottom_sheet).layoutParams
        // The sheet fills the screen minus 128dp, the status bar and the navigation bar. Example:
        // 2340px screen, 128dp = 384px at 3x density, 72px status bar, 126px nav bar gives 1758px.
        lp.height =
            ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(128f) - BarUtils.getStatusBarHeight() - BarUtils.getNavBarHeight()
        requireView().findViewById<ConstraintLayout>(R.id.layout_bottom_sheet).layoutParams = lp
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById(R.id.layout_bottom_sheet))
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                LogUtils.i(TAG, "onStateChanged: newState:$newState")
                // 扫描过程中禁止拖动，保持折叠
                if (requireView().findViewById<ScanView>(R.id.scan_view).visibility == View.VISIBLE && newState == 1) {
                    bottomSheetBehavior?.state = 4
                } else {
                    // The order button is hidden only in state 4 and shown in every other state.
                    if (newState == 4) {
                        requireView().findViewById<SuperTextView>(R.id.stv_order).visibility = View.INVISIBLE
                    } else {
                        requireView().findViewById<SuperTextView>(R.id.stv_order).visibility = View.VISIBLE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        // 展开底部面板
        requireView().findViewById<SuperTextView>(R.id.stv_sheet_bottom).setOnClickListener { bottomSheetBehavior?.state = 3 }
        requireView().findViewById<SuperTextView>(R.id.stv_btn_poi).setOnClickListener {
            startActivityForResult(
                Intent(requireActivity(), PoiSearchAct::class.java),
                REQUEST_CODE_SEARCH_POI
            )
        }
        // The manager is given the coordinator, the behavior and the sheet, and the list is
        // registered with addControl before create is called.
        val bottomSheetBehaviorRecyclerManager = BottomSheetBehaviorRecyclerManager(
            requireView().findViewById(R.id.coordinator_layout),
            bottomSheetBehavior,
            requireView().findViewById<ConstraintLayout>(R.id.layout_bottom_sheet)
        )
        bottomSheetBehaviorRecyclerManager.addControl(requireView().findViewById(R.id.recycler_view_map))
        bottomSheetBehaviorRecyclerManager.create()
        val layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recycler_view_map).layoutManager = layoutManager
        baseAdapter = MapContentAdapter()
        baseAdapter?.setOnItemClickListener { adapter, view, position ->
            baseAdapter?.getItem(position)?.run {
                // Items of itemType 6 open video details; the others open spot details only when
                // jiWeiId is positive, so items without a spot id ignore taps.
                if (this.itemType == 6) {
                    // 小视频
                    ActivityIntentHelper.toVideoDetailsAct(this.itemId, this.memberId, this.title, this.videoUrl, this.imageUrl)
                } else {
                    if (this.jiWeiId > 0) {
                        startActivity(Intent(requireActivity(), GWeiDetailsActivity::class.java).apply {
                            putExtra("INTENT_ARGS_JI_WEI_LOG_ID", this@run.jiWeiId)
                        })
                        AnalyticsUtils.getInstance().logEvent2JiWeiDetail("地图机位列表")
                    }
                }
            }
        }
        baseAdapter?.setOnItemChildClickListener(ItemChildClickListener(this, layoutManager))
        val emptyView = View.inflate(requireActivity(), R.layout.empty_view_gwei, null)
        val emptyImageView = emptyView.findViewById<ImageView>(R.id.emptyImageView)
        val emptyTextView = emptyView.findViewById<TextView>(R.id.emptyTextView)
        EmptyIconHelper.convertImage(emptyImageView, emptyTextView, false)
        baseAdapter?.emptyView = emptyView

        requireView().findViewById<RecyclerView>(R.id.recycler_view_map).adapter = baseAdapter
        // Whenever scrolling changes state and the last visible position lies inside the data, a
        // pending load-more state is closed with loadMoreComplete unless the adapter is still
        // loading; any exception is only printed.
        requireView().findViewById<RecyclerView>(R.id.recycler_view_map).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    if (activity?.isFinishing == false && baseAdapter != null) {
                        val layoutManager = recyclerView.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            val lastPosition = layoutManager.findLastVisibleItemPosition()
                            if (lastPosition <= baseAdapter!!.data.size - 1 && !baseAdapter!!.isLoading) {
                                baseAdapter?.run { loadMoreComplete() }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Load-more advances the page index of the tab that is showing and requests that page as a
        // non-scan search. It is skipped while a search runs, so the index only moves when a
        // request follows.
        baseAdapter?.setOnLoadMoreListener({
            if (!searching) {
                if (curAdapterType == 0) listPagesIndex++ else videoListPagesIndex++
                baseAdapter?.run { loadMoreComplete() }
                searchJiWei(false)
            }
        }, requireView().findViewById(R.id.recycler_view_map))
        baseAdapter?.disableLoadMoreIfNotFullPage()
        val mapTypePref = SPUtils.getInstance()
            .getInt("KEY_LAST_NEAR_MAP_TYPE", 0)
        // Restores the map type that the map-type dialog saved last, defaulting to 0, at the
        // fallback centre.
        getMapImp(mapTypePref)

        initGeoCoder()
        initListener()
        // Registered here and unregistered in onDestroyView, which pairs with the view's lifetime.
        EventBusUtil.register(this)
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.fragment_near
    }

    /**
     * Forward geocode results only clear the click flag. Reverse results that arrive while the
     * flag is set build a MapAddressBean from the address detail, location and semantic
     * description, open the position dialog and collapse the sheet.
     */
    private fun initGeoCoder() {
        geoCoder = GeoCoder.newInstance()
        geoCoder?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult) {
                if (inMapClick) {
                    inMapClick = false
                }
            }

            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                if (inMapClick) {
                    inMapClick = false
                    // A null result or a null addressDetail shows no dialog, but the sheet is
                    // still collapsed and the flag is still cleared.
                    result?.run {
                        val addressDetail = result.addressDetail
                        if (addressDetail != null) {
                            val addressDetailInfo = MapAddressBean(
                                addressDetail.countryName,
                                addressDetail.province,
                                addressDetail.city,
                                addressDetail.district,
                                addressDetail.town,
                                addressDetail.street
                            )
                            addressDetailInfo.countryCode = addressDetail.countryCode
                            addressDetailInfo.addressStr = result.address
                            addressDetailInfo.subAddressStr = result.sematicDescription
                            addressDetailInfo.latitude = result.location.latitude
                            addressDetailInfo.longitude = result.location.longitude
                            showPositionDialog(addressDetailInfo)
                        }
                    }
                    // 折叠底部面板
                    bottomSheetBehavior?.state = 4
                }
            }
        })
    }

    /**
     * Stores the address in fields, builds the dialog lazily on the first call, then refreshes its
     * texts and shows it unless it is already showing. When no activity is attached on the first
     * call the dialog stays null, the non-null assertions below throw inside the try, and the
     * error is only printed.
     */
    private fun showPositionDialog(mapAddressBean: MapAddressBean) {
        dkAddressName = mapAddressBean.addressStr
        dkLatLng = LatLng(mapAddressBean.latitude, mapAddressBean.longitude)
        dkAddressBean = mapAddressBean
        if (dkDialog == null) {
            val hostActivity = activity
            if (hostActivity != null) {
                val contentView = View.inflate(hostActivity, R.layout.dialog_map_dk, null)
                tvDkAddress = contentView.findViewById(R.id.tv_dk_address)
                tvDkSematicDescription = contentView.findViewById(R.id.tv_dk_sematic_Description)
                // Both button listeners read the address fields at click time, so a reused dialog
                // always sends the address from the latest call, then dismiss the dialog.
                contentView.findViewById<View>(R.id.stv_go_dk)
                    .setOnClickListener {
                        startActivity(
                            Intent(
                                requireActivity(),
                                FootStepAddActivity::class.java
                            ).apply {
                                putExtra("STRING_DK_MODE_ADDRESS", dkAddressName)
                                putExtra("PARCELABLE_DK_MODE_ADDRESS", dkLatLng)
                            })
                        dkDialog!!.dismiss()
                    }

                contentView.findViewById<View>(R.id.stv_go_plan)
                    .apply { visibility = View.VISIBLE }
                    .setOnClickListener {
                        startActivity(
                            Intent(
                                requireActivity(),
                                ShootingPlanEditAct::class.java
                            ).apply {
                                putExtra("ARGS_IS_FROM_NEAR", true)
                                putExtra("SERIALIZABLE_DATA_INFO", dkAddressBean)
                            })
                        dkDialog!!.dismiss()
                    }

                dkDialog = AlertDialog.Builder(hostActivity, R.style.BottomTransparentDialog)
                    .setView(contentView)
                    .create()
            }
        }
        try {
            tvDkAddress!!.text = dkAddressName
            // TextUtils.isEmpty treats null and "" alike, so the secondary line is hidden for
            // either and shown with the text otherwise.
            if (TextUtils.isEmpty(mapAddressBean.subAddressStr)) {
                tvDkSematicDescription!!.visibility = View.GONE
            } else {
                tvDkSematicDescription!!.visibility = View.VISIBLE
                tvDkSematicDescription!!.text = mapAddressBean.subAddressStr
            }
            if (!dkDialog!!.isShowing) {
                dkDialog!!.show()

                // Window attributes are set after show(): bottom gravity, full width and the
                // bottom-slide animation.
                val window = dkDialog!!.window
                if (window != null) {
                    val layoutParams = window.attributes
                    layoutParams.gravity = Gravity.BOTTOM
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                    layoutParams.windowAnimations = R.style.BottomDialog_Animation
                    window.attributes = layoutParams
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The result arrives asynchronously in the listener set up by initGeoCoder and is acted on
     * only if inMapClick is true at that moment.
     */
    fun reverseGeoCode(lat: Double, lng: Double) {
        geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(lat, lng)).newVersion(1))
    }

    /**
     * Wires the floating map controls and the two list tab labels to their actions.
     */
    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_location).setOnClickListener {
            // The permission check comes before the location-service check; either failure shows a
            // toast and stops before the map moves.
            if (!CUtils.hasLocationPermission(requireActivity())) {
                toast("未授于位置权限")
                return@setOnClickListener
            }

            if (!CUtils.isLocServiceEnable(requireActivity())) {
                toast("未打开手机定位")
                return@setOnClickListener
            }

            nearBaiDuFrag?.move2MyLocation()
        }

        requireView().findViewById<SuperTextView>(R.id.stv_scan).setOnClickListener {
            startScan()
        }

        requireView().findViewById<ImageView>(R.id.iv_map_type).setImageResource(R.mipmap.near_normal)
        requireView().findViewById<ImageView>(R.id.iv_map_type).setOnClickListener {
            // Toggles the selected state: selected shows the satellite icon and asks for map type
            // 1, unselected the normal icon and type 0.
            requireView().findViewById<ImageView>(R.id.iv_map_type).isSelected = !requireView().findViewById<ImageView>(R.id.iv_map_type).isSelected
            requireView().findViewById<ImageView>(R.id.iv_map_type).setImageResource(
                if (requireView().findViewById<ImageView>(R.id.iv_map_type).isSelected
                ) R.mipmap.near_satellite else R.mipmap.near_normal
            )
            nearBaiDuFrag?.changeMapType(if (requireView().findViewById<ImageView>(R.id.iv_map_type).isSelected) 1 else 0)
        }
        requireView().findViewById<SuperTextView>(R.id.stv_order).setOnClickListener {
            showOrderMenu()
        }

        requireView().findViewById<SuperTextView>(R.id.stv_map_my_mode).setOnClickListener {
            // changeMyMode returns the new mode. 1 and 2 get their own icon and label, and any
            // other value, including null when no map fragment exists, falls back to the normal
            // label.
            when (nearBaiDuFrag?.changeMyMode()) {
                1 -> {
                    requireView().findViewById<SuperTextView>(R.id.stv_map_my_mode).setDrawable(R.drawable.svg_follow)
                    requireView().findViewById<SuperTextView>(R.id.stv_map_my_mode).setText("跟随")
                }
                2 -> {
                    requireView().findViewById<SuperTextView>(R.id.stv_map_my_mode).setDrawable(R.drawable.svg_compass)
                    requireView().findViewById<SuperTextView>(R.id.stv_map_my_mode).setText("罗盘")
                }
                else -> {
                    requireView().findViewById<SuperTextView>(R.id.stv_map_my_mode).setDrawable(R.drawable.svg_normal)
                    requireView().findViewById<SuperTextView>(R.id.stv_map_my_mode).setText("普通")
                }
            }
        }

        // Trajectory clicks are handled by TrajectoryClickListener, which receives this fragment.
        requireView().findViewById<SuperTextView>(R.id.stv_map_trajectory).setOnClickListener(TrajectoryClickListener(this))

        requireView().findViewById<SuperTextView>(R.id.stv_jiwei_tips).setOnClickListener {
            changeAdapterData(0)
        }
        requireView().findViewById<SuperTextView>(R.id.stv_video_tips).setOnClickListener {
            changeAdapterData(1)
        }
    }

    /**
     * Does nothing when that tab is already showing. Otherwise it moves the underline, shows the
     * order button for spots or hides it for videos, and hands the cached list for that tab to the
     * adapter.
     */
    private fun changeAdapterData(type: Int) {
        if (curAdapterType == type) return
        curAdapterType = type
        when (curAdapterType) {
            0 -> {
                // 机位
                requireView().findViewById<SuperTextView>(R.id.stv_order).visibility = View.VISIBLE
                requireView().findViewById<SuperTextView>(R.id.stv_jiwei_tips).setBackgroundResource(R.drawable.footprint_details_select_bottom_line)
                requireView().findViewById<SuperTextView>(R.id.stv_video_tips).setBackgroundResource(0)
                baseAdapter?.setNewData(jiWeiDataList)
            }
            1 -> {
                // 视频
                requireView().findViewById<SuperTextView>(R.id.stv_order).visibility = View.GONE
                requireView().findViewById<SuperTextView>(R.id.stv_jiwei_tips).setBackgroundResource(0)
                requireView().findViewById<SuperTextView>(R.id.stv_video_tips).setBackgroundResource(R.drawable.footprint_details_select_bottom_line)
                baseAdapter?.setNewData(videoDataList)
            }
        }
    }

    /**
     * When true, stopScan centres the map on the first list item. doRequestFinish or a POI result
     * sets it false once the map has already moved, and stopScan sets it back to true.
     */
    private var needMoveByScan = true
    /**
     * Hides the controls and starts the scan animation, then takes the search point from the map's
     * finish position, or from saved preferences when no map fragment exists. It resets keyword,
     * sort, paging and tab before running a scan search. If the map gives a null position, the
     * previous search coordinates stay.
     */
    private fun startScan() {
        needMoveByScan = true
        startScanTime = System.currentTimeMillis()
        requireView().findViewById<ImageView>(R.id.iv_location).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_map_type).visibility = View.GONE
        requireView().findViewById<SuperTextView>(R.id.stv_map_my_mode).visibility = View.GONE
        requireView().findViewById<SuperTextView>(R.id.stv_scan).visibility = View.GONE
        requireView().findViewById<SuperTextView>(R.id.stv_sheet_bottom).visibility = View.GONE
        requireView().findViewById<SuperTextView>(R.id.stv_btn_poi).visibility = View.GONE
        requireView().findViewById<ScanView>(R.id.scan_view).visibility = View.VISIBLE
        requireView().findViewById<ScanView>(R.id.scan_view).start()
        if (nearBaiDuFrag != null) {
            val location = nearBaiDuFrag!!.getFinishLatLng()
            if (location != null) {
                searchLatitude = location[0]
                searchLongitude = location[1]
            }
        } else {
            try {
                // The saved values are strings; a parse failure is printed and leaves the previous
                // coordinates in place.
                searchLatitude = SPUtils.getInstance().lat.toDouble()
                searchLongitude = SPUtils.getInstance().lng.toDouble()
            } catch (e: java.lang.NumberFormatException) {
                e.printStackTrace()
            }
        }

        searchKeyword = ""
        orderType = 1
        requestIndex = 0
        listPagesIndex = 1
        videoListPagesIndex = 1
        // curAdapterType is reset directly rather than through changeAdapterData, so the tab
        // visuals are not touched here.
        curAdapterType = 0
        requireView().findViewById<SuperTextView>(R.id.stv_order).text = "默认排序"
        searchJiWei(true)
    }

    /**
     * Builds the dialog once and keeps the option views in fields, because the shared click
     * listener and the highlight step below both need them. Three of the options are hidden when
     * the dialog is built.
     */
    private fun showMapTypeDialog() {
        if (mapTypeDialog == null) {
            val contentView = View.inflate(requireActivity(), R.layout.dialog_map_type, null)
            mapTypeDialog = AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create()

            stv_map_type_normal_baidu = contentView.findViewById(R.id.stv_map_type_normal_baidu)
            stv_map_type_satellite_baidu = contentView.findViewById(R.id.stv_map_type_satellite_baidu)
            val tvGaoDeTitle = contentView.findViewById<View>(R.id.tv_gao_de_title)
            stv_map_type_normal_gao_de = contentView.findViewById(R.id.stv_map_type_normal_gao_de)
            stv_map_type_satellite_gao_de = contentView.findViewById(R.id.stv_map_type_satellite_gao_de)
            stv_map_type_satellite_google = contentView.findViewById(R.id.stv_map_type_satellite_google)
            // 不显示高德地图选项
            tvGaoDeTitle.visibility = View.GONE
            stv_map_type_normal_gao_de?.visibility = View.GONE
            stv_map_type_satellite_gao_de?.visibility = View.GONE

            // Clears every highlight, then, when a map with a known position exists, highlights
            // the picked option. A pick inside the current group only calls changeMapType, and a
            // pick across groups rebuilds the map at the last position through getMapImp, which
            // also sets mapType; the type is then saved. Example: mapType 1 and the option for
            // type 4 → 1 is outside 2–4, so getMapImp(4, …); picking type 0 from 1 just sets 0 and
            // calls changeMapType(0).
            val clickListener = View.OnClickListener {
                stv_map_type_normal_baidu!!.setBackgroundResource(0)
                stv_map_type_satellite_baidu!!.setBackgroundResource(0)
                stv_map_type_normal_gao_de!!.setBackgroundResource(0)
                stv_map_type_satellite_gao_de!!.setBackgroundResource(0)
                stv_map_type_satellite_google!!.setBackgroundResource(0)
                nearBaiDuFrag?.let { frag ->
                    val lastLatLng = frag.getFinishLatLng()
                    // With no map or no position, nothing is highlighted or saved, but the dialog
                    // still dismisses.
                    if (lastLatLng == null) {
                        return@let
                    }
                    when (it.id) {
                        R.id.stv_map_type_normal_baidu -> {
                            // 百度默认图
                            stv_map_type_normal_baidu!!.setBackgroundResource(R.drawable.shape_ai_select_border)
                            if (mapType != 0 && mapType != 1) {
                                getMapImp(0, lastLatLng[0], lastLatLng[1])
                            } else {
                                mapType = 0
                                nearBaiDuFrag?.changeMapType(mapType)
                            }
                        }
                        R.id.stv_map_type_satellite_baidu -> {
                            // 百度卫星图
                            stv_map_type_satellite_baidu!!.setBackgroundResource(R.drawable.shape_ai_select_border)
                            if (mapType != 0 && mapType != 1) {
                                getMapImp(1, lastLatLng[0], lastLatLng[1])
                            } else {
                                mapType = 1
                                nearBaiDuFrag?.changeMapType(mapType)
                            }
                        }
                        R.id.stv_map_type_normal_gao_de -> {
                            // 高德默认图
                            stv_map_type_normal_gao_de!!.setBackgroundResource(R.drawable.shape_ai_select_border)
                            if (mapType != 2 && mapType != 3 && mapType != 4) {
                                getMapImp(2, lastLatLng[0], lastLatLng[1])
                            } else {
                                mapType = 2
                                nearBaiDuFrag?.changeMapType(mapType)
                            }
                        }
                        R.id.stv_map_type_satellite_gao_de -> {
                            // 高德卫星图
                            stv_map_type_satellite_gao_de!!.setBackgroundResource(R.drawable.shape_ai_select_border)
                            if (mapType != 2 && mapType != 3 && mapType != 4) {
                                getMapImp(3, lastLatLng[0], lastLatLng[1])
                            } else {
                                mapType = 3
                                nearBaiDuFrag?.changeMapType(mapType)
                            }
                        }
                        R.id.stv_map_type_satellite_google -> {
                            // 谷歌卫星图
                            stv_map_type_satellite_google!!.setBackgroundResource(R.drawable.shape_ai_select_border)
                            if (mapType != 2 && mapType != 3 && mapType != 4) {
                                getMapImp(4, lastLatLng[0], lastLatLng[1])
                            } else {
                                mapType = 4
                                nearBaiDuFrag?.changeMapType(mapType)
                            }
                        }
                        else -> {
                        }
                    }
                    SPUtils.getInstance().put("KEY_LAST_NEAR_MAP_TYPE", mapType)

                }
                mapTypeDialog!!.dismiss()
            }
            stv_map_type_normal_baidu!!.setOnClickListener(clickListener)
            stv_map_type_satellite_baidu!!.setOnClickListener(clickListener)
            stv_map_type_normal_gao_de!!.setOnClickListener(clickListener)
            stv_map_type_satellite_gao_de!!.setOnClickListener(clickListener)
            stv_map_type_satellite_google!!.setOnClickListener(clickListener)
        }
        // Highlights the option for the current type, and any type outside 0–4 highlights the last
        // option.
        when (mapType) {
            0 -> {
                stv_map_type_normal_baidu!!.setBackgroundResource(R.drawable.shape_ai_select_border)
            }
            1 -> {
                stv_map_type_satellite_baidu!!.setBackgroundResource(R.drawable.shape_ai_select_border)
            }
            2 -> {
                stv_map_type_normal_gao_de!!.setBackgroundResource(R.drawable.shape_ai_select_border)
            }
            3 -> {
                stv_map_type_satellite_gao_de!!.setBackgroundResource(R.drawable.shape_ai_select_border)
            }
            4 -> {
                stv_map_type_satellite_google!!.setBackgroundResource(R.drawable.shape_ai_select_border)
            }
            else -> stv_map_type_satellite_google!!.setBackgroundResource(R.drawable.shape_ai_select_border)
        }
        // Shown only while an activity is attached and not finishing.
        if (activity != null && !requireActivity().isFinishing) {
            mapTypeDialog!!.show()
        }
    }

    /**
     * Builds the sort popup once. Picking an entry maps its position to orderType, resets keyword,
     * paging and tab, copies the entry's text onto the order button and runs a non-scan search.
     */
    private fun showOrderMenu() {
        if (orderPopWindow == null) {
            val contentView = View.inflate(requireActivity(), R.layout.popwindow_simple_list_small, null)
            val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view_pop)
            recyclerView?.layoutManager = LinearLayoutManager(requireActivity())

            val menuPopAdapter = OrderMenuAdapter(
                R.layout.item_simple_string,
                arrayListOf("距离排序", "最热排序", "摄影指数排序")
            )
            // Example: position 2 gives orderType 4, position 1 gives 3, and position 0 or any
            // other gives 1.
            menuPopAdapter.setOnItemClickListener { adapter, view, position ->
                orderType = when (position) {
                    1 -> 3
                    2 -> 4
                    else -> 1
                }
                searchKeyword = ""
                listPagesIndex = 1
                videoListPagesIndex = 1
                curAdapterType = 0
                requireView().findViewById<SuperTextView>(R.id.stv_order).text = menuPopAdapter.getItem(position)
                searchJiWei(false)
                orderPopWindow?.run { dissmiss() }
            }
            recyclerView?.adapter = menuPopAdapter
            orderPopWindow = CustomPopWindow.PopupWindowBuilder(requireActivity())
                .setView(contentView)
                .setOnDissmissListener {
                    // The button's arrow is turned 180 degrees while the popup is open and back to
                    // 0 when it is dismissed.
                    requireView().findViewById<SuperTextView>(R.id.stv_order).setDrawableRotate(0f)
                }
                .create()
        }
        // Dropped below the order button, shifted 20dp to the left and 20px down.
        orderPopWindow?.showAsDropDown(requireView().findViewById<SuperTextView>(R.id.stv_order), -ConvertUtils.dp2px(20f), 20, Gravity.BOTTOM)
        requireView().findViewById<SuperTextView>(R.id.stv_order).setDrawableRotate(180f)
    }

    /**
     * Compass updates are ignored while the scan view is visible; otherwise they are forwarded to
     * the map fragment.
     */
    fun onOrientationChanged(x: Float) {
        if (requireView().findViewById<ScanView>(R.id.scan_view).visibility == View.VISIBLE) {
            return
        }
        nearBaiDuFrag?.setLastOrientationValue(x)
    }

    /**
     * Only stores the point; the next searchJiWei call uses it.
     */
    fun setSearchLatLng(latitude: Double, longitude: Double) {
        searchLatitude = latitude
        searchLongitude = longitude
    }

    /**
     * Filled by taskNearbyWorks on spot page 1, pruned by onEvent, and compared with the first
     * spot in doRequestFinish to pick where the map moves.
     */
    var taskNearbyArray: MutableList<TaskFeedItem>? = null
    /**
     * Set false after a POI pick so that the next completed first-page search leaves the map where
     * the POI put it; doRequestFinish then sets it back to true.
     */
    private var needSearchMove = true
    /**
     * On a spot-tab search it requests nearbylist for the current page, and on page 1 also the
     * nearby tasks and the first video page. On the video tab it requests only userVideoWorks for
     * videoListPagesIndex. isScan makes the spot and video handlers call stopScan, and the
     * response handlers clear searching.
     */
    fun searchJiWei(isScan: Boolean) {
        // The loading indicator is shown for non-scan first-page calls before the searching check
        // runs.
        if (!isScan && listPagesIndex == 1 && videoListPagesIndex == 1) showLoading()
        if (searching) {
            return
        }
        nearBaiDuFrag?.run {
            changeInfoWindow(false)
        }
        searching = true
        // A coordinate counts as invalid when it is -1.0 or its toString contains "E", which
        // Double.toString uses for magnitudes below 1e-3 or at least 1e7. Example: 0.0001 prints
        // as "1.0E-4", so the fixed fallback coordinates are used and a toast says why.
        if (searchLongitude == -1.0 || ("" + searchLongitude.toString())
                .contains("E") || searchLatitude == -1.0 || ("" + searchLatitude.toString()).contains("E")
        ) {
            searchLatitude = 22.560268
            searchLongitude = 113.957072
            if (!CUtils.hasLocationPermission(requireActivity())) {
                toast("未授于位置权限")
            } else if (!CUtils.isLocServiceEnable(requireActivity())) {
                toast("未打开手机定位")
            }
        }
        // The counters are reset on every call, and only spot page 1 raises the expected count to
        // 2.
        requestSize = 1
        requestIndex = 0
        if (listPagesIndex == 1) {
            requestSize = 2
            // A successful response replaces taskNearbyArray and a failed one keeps the previous
            // array. Success and error both count toward requestSize, so doRequestFinish still
            // runs when this request fails.
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().taskNearbyWorks(UserDataHelper.getInstance().loginToken, searchLongitude, searchLatitude),
                this,
                Consumer { response: SimpleResponse<MutableList<TaskFeedItem>> ->
                    if (response.isSuccess) {
                        taskNearbyArray = response.data
                    }
                    doRequestFinish(true)
                }, Consumer { throwable: Throwable ->
                    doRequestFinish(false)
                })
        }
        LogUtils.i(TAG, "searchLongitude:$searchLongitude, searchLatitude:$searchLatitude")
        // Spot tab branch: the response handler fills the count label, stores or appends the page,
        // saves the coordinates and clears searching.
        if (curAdapterType == 0) {
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer()
                    .nearbylist(
                        UserDataHelper.getInstance().loginToken,
                        orderType, listPagesIndex, searchKeyword, searchLongitude.toString(), searchLatitude.toString()
                    ),
                this,
                Consumer { response: SimpleResponse<List<Reservation>> ->
                    if (response.isSuccess) {
                        val reservations = response.data
                        val feedList = arrayListOf<CommonFeedBean>()
                        // The label uses near_jiwei_count and falls back to the size of this page
                        // when the count is 0. Example: 0 with 8 reservations shows 8.
                        val jiWeiCount = if (response.near_jiwei_count == 0) reservations?.size
                            ?: 0 else response.near_jiwei_count
                        requireView().findViewById<SuperTextView>(R.id.stv_jiwei_tips)
                            .text = SpanUtils().append(jiWeiCount.toString()).setBold()
                            .setForegroundColor(Color.parseColor("#00C457"))
                            .append(" 个机位")
                            .create()
                        reservations?.run {
                            forEach {
                                feedList.add(CUtils.change2CommonFeed(it))
                            }
                        }
                        // Page 1 stores the list and counts as a response, and the adapter is
                        // filled in doRequestFinish once the tasks have arrived too. Later pages
                        // append directly and add markers without replacing the existing ones.
                        if (listPagesIndex == 1) {
                            jiWeiDataList = feedList
                            doRequestFinish(true)
                        } else {
                            if (feedList.isEmpty()) {
                                // An empty later page rolls the index back, so the next load-more
                                // asks for the same page again, and marks load-more as finished.
                                if (listPagesIndex > 1) listPagesIndex--
                                if (curAdapterType == 0) baseAdapter?.loadMoreEnd(true)
                            } else {
                                if (jiWeiDataList == null) {
                                    jiWeiDataList = arrayListOf()
                                }
                                jiWeiDataList?.addAll(feedList)
                                nearBaiDuFrag?.resetJiWeiMarker(feedList, false)
                                if (curAdapterType == 0) {
                                    baseAdapter?.addData(feedList)
                                    baseAdapter?.loadMoreComplete()
                                }
                            }
                        }
                        // The coordinates are saved only after a successful spot response.
                        SPUtils.getInstance().saveLastScanLongitude(searchLongitude.toString())
                        SPUtils.getInstance().saveLastScanLatitude(searchLatitude.toString())
                    } else {
                        toast(response.message)
                        if (curAdapterType == 0) baseAdapter?.loadMoreFail()
                    }
                    // searching is cleared here for both outcomes, and on page 1 doRequestFinish
                    // may already have cleared it.
                    if (isScan) stopScan()
                    searching = false
                    hideLoading()
                }, Consumer { throwable: Throwable ->
                    if (listPagesIndex == 1) doRequestFinish(false)
                    // On error, page 1 still counts as a finished response, and a later page rolls
                    // its index back so it can be requested again.
                    doRequestError()
                    if (isScan) stopScan()
                    if (listPagesIndex > 1) listPagesIndex--
                    if (curAdapterType == 0) baseAdapter?.loadMoreFail()
                    searching = false
                })
            // The first video page is requested alongside and is not counted toward requestSize,
            // and no error consumer is given here. The video label and cache are set only when
            // near_video_count is above 0 and the data is not empty.
            if (listPagesIndex == 1) {
                RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().userVideoWorks(
                        UserDataHelper.getInstance().loginToken,
                        searchLongitude.toString(), searchLatitude.toString(), 1, 0, 1
                    ),
                    this,
                    Consumer { response: SimpleResponse<List<FootprintBean>> ->
                        if (response.isSuccess) {
                            // 有视频才显示
                            if (response.near_video_count > 0) {
                                requireView().findViewById<SuperTextView>(R.id.stv_video_tips).visibility = View.VISIBLE
                                requireView().findViewById<SuperTextView>(R.id.stv_video_tips).text =
                                    SpanUtils().append(response.near_video_count.toString()).setBold()
                                        .setForegroundColor(Color.parseColor("#00C457")).append(" 个视频")
                                        .create()

                                response.data?.run {
                                    if (this.isNotEmpty()) {
                                        val footprintList = arrayListOf<CommonFeedBean>()
                                        response.data.forEach {
                                            footprintList.add(CUtils.change2CommonFeed(it))
                                        }
                                        videoDataList = footprintList
                                    }
                                }
                            } else {
                                requireView().findViewById<SuperTextView>(R.id.stv_video_tips).visibility = View.GONE
                            }
                        }
                    })
            }
        } else {
            // Video tab branch: page 1 replaces the cached list and the label, while later pages
            // append to the cache and to the adapter when the video tab is showing.
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().userVideoWorks(
                    UserDataHelper.getInstance().loginToken,
                    searchLongitude.toString(), searchLatitude.toString(), 1, 0, videoListPagesIndex
                ),
                this,
                Consumer { response: SimpleResponse<List<FootprintBean>> ->
                    if (response.isSuccess) {
                        // Null or empty data rolls a later page index back and marks load-more as
                        // finished.
                        if (response.data == null || response.data.isEmpty()) {
                            if (videoListPagesIndex > 1) videoListPagesIndex--
                            if (curAdapterType == 1) baseAdapter?.loadMoreEnd()
                        } else {
                            // 有视频才显示
                            requireView().findViewById<SuperTextView>(R.id.stv_video_tips).visibility = View.VISIBLE

                            val list = arrayListOf<CommonFeedBean>()
                            response.data.forEach {
                                list.add(CUtils.change2CommonFeed(it))
                            }
                            if (videoListPagesIndex == 1) {
                                requireView().findViewById<SuperTextView>(R.id.stv_video_tips).text =
                                    SpanUtils().append(response.near_video_count.toString()).setBold()
                                        .setForegroundColor(Color.parseColor("#00C457")).append(" 个视频")
                                        .create()
                                videoDataList = list
                            } else {
                                if (videoDataList == null) {
                                    videoDataList = list
                                } else {
                                    videoDataList!!.addAll(list)
                                }
                                if (curAdapterType == 1) {
                                    baseAdapter?.addData(list)
                                    baseAdapter?.loadMoreComplete()
                                }
                            }
                        }
                    } else {
                        // A failed response hides the video label and rolls the page index back,
                        // the same as the error consumer below.
                        requireView().findViewById<SuperTextView>(R.id.stv_video_tips).visibility = View.GONE
                        if (curAdapterType == 1) baseAdapter?.loadMoreFail()
                        if (videoListPagesIndex > 1) videoListPagesIndex--
                    }
                    searching = false
                    hideLoading()
                }, Consumer { throwable: Throwable ->
                    requireView().findViewById<SuperTextView>(R.id.stv_video_tips).visibility = View.GONE
                    if (curAdapterType == 1) baseAdapter?.loadMoreFail()
                    if (videoListPagesIndex > 1) videoListPagesIndex--
                    searching = false
                    hideLoading()
                })
        }
    }

    @Synchronized
    private fun doRequestFinish(isSuccess: Boolean) {
        requestIndex++
        if (requestIndex >= requestSize && listPagesIndex == 1) {
            searching = false
            jiWeiDataList?.run {
                // An empty spot list expands the sheet and clears the map. A non-empty list moves
                // the map to the first spot at zoom 2 + 16 = 18 when needSearchMove is set.
                if (isEmpty()) {
                    // 列表为空时展开底部面板并清空地图
                    bottomSheetBehavior?.state = 3
                    nearBaiDuFrag?.mapClear()
                } else {
                    if (needSearchMove)
                        nearBaiDuFrag?.moveByLatLng(this[0].lat, this[0].lng, 2 + getLevelByScale(this[0].scale), true)
                }
                // The adapter gets the list only when the spot tab is showing.
                if (curAdapterType == 0) {
                    baseAdapter?.setNewData(this)
                    baseAdapter?.loadMoreComplete()
                }
            }
            // When both lists are non-empty, the straight-line distances from the search point
            // decide: a closer first task is shown at zoom 16, otherwise the first spot at 18.
            // Example: task 300 m, spot 800 m → the task. needMoveByScan then becomes false, so
            // stopScan will not move the map a second time.
            if (needSearchMove) {
                // 移动到离搜索点更近的第一个任务或第一个机位
                taskNearbyArray?.run {
                    if (isNotEmpty()) {
                        jiWeiDataList?.run {
                            if (isNotEmpty()) {
                                val tagMNearbyWorks = taskNearbyArray!![0]
                                val jiWeiBean = jiWeiDataList!![0]
                                val userLatLng = LatLng(searchLatitude, searchLongitude)
                                if (DistanceUtil.getDistance(
                                        userLatLng,
                                        LatLng(tagMNearbyWorks.latitude.toDouble(), tagMNearbyWorks.longitude.toDouble())
                                    ) < DistanceUtil.getDistance(
                                        userLatLng,
                                        LatLng(jiWeiBean.lat, jiWeiBean.lng)
                                    )
                                ) {
                                    nearBaiDuFrag?.moveByLatLng(
                                        tagMNearbyWorks.latitude.toDouble(),
                                        tagMNearbyWorks.longitude.toDouble(),
                                        16f,
                                        true
                                    )
                                } else {
                                    nearBaiDuFrag?.moveByLatLng(
                                        jiWeiBean.lat,
                                        jiWeiBean.lng,
                                        2 + getLevelByScale(jiWeiBean.scale),
                                        true
                                    )
                                }
                                needMoveByScan = false
                            }
                        }
                    }
                }
            } else {
                // This branch runs when a POI pick has turned movement off; restoring the flag
                // lets later searches move the map again.
                needSearchMove = true
            }
        }
    }

    /**
     * Returns 16 for every scale, so callers get zoom 16 directly or 18 with the +2 offset.
     */
    private fun getLevelByScale(scale: Int): Float {
        return 16f
    }

    /**
     * Returns the adapter's own list, so this reflects whichever tab is showing.
     */
    fun getDataList(): MutableList<CommonFeedBean?>? {
        return baseAdapter?.data
    }

    fun getNeedMoveByScan(): Boolean {
        return needMoveByScan
    }

    fun setNeedMoveByScan(needMoveByScan: Boolean) {
        this.needMoveByScan = needMoveByScan
    }

    private var startScanTime: Long = 0L
    /**
     * Keeps the scan animation running for at least 3000 ms: an earlier call reschedules itself
     * for the remainder, for example after 1800 ms when the scan started 1200 ms ago. After that
     * it restores the controls and centres on the first list item at zoom 16 unless a search
     * already moved the map, in which case it only re-arms needMoveByScan.
     */
    fun stopScan() {
        // 扫描动画至少持续 3 秒
        val elapsed = System.currentTimeMillis() - startScanTime
        if (elapsed < 3000L) {
            requireView().findViewById<ScanView>(R.id.scan_view).postDelayed(
                Runnable { stopScan() },
                3000 - elapsed
            )
            return
        }

        requireView().findViewById<ScanView>(R.id.scan_view).stop()
        requireView().findViewById<ScanView>(R.id.scan_view).visibility = View.GONE
        requireView().findViewById<SuperTextView>(R.id.stv_scan).visibility = View.VISIBLE
        requireView().findViewById<SuperTextView>(R.id.stv_sheet_bottom).visibility = View.VISIBLE
        requireView().findViewById<SuperTextView>(R.id.stv_btn_poi).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_location).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_map_type).visibility = View.VISIBLE
        requireView().findViewById<SuperTextView>(R.id.stv_map_my_mode).visibility = View.VISIBLE
        if (needMoveByScan) {
            baseAdapter?.data?.run {
                if (isNotEmpty()) {
                    nearBaiDuFrag?.moveByLatLng(this[0].lat, this[0].lng, getLevelByScale(this[0].scale), true)
                }
            }
        } else {
            needMoveByScan = true
        }
    }

    /**
     * Both display flags are read and written through the accessors below, and endTrajectory sets
     * showMapJiWei back to true.
     */
    internal var showMapJiWei = true
    fun getShowMapJiWei(): Boolean {
        return showMapJiWei
    }

    fun setShowMapJiWei(show: Boolean) {
        showMapJiWei = show
    }

    internal var showMapTrajectory = true
    fun getShowMapTrajectory(): Boolean {
        return showMapTrajectory
    }

    fun setShowMapTrajectory(show: Boolean) {
        showMapTrajectory = show
    }

    fun showStvScan(show: Boolean) {
    }

    /**
     * Finds the first adapter item whose jiWeiId matches, scrolls it to the top of the list and
     * expands the sheet; with no match nothing changes.
     */
    fun onMarkerClick(jiwei_log_id: Int) {
        baseAdapter?.data?.run {
            if (isNotEmpty()) {
                var find = -1
                run breaking@{
                    this.forEachIndexed { index, item ->
                        if (item.jiWeiId == jiwei_log_id) {
                            find = index
                            return@breaking
                        }
                    }
                }
                if (find != -1) {
                    (requireView().findViewById<RecyclerView>(R.id.recycler_view_map).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(find, 0)
                    // 展开底部面板
                    bottomSheetBehavior?.state = 3
                }
            }
        }
    }

    /**
     * A keyword result resets paging and tab, reloads the coordinates from preferences and
     * searches. A POI result needs both coordinates to be non-zero (absent extras read as 0.0),
     * adds a marker, turns off the search move, and triggers a scan through the button click.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SEARCH) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                data.getStringExtra("RESULT_STR_SEARCH_KEYWORDS").run {
                    if (this != null) {
                        searchKeyword = this
                        listPagesIndex = 1
                        videoListPagesIndex = 1
                        curAdapterType = 0
                        try {
                            searchLatitude = SPUtils.getInstance().lat.toDouble()
                            searchLongitude = SPUtils.getInstance().lng.toDouble()
                        } catch (e: java.lang.NumberFormatException) {
                            e.printStackTrace()
                        }
                        searchJiWei(false)
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_SEARCH_POI && null != data) {
            searchPoiLat = data.getDoubleExtra("ARGS_DOUBLE_LAT", 0.0)
            searchPoiLng = data.getDoubleExtra("ARGS_DOUBLE_LNG", 0.0)
            val address = data.getStringExtra("ARGS_STR_ADDRESS")
            val key = data.getStringExtra("ARGS_STR_KEY")
            if (searchPoiLat != 0.0 && searchPoiLng != 0.0) {
                nearBaiDuFrag?.addMarkerByPoi(searchPoiLat, searchPoiLng, address, key)
                needSearchMove = false
                requireView().findViewById<SuperTextView>(R.id.stv_scan).callOnClick()
                // This must come after callOnClick, because startScan sets needMoveByScan back to
                // true; clearing it afterwards keeps stopScan from moving the map away from the
                // picked POI.
                needMoveByScan = false
            }
        }
    }

    /**
     * Returns true when it consumed the back press by collapsing the sheet, and false when the
     * sheet is already in state 4 or does not exist.
     */
    fun checkKeyBack(): Boolean {
        // 未折叠时先折叠底部面板
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior!!.state != 4) {
                bottomSheetBehavior!!.state = 4
                return true
            }
        }
        return false
    }

    var isFragmentShow = false
    /**
     * Last POI coordinates from a search result; 0.0 means no position was returned.
     */
    private var searchPoiLat: Double = 0.0
    private var searchPoiLng: Double = 0.0
    fun startTrajectory() {
        nearBaiDuFrag?.startTrajectory()
    }

    /**
     * Ends the trajectory and shows the map spots again. The controls are restored only when no
     * search is running, because stopScan restores them once a scan finishes.
     */
    fun endTrajectory() {
        nearBaiDuFrag?.endTrajectory()
        showMapJiWei = true
        if (!searching) {
            requireView().findViewById<ImageView>(R.id.iv_location).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_map_type).visibility = View.VISIBLE
            requireView().findViewById<SuperTextView>(R.id.stv_map_my_mode).visibility = View.VISIBLE
            requireView().findViewById<SuperTextView>(R.id.stv_scan).visibility = View.VISIBLE
            requireView().findViewById<SuperTextView>(R.id.stv_sheet_bottom).visibility = View.VISIBLE
            requireView().findViewById<SuperTextView>(R.id.stv_btn_poi).visibility = View.VISIBLE
        }
    }

    fun clearTrajectory() {
        nearBaiDuFrag?.clearTrajectory()
    }

    /**
     * Matches the mode-2 case of the mode button: it shows the trajectory button, sets the compass
     * icon and label, and tells the map to switch to mode 2.
     */
    fun setMapModeCompass() {
        requireView().findViewById<SuperTextView>(R.id.stv_map_trajectory)?.visibility = View.VISIBLE
        requireView().findViewById<SuperTextView>(R.id.stv_map_my_mode)?.setDrawable(R.drawable.svg_compass)
        requireView().findViewById<SuperTextView>(R.id.stv_map_my_mode)?.text = "罗盘"
        nearBaiDuFrag?.changeMyMode(2)
    }

    /**
     * Destroys the geocoder and leaves the event bus before the view goes away, pairing with the
     * setup in onLazyLoad and initGeoCoder.
     */
    override fun onDestroyView() {
        geoCoder?.destroy()
        EventBusUtil.unregister(this@NearFragment)
        super.onDestroyView()
    }

    fun addPlan2Map(nearbyPlanBean: NearbyPlanBean) {
    }

}
