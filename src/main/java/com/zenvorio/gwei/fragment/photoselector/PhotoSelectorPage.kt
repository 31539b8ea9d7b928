/*
 * Shows the images of one local media folder in a four-column grid, loading them page by page
 * through LocalMediaPageLoader, and hands the tapped item back to the host activity as its result.
 * setNewData starts a folder at page 1 and stores its bucket id in the parent layout's tag. The
 * adapter's load-more callback then reaches loadMoreData, which reads that tag back, advances
 * mPage and appends the next page. isHasMore and isLoadingMore are shared by both paths and decide
 * whether another query runs. The fragment must be built through getInstance so that config is
 * set, because pageLimit dereferences it with !!.
 */
package com.zenvorio.gwei.fragment.photoselector

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.fragment.MyBaseFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.listener.OnQueryDataResultListener
import com.luck.picture.lib.model.LocalMediaPageLoader
import com.luck.picture.lib.tools.ValueOf

class PhotoSelectorPage : MyBaseFragment() {

    /**
     * Column count for the grid layout manager and the spacing decoration. The adapter's cell
     * height uses a literal four columns and three gaps, so the two must be changed together.
     */
    val imageSpanCount: Int = 4
    var mAdapter: BaseQuickAdapter<LocalMedia, BaseViewHolder>? = null
    var config: PictureSelectionConfig? = null

    var isHasMore = true
    var isLoadingMore = false
    /**
     * One-based page index. setNewData resets it to 1, and loadMoreData increments it before each
     * query.
     */
    var mPage = 1

    var ivEmpty: ImageView? = null
    var tvEmpty: TextView? = null

    companion object {
        /**
         * This is the only shown place that sets config, which the loader and pageLimit both need.
         */
        fun getInstance(config: PictureSelectionConfig): PhotoSelectorPage {
            val instance = PhotoSelectorPage()
            instance.config = config
            return instance
        }
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.fragment_simple_recycler_view
    }

    override fun initView(view: View) {
        val dp2px = ConvertUtils.dp2px(2f)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            GridSpacingItemDecoration(
                imageSpanCount,
                dp2px,
                false
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(
                activity, imageSpanCount
            )

        // The parent's tag holds the bucket id of the folder being shown
        requireView().findViewById<RelativeLayout>(R.id.layout_parent).setTag(R.id.view_tag, -1)
        // Change animations are switched off and the animator is then removed entirely, so addData
        // and setNewData redraw cells without animating.
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.itemAnimator?.let {
            (it as SimpleItemAnimator).supportsChangeAnimations = false
            requireView().findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = null
        }

        mAdapter = object : BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_photo_selector) {

            // Example: on a 1080 px wide screen at density 3, dp2px(6) is 18, and (1080 - 18) / 4
            // is 265 px after integer division. Each cell's height is set to roughly its column
            // width.
            val itemSize = (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(2 * 3f)) / 4

            override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
                val baseViewHolder = super.onCreateDefViewHolder(parent, viewType)
                val layoutParams = baseViewHolder.itemView.layoutParams
                // If the inflated item has no layout params, the height defined in the item layout
                // is kept.
                if (layoutParams != null) {
                    layoutParams.height = itemSize
                    baseViewHolder.itemView.layoutParams = layoutParams
                }
                return baseViewHolder
            }

            override fun convert(helper: BaseViewHolder, item: LocalMedia?) {
                // Throws if the item or its path is null.
                GlideUtils.simpleLoadImage(
                    helper.getView(R.id.ivPic),
                    item?.path!!
                )
            }
        }
        // Tapping a cell ends the host activity with RESULT_OK and the LocalMedia under
        // "RESULT_LOCAL_MEDIA". Nothing happens if the fragment has no activity.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            (mAdapter?.getItem(position))?.let { localMedia ->
                activity?.let {
                    val intent = Intent()
                    intent.putExtra("RESULT_LOCAL_MEDIA", localMedia)
                    it.setResult(Activity.RESULT_OK, intent)
                    it.finish()
                }
            }
        }
        mAdapter?.setEnableLoadMore(true)
        mAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                println("setOnLoadMoreListener---->:${isLoadingMore}")
                // A load-more request is dropped while isLoadingMore is true.
                if (!isLoadingMore) {
                    loadMoreData()
                }
            }
        }, requireView().findViewById(R.id.recycler_view))

        val emptyView = View.inflate(activity, R.layout.layout_empty_new, null)
        ivEmpty = emptyView.findViewById(R.id.ivEmpty)
        tvEmpty = emptyView.findViewById(R.id.tvEmpty)
        // Until the first result arrives, the empty view shows a loading state.
        EmptyIconHelper.convertImage(ivEmpty, tvEmpty, true, 0, "正在加载", null)
        mAdapter?.setEmptyView(emptyView)

        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter = mAdapter
    }

    private fun loadMoreData() {
        mAdapter?.let { adapter ->
            if (isHasMore) {
                // Incremented before the query, so the first load-more after setNewData asks for
                // page 2.
                mPage++
                val bucketId =
                    ValueOf.toLong(requireView().findViewById<RelativeLayout>(R.id.layout_parent).getTag(R.id.view_tag))
                LocalMediaPageLoader.getInstance(context, config).loadPageMediaData(bucketId, mPage, pageLimit,
                    object : OnQueryDataResultListener<LocalMedia> {
                        override fun onComplete(data: MutableList<LocalMedia>?, currentPage: Int, isHasMore: Boolean) {
                            activity?.let {
                                // Results that arrive after the activity has started finishing are
                                // dropped.
                                if (!it.isFinishing) {
                                    this@PhotoSelectorPage.isHasMore = isHasMore
                                    if (isHasMore) {
                                        // If the page is empty but more pages exist, the next page
                                        // is requested at once, which advances mPage again.
                                        // Otherwise the items are appended.
                                        if (data == null || data.isEmpty()) {
                                            onRecyclerViewPreloadMore()
                                        } else {
                                            mAdapter?.addData(data)
                                            mAdapter?.loadMoreComplete()
                                        }
                                        isLoadingMore = false
                                    } else {
                                        mAdapter?.loadMoreEnd(true)
                                        isLoadingMore = false
                                    }
                                }
                            }
                            // This runs on every completion and swaps the loading text for the
                            // no-images text. The adapter shows the empty view only while its list
                            // is empty.
                            EmptyIconHelper.convertImage(ivEmpty, tvEmpty, false, 0, null, "没有图片")
                        }
                    })
            } else {
                // Nothing is left to load, so the footer is switched to its end state without
                // another query.
                isLoadingMore = false
                adapter.loadMoreEnd(true)
                EmptyIconHelper.convertImage(ivEmpty, tvEmpty, false, 0, null, "没有图片")
            }
        }
    }

    private val pageLimit
        get() = config?.pageSize!!

    fun setNewData(folder: LocalMediaFolder?) {
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(0)

        mPage = 1
        // A null folder maps to bucket id -1. The id is stored in the tag so later pages query the
        // same folder.
        val bucketId = folder?.bucketId ?: -1L
        requireView().findViewById<RelativeLayout>(R.id.layout_parent)?.setTag(R.id.view_tag, bucketId)
        LocalMediaPageLoader.getInstance(activity, config).loadPageMediaData(
            bucketId, mPage, object : OnQueryDataResultListener<LocalMedia> {
                override fun onComplete(data: MutableList<LocalMedia>?, currentPage: Int, isHasMore: Boolean) {
                    activity?.let {
                        if (!it.isFinishing) {
                            if (mAdapter != null) {
                                // isHasMore is set to true whatever the loader reports, so the
                                // next load-more always runs at least one query. loadMoreData then
                                // stores the real flag.
                                this@PhotoSelectorPage.isHasMore = true
                                if (isHasMore) {
                                    // If the first page is empty and more pages exist, loading
                                    // moves on through loadMoreData. The return skips replacing
                                    // the adapter's data.
                                    if (data == null || data.isEmpty()) {
                                        onRecyclerViewPreloadMore()
                                        return
                                    }
                                }
                                // Replaces the previous folder's items with this first page.
                                mAdapter?.setNewData(data)
                                mAdapter?.loadMoreComplete()
                            }
                        }
                    }
                }
            })
    }

    private fun onRecyclerViewPreloadMore() {
        loadMoreData()
    }
}
