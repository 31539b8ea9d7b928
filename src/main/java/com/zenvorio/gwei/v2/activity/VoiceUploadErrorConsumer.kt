/*
 * Forwards any error from the observed stream to FootprintPubAct.doRequestError and ignores the
 * Throwable itself.
 */
package com.zenvorio.gwei.v2.activity

import io.reactivex.functions.Consumer

class VoiceUploadErrorConsumer(private val act: FootprintPubAct) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        act.doRequestError()
    }
}
