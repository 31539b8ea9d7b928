/*
 * Completes the delete flow started by ManagerRemoveClickListener in CityImageGalleryActivity,
 * reaching the activity through that listener.
 */
package com.zenvorio.gwei.activity.city

import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import io.reactivex.functions.Consumer

/**
 * The left button confirms: the selected works are deleted from the activity in one request (ids
 * joined by commas) and, on success, dropped from the list and selection mode ends.
 */
internal class ManagerDeleteConfirmListener(private val listener: ManagerRemoveClickListener) :
    DefTipsDialog.OnBtnClickListener {

    override fun onBtnClick(isLeftBtn: Boolean, dialog: DefTipsDialog) {
        // The dialog closes on either button. The right (cancel) button stops here without sending
        // any request.
        dialog.dismiss()
        if (!isLeftBtn) return
        val activity = listener.activity
        // The selection is captured before the request, and the same items are removed on success.
        // For example, ids 3 and 7 are sent as "3,7".
        val selected = activity.baseAdapter.data.filter { it.isSelected }
        activity.showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().deleteNews(
                UserDataHelper.getInstance().loginToken,
                activity.activityId,
                selected.joinToString(",") { it.id.toString() }
            ),
            activity,
            Consumer { response ->
                activity.hideLoading()
                if (response.isSuccess) {
                    // Removal edits the adapter's data list directly, and resetManagerView runs
                    // afterwards to leave selection mode.
                    activity.baseAdapter.data.removeAll(selected)
                    activity.resetManagerView()
                } else {
                    activity.toast(response.message)
                }
            },
            Consumer { activity.doRequestError() }
        )
    }
}
