/*
 * Adapter for a small works grid. It prepares each WorksRecommend once by deriving a width-limited
 * image URL from the work's image URL and stored dimensions, then hands rendering to
 * JiWeiItemHelper.gridItemConvert with the shared itemWidth. The preparation state lives on the
 * item itself, in measureHeight and gridResetImgUrl, so it survives rebinding. Only the row
 * position decides which medal icon is shown.
 */
package com.zenvorio.gwei.activity.gwei

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.JiWeiItemHelper

/**
 * Shows at most four works, with medal icons on the first three positions.
 */
class ChildGridAdapter(private val dataList: ArrayList<*>, layoutResId: Int, data: MutableList<WorksRecommend>?) : BaseQuickAdapter<WorksRecommend, BaseViewHolder>(layoutResId, data) {
    /**
     * Half the screen width minus 6dp. For example, a 1080px screen at 3x density gives 540 - 18 =
     * 522px.
     */
    val itemWidth = ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(6f)
    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // Caps the list at four rows even when the data holds more.
        return if (count > 4) 4 else count
    }

    /**
     * A null item skips preparation and item rendering, but its row still gets the medal icon.
     */
    override fun convert(helper: BaseViewHolder, item: WorksRecommend?) {
        if (item != null) {
            // A measureHeight of 0 marks an item not yet prepared. It is set to 120dp below, so
            // this block runs once per item.
            if (item.measureHeight == 0) {
                val imageWidth = item.works.image_width
                val imageHeight = item.works.image_height
                // The resized URL is built only once, and only when both image dimensions are
                // present.
                if (TextUtils.isEmpty(item.gridResetImgUrl) && !TextUtils.isEmpty(imageWidth) && !TextUtils.isEmpty(imageHeight)) {
                    // A dimension of "0" leaves the URL unset. measureHeight is still set below,
                    // so the item is not checked again.
                    if (imageWidth == "0" || imageHeight == "0") {

                    } else {
                        val ratio = itemWidth / imageWidth.toFloat()
                        // A grid width over 4096px leaves gridResetImgUrl empty.
                        if (itemWidth > 4096) {

                        } else if (item.works.images.contains("?x-oss-process")) {
                            // When the URL already carries an x-oss-process query, the resize step
                            // is appended with a slash instead of opening a new query. For
                            // example, itemWidth 522 adds /resize,w_522.
                            item.gridResetImgUrl = item.works.images + "/resize,w_" + itemWidth
                        } else {
                            // Otherwise a new query is started. For example, a.jpg becomes
                            // a.jpg?x-oss-process=image/resize,w_522.
                            item.gridResetImgUrl = item.works.images + "?x-oss-process=image/resize,w_" + itemWidth
                        }
                    }

                }
                item.measureHeight = ConvertUtils.dp2px(120f)
            }
            // Runs on every bind, whether or not a resized URL was built, with the same itemWidth
            // used for the URL.
            JiWeiItemHelper.gridItemConvert(helper, item, itemWidth)
        }
        // The medal depends on the row's position, not on the item.
        val position = helper.layoutPosition
        val ivIcon = helper.getView<ImageView>(R.id.iv_result_icon)
        when (position) {
            0 -> {
                ivIcon.setImageResource(R.mipmap.personal_gold_medal)
                ivIcon.visibility = View.VISIBLE
            }
            1 -> {
                ivIcon.setImageResource(R.mipmap.personal_silver_medal)
                ivIcon.visibility = View.VISIBLE
            }
            2 -> {
                ivIcon.setImageResource(R.mipmap.personal_bronze_medal)
                ivIcon.visibility = View.VISIBLE
            }
            else -> {
                // Recycled views must hide an icon left over from a medal row.
                ivIcon.visibility = View.GONE
            }
        }
    }
}
