/*
 * Handles the poster option of the search page's share menu: it requests a poster for the selected
 * ji wei with the signed-in user's token, then hands the returned data to the share dialog,
 * records the share and closes the menu.
 */
package com.zenvorio.gwei.fragment.search

import android.view.View
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.dialog.SimpleUrlShareDialog
import io.reactivex.functions.Consumer

/**
 * Share menu "poster": fetches the poster of the tapped ji wei and offers it for sharing.
 */
internal class SharePosterClickListener(private val fragment: BaseSearchFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val item = fragment.menuItem ?: return
        val activity = fragment.activity ?: return
        fragment.showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().jiWeiLogsPoster(UserDataHelper.getInstance().loginToken, item.jiwei_log_id),
            fragment,
            Consumer { poster ->
                fragment.hideLoading()
                if (poster.isSuccess) {
                    // The poster data goes in the URL slot with an empty title and the flag true,
                    // where the link option passes false; a failed response shows a fixed message
                    // rather than the server's.
                    SimpleUrlShareDialog(activity, poster.data, "", true).show()
                    AnalyticsUtils.getInstance().logEventShare("搜索页")
                    fragment.shareDialog?.dismiss()
                } else {
                    fragment.toast("分享失败")
                }
            },
            Consumer { fragment.doRequestError() }
        )
    }
}
