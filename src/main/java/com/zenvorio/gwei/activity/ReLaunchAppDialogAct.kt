/*
 * Shows a dialog-style activity whose texts, buttons and callbacks come from static companion
 * fields that launch fills in before starting it. onCreate reads those fields once, substituting
 * default labels for null or empty values, and hides the cancel button when no cancel listener is
 * set. Clicks go to the listeners along with the activity and a cancel flag. Because the fields
 * are shared statics, each launch call overwrites the previous dialog's values.
 */
package com.zenvorio.gwei.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R

class ReLaunchAppDialogAct : AppCompatActivity() {

    /**
     * Values stay set after the dialog closes, listeners included, until the next launch call
     * replaces them.
     */
    companion object {
        var title : String? = null
        var content : String? = null
        var cancelable = false
        var btnCancelStr : String? = null
        var btnConfirmStr : String? = null
        var btnCancelClickListener: OnClickListener? = null
        var btnConfirmClickListener: OnClickListener? = null

        fun launch(
            context: Context, title: String = "", content: String = "",
            cancelable: Boolean = false,
            btnCancelStr: String = "",
            btnCancelClickListener: OnClickListener? = null,
            btnConfirmStr: String = "",
            btnConfirmClickListener: OnClickListener? = null
        ) {
            this.title = title
            this.content = content
            this.cancelable = cancelable
            this.btnCancelStr = btnCancelStr
            this.btnConfirmStr = btnConfirmStr
            this.btnCancelClickListener = btnCancelClickListener
            this.btnConfirmClickListener = btnConfirmClickListener

            val intent = Intent(context, ReLaunchAppDialogAct::class.java)
            // NEW_TASK lets launch start the activity from a context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    interface OnClickListener {
        /**
         * isCancel is true for the cancel button and false for confirm. The listener receives the
         * activity so it can finish it, since a listener-handled click does not close the dialog
         * itself.
         */
        fun onClick(activity: Activity, isCancel: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_re_launch_app_dialog)
        val cl_root = findViewById<ConstraintLayout>(R.id.cl_root)
        val layoutParams = cl_root.layoutParams
        if (layoutParams != null) {
            // The dialog width is 70% of the screen width, truncated; for example, a 1080 px
            // screen gives 756.
            layoutParams.width = (ScreenUtils.getScreenWidth() * 0.7).toInt()
        }
        findViewById<TextView>(R.id.tv_title).text = if (Companion.title.isNullOrEmpty()) {
            "提示"
        } else {
            Companion.title
        }
        findViewById<TextView>(R.id.tv_content).text = if (content.isNullOrEmpty()) {
            "信息提示"
        } else {
            content
        }
        // The placeholder view is hidden or shown together with the cancel button.
        if (btnCancelClickListener == null) {
            findViewById<SuperTextView>(R.id.stv_btn_cancel).visibility = View.GONE
            findViewById<View>(R.id.view_placeholder).visibility = View.GONE
        } else {
            findViewById<SuperTextView>(R.id.stv_btn_cancel).visibility = View.VISIBLE
            findViewById<View>(R.id.view_placeholder).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.stv_btn_cancel).setOnClickListener {
                btnCancelClickListener?.onClick(this, true)
            }
            findViewById<SuperTextView>(R.id.stv_btn_cancel).text = if (btnCancelStr.isNullOrEmpty()) {
                "取消"
            } else {
                btnCancelStr
            }
        }
        findViewById<SuperTextView>(R.id.stv_btn_confirm).text = if (btnConfirmStr.isNullOrEmpty()) {
            "确定"
        } else {
            btnConfirmStr
        }
        // Without a confirm listener, the confirm button only closes the dialog.
        if (btnConfirmClickListener == null) {
            findViewById<SuperTextView>(R.id.stv_btn_confirm).setOnClickListener {
                finish()
            }
        } else {
            findViewById<SuperTextView>(R.id.stv_btn_confirm).setOnClickListener {
                btnConfirmClickListener?.onClick(this, false)
            }
        }
        // cancelable decides whether a touch outside the dialog closes it.
        setFinishOnTouchOutside(cancelable)
    }
}
