/*
 * Lets the user choose a task area on a Baidu map in one of two ways: searching a district by
 * name, or hand-drawing a polygon and then placing a centre point. In district mode, a
 * DistrictSearch result draws the district's polygons and reverse-geocodes its centre through the
 * GeoCoder listener, which builds the MapAddressBean. In hand-drawn mode, each tap stores the
 * current map centre in setupRangeList. Finishing the polygon switches latLngArrayChooseMode to 1
 * so a centre can be geocoded. Shared fields (isTouch, mode, range list, centre and overlay
 * handles) connect the click handlers and the asynchronous callbacks. The result goes back through
 * Intent extras, and the same extras are read on start to show an earlier choice again.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.PolygonOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.district.DistrictResult
import com.baidu.mapapi.search.district.DistrictSearch
import com.baidu.mapapi.search.district.DistrictSearchOption
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.utils.SpatialRelationUtil
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.VibrateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.MapAddressBean
import com.zenvorio.gwei.util.KUtils
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvabex.common.util.SPUtils
import kotlinx.android.synthetic.main.activity_area_choose_map.*

/**
 * 地区选择+手绘执行区域等功能
 */
class AreaChooseMapAct : BaseActivity() {
    // Intent extra keys used both to read an earlier selection in initView and to write the result
    // in the finish handler, so callers must use the same keys in both directions.
    companion object {
        const val RESULT_TYPE_IS_TOUCH = "RESULT_TYPE_IS_TOUCH"
        const val RESULT_MAP_ADDRESS_BEAN = "RESULT_MAP_ADDRESS_BEAN"
        const val RESULT_SEARCH_CITY_NAME = "RESULT_SEARCH_CITY_NAME"
        const val RESULT_SEARCH_DISTRICT_NAME = "RESULT_SEARCH_DISTRICT_NAME"
        const val RESULT_TOUCH_RANGE_ARRAY = "RESULT_TOUCH_RANGE_ARRAY"

    }

    // Created in initDistrictSearch and destroyed in onDestroy; its replies arrive in the listener
    // registered there, not as return values of searchDistrict.
    var districtSearch: DistrictSearch? = null

    // True means the area is a hand-drawn polygon and false means a searched district. It is set
    // by the draw button, by a district result (false) or by the incoming intent.
    var isTouch = false

    override fun getLayoutId(): Int = R.layout.activity_area_choose_map

    override fun initData() {
    }

    override fun initView() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.view_placeholder_input))

        // Once a drawn range is finished, back behaves like the finish button, so the drawn area
        // is returned or a centre is geocoded first instead of being discarded.
        iv_input_back.setOnClickListener {
            if (isTouch && isTouchFinish) {
                iv_map_finish.callOnClick()
            } else {
                finish()
            }
        }

        // A blank query returns false, so the search key press is left to the default handling
        // rather than consumed.
        edit_input.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val inputText = edit_input.text.toString().trim()
                if (TextUtils.isEmpty(inputText)) {
                    return@setOnEditorActionListener false
                }
                doSearch(inputText)
                return@setOnEditorActionListener true
            }
            false
        }

        // The selected state is set by a successful district result (close icon). In that state
        // the button clears the query, every map overlay and the chosen address; otherwise it runs
        // a search.
        iv_input_operate.setOnClickListener {
            if (iv_input_operate.isSelected) {
                resetSearchOperate()

                mapAddressBean = null
            } else {
                val inputText = edit_input.text.toString()
                doSearch(inputText.trim())
            }
        }

        iv_map_finish.setOnClickListener {
            // The range is finished but no centre has been chosen, so the first vertex becomes the
            // centre. The reverse geocode is asynchronous, and autoCallFinish makes its listener
            // click this button again once mapAddressBean is filled.
            if (isTouch && isTouchFinish && mapAddressBean == null && !setupRangeList.isNullOrEmpty()) {
                val zeroLatLng = setupRangeList!![0]
                autoCallFinish = true
                getAddByLatLng(zeroLatLng.latitude, zeroLatLng.longitude)
                return@setOnClickListener
            }

            if (mapAddressBean == null) {
                toast(if (isTouch) "请设置中心点！" else "请设置区域！")
                return@setOnClickListener
            }

            val resultIntent = Intent()
            resultIntent.putExtra(RESULT_TYPE_IS_TOUCH, isTouch)
            resultIntent.putExtra(RESULT_MAP_ADDRESS_BEAN, mapAddressBean)

            // A drawn area needs at least three vertices to form a polygon; fewer leaves the
            // screen open with a toast.
            if (isTouch) {
                if (setupRangeList.isNullOrEmpty()) {
                    toast("请划定范围！")
                    return@setOnClickListener
                }
                if (setupRangeList!!.size < 3) {
                    toast("请划定范围！")
                    return@setOnClickListener
                }
                // Vertices are written as "lat,lng|" with four decimals and a trailing pipe, e.g.
                // (31.23456, 121.47371) then (31.2, 121.5) gives
                // "31.2346,121.4737|31.2000,121.5000|". initView parses this format back and skips
                // the empty piece after the last pipe.
                val sb = StringBuilder()
                for (ll in setupRangeList!!) {
                    val lat = String.format("%.4f", ll.latitude)
                    val lng = String.format("%.4f", ll.longitude)
                    sb.append("$lat,$lng|")
                }
                resultIntent.putExtra(RESULT_TOUCH_RANGE_ARRAY, sb.toString())
            } else {
                resultIntent.putExtra(RESULT_SEARCH_CITY_NAME, searchCityName)
                resultIntent.putExtra(RESULT_SEARCH_DISTRICT_NAME, searchDistrictName)
            }
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }

        // The POI screen returns coordinates as extras; a 0.0 latitude or longitude is treated as
        // no result. Its marker is not kept in any overlay field, so only map.clear removes it.
        iv_poi_search.setOnClickListener {
            startActivityForResult(Intent(getActivity(), PoiSearchAct::class.java)) { _, data ->
                if (data != null) {
                    val lat = data.getDoubleExtra("ARGS_DOUBLE_LAT", 0.0)
                    val lng = data.getDoubleExtra("ARGS_DOUBLE_LNG", 0.0)
                    if (lat != 0.0 && lng != 0.0) {
                        moveByLatLng(lat, lng, 16f, true)
                        val ooB =
                            MarkerOptions().position(LatLng(lat, lng))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_search_poi_result))
                                .draggable(false)
                        map_view.map.addOverlay(ooB)
                    }
                }
            }
        }

        // Enters drawing mode from scratch: the centre, district outline, vertices and address are
        // dropped, resetSearchOperate clears the map, and type 3 forgets the drawing overlay
        // handles. Mode 2 makes the set-point button add vertices.
        iv_map_touch.setOnClickListener {
            centerPoint = null
            centerAddress = null
            districtResultPolylines = null
            setupRangeList?.clear()
            mapAddressBean = null
            KeyboardUtils.hideSoftInput(edit_input)
            resetSearchOperate()
            edit_input.clearFocus()

            isTouch = true
            isTouchFinish = false
            addMarkerByCurPosition(3)
            latLngArrayChooseMode = 2
            stv_area_set_up.visibility = View.GONE
            stv_set_revoke.visibility = View.VISIBLE
            iv_center_point_flag.visibility = View.VISIBLE
            stv_set_point.visibility = View.VISIBLE
            stv_set_point_close.visibility = View.VISIBLE
            stv_set_point.text = "范围打点"
            stv_set_point_close.text = "完成手绘"
            latLngArrayDialog?.dismiss()
        }

        stv_area_set_up.text = "设置任务区域"
        stv_area_set_up.setOnClickListener {
            showLatLngArrayDialog()
        }

        // The map target is the screen centre, marked by iv_center_point_flag. In mode 1 it is
        // reverse-geocoded to become the centre, with loading shown until the reply. In mode 2 it
        // is appended as a vertex, and type 1 draws the flag and connecting line.
        stv_set_point.setOnClickListener {
            if (latLngArrayChooseMode == 1) {
                showLoadingDialog()
                val mapStatus = map_view.map.mapStatus
                val cll = mapStatus.target
                getAddByLatLng(cll.latitude, cll.longitude)
            } else {
                if (setupRangeList == null) {
                    setupRangeList = ArrayList()
                }
                val mapStatus = map_view.map.mapStatus
                val cll = mapStatus.target
                setupRangeList?.add(cll)
                addMarkerByCurPosition(1)
            }

        }

        // In mode 1 this acts as finish. In mode 2 it needs three or more vertices, draws the
        // filled polygon (type 2) and sets isTouchFinish. It then switches straight to mode 1, so
        // the next set-point press picks the centre. The second group of visibility changes
        // overrides the first.
        stv_set_point_close.setOnClickListener {
            if (latLngArrayChooseMode == 1) {
                //手动填写中心点完成
                iv_map_finish.callOnClick()
            } else if (latLngArrayChooseMode == 2) {
                //划定范围完成
                if (setupRangeList.isNullOrEmpty() || setupRangeList!!.size < 3) {
                    toast("请先打点")
                } else {
                    stv_area_set_up.visibility = View.VISIBLE
                    iv_center_point_flag.visibility = View.GONE
                    stv_set_point.visibility = View.GONE
                    stv_set_point_close.visibility = View.GONE
                    stv_set_revoke.visibility = View.GONE
                    addMarkerByCurPosition(2)
                    isTouchFinish = true
                    centerPoint = null
                    centerAddress = null

                    latLngArrayChooseMode = 1

                    stv_area_set_up.visibility = View.GONE
                    stv_set_revoke.visibility = View.GONE
                    iv_center_point_flag.visibility = View.VISIBLE
                    stv_set_point_close.visibility = View.VISIBLE
                    stv_set_point.visibility = View.VISIBLE
                    stv_set_point.text = "设置中心点"
                    stv_set_point_close.text = "完成手绘"
                    latLngArrayDialog?.dismiss()
                }
            }
        }

        // Undo drops the newest vertex; revoke then redraws the flag and line or removes the flag
        // when no vertices remain.
        stv_set_revoke.setOnClickListener {
            if (!setupRangeList.isNullOrEmpty()) {
                setupRangeList!!.removeAt(setupRangeList!!.size - 1)
                revoke()
            }
        }


        recycler_view_input_tips.layoutManager = LinearLayoutManager(this)
        recycler_view_input_tips.adapter =
            object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_poi_search) {
                override fun convert(helper: BaseViewHolder, item: String?) {

                }
            }

        initMapView()

        initDistrictSearch()

        // The saved position is stored as strings; parse errors are ignored and 0.0 is treated as
        // unset. The map moves without animation and keeps its zoom.
        val lat = SPUtils.getInstance().lat
        val lng = SPUtils.getInstance().lng
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            try {
                val latDouble = lat.toDouble()
                val lngDouble = lng.toDouble()
                if (latDouble != 0.0 && lngDouble != 0.0) {
                    moveByLatLng(latDouble, lngDouble, false)
                }
            } catch (e: Exception) {
            }
        }

        //初始化数据
        val addressBean = intent.getSerializableExtra(RESULT_MAP_ADDRESS_BEAN)
        // An incoming MapAddressBean means an earlier choice is being shown again, and the mode
        // comes from the boolean extra.
        if (addressBean is MapAddressBean) {
            mapAddressBean = addressBean
            isTouch = intent.getBooleanExtra(RESULT_TYPE_IS_TOUCH, false)
            if (isTouch) {
                val inputMapArray = intent.getStringExtra(RESULT_TOUCH_RANGE_ARRAY)
                if (!TextUtils.isEmpty(inputMapArray)) {
                    setupRangeList = ArrayList()
                    // Each non-empty piece is "lat,lng"; the inner lls shadows the outer list only
                    // within the loop body.
                    val lls = inputMapArray!!.split("|")
                    for (ll in lls) {
                        if (TextUtils.isEmpty(ll)) {
                            continue
                        }
                        val lls = ll.split(",")
                        setupRangeList!!.add(
                            LatLng(
                                lls[0].toDouble(),
                                lls[1].toDouble()
                            )
                        )
                    }

                    // The vertices are already in setupRangeList, so the range check inside type 0
                    // runs against the restored polygon before type 2 draws it.
                    centerPoint = LatLng(mapAddressBean!!.latitude, mapAddressBean!!.longitude)
                    addMarkerByCurPosition(0)
                    addMarkerByCurPosition(2)
                }
            } else {
                // The city and district are rejoined with a space so doSearch splits them back
                // apart. isReshowCenter makes the geocode reply use the bean's saved centre
                // instead of the district centre.
                searchCityName = intent.getStringExtra(RESULT_SEARCH_CITY_NAME) ?: ""
                searchDistrictName = intent.getStringExtra(RESULT_SEARCH_DISTRICT_NAME) ?: ""

                if (!TextUtils.isEmpty(searchCityName) && !TextUtils.isEmpty(searchDistrictName)) {
                    isReshowCenter = true
                    val searchKey = "$searchCityName $searchDistrictName"
                    doSearch(searchKey)
                }
            }
        }
    }

    // map.clear removes every overlay while the overlay fields still hold their handles; later
    // removals check isRemoved first, so those stale handles are simply dropped.
    private fun resetSearchOperate() {
        edit_input.setText("")
        iv_input_operate.isSelected = false
        map_view.map.clear()
        iv_input_operate.setImageResource(R.drawable.svg_search_gray)
        val padding = ConvertUtils.dp2px(8f)
        iv_input_operate.setPadding(padding, padding, padding, padding)
    }


    private var latLngArrayDialog: AlertDialog? = null

    private var stvBtnCenter: SuperTextView? = null
    private var stvBtnRange: SuperTextView? = null
    private var tvCenterContent: TextView? = null

    // The dialog and its views are built once and reused; only the centre-address line is
    // refreshed on each show. The 85% screen width is applied to the window after show().
    private fun showLatLngArrayDialog() {
        if (latLngArrayDialog == null) {
            val view = View.inflate(this, R.layout.layout_contest_area_lat_lng_array_v3, null)
            latLngArrayDialog =
                AlertDialog.Builder(this, R.style.translucent_dialog).setView(view).create()
            stvBtnCenter = view.findViewById(R.id.stv_btn_center)
            stvBtnRange = view.findViewById(R.id.stv_btn_range)
            tvCenterContent = view.findViewById(R.id.tv_center_content)
            val layoutSubmit = view.findViewById<View>(R.id.stv_area_set_up_finish)

            layoutSubmit.visibility = View.GONE

            // Switches to mode 1 without touching the drawn range, so the centre can be replaced
            // while the polygon stays.
            stvBtnCenter?.setOnClickListener {
                //手动填写中心点
                centerPoint = null
                centerAddress = null

                latLngArrayChooseMode = 1

                stv_area_set_up.visibility = View.GONE
                stv_set_revoke.visibility = View.GONE
                iv_center_point_flag.visibility = View.VISIBLE
                stv_set_point_close.visibility = View.VISIBLE
                stv_set_point.visibility = View.VISIBLE
                stv_set_point.text = "设置中心点"
                stv_set_point_close.text = "完成手绘"
                latLngArrayDialog?.dismiss()
            }

            // Starts the range again: vertices and drawing overlays are cleared. isTouchFinish
            // goes false, so back simply closes the screen until the new range is finished.
            stvBtnRange?.setOnClickListener {
                //划定范围
                isTouchFinish = false
                setupRangeList?.clear()
                addMarkerByCurPosition(3)
                latLngArrayChooseMode = 2
                stv_area_set_up.visibility = View.GONE
                stv_set_revoke.visibility = View.VISIBLE
                iv_center_point_flag.visibility = View.VISIBLE
                stv_set_point.visibility = View.VISIBLE
                stv_set_point_close.visibility = View.VISIBLE
                stv_set_point.text = "范围打点"
                stv_set_point_close.text = "完成区域绘制"
                latLngArrayDialog?.dismiss()
            }

            val layoutCancel = view.findViewById<View>(R.id.stv_area_set_up_cancel)
            layoutCancel.setOnClickListener {
                latLngArrayDialog?.dismiss()
            }
        }
        if (TextUtils.isEmpty(centerAddress)) {
            tvCenterContent?.visibility = View.GONE
        } else {
            tvCenterContent?.text = "当前设置的中心点：${centerAddress}"
            tvCenterContent?.visibility = View.VISIBLE
        }
        // Showing a dialog on a finishing activity is skipped, since its window would no longer be
        // valid.
        if (!isFinishing && !latLngArrayDialog!!.isShowing) {
            latLngArrayDialog?.show()
            latLngArrayDialog?.window?.let {
                val lp = it.attributes
                lp.width = (ScreenUtils.getScreenWidth() * 0.85f).toInt()
                it.attributes = lp
            }
        }
    }


    // The chosen centre and its address; null means no centre yet, and the finish button refuses
    // to return without one.
    var mapAddressBean: MapAddressBean? = null

    // Handles to the drawn overlays, kept so each redraw can remove the previous shape before
    // adding a new one.
    private var lastMarkerOverlay: Overlay? = null
    private var centerOverlay: Overlay? = null
    private var polylineOverlay: Overlay? = null
    private var rangePolygonOverlay: Overlay? = null

    // One-shot flag: the next successful geocode reply restores the passed-in centre instead of
    // using the geocoded point.
    var isReshowCenter = false
    private var isTouchFinish = false
    // Set when the centre marker is dragged, so the geocode reply only rechecks the range; the
    // marker already sits at its new position and is not redrawn.
    var isTouchMarkerEnd = false
    // Makes the next successful geocode reply in drawing mode click finish again; see the finish
    // handler.
    var autoCallFinish = false

    var centerPoint: LatLng? = null
    var centerAddress: String? = null


    // 0 until a mode is chosen. Any value other than 1 makes the set-point button add a vertex.
    private var latLngArrayChooseMode = 0 //1.设置中心 2.设置范围

    var setupRangeList: MutableList<LatLng>? = null

    var geoCoder: GeoCoder? = null

    // Applies the custom style only when KUtils returns a path. The map-type button toggles
    // between satellite and normal tiles and swaps its icon to match.
    private fun initMapView() {
        map_view.showZoomControls(false)
        val customStyle = KUtils.getCustomStyleFilePath(this, "e88d4f793e7c58aab58c43d60a052980.sty")
        if (!TextUtils.isEmpty(customStyle)) {
            map_view.setMapCustomStylePath(customStyle)
            map_view.setMapCustomStyleEnable(true)
        }
        iv_map_type.setOnClickListener {
            iv_map_type.isSelected = !iv_map_type.isSelected
            iv_map_type.setImageResource(
                if (iv_map_type.isSelected) {
                    R.mipmap.near_satellite
                } else {
                    R.mipmap.near_normal
                }
            )
            map_view.map.mapType = if (iv_map_type.isSelected) {
                BaiduMap.MAP_TYPE_SATELLITE
            } else {
                BaiduMap.MAP_TYPE_NORMAL
            }
        }

        map_view.map.isMyLocationEnabled = true
        // Only the centre marker (type 0) is draggable. Dropping it reverse-geocodes the new
        // position, and the listener rebuilds mapAddressBean from the reply.
        map_view.map.setOnMarkerDragListener(object : BaiduMap.OnMarkerDragListener {
            override fun onMarkerDragEnd(marker: Marker?) {
                if (marker != null) {
                    isTouchMarkerEnd = true
                    getAddByLatLng(marker.position.latitude, marker.position.longitude)
                }
            }

            override fun onMarkerDrag(marker: Marker?) {
            }

            override fun onMarkerDragStart(marker: Marker?) {
                VibrateUtils.vibrate(300)
            }

        })

        //初始化地址解析
        initGeoCoder()
    }

    private fun initGeoCoder() {
        geoCoder = GeoCoder.newInstance()
        geoCoder?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(p0: GeoCodeResult?) {

            }

            // A reply counts only with NO_ERROR and a location; otherwise a toast asks for a new
            // point. The loading dialog is dismissed in either case.
            override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult?) {
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR && reverseGeoCodeResult.location != null) {
                    if (isReshowCenter && mapAddressBean != null) {
                        //回显时使用传入的中心点，而不是解析结果的坐标
                        isReshowCenter = false
                        centerPoint = LatLng(mapAddressBean!!.latitude, mapAddressBean!!.longitude)
                        centerAddress = mapAddressBean?.addressStr ?: ""
                        addMarkerByCurPosition(0)
                    } else {
                        centerPoint = reverseGeoCodeResult.location
                        centerAddress = reverseGeoCodeResult.address

                        // The bean is rebuilt from the reply, so an earlier address is replaced
                        // entirely, including province, city and district.
                        mapAddressBean = MapAddressBean()
                        mapAddressBean?.latitude = reverseGeoCodeResult.location.latitude
                        mapAddressBean?.longitude = reverseGeoCodeResult.location.longitude
                        mapAddressBean?.addressStr = reverseGeoCodeResult.address
                        mapAddressBean?.countryName = reverseGeoCodeResult.addressDetail.countryName
                        mapAddressBean?.province = reverseGeoCodeResult.addressDetail.province
                        mapAddressBean?.city = reverseGeoCodeResult.addressDetail.city
                        mapAddressBean?.district = reverseGeoCodeResult.addressDetail.district

                        if (isTouchMarkerEnd) {
                            isTouchMarkerEnd = false
                            doCheckInRange()
                        } else {
                            addMarkerByCurPosition(0)
                        }

                        if (isTouch && autoCallFinish) {
                            autoCallFinish = false
                            iv_map_finish.callOnClick()
                        }
                    }
                } else {
                    toast("无法解析当前地点，请尝试重新打点")
                }
                dismissLoadingDialog()
            }
        })
    }

    // Type codes: 0 replaces the draggable centre marker and checks it against the area; 1 draws
    // the last-vertex flag and line; 2 draws the filled polygon and fits the view; 3 removes the
    // line, polygon and flag.
    private fun addMarkerByCurPosition(type: Int) {
        if (type == 0) {
            if (centerOverlay != null && !centerOverlay!!.isRemoved) {
                centerOverlay!!.remove()
                centerOverlay = null
            }
            // zIndex 999 keeps the centre marker above the vertex flag, which is drawn at 900.
            val markerOptions =
                MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.near_current_lock))
                    .position(centerPoint)
                    .zIndex(999)
                    .draggable(true)
            centerOverlay = map_view.map.addOverlay(markerOptions)

            doCheckInRange()
        } else if (type == 1) {
            //最后一条位置小旗、全部点连成折线
            drawLine()
        } else if (type == 2) {
            //完成打点，画出多边形
            if (rangePolygonOverlay != null && !rangePolygonOverlay!!.isRemoved) {
                rangePolygonOverlay!!.remove()
                rangePolygonOverlay = null
            }
            if (lastMarkerOverlay != null && !lastMarkerOverlay!!.isRemoved) {
                lastMarkerOverlay!!.remove()
                lastMarkerOverlay = null
            }
            // With two or fewer vertices only the polygon and flag are removed; the polyline stays
            // and nothing new is drawn.
            if (setupRangeList.isNullOrEmpty() || setupRangeList!!.size <= 2) {
                return
            }
            if (polylineOverlay != null && !polylineOverlay!!.isRemoved) {
                polylineOverlay!!.remove()
                polylineOverlay = null
            }
            val polygonOptions = PolygonOptions()
                .points(setupRangeList)
                .stroke(Stroke(10, Color.RED))
                .fillColor(Color.parseColor("#550E549B"))
            rangePolygonOverlay = map_view.map.addOverlay(polygonOptions)

            // The fit waits 300 ms and then zooms out half a level to leave a margin; for example,
            // bounds that fit at zoom 15 end at 14.5. map_view is null-checked in case the view is
            // gone when the delay runs.
            val boundsBuild = LatLngBounds.Builder().include(setupRangeList).build()

            map_view.postDelayed({
                if (map_view?.map != null) {
                    map_view.map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(boundsBuild))
                    val mapStatus = map_view.map.mapStatus
                    val zoom = mapStatus.zoom - 0.5f
                    map_view.map.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom))
                }
            }, 300)
        } else if (type == 3) {
            if (polylineOverlay != null && !polylineOverlay!!.isRemoved) {
                polylineOverlay!!.remove()
                polylineOverlay = null
            }
            if (rangePolygonOverlay != null && !rangePolygonOverlay!!.isRemoved) {
                rangePolygonOverlay!!.remove()
                rangePolygonOverlay = null
            }
            if (lastMarkerOverlay != null && !lastMarkerOverlay!!.isRemoved) {
                lastMarkerOverlay!!.remove()
                lastMarkerOverlay = null
            }
        }
    }

    // Only warns with a toast; it never clears or blocks the centre. Drawing mode checks against
    // the drawn polygon once it has three or more vertices. District mode accepts the point if any
    // district polygon contains it, and returns silently when no outline is stored.
    private fun doCheckInRange() {
        if (isTouch) {
            //判断范围
            if (setupRangeList != null && setupRangeList!!.size > 2) {
                //推荐的中心可能不在范围内
                if (!SpatialRelationUtil.isPolygonContainsPoint(setupRangeList, centerPoint)) {
                    toast("中心点不在范围区域")
                }
            }
        } else {
            var isInPolylines = false
            if (!districtResultPolylines.isNullOrEmpty()) {
                for (polygon in districtResultPolylines!!) {
                    if (SpatialRelationUtil.isPolygonContainsPoint(polygon, centerPoint)) {
                        isInPolylines = true
                        break
                    }
                }
            } else {
                return
            }
            if (!isInPolylines) {
                //推荐的中心可能不在范围内
                toast("中心点不在范围区域")
            }
        }
    }

    // Runs after a vertex is removed. An empty list means only the flag needs removing, because
    // the line was already removed when one vertex remained. Otherwise the flag and line are
    // redrawn and the map pans to the new last vertex.
    private fun revoke() {
        if (setupRangeList.isNullOrEmpty()) {
            //已撤销全部打点，移除位置标记
            if (lastMarkerOverlay != null && !lastMarkerOverlay!!.isRemoved) {
                lastMarkerOverlay!!.remove()
                lastMarkerOverlay = null
            }
        } else {
            //走到上一个位置标记，画折线
            drawLine()
            val lastLatLng = setupRangeList!![setupRangeList!!.size - 1]
            moveByLatLng(lastLatLng.latitude, lastLatLng.longitude, true)
        }
    }

    // The flag always marks the last vertex. A line needs two or more points, so after the first
    // tap only the flag appears.
    private fun drawLine() {
        if (polylineOverlay != null && !polylineOverlay!!.isRemoved) {
            polylineOverlay!!.remove()
            polylineOverlay = null
        }

        if (setupRangeList.isNullOrEmpty()) return

        if (lastMarkerOverlay != null && !lastMarkerOverlay!!.isRemoved) {
            lastMarkerOverlay!!.remove()
            lastMarkerOverlay = null
        }
        val lastLatLng = setupRangeList!![setupRangeList!!.size - 1]
        val markerOption: MarkerOptions = MarkerOptions()
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point_flag))
            .position(lastLatLng)
            .zIndex(900)
            .draggable(false)
        lastMarkerOverlay = map_view.map.addOverlay(markerOption)

        if (setupRangeList!!.size > 1) {
            polylineOverlay = map_view.map.addOverlay(
                PolylineOptions()
                    .points(setupRangeList)
                    .width(10)
                    .color(Color.RED)
            )
        }
    }

    // Asynchronous; the result is handled only by the listener set in initGeoCoder, which updates
    // the centre, the bean and the markers.
    fun getAddByLatLng(lat: Double, lng: Double) {
        geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(lat, lng)).newVersion(1))
    }

    // Each inner list is one polygon of the searched district; a district can have several
    // separate parts.
    var districtResultPolylines: List<List<LatLng>>? = null

    var searchCityName: String = ""
    var searchDistrictName: String = ""

    // Failure, an error code or an empty outline shows a toast and keeps the previous map and
    // state.
    private fun initDistrictSearch() {
        districtSearch = DistrictSearch.newInstance()
        districtSearch?.setOnDistrictSearchListener(object : OnGetDistricSearchResultListener {
            override fun onGetDistrictResult(result: DistrictResult?) {
                LogUtils.i(TAG, "onGetDistrictResult：${result?.cityCode}:${result?.cityName}:${result?.error}")
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.polylines.isNullOrEmpty()) {
                    toast("未检索到区域，请重新输入或者手动划定区域")
                    return
                }
                // The outline is stored for doCheckInRange before the centre is geocoded, so the
                // reverse-geocode reply checks against this district.
                districtResultPolylines = result.polylines
                val center = result.centerPt
                getAddByLatLng(center.latitude, center.longitude)

                // A district result always switches to district mode and turns the search button
                // into a clear button (selected), with larger padding for the close icon.
                isTouch = false
                iv_input_operate.setImageResource(R.drawable.ic_close_gray)
                val inputOperatePadding = ConvertUtils.dp2px(12f)
                iv_input_operate.setPadding(inputOperatePadding, inputOperatePadding, inputOperatePadding, inputOperatePadding)
                iv_input_operate.isSelected = true
                // Removes earlier polygons and markers; the new district polygons are then added
                // by the background task below.
                map_view.map.clear()

                showLoadingDialog()

                // Bounds are collected off the main thread, while every overlay and map-status
                // change is posted to the UI thread.
                ThreadUtils.executeByIo(object : ThreadUtils.SimpleTask<Boolean>() {
                    override fun doInBackground(): Boolean {
                        //逐块绘制区域，并计算全部区域的范围
                        val latLngBounds = LatLngBounds.Builder()
                        // An area can consist of several separate polygons, each drawn (on the UI
                        // thread) and added to the overall bounds.
                        for (lls in result.polylines) {
                            val polygonOptions = PolygonOptions()
                                .points(lls)
                                .stroke(Stroke(3, Color.BLACK))
                                .fillColor(Color.parseColor("#80AAD0A7"))
                            runOnUiThread { map_view.map.addOverlay(polygonOptions) }
                            for (ll in lls) {
                                latLngBounds.include(ll)
                            }
                        }
                        val bounds = latLngBounds.build()
                        runOnUiThread { map_view.map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds)) }
                        return true
                    }

                    // Runs on the main thread; zooms out half a level from the fitted bounds to
                    // leave a margin, then hides the loading dialog.
                    override fun onSuccess(state: Boolean?) {
                        val mapStatus = map_view.map.mapStatus
                        val zoom = mapStatus.zoom - 0.5f
                        map_view.map.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom))

                        dismissLoadingDialog()
                    }
                })
            }
        })
    }


    // A space separates city from district: "上海市 浦东新区" gives city "上海市" and district "浦东新区". Only
    // the first two pieces are used, and consecutive spaces yield an empty district. Without a
    // space the city is "全国" and the whole text is the district.
    private fun doSearch(inputKey: String) {
        if (TextUtils.isEmpty(inputKey)) {
            toast("请输入区域名称后再点击搜索")
            return
        }
        if (inputKey.trim().contains(" ")) {
            val lls = inputKey.trim().split(" ")
            searchCityName = lls[0]
            searchDistrictName = lls[1]
        } else {
            searchCityName = "全国"
            searchDistrictName = inputKey
        }
        districtSearch?.searchDistrict(DistrictSearchOption().cityName(searchCityName).districtName(searchDistrictName))
        stv_area_set_up.visibility = View.GONE
        KeyboardUtils.hideSoftInput(edit_input)
    }

    // The Baidu MapView must receive the activity's resume, pause and destroy calls to manage its
    // rendering.
    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        map_view.onDestroy()
        districtSearch?.destroy()
    }

    // Keeps the current zoom level.
    fun moveByLatLng(lat: Double, lng: Double, anim: Boolean) {
        moveByLatLng(lat, lng, map_view.map.mapStatus.zoom, anim)
    }


    // Only the animated branch uses level. The immediate branch recenters without changing zoom;
    // for example, a POI result calls this with 16f and true to animate to zoom 16.
    fun moveByLatLng(lat: Double, lng: Double, level: Float, anim: Boolean) {
        if (anim) {
            val mapStatus = MapStatus.Builder()
                .target(LatLng(lat, lng))
                .zoom(level)
                .build()
            map_view.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus))
        } else {
            map_view.map.setMapStatus(MapStatusUpdateFactory.newLatLng(LatLng(lat, lng)))
        }
    }
}
