/*
 * Binds ShootingPlanBean items into fixed-width cards and shows at most three of them, with the
 * title style and image size depending on isThemePlan. Each holder is set to itemWidth when it is
 * created. convert then sets the title and the image height, and shows either a placeholder
 * drawable or the Glide-loaded first image.
 */
package com.zenvorio.gwei.v2.fragment

import android.text.TextUtils
import android.view.ViewGroup
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.ShootingPlanBean
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.view.rclayout.RCImageView

class PersonalPlanAdapter(private val itemWidth: Int, private val isThemePlan: Boolean, layoutResId: Int) : BaseQuickAdapter<ShootingPlanBean, BaseViewHolder>(layoutResId) {

    /**
     * Replaces the width from the inflated layout so every card is itemWidth pixels wide, and does
     * nothing if the view has no layout params.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        val itemView = holder.itemView
        val lp = itemView.layoutParams
        if (null != lp) {
            lp.width = itemWidth
            itemView.layoutParams = lp
        }
        return holder
    }

    // 最多显示3项
    override fun getItemCount(): Int {
        // Caps the count: for example, 5 items gives 3 and 2 gives 2, so only the first three
        // items are ever bound.
        val size = super.getItemCount()
        return if (size > 3) {
            3
        } else {
            size
        }
    }

    override fun convert(helper: BaseViewHolder, item: ShootingPlanBean?) {
        if (null != item) {
            val title = if (isThemePlan) {
                "《${item.title}》"
            } else {
                item.title
            }
            helper.setText(R.id.tv_plan_name, title)

            val imageView = helper.getView<RCImageView>(R.id.rciv_item_img)
            if (null != imageView) {
                val imgLP = imageView.layoutParams
                if (null != imgLP) {
                    // Theme plans get a 2:3 portrait image, so an itemWidth of 200 gives a height
                    // of 300; other plans get a square image.
                    imgLP.height = if (isThemePlan) (itemWidth * 1.5F).toInt() else itemWidth
                    imageView.layoutParams = imgLP
                }
            }

            // Every branch sets both padding and background because recycled holders may still
            // carry the settings from another branch.
            if (TextUtils.isEmpty(item.images)) {
                imageView.setImageResource(if (isThemePlan) R.drawable.ic_no_img_long else R.drawable.ic_no_img)
                if (isThemePlan) {
                    val padding = ConvertUtils.dp2px(6F)
                    imageView.setPadding(padding, padding, padding, padding)
                    imageView.setBackgroundResource(R.drawable.shape_edit_border_corners_6)
                } else {
                    imageView.setPadding(0, 0, 0, 0)
                    imageView.setBackgroundResource(0)
                }
            } else {
                GlideUtils.simpleLoadImage(imageView, item.firstImgUrl)
                imageView.setPadding(0, 0, 0, 0)
                imageView.setBackgroundResource(0)
            }
        }
    }
}
