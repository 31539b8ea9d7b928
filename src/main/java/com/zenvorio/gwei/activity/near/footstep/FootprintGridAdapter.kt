/*
 * Binds grid cells of footprint photos. Each item's image URL and video flag come from its square
 * when it has one, otherwise from its footprint. The URL is then set to ask Aliyun OSS for a copy
 * scaled to the cell width. Glide loads it through PhotoLoadListener, and a tap on the photo is
 * passed on as an item child click.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.FootprintGridItem
import com.zenvorio.gwei.util.CUtils

class FootprintGridAdapter(private val itemWidth: Int, layoutResId: Int) : BaseQuickAdapter<FootprintGridItem, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: FootprintGridItem?) {
        val item = item ?: return
        val photo = helper.getView<ImageView>(R.id.photo)

        val square = item.square
        var images_o: String = if (square != null) {
            square.images_o
        } else {
            item.getgWeiFootprint().images
        }

        images_o = CUtils.checkUseWebp(images_o)
//若图片为阿里云，则做处理
        if (images_o.contains("aliyuncs.com/") && !images_o.contains("/resize,")) {
            images_o = if (images_o.contains("?x-oss-process")) {
                "$images_o/resize,w_$itemWidth"
            } else {
                "$images_o?x-oss-process=image/resize,w_$itemWidth"
            }
        }

        val square2 = item.square
        val is_video: Boolean = if (square2 != null) {
            square2.is_video == 1
        } else {
            item.getgWeiFootprint().is_video == 1
        }

        Glide
                .with(photo)
                .asDrawable()
                .load(images_o)
                .listener(PhotoLoadListener(is_video, this@FootprintGridAdapter, helper))
                .into(photo)

        helper.addOnClickListener(R.id.photo)
    }

}
