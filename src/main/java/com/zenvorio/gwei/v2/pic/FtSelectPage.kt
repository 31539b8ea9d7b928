/*
 * Shows the signed-in user's footprints as a two-column staggered photo grid inside a
 * picture-selection host, fetched page by page from the server. listChildInit sets up the empty
 * view, child clicks and load-more, then requests the first page through getData, which is guarded
 * by isRequesting and passes results to doConfirmListResult. On first bind, each item's display
 * height is worked out from the server's image size and stored on the item, and the item also gets
 * a lazily built LocalMedia that the host activity uses to track selection. updateBySelect and
 * updateByDrag repaint the check marks of bound rows from the host's selectedList. getSimpleFtInfo
 * copies the fields of a loaded footprint found by id.
 */
package com.zenvorio.gwei.v2.pic

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.APIServer
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.util.SPUtils
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.functions.Consumer

//我的足迹
class FtSelectPage : BasePicSelectorPage<WorksRecommend.WorksBean>() {

    /**
     * Image of the empty view. It is set in listChildInit and restyled after every response in
     * getData, and stays null until listChildInit has run.
     */
    var ivEmptyLinear: ImageView? = null

    var emptyTextView: TextView? = null


    override fun listChildInit() {
        // 空布局
        val emptyView = View.inflate(
            activity,
            R.layout.empty_view, null
        )
        ivEmptyLinear = emptyView.findViewById(R.id.iv_empty)
        emptyTextView = emptyView.findViewById(R.id.emptyTextView)
        EmptyIconHelper.convertImage(ivEmptyLinear, true)
        emptyTextView?.text = "精彩即将呈现..."
        baseAdapter.emptyView = emptyView
        baseAdapter.bindToRecyclerView(recyclerView)
        // Only the two check-box ids call checkSelect, and other child ids are ignored. If getItem
        // gives null for the position, nothing happens.
        baseAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = baseAdapter.getItem(position)
            item?.let {
                when (view.id) {
                    R.id.iv_item_check_box, R.id.layout_check_box -> {
                        attachActivity.checkSelect(item.localMedia)
                    }
                }
            }
            Unit
        }
        // 加载更多
        openLoadMore {
            // Skipping while a request is in flight keeps pageIndex from moving forward twice for
            // one page. Each accepted load-more raises it by exactly one before fetching.
            if (!isRequesting) {
                pageIndex++
                getData()
            }
        }
        showContentStatus()

        // The first page is requested as soon as setup is done, using whatever pageIndex the base
        // page holds.
        getData()
    }


    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        // The column count of two matches the half-screen itemWidth computed in getBaseAdapter.
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }


    /**
     * Returns at once while isRequesting is true, so calls from setup and from load-more never
     * send overlapping requests.
     */
    private fun getData() {
        if (isRequesting) {
            return
        }
        isRequesting = true
        // Stored coordinates are passed longitude first and then latitude, after the page index
        // and an empty string, in the argument order of getUserFootprintListNew.
        val lat = SPUtils.getInstance().lat
        val lng = SPUtils.getInstance().lng
        val defServer: APIServer = RetrofitUtils.getDefServer()
        RxJavaHelper.autoDispose(defServer.getUserFootprintListNew(
            UserDataHelper.getInstance().loginToken, UserDataHelper.getInstance().memberId, pageIndex, "", lng, lat
        ), this, Consumer<SimpleResponse<List<WorksRecommend.WorksBean>>> { t ->
            doConfirmListResult(t)
            // The success path and the error path both set the same empty-view message, so an
            // empty page or a failed page shows identical text.
            EmptyIconHelper.convertImage(ivEmptyLinear, emptyTextView, false, 0, null, "没有符合投稿要求的足迹")
        }, Consumer<Throwable> {
            doRequestError()
            EmptyIconHelper.convertImage(ivEmptyLinear, emptyTextView, false, 0, null, "没有符合投稿要求的足迹")
        })
    }

    override fun getBaseAdapter(): BaseQuickAdapter<WorksRecommend.WorksBean, BaseViewHolder> {
        // Half the screen width minus 6dp. For example, a 1080px screen at density 3 gives 540 -
        // 18 = 522px.
        val itemWidth: Int = ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(6.0f)
        // Name and avatar are read once, when the adapter is created, and the same values are
        // shown on every row.
        val userName: String = com.blankj.utilcode.util.SPUtils.getInstance().getString("KEY_USER_NAME")
        val userAvatar: String = com.blankj.utilcode.util.SPUtils.getInstance().getString("KEY_USER_AVATAR")

        return object : BaseQuickAdapter<WorksRecommend.WorksBean, BaseViewHolder>(R.layout.item_contest_choose_footprint_v2) {

            override fun convert(helper: BaseViewHolder, item: WorksRecommend.WorksBean) {
                val view = helper.getView<ImageView>(R.id.iv_item_img)
                val userIcon: ImageView? = helper.getView(R.id.iv_item_avatar)
                val images = item.images
                // 首次显示时按图片宽高比计算条目高度
                if (item.measureHeight == 0) {
                    val image_width = item.image_width
                    val image_height = item.image_height
                    // The size fields are strings, and an empty value or "0" in either one falls
                    // back to the fixed 105dp height.
                    if (!TextUtils.isEmpty(image_width) && !TextUtils.isEmpty(image_height) && "0" != image_width && "0" != image_height) {
                        val layoutWidth = itemWidth
                        val dataW = image_width.toFloat()
                        val ratio = layoutWidth / dataW
                        // For an itemWidth of 522 and a 1000x1500 image, the ratio is 0.522 and
                        // the height is (1500*0.522 + 0.5).toInt() = 783.
                        val layoutHeight = (image_height.toFloat() * ratio + 0.5).toInt()
                        if (TextUtils.isEmpty(item.gridResetImgUrl)) {
                            // Widths above 4096 leave gridResetImgUrl empty, so the unresized
                            // images URL is loaded later.
                            if (layoutWidth > 4096) {
                                // 不处理
                            } else {
                                // If the URL already carries an OSS x-oss-process query, another
                                // resize step is chained with "/". Otherwise a new query is
                                // started, so "a.jpg" becomes
                                // "a.jpg?x-oss-process=image/resize,w_522".
                                if (images.contains("?x-oss-process")) {
                                    item.gridResetImgUrl = images + "/resize,w_" + layoutWidth
                                } else {
                                    item.gridResetImgUrl = images + "?x-oss-process=image/resize,w_" + layoutWidth
                                }
                            }
                        }
                        item.measureHeight = GlideUtils.checkNewHeight(layoutHeight, layoutWidth);
                        Log.i(
                            TAG,
                            "返回图片宽高为：" + image_width + " : " + image_height + "  measureHeight:" + item.measureHeight
                        )
                    } else {
                        item.measureHeight = ConvertUtils.dp2px(105.0f)
                        Log.e(
                            TAG,
                            "返回图片宽高为0  设置固定高度为 105dp  measureHeight:" + item.measureHeight
                        )
                    }
                }
                // Width and height are set on every bind because a recycled view may still hold
                // the size of another item.
                val layoutParams = view.layoutParams
                layoutParams.width = itemWidth
                layoutParams.height = item.measureHeight
                view.layoutParams = layoutParams

                // Without a resized URL, the raw images URL is loaded.
                if (TextUtils.isEmpty(item.gridResetImgUrl)) {
                    GlideUtils.simpleLoadImage(view, images);
                } else {
                    GlideUtils.simpleLoadImage(view, item.gridResetImgUrl);
                }
                Log.i(
                    TAG,
                    "measureHeightXX  position: " + helper.layoutPosition + " 高度：" + item.measureHeight
                )
                GlideUtils.simpleLoadImageAvatar(userIcon, userAvatar)
                helper.setText(R.id.tv_item_user_name, userName)
                    .setText(R.id.tv_item_location, item.address)


                val titleTV = helper.getView<TextView>(R.id.tv_item_title)
                if (TextUtils.isEmpty(item.title)) {
                    titleTV.visibility = View.GONE
                } else {
                    titleTV.visibility = View.VISIBLE
                    titleTV.text = item.title
                }

                val contentTV = helper.getView<TextView>(R.id.tv_item_content)
                if (TextUtils.isEmpty(item.content)) {
                    contentTV.visibility = View.GONE
                } else {
                    contentTV.visibility = View.VISIBLE
                    contentTV.text = item.content
                }

                val superTextView = helper.getView<SuperTextView>(R.id.stv_item_praise)

                superTextView.setDrawable(
                    if (item.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis
                )
                val likeCount = item.like_count
                // A count of zero or less shows no number.
                superTextView.text = if (likeCount > 0) "${item.like_count}" else ""

                // The LocalMedia is built once per item from the image URL and footprint_id. The
                // same instance is later given to checkSelect and checkContainsIndex, so selection
                // matching sees one object per item.
                if (item.localMedia == null) {
                    item.localMedia = LocalMedia.parseHttpLocalMedia(item.images, item.footprint_id)
                }
                // This is the item's index in the host's selection, or -1 if it is not selected.
                val selectedMedia = attachActivity.checkContainsIndex(item.localMedia)
                // Single mode shows only the plain check image, and multi mode shows only the
                // numbered badge layout.
                helper.setVisible(
                    R.id.iv_item_check_box,
                    attachActivity.singleMode
                )
                    .setGone(
                        R.id.layout_check_box,
                        !attachActivity.singleMode
                    )
                if (attachActivity.singleMode) {
                    helper.setImageResource(
                        R.id.iv_item_check_box,
                        if (selectedMedia != -1) R.drawable.svg_checked else R.drawable.shape_uncheck_white
                    )
                } else {
                    // Registering the badge layout lets the child-click listener in listChildInit
                    // receive its taps.
                    helper.addOnClickListener(R.id.layout_check_box)
                    val checkStv = helper.getView<SuperTextView>(R.id.stv_item_check_box)
                    if (selectedMedia == -1) {
                        checkStv.setStrokeWidth(ConvertUtils.dp2px(2.0f).toFloat())
                        checkStv.setSolid(0)
                        checkStv.text = ""
                    } else {
                        checkStv.setStrokeWidth(0f)
                        checkStv.setSolid(ColorUtils.getColor(R.color.color_app_style))
                        // The badge shows the 1-based selection order, so index 0 shows "1".
                        checkStv.text = "" + (selectedMedia + 1)
                    }
                }
                // The check image is registered in both modes, matching the two ids handled by the
                // click listener.
                helper.addOnClickListener(R.id.iv_item_check_box)
            }
        }
    }

    //拖拽排序更新
    override fun updateByDrag() {
        // Dragging changes the selection order, so the badge numbers are redrawn from
        // selectedList.
        updateView()
    }

    /**
     * For each selected entry, finds the first loaded row with the same footprint_id and paints it
     * as checked, numbered select.index + 1. getViewByPosition gives null for rows that have no
     * bound view, and the safe cast then skips them. Rows that are not selected are not touched
     * here.
     */
    private fun updateView() {
        attachActivity?.selectedList?.withIndex()?.forEach { select ->
            baseAdapter?.let {
                it.data?.let { list ->
                    if (list.isNotEmpty()) {
                        for (entry in list.withIndex()) {
                            if (entry.value.footprint_id == select.value.footprint_id) {
                                if (attachActivity.singleMode) {
                                    (baseAdapter.getViewByPosition(
                                        entry.index,
                                        R.id.iv_item_check_box
                                    ) as ImageView?)?.setImageResource(R.drawable.svg_checked)
                                } else {
                                    (baseAdapter.getViewByPosition(
                                        entry.index,
                                        R.id.stv_item_check_box
                                    ) as SuperTextView?)?.apply {
                                        setStrokeWidth(0f)
                                        setSolid(ColorUtils.getColor(R.color.color_app_style))
                                        text = "" + (select.index + 1)
                                    }
                                }
                                // Stops at the first matching row, so a duplicated footprint_id
                                // marks only its earliest row.
                                break
                            }
                        }
                    }
                }
            }
        }
    }


    // 图片选择更新
    override fun updateBySelect(thisMedia: LocalMedia, selected: Boolean) {
        // On deselection, the removed item's mark is cleared first, and then updateView renumbers
        // the rest. With A, B and C selected, removing A clears A, and B and C become 1 and 2.
        if (!selected) {
            val thisPosition = baseAdapter?.let {
                it.data?.let { list ->
                    if (list.isNotEmpty()) {
                        list.withIndex().forEach { entry ->
                            if (entry.value.footprint_id == thisMedia.footprint_id) {
                                // Leaves the let block with the matching row index. A missing
                                // adapter, missing data or an empty list all give -1, and nothing
                                // is cleared.
                                return@let entry.index
                            }
                        }
                        return@let -1
                    }
                    return@let -1
                }
            } ?: -1
            if (thisPosition != -1) {
                if (attachActivity!!.singleMode) {
                    (baseAdapter.getViewByPosition(
                        thisPosition,
                        R.id.iv_item_check_box
                    ) as ImageView?)?.setImageResource(R.drawable.shape_uncheck_white)
                } else {
                    (baseAdapter.getViewByPosition(
                        thisPosition,
                        R.id.stv_item_check_box
                    ) as SuperTextView?)?.apply {
                        setStrokeWidth(ConvertUtils.dp2px(2.0f).toFloat())
                        setSolid(0)
                        text = ""
                    }
                }
            }
        }
        updateView()
    }

    override fun notifyDataSetChanged() {

    }

    override fun updateByBucketId() {
    }

    override fun pageTitle() = "我的足迹"

    /**
     * Scans every loaded item. When several items share fId, the last match wins. When none match,
     * an empty SimpleFtInfo with default fields is returned.
     */
    fun getSimpleFtInfo(fId: Int): LocalMedia.SimpleFtInfo {
        var simpleFtInfo = LocalMedia.SimpleFtInfo()
        baseAdapter.data?.let { list ->
            if (list.isNotEmpty()) {
                baseAdapter.data.forEach {
                    if (it.footprint_id == fId) {
                        simpleFtInfo.title = it.title
                        simpleFtInfo.content = it.content
                        simpleFtInfo.footprint_type = it.footprint_type
                        simpleFtInfo.images = it.images
                        simpleFtInfo.country = it.country
                        simpleFtInfo.province = it.province
                        simpleFtInfo.city = it.city
                        simpleFtInfo.district = it.district
                        simpleFtInfo.nameless = it.nameless
                        simpleFtInfo.for_sale = it.for_sale
                        simpleFtInfo.address = it.address
                        simpleFtInfo.latitude = it.latitude
                        simpleFtInfo.longitude = it.longitude
                        simpleFtInfo.exif = it.exif
                        simpleFtInfo.footprint_id = it.footprint_id
                        // imagetime is filled from the footprint's create_time.
                        simpleFtInfo.imagetime = it.create_time
                        simpleFtInfo.label_content = it.label_content
                    }
                }
            }
        }
        return simpleFtInfo

    }
}
