/*
 * Closes the points map screen, first saving the selection when the activity reports a change.
 * Selected adapter items become ShootPointReqBean entries, the list is serialised to JSON and
 * posted with the login token and the activity's dataId, and the reply is checked by the
 * activity's autoConfirmResponse.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.view.View

import com.blankj.utilcode.util.GsonUtils
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.bean.IdResponse
import com.zenvorio.gwei.v2.bean.requestBean.ShootPointReqBean

import io.reactivex.functions.Consumer

class ManagerFinishClickListener(private val activity:ShootingListMapAct) :View.OnClickListener {

    override fun onClick(v: View?) {
        // Nothing changed, so the screen closes without a request and sets no result.
        if (!activity.hasChange){
            activity.finish()
            return
        }

        // Null when the adapter or its data is missing, which is then treated like an empty
        // selection.
        val selectedList = activity.contentAdapter?.data?.filter { it.isSelected }
        // Created empty up front, so an empty selection serialises as [].
        val plst = ArrayList<ShootPointReqBean>()
        // With nothing selected an empty list is still sent, so the server receives an empty set
        // of points.
        if (!selectedList.isNullOrEmpty()) {
            for (data in selectedList) {
                // item type 4 is sent as point type 1, everything else as type 2
                plst.add(
                    ShootPointReqBean(
                        if (data.itemType == 4) 1 else 2,
                        data.itemId
                    )
                )
            }
        }

        // The dialog is shown before the request; success finishes the activity, and errors go to
        // doRequestError.
        activity.showLoadingDialog()
        // Bound to the activity's lifecycle, so a reply arriving after it is destroyed is dropped
        // and setResult never runs.
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().shootingAddPoint(
                UserDataHelper.getInstance().loginToken,
                activity.dataId,
                GsonUtils.toJson(plst)
            ),
            activity,
            Consumer { response ->
                activity.autoConfirmResponse(response, object : OnResponseSuccessListener<IdResponse>{
                    override fun onResponseSuccess(response: IdResponse?) {
                        // RESULT_OK only after the server accepts the points, so the caller
                        // refreshes only on success.
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                })
            },
            Consumer { throwable ->
                activity.doRequestError()}
        )
    }

}
