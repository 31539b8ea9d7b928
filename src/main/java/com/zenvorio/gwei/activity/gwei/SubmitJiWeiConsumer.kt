package com.zenvorio.gwei.activity.gwei

import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OnResponseSuccessListener
import io.reactivex.functions.Consumer

/**
 * On a successful submit of the chosen ji weis, tells the user they await review and reloads the
 * screen.
 */
class SubmitJiWeiConsumer(private val activity: ActivityCityContributionActivity) :
    Consumer<SimpleResponse<Any>> {

    override fun accept(response: SimpleResponse<Any>) {
        activity.autoConfirmResponse(response, OnResponseSuccessListener {
            DefTipsDialog.getInstance(activity)
                .setTitle("提示")
                .setContent("您发布的足迹已提交到影像馆，审核通过后将会展示出来；")
                .setLeftBtnText("")
                .setRightBtnText("好的")
                .setOnBtnClickListener { _, dialog -> dialog.dismiss() }
                .show()
            activity.resetData()
        })
    }
}
