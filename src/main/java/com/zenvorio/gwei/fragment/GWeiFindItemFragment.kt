/*
 * Loads pages of GWeiFindRecommend items from the discovery endpoint, using the stored longitude
 * and latitude, and shows them in a RecyclerView that can switch between a detailed linear row
 * layout and a two-column grid. getBaseAdapter builds the linear adapter, and the grid adapter is
 * built on the first switch. changeLayoutManager hands the current data list to the other adapter
 * and reassigns baseAdapter, so later page loads and follow updates reach whichever adapter is on
 * screen. checkFollowChange keeps follow state in step, both after a follow request made here and
 * when a FollowChangeMsg arrives on the event bus, which is registered in doInit and unregistered
 * in onDestroy. The isRequesting flag blocks overlapping list requests, and the follow callback
 * also clears it.
 */
package com.zenvorio.gwei.fragment

import android.content.Intent
import android.graphics.Rect
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiCommentListActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.gwei.GWeiHasBeenCommentActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.GWeiFindRecommend
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.eventbusmsg.FollowChangeMsg
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe

class GWeiFindItemFragment : BaseRecyclerViewFragment<GWeiFindRecommend>() {

    /**
     * Kept so changeLayoutManager can switch back to the linear adapter after baseAdapter has been
     * pointed at the grid adapter.
     */
    var linearAdapter: BaseQuickAdapter<GWeiFindRecommend, BaseViewHolder>? = null
    /**
     * Set only by getInstance and returned by getTitle.
     */
    var classifyKey: String? = null

    companion object {
        fun getInstance(key: String): GWeiFindItemFragment {
            val fragment = GWeiFindItemFragment()
            fragment.classifyKey = key
            return fragment
        }
    }

    /**
     * The current user's avatar is read once here, so every row shows the value stored when the
     * adapter was built.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<GWeiFindRecommend, BaseViewHolder> {

       val currentUserAvatar =  SPUtils.getInstance().getString("KEY_USER_AVATAR")

        linearAdapter = object : BaseQuickAdapter<GWeiFindRecommend, BaseViewHolder>(R.layout.item_jiwei_recommend) {

            override fun convert(helper: BaseViewHolder, item: GWeiFindRecommend) {

                /*机主头像*/
                if (item.member != null) {
                    GlideUtils.simpleLoadImageAvatar(helper.getView(R.id.iv_item_user_avatar), item.member.portrait)
                }
                /*用户头像*/
                GlideUtils.simpleLoadImageAvatar(helper.getView(R.id.iv_comment_tips_avatar), currentUserAvatar)
                /*机位图*/
                GlideUtils.simpleLoadImage(helper.getView(R.id.iv_item_img), item.jiwei_images)

                /*机位标签*/
                val labelsTv = helper.getView<TextView>(R.id.tv_item_tags)
                if (item.label_list == null || item.label_list.size == 0) {
                    labelsTv.visibility = View.GONE
                } else {
                    labelsTv.visibility = View.VISIBLE
                    labelsTv.text = item.getLabelStrings(labelsTv)
                }

                if (item.member != null) {
                    helper.setText(R.id.tv_item_user_name, item.member.name)
                }

                // A distance of exactly 0.0 is shown as 0.01, so 0.0 renders "距你0.01KM" while 2.5
                // renders "距你2.5KM".
                val distance = if (item.distance == 0.0) 0.01 else item.distance

                // These child views must be registered here for the child click listener set in
                // doInit to receive their taps.
                helper.setText(R.id.tv_item_location, item.address)
                        .setText(R.id.tv_item_title, item.jiwei_name)
                        .setText(R.id.tv_item_distance, "距你${distance}KM")
                        .setText(R.id.tv_item_periphery, "周边${item.near_jiwei_count}个机位")
                        .setText(R.id.tv_item_content, item.jiwei_des)
                        .addOnClickListener(R.id.tv_btn_item_operate)
                        .addOnClickListener(R.id.tv_comment_tips)
                        .addOnClickListener(R.id.tv_comment_more)

                /*最新评论*/
                val userNameTv = helper.getView<TextView>(R.id.tv_comment_user_name)
                val commentTv = helper.getView<TextView>(R.id.tv_comment_comment)
                val moreCommentTv = helper.getView<TextView>(R.id.tv_comment_more)
                val visitedMemberList = item.visited_member_list

                /*初始化 gone*/
                userNameTv.visibility = View.GONE
                // Rows are recycled, so the three comment views are reset to GONE on every bind,
                // and the block below turns back on only what this item needs.
                commentTv.visibility = View.GONE
                moreCommentTv.visibility = View.GONE

                // Only the first visitor is shown, and the more link appears when there are two or
                // more. For example, a list of 3 shows entry 0's name and comment plus the more
                // link, while a list of 1 shows no link.
                if (visitedMemberList != null && visitedMemberList.size > 0) {
                    if (visitedMemberList.size >= 1) {
                        userNameTv.visibility = View.VISIBLE
                        commentTv.visibility = View.VISIBLE
                        userNameTv.text = visitedMemberList[0].name
                        // A visitor with no comment still shows the name, with empty comment text.
                        if (visitedMemberList[0].comment == null) {
                            commentTv.text = ""
                        } else {
                            commentTv.text = visitedMemberList[0].comment.content
                        }
                    }

                    if (visitedMemberList.size > 1) {
                        moreCommentTv.visibility = View.VISIBLE
                    }
                }

                /*关注按钮*/
                val attentionTv = helper.getView<TextView>(R.id.tv_btn_item_operate)
                val authorId = item.member_id
                val currentId = UserDataHelper.getInstance().memberId

                // The follow button is hidden on the user's own items; otherwise has_follow == 1
                // gives the followed label and any other value gives the follow label.
                if (authorId == currentId) {
                    attentionTv.visibility = View.GONE
                } else {
                    attentionTv.visibility = View.VISIBLE
                    if (item.has_follow == 1) {
                        attentionTv.text = "已关注"
                    } else {
                        attentionTv.text = "+关注"
                    }
                }
            }

            var weatherClickSpan: ClickableSpan? = null

            //初始化方法
            private fun initWeatherClickSpan() {
                weatherClickSpan = object : ClickableSpan() {
                    // The item is read from the clicked view's tag rather than from a position, so
                    // any tag that is not a GWeiFindRecommend makes the click do nothing. The
                    // extra flag asks the details screen to open with weather.
                    override fun onClick(widget: View) {
                        val clickTag = widget.tag
                        if (clickTag is GWeiFindRecommend) {
                            val clickItem = clickTag
                            val intent = Intent(activity, GWeiDetailsActivity::class.java)
                            intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", clickItem.jiwei_log_id)
                            intent.putExtra("INTENT_ARGS_TO_WEATHER", true)
                            startActivity(intent)
                            AnalyticsUtils.getInstance().logEvent2JiWeiDetail("机位推荐模块")
                        }
                    }
                }
            }
        }
        // Non-null because it was assigned just above.
        return linearAdapter!!
    }

    fun getTitle(): String? = classifyKey

    override fun doInit() {

        // Attached to the linear adapter, which is baseAdapter when doInit runs. The grid adapter
        // sets its own item click listener in initGridAdapter.
        baseAdapter.setOnItemChildClickListener { _, view, position ->
            val item = baseAdapter.getItem(position)
            if (item != null) {

                when (view.id) {
                    R.id.tv_btn_item_operate -> {

                        // The loading view shown here is hidden in the result callback, whatever
                        // the outcome.
                        showLoading()
                        val currentLoginToken = UserDataHelper.getInstance().loginToken

                        // The current has_follow is passed in. In the callback, resultState[0]
                        // holds the new follow state on success, or a result code when response is
                        // null.
                        OperateUtils.operateFollow(currentLoginToken, item.member_id, view, item.has_follow, this@GWeiFindItemFragment, object : OperateUtils.OnOperateResult {
                            override fun <T : SimpleResponse<*>> onResult(response: T?, vararg resultState: Int) {
                                if (response == null) {
                                    // A redirect to login is not reported as a request error.
                                    if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                        doOperateRequestError()
                                    }
                                } else {
                                    if (response.isSuccess) {
                                        // The new state is stored on this item first and then
                                        // copied to every other row by the same member.
                                        item.has_follow = resultState[0]
                                        checkFollowChange(item.has_follow, item.member_id)
                                    }
                                }
                                hideLoading()
                                // Cleared here as well as after list loads, because both paths
                                // share the same flag.
                                isRequesting = false
                            }
                        })
                    }

                    R.id.tv_comment_more -> {
                        /*查看全部评论*/
                        val moreIntent = Intent(activity, GWeiCommentListActivity::class.java)
                        // Each target screen reads the log id under its own extra key.
                        moreIntent.putExtra("JI_WEI_LOG_ID", item.jiwei_log_id)
                        startActivity(moreIntent)
                    }

                    R.id.tv_comment_tips -> {
                        val clickIntent = Intent(activity, GWeiHasBeenCommentActivity::class.java)
                        clickIntent.putExtra("ARGS_JI_WEI_LOG_ID", item.jiwei_log_id)
                        startActivity(clickIntent)
                    }
                }

            }
        }

        baseAdapter.setOnItemClickListener { _, _, position ->
            val item = baseAdapter.getItem(position)
            if (item != null) {
                val intent = Intent(activity, GWeiDetailsActivity::class.java)
                intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", item.jiwei_log_id)
                startActivity(intent)
                AnalyticsUtils.getInstance().logEvent2JiWeiDetail("机位推荐模块")
            }
        }

        // Registration happens before the first load so follow changes from other screens are not
        // missed. The matching unregister is in onDestroy.
        EventBusUtil.register(this)
        getData()
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        // Backticks are needed because object is a Kotlin keyword. Events carrying any other
        // payload are ignored.
        val message = bean.`object`
        if (message is FollowChangeMsg) {
            checkFollowChange(message.has_follow, message.member_id)
        }
    }

    override fun getData() {

        // The first page shows the loading view before the in-flight check, so it is shown even
        // when the call below returns early.
        if (pageIndex == 1) {
            showLoading()
        }

        // While a request is in flight, further calls, such as repeated load-more triggers, are
        // dropped.
        if (isRequesting) return
        isRequesting = true

        val myLng = SPUtils.getInstance().lng
        val myLat = SPUtils.getInstance().lat

        // The subscription is bound to this fragment's lifecycle. Results go to
        // doConfirmListResult and any error goes to doRequestError.
        RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().getDiscoveryRecommend(
                        UserDataHelper.getInstance().loginToken,
                        pageIndex,
                        myLng,
                        myLat,
                        ""
                ), this, Consumer(this::doConfirmListResult), Consumer { doRequestError() }
        )

    }

    /**
     * Every row by member_id is updated, because one member can own several items. For example,
     * three rows by member 7 with has_follow 0 and hasFollow 1 are all set to 1 and redrawn with a
     * single notify. When no row differs, nothing is redrawn.
     */
    fun checkFollowChange(hasFollow: Int, member_id: Int) {
        var hasChange = false
        for (item in baseAdapter.data) {
            if (item.member_id == member_id) {
                if (item.has_follow != hasFollow) {
                    item.has_follow = hasFollow
                    hasChange = true
                }
            }
        }
        if (hasChange) {
            baseAdapter.notifyDataSetChanged()
        }
    }

    // 2 = grid, 1 = linear
    fun getCurrentLayoutManagerType(): Int = if (recycler_view.layoutManager is GridLayoutManager) 2 else 1

    /**
     * Toggles the layout and returns the new type, 2 for grid and 1 for linear.
     */
    fun changeLayoutManager(): Int {
        return if (getCurrentLayoutManagerType() == 1) {
            // The grid manager and grid adapter are created on the first switch and reused
            // afterwards.
            if (gridLayoutManager == null) {
                gridLayoutManager = GridLayoutManager(context, 2)
            }
            if (gridAdapter == null) {
                initGridAdapter()
            }
            recycler_view.layoutManager = gridLayoutManager
            // The same data list is handed across, so paging position and follow state carry over
            // between layouts.
            if (gridAdapter != null) gridAdapter!!.setNewData(baseAdapter.data)
            recycler_view.adapter = gridAdapter
            // Reassigning baseAdapter makes later getData results, load-more and checkFollowChange
            // act on the visible adapter.
            baseAdapter = gridAdapter
            2
        } else {
            // baseLayoutManager is the linear manager kept by the base class.
            recycler_view.layoutManager = baseLayoutManager
            if (linearAdapter != null) linearAdapter!!.setNewData(baseAdapter.data)
            recycler_view.adapter = linearAdapter
            baseAdapter = linearAdapter
            1
        }
    }

    var gridLayoutManager: GridLayoutManager? = null
    var gridAdapter: BaseQuickAdapter<GWeiFindRecommend, BaseViewHolder>? = null
    /**
     * Created in initGridAdapter and added to the RecyclerView once. It checks the layout manager
     * on each call, so it also runs while the linear layout is showing.
     */
    var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Runs only when gridAdapter is still null, so the decoration and listeners are attached a
     * single time.
     */
    private fun initGridAdapter() {

        gridAdapter = object : BaseQuickAdapter<GWeiFindRecommend, BaseViewHolder>(R.layout.item_search_result_jiwei_grid) {

            override fun convert(helper: BaseViewHolder, item: GWeiFindRecommend) {
                val itemImg = helper.getView<ImageView>(R.id.iv_item_img)
                val photographerAvatar = helper.getView<ImageView>(R.id.iv_item_avatar)

                // Requires the fragment to be attached, since activity is force-unwrapped.
                GlideUtils.loadImgTopCorners(itemImg, item.jiwei_images, activity!!)

                if (item.member != null) {
                    GlideUtils.simpleLoadImageAvatar(photographerAvatar, item.member.portrait)
                    helper.setText(R.id.tv_item_user_name, item.member.name)
                }

                helper.setText(R.id.tv_item_location, item.jiwei_name)

                val itemTag = helper.getView<TextView>(R.id.tv_item_tag)
                if (item.label_list == null || item.label_list.size == 0) {
                    // INVISIBLE rather than GONE keeps the tag's space, so grid cells keep the
                    // same height whether or not they have labels.
                    itemTag.visibility = View.INVISIBLE
                } else {
                    itemTag.visibility = View.VISIBLE
                    itemTag.text = item.getLabelStrings(itemTag)
                }

                val collectImg = helper.getView<ImageView>(R.id.iv_item_collect)

                // has_collect == 1 shows the collected icon, and any other value shows the
                // uncollected one.
                if (item.has_collect == 1) {
                    collectImg.setImageResource(R.drawable.icon_home_item_collect_pro)
                } else {
                    collectImg.setImageResource(R.drawable.icon_home_item_collect_dis)
                }
            }

        }
        // The empty view and the load-more listener are the same kind the base list uses, so
        // paging keeps working in grid mode. Load-more is turned off when the first page does not
        // fill the screen.
        if (gridAdapter != null) gridAdapter!!.setEmptyView(View.inflate(activity, R.layout.empty_view, null))
        if (gridAdapter != null) gridAdapter!!.setOnLoadMoreListener(loadMoreListener, recycler_view)
        if (gridAdapter != null) gridAdapter!!.disableLoadMoreIfNotFullPage()

        if (gridAdapter != null) {
            // The grid adapter gets only a row click, which opens the details screen without the
            // weather flag.
            gridAdapter!!.setOnItemClickListener { adapter, view, position ->
                val item = gridAdapter?.getItem(position)
                if (item != null) {
                    val intent = Intent(activity, GWeiDetailsActivity::class.java)
                    intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", item.jiwei_log_id)
                    startActivity(intent)
                    AnalyticsUtils.getInstance().logEvent2JiWeiDetail("机位推荐模块")
                }
            }
        }

        itemDecoration = object : RecyclerView.ItemDecoration() {

            // With 12dp spacing, the half value is 6dp.
            val itemSpace = ResourceUtil.dip2Px(12)
            val itemSpaceMid = itemSpace / 2

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (recycler_view.layoutManager is GridLayoutManager) {
                    //grid
                    val childLayoutPosition = parent.getChildLayoutPosition(view)
                    // Positions 0 and 1 form the first grid row, so only they get top spacing. The
                    // bottom offset is never set.
                    if (childLayoutPosition == 0 || childLayoutPosition == 1) {
                        outRect.top = itemSpace
                    } else {
                        outRect.top = 0
                    }
                    // Even positions are the left column. Position 0 gets left 12dp and right 6dp,
                    // and position 1 gets left 6dp and right 12dp, so both outer edges and the 6+6
                    // gap between columns come to 12dp.
                    if (childLayoutPosition % 2 == 0) {
                        outRect.left = itemSpace
                        outRect.right = itemSpaceMid
                    } else {
                        outRect.left = itemSpaceMid
                        outRect.right = itemSpace
                    }
                } else {
                    // In linear mode the decoration adds no offset, so rows keep the layout's own
                    // spacing.
                    outRect.top = 0
                    outRect.left = 0
                    outRect.right = 0
                }
            }

        }

        recycler_view.addItemDecoration(itemDecoration!!)

    }

}
