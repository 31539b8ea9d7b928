/*
 * Builds the home screen: a status-bar-padded pull-to-refresh container, a collapsing app bar with
 * a banner carousel, a row of four shortcut entries, and a tabbed pager of list fragments whose
 * last tab adds a city header. Everything is wired in onLazyLoad, which sets up the refresh
 * gesture, the shortcut row, the pager with its tab indicator, and the banner, then requests
 * banner data. The refresh layout is shared state: the app bar offset listener turns it on or off,
 * and the banner receives it through setSwipeRefreshLayout. The banner list comes from the server
 * response, and page clicks then read from the banner's own data by position.
 */
package com.zenvorio.gwei.fragment.homegwei

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CitySearchAct
import com.zenvorio.gwei.activity.HomeRankingAct
import com.zenvorio.gwei.activity.MainWebViewOtherActivity
import com.zenvorio.gwei.activity.SimpleActivityActivity
import com.zenvorio.gwei.activity.StrategyListActivity
import com.zenvorio.gwei.activity.city.CityImageGalleryActivity
import com.zenvorio.gwei.activity.community.contest.ContestDetailsAct
import com.zenvorio.gwei.activity.gwei.ActivityCityContributionActivity
import com.zenvorio.gwei.activity.gwei.JiWeiListActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.adapter.BannerAdapter
import com.zenvorio.gwei.adapter.HomeViewPagerAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.BannerBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.SimpleSelectItem
import com.zenvorio.gwei.fragment.BaseLazyFragment
import com.zenvorio.gwei.fragment.GWeiListLazyFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.MagicIndicatorUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.HotShootingAct
import com.zenvorio.gwei.v2.bean.HomeClassifyData
import com.zenvorio.gwei.view.rclayout.RCImageView
import com.zenvabex.common.util.ResourceUtil
import com.google.android.material.appbar.AppBarLayout

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_gwei_home.*

class GWeiHomeFrag : BaseLazyFragment() {

    // Runs the whole setup once, when the base class decides the fragment should load; the views
    // come from the synthetic layout, so they must already be inflated.
    override fun onLazyLoad() {
        // Top padding equal to the status bar height keeps the content below the status bar.
        swipe_refresh_layout_parent.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        swipe_refresh_layout_parent.setColorSchemeColors(
            ResourceUtil.color(R.color.refresh_color1),
            ResourceUtil.color(R.color.refresh_color2),
            ResourceUtil.color(R.color.refresh_color3),
            ResourceUtil.color(R.color.refresh_color4)
        )
        // The listener clears the spinner at once, so a pull only shows a brief indicator and
        // triggers no reload here.
        swipe_refresh_layout_parent.setOnRefreshListener {
            swipe_refresh_layout_parent.isRefreshing = false
        }
        // Refresh starts disabled and is turned on only by the offset listener below.
        swipe_refresh_layout_parent.isEnabled = false
        // A verticalOffset of 0 means the app bar is fully expanded, so pull-to-refresh is allowed
        // only at the very top; the state is left unchanged while a refresh is running or the
        // banner is being swiped, so horizontal banner drags don't get taken as pulls.
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (!swipe_refresh_layout_parent.isRefreshing && !banner.isScrolling) {
                swipe_refresh_layout_parent.isEnabled = verticalOffset >= 0
            }
        })
        // The banner is configured before getBanner so it has its adapter and refresh layout when
        // the response calls create.
        initHeader()
        initViewPager()
        initBanner()
        getBanner()
    }

    // Fills the header grid with four fixed entries and sizes each icon so that all four fit in
    // one row; the type field, not the position, chooses the screen a click opens.
    private fun initHeader() {
        val classifyDataList = arrayListOf(
            HomeClassifyData(0, "机位榜单", ""),
            HomeClassifyData(1, "每日精选", ""),
            HomeClassifyData(2, "摄影攻略", ""),
            HomeClassifyData(3, "最热计划", "")
        )

        // Icon side in pixels is the screen width minus 38dp of margins minus 24dp for each of the
        // three gaps, split by four; e.g. 1080px at density 3 gives (1080 - 114 - 216) / 4 =
        // 187px.
        val itemImgSize =
            (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(38f) - ConvertUtils.dp2px((classifyDataList.size - 1) * 24f)) / classifyDataList.size

        val classifyAdapter = object : BaseQuickAdapter<HomeClassifyData, BaseViewHolder>(
            R.layout.item_home_classify, classifyDataList
        ) {
            override fun convert(helper: BaseViewHolder, item: HomeClassifyData) {
                GlideUtils.simpleLoadImageAvatar(
                    helper.setText(R.id.tv_item_title, item.title)
                        .getView(R.id.iv_item_img), item.imgUrl
                )
            }

            // The square size is applied once, when each holder is created, so recycled holders
            // keep it and convert only binds text and image.
            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                return super.onCreateDefViewHolder(parent, viewType).apply {
                    val imgView = getView<ImageView>(R.id.iv_item_img)
                    val imgLP = imgView.layoutParams
                    // If the inflated image has no layout params, it keeps its XML size.
                    if (null != imgLP) {
                        imgLP.width = itemImgSize
                        imgLP.height = itemImgSize
                        imgView.layoutParams = imgLP
                    }
                }
            }
        }
        // Types 0 to 3 each open one screen; any other type does nothing, and a null item from
        // getItem is ignored.
        classifyAdapter.setOnItemClickListener { _, _, position ->
            val itemData = classifyAdapter.getItem(position)
            if (itemData != null) {
                when (itemData.type) {
                    0 -> {       //机位榜单
                        startActivity(Intent(activity, HomeRankingAct::class.java))
                    }
                    1 -> {       //精选赏片
                        val intent = Intent(activity, JiWeiListActivity::class.java)
                        intent.putExtra("ARGS_TITLE", "小编推荐")
                        intent.putExtra("ARGS_KEY", "小编推荐")
                        intent.putExtra("ARGS_ITEM_HAS_TITLE", true)
                        startActivity(intent)
                    }
                    2 -> {       //摄影攻略
                        startActivity(Intent(activity, StrategyListActivity::class.java))
                    }
                    3 -> {       //热门拍攝
                        startActivity(Intent(activity, HotShootingAct::class.java))
                    }
                }
            }
        }
        // The span count equals the entry count, so all entries sit in a single row.
        recycler_view_header_classify.layoutManager =
            GridLayoutManager(activity, classifyDataList.size)
        recycler_view_header_classify.adapter = classifyAdapter
    }


    // Sets up four list fragments keyed by name in the pager, links them to the tab indicator, and
    // shows the city header only while the last page is selected.
    private fun initViewPager() {
        view_pager.customScroller()
        val dataList = arrayListOf(
            GWeiListLazyFragment.getInstance("关注"),
            GWeiListLazyFragment.getInstance("推荐"),
            GWeiListLazyFragment.getInstance("最新"),
            GWeiListLazyFragment.getInstance("深圳")
        )
        // A limit equal to the page count keeps every page's fragment alive, so switching tabs
        // doesn't recreate them.
        view_pager.offscreenPageLimit = dataList.size
        view_pager.adapter = HomeViewPagerAdapter(childFragmentManager, dataList)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // This is where the city header is built and shown, so it appears only after the last
            // page is first selected, not when the pager opens.
            override fun onPageSelected(position: Int) {
                // The last page is the city page and shows the city header
                if (position == dataList.size - 1) {
                    layout_city_header.visibility = View.VISIBLE
                    initCityHeader(dataList[position])
                } else {
                    layout_city_header.visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        view_pager.setCanScroll(true)
        MagicIndicatorUtils.bindMagicIndicator(
            MagicIndicatorUtils.getCommonNavigator(
                activity, view_pager, Color.parseColor("#888888"),
                Color.parseColor("#424242"), Color.parseColor("#00C457"),
                1, 1,
                object : MagicIndicatorUtils.OnTabClickListener {
                    // Tapping the tab that is already selected opens city search only when that
                    // fragment reports isCity; tapping any other tab just switches to its page.
                    override fun onTabClick(v: Int) {
                        if (view_pager.currentItem == v) {
                            if (dataList[v].isCity) {
                                //城市模块点击tab，进入城市选择器
                                startActivity(Intent(activity, CitySearchAct::class.java))
                            }
                        } else {
                            view_pager.currentItem = v
                        }
                    }

                }
            ),
            magic_indicator, view_pager
        )
    }

    //选择的城市
    private var lastCity: String? = null
    // Builds the city header's category grid and sub-entry grid; the layoutManager null check
    // makes this happen only on the first call, so later visits to the city page reuse the
    // existing adapters and keep the current selection.
    private fun initCityHeader(lazy: GWeiListLazyFragment) {
        // The lazy argument is not read here; what is shown doesn't depend on which fragment is
        // passed.
        if (recycler_view_header_city_classify.layoutManager == null) {
            val dataClassifyList = arrayListOf(
                SimpleSelectItem("必拍景点", true), SimpleSelectItem("精选机位"),
                SimpleSelectItem("深圳元素"), SimpleSelectItem("行摄路线")
            )
            recycler_view_header_city_classify.layoutManager =
                GridLayoutManager(activity, dataClassifyList.size)
            val classifyAdapter = object : BaseQuickAdapter<SimpleSelectItem, BaseViewHolder>(
                R.layout.item_header_city_classify, dataClassifyList
            ) {

                // Selected chips are white text on a green fill; the other chips use grey text on
                // a pale fill, and convert picks between the two from isSelect.
                val selTextColor = Color.WHITE
                val selTextBgColor = Color.parseColor("#4BD49C")

                val defTextColor = Color.parseColor("#6A6A6A")
                val defTextBgColor = Color.parseColor("#EDFBF5")
                override fun convert(helper: BaseViewHolder, item: SimpleSelectItem) {
                    val stvItem = helper.getView<SuperTextView>(R.id.stv_item_classify)
                    stvItem.text = item.name
                    if (item.isSelect) {
                        stvItem.setTextColor(selTextColor)
                        stvItem.setSolid(selTextBgColor)
                    } else {
                        stvItem.setTextColor(defTextColor)
                        stvItem.setSolid(defTextBgColor)
                    }
                }
            }
            // Works as single selection: the list starts with only the first chip selected, and
            // clicking an unselected chip selects it and clears the one previously selected, so
            // exactly one stays selected; clicking the selected chip does nothing.
            classifyAdapter.setOnItemClickListener { _, _, position ->
                val item = classifyAdapter.getItem(position)
                if (item != null) {
                    if (!item.isSelect) {
                        item.isSelect = true
                        // The loop stops after the first other selected item, which is enough
                        // because at most one other item can be selected at that point.
                        for (temp in classifyAdapter.data) {
                            if (temp != item && temp.isSelect) {
                                temp.isSelect = false
                                break
                            }
                        }
                        // The whole list is redrawn because both the new and the old chip changed
                        // colour.
                        classifyAdapter.notifyDataSetChanged()
                    }
                }
            }
            recycler_view_header_city_classify.adapter = classifyAdapter

            stv_header_city_sub_more.setOnClickListener {
                //观赏攻略标题点击
            }
            val tSubTitle = arrayListOf("地标建筑", "必拍机位", "行摄路线")
            recycler_view_header_city_sub.layoutManager =
                GridLayoutManager(activity, tSubTitle.size)
            // Binds only the title text to each sub-entry cell; the image view is looked up but
            // gets no image.
            recycler_view_header_city_sub.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.item_header_city_sub, tSubTitle
            ) {
                override fun convert(helper: BaseViewHolder, item: String) {
                    val imgItem = helper.setText(R.id.tv_item_title, item)
                        .getView<RCImageView>(R.id.iv_item_img)
                }
            }
        }

    }

    fun scroll2Top() {
    }

    fun getDiscovery() {
    }

    // Supplies the layout that the base class inflates as this fragment's content.
    override fun getScrollViewContentLayoutId() = R.layout.fragment_gwei_home
    var bannerList: MutableList<BannerBean>? = null
    // Requests banners with the current login token. Success replaces the list, a failed response
    // shows its message and keeps any earlier list, and a thrown error goes to doRequestError
    // without reaching the visibility logic.
    private fun getBanner() {
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().getBanner(UserDataHelper.getInstance().loginToken),
            this,
            Consumer { response: SimpleResponse<MutableList<BannerBean>> ->
                if (response.isSuccess) {
                    // The old list is cleared before the reference is replaced with the response
                    // data, which may be null.
                    if (bannerList != null) bannerList?.clear()
                    bannerList = response.data
                } else {
                    toast(response.message)
                }
                // A null or empty list hides the banner entirely rather than showing an empty
                // carousel.
                if (bannerList == null || bannerList!!.isEmpty()) {
                    banner.visibility = View.GONE
                } else {
                    banner.visibility = View.VISIBLE
                    banner.create(bannerList)
                }
            }, Consumer { e: Throwable -> doRequestError() }
        )
    }

    // Configures the banner with the fragment lifecycle, the shared refresh layout and an adapter,
    // and maps each page click to a screen based on the clicked bean's type.
    private fun initBanner() {
        banner.defaultConfig(lifecycle)
            .setSwipeRefreshLayout(swipe_refresh_layout_parent)
            .setAdapter(BannerAdapter())
            .setOnPageClickListener { position: Int ->
                val bean =
                    banner.data[position] as BannerBean
                // Depending on type, extra holds either a numeric id (types 1 and 4) or an image
                // URL (type 3).
                val image = bean.extra
                // A parse failure in Integer.parseInt or a missing map key hit by !! throws inside
                // this try, so the exception is printed and nothing opens.
                try {
                    when (bean.type) {
                        // Type 1 passes extra parsed as an int activity id; e.g. extra "12" sends
                        // 12, while a non-numeric extra ends in the catch.
                        1 -> {
                            val i1 =
                                Intent(activity, ActivityCityContributionActivity::class.java)
                            i1.putExtra(
                                "INT_ARGS_ACTIVITY_ID",
                                Integer.parseInt(image)
                            )
                            startActivity(i1)
                        }
                        // Type 3 opens only when extra is non-empty, sending the title and extra
                        // as the image URL.
                        3 -> {
                            if (!TextUtils.isEmpty(image)) {
                                val i1 = Intent(
                                    activity,
                                    SimpleActivityActivity::class.java
                                )
                                i1.putExtra("ARGS_STRING_TITLE", bean.title)
                                i1.putExtra("ARGS_STRING_IMAGE_URL", image)
                                startActivity(i1)
                            }
                        }
                        4 -> {
                            val i1 = Intent(activity, CityImageGalleryActivity::class.java)
                            i1.putExtra(
                                "INT_ARGS_ACTIVITY_ID",
                                Integer.parseInt(image)
                            )
                            startActivity(i1)
                        }
                        // Types 5 and 6 read their arguments from the params map instead of extra.
                        5, 6 -> {
                            if (bean.type == 5) {
                                //鸡位大赛
                                val intent = Intent(activity, ContestDetailsAct::class.java)
                                intent.putExtra(
                                    "ARGS_STRING_CONTEST_ID",
                                    bean.params["id"]
                                )
                                intent.putExtra(
                                    "ARGS_STRING_ACT_MODE",
                                    bean.params["source"]
                                )
                                // elect_grade_type must be present and numeric; otherwise the
                                // exception lands in the catch before startActivity is reached.
                                intent.putExtra(
                                    "ARGS_INT_ELECT_GRADE_TYPE",
                                    Integer.parseInt(bean.params["elect_grade_type"]!!)
                                )
                                startActivity(intent)
                            } else if (bean.type == 6) {
                                //机位大师
                                AnalyticsUtils.getInstance().logEvent("home_banner")
                                // The member_id param is parsed to an int and sent under the key
                                // param.
                                val intent = Intent(activity, PersonalOtherActivity::class.java)
                                intent.putExtra(
                                    "param",
                                    Integer.parseInt(bean.params["member_id"]!!)
                                )
                                startActivity(intent)
                            }
                        }
                        else -> {
                            // Any other type opens the in-app web view when link_url is set;
                            // otherwise the user is asked to update the app.
                            if (!TextUtils.isEmpty(bean.getLink_url())) {
                                val intent =
                                    Intent(activity, MainWebViewOtherActivity::class.java)
                                intent.putExtra("title", bean.title)
                                intent.putExtra("mUrl", bean.link_url)
                                startActivity(intent)
                            } else {
                                toast("请更新版本！")
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }
}
