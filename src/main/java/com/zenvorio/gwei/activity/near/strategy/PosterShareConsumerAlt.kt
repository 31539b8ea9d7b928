package com.zenvorio.gwei.activity.near.strategy

import com.zenvorio.gwei.entity.JiWeiPoster
import com.zenvorio.gwei.v2.dialog.SimpleUrlShareDialog

import io.reactivex.functions.Consumer

class PosterShareConsumerAlt(private val client: StrategyWebViewClient) : Consumer<JiWeiPoster> {

    /**
     * On success shows a share dialog for the returned data; hideLoading runs on both branches.
     */
    override fun accept(jiWeiPoster: JiWeiPoster) {
        if (jiWeiPoster.isSuccess) {
            SimpleUrlShareDialog(client.activity, jiWeiPoster.data, "", true).show()
        } else {
            client.activity.toast("分享失败")
        }
        client.activity.hideLoading()
    }
}
