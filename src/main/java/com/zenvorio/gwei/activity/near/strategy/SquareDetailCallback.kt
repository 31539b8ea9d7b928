/*
 * Turns a square lookup response into navigation through the client's activity. On success it
 * opens the detail screen with the returned square's jiwei_log_id as an extra and logs an
 * analytics event tagged "WEB". On failure it toasts the response's failure text.
 */
package com.zenvorio.gwei.activity.near.strategy

import android.content.Intent

import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.simple.SimpleResponse

/**
 * 获取机位信息成功后跳转机位详情
 */
class SquareDetailCallback(private val client: StrategyWebViewClient) : SimpleCallback<Square>() {

    override fun onResponse(response: SimpleResponse<Square, String>) {
        if (response.isSucceed) {
            val square = response.succeed()
            val intent = Intent(client.activity, GWeiDetailsActivity::class.java)
            intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", square.jiwei_log_id)
            client.activity.startActivity(intent)
            AnalyticsUtils.getInstance().logEvent2JiWeiDetail("WEB")
        } else {
            client.activity.toast(response.failed())
        }
    }
}
