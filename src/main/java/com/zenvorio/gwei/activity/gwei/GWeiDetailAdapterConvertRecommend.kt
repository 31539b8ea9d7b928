/*
 * Binds each recommended nearby spot into a list row. convert fills in the image, title,
 * description, shortened distance, photo and travel indices, tags, author avatar, and view and
 * collect counts. It also registers click targets, whose events reach the item-child listener. Tag
 * clicks go to the detail adapter, and the collect icon follows the item's iscollection flag.
 */
package com.zenvorio.gwei.activity.gwei

import android.annotation.SuppressLint
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.JiWeiDetail
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.view.ItemFlagView

/**
 * 附近的机位
 * @ClassName   GWeiDetailAdapterConvertRecommend
 */
class GWeiDetailAdapterConvertRecommend(
    private val list: List<*>,
    layoutResId: Int, data: List<JiWeiDetail.RecommendListBean>?,
    private val detailAdapter: GWeiDetailsActivity.GWeiDetailAdapter,
    private val recyclerView: RecyclerView
) :
    BaseQuickAdapter<JiWeiDetail.RecommendListBean, BaseViewHolder>(layoutResId, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: JiWeiDetail.RecommendListBean?) {
        item?.let {
            GlideUtils.simpleLoadImage(helper?.getView<ImageView>(R.id.iv_search_content), item.jiwei_images)
            // Distances longer than six characters are shortened. A decimal value drops its
            // fraction, so "1234.567" becomes "1234". If the integer part is still over six
            // characters, only its first four are kept, so "12345678.9" becomes "1234...". Values
            // without a dot are left unchanged.
            var num = item.distance
            if (num.length > 6) {
                if (num.contains(".")) {
                    num = num.split(".")[0]
                    if (num.length > 6) {
                        val substring = num.substring(0, 4)
                        num = "$substring..."
                    }
                }
            }
            var locationStr = ""
            // A grade of 0 is shown as "-" instead of a number.
            if (item.grade1 == 0) {
                locationStr += "摄影指数："+"-"
            } else{
                locationStr += "摄影指数："+item.grade1.toString()
            }
            if (item.grade3 == 0) {
                locationStr += " 旅游指数："+"-"
            } else{
                locationStr += " 旅游指数："+item.grade3.toString()
            }
            val itemFlagView = helper?.setText(R.id.tv_search_title, item.jiwei_name)
                    ?.setText(R.id.tv_search_content, item.jiwei_des)
                    ?.setText(R.id.tv_item_distance, "$num km")
                    ?.setText(R.id.tv_exponent, locationStr)
                    ?.getView<ItemFlagView>(R.id.item_search_flag_view)
            val labelList = item.label_list
            // An empty or null label list hides the whole tag row. Otherwise the flag view gets
            // the labels and uses the detail adapter as its click listener.
            if (labelList.isNullOrEmpty()) {
                helper?.setVisible(R.id.hsv_search_tag, false)
            } else {
                // 加载标签
                helper?.setVisible(R.id.hsv_search_tag, true)
                helper?.getView<HorizontalScrollView>(R.id.hsv_search_tag)?.fullScroll(View.FOCUS_UP)
                itemFlagView?.setFlags(labelList)
                itemFlagView?.setOnFlagClickListener(detailAdapter)
            }

            // 加载头像
            val imageView = helper?.getView<ImageView>(R.id.iv_search_avatar)
            // The avatar is set on every bind, to the default icon when there is no member, so a
            // reused row does not keep another item's image.
            if (item.member == null) {
                imageView?.setImageResource(R.mipmap.icon_def_avatar)
            } else {
                GlideUtils.simpleLoadImageAvatar(imageView, item.member.portrait)
            }

            // The location, avatar and count views are registered as child-click targets, although
            // the location view is then hidden. An iscollection value of 1 selects the collected
            // icon.
            helper?.setText(R.id.tv_search_author, item.authStr)
                    ?.setText(R.id.stv_search_eye_count, item.browse.toString())
                    ?.setText(R.id.stv_search_header_count, item.collect_count.toString())
                    ?.addOnClickListener(R.id.stv_search_location)
                    ?.addOnClickListener(R.id.iv_search_avatar)
                    ?.addOnClickListener(R.id.stv_search_header_count)
                    ?.setVisible(R.id.stv_search_location, false)
                    ?.getView<SuperTextView>(R.id.stv_search_header_count)
                    ?.setDrawable(if (item.iscollection == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
        }
    }
}
