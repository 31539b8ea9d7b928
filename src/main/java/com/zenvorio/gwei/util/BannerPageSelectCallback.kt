/*
 * When a banner page is selected, this callback resizes the banner to the screen width, with a
 * height that keeps that page's image aspect ratio. It then fills the row's nearby-spot count and
 * distance text. The distance is computed once from the last scanned location and cached on the
 * bean. Which distance text is shown depends on location permission and whether location services
 * are on.
 */
package com.zenvorio.gwei.util

import androidx.viewpager2.widget.ViewPager2
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.view.CustomBannerViewPager
import com.zenvabex.common.util.SPUtils
import android.text.TextUtils

class BannerPageSelectCallback(
    private val bannerViewPager: CustomBannerViewPager<*, *>,
    private val screenWidth: Int,
    private val item: WorksRecommend,
    private val helper: BaseViewHolder): ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        bannerViewPager.data?.apply {
            val bean = this[position] as CommonFeedBean.SimpleFtBean?
            bean?.apply {
                bannerViewPager.layoutParams?.apply {
                    width = screenWidth
                    // The height scales the image to full width. For example, screenWidth 1080 and
                    // a 540x720 image give a ratio of 2.0 and a height of 1440. If either
                    // dimension is missing, the height falls back to 300dp.
                    if(image_width!=0&&image_height!=0){
                        val widthRatio = screenWidth.toFloat()/image_width
                        height = (image_height*widthRatio).toInt()
                    }else{
                        height = ConvertUtils.dp2px(300f)
                    }
                    bannerViewPager.layoutParams = this
                }
                // The text comes from item.footprint_list at the banner's currentItem, not from
                // the selected bean. The exception is a one-entry list, which uses index 0.
                val simpleftBean = if(item.footprint_list.size==1){
                                    item.footprint_list[0] as CommonFeedBean.SimpleFtBean
                                }else{ item.footprint_list[bannerViewPager.currentItem] as CommonFeedBean.SimpleFtBean}
                helper.setText(R.id.tv_item_periphery,"周边${simpleftBean.near_jiwei_count}个机位")

                if (TextUtils.isEmpty(simpleftBean.distance)) {
                    val latLng = LatLng(
                        SPUtils.getInstance().lastScanLatitude, SPUtils.getInstance().lastScanLongitude)
                    val latLngA = LatLng(simpleftBean.latitude.toDouble(), simpleftBean.longitude.toDouble())

                    // DistanceUtil returns metres, so dividing by 1000 gives kilometres. The
                    // result is formatted to two decimals and stored, so later selections reuse it
                    // instead of recomputing.
                    simpleftBean.distance = String.format(
                        "%.2f",
                        DistanceUtil.getDistance(latLng, latLngA) / 1000
                    )
                }
                if (!CUtils.hasLocationPermission(
                        helper.itemView.context
                    )
                ) {
                    helper.setText(R.id.tv_item_distance, "无位置权限")
                } else {
                    if (!JiWeiItemHelper.isLocServiceEnable(
                            helper.itemView.context
                        )
                    ) {
                        helper.setText(R.id.tv_item_distance, "未开启定位")
                    } else {
                        // A stored distance of "0" or "0.0" is shown as 0.01 KM.
                        val distance =
                            if (simpleftBean.distance != "0" && simpleftBean.distance != "0.0") simpleftBean.distance else "0.01"
                        helper.setText(R.id.tv_item_distance, "距你${distance}KM")
                    }
                }
            }
        }
    }

}
