/*
 * Shows footprint markers for a strategy on a Baidu map and links them to the host
 * StrategyDetailsAct. addFootprintMarker loads each cover image through Glide on the IO
 * dispatcher, renders it into a square bitmap icon and stores the footprint's id, title, image and
 * coordinates in the marker's extraInfo Bundle. The marker click listener reads that Bundle back,
 * raises the matching overlay, and shows an info window with distance, navigation and a detail
 * link. Location callbacks keep myLocationData current, and the click handler uses it for distance
 * and navigation. needMove2MyLocation lets showBoundByMarker put off centering on the user until a
 * location fix arrives.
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
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.entity.StrategyInitial
import com.zenvorio.gwei.fragment.map.BaseBaiduMapImp
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.v2.activity.StrategyDetailsAct
import com.zenvorio.gwei.view.upmap.Location
import com.zenvorio.gwei.view.upmap.NativeDialog
import com.zenvabex.common.util.SPUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ExecutionException

/**
 * Holds the host activity directly so map taps can call checkCollapsed and marker taps can call
 * openBottomByFootprintId on it.
 */
class StrategyMapFrag(
    private val strategyDetailsAct: StrategyDetailsAct,
    lat: Double,
    lng: Double,
    mapType: Int,
    zoom: Float
) : BaseBaiduMapImp(lat, lng, mapType, zoom) {

    /**
     * The overlay currently raised to zIndex 999 by a marker click; the next click sets it back to
     * 1 before raising another.
     */
    private var lastOverlay: Overlay? = null
    /**
     * Set only by showBoundByMarker when there are no markers and no own-location yet; while true,
     * each location callback recenters the map.
     */
    private var needMove2MyLocation = false
    /**
     * Options of each marker that was added; the first insertion triggers a camera move, and its
     * size selects the branch in showBoundByMarker.
     */
    private val footprintMarkerList = ArrayList<MarkerOptions>()
    /**
     * Overlays returned by addOverlay, in the same order as footprintMarkerList; the click handler
     * searches them by footprint id.
     */
    private val overlayList: MutableList<Overlay> = mutableListOf()
    /**
     * Bundle keys written by addFootprintMarker and read back by the marker click listener; both
     * sides must use the same key.
     */
    val BUNDLE_ARGS_STR_FOOTPRINT_ID = "BUNDLE_ARGS_STR_FOOTPRINT_ID"
    val BUNDLE_ARGS_STR_FOOTPRINT_TITLE = "BUNDLE_ARGS_STR_FOOTPRINT_TITLE"
    val BUNDLE_ARGS_STR_FOOTPRINT_IMG = "BUNDLE_ARGS_STR_FOOTPRINT_IMG"
    val BUNDLE_ARGS_DOUBLE_LAT = "BUNDLE_ARGS_DOUBLE_LAT"
    val BUNDLE_ARGS_DOUBLE_LNG = "BUNDLE_ARGS_DOUBLE_LNG"
    private val markerImgSize = ConvertUtils.dp2px(100f)
    /**
     * Used as both width and height of every marker icon and, with 20 more pixels, as the info
     * window's upward offset.
     */
    private val markerIconMinSize = ConvertUtils.dp2px(50f)

    /**
     * Stores the fix and builds MyLocationData, using the last orientation value as direction; the
     * marker click code reads this field for distance and navigation.
     */
    override fun doOnReceiveLocation(location: BDLocation) {
        bdLocationLat = location.latitude
        bdLocationLng = location.longitude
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
     * Sets up map UI and listeners, seeds bdLocationLat and bdLocationLng from saved preferences
     * before any fix, and then moves to the initial position at zoom 16.
     */
    override fun initMapListener() {
        mapView.showZoomControls(false)
        baiduMap.setIndoorEnable(true)
        baiduMap.uiSettings.isCompassEnabled = false
        mapView.setLogoPosition(LogoPosition.logoPostionleftTop)
        mapView.setMapCustomStyle(
            MapCustomStyleOptions()
                .customStyleId("YOUR_MAP_CUSTOM_STYLE_ID"), null
        )
        baiduMap.setViewPadding(ConvertUtils.dp2px(70f), 0, 0, 0)
        baiduMap.uiSettings.isRotateGesturesEnabled = false
        bdLocationLat = java.lang.Double.valueOf(SPUtils.getInstance().lat)
        bdLocationLng = java.lang.Double.valueOf(SPUtils.getInstance().lng)
        // Any tap on empty map asks the host activity to collapse; POI taps are ignored.
        baiduMap.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng) {
                strategyDetailsAct.checkCollapsed()
            }

            override fun onMapPoiClick(mapPoi: MapPoi) {
            }
        })

        baiduMap.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener {

            // Returns true in every case, so the map's default marker handling is consumed;
            // markers without extraInfo only hide the open window.
            override fun onMarkerClick(marker: Marker): Boolean {
                baiduMap.hideInfoWindow()
                // Puts the previously raised overlay back to zIndex 1 so that only one marker
                // stays on top.
                if (lastOverlay != null ) {
                    lastOverlay?.zIndex = 1
                    lastOverlay = null
                }

                val extraInfo = marker.extraInfo
                extraInfo?.apply {
                    val footprintId = getString(BUNDLE_ARGS_STR_FOOTPRINT_ID)
                    val footprintTitle = getString(BUNDLE_ARGS_STR_FOOTPRINT_TITLE)
                    val footprintImg = getString(BUNDLE_ARGS_STR_FOOTPRINT_IMG)
                    val markerLatitude = getDouble(BUNDLE_ARGS_DOUBLE_LAT)
                    val markerLongitude = getDouble(BUNDLE_ARGS_DOUBLE_LNG)

                    // Matches overlays by footprint id; with duplicate ids only the first match in
                    // insertion order is raised.
                    if(overlayList.isNotEmpty())
                        for (overlay in overlayList) {
                            val extraInfo = overlay.extraInfo
                            val otherFootprintId = extraInfo?.get(BUNDLE_ARGS_STR_FOOTPRINT_ID)
                            if(otherFootprintId==footprintId){
                                overlay.zIndex = 999
                                lastOverlay = overlay
                                break
                            }
                        }

                    moveByLatLng(markerLatitude, markerLongitude, true)

                    val layoutJiWei = View.inflate(
                        activity,
                        R.layout.layout_infowindow_ji_wei, null
                    )
                    val ivJiWeiImg = layoutJiWei.findViewById<ImageView>(R.id.iv_ji_wei_img)
                    val tvJiWeiTitle = layoutJiWei.findViewById<TextView>(R.id.tv_ji_wei_name)
                    val tvDistance = layoutJiWei.findViewById<TextView>(R.id.tv_distance)

                    // The image is never empty here, because addFootprintMarker skips footprints
                    // with empty images before storing them in the Bundle.
                    GlideUtils.simpleLoadImage(ivJiWeiImg, footprintImg!!)
                    tvJiWeiTitle.text = footprintTitle

                    if (myLocationData == null) {
                        tvDistance.text = ""
                    } else {
                        val latLng = LatLng(myLocationData!!.latitude, myLocationData!!.longitude)
                        val latLng2 = LatLng(markerLatitude, markerLongitude)
                        val distance = DistanceUtil.getDistance(latLng, latLng2)
                        // DistanceUtil gives metres, so 4 m becomes 0.004 km and shows "0.01",
                        // while 2500 m shows "2.50"; String.format uses the default locale, so the
                        // decimal separator can be a comma.
                        val distanceKm = distance / 1000
                        val distanceFinal = if (distanceKm < 0.01) {
                            "0.01"
                        } else {
                            String.format("%.2f", distanceKm)
                        }

                        tvDistance.text = "距你 $distanceFinal km"
                    }

                    // Tapping the window body logs an analytics event and opens the footprint
                    // detail, passing the id as "param".
                    layoutJiWei.setOnClickListener {
                        AnalyticsUtils.getInstance().logEvent2FootprintDetails("攻略详情")
                        val intent = Intent(activity, FootStepDetailSecondActivity::class.java)
                        intent.putExtra("param",footprintId)
                        startActivity(intent)
                    }

                    layoutJiWei.findViewById<View>(R.id.iv_nav).setOnClickListener {
                        // Navigation does nothing until a location fix has produced
                        // myLocationData.
                        if (myLocationData == null) return@setOnClickListener
                        val dialog = NativeDialog(
                            activity,
                            Location(
                                myLocationData!!.latitude,
                                myLocationData!!.longitude
                            ),
                            Location(
                                markerLatitude,
                                markerLongitude,
                                footprintTitle
                            )
                        )

                        dialog.show()
                    }

                    // The negative offset lifts the window above the marker icon, by
                    // markerIconMinSize plus 20 pixels.
                    infoWindow = InfoWindow(layoutJiWei, LatLng(markerLatitude,markerLongitude), -(markerIconMinSize + 20))

                    /*延迟300ms显示InfoWindow*/
                    mapView.postDelayed({
                        // infoWindow is read when the delay ends, so two quick clicks both show
                        // the most recently built window.
                        baiduMap.showInfoWindow(infoWindow)
                    }, 300)

                    strategyDetailsAct.openBottomByFootprintId(footprintId)
                }
                return true
            }
        })

        moveByLatLng(initialLat, initialLng, 16f, false)
    }

    /**
     * Runs in the fragment's lifecycle scope. Each footprint's image load is awaited in turn, so
     * markers appear one by one, and showBoundByMarker runs only after the whole list is
     * processed. A missing footprint title falls back to a default label.
     */
    fun addFootprintMarker(footprintList: List<StrategyInitial>) {
        // An empty list returns before showBoundByMarker, so neither the zoom nor the own-location
        // fallback happens.
        if (baiduMap == null || footprintList.isEmpty()) {
            return
        }

        lifecycleScope.launch {
            footprintList.forEach {
                val latitude = it.latitude
                val longitude = it.longitude
                val cover = it.images
                val footprintId = it.footprint_id
                val footprintTitle = it.footprint?.title?:"我的足迹"

                addFootprintMarker(
                    latitude,
                    longitude,
                    cover,
                    footprintId,
                    footprintTitle
                )
            }

            showBoundByMarker()
        }
    }

    /**
     * Returns the added MarkerOptions, or null when a field is empty, a coordinate is zero,
     * parsing fails or the image load fails; only NumberFormatException and ExecutionException are
     * caught here.
     */
    suspend fun addFootprintMarker(
        latitude: String,
        longitude: String,
        images: String,
        footprintId: String,
        footprintTitle:String
    ): MarkerOptions? {
        if (TextUtils.isEmpty(latitude) ||
            TextUtils.isEmpty(longitude) ||
            TextUtils.isEmpty(images) ) {
            return null
        }

        try {
            val markerLatitude = latitude.toDouble()
            val markerLongitude = longitude.toDouble()

            // A zero latitude or longitude counts as missing, so that footprint is skipped.
            if (markerLatitude != 0.0 && markerLongitude != 0.0) {

                // submit().get() blocks until Glide finishes, which is why it runs on IO; load
                // failures arrive as ExecutionException.
                val drawable = withContext(Dispatchers.IO){
                    /*加载标记图片*/
                    Glide.with(this@StrategyMapFrag)
                        .load(images)
                        .submit()
                        .get()
                }

                drawable?.let {
                    val layoutMarkerDefault = View.inflate(
                        activity,
                        R.layout.marker_footprint_default,
                        null
                    )

                    val ivMarkerImg = layoutMarkerDefault.findViewById<ImageView>(R.id.iv_marker_img)
                    val tvSize = layoutMarkerDefault.findViewById<TextView>(R.id.tv_size)

                    ivMarkerImg.setImageDrawable(drawable)
                    tvSize.visibility = View.GONE

                    // The inflated marker layout, holding the loaded drawable with the count label
                    // hidden, is rendered into the icon bitmap.
                    val markerOptions = scaleMarker(markerLatitude, markerLongitude, layoutMarkerDefault)
                    markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow)
                    val bundle = Bundle()
                    bundle.putString(BUNDLE_ARGS_STR_FOOTPRINT_ID, footprintId)
                    bundle.putString(BUNDLE_ARGS_STR_FOOTPRINT_TITLE, footprintTitle)
                    bundle.putString(BUNDLE_ARGS_STR_FOOTPRINT_IMG, images)
                    bundle.putDouble(BUNDLE_ARGS_DOUBLE_LAT, markerLatitude)
                    bundle.putDouble(BUNDLE_ARGS_DOUBLE_LNG, markerLongitude)
                    markerOptions.extraInfo(bundle)

                    footprintMarkerList.add(markerOptions)
                    val overlay = baiduMap.addOverlay(markerOptions)
                    overlayList.add(overlay)

                    // Only the first marker that succeeds moves the camera to itself; later
                    // markers leave the view alone.
                    if (footprintMarkerList.size == 1) {
                        moveByLatLng(markerLatitude, markerLongitude, 16f, true)
                    }
                    return markerOptions
                }
            }

        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Renders the view into a bitmap and scales it to markerIconMinSize on both sides, whatever
     * the source aspect ratio, then builds a non-draggable marker at the given point.
     */
    private fun scaleMarker(
        lat: Double,
        lng: Double,
        markerView: View
    ): MarkerOptions {
        val view2Bitmap = ImageUtils.view2Bitmap(markerView)

        /*修改icon大小*/
        val bitmap = ImageUtils.scale(view2Bitmap, markerIconMinSize, markerIconMinSize)
        val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)

        return MarkerOptions()
            .icon(bitmapDescriptor)
            .position(LatLng(lat, lng))
            .draggable(false)
    }

    /**
     * With any markers it only animates the zoom to 16 and keeps the current center. Without
     * markers it recenters on the user's location, or sets needMove2MyLocation when
     * myLocationLatLng is still null, so that a later location callback does the move.
     */
    private fun showBoundByMarker() {
        if (baiduMap == null) {
            return
        }
        when {
            footprintMarkerList.size > 0 -> {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16f))
            }
            myLocationLatLng == null -> {
                needMove2MyLocation = true
            }
            else -> {
                move2MyLocation()
            }
        }
    }
}
