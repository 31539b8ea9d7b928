/*
 * Binds CommonFeedBean items to one of three layouts chosen by view type: types 0, 1 and 3 share a
 * common card, type 4 uses a shooting-plan card, and type 6 a video card. convert first fills the
 * layout for the row's type. It then applies select-mode checkbox handling to every row whose
 * layout contains the checkbox. The showOperate and simpleShowFootprint flags hide the card's
 * counters but do not rebind rows when changed. Setting isSelectMode rebinds everything. Label
 * rows inside common cards all draw their views from one pool that the adapter owns.
 */
package com.zenvorio.gwei.v2.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import java.util.Calendar

class MapContentAdapter : BaseMultiItemQuickAdapter<CommonFeedBean, BaseViewHolder>(null) {

    /**
     * Types 0, 1 and 3 map to the same layout, so they also share one branch in convert.
     */
    init {
        addItemType(0, R.layout.item_map_common)
        addItemType(1, R.layout.item_map_common)
        addItemType(3, R.layout.item_map_common)
        addItemType(4, R.layout.item_map_shooting_plan)
        addItemType(6, R.layout.item_video_list)
    }

    /**
     * Shared by every label RecyclerView attached in convert, so label item views can be reused
     * across different rows instead of each row keeping its own.
     */
    private val recyclerViewPool = RecyclerView.RecycledViewPool()
    /**
     * Captured once when the adapter is built, so a list kept alive across a year change still
     * strips the old year.
     */
    private val curYear = Calendar.getInstance().get(Calendar.YEAR).toString()

    /**
     * Controls the collection button, the browse count and view 2131297878 on common cards;
     * changing it has no effect until rows are rebound.
     */
    var showOperate = true

    /**
     * Applied after showOperate in convert, so when true it hides the same three views whatever
     * showOperate says.
     */
    var simpleShowFootprint = false

    /**
     * The setter rebinds every row, so each checkbox is shown or hidden at once rather than only
     * as rows scroll in.
     */
    var isSelectMode: Boolean = false
        set(isSelectMode) {
            field = isSelectMode
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: CommonFeedBean) {
        when (helper.itemViewType) {
            0, 1, 3 -> {
                var cameraIndex = ""
                // The index line is filled only when grade1 is present and not "0"; otherwise it
                // is set to an empty string, so a recycled view never keeps the previous item's
                // text.
                if (!item.grade1.isNullOrEmpty() && item.grade1 != "0") {
                    cameraIndex = String.format(
                        "摄影指数：%1s 旅游指数：%2s",
                        item.grade1 ?: 0,
                        item.grade2 ?: 0
                    )
                }
                val year = curYear
                var time = item.time
                // Drops the first five characters, the year and its separator: with the current
                // year, "YYYY-MM-DD hh:mm" becomes "MM-DD hh:mm". Times from other years are shown
                // in full.
                if (time.startsWith(year)) {
                    time = time.substring(5)
                }
                helper
                    .setText(R.id.tv_item_camera_title, item.title)
                    .setText(R.id.tv_item_camera_index, cameraIndex)
                    .setText(R.id.tv_item_content, item.content)
                    .setText(R.id.tv_item_distance, "${item.distance} km")
                    .setText(R.id.tv_item_user_publish, "${item.memberName} | 发布于 $time")
                    .setText(R.id.stv_item_collection, item.collectCount.toString())
                    .setText(R.id.stv_item_browser, item.browse.toString())
                    .setVisible(R.id.stv_item_collection, showOperate)
                    .setVisible(R.id.stv_item_browser, showOperate)
                    .setVisible(2131297878, showOperate)
                    .addOnClickListener(R.id.stv_item_collection)
                var imageView = helper.getView<ImageView>(R.id.iv_item_img)
                // Overrides the showOperate visibility set just above, because this runs after it.
                if (simpleShowFootprint) {
                    helper
                        .setVisible(R.id.stv_item_collection, false)
                        .setVisible(R.id.stv_item_browser, false)
                        .setVisible(2131297878, false)
                }

                val tv_item_collection: SuperTextView = helper.getView<SuperTextView>(R.id.stv_item_collection)
                // A hasCollect of 0 selects the inactive collect icon; any other value selects the
                // active one.
                if(item.hasCollect==0){
                    tv_item_collection.setDrawable(R.drawable.icon_home_item_collect_dis)
                }else{
                    tv_item_collection.setDrawable(R.drawable.icon_home_item_collect_pro)
                }
                val superTextView = helper.getView<SuperTextView>(R.id.tv_item_camera_title)
                // Both branches set the left padding, 30dp with the state shown and 12dp without,
                // so a recycled title never keeps the other case's inset.
                if (item.footprintCount > 1) {
                    superTextView.setShowState(true)
                    superTextView.setPadding(
                        ConvertUtils.dp2px(30F), superTextView.paddingTop,
                        superTextView.paddingRight, superTextView.paddingBottom
                    )
                } else {
                    superTextView.setShowState(false)
                    superTextView.setPadding(
                        ConvertUtils.dp2px(12F), superTextView.paddingTop,
                        superTextView.paddingRight, superTextView.paddingBottom
                    )
                }


                GlideUtils.simpleLoadImage(imageView, item.imageUrl)
                GlideUtils.simpleLoadImageAvatar(
                    helper.getView<ImageView>(R.id.iv_item_avatar),
                    item.memberAvatarUrl
                )

                var recyclerView = helper.getView<RecyclerView>(R.id.recycler_view_item_flag)
                val labelArray = item.labelArray
                // INVISIBLE rather than GONE keeps the row's space, so cards with and without
                // labels keep the same height.
                if (labelArray.isNullOrEmpty()) {
                    recyclerView.visibility = View.INVISIBLE
                } else {
                    recyclerView.visibility = View.VISIBLE
                    // Setup runs only the first time this RecyclerView is bound; recycled holders
                    // keep the manager and the shared pool from then on.
                    if (recyclerView.layoutManager == null) {
                        var layoutManager = LinearLayoutManager(
                            helper.itemView.context,
                            LinearLayoutManager.HORIZONTAL, false
                        )
                        layoutManager.recycleChildrenOnDetach = true
                        layoutManager.isAutoMeasureEnabled = true
                        recyclerView.isNestedScrollingEnabled = false
                        recyclerView.layoutManager = layoutManager
                        recyclerView.setRecycledViewPool(recyclerViewPool)
                    }

                    // The first bind creates the adapter with this item's labels. Later binds of
                    // the same view swap in new data through setNewData, which relies on the
                    // adapter always being this BaseQuickAdapter of String.
                    if (recyclerView.adapter == null) {
                        recyclerView.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(
                            R.layout.item_jiwei_flag, item.labelArray
                        ) {
                            override fun convert(helper: BaseViewHolder, item: String?) {
                                if (item != null) {
                                    helper.setText(R.id.stv_item_flag, item)
                                }
                            }
                        }
                    } else {
                        (recyclerView.adapter as BaseQuickAdapter<String, *>).setNewData(item.labelArray)
                    }
                    // A recycled row may have been scrolled sideways for an earlier item, so its
                    // position is reset to the first label.
                    recyclerView.scrollToPosition(0)
                }
            }

            6 -> {
                // The chained setters return the holder, so the final getView hands the cover
                // ImageView straight to the image load.
                GlideUtils.simpleLoadImage(
                    helper
                        .setBackgroundColor(R.id.layout_item_root, Color.WHITE)
                        .setTextColor(R.id.tv_item_camera_title, Color.parseColor("#333333"))
                        .setText(R.id.stv_item_duration, JZUtils.stringForTime(item.videoDuration))
                        .setText(R.id.tv_item_camera_title, item.title)
                        .setText(R.id.stv_item_author, item.memberName)
                        .setText(R.id.stv_item_play_num, CUtils.getTextByPlayNum(item.videoPlayNum))
                        .setText(R.id.stv_item_comment, item.commentCount.toString())
                        .getView<ImageView>(R.id.rciv_item_img), item.imageUrl
                )
            }

            // For the shooting-plan card, time is trimmed the same way as in the common card.
            4 -> {
                var time = item.time
                if (time.startsWith(curYear)) {
                    time = time.substring(5)
                }
                val imageView = helper
                    .setText(R.id.tv_item_content, item.content)
                    .setText(R.id.tv_item_user_publish, "${item.memberName} | 发布于 $time")
                    .setText(R.id.tv_item_distance, "${item.distance} km")
                    .setVisible(R.id.stv_item_collection, showOperate)
                    .getView<ImageView>(R.id.iv_item_avatar)
                val iv_item_img = helper.getView<ImageView>(R.id.iv_item_img)

                // hasPoint records whether imageUrl is non-empty. It sets both whether a cover
                // image is loaded and, when there is no logo, whether the tag marker is shown.
                var hasPoint = !TextUtils.isEmpty(item.imageUrl)
                helper.setVisible(R.id.iv_point_tag, hasPoint)
                if (hasPoint) {
                    var url = item.imageUrl
                    // imageUrl may hold several comma-separated addresses, and only the first is
                    // loaded: "a.jpg,b.jpg" loads "a.jpg".
                    if (url.contains(",")) {
                        url = item.imageUrl.split(",").get(0)
                    }
                    GlideUtils.simpleLoadImage(iv_item_img, url)
                } else {
                    iv_item_img.setImageResource(R.drawable.ic_no_img)
                }

                // The tag view shows the logo when one exists, else the point marker, shown by
                // the image-present flag set above.
                if (!TextUtils.isEmpty(item.logoUrl)) {
                    GlideUtils.simpleLoadImage(
                        helper.getView<ImageView>(R.id.iv_point_tag),
                        item.logoUrl
                    )
                    helper.setVisible(R.id.iv_point_tag, true)
                } else {
                    // The default marker is set back explicitly, so a recycled tag view does not
                    // keep a logo loaded for an earlier item.
                    helper.setVisible(R.id.iv_point_tag, hasPoint)
                        .setImageResource(R.id.iv_point_tag, R.drawable.ic_user_point_logo)
                }

                GlideUtils.simpleLoadImageAvatar(imageView, item.memberAvatarUrl)
            }
        }

        // 选择模式处理
        val checkBoxView = helper.addOnClickListener(R.id.iv_item_check_box)
            .addOnClickListener(2131297878)
            .getView<ImageView>(R.id.iv_item_check_box)
        // The click listeners above are registered for every view type. Here the checkbox is shown
        // only in select mode, with its icon taken from item.isSelected. The safe call skips
        // layouts that have no checkbox.
        checkBoxView?.run {
            if (isSelectMode) {
                visibility = View.VISIBLE
                if (item.isSelected) {
                    setImageResource(R.drawable.svg_checked)
                } else {
                    setImageResource(R.drawable.shape_uncheck)
                }
            } else {
                visibility = View.GONE
            }
        }
    }
}
