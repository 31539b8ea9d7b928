/*
 * Opens the footprint detail screen for a tapped banner page, passing that page's footprint_id
 * along with the id of the WorksRecommend item that owns the banner.
 */
package com.zenvorio.gwei.util

import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.v2.view.CustomBannerViewPager
import com.zhpan.bannerview.BannerViewPager

internal class BannerPageClickListener(private val bannerViewPager: CustomBannerViewPager<*, *>, private val item: WorksRecommend):BannerViewPager.OnPageClickListener {


    override fun onPageClick(i: Int) {
        bannerViewPager.data?.apply {
            // Nothing happens when the banner has no data or the entry at index i is null.
            val bean = this[i] as CommonFeedBean.SimpleFtBean?
            bean?.apply {
                ActivityIntentHelper.toFtDetailAct(this.footprint_id,null,item.id)
            }
        }
    }
}
