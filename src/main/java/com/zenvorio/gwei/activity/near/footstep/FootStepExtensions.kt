package com.zenvorio.gwei.activity.near.footstep

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils

/** The drawable of this resource id. */
fun Int.getDrawableKT(): Drawable? = ContextCompat.getDrawable(Utils.getApp(), this)

/** The colour of this resource id. */
fun Int.getColorKT(): Int = ContextCompat.getColor(Utils.getApp(), this)

/** Starts service T with an intent that block fills in. */
inline fun <reified T : Service> Context.startService(block: Intent.() -> Unit) {
    startService(Intent(this, T::class.java).apply(block))
}

/** Opens screen T with an intent that block fills in. */
inline fun <reified T : Activity> Context.startActivity(block: Intent.() -> Unit) {
    startActivity(Intent(this, T::class.java).apply(block))
}
