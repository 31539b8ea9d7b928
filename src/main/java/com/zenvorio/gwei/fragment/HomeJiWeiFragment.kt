/*
 * Runs the home discovery screen: a banner carousel, a feed-notice strip, a pull-to-refresh
 * parent, a collapsing app bar and a tabbed ViewPager of list pages. onLazyLoad wires the
 * listeners and then fires three requests (banner, feed notice and categories). The banner and
 * category callbacks both end in checkFinish, which stops the spinners and builds the pager the
 * first time a non-empty category list is present. The pages list, categorys, needShowFeedTips and
 * the app bar state are shared by the listeners, the requests and the EventBus handler. The bus is
 * registered in onLazyLoad and unregistered in onDestroyView.
 */
package com.zenvorio.gwei.fragment

import android.content.Intent
import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SpanUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MainWebViewOtherActivity
import com.zenvorio.gwei.activity.SimpleActivityActivity
import com.zenvorio.gwei.activity.StrategyListActivity
import com.zenvorio.gwei.activity.city.CityImageGalleryActivity
import com.zenvorio.gwei.activity.community.contest.ContestDetailsAct
import com.zenvorio.gwei.activity.gwei.ActivityCityContributionActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.gwei.GWeiSearchActivity
import com.zenvorio.gwei.activity.gwei.JiWeiListActivity
import com.zenvorio.gwei.activity.personal.NewMessageActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.adapter.BannerAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.BannerBean
import com.zenvorio.gwei.entity.GWeiFindClassifyItem
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.MagicIndicatorUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.util.VoiceHelper
import com.zenvorio.gwei.v2.activity.DestinationAct
import com.zenvorio.gwei.v2.bean.UserFeedNoticeBean
import com.zenvorio.gwei.v2.fragment.GWeiListLazyFragmentV2
import com.zenvorio.gwei.v2.fragment.TaskFragment
import com.zenvorio.gwei.v2.view.interfrace.AppBarStateInterface
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.NetworkUtils
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.zhpan.bannerview.BannerViewPager
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_home_ji_wei.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe

/**
 * Implements AppBarStateInterface and passes itself to each list page it creates, so those pages
 * can query the current app bar state.
 */
class HomeJiWeiFragment : BaseLazyFragment(), AppBarStateInterface {
    private val TAG = "HomeJiWeiFragment"
    /**
     * Pager pages in tab order; stays empty until updateViewPager runs, which is why handlers
     * check isNotEmpty before indexing it with currentItem.
     */
    val pages: ArrayList<IJiWeiFindPage> = ArrayList()
    var commonNavigator: CommonNavigator? = null
    /**
     * Set only from a successful category response; it serves as the gate for building pages and
     * as a source of fallback page titles by index.
     */
    var categorys: MutableList<GWeiFindClassifyItem>? = null
    /**
     * Grows by 2 on every checkFinish call and is never reset here.
     */
    var requestIndex = 0
    var viewPageAdapter: FragmentStatePagerAdapter? = null
    var bannerList: MutableList<BannerBean>? = null
    /**
     * True only while the last feed notice had notice_type 1 or 2; the page-change listener reads
     * it to show the strip on tab 0.
     */
    var needShowFeedTips = false
    /**
     * 0 means fully expanded, 1 fully collapsed and 2 in between, as computed in the offset
     * listener.
     */
    private var mAppBarState = 0
    override fun getAppBarState(): Int {
        return mAppBarState
    }

    /**
     * Order matters: listeners are attached before the requests go out, and showLoading comes
     * first so the hideLoading in checkFinish balances it.
     */
    override fun onLazyLoad() {
       // Later replaced by pages.size in updateViewPager; both give 5 for the current page set.
       view_pager.offscreenPageLimit = 5
        view_pager.customScroller()
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Stops any inline video before the new tab takes over.
                Jzvd.releaseAllVideos()
                // The notice strip belongs to the first tab only, so it is hidden on every other
                // tab even when a notice is pending.
                layout_feed_tips.visibility =
                    if (position == 0 && needShowFeedTips) View.VISIBLE else View.GONE
                if (pages.isNotEmpty()) {
                    val item = pages[position]
                    item.checkInitData()
                    // The page titled "机位比赛" has no grid/list mode, so the toggle is hidden;
                    // INVISIBLE rather than GONE keeps its space in the layout. Other pages
                    // re-sync to the toggle's current selected state.
                    if (item.title == "机位比赛") {
                        iv_btn_change.visibility = View.INVISIBLE
                    } else {
                        iv_btn_change.visibility = View.VISIBLE
                        item.checkLayoutManager(iv_btn_change.isSelected)
                    }
                    VoiceHelper.getInstance().stop()
                    // Only pages of this type get the extra refresh check on selection.
                    if (item is GWeiListLazyFragment) {
                        item.checkNeedRefresh()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Restores the saved grid preference. When selected, the toggle shows icon_list_linear;
        // otherwise it shows icon_list_grid.
        val keyByompact =
            SPUtils.getInstance().getBoolean("KEY_HABIT_CLASSIFYKEY_GRID", false)
        iv_btn_change.isSelected = keyByompact
        iv_btn_change.setImageResource(if (iv_btn_change.isSelected) R.drawable.icon_list_linear else R.drawable.icon_list_grid)
        // A tap flips the toggle, updates its icon, switches only the current page's layout and
        // persists the choice. Other pages catch up through checkLayoutManager when they are
        // selected.
        iv_btn_change.setOnClickListener {
            // Ignores taps before the pager has been built.
            if (pages.isEmpty() || view_pager == null) {
                return@setOnClickListener
            }
            val item = pages[view_pager.currentItem]
            if (item.title == "机位比赛") {
                return@setOnClickListener
            }
            iv_btn_change.isSelected = !iv_btn_change.isSelected
            iv_btn_change.setImageResource(if (iv_btn_change.isSelected) R.drawable.icon_list_linear else R.drawable.icon_list_grid)
            pages[view_pager.currentItem].changeLayoutManager()
            SPUtils.getInstance().put("KEY_HABIT_CLASSIFYKEY_GRID", iv_btn_change.isSelected)
        }
        view_pager.setCanScroll(true)
        showLoading()
        getBanner()
        getDiscovery()
        getDiscoveryCategory()
        EventBusUtil.register(this)
        // 刷新
        swipe_refresh_layout_parent.setColorSchemeColors(
            ResourceUtil.color(R.color.refresh_color1),
            ResourceUtil.color(R.color.refresh_color2),
            ResourceUtil.color(R.color.refresh_color3),
            ResourceUtil.color(R.color.refresh_color4)
        )
        swipe_refresh_layout_parent.setOnRefreshListener { refreshData() }
        // Starts disabled; the offset listener enables pull-to-refresh only when the app bar is
        // fully expanded.
        swipe_refresh_layout_parent.isEnabled = false
        //AppbarLayout监听
        app_bar_layout.addOnOffsetChangedListener { _, verticalOffset ->
            if (!swipe_refresh_layout_parent.isRefreshing) {
                // Leaves the enabled state unchanged while a refresh runs or while the banner is
                // being swiped, so a horizontal banner drag does not toggle pull-to-refresh.
                if (!banner.isScrolling) {
                    swipe_refresh_layout_parent.isEnabled = verticalOffset >= 0
                }
            }
            // 0: fully expanded, 1: fully collapsed, 2: in between
            mAppBarState =
                if (verticalOffset == 0) 0 else if (Math.abs(verticalOffset) < app_bar_layout.totalScrollRange) 2 else 1
            // With totalScrollRange 400, an offset of 0 gives 0, an offset of -150 gives 2 and an
            // offset of -400 gives 1.
            LogUtils.i(TAG, "mAppBarState:$mAppBarState")
        }

        // 轮播
        banner.defaultConfig(lifecycle)
            .setSwipeRefreshLayout(swipe_refresh_layout_parent)
            .setAdapter(BannerAdapter())
            .setOnPageClickListener(BannerViewPager.OnPageClickListener { position: Int ->
                if (banner == null) {
                    return@OnPageClickListener
                }
                // The position indexes the banner's data list, which getBanner filled with
                // BannerBean items.
                val bean = banner.data[position] as BannerBean
                // Dispatches on bean.type. A numeric parse failure on extra or params throws and
                // is caught at the end, so the click then does nothing.
                try {
                    if (bean.type == 1) {
                        val gWeiDetailsIntent =
                            Intent(activity, ActivityCityContributionActivity::class.java)
                        gWeiDetailsIntent.putExtra(
                            "INT_ARGS_ACTIVITY_ID", bean.extra.toInt()
                        )
                        startActivity(gWeiDetailsIntent)
                        return@OnPageClickListener
                    }
                    // Type 3 opens only when extra, used as an image URL, is non-empty; an empty
                    // extra still consumes the click.
                    if (bean.type == 3) {
                        if (!TextUtils.isEmpty(bean.extra)) {
                            val intent =
                                Intent(activity, SimpleActivityActivity::class.java)
                            intent.putExtra("ARGS_STRING_TITLE", bean.title)
                            intent.putExtra("ARGS_STRING_IMAGE_URL", bean.extra)
                            startActivity(intent)
                        }
                        return@OnPageClickListener
                    }
                    if (bean.type == 4) {
                        val cityAlbumIntent =
                            Intent(activity, CityImageGalleryActivity::class.java)
                        cityAlbumIntent.putExtra(
                            "INT_ARGS_ACTIVITY_ID",
                            bean.extra.toInt()
                        )
                        startActivity(cityAlbumIntent)
                        return@OnPageClickListener
                    }
                    // Type 5 has an empty branch that skips every return, so it is the only type
                    // that reaches the contest-details intent below.
                    if (bean.type == 5) {
                    } else if (bean.type == 6) {
                        AnalyticsUtils.getInstance().logEvent("home_banner")
                        val userOtherIntent =
                            Intent(activity, PersonalOtherActivity::class.java)
                        userOtherIntent.putExtra(
                            "param",
                            bean.params["member_id"].toString().toInt()
                        )
                        startActivity(userOtherIntent)
                        return@OnPageClickListener
                    } else {
                        // Type 7 opens the destination screen. Any other unlisted type falls back
                        // to the web page at link_url, or shows an update-the-app toast when there
                        // is no link.
                        if (bean.type == 7) {
                            startActivity(Intent(activity, DestinationAct::class.java))
                            return@OnPageClickListener
                        }
                        if (!TextUtils.isEmpty(bean.link_url)) {
                            val jumpIntent = Intent(
                                activity,
                                MainWebViewOtherActivity::class.java
                            )
                            jumpIntent.putExtra("title", bean.title)
                            jumpIntent.putExtra("mUrl", bean.link_url)
                            startActivity(jumpIntent)
                        } else {
                            toast("请更新版本！")
                        }
                        return@OnPageClickListener
                    }
                    // Reached only for type 5; the contest id, mode and grade type all come from
                    // params.
                    val intent = Intent(activity, ContestDetailsAct::class.java)
                    intent.putExtra("ARGS_STRING_CONTEST_ID", bean.params["id"])
                    intent.putExtra("ARGS_STRING_ACT_MODE", bean.params["source"])
                    intent.putExtra(
                        "ARGS_INT_ELECT_GRADE_TYPE",
                        bean.params["elect_grade_type"].toString().toInt()
                    )
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })

        // The strip hides right away. For a logged-out user the handler stops there and leaves
        // needShowFeedTips untouched; otherwise it clears the flag and marks the notice read on
        // the server, ignoring the reply.
        iv_feed_close.setOnClickListener {
            layout_feed_tips.visibility = View.GONE
            if (UserDataHelper.getInstance().loginToken.isNullOrEmpty()) return@setOnClickListener
            needShowFeedTips = false
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer()
                    .userFeedNoticeRead(UserDataHelper.getInstance().loginToken),
                this,
                Consumer<SimpleResponse<Any>> { }
            )
        }
    }

    /**
     * Reloads the banner and the feed notice, then either fetches categories (no pages yet) or
     * refreshes only the current page.
     */
    private fun refreshData() {
        // isRequesting is inherited; while it is set, the pull is dropped and the spinner is
        // stopped at once.
        if (isRequesting) {
            swipe_refresh_layout_parent.isRefreshing = false
            return
        }
        getBanner()
        getDiscovery()
        if (pages.isEmpty()) {
            getDiscoveryCategory()
        } else {
            val page = pages[view_pager.currentItem]
            // Fills a blank page title from the category at the same index, but only when there
            // are at least as many categories as pages.
            if (TextUtils.isEmpty(page.title) && !categorys.isNullOrEmpty() && categorys!!.size >= pages.size) {
                page.title = categorys!![view_pager.currentItem].category
            }
            page.refreshData()
        }
    }

    /**
     * On success the new list replaces the old one; on failure the old list stays. The banner is
     * hidden when no list remains, and both paths end in checkFinish.
     */
    private fun getBanner() {
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
            .getBanner(UserDataHelper.getInstance().loginToken),
            this,
            { simpleResponse: SimpleResponse<MutableList<BannerBean>> ->
                if (simpleResponse.isSuccess) {
                    // Empties the previous list in place before it is replaced; the cast is
                    // guarded by the ArrayList check.
                    if (bannerList != null && bannerList!!.isNotEmpty() && bannerList is ArrayList) {
                        (bannerList as ArrayList<BannerBean?>).clear()
                    }
                    bannerList = simpleResponse.data
                } else {
                    toast(simpleResponse.message)
                }
                // Also runs after a failed response, so the last good banners keep showing.
                if (bannerList.isNullOrEmpty()) {
                    banner.visibility = View.GONE
                } else {
                    banner.visibility = View.VISIBLE
                    banner.create(bannerList)
                }
                checkFinish()
            }
        ) {
            // Chooses the toast by connectivity: a server error when connected, a connection error
            // otherwise.
            if (NetworkUtils.isConnected()) {
                toast(R.string.network_error)
            } else {
                toast(R.string.network_connect_error)
            }
            if (bannerList.isNullOrEmpty()) {
                banner.visibility = View.GONE
            } else {
                banner.visibility = View.VISIBLE
                banner.create(bannerList)
            }
            checkFinish()
        }
    }

    override fun onResume() {
        // Sets the light status bar only while attached, since requireActivity throws otherwise.
        if (activity != null) {
            BarUtils.setStatusBarLightMode(requireActivity(), true)
        }
        super.onResume()
    }

    override fun initView(view: View) {
        // Pads the refresh layout by the status bar height so the content starts below the bar.
        swipe_refresh_layout_parent.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        stv_search.setOnClickListener {
            AnalyticsUtils.getInstance().logEvent("gspot_search_event")
            startActivity(
                Intent(
                    activity,
                    GWeiSearchActivity::class.java
                )
            )
        }
        iv_msg.setOnClickListener {
            // Opens the message screen only when CUtils.checkLogin returns false.
            if (!CUtils.checkLogin(activity, true, true)) {
                startActivity(
                    Intent(
                        activity,
                        NewMessageActivity::class.java
                    )
                )
            }
        }
        stv_top_inlet.setOnClickListener { toJiWeiListAct(0) }
        stv_recommend_inlet.setOnClickListener { toJiWeiListAct(1) }
        stv_route_inlet.setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    StrategyListActivity::class.java
                )
            )
        }
    }

    /**
     * Position 0 opens the TOP list; any other value opens the editor's picks with item titles on.
     * Title and key are the same string.
     */
    private fun toJiWeiListAct(position: Int) {
        val intent = Intent(activity, JiWeiListActivity::class.java)
        if (position == 0) {
            intent.putExtra("ARGS_TITLE", "TOP机位")
            intent.putExtra("ARGS_KEY", "TOP机位")
        } else {
            intent.putExtra("ARGS_TITLE", "小编推荐")
            intent.putExtra("ARGS_KEY", "小编推荐")
            intent.putExtra("ARGS_ITEM_HAS_TITLE", true)
        }
        startActivity(intent)
    }

    override fun onDestroyView() {
        // Pairs with the register call in onLazyLoad.
        EventBusUtil.unregister(this)
        super.onDestroyView()
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        val obj = bean.`object`
        if (obj is String) {
            if (obj.startsWith("[删除机位]")) {
                getDiscovery()
            } else if ("位置更新" == obj) {
                Log.i("MainActivity", "onEvent 位置更新")
                try {
                    // Throws IndexOutOfBounds when no pages exist yet; the catch below absorbs it.
                    val page = pages[view_pager.currentItem]
                    if (TextUtils.isEmpty(page.title) && !categorys.isNullOrEmpty() && categorys!!.size >= pages.size) {
                        page.title = categorys!![view_pager.currentItem].category
                    }
                    page.refreshData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if ("MSG_LOGIN_UPDATE" == obj) {
                refreshData()
            }
        }
    }

    /**
     * 获取提示
     */
    fun getDiscovery() {
        // Without a login token the strip is hidden and no request is made.
        if (UserDataHelper.getInstance().loginToken.isNullOrEmpty()) {
            needShowFeedTips = false
            layout_feed_tips.visibility = View.GONE
            return
        }
        // No error handler is passed, and a non-success reply changes nothing, so the strip keeps
        // its previous state in both cases.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
            .userFeedNotice(UserDataHelper.getInstance().loginToken), this, Consumer<SimpleResponse<UserFeedNoticeBean>> { simpleResponse ->
            if (simpleResponse.isSuccess) {
                val isShow =
                    simpleResponse.data.notice_type == 1 || simpleResponse.data.notice_type == 2
                if (isShow) {
                    needShowFeedTips = true
                    // Shown only if tab 0 is current, matching the rule in the page-change
                    // listener.
                    layout_feed_tips.visibility =
                        if (view_pager.currentItem == 0) View.VISIBLE else View.GONE
                    // Type 1 is a plain review message; type 2 adds a bold, clickable "点击查看" span.
                    if (simpleResponse.data.notice_type == 1) {
                        tv_feed_tips.text = "系统正在审核您创建的机位"
                    } else {
                        tv_feed_tips.text = SpanUtils.with(tv_feed_tips)
                            .append("您发布的足迹已被创建机位，")
                            .append("点击查看").setBold()
                            .setClickSpan(object : ClickableSpan() {
                                // Draws the clickable part white and underlined.
                                override fun updateDrawState(ds: TextPaint) {
                                    ds.setColor(Color.WHITE)
                                    ds.isUnderlineText = true
                                }

                                override fun onClick(widget: View) {
                                    val noticeId = simpleResponse.data.notice_id
                                    // A notice_id of zero or less cannot open details and shows an
                                    // error toast instead.
                                    if (noticeId > 0) {
                                        val gWeiDetailsIntent = Intent(
                                            activity,
                                            GWeiDetailsActivity::class.java
                                        )
                                        gWeiDetailsIntent.putExtra(
                                            "INTENT_ARGS_JI_WEI_LOG_ID", noticeId
                                        )
                                        startActivity(gWeiDetailsIntent)
                                        AnalyticsUtils.getInstance().logEvent2JiWeiDetail(
                                            "Feed 通知"
                                        )
                                    } else {
                                        toast("机位详情ID获取失败！")
                                    }
                                }
                            }).create()
                    }
                } else {
                    needShowFeedTips = false
                    layout_feed_tips.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 获取分类
     */
    private fun getDiscoveryCategory() {
        // Sends the saved longitude and latitude with the category request.
        val lng = SPUtils.getInstance().lng
        val lat = SPUtils.getInstance().lat
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer()
                .getDiscoveryCategory(UserDataHelper.getInstance().loginToken, lng, lat),
            this,
            { simpleResponse: SimpleResponse<MutableList<GWeiFindClassifyItem>> ->
                if (simpleResponse.isSuccess) {
                    // Both the success and failure paths fall through to checkFinish, so the
                    // loading state ends either way.
                    categorys = simpleResponse.data
                }
                if (!simpleResponse.isSuccess) {
                    toast(simpleResponse.message)
                }
                checkFinish()
            }) {
            if (NetworkUtils.isConnected()) {
                toast(R.string.network_error)
            } else {
                toast(R.string.network_connect_error)
            }
            checkFinish()
        }
    }

    /**
     * 请求完成检测
     */
    @Synchronized
    fun checkFinish() {
        // Each call adds 2, so the counter is already 2 after the first call and every call passes
        // the check. For example, if the banner answers first while categorys is still null,
        // loading is hidden and the method returns at the empty check; when categories arrive, the
        // pager is built.
        requestIndex += 2
        if (requestIndex >= 1) {
            swipe_refresh_layout_parent.isRefreshing = false
            hideLoading()
            isRequesting = false
            if (categorys == null || categorys!!.isEmpty()) {
                return
            }
            // Builds the pager only once; later calls find pages non-empty and skip it.
            if (pages.isEmpty()) {
                updateViewPager()
            }
        }
    }

    /**
     * The five pages are fixed: list pages of types 1, 2, 3 and 6, plus a task page. The
     * categories only gate whether this runs.
     */
    private fun updateViewPager() {
        pages.clear()
        pages.add(GWeiListLazyFragmentV2.getInstance(1, false, swipe_refresh_layout_parent, this))
        pages.add(GWeiListLazyFragmentV2.getInstance(2, false, swipe_refresh_layout_parent, this))
        pages.add(GWeiListLazyFragmentV2.getInstance(3, false, swipe_refresh_layout_parent, this))
        pages.add(GWeiListLazyFragmentV2.getInstance(6, false, swipe_refresh_layout_parent, this))
        pages.add(TaskFragment.getInstance(1))
        if (!categorys.isNullOrEmpty()) {
            val keyByompact =
                SPUtils.getInstance().getBoolean("KEY_HABIT_CLASSIFYKEY_GRID", false)
            iv_btn_change.setImageResource(if (keyByompact) R.drawable.icon_list_linear else R.drawable.icon_list_grid)
        }
       // Keeps every page alive so none of them is rebuilt on swipe.
       view_pager.setOffscreenPageLimit(pages.size)
        viewPageAdapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return pages.size
            }

            override fun getItem(position: Int): BaseLazyListFragment<*> {
                // Every entry must be a BaseLazyListFragment, or this cast throws a
                // ClassCastException.
                return pages[position] as BaseLazyListFragment<*>
            }

            override fun getPageTitle(position: Int): String {
                return pages[position].title
            }
        }
       view_pager.setAdapter(viewPageAdapter)
        if (commonNavigator == null) {
            MagicIndicatorUtils.bindMagicIndicator(
                MagicIndicatorUtils.getCommonNavigator(
                    activity,
                    view_pager,
                    object : MagicIndicatorUtils.OnTabClickListener {
                        // A tab tap selects that page and collapses the app bar.
                        override fun onTabClick(index: Int) {
                            view_pager.setCurrentItem(index)
                            app_bar_layout.setExpanded(false)
                        }
                    }
                ), magic_indicator, view_pager
            )
        }
        // Opens on index 1 without animation. The resulting selection runs the page-change
        // listener, which also hides the notice strip.
        view_pager.setCurrentItem(1, false)
    }

    /**
     * 滚动到顶部
     */
    fun scroll2Top() {
        // Does nothing until the pager has pages.
        if (pages.isNotEmpty() && view_pager != null) {
            pages[view_pager.currentItem].scroll2Top()
        }
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.fragment_home_ji_wei
    }
}
