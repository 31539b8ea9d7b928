/*
 * Shows a paged list of square items loaded from the server and keeps the loaded rows in step with
 * comment and footprint events from the event bus. getData blocks overlapping requests with
 * isRequesting and hands the response or the error to the base class handlers. onEvent changes the
 * adapter's items in place. The event bus registration made in doInit is undone in onDestroy.
 * isResume, set by onResume and cleared by onPause, decides whether footprint events are applied.
 */
package com.zenvorio.gwei.fragment.homesquare

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.adapter.SquareAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.CommentMessageData
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.fragment.BaseRecyclerViewFragment
import com.zenvorio.gwei.util.RecyclerViewUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe

class SquareRecommendFragment : BaseRecyclerViewFragment<Square>() {

    private var recommendAdapter: BaseQuickAdapter<Square, BaseViewHolder>? = null

    override fun getBaseAdapter(): BaseQuickAdapter<Square, BaseViewHolder>? {
        // The adapter is also kept in recommendAdapter so onEvent can reach its items; the cast
        // fails if the host activity is not a MainActivity.
        recommendAdapter = SquareAdapter(activity as MainActivity)
        return recommendAdapter!!
    }

    override fun getEmptyType(): Int {
        return 2
    }

    override fun doInit() {
        openSwipeRefresh(defaultRefreshListener)
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    override fun getData() {

        // Only the first page shows the loading indicator; later pages load without it.
        if (pageIndex == 1) {
            showLoading()
        }
        // isRequesting is set before the request starts, so a call made while a request is in
        // flight returns here without sending a second one.
        if (isRequesting) return
        isRequesting = true
        RxJavaHelper.autoDispose(
            RetrofitUtils.defServer.getSquareList(UserDataHelper.getInstance().loginToken, pageIndex),
            this,
            Consumer { listSimpleResponse: SimpleResponse<List<Square>> ->
                doConfirmListResult(
                    listSimpleResponse
                )
            },
            Consumer { doRequestError() })
    }

    private var isResume = false
    override fun onResume() {
        super.onResume()
        isResume = true
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        // A new comment goes to index 0 of the matching item's comment_list so it shows first; the
        // loop stops at the first item with that footprint_id, so only one row is updated.
        if (bean.getObject() is CommentMessageData) {
            val msg = bean.getObject() as CommentMessageData
            if (recommendAdapter != null) {
                for ((index1, value) in recommendAdapter!!.data.withIndex()) {
                    if (value.footprint_id == msg.footprint_id) {
                        value.comment_list.add(0,msg.comment)
                        RecyclerViewUtils.checkNotifyItemChanged(recycler_view, index1, recommendAdapter!!)
                        break
                    }
                }
            }
        } else if (bean.getObject() is FootprintOperateMsg) {
            // Footprint events are ignored while this fragment is resumed and are applied only
            // when it is paused, for example behind another screen.
            if (isResume) {
                return
            }
            val msg = bean.getObject() as FootprintOperateMsg
            val squareList = baseAdapter?.data
            if (!squareList.isNullOrEmpty()) {
                // withIndex keeps each item's position so the change or removal can target that
                // row; a match at index 3 updates or removes row 3.
                val square = squareList.withIndex().find { it.value.footprint_id == msg.footprintId }
                if (square != null) {
                    // An operate value of 1 copies the like state and count onto the item. A value
                    // of 0 removes the item from the adapter and notifies the removed row.
                    if (msg.operate == 1) {
                        square.value.islike = msg.hasLike
                        square.value.like_count = msg.likeCount
                        RecyclerViewUtils.checkNotifyItemChanged(recycler_view, square.index, baseAdapter)
                    } else if (msg.operate == 0) {
                        baseAdapter?.remove(square.index)
                    }
                }
            }
        }
    }

}
