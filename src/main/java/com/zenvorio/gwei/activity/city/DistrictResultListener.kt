/*
 * Receives Baidu district search replies for CityImageGalleryActivity and hands each one to the
 * activity as a boundary polyline plus a city name. Each reply starts a new thread running
 * checkResult. That method is synchronized, so the activity's shared resultIndex counter and
 * confirmDistrict are updated by one reply at a time. The first boundary of a usable reply is also
 * cached as JSON in SPUtils under the city name.
 */
package com.zenvorio.gwei.activity.city

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.district.DistrictResult
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.zenvabex.common.util.SPUtils

class DistrictResultListener(private val activity: CityImageGalleryActivity) :
    OnGetDistricSearchResultListener {

    override fun onGetDistrictResult(districtResult: DistrictResult?) {
        LogUtils.i(
            activity.TAG,
            "onGetDistrictResult：" + districtResult?.cityName + ":" + districtResult?.error
        )
        //在新线程中处理结果，checkResult 已加 synchronized
        var thread = Thread {
            checkResult(districtResult)
        }
        thread.start()
    }

    /**
     * Synchronized on this listener so concurrent threads increment resultIndex one at a time.
     */
    @Synchronized
    fun checkResult(districtResult: DistrictResult?) {
        //合法性判断
        var districtArray = activity.districtArray
        // With no districts pending, the result is dropped and resultIndex is left unchanged.
        if (districtArray == null || districtArray.isEmpty()) return
        // Counted even when the result is null or empty, so every reply advances the index.
        activity.resultIndex = activity.resultIndex + 1
        var polyline: MutableList<LatLng>? = null
        var cityName = ""
        // Only the first polyline is kept, so a district whose boundary has several separate
        // pieces is reduced to its first piece.
        if (districtResult != null && districtResult.polylines != null && !districtResult.polylines.isEmpty()) {
            if (districtResult.polylines[0] != null && !districtResult.polylines[0].isEmpty()) {
                polyline = districtResult.polylines[0]
                cityName = districtResult.cityName
                //存入缓存
                try {
                    val coordinateStr = GsonUtils.toJson(polyline)
                    // The city name is the cache key, so a later reply for the same city
                    // overwrites the stored boundary. A serialization or storage failure is only
                    // logged, and the polyline is still passed on.
                    SPUtils.getInstance().put(districtResult.cityName, coordinateStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Called with null polyline and empty name when the result had no usable boundary.
        activity.confirmDistrict(polyline, cityName)
    }
}
