/*
 * Shows a horizontal list of daily weather cards for the spot's location. When a holder is
 * created, its card is sized to the screen width minus 70dp. convert picks a background from the
 * day's code, writes the region, date and temperatures, and fills two tip views with blue-hour and
 * warm-hour windows. These windows are derived from sunrise, sunset and the activity's
 * random_minute, then cached on the item.
 */
package com.zenvorio.gwei.activity.gwei

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.WeatherInfo
import com.zenvorio.gwei.view.WeatherTipsTextView

/**
 * 天气卡片列表
 * @ClassName   WeatherAdapter
 */
class WeatherAdapter(
    layoutResId: Int,
    data: List<WeatherInfo>?,
    private val detailAdapter: GWeiDetailsActivity.GWeiDetailAdapter,
    private val holder: BaseViewHolder
) :
    BaseQuickAdapter<WeatherInfo, BaseViewHolder>(layoutResId, data) {

    override fun createBaseViewHolder(view: View?): BaseViewHolder {
        val baseViewHolder = super.createBaseViewHolder(view)
        val llCard = baseViewHolder.getView<View>(R.id.card_weather_card)
        // A newly inflated view may have no layout params, so new ones are created. Otherwise only
        // the width changes, and assigning the same params back makes the view request a new
        // layout.
        if (llCard.layoutParams == null) {
            llCard.layoutParams = ViewGroup.LayoutParams(
                ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(70f),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            llCard.layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(70f)
            llCard.layoutParams = llCard.layoutParams
        }

        return baseViewHolder
    }

    override fun convert(helper: BaseViewHolder, item: WeatherInfo) {
        val dailyBean = item.dailyBean
        // 天气背景
        val imgResource: Int = when (dailyBean!!.code_day.toInt()) {
            // code_day must parse as an integer. Any code outside the listed ranges uses the
            // fine-weather background.
            4, 5, 6, 7, 8 -> R.mipmap.bg_weather_overcast
            9 -> R.mipmap.bg_weather_cloudy
            10, 11, 12, 13, 14, 15, 16, 17, 18, 19 -> R.mipmap.bg_weather_thunder_shower // 雷雨
            20, 21, 22, 23, 24, 25 -> R.mipmap.bg_weather_snow // 雪
            else -> R.mipmap.bg_weather_fine // 晴
        }

        // The first position is labelled 今天 and later positions show their own date, after the
        // location name from the activity's weather result.
        helper.setImageResource(R.id.iv_weather_bg, imgResource)
                .setText(
                    R.id.tv_weather_region,
                    detailAdapter.gWeiDetailsActivity?.weatherInfoResultBean?.location?.name.plus("，") + if (helper.layoutPosition == 0) "今天" else dailyBean.date
                )
                .setText(R.id.tv_weather_desc, dailyBean.text_day)
                .setText(
                    R.id.tv_weather_temperature,
                    dailyBean.low + "°C" + "~" + dailyBean.high + "°C"
                )

        // 天气信息
        val ldView = helper.getView<WeatherTipsTextView>(R.id.wttv_ld)
        val ndView = helper.getView<WeatherTipsTextView>(R.id.wttv_nd)
        if (item.sunBean == null) {
            ldView.setDateSunTips("", "")
            ndView.setDateSunTips("", "")
        } else {
            // The windows are computed only while ldStr is empty. Once they are stored on the
            // item, rebinding it reuses the same times.
            if (TextUtils.isEmpty(item.ldStr)) {
                val sunBean = item.sunBean!!
                val nowtime = sunBean.sunrise
                // This requires an attached detail activity with random_minute set. Sunrise and
                // sunset must be in "H:M" form for the split and toInt calls.
                val random_minute = detailAdapter.gWeiDetailsActivity?.random_minute!!
                item.sunrise = "日出　" + nowtime
                val splittime = nowtime.split(":")

                // 日出前蓝调时间
                val sunriseLdEnd = detailAdapter.timeSubDiff(
                    splittime[0].toInt(),
                    splittime[1].toInt(),
                    random_minute + 12
                )
                // With random_minute 5 and sunrise at 06:30, the morning blue window uses offsets
                // of 38 and 17 minutes before sunrise. The warm window runs from sunrise to an
                // offset of 33 minutes after it.
                val sunriseLd = detailAdapter.timeSubDiff(
                    splittime[0].toInt(),
                    splittime[1].toInt(),
                    random_minute + 16 + random_minute + 12
                ) + "~" + sunriseLdEnd

                // 日出后暖调时间
                val sunriseNd = nowtime + "~" + detailAdapter.timeAddDiff(
                    splittime[0].toInt(),
                    splittime[1].toInt(),
                    random_minute + 28
                )
                // The evening mirrors this. With random_minute 5, the warm window starts at an
                // offset of 33 minutes before sunset, and the blue window spans offsets of 15 to
                // 34 minutes after it.
                val sunsetTime = sunBean.sunset
                item.sunset = "日落　$sunsetTime"
                val sunsetTimes = sunsetTime.split(":")

                // 日落前暖调时间
                val sunsetNd = detailAdapter.timeSubDiff(
                    sunsetTimes[0].toInt(),
                    sunsetTimes[1].toInt(),
                    random_minute + 28
                ) + "~" + sunsetTime

                // 日落后蓝调时间
                val sunsetLd = detailAdapter.timeAddDiff(
                    sunsetTimes[0].toInt(),
                    sunsetTimes[1].toInt(),
                    random_minute + 10
                ) + "~" + detailAdapter.timeAddDiff(
                    sunsetTimes[0].toInt(),
                    sunsetTimes[1].toInt(),
                    random_minute * 2 + 24
                )

                // 蓝调时间
                item.ldStr = "蓝调时间　" + sunriseLd + " / " + sunsetLd

                // 暖调时间
                item.ndStr = "暖调时间　" + sunriseNd + " / " + sunsetNd
            }
            // Each tip view pairs its window text with the sunrise or sunset line stored on the
            // item.
            ldView.setDateSunTips(item.ldStr, item.sunrise)
            ndView.setDateSunTips(item.ndStr, item.sunset)
        }
    }


}
