/*
 * Hides the given shine button once its animation ends, so it no longer takes layout space.
 */
package com.zenvorio.gwei.util

import android.view.View
import com.sackcentury.shinebuttonlib.ShineButton

internal class HideShineButtonOnAnimFinish(private val shineButton: ShineButton) :
    ShineButton.OnAnimFinishListener {

    override fun onAnimFinish() {
        shineButton.visibility = View.GONE
    }
}
