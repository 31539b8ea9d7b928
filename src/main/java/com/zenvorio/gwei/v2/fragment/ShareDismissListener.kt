/*
 * ShareSDK platform callback that dismisses the optional dialog whether sharing completes, is
 * cancelled or fails; with a null dialog each callback does nothing.
 */
package com.zenvorio.gwei.v2.fragment

import android.app.AlertDialog
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import java.util.HashMap

/**
 * ShareSDK的结果监听
 */
class ShareDismissListener(val dialog: AlertDialog?) : PlatformActionListener {
    override fun onComplete(platform: Platform?, code: Int, hashMap: HashMap<String, Any>?) {
        dialog?.dismiss()
    }

    override fun onCancel(platform: Platform?, code: Int) {
        dialog?.dismiss()
    }

    override fun onError(platform: Platform?, code: Int, throwable: Throwable?) {
        dialog?.dismiss()
    }
}
