/*
 * Click handler bound to one ShootingPointHomeAct that opens ShootingPlanEditAct through the
 * activity's callback form of startActivityForResult; the returned Intent data is never read.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zenvorio.gwei.v2.base.BaseActivity

/**
 * Opens the plan editor and reloads the data only when the editor returns RESULT_OK, so a cancel
 * leaves the list as it is.
 */
internal class ManagerAddClickListener internal constructor(private val activity: ShootingPointHomeAct) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.startActivityForResult(Intent(activity, ShootingPlanEditAct::class.java), object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (resultCode == Activity.RESULT_OK) {
                    activity.refreshData()
                }
            }
        })
    }
}
