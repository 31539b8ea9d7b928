/*
 * Shows device photos grouped by album and can also take a new photo with the camera, which it
 * returns to the hosting activity as a LocalMedia extra under RESULT_LOCAL_MEDIA. Once storage
 * permission is granted, initByAlbum loads every media folder into folderList and builds a pager
 * of one or two child pages. It then hands the folder at folderIndex to PhotoSelectorPage through
 * updatePhotoSelectFragment. The album tab opens a popup whose row clicks change folderIndex and
 * repeat that hand-off. The camera flow keeps its output location in cameraPath, saved across
 * recreation, and onActivityResult builds the LocalMedia off the main thread before finishing the
 * activity.
 */
package com.zenvorio.gwei.fragment.photoselector

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.LocationApplication
import com.zenvorio.gwei.R
import com.zenvorio.gwei.fragment.MyBaseFragment
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.EmptyIconHelper.Companion.convertImage
import com.example.zhouwei.library.CustomPopWindow
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.luck.picture.lib.PictureMediaScannerConnection
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.listener.OnQueryDataResultListener
import com.luck.picture.lib.model.LocalMediaPageLoader
import com.luck.picture.lib.tools.BitmapUtils
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.luck.picture.lib.tools.ValueOf

import java.io.File

class PhotoSelectorFragment : MyBaseFragment() {

    /**
     * Set only when the city data flag is on; it is then page 0 of the pager.
     */
    var photoAddressFilterPage: PhotoAddressFilterPage? = null
    /**
     * The pager page that receives the chosen folder; it is either a restored child fragment or a
     * new instance.
     */
    var photoSelectorFragment: PhotoSelectorPage? = null

    var albumPop: CustomPopWindow? = null

    /**
     * Position in folderList of the shown folder and of the highlighted popup row; it is reset to
     * 0 after every load.
     */
    var folderIndex = 0

    /**
     * Stays null until the media query completes, so updatePhotoSelectFragment must not run before
     * then.
     */
    var folderList: List<LocalMediaFolder>? = null

    /**
     * True when LocationApplication reports the city database state as 1; it decides whether the
     * address page and its tab exist.
     */
    var cityFlagFinish = false

    // Looks up a view in the fragment's root view
    private fun <T : View> requireViewById(id: Int): T = requireView().findViewById(id)

    override fun initView(view: View) {
        // Turns off light status bar mode and pushes the title bar below the status bar.
        BarUtils.setStatusBarLightMode(activity!!, false)
        BarUtils.addMarginTopEqualStatusBarHeight(requireViewById(R.id.layout_title_bar))
        LocationApplication.app?.checkMedia()
        requireViewById<View>(R.id.iv_close).setOnClickListener { activity?.finish() }
        requireViewById<FloatingActionButton>(R.id.fab_2_camera).setOnClickListener { startCamera() }
        // Shows the empty-state view with a waiting message until the permission result arrives.
        convertImage(requireViewById<ImageView>(R.id.iv_empty), requireViewById<TextView>(R.id.tv_empty), true, 0, "正在申请权限", null)
        // Both tabs stay hidden until media has loaded; changePage does nothing while either of
        // them is hidden.
        requireViewById<SuperTextView>(R.id.stv_album).visibility = View.GONE
        requireViewById<TextView>(R.id.tv_location).visibility = View.GONE
        PermissionUtils.permission("STORAGE")
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    initByAlbum()
                }

                override fun onDenied() {
                    convertImage(requireViewById<ImageView>(R.id.iv_empty), requireViewById<TextView>(R.id.tv_empty), false, 0, null,"权限获取失败，无法读取相册")
                }
            })
            .request()

        // The album tab starts selected, so its first click opens the folder popup instead of
        // switching pages.
        requireViewById<SuperTextView>(R.id.stv_album).isSelected = true
        requireViewById<TextView>(R.id.tv_location).setOnClickListener { changePage(0) }
        requireViewById<SuperTextView>(R.id.stv_album).setOnClickListener {
            // A selected album tab means the photo page is showing, so a click opens the folder
            // list; otherwise it moves to page 1.
            if (requireViewById<SuperTextView>(R.id.stv_album).isSelected) {
                showFolderPop()
            } else {
                changePage(1)
            }
        }
        requireViewById<ViewPager>(R.id.view_pager_content).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Page 1 is the photo page whenever the address page exists; the active tab is
                // drawn black with its indicator shown, and the other is drawn grey.
                requireViewById<SuperTextView>(R.id.stv_album).isSelected = (position == 1)
                if (position == 0) {
                    requireViewById<TextView>(R.id.tv_location).setTextColor(Color.BLACK)
                    requireViewById<SuperTextView>(R.id.stv_album).setShowState(false)
                    requireViewById<SuperTextView>(R.id.stv_album).setTextColor(Color.parseColor("#999999"))
                } else {
                    requireViewById<SuperTextView>(R.id.stv_album).setShowState(true)
                    requireViewById<SuperTextView>(R.id.stv_album).setTextColor(Color.BLACK)
                    requireViewById<TextView>(R.id.tv_location).setTextColor(Color.parseColor("#999999"))
                }
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
            override fun onPageScrollStateChanged(arg0: Int) {}
        })
    }

    /**
     * Fixes captured media to the image type, so the mime type worked out in onActivityResult is
     * always an image type.
     */
    private val cameraMimeType = PictureMimeType.ofImage()
    private fun startCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can handle the capture intent, the method returns without any feedback.
        if (cameraIntent.resolveActivity(activity!!.packageManager) != null) {
            val uri: Uri?
            if (SdkVersionUtils.checkedAndroid_Q()) {
                uri = MediaUtils.createImageUri(activity, "")
                if (uri == null) {
                    CUtils.toast("相机打开失败")
                    return
                }
                cameraPath = uri.toString()
            } else {
                val cameraFile = PictureFileUtils.createCameraFile(activity, 1, "", "", "")
                if (cameraFile == null) {
                    CUtils.toast("相机打开失败")
                    return
                }
                cameraPath = cameraFile.absolutePath
                uri = PictureFileUtils.parUri(activity, cameraFile)
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            // Request code 909 is the only code onActivityResult acts on.
            startActivityForResult(cameraIntent, 909)
        }
    }

    /**
     * Adding skips media already in selectList, so each item appears in it at most once; removing
     * absent media leaves the list unchanged.
     */
    fun updateSelected(localMedia: LocalMedia, isAdd: Boolean) {
        if (isAdd) {
            if (!selectList.contains(localMedia)) {
                selectList.add(localMedia)
            }
            checkSelectedView()
        } else {
            selectList.remove(localMedia)
        }
        checkSelectedView()
    }

    private fun checkSelectedView() {

    }

    /**
     * Must outlive the camera activity; onSaveInstanceState and onCreate carry it through
     * recreation.
     */
    private var cameraPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only restores when no path is already set, so a live value is never overwritten.
        if (savedInstanceState != null && cameraPath == null) {
            cameraPath = savedInstanceState.getString(KEY_CAMERA_PATH)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CAMERA_PATH, cameraPath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture does nothing, and the activity stays open.
        if (requestCode == 909 && resultCode == RESULT_OK) {
            showLoading()
            // Building the media reads file length, image size and EXIF data, so it runs on a
            // cached background thread with a loading view.
            ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<LocalMedia>() {
                @SuppressLint("CheckResult")
                @Throws(Throwable::class)
                override fun doInBackground(): LocalMedia {
                    val media = LocalMedia()
                    val mimeType: String
                    var size: IntArray
                    // A content URI means the Q-or-later path from startCamera; the real file path
                    // is resolved from it to read the file size.
                    if (PictureMimeType.isContent(cameraPath)) {
                        val path = PictureFileUtils.getPath(context, Uri.parse(cameraPath))
                        if (!TextUtils.isEmpty(path)) {
                            val cameraFile = File(path!!)
                            mimeType = PictureMimeType.getMimeType(cameraMimeType)
                            media.setSize(cameraFile.length())
                        } else {
                            mimeType = ""
                        }
                        if (PictureMimeType.isHasImage(mimeType)) {
                            size = MediaUtils.getImageSizeForUrlToAndroidQ(context, cameraPath)
                        } else {
                            size = IntArray(2)
                        }
                        // The id is the text after the last slash, e.g. ".../images/media/42"
                        // gives 42. If there is no slash, lastIndexOf is -1, the sum is 0 and the
                        // id is -1.
                        val id = if ((cameraPath!!.lastIndexOf("/") + 1) > 0) ValueOf.toLong(cameraPath!!.substring(cameraPath!!.lastIndexOf("/") + 1)) else -1L
                        media.setId(id)
                        media.realPath = path
                        media.androidQToPath = data?.getStringExtra("mediaPath")
                    } else {
                        val cameraFile = File(cameraPath!!)
                        mimeType = PictureMimeType.getMimeType(cameraMimeType)
                        media.setSize(cameraFile.length())
                        if (PictureMimeType.isHasImage(mimeType)) {
                            // On the file path, the image is rotated by its EXIF degree before its
                            // size is measured, so the width and height match the stored pixels.
                            BitmapUtils.rotateImage(PictureFileUtils.readPictureDegree(
                                context,
                                cameraPath
                            ), cameraPath)
                            size = MediaUtils.getImageSizeForUrl(cameraPath)
                        } else {
                            size = IntArray(2)
                        }
                        // A plain file has no MediaStore id, so the current time in milliseconds
                        // is used as one.
                        media.setId(System.currentTimeMillis())
                    }
                    media.path = cameraPath
                    media.setDuration(0L)
                    media.mimeType = mimeType
                    // When the size could not be read, IntArray(2) gives a width and height of 0.
                    media.setWidth(size[0])
                    media.setHeight(size[1])
                    // Captured media counts as a video only on Q or later; otherwise the folder
                    // name is "Camera".
                    if (SdkVersionUtils.checkedAndroid_Q()
                        && PictureMimeType.isHasVideo(media.mimeType)
                    ) {
                        media.parentFolderName = Environment.DIRECTORY_MOVIES
                    } else {
                        media.parentFolderName = "Camera"
                    }
                    media.setChooseModel(0)
                    media.bucketId = MediaUtils.getCameraFirstBucketId(context)
                    MediaUtils.setOrientationSynchronous(context, media, true, true)
                    media.setFromCamera(true)
                    LocationApplication.app?.checkMedia()
                    return media
                }

                // Runs on the main thread after doInBackground returns.
                override fun onSuccess(result: LocalMedia?) {
                    hideLoading()
                    if (!SdkVersionUtils.checkedAndroid_Q()) {
                        // Before Q the new file has to be scanned into the media store by hand.
                        PictureMediaScannerConnection(context, cameraPath)
                    }
                    if (!SdkVersionUtils.checkedAndroid_Q() && PictureMimeType.isHasImage(
                            result?.mimeType
                        )
                    ) {
                        // Before Q the newest DCIM image entry is removed when one exists; -1
                        // means none was found.
                        val lastImageId = MediaUtils.getDCIMLastImageId(context)
                        if (lastImageId != -1) {
                            MediaUtils.removeMedia(context, lastImageId)
                        }
                    }
                    // The result goes back through setResult under RESULT_LOCAL_MEDIA, and the
                    // activity finishes only if it still exists.
                    if (result != null && activity != null) {
                        val intent = Intent()
                        intent.putExtra(RESULT_LOCAL_MEDIA, result)
                        activity!!.setResult(RESULT_OK, intent)
                        activity!!.finish()
                    }
                }
            })
        }
    }

    /**
     * Switches pages only when both tabs are visible, which means the address page exists, and
     * only when the target differs from the current item.
     */
    private fun changePage(index: Int) {
        if (requireViewById<TextView>(R.id.tv_location).visibility == View.VISIBLE
            && requireViewById<SuperTextView>(R.id.stv_album).visibility == View.VISIBLE
        ) {
            if (requireViewById<ViewPager>(R.id.view_pager_content).currentItem != index) {
                requireViewById<ViewPager>(R.id.view_pager_content).currentItem=index
            }
        }
    }

    var albumAdapter: BaseQuickAdapter<LocalMediaFolder, BaseViewHolder>? = null
    /**
     * The popup and its adapter are built once and then reused. Every show reloads folderList into
     * the adapter, and the tab arrow rotates to 180 while it is open and back to 0 on dismiss.
     */
    private fun showFolderPop() {
        if (albumPop == null) {
            val contentView =
                View.inflate(activity, R.layout.pop_album_folders, null)
            contentView.findViewById<RecyclerView>(R.id.recycler_view_pop).layoutManager =
                LinearLayoutManager(activity)
            albumAdapter = object :
                BaseQuickAdapter<LocalMediaFolder, BaseViewHolder>(R.layout.item_media_folder) {
                override fun convert(helper: BaseViewHolder, item: LocalMediaFolder?) {
                    // Each row shows the folder name with its image count in brackets. The row at
                    // folderIndex gets the grey background, and -1 is white.
                    helper.setText(
                        R.id.tv_folder,
                        item?.getName() + "(" + item?.getImageNum() + ")"
                    )
                        .setBackgroundColor(
                            R.id.layout_folder,
                            if (helper.layoutPosition == folderIndex) Color.parseColor("#DCDCDC") else (-1)
                        )
                    Glide.with(helper.getView<ImageView>(R.id.iv_folder))
                        .load(item?.getFirstImagePath()).into(helper.getView(R.id.iv_folder))
                }

            }.also {
                // Choosing another folder updates the photo page; clicking the current one only
                // closes the popup. The highlight is redrawn on the next show through setNewData.
                it.setOnItemClickListener { adapter, view, position ->
                    if (folderIndex != position) {
                        folderIndex = position
                        updatePhotoSelectFragment()
                    }
                    albumPop?.dissmiss()
                }
            }
            contentView.findViewById<RecyclerView>(R.id.recycler_view_pop).adapter = albumAdapter!!
            albumPop = CustomPopWindow.PopupWindowBuilder(activity)
                .setView(contentView)
                .size(ScreenUtils.getAppScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnDissmissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        requireViewById<SuperTextView>(R.id.stv_album).setDrawableRotate(0f)
                    }
                })
                .create()
        }
        // Passes the current folderList, which may be null if loading has not finished.
        albumAdapter?.setNewData(folderList)
        albumPop?.showAsDropDown(requireViewById(R.id.layout_title_bar), 0, 0, Gravity.BOTTOM)
        requireViewById<SuperTextView>(R.id.stv_album).setDrawableRotate(180f)
    }

    /**
     * Media chosen through updateSelected.
     */
    var selectList = ArrayList<LocalMedia>()

    /**
     * Backing list for the pager adapter; it is cleared and refilled on every successful load.
     */
    val pageList = ArrayList<MyBaseFragment>()

    private fun initByAlbum() {
        cityFlagFinish = LocationApplication.chinaCityGeoDBState == 1
        convertImage(requireViewById<ImageView>(R.id.iv_empty), requireViewById<TextView>(R.id.tv_empty), true, 0, "正在加载中", null)
        // A fresh config limited to JPEG; the same config is passed to the photo page.
        val pictureSelectorConfig = PictureSelectionConfig.getCleanInstance()
        pictureSelectorConfig.specifiedFormat = "image/jpeg"
        LocalMediaPageLoader.getInstance(activity, pictureSelectorConfig)
            .loadAllMedia(object : OnQueryDataResultListener<LocalMediaFolder> {
                override fun onComplete(
                    data: List<LocalMediaFolder>,
                    currentPage: Int,
                    isHasMore: Boolean
                ) {
                    // A null activity also counts as finishing, so the callback stops without
                    // touching the views.
                    if (activity?.isFinishing != false) return
                    folderList = data
                    // Sets the empty-state view to its no-data message, which stays visible only
                    // when no folders came back.
                    convertImage(requireViewById<ImageView>(R.id.iv_empty), requireViewById<TextView>(R.id.tv_empty), false, 0, "没有数据", null)
                    val folders: List<LocalMediaFolder>? = folderList
                    if (folders?.isNotEmpty() == true) {
                        requireViewById<View>(R.id.layout_empty).visibility = View.GONE
                        requireViewById<SuperTextView>(R.id.stv_album).visibility = View.VISIBLE
                        pageList.clear()
                        //检测是否有中国城市地址数据
                        if (cityFlagFinish) {
                            // The address page goes first, so with city data the photo page is at
                            // index 1.
                            requireViewById<TextView>(R.id.tv_location).visibility = View.VISIBLE
                            photoAddressFilterPage = PhotoAddressFilterPage()
                            pageList.add(photoAddressFilterPage!!)
                        }
                        // A recreated screen goes on with the photo page the system restored, as
                        // the pager shows that one, and hands it the config again.
                        photoSelectorFragment =
                            (childFragmentManager.fragments.firstOrNull { it is PhotoSelectorPage } as PhotoSelectorPage?)?.also { it.config = pictureSelectorConfig }
                                ?: PhotoSelectorPage.getInstance(pictureSelectorConfig)
                        pageList.add(photoSelectorFragment!!)
                        // getItem returns the page already built in pageList for each position.
                        requireViewById<ViewPager>(R.id.view_pager_content).adapter =
                            object :
                                FragmentPagerAdapter(childFragmentManager) {
                                override fun getItem(position: Int): MyBaseFragment {
                                    return pageList[position]
                                }

                                override fun getCount(): Int {
                                    return pageList.size
                                }

                            }
                        // With two pages the pager opens on the photo page; with one page it is
                        // already at 0.
                        if (cityFlagFinish) {
                            requireViewById<ViewPager>(R.id.view_pager_content).currentItem = 1
                        }
                        // The list starts at the first folder returned by the query.
                        folderIndex = 0
                        updatePhotoSelectFragment()
                    }
                }
            })
    }

    fun updatePhotoSelectFragment() {
        // Requires a non-null folderList and a folderIndex within it; both hold after a non-empty
        // load or a popup click.
        val folder: LocalMediaFolder = folderList!![folderIndex]
        val folderName = folder.getName()
        // Names longer than 10 characters are cut to 7 characters plus "...". A 12-character name
        // therefore shows as 10 characters, and a 10-character name is shown whole.
        if (folderName.length > 10) {
            requireViewById<SuperTextView>(R.id.stv_album).text = "${
                folderName.subSequence(
                    0,
                    7
                )
            }..."
        } else {
            requireViewById<SuperTextView>(R.id.stv_album).text = folderName
        }
        requireViewById<SuperTextView>(R.id.stv_album).setShowState(folderList?.isNotEmpty() == true)
        photoSelectorFragment?.setNewData(folder)
    }

    /**
     * Layout inflated by MyBaseFragment for this screen.
     */
    override fun getScrollViewContentLayoutId() = R.layout.fragment_photo_selector
    companion object {
        /**
         * Extra key under which the captured LocalMedia goes back to the caller.
         */
        const val RESULT_LOCAL_MEDIA = "RESULT_LOCAL_MEDIA"
        /**
         * Bundle key used to keep cameraPath across recreation.
         */
        private const val KEY_CAMERA_PATH = "KEY_CAMERA_PATH"
    }
}
