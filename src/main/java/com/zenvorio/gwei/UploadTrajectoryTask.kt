/*
 * Uploads offline trajectory batches for MainActivity in one request, sending the list as a JSON
 * array along with the login token. In a full upload (isAll), success clears all stored batches,
 * closes the upload tips dialog and shows a completion notice. A rejected full upload toasts the
 * server's message instead. A partial upload deletes only its sent rows on success and reports
 * back through checkUploadResult on every outcome.
 */
package com.zenvorio.gwei

import android.app.AlertDialog
import com.alibaba.fastjson.JSONObject
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.entity.TrajectoryRecordBat
import io.reactivex.functions.Consumer
import org.litepal.LitePal

class UploadTrajectoryTask(
  private val activity: MainActivity,
  private val list: List<TrajectoryRecordBat>,
  private val isAll: Boolean
) : Runnable {
  /**
   * The request is tied to the activity lifecycle through autoDispose, so callbacks stop after
   * disposal.
   */
  override fun run() {
    RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().trajectoryrecord_bat(
      UserDataHelper.getInstance().loginToken,
      JSONObject.toJSONString(list)
    ), activity, Consumer<SimpleResponse<Any>> { respons ->
      LogUtils.i(activity.TAG, "批量上传轨迹记录：${respons.isSuccess}")
      if (respons.isSuccess) {
        // A full upload clears every stored batch in one call; a partial upload deletes only the
        // rows it sent.
        if (isAll) {
          LitePal.deleteAll(TrajectoryRecordBat::class.java)
          activity.hasUploadTipsDialog?.dismiss()
          AlertDialog.Builder(activity).apply {
            setTitle("提示")
            setMessage("离线轨迹上传已完成！")
            setPositiveButton("好的", null)
          }.show()
        } else {
          for (recordBat in list) {
            recordBat.delete()
          }
          // Partial uploads report back after each outcome so the activity can continue or finish
          // its upload check.
          activity.checkUploadResult()
        }
      } else {
        if (isAll) {
          activity.hasUploadTipsDialog?.dismiss()
          activity.toast(respons.message)
        } else {
          activity.checkUploadResult()
        }
      }
    }, Consumer<Throwable> {
      // Network or parse errors go through the activity's shared error handling first. They then
      // end the same way as a rejected response, except that a full upload shows no toast.
      activity.doRequestError()
      if (isAll) {
        activity.hasUploadTipsDialog?.dismiss()
      } else {
        activity.checkUploadResult()
      }
    })
  }
}
