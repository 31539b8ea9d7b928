/*
 * Handles the link option of the search page's share menu: it requests the share data for the
 * selected ji wei, then opens a share dialog with the returned URL and title, records the share
 * and closes the menu.
 */
package com.zenvorio.gwei.fragment.search

import android.view.View
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.dialog.SimpleUrlShareDialog
import io.reactivex.functions.Consumer

/**
 * Share menu "link": fetches the share link of the tapped ji wei and offers it for sharing.
 */
internal class ShareLinkClickListener(private val fragment: BaseSearchFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        // Without a selected item or an attached activity the tap does nothing and no loading
        // state is shown.
        val item = fragment.menuItem ?: return
        val activity = fragment.activity ?: return
        fragment.showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().getJiWeiShare(item.jiwei_log_id),
            fragment,
            Consumer { response ->
                fragment.hideLoading()
                if (response.isSuccess) {
                    SimpleUrlShareDialog(activity, response.data.url, response.data.title, false).show()
                    AnalyticsUtils.getInstance().logEventShare("搜索页")
                    // The menu closes only on success, so after a failed response it is still
                    // there to try again.
                    fragment.shareDialog?.dismiss()
                } else {
                    fragment.toast(response.message)
                }
            },
            Consumer { fragment.doRequestError() }
        )
    }
}
