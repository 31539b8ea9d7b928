/*
 * Handles deleting plans from ShootingPointHomeAct's list: it gathers the selected WorksRecommend
 * items, asks for confirmation showing their count, then sends one delPlan request with the login
 * token and the joined ids. On success it calls setManagerBtnStatus(0), closes the dialog, posts a
 * MessageEvent with code 10007 carrying the ids, and sets hasChange.
 */
package com.zenvorio.gwei.v2.activity

import android.view.View
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import io.reactivex.functions.Consumer

/**
 * Deletes all selected plans after the user confirms, sending their ids in one request.
 */
internal class ManagerRemoveClickListener internal constructor(private val act: ShootingPointHomeAct) : View.OnClickListener {

    override fun onClick(view: View?) {

        // A missing adapter or an empty list ends the click before any dialog appears.
        val data = act.baseAdapter?.data ?: return
        if (data.isEmpty()) return

        // The selected objects are copied out because the adapter list is changed below, and
        // removeAll matches these same items.
        val selectedItemArray: MutableList<WorksRecommend> = ArrayList()
        for (worksRecommend in data) {
            if (worksRecommend.isSelected) selectedItemArray.add(worksRecommend)
        }
        // Nothing is shown when no item is selected.
        if (selectedItemArray.isEmpty()) return

        act.apply {
            // Inside apply, this is the activity, which owns the dialog, the loading dialog and
            // the request's lifecycle.
            DefTipsDialog.getInstance(this)
                    .setContent("是否将选中${selectedItemArray.size}项拍摄计划删除？")
                    .setRightBtnText("取消")
                    .setLeftBtnText("确认删除")
                    .setOnBtnClickListener { isLeftBtn, dialog ->
                        if (isLeftBtn) {

                            // The left button is the confirm button; only it builds the request,
                            // while the right one just closes the dialog.
                            val idArraySB = StringBuilder()
                            for (recommend in selectedItemArray) {
                                // The ids are joined with commas and no trailing separator, for
                                // example "3,7".
                                if (idArraySB.isNotEmpty()) idArraySB.append(",")
                                idArraySB.append(recommend.id)
                            }

                            showLoadingDialog()
                            // The subscription ends when the activity is destroyed, so a late
                            // reply posts no event and leaves hasChange untouched.
                            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                                    .delPlan(UserDataHelper.getInstance().loginToken, idArraySB.toString()),
                                    this, Consumer<SimpleResponse<Any>> {
                                        this.autoConfirmResponse(it, object : OnResponseSuccessListener<Any?> {
                                            override fun onResponseSuccess(data: Any?) {
                                                setManagerBtnStatus(0)
                                                dialog.dismiss()
                                                // The same comma-joined id string is sent with the
                                                // event, so listeners get exactly the ids that were
                                                // deleted.
                                                EventBusUtil.post(MessageEvent(10007, idArraySB.toString()))
                                                hasChange = true
                                            }
                                        })
                                    }, Consumer<Throwable> {
                                        doRequestError()
                                    })

                            // Items are removed from the list right after the request is issued,
                            // without waiting for its result. They stay removed even if the
                            // request fails, and the dialog is dismissed only on success.
                            baseAdapter?.data?.removeAll(selectedItemArray)
                            // A full refresh redraws the list after the bulk removal, since no
                            // item positions are tracked.
                            baseAdapter?.notifyDataSetChanged()

                        } else dialog.dismiss()
                    }.show()
        }
    }
}
