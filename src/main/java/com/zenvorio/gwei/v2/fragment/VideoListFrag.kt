/*
 * Shows up to nine other footprints as a three-column grid, either by the same author or near a
 * given location, with a footer that leads to a fuller list. getInstance stores the ids, mode and
 * coordinates in the arguments, and onCreate reads them back. doInit styles the list and calls
 * getData, which clears the shared list, fetches one server page, filters and converts its
 * records, and refreshes the adapter. setLatLng reloads with new coordinates, and taps on a card
 * open that footprint's detail screen.
 */
package com.zenvorio.gwei.v2.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.TagFootprintListActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.fragment.BaseRecyclerViewFragment
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.bean.FootprintBean
import com.zenvorio.gwei.v2.bean.MultiFtPubResult
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.view.adapter.DefaultItemDecoration
import com.zenvabex.common.util.ResourceUtil

import io.reactivex.functions.Consumer

class VideoListFrag : BaseRecyclerViewFragment<FootprintBean>() {
    /**
     * The footprint being viewed; getData leaves it out of the grid and item clicks ignore it.
     */
    var footprintId = -1

    var authorId = -1

    /**
     * Any value other than TYPE_BY_AUTHOR is treated as the location mode in getData,
     * showListEmpty, addEndMoreItem and getTitle.
     */
    var pageType = -1

    var latitude: String = ""

    var longitude: String = ""

    /**
     * The adapter is built on this same list, so getData fills and clears it in place and then
     * notifies the adapter; it never holds more than 9 items.
     */
    val ninthGridDataList: ArrayList<FootprintBean> = ArrayList()

    companion object {
        const val TYPE_BY_AUTHOR = 0
        const val TYPE_BY_DISTANCE = 1

        // The fields are set on the new instance and kept in the arguments, so a fragment the
        // system recreates reads them back in onCreate.
        fun getInstance(footprintId: Int, authorId: Int, pageType: Int, latitude: String, longitude: String): VideoListFrag {
            val videoListFrag = VideoListFrag()
            videoListFrag.footprintId = footprintId
            videoListFrag.authorId = authorId
            videoListFrag.pageType = pageType
            videoListFrag.latitude = latitude
            videoListFrag.longitude = longitude
            val args = Bundle()
            args.putInt("footprintId", footprintId)
            args.putInt("authorId", authorId)
            args.putInt("pageType", pageType)
            args.putString("latitude", latitude)
            args.putString("longitude", longitude)
            videoListFrag.arguments = args
            return videoListFrag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each default is the field's current value, so keys missing from the arguments leave the
        // field as it was.
        arguments?.let {
            footprintId = it.getInt("footprintId", footprintId)
            authorId = it.getInt("authorId", authorId)
            pageType = it.getInt("pageType", pageType)
            latitude = it.getString("latitude", latitude)
            longitude = it.getString("longitude", longitude)
        }
    }

    override fun getEmptyView(): View {
        val emptyView = super.getEmptyView()
        emptyView.setBackgroundColor(Color.BLACK)
        return emptyView
    }

    // One page of at most 9 cards, then 查看更多: a load-more row would make getData clear and load page 1 again and again.
    override fun enableLoadMore() = false

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(activity, 3)
    }

    /**
     * Each cell is a third of the screen width, and that width is also sent as the server-side
     * resize width for the images.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<FootprintBean, BaseViewHolder> {
        var width: Int = ScreenUtils.getScreenWidth()
        var itemWidth: Int = width / 3
        return object : BaseQuickAdapter<FootprintBean, BaseViewHolder>(R.layout.item_footstep_detail, ninthGridDataList) {
            override fun convert(helper: BaseViewHolder, item: FootprintBean?) {
                item?.let {
                    val photo = helper.getView<ImageView>(R.id.photo)
                    var url: String = CUtils.checkUseWebp(item.images)
                    // Only Aliyun OSS URLs that carry no resize step yet get one. For example, on
                    // a 1080 px screen itemWidth is 360, so a plain URL gains
                    // "?x-oss-process=image/resize,w_360", while one that already has
                    // x-oss-process gets "/resize,w_360" appended to its existing chain.
                    if (url.contains("aliyuncs.com/") && !url.contains("/resize,")) {
                        if (url.contains("?x-oss-process")) {
                            url = "$url/resize,w_$itemWidth"
                        } else {
                            url = "$url?x-oss-process=image/resize,w_$itemWidth"
                        }
                    }
                    Glide.with(photo).asDrawable().load(url)
                            .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                    return false
                                }

                                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    // The video badge's visibility is set only after the image has
                                    // loaded, from is_video; a failed load leaves it untouched.
                                    helper.setGone(R.id.iv_video_tips, item.is_video == 1)
                                    return false
                                }
                            })
                            .into(photo)
                }
            }
        }
    }

    override fun doInit() {
        recycler_view.setBackgroundColor(Color.BLACK)
        val pad = ConvertUtils.dp2px(12f)
        recycler_view.setPadding(0, pad, 0, pad)

        getData()

        recycler_view.addItemDecoration(DefaultItemDecoration(ResourceUtil.color(R.color.black), 6, 6, -1))
        // A tap on the current footprint does nothing. Videos open the video screen with the
        // author id, title, video URL and cover; other items open the plain detail screen.
        baseAdapter.setOnItemClickListener { _, _, i ->
            val item = baseAdapter.getItem(i)
            item?.let {
                if (item.footprint_id != footprintId) {
                    if (item.is_video == 1) {
                        ActivityIntentHelper.toVideoDetailsAct(item.footprint_id, item.member.member_id, item.title, item.video_url, item.images)
                    } else {
                        ActivityIntentHelper.toFtDetailAct(item.footprint_id)
                    }
                }
            }
        }
    }

    override fun showListEmpty() {
        super.showListEmpty()
        // The empty text depends on the mode: "no other works by this author" for TYPE_BY_AUTHOR,
        // or "no works nearby" otherwise.
        listTvEmpty.text = if (pageType == TYPE_BY_AUTHOR) "作者没有其他作品" else "周边没有作品"
    }

    fun setLatLng(newLat: String, newLng: String) {
        latitude = newLat
        longitude = newLng
        // pageIndex is reset even though getData always asks for page 1, so the base class's
        // paging state matches what is shown.
        pageIndex = 1
        getData()
    }

    override fun getData() {
        // The old cards are cleared before the request starts, so while it is in flight the grid
        // is empty rather than stale.
        ninthGridDataList.clear()
        baseAdapter?.notifyDataSetChanged()
        // 重新加载时去掉上一次添加的“查看更多”
        baseAdapter?.removeAllFooterView()
        val loginToken = UserDataHelper.getInstance().loginToken
        if (pageType == TYPE_BY_AUTHOR) {
            // Fetches the author's works for page 1 with a page size of 20. The coordinates are
            // passed along as well.
            RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().userWorksV4(loginToken, latitude, longitude, authorId, 1, 20), this,
                    Consumer<SimpleResponse<List<MultiFtPubResult>>> { response ->
                        if (response.isSuccess) {
                            val sourceData = response.data
                            if (!sourceData.isNullOrEmpty()) {
                                sourceData?.apply {
                                    for (itemData in this) {
                                        // Skips records of type 5, the footprint being viewed, and
                                        // entries with id 0. Only the fields the cards and click
                                        // handler use are copied.
                                        if (itemData.record_type != 5 && itemData.footprint_id != footprintId && itemData.footprint_id != 0) {
                                            val footprintBean = FootprintBean()
                                            footprintBean.footprint_id = itemData.footprint_id
                                            footprintBean.images = itemData.images
                                            footprintBean.title = itemData.title
                                            footprintBean.member = itemData.member
                                            footprintBean.video_url = itemData.video_url
                                            footprintBean.is_video = itemData.is_video
                                            ninthGridDataList.add(footprintBean)
                                            // Stops at 9 kept items. With 20 records returned, at
                                            // most 9 reach the grid.
                                            if (ninthGridDataList.size >= 9) break
                                        }
                                    }
                                }

                                baseAdapter.notifyDataSetChanged()
                                // In author mode the footer is added whenever the response had any
                                // records, even if filtering kept none of them.
                                addEndMoreItem()
                            }
                        }
                        // This runs after every response, whether isSuccess is true or false and
                        // whether items were added.
                        showListEmpty()
                    },
                    Consumer<Throwable> {
                        // Network or parse failures skip the list update and go to the base
                        // class's error handling.
                        doRequestError()
                    }
            )
        } else {
            // Location mode asks for a ranking list (type argument 4) around latitude and
            // longitude, page 1 with a page size of 20.
            RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().rankListV2(loginToken, 4, latitude, longitude, 1, 20), this,
                    Consumer<SimpleResponse<List<MultiFtPubResult>>> { response ->
                        if (response.isSuccess) {
                            val sourceData = response.data
                            if (!sourceData.isNullOrEmpty()) {
                                sourceData?.apply {
                                    for (itemData in this) {
                                        if (itemData.record_type != 5 && itemData.footprint_id != footprintId && itemData.footprint_id != 0) {
                                            val footprintBean = FootprintBean()
                                            footprintBean.footprint_id = itemData.footprint_id
                                            footprintBean.images = itemData.images
                                            footprintBean.title = itemData.title
                                            footprintBean.member = itemData.member
                                            footprintBean.video_url = itemData.video_url
                                            footprintBean.is_video = itemData.is_video
                                            ninthGridDataList.add(footprintBean)
                                            if (ninthGridDataList.size >= 9) break
                                        }
                                    }
                                }
                                baseAdapter.notifyDataSetChanged()

                                // The footer test counts the raw records returned, not the kept
                                // ones. If 12 come back and 4 are filtered out, the grid shows 8
                                // cards and still gets the footer; if exactly 9 come back, no
                                // footer is added.
                                if (sourceData.size > 9) {
                                    addEndMoreItem()
                                }
                            }
                        }
                        showListEmpty()
                    },
                    Consumer<Throwable> {
                        doRequestError()
                    }
            )
        }
    }

    /***
     * 在列表底部添加“查看更多”入口
     */
    private fun addEndMoreItem() {
        // The footer is a new view each time. getData removes the old footers before loading, so
        // repeated reloads do not stack them.
        val allDataView = View.inflate(activity, R.layout.layout_see_more, null)
        allDataView.findViewById<TextView>(R.id.tv_end_see_more)?.setOnClickListener {
            // Author mode opens the author's user page. Location mode opens the tag list in nearby
            // mode with the coordinates as they are when the footer is tapped, titled "nearby
            // works".
            if (pageType == TYPE_BY_AUTHOR) {
                ActivityIntentHelper.toUserAct(authorId)
            } else {
                val intent = Intent(activity, TagFootprintListActivity::class.java)
                intent.putExtra("ARGS_MODE", "MODE_NEARBY")
                intent.putExtra("NEARBY_LAT", latitude)
                intent.putExtra("NEARBY_LNG", longitude)
                intent.putExtra("ARGS_TITLE", "周边作品")
                startActivity(intent)
            }
        }
        // The footer is appended after the grid rows, so it appears below the at most nine cards.
        baseAdapter.addFooterView(allDataView)
    }

    /**
     * Gives the tab title for the mode: "works by the same author" for TYPE_BY_AUTHOR, or "nearby
     * works" for every other pageType.
     */
    fun getTitle(): String {
        return if (pageType == TYPE_BY_AUTHOR) "同作者作品" else "周边作品"
    }
}
