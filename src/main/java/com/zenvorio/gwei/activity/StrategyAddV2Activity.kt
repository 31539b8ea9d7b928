/*
 * Lets a user write or edit a strategy made of ordered logs (paragraph titles, image-text entries
 * and footprints), shown in a draggable list under a header with map, cover, title and summary.
 * Each log is saved to the server when its dialog is confirmed, and the first saved log returns
 * the strategy_sn that later calls use. Sorting, deleting and footprint edits are further server
 * calls. Cover and image-text pictures are picked with PictureSelector and uploaded through
 * OssService, whose result goes to PictureUploadCallback. Location, OSS and loading all wait for
 * doInit, which runs only once location permission is confirmed.
 */
package com.zenvorio.gwei.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.coorchice.library.SuperTextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.zenvorio.gwei.R
import com.zenvorio.gwei.adapter.StrategyInitialDraggableAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.StrategyInitial
import com.zenvorio.gwei.entity.StrategyMap
import com.zenvorio.gwei.entity.StratrgyAddList
import com.zenvorio.gwei.entity.UpPicture
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.oss.OssService
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.util.pictureselector.GlideCacheEngine
import com.zenvorio.gwei.util.pictureselector.GlideEngine
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.view.CustomDialog
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_strategy_add_v2.*

/**
 * 写攻略 / 编辑攻略 (extra strategySn): 封面、标题、简介, 段落与图文内容 (可排序), 足迹内容在地图上标出。
 * 第一条内容保存时服务器生成攻略; 存草稿或发布时更新封面信息。
 */
class StrategyAddV2Activity : MyBaseActivity() {

    // null for a new strategy until the first saved log returns one; saveStrategy refuses to run
    // without it.
    var strategySn: String? = null
    var needInit = true

    /** 正在上传的是封面 (否则是图文内容的图片) */
    var isCover = false
    // Cover URL passed to updateStrategy; loadStrategy sets it only when the server has a
    // non-empty one.
    var coverImg = ""
    var coverPicture: UpPicture? = null
    // Picture of the currently open image-text dialog. It is reset each time a dialog opens and
    // sent by saveLog only for image-text logs.
    var imgTxtImgUpPicture: UpPicture? = null
    // These views belong to the most recently opened text dialog and are replaced each time
    // showTextDialog runs.
    var imgTxtImage: ImageView? = null
    var imgTxtProgress: TextView? = null
    var stvStrategyCover: SuperTextView? = null
    var ivCoverEdit: ImageView? = null
    var switchDrag: View? = null
    var strategyInitialAdapter: StrategyInitialDraggableAdapter? = null
    // Map points of the footprint logs; only entries with a footprint_id other than empty or "0"
    // are kept.
    var mLatData = arrayListOf<StrategyMap>()
    var locationClient: LocationClient? = null

    private var baiduMap: BaiduMap? = null
    private var mapView: MapView? = null
    private var editTitle: EditText? = null
    private var editContent: EditText? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    private var ossService: OssService? = null
    // The footprint log whose edit screen is open, used when that screen's result arrives.
    private var editingFootprint: StrategyInitial? = null

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_strategy_add_v2
    }

    override fun initView(savedInstanceState: Bundle?) {
        // null or empty means a new strategy.
        strategySn = intent.getStringExtra("strategySn")

        // Map, cover, title and summary sit in a list header, so they scroll together with the
        // logs.
        val header = View.inflate(this, R.layout.activity_strategy_add_v2_header, null)
        mapView = header.findViewById(R.id.map_view)
        baiduMap = mapView?.map
        stvStrategyCover = header.findViewById(R.id.stv_strategy_cover)
        ivCoverEdit = header.findViewById(R.id.iv_cover_edit)
        editTitle = header.findViewById(R.id.edit_strategy_title)
        editContent = header.findViewById(R.id.edit_strategy_content)
        switchDrag = stv_switch_drag

        val adapter = StrategyInitialDraggableAdapter(arrayListOf())
        adapter.addHeaderView(header)
        // position is an index into the data list, as getItem uses it; stv_item_add inserts right
        // after the tapped log.
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.stv_item_edit -> showItemMenu(item, position)
                R.id.stv_item_add -> showAddMenu(position + 1)
            }
        }
        strategyInitialAdapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // The callback moves rows within the adapter, but dragging is only switched on by
        // switchDragMode.
        itemTouchHelper = ItemTouchHelper(ItemDragAndSwipeCallback(adapter))
        itemTouchHelper?.attachToRecyclerView(recycler_view)

        iv_back.setOnClickListener { finish() }
        stv_save_draft.setOnClickListener { saveStrategy(0) }
        stv_publish.setOnClickListener { saveStrategy(1) }
        stvStrategyCover?.setOnClickListener { choosePicture(true) }
        ivCoverEdit?.setOnClickListener { choosePicture(true) }
        // Appends a new log at the end of the list.
        stv_add_content.setOnClickListener { showAddMenu(adapter.data.size) }
        stv_switch_drag.setOnClickListener { switchDragMode() }
        // Hides the sort switch until there are at least two logs.
        upSwitchDrag()

        // Without location permission, nothing else is set up: no location request, no OSS client
        // and no strategy load until doInit is called.
        if (CUtils.hasLocationPermission(this)) {
            doInit()
        } else {
            DefTipsDialog.getInstance(this)
                .setContent("攻略需要使用您的位置在地图上标记内容，请允许定位权限")
                .setLeftBtnText("取消")
                .setRightBtnText("去授权")
                .setOnBtnClickListener(PermissionDialogListener(this))
                .show()
        }
    }

    fun doInit() {
        needInit = false
        locationClient = LocationClient(this)
        // Takes a single fix, because the client stops on the first callback. The map centres
        // there only while no footprint points exist and both coordinates are positive.
        locationClient?.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                locationClient?.stop()
                if (location != null && mLatData.isEmpty() && location.latitude > 0 && location.longitude > 0) {
                    moveMapByLatLng(location.latitude, location.longitude)
                }
            }
        })
        locationClient?.start()

        // OSS client for picture uploads, with 60-second connection and socket timeouts.
        val configuration = ClientConfiguration()
        configuration.connectionTimeout = 60 * 1000
        configuration.socketTimeout = 60 * 1000
        val credentialProvider = OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET")
        // When the gwei.server system property is set, its host and port become the OSS proxy and
        // its scheme becomes the endpoint's scheme; otherwise the endpoint uses https.
        System.getProperty("gwei.server")?.let { java.net.URI(it).run { configuration.setProxyHost(host); configuration.setProxyPort(port) } }
        val oss = OSSClient(applicationContext, "${System.getProperty("gwei.server")?.let { java.net.URI(it).scheme } ?: "https"}://oss-cn-shenzhen.aliyuncs.com", credentialProvider, configuration)
        // Upload results go to PictureUploadCallback with this activity; the bucket is
        // gwei-app-pic.
        ossService = OssService(oss, "gwei-app-pic", PictureUploadCallback(this))

        // Because loading an existing strategy happens here, it also waits for the permission
        // check.
        if (!TextUtils.isEmpty(strategySn)) loadStrategy()
    }

    private fun loadStrategy() {
        showLoading()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().strategyList(UserDataHelper.getInstance().loginToken, strategySn), this,
            Consumer { response: SimpleResponse<StratrgyAddList> ->
                autoConfirmResponse(response, OnResponseSuccessListener<StratrgyAddList> { data ->
                    data.strategy?.let {
                        editTitle?.setText(it.strategy_title)
                        editContent?.setText(it.content)
                        // Only a non-empty cover replaces the placeholder: the edit icon shows,
                        // and the cover's show state and text are cleared.
                        if (!TextUtils.isEmpty(it.cover_img)) {
                            coverImg = it.cover_img
                            ivCoverEdit?.visibility = View.VISIBLE
                            stvStrategyCover?.setUrlImage(coverImg)
                            stvStrategyCover?.setShowState(false)
                            stvStrategyCover?.text = ""
                        }
                    }
                    // The server's order becomes the list order.
                    strategyInitialAdapter?.setNewData(data.lists)
                    mLatData.clear()
                    // Logs without a real footprint, meaning an empty or "0" id, are left off the
                    // map.
                    mLatData.addAll(data.maplog.filter { it.footprint_id.isNotEmpty() && it.footprint_id != "0" })
                    upMapInFootstep()
                    upSwitchDrag()
                })
            }, Consumer { doRequestError() })
    }

    // Offers a paragraph title (choice 0) or an image-text entry (choice 1), then opens the editor
    // for a new log at position.
    private fun showAddMenu(position: Int) {
        AlertDialog.Builder(this)
            .setItems(arrayOf("段落标题", "图文")) { _, which ->
                showTextDialog(null, if (which == 0) StrategyInitialDraggableAdapter.STRATEGY_INITIAL_TYPE_PARAGRAPH
                else StrategyInitialDraggableAdapter.STRATEGY_INITIAL_TYPE_IMG_TXT, position)
            }
            .show()
    }

    private fun showItemMenu(item: StrategyInitial, position: Int) {
        // Choice 1 deletes after a confirmation. Edit opens the footprint screen for footprint
        // logs and the text dialog for all other logs.
        AlertDialog.Builder(this)
            .setItems(arrayOf("编辑", "删除")) { _, which ->
                if (which == 1) {
                    CustomDialog()
                        .setContent("确定删除这段内容吗？")
                        .setPositiveButton(DeleteConfirmCallback(this, item, position))
                        .show(fragmentManager, "delete")
                } else if (item.strategy_type == StrategyInitialDraggableAdapter.STRATEGY_INITIAL_TYPE_FOOTPRINT) {
                    // Remembered so that onActivityResult knows which log to update.
                    editingFootprint = item
                    val intent = Intent(this, StrategyFootprintEditActivity::class.java)
                    intent.putExtra(StrategyFootprintEditActivity.ARGS_TITLE, item.title)
                    intent.putExtra(StrategyFootprintEditActivity.ARGS_CONTENT, item.content)
                    // The footprint's own images take precedence over the log's.
                    intent.putExtra(StrategyFootprintEditActivity.ARGS_IMG, item.footprint?.images ?: item.images)
                    startActivityForResult(intent, REQUEST_CODE_FOOTPRINT_EDIT)
                } else {
                    showTextDialog(item, item.strategy_type, position)
                }
            }
            .show()
    }

    /**
     * 段落与图文的编辑框; item 为空时新增到 position。
     */
    private fun showTextDialog(item: StrategyInitial?, type: Int, position: Int) {
        val view = View.inflate(this, R.layout.activity_strategy_add_v2_text, null)
        val editText = view.findViewById<EditText>(R.id.edit_strategy_text)
        editText.setText(item?.content)
        // Stored in fields, replacing the views of any earlier dialog.
        imgTxtProgress = view.findViewById(R.id.tv_img_txt_progress)
        imgTxtImage = view.findViewById(R.id.iv_img_txt)
        // A new dialog starts without a picture, so one from an earlier dialog never carries over.
        imgTxtImgUpPicture = null
        if (type == StrategyInitialDraggableAdapter.STRATEGY_INITIAL_TYPE_PARAGRAPH) {
            imgTxtImage?.visibility = View.GONE
        } else {
            // Editing an image-text log seeds the picture from the log, so confirming without a
            // new pick keeps its image, coordinates, time and address.
            if (item != null && item.images.isNotEmpty()) {
                imgTxtImgUpPicture = UpPicture().apply {
                    imageurl = item.images
                    longitude = item.longitude
                    latitude = item.latitude
                    imagetime = item.imagetime
                    address = item.imageaddress
                }
                GlideUtils.simpleLoadImage(imgTxtImage!!, item.images)
            }
            // Tapping the image picks a content picture, not a cover.
            imgTxtImage?.setOnClickListener { choosePicture(false) }
        }
        // Confirm saves the trimmed text; cancel discards it without a request.
        AlertDialog.Builder(this)
            .setView(view)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> saveLog(item, type, editText.text.toString().trim(), position) }
            .show()
    }

    private fun saveLog(item: StrategyInitial?, type: Int, content: String, position: Int) {
        // Paragraph logs never send a picture, even when one is set.
        val picture = if (type == StrategyInitialDraggableAdapter.STRATEGY_INITIAL_TYPE_IMG_TXT) imgTxtImgUpPicture else null
        // A log needs text or, for image-text, a picture; e.g. an image-text log with only a
        // picture passes.
        if (content.isEmpty() && picture == null) {
            toast(if (type == StrategyInitialDraggableAdapter.STRATEGY_INITIAL_TYPE_PARAGRAPH) "请输入段落标题" else "请添加图片或文字")
            return
        }
        val token = UserDataHelper.getInstance().loginToken
        showLoading()
        if (item == null) {
            // For a new strategy, strategySn can still be null here; the reply's strategy_sn is
            // stored for every later call.
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().addStrategyLog(token, strategySn, type, picture?.imageurl ?: "", content, -1, "",
                picture?.longitude ?: "", picture?.latitude ?: "", picture?.imagetime ?: "", picture?.address ?: ""), this,
                Consumer { response: SimpleResponse<StrategyInitial> ->
                    autoConfirmResponse(response, OnResponseSuccessListener<StrategyInitial> { log ->
                        strategySn = log.strategy_sn
                        val adapter = strategyInitialAdapter ?: return@OnResponseSuccessListener
                        adapter.addData(position, log)
                        upSwitchDrag()
                        // When the new log is not last (e.g. added after the first of three), the
                        // full order is sent; appending at the end needs no sort call.
                        if (position < adapter.data.size - 1) sortLogs()
                    })
                }, Consumer { doRequestError() })
        } else {
            // Editing keeps footprint_id and sends the picture fields again; on success the local
            // copy is patched rather than reloaded.
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().editStrategyLog(token, item.strategy_log_id, picture?.imageurl ?: "", content,
                item.footprint_id, picture?.longitude ?: "", picture?.latitude ?: "", picture?.imagetime ?: "", picture?.address ?: ""), this,
                Consumer { response: SimpleResponse<Any> ->
                    autoConfirmResponse(response, OnResponseSuccessListener<Any> {
                        item.content = content
                        // Mirrors what was sent: without a picture, the image and address become
                        // empty.
                        item.images = picture?.imageurl ?: ""
                        item.imageaddress = picture?.address ?: ""
                        // The +1 skips the header row, so data index 0 is adapter row 1.
                        strategyInitialAdapter?.notifyItemChanged(position + 1)
                    })
                }, Consumer { doRequestError() })
        }
    }

    private fun switchDragMode() {
        val adapter = strategyInitialAdapter ?: return
        // Leaving drag mode sends the new order once. Entering it only enables dragging, so moves
        // are saved when the user taps done.
        if (adapter.isItemDraggable) {
            adapter.enableDragItem(null)
            adapter.setIsDrag(false)
            stv_switch_drag.text = "排序"
            sortLogs()
        } else {
            adapter.enableDragItem(itemTouchHelper)
            adapter.setIsDrag(true)
            stv_switch_drag.text = "完成"
        }
    }

    /**
     * 按列表顺序提交内容的排序: logs[序号] = strategy_log_id。
     */
    private fun sortLogs() {
        val logs = LinkedHashMap<String, Int>()
        // Keys follow list order: logs with ids 7 and 3 in that order give logs[0]=7 and
        // logs[1]=3, and LinkedHashMap keeps that order.
        strategyInitialAdapter?.data?.forEachIndexed { index, log -> logs["logs[$index]"] = log.strategy_log_id }
        showLoading()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().updateStrategyLogs(UserDataHelper.getInstance().loginToken, strategySn, logs), this,
            Consumer { response: SimpleResponse<Any> -> autoConfirmResponse(response, null) }, Consumer { doRequestError() })
    }

    private fun upSwitchDrag() {
        // Sorting needs two or more logs, so a single log hides the switch.
        switchDrag?.visibility = if ((strategyInitialAdapter?.data?.size ?: 0) > 1) View.VISIBLE else View.GONE
    }

    /**
     * status 0 存草稿, 1 发布。
     */
    private fun saveStrategy(status: Int) {
        // The strategy exists on the server only after its first log, so saving before that is
        // refused.
        if (TextUtils.isEmpty(strategySn)) {
            toast("请先添加攻略内容")
            return
        }
        val title = editTitle?.text.toString().trim()
        // Drafts (status 0) may have an empty title; publishing needs one.
        if (status == 1 && title.isEmpty()) {
            toast("请输入攻略标题")
            return
        }
        showLoading()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().updateStrategy(UserDataHelper.getInstance().loginToken, strategySn, title,
            status, editContent?.text.toString().trim(), coverImg), this,
            Consumer { response: SimpleResponse<StrategyInitial> ->
                autoConfirmResponse(response, OnResponseSuccessListener<StrategyInitial> {
                    toast(response.message)
                    // Other screens are told that the strategy changed; publishing from the draft
                    // box also tells them to drop the draft entry.
                    EventBusUtil.post(MessageEvent("MSG_STRATEGY_UPDATE"))
                    if (status == 1 && intent.getBooleanExtra("FROM_DRAFT_BOX", false)) {
                        EventBusUtil.post(MessageEvent("MSG_STRATEGY_DRAFT_DELETE"))
                    }
                    // Any successful save, whether draft or publish, finishes the screen with
                    // RESULT_OK.
                    setResult(RESULT_OK)
                    finish()
                })
            }, Consumer { doRequestError() })
    }

    private fun choosePicture(cover: Boolean) {
        // Remembered for the upload result, which treats the picture either as the cover or as the
        // image-text picture.
        isCover = cover
        // A single image from the gallery, compressed before it is returned.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
            .isCompress(true)
            .selectionMode(PictureConfig.SINGLE)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and missing data are ignored for both request codes.
        if (resultCode != RESULT_OK || data == null) return
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val media = PictureSelector.obtainMultipleResult(data)?.firstOrNull() ?: return
            // Uses the compressed copy when PictureSelector made one.
            val path = if (media.isCompressed) media.compressPath else media.path
            val service = ossService ?: return
            showLoading()
            // The upload runs on a plain background thread with the local path passed twice; its
            // outcome arrives through PictureUploadCallback.
            Thread { service.asyncPutImage(path, path) }.start()
        } else if (requestCode == REQUEST_CODE_FOOTPRINT_EDIT) {
            // Without a remembered footprint log, the result is dropped.
            val item = editingFootprint ?: return
            val title = data.getStringExtra(StrategyFootprintEditActivity.ARGS_TITLE) ?: ""
            val content = data.getStringExtra(StrategyFootprintEditActivity.ARGS_CONTENT) ?: ""
            showLoading()
            // ActivityResultConsumer receives the log, the new title and content, and the result
            // intent so it can apply them.
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().editStrategyFootprintLog(UserDataHelper.getInstance().loginToken,
                item.strategy_log_id, title, content), this, ActivityResultConsumer(item, title, content, this, data),
                Consumer { doRequestError() })
        }
    }

    fun moveMapByLatLng(latitude: Double, longitude: Double) {
        baiduMap?.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 14f))
    }

    /**
     * 足迹内容的位置标到地图上, 并让地图显示全部标记。
     */
    fun upMapInFootstep() {
        val map = baiduMap ?: return
        // All overlays are cleared first, so the markers always match mLatData.
        map.clear()
        val points = mLatData.mapNotNull {
            // Unparseable coordinates count as 0, and a point with a 0 latitude or longitude is
            // skipped; e.g. "abc" with "113.9" gives no marker.
            val latitude = it.latitude.toDoubleOrNull() ?: 0.0
            val longitude = it.longitude.toDoubleOrNull() ?: 0.0
            if (latitude == 0.0 || longitude == 0.0) null else LatLng(latitude, longitude)
        }
        if (points.isEmpty()) return
        val icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_point_flag)
        points.forEach { map.addOverlay(MarkerOptions().position(it).icon(icon)) }
        // A single point cannot form bounds, so it is centred at zoom 14; two or more points are
        // fitted into view.
        if (points.size == 1) {
            moveMapByLatLng(points[0].latitude, points[0].longitude)
        } else {
            map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(LatLngBounds.Builder().include(points).build()))
        }
    }

    override fun onResume() {
        super.onResume()
        // The MapView is forwarded the activity's resume, pause and destroy calls.
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Stops location in case the first fix never arrived.
        locationClient?.stop()
        mapView?.onDestroy()
        super.onDestroy()
    }

    companion object {
        /**
         * Request code of the footprint edit screen; picture picks use
         * PictureConfig.CHOOSE_REQUEST instead.
         */
        const val REQUEST_CODE_FOOTPRINT_EDIT = 1
    }
}
