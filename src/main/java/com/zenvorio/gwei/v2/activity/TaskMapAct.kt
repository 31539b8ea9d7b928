/*
 * Shows tasks as markers on a map and opens task details when a marker is tapped. initData centers
 * on the stored location, requests the task list for the optional member and type from the intent,
 * and hands the results to addMarkers to draw. taskList keeps the fetched list so the click
 * listener can map a marker's stored index back to its item. The activity forwards its resume,
 * pause and destroy callbacks to the MapView.
 */
package com.zenvorio.gwei.v2.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.bean.TaskFeedItem
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer

/**
 * 任务地图：ARGS_INT_MEMBER_ID 只看该用户的任务（缺省为全部），ARGS_INT_TYPE 2 为其已领任务；
 * 点标记进入任务详情
 */
class TaskMapAct : BaseStatusActivity() {

    /**
     * Replaced on each load; marker indexes point into it.
     */
    private var taskList: List<TaskFeedItem> = emptyList()

    private val mapView get() = findViewById<MapView>(R.id.map_view)

    override fun getTitleStr(): String {
        val num = intent.getIntExtra("ARGS_INT_TASK_NUM", 0)
        return if (num > 0) "任务地图（$num）" else "任务地图"
    }

    override fun getContentLayoutId(): Int = R.layout.activity_task_map

    override fun initContentView() {
        mapView.map.setOnMarkerClickListener { marker ->
            val item = taskList.getOrNull(marker.extraInfo?.getInt("index", -1) ?: -1)
            // An absent or out-of-range index gives null through getOrNull, so the tap is consumed
            // without navigating.
            if (item != null) {
                startActivity(Intent(this, TaskInfoAct::class.java)
                    .putExtra(TaskInfoAct.ARGS_TASK_INFO_ID, item.record_id)
                    .putExtra(TaskInfoAct.ARGS_RECORD_TYPE, item.record_type))
            }
            // Returning true marks the click as handled.
            true
        }
    }

    override fun initData() {
        val lat = SPUtils.getInstance().lat
        val lng = SPUtils.getInstance().lng
        val hasLocation = !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)
        if (hasLocation) {
            // Centers on the stored location first; addMarkers later refits the view to the
            // markers.
            mapView.map.setMapStatus(MapStatusUpdateFactory.newLatLng(LatLng(lat.toDouble(), lng.toDouble())))
        }
        val memberId = intent.getIntExtra("ARGS_INT_MEMBER_ID", -1)
        showLoadingStatus()
        // Without a stored location both coordinates are sent as 0.0. A member id of -1 means no
        // member filter and is sent as null.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().taskMap(UserDataHelper.getInstance().loginToken,
            intent.getIntExtra("ARGS_INT_TYPE", 1), if (memberId == -1) null else memberId,
            if (hasLocation) lng.toDouble() else 0.0, if (hasLocation) lat.toDouble() else 0.0), this,
            Consumer<SimpleResponse<List<TaskFeedItem>>> {
                if (it.isSuccess) {
                    showContentStatus()
                    addMarkers(it.data ?: emptyList())
                } else {
                    showErrorStatus(it.message)
                }
            }, Consumer { doRequestError(it) })
    }

    private fun addMarkers(list: List<TaskFeedItem>) {
        taskList = list
        val bounds = LatLngBounds.Builder()
        var hasPoint = false
        list.forEachIndexed { index, item ->
            if (TextUtils.isEmpty(item.latitude) || TextUtils.isEmpty(item.longitude)) return@forEachIndexed
            val latLng = LatLng(item.latitude.toDouble(), item.longitude.toDouble())
            bounds.include(latLng)
            hasPoint = true
            // record_type 1 gets the colored icon and any other type the gray one. The index is
            // stored in extraInfo for the click listener.
            mapView.map.addOverlay(MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(
                    if (item.record_type == 1) R.drawable.ic_user_point_logo else R.drawable.ic_user_point_logo_gray))
                .extraInfo(Bundle().apply { putInt("index", index) }))
        }
        // Fitting is skipped when no point was included in the builder.
        if (hasPoint) {
            mapView.map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()))
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        // The MapView is destroyed before the activity's own teardown.
        mapView.onDestroy()
        super.onDestroy()
    }
}
