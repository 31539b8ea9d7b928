/*
 * Handles the shooting-plan summary response. autoConfirmResponse first hides the loading dialog
 * and clears isRequesting. On success, this writes planCount and the two count views on act,
 * rebuilds act.typeArray, and then calls act.getPlanList. On failure, only the server message is
 * toasted and the plan list is not loaded.
 */
package com.zenvorio.gwei.v2.activity

import android.widget.TextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.SimpleSelectItem
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.v2.bean.UserShootingPlanData
import io.reactivex.functions.Consumer

/**
 * Fills in the plan and category counts and the category filter list, then loads the plan list.
 */
internal class UserShootingPlanConsumer internal constructor(private val act: ShootingPointHomeAct) : Consumer<SimpleResponse<UserShootingPlanData>> {

    override fun accept(simpleResponse: SimpleResponse<UserShootingPlanData>) {
        act.autoConfirmResponse(simpleResponse, object : OnResponseSuccessListener<UserShootingPlanData?> {
            override fun onResponseSuccess(data: UserShootingPlanData?) {
                data?.run {
                    // planCount is stored on the activity as well as shown, so other code there
                    // can read it later.
                    act.planCount = plan_count
                    act.findViewById<TextView>(R.id.tv_point_count).text = "${act.planCount}"
                    act.findViewById<TextView>(R.id.tv_category_count).text = "$type_count"
                    // The category list always starts with a selected "全部" entry, so the filter
                    // keeps that option even when the server sends no categories.
                    if (type_list.isNullOrEmpty()) {
                        act.typeArray = arrayListOf(SimpleSelectItem("全部", true))
                    } else {
                        // A new list replaces any earlier one, so a repeated response never stacks
                        // duplicate entries. Each server category is added with the same true flag
                        // as 全部.
                        act.typeArray = arrayListOf()
                        act.typeArray?.add(SimpleSelectItem("全部", true))
                        for (s in type_list) {
                            act.typeArray?.add(SimpleSelectItem(s, true))
                        }
                    }
                }
                // Runs on every successful response, even when data is null, so the plan list
                // still loads.
                act.getPlanList()
            }
        })
    }
}
