/*
 * Shows a member's task album: a map of task markers, a completion progress bar and a two-column
 * grid of task footprints that loads more pages on scroll. On start, getData fires three
 * independent requests (map tasks, statistics and the first footprint page). Each reply reports to
 * checkRequestFinish, which switches the page to content or error once all three have answered.
 * Tapping a marker stores its task id in taskInfoId and reloads the footprint list filtered to
 * that task, while tapping empty map clears the filter. Either change restarts paging at page 1.
 * Markers are drawn by inflating a layout and rendering it to a bitmap, and each carries its task
 * item in an extra bundle so the click listener can read it back.
 */
package com.zenvorio.gwei.v2.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.adapter.JiWeiGridAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.KUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.bean.TaskFeedItem
import com.zenvorio.gwei.view.upmap.Location
import com.zenvorio.gwei.view.upmap.NativeDialog
import com.zenvabex.common.util.SPUtils
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

import jp.wasabeef.glide.transformations.GrayscaleTransformation

import kotlinx.android.synthetic.main.activity_task_album.*
import kotlinx.android.synthetic.main.layout_infowindow_ji_wei.view.*

class TaskAlbumAct : BaseStatusActivity() {
    // Sticky flag: once any counted reply fails it stays true, so the status shown at the
    // threshold is the error status even if other replies succeeded.
    private var hasError = false
    var listAdapter: JiWeiGridAdapter? = null
    // Counts replies passed to checkRequestFinish and is compared with REQUEST_SIZE. It is never
    // reset, so footprint replies after the first three also pass the threshold check.
    private var requestIndex = 0
    // -1 means no member was given, and requests then send null instead of an id.
    private var memberId = -1 //用户指定的id
    // Id of the task whose marker is selected, or -1 for no filter; getFootprintList sends null in
    // the -1 case.
    private var taskInfoId = -1

    // 1-based page of the footprint list. It is incremented before a load-more request and
    // decremented back if that request fails.
    private var footprintPageIndex = 1

    // Matches the three requests started in getData: task map, statistics and the first footprint
    // page.
    private var REQUEST_SIZE = 3

    // Accumulates non-empty messages from failed replies, concatenated with no separator.
    private var errMsg = ""

    override fun initContentView() {
        memberId = intent.getIntExtra(ARGS_INT_MEMBER_ID, -1)
        tv_progress_tips.text = ""
        // The bar holds a 0..100 percentage, so a value renders like "37/100".
        number_progress_bar.suffix = "/100"
        iv_title_back.setOnClickListener {
            finish()
        }
        // Pushes the coordinator layout below the status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(coordinator_layout)
        initMap()
        smart_refresh_layout.setEnableLoadMore(true)
        val footer = ClassicsFooter(this)
        smart_refresh_layout.setRefreshFooter(footer)
        // Advances the page first, because getFootprintList reads footprintPageIndex and appends
        // when it is above 1.
        smart_refresh_layout.setOnLoadMoreListener {
            footprintPageIndex++
            getFootprintList()
        }
    }

    private fun initMap() {
        map_view.showZoomControls(false)
        // An empty path means no custom style file was found, and the map keeps its default style.
        val path = KUtils.getCustomStyleFilePath(
            this,
            "e88d4f793e7c58aab58c43d60a052980.sty"
        )
        if (!TextUtils.isEmpty(path)) {
            map_view.setMapCustomStylePath(path)
            map_view.setMapCustomStyleEnable(true)
        }
        // Both plain map taps and POI taps clear the marker selection.
        map_view.map.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(p0: LatLng?) {
                logi("onMapClick")
                resetTaskInfoId()
            }

            override fun onMapPoiClick(p0: MapPoi?) {
                logi("onMapPoiClick")
                resetTaskInfoId()
            }

            // Acts only when a task filter is active, so repeated taps on empty map send no
            // request. It returns to page 1 and clears the no-more-data state before reloading the
            // unfiltered list.
            private fun resetTaskInfoId() {
                if (taskInfoId != -1) {
                    taskInfoId = -1
                    showLoadingDialog()
                    footprintPageIndex = 1
                    smart_refresh_layout.resetNoMoreData()
                    getFootprintList()
                    map_view.map.hideInfoWindow()
                }
            }
        })
        // doAddMarker2Map puts the TaskFeedItem into the marker's extra bundle under
        // ARGS_BUNDLE_KEY; markers without it are ignored.
        map_view.map.setOnMarkerClickListener { marker ->
            val serializable = marker.extraInfo.getSerializable(ARGS_BUNDLE_KEY)
            if (serializable != null && serializable is TaskFeedItem) {
                map_view.map.hideInfoWindow()
                // A different marker, or any marker when none is selected, switches the filter,
                // restarts paging at 1 and opens its info window. Tapping the selected marker
                // again does nothing.
                if (taskInfoId == -1 || taskInfoId != serializable.id) {
                    taskInfoId = serializable.id
                    showLoadingDialog()
                    footprintPageIndex = 1
                    smart_refresh_layout.resetNoMoreData()
                    getFootprintList()
                    showInfoWindow(serializable)
                }
            }
            // Returning true consumes the click, so the map does not run its own marker handling.
            return@setOnMarkerClickListener true
        }
    }

    private fun showInfoWindow(item: TaskFeedItem) {
        val view = View.inflate(activity, R.layout.layout_infowindow_ji_wei, null)
        view.ivCover.apply {
            if (TextUtils.isEmpty(item.cover_image)) {
                setImageResource(R.drawable.ic_no_img)
            } else {
                // cover_image may hold several comma-separated URLs; only the first is shown.
                if (item.cover_image.contains(",")) {
                    GlideUtils.simpleLoadImage(this, item.cover_image.split(",")[0])
                } else {
                    GlideUtils.simpleLoadImage(this, item.cover_image)
                }
            }
        }
        val title = item.member.name + " 发布的任务"
        view.tv_ji_wei_name.text = title
        view.tv_distance.text = item.content
        // Opens navigation from the location stored in SPUtils to the task's coordinates.
        view.iv_nav.setOnClickListener {
            NativeDialog(
                activity,
                Location(SPUtils.getInstance().lat.toDouble(), SPUtils.getInstance().lng.toDouble()),
                Location(item.latitude.toDouble(), item.longitude.toDouble(), title)
            ).show()
        }
        // getData sets record_id to the task id and record_type to 1 before the markers are built.
        view.setOnClickListener {
            startActivity(Intent(activity, TaskInfoAct::class.java).apply {
                putExtra("ARGS_TASK_INFO_ID", item.record_id)
                putExtra("ARGS_RECORD_TYPE", item.record_type)
            })
        }
        // The negative y offset lifts the window above the marker by the small icon size plus 20
        // px. For example, 42dp at density 2 gives 84 + 20 = 104 px.
        val margin = markerIconMinSize + 20
        val tempInfoWindow = InfoWindow(view, LatLng(item.latitude.toDouble(), item.longitude.toDouble()), -margin)
        // The window is shown after a 400 ms delay rather than at once.
        map_view.postDelayed({
            map_view.map.showInfoWindow(tempInfoWindow)
        }, 400)
    }

    override fun initData() {
        // Column width for the two-column staggered grid: half the screen minus 6dp. For example,
        // a 1080 px screen at density 3 gives 540 − 18 = 522 px.
        val width = ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(6f)
        listAdapter = JiWeiGridAdapter(width)
        listAdapter?.setEmptyView(View.inflate(this, R.layout.empty_view_base, null))
        recycler_view.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recycler_view.adapter = listAdapter
        listAdapter?.setOnItemClickListener { adapter, view, position ->
            listAdapter?.getItem(position)?.apply {
                JiWeiItemHelper.itemClick(this@TaskAlbumAct, this)
            }
        }
        // The praise view toggles a like; any other child view opens the footprint detail.
        listAdapter?.setOnItemChildClickListener { adapter, view, position ->
            listAdapter?.getItem(position)?.apply {
                when (view.id) {
                    R.id.stv_item_praise -> {
                        showLoadingDialog()
                        OperateUtils.operateFootprintLike(
                            UserDataHelper.getInstance().loginToken,
                            works.footprint_id.toString(),
                            null,
                            works.like_count,
                            works.has_like,
                            this@TaskAlbumAct,
                            object : OperateUtils.OnOperateResult {
                                // A null data with params[0] equal to the to-login code means the
                                // user was sent to log in, so no error is shown.
                                override fun <T : SimpleResponse<*>?> onResult(data: T, vararg params: Int) {
                                    if (data == null) {
                                        if (params[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                            doRequestError()
                                        }
                                    } else {
                                        if (data.isSuccess) {
                                            // params[0] carries the new like state, where 1 means
                                            // liked.
                                            works.has_like = params[0]
                                            if (view is SuperTextView) {
                                                // Adjusts the count locally instead of refetching,
                                                // and never below 0: 5 becomes 6 on like, and 0
                                                // stays 0 on unlike.
                                                works.like_count =
                                                    if (works.has_like == 1) {
                                                        works.like_count + 1
                                                    } else {
                                                        (works.like_count - 1).let {
                                                            if (it < 0) 0 else it
                                                        }
                                                    }
                                                view.setDrawable(if (works.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis)
                                                // A zero count shows as empty text rather than "0".
                                                view.text = when (works.like_count) {
                                                    0 -> ""
                                                    else -> works.like_count.toString()
                                                }
                                            } else {
                                                // Other view types get their state from a full
                                                // adapter rebind.
                                                listAdapter?.notifyDataSetChanged()
                                            }
                                        }
                                    }
                                    // Runs on every path, including failures, to close the dialog
                                    // opened before the request.
                                    dismissLoadingDialog()
                                }
                            })
                    }
                    else -> {
                        context.startActivity(Intent(this@TaskAlbumAct.context, FootStepDetailSecondActivity::class.java).apply {
                            putExtra("param", works.footprint_id.toString())
                            putExtra("ARGS_SQUARE_DATA", CUtils.recommend2Square(works))
                        })
                    }
                }
            }
        }
        // Loads the avatar URL from the intent as a circle and sets it as the title's drawable.
        Glide.with(this).load(intent.getStringExtra(ARGS_STR_AVATAR_URL)).apply(RequestOptions.circleCropTransform())
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    stv_title.setDrawable(resource)
                }
            })
        // The loading status stays until checkRequestFinish has seen all three replies.
        showLoadingStatus()
        getData()
    }

    private fun getData() {
        //本地位置
        val lat = SPUtils.getInstance().lat
        val lng = SPUtils.getInstance().lng
        //获取地图上的任务信息
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
            .taskListsMap(
                UserDataHelper.getInstance().loginToken,
                if (memberId == -1) null else memberId,
                lng,
                lat
            ), this, Consumer {
                // Map tasks are tagged as record type 1 with record_id equal to their own id,
                // which the info window passes to TaskInfoAct.
                if (it.isSuccess) {
                    it.data?.apply {
                        if (!isNullOrEmpty()) {
                            for (bean in this) {
                                bean.record_type = 1
                                bean.record_id = bean.id
                            }
                        }
                    }
                    //向地图添加数据
                    doAddMarker2Map(it.data)
                }
                // Counts toward REQUEST_SIZE whether or not the call succeeded. The error consumer
                // below counts a failure without a message.
                checkRequestFinish(!it.isSuccess, it.msg)
            }, Consumer {
                checkRequestFinish(true)
            })
        //获取统计信息
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
            .taskStatistics(
                UserDataHelper.getInstance().loginToken,
                if (memberId == -1) null else memberId
            ), this, Consumer {
                if (it.isSuccess) {
                    // Float division avoids integer truncation before scaling: 3 completed of 8
                    // gives 0.375 × 100 = 37.5, stored as 37.
                    val progress = (it.data.complete_num.toFloat() / it.data.task_num * 100).toInt()
                    tv_progress_tips.text =
                        SpanUtils().append("${progress}%").setFontProportion(1.5f).setForegroundColor(Color.parseColor("#35CF79"))
                            .append("任务已完成，已收集")
                            .append("${it.data.footprint_count}").setFontProportion(1.5f).setForegroundColor(Color.parseColor("#35CF79"))
                            .append("张图片")
                            .create()
                    number_progress_bar.progress = progress
                }
                checkRequestFinish(!it.isSuccess, it.msg)
            }, Consumer {
                checkRequestFinish(true)
            })
        // Third counted request. At this point the page is 1 and taskInfoId is -1, so the list is
        // unfiltered.
        getFootprintList()
    }

    // Loads one page of footprints, filtered by taskInfoId and memberId when they are set. It
    // replaces the list on page 1 and appends on later pages.
    private fun getFootprintList() {
        //本地位置
        val lat = SPUtils.getInstance().lat
        val lng = SPUtils.getInstance().lng
        //获取足迹数据
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
            .taskFootprintList(
                UserDataHelper.getInstance().loginToken,
                if (taskInfoId == -1) null else taskInfoId,
                if (memberId == -1) null else memberId,
                lng, lat, footprintPageIndex
            ), this, Consumer {
                if (it.isSuccess) {
                    // An empty first page clears the list so the empty view shows; an empty later
                    // page marks the end of paging.
                    if (it.data.isNullOrEmpty()) {
                        if (footprintPageIndex == 1) {
                            listAdapter?.setNewData(null)
                        } else {
                            smart_refresh_layout.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        val recommendList = mutableListOf<WorksRecommend>()
                        for (data in it.data) {
                            // Each footprint is converted to the WorksRecommend type that the grid
                            // adapter holds.
                            recommendList.add(CUtils.generateWorksRecommend(data))
                        }
                        if (footprintPageIndex == 1) {
                            listAdapter?.setNewData(recommendList)
                        } else {
                            listAdapter?.addData(recommendList)
                            // Only load-more pages close the footer, since page 1 is loaded by
                            // getData or by a filter change rather than by the footer.
                            smart_refresh_layout.finishLoadMore()
                        }
                    }
                } else if (footprintPageIndex > 1) {
                    // Rolls the page back so the next load-more retries the same page. A failed
                    // page 1 leaves the list as it was.
                    footprintPageIndex--
                    smart_refresh_layout.finishLoadMore(false)
                }
                dismissLoadingDialog()
                // Every footprint reply, including load-more and filter reloads, comes through
                // here. After the first three replies, each one re-applies the content or error
                // status.
                checkRequestFinish(!it.isSuccess, it.msg)
            }, Consumer {
                if (footprintPageIndex > 1) {
                    footprintPageIndex--
                    smart_refresh_layout.finishLoadMore(false)
                }
                checkRequestFinish(true)
            })
    }

    // Synchronized on the activity, so callers update requestIndex, hasError and errMsg one at a
    // time.
    @Synchronized
    private fun checkRequestFinish(isError: Boolean, errMsg: String? = null) {
        if (isError && !hasError) {
            hasError = true
        }
        if (isError && !TextUtils.isEmpty(errMsg)) {
            this.errMsg += errMsg
        }
        // Example: the first two replies only count up. The third reaches 3, dismisses the dialog
        // and shows the error status if any reply failed, with the joined messages if there were
        // any.
        requestIndex++
        if (requestIndex >= REQUEST_SIZE) {
            dismissLoadingDialog()
            if (hasError) {
                if (TextUtils.isEmpty(this.errMsg)) {
                    showErrorStatus()
                } else {
                    showErrorStatus(this.errMsg)
                }
            } else {
                showContentStatus()
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_task_album
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    // Forwards the lifecycle events to the TextureMapView alongside the activity's own.
    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        map_view.onDestroy()
    }

    // Returns early on null or empty data, so no Observable is created.
    private fun doAddMarker2Map(data: List<TaskFeedItem>? = null) {
        if (data.isNullOrEmpty()) {
            return
        }
        // Emits one MarkerOptions per item, and the consumer below adds each one as a map overlay.
        RxJavaHelper.autoDispose(Observable.create(ObservableOnSubscribe<MarkerOptions> {
            for (item in data) {
                val portrait = item.member.portrait
                val markerView = View.inflate(activity, R.layout.layout_user_point, null) as ViewGroup
                val ivLogoAvatar = markerView.findViewById<ImageView>(R.id.iv_logo_avatar)
                val ivRedPackage = markerView.findViewById<ImageView>(R.id.iv_red_package)
                // The red-package badge appears only for user_type 2 tasks whose is_end is 0.
                if (item.user_type == 2 && item.is_end == 0) {
                    ivRedPackage.visibility = View.VISIBLE
                }
                val ivLogoTips = markerView.findViewById<ImageView>(R.id.iv_logo_tips)
                // Without a logo, the member's portrait is drawn as an 80×80 circle; with a logo,
                // the portrait is hidden and the logo is drawn at 100×100. Either image is
                // grayscaled when is_complete is not 1.
                if (TextUtils.isEmpty(item.logo_url)) {
                    val avatar = try { if (item.is_complete != 1) {
                        // submit().get() blocks until Glide delivers the bitmap. Any exception
                        // leaves it null, so the view shows no image.
                        Glide.with(this@TaskAlbumAct).asBitmap().load(portrait).override(80, 80)
                            .transform(GrayscaleTransformation())
                            .apply(RequestOptions.circleCropTransform()).submit().get()
                    } else {
                        Glide.with(this@TaskAlbumAct).asBitmap().load(portrait).override(80, 80)
                            .apply(RequestOptions.circleCropTransform()).submit().get()
                    } } catch (e: Exception) { null }
                    if (item.is_complete != 1) {
                        ivLogoTips.setImageResource(R.drawable.ic_user_point_logo_gray)
                    }
                    ivLogoAvatar.setImageBitmap(avatar)
                } else {
                    ivLogoAvatar.visibility = View.GONE
                    val logo = try { if (item.is_complete != 1) {
                        Glide.with(this@TaskAlbumAct).asBitmap().load(item.logo_url).transform(GrayscaleTransformation())
                            .override(100, 100).submit()
                            .get()
                    } else {
                        Glide.with(this@TaskAlbumAct).asBitmap().load(item.logo_url).override(100, 100)
                            .submit().get()
                    } } catch (e: Exception) { null }
                    ivLogoTips.setImageBitmap(logo)
                }
                // Incomplete tasks get the smaller 42dp icon and completed ones get 62dp. If
                // fromBitmap returns null, the near_current resource is used.
                val logoMarkerIcon =
                    BitmapDescriptorFactory.fromBitmap(
                        if (item.is_complete != 1) {
                            ImageUtils.scale(ImageUtils.view2Bitmap(markerView), markerIconMinSize, markerIconMinSize)
                        } else {
                            ImageUtils.scale(ImageUtils.view2Bitmap(markerView), logoAvatarSize, logoAvatarSize)
                        }
                    ) ?: BitmapDescriptorFactory
                        .fromResource(R.mipmap.near_current)

                val latLng = LatLng(item.latitude.toDouble(), item.longitude.toDouble())
                val markerOptions = MarkerOptions().icon(logoMarkerIcon)
                    .draggable(false)
                    .position(latLng).animateType(MarkerOptions.MarkerAnimateType.grow)

                // isFirst stays true in this class, so each emitted marker animates the camera to
                // its position at zoom 16.
                if (isFirst) {
                    moveByLatLng(latLng.latitude, latLng.longitude, 16f, true)
                }
                val bundle = Bundle().apply {
                    putSerializable(ARGS_BUNDLE_KEY, item)
                }
                // The marker click listener reads this item back under the same key.
                markerOptions.extraInfo(bundle)
                it.onNext(markerOptions)
            }
        }), this, Consumer {
            // Skips adding overlays once the activity is finishing or the map is gone.
            if ((activity != null) && !activity!!.isFinishing && map_view.map != null) {
                map_view.map.addOverlay(it)
            }
        })
    }

    private val logoSize = ConvertUtils.dp2px(72f)
    private val logoAvatarSize = ConvertUtils.dp2px(62f)

    // Draws img through a zero-saturation color matrix onto a canvas of the same size. The RGB_565
    // result has no alpha channel, so any transparency in img is lost.
    fun convertGreyImg(img: Bitmap): Bitmap {
        val result: Bitmap = Bitmap.createBitmap(img.width, img.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(result)
        val paint = Paint()
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        paint.colorFilter = ColorMatrixColorFilter(matrix)
        canvas.drawBitmap(img, 0f, 0f, paint)
        return result
    }

    // Builds a non-draggable marker at lat/lng whose icon is the view rendered and scaled to a
    // 42dp square.
    private fun scaleMarker(lat: Double, lng: Double, markerView: View): MarkerOptions {
        return MarkerOptions().icon(
            BitmapDescriptorFactory.fromBitmap(
                ImageUtils.scale(ImageUtils.view2Bitmap(markerView), markerIconMinSize, markerIconMinSize)
            )
        )
            .position(LatLng(lat, lng))
            .draggable(false)
    }

    /**
     * 移动到经纬度
     */
    fun moveByLatLng(lat: Double, lng: Double, anim: Boolean) {
        // Keeps the current zoom level.
        moveByLatLng(lat, lng, map_view.map.mapStatus.zoom, anim)
    }

    /**
     * 移动到经纬度
     */
    fun moveByLatLng(lat: Double, lng: Double, level: Float, anim: Boolean) {
        // Only the animated path applies level; the immediate path recenters without changing the
        // zoom.
        if (anim) {
            val builder: MapStatus = MapStatus.Builder().target(LatLng(lat, lng)).zoom(level).build()
            map_view.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder))
        } else {
            map_view.map.setMapStatus(MapStatusUpdateFactory.newLatLng(LatLng(lat, lng)))
        }
    }

    companion object {
        /**
         * Intent extra keys: an int member id, where absent means -1 and no member filter, and the
         * avatar URL for the title.
         */
        const val ARGS_INT_MEMBER_ID = "ARGS_INT_MEMBER_ID"
        const val ARGS_STR_AVATAR_URL = "ARGS_STR_AVATAR_URL"
    }

    // Key under which each marker's bundle stores its TaskFeedItem.
    private val ARGS_BUNDLE_KEY = "ARGS_BUNDLE_KEY"
    private var isFirst = true
    // Icon size for incomplete tasks, which is also the base of the info window offset.
    private val markerIconMinSize = ConvertUtils.dp2px(42f)
}
