/*
 * Handles the server's reply to claiming a task from the search results: the loading state is
 * cleared first, then the response goes to autoConfirmResponse with a block for the success case.
 */
package com.zenvorio.gwei.fragment.search

import android.graphics.Color
import android.view.View
import com.coorchice.library.SuperTextView
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.v2.bean.TaskFeedItem
import com.zenvorio.gwei.v2.bean.TaskGetMsg
import io.reactivex.functions.Consumer

/**
 * A claimed task: the row is marked as got, its button becomes "上传图片", and event 10018 lets
 * other lists update the same task.
 */
internal class TaskDoGetSuccessConsumer(
    private val task: TaskFeedItem,
    private val listener: ItemChildClickListener,
    private val view: View,
    position: Int
) : Consumer<SimpleResponse<Any>> {

    override fun accept(response: SimpleResponse<Any>) {
        listener.fragment.hideLoading()
        listener.fragment.autoConfirmResponse(response, OnResponseSuccessListener {
            task.has_get = 1
            (view as SuperTextView).text = "上传图片"
            view.setSolid(Color.parseColor("#5EDF79"))
            EventBusUtil.post(MessageEvent(10018, TaskGetMsg(task.id)))
        })
    }
}
