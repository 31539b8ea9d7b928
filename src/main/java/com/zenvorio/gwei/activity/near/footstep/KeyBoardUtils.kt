package com.zenvorio.gwei.activity.near.footstep

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtils {

    /**
     * Hides the soft keyboard that editText brought up; with no field, the window's focused view
     * is used.
     */
    fun closeKeybord(editText: EditText?, activity: Activity) {
        val view = editText ?: activity.currentFocus ?: activity.window.decorView
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
