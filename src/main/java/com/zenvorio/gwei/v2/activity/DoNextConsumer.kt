/*
 * Handles a publish or save response by passing it to FootprintPubAct.autoConfirmResponse, with a
 * DoNextResponseListener that later reads act and isDraft.
 */
package com.zenvorio.gwei.v2.activity

import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OnResponseSuccessListener

import io.reactivex.functions.Consumer

import java.io.Serializable

class DoNextConsumer(val act: FootprintPubAct , val isDraft : Int) : Consumer<SimpleResponse<out Serializable>> {
    override fun accept(response: SimpleResponse<out Serializable>) {
        act.autoConfirmResponse(response, DoNextResponseListener(this))
    }
}
