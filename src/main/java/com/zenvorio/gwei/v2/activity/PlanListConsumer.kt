/*
 * Handles one page of plans for ShootingListMapAct, whose pageIndex and isRequesting fields drive
 * paging. Each plan goes through the activity's confirmPlanData into a shared list, which then
 * updates the adapter and the map.
 */
package com.zenvorio.gwei.v2.activity

import com.zenvorio.gwei.entity.ShootingPlanBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.v2.bean.CommonFeedBean

import io.reactivex.functions.Consumer

/**
 * Turns one page of shooting plans into feed items, replaces or appends them in the list and adds
 * map markers.
 */
class PlanListConsumer(private val activity: ShootingListMapAct) :
    Consumer<SimpleResponse<List<ShootingPlanBean>>> {
    override fun accept(response: SimpleResponse<List<ShootingPlanBean>>) {
        activity.autoConfirmResponse(response, object : OnResponseSuccessListener<List<ShootingPlanBean>>{
            override fun onResponseSuccess(response: List<ShootingPlanBean>?) {
                // confirmPlanData is the only step here that can fill this list.
                val list = ArrayList<CommonFeedBean>()
                if (!response.isNullOrEmpty()) {
                    for (planningBean in response) {
                        activity.confirmPlanData(planningBean, list)
                    }
                }

                // Page 1 replaces the list even when it is empty, so a refresh clears stale items.
                if (activity.pageIndex == 1) {
                    activity.contentAdapter?.setNewData(list)
                    // The empty-state view is updated after every first page, whatever its size.
                    EmptyIconHelper.convertImage(activity.ivEmpty, activity.tvEmpty, false)
                } else {
                    if (list.isEmpty()) {
                        // An empty later page means no more data; the index steps back so the next
                        // request asks for the same page again.
                        activity.pageIndex--
                        activity.contentAdapter?.loadMoreEnd(true)
                    } else {
                        activity.contentAdapter?.addData(list)
                        activity.contentAdapter?.loadMoreComplete()
                    }
                }

                // addMarker receives only this page's items and is skipped for an empty page.
                if (list.isNotEmpty()){
                    activity.addMarker(list)
                }
            }
        })
        // Cleared after handling any response, success or not, so another page can be requested.
        activity.isRequesting = false
    }


}
