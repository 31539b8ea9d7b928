/*
 * Binds one shooting plan per row: the title, plus either the add icon for the "new plan" entry or
 * a rounded cover image taken from the plan's points. The cover URL is the first comma-separated
 * entry of the last point that has an images value.
 */
package com.zenvorio.gwei.dialog

import android.text.TextUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.ShootingPlanBean
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.view.rclayout.RCImageView

class ShootingListAdapter(layoutResId: Int) :
    BaseQuickAdapter<ShootingPlanBean, BaseViewHolder>(layoutResId) {
    /**
     * Corner radius for real plan covers, 6dp converted to pixels once per adapter.
     */
    val imgRadius = ConvertUtils.dp2px(6f)
    override fun convert(helper: BaseViewHolder, item: ShootingPlanBean) {
        helper.setText(R.id.tv_title, item.title)
        val imageView = helper.getView<RCImageView>(R.id.iv_pic)
        // The add entry is shown with square corners, so the radius must be reset here because
        // recycled views may keep a cover's radius.
        if (item.isAdd) {
            imageView.radius = 0
            imageView.setImageResource(R.drawable.ic_picture_add)
        } else {
            imageView.radius = imgRadius
            val list = item.points_list
            if (list == null || list.isEmpty()) {
                imageView.setImageResource(R.drawable.ic_no_img)
            } else {
                var imgUrls = ""
                // Later points overwrite earlier ones, so the last point with images wins.
                for (childBean in list) {
                    if (!TextUtils.isEmpty(childBean.images)) {
                        imgUrls = childBean.images
                    }
                }
                if (TextUtils.isEmpty(imgUrls)) {
                    imageView.setImageResource(R.drawable.ic_no_img)
                } else {
                    // For example, "a.jpg,b.jpg" loads only "a.jpg".
                    val coverUrl =
                        if (imgUrls.contains(",")) imgUrls.split(",")[0] else imgUrls
                    GlideUtils.simpleLoadImage(imageView, coverUrl)
                }
            }
        }
    }

}
