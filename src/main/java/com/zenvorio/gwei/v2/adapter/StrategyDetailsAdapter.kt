/*
 * Binds a mixed list of strategy detail entries (paragraphs, titles, image-with-text blocks,
 * footprints and footprint videos) to rows, each with its own layout. The init block maps each
 * type constant to a layout, and the adapter picks a row's layout from the item's type. convert
 * then fills that layout by switching on the row's view type, and the footprint-video branch sets
 * up the CustomVideoView and its poster image.
 */
package com.zenvorio.gwei.v2.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.StrategyInitial
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.v2.view.CustomVideoView

/**
 * Passing null as the data list makes the adapter start with an empty list.
 */
class StrategyDetailsAdapter : BaseMultiItemQuickAdapter<StrategyInitial, BaseViewHolder>(null) {

    companion object {
        /**
         * 段落
         */
        const val STRATEGY_TYPE_PARAGRAPH = 0

        /**
         * 图文
         */
        const val STRATEGY_TYPE_IMG_TXT = 1

        /**
         * 足迹
         */
        const val STRATEGY_TYPE_FOOTPRINT = 2

        /**
         * 标题
         */
        const val STRATEGY_TYPE_TITLE = 3

        /**
         * 足迹视频
         */
        const val STRATEGY_TYPE_FOOTPRINT_VIDEO = 4
    }

    /**
     * Each type constant must be registered here; a type with no registered layout cannot be
     * inflated as a row, so a new constant needs both a line here and a branch in convert.
     */
    init {
        addItemType(STRATEGY_TYPE_PARAGRAPH, R.layout.item_strategy_details_paragraph)
        addItemType(STRATEGY_TYPE_IMG_TXT, R.layout.item_strategy_details_img_txt)
        addItemType(STRATEGY_TYPE_FOOTPRINT, R.layout.item_strategy_details_footprint)
        addItemType(STRATEGY_TYPE_TITLE, R.layout.item_strategy_details_title)
        addItemType(STRATEGY_TYPE_FOOTPRINT_VIDEO, R.layout.item_strategy_details_footprint_vide)
    }

    override fun convert(helper: BaseViewHolder, item: StrategyInitial) {
        when (helper.itemViewType) {
            STRATEGY_TYPE_PARAGRAPH -> helper.getView<TextView>(R.id.tv_item_title).text = item.content

            // Image-with-text and footprint rows share this binding; only the footprint layout has
            // a location field, so it is filled only for that type.
            STRATEGY_TYPE_IMG_TXT, STRATEGY_TYPE_FOOTPRINT -> {
                // Visibility is set in both branches because recycled rows keep the last state: an
                // empty image string hides the view with GONE, and a row reused after it must turn
                // it back on.
                if (TextUtils.isEmpty(item.images)) {
                    helper.setGone(R.id.iv_item_img, false)
                } else {
                    helper.setGone(R.id.iv_item_img, true)
                    // The width given is the screen width less 22dp, so a 1080px screen at density
                    // 3 passes 1080 - 66 = 1014px.
                    GlideUtils.loadImageCalculationHeight(helper.getView<ImageView>(R.id.iv_item_img), item.images, ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(22f), false)
                }
                helper.getView<TextView>(R.id.tv_item_content).text = item.content

                if (helper.itemViewType == STRATEGY_TYPE_FOOTPRINT)
                    helper.getView<TextView>(R.id.tv_item_location).text = item.imageaddress
            }

            STRATEGY_TYPE_TITLE -> helper.getView<TextView>(R.id.tv_item_title).text = item.content

            STRATEGY_TYPE_FOOTPRINT_VIDEO -> {
                helper.getView<TextView>(R.id.tv_item_location).text = item.footprint.address
                helper.getView<TextView>(R.id.tv_item_content).text = item.footprint.title
                val customVideoView = helper.getView<CustomVideoView>(R.id.video_item)
                // The video's title is passed to setUp as well as shown in the content text.
                customVideoView.setUp(item.footprint.video_url, item.footprint.title, 0)
                // Multiplying by the Long literal 1000L makes the product a Long, so a duration of
                // 15 is passed as 15000L.
                customVideoView.setData(item.footprint.footprint_id, item.footprint.video_duration * 1000L)

                // The footprint's images value is loaded into the player's poster view.
                GlideUtils.simpleLoadImage(customVideoView.posterImageView, item.footprint.images)
            }

            else -> {
            }
        }
    }

}
