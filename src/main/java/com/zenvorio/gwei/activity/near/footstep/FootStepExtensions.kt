package com.zenvorio.gwei.activity.near.footstep

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ConvertUtils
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

/** The activity itself, where a screen asks for its context. */
val Activity.context: Context
    get() = this

/** dp in pixels. */
fun dp(value: Int): Int = ConvertUtils.dp2px(value.toFloat())

/** Shows the drawable res at the left of the text, width by height pixels. */
fun TextView.setDrawableLeftRes(res: Int, width: Int, height: Int) {
    setCompoundDrawables(res.getDrawableKT()?.apply { setBounds(0, 0, width, height) }, null, null, null)
}

/** Seconds as minutes and seconds, e.g. 75 -> "01:15". */
fun getProgressTimeBySecond(seconds: Long): String = String.format("%02d:%02d", seconds / 60, seconds % 60)
