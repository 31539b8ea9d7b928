/*
 * Applies a server response to an edited strategy entry: on success it writes the new title and
 * content into the given StrategyInitial and refreshes the activity's adapter; otherwise it shows
 * the response message.
 */
package com.zenvorio.gwei.activity

import android.content.Intent
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.StrategyInitial
import io.reactivex.functions.Consumer

class ActivityResultConsumer(private val strategyInitial: StrategyInitial,
                                  private val title: String,
                                  private val content: String,
                                  private val activity: StrategyAddV2Activity,
                                  private val intent: Intent) : Consumer<SimpleResponse<Any>> {
    override fun accept(response: SimpleResponse<Any>) {
        if (response.isSuccess) {
            strategyInitial.title = title
            strategyInitial.content = content
            activity.strategyInitialAdapter?.notifyDataSetChanged()
        } else {
            activity.toast(response.message)
        }
        // Runs for both outcomes, so loading ends either way.
        activity.hideLoading()
    }
}
