/*
 * Handles one page of plans for ShootingPointHomeAct. Each ShootingPlanBean becomes a
 * WorksRecommend wrapping a WorksBean that holds a cover image, a text block built from the title,
 * the content and three shooting lists, and a distance from the stored location. The page then
 * replaces or extends the adapter and ends the SmartRefreshLayout's refresh or load-more. Unlike
 * PlanListConsumer, it changes neither pageIndex nor any request flag.
 */
package com.zenvorio.gwei.v2.activity

import android.text.TextUtils
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.ShootingPlanBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvabex.common.util.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.functions.Consumer

/**
 * Turns each ShootingPlanBean into a WorksRecommend of type 3 and either replaces, appends or ends
 * the list, depending on the page.
 */
internal class ShootingListConsumer internal constructor(private val act: ShootingPointHomeAct) : Consumer<SimpleResponse<MutableList<ShootingPlanBean>>> {

    override fun accept(simpleResponse: SimpleResponse<MutableList<ShootingPlanBean>>) {
        act.autoConfirmResponse(simpleResponse, object : OnResponseSuccessListener<MutableList<ShootingPlanBean>?> {
            override fun onResponseSuccess(list: MutableList<ShootingPlanBean>?) {

                // New for each page; when the result is null or empty it stays empty, which
                // selects the paging branch below.
                val worksRecommendList: MutableList<WorksRecommend> = ArrayList()
                // The last stored position, read once per page; a null value is absorbed by the
                // distance try block.
                val lat = SPUtils.getInstance().lat
                val lng = SPUtils.getInstance().lng

                if (!list.isNullOrEmpty()) {

                    for (resultsBean in list!!) {

                        val recommend = WorksRecommend(3)
                        val works = WorksRecommend.WorksBean()
                        recommend.id = resultsBean.id
                        // The owner id comes from the activity, not from the plan.
                        recommend.member_id = act.memberId
                        recommend.latitude = resultsBean.latitude
                        recommend.longitude = resultsBean.longitude
                        recommend.logoUrl = resultsBean.logo_url
                        // Only the first image of a comma-separated list is used as the cover. For
                        // "a.jpg,b.jpg" that is "a.jpg". A value with no comma is used as it
                        // stands.
                        works.images = if ((resultsBean.images
                                        ?: "").contains(",")) resultsBean.images?.split(",")!![0] else resultsBean.images
                        works.has_collect = resultsBean.has_collect
                        works.create_time = resultsBean.create_time
                        works.member = resultsBean.member
                        // Coordinates go on both the wrapper and the WorksBean; the distance below
                        // reads the WorksBean copy.
                        works.latitude = resultsBean.latitude
                        works.longitude = resultsBean.longitude

                        // Lines are added in a fixed order: title, content, time slots, types,
                        // methods.
                        var content = ""
                        // The title gets its own line, but only when it is not empty. The content
                        // line is always added, even when it is null.
                        if (!TextUtils.isEmpty(resultsBean.title)) content += resultsBean.title + "\n"
                        // The raw string spans two source lines, so it ends in a newline.
                        content += """${resultsBean.content}
"""
                        val shootingTime = resultsBean.shooting_time
                        if (!shootingTime.isNullOrEmpty()) {
                            content += "拍摄时段："
                            for (s in shootingTime) {
                                content += "$s、"
                            }
                            // Removes the trailing "、" left by the loop. For ["早","晚"] the line is
                            // "拍摄时段：早、晚".
                            content = content.substring(0, content.length - 1) + "\n"
                        }

                        val shootingType = resultsBean.shooting_type
                        if (!shootingType.isNullOrEmpty()) {
                            content += "拍摄类型："
                            for (s in shootingType) {
                                content += "$s、"
                            }
                            // Types are joined the same way as the time line; a single type gives
                            // that type followed by a newline.
                            content = content.substring(0, content.length - 1) + "\n"
                        }

                        val shootingMethod = resultsBean.shooting_method
                        if (!shootingMethod.isNullOrEmpty()) {
                            content += "拍摄方式："
                            for (s in shootingMethod) {
                                content += "$s、"
                            }
                            content = content.substring(0, content.length - 1) + "\n"
                        }

                        // Every line added above ends in a newline, so the text does too.
                        works.content = content

                        // Distance in kilometres; a zero distance is shown as 0.01
                        var distance: String
                        try {
                            // Distance is in metres divided by 1000, so 1500 m gives "1.50". Any
                            // failure, such as a null or non-numeric stored lat/lng or work
                            // coordinates, falls back to "0.0".
                            val distVal = DistanceUtil.getDistance(LatLng(lat!!.toDouble(), lng!!.toDouble()), LatLng(works.latitude.toDouble(), works.longitude.toDouble())) / 1000
                            // Only an exact zero is raised to 0.01; a distance of 0.004 km still
                            // formats as 0.00.
                            distance = String.format("%.2f", if (distVal == 0.0) 0.01 else distVal)
                        } catch (e: Exception) {
                            // The fallback text has one decimal, unlike the two-decimal results.
                            distance = "0.0"
                        }
                        works.distance = distance

                        recommend.works = works
                        worksRecommendList.add(recommend)

                    }

                }

                // Page 1 replaces the data, even when empty, and ends the refresh. Any later page
                // that comes back empty marks load-more as having no more data.
                if (act.pageIndex == 1) {
                    // setNewData swaps the whole list, so a refresh that returns nothing empties
                    // it.
                    act.baseAdapter?.setNewData(worksRecommendList)
                    EmptyIconHelper.convertImage(act.ivEmpty, act.tvEmpty, false)
                    // The refresh layout is looked up by id on each use, so the activity's layout
                    // must contain smart_refresh_layout.
                    act.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                } else if (worksRecommendList.size == 0) {
                    // The adapter is left untouched for an empty later page.
                    act.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                } else {
                    // New items go after the existing ones before the load-more state is closed.
                    act.baseAdapter?.addData(worksRecommendList)
                    act.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                }

            }
        })
    }
}
