/*
 * Shows a bottom sheet where the user names a new shooting plan over a cover image and submits it
 * to the server. The confirm handler checks the trimmed name, wraps it in ShootingAdd and sends it
 * through the default Retrofit server, tied to whichever BaseActivity is on top and using that
 * activity's loading indicator. One shared result consumer passes the new id to OnConfirmListener
 * on success and hides the indicator in both outcomes. The init block only builds and wires the
 * views, so nothing appears until show() is called.
 */
package com.zenvorio.gwei.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.bean.IdResponse
import com.zenvorio.gwei.v2.bean.requestBean.ShootingAdd
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.functions.Consumer

class ShootingPlanEditDialog(context: Context, coverImgUrl: String, onConfirmListener: OnConfirmListener) {
    private val shootingPlanEditDialog: BottomSheetDialog
    private val editTitle: EditText

    init {
        val dialogView = View.inflate(context, R.layout.dialog_shooting_plan_edit, null)
        shootingPlanEditDialog = CustomBSDialog(context)
        val ivWeatherBg = dialogView.findViewById<ImageView>(R.id.iv_weather_bg)
        editTitle = dialogView.findViewById(R.id.edit_title)

        dialogView.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            shootingPlanEditDialog.dismiss()
        }
        dialogView.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            val content = editTitle.text.toString()
            // Whitespace-only input trims to empty and is rejected: a short toast, focus back on
            // the field and the keyboard reopened, with no request sent.
            val name = content.trim()
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort("请为您的专题创建一个名字")
                editTitle.requestFocus()
                KeyboardUtils.showSoftInput(editTitle)
                return@setOnClickListener
            }
            val shootingAdd = ShootingAdd(name)
            // The top activity is captured once, so the same instance that shows the loading
            // indicator is the one that later hides it.
            val topActivityTmp = ActivityUtils.getTopActivity()
            // Both activity branches use this consumer: it hides the loader after success or a
            // failed response, while request errors go to doRequestError instead.
            val loadingDialogDismissTask = Consumer<SimpleResponse<IdResponse>> {
                if (it.isSuccess) {
                    onConfirmListener.onConfirm(it.data.id)
                    shootingPlanEditDialog.dismiss()
                } else {
                    CUtils.toast(it.msg)
                }
                when (topActivityTmp) {
                    is BaseActivity -> {
                        topActivityTmp.dismissLoadingDialog()
                    }
                    is com.zenvabex.common.base.BaseActivity -> {
                        topActivityTmp.hideLoading()
                    }
                }
            }
            // Only these two BaseActivity types start the request; with any other top activity the
            // tap sends nothing.
            when (topActivityTmp) {
                is BaseActivity -> {
                    topActivityTmp.showLoadingDialog()
                    RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().shootingAdd(shootingAdd), topActivityTmp, loadingDialogDismissTask, Consumer { topActivityTmp.doRequestError() })
                }
                is com.zenvabex.common.base.BaseActivity -> {
                    topActivityTmp.showLoading()
                    RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().shootingAdd(shootingAdd), topActivityTmp, loadingDialogDismissTask, Consumer { topActivityTmp.doRequestError() })
                }
            }
        }
        // A null or empty cover URL falls back to a placeholder drawable.
        if (TextUtils.isEmpty(coverImgUrl)) {
            ivWeatherBg.setImageResource(R.drawable.svg_no_img)
        } else {
            GlideUtils.simpleLoadImage(ivWeatherBg, coverImgUrl)
        }
        shootingPlanEditDialog.setContentView(dialogView)
        // Back press and outside taps don't close the sheet; only cancel or a successful confirm
        // do.
        shootingPlanEditDialog.setCancelable(false)
    }

    fun show() {
        shootingPlanEditDialog.show()
        // The keyboard opens right after showing so the title can be typed at once.
        KeyboardUtils.showSoftInput(editTitle)

        val window = shootingPlanEditDialog.window
        if (window != null) {
            // The bottom-sheet container is made transparent so only the inflated layout's own
            // background is visible.
            val view = window.findViewById<View>(R.id.design_bottom_sheet)
            view?.setBackgroundResource(android.R.color.transparent)
        }
    }

    /**
     * Receives the id from the server's IdResponse after a successful add.
     */
    interface OnConfirmListener {
        fun onConfirm(id: Int)
    }
}
