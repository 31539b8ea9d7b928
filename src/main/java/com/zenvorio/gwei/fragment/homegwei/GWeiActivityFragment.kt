/*
 * Shows the activity feed on the home screen: a header with a horizontal carousel of activity
 * cards, above a paged list of activity news rows in two layouts. doInit builds the header, then
 * starts two requests: getCardData fills the carousel and getData fills the list. Each request
 * reports to checkFinish, and once both have finished the loading state is cleared. Row taps are
 * routed by view id in the adapter's child-click listener, which opens detail, profile or map
 * screens or toggles likes. An EventBus subscription copies like changes made on the footprint
 * detail screen back into the row that opened it, and reloads the first page after a login update.
 */
package com.zenvorio.gwei.fragment.homegwei

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.ActivityListActivity
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.city.CityImageGalleryActivity
import com.zenvorio.gwei.activity.gwei.ActivityCityContributionActivity
import com.zenvorio.gwei.activity.gwei.ActivityType1DetailActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ActivityDetail
import com.zenvorio.gwei.entity.NewsListItem
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.fragment.BaseLazyListFragment
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.view.rclayout.RCImageView
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.NetworkUtils
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.reactivex.functions.Consumer
import java.io.Serializable
import org.greenrobot.eventbus.Subscribe

/**
 * 主页GWei中间媒体-活动
 */
class GWeiActivityFragment : BaseLazyListFragment<NewsListItem>() {
    /**
     * Multi-layout adapter for the main list, created in getBaseAdapter; its child-click listener
     * handles every row tap registered in convert.
     */
    private var activityAdapter: ActivityMultiAdapter? = null
    /**
     * Adapter for the horizontal card carousel inside the header; created in initHeaderView and
     * filled by getCardData.
     */
    var cardAdapter: BaseQuickAdapter<ActivityDetail, BaseViewHolder>? = null
    /**
     * Header view inflated once in initHeaderView; holds the "more" link and the card
     * RecyclerView.
     */
    private var cardHeaderView: View? = null
    /**
     * Row whose footprint detail screen was opened last; onEvent uses it to apply like state sent
     * back from that screen.
     */
    private var operateFootprintDetailsItem: NewsListItem? = null
    private var recyclerViewCard: RecyclerView? = null
    /**
     * Count of finished requests, incremented only by checkFinish.
     */
    var requestIndex = 0
    /**
     * Creates the ActivityMultiAdapter, keeps it in activityAdapter and installs one child-click
     * listener that dispatches on the tapped view's id. The ids handled here match the ones each
     * layout registers with addOnClickListener in convert.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<NewsListItem, BaseViewHolder> {
        activityAdapter = ActivityMultiAdapter()
        activityAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A null item ends the handler without any action.
                val item = activityAdapter?.getItem(position)
                if (item == null) return
                when (view.id) {
                    R.id.ji_wei_image_view -> {
                        // A zero jiwei_log_id falls back to jiwei_id and is written back into the
                        // item, so later taps reuse it; only a positive id opens the detail
                        // screen.
                        if (item.jiwei_log_id == 0) {
                            item.jiwei_log_id = item.jiwei_id
                        }
                        if (item.jiwei_log_id > 0) {
                            val detailsIntent = Intent(activity, GWeiDetailsActivity::class.java)
                            detailsIntent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", item.jiwei_log_id)
                            startActivity(detailsIntent)
                            AnalyticsUtils.getInstance().logEvent2JiWeiDetail("活动动态")
                        }
                    }
                    R.id.iv_challenger_img -> {
                        // Remembered so that onEvent can update this row when the detail screen
                        // posts a like change.
                        operateFootprintDetailsItem = item
                        AnalyticsUtils.getInstance().logEvent2FootprintDetails("活动动态-挑战赛")
                        val intent = Intent(activity, FootStepDetailSecondActivity::class.java)
                        intent.putExtra("param", item.news_info.footprint_id.toString())
                        startActivity(intent)
                    }
                    R.id.iv_challenger1_avatar -> {
                        // Anonymous posts (nameless == 1) never open a profile.
                        if (item.news_info.nameless == 1) return
                        AnalyticsUtils.getInstance().logEvent("活动动态-挑战赛")

                        val intent = Intent(activity, PersonalOtherActivity::class.java)
                        // Index 0 is only bound and shown by convert when relative_member_list is
                        // non-empty.
                        intent.putExtra("param", item.news_info.relative_member_list[0].member_id)
                        startActivity(intent)
                    }
                    R.id.iv_challenger2_avatar -> {
                        if (item.news_info.nameless == 1) return
                        AnalyticsUtils.getInstance().logEvent("活动动态-挑战赛")

                        val intent = Intent(activity, PersonalOtherActivity::class.java)
                        // Index 1 is only bound and shown by convert when the list has more than
                        // one member.
                        intent.putExtra("param", item.news_info.relative_member_list[1].member_id)
                        startActivity(intent)
                    }
                    R.id.iv_master_img -> {
                        // The master image opens the jiwei's hot footprint; onEvent matches that
                        // case through hot_footprint_id.
                        operateFootprintDetailsItem = item
                        AnalyticsUtils.getInstance().logEvent2FootprintDetails("活动动态-挑战赛")
                        val intent = Intent(activity, FootStepDetailSecondActivity::class.java)
                        intent.putExtra("param", item.news_info.jiwei.hot_footprint_id.toString())
                        startActivity(intent)
                    }
                    R.id.iv_master_avatar -> {
                        if (item.news_info.jiwei.hot_footprint.nameless == 1) return
                        AnalyticsUtils.getInstance().logEvent("活动动态-挑战赛")
                        val intent = Intent(activity, PersonalOtherActivity::class.java)
                        intent.putExtra("param", item.news_info.jiwei.hot_footprint.member_id)
                        startActivity(intent)
                    }
                    R.id.fab_master_praise -> {
                        // Starts the loading state; hideLoading at the end of the callback ends it
                        // in every outcome.
                        showLoading()
                        val like = item.news_info.jiwei.hot_footprint
                        val token = UserDataHelper.getInstance().loginToken
                        val footprintId = like.footprint_id
                        // Sends the current like_count and has_like. In the callback,
                        // resultState[0] is the new like flag and resultState[1] the new count, as
                        // the success branch reads them.
                        OperateUtils.operateFootprintLike(token, footprintId.toString(), null, like.like_count, like.has_like,
                            this@GWeiActivityFragment, object : OperateUtils.OnOperateResult {
                                override fun <T : SimpleResponse<*>?> onResult(response: T?, vararg resultState: Int) {
                                    if (response == null) {
                                        // -1000: the operation was cancelled, no error shown
                                        if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                            doRequestError()
                                        }
                                    } else {
                                        if (response.isSuccess) {
                                            // The new state is written into the item so that a
                                            // later rebind in convert shows the same state.
                                            item.news_info.jiwei.hot_footprint.has_like = resultState[0]
                                            item.news_info.jiwei.hot_footprint.like_count = resultState[1]
                                            // Only the tapped button's icon is swapped, so the
                                            // rest of the list is not rebound.
                                            if (view is FloatingActionButton) {
                                                val isLike = item.news_info.jiwei.hot_footprint.has_like
                                                view.setImageResource(
                                                    if (isLike == 1)
                                                        R.drawable.icon_home_item_praise_pro
                                                    else
                                                        R.drawable.icon_home_item_praise_dis
                                                )
                                            }
                                        }
                                    }
                                    hideLoading()
                                }
                            })
                    }
                    R.id.fab_challenger_praise -> {
                        // Same like flow as the master button, but it reads and writes the
                        // challenger's own footprint in news_info instead of hot_footprint.
                        showLoading()
                        val like = item.news_info
                        val token = UserDataHelper.getInstance().loginToken
                        val footprintId = like.footprint_id
                        OperateUtils.operateFootprintLike(token, footprintId.toString(), null, like.like_count, like.has_like,
                            this@GWeiActivityFragment, object : OperateUtils.OnOperateResult {
                                override fun <T : SimpleResponse<*>?> onResult(response: T?, vararg resultState: Int) {
                                    if (response == null) {
                                        // -1000: the operation was cancelled, no error shown
                                        if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                            doRequestError()
                                        }
                                    } else {
                                        if (response.isSuccess) {
                                            item.news_info.has_like = resultState[0]
                                            item.news_info.like_count = resultState[1]
                                            if (view is FloatingActionButton) {
                                                val isLike = item.news_info.has_like
                                                view.setImageResource(
                                                    if (isLike == 1)
                                                        R.drawable.icon_home_item_praise_pro
                                                    else
                                                        R.drawable.icon_home_item_praise_dis
                                                )
                                            }
                                        }
                                    }
                                    hideLoading()
                                }
                            })
                    }

                    R.id.tv_activity_content1 -> {
                        // Resolved through toActivityDetail(NewsListItem), which routes by
                        // act_type.
                        toActivityDetail(item)
                    }
                    2131297749 -> {
                        LogUtils.i(TAG, "吃瓜评论暂时关闭")
                    }
                    R.id.stv_location -> {
                        // The same jiwei_log_id fallback as the image tap, so the map gets the
                        // jiwei id when no log id is set.
                        if (item.jiwei_log_id == 0) {
                            item.jiwei_log_id = item.jiwei_id
                        }
                        val mapIntent = Intent(activity, CommonMapActivity::class.java)
                        val config = CommonMapFragment.CommonMapConfig(0)
                        config.jiWeiId = item.jiwei_log_id
                        // Both coordinates must be non-null before the map gets a default centre;
                        // otherwise the config keeps its own defaults.
                        if (item.latitude != null && item.longitude != null) {
                            config.defLatitude = item.latitude.toDouble()
                            config.defLongitude = item.longitude.toDouble()
                        }
                        // The cast selects the Serializable overload of putExtra for the config
                        // object.
                        mapIntent.putExtra("ARGS_COMMON_MAP_CONFIG", config as Serializable)
                        startActivity(mapIntent)
                        AnalyticsUtils.getInstance().logEvent2Map("活动页面")
                    }
                    R.id.iv_avatar -> {
                        // Unlike the challenge avatars, this checks news_info for null first, so
                        // rows without news_info still open the member's profile.
                        if (item.news_info != null && item.news_info.nameless == 1) return
                        goToNext(PersonalOtherActivity::class.java, item.member_id)
                    }
                }
            }
        })
        return activityAdapter!!
    }

    /**
     * Logs the click, then routes by act_type. Types 10, 40 and 50 open
     * ActivityType1DetailActivity with the id and type. Type 20 opens either the city gallery or
     * the contribution screen. Any other type only logs.
     */
    private fun toActivityDetail(item: NewsListItem) {
        AnalyticsUtils.getInstance().logEventClickActividy(item.act_type.toString(), item.act_id.toString(),"0")
        when (item.act_type) {
            10, 40, 50 -> {
                val challengeIntent = Intent(activity, ActivityType1DetailActivity::class.java)
                challengeIntent.putExtra("INT_ARGS_ACTIVITY_ID", item.act_id)
                challengeIntent.putExtra("INT_ARGS_ACTIVITY_TYPE", item.act_type)
                startActivity(challengeIntent)
            }

            20 -> {
                // isHit is set for one fixed city and title pair only. An item with a non-empty
                // city that is not that pair opens CityImageGalleryActivity. An item that is that
                // pair, or that has an empty or null city, falls through to
                // ActivityCityContributionActivity.
                var isHit = false
                if (!TextUtils.isEmpty(item.act_info?.city)) {
                    if ("深圳市" == item.act_info.city && "深圳影像馆" == item.act_info.title) {
                        isHit = true
                    }
                    if (!isHit) {
                        val cityIntent = Intent(activity, CityImageGalleryActivity::class.java)
                        cityIntent.putExtra("INT_ARGS_ACTIVITY_ID", item.act_id)
                        startActivity(cityIntent)
                        // Returning here stops the code from also opening the contribution screen
                        // below.
                        return
                    }
                }
                val fragmentIntent = Intent(activity, ActivityCityContributionActivity::class.java)
                fragmentIntent.putExtra("INT_ARGS_ACTIVITY_ID", item.act_id)
                startActivity(fragmentIntent)
            }
        }
    }


    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    /**
     * Runs when the fragment is first loaded lazily. It initialises the views and registers for
     * EventBus here, and onDestroyView unregisters.
     */
    override fun onLazyLoad() {
        initFragment(mRootView)
        layoutLazyEmpty.visibility = View.GONE
        EventBusUtil.register(this)
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        // Handles two kinds of payload: a Square carrying a footprint's like state, or the
        // login-update string.
        val obj = bean.getObject()
        // Only acts when this list opened a footprint detail; other Square events are ignored.
        if (obj is Square && operateFootprintDetailsItem != null) {
            val result = obj
            val footprintId = result.footprint_id
            // The event's footprint_id is converted to Int and compared first with the
            // challenger's footprint, then with the jiwei's hot footprint. The matching one takes
            // islike, and the whole list is rebound so its praise icon changes.
            if (operateFootprintDetailsItem!!.news_info.footprint_id == footprintId.toInt()) {
                operateFootprintDetailsItem!!.news_info.has_like = result.islike
                activityAdapter?.notifyDataSetChanged()
            } else if (operateFootprintDetailsItem!!.news_info.jiwei.hot_footprint_id == footprintId.toInt()) {
                operateFootprintDetailsItem!!.news_info.jiwei.hot_footprint.has_like = result.islike
                activityAdapter?.notifyDataSetChanged()
            }
        } else if (obj is String && "MSG_LOGIN_UPDATE" == obj) {
            // After a login change, only the list is reloaded from page 1; the carousel is not
            // refetched here.
            pageIndex = 1
            getData()
        }
    }

    override fun onDestroyView() {
        // Unregisters before the view is torn down, matching the registration in onLazyLoad.
        EventBusUtil.unregister(this)
        super.onDestroyView()
    }

    /**
     * Expected completions per load cycle: one from getCardData and one from getData, because each
     * calls checkFinish on both success and error.
     */
    var requestSize = 2

    @Synchronized
    fun checkFinish() {
        requestIndex++
        if (requestIndex >= requestSize) {
            hideLoading()
            swipeRefreshLayout.isRefreshing = false
            isRequesting =false
        }
    }

    /**
     * Loads page pageIndex of the activity list with the login token and the stored coordinates.
     * Only page 1 shows the loading state, and the isRequesting flag stops a second load from
     * starting while one is in flight.
     */
    override fun getData() {
        if(pageIndex==1){
            showLoading()
        }
        // Coordinates are refreshed from SPUtils on every call, even when the guard below then
        // returns.
        longitude = SPUtils.getInstance().lng
        latitude = SPUtils.getInstance().lat
        if(isRequesting) return
        isRequesting =true
        val observable = RetrofitUtils.getDefServer().getActivityList(UserDataHelper.getInstance().loginToken,pageIndex,longitude,latitude)
        RxJavaHelper.autoDispose(observable, this@GWeiActivityFragment, Consumer<SimpleResponse<List<NewsListItem>>> { response ->
            doConfirmListResult(response)
            checkFinish()
        }, Consumer<Throwable> {
            // The toast depends on connectivity: a generic network error when connected, otherwise
            // a no-connection message.
            if (NetworkUtils.isConnected())
                toast(R.string.network_error)
            else
                toast(R.string.network_connect_error)
            checkFinish()
            isRequesting =false
            swipeRefreshLayout?.isRefreshing = false
            // A failed load-more goes back to the previous page number, so the next load-more asks
            // for the same page again, and the adapter shows its failed state.
            if (pageIndex > 1) {
                pageIndex--
                baseAdapter.loadMoreFail()
            }
        })
    }


    /**
     * Sets up pull-to-refresh, the list background and the header, then starts the first loads.
     * initHeaderView must run before getCardData, because the card response goes into the
     * cardAdapter it creates.
     */
    override fun doInit() {
        openSwipeRefresh(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull while a list load is running only stops the spinner and does nothing
                // else.
                if (isRequesting) {
                    swipeRefreshLayout.isRefreshing = false
                    return
                }
                // Refresh reloads both sources from the first page, so checkFinish sees two more
                // completions.
                pageIndex = 1
                getCardData()
                getData()
            }
        })
        recycler_view.setBackgroundColor(Color.parseColor("#FAFAFA"))
        initHeaderView()
        getCardData()
        getData()
    }

    fun startBanner(){}
    fun stopBanner(){}


    /**
     * Coordinates kept as strings, as read from SPUtils and passed to getActivityList.
     */
    var longitude = ""
    var latitude = ""

    /**
     * Inflates the header, links its "more" button to the full activity list, adds it above the
     * main list, and builds the card carousel with its adapter, snapping and spacing.
     */
    private fun initHeaderView() {
        cardHeaderView = View.inflate(activity, R.layout.header_layout_activity, null)
        if (cardHeaderView != null) {
            val mTvmore = cardHeaderView!!.findViewById<SuperTextView>(R.id.stv_header_activity_more)
            mTvmore?.let { it ->
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent(activity, ActivityListActivity::class.java)
                        intent.putExtra("ARGS_TYPE", -1)
                        intent.putExtra("ARGS_TITLE", "有奖活动")
                        startActivity(intent)
                    }
                })
            }


        }
        baseAdapter.addHeaderView(cardHeaderView)
        // Keeps the header shown together with the empty view when the list has no rows.
        baseAdapter.setHeaderAndEmpty(true)

        recyclerViewCard = cardHeaderView?.findViewById(R.id.recycler_view_card)
        recyclerViewCard?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // Integer division comes first: on a 1080 px wide screen, 1080 / 6 = 180 and 180 * 5 = 900
        // px per card.
        val widthDef = ScreenUtils.getScreenWidth() / 6 * 5
        cardAdapter = object : BaseQuickAdapter<ActivityDetail, BaseViewHolder>(R.layout.item_card_activity) {
            // Every card's width is forced to widthDef, leaving a sixth of the screen beside the
            // current card.
            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                val holder = super.onCreateDefViewHolder(parent, viewType)
                val layoutParams = holder.itemView.layoutParams
                layoutParams.width = widthDef
                holder.itemView.layoutParams = layoutParams
                return holder
            }

            override fun convert(helper: BaseViewHolder, item: ActivityDetail) {
                val iv_activity = helper.getView<ImageView>(R.id.iv_header_activity_img)
                val iv_avatar = helper.getView<ImageView>(R.id.iv_header_activity_avatar)
                GlideUtils.simpleLoadImage(iv_activity, item.cover_image)
                // A null create_user_info shows the default avatar instead of loading a portrait.
                if (item.create_user_info == null) {
                    iv_avatar.setImageResource(R.mipmap.icon_def_avatar)
                } else {
                    GlideUtils.simpleLoadImageAvatar(iv_avatar, item.create_user_info.portrait)
                }

                // An empty reward_desc gets placeholder text, and newlines are removed: "a\nb"
                // becomes "ab".
                var price = item.reward_desc
                if (TextUtils.isEmpty(price)) {
                    price = "奖项待公布"
                } else {
                    if (price.contains("\n")) {
                        price = price.replace("\n", "")
                    }
                }
                helper.setText(R.id.tv_header_activity_title, item.title)
                        .setText(R.id.stv_header_activity_type, item.type_text)
                        .setText(R.id.tv_header_activity_price, price)
                        .setText(R.id.stv_desc, item.content)
            }
        }
        // A card tap goes to the ActivityDetail overload of toActivityDetail.
        cardAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val activityItem = cardAdapter?.getItem(position)
                if (activityItem != null) {
                    toActivityDetail(activityItem)
                }
            }
        })
        // Snaps the carousel to one card at a time after a fling.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(recyclerViewCard)
        recyclerViewCard?.setAdapter(cardAdapter)
        recyclerViewCard?.addItemDecoration(object : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildLayoutPosition(view)
                // Only the last card gets a 12 dp right margin; the others get none, so the list
                // ends with a gap after its last card.
                if (itemPosition == cardAdapter!!.itemCount - 1) {
                    outRect.right = ResourceUtil.dip2Px(12)
                } else {
                    outRect.right = 0
                }
            }
        })
    }
    /**
     * Same routing as the NewsListItem overload, using the card's type, id, city and title. It
     * also passes ARGS_TITLE for types 10, 40 and 50 and logs no analytics event.
     */
    private fun toActivityDetail(activityItem: ActivityDetail) {
        when (activityItem.type) {
            10, 40, 50 -> {
                val challengeIntent = Intent(activity, ActivityType1DetailActivity::class.java)
                challengeIntent.putExtra("INT_ARGS_ACTIVITY_ID", activityItem.id)
                challengeIntent.putExtra("INT_ARGS_ACTIVITY_TYPE", activityItem.type)
                challengeIntent.putExtra("ARGS_TITLE", activityItem.title)
                startActivity(challengeIntent)
            }

            20 -> {
                var isHit = false
                if (!TextUtils.isEmpty(activityItem.city)) {
                    if ("深圳市" == activityItem.city && "深圳影像馆" == activityItem.title) {
                        isHit = true
                    }
                    if (!isHit) {
                        val cityIntent = Intent(activity, CityImageGalleryActivity::class.java)
                        cityIntent.putExtra("INT_ARGS_ACTIVITY_ID", activityItem.id)
                        startActivity(cityIntent)
                        return
                    }
                }
                val fragmentIntent = Intent(activity, ActivityCityContributionActivity::class.java)
                fragmentIntent.putExtra("INT_ARGS_ACTIVITY_ID", activityItem.id)
                startActivity(fragmentIntent)
            }
        }
    }

    /**
     * Requests page 1 of activities of types 20 and 40 for the carousel. Both the success and the
     * error path call checkFinish, so this request counts toward requestSize.
     */
    private fun getCardData() {
        showLoading()
        val token = UserDataHelper.getInstance().loginToken
        val typeStr = "20,"+"40"
        val observable = RetrofitUtils.getDefServer().getActivitys(token,1,typeStr)
        RxJavaHelper.autoDispose(observable, this@GWeiActivityFragment, Consumer<SimpleResponse<List<ActivityDetail>>> { activityDetailBaseSimpleResponse ->
            if (activityDetailBaseSimpleResponse.isSuccess) {
                // setNewData replaces the carousel contents instead of appending to them.
                cardAdapter?.setNewData(activityDetailBaseSimpleResponse.data)
            } else {
                // A response that is not a success shows the server message and leaves the current
                // cards in place.
                toast(activityDetailBaseSimpleResponse.message)
            }
            checkFinish()
        }, Consumer<Throwable> {
            if (NetworkUtils.isConnected()) {
                toast(R.string.network_error)
            } else {
                toast(R.string.network_connect_error)
            }
            checkFinish()
        })
    }

    /**
     * Maps each NewsListItem type to its own layout. convert branches on the holder's view type to
     * bind the challenge layout or the collect-activity layout.
     */
    class ActivityMultiAdapter(data: List<NewsListItem>? = null) : BaseMultiItemQuickAdapter<NewsListItem, BaseViewHolder>(data) {

        init {
            addItemType(NewsListItem.ITEM_TYPE_CHALLENGE, R.layout.item_activity_challenge)
            addItemType(NewsListItem.ITEM_TYPE_COLLECT_ACTIVITY, R.layout.item_collect_activity)
        }

        /**
         * Width available for the jiwei image, for example 1080 - dp2px(44) = 1080 - 132 = 948 px
         * at a density of 3.
         */
        val imgViewWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(44f);

        override fun convert(helper: BaseViewHolder, item: NewsListItem) {
            when (helper.itemViewType) {
                NewsListItem.ITEM_TYPE_CHALLENGE -> {
                    val mTv = helper.getView<TextView>(R.id.tv_challenge_title)

                    mTv.text = item.getMemoString(mTv)
                    val mTvAddress = helper.getView<SuperTextView>(R.id.stv_location)
                    mTvAddress.text = item.news_info!!.jiwei.address
                    val ivMaster: ImageView = helper.getView(R.id.iv_master_img)
                    val ivChallenger: ImageView = helper.getView(R.id.iv_challenger_img)
                    // For each footprint, the AI images are shown when is_ai == 1 and the regular
                    // images otherwise.
                    GlideUtils.simpleLoadImage(ivMaster, if (item.news_info.jiwei.hot_footprint.is_ai == 1) item.news_info.jiwei.hot_footprint.ai_images else item.news_info.jiwei.hot_footprint.images)
                    GlideUtils.simpleLoadImage(ivChallenger, if (item.news_info.is_ai == 1) item.news_info.ai_images else item.news_info.images)


                    val ivMasterAvatar: ImageView = helper.getView(R.id.iv_master_avatar)
                    // Anonymous footprints show the placeholder icon; otherwise the portrait is
                    // loaded only when a member is present.
                    if (item.news_info.jiwei.hot_footprint.nameless == 1) {
                        ivMasterAvatar.setImageResource(R.drawable.icon_nameless)
                    } else {
                        item.news_info.jiwei.hot_footprint.member?.let {
                            GlideUtils.simpleLoadImageAvatar(helper.getView(R.id.iv_master_avatar), it.portrait)
                        }
                    }

                    val ivChallenger1: ImageView = helper.getView(R.id.iv_challenger1_avatar)
                    val ivChallenger2: ImageView = helper.getView(R.id.iv_challenger2_avatar)
                    val tvChallengerCount: TextView = helper.getView(R.id.tv_challenger_count)
                    // All three views are reset to GONE on every bind, because holders are reused;
                    // the code below then shows them by the list size.
                    ivChallenger1.visibility = View.GONE
                    ivChallenger2.visibility = View.GONE
                    tvChallengerCount.visibility = View.GONE
                    if (item.news_info.relative_member_list != null && item.news_info.relative_member_list.isNotEmpty()) {
                        ivChallenger1.visibility = View.VISIBLE
                        GlideUtils.simpleLoadImageAvatar(ivChallenger1, item.news_info.relative_member_list[0].portrait)
                        if (item.news_info.relative_member_list.size > 1) {
                            ivChallenger2.visibility = View.VISIBLE
                            GlideUtils.simpleLoadImageAvatar(ivChallenger2, item.news_info.relative_member_list[1].portrait)
                        }
                        if (item.news_info.relative_member_list.size > 2) {
                            tvChallengerCount.text = "+ 还有${item.news_info.relative_member_count - 2}人抢夺"
                        }
                    }

                    val fabMaster = helper.getView<FloatingActionButton>(R.id.fab_master_praise)
                    // Both praise icons are set from has_like on every bind, so a rebind after
                    // onEvent or a like tap shows the current state.
                    fabMaster.setImageResource(if (item.news_info.jiwei.hot_footprint.has_like == 1) R.drawable.svg_praise else R.drawable.svg_praise_dis)

                    val fabChallenger = helper.getView<FloatingActionButton>(R.id.fab_challenger_praise)
                    fabChallenger.setImageResource(if (item.news_info.has_like == 1) R.drawable.svg_praise else R.drawable.svg_praise_dis)


                    // Registers the tappable child views so their taps reach the listener set in
                    // getBaseAdapter.
                    helper.addOnClickListener(2131297749).addOnClickListener(R.id.iv_master_img).addOnClickListener(R.id.iv_challenger_img)
                            .addOnClickListener(R.id.fab_master_praise).addOnClickListener(R.id.fab_challenger_praise).addOnClickListener(R.id.iv_master_avatar)
                            .addOnClickListener(R.id.iv_challenger1_avatar).addOnClickListener(R.id.iv_challenger2_avatar)
                }
                NewsListItem.ITEM_TYPE_COLLECT_ACTIVITY -> {
                    val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
                    val mTv = helper.getView<TextView>(2131298767)
                    val mTvStyle = helper.getView<SuperTextView>(R.id.stv_subtitle)
                    val ivActivity = helper.getView<ImageView>(R.id.iv_activity_img)
                    val jiWeiImageView = helper.getView<RCImageView>(R.id.ji_wei_image_view)
                    val tvActivityTitle = helper.getView<TextView>(R.id.tv_activity_title)
                    val tvActivitySubtitle = helper.getView<TextView>(R.id.tv_activity_subtitle)
                    val ivActivityState = helper.getView<ImageView>(R.id.iv_activity_state)
                    val setAddress = helper.getView<SuperTextView>(R.id.stv_location)
                    val setPraise = helper.getView<SuperTextView>(R.id.stv_praise)
                    val tvRanking = helper.getView<TextView>(R.id.tv_ranking)
                    helper.getView<View>(R.id.tv_activity_content1)

                    mTv.text = item.getMemoString(mTv)
                    // Anonymous posts show the placeholder avatar; otherwise the member portrait
                    // is loaded when a member is present.
                    if (item.news_info.nameless == 1) {
                        ivAvatar.setImageResource(R.drawable.icon_nameless)
                    } else {
                        item.news_info.member?.let {
                            GlideUtils.simpleLoadImageAvatar(ivAvatar, it.portrait)
                        }
                    }
                    mTvStyle.visibility = View.GONE
                    tvActivityTitle.text = item.news_info.title
                    tvActivitySubtitle.text = item.news_info.content
                    // The jiwei image shows only for act_type 20, and the activity cover only when
                    // act_info is also present.
                    jiWeiImageView.visibility = if (item.act_type == 20) View.VISIBLE else View.GONE
                    ivActivity.visibility = if (item.act_type == 20 && item.act_info != null) View.VISIBLE else View.GONE
                    if (item.act_type == 20) {
                        ivActivityState.visibility = View.GONE
                        tvRanking.visibility = View.GONE

                        var imgUrl = item.news_info.jiwei_images
                        val w = item.news_info.images_width
                        val h = item.news_info.images_height
                        // The stored size is used only when both width and height are non-empty
                        // and not "0"; otherwise the height is left to the image loader.
                        if (!TextUtils.isEmpty(w) && !"0".equals(w) && !TextUtils.isEmpty(h) && "0" != h) {
                            val lp = jiWeiImageView.layoutParams
                            lp?.let {
                                it.width = imgViewWidth
                            }
                            // scale the image height to the fixed view width
                            val hh = ((imgViewWidth * 1f) / w.toFloat()) * h.toInt()
                            lp?.let {
                                it.height = hh.toInt()
                            }
                            jiWeiImageView.layoutParams = lp
                            GlideUtils.loadImageCalculationHeight(jiWeiImageView, imgUrl, imgViewWidth, lp!!.height)
                        } else {
                            // Without a known size, GlideUtils is given the width and works out
                            // the height itself.
                            GlideUtils.loadImageCalculationHeight(jiWeiImageView, imgUrl, imgViewWidth, false)
                        }
                        // When act_info exists, its title, content and cover replace the news
                        // text.
                        if (item.act_info != null) {
                            tvActivitySubtitle.visibility = View.VISIBLE
                            tvActivityTitle.text = item.act_info.title
                            tvActivitySubtitle.text = item.act_info.content
                            GlideUtils.simpleLoadImage(ivActivity, item.act_info.cover_image)
                        } else {
                            // No act_info and no news title: a placeholder title is shown and the
                            // subtitle is hidden.
                            if (TextUtils.isEmpty(item.news_info.title)) {
                                tvActivityTitle.text = "城市机位征集活动"
                                tvActivitySubtitle.visibility = View.GONE
                            }
                        }
                    } else {
                        // For types other than 20, status 0 shows the running badge without a
                        // ranking; any other status shows the finished badge and the ranking.
                        if (item.status == 0) {
                            ivActivityState.setImageResource(R.mipmap.icon_state_running)
                            tvRanking.visibility = View.GONE
                        } else {
                            ivActivityState.setImageResource(R.mipmap.icon_state_finish)
                            tvRanking.visibility = View.VISIBLE
                        }
                    }

                    helper.addOnClickListener(R.id.stv_praise).addOnClickListener(R.id.tv_activity_content1)
                            .addOnClickListener(R.id.stv_location).
                            addOnClickListener(R.id.ji_wei_image_view).addOnClickListener(R.id.iv_avatar)
                    setAddress.text = item.news_info.address

                    // Only act_type 40 shows the subtitle view, with the distance drawable.
                    if (item.act_type == 40) {
                        mTvStyle.visibility = View.VISIBLE
                        mTvStyle.setDrawable(R.drawable.svg_location_distance)
                    }
                }
            }
        }
    }

}
