package com.zenvorio.gwei.activity.near.strategy

import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.view.CustomDialog
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import io.reactivex.functions.Consumer

/**
 * Confirmed delete: removes the shown strategy, tells the other screens (MSG_STRATEGY_REMOVE) and
 * closes the page.
 */
class DeleteStrategyCallback(private val activity: StrategyWebViewActivity) : CustomDialog.PositiveButtonCallback {

    override fun onClick() {
        activity.showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().deleteStrategy(UserDataHelper.getInstance().loginToken, activity.strategySn),
            activity,
            Consumer { response ->
                activity.hideLoading()
                if (response.isSuccess) {
                    activity.toast("已删除攻略")
                    EventBusUtil.post(MessageEvent("MSG_STRATEGY_REMOVE"))
                    activity.finish()
                } else {
                    activity.toast(response.message)
                }
            },
            Consumer { activity.doRequestError() }
        )
    }
}
