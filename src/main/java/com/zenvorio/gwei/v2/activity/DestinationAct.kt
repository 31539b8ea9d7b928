/*
 * Shows a map screen for a photography destination, with district outlines, place markers and a
 * draggable bottom sheet that hosts either DestinationHomeFrag or DestinationSSHFrag.
 * initContentView builds the bottom sheet, its recycler manager and both fragments, then calls
 * initMap. initMap draws the city outlines from assets, frames the map on them, wires marker and
 * map clicks, and starts location updates. A marker click calls showSSFrag and a plain map click
 * returns to the home fragment; isDestinationHomeFrag records which one is showing, so that a
 * successful contribution or publish refreshes the matching fragment. The contribution dialog,
 * opened from fab_add, passes destinationId or the current item id to ChooseFootprintAct or
 * FootprintPubAct.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.PolygonOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.community.contest.ChooseFootprintAct
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.ContributionFootprintBean
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.KUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.base.view.bottomsheet.BottomSheetBehavior
import com.zenvorio.gwei.v2.base.view.bottomsheet.BottomSheetBehaviorRecyclerManager
import com.zenvorio.gwei.v2.base.view.bottomsheet.ICustomBottomSheetBehavior
import com.zenvorio.gwei.v2.bean.DestinationInfo
import com.zenvorio.gwei.v2.fragment.DestinationHomeFrag
import com.zenvorio.gwei.v2.fragment.DestinationSSHFrag
import com.zenvabex.common.util.SPUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_destination.*

class DestinationAct : BaseStatusActivity() {


    // Bottom sheet around layout_bottom_sheet; state 3 shows fab_add and expands the sheet, state
    // 4 collapses it. Assigned in initContentView, so it is null before that runs.
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    // Uses the title passed in the intent, or a fixed Chinese title when the extra is missing.
    override fun getTitleStr(): String = intent.getStringExtra("ARGS_STR_ACTIVITY_TITLE")
            ?: "广东摄影目的地"

    override fun onTitleBarLeftClick(v: View) {
        // an expanded bottom sheet is collapsed first instead of leaving the page
        bottomSheetBehavior?.run {
            if (state == 3) {
                state = 4
                return
            }
        }
        super.onTitleBarLeftClick(v)
    }

    override fun getContentLayoutId(): Int = R.layout.activity_destination
    // Coordinates the bottom sheet with the recycler views registered through addControl. It is
    // passed to DestinationSSHFrag, so it must be set before either fragment is created or shown.
    private var bsbManager: BottomSheetBehaviorRecyclerManager<*>? = null

    override fun initContentView() {
        bottom_content.layoutParams?.run {
            // Sizes the sheet content to the app screen height minus the status bar and navigation
            // bar heights, so the expanded sheet fills the space between them.
            height = ScreenUtils.getAppScreenHeight() - BarUtils.getStatusBarHeight() - BarUtils.getNavBarHeight()
            bottom_content.layoutParams = this
        }

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.layout_bottom_sheet))

        bsbManager = BottomSheetBehaviorRecyclerManager<RecyclerView>(
                findViewById(R.id.coordinator_layout),
                bottomSheetBehavior as ICustomBottomSheetBehavior<View>,
                findViewById(R.id.layout_bottom_sheet)
        )
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // fab_add is visible only while the sheet is in state 3, the same state that the
                // title bar's back click collapses.
                if (newState == 3) {
                    fab_add.show()
                } else {
                    fab_add.hide()
                }

            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        fab_add.setOnClickListener {
            showContributionDialog()
        }
        initMap()

        // A recreated activity reuses the fragments the system restored instead of adding new ones.
        destinationHomeFrag = supportFragmentManager.findFragmentByTag(DestinationHomeFrag::class.java.name) as? DestinationHomeFrag
                ?: DestinationHomeFrag().also { FragmentUtils.add(supportFragmentManager, it, R.id.fragment_content) }

        // A restored DestinationSSHFrag is given the current manager, because the one it was built
        // with belonged to the previous activity instance. The final true in the add call is
        // passed to FragmentUtils.add, so the fragment is added hidden and the home fragment shows
        // first.
        destinationSSHFrag = (supportFragmentManager.findFragmentByTag(DestinationSSHFrag::class.java.name) as? DestinationSSHFrag)?.apply { manager = bsbManager!! }
                ?: DestinationSSHFrag(bsbManager!!).also { FragmentUtils.add(supportFragmentManager, it, R.id.fragment_content, true) }
        // The home fragment was only just added and its views may not exist yet, so its filter
        // list is registered after 500 ms. addControl must come before create.
        postDelayed({
            bsbManager!!.addControl(destinationHomeFrag!!.findViewById(R.id.rv_select_filter))
            bsbManager!!.create()
        }, 500)

        iv_map_type.setOnClickListener {
            // The selected flag drives both the icon and the map type, so each click switches
            // between satellite and normal views.
            iv_map_type.isSelected = !iv_map_type.isSelected
            iv_map_type.setImageResource(if (iv_map_type.isSelected) R.mipmap.near_satellite else R.mipmap.near_normal)
            map_view.map.mapType = if (iv_map_type.isSelected) BaiduMap.MAP_TYPE_SATELLITE else BaiduMap.MAP_TYPE_NORMAL
        }
        iv_location.setOnClickListener {
            // Without location permission, the button shows a consent dialog and returns without
            // moving the map. Only the right button starts the request; the left button just
            // dismisses the dialog.
            if (!CUtils.hasLocationPermission(context)) {
                DefTipsDialog.getInstance(context)
                        .setTitle("权限申请")
                        .setContent("G位App需要用到您的位置权限；")
                        .setLeftBtnText("拒绝申请")
                        .setRightBtnText("同意申请")
                        .setOnBtnClickListener { isLeftBtn, dialog ->
                            if (!isLeftBtn) {
                                PermissionUtils.permission("LOCATION")
                                        .rationale { _, shouldRequest -> PermissionUtils.launchAppDetailsSettings(); shouldRequest.again(false) }
                                        .callback(object : PermissionUtils.SimpleCallback {
                                            override fun onGranted() {
                                            }

                                            override fun onDenied() {
                                            }
                                        }).request()
                            }
                            dialog.dismiss()
                        }
                        .show()
                return@setOnClickListener
            }

            if (!CUtils.isLocServiceEnable(context)) {
                CUtils.toast("未开启定位")
                return@setOnClickListener
            }
            // Both coordinates stay 0.0 until the first location fix arrives, so before then the
            // click does nothing. After a fix it animates to the fix at zoom 16.
            if (bdLocationLat != 0.0 && bdLocationLng != 0.0) {
                moveByLatLng(bdLocationLat, bdLocationLng, 16.0f, true)
            }
        }
        iv_relocation.visibility = View.GONE
        iv_relocation.setOnClickListener {
            // latLngBounds is filled only when drawDistrict finishes. Before that this click does
            // nothing, and the button also stays hidden until then.
            latLngBounds?.run {
                map_view.map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds))
            }
        }
        showContentStatus()
    }

    var contributionDialog: BottomSheetDialog? = null
    // Builds the dialog once and reuses it on later calls. It returns early when CUtils.checkLogin
    // returns true, and shows the dialog only if the activity is not finishing and the dialog is
    // not already showing.
    private fun showContributionDialog() {
        if (CUtils.checkLogin(context, true, true)) return
        if (contributionDialog == null) {
            contributionDialog = BottomSheetDialog(context)
            contributionDialog?.setContentView(View.inflate(context, R.layout.dialog_contest_add_menu, null))
            contributionDialog?.findViewById<SuperTextView>(R.id.stv_btn_choose_footprint)
                    ?.setOnClickListener {
                        val fragment = com.blankj.utilcode.util.FragmentUtils.getTopShow(supportFragmentManager)
                        val intent = Intent(context, ChooseFootprintAct::class.java)
                        intent.putExtra("ARGS_TYPE_DESTINATION", true)
                        intent.putExtra("ARGS_STRING_ACT_ID", destinationId.toString())
                        // The place id is sent only when the top fragment is not
                        // DestinationHomeFrag. On the home fragment the footprint goes to the
                        // whole destination.
                        if (fragment !is DestinationHomeFrag) {
                            intent.putExtra("ARGS_INT_PLACE_ID", destinationSSHFrag?.curItemSSId())
                        }
                        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                            override fun onActivityResult(resultCode: Int, data: Intent?) {
                                if (resultCode != Activity.RESULT_OK || data == null) return

                                val list: ArrayList<ContributionFootprintBean>? = data
                                        .getParcelableArrayListExtra("RESULT_CONTRIBUTION_LIST")
                                if (list == null || list.isEmpty()) return
                                val ids = StringBuilder()
                                list.forEach {
                                    ids.append(it.footprint_id).append(",")
                                }

                                // Drops the trailing comma. For example, footprint ids 5 and 9
                                // build "5,9," and are sent as "5,9". The list is known to be
                                // non-empty here, so the length is at least 2.
                                val idStr = ids.substring(0, ids.length - 1)
                                val fragment = FragmentUtils.getTopShow(supportFragmentManager)

                                // The top fragment is read again when the result arrives, so
                                // placeId follows the fragment showing at that moment. It is null
                                // for the home fragment.
                                val placeId = if (fragment !is DestinationHomeFrag) {
                                    destinationSSHFrag?.curItemSSId()
                                } else null
                                showLoadingDialog()
                                RxJavaHelper.autoDispose(
                                        RetrofitUtils.getDefServer().destinationAddFootprint(
                                                UserDataHelper.getInstance().loginToken,
                                                destinationId, placeId, idStr),
                                        this@DestinationAct,
                                        Consumer { response ->
                                            autoConfirmResponse(response, object : OnResponseSuccessListener<Any> {
                                                override fun onResponseSuccess(result: Any?) {
                                                    toast("投稿成功！")
                                                    // Refreshes whichever fragment isDestinationHomeFrag
                                                    // marks as current, matching the placeId choice
                                                    // above.
                                                    if (isDestinationHomeFrag) {
                                                        destinationHomeFrag?.refreshFtData()
                                                    } else {
                                                        destinationSSHFrag?.refreshCurPageFtData()
                                                    }
                                                }
                                            })
                                        },
                                        Consumer {
                                            doRequestError()
                                        })
                            }
                        })
                        contributionDialog?.dismiss()
                    }
            contributionDialog?.findViewById<SuperTextView>(R.id.stv_btn_publish_footprint)
                    ?.setOnClickListener {
                        toPubFootprint()
                    }
            contributionDialog?.findViewById<ImageView>(R.id.iv_btn_close)
                    ?.setOnClickListener {
                        contributionDialog?.dismiss()
                    }
        }
        if (contributionDialog != null && !isFinishing && !contributionDialog!!.isShowing)
            contributionDialog!!.show()
    }

    // Opens FootprintPubAct to publish one image, with pub type 4. Destination type 1 with
    // destinationId targets the home fragment; type 2 with the current item id targets
    // DestinationSSHFrag. On RESULT_OK it refreshes the current fragment the same way as a
    // contribution.
    private fun toPubFootprint() {
        val fragment = FragmentUtils.getTopShow(supportFragmentManager)
        val intent = Intent(this, FootprintPubAct::class.java)
        intent.putExtra("ARGS_BOOLEAN_IS_SINGLE_IMG", true)
        intent.putExtra("ARGS_BOOLEAN_ONLY_PUB", true)
        intent.putExtra("ARGS_INT_PUB_TYPE", 4)
        if (fragment is DestinationHomeFrag) {
            intent.putExtra("ARGS_INT_DESTINATION_TYPE", 1)
            intent.putExtra("ARGS_INT_DESTINATION_ID", destinationId)
        } else {
            intent.putExtra("ARGS_INT_DESTINATION_TYPE", 2)
            intent.putExtra("ARGS_INT_DESTINATION_ID", destinationSSHFrag?.curItemSSId())
        }
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (resultCode == Activity.RESULT_OK) {
                    if (isDestinationHomeFrag) {
                        destinationHomeFrag?.refreshFtData()
                    } else {
                        destinationSSHFrag?.refreshCurPageFtData()
                    }
                }
            }
        })
        contributionDialog?.dismiss()
    }

    // Created or found in initContentView. The null checks in showSSFrag and resetFragment
    // recreate it only if it is missing.
    var destinationHomeFrag: DestinationHomeFrag? = null

    var destinationSSHFrag: DestinationSSHFrag? = null

    // Bounds of every district polygon, set once drawDistrict completes, and used by the
    // relocation button to reframe the map.
    var latLngBounds: LatLngBounds? = null

    private var nextIndex = 0

    // True while DestinationHomeFrag is the fragment shown. showSSFrag sets it false and a map
    // click sets it back to true.
    private var isDestinationHomeFrag = true

    private var locationClient: LocationClient? = null
    // Latest location fix. It is also saved through SPUtils so the next launch can start centred
    // on it.
    private var bdLocationLat = 0.0
    private var bdLocationLng = 0.0

    // Shows the loading dialog, which drawDistrict dismisses once the outlines are drawn. The
    // custom style is applied only when KUtils returns a non-empty path.
    private fun initMap() {
        showLoadingDialog()

        KUtils.getCustomStyleFilePath(this, "e88d4f793e7c58aab58c43d60a052980.sty")
                .run {
                    if (!TextUtils.isEmpty(this)) {
                        map_view.setMapCustomStylePath(this)
                        map_view.setMapCustomStyleEnable(true)
                    }
                }

        SPUtils.getInstance().run {
            val lat = lat
            val lng = lng
            // Centres on the last saved fix without animation and keeps the current zoom. Nothing
            // moves on the first run, when nothing has been saved yet.
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                moveByLatLng(lat.toDouble(), lng.toDouble(), false)
            }
        }
        map_view.showZoomControls(false)
        // The 60 dp left padding shifts the map's view area, so framing and centring leave that
        // strip of the map uncovered.
        map_view.map.setViewPadding(ConvertUtils.dp2px(60f), 0, 0, 0)
        drawDistrict()

        map_view.map.setOnMarkerClickListener {
            val bundle = it.extraInfo
            // Only markers added by setPlaceDataList carry an item id. Other markers read -1 and
            // are ignored. Returning true marks the click as handled.
            val itemId = bundle.getInt(BUNDLE_KEY_ITEM_ID, -1)
            if (itemId != -1) {
                showSSFrag(itemId)
            }
            true
        }

        map_view.map.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng?) {
                resetFragment()
            }

            override fun onMapPoiClick(mapPoi: MapPoi?) {
                resetFragment()
            }

            // Does nothing if the home fragment is already on top. Otherwise it shows the home
            // fragment, hides DestinationSSHFrag and collapses the sheet to state 4.
            private fun resetFragment() {
                val fragment = FragmentUtils.getTopShow(supportFragmentManager)
                if (fragment is DestinationHomeFrag) return
                if (destinationSSHFrag == null) destinationSSHFrag = DestinationSSHFrag(bsbManager!!)
                if (destinationHomeFrag == null) destinationHomeFrag = DestinationHomeFrag()
                isDestinationHomeFrag = true
                FragmentUtils.showHide(destinationHomeFrag!!, destinationSSHFrag!!)
                bottomSheetBehavior?.state = 4
            }
        })

        val customLocation = map_view.map

        customLocation.isMyLocationEnabled = true
        // NORMAL mode with direction enabled and a null icon, so the map's default location marker
        // is used.
        val config = MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null)
        map_view.map.setMyLocationConfiguration(config)

        // ------------------------定位icon开始----------------------

        locationClient = LocationClient(activity)

        val option = LocationClientOption()
        option.setOpenGps(true)
        option.setCoorType("bd09ll")
        // Requests a fix every 1000 ms as bd09ll coordinates, with GPS, altitude and the newer
        // reverse geocoding enabled. Auto notify mode is switched on last.
        option.setScanSpan(1000)
        option.setNeedNewVersionRgc(true)
        option.setIsNeedAltitude(true)
        option.setOpenAutoNotifyMode()
        locationClient?.setLocOption(option)

        // Each fix updates the stored coordinates, saves them as strings and moves the map's
        // location dot. It does not move the camera.
        locationClient?.registerNotifyLocationListener { bdLocation ->
            bdLocation?.run {
                bdLocationLat = latitude
                bdLocationLng = longitude
                SPUtils.getInstance().saveLat(bdLocationLat.toString())
                SPUtils.getInstance().saveLng(bdLocationLng.toString())

                val locData = MyLocationData.Builder()
                        .latitude(bdLocationLat)
                        .longitude(bdLocationLng)
                        .build()
                map_view.map.setMyLocationData(locData)
            }
        }
        //-----------------------定位icon结束------------------------
        locationClient?.start()
    }

    // Shows DestinationSSHFrag if it is not already on top, expands the sheet to state 3, then
    // shows the given item. Both fragments are created first if missing, so showHide never gets
    // null.
    fun showSSFrag(ssId: Int) {
        val fragment = FragmentUtils.getTopShow(supportFragmentManager)
        if (destinationSSHFrag == null) destinationSSHFrag = DestinationSSHFrag(bsbManager!!)

        if (destinationHomeFrag == null) destinationHomeFrag = DestinationHomeFrag()

        if (fragment !is DestinationSSHFrag) {
            FragmentUtils.showHide(destinationSSHFrag!!, destinationHomeFrag!!)
            isDestinationHomeFrag = false
        }
        bottomSheetBehavior?.state = 3

        destinationSSHFrag?.showItem(ssId)
    }

    // Each name selects an asset file destination/gd/<name>.txt that holds that city's outline.
    private val cityList = arrayListOf(
            "潮州市",
            "东莞市",
            "佛山市",
            "广州市",
            "河源市",
            "惠州市",
            "江门市",
            "揭阳市",
            "茂名市",
            "梅州市",
            "清远市",
            "汕头市",
            "汕尾市",
            "韶关市",
            "深圳市",
            "云浮市",
            "阳江市",
            "湛江市",
            "肇庆市",
            "中山市",
            "珠海市"
    )
    // Defaults to 1 and is replaced by the ARGS_DESTINATION_ID extra in initData, which also falls
    // back to 1.
    var destinationId: Int = 1

    // Collects the points of every polygon drawn, across all cities, so the built bounds cover the
    // whole region.
    val latLngBoundsBuilder = LatLngBounds.Builder()

    private val BUNDLE_KEY_ITEM_ID = "BUNDLE_KEY_ITEM_ID"
    // Each city file is a JSON array of strings, and each string is one polygon written as
    // "lat,lng|lat,lng|...". For example, "23.1,113.2|23.2,113.3|23.0,113.4" becomes three LatLng
    // points and one outlined, filled polygon. An exception anywhere ends the loop at that point,
    // but onNext still fires, so the map is framed on the points gathered so far.
    private fun drawDistrict() {
        RxJavaHelper.autoDispose(Observable.create<Boolean> { e ->
            try {
                for (city in cityList) {
                    var startT = System.currentTimeMillis()
                    val json = ResourceUtils.readAssets2String("destination/gd/$city.txt")
                    var loadLog = "读取$city" + ",耗时：" + (System.currentTimeMillis() - startT)
                    println(loadLog)
                    val oringinList = GsonUtils.fromJson<List<String>>(json, object : TypeToken<List<String>>() {}.type)
                    if (oringinList != null && !oringinList.isEmpty()) {
                        for (latLngStr in oringinList) {
                            val points = ArrayList<LatLng>()
                            val pp = latLngStr.split("|")
                            for (latlngs in pp) {
                                val aaa = latlngs.split(",")
                                val lat = java.lang.Double.parseDouble(aaa[0])
                                val lng = java.lang.Double.parseDouble(aaa[1])
                                points.add(LatLng(lat, lng))
                            }

                            val mPolygon = PolygonOptions().points(points).stroke(Stroke(5, Color.parseColor("#9ED5DC"))).fillColor(Color.parseColor("#80AAD0A7"))

                            map_view!!.map.addOverlay(mPolygon)
                            latLngBoundsBuilder.include(points)
                        }
                    }
                }
            } catch (exception: Exception) {

            }
            e.onNext(true)
        }, this, Consumer<Boolean> {
            // Fits the map to all district outlines and reveals the relocation button. After 1500
            // ms it clicks that button, which applies the same bounds again. It then closes the
            // loading dialog that initMap opened.
            latLngBounds = latLngBoundsBuilder.build()
            map_view.map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds))
            iv_relocation.visibility = View.VISIBLE
            iv_relocation.postDelayed({
                iv_relocation.callOnClick()
            }, 1500)
            dismissLoadingDialog()
        })
    }


    override fun initData() {
        destinationId = intent.getIntExtra(ARGS_DESTINATION_ID, 1)
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    // Stops location updates before the activity and map view are destroyed, so no fix is
    // delivered to a destroyed map.
    override fun onDestroy() {
        locationClient?.stop()
        super.onDestroy()
        map_view.onDestroy()
    }

    // Keeps the map's current zoom level and only changes the centre.
    fun moveByLatLng(lat: Double, lng: Double, anim: Boolean) {
        moveByLatLng(lat, lng, map_view.map.mapStatus.zoom, anim)
    }

    // With anim, it moves to the target and zoom level using an animation. Without anim, only the
    // centre changes and the level argument is not used.
    fun moveByLatLng(lat: Double, lng: Double, level: Float, anim: Boolean) {
        if (anim) {
            val ms = MapStatus.Builder()
                    .target(LatLng(lat, lng))
                    .zoom(level)
                    .build()

            map_view.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms))
        } else {
            map_view.map.setMapStatus(MapStatusUpdateFactory.newLatLng(LatLng(lat, lng)))
        }
    }

    // Adds one non-draggable marker at z-index 20 for each place, with the place id stored under
    // BUNDLE_KEY_ITEM_ID for the marker click handler. A place whose coordinates fail to parse is
    // logged and skipped, and the rest are still added.
    fun setPlaceDataList(placeList: List<DestinationInfo.PlaceListBean>) {
        if (!placeList.isEmpty()) {
            placeList.forEach {
                try {
                    val lat = it.latitude.toDouble()
                    val lng = it.longitude.toDouble()
                    val latLng = LatLng(lat, lng)
                    //构建Marker图标

                    val option = MarkerOptions()
                            .position(latLng)
                            .zIndex(20)
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.near_current))
                            .draggable(false)

                    val bdl = Bundle()
                    bdl.putInt(BUNDLE_KEY_ITEM_ID, it.id)
                    option.extraInfo(bdl)
                    option.extraInfo

                    map_view.map.addOverlay(option)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

    }

    companion object {
        /**
         * Intent extra key read by initData for destinationId.
         */
        const val ARGS_DESTINATION_ID = "ARGS_DESTINATION_ID"
    }
}
