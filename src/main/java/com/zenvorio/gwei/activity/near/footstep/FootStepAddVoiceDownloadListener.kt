package com.zenvorio.gwei.activity.near.footstep

import android.text.TextUtils
import com.zenvorio.gwei.common.RetrofitDownloadHelper

/**
 * @describe   下载文件的监听器
 */
class FootStepAddVoiceDownloadListener(private val activity: FootStepAddActivity) :
    RetrofitDownloadHelper.DownloadListener {
    override fun onStart() {
        activity.runOnUiThread {
            activity.showLoading()
        }
    }

    /**
     * @param path 下载得到的文件地址
     */
    override fun onFinish(path: String?) {
        // An empty or null path counts as failure and clears mVoiceUrl.
        if (TextUtils.isEmpty(path)) {
            activity.runOnUiThread {
                activity.hideLoading()
                activity.toast("下载失败~")
            }
            // This assignment runs on the calling thread, not inside the UI block.
            activity.mVoiceUrl = ""
        } else {
            activity.runOnUiThread {
                activity.hideLoading()
                // The file name is set on the UI thread, after loading is hidden.
                activity.mFileName = path
            }
        }
    }

    override fun onProgress(progress: Int) {

    }

    override fun onFail(errorInfo: String?) {
        activity.runOnUiThread {
            activity.hideLoading()
            activity.toast(errorInfo)
        }
        // Cleared outside the UI block, so it may change before the toast shows.
        activity.mVoiceUrl = ""
    }
}
