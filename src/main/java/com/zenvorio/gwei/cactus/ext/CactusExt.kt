/*
 * The block runs on the singleton before register, so the settings and callbacks set in it are in
 * place when the service first asks for its notification.
 */
package com.zenvorio.gwei.cactus.ext

import android.content.Context
import com.zenvorio.gwei.cactus.Cactus

/**
 * Sets up the keep-alive service's notification and callbacks in the block, then starts it.
 */
fun Context.cactus(block: Cactus.() -> Unit) = Cactus.getInstance().apply(block).register(this)

fun Context.cactusUnregister() = Cactus.getInstance().unregister(this)
