/*
 * Applies the result of a collect request to a WorksRecommend item. On success it stores the new
 * collect state from resultState[0], adjusts the count, refreshes the count label next to the
 * clicked view and posts a sticky event. With no data it shows a request error unless the result
 * code means login.
 */
package com.zenvorio.gwei.util

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil

class CollectOperateResult(private val baseActivity: BaseActivity,private val item: WorksRecommend,private val view: View): OperateUtils.OnOperateResult {

    override fun <T : SimpleResponse<*>> onResult(data: T?, vararg resultState:Int) {
             if(data==null){
                 // A login redirect suppresses the error message.
                 if(resultState[0]!=OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN){
                     JiWeiItemHelper.doRequestError(baseActivity)
                 }
             }else if(data.isSuccess){
                 item.works.has_collect = resultState[0]
                 if(item.works.has_collect==1){
                     item.works.collect_count += 1
                 }else{
                     item.works.collect_count -= 1
                     // A decrement never leaves the count below zero.
                     if(item.works.collect_count<0){
                         item.works.collect_count = 0
                     }
                 }
                 (view.parent as ViewGroup).findViewById<TextView>(R.id.tv_item_collect_count)?.apply {
                     text = CUtils.getCountStr(item.works.collect_count)
                 }

                 // Sticky posting also delivers the update to subscribers that register after it
                 // is sent.
                 EventBusUtil.postStickyEvent(
                     MessageEvent(
                         FootprintOperateMsg(
                             item.works.footprint_id.toString(),2,item.works.has_collect,item.works.collect_count
                         )
                     )
                 )
             }
            // Runs after success, failure or an unsuccessful response alike.
            baseActivity.hideLoading()
    }


}
