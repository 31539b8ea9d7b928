/*
 * Click listener that asks AppManager to finish FootStepDetailActivity, whichever view was
 * clicked.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.view.View
import com.zenvabex.common.util.AppManager

internal object FinishActivityClick : View.OnClickListener {
    override fun onClick(v: View?) {
        AppManager.getAppManager().finishActivity(FootStepDetailActivity::class.java)
    }
}
