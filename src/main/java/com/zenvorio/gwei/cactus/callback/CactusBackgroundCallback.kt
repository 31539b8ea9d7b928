/*
 * Called on the main thread, from activity lifecycle events.
 */
package com.zenvorio.gwei.cactus.callback

/**
 * Told while the keep-alive service runs whenever the app goes to the background (true) or comes back (false).
 */
interface CactusBackgroundCallback {

    fun onCactusBackground(background: Boolean)
}
