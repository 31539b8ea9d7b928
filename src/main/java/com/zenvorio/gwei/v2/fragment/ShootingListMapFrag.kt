/*
 * Draws one map marker per CommonFeedBean and keeps the map, the camera and the host activity in
 * step as items change. Each marker is made by inflating a layout, loading its pictures through
 * Glide on the IO dispatcher and turning the view into a fixed-size bitmap. markerList keeps the
 * options and overlayList the overlays actually placed; both are matched back to items through the
 * bean stored in each marker's extra bundle. Changing an item removes both entries and draws the
 * marker again. Data that arrives before the map exists is held back by a flag and drawn once
 * initMapListener runs, while taps either toggle selection or centre the map and open an info
 * window.
 */
package com.zenvorio.gwei.v2.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.LogoPosition
import com.baidu.mapapi.map.MapCustomStyleOptions
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.utils.DistanceUtil
import com.beloo.widget.chipslayoutmanager.util.log.Log
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.zenvorio.gwei.R
import com.zenvorio.gwei.fragment.map.BaseBaiduMapImp
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.v2.activity.ShootingListMapAct
import com.zenvorio.gwei.v2.activity.ShootingPlanDetailsAct
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.view.upmap.Location
import com.zenvorio.gwei.view.upmap.NativeDialog
import com.zenvabex.common.util.SPUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment calls straight into the given activity to close or open its bottom panel, report
 * selection changes and read its adapter data; the other constructor values go to BaseBaiduMapImp
 * unchanged.
 */
class ShootingListMapFrag constructor(
    val mapAct: ShootingListMapAct,
    lat: Double,
    lng: Double,
    mapType: Int,
    zoom: Float

): BaseBaiduMapImp(lat, lng, mapType, zoom) {
    /**
     * Every lookup of a marker's bean, in click handling and in changeByData, reads the bundle
     * under this same key.
     */
    val BUNDLE_ARGS_SERIALIZABLE = "BUNDLE_ARGS_SERIALIZABLE"
    /**
     * Kept in the order markers were added; its size decides when the first marker moves the
     * camera and how showBoundByMarker frames the view.
     */
    private val markerList = mutableListOf<MarkerOptions>()

    /**
     * Holds what addOverlay returned; an entry is removed from the map and from this list
     * together, so the list matches what is drawn.
     */
    private val overlayList = mutableListOf<Overlay>()

    /**
     * Set only when setContentData finds no map; initMapListener checks it after the listeners are
     * installed.
     */
    private var needSetContentData = false

    /**
     * While true, every location fix recentres the map; it is set when there is nothing to frame
     * and no fix has arrived yet.
     */
    private var needMove2MyLocation = false

    private var lastOverlay: Overlay? = null

    /**
     * Updated when each camera change finishes; it stays null until the first one does.
     */
    var curCenterLatLng: LatLng? = null

    /**
     * Marker bitmaps are scaled to this square size, and the info window is raised by it plus 20
     * px.
     */
    private val markerIconMinSize = ConvertUtils.dp2px(80f)

    /**
     * When true, tapping a marker toggles its selection and each icon shows an add or remove
     * badge.
     */
    var setSelectMode = false

    /**
     * Stores the new fix, builds the location dot with the last sensor heading, and follows the
     * user only while needMove2MyLocation is set.
     */
    override fun doOnReceiveLocation(location: BDLocation) {
        bdLocationLat =  location.latitude
        bdLocationLng =  location.longitude
        myLocationData = MyLocationData.Builder()
            .direction(lastOrientationValue)
            .latitude(bdLocationLat)
            .longitude(bdLocationLng)
            .build()

        baiduMap.setMyLocationData(myLocationData)
        if (needMove2MyLocation) {
            move2MyLocation()
        }
        needRegisterSensor = true
    }

    /**
     * Sets up the look of the map, the starting camera and all listeners, then draws any data that
     * came before the map was ready.
     */
    override fun initMapListener() {
        mapView.showZoomControls(false)

        baiduMap.isIndoorEnable = true

        mapView.logoPosition = LogoPosition.logoPostionleftTop

        val mapCustomStyleOptions = MapCustomStyleOptions()
        // Applies a custom map style by its id.
        mapCustomStyleOptions.customStyleId("3f79917bdf64fa06c3cc6b2e52e4dfa9")
        mapView.setMapCustomStyle(mapCustomStyleOptions, null)
        // Only the left side gets padding, 60 dp.
        baiduMap.setViewPadding(ConvertUtils.dp2px(60f), 0, 0, 0);

        // Starts the camera at the coordinates kept in SPUtils, before any new fix arrives.
        bdLocationLat = java.lang.Double.valueOf(SPUtils.getInstance().lat)
        bdLocationLng = java.lang.Double.valueOf(SPUtils.getInstance().lng)
        moveByLatLng(bdLocationLat, bdLocationLng, false)

        // Any tap on empty map or on a POI closes the activity's bottom panel.
        baiduMap.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(p0: LatLng?) {
                mapAct.closeBottom()
            }

            override fun onMapPoiClick(p0: MapPoi?) {
                mapAct.closeBottom()
            }
        })

        baiduMap.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param status 地图状态改变开始时的地图状
             */
            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int)
            {
            }

            override fun onMapStatusChangeStart(p0: MapStatus?) {
            }

            //地图状态变化中

            override fun onMapStatusChange(p0: MapStatus?) {
            }

            //地图状态结束

            override fun onMapStatusChangeFinish(status: MapStatus?) {
                // Null-safe, so a missing status resets the centre to null.
                curCenterLatLng = status?.target
            }

        })

        baiduMap.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener{
            override fun onMarkerClick(marker: Marker?): Boolean {
                // Markers whose bundle has no bean do nothing, but the tap is still consumed.
                marker?.extraInfo?.getSerializable(BUNDLE_ARGS_SERIALIZABLE)?.let { serializable ->
                    val data = serializable as CommonFeedBean
                    // The icon shows the selection state, so the old overlay and options for the
                    // same itemId are removed and the marker is drawn again with the flipped
                    // state.
                    if (setSelectMode) {
                        data.isSelected = !data.isSelected
                        mapAct.updateBySelectedChange(data)
                        var iterator = overlayList.iterator()
                        var item: Overlay?
                        while (iterator.hasNext()) {
                            item = iterator.next()
                            // Every overlay in this list comes from addMarker, which always
                            // attaches the bean under this key.
                            val it = item.extraInfo?.getSerializable(BUNDLE_ARGS_SERIALIZABLE) as CommonFeedBean
                            if (it.itemId == data.itemId) {
                                item.remove()
                                overlayList.remove(item)
                                break
                            }
                        }
                        var iterator2 = markerList.iterator()
                        var item2: MarkerOptions?
                        while (iterator2.hasNext()) {
                            item2 = iterator2.next()
                            val it = item2.extraInfo?.getSerializable(BUNDLE_ARGS_SERIALIZABLE) as CommonFeedBean
                            if (it.itemId == data.itemId) {
                                markerList.remove(item2)
                                break
                            }
                        }
                        doAddMarker(data)
                        mapAct.hasChange = true
                    } else {
                        // Outside select mode the map centres on the item, shows its info window
                        // and opens the matching bottom panel.
                        moveByItem(data)
                        mapAct.openBottomByFootprintId(data)
                    }
                }
                // Returning true consumes the click.
                return true
            }

        })
        if (needSetContentData) {
            if (!mapAct.contentAdapter?.data.isNullOrEmpty()) {
                setContentData(mapAct.contentAdapter?.data!!)
            }
        }
    }

    /**
     * addMarker suspends while images load, so it runs in a coroutine tied to the fragment's
     * lifecycle; the annotation covers only the launch, not the drawing.
     */
    @Synchronized
    fun doAddMarker(it: CommonFeedBean) {
        lifecycleScope.launch {
            addMarker(it)
        }
    }

    /**
     * All markers are drawn one after another in a single coroutine, so bounds are computed only
     * after the last one is added; with three items, three addMarker calls finish and then
     * showBoundByMarker frames all three.
     */
    fun setContentData(dataList: MutableList<CommonFeedBean>) {
        if (baiduMap != null) {
            lifecycleScope.launch {
                val startTime = System.currentTimeMillis()
                dataList.forEach {
                    addMarker(it)
                }
                showBoundByMarker()
                LogUtils.i("drawable finish:${System.currentTimeMillis() - startTime}")
            }
        } else {
            needSetContentData = true
        }
    }

    /**
     * Builds the marker view and picks its images, records the options, places the overlay, and
     * returns the options.
     */
    private suspend fun addMarker(item: CommonFeedBean): MarkerOptions {
        val markerView = View.inflate(activity, R.layout.marker_shooting_map, null)
        val ivImage = markerView.findViewById<ImageView>(R.id.iv_marker_img)
        val ivSelected = markerView.findViewById<ImageView>(R.id.iv_selected)
        // In select mode the badge shows remove for selected items and add for the rest; otherwise
        // it is hidden but still takes up its space.
        if (setSelectMode) {
            ivSelected.setImageResource(if (item.isSelected) R.drawable.ic_map_remove else R.drawable.ic_map_add)
        } else {
            ivSelected.visibility = View.INVISIBLE
        }

        // With no imageUrl, items not of type 4 get a placeholder; type 4 items show their logo,
        // or a default logo if it is missing or fails to load.
        if (TextUtils.isEmpty(item.imageUrl)) {
            if (item.itemType != 4) {
                ivImage.setImageResource(R.drawable.ic_no_img)
            } else {
                ivImage.scaleType = ImageView.ScaleType.FIT_CENTER
                if (!TextUtils.isEmpty(item.logoUrl)) {
                    try {
                        Log.i("ShootingListMapFrag", "item.logoUrl：" + item.logoUrl)
                        // Glide's submit().get() blocks, so it runs on IO; the drawable is then
                        // set back on the lifecycleScope dispatcher.
                        val drawable = withContext(Dispatchers.IO) {
                            Glide.with(this@ShootingListMapFrag)
                                .load(item.logoUrl)
                                .override(100, 100).submit().get()
                        }
                        ivImage.setImageDrawable(drawable)
                    } catch (e: Exception) {
                        ivImage.setImageResource(R.drawable.ic_user_point_logo)
                        Log.i("ShootingListMapFrag", "item.logoUrlException:" + e.message)
                    }
                } else {
                    ivImage.setImageResource(R.drawable.ic_user_point_logo)
                }
            }
        } else {
            try {
                Log.i("ShootingListMapFrag", "imageUrl" + item.imageUrl)
                val drawable = withContext(Dispatchers.IO) {
                    Glide.with(this@ShootingListMapFrag)
                        .load(item.imageUrl)
                        .override(100, 100).submit().get()
                }
                ivImage.setImageDrawable(drawable)
                // Type 4 items that have a main image also show their logo as a small tag image.
                if (item.itemType == 4) {
                    val ivTag = markerView.findViewById<ImageView>(R.id.iv_point_tag)
                    ivTag.visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(item.logoUrl)) {
                        try {
                            Log.i("ShootingListMapFrag", "item.logoUrl：" + item.logoUrl)
                            val drawable = withContext(Dispatchers.IO) {
                                Glide.with(this@ShootingListMapFrag)
                                    .load(item.logoUrl)
                                    .override(100, 100).submit().get()
                            }
                            ivTag.setImageDrawable(drawable)
                        } catch (e: Exception) {
                            ivTag.setImageResource(R.drawable.ic_user_point_logo)
                            Log.i("ShootingListMapFrag", "item.logoUrlException:" + e.message)
                        }
                    } else {
                        ivTag.setImageResource(R.drawable.ic_user_point_logo)
                    }
                }
            } catch (e: Exception) {
                ivImage.setImageResource(R.drawable.ic_no_img)
            }
        }


        // Markers appear with the grow animation.
        val option = scaleMarker(item.lat, item.lng, markerView)
            .animateType(MarkerOptions.MarkerAnimateType.grow)
        val bundle = Bundle()
        bundle.putSerializable(BUNDLE_ARGS_SERIALIZABLE, item)
        option.extraInfo(bundle)
        markerList.add(option)
        try {
            overlayList.add(baiduMap.addOverlay(option))
            // The very first marker drawn moves the camera to it at zoom 18.
            if (markerList.size == 1) {
                moveByLatLng(item.lat, item.lng, 18f, true)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return option
    }

    /**
     * One marker only zooms to 18, since addMarker already centred it. Several markers are framed
     * by their bounds, and none falls back to the user's location.
     */
    private fun showBoundByMarker() {
        if (baiduMap == null) return
        if (markerList.size > 0) {
            if (markerList.size == 1) {
                baiduMap.animateMapStatus(
                    MapStatusUpdateFactory.zoomTo(
                        18f
                    )
                )
            } else {
                val build = LatLngBounds.Builder()
                markerList.forEach {
                    build.include(it.position)
                }
                // Posted 300 ms later. After fitting the bounds, the camera zooms out half a level
                // around the same centre; a fitted zoom of 14 becomes 13.5, which leaves a margin
                // around the outer markers.
                mapView.postDelayed({
                    val update = MapStatusUpdateFactory.newLatLngBounds(build.build())
                    baiduMap?.apply {
                            setMapStatus(update)

                            animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                                LatLng(baiduMap.mapStatus.target.latitude, baiduMap.mapStatus.target.longitude),
                                baiduMap.mapStatus.zoom - 0.5f))
                    }
                }, 300)
            }
        } else {
            // A null location means no fix yet, so the move is deferred to doOnReceiveLocation.
            if (myLocationLatLng == null) {
                needMove2MyLocation = true
            } else {
                move2MyLocation()
            }
        }
    }

    /**
     * The view is drawn to a bitmap and scaled to a square of markerIconMinSize on both sides,
     * whatever its aspect ratio.
     */
    private fun scaleMarker(lat: Double, lng: Double, markerView: View): MarkerOptions {
        var bitmap = ImageUtils.view2Bitmap(markerView)
        bitmap = ImageUtils.scale(bitmap, markerIconMinSize, markerIconMinSize)
        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)

        return MarkerOptions()
            .icon(descriptor)
            .position(LatLng(lat, lng))
            .draggable(false)
    }

    /**
     * Redraws the marker of an item changed elsewhere, using the same removal as select-mode taps;
     * if no marker matches, it only adds a new one.
     */
    fun changeByData(feedBean: CommonFeedBean) {
        var iterator = overlayList.iterator()
        var item: Overlay?
        while (iterator.hasNext()) {
            item = iterator.next()
            val it = item.extraInfo?.getSerializable(BUNDLE_ARGS_SERIALIZABLE) as CommonFeedBean
            if (it.itemId == feedBean.itemId) {
                item.remove()
                overlayList.remove(item)
                break
            }
        }

        var iterator2 = markerList.iterator()
        var item2: MarkerOptions?
        while (iterator2.hasNext()) {
            item2 = iterator2.next()
            val it = item2.extraInfo?.getSerializable(BUNDLE_ARGS_SERIALIZABLE) as CommonFeedBean
            if (it.itemId == feedBean.itemId) {
                markerList.remove(item2)
                break
            }
        }
        doAddMarker(feedBean)
    }

    /**
     * Centres on the item at zoom 18 and builds an info window with its image, name, distance and
     * actions.
     */
    fun moveByItem(feedBean: CommonFeedBean) {
        moveByLatLng(feedBean.lat, feedBean.lng, 18f, true)

        val infoView = View.inflate(activity, R.layout.layout_infowindow_ji_wei, null)
        val ivImage = infoView.findViewById<ImageView>(R.id.iv_footprint_img)
        val tvName = infoView.findViewById<TextView>(R.id.tv_ji_wei_name)
        val tvDistance = infoView.findViewById<TextView>(R.id.tv_distance)
        if (feedBean.itemType == 4) {
            feedBean.imageUrl.let {
                if (it.isNullOrEmpty()) {
                    ivImage.setImageResource(R.drawable.ic_no_img)
                } else {
                    // several images may be joined by commas; show the first one
                    if (it.contains(",")) {
                        GlideUtils.simpleLoadImage(ivImage, it.split(",")[0])
                    } else {
                        GlideUtils.simpleLoadImage(ivImage, feedBean.imageUrl)
                    }
                }
            }
        } else {
            GlideUtils.simpleLoadImage(ivImage, feedBean.imageUrl)
        }

        // A null content falls back to a default title.
        tvName.text = feedBean.content ?: "拍摄计划"

        if (myLocationData == null) {
            tvDistance.text = ""
        } else {
            val distance = DistanceUtil.getDistance(
                LatLng(
                    myLocationData.latitude,
                    myLocationData.longitude
                ), LatLng(feedBean.lat, feedBean.lng)
            )
            // The distance comes in metres and is shown in km with two decimals; 5 m gives 0.005,
            // which shows as "0.01", and 1234 m shows as "1.23". The format follows the default
            // locale.
            val kmStr = distance / 1000f
            tvDistance.text = "距你 " + (if (kmStr < 0.01) "0.01" else String.format("%.2f", kmStr)) + " km"

        }
        // Tapping the window opens plan details with itemId for type 4, shows a toast for type 0,
        // and does nothing for other types.
        infoView.setOnClickListener {
            if (feedBean.itemType == 4) {
                val intent = Intent(activity, ShootingPlanDetailsAct::class.java)
                intent.putExtra("ARGS_INT_ID", feedBean.itemId)
                startActivity(intent)
            } else if (feedBean.itemType == 0) {
                toast("足迹详情")
            }

        }
        infoView.findViewById<View>(R.id.iv_nav).setOnClickListener {
            // Navigation opens only when a fix exists and neither of the item's coordinates is
            // exactly 0.0.
            if (myLocationData != null && !(feedBean.lat == 0.0 || feedBean.lng == 0.0)) {
                NativeDialog(
                    activity,
                    Location(myLocationData.latitude,
                        myLocationData.longitude),
                    Location(feedBean.lat,
                        feedBean.lng, feedBean.title ?: "拍摄计划"
                    )
                ).show()
            }
        }

        // The negative offset puts the window above the marker icon, its height plus 20 px.
        infoWindow = InfoWindow(infoView, LatLng(feedBean.lat, feedBean.lng), -(markerIconMinSize + 20))
        // Shown 300 ms later.
        mapView.postDelayed({
            baiduMap.showInfoWindow(infoWindow)
        }, 300)
    }

    fun removeMarkerByDataList(scanDataList: ArrayList<CommonFeedBean>) {
        if (scanDataList.isEmpty()) return

    }

}
