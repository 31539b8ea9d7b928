/*
 * Applies RetrofitDownloadHelper callbacks for a voice file to FootStepDetailSecondActivity. A
 * successful download with a path loads the file into mediaPlayer and shows its duration on the
 * video TextView. An empty path or a failure hides that view. Progress is ignored.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.view.View
import android.widget.TextView

import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.RetrofitDownloadHelper
import com.zenvorio.gwei.view.CustomScrollViewPager

import java.io.File

class VoiceDownloadListener(private val activity: FootStepDetailSecondActivity) : RetrofitDownloadHelper.DownloadListener {
    override fun onStart() {
        // Each callback goes through runOnUiThread so view changes run on the main thread,
        // whichever thread reports.
        activity.runOnUiThread {
            activity.showLoading()
        }
    }

    override fun onFinish(path: String?) {
        activity.runOnUiThread {
            activity.hideLoading()
            if (!path.isNullOrEmpty()) {
                // The path is stored on the detail and wrapped in a File before being loaded, so
                // later playback uses the local copy.
                activity.mFootstepDetail?.setLocalVoiceFilePath(path)
                activity.mVoiceFile = File(path)

                activity.mediaPlayer?.loadMedia(activity.mVoiceFile)
                activity.mVoiceLength = activity.mediaPlayer?.duration()
                activity.findViewById<TextView>(R.id.video).text = "${activity.mVoiceLength}″"
                // Records which pager page was current when the download finished.
                activity.playItemPosition = activity.findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view).currentItem
                activity.findViewById<TextView>(R.id.video).visibility = View.VISIBLE
                activity.resetMarginDesc()
            } else {
                activity.findViewById<TextView>(R.id.video).visibility = View.GONE
            }
        }
    }

    override fun onFail(errorInfo: String?) {
        activity.runOnUiThread {
            activity.hideLoading()
            activity.findViewById<TextView>(R.id.video).visibility = View.GONE
        }
    }

    override fun onProgress(progress: Int) {

    }

}
