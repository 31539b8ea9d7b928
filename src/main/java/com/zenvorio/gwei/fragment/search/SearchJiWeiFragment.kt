/*
 * Shows search results for works in a list that can be switched between a single-column linear
 * layout and a two-column staggered grid, with a separate adapter for each layout. Whichever
 * adapter is on screen is held in baseAdapter, so the paging request, the event handlers and the
 * follow check all work on the visible list. Switching layouts moves that adapter's data into the
 * other adapter before swapping it in. Event-bus messages about follows, deletions, payments,
 * likes and scores change matching items in place and refresh the list. Registration with the
 * event bus happens in doChildInit and is undone in onDestroyView.
 */
package com.zenvorio.gwei.fragment.search

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiSearchV2Activity
import com.zenvorio.gwei.adapter.JiWeiGridAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.CommentDialog
import com.zenvorio.gwei.dialog.CommonScoreDialog
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.SimpleOrderInfo
import com.zenvorio.gwei.entity.UpdateScore
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.eventbusmsg.FollowChangeMsg
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe

class SearchJiWeiFragment : BaseSearchV2Fragment<WorksRecommend>() {
    /**
     * Built in getBaseAdapter as the first adapter on screen; gridAdapter stays null until the
     * first switch to grid.
     */
    private var linearAdapter: BaseQuickAdapter<WorksRecommend, BaseViewHolder>? = null
    private var gridAdapter: BaseQuickAdapter<WorksRecommend, BaseViewHolder>? = null

    private var linearLayoutManager: LinearLayoutManager? = null
    private var gridLayoutManager: StaggeredGridLayoutManager? = null
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Builds the linear adapter from the stored avatar string and the screen width, and wires its
     * clicks. Comment icons and the "more" link open a CommentDialog that is given the adapter.
     * The score tip opens the score dialog. Every other child view is passed to the helper along
     * with its position.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<WorksRecommend, BaseViewHolder>? {
        val screenWidth = ScreenUtils.getScreenWidth()
        linearAdapter = LinearJiWeiAdapter(
            SPUtils.getInstance().getString("KEY_USER_AVATAR"),
            screenWidth,
            R.layout.item_jiwei_linear
        )
        linearAdapter?.setOnItemClickListener { _, _, i ->
            linearAdapter?.getItem(i)?.let {
                activity?.let { it1 -> JiWeiItemHelper.itemClick(it1,it) }
            }
        }

        linearAdapter?.setOnItemChildClickListener { _, view, i ->
            if (linearAdapter?.getItem(i) != null && activity != null) {
                val recommend = linearAdapter?.getItem(i)!!

                if (view.id == R.id.iv_item_comment || view.id == R.id.tv_comment_more) {
                    CommentDialog(
                        activity as BaseActivity,
                        recommend, linearAdapter!!
                    ).show()
                } else if (view.id == R.id.tv_comment_tips) {
                    showScoreDialog(recommend,view)
                } else {
                    JiWeiItemHelper.linearItemChildClick(activity as BaseActivity, recommend, view, linearAdapter!!, i)
                }
            }
        }

        return linearAdapter
    }

    /**
     * Both layouts open the same dialog with the item's current score; only the linear layout adds
     * setScoreBold.
     */
    private fun showScoreDialog(item:WorksRecommend,view: View) {
        if (recycler_view.layoutManager is StaggeredGridLayoutManager){
            CommonScoreDialog(activity!! as BaseActivity,item,view)
                .setCurScore(item.works.my_score)
                .show()
        }else {
            CommonScoreDialog(activity!! as BaseActivity,item,view)
                .setScoreBold()
                .setCurScore(item.works.my_score)
                .show()
        }
    }

    /**
     * The initial layout is linear, and this manager is kept so changeLayoutManager can switch
     * back to it.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        linearLayoutManager = LinearLayoutManager(activity)
        return linearLayoutManager!!
    }

    /**
     * Toggles the layout and returns its type: 1 for linear, 2 for grid. The target adapter gets
     * the visible adapter's data before it is attached. baseAdapter is then reassigned so later
     * paging and event handling use the adapter now on screen.
     */
    override fun changeLayoutManager() :Int{
        if (recycler_view.layoutManager is StaggeredGridLayoutManager) {
            recycler_view.layoutManager = linearLayoutManager

            if (null != linearAdapter)
                linearAdapter?.setNewData(baseAdapter?.data)
            recycler_view.adapter = linearAdapter

            baseAdapter = linearAdapter
            layoutManagerType = 1
        } else {
            // The grid adapter and its layout manager are created only on the first switch to grid
            // and reused after that.
            if (gridAdapter == null)
                initGridAdapter()
            if (gridLayoutManager == null)
                gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            recycler_view.layoutManager = gridLayoutManager

            if (null != gridAdapter)
                gridAdapter?.setNewData(baseAdapter?.data)
            recycler_view.adapter = gridAdapter

            baseAdapter = gridAdapter
            layoutManagerType = 2
        }
        return layoutManagerType
    }

    private fun initGridAdapter() {
        // Each column is half the screen minus 6dp; for example, 1080px at density 3 gives 540 -
        // 18 = 522px.
        val width = ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(6f)
        gridAdapter = JiWeiGridAdapter(width)
        val view = View.inflate(activity, R.layout.empty_view, null)
        gridAdapter?.setOnItemChildClickListener { adapter, view, position ->
            gridAdapter?.getItem(position)?.let {
                if (view.id == R.id.stv_item_go_score) {
                    showScoreDialog(it,view)
                } else {
                    JiWeiItemHelper.gridItemChildClick(activity!!, it, view,this,gridAdapter!!)
                }
            }
        }
        gridAdapter?.setOnItemClickListener { adapter, view, position ->
            gridAdapter?.getItem(position)?.let {
                if (activity != null)
                    JiWeiItemHelper.itemClick(activity!!, it)
            }
        }

        gridAdapter?.setEmptyView(view)
        // The grid adapter gets the same loadMoreListener as the base fragment, bound to the same
        // RecyclerView, so paging still works after a switch.
        gridAdapter?.setOnLoadMoreListener(loadMoreListener, recycler_view)
        gridAdapter?.disableLoadMoreIfNotFullPage()
    }

    override fun doChildInit() {
        itemDecoration = JiWeiItemDecoration()
        EventBusUtil.register(this)
    }

    /**
     * Dispatches on the payload type. The checks are tried in order, so an UpdateScore is handled
     * only when none of the earlier types match, and only under key 10001.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        when (bean.`object`) {
            is FollowChangeMsg -> {
                val followChange = bean.`object` as FollowChangeMsg
                checkFollowChange(followChange.has_follow, followChange.member_id)
            }
            is String -> {
                val str = bean.`object` as String
                // Only the first item with record_type 20 whose jiwei_log_id equals the parsed id
                // is removed. If the text after the prefix is not an integer, toInt throws, the
                // exception is printed and the list stays as it was.
                if (str.contains("[删除机位]")) {
                    try {
                        // The id follows the 6-character prefix
                        val substring = str.substring(6)
                        val int = substring.toInt()
                        for ((index, worksRecommend) in baseAdapter.data.withIndex()) {
                            if (worksRecommend.record_type == 20 && worksRecommend.works.jiwei_log_id == int) {
                                baseAdapter.remove(index)
                                break
                            }
                        }

                        baseAdapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            is SimpleOrderInfo -> {
                val info = bean.`object` as SimpleOrderInfo
                // After a successful payment, the first item whose jiwei_log_id equals goods_id is
                // unlocked by setting is_lock to 0. This check does not look at record_type.
                if (info.isPayResultSuccess) {
                    if (baseAdapter != null) {
                        for (it in baseAdapter.data) {
                            if (it.works.jiwei_log_id == info.goods_id) {
                                it.works.is_lock = 0
                                break
                            }
                        }
                        baseAdapter?.notifyDataSetChanged()
                    }
                }
            }
            is FootprintOperateMsg -> {
                //点赞信息回调
                val msg = bean.`object` as FootprintOperateMsg
                val data = baseAdapter?.data
                if (data?.isNotEmpty() == true) {
                    // Only record types 10 and 6 are matched, by footprint_id as a string. The
                    // loop has no break, so if several items match, the last one wins.
                    var target: IndexedValue<WorksRecommend>? = null
                    for (worksBean in data.withIndex()) {
                        if (worksBean.value.record_type == 10 || worksBean.value.record_type == 6) {
                            if (worksBean.value.works.footprint_id.toString() == msg.footprintId) {
                                target = worksBean
                            }
                        }
                    }
                    if (target != null) {
                        // Operate 1 copies the like state and count onto the item; operate 0
                        // removes the item at its index.
                        if (msg.operate == 1) {
                            //点赞
                            target.value.works.has_like = msg.hasLike
                            target.value.like_count = msg.likeCount
                        } else if (msg.operate == 0) {
                            baseAdapter?.remove(target.index)
                        }
                    }
                }
            }
            else -> {
                //处理打分
                if (bean.key == 10001 && bean.`object` is UpdateScore) {
                    val update = bean.`object` as UpdateScore
                    baseAdapter?.data?.let {
                        if (it.isNotEmpty()){
                            var notifyDataSetChanged = false
                            // Stops at the first item with a matching footprint_id. The values are
                            // compared as strings, and the list is refreshed only when at least
                            // one of them differs.
                            loop@ for (entity in it){
                                if (entity.works.footprint_id == update.footprintId){
                                    if (entity.works.my_score == update.myScore.toString()
                                        && entity.works.score == update.score.toString() && entity.works.score_record_count == update.scoreRecordCount.toString()){
                                        break@loop
                                    }
                                    entity.works.my_score = update.myScore.toString()
                                    entity.works.score = update.score.toString()
                                    entity.works.score_record_count = update.scoreRecordCount.toString()
                                    notifyDataSetChanged = true
                                    break@loop
                                }
                            }
                            if (notifyDataSetChanged)
                                baseAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates every item posted by member_id whose follow state differs from hasFollow. The list
     * is refreshed once at the end, and only if something changed.
     */
    fun checkFollowChange(hasFollow: Int, member_id: Int) {
        var update = false
        baseAdapter.data.forEach {
            if (it.user_id == member_id && it.has_follow != hasFollow) {
                update = true
                it.has_follow = hasFollow
            }
        }

        if (update)
            baseAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // Undoes the registration made in doChildInit, so the fragment stops receiving events once
        // its view is gone.
        EventBusUtil.unregister(this)
        super.onDestroyView()
    }

    override fun getData() {
        // The loading indicator is shown only for the first page and only when there is a key to
        // search for.
        if (pageIndex == 1 && activity != null && !TextUtils.isEmpty(searchKey))
            showLoading()
        // An empty key clears the list and resets paging to page 1 without sending a request.
        if (TextUtils.isEmpty(searchKey)){
            baseAdapter?.setNewData(null)
            pageIndex = 1
            return
        }
        // While isRequesting is true, a new call returns early, so load-more and a new search
        // cannot send overlapping requests.
        if (isRequesting)
            return

        val lng = SPUtils.getInstance().lng
        val lat = SPUtils.getInstance().lat
        isRequesting = true
        // The request uses the login token, the page index and the stored longitude and latitude.
        // autoDispose ties the subscription to this fragment.
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().worksRecommend(
                UserDataHelper.getInstance().loginToken,
                pageIndex,
                lng,
                lat, "风光"
            ), this,
            Consumer {
                // On success the host activity is cast to GWeiSearchV2Activity, which assumes this
                // fragment is only hosted there.
                doConfirmListResult(it)
                (activity as GWeiSearchV2Activity).setLayoutSearchTips(false)
            },
            Consumer { doRequestError() })
    }
}
