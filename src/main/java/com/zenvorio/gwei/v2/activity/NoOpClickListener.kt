/*
 * Shared click listener whose onClick does nothing.
 */
package com.zenvorio.gwei.v2.activity

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {

    }
}
