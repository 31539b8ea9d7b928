/*
 * Binds one card of the contribution grid: the image sized to the activity's gridItemImgWidth, the
 * location, title, description, collect icon and author. The activity's selArea decides which
 * fields are read. ContributionItemChildClickListener makes the same choice when it collects, so
 * the two classes must change together. Anonymous items show a fixed name and a placeholder avatar
 * in place of the member.
 */
package com.zenvorio.gwei.activity.gwei

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.NewsListItem
import com.zenvorio.gwei.glide.GlideUtils

/**
 * The city contribution grid. With a district selected the list comes from the district endpoint,
 * whose items carry the ji wei fields themselves; otherwise they sit in news_info. The collect
 * button shows the ji wei's collect state.
 */
class ContributionItemAdapter(private val activity: ActivityCityContributionActivity, layoutResId: Int) :
    BaseQuickAdapter<NewsListItem, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: NewsListItem) {
        val ivImg = helper.getView<ImageView>(R.id.iv_item_footprint_img)
        val ivAvatar = helper.getView<ImageView>(R.id.iv_item_footprint_avatar)
        val stvPraise = helper.getView<SuperTextView>(R.id.stv_item_footprint_praise)
        // The praise view shows only an icon here. Its text is cleared on every bind, so no count
        // survives recycling.
        stvPraise.text = ""
        // Registers the collect button for the adapter's child-click dispatch, which
        // ContributionItemChildClickListener handles.
        helper.addOnClickListener(R.id.stv_item_footprint_praise)
        if (activity.selArea != null) {
            GlideUtils.confirmImage(
                ivImg, item.image_width, item.image_height,
                activity.gridItemImgWidth, item.jiwei_images, activity, true, true
            )
            helper.setText(R.id.tv_item_footprint_location, item.address)
                .setText(R.id.tv_item_footprint_title, item.jiwei_name)
                .setText(R.id.tv_item_footprint_content, item.jiwei_des)
            stvPraise.setDrawable(
                if (item.has_collect == 1) R.drawable.icon_home_item_collect_pro
                else R.drawable.icon_home_item_collect_dis
            )
            // nameless 1 takes priority over any member data.
            if (item.nameless == 1) {
                ivAvatar.setImageResource(R.drawable.icon_nameless)
                helper.setText(R.id.tv_item_footprint_user_name, "匿名机主")
            } else if (item.member != null) {
                GlideUtils.simpleLoadImageAvatar(ivAvatar, item.member.portrait)
                helper.setText(R.id.tv_item_footprint_user_name, item.member.name)
            }
        } else {
            // An item with no news_info is bound no further than the cleared praise text.
            val newsInfo = item.news_info ?: return
            // Each ji wei field falls back when null: jiwei_images to images, jiwei_name to title,
            // and jiwei_des to content.
            GlideUtils.confirmImage(
                ivImg, newsInfo.images_width, newsInfo.images_height, activity.gridItemImgWidth,
                newsInfo.jiwei_images ?: newsInfo.images, activity, true, true
            )
            helper.setText(R.id.tv_item_footprint_location, newsInfo.address)
                .setText(R.id.tv_item_footprint_title, newsInfo.jiwei_name ?: newsInfo.title)
                .setText(R.id.tv_item_footprint_content, newsInfo.jiwei_des ?: newsInfo.content)
            stvPraise.setDrawable(
                if (newsInfo.has_collect == 1) R.drawable.icon_home_item_collect_pro
                else R.drawable.icon_home_item_collect_dis
            )
            // Outside district mode an anonymous author gets the default avatar, while district
            // mode uses icon_nameless.
            if (newsInfo.nameless == 1) {
                ivAvatar.setImageResource(R.mipmap.icon_def_avatar)
                helper.setText(R.id.tv_item_footprint_user_name, "匿名机主")
            } else if (newsInfo.member != null) {
                GlideUtils.simpleLoadImageAvatar(ivAvatar, newsInfo.member.portrait)
                helper.setText(R.id.tv_item_footprint_user_name, newsInfo.member.name)
            }
        }
    }
}
