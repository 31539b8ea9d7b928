/*
 * Binds WorksRecommend items to two layouts chosen by item.itemType: a common card for type 1 and
 * a shooting-plan card for type 3. After the type-specific part, every row gets the same
 * collect-button and select-mode checkbox handling, which depends on two public flags.
 * showCollectBtn() turns the collect button on and rebinds all rows. Assigning selectMode or
 * showCollectBtn directly does not rebind, so the caller must refresh the list itself.
 */
package com.zenvorio.gwei.v2.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.glide.GlideUtils
import java.util.Calendar

class ShootLinearAdapter : BaseMultiItemQuickAdapter<WorksRecommend, BaseViewHolder>(null) {

    init {
        addItemType(1, R.layout.item_map_common)
        addItemType(3, R.layout.item_map_shooting_plan)
    }

    /**
     * Captured once at construction; used to strip the current year from creation times.
     */
    private val curYear = Calendar.getInstance().get(Calendar.YEAR).toString()

    /**
     * A plain property: a new value only shows on rows bound after the change.
     */
    var selectMode: Boolean = false
    /**
     * Set through showCollectBtn() to get an immediate rebind; assigning it directly waits for the
     * next bind.
     */
    var showCollectBtn: Boolean = false

    override fun convert(helper: BaseViewHolder, item: WorksRecommend) {
        // The branch is chosen from the item's own itemType, not the holder's view type; any other
        // type binds only the shared part after this when.
        when (item.itemType) {
            1 -> {

                // Unlike the map adapter, the index line is always built, with no check on the
                // grade values.
                val cameraIndex = String.format(
                    "摄影指数：%1s 旅游指数：%2s",
                    item.works.grade1, item.works.grade2
                )
                val year = curYear
                var time = item.works.create_time
                if (time.startsWith(year)) {
                    time = time.substring(5)
                }
                // setGone with false removes both counters from the layout. The collection button
                // can come back in the showCollectBtn block below, which runs after this.
                helper
                    .setText(R.id.tv_item_camera_title, item.works.title)
                    .setText(R.id.tv_item_camera_index, cameraIndex)
                    .setText(R.id.tv_item_content, item.works.content)
                    .setText(R.id.tv_item_distance, "${item.distance} km")
                    .setText(R.id.tv_item_user_publish, "${item.works.member.name} | 发布于 $time")
                    .setGone(R.id.stv_item_collection, false)
                    .setGone(R.id.stv_item_browser, false)
                    .addOnClickListener(R.id.tv_item_goto_map)
                var imageView = helper.getView<ImageView>(R.id.iv_item_img)
                var superTextView = helper.getView<SuperTextView>(R.id.tv_item_camera_title)
                // A footprint count above 1 shows the title's state and widens the left inset to
                // 30dp; otherwise 12dp is set, so recycled titles are reset.
                if (item.works.footprint_count > 1) {
                    superTextView.setShowState(true)
                    superTextView.setPadding(ConvertUtils
                            .dp2px(30F), superTextView.paddingTop,
                            superTextView.paddingRight, superTextView.paddingBottom
                    )
                } else {
                    superTextView.setShowState(false)
                    superTextView.setPadding(
                        ConvertUtils.dp2px(12F), superTextView.paddingTop,
                        superTextView.paddingRight, superTextView.paddingBottom
                    )
                }
                GlideUtils.simpleLoadImage(imageView, item.works.images)
                GlideUtils.simpleLoadImageAvatar(
                    helper.getView<ImageView>(R.id.iv_item_avatar),
                    item.works.member.portrait
                )
            }
            3 -> {
                val year = curYear
                var time = item.works.create_time
                if (time.startsWith(year)) {
                    time = time.substring(5)
                }
                val imageView = helper
                    .setText(R.id.tv_item_content, item.works.content)
                    .setText(R.id.tv_item_user_publish, "${item.works.member.name} | 发布于 $time")
                    .setText(R.id.tv_item_distance, "${item.works.distance ?: "-"} km")
                    .addOnClickListener(R.id.tv_item_nav, R.id.tv_item_goto_map)
                    .getView<ImageView>(R.id.iv_item_avatar)

                GlideUtils.simpleLoadImageAvatar(imageView, item.works.member.portrait)

                val iv_item_img = helper.getView<ImageView>(R.id.iv_item_img)

                val hasPoint = !TextUtils.isEmpty(item.works.images)
                if (hasPoint) {
                    var url = item.works.images
                    // Only the first of several comma-separated image addresses is loaded.
                    if (url.contains(",")) {
                        url = item.works.images.split(",").get(0)
                    }
                    GlideUtils.simpleLoadImage(iv_item_img, url)
                } else {
                    iv_item_img.setImageResource(R.drawable.ic_no_img)
                }

                // With a logo the tag is always shown. Without one it shows the default marker
                // only when the item has images, replacing any logo left by a recycled row.
                if (!TextUtils.isEmpty(item.logoUrl)) {
                    GlideUtils.simpleLoadImage(
                        helper.setVisible(R.id.iv_point_tag, true)
                            .getView<ImageView>(R.id.iv_point_tag), item.logoUrl
                    )
                } else {
                    helper.setVisible(R.id.iv_point_tag, hasPoint)
                        .setImageResource(R.id.iv_point_tag, R.drawable.ic_user_point_logo)
                }
            }
        }

        // This runs for both types, so it decides the collection button's final visibility; a
        // has_collect of 0 picks the inactive icon.
        if (showCollectBtn) {
            helper.setVisible(R.id.stv_item_collection, true)
                .addOnClickListener(R.id.stv_item_collection)
            val superTextView = helper.getView<SuperTextView>(R.id.stv_item_collection)
            if (item.works.has_collect == 0) {
                superTextView.setDrawable(R.drawable.icon_home_item_collect_dis)
            } else {
                superTextView.setDrawable(R.drawable.icon_home_item_collect_pro)
            }
        } else {
            helper.setVisible(R.id.stv_item_collection, false)
        }

        // 选择模式处理
        val checkBoxView = helper.getView<ImageView>(R.id.iv_item_check_box)
        // The safe call skips layouts without a checkbox; the click listener is registered only
        // when the view exists, in both modes.
        checkBoxView?.run {
            if (selectMode) {
                visibility = View.VISIBLE
                if (item.isSelected) {
                    setImageResource(R.drawable.svg_checked)
                } else {
                    setImageResource(R.drawable.shape_uncheck)
                }
            } else {
                visibility = View.GONE
            }
            helper.addOnClickListener(R.id.iv_item_check_box)

        }
    }

    /**
     * There is no matching call to hide the button again; turning it off needs a direct assignment
     * followed by a refresh.
     */
    fun showCollectBtn() {
        showCollectBtn = true
        notifyDataSetChanged()
    }

}
