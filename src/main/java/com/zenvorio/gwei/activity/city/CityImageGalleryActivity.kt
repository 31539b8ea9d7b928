/*
 * Shows one city gallery activity as a two-column staggered list of contributions, under a header
 * that holds a district map and build-progress figures. doInit reads the activity id, wires up the
 * header and the map, then requests the detail. ActivityDetailConsumer stores the detail and
 * starts both the summary request (getCityContribution) and the list request (getData). Tapping
 * the map reverse-geocodes the point into lastDistrict, recolours the district overlays and
 * reloads both requests for that district. checkFinish counts finished requests, and the district
 * drawing done by confirmDistrict, before it hides loading. Management mode lets the user select
 * items and download them one by one through doDownload.
 */
package com.zenvorio.gwei.activity.city

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.hubert.guide.util.ScreenUtils
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.PolygonOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.TextOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.district.DistrictSearch
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.utils.DistanceUtil
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.activity.ChooseJiWeiActivity
import com.zenvorio.gwei.activity.ContributionListActivity
import com.zenvorio.gwei.activity.gwei.ActivityType1DetailActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.common.RetrofitDownloadHelper
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ActivityDetail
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
import com.zenvorio.gwei.view.activitydetailtextview.ActivityDetailTextView
import com.zenvorio.gwei.view.activitydetailtextview.DetailSpan
import com.zenvabex.common.util.SPUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton

import io.reactivex.functions.Consumer

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * 城市影像馆详情页
 */
class CityImageGalleryActivity : BaseSimpleListActivity<NewsListItem>() {

    /**
     * Tag passed to LogUtils for the download and geocoder log lines.
     */
    @JvmField val TAG = "CityImageGalleryAct"

    /**
     * Passed to startActivityForResult when choosing existing spots; onActivityResult tells
     * results apart by comparing against this value (0) and REQUEST_CODE_CREATE_JI_WEI (1), so the
     * two must stay different.
     */
    private var REQUEST_CODE_CHOOSE_JI_WEI: Int = 0

    /**
     * Request code for publishing a new footprint; onActivityResult checks the returned extras
     * when it sees this code.
     */
    private val REQUEST_CODE_CREATE_JI_WEI: Int = 1
    /**
     * Null until ActivityDetailConsumer gets a successful response, so every text built from it
     * needs a fallback, such as "影像馆" for the download folder.
     */
    var activityDetail: ActivityDetail? = null
    /**
     * -1 means the intent extra was missing; doInit stops before any setup in that case.
     */
    var activityId: Int = -1
    /**
     * act_type from the detail, forwarded to FootprintPubAct in toFootprintStep.
     */
    var actType: Int = 0
    /**
     * Built lazily by showActivityCreateDialog and then reused.
     */
    var activityCreateDialog: BottomSheetDialog? = null
    /**
     * City from the detail; sent as a query parameter by getCityContribution and by the district
     * list request, so it must be set before either runs.
     */
    var cityName: String? = null
    /**
     * Selection bar added by initManagerLayout and removed by resetManagerView; null while it is
     * not attached.
     */
    var managerLayout: View? = null
    /**
     * 1 enables downloading; copied from will_upload_order. Controls the download button and the
     * right-menu label.
     */
    var canDownload: Int = 0
    /**
     * 1 enables removing; copied from will_delete_order.
     */
    var canRemove: Int = 0
    /**
     * While true, the adapter shows checkboxes and taps on a card are ignored.
     */
    var downloadMode: Boolean = false
    var tvDownloadCount: TextView? = null
    var stvDownload: SuperTextView? = null
    var stvRemove: SuperTextView? = null
    var tv_title: TextView? = null
    var tvRightMenu: TextView? = null
    var whatDialog: androidx.appcompat.app.AlertDialog? = null
    var downloadDialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * Index into downloadList of the item being downloaded; only checkDownloadEnd advances it.
     */
    var downloadIndex: Int = 0
    /**
     * Snapshot of the selected items, taken when the download dialog opens.
     */
    val downloadList = ArrayList<NewsListItem>()
    var tvDialogProgress: TextView? = null
    var stvDownloadFinish: SuperTextView? = null
    /**
     * Success count, shown in the final dialog summary.
     */
    var downloadSucCount: Int = 0
    /**
     * Failure count; when it is zero the summary is the short "下载已完成".
     */
    var downloadFailCount: Int = 0
    /**
     * Re-read from SPUtils on every getData call and sent only with the whole-city list request.
     */
    var longitude: String = ""
    var latitude: String = ""

    /**
     * Stores the title and the right-menu views. The right menu stays hidden until setRightMenu
     * decides a label and calls initMenu.
     */
    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {

        this.tv_title = tv_title
        tv_title.text = "城市影像馆"
        tv_right_menu.setTextColor(Color.parseColor("#52D39D"))
        tvRightMenu = tv_right_menu
    }

    /**
     * The visibility check means the click listener is attached only once, even though
     * setRightMenu calls this again after every resetManagerView.
     */
    private fun initMenu() {
        val rightMenu = tvRightMenu
        if (rightMenu != null && rightMenu.visibility != View.VISIBLE) {

            rightMenu.visibility = View.VISIBLE

            rightMenu.setOnClickListener(MenuClickListener(rightMenu, this))
        }
    }

    /**
     * While the right menu is selected, back leaves management mode instead of closing the page.
     */
    override fun onBackPressed() {
        if (tvRightMenu?.isSelected == true) {
            resetManagerView()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Detaches the selection bar, resets the counter text and the menu state, and redraws the
     * adapter so its checkboxes hide again because downloadMode is false.
     */
    internal fun resetManagerView() {
        managerLayout?.setVisibility(View.GONE)
        (findViewById<RelativeLayout>(R.id.layout_content_parent)).removeView(managerLayout)
        managerLayout = null
        tvDownloadCount?.text = "未选择"
        tvRightMenu?.isSelected = false

        downloadMode = false
        setRightMenu()
        baseAdapter.notifyDataSetChanged()
    }

    /**
     * Must run after canDownload and canRemove are set, because it reads them once to show or hide
     * the two buttons. The bar is appended to layout_content_parent.
     */
    internal fun initManagerLayout() {
        managerLayout = View.inflate(this, R.layout.layout_select_tips, null)
        tvDownloadCount = managerLayout?.findViewById(R.id.tv_download_count)
        stvDownload = managerLayout?.findViewById(R.id.stv_download)

        stvRemove = managerLayout?.findViewById(R.id.stv_remove)

        stvDownload?.visibility = if (canDownload == 1) View.VISIBLE else View.GONE
        stvRemove?.visibility = if (canRemove == 1) View.VISIBLE else View.GONE

        (findViewById<RelativeLayout>(R.id.layout_content_parent)).addView(
            managerLayout, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Counts the selected items on each tap; with none selected it only shows a toast,
        // otherwise it opens the download dialog.
        stvDownload?.setOnClickListener {
            var selectCount = 0
            for (item in baseAdapter.data) {
                if (item.isSelected) selectCount++
            }
            if (selectCount == 0) {
                toast("还未选择")
            } else {
                showDownloadDialog()
            }
        }

        stvRemove?.setOnClickListener(ManagerRemoveClickListener(this))
    }

    /**
     * Builds the non-cancellable dialog once and reuses it. Each call disables the finish button,
     * takes a fresh snapshot of the selection, zeroes the counters and starts the serial download
     * chain, so the user can close the dialog only after checkDownloadEnd re-enables the button.
     */
    private fun showDownloadDialog() {
        if (downloadDialog == null) {
            val builder = androidx.appcompat.app.AlertDialog.Builder(this).setCancelable(false)
            val inflate = View.inflate(this, R.layout.dialog_download_list, null)
            // The target folder in the text is the activity title, or the fallback when the detail
            // has not loaded.
            inflate.findViewById<TextView>(R.id.tv_dialog_title_tips)?.text =
                "*图片将下载到：“\\Pictures\\G位\\${activityDetail?.title ?: "影像馆"}”"
            tvDialogProgress = inflate.findViewById(R.id.tv_dialog_progress)
            stvDownloadFinish = inflate.findViewById(R.id.stv_download_finish)
            stvDownloadFinish?.setOnClickListener {
                downloadDialog?.dismiss()
            }
            builder.setView(inflate)
            downloadDialog = builder.create()
        }

        // Reset on every call because the previous run left this button enabled and green.
        stvDownloadFinish?.isEnabled = false
        stvDownloadFinish?.text = "下载中，请耐心等待"
        stvDownloadFinish?.setSolid(Color.parseColor("#DCDCDC"))


        downloadList.clear()
        baseAdapter.data.forEach {
            if (it.isSelected) {
                downloadList.add(it)
            }
        }

        downloadIndex = 0
        downloadSucCount = 0
        downloadFailCount = 0


        tvDialogProgress?.text = "准备下载..."

        LogUtils.i(TAG, "准备下载：${GsonUtils.toJson(downloadList)}")

        // Starts the chain before show(); the first onStart callback replaces the "准备下载..." text.
        doDownload()

        downloadDialog?.show()
    }

    /**
     * Downloads one item per call. The next item starts only from checkDownloadEnd inside that
     * item's callback, so downloads never overlap. With 3 items: index 0 ends, index becomes 1;
     * index 1 ends, index becomes 2; index 2 ends and equals size-1, so the summary is shown.
     */
    private fun doDownload() {
        // Reached only for an empty list, which leaves management mode without downloading
        // anything.
        if (downloadIndex >= downloadList.size) {
            //下载都完成了退出选择模式
            resetManagerView()
            return
        }
        val download = downloadList[downloadIndex]
        // Prefers images and falls back to jiwei_images.
        val img = download.news_info.images ?: download.news_info.jiwei_images
        // The title is passed as the folder name shown in the dialog text.
        RetrofitDownloadHelper.download(img, activityDetail?.title,
            object : RetrofitDownloadHelper.DownloadListener {
                override fun onProgress(progress: Int) {

                }

                override fun onStart() {
                    // 1-based position; the second of five items shows "2/5".
                    tvDialogProgress?.text = "下载进度：${downloadIndex + 1}/${downloadList.size}"
                }

                override fun onFinish(path: String) {
                    downloadSucCount++
                    checkDownloadEnd()
                }

                override fun onFail(errorInfo: String) {
                    downloadFailCount++
                    checkDownloadEnd()
                }

                // Success and failure both move on, so one failed item doesn't stop the rest. For
                // example, 4 items with 1 failure end with "成功：3个，失败：1".
                private fun checkDownloadEnd() {
                    if (downloadIndex == downloadList.size - 1) {
                        //下载完成
                        if (downloadFailCount == 0) {
                            tvDialogProgress?.text = "下载已完成"
                        } else {
                            tvDialogProgress?.text =
                                "下载完成（成功：${downloadSucCount}个，失败：${downloadFailCount}）"
                        }

                        stvDownloadFinish?.text = "下载完成，点击关闭弹窗"
                        stvDownloadFinish?.setSolid(Color.parseColor("#52D39D"))
                        stvDownloadFinish?.isEnabled = true
                    } else {
                        downloadIndex++
                        doDownload()
                    }
                }
            })
    }

    /**
     * Sets up the status bar, the header views, the map and the list, then starts the detail
     * request. Every later request depends on the activity id read here.
     */
    override fun doInit() {
        BarUtils.setStatusBarColor(this, Color.WHITE, false)
        BarUtils.setStatusBarLightMode(this, true)

        activityId = intent.getIntExtra("INT_ARGS_ACTIVITY_ID", -1)
        // Without an id nothing else is set up and the page stays empty.
        if (activityId == -1) {
            toast("活动ID获取失败")
            return
        }
        // Adapter listeners are attached before the header and data arrive.
        initAdapterListener()

        // The header holds the map and the build summary; it is inflated without a parent and
        // added to the adapter further down.
        val headerView = View.inflate(this, R.layout.city_image_gallery_map_header, null)
        headerMap = headerView.findViewById(R.id.header_map)

        tv_header_title = headerView.findViewById(R.id.tv_header_title)
        tv_header_content = headerView.findViewById(R.id.tv_header_content)

        bpv_header = headerView.findViewById(R.id.bpv_header)
        tvProgressValue = headerView.findViewById(R.id.tv_progress_value)
        tv_build_value = headerView.findViewById(R.id.tv_build_value)
        tvUserBuildContent = headerView.findViewById(R.id.tv_user_build_content)
        tvCityBuildContent = headerView.findViewById(R.id.tv_city_build_content)
        tvBuilderCount = headerView.findViewById(R.id.tv_builder_count)
        ivBuilderAvatar3 = headerView.findViewById(R.id.iv_builder_avatar_3)
        ivBuilderAvatar2 = headerView.findViewById(R.id.iv_builder_avatar_2)
        ivBuilderAvatar1 = headerView.findViewById(R.id.iv_builder_avatar_1)

        // Description collapses to three lines; its detail span opens the dialog only once the
        // detail exists.
        tv_header_content?.setMaxShowLines(3)
        tv_header_content?.setOnDetailClickListener(object : DetailSpan.OnDetailSpanClickListener {
            override fun onClick(textView: View?) {
                if (activityDetail == null) return
                showDetailDialog()
            }
        })

        headerView.findViewById<View>(R.id.stv_how_build_progress)
            .setOnClickListener { showWhatDialog() }
        // The ranking screen gets the city name and, when a district is selected, the district
        // name.
        headerView.findViewById<View>(R.id.stv_btn_ranking).setOnClickListener {
            val intent = Intent(this@CityImageGalleryActivity, ContributionListActivity::class.java)
            intent.putExtra(
                "TITLE", ""
            )
            intent.putExtra("CITY_NAME", cityName)
            if (!TextUtils.isEmpty(lastDistrict))
                intent.putExtra("DISTRICT", lastDistrict)
            startActivity(intent)
        }

        ivRelocation = headerView.findViewById(R.id.iv_re_location)
        ivRelocation?.setOnClickListener {
            reLocation()
        }


        val add = findViewById<FloatingActionButton>(R.id.fab_add)
        add.show()
        add.setOnClickListener {
            showActivityCreateDialog()
        }

        // A pull to refresh during an in-flight request is dropped and the spinner is stopped at
        // once, so requests never run twice in parallel.
        openSwipeRefresh(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (isRequesting) {
                    swipeRefreshLayout.isRefreshing = false
                    return
                }
                resetData()
            }
        })

        baseAdapter.addHeaderView(headerView)
        // Keeps the header visible when the list is empty, so the map is still usable.
        baseAdapter.setHeaderAndEmpty(true)
        recycler_view.addItemDecoration(CityItemDecoration())

        // Measured with unspecified specs to get its natural height before layout.
        headerView.measure(0, 0)
        headerViewHeight = headerView.measuredHeight

        // The map listeners and the geocoder must exist before any data triggers district drawing
        // or a reload.
        initMapView()
        getActivityData()
    }

    /**
     * Returns to the whole-city view: clears the district selection, animates to the saved centre
     * and zoom, then redraws every polygon with its base colour. Labels are added in a second pass
     * so they sit above every polygon. Does nothing until confirmDistrict has stored
     * cityCenterLatLng.
     */
    private fun reLocation() {
        if (cityCenterLatLng == null) return
        lastDistrict = ""
        moveByLocation(cityCenterLatLng!!, cityZoomLevel)
        baiduMap?.clear()
        dataMap.forEach {
            // The stored PolygonOptions object may still carry the highlight fill from a district
            // selection, so its base colour is set again before redrawing.
            it.value.districtOptions!!.fillColor(it.value.color)
            baiduMap?.addOverlay(it.value.districtOptions)
            it.value.lineOptions?.let { line ->
                baiduMap?.addOverlay(line!!)
            }
        }
        dataMap.forEach {
            baiduMap?.addOverlay(it.value.nameOptions)
        }
    }

    /**
     * Routes taps on cards to a footprint or spot detail page; child-view taps go to
     * ItemChildClickListener.
     */
    private fun initAdapterListener() {
        baseAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                //点击条目
                val item = baseAdapter.getItem(position)
                if (item != null) {
                    // In download mode selection happens through the checkbox child view, so a tap
                    // on the card itself does nothing.
                    if (downloadMode) {
                        return
                    }

                    // Items with images and a nonzero footprint_id open the footprint detail page;
                    // all others fall through to the spot detail page.
                    if (!TextUtils.isEmpty(item.news_info?.images)) {
                        val newsInfo = item.news_info
                        if (newsInfo == null || newsInfo.footprint_id != 0) {
                            val intent =
                                Intent(
                                    this@CityImageGalleryActivity,
                                    FootStepDetailSecondActivity::class.java
                                )
                            intent.putExtra("param", item.news_info?.footprint_id.toString())
                            startActivity(intent)
                            return
                        }
                    }

                    try {
                        val intent = Intent(
                            this@CityImageGalleryActivity,
                            GWeiDetailsActivity::class.java
                        )
                        // District-list items carry jiwei_log_id on the item itself, while
                        // whole-city items carry it inside news_info, matching the two endpoints
                        // used in getData.
                        if (!TextUtils.isEmpty(lastDistrict)) {
                            intent.putExtra(
                                "INTENT_ARGS_JI_WEI_LOG_ID",
                                item.jiwei_log_id
                            )
                        } else {
                            intent.putExtra(
                                "INTENT_ARGS_JI_WEI_LOG_ID",
                                item.news_info?.jiwei_log_id
                            )
                        }
                        startActivity(intent)
                        AnalyticsUtils.getInstance().logEvent2JiWeiDetail("城市机会征集")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }

        }
        baseAdapter.onItemChildClickListener = ItemChildClickListener(this)
    }

    /**
     * Loads the activity detail first; success is handled by ActivityDetailConsumer, and failure
     * reports the error and closes the page. The `!!` on loginToken throws when there is no token.
     */
    private fun getActivityData() {
        showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().getActivityDetail(
                UserDataHelper.getInstance().loginToken!!,
                activityId
            ), this, ActivityDetailConsumer(this),
            Consumer {
                doRequestError()
                finish()
            }
        )
    }

    /**
     * Restarts from page 1 and runs both the summary and the list requests; each reports to
     * checkFinish once.
     */
    internal fun resetData() {
        showLoading()
        pageIndex = 1
        getCityContribution()
        getData()
    }


    /**
     * Column image width is half the screen minus 10dp; on a 1080px screen where 10dp is 30px that
     * gives 510px. convert branches on lastDistrict because the district and whole-city endpoints
     * return items with their data in different places.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<NewsListItem, BaseViewHolder> {
        screenWidth = ScreenUtils.getScreenWidth(this)
        gridItemImgWidth = (screenWidth / 2) - ConvertUtils.dp2px(10F)
        return object :
            BaseQuickAdapter<NewsListItem, BaseViewHolder>(R.layout.item_search_result_footprint) {
            override fun convert(helper: BaseViewHolder, item: NewsListItem) {
                val ivImg = helper.getView<ImageView>(R.id.iv_item_footprint_img)
                val ivAvatar = helper.getView<ImageView>(R.id.iv_item_footprint_avatar)
                val stvPraise =
                    helper.getView<SuperTextView>(R.id.stv_item_footprint_praise)

                //下载删除相关配置
                helper.setGone(R.id.iv_check, downloadMode)
                    .addOnClickListener(R.id.iv_check)
                    .getView<ImageView>(R.id.iv_check).setImageResource(
                        if (item.isSelected)
                            R.drawable.svg_checked
                        else R.drawable.shape_uncheck_white
                    )

                // District mode: image, texts, collect state and author all come from fields on
                // the item itself.
                if (!TextUtils.isEmpty(lastDistrict)) {
                    GlideUtils.confirmImage(
                        ivImg, item.image_width, item.image_height,
                        gridItemImgWidth, item.jiwei_images, this@CityImageGalleryActivity, true,
                        true
                    )
                    val tvLocation =
                        helper.setText(R.id.tv_item_footprint_location, item.address)
                    tvLocation.setText(R.id.tv_item_footprint_title, item.jiwei_name)
                        .setText(R.id.tv_item_footprint_content, item.jiwei_des)
                        .addOnClickListener(R.id.stv_item_footprint_praise)

                    if (item.has_collect == 1)
                        stvPraise.setDrawable(R.drawable.icon_home_item_collect_pro)
                    else stvPraise.setDrawable(R.drawable.icon_home_item_collect_dis)
                    stvPraise.text = ""

                    // Anonymous items, flagged either in news_info or on the item, get the
                    // anonymous icon; the return skips loading a member avatar.
                    if (item.news_info != null && item.news_info.nameless == 1) {
                        ivAvatar.setImageResource(R.drawable.icon_nameless)
                        helper.setText(R.id.tv_item_footprint_user_name, "匿名机主")
                        return
                    }

                    if (item.nameless == 1) {
                        ivAvatar.setImageResource(R.drawable.icon_nameless)
                        helper.setText(R.id.tv_item_footprint_user_name, "匿名机主")
                        return
                    }

                    if (item.member != null) {
                        GlideUtils.simpleLoadImageAvatar(ivAvatar, item.member.portrait)
                        helper.setText(R.id.tv_item_footprint_user_name, item.member.name)
                    }
                } else {


                    // Whole-city mode: jiwei_* fields are used first and plain footprint fields
                    // fill in when they are null.
                    val newsInfo = item.news_info
                    if (newsInfo != null) {
                        val image = newsInfo.jiwei_images ?: newsInfo.images
                        val title = newsInfo.jiwei_name ?: newsInfo.title
                        val content = newsInfo.jiwei_des ?: newsInfo.content
                        val imgW = newsInfo.images_width
                        val imgH = newsInfo.images_height

                        GlideUtils.confirmImage(
                            ivImg, imgW, imgH, gridItemImgWidth,
                            image, this@CityImageGalleryActivity, true, true
                        )

                        helper.setText(
                            R.id.tv_item_footprint_location,
                            newsInfo.address
                        )
                            .setText(R.id.tv_item_footprint_title, title)
                            .setText(R.id.tv_item_footprint_content, content)

                        // Anonymous entries show the default avatar and a fixed name instead of
                        // member data.
                        if (newsInfo.nameless == 1) {
                            ivAvatar.setImageResource(R.mipmap.icon_def_avatar)
                            helper.setText(R.id.tv_item_footprint_user_name, "匿名机主")
                        } else {
                            if (newsInfo.member != null) {
                                GlideUtils.simpleLoadImageAvatar(
                                    ivAvatar,
                                    newsInfo.member.portrait
                                )
                                helper.setText(
                                    R.id.tv_item_footprint_user_name,
                                    newsInfo.member.name
                                )
                            }
                        }

                        if (newsInfo.has_collect == 1)
                            stvPraise.setDrawable(R.drawable.icon_home_item_collect_pro)
                        else stvPraise.setDrawable(R.drawable.icon_home_item_collect_dis)
                    }

                    // The praise view shows only its icon; its click is handled by the child-click
                    // listener.
                    stvPraise.text = ""
                    helper.addOnClickListener(R.id.stv_item_footprint_praise)
                }
            }
        }
    }

    /**
     * Handles the detail response through a weak reference, so a reply arriving after the page is
     * gone is dropped. Order matters: the flags are set before initManagerLayout and setRightMenu,
     * and cityName before the two requests that send it.
     */
    internal class ActivityDetailConsumer(activity: CityImageGalleryActivity) :
        Consumer<SimpleResponse<ActivityDetail>> {

        private val reference: WeakReference<CityImageGalleryActivity> = WeakReference(activity)

        override fun accept(response: SimpleResponse<ActivityDetail>?) {
            val activity = reference.get()
            if (activity != null) {
                activity.hideLoading()

                if (response != null) {
                    if (response.isSuccess) {
                        //设置内容
                        activity.activityDetail = response.data
                        activity.canDownload = activity.activityDetail?.will_upload_order ?: 0
                        activity.canRemove = activity.activityDetail?.will_delete_order ?: 0
                        activity.initManagerLayout()

                        activity.actType = activity.activityDetail?.act_type ?: 0
                        activity.cityName = activity.activityDetail?.city
                        activity.tv_title?.text = activity.activityDetail?.title
                        // Reloads the summary now that cityName is known, and lists the works.
                        activity.getCityContribution()
                        activity.getData()
                        activity.setRightMenu()
                        return
                    } else {
                        // On failure only the message is shown; loading is already hidden and no
                        // list request is made.
                        activity.toast(response.message)
                    }
                }
            }
        }

    }

    /**
     * Picks the right-menu label from the two flags: both give "管理", canDownload=1 with
     * canRemove=0 gives "下载", only canRemove gives "删除", and neither hides the menu.
     */
    internal fun setRightMenu() {
        if (canDownload == 1 && canRemove == 1) {
            //两个都有，都可以操作
            tvRightMenu?.text = "管理"
            initMenu()
        } else if (canDownload == 1) {
            //只有下载
            tvRightMenu?.text = "下载"
            initMenu()
        } else if (canRemove == 1) {
            tvRightMenu?.text = "删除"
            initMenu()
        } else {
            tvRightMenu?.visibility = View.GONE
        }
    }

    /**
     * Two vertical columns; CityItemDecoration spaces them.
     */
    override fun getLayoutManager(): StaggeredGridLayoutManager {
        return StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
    }

    var emptyTextView: TextView? = null
    var ivEmpty: ImageView? = null
    /**
     * Keeps references to the empty view's icon and text so getData can switch them between
     * loading and empty states.
     */
    override fun getEmptyView(): View {
        val emptyView = super.getEmptyView()
        ivEmpty = emptyView.findViewById(R.id.iv_empty)
        emptyTextView = emptyView.findViewById(R.id.emptyTextView)
        return emptyView
    }

    /**
     * While true, map taps are ignored.
     */
    var isFinalDistrict = false
    /**
     * Empty means the whole city. Otherwise it holds the district picked on the map, which
     * switches the list endpoint, the summary request, the adapter branch and the extras sent to
     * other screens.
     */
    var lastDistrict: String = ""
    var gridItemImgWidth: Int = 0
    var screenWidth: Int = 0

    /**
     * Page 1 clears the list before the in-flight check. The endpoint depends on lastDistrict. A
     * load-more that returns nothing rolls pageIndex back, so page 3 empty leaves pageIndex at 2
     * and ends loading more.
     */
    override fun getData() {
        if (pageIndex == 1) {
            showLoading()
            baseAdapter.setNewData(null)
        }
        if (isRequesting) return
        isRequesting = true
        longitude = SPUtils.getInstance().lng
        latitude = SPUtils.getInstance().lat

        emptyTextView?.text = "正在加载"
        EmptyIconHelper.convertImage(ivEmpty, true)

        var getData =
            if (!TextUtils.isEmpty(lastDistrict)) {
                RetrofitUtils.getDefServer().cityContributionJiweiList(
                    UserDataHelper.getInstance().loginToken, cityName, pageIndex, lastDistrict
                )
            } else {
                RetrofitUtils.getDefServer().getActivityList(
                    UserDataHelper.getInstance().loginToken, activityId, pageIndex, longitude, latitude
                )
            }

        // The success callback clears isRequesting itself, while the error callback leaves it to
        // checkFinish.
        RxJavaHelper.autoDispose(getData, this,
            Consumer { data ->
                if (data.isSuccess) {
                    if (pageIndex == 1) {
                        baseAdapter.setNewData(data.data)
                        val layoutManager = recycler_view.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            layoutManager.scrollToPositionWithOffset(0, 0)
                        }
                    } else {
                        if (data.data == null || data.data.size == 0) {
                            pageIndex -= 1
                            baseAdapter.loadMoreEnd(loadMoreEndGone())
                        } else {
                            baseAdapter.addData(data.data)
                            baseAdapter.loadMoreComplete()
                        }
                    }
                } else {
                    toast(data.message)
                    // A failed load-more rolls the page back so the next attempt requests the same
                    // page.
                    if (pageIndex > 1) {
                        pageIndex -= 1
                        baseAdapter.loadMoreFail()
                    }
                }
                swipeRefreshLayout.isRefreshing = false
                isRequesting = false

                // An empty list after the response switches the placeholder from "正在加载" to the
                // empty message.
                if (baseAdapter.data.size == 0) {
                    ivEmpty?.setImageResource(R.mipmap.empty_img)
                    EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
                    emptyTextView?.text = "还没有投稿内容，快来开荒吧！"
                }

                // Counts toward the two-completion gate in checkFinish.
                checkFinish()
            },
            Consumer {
                doRequestError()
                EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
                emptyTextView?.text = "还没有投稿内容，快来开荒吧！"
                checkFinish()
            }
        )
    }

    /**
     * Fetches the build summary for the whole city or the selected district. The percent string
     * becomes a float, and an unparsable value leaves 0. For example "37.25" sets the bar to 37.25
     * and the text to "37.3%".
     */
    internal fun getCityContribution() {
        var data = if (TextUtils.isEmpty(lastDistrict)) {
            RetrofitUtils.getDefServer().cityContribution(
                UserDataHelper.getInstance().loginToken!!, cityName, activityId
            )
        } else {
            RetrofitUtils.getDefServer().cityContribution(
                UserDataHelper.getInstance().loginToken!!, cityName, lastDistrict, activityId
            )
        }
        RxJavaHelper.autoDispose(data, this, Consumer { response ->

            if (response.isSuccess) {
                val ret = response.data
                val obj = ret.city

                //进度设置
                val progress = obj.percent
                var progressF = 0F
                try {
                    progressF = progress.toFloat()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                bpv_header?.setProgressValue(progressF)
                tvProgressValue?.text = "${String.format("%.1f", progressF)}%"

                tvProgressValue?.text = "${String.format("%.1f", progressF)}%"
                tv_build_value?.text = "${obj.current_score}建设值"

                // Builds a sentence whose three numbers are bold green at 1.5x size; it names the
                // district when one is selected, otherwise the city.
                val myDetailContent = SpanUtils()
                    .append(
                        "本周你为${
                            if (TextUtils.isEmpty(
                                    lastDistrict
                                )
                            ) cityName else lastDistrict
                        }创建 "
                    )
                    .append("${obj.my_jiwei_count}")
                    .setFontProportion(1.5f)
                    .setForegroundColor(Color.parseColor("#52D39D"))
                    .setBold()
                    .append(" 个机位，留下 ").append("${obj.my_ft_count}")

                    .setFontProportion(1.5f)
                    .setForegroundColor(Color.parseColor("#52D39D"))
                    .setBold()
                    .append(" 个足迹，贡献了 ")
                    .append("${obj.my_score}")
                    .setFontProportion(1.5f)
                    .setForegroundColor(Color.parseColor("#52D39D"))
                    .setBold()
                    .append(" 点建设值").create()

                tvUserBuildContent?.text = myDetailContent

                // Subject is the district when one is selected, else the activity title, or the
                // city name while the detail is still null.
                val ss = SpanUtils()
                    .append(
                        if (TextUtils.isEmpty(lastDistrict))
                            if (activityDetail == null) "${cityName}影像馆共积累了 "
                            else "${activityDetail?.title}共积累了"
                        else "${lastDistrict}影像馆共积累了 "
                    )
                    .append("${obj.city_jiwei_count}")
                    .setFontProportion(1.5f)
                    .setForegroundColor(Color.parseColor("#52D39D"))
                    .setBold()
                    .append(" 个机位和 ").append("${obj.city_footprint_count}")
                    .setFontProportion(1.5f)
                    .setForegroundColor(Color.parseColor("#52D39D"))
                    .setBold()
                    .append(" 条足迹")
                    .create()
                tvCityBuildContent?.text = ss

                tvBuilderCount?.visibility = View.VISIBLE

                // A count of zero shows an invitation instead of the number.
                if (obj.distribute_member_count == 0) {
                    tvBuilderCount?.text = "无人参与，快来开荒吧！"
                } else {
                    val sss = SpanUtils().append("   + ").append("${obj.distribute_member_count}")
                        .setFontProportion(1.5f)
                        .setForegroundColor(Color.parseColor("#52D39D"))
                        .setBold()
                        .append(" 人参与建设").create()
                    tvBuilderCount?.text = sss
                }

                // All three avatars are hidden first, so a district with fewer builders doesn't
                // keep old avatars. The loop shows at most three and stops after the third.
                ivBuilderAvatar3?.visibility = View.GONE
                ivBuilderAvatar2?.visibility = View.GONE
                ivBuilderAvatar1?.visibility = View.GONE
                if (!obj.distribute_member_list.isNullOrEmpty()) {
                    //头像
                    for ((index, item) in obj.distribute_member_list.withIndex()) {
                        if (index == 0) {
                            ivBuilderAvatar1?.visibility = View.VISIBLE
                            GlideUtils.simpleLoadImageAvatar(ivBuilderAvatar1!!, item.portrait)
                        } else if (index == 1) {
                            ivBuilderAvatar2?.visibility = View.VISIBLE
                            GlideUtils.simpleLoadImageAvatar(ivBuilderAvatar2!!, item.portrait)
                        } else if (index == 2) {
                            ivBuilderAvatar3?.visibility = View.VISIBLE
                            GlideUtils.simpleLoadImageAvatar(ivBuilderAvatar3!!, item.portrait)
                            break
                        }
                    }
                }

            } else {
                toast(response.message)
            }

            checkFinish()
        }, Consumer {
            doRequestError()
            checkFinish()
        })

    }

    /**
     * Synchronized because it is reached from request callbacks and from confirmDistrict. Loading
     * hides once at least two completions are counted and either the district map has finished or
     * no districts are queued. On first load both requests count to 2 but wait for the map; the
     * call from confirmDistrict then passes.
     */
    @Synchronized
    private fun checkFinish() {
        requestIndex++

        if (requestIndex >= 2) {
            if (!districtMapLoadFinish) {
                if (!districtArray.isNullOrEmpty()) {
                    return
                }
            }


            hideLoading()
            isRequesting = false

        }
    }

    /**
     * Completion counter for checkFinish; reset to 0 only before the map-tap reload.
     */
    var requestIndex = 0

    /**
     * Returns early when CUtils.checkLogin returns true. The bottom sheet is built once; "选择机位"
     * opens the spot chooser with the activity, city and optional district, and the other button
     * publishes a new footprint.
     */
    private fun showActivityCreateDialog() {
        if (CUtils.checkLogin(this, true, true)) {
            return
        }

        if (activityCreateDialog == null) {
            activityCreateDialog = BottomSheetDialog(this)
            activityCreateDialog?.setContentView(
                View.inflate(
                    this,
                    R.layout.dialog_contest_add_menu, null
                )
            )


            val stvFootmark =
                activityCreateDialog?.findViewById<SuperTextView>(R.id.stv_btn_choose_footprint)
            stvFootmark?.text = "选择机位"
            stvFootmark?.setOnClickListener {
                val intent = Intent(this, ChooseJiWeiActivity::class.java)
                intent.putExtra("ARGS_ACT_ID", activityId)
                intent.putExtra("ARGS_ACT_MODE_CITY", true)
                intent.putExtra("ARGS_ACT_CITY", activityDetail?.city)
                if (!TextUtils.isEmpty(lastDistrict)) {
                    intent.putExtra("ARGS_ACT_DISTRICT", lastDistrict)
                }
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_JI_WEI)
                activityCreateDialog?.dismiss()
            }
            activityCreateDialog?.findViewById<SuperTextView>(R.id.stv_btn_publish_footprint)
                ?.setOnClickListener {
                    toFootprintStep()
                }

            activityCreateDialog?.findViewById<ImageView>(R.id.iv_btn_close)?.setOnClickListener {
                activityCreateDialog?.dismiss()
            }
        }

        if (activityCreateDialog != null && !isFinishing && !activityCreateDialog!!.isShowing) {
            activityCreateDialog?.show()
        }
    }

    /**
     * Opens publishing for a single image with pub type 5 and the activity's type and id. Its
     * result comes back under REQUEST_CODE_CREATE_JI_WEI, and the "重新发布" button calls it again.
     */
    private fun toFootprintStep() {
        val intent = Intent(this, FootprintPubAct::class.java)
        intent.putExtra("ARGS_INT_PUB_TYPE", 5)
        intent.putExtra("ARGS_BOOLEAN_IS_SINGLE_IMG", true)
        intent.putExtra("ARGS_ACTIVITY_TYPE", actType)
        intent.putExtra("ARGS_ACTIVITY_ID", activityId)
        startActivityForResult(intent, REQUEST_CODE_CREATE_JI_WEI)
        activityCreateDialog?.dismiss()
    }


    /**
     * Explains the build value; built once, not cancellable, closed only through its close icon.
     */
    private fun showWhatDialog() {
        if (whatDialog == null) {
            val contentView = View.inflate(this, R.layout.dialog_ji_wei_what, null)
            val tvTitle = contentView.findViewById<TextView>(R.id.tv_what_title)
            val tvContent = contentView.findViewById<TextView>(R.id.tv_what_content)
            tvTitle.text = "什么是城市建设值？"
            tvContent.text =
                "城市建设值是用来衡量该区域的影像的丰富程度，每在城市创建一个机位或留下一条足迹都会提升城市的建设值。"

            whatDialog = androidx.appcompat.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(contentView)
                .create()
            contentView.findViewById<View>(R.id.iv_what_close).setOnClickListener {
                whatDialog?.dismiss()
            }
        }
        if (!isFinishing && !whatDialog!!.isShowing) {
            whatDialog?.show()
        }
    }


    /**
     * Set by confirmDistrict after the map is fitted to all districts; null before that, which
     * makes reLocation and the relocation check do nothing.
     */
    var cityCenterLatLng: LatLng? = null
    /**
     * 16 until confirmDistrict stores the fitted zoom minus 0.3.
     */
    var cityZoomLevel: Float = 16F
    /**
     * Configures the header map: no tilt or rotation, 20dp bottom padding and a custom style file.
     * It also creates the district search, sends map taps to reverse geocoding, shows the
     * relocation button when the view moves away, and applies district selection from the geocode
     * result.
     */
    private fun initMapView() {
        baiduMap = headerMap?.map
        baiduMap?.uiSettings?.setOverlookingGesturesEnabled(false)
        baiduMap?.uiSettings?.setRotateGesturesEnabled(false)

        //配置自定义地图样式
        val customStyleFilePath =
            getCustomStyleFilePath(
                this,
                "e88d4f793e7c58aab58c43d60a052980.sty"
            )
        val bottomPadding = ConvertUtils.dp2px(20F)
        baiduMap?.setViewPadding(0, 0, 0, bottomPadding)
        headerMap?.setMapCustomStylePath(customStyleFilePath)
        headerMap?.setMapCustomStyleEnable(true)

        districtSearch = DistrictSearch.newInstance()
        districtSearch?.setOnDistrictSearchListener(DistrictResultListener(this))

        // Taps are ignored during a request or when isFinalDistrict is set; otherwise the point is
        // reverse-geocoded and the listener below decides the selection.
        baiduMap?.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapPoiClick(mapPoi: MapPoi?) {
                if (isRequesting) return
                if (isFinalDistrict) return
                mapPoi?.position?.let { checkDistance(it) }
            }

            override fun onMapClick(latLng: LatLng?) {
                if (isRequesting) return
                if (isFinalDistrict) return
                latLng?.let { checkDistance(it) }
            }

            private fun checkDistance(latLng1: LatLng) {
                geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(latLng1).newVersion(1))
            }
        })

        baiduMap?.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(p0: MapStatus?) {
            }

            override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {
            }

            override fun onMapStatusChange(p0: MapStatus?) {
            }

            // The relocation button shows when the centre is more than 50 km (50 * 1000 m) from
            // the city centre, a district is selected, or the zoom differs from the saved level.
            // Panning 60 km away shows it; returning to the exact saved view hides it.
            override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
                mapStatus?.let {
                    if (cityCenterLatLng != null) {
                        val distanceTo = DistanceUtil.getDistance(it.target, cityCenterLatLng)
                        ivRelocation?.visibility =
                            if (distanceTo > 50 * 1000 || !TextUtils.isEmpty(lastDistrict) || mapStatus.zoom != cityZoomLevel)
                                View.VISIBLE else View.GONE
                    }
                }
            }

        })

        geoCoder = GeoCoder.newInstance()
        geoCoder?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {
                LogUtils.i(TAG, "onGetGeoCodeResult$geoCodeResult")
            }

            // A district drawn on the map that differs from the current one becomes selected. Any
            // other result clears an existing selection and moves back to the city. Tapping the
            // selected district again, or outside with nothing selected, changes nothing and
            // returns before the reload.
            override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult?) {
                LogUtils.i(TAG, "onGetReverseGeoCodeResult ->>>>$reverseGeoCodeResult")
                var canUse = false

                val addressDetail = reverseGeoCodeResult?.addressDetail ?: return

                val district = addressDetail.district ?: return


                // dataMap keys are the names stored by confirmDistrict, so only districts drawn on
                // the map can be selected.
                if (!TextUtils.isEmpty(district) && dataMap[district] != null &&
                    lastDistrict != district
                ) {
                    if (lastDistrict != district) {
                        canUse = true
                        lastDistrict = district
                    }
                } else {
                    if (!TextUtils.isEmpty(lastDistrict)) {
                        lastDistrict = ""
                        canUse = true
                        if (cityCenterLatLng != null) {
                            moveByLocation(cityCenterLatLng!!, cityZoomLevel)
                        }
                    }
                }

                if (!canUse) return

                if (TextUtils.isEmpty(lastDistrict)) {
                    reLocation()
                } else {

                    // Redraws every polygon, filling the selected one with the highlight colour
                    // and the others with their base colour, then adds the labels last so they
                    // stay on top.
                    baiduMap?.clear()
                    dataMap.forEach {
                        it.value.districtOptions.also { options ->
                            if (lastDistrict == it.value.districtName) {
                                options?.fillColor(Color.parseColor("#FFFCCF"))
                            } else {
                                options?.fillColor(it.value.color)
                            }
                            baiduMap?.addOverlay(it.value.districtOptions)
                            it.value.lineOptions?.let { line ->
                                baiduMap?.addOverlay(line!!)
                            }
                        }

                    }

                    dataMap.forEach {
                        baiduMap?.addOverlay(it.value.nameOptions)
                    }
                }

                // Counter reset so checkFinish waits for both new responses before hiding loading.
                requestIndex = 0
                resetData()
            }
        })
    }

    /**
     * District names queued for boundary search; confirmDistrict compares resultIndex with its
     * size to spot the last result.
     */
    var districtArray: List<String>? = null
    /**
     * Number of district results handled so far.
     */
    var resultIndex = 0
    /**
     * Set once every district is drawn; until then checkFinish keeps loading visible if districts
     * are queued.
     */
    var districtMapLoadFinish = false
    /**
     * When true, each confirmDistrict call takes the completion path right away.
     */
    var pointsMode: Boolean = false
    /**
     * Incremented before use for each non-empty result, including named districts, so the first
     * palette colour picked is colors[1], never colors[0] unless the index wraps.
     */
    var colorIndex = 0
    var districtSearch: DistrictSearch? = null
    /**
     * Twelve-colour palette cycled by modulo for districts without a fixed colour.
     */
    val colors = arrayOf<Int>(
        Color.parseColor("#D8EDDE"), Color.parseColor("#BEDFB3"),
        Color.parseColor("#E5EEC1"), Color.parseColor("#EBF0B8"),
        Color.parseColor("#C7E4CE"), Color.parseColor("#A3D399"),
        Color.parseColor("#D8E4A2"), Color.parseColor("#DCE8A0"),
        Color.parseColor("#A0D4BB"), Color.parseColor("#6DC068"),
        Color.parseColor("#B9DA8B"), Color.parseColor("#CCE089")
    )

    /**
     * Handles one district boundary. A null or empty list draws nothing but still checks for
     * completion. Otherwise it draws the polygon, takes the bounding box, builds a name label,
     * picks a zoom level and stores everything in dataMap. On the last result it adds the labels,
     * fits the map to all districts and marks the map finished.
     */
    internal fun confirmDistrict(ls: List<LatLng>?, districtName: String) {

        if (!ls.isNullOrEmpty()) {

            // Five district names have fixed fill colours; all others take the next palette
            // colour.
            colorIndex++
            var color = when (districtName) {
                "惠阳区" -> {
                    Color.parseColor("#AAD0A7")
                }
                "惠东县" -> {
                    Color.parseColor("#8FC592")
                }
                "惠城区" -> {
                    Color.parseColor("#D2E6CA")
                }
                "博罗县" -> {
                    Color.parseColor("#B7D8A8")
                }
                "龙门县" -> {
                    Color.parseColor("#D2E6C3")
                }
                else -> {
                    colors[colorIndex % colors.size]
                }
            }

            val polygonOptions = PolygonOptions()
                .points(ls).fillColor(color)

            baiduMap?.addOverlay(polygonOptions)

            // -1.0 marks a bound as unset, so the first point fills all four bounds.
            var minLat = -1.0
            var maxLat = -1.0
            var minLng = -1.0
            var maxLng = -1.0
            ls.forEach {
                if (minLat == -1.0 || minLat > it.latitude) {
                    minLat = it.latitude
                }

                if (maxLat == -1.0 || maxLat < it.latitude) {
                    maxLat = it.latitude
                }

                if (minLng == -1.0 || minLng > it.longitude) {
                    minLng = it.longitude
                }

                if (maxLng == -1.0 || maxLng < it.longitude) {
                    maxLng = it.longitude
                }
            }

            // Centre of the bounding box; latitudes 23.0 to 23.4 give 23.2.
            var centerLat = minLat + (maxLat - minLat) / 2
            var centerLng = minLng + (maxLng - minLng) / 2

            // Stored before the per-name nudges below, so the nudges move only the label, not the
            // saved centre.
            val districtCenterLatLng = LatLng(centerLat, centerLng)

            // 名称标注位置的微调
            when (districtName) {
                "惠阳区" -> {
                    centerLat += 0
                }
                "惠东县" -> {
                    centerLat -= 0.05
                    centerLng -= 0.15
                }
                "惠城区" -> {
                    centerLat -= 0.12
                }
                "博罗县" -> {
                    centerLat -= 0.12
                }
                "龙门县" -> {
                    centerLat -= 0.05
                }
                else -> {
                }
            }
            // The label is a layout view turned into a bitmap marker; if that throws, a plain
            // white text overlay of size 28 is placed at the same point instead.
            val infomationOption = try {

                val view = View.inflate(this, R.layout.layout_map_marker, null) as TextView
                view.text = districtName
                // Measuring with unspecified specs gives the text view its natural size before it
                // becomes a bitmap.
                view.measure(0, 0)
                if (view.layoutParams == null) {
                    val params =
                        ViewGroup.LayoutParams(view.measuredWidth, view.maxHeight)
                    view.layoutParams = params
                }
                MarkerOptions().position(LatLng(centerLat, centerLng))
                    .icon(getBitmapDescriptor(ImageUtils.view2Bitmap(view)))

            } catch (e: Throwable) {
                e.printStackTrace()
                TextOptions().text(districtName).fontSize(28).fontColor(Color.WHITE)
                    .position(LatLng(centerLat, centerLng))
            }

            // Diagonal of the bounding box in metres, used to pick the zoom level.
            val distance = DistanceUtil.getDistance(LatLng(minLat, minLng), LatLng(maxLat, maxLng))

            // Zoom level is 20.5 minus the index of the first table entry larger than the
            // diagonal. A 40,000 m diagonal first falls below 75000 at index 9, giving 11.5;
            // anything beyond the table keeps 14.
            var level = 14F
            for ((index, item) in zoomLevelDistance.withIndex()) {
                if (item - distance > 0) {
                    level = 20.5F - index
                    break
                }
            }

            dataMap[districtName] = DataCollection(
                districtName,
                polygonOptions, infomationOption, null,
                districtCenterLatLng, level, color
            )
        }

        // Completion path: runs when pointsMode is set or once every queued district has a result.
        if (pointsMode || resultIndex >= (districtArray?.size ?: 0)) {
            if (dataMap.isNotEmpty()) {
                val build = LatLngBounds.Builder()
                // Labels are added only now, after every polygon, so they sit on top; all polygon
                // points go into one bounds builder.
                try {
                    dataMap.forEach {
                        baiduMap?.addOverlay(it.value.nameOptions)
                        val points = it.value.districtOptions.points
                        build.include(points)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // After 300 ms the map is fitted to the combined bounds. The resulting centre
                // becomes cityCenterLatLng, and the zoom minus 0.3 (for example 10.8 becomes 10.5)
                // becomes cityZoomLevel, then the map animates to it.
                headerMap?.postDelayed({

                    baiduMap?.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(build.build()))

                    cityCenterLatLng = baiduMap?.mapStatus?.target
                    cityZoomLevel = (baiduMap?.mapStatus?.zoom ?: 16F) - 0.3F
                    baiduMap?.animateMapStatus(MapStatusUpdateFactory.zoomTo(cityZoomLevel))
                }, 300)

            }

            // The flag and checkFinish run on the main thread, since this may be reached from a
            // search callback.
            runOnUiThread {
                districtMapLoadFinish = true
                checkFinish()
            }
        }
    }

    /**
     * Wraps a bitmap so the map SDK can use it as a marker icon.
     */
    private fun getBitmapDescriptor(
        bitmap: Bitmap
    ): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Scales by separate x and y factors, so the aspect ratio is not kept; 200x100 to 100x100 uses
     * 0.5 and 1.0.
     */
    private fun zoomImg(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        // 获得图片的宽高
        val width = bm.width
        val height = bm.height
        // 计算缩放比例
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // 取得想要缩放的matrix参数
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
    }


    /**
     * Per-district drawing data kept so the map can be cleared and redrawn. districtOptions is
     * recoloured in place on selection, while color holds the base fill used to restore it.
     */
    data class DataCollection(
        val districtName: String,
        val districtOptions: PolygonOptions,
        val nameOptions: OverlayOptions,
        val lineOptions: PolylineOptions? = null,
        val districtCenterLatLng: LatLng,
        val districtCenterLevel: Float,
        val color: Int
    )


    //缩放等级表示地图在屏幕上显示的范围大小，一般地，级别越大，地图相应的比例尺就越大，显示出来的范围也越小，反之亦然。
    private val zoomLevelDistance = intArrayOf(
        75, 150, 300, 750, 1500, 3000,
        7500, 15000, 30000, 75000, 150000,
        300000, 375000, 750000, 1500000,
        3000000, 7500000, 15000000, 30000000
    )


    /**
     * Keyed by district name; a HashMap, so redraw order does not follow drawing order.
     */
    val dataMap = HashMap<String, DataCollection>()
    var headerMap: TextureMapView? = null
    var baiduMap: BaiduMap? = null
    var geoCoder: GeoCoder? = null
    var tv_header_title: TextView? = null
    var tv_header_content: ActivityDetailTextView? = null
    var detailDialog: BottomSheetDialog? = null
    var imgViewWidth = 0
    /**
     * Natural header height measured in doInit.
     */
    var headerViewHeight = 0


    /**
     * Builds the bottom sheet once from the detail as it is at that moment, with rows for reward,
     * period, requirements, examples and, when memo is non-empty, other notes. Later calls only
     * show it again.
     */
    private fun showDetailDialog() {
        if (activityDetail == null) return
        if (detailDialog == null) {
            imgViewWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(32F)
            detailDialog = BottomSheetDialog(this, R.style.BottomTransparentDialog)
            val contentView = View.inflate(this, R.layout.dialog_activity_detail, null)
            contentView.findViewById<View>(R.id.iv_dialog_close)
                .setOnClickListener { detailDialog?.dismiss() }
            val headerView = View.inflate(this, R.layout.dialog_activity_detail_header, null)
            (headerView.findViewById<View>(R.id.tv_dialog_title) as TextView).text =
                activityDetail?.type_text.toString()
            (headerView.findViewById<View>(R.id.tv_dialog_content) as TextView).text =
                activityDetail?.content
            val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view_detail)
            recyclerView.layoutManager = LinearLayoutManager(this)
            val list: MutableList<ActivityType1DetailActivity.SimpleDetailContent> = ArrayList()
            list.add(
                ActivityType1DetailActivity.SimpleDetailContent(
                    "活动奖励",
                    activityDetail?.reward_desc.toString()
                )
            )
            list.add(
                ActivityType1DetailActivity.SimpleDetailContent(
                    "活动时间",
                    activityDetail?.period_desc.toString()
                )
            )
            list.add(
                ActivityType1DetailActivity.SimpleDetailContent(
                    "作品要求",
                    activityDetail?.elect_desc.toString()
                )
            )
            list.add(
                ActivityType1DetailActivity.SimpleDetailContent(
                    "作品案例",
                    activityDetail?.demo.toString(), "", 1
                )
            )
            if (!TextUtils.isEmpty(activityDetail?.memo)) {
                list.add(
                    ActivityType1DetailActivity.SimpleDetailContent(
                        "其他须知",
                        activityDetail?.memo.toString()
                    )
                )
            }
            val baseQuickAdapter = DialogAdapter(this, list, R.layout.item_activity_detail, list)
            baseQuickAdapter.addHeaderView(headerView)
            baseQuickAdapter.setHeaderAndEmpty(true)
            recyclerView.adapter = baseQuickAdapter
            detailDialog!!.setContentView(contentView)
        }

        // Gravity and animation are set on the window after show.
        if (detailDialog != null  && !isFinishing && !detailDialog!!.isShowing) {
            detailDialog?.show()
            val dialogWindow = detailDialog!!.window
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM)
                dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation)
            }
        }
    }

    var ivRelocation: ImageView? = null

    /**
     * Animates to the given centre and zoom; does nothing when the map is missing.
     */
    private fun moveByLocation(latLng: LatLng, level: Float) {
        if (baiduMap == null) return
        var mMapStatusBuiler = MapStatus.Builder()
            .target(latLng)
            .zoom(level)

        baiduMap?.animateMapStatus(
            MapStatusUpdateFactory.newMapStatus(
                mMapStatusBuiler.build()
            )
        )
    }

    var tvProgressValue: TextView? = null
    var bpv_header: BuildProgressView? = null
    var tvBuilderCount: TextView? = null
    var tv_build_value: TextView? = null
    var tvUserBuildContent: TextView? = null
    var tvCityBuildContent: TextView? = null
    var ivBuilderAvatar3: ImageView? = null
    var ivBuilderAvatar2: ImageView? = null
    var ivBuilderAvatar1: ImageView? = null
    /**
     * Only RESULT_OK results are handled. A publish result with RESULT_IS_JIWEI false offers to
     * view the existing spot (id "0" when missing) or publish again. A choose result submits the
     * picked ids and warns when unaudited spots were included.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_CREATE_JI_WEI) {
                if (data != null) {
                    val isJiWei = data.getBooleanExtra("RESULT_IS_JIWEI", false)
                    val jiWeiId = data.getStringExtra("RESULT_JIWEI_LOG_ID") ?: "0"
                    if (!isJiWei) {
                        AlertDialog.Builder(this)
                            .setMessage("很遗憾，您发布的足迹已被其他用户创建机位！")
                            .setPositiveButton("立即查看", ViewDetailClickListener(jiWeiId, this, data))
                            .setNegativeButton("重新发布", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    toFootprintStep()
                                }
                            }).show()
                    }
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_JI_WEI && data != null) {
                val jiWeiLogIds = data.getStringExtra("CHOOSE_DATA")

                submitJiWei(jiWeiLogIds)

                val shopNum = data.getBooleanExtra("CHOOSE_DATA_HAS_UNAUDIT", false)
                if (shopNum) {
                    AlertDialog.Builder(this)
                        .setMessage("您选择的机位中存在未审核的机位，审核通过后，系统会自动再次投稿，请耐心等待！")
                        .setPositiveButton("好的", null)
                        .show()
                }
            }
        }
    }

    /**
     * Skips null or empty ids; a success is handled by SubmitJiWeiConsumer, and an error only
     * reports.
     */
    private fun submitJiWei(jiWeiLogIds: String?) {
        if (!TextUtils.isEmpty(jiWeiLogIds)) {
            showLoading()

            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer()
                    .activitySubmitJiWei(
                        jiWeiLogIds,
                        UserDataHelper.getInstance().loginToken,
                        activityId
                    ),
                this,
                SubmitJiWeiConsumer(this),
                Consumer {
                    doRequestError()
                }
            )
        }
    }

    /**
     * The texture map view needs the activity's pause and resume forwarded to it.
     */
    override fun onPause() {
        headerMap?.onPause()
        super.onPause()
    }

    override fun onResume() {
        headerMap?.onResume()
        super.onResume()
    }

    /**
     * Clears overlays and releases the map view, geocoder and district search before the activity
     * is destroyed.
     */
    override fun onDestroy() {
        baiduMap?.clear()
        headerMap?.onDestroy()
        geoCoder?.destroy()
        districtSearch?.destroy()
        super.onDestroy()
    }

    /**
     * Copies the named asset from customConfigdir into internal files, replacing any old copy, and
     * returns the resulting path. Null is returned only when closing a stream fails.
     */
    private fun getCustomStyleFilePath(context: Context, customStyleFileName: String): String? {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        var parentPath: String? = null
        try {
            inputStream = context.assets.open("customConfigdir/$customStyleFileName")
            // The buffer is sized from available() and filled with a single read call.
            val buffer = ByteArray(inputStream!!.available())
            inputStream.read(buffer)
            parentPath = context.filesDir.absolutePath
            val file = File("$parentPath/$customStyleFileName")
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            outputStream = FileOutputStream(file)
            outputStream.write(buffer)
        } catch (e: IOException) {
            Log.e("CustomMapDemo", "Copy custom style file failed", e)
        } finally {
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                Log.e("CustomMapDemo", "Close stream failed", e)
                return null
            }
        }
        return "$parentPath/$customStyleFileName"
    }
}
