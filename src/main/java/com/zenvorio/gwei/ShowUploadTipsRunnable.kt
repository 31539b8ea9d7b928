/*
 * CheckLocalLocationUploadTask posts this to the UI thread. It builds and shows the upload notice
 * and keeps it in the activity's hasUploadTipsDialog field.
 */
package com.zenvorio.gwei

import android.app.AlertDialog

class ShowUploadTipsRunnable(private val task: CheckLocalLocationUploadTask) :
    Runnable {

    override fun run() {
        task.activity.hasUploadTipsDialog = AlertDialog.Builder(task.activity)
            .setTitle("提示")
            .setMessage("发现离线轨迹记录，正在上传，请稍后！")
            .create()
        task.activity.hasUploadTipsDialog?.show()
    }

}
