/*
 * Lets the user pick photos or videos from the device's albums, keeps an ordered selection and
 * returns it to the caller. initData asks for storage permission, loads the album folders through
 * LocalMediaHelper, and initPage builds the pager pages from the intent flags and the shared
 * showVideo flag. Pages report taps back through checkSelect. selectedList is the single
 * selection, shown in a bottom strip whose adapter also allows drag reordering, removal and
 * preview. Every change is pushed to the page at view_pager_content.currentItem, so pages must
 * stay indexed by pager position. The camera button adds a captured photo, and the finish button
 * returns selectedList under ARGS_SELECT_DATAS with RESULT_OK.
 */
package com.zenvorio.gwei.v2.pic

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.VibrateUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.zenvorio.gwei.LocationApplication
import com.zenvorio.gwei.R
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.MagicIndicatorUtils
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.pic.helper.LocalMediaHelper
import com.zenvorio.gwei.v2.pic.helper.OnQueryDataResultListener
import com.example.zhouwei.library.CustomPopWindow
import com.luck.picture.lib.PictureMediaScannerConnection
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.tools.BitmapUtils
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.luck.picture.lib.tools.ValueOf
import java.io.File
import kotlinx.android.synthetic.main.activity_pic_selector.*

class PicSelectorAct : BaseStatusActivity() {

    // Intent keys read by this screen. showVideo lives in the companion, so it is shared by every
    // instance and is read only when initPage decides which pages to build.
    companion object {
        const val ARGS_BOOLEAN_ONLY_VIDEO = "ARGS_BOOLEAN_ONLY_VIDEO "
        const val ARGS_SELECT_DATAS = "ARGS_SELECT_DATAS"
        const val ARGS_SHOW_CAMERA = "ARGS_SHOW_CAMERA"
        const val ARGS_SHOW_FOOTPRINT = "ARGS_SHOW_FOOTPRINT"
        const val ARGS_INT_MAX_COUNT = "ARGS_INT_MAX_COUNT"

        /**
         * 显示视频内容
         */
        var showVideo = false
    }


    // folderList is filled by the album query; folderIndex points into it, and localMediaFolder is
    // refreshed from folderList[folderIndex] in initPage and updatePage.
    var folderList: List<LocalMediaFolder>? = null
    var folderIndex: Int = 0
    var localMediaFolder: LocalMediaFolder? = null
    // Default of 9; initData replaces it with the ARGS_INT_MAX_COUNT extra, still defaulting to 9.
    var maxSelectedCount = 9
    // True only when maxSelectedCount is 1; checkSelect then replaces the single item instead of
    // adding.
    var singleMode = false
    var selectedList: ArrayList<LocalMedia> = ArrayList()
    var picSelectedAdapter: PicSelectedAdapter? = null
    // On Android Q and later this holds the content Uri string of the new MediaStore entry; on
    // older versions it holds an absolute file path. The camera result task picks its parsing
    // branch from this form.
    private var cameraPath: String? = null

    /**相册目录的Pop*/
    var albumAdapter: BaseQuickAdapter<LocalMediaFolder, BaseViewHolder>? = null
    var albumPop: CustomPopWindow? = null
    // Index in this list equals the pager position, which is why views reach the visible page with
    // pages[view_pager_content.currentItem].
    var pages: ArrayList<BasePicSelectorPage<*>>? = null
    // Fixed upper bound applied in checkSelect alongside maxSelectedCount.
    val MAX_SIZE = 9
    var onlyVideo = false

    override fun getContentLayoutId(): Int {
        return R.layout.activity_pic_selector
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    // Wires every view listener and loads any preselected items; album data is loaded later in
    // initData.
    override fun initContentView() {
        //改变状态栏
        BarUtils.setStatusBarLightMode(getActivity()!!, false)
        BarUtils.addMarginTopEqualStatusBarHeight(layout_title_bar)

        LocationApplication.app?.checkMedia()
        onlyVideo = intent.getBooleanExtra(ARGS_BOOLEAN_ONLY_VIDEO, false)

        iv_close.setOnClickListener {
            getActivity()?.finish()
        }
        fab_2_camera.setOnClickListener {
            // When the rationale dialog button is tapped with dao false, the app details settings
            // screen opens. Either way shouldRequest.again(false) is called and the dialog closes,
            // so the system prompt is not raised again from here.
            PermissionUtils.permission("CAMERA")
                .rationale { activity, shouldRequest ->
                    DefTipsDialog.getInstance(this@PicSelectorAct).setTitle("提示")
                        .setContent("拍照需要什么相机权限，请前往设置中心设置权限！")
                        .setLeftBtnText("取消").setRightBtnText("去设置权限")
                        .setOnBtnClickListener { dao, dialog ->
                            if (!dao) {
                                PermissionUtils.launchAppDetailsSettings()
                            }
                            shouldRequest.again(false)
                            dialog.dismiss()
                        }.show()
                }
                .callback(object : PermissionUtils.SimpleCallback {
                    // startCamera runs only after the camera permission is granted.
                    override fun onGranted() {
                        startCamera()
                    }

                    override fun onDenied() {
                        toast("无权限，无法打开相机！")
                    }
                }).request()
        }

        //相册切换
        stv_album.setOnClickListener {
            showFolderPop()
        }

        //当前已经选择的列表
        var datas = intent.getParcelableArrayListExtra<LocalMedia>(ARGS_SELECT_DATAS)
        // Preselected items passed by the caller go into selectedList before the adapter is built,
        // so the strip shows them at once and the bottom bar is visible.
        if (datas != null && !datas.isEmpty()) {
            selectedList.addAll(datas)
            layout_bottom_selector.visibility = View.VISIBLE
        }
        recycler_view_current_selected.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL,false)
        //设置适配器
        picSelectedAdapter = PicSelectedAdapter(selectedList);
        // The drag callback needs the adapter, and enableDragItem needs a helper that is already
        // attached to the RecyclerView, so these three steps stay in this order.
        val callback = ItemDragAndSwipeCallback(picSelectedAdapter)
        // 初始化ItemTouchHelper
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recycler_view_current_selected)
        picSelectedAdapter?.enableDragItem(itemTouchHelper)
        picSelectedAdapter?.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder?,
                from: Int,
                target: RecyclerView.ViewHolder?,
                to: Int
            ) {
            }

            override fun onItemDragStart(p0: RecyclerView.ViewHolder?, p1: Int) {
                //拖动
                VibrateUtils.vibrate(300)
            }

            // After a reorder, only the page now in view is refreshed. Other pages catch up when
            // they are selected, through onPageSelected.
            override fun onItemDragEnd(p0: RecyclerView.ViewHolder?, p1: Int) {
                //刷新下
                pages?.let {
                    it[view_pager_content.currentItem].updateByDrag()
                }
            }
        })
        // Removing an item goes through the adapter, and then the current page is told that this
        // item is no longer selected.
        picSelectedAdapter?.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                picSelectedAdapter?.getItem(position)?.let { item ->
                    when (view.id) {
                        R.id.iv_item_remove -> {
                            picSelectedAdapter?.remove(position)
                            pages?.let {
                                it[view_pager_content.currentItem].updateBySelect(
                                    item,
                                    false
                                )
                            }
                        }
                    }
                }
            }

        // Opens the preview at the tapped position with the adapter data and selectedList. A
        // result code of -1 equals Activity.RESULT_OK, and the returned list replaces the whole
        // selection.
        picSelectedAdapter?.setOnItemClickListener { adapter, view, position ->
            //跳转到预览页
            val data = picSelectedAdapter!!.data
            PicPreviewAct.toPreviewAct(
                this@PicSelectorAct,
                data as ArrayList<LocalMedia>,
                selectedList,
                position,
                selectedList.size,
                -1,
                1, maxSelectedCount
            ) { resultCode, result ->
                if (resultCode == -1 && result != null) {
                    val list = result.getParcelableArrayListExtra<LocalMedia>(ARGS_SELECT_DATAS)
                    updateSelectDatas(list)
                }
            }
        }

        recycler_view_current_selected.adapter = picSelectedAdapter
        view_pager_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // A page that comes into view is refreshed here, so reorders made while another page
            // was shown reach it as well.
            override fun onPageSelected(position: Int) {
                pages?.let { it[position].updateByDrag() }
            }
        })
        //完成
        stv_next.setOnClickListener {
            var intent = Intent()

            //如果有地址头  需要给一个数据
            pages?.let {
                val lastPage = it[it.size -1]
                if(lastPage is FtSelectPage){
                    selectedList.forEach {
                        if(it.footprint_id !=0 && it.simpleFtInfo == null){
                            it.simpleFtInfo = lastPage.getSimpleFtInfo(it.footprint_id)
                        }
                    }

                }
            }
            intent.putExtra(ARGS_SELECT_DATAS, selectedList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }


    }


    /**
     * 更新图片选中列表
     * @param selectList ArrayList<LocalMedia>?
     */
    fun updateSelectDatas(selectList: ArrayList<LocalMedia>? = null) {
        selectList?.let {
            selectedList?.clear()
            selectedList?.addAll(selectList)
        }
        //更新下
        updatePage()
        // After the list changes, every page is refreshed through updatePage, then the strip is
        // redrawn. The bottom bar is shown and scrolled to the end when anything is selected, and
        // hidden otherwise.
        picSelectedAdapter?.notifyDataSetChanged()
        if (selectedList.isNotEmpty()) {
            layout_bottom_selector.visibility = View.VISIBLE
            recycler_view_current_selected.smoothScrollToPosition(selectedList.size)
        } else {
            layout_bottom_selector.visibility = View.GONE
        }
    }

    // The loading state shows until the permission callback chooses between loading the albums and
    // an error state. maxSelectedCount and singleMode are set here whatever the permission outcome
    // is.
    override fun initData() {
        showLoadingStatus()
        PermissionUtils.permission("STORAGE")
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    initByAlbum()
                }

                override fun onDenied() {
                    showErrorStatus("权限获取失败，无法读取相册")
                }
            }).request()
        //获取最多可支持照片的数量
        maxSelectedCount = intent.getIntExtra(ARGS_INT_MAX_COUNT, 9)
        //是否是单独选择模式
        singleMode = maxSelectedCount == 1
    }

    // The limit check uses maxSelectedCount only, not MAX_SIZE. With a limit of 3 and 3 items
    // selected, the camera is not opened.
    fun startCamera() {
        if (selectedList.size >= maxSelectedCount) {
            toast("已超出图片选择上限！")
            return
        }
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Nothing happens when no app can handle ACTION_IMAGE_CAPTURE.
        if (cameraIntent.resolveActivity(getActivity()!!.packageManager) != null) {
            var cameraFile: File?
            var imageUri: Uri?

            if (SdkVersionUtils.checkedAndroid_Q()) {
                imageUri = MediaUtils.createImageUri(getActivity(), "")
                if (imageUri == null) {
                    CUtils.toast("相机打开失败")
                    return
                }
                cameraPath = imageUri.toString()
            } else {
                cameraFile = PictureFileUtils.createCameraFile(getActivity(), 1, "", "", "")
                if (cameraFile == null) {
                    CUtils.toast("相机打开失败")
                    return
                }
                cameraPath = cameraFile.getAbsolutePath()
                imageUri = PictureFileUtils.parUri(getActivity(), cameraFile)
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            // The result arrives through BaseActivity's callback. Only RESULT_OK builds a
            // LocalMedia, and that work runs on an IO thread behind a loading dialog.
            startActivityForResult(cameraIntent, object :
                BaseActivity.OnActivityCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (resultCode == RESULT_OK) {
                        showLoadingDialog()
                        ThreadUtils.executeByIo(object :
                            ThreadUtils.SimpleTask<LocalMedia>() {
                            override fun doInBackground(): LocalMedia {
                                val media = LocalMedia()
                                var mimeType = ""
                                val size = IntArray(2)
                                var id: Long = -1
                                val path: String?
                                if (PictureMimeType.isContent(cameraPath)) {
                                    path = PictureFileUtils.getPath(getContext(), Uri.parse(cameraPath))
                                    if (!TextUtils.isEmpty(path)) {
                                        val cameraFile = File(path)
                                        mimeType = PictureMimeType.getMimeType(PictureMimeType.ofImage())
                                        media.setSize(cameraFile.length())
                                    }
                                    if (PictureMimeType.isHasImage(mimeType)) {
                                        val imageSize = MediaUtils.getImageSizeForUrlToAndroidQ(getContext(), cameraPath)
                                        size[0] = imageSize[0]
                                        size[1] = imageSize[1]
                                    }
                                    val lastIndexOf = cameraPath!!.lastIndexOf("/") + 1
                                    id = if (lastIndexOf > 0) ValueOf.toLong(cameraPath!!.substring(lastIndexOf)) else -1
                                    media.setRealPath(path)
                                    media.setAndroidQToPath(data?.getStringExtra("mediaPath"))
                                } else {
                                    // File path branch: the file is rotated by its recorded
                                    // orientation degree before its size is read, so width and
                                    // height describe the rotated image. The id is the current
                                    // time in milliseconds.
                                    val cameraFile = File(cameraPath)
                                    mimeType = PictureMimeType.getMimeType(PictureMimeType.ofImage())
                                    media.setSize(cameraFile.length())
                                    if (PictureMimeType.isHasImage(mimeType)) {
                                        val degree = PictureFileUtils.readPictureDegree(
                                            getContext(),
                                            cameraPath
                                        )
                                        BitmapUtils.rotateImage(
                                            degree,
                                            cameraPath
                                        )
                                        val imageSize = MediaUtils.getImageSizeForUrl(cameraPath)
                                        size[0] = imageSize[0]
                                        size[1] = imageSize[1]
                                    }
                                    id = System.currentTimeMillis()
                                }
                                //原始数据
                                media.setPath(cameraPath)
                                media.setDuration(0)
                                media.setMimeType(mimeType)
                                media.setWidth(size[0])
                                media.setHeight(size[1])
                                if (SdkVersionUtils.checkedAndroid_Q() && PictureMimeType.isHasVideo(media.getMimeType())) {
                                    media.setParentFolderName(Environment.DIRECTORY_MOVIES)
                                } else {
                                    media.setParentFolderName("Camera")
                                }
                                media.setId(id)
                                media.setChooseModel(0)
                                media.setBucketId(MediaUtils.getCameraFirstBucketId(getContext()))
                                MediaUtils.setOrientationSynchronous(getContext(), media, true, true)
                                media.setFromCamera(true)
                                LocationApplication.app?.checkMedia()
                                return media
                            }

                            // On versions before Q, the new file is handed to the media scanner,
                            // and for images the most recent DCIM image id is removed from the
                            // media store when one exists (id not -1).
                            override fun onSuccess(result: LocalMedia?) {
                                dismissLoadingDialog()
                                if (!SdkVersionUtils.checkedAndroid_Q()) {
                                    PictureMediaScannerConnection(getContext(), cameraPath)
                                }
                                if (!SdkVersionUtils.checkedAndroid_Q()
                                    && PictureMimeType.isHasImage(result?.getMimeType())
                                ) {
                                    val lastImageId = MediaUtils.getDCIMLastImageId(getContext())
                                    if (lastImageId != -1) {
                                        MediaUtils.removeMedia(getContext(), lastImageId)
                                    }
                                }
                                // In single-select mode any existing item is cleared first, and
                                // the current page is told it is unselected. The new item is then
                                // appended, and updateSelectDatas() with no argument refreshes the
                                // pages and the strip.
                                result?.let {
                                    //判断是否材单选
                                    if (maxSelectedCount == 1) {
                                        //单独选择的时候清理掉
                                        if (selectedList.isNotEmpty()) {
                                            val oldLocalMedia = selectedList.get(0)
                                            selectedList.clear()
                                            pages?.let {
                                                it[view_pager_content.currentItem].updateBySelect(
                                                    oldLocalMedia,
                                                    false
                                                )
                                            }
                                        }
                                    }
                                    selectedList.add(it)
                                    updateSelectDatas()
                                }

                            }
                        })
                    }
                }

            })
        }
    }


    // The folder query reports back later, so its result is dropped if the screen is already
    // finishing. An empty or null list shows the empty state, and no pages are built in that case.
    private fun initByAlbum() {
        LocalMediaHelper.getInstance()
            .getLocalMediaFolder(object : OnQueryDataResultListener<LocalMediaFolder> {
                override fun onResult(list: List<LocalMediaFolder>?, currentPage: Int, hasMore: Boolean) {
                    if (!isFinishing) {
                        folderList = list as List<LocalMediaFolder>
                        if (folderList.isNullOrEmpty()) {
                            showEmptyStatus(R.drawable.img_empty, "相册中没有图片")
                        } else {
                            initPage()
                            //判断是否展示
                            if (intent.getBooleanExtra(ARGS_SHOW_CAMERA,true)) {
                                fab_2_camera.show()
                            } else {
                                fab_2_camera.hide()
                            }
                            showContentStatus()
                        }
                    }

                }

            })

    }


    // Builds the page list and the pager once folders exist. Page sets: with showVideo, ALL, IMAGE
    // and the address page; with onlyVideo, VIDEO alone; otherwise IMAGE and the address page.
    private fun initPage() {
        folderList?.let {
            //初始化目录数据
            localMediaFolder = folderList!!.get(folderIndex)

            val name = localMediaFolder?.name.orEmpty()
            // Long folder names are cut to fit. A 12-character name shows its first 7 characters
            // plus "..."; a name of 10 characters or fewer shows in full.
            if (name.length > 10) {
                stv_album?.text = "${name.subSequence(0, 7)}..."
            } else {
                stv_album?.text = name
            }
            stv_album.setShowState(folderList.orEmpty().isNotEmpty())
            //先判断Page
            if (showVideo) {
                pages = arrayListOf(
                    PicSelectorPage.getInstance(PictureConfig.TYPE_ALL),
                    PicSelectorPage.getInstance(PictureConfig.TYPE_IMAGE),
                    PicAddressPage.getInstance()

                )
            } else {
                if (onlyVideo) {
                    pages = ArrayList()
                    //仅显示视频
                    pages!!.add(PicSelectorPage.getInstance(PictureConfig.TYPE_VIDEO))
                } else {
                    pages = arrayListOf(
                        PicSelectorPage.getInstance(PictureConfig.TYPE_IMAGE),
                        PicAddressPage.getInstance()
                    )

                }

            }
            //判断是否存在视频
            if (showVideo) {
                // With showVideo, a VIDEO page goes in at index 2, just before the address page,
                // when the second folder's bucketId is -2. That gives ALL, IMAGE, VIDEO and then
                // the address page.
                if (folderList.orEmpty().size > 1 && folderList!!.get(1).bucketId == -2L) {
                    pages?.add(2, PicSelectorPage.getInstance(PictureConfig.TYPE_VIDEO))
                }
            }
            //判断是否需要足迹
            if (intent.getBooleanExtra(ARGS_SHOW_FOOTPRINT,false)) {
                // The footprint page is appended last. The finish button relies on this position
                // when it looks for it.
                pages?.add(FtSelectPage())
            }
            // A recreated screen goes on with the pages the system restored, as the pager shows
            // those, and loads them for the album now chosen.
            pages?.forEachIndexed { i, _ ->
                (supportFragmentManager.findFragmentByTag("android:switcher:${view_pager_content.id}:$i") as? BasePicSelectorPage<*>)?.let {
                    pages!![i] = it
                    it.updateByBucketId()
                }
            }
            //然后初始化ViewPager
            view_pager_content.offscreenPageLimit = pages?.size!!
            view_pager_content.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                // getItem hands back the instance held in pages, so the objects this activity
                // calls are the ones the pager displays.
                override fun getItem(position: Int): BasePicSelectorPage<*> {
                    return pages?.get(position)!!
                }

                override fun getCount(): Int {
                    return pages?.size!!
                }

                override fun getPageTitle(position: Int): String? {
                    return pages!!.get(position).pageTitle()
                }
            }
            //绑定Indicator
            MagicIndicatorUtils.bindMagicIndicator(
                MagicIndicatorUtils.getCommonNavigator(
                    this,
                    view_pager_content,
                    true,
                    16f,
                    16f
                ), magic_indicator, view_pager_content
            )

        }
    }

    // Runs after a folder change or a selection change. It re-reads the chosen folder, repeats
    // initPage's title truncation, and asks every page, not only the visible one, to reload by
    // bucket.
    private fun updatePage() {
        folderList?.let {
            //初始化目录数据
            localMediaFolder = folderList!![folderIndex]

            val name = localMediaFolder?.name.orEmpty()
            if (name.length > 10) {
                stv_album?.text = "${name.subSequence(0, 7)}..."
            } else {
                stv_album?.text = name
            }
            stv_album.setShowState(folderList.orEmpty().isNotEmpty())
        }
        //循环去处理page
        pages?.forEach {
            it.updateByBucketId()
        }
    }

    /**
     * 显示文件夹目录Pop
     */
    private fun showFolderPop() {
        //弹出PopleWindow
        if (albumPop == null) {
            var contentView = View.inflate(getActivity(), R.layout.pop_album_folders, null)
            val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view_pop)
            recyclerView.layoutManager = LinearLayoutManager(getActivity())
            albumAdapter = object :
                BaseQuickAdapter<LocalMediaFolder, BaseViewHolder>(R.layout.item_media_folder) {
                override fun convert(helper: BaseViewHolder, item: LocalMediaFolder?) {
                    // Each row shows the name and item count. The row at folderIndex gets a grey
                    // background, and the rest are white.
                    val imageView = helper.setText(R.id.tv_folder, "${item?.name}(${item?.imageNum})")
                        .setBackgroundColor(
                            R.id.layout_folder,
                            if (helper.layoutPosition == folderIndex) Color.parseColor("#DCDCDC") else Color.WHITE
                        ).getView<ImageView>(R.id.iv_folder)
                    Glide.with(imageView).load(item?.firstImagePath).into(imageView)
                }

            }
            // Picking a different folder updates folderIndex and reloads every page through
            // updatePage. Tapping the current folder only closes the popup.
            albumAdapter?.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    if(folderIndex !=position){
                        folderIndex = position;
                        updatePage()
                    }
                    albumPop?.dissmiss()
                }
            recyclerView.adapter = albumAdapter
            // The arrow on stv_album turns to 180 degrees while the popup is open and back to 0
            // when it is dismissed.
            albumPop = CustomPopWindow.PopupWindowBuilder(getActivity()).setView(contentView)
                .size(ScreenUtils.getAppScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnDissmissListener { stv_album.setDrawableRotate(0f) }
                .create()
        }

        albumAdapter?.setNewData(folderList)
        albumPop?.showAsDropDown(layout_title_bar, 0, 0, Gravity.BOTTOM)
        stv_album.setDrawableRotate(180f)
    }

    /**
     * 具备选择功能的FromPage调用
     * @param item LocalMedia
     */
    fun checkSelect(item: LocalMedia) {
        logi("选择了：${item.id}")
        val i = checkContainsIndex(item)
        if (i != -1) {
            picSelectedAdapter?.remove(i)
        } else {
            if (singleMode) {
                //判断是否已经选择，已经选择的剔除
                pages?.let {
                    // The old item is announced as unselected before the new one is added, so the
                    // page can clear its previous mark.
                    if(selectedList.isNotEmpty()){
                        val oldLocalMedia = selectedList.get(0)
                        selectedList.clear()
                        it[view_pager_content.currentItem].updateBySelect(
                            oldLocalMedia,
                            false
                        )
                    }
                }
                selectedList.clear()
                picSelectedAdapter?.notifyDataSetChanged()
                picSelectedAdapter?.addData(item)
            } else {
                // The limit here is the smaller of the fixed MAX_SIZE of 9 and maxSelectedCount
                // from the intent, so a caller asking for more than 9 is still capped at 9 on this path.
                val limit = minOf(MAX_SIZE, maxSelectedCount)
                // With maxSelectedCount 5, a sixth add is refused with a toast; with 20, the cap
                // is MAX_SIZE, 9.
                if (selectedList.size >= limit) {
                    toast("最多只能选择" + limit + "项")
                } else {
                    picSelectedAdapter?.addData(item)
                    recycler_view_current_selected.smoothScrollToPosition(selectedList.size)
                }
            }
        }

        pages?.let {
            it[view_pager_content.currentItem].updateBySelect(item, i == -1)
        }

        // Bottom bar visibility follows selectedList after the adapter change, whichever branch
        // ran.
        if (selectedList.isNotEmpty()) {
            layout_bottom_selector.visibility = View.VISIBLE
        } else {
            layout_bottom_selector.visibility = View.GONE
        }

    }

    /**
     * 按id或足迹id查找已选列表中的位置，未找到返回-1
     * @param localMedia LocalMedia
     * @return Int
     */
    fun checkContainsIndex(localMedia: LocalMedia): Int {
        // The first match wins, and return exits the whole function from inside the inline
        // forEachIndexed. An id match counts only when the candidate's id is nonzero, and a
        // footprint match only when the stored item's footprint_id is nonzero. For example, a
        // candidate with id 0 and footprint_id 5 matches a stored item with footprint_id 5.
        if (selectedList.isNotEmpty()) {
            selectedList.forEachIndexed { index, media ->
                if (localMedia.id.toInt() != 0 && media.id == localMedia.id) {
                    return index
                }
                if ((media.footprint_id != 0) && media.footprint_id == localMedia.footprint_id) {
                    return index
                }

            }
        }
        return -1
    }
}
