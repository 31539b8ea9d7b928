/*
 * Sets the given ShineButton to GONE when its shine animation finishes, hiding it until it is made
 * visible again.
 */
package com.zenvorio.gwei.util

import android.view.View
import com.sackcentury.shinebuttonlib.ShineButton

class ShineFinishListener(val shineButton: ShineButton) : ShineButton.OnAnimFinishListener {
    override fun onAnimFinish() {
        shineButton.visibility = View.GONE
    }

}
