/*
 * Handles the server reply to a footprint submission from CityImageGalleryActivity. On success it
 * shows a notice that the submission awaits review in the image gallery, then calls the activity's
 * resetData.
 */
package com.zenvorio.gwei.activity.city

import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OnResponseSuccessListener

import io.reactivex.functions.Consumer

class SubmitJiWeiConsumer(private val activity: CityImageGalleryActivity) : Consumer<SimpleResponse<Any>> {
    /**
     * Failure responses are left to autoConfirmResponse, and this class adds only the success
     * notice. That notice has an empty left-button label and a right button that just dismisses
     * the dialog.
     */
    override fun accept(response: SimpleResponse<Any>) {

        // The tips dialog and resetData run only when autoConfirmResponse reports success.
        activity.autoConfirmResponse(response, OnResponseSuccessListener { response2 ->
            DefTipsDialog.getInstance(activity)
                .setTitle("提示")
                .setContent("您发布的足迹已提交到影像馆，审核通过后将会展示出来；")
                .setLeftBtnText("")
                .setRightBtnText("好的")
                .setOnBtnClickListener { v, dialog -> dialog.dismiss() }
                .show()
            // Reset runs right after show, without waiting for the dialog to close.
            activity.resetData()
        })
    }
}
