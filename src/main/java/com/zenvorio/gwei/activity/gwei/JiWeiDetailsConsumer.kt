/*
 * Fills the activity's details screen from a `SimpleResponse<JiWeiDetail>`, acting as an RxJava
 * `Consumer` so it can be subscribed to a request. On success with a detail whose `jiwei_log_id`
 * is positive, it stores the detail on the activity and loads the image. It then shows or hides
 * each section and picks the owner, locked or anonymous header. It also fills the collect state,
 * ratings and tags, and builds `activity.weatherInfoList` for `contentAdapter` to redraw. It
 * writes its results into state held on `GWeiDetailsActivity` (`jiWeiDetail`, `random_minute`,
 * `weatherInfoResultBean`, `weatherInfoList`). Every other outcome falls to `initNonExistMode`,
 * and `hideLoading` runs after all branches.
 */
package com.zenvorio.gwei.activity.gwei

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.JiWeiDetail
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WeatherInfo
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.view.FoldTextView
import com.zenvabex.common.util.SPUtils
import com.google.android.material.appbar.AppBarLayout

import io.reactivex.functions.Consumer

import kotlin.random.Random

import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * Holds the activity only to read its views, screen width and flags and to write results back into
 * its fields.
 */
internal class JiWeiDetailsConsumer(
        val activity: GWeiDetailsActivity
) : Consumer<SimpleResponse<JiWeiDetail>> {

    @SuppressLint("SetTextI18n")
    override fun accept(response: SimpleResponse<JiWeiDetail>) {
        // An unsuccessful response, a null detail or a non-positive log id each end in
        // `initNonExistMode` instead of filling the views.
        if (response.isSuccess) {
            // The detail is stored on the activity before the null check, so a null payload also
            // clears any earlier detail.
            activity.jiWeiDetail = response.data
            val jiWeiDetail = activity.jiWeiDetail
            if (jiWeiDetail != null) {

                if (response.data.jiwei_log_id > 0) {
                    // `random_minute` is persisted per log id, with -1 meaning no value saved yet,
                    // so reopening the same record reuses the earlier pick.
                    activity.random_minute = SPUtils.getInstance().getInt("KEY_JI_WEI_RANDOM" + activity.jiWeiDetail?.jiwei_log_id, -1)
                    if (activity.random_minute == -1) {
                        // `nextInt(2)` returns 0 or 1, so the stored value is always 1 or 2.
                        activity.random_minute = Random.nextInt(2) + 1
                        SPUtils.getInstance().put("KEY_JI_WEI_RANDOM" + activity.jiWeiDetail?.jiwei_log_id, activity.random_minute)
                    }
                    // 图片
                    var imgUrl = response.data.jiwei_images_o
                    // Only aliyuncs URLs without an existing `/resize,` segment are resized, and
                    // only when both width and height strings are present.
                    if (imgUrl.contains("aliyuncs.com/") && !imgUrl.contains("/resize,")) {
                        if (!TextUtils.isEmpty(response.data.jiwei_images_width) && !TextUtils.isEmpty(response.data.jiwei_images_height)) {
                            val width = response.data.jiwei_images_width
                            val height = response.data.jiwei_images_height
                            // Target height keeps the aspect ratio at screen width and rounds half
                            // up. For example, screenWidth 1080, width "2000" and height "1500"
                            // give 1500 × 0.54 + 0.5 = 810.5, which truncates to 810.
                            imgUrl = CUtils.checkImgUrl(imgUrl, activity.screenWidth, (height.toInt() * (activity.screenWidth / width.toFloat()) + 0.5f).toInt())
                        }
                    }
                    imgUrl = CUtils.checkUseWebp(imgUrl)
                    // The same ImageView is both Glide's lifecycle scope and its target, and the
                    // placeholder shows while the URL loads.
                    Glide.with(activity.findViewById<ImageView>(R.id.iv_gwei_img))
                            .load(imgUrl)
                            .apply(RequestOptions.placeholderOf(R.mipmap.image_default_error)
                                    .error(R.drawable.icon_img_error)
                                    .dontAnimate()
                                    .skipMemoryCache(true) //不做内存缓存
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//只缓存最终的图片
                            )
                            .into(activity.findViewById<ImageView>(R.id.iv_gwei_img))

                    jiWeiDetail?.let {
                        //推荐
                        val recommendList = it.recommend_list
                        // A null or empty recommend list hides the header, since no
                        // recommendations will follow it.
                        val boo = recommendList == null || recommendList.isEmpty()
                        if (boo) {
                            activity.findViewById<TextView>(R.id.tv_recommend).visibility = View.GONE
                        } else {
                            activity.findViewById<TextView>(R.id.tv_recommend).visibility = View.VISIBLE
                        }
                        //评论
                        if (it.comment_count == 0) {
                            activity.findViewById<TextView>(R.id.tv_comment).visibility = View.GONE
                        } else {
                            activity.findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
                        }

                        //机位
                        if (TextUtils.isEmpty(it.jiwei_name)) {
                            activity.findViewById<TextView>(R.id.tv_jiwei_name).visibility = View.GONE
                        } else {
                            activity.findViewById<TextView>(R.id.tv_jiwei_name).visibility = View.VISIBLE
                            activity.findViewById<TextView>(R.id.tv_jiwei_name).text = it.jiwei_name
                        }
                        val jiweiDesc = it.jiwei_des
                        // With no description, the fold view is made INVISIBLE, keeping its layout
                        // space, and the empty-state text is shown in its place.
                        if (TextUtils.isEmpty(jiweiDesc)) {
                            activity.findViewById<FoldTextView>(R.id.tv_jiwei_desc).visibility = View.INVISIBLE
                            activity.findViewById<TextView>(R.id.tv_jiwei_desc_empty).visibility = View.VISIBLE
                            // Only viewers who are neither the owner nor super-authorised get
                            // plain text; the others get a clickable edit link with an icon.
                            if (it.is_owner != 1 && !UserDataHelper.getInstance().cmlUser.isSuperAuth) {
                                activity.findViewById<TextView>(R.id.tv_jiwei_desc_empty).text = "此机位路线攻略缺失，和G妹一起编辑《机位百科》吧！不定期有福利哦！"
                            } else {
                                val drawable = BitmapFactory.decodeResource(activity.resources, R.drawable.ic_edit_pen)
                                // The pen icon is scaled to a 15dp square whatever its source
                                // size. For example, a 60px bitmap at density 3 (15dp = 45px) gets
                                // a scale of 0.75.
                                val newWidth = ConvertUtils.dp2px(15f).toFloat()
                                val newHeight = ConvertUtils.dp2px(15f).toFloat()
                                val scaleWidth = newWidth / drawable.width
                                val scaleHeight = newHeight / drawable.height
                                val matrix = Matrix()
                                matrix.setScale(scaleWidth, scaleHeight)
                                val newBitmap = Bitmap.createBitmap(drawable, 0, 0, drawable.width, drawable.height, matrix, true)

                                // The click span attaches to the preceding "编辑" segment, and the
                                // scaled icon follows it; the span receives this consumer so it
                                // can reach the activity.
                                activity.findViewById<TextView>(R.id.tv_jiwei_desc_empty).text = SpanUtils.with(activity.findViewById<TextView>(R.id.tv_jiwei_desc_empty))
                                        .append("此机位路线攻略缺失，和G妹一起编辑《机位百科》吧！不定期有福利哦！")
                                        .append("编辑")
                                        .setClickSpan(JiWeiDescEditClickSpan(this))
                                        .appendImage(newBitmap)
                                        .create()
                            }
                        } else {
                            activity.findViewById<FoldTextView>(R.id.tv_jiwei_desc).text = jiweiDesc
                            activity.findViewById<FoldTextView>(R.id.tv_jiwei_desc).visibility = View.VISIBLE
                            activity.findViewById<TextView>(R.id.tv_jiwei_desc_empty).visibility = View.GONE
                        }
                        //拍摄者工具栏颜色
                        if (it.is_owner == 1 || UserDataHelper.getInstance().cmlUser.isSuperAuth) {
                            activity.findViewById<ConstraintLayout>(R.id.layout_img_user).visibility = View.GONE
                            if (it.nameless == 1) {
                                activity.setAnonymousInfo(it)
                            } else {
                                activity.setNormalJiWeiInfo(it)
                            }
                        } else {
                            // Non-owners get the white share icon before the lock check, so it
                            // applies to both the locked and unlocked headers.
                            activity.findViewById<ImageView>(R.id.iv_toolbar_share).setImageResource(R.drawable.svg_personal_share_white)

                            // The lock headers are used only when the record is both for sale and
                            // locked; otherwise non-owners see the same info as owners.
                            if (it.for_sale == 1 && it.is_lock == 1) {
                                if (it.nameless == 1) {
                                    activity.setAnonymousLockInfo()
                                } else {
                                    activity.setNormalLockInfo(it)
                                }
                            } else {
                                //非拍摄者
                                if (it.nameless == 1) {
                                    activity.setAnonymousInfo(it)
                                } else {
                                    activity.setNormalJiWeiInfo(it)
                                }
                            }
                        }
                        //收藏
                        activity.findViewById<SuperTextView>(R.id.stv_bottom_collect).setDrawable(if (it.is_collected == 1) {
                            activity.findViewById<SuperTextView>(R.id.stv_bottom_collect).text = "已收藏"
                            R.drawable.icon_home_item_collect_pro
                        } else {
                            activity.findViewById<SuperTextView>(R.id.stv_bottom_collect).text = "收藏"
                            R.drawable.icon_home_item_collect_dis
                        })

                        //评分
                        val star = it.star
                        // A star value of zero means no ratings, so the bar is cleared and dashes
                        // are shown instead of counts.
                        val score = star.toFloat()
                        if (score == 0f) {
                            activity.findViewById<MaterialRatingBar>(R.id.rating_bar_score).rating = 0f
                            activity.findViewById<TextView>(R.id.tv_rating_bar_score).text = "（- / -人）>"
                        } else {
                            // The bar shows half the score. For example, star 8 gives 4 filled
                            // stars, and because `score` is a Float the text reads "（8.0 / N人）>".
                            activity.findViewById<MaterialRatingBar>(R.id.rating_bar_score).rating = (score / 2).toFloat()
                            activity.findViewById<TextView>(R.id.tv_rating_bar_score).text = "（$score / " + it.comment_count + "人）>"
                        }

                        // A grade of 0 is shown as "-" so that unrated categories are not read as
                        // a real zero.
                        val visualScore = if (it.grade1 == 0) "-" else it.grade1.toString()
                        val vacationScore = if (it.grade3 == 0) "-" else it.grade3.toString()
                        val safetyScore = if (it.grade4 == 0) "-" else it.grade4.toString()
                        activity.findViewById<TextView>(R.id.tv_score_detail_simple).text = "摄影：$visualScore 旅游：$vacationScore 安全：$safetyScore "
                        //标签
                        if (it.label_list != null && it.label_list.size != 0) {
                            activity.findViewById<TextView>(R.id.tv_tags).visibility = View.VISIBLE
                            activity.findViewById<TextView>(R.id.tv_tags).text = it.getLabelStrings(activity.findViewById<TextView>(R.id.tv_tags))
                        } else {
                            activity.findViewById<TextView>(R.id.tv_tags).visibility = View.GONE
                        }

                        //天气
                        val info = it.weather_info
                        // Only the first current-weather result is kept, and it is left unchanged
                        // when there are no results.
                        val resultBeans = info.results
                        if (resultBeans != null && !resultBeans.isEmpty()) {
                            activity.weatherInfoResultBean = info.results[0]
                        }

                        val forecastBean = it.weather_forecast
                        if (it.weather_forecast != null && forecastBean != null) {
                            val forecastResults = forecastBean.results
                            if (forecastResults != null && !forecastResults.isEmpty()) {
                                val weatherResultBean = forecastBean.results[0]
                                val dailyBeans = weatherResultBean.daily
                                // Each daily forecast is appended to `weatherInfoList`, which is
                                // not cleared here, so entries from an earlier call stay in front.
                                for (dailyBean in dailyBeans) {
                                    activity.weatherInfoList.add(WeatherInfo(dailyBean))
                                }
                            }
                        }
                        //sun
                        val sunriseForecast = it.sunrise_forecast
                        if (it.sunrise_forecast != null && sunriseForecast != null) {
                            val results = sunriseForecast.results
                            if (results != null && !results.isEmpty()) {
                                val sunResultBean = sunriseForecast.results[0]
                                val sunBeans = sunResultBean.sun
                                val size = activity.weatherInfoList.size
                                // Sun data is paired with weather entries by index. For example,
                                // with 5 entries and 3 sun records, only the first 3 entries get a
                                // `sunBean`.
                                for (i in 0 until size) {
                                    val weatherInfo = activity.weatherInfoList[i]
                                    if (sunBeans.size > i) {
                                        weatherInfo.sunBean = sunBeans[i]
                                    }
                                }
                            }
                        }

                        //抢后期按钮
                        activity.findViewById<LinearLayout>(R.id.layout_snatch).visibility =
                                if (it.is_owner == 1 || it.for_sale != 1 || it.is_lock != 1) {
                                    // Only a non-owner looking at a record that is both for sale
                                    // and locked gets GONE; every other combination shows the
                                    // button.
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                    }
                    //根据上面的改变重新绘制
                    (activity.contentAdapter)?.notifyDataSetChanged()
                    // The app bar is collapsed with animation only after the adapter refresh, so
                    // the weather content is already bound when it scrolls into view.
                    if (activity.toWeather) {
                        activity.findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(false, true)
                    }
                } else {
                    // A detail with no positive log id is treated as not existing.
                    activity.initNonExistMode()
                }
            } else {
                activity.initNonExistMode()
            }
        } else {
            activity.initNonExistMode()
        }
        // Runs after every success and failure branch, so the loading indicator is cleared either
        // way.
        activity.hideLoading()
    }

}
