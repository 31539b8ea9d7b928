/*
 * Runs the screen where a user writes one or more footprints (photos, or a single video) and then
 * publishes them or saves them as a draft. Each footprint carries a title, text, labels, a
 * location, a category, a voice note and anonymous/paid settings. The grid adapter holds the
 * picked items plus the ADD_ITEM placeholder. tempPubBean buffers the editor fields: bindData2View
 * loads the selected item into the buffer and the views, and submitData2Bean writes the buffer
 * back before a request is built. doNext first sends the user through uploadImg when any item has
 * no uploaded images value, and the upload callback calls doNext again once uploads succeed.
 * initData must run first, because the pubType and the ids it reads decide the picker limits,
 * which controls are visible, and which server endpoint doNext calls.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.VibrateUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.coorchice.library.SuperTextView
import com.daimajia.numberprogressbar.NumberProgressBar
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MapCommonAct
import com.zenvorio.gwei.activity.near.footstep.FootstepLabelActivity
import com.zenvorio.gwei.common.RetrofitDownloadHelper
import com.zenvorio.gwei.common.SimpleTextWatcher
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.MapAddressBean
import com.zenvorio.gwei.entity.OtherChoice
import com.zenvorio.gwei.entity.Price
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.media.AbstractPlayStatusListener
import com.zenvorio.gwei.media.MediaPlayerUtil
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.util.UriPathUtils
import com.zenvorio.gwei.util.pictureselector.GlideEngine
import com.zenvorio.gwei.v2.adapter.MultiFtPubAdapter
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.bean.FootprintPubBean
import com.zenvorio.gwei.v2.bean.ShootingPlanInfo
import com.zenvorio.gwei.v2.bean.TaskInfo
import com.zenvorio.gwei.v2.bean.requestBean.PubRequestBean
import com.zenvorio.gwei.v2.pic.PicSelectorAct
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.entity.SearchHistory
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.SystemTools
import com.zenvabex.mp3recorderlib.IAudioRecorder
import com.zenvabex.mp3recorderlib.Mp3Recorder
import com.zenvabex.mp3recorderlib.utils.FileUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle
import io.reactivex.Observable
import java.io.Serializable
import io.reactivex.functions.Consumer
import java.io.File
import kotlinx.android.synthetic.main.activity_footprint_pub.*
import org.greenrobot.eventbus.Subscribe
import org.litepal.LitePal

/**
 * The activity is driven by pubType. Most branches compare against the PUB_TYPE_* constants, but
 * toAddPicAct and uploadImg test the raw values 6 and 7, which are PUB_TYPE_VIDEO and
 * PUB_TYPE_EDIT_VIDEO_FOOTPRINT. Renumbering those constants would silently change the picker and
 * dialog behaviour.
 */
class FootprintPubAct : BaseStatusActivity() {
    /**
     * Intent extra keys read by initData, plus the numeric codes that select the screen's mode.
     * Callers must pass ARGS_INT_PUB_TYPE together with the id extra that matches the chosen type;
     * otherwise the ids keep their -1 or 0 defaults and doNext falls through to the plain publish
     * call.
     */
    companion object {
        const val ARGS_BOOLEAN_IS_SINGLE_IMG = "ARGS_BOOLEAN_IS_SINGLE_IMG"
        const val ARGS_INT_PUB_TYPE         = "ARGS_INT_PUB_TYPE"
        const val ARGS_BOOLEAN_FROM_DRAFT_BOX = "ARGS_BOOLEAN_FROM_DRAFT_BOX"
        const val ARGS_INT_EDIT_ID            = "ARGS_INT_EDIT_ID"
        const val ARGS_TASK_INFO_ID         = "ARGS_TASK_INFO_ID" //任务投稿参数
        const val ARGS_TASK_RECORD_TYPE     = "ARGS_TASK_RECORD_TYPE" //任务投稿参数
        const val ARGS_INT_DESTINATION_ID   = "ARGS_INT_DESTINATION_ID"   //目的地投稿参数
        const val ARGS_INT_DESTINATION_TYPE = "ARGS_INT_DESTINATION_TYPE" //目的地投稿参数
        /**
         * Values for ARGS_INT_DESTINATION_TYPE. TYPE_DESTINATION sets the title and makes doNext
         * call addJiWeiFootprintDestination. Any other value sets the scenic-spot title and makes
         * doNext call addJiWeiFootprintDestScenicSpot.
         */
        const val TYPE_DESTINATION              = 1
        const val TYPE_DESTINATION_SCENIC_SPOT  = 2
        const val ARGS_BOOLEAN_ONLY_PUB = "ARGS_BOOLEAN_ONLY_PUB"
        const val ARGS_ACTIVITY_TYPE = "ARGS_ACTIVITY_TYPE" // 影像馆参数
        const val ARGS_ACTIVITY_ID = "ARGS_ACTIVITY_ID" // 影像馆参数
        const val RESULT_IS_JIWEI = "RESULT_IS_JIWEI"
        const val RESULT_JIWEI_LOG_ID = "RESULT_JIWEI_LOG_ID"
        /**
         * PUB_TYPE_EDIT_FOOTPRINT, PUB_TYPE_EDIT_GROUP and PUB_TYPE_EDIT_VIDEO_FOOTPRINT load an
         * existing footprint through getEditInfo. The other codes start with an empty grid that
         * holds only the add tile.
         */
        const val PUB_TYPE_DEFAULT                      = 0
        const val PUB_TYPE_EDIT_FOOTPRINT               = 1
        const val PUB_TYPE_EDIT_GROUP                   = 2
        const val PUB_TYPE_TASK                         = 3 //任务发布投稿
        const val PUB_TYPE_DESTINATION                  = 4 //目的地发布投稿
        const val PUB_TYPE_CITY_IMG_GALLERY_ACT         = 5 //影像馆发布投稿
        const val PUB_TYPE_VIDEO         = 6 //发布视频
        const val PUB_TYPE_EDIT_VIDEO_FOOTPRINT         = 7  //编辑视频足迹
    }

    /**
     * When true, the picker allows one item, and the add tile is re-added only while the grid is
     * empty. initData also forces it true for the task, destination, gallery and both video modes,
     * whatever the intent extra says.
     */
    var isSingleImg: Boolean = false
    var pubType: Int = 0
    /**
     * Placeholder tile shown at the end of the grid. It is taken out before a drag or a picker
     * launch and put back afterwards, and doNext filters it out before building requests. It is
     * found with indexOf, contains and !=, so matching relies on FootprintPubBean equality.
     */
    val ADD_ITEM = FootprintPubBean(true)
    /**
     * Read only in edit-footprint publishing. It selects the updateJiWeiFootprint overload for
     * draft-box items, and for video edits it adds action_type "1" to the request map.
     */
    var fromDraftBox:Boolean = false
    /**
     * Filled by initOss.
     */
    var ossClient: OSSClient? = null
    /**
     * Forwarded to PublishSetupAct as ARGS_BOOLEAN_EDIT.
     */
    var isEdit:Boolean = false

    /**
     * The progress dialog and its two child views are built once by showLoadingProgressDialog and
     * then reused on each progress update. dismissLoadingDialog hides the dialog but keeps the
     * instance.
     */
    private var progressDialog: AlertDialog? = null
    private var numberProgressBar: NumberProgressBar? = null
    private var tvLoadingProgress: TextView? = null
    val multiFtPubAdapter = MultiFtPubAdapter()
    val minimumCompressSize = 10 * 1024

    override fun getContentLayoutId(): Int {
        return R.layout.activity_footprint_pub
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    /**
     * Wires every control to its handler. initLabelRecyclerView must run before any label code,
     * because getLabelArrayStr and checkByLabelArrayStr read labelAdapter. The EventBus
     * registration here is undone in onDestroy.
     */
    override fun initContentView() {
        BarUtils.setStatusBarColor(this, Color.WHITE)
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.view_placeholder_title_bar))
        initMultiImgRecyclerView()
        stv_title.setOnClickListener { checkDoFinish() }
        // The argument is doNext's isDraft flag: 0 publishes and 1 saves a draft.
        stv_publish.setOnClickListener { doNext(0) }
        stv_save_draft.setOnClickListener { doNext(1) }
        stv_template.setOnClickListener { toSelectTemplate() }
        stv_voice.setOnClickListener { showVoiceDialog() }
        layout_label_container.setOnClickListener { toLabelSelector() }
        iv_label_arrow.setOnClickListener { toLabelSelector() }
        initLabelRecyclerView()
        stv_location.setOnClickListener { toChooseAddress() }
        stv_publish_setup.setOnClickListener { toPublishSetAct() }
        stv_type.setOnClickListener { showTypeSelector() }
        // Shows the clear icon only while the description has text. Emptying the field by typing
        // or through iv_desc_clear hides the icon again.
        edit_content.addTextChangedListener(object :SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                iv_desc_clear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })

        iv_desc_clear.setOnClickListener { edit_content.setText("") }
        //监听标签更新
        EventBusUtil.register(this)
    }

    /**
     * Reacts to a MessageEvent whose object is the string "clear_tag_history" by clearing the
     * adapter's label list. labelList itself is not changed here.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if ("clear_tag_history" == bean.getObject()) {
            labelAdapter?.setNewData(null)
        }
    }

    /**
     * Unregisters the EventBus subscriber that initContentView registered, so events are not
     * delivered to a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Sets up the photo grid with 3 columns. The minimum height is one third of the app screen
     * width, so an empty grid still reserves one tile row; on a 1080 px wide screen that is 360
     * px. Dragging is started from the R.id.iv_item_img view through an ItemTouchHelper bound to
     * the adapter.
     */
    private fun initMultiImgRecyclerView() {
        recycler_view_multi_img.layoutManager = GridLayoutManager(this, 3)
        recycler_view_multi_img.minimumHeight = ScreenUtils.getAppScreenWidth() / 3
        val itemDragAndSwipeCallback = ItemDragAndSwipeCallback(multiFtPubAdapter)
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        itemTouchHelper.attachToRecyclerView(recycler_view_multi_img)
        // open drag
        multiFtPubAdapter.enableDragItem(itemTouchHelper, R.id.iv_item_img, true)
        multiFtPubAdapter.setOnItemDragListener(object : OnItemDragListener {
            var moveSelectItem = false
            // The add tile is removed as soon as a drag starts, so it cannot be swapped into the
            // middle of the photos. A 300 ms vibration confirms the long-press.
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                //开始拖拽，取消 最末尾的item
                VibrateUtils.vibrate(300)

                val index = multiFtPubAdapter.data.indexOf(ADD_ITEM)
                if (index != -1) {
                    multiFtPubAdapter.remove(index)
                }
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {

            }

            // Restores the add tile after the drop, but only while fewer than 9 items are present.
            // With 9 photos the grid stays full and has no add tile.
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                if (multiFtPubAdapter.data.indexOf(ADD_ITEM) == -1 && multiFtPubAdapter.data.size < 9) {
                    multiFtPubAdapter.addData(ADD_ITEM)
                }
            }
        })

        // Tile child clicks go to MultiImgItemClickListener. bindToRecyclerView attaches the
        // adapter to the grid, and the decoration adds 2 dp gaps between the 3 columns.
        multiFtPubAdapter.run {
            onItemChildClickListener = MultiImgItemClickListener(this@FootprintPubAct)
            bindToRecyclerView(recycler_view_multi_img)
            recycler_view_multi_img.addItemDecoration(GridSpacingItemDecoration(3,ConvertUtils.dp2px(2f),false))
        }
    }


    /**
     * Writes the editor state into the given grid item. The title, content and selected labels are
     * first read from the views into tempPubBean, so text the user just typed is included. The
     * buffer is then copied field by field. The item's own media fields (localMedia, images, exif,
     * video fields) are not touched, so uploaded URLs survive the copy.
     */
    fun submitData2Bean(pubBean: FootprintPubBean) {
        tempPubBean.title = edit_title.text.toString()
        tempPubBean.content = edit_content.text.toString()
        tempPubBean.label_content = getLabelArrayStr()

        pubBean.path = tempPubBean.path
        pubBean.title = tempPubBean.title
        pubBean.content = tempPubBean.content
        pubBean.latitude = tempPubBean.latitude
        pubBean.longitude = tempPubBean.longitude
        pubBean.address = tempPubBean.address
        pubBean.footprint_type = tempPubBean.footprint_type
        pubBean.country = tempPubBean.country
        pubBean.province = tempPubBean.province
        pubBean.city = tempPubBean.city
        pubBean.district = tempPubBean.district
        pubBean.town = tempPubBean.town
        pubBean.label_content = tempPubBean.label_content
        pubBean.voice_url = tempPubBean.voice_url
        pubBean.voice_length = tempPubBean.voice_length

        pubBean.nameless = tempPubBean.nameless
        pubBean.for_sale = tempPubBean.for_sale
        pubBean.voice_file_path = tempPubBean.voice_file_path


        pubBean.isUploadFailed = tempPubBean.isUploadFailed
        pubBean.footprint_id = tempPubBean.footprint_id
    }

    /**
     * Loads the selected grid item into tempPubBean and the views; submitData2Bean does the
     * reverse. Media identity fields are overwritten every time. Text fields are copied only when
     * the item's value is non-empty, so a new item with no title keeps whatever title the buffer
     * already holds.
     */
    fun bindData2View() {
        // With an empty grid there is no item to show, and the views keep their current values.
        if (multiFtPubAdapter.data.isNullOrEmpty()) return
        val selectItem = multiFtPubAdapter.selectItem
        if (selectItem != null) {
            tempPubBean.localMedia = selectItem.localMedia
            tempPubBean.path = selectItem.path
            tempPubBean.images = selectItem.images
            tempPubBean.footprint_id = selectItem.footprint_id
            tempPubBean.isUploadFailed = selectItem.isUploadFailed
            tempPubBean.exif = selectItem.exif
            tempPubBean.exif_show = selectItem.exif_show

            if (!TextUtils.isEmpty(selectItem.title)) {
                tempPubBean.title = selectItem.title
            }
            if (!TextUtils.isEmpty(selectItem.content)) {
                tempPubBean.content = selectItem.content
            }
            // The location fields are copied as one group, keyed on the address. An item with
            // coordinates but no address leaves the buffer's previous location in place.
            if (!TextUtils.isEmpty(selectItem.address)) {
                tempPubBean.address = selectItem.address
                tempPubBean.latitude = selectItem.latitude
                tempPubBean.longitude = selectItem.longitude
                tempPubBean.country = selectItem.country
                tempPubBean.province = selectItem.province
                tempPubBean.city = selectItem.city
                tempPubBean.district = selectItem.district
                tempPubBean.town = selectItem.town
            }

            if (!TextUtils.isEmpty(selectItem.footprint_type)) {
                tempPubBean.footprint_type = selectItem.footprint_type
            }

            if (!TextUtils.isEmpty(selectItem.label_content)) {
                tempPubBean.label_content = selectItem.label_content
            }

            if (!TextUtils.isEmpty(selectItem.voice_url)) {
                tempPubBean.voice_url = selectItem.voice_url
                tempPubBean.voice_file_path = selectItem.voice_file_path
                tempPubBean.voice_length = selectItem.voice_length
            }

            if (!TextUtils.isEmpty(selectItem.video_url)) {
                tempPubBean.video_url = selectItem.video_url
                tempPubBean.video_duration = selectItem.video_duration
            }

            // -1 marks an unset anonymity or paid flag; any other value replaces the buffer's
            // flag.
            if (selectItem.nameless != -1) {
                tempPubBean.nameless = selectItem.nameless
            }
            if (selectItem.for_sale != -1) {
                tempPubBean.for_sale = selectItem.for_sale
            }

            edit_title.setText(tempPubBean.title)
            // Moves the cursor to the end of the restored text so that further typing appends.
            edit_title.setSelection(edit_title.text.length)
            edit_content.setText(tempPubBean.content)
            edit_content.setSelection(edit_content.text.length)
            checkByLabelArrayStr(tempPubBean.label_content)
            stv_location.text = tempPubBean.address
            stv_type.text = tempPubBean.footprint_type

            //判断是否有EXIF信息并显示
            if (!TextUtils.isEmpty(tempPubBean.exif_show) || !TextUtils.isEmpty(tempPubBean.exif)) {
                tv_exif_info.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(tempPubBean.exif_show)) {
                    tv_exif_info.text = "照片EXIF信息\n${tempPubBean.exif_show.trim()}"
                } else {
                    val exifMap = GsonUtils.fromJson<Map<String,String>>(tempPubBean.exif,ExifMapTypeToken().type)

                    var exif:String = ""

                    if (exifMap != null && exifMap.isNotEmpty()) {
                        for (entry in exifMap.entries) {
                            exif+=entry.value+"\n"
                        }
                    }

                    tempPubBean.exif_show = exif
                    tv_exif_info.text = "照片EXIF信息\n${tempPubBean.exif_show.trim()}"
                }
            } else {
                tv_exif_info.visibility = View.GONE
            }

            // Refreshes the anonymous/paid summary, because bindData2View may have just changed
            // those flags.
            setPublishSetupStr()
        }
    }

    /**
     * Opens the picker for the current mode. Both video types go to toPicVideo instead. Every
     * other type uses PicSelectorAct, preselecting the LocalMedia of existing items so the user
     * can see and deselect them. The returned list is treated as the complete new selection and
     * order: items missing from it are dropped, and items are rearranged to match it.
     */
    fun toAddPicAct() {
        if (pubType == 6 || pubType == 7) {
            toPicVideo()
            return
        }
        val intent = Intent(this, PicSelectorAct::class.java)
        val selectDatas = ArrayList<FootprintPubBean>()

        // Only items that carry a LocalMedia are preselected and collected into selectDatas.
        if (multiFtPubAdapter.data.isNotEmpty()) {
            val mutableList = mutableListOf<LocalMedia>()
            multiFtPubAdapter.data.forEach {
                if (it.localMedia!=null) {
                    mutableList.add(it.localMedia!!)
                    selectDatas.add(it)
                }

            }

            if (mutableList.isNotEmpty())
                intent.putExtra("ARGS_SELECT_DATAS", mutableList.toCollection(ArrayList<LocalMedia>()))
        }
        // The add tile is removed before launch, so the result handling works on real items only.
        // The code after the result puts it back when there is room.
        val removeIdx = multiFtPubAdapter.data.indexOf(ADD_ITEM)
        if (removeIdx != -1) {
            multiFtPubAdapter.remove(removeIdx)
        }
        // One pick is allowed for task, destination and single-image modes. Otherwise up to 9 are
        // allowed, the same limit the drag handler uses for re-adding the add tile.
        if (taskInfoId != -1 || destinationArgsId != -1 || isSingleImg) { //只能选一张照片
            intent.putExtra("ARGS_INT_MAX_COUNT", 1)
        } else { //可以选择多张照片
            intent.putExtra("ARGS_INT_MAX_COUNT", 9)
            intent.putExtra("ARGS_SHOW_FOOTPRINT", true)
        }

        if (pubType == 6 || pubType == 7) {
            intent.putExtra("ARGS_BOOLEAN_ONLY_VIDEO ", true)
            intent.putExtra("ARGS_SHOW_CAMERA",false)
        }

        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                // The whole merge below runs only on RESULT_OK with a non-empty list. A cancel
                // skips straight to the add-tile and upload steps.
                if (resultCode == Activity.RESULT_OK) {
                    val parcelableArrayListExtra = data?.getParcelableArrayListExtra<LocalMedia>("ARGS_SELECT_DATAS")
                    if (!parcelableArrayListExtra.isNullOrEmpty()) {
                        val newData = mutableListOf<FootprintPubBean>()
                        for (selectDatum in parcelableArrayListExtra) {
                            //过滤存在的重复的图片
                            val member = multiFtPubAdapter.data.any { it ->
                                val localMedia = it.localMedia
                                (selectDatum.footprint_id != 0 && it.footprint_id == selectDatum.footprint_id) ||
                                        (localMedia != null && localMedia.id.toInt() != 0 && localMedia.id == selectDatum.id) //本地图片
                            }

                            // A returned entry is new when no current item matches it by non-zero
                            // footprint_id or by non-zero local media id. A zero id on either side
                            // never counts as a match.
                            if (!member) {
                                val path: String = if (!TextUtils.isEmpty(selectDatum.path) && selectDatum.path.startsWith("content")) {
                                    UriPathUtils.getPath(this@FootprintPubAct, Uri.parse(selectDatum.path))
                                } else {
                                    selectDatum.path
                                }
                                val footprintPubBean = FootprintPubBean(selectDatum, path)
                                //收藏足迹进行重新赋值
                                if (selectDatum.footprint_id != 0) {
                                    val mapAddressBean = selectDatum.simpleFtInfo
                                    footprintPubBean.title = mapAddressBean.title
                                    footprintPubBean.content = mapAddressBean.content
                                    footprintPubBean.footprint_type = mapAddressBean.footprint_type
                                    footprintPubBean.label_content = mapAddressBean.label_content
                                    footprintPubBean.images = mapAddressBean.images
                                    footprintPubBean.country = mapAddressBean.country
                                    footprintPubBean.province = mapAddressBean.province
                                    footprintPubBean.city = mapAddressBean.city
                                    footprintPubBean.district = mapAddressBean.district
                                    footprintPubBean.nameless = mapAddressBean.nameless
                                    footprintPubBean.for_sale = mapAddressBean.for_sale
                                    footprintPubBean.address = mapAddressBean.address
                                    footprintPubBean.latitude = mapAddressBean.latitude
                                    footprintPubBean.longitude = mapAddressBean.longitude
                                    footprintPubBean.exif = mapAddressBean.exif
                                    footprintPubBean.exif_show = mapAddressBean.exif_show
                                    footprintPubBean.footprint_id = mapAddressBean.footprint_id
                                }

                                newData.add(footprintPubBean)
                            }
                        }

                        //判断是否有图片被移除了
                        val removeAddData = mutableListOf<FootprintPubBean>()
                        // Removes every current item whose LocalMedia id is not in the returned
                        // list, so deselecting in the picker deletes the item here. Items without
                        // a LocalMedia also count as not selected and are removed.
                        if (multiFtPubAdapter.data.size > 0) {
                            for (datum in multiFtPubAdapter.data) {
                                val localMedia = datum.localMedia
                                val member = localMedia != null &&
                                        parcelableArrayListExtra.any { selectDatum -> localMedia.id == selectDatum.id }

                                if (!member) {
                                    removeAddData.add(datum)
                                }
                            }

                            if (removeAddData.isNotEmpty()) {
                                for (removeAddDatum in removeAddData) {
                                    val index = multiFtPubAdapter.data.indexOf(removeAddDatum)
                                    if (index != -1) {
                                        multiFtPubAdapter.remove(index)
                                    }
                                }
                            }

                        }

                        // After the merge, items are rearranged in the order the picker returned.
                        // Each returned entry takes the first matching item and removes it from d,
                        // so two entries never claim the same item. Items that match no entry are
                        // left out of the new list.
                        multiFtPubAdapter.addData(newData)
                        val d = multiFtPubAdapter.data
                        val makerTypeData = mutableListOf<FootprintPubBean>()
                        for (selectDatum in parcelableArrayListExtra) {
                            for (footprintPubBean in d) {
                                val localMedia = footprintPubBean.localMedia
                                if ((selectDatum.footprint_id != 0 && selectDatum.footprint_id == footprintPubBean.footprint_id) ||
                                        (selectDatum.id.toInt() != 0 && localMedia!=null && selectDatum.id == localMedia.id)
                                ) {
                                    makerTypeData.add(footprintPubBean)
                                    d.remove(footprintPubBean)
                                    break
                                }
                            }
                        }
                        multiFtPubAdapter.setNewData(makerTypeData)
                    }
                }

                // Puts the add tile back when fewer than 9 entries remain and it is absent, but
                // only in multi-pick mode or when the grid is empty. In single-image mode with one
                // photo, for example, no add tile appears.
                if (multiFtPubAdapter.itemCount < 9 &&
                        !multiFtPubAdapter.data.contains(ADD_ITEM) &&
                        ((taskInfoId == -1 && destinationArgsId == -1 && !isSingleImg) || multiFtPubAdapter.data.isEmpty())
                        ) {
                    multiFtPubAdapter.addData(ADD_ITEM)
                }

                // itemCount includes the add tile. So two photos plus the tile give 3, and the
                // drag hint appears; one photo plus the tile does not show it.
                if (multiFtPubAdapter.itemCount > 2) {
                    tv_drag_tips.visibility = View.VISIBLE
                } else {
                    tv_drag_tips.visibility = View.GONE
                }

                // Selects the first item when nothing is selected, unless the grid holds exactly
                // one entry in multi-pick mode, which can only be the lone add tile. The typed
                // title, content and labels are saved to the buffer first, because bindData2View
                // keeps buffer values wherever the item's own fields are empty.
                if ((multiFtPubAdapter.data.size != 1 || isSingleImg) && multiFtPubAdapter.selectItem == null) {
                    multiFtPubAdapter.setSelectItemIndex(0)

                    tempPubBean.title = edit_title.text.toString()
                    tempPubBean.content = edit_content.text.toString()
                    tempPubBean.label_content = getLabelArrayStr()

                    bindData2View()
                }

                // Starts uploading right away with the default next step -1, so no publish
                // follows; doNext later uploads only the items that still lack images.
                uploadImg()
            }
        })
    }

    private fun toPicVideo() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .setPictureStyle(getWhiteStyle())
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        if (!result.isNullOrEmpty()) {
                            val localMedia = result[0]
                            val path = if (TextUtils.isEmpty(localMedia.realPath)) {
                                if (!TextUtils.isEmpty(localMedia.path) && localMedia.path.startsWith("content")) {
                                    UriPathUtils.getPath(this@FootprintPubAct, Uri.parse(localMedia.path))
                                } else {
                                    localMedia.path
                                }
                            } else {
                                localMedia.realPath
                            }
                            if (TextUtils.isEmpty(path)) {
                                toast("很抱歉，选择的视频无法使用！")
                                return
                            }

                            // Replaces the entry at index 0: the add tile after initData in video
                            // mode, or the previously picked video. No upload starts here; doNext
                            // uploads the item later if its images field is still empty.
                            multiFtPubAdapter.remove(0)
                            val ftPubBean = FootprintPubBean(localMedia, path!!)
                            multiFtPubAdapter.addData(ftPubBean)
                        }
                    }

                    override fun onCancel() {

                    }
                })
    }

    /**
     * Builds the white picker theme used only by toPicVideo. Every setting is a fixed colour or
     * drawable, and a fresh style object is returned on each call.
     */
    private fun getWhiteStyle(): PictureParameterStyle {
        // 动态自定义相册主题

        val mPictureParameterStyle = PictureParameterStyle()
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = true
        // 是否开启右下角已完成(0/9)样式
        mPictureParameterStyle.isOpenCompletedNumStyle = false
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = false
        // 相册状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#FFFFFF")
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#FFFFFF")
        // 相册列表标题栏右侧上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_orange_arrow_up
        // 相册列表标题栏右侧下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_orange_arrow_down
        // 相册文件夹列表选中图标样式
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval
        // 相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back_arrow
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(context, R.color.app_color_black)
        // 相册右侧取消按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(context, R.color.app_color_black)
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.picture_new_item_select_bg
        // 相册列表勾选图标样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector
        // 相册列表底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(context, R.color.picture_color_fa)
        // 已选数量圆点背景样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval
        // 相册列表底下预览文字色值(预览按钮可点击时的色值)
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(context, R.color.picture_color_fa632d)
        // 相册列表底下不可预览文字色值(预览按钮不可点击时的色值)
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(context, R.color.picture_color_9b)
        // 相册列表底下完成文字色值(完成按钮可点击时的色值)
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(context, R.color.picture_color_fa632d)
        // 相册列表底下不可完成文字色值(完成按钮不可点击时的色值)
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(context, R.color.picture_color_9b)
        // 预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(context, R.color.picture_color_white)
        // 原图按钮勾选样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_checkbox
        // 原图文字颜色
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(context, R.color.app_color_53575e)
        // 外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_black_delete
        // 外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true

        return mPictureParameterStyle
    }

    /**
     * Creates the OSS upload client from a plain access-key provider. The timeouts are 60 * 1000 =
     * 60000 ms, with at most 5 concurrent requests and 2 retries on error. HTTP DNS and SDK
     * logging are turned off.
     */
    fun initOss() {
        val credentialProvider: OSSCredentialProvider = OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET")

        //设置网络参数
        val config = ClientConfiguration()
        config.connectionTimeout = 60 * 1000      //连接时间设置
        config.socketTimeout = 60 * 1000       //超时时间设置
        config.maxConcurrentRequest = 5         //最大并发请求数设置
        config.maxErrorRetry = 2               //错误尝试次数
        config.isHttpDnsEnable = false
        OSSLog.disableLog()
        // When the JVM property gwei.server is set, it is parsed with java.net.URI. Its host and
        // port become the client proxy, and its scheme replaces https in the endpoint.
        // java.net.URI reports a missing port as -1.
        System.getProperty("gwei.server")?.let { java.net.URI(it).run { config.setProxyHost(host); config.setProxyPort(port) } }
        ossClient = OSSClient(applicationContext, "${System.getProperty("gwei.server")?.let { java.net.URI(it).scheme } ?: "https"}://oss-cn-shenzhen.aliyuncs.com", credentialProvider, config)
    }

    /**
     * 上传图片
     *
     */
    private fun uploadImg(nextStepType: Int = -1) {
        // Video modes show the percentage dialog, which UploadImgObservable can update; other
        // modes show the plain loading dialog. dismissLoadingDialog closes whichever one is open.
        if (pubType != 7 && pubType != 6) showLoadingDialog() else showLoadingProgressDialog()

        // The upload works on the adapter's live data list, so items it updates are the same
        // objects shown in the grid.
        val imgDatas = multiFtPubAdapter.data

        val uploadImgObservable = Observable.create(UploadImgObservable(imgDatas, this, nextStepType))
        // A true result means at least one upload failed. In that case only the toast is shown,
        // and any pending publish is abandoned. On success, nextStepType picks the follow-up: 1
        // calls doNext() to publish and 2 calls doNext(1) to save a draft, which mirrors how
        // doNext encodes its isDraft when it defers to this method.
        RxJavaHelper.autoDispose(uploadImgObservable, this, Consumer<Boolean> {
            dismissLoadingDialog()
            // Rebinds the selected item so that fields filled in by the upload appear in the
            // editor.
            if (multiFtPubAdapter.selectItem != null) bindData2View()
            if (it) {
                toast("有图片上传失败")
            } else {
                when (nextStepType) {
                    -1 -> {}
                    0 -> {}
                    1 -> doNext()
                    2 -> doNext(1)
                }
            }
        })
    }

    /**
     * Creates or updates the upload progress dialog inside post, so it may be called repeatedly
     * while progress changes. State 0 shows the preparing text, 1 sets the bar to progress, and 2
     * fixes it at 100. It is shown only while the activity is not finishing and the dialog is not
     * already visible. The show call is wrapped in try so a failed window attach does not crash
     * the screen.
     */
    fun showLoadingProgressDialog(state: Int = 0/** 正在准备上传视频 */, progress: Int = 0) {
        post {
            if (progressDialog == null) {
                val inflate = View.inflate(this, R.layout.dialog_app_loading_progress, null)

                val giveMeOneStar = inflate.findViewById<ImageView>(R.id.iv_loading_progress)
                Glide.with(giveMeOneStar).load(R.drawable.gif_loading_v2).into(giveMeOneStar)
                numberProgressBar = inflate.findViewById(R.id.number_progress_bar)
                tvLoadingProgress = inflate.findViewById(R.id.tv_loading_progress)

                progressDialog = AlertDialog.Builder(this,R.style.translucent_dialog).setView(inflate).setCancelable(false).create()
            }

            when (state) {
                0 -> tvLoadingProgress?.text = "正在准备上传视频"
                1 -> {
                    tvLoadingProgress?.text = "正在上传视频"
                    numberProgressBar?.progress = progress
                }
                2 -> {
                    tvLoadingProgress?.text = "上传完成，正在发布中"
                    numberProgressBar?.progress = 100
                }
            }
            if (!isFinishing && (progressDialog == null || !progressDialog!!.isShowing)) {
                try {
                    progressDialog?.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Closes both the base loading dialog and the progress dialog, so callers need not know which
     * one is visible.
     */
    override fun dismissLoadingDialog() {
        super.dismissLoadingDialog()
        progressDialog?.dismiss()
    }

    /**
     * Reads the mode from the intent and fills the initial state. Edit modes fetch the existing
     * footprint through getEditInfo, which adds its own tiles, while the other modes start with
     * just the add tile. The second block then applies mode-specific ids and titles. Edit modes
     * also fall into its last branch, which hides the setup group and shows the content.
     */
    override fun initData() {
        showLoadingStatus()
        pubType = intent.getIntExtra(ARGS_INT_PUB_TYPE, PUB_TYPE_DEFAULT)
        // The gallery type turns on single-image mode here already. Later branches turn it on for
        // other types too, so the extra can only enable it, never disable it.
        isSingleImg = intent.getBooleanExtra(ARGS_BOOLEAN_IS_SINGLE_IMG, false) || pubType == PUB_TYPE_CITY_IMG_GALLERY_ACT

        if (pubType == PUB_TYPE_EDIT_GROUP || pubType == PUB_TYPE_EDIT_FOOTPRINT || pubType == PUB_TYPE_EDIT_VIDEO_FOOTPRINT) {
            if (pubType == PUB_TYPE_EDIT_VIDEO_FOOTPRINT) {
                isSingleImg = true
                stv_location.hint = "点击标记主要拍摄点"
                tv_type_tips.hint = "发布类型"
            }
            fromDraftBox = intent.getBooleanExtra(ARGS_BOOLEAN_FROM_DRAFT_BOX, false)
            editId = intent.getIntExtra(ARGS_INT_EDIT_ID, -1)
            stv_title.text = "编辑足迹"
            stv_save_draft.visibility = View.GONE

            getEditInfo()
        }else { //增加一个添加图片的item
            multiFtPubAdapter.addData(ADD_ITEM)
        }
        // Loads the server category list that showTypeSelector uses for non-video modes. It runs
        // in every mode, in parallel with any edit fetch.
        getViewData()
        if (pubType == PUB_TYPE_TASK) {
            // taskInfoId must be set before getTaskInfo runs, because that request and
            // toChooseAddress both read it.
            taskInfoId = intent.getIntExtra(ARGS_TASK_INFO_ID, -1)
            taskRecordType = intent.getIntExtra(ARGS_TASK_RECORD_TYPE, 1)
            stv_title.text = "任务投稿"
            stv_save_draft.visibility = View.GONE
            group_setup.visibility = View.GONE
            isSingleImg = true
            getTaskInfo()
        } else if (pubType == PUB_TYPE_DESTINATION) {
            destinationArgsId = intent.getIntExtra(ARGS_INT_DESTINATION_ID, -1)
            destinationType = intent.getIntExtra(ARGS_INT_DESTINATION_TYPE, TYPE_DESTINATION)
            stv_title.text = if (destinationType == TYPE_DESTINATION) "目的地投稿" else "景点投稿"
            isSingleImg = true
            stv_save_draft.visibility = View.GONE
            group_setup.visibility = View.GONE
            showContentStatus()
        } else if (pubType == PUB_TYPE_CITY_IMG_GALLERY_ACT) {
            actType = intent.getIntExtra(ARGS_ACTIVITY_TYPE, 0)
            actId = intent.getIntExtra(ARGS_ACTIVITY_ID, 0)
            isSingleImg = true

            stv_title.text = "影像馆投稿"
            stv_save_draft.visibility = View.GONE
            group_setup.visibility = View.GONE
            showContentStatus()
        } else {
            if (pubType == PUB_TYPE_VIDEO) {
                stv_title.text = "发布视频足迹"
                stv_location.hint = "点击标记主要拍摄点"
                tv_type_tips.hint = "发布类型"
                isSingleImg = true
            }

            group_setup.visibility = View.GONE
            showContentStatus()
        }
    }

    /**
     * Fetches the footprint being edited. Single and video footprints are rebuilt into one grid
     * item, with its LocalMedia created from the remote images URL and the footprint id. That item
     * is then selected and bound. A failed response shows a toast and closes the screen, and so
     * does a network error. Group edits are handed to EditInfoConsumer and only report errors.
     */
    private fun getEditInfo() {
        showLoadingDialog()
        when (pubType) {
            PUB_TYPE_EDIT_FOOTPRINT, PUB_TYPE_EDIT_VIDEO_FOOTPRINT -> {
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getFootprintInfo(UserDataHelper.getInstance().getLoginToken(), editId.toString()), this,
                        Consumer<SimpleResponse<Square>> {
                            if (it.isSuccess) {
                                val footprintPubBean = FootprintPubBean()
                                val square = it.data
                                val localMedia = LocalMedia.parseHttpLocalMedia(square.images, square.footprint_id.toInt())
                                footprintPubBean.localMedia = localMedia
                                footprintPubBean.footprint_id = square.footprint_id.toInt()
                                footprintPubBean.title = square.title
                                footprintPubBean.is_video = square.is_video
                                footprintPubBean.video_url = square.video_url
                                footprintPubBean.video_duration = square.video_duration
                                footprintPubBean.content = square.content
                                footprintPubBean.images = square.images
                                footprintPubBean.exif = square.exif
                                footprintPubBean.latitude = square.latitude
                                footprintPubBean.longitude = square.longitude
                                footprintPubBean.address = square.address
                                footprintPubBean.footprint_type = square.footprint_type
                                footprintPubBean.image_width = square.image_width.toInt()
                                footprintPubBean.image_height = square.image_height.toInt()
                                footprintPubBean.imagetime = square.imagetime
                                footprintPubBean.country = square.country
                                footprintPubBean.province = square.province
                                footprintPubBean.city = square.city
                                footprintPubBean.district = square.district
                                footprintPubBean.town = square.town
                                // The server returns labels as a list, but the editor works with a
                                // comma-joined string: ["a","b"] becomes "a,b," and then has its
                                // trailing comma cut to give "a,b". An empty list gives "".
                                val labelContent = square.label_content
                                var str = ""
                                if (!labelContent.isNullOrEmpty()) {
                                    for (labelItem in labelContent) {
                                        str += "$labelItem,"
                                    }
                                    str = str.substring(0, str.length - 1)
                                }
                                footprintPubBean.label_content = str
                                footprintPubBean.voice_url = square.voice_url
                                footprintPubBean.voice_length = square.voice_length
                                footprintPubBean.nameless = square.nameless
                                footprintPubBean.for_sale = square.for_sale

                                multiFtPubAdapter.addData(footprintPubBean)
                                // Video edits stay a single item with no add tile, matching the
                                // single-video picker.
                                if (pubType != PUB_TYPE_EDIT_VIDEO_FOOTPRINT)
                                    multiFtPubAdapter.addData(ADD_ITEM)

                                multiFtPubAdapter.setSelectItemIndex(0)
                                bindData2View()
                            } else {
                                toast(it.message)
                                finish()
                            }
                            dismissLoadingDialog()
                        }, Consumer<Throwable> { doRequestError();finish() })
            }
            PUB_TYPE_EDIT_GROUP -> {
                // The stored last location is sent with the group-info request.
                val lat = SPUtils.getInstance().lat
                val lng = SPUtils.getInstance().lng
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().groupPicInfo(UserDataHelper.getInstance().getLoginToken(), editId, lat, lng), this,
                        EditInfoConsumer(this), Consumer<Throwable> { doRequestError() })
            }
        }
    }

    /**
     * Opens a single-column picker for the footprint category. Video modes use the fixed choices
     * 剪辑 and 素材, which replace mTypeData; other modes need the server list from getViewData and
     * show a toast while it is empty. The chosen text is stored in the buffer and remembered
     * through SPUtils. The try block keeps a bad index from crashing.
     */
    private fun showTypeSelector() {
        if (pubType == PUB_TYPE_VIDEO || pubType == PUB_TYPE_EDIT_VIDEO_FOOTPRINT) {
            mTypeData = arrayListOf("剪辑","素材")
            SystemTools.hideKeyBoard(this)
            val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                try {
                    val tx = mTypeData[options1!!]
                    stv_type.text = tx
                    tempPubBean.footprint_type = tx
                    SPUtils.getInstance().saveSelectedFootprintType(tx)
                } catch (e:Exception) {
                    e.printStackTrace()
                }

            }).build<String>()
            pvOptions.setPicker(mTypeData)
            pvOptions.show()
            return
        }
        if (mTypeData.isEmpty()) {
            toast("无可选题材")
            return
        }
        SystemTools.hideKeyBoard(this)
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            try {
                val tx = mTypeData[options1!!]
                stv_type.text = tx
                tempPubBean.footprint_type = tx
                SPUtils.getInstance().saveSelectedFootprintType(tx)
            } catch (e:Exception) {
                e.printStackTrace()
            }

        }).build<String>()
        pvOptions.setPicker(mTypeData)
        pvOptions.show()
    }

    /**
     * Editor buffer shared by every handler on this screen. Its values reach a grid item only
     * through submitData2Bean, which doNext calls only when an item is selected.
     */
    val tempPubBean = FootprintPubBean()

    /**
     * Opens the publish settings, passing the 1/0 flags as booleans. Any returned data is applied
     * whatever the result code; the booleans become 1 or 0 again, and the phone and WeChat strings
     * are kept in fields.
     */
    private fun toPublishSetAct() {
        val intent = Intent(this, PublishSetupAct::class.java)
        intent.putExtra(PublishSetupAct.ARGS_BOOLEAN_NAMELESS, tempPubBean.nameless == 1)
        intent.putExtra(PublishSetupAct.ARGS_BOOLEAN_SELL, tempPubBean.for_sale == 1)
        intent.putExtra(PublishSetupAct.ARGS_BOOLEAN_EDIT, isEdit)
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (data != null) {
                    tempPubBean.nameless = if (data.getBooleanExtra(PublishSetupAct.ARGS_BOOLEAN_NAMELESS, false)) 1 else 0
                    tempPubBean.for_sale = if (data.getBooleanExtra(PublishSetupAct.ARGS_BOOLEAN_SELL, false)) 1 else 0
                    phoneNumberStr = data.getStringExtra(PublishSetupAct.ARGS_STR_PHONE_NUM)
                    wechatStr = data.getStringExtra(PublishSetupAct.ARGS_STR_WECHAT)

                    setPublishSetupStr()
                }
            }
        })
    }

    /** 设置发布设置显示文本 */
    private fun setPublishSetupStr() {
        val publishSetupStv = findViewById<SuperTextView>(R.id.stv_publish_setup)
        when {
            tempPubBean.nameless == 1 && tempPubBean.for_sale == 1 -> publishSetupStv.text = "（匿名/收费）"
            tempPubBean.nameless == 1 -> publishSetupStv.text = "（匿名）"
            tempPubBean.for_sale == 1 -> publishSetupStv.text = "（收费）"
            else -> publishSetupStv.text = ""
        }
    }

    /**
     * Opens the map picker. Existing coordinates are passed only when both are non-empty, differ
     * from "0" and contain no "E"; that rules out exponent forms such as "1.2E-5". Task or
     * destination ids are passed on so the map can show nearby points. On return, the region
     * fields come from the MapAddressBean when one is present. Reverse geocoding is then started
     * if the country is still unknown or no bean came back, and otherwise the address tags are
     * rebuilt straight away.
     */
    private fun toChooseAddress() {
        val intent = Intent(this, MapCommonAct::class.java)
        if (!TextUtils.isEmpty(tempPubBean.latitude) && !TextUtils.isEmpty(tempPubBean.longitude) && !tempPubBean.latitude!!.contains("E") && !tempPubBean.longitude!!.contains("E") && "0" != tempPubBean.latitude && "0" != tempPubBean.longitude) {
            intent.putExtra("ARGS_STR_IN_LAT", tempPubBean.latitude)
            intent.putExtra("ARGS_STR_IN_LNG", tempPubBean.longitude)
            intent.putExtra("ARGS_STR_IN_ADDR", tempPubBean.address)
        }
        //目的地投稿或者任务投稿，查看附近
        if (taskInfoId != -1) {
            intent.putExtra(ARGS_TASK_INFO_ID, taskInfoId)
            intent.putExtra(ARGS_TASK_RECORD_TYPE, taskRecordType)
        } else if (destinationArgsId != -1) {
            intent.putExtra(ARGS_INT_DESTINATION_TYPE, destinationType)
            intent.putExtra(ARGS_INT_DESTINATION_ID, destinationArgsId)
        }
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (data != null) {
                    tempPubBean.latitude = data.getStringExtra("latitude")
                    tempPubBean.longitude = data.getStringExtra("longitude")
                    tempPubBean.address = data.getStringExtra("address")

                    val serializableExtra = data.getSerializableExtra("ARGS_MAP_ADDRESS_BEAN")
                    if (serializableExtra is MapAddressBean) {
                        tempPubBean.apply {
                            country = serializableExtra.countryName
                            province = serializableExtra.province
                            city = serializableExtra.city
                            district = serializableExtra.district
                            town = serializableExtra.town
                        }
                    }
                    // The chosen point is saved through SPUtils, and getEditInfo reads that
                    // lat/lng back for group requests.
                    SPUtils.getInstance().saveLastSelectLatLng(tempPubBean.latitude, tempPubBean.longitude)
                    stv_location.text = tempPubBean.address
                    if (TextUtils.isEmpty(tempPubBean.country) || serializableExtra == null) { //手动选择的点，从百度获取区域地址
                        checkDistrict()
                    } else {
                        checkAddressTag()
                    }
                }
            }
        })
    }

    /**
     * Loads the target of a task contribution. Record type 1 reads taskInfo: when the task's type
     * is 1, its whole address is copied and shown; otherwise only its coordinates are copied, and
     * the location text stays empty. Other record types read the shooting plan and copy its full
     * address. The page status changes from loading to content or to error.
     */
    private fun getTaskInfo() {
        showLoadingStatus()
        if (taskRecordType == 1) {
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().taskInfo(UserDataHelper.getInstance().getLoginToken(), taskInfoId), this,
                    Consumer<SimpleResponse<TaskInfo>> {
                        if (it.isSuccess) {
                            if (it.data.type == 1) {
                                tempPubBean.latitude = it.data.latitude
                                tempPubBean.longitude = it.data.longitude
                                tempPubBean.address = it.data.address
                                tempPubBean.country = it.data.country
                                tempPubBean.province = it.data.province
                                tempPubBean.city = it.data.city
                                tempPubBean.district = it.data.district

                                stv_location.text = tempPubBean.address
                                if (TextUtils.isEmpty(tempPubBean.country)) { //从百度获取区域地址
                                    checkDistrict()
                                } else { //task投稿
                                    checkAddressTag()
                                }
                            } else {
                                tempPubBean.latitude = it.data.latitude
                                tempPubBean.longitude = it.data.longitude
                            }

                            showContentStatus()
                        } else {
                            showErrorStatus(it.message)
                        }
                    }, Consumer<Throwable> {
                        showErrorStatus()
                    })
        } else {
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getPlanInfo(UserDataHelper.getInstance().getLoginToken(), taskInfoId), this,
                    Consumer<SimpleResponse<ShootingPlanInfo>> {
                        if (it.isSuccess) {
                            tempPubBean.latitude = it.data.latitude
                            tempPubBean.longitude = it.data.longitude
                            tempPubBean.address = it.data.address
                            tempPubBean.country = it.data.country
                            tempPubBean.province = it.data.province
                            tempPubBean.city = it.data.city
                            tempPubBean.district = it.data.district
                            stv_location.text = tempPubBean.address
                            if (TextUtils.isEmpty(tempPubBean.country)) { //从百度获取区域地址
                                checkDistrict()
                            } else {
                                checkAddressTag()
                            }

                            showContentStatus()
                        } else {
                            showErrorStatus(it.message)
                        }
                    }, Consumer<Throwable> {
                        showErrorStatus()
                    })
        }
    }

    /**
     * Created on first use by checkDistrict and reused for later lookups. The result arrives
     * asynchronously in the listener set up by initGeoCoder.
     */
    var geoCoder: GeoCoder? = null
    /**
     * When true, a successful reverse lookup also copies tempPubBean.address into the location
     * text.
     */
    var comeFromCamera = false

    private fun checkDistrict() {
        if (!TextUtils.isEmpty(tempPubBean.latitude) && !TextUtils.isEmpty(tempPubBean.longitude) && "0" != tempPubBean.latitude && "0" != tempPubBean.longitude && (TextUtils.isEmpty(tempPubBean.country) || "中国" == tempPubBean.country && !TextUtils.isEmpty(tempPubBean.province) && !TextUtils.isEmpty(tempPubBean.city) && !TextUtils.isEmpty(tempPubBean.district))) {
            if (geoCoder == null) initGeoCoder()
            geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(tempPubBean.latitude!!.toDouble(), tempPubBean.longitude!!.toDouble())).newVersion(1))

            println("checkDistrict 发起位置反查：latitude:${tempPubBean.latitude} longitude:${tempPubBean.longitude}")
        }
    }

    /**
     * On a successful reverse lookup, the five region fields are replaced and the address tags are
     * rebuilt. A null result or a non-NO_ERROR result is only logged and leaves the buffer as it
     * was.
     */
    private fun initGeoCoder() {
        geoCoder = GeoCoder.newInstance()
        geoCoder?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {

            }

            override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult?) {
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    LogUtils.i(TAG, "onGetReverseGeoCodeResult：位置检索失败")
                    return
                }
                tempPubBean.province = reverseGeoCodeResult.addressDetail.province //省
                tempPubBean.city = reverseGeoCodeResult.addressDetail.city //城市
                tempPubBean.district = reverseGeoCodeResult.addressDetail.district //区县
                tempPubBean.country = reverseGeoCodeResult.addressDetail.countryName
                tempPubBean.town = reverseGeoCodeResult.addressDetail.town


                if (comeFromCamera)
                    stv_location.text = tempPubBean.address

                checkAddressTag()

                LogUtils.i(TAG, "onGetReverseGeoCodeResult：mapAddressBean:${reverseGeoCodeResult.addressDetail}")
            }
        })
    }

    /** 标签数据适配器 */
    private var labelAdapter: BaseQuickAdapter<SearchHistory, BaseViewHolder>? = null

    /**
     * Label history loaded in initLabelRecyclerView. It starts out as the list passed to the
     * adapter, but checkAddressTag hands the adapter a new list. That is why checkByLabelArrayStr
     * inserts entries into this list and into the adapter data separately.
     */
    var labelList:ArrayList<SearchHistory>? = null
    /**
     * Loads up to 100 type-1003 history rows with non-empty content, newest first, and shows them
     * as toggleable chips. Tapping a chip flips its isSelect flag and recolours it in place.
     * Region tags marked isAddressLabel ignore taps. The empty view opens the label selector.
     */
    private fun initLabelRecyclerView() {
        recycler_view_label.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        labelAdapter = LabelAdapter(R.layout.item_tag_default)
        labelAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                if (labelAdapter == null) return
                val item = labelAdapter!!.getItem(i)
                if (item == null || item.isAddressLabel) return

                item.isSelect = !item.isSelect
                if (view is SuperTextView) {
                    if (item.isSelect) {
                        view.solid = Color.parseColor("#4BD49C")
                        view.setTextColor(Color.WHITE)
                    } else {
                        view.solid = Color.parseColor("#F4F5F5")
                        view.setTextColor(Color.parseColor("#333333"))
                    }
                } else {
                    labelAdapter?.notifyDataSetChanged()
                }
            }
        })
        val line = LitePal.order("timeCreate desc").where("type = 1003 and content !=''").limit(100).find(SearchHistory::class.java)
        labelList = line as ArrayList<SearchHistory>
        if (labelList == null) labelList = ArrayList<SearchHistory>()
        labelAdapter?.setNewData(labelList)
        val inflate = View.inflate(this, R.layout.empty_view_footprint_add, null)
        inflate.setOnClickListener { toLabelSelector() }
        labelAdapter?.setEmptyView(inflate)
        recycler_view_label.adapter = labelAdapter
    }

    /** 录制语音对话框 */
    var voiceRecordDialog: BottomSheetDialog? = null

    var audioTime: Chronometer? = null
    var audioStart: ImageView? = null
    var audioAudition: ImageView? = null
    var audioOver: ImageView? = null
    var audioStatus: TextView? = null

    /** 录音工具类 */
    private var mRecorder: IAudioRecorder? = null

    /** 音频播放 */
    private var mediaPlayerUtil: MediaPlayerUtil? = null


    /**
     * Asks for the MICROPHONE permission group before opening the recorder. A denial shows a
     * dialog whose buttons are handled by OnDeniedBtnClickListener.
     */
    private fun showVoiceDialog() {
        PermissionUtils.permission("MICROPHONE").callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() {
                showRecordBottomSheetDialog()
            }

            override fun onDenied() {
                DefTipsDialog.getInstance(this@FootprintPubAct)
                        .setTitle("权限申请")
                        .setContent("添加语音描述需要使用到麦克风权限，使G位能够录制音频语音；")
                        .setLeftBtnText("拒绝申请")
                        .setRightBtnText("前往设置中心")
                        .setOnBtnClickListener(OnDeniedBtnClickListener)
                        .show()
            }
        }).request()
    }


    /**
     * Builds the recording sheet on first use and shows it on each call. The record button's
     * isSelected flag means "recording in progress", and the cancel and play handlers check it.
     */
    private fun showRecordBottomSheetDialog() {
        if (voiceRecordDialog == null) {
            voiceRecordDialog = BottomSheetDialog(this)
            val inflate = View.inflate(this, R.layout.footstep_record_item, null)


            audioTime = inflate.findViewById(R.id.audio_time)
            audioStart = inflate.findViewById(R.id.audio_start)
            audioAudition = inflate.findViewById(R.id.audio_audition)
            audioOver = inflate.findViewById(R.id.audio_over)
            audioStatus = inflate.findViewById(R.id.audio_status)
            val audioCancel = inflate.findViewById<View>(R.id.stv_audio_cancel)
            // Closing the sheet during recording is blocked, so the recorder is never left running
            // without its controls.
            audioCancel?.setOnClickListener {
                if (audioStart != null && audioStart!!.isSelected) {
                    toast("正在录制中...请先停止录制！")
                    return@setOnClickListener
                }
                voiceRecordDialog?.dismiss()
            }
            // Dismissing the sheet only resets the icons and the prompt text. The recorded file
            // path and voice fields in the buffer are kept.
            voiceRecordDialog?.setOnDismissListener {
                audioAudition?.isSelected = false
                audioStart?.isSelected = false
                audioAudition?.setImageResource(R.mipmap.voice_record_audition_start)
                audioOver?.setImageResource(R.mipmap.voice_record_over_normal)
                audioStatus?.setText("点击录音")
                audioStatus?.setTextColor(Color.parseColor("#333333"))
            }
            mediaPlayerUtil = MediaPlayerUtil(this@FootprintPubAct)
            mRecorder = Mp3Recorder()
            mediaPlayerUtil?.setPlaybackInfoListener(object : AbstractPlayStatusListener() {
                override fun onDurationChanged(duration: Int) {

                }

                override fun onPositionChanged(position: Int) {

                }

                // Player state 0 shows one audition icon and every other state shows the other.
                override fun onStateChanged(state: Int) {
                    if (state == 0) {
                        audioAudition?.setImageResource(R.mipmap.voice_record_center_start_end)
                    } else {
                        audioAudition?.setImageResource(R.mipmap.voice_record_audition_end)
                    }
                }

                override fun onPlaybackCompleted() {
                    audioTime?.stop()
                }
            })

            audioAudition?.setOnClickListener { doPlayOrStopAudio() }
            audioStart?.setOnClickListener { v ->
                if (mRecorder == null) return@setOnClickListener

                // Stops recording. If stop throws IllegalStateException, the file path is cleared
                // so the broken file is not played back. The length comes from the chronometer
                // base in whole seconds; for example, 12 500 ms elapsed gives "12". The base is
                // then reset for playback timing.
                if (v.isSelected) {
                    try {
                        mRecorder?.stop()
                    } catch (e: IllegalStateException) {
                        tempPubBean.voice_file_path = ""
                        toast("录音失败")
                    }
                    audioAudition?.setImageResource(R.mipmap.voice_record_audition_end)
                    audioOver?.setImageResource(R.mipmap.voice_record_over_pressed)
                    audioStart?.setImageResource(R.mipmap.voice_record_center_start)
                    audioStatus?.setText("重新录音")
                    audioStatus?.setTextColor(ResourceUtil.color(R.color.color_app_style))
                    audioTime?.stop()

                    tempPubBean.voice_length = ((SystemClock.elapsedRealtime() - audioTime!!.base) / 1000).toString()
                    logi("录制音频长度：" + tempPubBean.voice_length)

                    audioTime!!.base = SystemClock.elapsedRealtime()

                    v.isSelected = false
                } else {
                    audioStart?.setImageResource(R.mipmap.voice_record_center_start_end)
                    if (!TextUtils.isEmpty(tempPubBean.voice_file_path)) {
                        val delete = FileUtils.delete(tempPubBean.voice_file_path)
                        if (delete) toast("已删除上一个录音")

                        tempPubBean.voice_url = ""
                    }

                    tempPubBean.voice_file_path = FileUtil.mFilePath(this@FootprintPubAct)
                    mRecorder?.start(tempPubBean.voice_file_path)

                    audioAudition?.setImageResource(R.mipmap.voice_record_audition_start)
                    audioOver?.setImageResource(R.mipmap.voice_record_over_normal)
                    audioStart?.setImageResource(R.mipmap.voice_record_center_start_end)
                    audioStatus?.setText("停止录音")
                    audioStatus?.setTextColor(Color.parseColor("#EC5E5E"))
                    audioTime?.setBase(SystemClock.elapsedRealtime())//计时器清零
                    audioTime?.start()

                    v.isSelected = true

                }
            }
            val mTvPause = audioOver
            // The finish button is handled by RecordOverClickListener.
            mTvPause?.setOnClickListener(RecordOverClickListener(this))
            voiceRecordDialog?.setContentView(inflate)
            // With cancelling disabled, the sheet closes only through its own controls, so the
            // recording guard above cannot be skipped.
            voiceRecordDialog?.setCancelable(false)
        }
        // An existing remote clip or local file puts the sheet in its re-record state each time it
        // opens.
        if (!TextUtils.isEmpty(tempPubBean.voice_url) || !TextUtils.isEmpty(tempPubBean.voice_file_path)) {
            audioAudition?.setImageResource(R.mipmap.voice_record_audition_end)
            audioOver?.setImageResource(R.mipmap.voice_record_over_pressed)
            audioStatus?.setText("重新录音")
            audioStatus?.setTextColor(ResourceUtil.color(R.color.color_app_style))
        }

        voiceRecordDialog?.show()
    }

    /**
     * Plays or stops the voice note. It is refused during recording and when there is neither a
     * URL nor a file. A clip with only a URL is downloaded first, and the method calls itself
     * again once voice_file_path is set; that second call goes straight to playback. Starting
     * playback resets the player before loading, and the chronometer tracks the play time.
     */
    private fun doPlayOrStopAudio() {
        if (audioStart != null && audioStart!!.isSelected) {
            toast("正在录制中...请不要点击其他按钮")
            return
        }
        if (TextUtils.isEmpty(tempPubBean.voice_url) && TextUtils.isEmpty(tempPubBean.voice_file_path)) {
            toast("请先录制音频")
            return
        }
        if (TextUtils.isEmpty(tempPubBean.voice_file_path)) {
            showLoadingDialog()
            RetrofitDownloadHelper.downloadVoice(tempPubBean.voice_url, object : RetrofitDownloadHelper.SimpleDownloadListener() {
                override fun onFinish(path: String) {
                    if (TextUtils.isEmpty(path)) {
                        toast("音频下载失败")
                    } else {
                        tempPubBean.voice_file_path = path
                        doPlayOrStopAudio()
                    }

                    dismissLoadingDialog()
                }

                override fun onFail(errorInfo: String) {
                    toast(if (TextUtils.isEmpty(errorInfo)) "音频下载失败" else errorInfo)
                    dismissLoadingDialog()
                }
            })
        } else {
            if (mediaPlayerUtil == null) return

            if (mediaPlayerUtil!!.isPlaying) {
                mediaPlayerUtil!!.stop()
                audioAudition?.setImageResource(R.mipmap.voice_record_audition_end)

                audioTime?.stop()
                audioTime?.base = SystemClock.elapsedRealtime()
            } else {
                mediaPlayerUtil!!.reset()
                mediaPlayerUtil!!.loadMedia(File(tempPubBean.voice_file_path))
                mediaPlayerUtil!!.play()
                audioAudition?.setImageResource(R.mipmap.voice_record_center_start_end)
                audioTime?.base = SystemClock.elapsedRealtime()
                audioTime?.start()
            }
        }
    }

    /**
     * Stores the current chip selection in the buffer and sends it to FootstepLabelActivity. A
     * returned string replaces the selection through checkByLabelArrayStr, and no returned data
     * leaves it unchanged.
     */
    private fun toLabelSelector() {
        val intent = Intent(this, FootstepLabelActivity::class.java)
        tempPubBean.label_content = getLabelArrayStr()
        intent.putExtra("ARGS_SELECT_LABEL_ARRAY_STR", tempPubBean.label_content)
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (data != null) {
                    val labelArrayStr = data.getStringExtra("ARGS_SELECT_LABEL_ARRAY_STR")
                    if (labelArrayStr != null) checkByLabelArrayStr(labelArrayStr)
                }
            }
        })
    }

    /** 获取标签列表的逗号拼接字符串 */
    fun getLabelArrayStr(): String {
        val data = labelAdapter?.data
        if (data.isNullOrEmpty()) return ""

        val stringBuilder = StringBuilder()
        for (labelBean in data) {
            // Region tags are left out, because checkAddressTag derives them again from the
            // location fields.
            if (!labelBean.isSelect || labelBean.isAddressLabel) continue

            stringBuilder.append(labelBean.content)
            stringBuilder.append(",")
        }
        if (stringBuilder.isNotEmpty()) stringBuilder.deleteCharAt(stringBuilder.length - 1)

        return stringBuilder.toString()
    }

    /** 用标签列表和历史列表进行一个集合检测 */
    private fun checkByLabelArrayStr(labelArrayStr: String?) {
        if (TextUtils.isEmpty(labelArrayStr)) {
            val data3 = labelAdapter?.data
            if (data3 != null) {
                for (it in data3) {
                    it.isSelect = false
                }
            }
            labelAdapter?.notifyDataSetChanged()
            checkAddressTag()
            return
        }

        val labelArray = labelArrayStr!!.split(",")
        for (string in labelArray) {
            // A known label gets a new timeCreate, which moves it to the top of the newest-first
            // history query in initLabelRecyclerView; an unknown label is saved as a new row.
            val db = LitePal.where("type = 1003 and content = ? ", string).find(SearchHistory::class.java)

            if (db == null || db.isEmpty()) {
                SearchHistory(string, 1003).save()
            } else {
                db[0].timeCreate = System.currentTimeMillis()
                db[0].save()
            }
            var searchHistory: SearchHistory? = null
            for (history in labelList!!) {
                if (history.content == string) {
                    searchHistory = history
                    break
                }
            }

            if (searchHistory == null) {
                searchHistory = SearchHistory()
                labelList!!.add(0, searchHistory)
            }
            if (labelAdapter?.data?.contains(searchHistory) == false) labelAdapter?.data?.add(0, searchHistory)
            searchHistory.isSelect = true
            searchHistory.content = string
        }
        // This second pass also deselects history labels that are not in the new string. The loop
        // above only ever sets isSelect to true.
        labelList!!.forEach {
            it.isSelect = labelArray.any { labelStr -> it.content == labelStr }
        }
        labelList?.sortWith(LabelArrayComparator)
        recycler_view_label.smoothScrollToPosition(0)
        labelAdapter?.notifyDataSetChanged()
        checkAddressTag()
    }

    /**
     * Rebuilds the label row with region tags in front. It does nothing until a country is known.
     * Old region tags and entries with empty content are dropped. For 中国, the town, district, city
     * and province are each inserted at index 0, giving the order province, city, district, town.
     * Each is inserted only after checkRepeated has removed a history entry with the same text.
     * Any other country adds just the country name. The result goes through AddressTagComparator,
     * and the adapter gets a new list.
     */
    private fun checkAddressTag() {
        if (TextUtils.isEmpty(tempPubBean.country)) return

        val data = labelAdapter?.data
        if (!data.isNullOrEmpty()) data.removeAll { it.isAddressLabel }

        val content = labelAdapter?.data?.filter { !it.content.isNullOrEmpty() }
        val labelArray = if (content.isNullOrEmpty()) ArrayList<SearchHistory>() else ArrayList(content)
        if ("中国" == tempPubBean.country) {
            checkRepeated(labelArray, tempPubBean.town?: "")
            if (!TextUtils.isEmpty(tempPubBean.town)) labelArray.add(0, SearchHistory(tempPubBean.town!!, true))

            checkRepeated(labelArray, tempPubBean.district)
            if (!TextUtils.isEmpty(tempPubBean.district)) labelArray.add(0, SearchHistory(tempPubBean.district!!, true))

            checkRepeated(labelArray, tempPubBean.city)
            if (!TextUtils.isEmpty(tempPubBean.city)) labelArray.add(0, SearchHistory(tempPubBean.city!!, true))

            checkRepeated(labelArray, tempPubBean.province)
            if (!TextUtils.isEmpty(tempPubBean.province)) labelArray.add(0, SearchHistory(tempPubBean.province!!, true))
        } else {
            checkRepeated(labelArray, tempPubBean.country)
            labelArray.add(0, SearchHistory(tempPubBean.country!!, true))
        }
        labelArray.sortWith(AddressTagComparator)

        labelAdapter?.setNewData(labelArray)
    }

    /**
     * Removes only the first entry whose content equals args, and leaves the loop at once after
     * removing it, so the list is not changed while it is still being iterated. Empty args leaves
     * the list as it is.
     */
    private fun checkRepeated(labelArray: MutableList<SearchHistory>, args: String?) {
        if (args.isNullOrEmpty()) return
        if (labelArray.isNotEmpty()) {
            for (searchHistory in labelArray) {
                if (searchHistory.content == args) {
                    labelArray.remove(searchHistory)
                    return
                }
            }
        }
    }

    /**
     * Appends a writing template to the description. The returned string holds entries separated
     * by "&", each split on "," into a heading and a hint. For example, "Time,when&Place,where"
     * becomes "◆ Time：when" and "◆ Place：where", each hint grey at 70% size and followed by a
     * blank line. If the field already has text, a newline is added first so the template starts
     * on its own line.
     */
    private fun toSelectTemplate() {
        val intent: Intent
        intent = Intent(applicationContext, ContentTemplateAct::class.java)
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (data != null) {
                    val templateSplit = data.getStringExtra("ARGS_TEMPLATE_SPLIT_STR")
                    if (templateSplit != null) {
                        val templateArray = templateSplit.split("&")
                        val spanUtils = SpanUtils()
                        for (contentStr in templateArray) {
                            val split = contentStr.split(",")
                            spanUtils.append("◆ " + split[0] + "：").append(split[1])
                                    .setForegroundColor(Color.GRAY)
                                    .setFontProportion(0.7f)
                                    .append("\n\n")
                        }
                        val editable = edit_content.text.toString()
                        if (!TextUtils.isEmpty(editable.trim())) {
                            if (!edit_content.text.endsWith("\n")) edit_content.append("\n")
                        }
                        edit_content.append(spanUtils.create())
                    }
                }
            }
        })
    }

    /**
     * Validates the grid and sends it to the server. It returns early while any item has empty
     * images, after starting an upload that calls back into this method. One item uses the
     * single-footprint endpoints, or groupPicEdit in group-edit mode; several items go to
     * groupPicAdd or groupPicEdit. The response is handled by DoNextConsumer with the same isDraft
     * value.
     */
    private fun doNext(isDraft:Int = 0/*0 正常发布 1 保存为草稿*/) {
        // Every later step works without the add tile; the multi-item branch skips it again while
        // iterating the adapter data.
        val filter = multiFtPubAdapter.data.filter { it != ADD_ITEM }
        if (filter.isEmpty()) {
            toast("请选择作品！")
            return
        }

        //有未上传的图片时先上传，上传完成后再继续
        val any = filter.any { TextUtils.isEmpty(it.images) }
        if (any) {
            // Encodes the follow-up for uploadImg: a publish (0) becomes 1 and a draft (1) becomes
            // 2, and uploadImg translates them back into doNext() or doNext(1).
            uploadImg((if (isDraft == 0) 1 else 2))
            return
        }
        showLoadingDialog()
        // Single-image modes may have no selection yet, so the first item is selected to make sure
        // the editor fields get written back.
        if (isSingleImg && multiFtPubAdapter.selectItem == null) multiFtPubAdapter.setSelectItemIndex(0)

        // Edits in tempPubBean reach an item only through this write-back into the selected item.
        if (multiFtPubAdapter.selectItem != null) {
            val selectItem = multiFtPubAdapter.selectItem
            submitData2Bean(selectItem!!)
        }

        val token = UserDataHelper.getInstance().getLoginToken()
        val retrofit: Observable<*>

        if (filter.size == 1) {
            if (pubType == PUB_TYPE_EDIT_GROUP) {
                // A group edit with one remaining item still goes through the group endpoint, as a
                // one-element JSON list.
                val pubRequestBeans = arrayListOf<PubRequestBean>()
                for (filterItem in filter) {
                    if (filterItem == ADD_ITEM) continue

                    // Turns the unset flag -1 into 0 before sending; 0 and 1 pass through
                    // unchanged.
                    val nameless = if (filterItem.nameless == -1) 0 else filterItem.nameless
                    val for_sale = if (filterItem.for_sale == -1) 0 else filterItem.for_sale

                    val pubRequestBean = PubRequestBean(filterItem.title, filterItem.content, filterItem.images, filterItem.exif, filterItem.longitude, filterItem.latitude, "", filterItem.address, filterItem.footprint_type, filterItem.image_width.toString(), filterItem.image_height.toString(), filterItem.ai_images, filterItem.imagetime, filterItem.country, filterItem.province, filterItem.city, filterItem.district, filterItem.label_content, filterItem.voice_url, filterItem.voice_length, nameless.toString(), for_sale.toString())
                    pubRequestBean.footprint_id = filterItem.footprint_id
                    pubRequestBean.town = filterItem.town
                    pubRequestBeans.add(pubRequestBean)
                }
                // Both the single-item paths reject an item without uploaded images or without an
                // address, and close the loading dialog before returning.
                if (TextUtils.isEmpty(pubRequestBeans[0].images)) {
                    toast("未选择图片")
                    dismissLoadingDialog()
                    return
                }
                if (TextUtils.isEmpty(pubRequestBeans[0].address)) {
                    toast("请为作品选择一个位置")
                    dismissLoadingDialog()
                    return
                }

                val title = pubRequestBeans[0].title
                val content = pubRequestBeans[0].content
                retrofit = RetrofitUtils.getDefServer().groupPicEdit(token, editId, title, content, isDraft,GsonUtils.toJson(pubRequestBeans))



            } else {
                val pubRequestBean = filter[0]

                if (TextUtils.isEmpty(pubRequestBean.images)) {
                    toast("未选择图片")
                    dismissLoadingDialog()
                    return
                }
                if (TextUtils.isEmpty(pubRequestBean.address)) {
                    toast("请为作品选择一个位置")
                    dismissLoadingDialog()
                    return
                }

                val nameless = if (pubRequestBean.nameless == -1) 0 else pubRequestBean.nameless
                val for_sale = if (pubRequestBean.for_sale == -1) 0 else pubRequestBean.for_sale


                /** isDraft 0 不是草稿 1 是草稿*/
                if (isDraft == 1) {
                    if (pubType == PUB_TYPE_EDIT_FOOTPRINT) {
                        // Draft save of an edited photo footprint: the two integers after the
                        // coordinates are 0 and 0, where publishing passes 2 and 0.
                        retrofit = RetrofitUtils.getDefServer().updateJiWeiFootprint("$editId", token, pubRequestBean.title, pubRequestBean.content, pubRequestBean.images, pubRequestBean.image_width, pubRequestBean.image_height, pubRequestBean.exif, pubRequestBean.label_content, pubRequestBean.footprint_type, "", pubRequestBean.address, pubRequestBean.longitude, pubRequestBean.latitude, 0, 0, pubRequestBean.ai_images, pubRequestBean.images, pubRequestBean.imagetime, pubRequestBean.voice_url, pubRequestBean.province, pubRequestBean.country, pubRequestBean.city, pubRequestBean.district, pubRequestBean.town, nameless, for_sale)
                    } else if (pubType == PUB_TYPE_EDIT_VIDEO_FOOTPRINT) { //视频足迹

                        // Draft save of an edited video uses the map overload with status "0".
                        // origin_images repeats images, and the video URL and duration are added.
                        val m = hashMapOf<String, String>().also {
                            it["login_token"] = token
                            it["footprint_id"] = "$editId"
                            it["title"] = pubRequestBean.title ?: ""
                            it["content"] = pubRequestBean.content ?: ""
                            it["exif"] = pubRequestBean.exif ?: ""
                            it["images"] = pubRequestBean.images ?: ""
                            it["image_width"] = "${pubRequestBean.image_width}"
                            it["image_height"] = "${pubRequestBean.image_height}"
                            it["label_content"] = pubRequestBean.label_content ?: ""
                            it["footprint_type"] = pubRequestBean.footprint_type ?: ""
                            it["address"] = pubRequestBean.address ?: ""
                            it["longitude"] = pubRequestBean.longitude ?: ""
                            it["latitude"] = pubRequestBean.latitude ?: ""
                            it["status"] = "0"
                            it["origin_images"] = pubRequestBean.images ?: ""
                            it["imagetime"] = pubRequestBean.imagetime ?: ""
                            it["voice_url"] = pubRequestBean.voice_url ?: ""
                            it["province"] = pubRequestBean.province ?: ""
                            it["country"] = pubRequestBean.country ?: ""
                            it["city"] = pubRequestBean.city ?: ""
                            it["district"] = pubRequestBean.district ?: ""
                            it["town"] = pubRequestBean.town ?: ""
                            it["video_url"] = pubRequestBean.video_url ?: ""
                            it["video_duration"] = "${pubRequestBean.video_duration}"

                        }

                        retrofit = RetrofitUtils.getDefServer().updateJiWeiFootprint(m)
                    } else if (pubType == PUB_TYPE_VIDEO) { //视频足迹

                        // New video draft: built like the edit map, but sent to addJiWeiFootprint.
                        val m = hashMapOf<String, String>().also {
                            it["login_token"] = token
                            it["footprint_id"] = "$editId"
                            it["title"] = pubRequestBean.title ?: ""
                            it["content"] = pubRequestBean.content ?: ""
                            it["exif"] = pubRequestBean.exif ?: ""
                            it["images"] = pubRequestBean.images ?: ""
                            it["image_width"] = "${pubRequestBean.image_width}"
                            it["image_height"] = "${pubRequestBean.image_height}"
                            it["label_content"] = pubRequestBean.label_content ?: ""
                            it["footprint_type"] = pubRequestBean.footprint_type ?: ""
                            it["address"] = pubRequestBean.address ?: ""
                            it["longitude"] = pubRequestBean.longitude ?: ""
                            it["latitude"] = pubRequestBean.latitude ?: ""
                            it["status"] = "0"
                            it["origin_images"] = pubRequestBean.images ?: ""
                            it["imagetime"] = pubRequestBean.imagetime ?: ""
                            it["voice_url"] = pubRequestBean.voice_url ?: ""
                            it["province"] = pubRequestBean.province ?: ""
                            it["country"] = pubRequestBean.country ?: ""
                            it["city"] = pubRequestBean.city ?: ""
                            it["district"] = pubRequestBean.district ?: ""
                            it["town"] = pubRequestBean.town ?: ""
                            it["video_url"] = pubRequestBean.video_url ?: ""
                            it["video_duration"] = "${pubRequestBean.video_duration}"

                        }

                        retrofit = RetrofitUtils.getDefServer().addJiWeiFootprint(m)
                    } else {
                        //草稿箱，只需要添加一个新的足迹，而不需要编辑
                        retrofit = RetrofitUtils.getDefServer().addJiWeiFootprint(token, pubRequestBean.title, pubRequestBean.content, pubRequestBean.images, pubRequestBean.exif, pubRequestBean.label_content, pubRequestBean.footprint_type, "", pubRequestBean.address, pubRequestBean.longitude, pubRequestBean.latitude, pubRequestBean.ai_images, pubRequestBean.images,0,0,pubRequestBean.imagetime,pubRequestBean.voice_url,pubRequestBean.city,pubRequestBean.district,pubRequestBean.town,"",pubRequestBean.province,pubRequestBean.country,0,pubRequestBean.image_width, pubRequestBean.image_height,nameless,for_sale,"","")
                    }
                } else {
                    if (pubType == PUB_TYPE_EDIT_FOOTPRINT) {
                        // Draft-box footprints use the overload without image size arguments,
                        // which takes an extra "1" after voice_url instead.
                        retrofit = if (fromDraftBox)
                            RetrofitUtils.getDefServer().updateJiWeiFootprint("$editId", token, pubRequestBean.title, pubRequestBean.content, pubRequestBean.images, pubRequestBean.exif, pubRequestBean.label_content, pubRequestBean.footprint_type, "", pubRequestBean.address, pubRequestBean.longitude, pubRequestBean.latitude, 2, 0, pubRequestBean.ai_images, pubRequestBean.images, pubRequestBean.imagetime, pubRequestBean.voice_url, "1", pubRequestBean.province, pubRequestBean.country, pubRequestBean.city, pubRequestBean.district, pubRequestBean.town, nameless, for_sale)
                        else
                            RetrofitUtils.getDefServer().updateJiWeiFootprint("$editId", token, pubRequestBean.title, pubRequestBean.content, pubRequestBean.images, pubRequestBean.image_width, pubRequestBean.image_height, pubRequestBean.exif, pubRequestBean.label_content, pubRequestBean.footprint_type, "", pubRequestBean.address, pubRequestBean.longitude, pubRequestBean.latitude, 2, 0, pubRequestBean.ai_images, pubRequestBean.images, pubRequestBean.imagetime, pubRequestBean.voice_url, pubRequestBean.province, pubRequestBean.country, pubRequestBean.city, pubRequestBean.district, pubRequestBean.town, nameless, for_sale)
                    } else if (pubType == PUB_TYPE_EDIT_VIDEO_FOOTPRINT) { //视频足迹

                        // Publishing an edited video sends status "2" instead of the draft's "0".
                        val m = hashMapOf<String, String>().also {
                            it["login_token"] = token
                            it["footprint_id"] = "$editId"
                            it["title"] = pubRequestBean.title ?: ""
                            it["content"] = pubRequestBean.content ?: ""
                            it["exif"] = pubRequestBean.exif ?: ""
                            it["images"] = pubRequestBean.images ?: ""
                            it["image_width"] = "${pubRequestBean.image_width}"
                            it["image_height"] = "${pubRequestBean.image_height}"
                            it["label_content"] = pubRequestBean.label_content ?: ""
                            it["footprint_type"] = pubRequestBean.footprint_type ?: ""
                            it["address"] = pubRequestBean.address ?: ""
                            it["longitude"] = pubRequestBean.longitude ?: ""
                            it["latitude"] = pubRequestBean.latitude ?: ""
                            it["status"] = "2"
                            it["origin_images"] = pubRequestBean.images ?: ""
                            it["imagetime"] = pubRequestBean.imagetime ?: ""
                            it["voice_url"] = pubRequestBean.voice_url ?: ""
                            it["province"] = pubRequestBean.province ?: ""
                            it["country"] = pubRequestBean.country ?: ""
                            it["city"] = pubRequestBean.city ?: ""
                            it["district"] = pubRequestBean.district ?: ""
                            it["video_url"] = pubRequestBean.video_url ?: ""
                            it["video_duration"] = "${pubRequestBean.video_duration}"

                            // The action_type key is added only for footprints opened from the
                            // draft box.
                            if (fromDraftBox) it["action_type"] = "1"
                        }

                        retrofit = RetrofitUtils.getDefServer().updateJiWeiFootprint(m)
                    } else {
                        if (isDraft == 1 && TextUtils.isEmpty(pubRequestBean.address)) {
                            toast("请为作品选择位置后保存草稿")
                            dismissLoadingDialog()
                            return
                        }
                        // Checked in a fixed order: task contribution, then destination or scenic
                        // spot, then gallery (both actType and actId non-zero), then new video,
                        // then a plain footprint. The first id that is set wins.
                        retrofit =
                            if (taskInfoId != -1) //任务投稿
                                RetrofitUtils.getDefServer().addJiWeiFootprint(token, pubRequestBean.title, pubRequestBean.content, pubRequestBean.images, pubRequestBean.exif, pubRequestBean.label_content, pubRequestBean.footprint_type, "", pubRequestBean.address, pubRequestBean.longitude, pubRequestBean.latitude, pubRequestBean.ai_images, pubRequestBean.images, 2, 0, pubRequestBean.imagetime, pubRequestBean.voice_url, pubRequestBean.city, pubRequestBean.district, pubRequestBean.town, "", pubRequestBean.province, pubRequestBean.country, 0, pubRequestBean.image_width, pubRequestBean.image_height, nameless, for_sale, "", "", taskInfoId)
                            else if (destinationArgsId != -1)
                                if (destinationType == TYPE_DESTINATION)
                                    RetrofitUtils.getDefServer().addJiWeiFootprintDestination(token, pubRequestBean.title, pubRequestBean.content, pubRequestBean.images, pubRequestBean.exif, pubRequestBean.label_content, pubRequestBean.footprint_type, "", pubRequestBean.address, pubRequestBean.longitude, pubRequestBean.latitude, pubRequestBean.ai_images, pubRequestBean.images, 2, 0, pubRequestBean.imagetime, pubRequestBean.voice_url, pubRequestBean.city, pubRequestBean.district, pubRequestBean.town, "", pubRequestBean.province, pubRequestBean.country, 0, pubRequestBean.image_width, pubRequestBean.image_height, nameless, for_sale, "", "", destinationArgsId)
                                else
                                    RetrofitUtils.getDefServer().addJiWeiFootprintDestScenicSpot(token, pubRequestBean.title, pubRequestBean.content, pubRequestBean.images, pubRequestBean.exif, pubRequestBean.label_content, pubRequestBean.footprint_type, "", pubRequestBean.address, pubRequestBean.longitude, pubRequestBean.latitude, pubRequestBean.ai_images, pubRequestBean.images, 2, 0, pubRequestBean.imagetime, pubRequestBean.voice_url, pubRequestBean.city, pubRequestBean.district, pubRequestBean.town, "", pubRequestBean.province, pubRequestBean.country, 0, pubRequestBean.image_width, pubRequestBean.image_height, nameless, for_sale, "", "", 1, destinationArgsId)
                            else if (actType != 0 && actId != 0)//影像馆投稿
                                RetrofitUtils.getDefServer().addJiWeiFootprint(token, pubRequestBean.title, pubRequestBean.content, pubRequestBean.images, pubRequestBean.exif, pubRequestBean.label_content, pubRequestBean.footprint_type, "", pubRequestBean.address, pubRequestBean.longitude, pubRequestBean.latitude, pubRequestBean.ai_images, pubRequestBean.images, 2, 0, pubRequestBean.imagetime, pubRequestBean.voice_url, actType, actId, pubRequestBean.city, pubRequestBean.district, pubRequestBean.town, "", pubRequestBean.province, pubRequestBean.country, 0, pubRequestBean.image_width, pubRequestBean.image_height, nameless, for_sale, "", "")
                            else if (pubType == PUB_TYPE_VIDEO)
                                RetrofitUtils.getDefServer().addJiWeiFootprint(token, pubRequestBean.title, pubRequestBean.content, pubRequestBean.images, pubRequestBean.exif, pubRequestBean.label_content, pubRequestBean.footprint_type, "", pubRequestBean.address, pubRequestBean.longitude, pubRequestBean.latitude, pubRequestBean.ai_images, pubRequestBean.images, 2, 0, pubRequestBean.imagetime, pubRequestBean.voice_url, pubRequestBean.city, pubRequestBean.district, pubRequestBean.town, "", pubRequestBean.province, pubRequestBean.country, 0, pubRequestBean.image_width, pubRequestBean.image_height,pubRequestBean.video_url,pubRequestBean.video_duration)
                            else
                                RetrofitUtils.getDefServer().addJiWeiFootprint(token, pubRequestBean.title, pubRequestBean.content, pubRequestBean.images, pubRequestBean.exif, pubRequestBean.label_content, pubRequestBean.footprint_type, "", pubRequestBean.address, pubRequestBean.longitude, pubRequestBean.latitude, pubRequestBean.ai_images, pubRequestBean.images, 2, 0, pubRequestBean.imagetime, pubRequestBean.voice_url, pubRequestBean.city, pubRequestBean.district, pubRequestBean.town, "", pubRequestBean.province, pubRequestBean.country, 0, pubRequestBean.image_width, pubRequestBean.image_height, nameless, for_sale, "", "")
                    }
                }
            }

        } else {
            /** 多个足迹：标题、内容、地址、标签、语音为空的沿用第一个足迹的 */
            val pubRequestBeans = arrayListOf<PubRequestBean>()
            // Builds one request bean per real item, keeping its footprint id and town, with unset
            // flags turned into 0.
            for (filterItem in multiFtPubAdapter.data) {
                if (filterItem == ADD_ITEM) continue

                val nameless = if (filterItem.nameless == -1) 0 else filterItem.nameless
                val for_sale = if (filterItem.for_sale == -1) 0 else filterItem.for_sale

                val pubRequestBean = PubRequestBean(filterItem.title, filterItem.content, filterItem.images, filterItem.exif, filterItem.longitude, filterItem.latitude, "", filterItem.address, filterItem.footprint_type, filterItem.image_width.toString(), filterItem.image_height.toString(), filterItem.ai_images, filterItem.imagetime, filterItem.country, filterItem.province, filterItem.city,filterItem.district, filterItem.label_content, filterItem.voice_url, filterItem.voice_length, nameless.toString(), for_sale.toString())
                pubRequestBean.footprint_id = filterItem.footprint_id
                pubRequestBean.town = filterItem.town
                pubRequestBeans.add(pubRequestBean)
            }

            /** 组足迹附加数据 */
            val firstPubRequestBean = pubRequestBeans[0]

            // Empty fields on the later items are filled from the first item. The location is
            // copied as one group when the address is empty, but town is not part of it. The voice
            // URL and its length are also copied together. For example, a second photo with no
            // title gets the first photo's title.
            for (bean in pubRequestBeans) {
                if (bean == firstPubRequestBean) continue

                if (TextUtils.isEmpty(bean.title)) bean.title = firstPubRequestBean.title
                if (TextUtils.isEmpty(bean.content)) bean.content = firstPubRequestBean.content
                if (TextUtils.isEmpty(bean.address)) {
                    bean.address = firstPubRequestBean.address
                    bean.latitude = firstPubRequestBean.latitude
                    bean.longitude = firstPubRequestBean.longitude
                    bean.country = firstPubRequestBean.country
                    bean.province = firstPubRequestBean.province
                    bean.city = firstPubRequestBean.city
                    bean.district = firstPubRequestBean.district
                }

                if (TextUtils.isEmpty(bean.label_content)) bean.label_content = firstPubRequestBean.label_content


                if (TextUtils.isEmpty(bean.voice_url)) {
                    bean.voice_url = firstPubRequestBean.voice_url
                    bean.voice_length = firstPubRequestBean.voice_length
                }
            }
            val title = firstPubRequestBean.title
            val content = firstPubRequestBean.content
            if (pubType == PUB_TYPE_EDIT_GROUP) {
                retrofit = RetrofitUtils.getDefServer().groupPicEdit(token, editId, title, content, isDraft,GsonUtils.toJson(pubRequestBeans))
            } else {

                // When editing a single footprint that has become a group, and no item carries a
                // footprint id yet, the first item gets editId so the edited footprint is tied
                // into the new group.
                var isAll = true
                if (pubType == PUB_TYPE_EDIT_FOOTPRINT) {
                    for (bean in pubRequestBeans) {
                        if (bean.footprint_id != 0) {
                            isAll = false
                            break
                        }
                    }
                    if (isAll) {
                        if (pubRequestBeans[0].footprint_id == 0) pubRequestBeans[0].footprint_id = editId
                    }
                }

                retrofit = RetrofitUtils.getDefServer().groupPicAdd(token, title, content, isDraft, GsonUtils.toJson(pubRequestBeans))
            }
        }

        // All branches produce an Observable of SimpleResponse, and the cast lets one handler take
        // them all. Network errors go to doRequestError.
        RxJavaHelper.autoDispose(retrofit as Observable<SimpleResponse<out Serializable>>, this, DoNextConsumer(this,isDraft),
                Consumer<Throwable> { doRequestError() })
    }

    private fun checkDoFinish() {
        finish()
    }

    /**
     * Fills the category and price options from otherConfig. A failed response only shows a toast,
     * so the category picker keeps its previous list.
     */
    private fun getViewData() {
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().otherConfig(UserDataHelper.getInstance().getLoginToken()), this,
                Consumer<SimpleResponse<OtherChoice>> {
                    if (it.isSuccess) {
                        mTypeData = it.data.typelsit
                        mPriceData = it.data.pricelsit
                    } else toast(it.message)

                }, Consumer<Throwable> { doRequestError() })
    }

    /**
     * Replaced by getViewData on success, and replaced by fixed values in the video branch of
     * showTypeSelector.
     */
    private var mTypeData : ArrayList<String> = ArrayList()
    private var mPriceData : ArrayList<Price> = ArrayList()

    /** 编辑足迹时的足迹id */
    var editId: Int = -1
    /** 任务投稿的任务id，-1 表示非任务投稿 */
    var taskInfoId: Int = -1
    /** 目的地投稿的目的地id，-1 表示非目的地投稿 */
    var destinationArgsId: Int = -1
    /** 任务类型：1 任务，其他为拍摄计划 */
    var taskRecordType: Int = 1
    /**
     * Stays -1 outside destination mode. initData sets it from the intent with TYPE_DESTINATION as
     * the default.
     */
    var destinationType: Int = -1
    /**
     * Phone and WeChat strings returned by PublishSetupAct; they may be null when the result does
     * not include them.
     */
    var phoneNumberStr: String? = ""
    var wechatStr: String? = ""

    //影像馆投稿的活动类型与id
    var actType = 0
    /**
     * Read from the intent in gallery mode. doNext uses the gallery call only when both actType
     * and actId are non-zero.
     */
    var actId = 0
}
