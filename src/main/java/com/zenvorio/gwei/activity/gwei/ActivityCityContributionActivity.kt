/*
 * Shows a city contribution activity: a header with a district map (RegionShenZhen), build
 * progress, the user's and the city's counts and up to three builder avatars, above a two-column
 * staggered grid of contributed items. Init loads the activity detail, which then starts the city
 * summary, while the grid list is fetched alongside it. Tapping a district moves both the summary
 * and the list to district endpoints, and back with a district selected clears it and reloads. The
 * shared isRequesting flag and requestIndex count block taps and refreshes while loads run, and
 * they decide when the loading indicator is hidden. A floating button opens a sheet to submit
 * chosen spots or publish a new footprint, and both flows return through onActivityResult.
 */
package com.zenvorio.gwei.activity.gwei

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.hubert.guide.util.ScreenUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.activity.ChooseJiWeiActivity
import com.zenvorio.gwei.activity.ContributionListActivity
import com.zenvorio.gwei.activity.gwei.ActivityType1DetailActivity.SimpleDetailContent
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ActivityDetail
import com.zenvorio.gwei.entity.CityContribution
import com.zenvorio.gwei.entity.NewsListItem
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.FootprintPubAct
import com.zenvorio.gwei.view.BuildProgressView
import com.zenvorio.gwei.view.RegionArea
import com.zenvorio.gwei.view.RegionShenZhen
import com.zenvorio.gwei.view.activitydetailtextview.ActivityDetailTextView
import com.zenvabex.common.util.NetworkUtils
import com.zenvabex.common.util.SPUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton

import io.reactivex.functions.Consumer

class ActivityCityContributionActivity : BaseSimpleListActivity<NewsListItem>() {

    /**
     * Keeps the toolbar title view so that the detail load, district taps and back can rewrite the
     * title later; the first text is replaced once the detail arrives.
     */
    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView,
                            tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        this.tv_title = tv_title
        this.tv_title!!.text = "深圳"
    }

    /** 标题 */
    var tv_title: TextView? = null

    override fun onClick(v: View) {
        val id = v.id
        // Back with a district selected does not leave: it clears the map selection, restores the
        // activity title and reloads from page 1. Only with no district selected does it close the
        // screen.
        if (id == R.id.iv_back || id == R.id.tv_back) {
            val hasArea = regionShenZhen!!.hasArea()
            if (hasArea) {
                regionShenZhen?.clearSel()
                tv_title?.text = if (activityDetail == null) "影像馆" else activityDetail?.title
                resetData()
            } else {
                onBackPressed()
            }
        }
    }

    /**
     * Reloads from page 1: the summary request and the grid request are both started, and each
     * reports its completion separately.
     */
    internal fun resetData() {
        showLoading()
        pageIndex = 1
        getCityContribution()
        getData()
    }

    /**
     * Two columns, so each cell gets about half the screen width, which gridItemImgWidth mirrors.
     */
    override fun getLayoutManager(): StaggeredGridLayoutManager {
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    var screenWidth: Int = 0
    var gridItemImgWidth: Int = 0
    /**
     * Builds the grid adapter, sends item taps to the detail screen and child taps to
     * ContributionItemChildClickListener; the width fields are set before the adapter is created.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<NewsListItem, BaseViewHolder> {
        screenWidth = ScreenUtils.getScreenWidth(this)
        // Half the screen minus 10dp; e.g. a 1080px screen at density 3 gives 540 - 30 = 510px.
        gridItemImgWidth = screenWidth / 2 - ConvertUtils.dp2px(10f)
        val adapter = ContributionItemAdapter(this, R.layout.item_search_result_footprint)
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>?, v: View?, position: Int) {
                val newsListItem = adapter.getItem(position)
                if (newsListItem != null) {
                    val intent = Intent(this@ActivityCityContributionActivity, GWeiDetailsActivity::class.java)
                    // When a district is selected, the id is read from the item itself; otherwise
                    // it comes from its news_info. This matches the two list endpoints that
                    // getData switches between.
                    if (selArea != null) {
                        intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", newsListItem.jiwei_log_id)
                    } else {
                        intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID",
                                newsListItem.news_info.jiwei_log_id)
                    }
                    startActivity(intent)
                    AnalyticsUtils.getInstance().logEvent2JiWeiDetail("城市机会征集")
                }
            }
        }
        adapter.onItemChildClickListener = ContributionItemChildClickListener(this, adapter)
        return adapter
    }

    /**
     * Values 1 here and 0 for REQUEST_CODE_CHOOSE_JI_WEI keep the publish and choose results apart
     * in onActivityResult.
     */
    private val REQUEST_CODE_CREATE_JI_WEI = 1
    var regionShenZhen: RegionShenZhen? = null
    /**
     * Selected district, or null for the whole city. When it is set, the list, summary, ranking
     * and spot chooser all use its title.
     */
    var selArea: RegionArea? = null
    var tv_header_title: TextView? = null
    var tv_header_content: ActivityDetailTextView? = null
    var bpv_header: BuildProgressView? = null

    var tv_build_value: TextView? = null
    var tvUserBuildContent: TextView? = null
    var tvCityBuildContent: TextView? = null

    var tvBuilderCount: TextView? = null

    var ivBuilderAvatar3: ImageView? = null
    var ivBuilderAvatar2: ImageView? = null
    var ivBuilderAvatar1: ImageView? = null

    /**
     * A missing activity id (default -1) ends the screen at once. Otherwise init finds the header
     * views, wires the header buttons, map, refresh and floating button, and then starts the
     * detail load.
     */
    override fun doInit() {
        BarUtils.setStatusBarColor(this, Color.WHITE, false)
        BarUtils.setStatusBarLightMode(this, true)

        activityId = intent.getIntExtra("INT_ARGS_ACTIVITY_ID", -1)
        if (activityId == -1) {
            toast("活动ID无效！")
            finish()
            return
        }

        // Hidden while the header is set up; it is shown again at the end of init and again after
        // the detail loads.
        findViewById<FloatingActionButton>(R.id.fab_add).hide()

        val headerView = View.inflate(this, R.layout.header_layout_activity_type2, null)
        regionShenZhen = headerView.findViewById<RegionShenZhen>(R.id.region_shenzhen)

        tv_header_title = headerView.findViewById<TextView>(R.id.tv_header_title)
        tv_header_content = headerView.findViewById<ActivityDetailTextView>(R.id.tv_header_content)

        bpv_header = headerView.findViewById<BuildProgressView>(R.id.bpv_header)
        tvProgressValue = headerView.findViewById<TextView>(R.id.tv_progress_value)

        tv_build_value = headerView.findViewById<TextView>(R.id.tv_build_value)
        tvUserBuildContent = headerView.findViewById<TextView>(R.id.tv_user_build_content)
        tvCityBuildContent = headerView.findViewById<TextView>(R.id.tv_city_build_content)
        tvBuilderCount = headerView.findViewById<TextView>(R.id.tv_builder_count)

        ivBuilderAvatar3 = headerView.findViewById<ImageView>(R.id.iv_builder_avatar_3)
        ivBuilderAvatar2 = headerView.findViewById<ImageView>(R.id.iv_builder_avatar_2)
        ivBuilderAvatar1 = headerView.findViewById<ImageView>(R.id.iv_builder_avatar_1)

        // The header description starts collapsed at three lines, and its detail link opens the
        // bottom-sheet summary.
        tv_header_content?.setMaxShowLines(3)
        tv_header_content?.setOnDetailClickListener{showDetailDialog()}

        headerView.findViewById<View>(R.id.stv_how_build_progress).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showWhatDialog()
            }
        })
        headerView.findViewById<View>(R.id.stv_btn_ranking).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@ActivityCityContributionActivity, ContributionListActivity::class.java)
                intent.putExtra("TITLE", "")
                // The ranking screen gets a district only when one is selected; otherwise it gets
                // just the empty title.
                if (selArea != null) {
                    intent.putExtra("DISTRICT", selArea!!.title!!)
                }
                startActivity(intent)
            }
        })
        // Taps are refused while a load runs, so a district change cannot overlap a page in
        // flight. Otherwise the title follows the district and the completion count is reset
        // before reloading.
        regionShenZhen?.setOnAreaClickListener { area ->
            if (isRequesting) {
                toast("请稍等，正在加载中...")
                return@setOnAreaClickListener
            }
            selArea = area
            tv_title?.text = if (selArea == null) {
                if (activityDetail == null) "深圳影像馆" else activityDetail?.title
            } else {
                selArea?.title
            }
            requestIndex = 0
            resetData()
        }

        // setHeaderAndEmpty(true) keeps the header showing together with the empty view when the
        // grid has no items.
        baseAdapter.addHeaderView(headerView)
        baseAdapter.setHeaderAndEmpty(true)
        recycler_view.addItemDecoration(ContributionItemDecoration())
        // A pull while a load is running just stops the spinner instead of starting a second
        // reload.
        openSwipeRefresh(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (isRequesting) {
                    swipeRefreshLayout.isRefreshing = false
                    return
                }
                resetData()
            }
        })
        findViewById<FloatingActionButton>(R.id.fab_add).show()
        findViewById<FloatingActionButton>(R.id.fab_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showActivityCreateDialog()
            }
        })
        getActivityDetails()
    }

    /**
     * Cached detail sheet, null until it is first opened.
     */
    var detailDialog:BottomSheetDialog? = null

    /**
     * Does nothing until the detail has loaded. The sheet is built once from that detail and then
     * reused, so every later open shows the same content.
     */
    private fun showDetailDialog(){
        if(activityDetail == null){
            return
        }
        if(detailDialog == null){
            imgViewWidth = com.yalantis.ucrop.util.ScreenUtils.getScreenWidth(this) - ConvertUtils.dp2px(32f)
            detailDialog = BottomSheetDialog(this, R.style.BottomTransparentDialog)
            val contentView = View.inflate(this,R.layout.dialog_activity_detail,null)
            contentView.findViewById<View>(R.id.iv_dialog_close).setOnClickListener({
                detailDialog?.dismiss()
            })
            val recyclerViewDetail = contentView.findViewById<RecyclerView>(R.id.recycler_view_detail)
            recyclerViewDetail.layoutManager = LinearLayoutManager(this)
            val itemList:ArrayList<SimpleDetailContent> = arrayListOf(
                    SimpleDetailContent("活动奖励", activityDetail?.reward_desc.toString()),
                    SimpleDetailContent("活动时间", activityDetail?.period_desc.toString()),
                    SimpleDetailContent("作品要求", activityDetail?.elect_desc.toString()),
                    SimpleDetailContent("作品案例", activityDetail?.demo.toString(), "", 1)
            )
            // The notes row appears only when memo is non-empty; the other four rows are always
            // added.
            if(!TextUtils.isEmpty(activityDetail?.memo)){
                itemList.add(SimpleDetailContent("其他须知", activityDetail?.memo.toString()))
            }
            val adapter = ContributionDetailAdapter(this, itemList, R.layout.item_activity_detail, itemList)
            val dialogHeader = View.inflate(this, R.layout.dialog_activity_detail_header,null)
            dialogHeader.findViewById<TextView>(R.id.tv_dialog_title).text = activityDetail?.type_text.toString()
            dialogHeader.findViewById<TextView>(R.id.tv_dialog_content).text = activityDetail?.content
            adapter.addHeaderView(dialogHeader)
            adapter.setHeaderAndEmpty(true)
            recyclerViewDetail.adapter = adapter

            detailDialog!!.setContentView(contentView)
        }

        // Shows only if the activity is not finishing and the sheet is not already up. Gravity and
        // animation are set after show, on the sheet's window.
        if (detailDialog != null && !isFinishing && !detailDialog!!.isShowing) {
            detailDialog!!.show()

            val window = detailDialog!!.window
            if (window != null) {
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.BottomDialog_Animation)
            }
        }
    }

    var ivEmpty:ImageView? = null
    var tvProgressValue:TextView? = null
    var emptyTextView:TextView? = null
    /**
     * Keeps the empty view's image and text so getData can switch them between the loading and
     * empty states.
     */
    override fun getEmptyView(): View {
        val emptyView = super.getEmptyView()
        ivEmpty = emptyView.findViewById(R.id.iv_empty)
        emptyTextView = emptyView.findViewById(R.id.emptyTextView)
        return emptyView
    }

    /**
     * Null until the detail response succeeds; while it is null, titles and summary text use
     * default names.
     */
    var activityDetail: ActivityDetail? = null

    /**
     * Loads the activity detail. On success it fills the title, type and header text, and only
     * then asks for the city summary, since that request reads the detail's city.
     */
    private fun getActivityDetails(){
        showLoading()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getActivityDetail(UserDataHelper.getInstance().getLoginToken()!!, activityId), this,
                Consumer<SimpleResponse<ActivityDetail>?> { response ->
                    if (response!!.isSuccess) {
                        activityDetail = response.data
                        tv_title?.text = response.data!!.title
                        // actType is later passed to the footprint publisher in toFootprintStep.
                        actType = response.data!!.type
                        tv_header_title?.text = response.data!!.title
                        tv_header_content?.setMyText(response.data!!.content)
                        findViewById<FloatingActionButton>(R.id.fab_add).show()
                        getCityContribution()
                    } else {
                        toast(response.message)
                    }
                    // Counts one completion for checkFinish whether the detail succeeded or not;
                    // after a success, the summary response adds the second.
                    checkFinish()
                }, Consumer { throwable ->
            if (NetworkUtils.isConnected()) {
                toast(R.string.network_error)
            } else {
                toast(R.string.network_connect_error)
            }
            checkFinish()
        })
        // The list is started alongside the detail request; the summary once the detail and its city are in.
        getData()
    }

    /**
     * Set from the intent in doInit; -1 means none and ends the screen.
     */
    var activityId = -1

    /**
     * Fetches the summary for the whole city or, with a district selected, for that district, then
     * fills the progress bar, counts, builder avatars and map colors.
     */
    private fun getCityContribution(){
        // A detail without a city falls back to the fixed default name.
        var city: String? = activityDetail?.city
        if (TextUtils.isEmpty(city)) {
            city = "深圳市"
        }
        // With a district selected, the overload that takes selArea's title is used; otherwise the
        // same call without it.
        RxJavaHelper.autoDispose((if (selArea == null) RetrofitUtils.getDefServer().cityContribution(UserDataHelper.getInstance().getLoginToken()!!, city, activityId) else RetrofitUtils.getDefServer().cityContribution(UserDataHelper.getInstance().getLoginToken()!!, city, selArea?.title, activityId)), this,
                Consumer<SimpleResponse<CityContribution>?> { response ->
                    if (response!!.isSuccess) {
                        val data = response.data!!
                        val cityBean = data.city
                        // A percent that fails to parse leaves the bar at 0 instead of dropping
                        // the whole response.
                        var percent = 0f
                        try {
                            percent = cityBean.getPercent().toFloat()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        bpv_header?.setProgressValue(percent)
                        // One decimal, e.g. 12.345 shows as 12.3%.
                        tvProgressValue?.text = "${String.format("%.1f",percent)}%"
                        tv_build_value?.text = cityBean.getCurrent_score().toString() + "建设值"

                        // Each count is enlarged 1.5x, bold and green. The subject is the district
                        // when one is selected, else the city name.
                        tvUserBuildContent?.text = SpanUtils()
                                .append("本周你为" + (if (selArea == null) city else selArea?.title) + "创建 ")
                                .append(cityBean.getMy_jiwei_count().toString()).setFontProportion(1.5f).setForegroundColor(Color.parseColor("#52D39D"))
                                .setBold()
                                .append(" 个机位，留下 ")
                                .append(cityBean.getMy_ft_count().toString()).setFontProportion(1.5f).setForegroundColor(Color.parseColor("#52D39D"))
                                .setBold()
                                .append(" 个足迹，贡献了 ")
                                .append(cityBean.getMy_score().toString()).setFontProportion(1.5f).setForegroundColor(Color.parseColor("#52D39D"))
                                .setBold()
                                .append(" 点建设值").create()

                        // With no district, the line names the activity title once the detail is
                        // in, or a default name before that.
                        tvCityBuildContent?.text = SpanUtils().append(if (selArea == null) {if(activityDetail == null) "深圳影像馆共积累了 " else activityDetail?.title + "共积累了" } else {selArea?.title + "影像馆共积累了 "})
                                .append(cityBean.getCity_jiwei_count().toString()).setFontProportion(1.5f).setForegroundColor(Color.parseColor("#52D39D"))
                                .setBold()
                                .append(" 个机位和 ")
                                .append(cityBean.getCity_footprint_count().toString()).setFontProportion(1.5f).setForegroundColor(Color.parseColor("#52D39D"))
                                .setBold()
                                .append(" 条足迹").create()

                        tvBuilderCount?.visibility = View.VISIBLE
                        // Zero participants shows an invitation text instead of the count.
                        if (cityBean.getDistribute_member_count() == 0) {
                            tvBuilderCount?.text = "无人参与，快来开荒吧！"
                        } else {
                            tvBuilderCount?.text = SpanUtils().append("   + ")
                                    .append(cityBean.getDistribute_member_count().toString()).setFontProportion(1.5f).setForegroundColor(Color.parseColor("#52D39D"))
                                    .setBold()
                                    .append(" 人参与建设").create()
                        }

                        // All three avatars are hidden first, so a response with fewer builders
                        // than the last one leaves no old avatar showing.
                        ivBuilderAvatar3?.visibility = View.GONE
                        ivBuilderAvatar2?.visibility = View.GONE
                        ivBuilderAvatar1?.visibility = View.GONE
                        if (cityBean.getDistribute_member_list() != null && !cityBean.getDistribute_member_list().isEmpty()) {
                            // Fills avatars 1, 2 and 3 from the first three builders and stops
                            // after the third; e.g. two builders show avatars 1 and 2 only.
                            for ((index, builder) in cityBean.getDistribute_member_list().withIndex()) {
                                if (index == 0) {
                                    ivBuilderAvatar1?.visibility = View.VISIBLE
                                    GlideUtils.simpleLoadImageAvatar(ivBuilderAvatar1!!, builder.getPortrait())
                                } else if (index == 1) {
                                    ivBuilderAvatar2?.visibility = View.VISIBLE
                                    GlideUtils.simpleLoadImageAvatar(ivBuilderAvatar2!!, builder.getPortrait())
                                } else if (index == 2) {
                                    ivBuilderAvatar3?.visibility = View.VISIBLE
                                    GlideUtils.simpleLoadImageAvatar(ivBuilderAvatar3!!, builder.getPortrait())
                                    break
                                }
                            }
                        }

                        // Each listed district gets a map color whose alpha scales with its
                        // percent; a percent that fails to parse becomes 0, which is fully
                        // transparent.
                        val list = data.list
                        if (list != null && !list.isEmpty()) {
                            var percentFloat = 0f
                            for (areaCity in list) {
                                try {
                                    percentFloat = areaCity.getPercent().toFloat()
                                } catch (e: Exception) {
                                    percentFloat = 0f
                                }

                                regionShenZhen?.setAreaColor(areaCity.getDistrict(), getBuilderColor(percentFloat))
                            }
                        }

                    } else {
                        toast(response.message)
                    }
                    // The summary always counts one completion, whether on success, on a server
                    // failure or on error.
                    checkFinish()
                }, Consumer { throwable ->
            if (NetworkUtils.isConnected()) {
                toast(R.string.network_error)
            } else {
                toast(R.string.network_connect_error)
            }
            checkFinish()
        })
    }

    var imgViewWidth:Int = 0

    /**
     * Longitude and latitude are refreshed from SPUtils on each getData and sent only with the
     * whole-activity list request.
     */
    var longitude = ""

    var latitude = ""

    /**
     * Loads one page of the grid. With no district selected it requests the activity's list with
     * the stored location; otherwise it requests the district's spot list for the detail's city,
     * using the default name when that is empty.
     */
    override fun getData() {
        // Page 1 empties the grid and shows loading; this happens before the isRequesting check
        // below.
        if (pageIndex == 1) {
            showLoading()
            baseAdapter.setNewData(null)
        }
        // Only one list request runs at a time; isRequesting is set here and cleared by
        // checkFinish once two completions are counted.
        if (isRequesting) {
            return
        }
        isRequesting = true
        longitude = SPUtils.getInstance().lng
        latitude = SPUtils.getInstance().lat

        // The empty view shows a loading state while the request runs.
        emptyTextView?.text = "正在加载"
        EmptyIconHelper.convertImage(ivEmpty, true)

        RxJavaHelper.autoDispose(if (selArea == null) RetrofitUtils.getDefServer().getActivityList(UserDataHelper.getInstance().getLoginToken(), activityId, pageIndex, longitude, latitude) else {
            var city: String? = activityDetail?.city
            if (TextUtils.isEmpty(city)) {
                city = "深圳市"
            }
            RetrofitUtils.getDefServer().cityContributionJiweiList(UserDataHelper.getInstance().getLoginToken(), city, pageIndex, selArea!!.title!!)
        }, this,
                Consumer<SimpleResponse<List<NewsListItem>>?> { response ->
                    doConfirmListResult(response)
                    // After the page is handled, an empty adapter switches the empty view to the
                    // no-content image and message.
                    if(baseAdapter.getData().size == 0){
                        ivEmpty?.setImageResource(R.mipmap.empty_img)
                        EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
                        emptyTextView?.setText("还没有投稿内容，快来开荒吧！")
                    }
                }, Consumer {
            // On error the empty view also leaves its loading state.
            doRequestError()
            EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
            emptyTextView?.setText("还没有投稿内容，快来开荒吧！")
        })
    }

    /**
     * Number of completions counted since the last reset.
     */
    var requestIndex: Int = 0
    /**
     * Counts a completion; at the second one, loading is hidden and isRequesting cleared. E.g. on
     * the first load, the detail response makes 1 and the summary response makes 2. The count is
     * reset only on a district tap, so once it has reached 2 each later call hides loading at
     * once.
     */
    @Synchronized
    fun checkFinish() {
        ++requestIndex
        if (requestIndex >= 2) {
            hideLoading()
            isRequesting = false
        }
    }

    /**
     * Cached create sheet, null until it is first opened.
     */
    var activityCreateDialog: BottomSheetDialog? = null

    /**
     * When CUtils.checkLogin returns true the sheet is not opened; otherwise it is built once and
     * reused.
     */
    private fun showActivityCreateDialog() {
        if (CUtils.checkLogin(this, true, true)) {
            return
        }
        if (activityCreateDialog == null) {
            activityCreateDialog = BottomSheetDialog(this)
            activityCreateDialog?.setContentView(View.inflate(this, R.layout.dialog_contest_add_menu, null))
            val stvBtnChooseFootprint = activityCreateDialog?.findViewById<SuperTextView>(R.id.stv_btn_choose_footprint)
            stvBtnChooseFootprint?.text = "选择机位"
            stvBtnChooseFootprint?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The chooser gets the activity id, city mode, the detail's city and, if one
                    // is selected, the district; picked ids come back to onActivityResult.
                    val intent = Intent(this@ActivityCityContributionActivity, ChooseJiWeiActivity::class.java)
                    intent.putExtra("ARGS_ACT_ID", activityId)
                    intent.putExtra("ARGS_ACT_MODE_CITY", true)
                    intent.putExtra("ARGS_ACT_CITY", activityDetail?.city)
                    if (selArea != null) {
                        intent.putExtra("ARGS_ACT_DISTRICT", selArea?.title)
                    }
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_JI_WEI)
                    activityCreateDialog?.dismiss()
                }
            })
            val stvBtnPublishFootprint = activityCreateDialog?.findViewById<SuperTextView>(R.id.stv_btn_publish_footprint)
            stvBtnPublishFootprint?.setOnClickListener { toFootprintStep() }
            val ivBtnClose = activityCreateDialog?.findViewById<ImageView>(R.id.iv_btn_close)
            ivBtnClose?.setOnClickListener { activityCreateDialog?.dismiss() }
        }
        if (activityCreateDialog != null && !isFinishing && !activityCreateDialog!!.isShowing) {
            activityCreateDialog!!.show()
        }
    }

    private var REQUEST_CODE_CHOOSE_JI_WEI = 0
    /**
     * Activity type from the detail, 0 until it loads.
     */
    var actType = 0
    /**
     * Only RESULT_OK results are handled, and each branch needs data to be present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_CREATE_JI_WEI) {
                if (data != null) {
                    // With the flag false, a dialog offers to open the log through
                    // JiWeiLogClickListener (id "0" when missing) or to publish again; a true flag
                    // shows nothing here.
                    val isJiWei = data.getBooleanExtra("RESULT_IS_JIWEI", false)
                    var jiWeiLogId = data.getStringExtra("RESULT_JIWEI_LOG_ID")
                    if (jiWeiLogId == null) {
                        jiWeiLogId = "0"
                    }
                    if (!isJiWei) {
                        AlertDialog.Builder(this@ActivityCityContributionActivity)
                            .setMessage("很遗憾，您发布的足迹已被其他用户创建机位！")
                                .setPositiveButton("立即查看", JiWeiLogClickListener(jiWeiLogId, this@ActivityCityContributionActivity, data))
                            .setNegativeButton("重新发布", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    toFootprintStep()
                                }
                            })
                            .show()
                    }

                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_JI_WEI) {
                if (data != null) {
                    // The chosen ids arrive as one string and are submitted as they are; if the
                    // unaudited flag is set, a notice is shown after submitting.
                    val jiweiLogIds = data.getStringExtra("CHOOSE_DATA")
                    submitJiWei(jiweiLogIds)
                    val hasUnAudit = data.getBooleanExtra("CHOOSE_DATA_HAS_UNAUDIT", false)
                    if (hasUnAudit) {
                        AlertDialog.Builder(this).setMessage("您选择的机位中存在未审核的机位，审核通过后，系统会自动再次投稿，请耐心等待！").setPositiveButton("好的", null).show()
                    }
                }
            }
        }
    }

    /**
     * Opens the footprint publisher with pub type 5, a single image, and this activity's type and
     * id. Its result returns under REQUEST_CODE_CREATE_JI_WEI, and the create sheet is closed.
     */
    private fun toFootprintStep() {
        val intent = Intent(this@ActivityCityContributionActivity, FootprintPubAct::class.java)
        intent.putExtra("ARGS_INT_PUB_TYPE", 5)
        intent.putExtra("ARGS_BOOLEAN_IS_SINGLE_IMG", true)
        intent.putExtra("ARGS_ACTIVITY_TYPE", actType)
        intent.putExtra("ARGS_ACTIVITY_ID", activityId)
        startActivityForResult(intent, REQUEST_CODE_CREATE_JI_WEI)
        activityCreateDialog?.dismiss()
    }

    /**
     * Null or empty ids send nothing. Otherwise it shows loading and posts the ids, leaving
     * success to SubmitJiWeiConsumer and errors to doRequestError.
     */
    private fun submitJiWei(jiweiLogIds: String?) {
        if (!TextUtils.isEmpty(jiweiLogIds)) {
            showLoading()
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().activitySubmitJiWei(jiweiLogIds, UserDataHelper.getInstance().getLoginToken(), activityId), this, SubmitJiWeiConsumer(this), Consumer { throwable -> doRequestError() })
        }
    }

    /**
     * Cached explanation dialog, null until it is first opened.
     */
    var whatDialog: AlertDialog? = null

    /**
     * Built once and reused. It cannot be cancelled by back or by outside taps, only by its
     * confirm button.
     */
    private fun showWhatDialog() {
        if (whatDialog == null) {
            val contentView = View.inflate(this, R.layout.dialog_ji_wei_what, null)
            val tv_what_title = contentView.findViewById<TextView>(R.id.tv_what_title)
            val tv_what_content = contentView.findViewById<TextView>(R.id.tv_what_content)
            tv_what_title.text = "什么是城市建设值？"
            tv_what_content.text = "城市建设值是用来衡量该区域的影像的丰富程度，每在城市创建一个机位或留下一条足迹都会提升城市的建设值。"
            whatDialog = AlertDialog.Builder(this).setCancelable(false).setView(contentView).create()
            contentView.findViewById<View>(R.id.btn_submit_confirm).setOnClickListener { whatDialog?.dismiss() }
        }
        if (!isFinishing && !whatDialog!!.isShowing) {
            whatDialog?.show()
        }
    }

    val GREEN_COLOR = Color.parseColor("#52D39D")

    /**
     * The same green with its alpha scaled by percent/100: 40 gives 255 * 0.4 = 102, 0 gives a
     * transparent district, and 100 the full color.
     */
    private fun getBuilderColor(percent: Float): Int {
        return Color.argb((Color.alpha(GREEN_COLOR) * (percent / 100)).toInt(), Color.red(GREEN_COLOR), Color.green(GREEN_COLOR), Color.blue(GREEN_COLOR))
    }

}
