/*
 * Receives the multi-footprint result when editing and unwraps it through
 * FootprintPubAct.autoConfirmResponse, which passes successful data to EditInfoResponseListener.
 */
package com.zenvorio.gwei.v2.activity

import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.v2.bean.MultiFtPubResult

import io.reactivex.functions.Consumer

class EditInfoConsumer(val act: FootprintPubAct) : Consumer<SimpleResponse<MultiFtPubResult>> {
    override fun accept(response: SimpleResponse<MultiFtPubResult>) {
        act.autoConfirmResponse(response, EditInfoResponseListener(this))
    }
}
