/*
 * Adapts a Kotlin function to View.OnClickListener, passing the clicked view and discarding the
 * return value.
 */
package com.zenvorio.gwei

import android.view.View

class ViewClickFunctionWrapper(private val function: (v: View?) -> Any?) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        function.invoke(v)
    }

}
