/*
 * Handles a SimpleResponse from an Rx stream by passing it to act.autoConfirmResponse with a
 * listener whose success callback shows a toast chosen by isEdit, sets RESULT_OK, posts event
 * 10015 and finishes the activity.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import io.reactivex.functions.Consumer

internal class AutoConfirmConsumer(private val act: TaskPubAct) : Consumer<SimpleResponse<Any>> {
    override fun accept(response: SimpleResponse<Any>?) {
        act.autoConfirmResponse(response, object : OnResponseSuccessListener<Any> {
            override fun onResponseSuccess(o: Any?) {
                if (act.isEdit) {
                    act.toast("编辑成功")
                } else {
                    act.toast("发布成功")
                }
                // The result is set before finish so the caller receives RESULT_OK.
                act.setResult(Activity.RESULT_OK)
                EventBusUtil.post(MessageEvent(10015))
                act.finish()
            }
        })
    }
}
