/*
 * Shows a paged list of footprint posts for one source, chosen by the ARGS_MODE extra: a G-wei
 * spot, a user, an area, a nearby location, or a label as the default. doInit reads the intent,
 * registers for EventBus messages and calls getData, which picks the server call by mode and feeds
 * the converted items into the adapter inherited from BaseSimpleListActivity. In G-wei mode a
 * toolbar button builds a share poster, previews it in a bottom dialog and saves it as a JPEG
 * before sending it to WeChat. EventBus messages from other screens patch likes, collects, scores,
 * comments and share counts in place, touching only the rows that are currently bound. pageIndex
 * and isRequesting are shared by getData, refreshData and the load-more listener.
 */
package com.zenvorio.gwei.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.SimpleTextWatcher
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.common.luban.Luban
import com.zenvorio.gwei.dialog.CommonScoreDialog
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UpdateScore
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.bean.CommentUpdateMsg
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.bean.FtShareCountUpdateMsg
import com.zenvorio.gwei.v2.bean.MultiFtPubResult
import com.zenvorio.gwei.v2.bean.SimpleDelParams
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.v2.common.ShareHelper
import com.zenvorio.gwei.v2.multi.MultiImgVH
import com.zenvorio.gwei.v2.view.CustomBannerViewPager
import com.zenvorio.gwei.view.sharepotser.PosterViewFight
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils

import io.reactivex.functions.Consumer

import java.io.File
import java.util.HashMap

import org.greenrobot.eventbus.Subscribe

/**
 * Relies on the base list activity for pageIndex, isRequesting, recycler_view, swipeRefreshLayout,
 * loadMoreListener and the doConfirmListResult / doRequestError handlers used by getData.
 */
class TagFootprintListActivity : BaseSimpleListActivity<WorksRecommend>() {
    val TAG = "TagFootprintListAct"

    companion object {
        /**
         * Intent key for the mode. Some MODE_* values are also used as extra keys for that mode's
         * argument: MODE_G_WEI carries the spot id as an Int, MODE_USER the member id, MODE_AREA
         * the area string and MODE_LABEL the label.
         */
        const val ARGS_MODE = "ARGS_MODE"

        /**
         * 根据标签显示动态
         */
        const val MODE_LABEL = "MODE_LABEL"

        /**
         * 用户的所有动态
         */
        const val MODE_USER = "MODE_USER"

        /**
         * 区域的动态
         */
        const val MODE_AREA = "MODE_AREA"

        /**
         * 附近的动态
         */
        const val MODE_NEARBY = "MODE_NEARBY"

        /**
         * G位详情
         */
        const val MODE_G_WEI = "MODE_G_WEI"
        /**
         * 附近的动态的"经度"参数
         */
        const val NEARBY_LNG = "NEARBY_LNG"

        /**
         * 附近的动态的"纬度"参数
         */
        const val NEARBY_LAT = "NEARBY_LAT"

        /**
         * 我的默认档案(头图)
         */
        const val ARGS_STR_MY_HOT = "ARGS_STR_MY_HOT"

        /**
         * 我的默认档案id(档案id)
         */
        const val ARGS_STR_MY_HOT_ID = "ARGS_STR_MY_HOT_ID"

        /**
         * 地址/机位/区域标签, 传给分享海报
         */
        const val ARGS_STR_ADDRESS = "ARGS_STR_ADDRESS"

        /**
         * 标识我的机位的状态, 是否是待出售状态, 是的话在弹出海报是需要做特殊标识
         */
        const val JIWEI_FOR_SALE = "JIWEI_FOR_SALE"


    }

    /**
     * -1 means no spot id was passed. doInit finishes the activity on -1 in G-wei mode, and the
     * value is also passed to the share poster.
     */
    var jiWeiLogId = -1
    /**
     * Only set in G-wei mode. When non-empty, the poster uses this image and the stored user name
     * and avatar instead of the first list item's.
     */
    var myHotImg: String? = null
    /**
     * Record id of the default profile, kept as a String and parsed with toInt() when building the
     * poster's extra images, so that record is not shown twice.
     */
    var myHotId: String? = null
    var ivEmpty: ImageView? = null
    var tvEmpty: TextView? = null

    // 是否是待出售状态, 是的话在弹出海报是需要做特殊标识
    var jiWeiForSale = 0

    /**
     * Keeps references to the empty icon and text so getData can switch them between the "loading"
     * and "no content" wording around each request.
     */
    override fun getEmptyView(): View {
        val emptyView = super.getEmptyView()

        ivEmpty = emptyView.findViewById(R.id.iv_empty)
        tvEmpty = emptyView.findViewById(R.id.emptyTextView)

        EmptyIconHelper.convertImage(ivEmpty, true)
        tvEmpty?.text = "精彩即将呈现..."

        return emptyView
    }

    /**
     * The adapter gets three inputs: whether the screen is in G-wei mode, the cached user avatar
     * and the screen width. The child-click handler gets this activity so it can call back into
     * showScoreDialog and showEditLikeDialog.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<WorksRecommend, BaseViewHolder> {
        val adapter = FootprintLinearAdapter(
            intent.getStringExtra(ARGS_MODE) == MODE_G_WEI,
            SPUtils.getInstance().getString("KEY_USER_AVATAR"),
            ScreenUtils.getScreenWidth()
        )

        adapter.onItemChildClickListener = ItemChildClickListener(
            activity = this,
            linearAdapter = adapter
        )
        // Item clicks are routed by record_type: 5 is a multi-image group, 6 is a video, and
        // anything else goes to JiWeiItemHelper.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                // For a group, the footprint opened is the one on the banner page currently
                // showing, not the first one. If the row's banner view is not bound,
                // getViewByPosition returns null and the click does nothing.
                if (it.record_type == 5) {
                    val holderView = adapter.getViewByPosition(
                        position,
                        R.id.banner_view_pager
                    )
                    if (holderView != null) {
                        val fragPager = holderView as CustomBannerViewPager<CommonFeedBean.SimpleFtBean, MultiImgVH>
                        val bean = fragPager.data.get(fragPager.currentItem)
                        ActivityIntentHelper.toFtDetailAct(bean.footprint_id, groupId = it.id)
                    }
                } else if (it.record_type == 6) {
                    ActivityIntentHelper.toVideoDetailsAct(it.works.footprint_id, it.member.member_id, it.works.title, it.works.video_url, it.works.images)
                } else
                    JiWeiItemHelper.itemClick(this, adapter.getItem(position)!!)
            }
        }

        // Load more is bound to recycler_view. Each trigger ends up in getData with the pageIndex
        // the base class has advanced.
        adapter.setOnLoadMoreListener(loadMoreListener, recycler_view)
        return adapter
    }

    /**
     * Chooses the dialog style by layout: a staggered grid gets the plain score dialog, and every
     * other layout manager gets the bold variant. Both start from the item's current my_score.
     */
    internal fun showScoreDialog(it: WorksRecommend, view: View) {
        if (recycler_view.layoutManager is StaggeredGridLayoutManager) {
            CommonScoreDialog(this, it, view).setCurScore(it.works.my_score).show()
        } else {
            CommonScoreDialog(this, it, view)
                .setScoreBold()
                .setCurScore(it.works.my_score).show()
        }
    }

    /**
     * The edit-like dialog is built once and reused. The three fields below hold the current
     * target so that EditLikeClickListener, which only receives this activity, can read them.
     */
    var editLikeDialog: AlertDialog? = null
    var editLikeCount: EditText? = null
    var operateFootprintId = 0
    var operateFootprintLikeCount = 0
    internal var onOperateListener: OperateUtils.OnOperateListener? = null

    internal fun showEditLikeDialog(
        footprintId: Int,
        likeCount: Int,
        listener: OperateUtils.OnOperateListener
    ) {
        // Stored before the dialog is built or shown, so the confirm listener always sees the
        // footprint of the latest call, even when the dialog is reused.
        operateFootprintId = footprintId
        operateFootprintLikeCount = likeCount
        onOperateListener = listener
        if (editLikeDialog == null) {
            val view = View.inflate(this, R.layout.dialog_edit_like, null)
            editLikeCount = view.findViewById(R.id.edit_like_count)
            // Strips one leading zero per change. Because setText fires the watcher again, "005"
            // becomes "05" and then "5", and "00" collapses to "0". A single "0" stays as typed.
            editLikeCount?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s != null) {
                        if (s == "00") {
                            editLikeCount?.setText("0")
                            editLikeCount?.setSelection(1)
                        } else {
                            if (s.length > 1 && s.startsWith("0")) {
                                val text = s.subSequence(1, s.length).toString()
                                editLikeCount?.setText(text)
                                editLikeCount?.setSelection(editLikeCount?.text?.length ?: 1)
                            }
                        }
                    }
                }
            })
            // Minus button: an empty field becomes "0", and a value already at 0 is left alone, so
            // the count never goes negative. Example: "3" becomes "2".
            view.findViewById<View>(R.id.stv_sub).setOnClickListener {
                if (editLikeCount != null) {
                    if (TextUtils.isEmpty(editLikeCount!!.text.toString())) {
                        editLikeCount?.setText("0")
                        editLikeCount?.setSelection(1)
                    } else {
                        val integer = editLikeCount!!.text.toString().toInt()
                        if (integer > 0) {
                            editLikeCount?.setText("${integer - 1}")
                            editLikeCount?.setSelection(1)
                        }
                    }
                }
            }
            // Plus button: an empty field becomes "1", otherwise the value goes up by one.
            // Example: "9" becomes "10".
            view.findViewById<View>(R.id.stv_add).setOnClickListener {
                if (editLikeCount != null) {
                    if (TextUtils.isEmpty(editLikeCount!!.text.toString())) {
                        editLikeCount?.setText("1")
                        editLikeCount?.setSelection(1)
                    } else {
                        val integer = editLikeCount!!.text.toString().toInt()
                        editLikeCount?.setText("${integer + 1}")
                        editLikeCount?.setSelection(1)
                    }
                }
            }
            view.findViewById<View>(R.id.stv_btn_change)
                .setOnClickListener(EditLikeClickListener(this))

            view.findViewById<View>(R.id.iv_cancel)
                .setOnClickListener {
                    editLikeDialog?.dismiss()
                }

            // Not cancelable, so back and outside taps do nothing. The dialog closes only through
            // iv_cancel or whatever EditLikeClickListener does.
            editLikeDialog = AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(view)
                .create()
        }
        // Runs on every call, first or reused, so the field always starts at the latest count with
        // the cursor at the end.
        editLikeCount?.setText("$operateFootprintLikeCount")
        editLikeCount?.setSelection(editLikeCount?.text?.length ?: 0)
        editLikeDialog?.show()
    }

    /**
     * Order matters here. The spot id is checked before anything else so an invalid G-wei launch
     * finishes without registering on EventBus or making a request.
     */
    override fun doInit() {
        jiWeiLogId = intent.getIntExtra(MODE_G_WEI, -1)
        if (intent.getStringExtra(ARGS_MODE) == MODE_G_WEI) {
            if (jiWeiLogId == -1) {
                toast("机位ID获取失败!")
                finish()
                return
            }
        }
        // Only G-wei mode shows the share button and reads the profile image, profile id and
        // for-sale flag. Other modes leave these fields at null or 0.
        if (intent.getStringExtra(ARGS_MODE) == MODE_G_WEI) {
            myHotImg = intent.getStringExtra(ARGS_STR_MY_HOT)
            myHotId = intent.getStringExtra(ARGS_STR_MY_HOT_ID)
            findViewById<ImageView>(R.id.iv_right_menu).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_right_menu).setImageResource(R.drawable.svg_personal_share)
            val padding = ConvertUtils.dp2px(8f)
            findViewById<ImageView>(R.id.iv_right_menu).setPadding(padding, padding, padding, padding)
            findViewById<ImageView>(R.id.iv_right_menu).setOnClickListener {
                showSimpleShareDialog()
            }
            jiWeiForSale = intent.getIntExtra(JIWEI_FOR_SALE, 0)
        }
        // Registered before the first request and unregistered in onDestroy.
        EventBusUtil.register(this)
        getData()
    }

    var shareDialog: AlertDialog? = null
    var posterViewFight: PosterViewFight? = null
    /**
     * Does nothing while the list is empty, because the poster needs at least the first item. Each
     * call inflates a fresh dialog and PosterViewFight, and resets the loading flag and bitmap so
     * share() stays blocked until the new poster is ready.
     */
    private fun showSimpleShareDialog() {
        val adapterData = baseAdapter.data
        if (adapterData.isEmpty()) {
            return
        }
        isShareLoading = true
        shareBitmap = null
        val shareView = View.inflate(this, R.layout.dialog_poster_fight, null)
        val layoutScrollView = shareView.findViewById<NestedScrollView>(R.id.layout_scroll_view)

        // Dismissing the dialog, by the close button, by outside touch or after a share callback,
        // destroys the poster view and recycles its bitmap, so every open starts from nothing.
        shareDialog = AlertDialog.Builder(this, R.style.BottomTransparentDialog)
            .setView(shareView)
            .setOnDismissListener {
                posterViewFight?.destroy()
                shareBitmap?.run {
                    if (!isRecycled) recycle()
                }
            }
            .create()
        shareView.findViewById<View>(R.id.stv_share_poster_wechart).setOnClickListener {
            share(layoutScrollView, false)
        }
        shareView.findViewById<View>(R.id.stv_share_poster_moment).setOnClickListener {
            share(layoutScrollView, true)
        }

        shareView.findViewById<View>(R.id.iv_share_close).setOnClickListener {
            shareDialog?.dismiss()
        }

        val menu = shareView.findViewById<View>(R.id.layout_share_bottom_menu)
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the menu's natural height
        // before layout.
        menu?.measure(0, 0)

        if (layoutScrollView != null) {
            val layoutParams = layoutScrollView.layoutParams
            // The preview fills the screen minus the menu, both system bars and a 60dp margin.
            // Example: 2340 − 300 − 80 − 130 − 180 (60dp at 3x) leaves 1650px for the scroll view.
            layoutParams.height =
                ScreenUtils.getScreenHeight() -
                menu?.measuredHeight!! -
                BarUtils.getStatusBarHeight() -
                BarUtils.getNavBarHeight() -
                ConvertUtils.dp2px(60f)
            layoutScrollView.layoutParams = layoutParams
        }
        val shareImageView = shareView.findViewById<ImageView>(R.id.iv_share_poster_preview)

        val loadingView = shareView.findViewById<ImageView>(R.id.iv_share_loading)
        loadingView?.visibility = View.VISIBLE
        loadingView?.let { Glide.with(it).load(R.drawable.gif_loading_v2).into(it) }

        // Without a default profile image, the head image, name, avatar and anonymity flag all
        // come from the first list item. With one, they come from the stored user data, and the
        // anonymity flag is 0.
        val history = if (TextUtils.isEmpty(myHotImg)) adapterData[0].works.images else myHotImg

        val userName = if (TextUtils.isEmpty(myHotImg)) adapterData[0].member.name else SPUtils.getInstance().getString("KEY_USER_NAME")
        val userAvatar = if (TextUtils.isEmpty(myHotImg)) adapterData[0].member.portrait else SPUtils.getInstance().getString("KEY_USER_AVATAR")
        val niming = if (TextUtils.isEmpty(myHotImg)) adapterData[0].nameless else 0
        val address = intent.getStringExtra(ARGS_STR_ADDRESS)
        // Called by PosterViewFight with the rendered bitmap. Only a non-null bitmap is stored and
        // clears isShareLoading, so a null result leaves both share buttons blocked. The scroll
        // back to the top happens only on the first successful render.
        val onCompleteListener = PosterViewFight.OnCompleteListener { shareBitmap: Bitmap? ->

            loadingView?.visibility = View.GONE
            shareImageView.setImageBitmap(shareBitmap)
            if (shareBitmap != null && isShareLoading) {
                layoutScrollView.smoothScrollTo(0, 0)
            }
            shareBitmap?.let {
                this.shareBitmap = it
                isShareLoading = false
            }
        }
        if (adapterData.size > 1) {
            // 海报附图: 跳过主图对应的档案, 最多四张
            val imageLists = ArrayList<PosterViewFight.ImgData>()
            // Index 0 is skipped when there is no profile id, because that item already supplies
            // the head image. Example: six items and no profile id give items 1–4. With profile id
            // "42" matching item 2, the images are items 0, 1, 3 and 4.
            val startIndex = if (TextUtils.isEmpty(myHotId)) 1 else 0
            for (index in startIndex until adapterData.size) {
                val item = adapterData[index]
                if (!TextUtils.isEmpty(myHotId) && myHotId!!.toInt() == item.record_id) {
                    continue
                }
                imageLists.add(PosterViewFight.ImgData(item.works.images, item.works.image_width, item.works.image_height))
                if (imageLists.size >= 4) {
                    break
                }
            }
            // The extra images are passed only when there is more than one item. A single-item
            // list gets null instead of an empty list.
            posterViewFight = PosterViewFight(this, history, jiWeiLogId, userAvatar, userName, niming, jiWeiForSale, address, onCompleteListener, imageLists)

        } else {
            posterViewFight = PosterViewFight(this, history, jiWeiLogId, userAvatar, userName, niming, jiWeiForSale, address, onCompleteListener, null)
        }

        // Skips showing while the activity is finishing. The window attributes are set after
        // show(), and they make the dialog a full-width sheet at the bottom with the bottom-sheet
        // animation.
        if (!isFinishing && !shareDialog!!.isShowing) {
            shareDialog?.show()

            shareDialog?.window?.run {
                val attributes = attributes
                attributes.gravity = Gravity.BOTTOM
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes.windowAnimations = R.style.BottomDialog_Animation
                this.attributes = attributes
            }
        }
    }

    /**
     * Starts true and is cleared only by the poster callback. Together with shareBitmap it gates
     * share().
     */
    var isShareLoading = true
    var shareBitmap: Bitmap? = null
    /**
     * Blocks until the poster is ready. Then it checks the STORAGE permission group. If that is
     * missing, an explanation dialog comes first, and the system request is made only after the
     * right button is tapped and hasInit() passes. A denial is silently ignored.
     */
    private fun share(layoutScrollView: NestedScrollView, isMoments: Boolean) {
        if (isShareLoading || shareBitmap == null) {
            toast("正在加载中，请稍等片刻...")
            return
        }
        if (PermissionUtils.isGranted("STORAGE")) {
            doShare(isMoments, layoutScrollView)
        } else {
            DefTipsDialog.getInstance(this)
                .setTitle("权限申请")
                .setContent("G位App需要用到您的存储权限，用于缓存海报；")
                .setLeftBtnText("拒绝申请")
                .setRightBtnText("同意申请")
                .setOnBtnClickListener(object : DefTipsDialog.OnBtnClickListener {
                    override fun onBtnClick(isLeftBtn: Boolean, dialog: DefTipsDialog) {
                        if (isLeftBtn) return

                        if (!hasInit()) return
                        PermissionUtils.permission("STORAGE")
                            .callback(object : PermissionUtils.SimpleCallback {
                                override fun onGranted() {
                                    doShare(isMoments, layoutScrollView)
                                }

                                override fun onDenied() {
                                }
                            }).request()
                    }
                })
                .show()
        }
    }

    /**
     * Saves the poster as a uniquely named JPEG under the public Pictures directory, asks the
     * media scanner to index it, compresses it if it is large, and then shares the file path to
     * WeChat friends or Moments.
     */
    internal fun doShare(isMoment: Boolean, layoutScrollView: NestedScrollView) {
        @Suppress("DEPRECATION")
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absoluteFile.toString() + "/G位"
        // Ensures the target folder exists before saving. If it cannot be created, ImageUtils.save
        // fails and the method returns with a toast.
        FileUtils.createOrExistsDir(path)
        // The millisecond timestamp keeps names unique between shares. The exists/delete step only
        // matters if two saves land in the same millisecond.
        var compressFile = File(path, "poster_fight" + System.currentTimeMillis() + ".jpg")
        if (compressFile.exists()) compressFile.delete()
        val success = ImageUtils.save(shareBitmap, compressFile, Bitmap.CompressFormat.JPEG)
        // The bitmap stays in use by the preview and is recycled when the share dialog is
        // dismissed. onDestroy therefore checks isRecycled before recycling it again.
        if (!success) {
            toast("文件缓存失败！请检查手机权限或存储空间")
            return
        }
        // 刷新图片到相册
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(compressFile)))
        // 10M以上才需压缩
        if (compressFile.length() > 10240 * 1024) {
            // Runs only above 10240 × 1024 = 10,485,760 bytes. Luban works synchronously here via
            // get(). If it returns nothing, the original uncompressed file is shared.
            val compressList = Luban.with(this)
                .ignoreBy(10240)
                .load(compressFile).get()
            if (compressList.size > 0) {
                compressFile = compressList[0]
            }
        }

        Log.i(TAG, "分享文件大小：${ConvertUtils.byte2FitMemorySize(compressFile.length())}")
        // Moments and friends differ only in the platform name. The file path is the same either
        // way.
        val plat = if (isMoment) WechatMoments.NAME else Wechat.NAME
        ShareHelper.shareImgByPath(plat, compressFile.absolutePath, object : PlatformActionListener {
            // Completion, cancel and error all just dismiss the dialog. That also destroys the
            // poster view and recycles the bitmap through the dismiss listener.
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                shareDialog?.dismiss()
            }

            override fun onCancel(platform: Platform, i: Int) {
                shareDialog?.dismiss()
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                shareDialog?.dismiss()
            }
        })
    }


    /**
     * Also covers leaving the screen while the share dialog is still open, when its dismiss
     * listener may never run.
     */
    override fun onDestroy() {
        EventBusUtil.unregister(this)
        posterViewFight?.destroy()
        shareBitmap?.run {
            if (!isRecycled) recycle()
        }
        super.onDestroy()
    }

    /**
     * Reloads or pages the list for the current mode. The loading overlay appears only when
     * refreshing a list that already has rows. It is shown before the isRequesting guard, so a
     * refresh that arrives during a request still shows it.
     */
    public override fun getData() {
        if (pageIndex == 1) {
            if (baseAdapter.data.isNotEmpty()) {
                showLoading()
            }
        }
        // Drops overlapping calls, for example a pull-to-refresh during load more, until the
        // running request clears the flag.
        if (isRequesting) return
        isRequesting = true
        val lat = SPUtils.getInstance().lat
        val lng = SPUtils.getInstance().lng
        // The empty view shows the "coming soon" wording while the request runs. Every result and
        // error path below switches it to the "no content yet" wording.
        EmptyIconHelper.convertImage(ivEmpty, true)
        tvEmpty?.text = "精彩即将呈现..."
        when (intent.getStringExtra(ARGS_MODE)) {
            // G-wei mode handles paging itself instead of going through doConfirmListResult. It
            // also resets the refresh spinner, isRequesting and the loading overlay directly at
            // the end of the success consumer.
            MODE_G_WEI -> RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().getListByJiweiV2(
                    UserDataHelper.getInstance().loginToken!!,
                    jiWeiLogId,
                    pageIndex, lng, lat
                ),
                this,
                Consumer<SimpleResponse<MutableList<WorksRecommend.WorksBean>>> {
                    if (it.isSuccess) {
                        val list = mutableListOf<WorksRecommend>()

                        // Each WorksBean is wrapped in a WorksRecommend built with the constant
                        // 10. The anonymity flag is copied separately after construction.
                        if (!it.data.isNullOrEmpty()) {
                            it.data!!.forEach { wb ->
                                list.add(
                                    WorksRecommend(
                                        10,
                                        wb.member_id,
                                        wb,
                                        wb.member,
                                        wb.like_count,
                                        wb.distance,
                                        wb.near_jiwei_count
                                    )
                                        .also { item ->
                                            // 设置匿名状态
                                            item.nameless = wb.nameless
                                        }
                                )
                            }
                        }
                        // Page 1 replaces the data and jumps to the top when the layout is linear.
                        // An empty later page steps pageIndex back, so the index stays on the last
                        // page that had data, and then ends load more. Example: page 3 empty
                        // leaves pageIndex at 2.
                        if (pageIndex == 1) {
                            baseAdapter.setNewData(list)
                            val layoutManager = recycler_view.layoutManager
                            if (layoutManager is LinearLayoutManager) {
                                layoutManager.scrollToPositionWithOffset(0, 0)
                            }
                        } else {
                            if (list.isEmpty()) {
                                pageIndex--
                                baseAdapter.loadMoreEnd(loadMoreEndGone())
                            } else {
                                baseAdapter.addData(list)
                                baseAdapter.loadMoreComplete()
                            }
                        }
                    } else {
                        // A server failure on a later page steps pageIndex back and marks load
                        // more as failed, so a retry asks for the same page. A failure on page 1
                        // only shows the message.
                        toast(it.message)
                        if (pageIndex > 1) {
                            pageIndex--
                            baseAdapter.loadMoreFail()
                        }
                    }
                    EmptyIconHelper.convertImage(ivEmpty, false)
                    tvEmpty?.text = "小编正在填充内容，敬请期待！..."
                    swipeRefreshLayout.isRefreshing = false
                    isRequesting = false
                    hideLoading()
                },
                Consumer<Throwable> {
                    doRequestError()
                    EmptyIconHelper.convertImage(ivEmpty, false)
                    tvEmpty?.text = "小编正在填充内容，敬请期待！..."
                })
            // 附近的动态
            MODE_NEARBY -> {
                // Coordinates come as strings from the NEARBY_LAT and NEARBY_LNG extras, not from
                // the stored location used by the other modes.
                val lat1 = intent.getStringExtra("NEARBY_LAT")
                val lng1 = intent.getStringExtra("NEARBY_LNG")
                RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().rankListV2(
                        UserDataHelper.getInstance().loginToken, 4,
                        lat1, lng1,
                        pageIndex
                    ),
                    this,
                    Consumer<SimpleResponse<MutableList<MultiFtPubResult>>> {
                        // Results are converted only when the response succeeds. The status, code
                        // and message are still copied into the wrapper, so doConfirmListResult
                        // sees an unsuccessful response with an empty list.
                        val list = mutableListOf<WorksRecommend>()

                        if (it.isSuccess) {
                            if (!it.data.isNullOrEmpty()) {
                                it.data!!.forEach { result: MultiFtPubResult ->
                                    list.add(
                                        CUtils.generateWorksRecommend(result)
                                    )
                                }
                            }
                        }
                        val response = SimpleResponse<List<WorksRecommend>>()
                        response.message = it.message
                        response.status = it.status
                        response.code = it.code
                        response.data = list
                        doConfirmListResult(response)

                        EmptyIconHelper.convertImage(ivEmpty, false)
                        tvEmpty?.text = "小编正在填充内容，敬请期待！..."
                    },
                    Consumer<Throwable> {
                        doRequestError()
                        EmptyIconHelper.convertImage(ivEmpty, false)
                        tvEmpty?.text = "小编正在填充内容，敬请期待！..."
                    })
            }
            else -> {
                // A leading "#" is removed before the label is sent. Example: "#sunset" becomes
                // "sunset". The label is passed in user mode as well as label mode, and a missing
                // label stays null.
                var label = intent.getStringExtra(MODE_LABEL)
                label = if (label?.startsWith("#") == true) label.substring(1) else label
                val observable = when (intent.getStringExtra(ARGS_MODE)) {
                    //用户的所有动态
                    MODE_USER -> {
                        // Falls back to -1 when no member id extra was given.
                        val memberId = intent.getIntExtra(MODE_USER, -1)
                        RetrofitUtils.getDefServer().getUserFootprintListNew(
                            UserDataHelper.getInstance().loginToken, memberId, label,
                            pageIndex, lng, lat
                        )
                    }
                    // Sends a fixed city string together with the area from the MODE_AREA extra.
                    MODE_AREA -> {
                        val area = intent.getStringExtra(MODE_AREA)
                        RetrofitUtils.getDefServer().cityContributionFtListNew(
                            UserDataHelper.getInstance().loginToken, "深圳", area,
                            pageIndex, lng, lat
                        )
                    }
                    else -> {
                        RetrofitUtils.getDefServer().getFootprintListNew(
                            UserDataHelper.getInstance().loginToken, label,
                            pageIndex, lng, lat
                        )
                    }
                }
                RxJavaHelper.autoDispose(
                    observable,
                    this,
                    Consumer<SimpleResponse<MutableList<WorksRecommend.WorksBean>>> {
                        // This branch converts data whether or not the response succeeded. The
                        // status and message are copied into the wrapper for doConfirmListResult.
                        val list = mutableListOf<WorksRecommend>()

                        if (!it.data.isNullOrEmpty()) {
                            it.data!!.forEach { worksBean: WorksRecommend.WorksBean ->
                                list.add(
                                    WorksRecommend(
                                        10,
                                        worksBean.member_id,
                                        worksBean,
                                        worksBean.member,
                                        worksBean.like_count,
                                        worksBean.distance,
                                        worksBean.near_jiwei_count
                                    )
                                )
                            }
                        }
                        val response = SimpleResponse<List<WorksRecommend>>()
                        response.message = it.message
                        response.status = it.status
                        response.data = list
                        doConfirmListResult(response)

                        EmptyIconHelper.convertImage(ivEmpty, false)
                        tvEmpty?.text = "小编正在填充内容，敬请期待！..."
                    },
                    Consumer<Throwable> {
                        doRequestError()
                        EmptyIconHelper.convertImage(ivEmpty, false)
                        tvEmpty?.text = "小编正在填充内容，敬请期待！..."
                    })
            }
        }
    }

    /**
     * One handler for every MessageEvent. A FootprintOperateMsg payload is matched first, whatever
     * its key. Otherwise the key decides the case, and FtShareCountUpdateMsg is checked only after
     * all the listed keys. Views are patched only for bound rows, with a full or single-item
     * refresh as the fallback in some cases.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        when (val obj = bean.`object`) {
            is FootprintOperateMsg -> {
                baseAdapter?.data?.let { list ->
                    if (list.isEmpty()) return
                    // Finds the last row of record_type 10 or 6 whose footprint id, as a string,
                    // equals the message id. Multi-image groups (type 5) are never touched by this
                    // message.
                    val withIndex =
                        list.withIndex().lastOrNull {
                            (it.value.record_type == 10 || it.value.record_type == 6)
                                    && it.value.works.footprint_id.toString() == obj.footprintId
                        }
                    withIndex?.also {
                        // operate 1 updates the like state and both like counts. operate 0 removes
                        // the row. operate 2 reuses hasLike and likeCount as the collect state and
                        // count. Any other operate value changes no data but still refreshes the
                        // views below.
                        if (obj.operate == 1) {
                            it.value.works.has_like = obj.hasLike
                            it.value.like_count = obj.likeCount
                            it.value.works.like_count = obj.likeCount
                        } else if (obj.operate == 0) {
                            baseAdapter.remove(it.index)
                        } else if (obj.operate == 2) {
                            it.value.works.has_collect = obj.hasLike
                            it.value.works.collect_count = obj.likeCount
                        }
                        val position = it.index
                        // In the staggered grid only the praise view exists. If that row is not
                        // bound, the whole adapter is refreshed instead.
                        if (recycler_view.layoutManager is StaggeredGridLayoutManager) {
                            baseAdapter.getViewByPosition(
                                position,
                                R.id.stv_item_praise
                            )?.let { view ->
                                view as SuperTextView
                                view.setDrawable(
                                    if (it.value.works.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis
                                )
                                view.text =
                                    "${it.value.works.like_count}"
                            } ?: baseAdapter.notifyDataSetChanged()
                        } else {
                            if (obj.operate == 2) {
                                val viewByPosition =
                                    baseAdapter.getViewByPosition(
                                        position,
                                        R.id.stv_item_collect
                                    )
                                if (viewByPosition is SuperTextView) {
                                    viewByPosition.setDrawable(if (it.value.works.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                                    // A zero count shows just the label. Example: collect_count 0
                                    // gives "收藏 ", and 12 gives "收藏 12".
                                    viewByPosition.text = "收藏 ${if (it.value.works.collect_count != 0) "${it.value.works.collect_count}" else ""}"
                                }
                                val view =
                                    baseAdapter.getViewByPosition(
                                        position,
                                        R.id.iv_item_collect
                                    )
                                if (view != null) {
                                    if (view is ImageView) {
                                        view.setImageResource(if (it.value.works.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                                    }
                                }
                                val view2 = baseAdapter.getViewByPosition(position, R.id.tv_item_collect_count)
                                if (view2 != null) {
                                    if (view2 is TextView) {
                                        view2.text = CUtils.getCountStr(it.value.works.collect_count)
                                    }
                                }
                            } else {
                                // Covers operate 0 and 1. The praise text uses the same
                                // zero-hides-count rule as collect, while the separate count view
                                // uses CUtils.getCountStr.
                                val viewByPosition =
                                    baseAdapter.getViewByPosition(
                                        position,
                                        R.id.stv_item_praise
                                    )
                                if (viewByPosition is SuperTextView) {
                                    viewByPosition.setDrawable(
                                        if (it.value.works.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis
                                    )
                                    viewByPosition.text =
                                        "点赞 ${if (it.value.works.like_count != 0) "${it.value.works.like_count}" else ""}"
                                }

                                val view =
                                    baseAdapter.getViewByPosition(
                                        position,
                                        R.id.iv_item_like
                                    )
                                if (view != null) {
                                    if (view is ImageView) {
                                        view.setImageResource(if (it.value.works.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis)
                                    }
                                }
                                val view2 = baseAdapter.getViewByPosition(position, R.id.tv_item_like_count)
                                if (view2 != null) {
                                    if (view2 is TextView) {
                                        view2.text = CUtils.getCountStr(it.value.works.like_count)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> when {
                // Score update: matches the first row by footprint id. It stores my_score, score
                // and record count as strings, and the score label is emptied when the score is
                // "0".
                bean.key == 10001 -> {
                    baseAdapter?.let {
                        val data = it.data
                        if (bean.`object` is UpdateScore) {
                            val updateScore = bean.`object` as UpdateScore

                            if (data.isNullOrEmpty()) {
                                return
                            }
                            val scoreItem = data.withIndex().firstOrNull { (_, aData) ->
                                aData.works.footprint_id == updateScore.footprintId
                            } ?: return

                            // 更新列表上的评分
                            scoreItem.value.works.my_score = updateScore.myScore.toString()
                            scoreItem.value.works.score = updateScore.score.toString()
                            scoreItem.value.works.score_record_count = updateScore.scoreRecordCount.toString()
                            val viewByPosition = baseAdapter.getViewByPosition(
                                recycler_view,
                                scoreItem.index,
                                R.id.tv_item_score_num
                            )
                            if (viewByPosition != null) {
                                val textView = viewByPosition as TextView
                                textView.text = if ("0" == scoreItem.value.works.score) "" else scoreItem.value.works.score
                            }
                        }
                    }
                }

                // Comment deletion matches the row by record_id, not footprint id, and stops at
                // the first type 10 or 6 match whether or not a comment was removed. The adapter
                // is refreshed only when a comment with that id was actually found.
                bean.key == 10010 -> {
                    // 删除了评论
                    if (bean.`object` is SimpleDelParams) {
                        val footprintId = (bean.`object` as SimpleDelParams).footprintId
                        val commentId = (bean.`object` as SimpleDelParams).commentId
                        baseAdapter?.data?.let { list ->
                            for (item in list) {
                                if ((item.record_type == 10 || item.record_type == 6) && footprintId == item.record_id) {
                                    item.works.comments?.let { commentList ->

                                        if (commentList.isNotEmpty()) {
                                            var isDel = false
                                            for (item2 in commentList) {
                                                if (item2.comment_id == commentId) {
                                                    commentList.remove(item2)
                                                    isDel = true
                                                    break
                                                }
                                            }

                                            if (isDel) {
                                                baseAdapter.notifyDataSetChanged()
                                            }
                                        }
                                    }
                                    break
                                }
                            }
                        }
                    }
                }

                // The payload is compared with the id of type-5 rows. The label is rewritten from
                // the count already stored on the item, so nothing changes unless that count was
                // updated elsewhere.
                bean.key == 10012 ->
                    bean.`object`?.let { targetId ->
                        val adapterData = baseAdapter?.data
                        adapterData?.run {
                            if (isEmpty()) return
                            val firstOrNull = withIndex().firstOrNull {
                                it.value.record_type == 5 && targetId == it.value.id
                            }
                            firstOrNull?.run {
                                baseAdapter.getViewByPosition(
                                    recycler_view,
                                    index,
                                    R.id.stv_multi_item_comment
                                )?.also {
                                    (it as SuperTextView).text = "${value.works.commentCount}"
                                }
                            }
                        }
                    }

                // Any 10013 event restarts from page 1. getData shows the loading overlay if the
                // list has rows.
                bean.key == 10013 -> refreshData()
                // Comment count update: type 0 targets single posts (record_type 10 or 6) by
                // record_id, and type 1 targets groups (record_type 5) by id. Every matching row
                // is updated, not only the first.
                bean.key == 10017 -> {
                    // 评论数更新
                    (bean.`object` as? CommentUpdateMsg)?.run {

                        val listData = baseAdapter.data
                        if (listData.isEmpty()) return

                        listData.withIndex()
                            .forEach {
                                // 根据类型和id查找更新项
                                if (((type == 0) && (it.value.record_type == 10 || it.value.record_type == 6)) ||
                                    ((type == 1) && (it.value.record_type == 5))
                                ) {
                                    if ((type == 1 && it.value.id == this.id) || (type == 0 && it.value.record_id == this.id)) {
                                        it.value.works.commentCount = commentCount
                                        // Group rows may show either comment view, so both ids are
                                        // tried. Single posts update one label, or refresh that
                                        // item when it is not bound.
                                        if (it.value.record_type == 5) {
                                            baseAdapter.getViewByPosition(
                                                recycler_view,
                                                it.index,
                                                R.id.stv_multi_item_comment
                                            )?.also { view ->
                                                (view as SuperTextView).text = it.value.works.commentCount.toString()
                                            }
                                            baseAdapter.getViewByPosition(
                                                recycler_view,
                                                it.index,
                                                R.id.tv_item_comment_count
                                            )?.also { view ->
                                                (view as SuperTextView).text = it.value.works.commentCount.toString()
                                            }
                                        } else {
                                            baseAdapter.getViewByPosition(
                                                recycler_view,
                                                it.index,
                                                R.id.tv_item_comment_count
                                            )?.also { view ->
                                                (view as TextView).text = it.value.works.commentCount.toString()
                                            } ?: baseAdapter.notifyItemChanged(it.index)
                                        }
                                    }
                                }
                            }
                    }
                }

                // Share count update: matches the first row by footprint id in any record type and
                // stores the new count. The label is patched only when the row is bound.
                obj is FtShareCountUpdateMsg -> baseAdapter.run {
                    val dataList = this.data
                    if (dataList.isNullOrEmpty()) return
                    val firstOrNull = dataList.withIndex().firstOrNull {
                        it.value.works.footprint_id == obj.footprintId
                    } ?: return
                    firstOrNull.value.share_num = obj.newCount
                    baseAdapter.getViewByPosition(
                        recycler_view,
                        firstOrNull.index,
                        R.id.tv_item_share_count
                    )?.run {
                        (this as TextView).text = CUtils.getCountStr(firstOrNull.value.share_num)
                    }
                }
            }
        }
    }

    /**
     * Resets to page 1 before getData, so the response replaces the list instead of appending to
     * it.
     */
    private fun refreshData() {
        pageIndex = 1
        getData()
    }
}
