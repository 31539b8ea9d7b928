/*
 * Builds a bottom sheet of actions for the current footstep: edit, delete, copy link, share and
 * cancel. Edit and delete are shown only when the detail's is_owner is 1, and edit checks
 * ownership again before it opens FootStepAddActivity with the detail as a Serializable extra. A
 * successful delete posts a sticky footstep-detail event, returns footprint_id with
 * RESULT_REOMVE_FOOTPRINT and finishes the activity. Dismissing the sheet in any way re-applies
 * the activity's immersion-bar settings.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.v2.dialog.SimpleUrlShareDialog
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.util.EventBusUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.Serializable

class MoreClickListener(val activity: FootStepDetailActivity) :View.OnClickListener{
    override fun onClick(v: View?) {
        // A new dialog and a new view are built on every tap, so no state carries over from one
        // opening to the next.
        val bottomSheetDialog = BottomSheetDialog(activity)
        bottomSheetDialog.setOnDismissListener {
            // Runs on every dismissal, whichever button caused it, and restores a transparent
            // status bar with light icons and no system-window fitting.
            activity.mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false).init()
        }
        val sheetView = View.inflate(activity, R.layout.bottom_dialog_footstep_more, null)
        val compileView = sheetView.findViewById<TextView>(R.id.compile) //编辑
        val removeView = sheetView.findViewById<TextView>(R.id.remove)//删除
        val shareLinkView = sheetView.findViewById<TextView>(R.id.share_link)//复制链接
        val shareView = sheetView.findViewById<TextView>(R.id.share)//分享
        // Hiding these two views keeps the edit and delete entries out of the sheet for footsteps
        // the user does not own.
        if (activity.mFootstepDetail != null && activity.mFootstepDetail!!.is_owner == 1) {
            compileView.visibility = View.VISIBLE
            removeView.visibility = View.VISIBLE
        } else {
            compileView.visibility = View.GONE
            removeView.visibility = View.GONE
        }

        compileView.setOnClickListener {
            // Ownership is checked again when the button is tapped; the toast says that a footstep
            // published by someone else cannot be edited.
            if (activity.mFootstepDetail != null && activity.mFootstepDetail!!.is_owner == 1) {
                val intent = Intent(activity.applicationContext, FootStepAddActivity::class.java)
                intent.putExtra("bean", activity.mFootstepDetail as Serializable?)
                activity.startActivity(intent)
                // The sheet closes only after the edit screen has started; on the refused path it
                // stays open.
                bottomSheetDialog.dismiss()
            } else {
                activity.toast("不是本人发布的足迹不能修改")
            }
        }
        removeView.setOnClickListener {
            Kalle.post(Api.DELETE_JI_WEI_FOOTSTEP)
                .param("login_token", UserDataHelper.getInstance().loginToken)
                .param("footprint_id", activity.mFootstepDetail!!.footprint_id!!)
                .perform(object : SimpleCallback<Any>() {
                    override fun onResponse(response: SimpleResponse<Any, String>) {
                        activity.hideLoading()
                        if (response.isSucceed) {
                            EventBusUtil.postStickyEvent(MessageEvent("足迹详情"))
                            val intent = Intent()
                            intent.putExtra("footprint_id", activity.mFootstepDetail?.footprint_id)
                            // The result intent carries footprint_id so the calling screen
                            // receives which footprint was removed.
                            activity.setResult(FootStepDetailActivity.RESULT_REOMVE_FOOTPRINT, intent)
                            activity.finish()
                        } else {
                            activity.toast(response.failed())
                        }
                    }

                })
        }
        // Opens SimpleUrlShareDialog with the detail's url and title, then closes the sheet.
        shareLinkView.setOnClickListener { SimpleUrlShareDialog(activity, activity.mFootstepDetail?.url, activity.mFootstepDetail?.title, false).show()
            bottomSheetDialog.dismiss()
        }
        shareView.setOnClickListener { activity.showLoading()
        }
        // Cancel only dismisses the sheet, which still triggers the dismiss listener set above.
        sheetView.findViewById<TextView>(R.id.cancel).setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(sheetView)
        bottomSheetDialog.show()
    }
}
