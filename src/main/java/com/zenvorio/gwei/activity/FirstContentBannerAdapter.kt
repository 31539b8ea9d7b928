/*
 * Gives each row a width of about three quarters of the app screen width, and fills each row's
 * CustomBannerViewPager with four fixed placeholder images. The pager's indicator and adapter are
 * set up only on the first bind, while it has no adapter; every later bind just calls create again
 * with the same list. The String item passed to convert is never read.
 */
package com.zenvorio.gwei.activity

import android.graphics.Color
import android.view.ViewGroup
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.adapter.BannerAdapter
import com.zenvorio.gwei.entity.BannerBean
import com.zenvorio.gwei.view.CustomBannerViewPager

/**
 * filename: FirstContentBannerAdapter
 */
class FirstContentBannerAdapter(layoutId: Int, data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutId, data) {
    /**
     * Width in pixels as a Double: on a 1080 px screen it is 816.48, which truncates to 816 when
     * applied.
     */
    val itemWidth = ScreenUtils.getAppScreenWidth() * 0.756

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        var holder = super.onCreateDefViewHolder(parent, viewType)
        var layoutParams = holder.itemView.layoutParams
        // When the inflated item has no layout params, its width stays as inflated.
        if (layoutParams != null) {
            layoutParams.width = itemWidth.toInt()
            holder.itemView.layoutParams = layoutParams
        }
        return holder
    }

    override fun convert(helper: BaseViewHolder, item: String?) {
        val mvp = helper.getView<CustomBannerViewPager>(R.id.mvp_header)
        // A null adapter marks the first bind of this pager, so a recycled holder skips setup and
        // only reloads the images.
        if(mvp.adapter == null){
            mvp.setIndicatorStyle(0)
                .setAutoPlay(false)
                .setIndicatorSliderWidth(ConvertUtils.dp2px(6f))
                .setIndicatorSlideMode(2)
                .setIndicatorSliderColor(Color.parseColor("#AEAEAE"), Color.WHITE)
            mvp.setAdapter(BannerAdapter())
            mvp.create(arrayListOf(
                BannerBean(R.mipmap.placeholder_tpgs),
                BannerBean(R.mipmap.placeholder_hwld),
                BannerBean(R.mipmap.placeholder_jwts),
                BannerBean(R.mipmap.placeholder_xhqc)
            ))
        }else{
            mvp.create(arrayListOf(
                BannerBean(R.mipmap.placeholder_tpgs),
                BannerBean(R.mipmap.placeholder_hwld),
                BannerBean(R.mipmap.placeholder_jwts),
                BannerBean(R.mipmap.placeholder_xhqc)
            ))
        }
    }
}
