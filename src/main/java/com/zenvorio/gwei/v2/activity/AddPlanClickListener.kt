/*
 * Opens ShootingPlanEditAct for a result when clicked and passes on the host screen's
 * ARGS_BOOLEAN_DEF_OPEN flag. When a CommonFeedBean comes back, it is marked selected, added to
 * the host's list and map, and the map centers on it.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import com.zenvorio.gwei.v2.bean.CommonFeedBean

class AddPlanClickListener(private val activity: ShootingListMapAct) : View.OnClickListener{
    override fun onClick(v: View?) {
        // Defaults to false when the host was started without this extra.
        val defOpen = activity.intent.getBooleanExtra(
            "ARGS_BOOLEAN_DEF_OPEN",
            false
        )

        val intent = Intent(activity, ShootingPlanEditAct::class.java)
        intent.putExtra("ARGS_SHOW_SHOOTING", true)
        intent.putExtra("ARGS_BOOLEAN_DEF_OPEN", defOpen)
        activity.startActivityForResult(intent) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                val serializable =
                    data.getSerializableExtra("ARGS_SERIALIZABLE_RESULT")
                if (serializable != null) {
                    val bean = serializable as CommonFeedBean
                    bean.isSelected = true
                    activity.contentAdapter?.addData(bean)
                    activity.mapFrag?.doAddMarker(bean)
                    activity.mapFrag?.moveByLatLng(bean.lat, bean.lng, true)
                    activity.checkTips()
                    // Flags the host as modified only after a bean was actually added.
                    activity.hasChange = true
                }
            }
        }
    }
}
