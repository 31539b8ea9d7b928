/*
 * Binds each FootprintBean to a video row through the view holder's chained setters, then loads
 * item.images as the cover into the rounded image view that the chain returns.
 */
package com.zenvorio.gwei.v2.adapter

import android.graphics.Color
import android.widget.ImageView
import cn.jzvd.JZUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.v2.bean.FootprintBean

/**
 * Video footprints as list rows: cover, title, author, play count, duration and comment count.
 * whiteStyle draws the row on white with dark title text, as the map lists do.
 */
class VideoListAdapter(private val whiteStyle: Boolean) :
    BaseQuickAdapter<FootprintBean, BaseViewHolder>(R.layout.item_video_list) {

    override fun convert(helper: BaseViewHolder, item: FootprintBean) {
        // Only the white style is applied. Since whiteStyle is fixed for the adapter, every row of
        // one instance looks the same and recycled rows need no reset.
        if (whiteStyle) {
            helper.setBackgroundColor(R.id.layout_item_root, Color.WHITE)
                .setTextColor(R.id.tv_item_camera_title, Color.parseColor("#333333"))
        }
        // video_duration is in seconds and stringForTime takes milliseconds, so 75 becomes 75000.
        // comment_count is turned into a String because an Int passed to setText would be read as
        // a string resource id.
        GlideUtils.simpleLoadImage(
            helper
                .setText(R.id.stv_item_duration, JZUtils.stringForTime(item.video_duration * 1000L))
                .setText(R.id.tv_item_camera_title, item.title)
                .setText(R.id.stv_item_author, item.member?.name)
                .setText(R.id.stv_item_play_num, CUtils.getTextByPlayNum(item.video_play_num))
                .setText(R.id.stv_item_comment, item.comment_count.toString())
                .getView<ImageView>(R.id.rciv_item_img), item.images
        )
    }
}
