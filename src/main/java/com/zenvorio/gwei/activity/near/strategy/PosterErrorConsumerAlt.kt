package com.zenvorio.gwei.activity.near.strategy

import io.reactivex.functions.Consumer

class PosterErrorConsumerAlt(private val client: StrategyWebViewClient) : Consumer<Throwable> {

    /**
     * Stream errors hide the loading view and show the throwable's message.
     */
    override fun accept(e: Throwable) {
        client.activity.hideLoading()
        client.activity.toast(e.message)
    }
}
