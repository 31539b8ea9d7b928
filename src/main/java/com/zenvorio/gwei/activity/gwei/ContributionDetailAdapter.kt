/*
 * Renders the detail sections of a city contribution page. Each section has a title and either a
 * text body or up to two images. Image sizing uses the hosting activity's imgViewWidth, read at
 * bind time. Each branch sets visibility for every view it touches, so a recycled row does not
 * keep the other section type's views.
 */
package com.zenvorio.gwei.activity.gwei

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.glide.GlideUtils

class ContributionDetailAdapter(
    private val activity: ActivityCityContributionActivity,
    private val detailContents: MutableList<ActivityType1DetailActivity.SimpleDetailContent>,
    layoutResId: Int, data: MutableList<ActivityType1DetailActivity.SimpleDetailContent>
) : BaseQuickAdapter<ActivityType1DetailActivity.SimpleDetailContent, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ActivityType1DetailActivity.SimpleDetailContent) {
        helper.setText(R.id.stv_item_title, item.title)
        var tv: TextView = helper.getView(R.id.tv_item_content)
        var iv1: ImageView = helper.getView(R.id.iv_img1)
        var iv2: ImageView = helper.getView(R.id.iv_img2)
        // Type 0 is text; any other type is treated as a comma-separated image list.
        if (item.type == 0) {
            //文字
            iv1.visibility = View.GONE
            iv2.visibility = View.GONE
            tv.visibility = View.VISIBLE
            // Text rows hide both images, so a row recycled from an image section shows only its
            // text.
            tv.text = item.content
        } else {
            //图片
            tv.visibility = View.GONE
            // split never returns an empty list, so an empty content still gives one empty entry.
            var imgs: List<String> = item.content.split(",")
            // At most the first two images are shown; entries beyond that are ignored.
            if (!imgs.isEmpty()) {
                iv1.visibility = View.VISIBLE
                // Empty content still reaches here with a single empty URL, which is passed to
                // Glide unchanged.
                GlideUtils.loadImageCalculationHeight(iv1, imgs.get(0), activity.imgViewWidth, false, true)
                // iv2 is hidden when only one image exists, so a recycled holder keeps no
                // stale second image.
                if (imgs.size > 1) {
                    iv2.visibility = View.VISIBLE
                    GlideUtils.loadImageCalculationHeight(iv2, imgs.get(1), activity.imgViewWidth, false, true)
                } else {
                    iv2.visibility = View.GONE
                }
            }
        }

    }
}
