/*
 * Shows the local media of the host activity's current album as a four-column grid, loaded one
 * page at a time. getData asks LocalMediaHelper for the album's item count on the first page and
 * for one page of media on every call; page 1 replaces the list and later pages append to it.
 * Selection lives in the host activity, so convert and updateView draw each check mark from
 * checkContainsIndex or selectedList rather than from the page itself. getData needs the host's
 * localMediaFolder to be set, so the first load waits until it exists.
 */
package com.zenvorio.gwei.v2.pic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.pic.helper.LocalMediaHelper
import com.zenvorio.gwei.v2.pic.helper.OnQueryDataResultListener
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia

class PicSelectorPage : BasePicSelectorPage<LocalMedia>() {

    /**
     * Passed to every LocalMediaHelper query and used to pick the title; 1 and 2 get their own
     * titles, and any other value gets the default one.
     */
    private var type: Int = 0
    /**
     * Album item count set by the count callback on page-1 loads, so it keeps its previous value
     * until that callback runs; it is handed to the preview screen.
     */
    private var dataSize: Int = 0

    companion object {
        /**
         * type is set here rather than through a constructor, so create pages only through this
         * method. It is kept in the arguments too, so a page the system recreates reads it back in
         * onCreate.
         */
        fun getInstance(type: Int = 0): PicSelectorPage {
            val page = PicSelectorPage()
            page.type = type
            page.arguments = Bundle().apply { putInt("type", type) }
            return page
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the current field when the key is missing, so a page built without
        // arguments keeps its default.
        arguments?.let { type = it.getInt("type", type) }
    }

    override fun pageTitle(): String {
        return when (type) {
            1 -> "图片"
            2 -> "视频"
            else -> "全部"
        }
    }

    override fun listChildInit() {
        // pageIndex is raised before the fetch, so after page 1 the next request asks for page 2.
        openLoadMore {
            pageIndex++
            getData()
        }
        // Four spans match the four columns of getLayoutManager, with 2dp gaps; false leaves no
        // spacing on the outer edges.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(4, ConvertUtils.dp2px(2f), false))
        baseAdapter.bindToRecyclerView(recyclerView)
        // Opens the preview with the loaded list, the current selection, the tapped position, the
        // total count, the type and the current page; on RESULT_OK the list returned under
        // "ARGS_SELECT_DATAS" is handed to the host through updateSelectDatas.
        baseAdapter.setOnItemClickListener { adapter, view, position ->
            PicPreviewAct.toPreviewAct(
                attachActivity as BaseActivity, baseAdapter.data as ArrayList<LocalMedia>, this.attachActivity!!.selectedList,
                position, dataSize, type, pageIndex, attachActivity!!.maxSelectedCount, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            val selectList = data.getParcelableArrayListExtra<LocalMedia>("ARGS_SELECT_DATAS")
                            (attachActivity as PicSelectorAct).updateSelectDatas(selectList)
                        }
                    }

                }
            )
        }
        // Both check box ids toggle through the host's checkSelect; convert shows only one of
        // them, depending on singleMode.
        baseAdapter.setOnItemChildClickListener { adapter, view, position ->
            val media: LocalMedia? = baseAdapter.getItem(position)
            if (media != null) {
                when (view.id) {
                    R.id.iv_item_check_box, R.id.layout_check_box -> {
                        attachActivity!!.checkSelect(media)
                    }
                }
            }
        }
        showLoadingStatus()
        // A page the system restores is built before its host has read the albums again; the host
        // loads it through updateByBucketId once they are read.
        if (attachActivity!!.localMediaFolder != null) getData()
    }

    override fun updateByBucketId() {
        showLoadingStatus()
        // Going back to page 1 makes getData refresh dataSize and makes onResult replace the list
        // instead of appending to it.
        this.pageIndex = 1
        getData()
    }

    private fun getData() {
        // The host's folder must be non-null here, or the !! throws; listChildInit checks this
        // before its first call.
        val dirId = attachActivity!!.localMediaFolder!!.bucketId
        if (pageIndex == 1) {
            // The count is fetched only with the first page, because later pages share the same
            // album.
            LocalMediaHelper.getInstance().getDirDataCount(type, dirId) { result ->
                dataSize = result
                LogUtils.i("<<<<>>>>>>dataSize:${dataSize}")
            }
        }
        LocalMediaHelper.getInstance().loadPageMediaData(type, dirId, pageIndex, object : OnQueryDataResultListener<LocalMedia> {

            override fun onResult(data: MutableList<LocalMedia>?, currentPage: Int, isHasMore: Boolean) {
                // Page 1 replaces the data and switches between the empty and content states;
                // later pages append and close the load-more, and an empty or null page marks that
                // there is no more data.
                if (currentPage == 1) {
                    baseAdapter.setNewData(data)
                    if (data.isNullOrEmpty()) {
                        showEmptyStatus()
                    } else {
                        showContentStatus()
                    }
                } else {
                    baseAdapter.addData(data)
                    smartRefreshLayout.finishLoadMore(0, true, data.isNullOrEmpty())
                }
            }

        })
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        // Four columns, to match the spacing decoration.
        return GridLayoutManager(activity as Context, 4)
    }

    override fun getBaseAdapter(): BaseQuickAdapter<LocalMedia, BaseViewHolder>? {
        return object : BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_img_grid) {
            override fun convert(helper: BaseViewHolder, item: LocalMedia) {
                GlideUtils.simpleLoadImage(helper.getView<View>(R.id.iv_item_img) as ImageView, item.path, 0, true)
                // Single mode shows the image check box, checked or unchecked; multi mode shows a
                // numbered badge instead, for example "3" for the third selected item, or a 2dp
                // outline with no fill and no text when the item is not selected.
                if (attachActivity!!.singleMode) {
                    helper.setVisible(R.id.iv_item_check_box, true)
                            .addOnClickListener(R.id.iv_item_check_box)
                            .getView<ImageView>(R.id.iv_item_check_box)
                            .setImageResource(
                                    if (attachActivity!!.checkContainsIndex(item) != -1) R.drawable.svg_checked
                                    else R.drawable.shape_uncheck_white
                            )
                } else {
                    helper.setVisible(R.id.layout_check_box, true)
                    val tvCheckBox = helper.addOnClickListener(R.id.layout_check_box).getView<SuperTextView>(R.id.stv_item_check_box)
                    val index = attachActivity!!.checkContainsIndex(item)
                    if (index == -1) {
                        tvCheckBox.strokeWidth = ConvertUtils.dp2px(2f).toFloat()
                        tvCheckBox.solid = 0
                        tvCheckBox.text = ""
                    } else {
                        tvCheckBox.strokeWidth = 0f
                        tvCheckBox.solid = ColorUtils.getColor(R.color.color_app_style)
                        tvCheckBox.text = (index + 1).toString()
                    }
                }
            }
        }
    }

    override fun updateByDrag() {
        updateView()
    }

    override fun updateBySelect(localMedia: LocalMedia, isSelect: Boolean) {
        if (!isSelect) {
            // Only the deselected item's cell is reset here; getViewByPosition gives null for
            // cells that are not on screen, which the ?. calls skip.
            val index = baseAdapter.data?.indexOfFirst { it.id == localMedia.id } ?: -1
            if (index != -1) {
                if (attachActivity!!.singleMode) {
                    val tvCheckBox = baseAdapter.getViewByPosition(index, R.id.iv_item_check_box) as ImageView?
                    tvCheckBox?.setImageResource(R.drawable.shape_uncheck_white)
                } else {
                    val tvCheckBox = baseAdapter.getViewByPosition(index, R.id.stv_item_check_box) as SuperTextView?
                    tvCheckBox?.strokeWidth = ConvertUtils.dp2px(2f).toFloat()
                    tvCheckBox?.solid = 0
                    tvCheckBox?.text = ""
                }
            }
        }
        // Renumbers the remaining selection: after the second of three items is removed, the
        // former third shows "2".
        updateView()
    }

    // Marks every selected item that is currently shown; the number is its position in the selection.
    private fun updateView() {
        // For each selected item, the loaded data is scanned by id and the scan stops at the first
        // match, so the work grows with selected × loaded items.
        attachActivity?.selectedList?.forEachIndexed { index, localMedia ->
            val data = baseAdapter.data ?: return@forEachIndexed
            for ((position, item) in data.withIndex()) {
                if (item.id == localMedia.id) {
                    if (this@PicSelectorPage.attachActivity!!.singleMode) {
                        val tvCheckBox = baseAdapter.getViewByPosition(position, R.id.iv_item_check_box) as ImageView?
                        tvCheckBox?.setImageResource(R.drawable.svg_checked)
                    } else {
                        val tvCheckBox = baseAdapter.getViewByPosition(position, R.id.stv_item_check_box) as SuperTextView?
                        tvCheckBox?.strokeWidth = 0f
                        tvCheckBox?.solid = ColorUtils.getColor(R.color.color_app_style)
                        tvCheckBox?.text = (index + 1).toString()
                    }
                    break
                }
            }
        }
    }

    /**
     * Rebinds every cell through convert, which redraws all the check marks from the host's
     * selection.
     */
    override fun notifyDataSetChanged() {
        baseAdapter?.notifyDataSetChanged()
    }
}
