/*
 * Shows a paged list of competition entries for activity types 20 and 40, binds each entry to a
 * card, and sends taps to a detail screen chosen by the entry's type. The base list fragment
 * drives loading. doInit wires the click handlers and fetches the first page, getRequestApi builds
 * the request for the current pageIndex, and refreshData rewinds to page 1. An outer
 * SwipeRefreshLayout handed in through setRefreshView is shared state, and the result callback and
 * both error callbacks here clear its spinner, so a refresh started from the parent stops on
 * success or failure.
 */
package com.zenvorio.gwei.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.ActivityCityContributionActivity
import com.zenvorio.gwei.activity.gwei.ActivityType1DetailActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ActivityDetail
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GWeiMatchPage : BaseLazyListFragment<ActivityDetail>(), IJiWeiFindPage {
    val today = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

    /**
     * Runs on first visibility: builds the list inside the root view, then hides the lazy-loading
     * placeholder layout.
     */
    override fun onLazyLoad() {
        initFragment(mRootView)
        layoutLazyEmpty.visibility = View.GONE
    }

    override fun getBaseAdapter(): BaseQuickAdapter<ActivityDetail, BaseViewHolder> {
        return object : BaseQuickAdapter<ActivityDetail, BaseViewHolder>(R.layout.item_activity_msg) {
            /**
             * One item view serves two layouts. Type 20 shows only picture, title and content
             * text. Every other type adds location and status text and puts reward_text in the
             * poster slot. Rows are recycled, so each branch sets the visibility of all four
             * toggled views; otherwise a row could keep the visibility left by the item bound to
             * it before.
             */
            override fun convert(helper: BaseViewHolder, item: ActivityDetail) {
                val ivItemPicture = helper.getView<ImageView>(R.id.iv_item_picture)
                val tvItemEndTime = helper.getView<TextView>(R.id.tv_item_end_time)
                val ivItemAvatar = helper.getView<ImageView>(R.id.iv_item_avatar)
                val stvItemReward = helper.getView<SuperTextView>(R.id.stv_item_reward)
                val stvItemLocation = helper.getView<SuperTextView>(R.id.stv_item_location)
                GlideUtils.simpleLoadImage(ivItemPicture, item.cover_image)
                helper.setText(R.id.tv_item_title, item.title)
                if (item.type == 20) {
                    tvItemEndTime.visibility = View.GONE
                    ivItemAvatar.visibility = View.GONE
                    stvItemReward.visibility = View.GONE
                    stvItemLocation.visibility = View.GONE
                    helper.setText(R.id.tv_item_poster, item.content)
                } else {
                    ivItemAvatar.visibility = View.GONE
                    stvItemReward.visibility = View.GONE
                    tvItemEndTime.visibility = View.VISIBLE
                    stvItemLocation.visibility = View.VISIBLE
                    stvItemLocation.text = item.address
                    helper.setText(R.id.tv_item_poster, item.reward_text)
                    // Creator info is nullable; without it no portrait load is started.
                    val createUserInfo = item.create_user_info
                    if (createUserInfo != null) {
                        GlideUtils.simpleLoadImageAvatar(ivItemAvatar, createUserInfo.portrait)
                    }
                    // Marks the avatar as a child-click target, which the child click listener in
                    // doInit handles.
                    helper.addOnClickListener(R.id.iv_item_avatar)
                    tvItemEndTime.text = item.status_text
                }
            }
        }
    }

    override fun doInit() {
        // Type 20 opens the city contribution screen with only the id. Any other type opens the
        // generic detail screen and also passes the type. For example, an item with id 7 and type
        // 40 starts ActivityType1DetailActivity with INT_ARGS_ACTIVITY_ID 7 and
        // INT_ARGS_ACTIVITY_TYPE 40.
        baseAdapter.setOnItemClickListener { _, _, position ->
            val item = baseAdapter.getItem(position)
            if (item != null) {
                if (item.type == 20) {
                    val toActivity = Intent(activity, ActivityCityContributionActivity::class.java)
                    toActivity.putExtra("INT_ARGS_ACTIVITY_ID", item.id)
                    startActivity(toActivity)
                } else {
                    val toActivity = Intent(activity, ActivityType1DetailActivity::class.java)
                    toActivity.putExtra("INT_ARGS_ACTIVITY_ID", item.id)
                    toActivity.putExtra("INT_ARGS_ACTIVITY_TYPE", item.type)
                    startActivity(toActivity)
                }
            }
        }
        // An avatar tap opens the creator's profile, passing member_id under "param". Rows without
        // creator info ignore the tap.
        baseAdapter.setOnItemChildClickListener { _, view, position ->
            val item = baseAdapter.getItem(position)
            if (item != null) {
                when (view.id) {
                    R.id.iv_item_avatar -> {
                        if (item.create_user_info != null) {
                            val intent = Intent(activity, PersonalOtherActivity::class.java)
                            intent.putExtra("param", item.create_user_info!!.member_id)

                            startActivity(intent)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
        // Loads the first page only after both handlers are in place.
        getData()
    }

    override fun getEmptyView(): View {
        return View.inflate(activity, R.layout.empty_view_gwei, null)
    }

    override fun getCurrentLayoutManagerType(): Int {
        return 1
    }

    override fun getRequestApi(): Observable<SimpleResponse<List<ActivityDetail>>> {
        // Filters to activity types 20 and 40 as a comma-separated list, for the page in
        // pageIndex, using the current login token.
        return RetrofitUtils.getDefServer().getActivitys(UserDataHelper.getInstance().loginToken, pageIndex, "20,40")
    }

    override fun refreshData() {
        // Resets paging before fetching, so the refreshed result starts again from the first page.
        pageIndex = 1
        getData()
    }

    /**
     * Lets the base class apply the page, then stops the parent's spinner; the ?. call skips this
     * when no SwipeRefreshLayout was set.
     */
    override fun <DATA : MutableList<ActivityDetail>?> doConfirmListResult(simpleResponse: SimpleResponse<DATA>?) {
        super.doConfirmListResult(simpleResponse)
        swipeRefreshLayoutParent?.isRefreshing = false
    }

    override fun changeLayoutManager(): Int {
        return 1
    }

    override fun checkLayoutManager(isGrid: Boolean) {

    }

    override fun getTitle(): String {
        return "机位比赛"
    }

    override fun setTitle(classify: String) {

    }

    /**
     * Set from outside through setRefreshView and null until then, so every use goes through ?.
     */
    var swipeRefreshLayoutParent: SwipeRefreshLayout? = null

    override fun doRequestError() {
        super.doRequestError()
        swipeRefreshLayoutParent?.isRefreshing = false
    }

    override fun doOperateRequestError() {
        super.doOperateRequestError()
        swipeRefreshLayoutParent?.isRefreshing = false
    }

    fun setRefreshView(swipeRefreshLayout: SwipeRefreshLayout?) {
        swipeRefreshLayoutParent = swipeRefreshLayout
    }

    /**
     * Far positions jump and near ones animate. With the first visible row at 25 the list jumps
     * straight to 0, and at 4 it scrolls smoothly. Other layout managers always scroll smoothly,
     * and nothing happens when recycler_view is null.
     */
    override fun scroll2Top() {
        recycler_view?.let {
            if (it.layoutManager is LinearLayoutManager) {
                if ((it.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() >= 10) {
                    it.scrollToPosition(0)
                } else {
                    it.smoothScrollToPosition(0)
                }
            } else {
                it.smoothScrollToPosition(0)
            }
        }
    }
}
