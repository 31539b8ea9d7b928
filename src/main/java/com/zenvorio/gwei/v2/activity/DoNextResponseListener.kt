/*
 * After a successful publish or save, this listener picks a toast from pubType and isDraft and,
 * for pubType 5, fills a result Intent. It then closes the loading dialog, posts an event, returns
 * RESULT_OK and finishes the activity.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Intent

import com.zenvorio.gwei.entity.FootstepSuccess
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil

import java.io.Serializable

class DoNextResponseListener(private val owner: DoNextConsumer) :
        OnResponseSuccessListener<Serializable> {
    override fun onResponseSuccess(data: Serializable?) {
        val intent = Intent()
        // pubType 1 and 2 are checked before isDraft, so an edit with isDraft 1 still shows the
        // edit-finished toast.
        if (owner.act.pubType == 2 || owner.act.pubType == 1) {
            owner.act.toast("编辑完成")
        } else if (owner.isDraft == 1) {
            owner.act.toast("草稿已保存")
        } else {
            if (owner.act.pubType == 5) {
                if(data is FootstepSuccess){
                    // A missing is_new_jiwei counts as "0", so RESULT_IS_JIWEI is true only for
                    // the exact string "1".
                    val new_jiwei = data.is_new_jiwei ?: "0"
                    val isNewJiWei = "1" == new_jiwei
                    intent.putExtra("RESULT_JIWEI_LOG_ID", data.jiwei_log_id.toString())
                    intent.putExtra("RESULT_IS_JIWEI",isNewJiWei)
                }
                owner.act.toast("已发布")
            } else {
                owner.act.toast("发布完成")
            }
        }
        owner.act.dismissLoadingDialog()
        EventBusUtil.post(MessageEvent(10013))
        // For every pubType other than 5, the Intent returned with RESULT_OK carries no extras.
        owner.act.setResult(Activity.RESULT_OK,intent)
        owner.act.finish()
    }
}
