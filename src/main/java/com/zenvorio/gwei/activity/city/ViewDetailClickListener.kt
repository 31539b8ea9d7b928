/*
 * Dialog button handler that opens GWeiDetailsActivity for a ji wei log id and then records an
 * analytics event. The id arrives as text and is converted to an int extra under
 * INTENT_ARGS_JI_WEI_LOG_ID.
 */
package com.zenvorio.gwei.activity.city

import android.content.DialogInterface
import android.content.Intent

import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.util.AnalyticsUtils

internal class ViewDetailClickListener(
    private val jiWeiLogId: String,
    private val activity: CityImageGalleryActivity,
    private val data: Intent
) : DialogInterface.OnClickListener {

    /**
     * The index of the clicked button is not checked, so any button wired to this listener opens
     * the detail screen.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        var intent = Intent(activity, GWeiDetailsActivity::class.java)
        // toInt throws NumberFormatException if the id is not numeric, so nothing starts.
        intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", jiWeiLogId.toInt())
        activity.startActivity(intent)
        // Logged only after the detail screen has been launched.
        AnalyticsUtils.getInstance().logEvent2JiWeiDetail("活动详情页")
    }
}
