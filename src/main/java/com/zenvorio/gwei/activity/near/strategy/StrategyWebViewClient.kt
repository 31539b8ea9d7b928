package com.zenvorio.gwei.activity.near.strategy

import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.just.agentweb.WebViewClient
import com.zenvabex.common.net.Kalle
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper

/**
 * Opens the strategy page's "app:" links natively, as the main web screen does: footprint, ji wei
 * and strategy details, and footprint and ji wei posters. The id is the text after the first "/";
 * other links, and links whose id does not parse, load in the page.
 */
class StrategyWebViewClient(val activity: StrategyWebViewActivity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return doNext(request?.url?.toString()) || super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return doNext(url)
    }

    private fun doNext(url: String?): Boolean {
        if (url == null || TextUtils.isEmpty(url)) return false
        val id = url.substring(url.indexOf("/") + 1)
        try {
            when {
                url.contains("app:footprint_detail/") -> {
                    activity.goToNext(FootStepDetailSecondActivity::class.java, id)
                    AnalyticsUtils.getInstance().logEvent2FootprintDetails("攻略")
                }
                url.contains("app:jiwei_detail/") ->
                    Kalle.get(Api.JI_WEI_DETAIL).param("jiwei_log_id", id).perform(SquareDetailCallback(this))
                url.contains("app:strategy_detail/") ->
                    Kalle.get(Api.NEAR_STRATEGY_LIST).param("strategy_sn", id).perform(StrategyAddListCallback(this))
                url.contains("app:footprint_share/") -> {
                    activity.showLoading()
                    RxJavaHelper.autoDispose(
                        RetrofitUtils.getDefServer().footprintPoster(UserDataHelper.getInstance().loginToken, id),
                        activity, PosterShareConsumer(this), PosterErrorConsumer(this)
                    )
                }
                url.contains("app:jiwei_share/") -> {
                    val jiWeiLogId = Integer.parseInt(id)
                    activity.showLoading()
                    RxJavaHelper.autoDispose(
                        RetrofitUtils.getDefServer().jiWeiLogsPoster(UserDataHelper.getInstance().loginToken, jiWeiLogId),
                        activity, PosterShareConsumer(this), PosterErrorConsumer(this)
                    )
                }
                else -> return false
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
