/*
 * Both methods run on the main thread, from the service's lifecycle methods.
 */
package com.zenvorio.gwei.cactus.callback

/**
 * The keep-alive service's life: it has started (times: how often since the app started) or stopped.
 */
interface CactusCallback {

    fun cactusDoWork(times: Int)

    fun cactusOnStop()
}
