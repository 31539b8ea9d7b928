/*
 * Shows a daily pick of up to five spots with their photo, address, weather, score, visitors and
 * follow and collect actions, and below it a tabbed pager of category lists. onLazyLoad wires the
 * views and starts two requests: the daily picks, which fill jiWeiFindDatas and the five
 * thumbnails, and the categories, which fill categorys. Both requests report to checkFinish, and
 * the pager pages are built only once both have finished. selectionIndex is the shared cursor into
 * jiWeiFindDatas that loadSelection sets and every action handler reads. An EventBus subscription,
 * registered in onLazyLoad and removed in onDestroyView, reloads data on spot deletion or location
 * change.
 */
package com.zenvorio.gwei.fragment.homegwei

import android.content.Intent
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Priority
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.GWeiFindClassifyItem
import com.zenvorio.gwei.entity.JiWeiFindData
import com.zenvorio.gwei.entity.MemberBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.fragment.BaseLazyFragment
import com.zenvorio.gwei.fragment.BaseLazyListFragment
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.fragment.GWeiFindItemLazyFragment
import com.zenvorio.gwei.fragment.GWeiMatchPage
import com.zenvorio.gwei.fragment.IJiWeiFindPage
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.MagicIndicatorUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.util.WeatherUtils
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.NetworkUtils
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.google.android.material.appbar.AppBarLayout

import io.reactivex.functions.Consumer

import java.io.Serializable

import kotlinx.android.synthetic.main.fragment_gwei_find.*

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.Subscribe

/**
 * 机⾓精选页.
 */
class GWeiFindFragment : BaseLazyFragment() {

    /**
     * 两个初始网络请求的完成计数，达到2时结束刷新状态.
     */
    var requestIndex = 0

    /**
     * 发现机⾓数据列表.
     */
    var jiWeiFindDatas: List<JiWeiFindData>? = null

    /**
     * 分类页签对应的数据.
     */
    var categorys: List<GWeiFindClassifyItem>? = null

    /**
     * 当前展示的精选下标.
     */
    var selectionIndex = -1

    /**
     * Member of the pick shown now, copied in loadSelection; while it is null, tapping the owner
     * avatar does nothing.
     */
    var curSelectionMember: MemberBean? = null

    /**
     * One page per entry of categorys, in the same order, so a ViewPager position is also an index
     * into both lists.
     */
    val pages = ArrayList<IJiWeiFindPage>()

    /**
     * 分类页签导航.
     */
    var commonNavigator: CommonNavigator? = null
    /**
     * 分类页的ViewPager适配器.
     */
    var viewPageAdapter: FragmentStatePagerAdapter? = null

    /**
     * Layout put inside the base class's scroll container.
     */
    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.fragment_gwei_find
    }

    /**
     * Runs on the first visible load: it binds all listeners, fires the two initial requests and
     * registers for events. Each thumbnail selects a fixed pick index from 0 to 4.
     */
    override fun onLazyLoad() {
        iv_selection_shower_1.setOnClickListener { loadSelection(0) }
        iv_selection_shower_2.setOnClickListener { loadSelection(1) }
        iv_selection_shower_3.setOnClickListener { loadSelection(2) }
        iv_selection_shower_4.setOnClickListener { loadSelection(3) }
        iv_selection_shower_5.setOnClickListener { loadSelection(4) }
        iv_selection_img?.setOnClickListener { toGWeiDetails() }
        card_selection_desc?.setOnClickListener { toGWeiDetails() }
        fab_collect?.setOnClickListener {
            // Needs a current pick; selectionIndex stays -1 until loadSelection runs with data.
            if (selectionIndex >= 0 && !jiWeiFindDatas.isNullOrEmpty()) {
                showLoading()
                val disposable = RetrofitUtils.getDefServer()
                    .collectionJiWeiLog(
                        jiWeiFindDatas!![selectionIndex].jiwei_log_id,
                        UserDataHelper.getInstance()!!.loginToken
                    )
                RxJavaHelper.autoDispose(
                    disposable, this,
                    Consumer { response ->
                        if (response.isSuccess) {
                            // Marks the cached item as collected so a later loadSelection for it
                            // keeps the button hidden instead of showing it again.
                            jiWeiFindDatas!![selectionIndex].has_collect = 1
                            toast("已收藏机位")
                            fab_collect?.hide()
                        } else toast(response.message)
                        hideLoading()
                    }) { throwable -> doRequestError() }
            }
        }
        stv_selection_location?.setOnClickListener { v ->
            if (selectionIndex >= 0 && !jiWeiFindDatas.isNullOrEmpty()) {
                val intent = Intent(activity, CommonMapActivity::class.java)
                val config = CommonMapFragment.CommonMapConfig(0)
                val curData = jiWeiFindDatas!![selectionIndex]
                config.jiWeiId = curData.jiwei_log_id
                config.defLatitude = curData.latitude.toDouble()
                config.defLongitude = curData.longitude.toDouble()
                intent.putExtra("ARGS_COMMON_MAP_CONFIG", config as Serializable)
                startActivity(intent)
                AnalyticsUtils.getInstance().logEvent2Map("精选模块")
            }
        }
        stv_selection_btn_follow?.setOnClickListener { v ->
            if (selectionIndex >= 0 && !jiWeiFindDatas.isNullOrEmpty()) {
                showLoading()
                val curData = jiWeiFindDatas!![selectionIndex]
                AnalyticsUtils.getInstance().logEventFollowUser("每日精选")
                // The new follow state comes back as resultState[0]; on success it is copied to
                // the item and then spread to every pick by the same member.
                OperateUtils.operateFollow(
                    UserDataHelper.getInstance()!!.loginToken,
                    curData.member_id,
                    stv_selection_btn_follow,
                    curData.has_follow,
                    this,
                    object : OperateUtils.OnOperateResult {
                        override fun <T : SimpleResponse<*>> onResult(responseJson: T?, vararg resultState: Int) {
                            if (responseJson == null) {
                                // A null response with the login result code means a login was
                                // requested instead, so no network error is shown.
                                if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) doRequestError()
                            } else {
                                val simpleResponse = responseJson as SimpleResponse<*>
                                if (simpleResponse.isSuccess) {
                                    curData.has_follow = resultState[0]
                                    checkFollowChange(
                                        curData.has_follow,
                                        curData.member_id
                                    )
                                }
                            }
                            hideLoading()
                            // Clears the flag the refresh listener checks, so a pull to refresh is
                            // accepted again.
                            isRequesting = false
                        }
                    }, "已关注", "关注G主"
                )
            }
        }
        stv_btn_selection_more?.visibility = View.GONE

        // 预加载相邻的3页
        view_pager.offscreenPageLimit = 3
        // 自定义ViewPager 子视图滚动快慢
        view_pager.customScroller()

        // The match page has no list layout to switch, so only the other pages apply the saved
        // grid or linear choice when selected.
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                val page = pages[position]
                page.checkInitData()

                // For the match page only the icon is set to linear; visibility is left unchanged.
                if (page.getTitle() == "机位比赛") {
                    iv_btn_change.setImageResource(R.drawable.icon_list_linear)
                } else {
                    iv_btn_change.visibility = View.VISIBLE
                    page.checkLayoutManager(iv_btn_change.isSelected)
                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // The grid or linear choice is kept across launches under this key; false, the default,
        // means linear lists.
        val isGrid = SPUtils.getInstance().getBoolean(
            "KEY_HABIT_CLASSIFYKEY_GRID", false
        )
        iv_btn_change.isSelected = isGrid
        iv_btn_change.setImageResource(if (iv_btn_change.isSelected) R.drawable.icon_list_linear else R.drawable.icon_list_grid)

        // Toggling is ignored on the match page; otherwise it flips the selected state, swaps the
        // icon, switches the current page and saves the choice.
        iv_btn_change.setOnClickListener {
            val page = pages[view_pager.currentItem]
            val title = page.getTitle()
            if (title != "机位比赛") {
                iv_btn_change.isSelected = !iv_btn_change.isSelected
                iv_btn_change.setImageResource(if (iv_btn_change.isSelected) R.drawable.icon_list_linear else R.drawable.icon_list_grid)
                pages[view_pager.currentItem].changeLayoutManager()
                SPUtils.getInstance()
                    .put("KEY_HABIT_CLASSIFYKEY_GRID", iv_btn_change.isSelected)
            }


        }

        view_pager.setCanScroll(true)

        getDiscovery()
        getDiscoveryCategory()

        EventBusUtil.register(this)

        swipe_refresh_layout_parent.setColorSchemeColors(
            ResourceUtil.color(R.color.refresh_color1),
            ResourceUtil.color(R.color.refresh_color2),
            ResourceUtil.color(R.color.refresh_color3),
            ResourceUtil.color(R.color.refresh_color4)
        )
        // Skipped while a request is still running. Otherwise the picks are always reloaded, and
        // either the categories are fetched when no pages exist yet or only the current page is
        // refreshed.
        swipe_refresh_layout_parent.setOnRefreshListener {
            if (isRequesting) {
                swipe_refresh_layout_parent.isRefreshing = false
                return@setOnRefreshListener
            }
            // Reset so the loadSelection that follows the reload is not skipped as a repeat of the
            // same index.
            selectionIndex = -1
            getDiscovery()

            if (pages.isEmpty()) {
                getDiscoveryCategory()
            } else {
                val curPage = pages[view_pager.currentItem]

                // Restores a lost page title from the category at the same position; this works
                // because pages were built one to one from categorys.
                if (TextUtils.isEmpty(curPage.getTitle())) {
                    if (!categorys.isNullOrEmpty() && categorys!!.size >= pages.size) {
                        curPage.setTitle(categorys!![view_pager.currentItem].category)
                    }
                }

                curPage.refreshData()
            }

        }
        // Refreshing starts disabled and is turned on only while the app bar is fully expanded,
        // where the offset is 0, so pulling down while scrolled collapses the bar instead.
        swipe_refresh_layout_parent?.isEnabled = false
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            swipe_refresh_layout_parent?.isEnabled = verticalOffset >= 0
        })

        iv_selection_master.setOnClickListener {
            if (curSelectionMember != null) {
                val personInfoIntent = Intent(activity, PersonalOtherActivity::class.java)
                personInfoIntent.putExtra("param", curSelectionMember!!.member_id)
                startActivity(personInfoIntent)
            }
        }
    }

    /**
     * Nothing happens here; all view setup waits for onLazyLoad.
     */
    override fun initView(view: View) {}

    override fun onDestroyView() {
        // Pairs with the register call in onLazyLoad.
        EventBusUtil.unregister(this)
        super.onDestroyView()
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        val obj = bean.getObject()
        // A string starting with the delete prefix reloads the daily picks; the location update
        // refreshes only the first category page, if pages exist.
        if (obj is String && obj.startsWith("[删除机位]")) {
            getDiscovery()
        } else if ("位置更新" == obj) {
            Log.i("MainActivity", "onEvent 位置更新")
            if (pages.isNotEmpty()) pages[0].refreshData()
        }
    }

    /**
     * 检查关注后的状态更新.
     *
     * @param hasFollow 当前关注状态.
     * @param member_id 当前需要检查的用户id.
     */
    fun checkFollowChange(hasFollow: Int, member_id: Int) {
        // Syncs the follow state of every pick owned by member_id, and rewrites the button text
        // only when the changed item is the one on screen. For example, with picks 0 and 2 from
        // the same member and selectionIndex 2, both get the new state and the button shows the
        // new label.
        if (jiWeiFindDatas != null) {
            var i = 0
            val count = jiWeiFindDatas!!.size
            while (i < count) {
                val curJiWeiFindData = jiWeiFindDatas!![i]
                if (curJiWeiFindData.member_id == member_id && curJiWeiFindData.has_follow != hasFollow) {
                    curJiWeiFindData.has_follow = hasFollow
                    if (selectionIndex == i) {
                        stv_selection_btn_follow?.text = if (hasFollow == 1) "已关注" else "关注G主"
                    }
                }
                ++i
            }
        }
    }

    /**
     * 前往当前精选的详情页面.
     */
    private fun toGWeiDetails() {
        // Opens the details screen for the pick on screen, keyed by its jiwei_log_id; without a
        // current pick it does nothing.
        if (selectionIndex >= 0 && !jiWeiFindDatas.isNullOrEmpty()) {
            val curJiWeiFindData: JiWeiFindData = jiWeiFindDatas!![selectionIndex]
            //启动机位详情页
            val intent = Intent(activity, GWeiDetailsActivity::class.java)
            intent.putExtra(
                "INTENT_ARGS_JI_WEI_LOG_ID",
                curJiWeiFindData.jiwei_log_id
            )
            startActivity(intent)
            AnalyticsUtils.getInstance().logEvent2JiWeiDetail("每⽇精选")
        }
    }


    /**
     * 获取每日精选.
     */
    private fun getDiscovery() {
        // Loads the daily picks into jiWeiFindDatas and the five thumbnails, then shows the first
        // pick. Success, server failure and network error all end in checkFinish, so the finish
        // counter moves on every path.
        val disposable = RetrofitUtils.getDefServer()
            .getDiscovery(UserDataHelper.getInstance()!!.loginToken)
        RxJavaHelper.autoDispose(disposable, this, Consumer { response ->
            if (response.isSuccess) {
                jiWeiFindDatas = response.data
                if (jiWeiFindDatas.isNullOrEmpty()) toast("精选数据获取失败！")
                else {
                    // Only indexes 0 to 4 have thumbnail views; any further picks are kept in the
                    // list but get no thumbnail.
                    for ((index, curJiWeiFindData) in jiWeiFindDatas!!.withIndex()) {
                        when (index) {
                            0 -> GlideUtils.loadImgTopCorners(
                                iv_selection_shower_1, curJiWeiFindData.jiwei_images,
                                activity!!, ConvertUtils.dp2px(2f), Priority.HIGH
                            )
                            1 -> GlideUtils.loadImgTopCorners(
                                iv_selection_shower_2, curJiWeiFindData.jiwei_images,
                                activity!!, ConvertUtils.dp2px(2f), Priority.HIGH
                            )
                            2 -> GlideUtils.loadImgTopCorners(
                                iv_selection_shower_3, curJiWeiFindData.jiwei_images,
                                activity!!, ConvertUtils.dp2px(2f), Priority.HIGH
                            )
                            3 -> GlideUtils.loadImgTopCorners(
                                iv_selection_shower_4, curJiWeiFindData.jiwei_images,
                                activity!!, ConvertUtils.dp2px(2f), Priority.HIGH
                            )
                            4 -> GlideUtils.loadImgTopCorners(
                                iv_selection_shower_5, curJiWeiFindData.jiwei_images,
                                activity!!, ConvertUtils.dp2px(2f), Priority.HIGH
                            )
                            else -> {
                            }
                        }
                    }
                    // Reset before loadSelection so index 0 is loaded even if it was already
                    // selected before the reload.
                    selectionIndex = -1
                    loadSelection()
                }
            } else {
                toast(response.message)
            }
            checkFinish()
        }, Consumer { throwable ->
            if (NetworkUtils.isConnected()) toast(R.string.network_error)
            else toast(R.string.network_connect_error)
            checkFinish()
        })
    }

    /**
     * 获取发现页面中机⾓的分类数据.
     */
    private fun getDiscoveryCategory() {
        // The saved longitude and latitude go with the category request.
        val lng = SPUtils.getInstance().lng
        val lat = SPUtils.getInstance().lat
        val disposable = RetrofitUtils.getDefServer()
            .getDiscoveryCategory(UserDataHelper.getInstance()!!.loginToken, lng, lat)
        RxJavaHelper.autoDispose(disposable, this, Consumer { response ->
            if (response.isSuccess) {
                val temp = response.data
                // The match tab is always inserted at position 3. This needs at least three
                // categories from the server, because inserting past the end of a list throws.
                temp.add(3, GWeiFindClassifyItem("机位比赛"))
                categorys = temp
            }
            if (!response.isSuccess) {
                toast(response.message)
            }
            checkFinish()
        }, Consumer { throwable ->
            if (NetworkUtils.isConnected()) toast(R.string.network_error)
            else toast(R.string.network_connect_error)
            checkFinish()
        })
    }

    /**
     * Each finished initial request adds one here. At 2 both are done, so refreshing and loading
     * stop, and the pages are built if categories exist and no pages exist yet. After that, every
     * further call is already past the threshold.
     */
    @Synchronized
    fun checkFinish() {
        requestIndex++
        if (requestIndex >= 2) {
            swipe_refresh_layout_parent.isRefreshing = false
            hideLoading()
            isRequesting = false
            if (!categorys.isNullOrEmpty()) {
                if (pages.isEmpty()) updateViewPager()
            }
        }
    }

    /**
     * Builds one page per category, a GWeiMatchPage for the match title and a list fragment
     * otherwise, then attaches the adapter and the tab indicator.
     */
    private fun updateViewPager() {
        pages.clear()
        for (item in categorys!!) {
            if (item.category == "机位比赛") {
                pages.add(GWeiMatchPage())
            } else pages.add(GWeiFindItemLazyFragment.getInstance(item.category))

        }

        if (!categorys.isNullOrEmpty()) {
            val isGrid = SPUtils.getInstance().getBoolean(
                "KEY_HABIT_CLASSIFYKEY_GRID", false
            )
            iv_btn_change.setImageResource(if (isGrid) R.drawable.icon_list_linear else R.drawable.icon_list_grid)
        }

        // Keeps every page alive off screen, so switching tabs does not rebuild them.
        view_pager.offscreenPageLimit = pages.size
        viewPageAdapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return pages.size
            }

            override fun getItem(position: Int): BaseLazyListFragment<*> {
                // Each page must also be a BaseLazyListFragment, or this cast throws.
                return pages[position] as BaseLazyListFragment<*>
            }

            override fun getPageTitle(position: Int): CharSequence {
                return pages[position].getTitle()
            }
        }

        view_pager.adapter = viewPageAdapter

        // init CommonNavigator
        if (commonNavigator == null) MagicIndicatorUtils.bindMagicIndicator(
            MagicIndicatorUtils.getCommonNavigator(activity, view_pager),
            magic_indicator,
            view_pager
        )
    }

    /**
     * 载入对应精选数据.
     *
     * @param index 精选对应的Index.
     */
    private fun loadSelection(index: Int = 0) {
        // A tap on the pick already shown is ignored; -1 means none is shown yet, so index 0
        // always loads then. An index at or past the list size is also ignored, for example index
        // 4 with three picks.
        if (selectionIndex != -1 && selectionIndex == index) return
        if (jiWeiFindDatas != null && index >= jiWeiFindDatas!!.size) return
        // The index is saved before the null check, so it is kept even when no data has arrived
        // yet.
        selectionIndex = index
        if (jiWeiFindDatas == null) return
        val curJiWeiFindData: JiWeiFindData = jiWeiFindDatas!![index]
        // iv_image.
        GlideUtils.simpleLoadImage(
            iv_selection_img,
            curJiWeiFindData.jiwei_images, Priority.IMMEDIATE
        )
        // tv_location.
        val address =
            if (curJiWeiFindData.address.length > 20) curJiWeiFindData.address.substring(
                0,
                20
            ) + "..."
            else curJiWeiFindData.address
        // Addresses longer than 20 characters are cut: a 25-character address shows its first 20
        // and "...".
        stv_selection_location?.text = address
        // tv_title.
        tv_selection_title?.text = curJiWeiFindData.jiwei_name
        // tv_content.
        if (TextUtils.isEmpty(curJiWeiFindData.jiwei_des)) tv_selection_content?.text =
            "G主忙着拍摄，还没有对当前机位的基本信息进行描述！" else {
            tv_selection_content?.text = curJiWeiFindData.jiwei_des.trim()
        }
        curSelectionMember = curJiWeiFindData.member
        if (curSelectionMember != null) GlideUtils.simpleLoadImageAvatar(
            iv_selection_master, curSelectionMember!!.portrait!!, Priority.IMMEDIATE
        ) else iv_selection_master.setImageResource(R.mipmap.icon_def_avatar)
        // 天气.
        try {
            // Any missing part of the weather chain, such as an empty results list, throws and
            // falls into the catch, which shows the no-weather text.
            val result = curJiWeiFindData.weather_info.results[0]
            val now = result.now
            val span = SpanUtils.with(tv_selection_weather_tips)
                .append(" 今日天气" + now.text)
                .append("查看详情")
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        //启动机位详情页
                        val intent = Intent(activity, GWeiDetailsActivity::class.java)
                        intent.putExtra(
                            "INTENT_ARGS_JI_WEI_LOG_ID",
                            curJiWeiFindData.jiwei_log_id
                        )
                        intent.putExtra(
                            "INTENT_ARGS_TO_WEATHER",
                            true
                        )
                        startActivity(intent)
                        AnalyticsUtils.getInstance().logEvent2JiWeiDetail("每⽇精选")
                    }
                })
                .create()
            val curWeatherIcon = WeatherUtils.getWeatherIcon(now.code)
            stv_selection_weather_temperature?.text = "${now.temperature}°C"
            iv_selection_weather_icon?.setImageResource(curWeatherIcon)
            tv_selection_weather_tips?.text = span
            tv_selection_weather_tips?.visibility = View.VISIBLE
            stv_selection_weather_temperature?.visibility = View.VISIBLE
            iv_selection_weather_icon?.visibility = View.VISIBLE
            // The min/max temperature view is hidden on both paths.
            tv_selection_weather_temperature_min_max?.visibility = View.GONE
        } catch (e: Exception) {
            tv_selection_weather_tips?.text = " 暂无天气信息"
            stv_selection_weather_temperature?.visibility = View.GONE
            iv_selection_weather_icon?.visibility = View.GONE
            tv_selection_weather_temperature_min_max?.visibility = View.GONE
        }

        tv_selection_shooting_mode?.text =
            "（此机位有${curJiWeiFindData.getShoot_count()}种拍摄方式）"
        // score.
        try {
            // star is parsed as a score out of 10 and the rating bar shows half of it: "8.6" shows
            // 8.6 text and 4.3 stars. A value that does not parse shows 0.
            val score = curJiWeiFindData.star.toFloat()
            tv_selection_score?.text = "$score"
            mrb_selection_score?.rating = score / 2
        } catch (e: Exception) {
            e.printStackTrace()
            tv_selection_score?.text = "0.0"
            mrb_selection_score?.rating = 0f
        }
        // 最多显示两个头像
        val visited_member_list = curJiWeiFindData.visited_member_list
        // Both avatar slots are hidden first so a pick with fewer visitors does not keep avatars
        // from the previous pick.
        iv_selection_has_been_1?.visibility = View.GONE
        iv_selection_has_been_2?.visibility = View.GONE
        tv_selection_user_count?.visibility = View.VISIBLE
        if (visited_member_list != null && visited_member_list.size > 0) {
            // 足够就显示
            if (visited_member_list.size >= 1) {
                iv_selection_has_been_1?.visibility = View.VISIBLE
                GlideUtils.simpleLoadImageAvatar(
                    iv_selection_has_been_1,
                    visited_member_list[0].portrait,
                    Priority.IMMEDIATE
                )
            }
            if (visited_member_list.size >= 2) {
                iv_selection_has_been_2?.visibility = View.VISIBLE
                GlideUtils.simpleLoadImageAvatar(
                    iv_selection_has_been_2,
                    visited_member_list[1].portrait,
                    Priority.IMMEDIATE
                )
            }
        }
        // user count.
        tv_selection_user_count?.text = "${(visited_member_list?.size ?: 0) + 1}位摄友到此一游"
        // The user's own pick hides both collect and follow; otherwise collect is shown only when
        // not yet collected, and the follow label reflects has_follow.
        if (curJiWeiFindData.member_id == UserDataHelper.getInstance()!!.memberId) {
            fab_collect?.hide()
            stv_selection_btn_follow?.visibility = View.GONE
        } else {
            if (curJiWeiFindData.has_collect == 1) fab_collect?.hide()
            else fab_collect?.show()
            stv_selection_btn_follow?.visibility = View.VISIBLE
            stv_selection_btn_follow?.text =
                if (curJiWeiFindData.has_follow == 1) "已关注" else "关注G主"
        }
    }

}
