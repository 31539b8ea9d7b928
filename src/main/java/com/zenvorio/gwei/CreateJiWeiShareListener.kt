/*
 * Share-status listener for the JiWei poster, with the same handling as the footprint one: it logs
 * the code, toasts msg on 1, 3, 5 or 6, and shares on 4.
 */
package com.zenvorio.gwei

import android.util.Log
import com.zenvorio.gwei.view.sharepotser.PosterView

class CreateJiWeiShareListener(private val listener: CreateFootprintClickListener) :
    PosterView.OnShareListener {

    override fun onShareStateChange(posterView: PosterView?, code: Int, msg: String?) {
        Log.i(
            listener.activity.TAG,
            "doSharePoster: code:$code msg:$msg"
        )
        if (code == 1 || code == 3) {
            listener.activity.toast(msg)
        } else if (code == 4) {
            posterView?.share()
        } else if (code == 5 || code == 6) {
            listener.activity.toast(msg)
        }
        // Loading is hidden and the creation tips dialog is dismissed whatever the code.
        listener.activity.hideLoading()
        listener.createShareTipsDialog.dismiss()
    }

}
