/*
 * Routes taps on child views of the fragment's grid list. The score icon always opens the
 * fragment's score dialog. For records of type 5, praise taps go to OperateUtils, and image taps
 * open the first footprint's detail screen. Every other tap goes to
 * JiWeiItemHelper.gridItemChildClick. The praise callback writes the returned like flag and count
 * back into the item and redraws the tapped view, so the data and the display stay in step without
 * rebinding the row.
 */
package com.zenvorio.gwei.v2.fragment

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.common.ActivityIntentHelper

/**
 * 列表点击相关
 */
internal class GridItemChildClickListener(val fragment: GWeiListLazyFragmentV2) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // Reads the fragment's adapter, not the callback argument, and does nothing when it is
        // null or the position has no item.
        fragment.gridAdapter?.let {
            val item  = it.getItem(position)
            if(item != null) {
                when (view.id) {
                    // This branch never reaches the shared helper, whatever the record type.
                    R.id.iv_item_score -> {
                        fragment.showScoreDialog(item, view)
                    }

                    else -> {
                        // Records of type 5 handle the praise and image clicks here; every other
                        // record and view falls through to the shared helper below.
                        if(item.record_type == 5){
                           when(view.id){
                               R.id.stv_item_praise ->{
                                   // The current flag and count are passed in, and the outcome
                                   // comes back only through the callback below, which is the only
                                   // place the item is changed.
                                   OperateUtils.operateFtMultiLike(item.id,
                                       item.has_like,
                                       item.like_count,
                                       fragment,
                                       object : OperateUtils.OnOperateResult{
                                           override fun <T : SimpleResponse<*>?> onResult(
                                               data: T?,
                                               vararg resultState: Int
                                           ) {
                                               // A null result with first state -1000 raises no
                                               // error; any other null result reports a request
                                               // error.
                                               if(data == null){
                                                   if(resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN)fragment.doRequestError()
                                               }else if(data.isSuccess()){
                                                   // On success the first state is the new like flag
                                                   // and the second the new count, so the view and item
                                                   // stay in sync.
                                                   item.has_like = resultState[0]
                                                   item.like_count = resultState[1]
                                                   if(view is SuperTextView){
                                                       // Only a SuperTextView is redrawn; for any other
                                                       // view the item is updated but the display is left
                                                       // as it was. For example, states (1, 3) set has_like
                                                       // to 1, pick the pro drawable and show the text "3".
                                                       view.setDrawable(if(item.has_like == 0) R.drawable.icon_home_item_praise_dis else R.drawable.icon_home_item_praise_pro)
                                                       // A zero count shows empty text instead of "0".
                                                       view.text = if(item.like_count == 0) "" else item.like_count.toString()
                                                       view.setTextColor(Color.parseColor(if(item.has_like == 0) "#333333" else "#FF5722"))
                                                   }
                                               }
                                           }
                                       }
                                   )
                                   // Returning skips the shared helper so the praise is not
                                   // handled twice.
                                   return
                               }
                               R.id.iv_item_img ->{
                                   try{
                                       // The first footprint must be a SimpleFtBean; an empty list
                                       // or other type throws, is logged, and the click falls
                                       // through to the shared helper.
                                       val ft = item.footprint_list[0] as CommonFeedBean.SimpleFtBean
                                       // The detail screen gets the footprint id and the album
                                       // record id, with null as the middle argument.
                                       ActivityIntentHelper.toFtDetailAct(ft.footprint_id, null, item.id)
                                       // This return keeps the shared helper from handling the
                                       // same image tap a second time.
                                       return
                                   }catch (e:Exception){
                                       // The exception is only printed, so the user sees no
                                       // message for the failed open.
                                       e.printStackTrace()
                                   }
                               }
                           }
                        }
                        // Both the activity and the adapter are asserted non-null here; a detached
                        // fragment would throw.
                        JiWeiItemHelper.gridItemChildClick(fragment.activity!!, item, view, fragment, fragment.gridAdapter!!)
                    }
                }
            }
        }
    }
}
