/*
 * Turns a StratrgyAddList response into navigation through the client's activity. On success it
 * opens MainWebViewActivity with the nested strategy's title and URL. If the strategy is missing
 * or the request failed, it only shows a toast.
 */
package com.zenvorio.gwei.activity.near.strategy

import android.content.Intent

import com.zenvorio.gwei.activity.MainWebViewActivity
import com.zenvorio.gwei.entity.StratrgyAddList
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.simple.SimpleResponse

class StrategyAddListCallback(private val client: StrategyWebViewClient) : SimpleCallback<StratrgyAddList>() {

    override fun onResponse(response: SimpleResponse<StratrgyAddList, String>) {
        if (response.isSucceed) {
            val stratrgyAddList = response.succeed()
            // A successful response can still carry a null strategy; the toast plus early return
            // makes sure no web page is opened without a title and URL.
            val strategy = stratrgyAddList.strategy ?: let {
                client.activity.toast("攻略信息为空")
                return
            }
            // The application context only resolves the target component; the launch itself goes
            // through the activity.
            val intent = Intent(client.activity.applicationContext, MainWebViewActivity::class.java)
            intent.putExtra("title", strategy.strategy_title)
            intent.putExtra("mUrl", strategy.url)
            client.activity.startActivity(intent)
        } else {
            client.activity.toast(response.failed())
        }
    }
}
