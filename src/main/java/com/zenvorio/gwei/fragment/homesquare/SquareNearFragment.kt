/*
 * Shows a paged, pull-to-refresh list of Square items near the stored location, requested through
 * getSquareList with type 1 and the longitude and latitude saved in SPUtils. doInit registers on
 * EventBus but does not load a page itself. onEvent follows the follow list: new comments go to
 * the front of the matching row, and like or removal messages apply only while the fragment is
 * paused.
 */
package com.zenvorio.gwei.fragment.homesquare

import com.app.hubert.guide.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.adapter.SquareAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.CommentMessageData
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.fragment.BaseRecyclerViewFragment
import com.zenvorio.gwei.media.MediaPlayerUtil
import com.zenvorio.gwei.util.RecyclerViewUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe

/**
 * 附近的动态
 */
class SquareNearFragment:BaseRecyclerViewFragment<Square>()  {

    private val TAG = "SquareNearFragment"
    //屏幕宽度
    private var screenWidth = 0
    private var mediaPlayerUtil: MediaPlayerUtil? = null

    /**
     * Holds the adapter built in getBaseAdapter; the comment branch of onEvent reads this
     * reference.
     */
    private var nearAdapter: BaseQuickAdapter<Square,BaseViewHolder>?=null

    /**
     * Overwritten from preferences at the start of each getData, so every page request sends the
     * latest stored coordinates.
     */
    var longitude=""
    var latitude=""
    private var isResume=false
    override fun getBaseAdapter(): BaseQuickAdapter<Square, BaseViewHolder> {
        screenWidth = ScreenUtils.getScreenWidth(activity)
        mediaPlayerUtil = MediaPlayerUtil(activity);
        val nearAdapter=SquareAdapter(activity as MainActivity)
       this.nearAdapter=nearAdapter
        return nearAdapter
    }

    /**
     * Only sets up refresh and the event subscription; no request is made from here.
     */
    override fun doInit() {
        openSwipeRefresh(getDefaultRefreshListener())
       EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after the base teardown, the reverse of the order in SquareFollowFragment.
        EventBusUtil.unregister(this)
    }

    /**
     * isRequesting blocks overlapping requests; the loading indicator appears only for page 1.
     */
    override fun getData(){
        if (pageIndex== 1) showLoading()
        if (isRequesting) return
        isRequesting=true
        longitude=SPUtils.getInstance().lng
        latitude=SPUtils.getInstance().lat
        //动态接口 type=1附近
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().getSquareList(UserDataHelper.getInstance().loginToken,pageIndex,1,longitude,latitude),
            this ,{response ->
                doConfirmListResult(response)
            }, Consumer {
                doRequestError()
            }
        )
    }



    override fun getEmptyType(): Int {
       return 2
    }

    override fun onResume() {
        super.onResume()
        // While this is true, onEvent ignores FootprintOperateMsg.
        isResume=true
    }

    override fun onPause() {
        super.onPause()
        isResume=false
    }

    /**
     * Handles every MessageEvent on the bus, and the payload type selects the branch.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if (bean.`object` is CommentMessageData) {
            val commentMessageData = bean.`object` as CommentMessageData
            // Returns quietly if the adapter is not built yet or no row has the footprint_id;
            // otherwise the comment is inserted at index 0 of the first matching row.
            val baseAdapter = nearAdapter ?: return
            val indexedValue = baseAdapter.data.withIndex()
                .firstOrNull { it.value.footprint_id == commentMessageData.footprint_id } ?: return
            indexedValue.value.comment_list.add(0, commentMessageData.comment)
            RecyclerViewUtils.checkNotifyItemChanged(recycler_view, indexedValue.index, baseAdapter)
        } else if(bean.`object` is FootprintOperateMsg && !isResume){
            // If operate is 1, the like flag and count are copied into the matching row and it is
            // redrawn; if operate is 0, the row is removed. Any other value changes nothing.
            val footprintOperateMsg = bean.`object` as FootprintOperateMsg
            val list: List<Square>? = baseAdapter?.data
            // Returns early when the list is missing or empty, so nothing below searches an empty
            // list.
            if (list.isNullOrEmpty()) return
            val indexedValue =
                list.withIndex().firstOrNull { it.value.footprint_id == footprintOperateMsg.footprintId }
            if (indexedValue != null) {
                if (footprintOperateMsg.operate==1) {
                    indexedValue.value.islike= footprintOperateMsg.hasLike
                    indexedValue.value.like_count= footprintOperateMsg.likeCount
                    RecyclerViewUtils.checkNotifyItemChanged(
                        recycler_view,
                        indexedValue.index,
                        baseAdapter
                    )
                } else if(footprintOperateMsg.operate==0){
                    // The row is removed through the adapter, which notifies the list view.
                    baseAdapter?.remove(indexedValue.index)
                }
            }
        }
    }

}
