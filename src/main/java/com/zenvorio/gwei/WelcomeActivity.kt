/*
 * Launch screen that holds back MainActivity until the user accepts a one-time protocol dialog and
 * has been offered location permission. onCreate calls init, which shows the protocol dialog while
 * the stored KEY_NEED_SHOW_PROTOCOL flag is true and otherwise goes straight to checkPermission.
 * Accepting the protocol clears that flag and then runs checkPermission. Each branch of
 * checkPermission reaches doNext, either at once or from a dialog or permission callback, and
 * doNext schedules go, which opens MainActivity and finishes this screen. The toSetting field
 * links the detour to the settings page with onRestart, so the check runs again when the user
 * comes back.
 */
package com.zenvorio.gwei

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.activity.MainWebViewOtherActivity
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.util.CUtils
import com.zenvabex.common.util.SPUtils
import com.mob.MobSDK

class WelcomeActivity : AppCompatActivity() {
    /**
     * Set only when the permission rationale sends the user to the app settings page; onRestart
     * resets it, so the check is repeated once per detour.
     */
    private var toSetting = false
    /**
     * Built on first use and kept, so exiting and reopening the protocol reuses the same dialog
     * instance.
     */
    var protocolDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Already running task brought to front: close the splash instead of showing it again
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        this.setContentView(R.layout.activity_welcome)
        this.window.setFlags(1024, 1024)
        val decorView = this.window.decorView
        decorView.systemUiVisibility = 1282
        // The cutout mode is set only from API 28, the level where layoutInDisplayCutoutMode
        // exists.
        if (Build.VERSION.SDK_INT >= 28) {
            val lp = this.window.attributes
            lp.layoutInDisplayCutoutMode = 1
            this.window.attributes = lp
        }

        this.init()

    }

    private fun init() {
        // After the user exits the protocol, this button is the only way back to it; it hides
        // itself and reopens the dialog, and the exit handler makes it visible again.
        this.findViewById<SuperTextView>(R.id.stv_next).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<SuperTextView>(R.id.stv_next).visibility = View.GONE
                this@WelcomeActivity.showProtocolDialog()
            }
        })

        // The default of true means that with no stored value, as on a first run, the protocol is
        // shown first.
        if (SPUtils.getInstance().getBoolean("KEY_NEED_SHOW_PROTOCOL", true)) {
            this.showProtocolDialog()
        } else {
            this.checkPermission()
        }
    }

    private fun showProtocolDialog() {
        if (this.protocolDialog == null) {
            val contentView = View.inflate(this, R.layout.dialog_protocol, null)
            contentView.findViewById<View>(R.id.tv_btn_exit)
                .setOnClickListener {
                    findViewById<SuperTextView>(R.id.stv_next).visibility = View.VISIBLE

                    this@WelcomeActivity.protocolDialog?.dismiss()
                }
            contentView.findViewById<View>(R.id.tv_btn_accept)
                .setOnClickListener {
                    // Consent is saved before checkPermission runs, so the protocol is not shown
                    // again even if the app stops during the permission prompt.
                    this@WelcomeActivity.protocolDialog?.dismiss()
                    LocationApplication.app?.postDelayedInit()
                    SPUtils.getInstance().put("KEY_NEED_SHOW_PROTOCOL", false)
                    this@WelcomeActivity.checkPermission()
                }
            contentView.findViewById<View>(R.id.tv_user_protocol)
                .setOnClickListener { this@WelcomeActivity.openProtocol("G位用户使用协议", 1) }
            contentView.findViewById<View>(R.id.tv_user_protocol2)
                .setOnClickListener { this@WelcomeActivity.openProtocol("隐私政策", 2) }
            this.protocolDialog =
                AlertDialog.Builder(this, R.style.BottomTransparentDialog).setView(contentView)
                    .setCancelable(false).create()
        }

        // A dialog that is already showing, or an activity that is finishing, skips show, so
        // repeated taps do not stack dialogs.
        if (!this.isFinishing && (!this.protocolDialog!!.isShowing)) {
            this.protocolDialog!!.show()

            // Window attributes are changed after show, when the dialog window exists; they set
            // its position, size and animation style.
            if (this.protocolDialog!!.window != null) {
                val lp = this.protocolDialog!!.window!!.attributes
                lp.gravity = 80
                lp.width = -1
                lp.height = -2
                lp.windowAnimations = R.style.BottomDialog_Animation
                this.protocolDialog!!.window!!.attributes = lp
            }
        }

    }

    /**
     * The title, ARGS_TYPE_MODE set to true and the type (1 from the first protocol link, 2 from
     * the second) go to MainWebViewOtherActivity as extras.
     */
    private fun openProtocol(title: String, type: Int) {
        val intent = Intent(applicationContext, MainWebViewOtherActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("ARGS_TYPE_MODE", true)
        intent.putExtra("ARGS_TYPE", type)
        this.startActivity(intent)
    }

    /**
     * The permission is held, so continue; it is missing and no refusal is stored, so explain and
     * ask; a refusal is stored, so continue without asking. The user is asked only until they
     * refuse once.
     */
    private fun checkPermission() {
        if (CUtils.hasLocationPermission(this)) {
            this.doNext()
        } else if (SPUtils.getInstance()
                .getBoolean("KEY_SPLASH_PERMISSION_REQUEST_LOCATION", true)
        ) {
            DefTipsDialog.getInstance(this).setTitle("权限申请")
                .setContent("G位APP需要用到您的位置权限，以便于查找精彩机位与精准导航。")
                .setLeftBtnText("拒绝申请").setRightBtnText("同意申请").setCancelable(false).setOnBtnClickListener(
                    DefTipsDialog.OnBtnClickListener { isLeftBtn, dialog ->
                        if (!isLeftBtn) {
                            // The right button starts the system request; the left one stores the
                            // refusal and continues.
                            PermissionUtils.permission("LOCATION")
                                .rationale { activity: UtilsTransActivity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest -> toSetting = true; activity.finish(); PermissionUtils.launchAppDetailsSettings() }
                                .callback(object : PermissionUtils.SimpleCallback {
                                    override fun onGranted() {
                                        this@WelcomeActivity.doNext()
                                    }
                                    // Denial still leads on to the main screen, and the stored
                                    // flag stops the explanation dialog on later launches.
                                    override fun onDenied() {
                                        this@WelcomeActivity.doNext()
                                        SPUtils.getInstance()
                                            .put("KEY_SPLASH_PERMISSION_REQUEST_LOCATION", false)
                                    }
                                }).request()
                        } else {
                            SPUtils.getInstance()
                                .put("KEY_SPLASH_PERMISSION_REQUEST_LOCATION", false)
                            this@WelcomeActivity.doNext()
                        }
                        // The tips dialog closes right after either choice, while any permission
                        // request goes on by itself.
                        dialog.dismiss()
                    }).show()
        } else {
            this.doNext()
        }

    }

    override fun onRestart() {
        super.onRestart()
        if (toSetting) {
            toSetting = false
            checkPermission()
        }
    }

    private fun showNeedPermissionDialog() {
    }

    internal fun doNext() {
        // Policy consent is reported to MobSDK as granted, the application's media check runs,
        // then go follows after 300 ms posted on the root layout.
        MobSDK.submitPolicyGrantResult(true, null)
        LocationApplication.app?.checkMedia()
        this.findViewById<RelativeLayout>(R.id.activity_welcome).postDelayed(Runnable {
            go()
        }, 300)
    }

    private fun go() {
        this.startActivity(Intent(this, MainActivity::class.java))
        // Finishing here takes the splash off the back stack, so leaving MainActivity does not
        // return to it.
        this.finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key code 4 is consumed here; all other keys get the default handling.
        if (keyCode == 4) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val decorView = this.window.decorView
        if (Build.VERSION.SDK_INT >= 19) {
            // The visibility flags are set again on every focus change, such as when a dialog
            // closes, and the value depends on whether the API level is at least 19.
            decorView.systemUiVisibility = 5894
        } else {
            decorView.systemUiVisibility = 1798
        }
    }

    companion object {
        fun startClearLastTask(activity: Activity?) {
            LogUtils.i("WelcomeActivity", "startClearLastTask" + activity)
            if (activity != null) {
                val intent = Intent(activity, WelcomeActivity::class.java)
                // NEW_TASK with CLEAR_TASK starts this screen in a fresh task without the old
                // activities; the caller then finishes itself, and a null caller is only logged.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }
}
