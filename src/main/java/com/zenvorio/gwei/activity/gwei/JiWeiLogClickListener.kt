/*
 * Dialog button handler that opens GWeiDetailsActivity for a ji wei log id given as text, then
 * records the detail-page analytics event.
 */
package com.zenvorio.gwei.activity.gwei

import android.content.DialogInterface
import android.content.Intent
import com.zenvorio.gwei.util.AnalyticsUtils

/**
 * "立即查看" after a publish was taken into another user's ji wei: opens that ji wei's detail.
 */
internal class JiWeiLogClickListener(
    private val jiWeiLogId: String,
    private val activity: ActivityCityContributionActivity,
    private val data: Intent
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent(activity, GWeiDetailsActivity::class.java)
        // A non-numeric id throws NumberFormatException here, before any screen starts.
        intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", jiWeiLogId.toInt())
        activity.startActivity(intent)
        AnalyticsUtils.getInstance().logEvent2JiWeiDetail("活动详情页")
    }
}
