/*
 * Handles the result of a like request for one grid item shown in a fragment. On success it stores
 * the returned like state, moves like_count up or down to match and redraws the tapped view. A
 * SuperTextView is updated in place, while any other view makes the whole adapter refresh. The
 * fragment's loading indicator is hidden after every result.
 */
package com.zenvorio.gwei.util

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.fragment.MyBaseFragment

class GridItemLikeCallback(
    val myBaseFragment: MyBaseFragment,
    val item: WorksRecommend,
    val view: View,
    val baseQuickAdapter: BaseQuickAdapter<*, *>
) : OperateUtils.OnOperateResult {
    override fun <T : SimpleResponse<*>> onResult(data: T?, vararg resultState: Int) {
        if (null == data) {
            // A null result reports an error through the fragment unless the result code asks for
            // login.
            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                JiWeiItemHelper.doRequestError(myBaseFragment)
            }
        } else if (data.isSuccess) {
            // resultState[0] is the new like state: 1 adds one to like_count, any other value
            // removes one with a floor of 0, so 3 becomes 2 and 0 stays 0.
            item.works.has_like = resultState[0]
            //点赞的结果成功以后，更新当前视图
            if (view is SuperTextView) {
                val textView = view
                val resource =
                    if (item.works.has_like == 1) {
                        item.works.like_count += 1
                        R.drawable.icon_home_item_praise_pro
                    } else {
                        item.works.like_count -= 1
                        item.works.like_count =
                            if (item.works.like_count < 0) 0 else item.works.like_count
                        R.drawable.icon_home_item_praise_dis
                    }
                textView.setDrawable(resource)
                // A zero count shows empty text rather than 0.
                if (item.works.like_count == 0) {
                    textView.text = ""
                } else {
                    textView.text = item.works.like_count.toString()
                }
            } else {
                //否则，直接刷新列表
                baseQuickAdapter.notifyDataSetChanged()
            }
        }
        myBaseFragment.hideLoading()
    }

}
