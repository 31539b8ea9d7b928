/*
 * Lets the user ask for their account to be cancelled. A checkbox must be ticked before the button
 * does anything. The screen then fetches the user's info with the login token. If a phone number
 * comes back, it opens RegisterActivity in mode 3 with that number, and on RESULT_OK it stores a
 * logoff status flag and closes. initData fills in the notice text from SPUtils, with a built-in
 * default.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.account.RegisterActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UserInfo
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_log_off.*

class LogOffAct : BaseStatusActivity() {

    override fun initContentView() {
        // The checkbox state lives only in the view's isSelected flag. The image is swapped before
        // the flag flips, so the branch tests the old state. For example, with isSelected false
        // the checked image is shown, the flag becomes true, and the button turns #52D39D.
        iv_checkbox.setOnClickListener {
            if (iv_checkbox.isSelected) {
                iv_checkbox.setImageResource(R.drawable.shape_uncheck)
            } else {
                iv_checkbox.setImageResource(R.drawable.svg_checked)
            }
            iv_checkbox.isSelected = !iv_checkbox.isSelected
            stv_log_off.setSolid(if (iv_checkbox.isSelected) Color.parseColor("#52D39D") else Color.parseColor("#A3D2CA"))
        }
        stv_log_off.setOnClickListener {
            // The account lookup starts only when the box is ticked; otherwise a toast asks the
            // user to read the cancellation notice carefully.
            if (iv_checkbox.isSelected) {
                getUserPhoneNumber()
            } else {
                toast("请您认真阅读账号注销须知！")
            }
        }
    }

    private fun getUserPhoneNumber() {
        // autoDispose ties the request to this activity. A non-success response and a thrown error
        // both end in doRequestError.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getUserInfo(UserDataHelper.getInstance().loginToken), this, Consumer<SimpleResponse<UserInfo>> {
            if (it.isSuccess) {
                val userinfo = it.data.userinfo
                val phone = userinfo.phone
                // A null or empty phone stops the flow, and a toast tells the user to contact
                // customer service instead.
                if (!TextUtils.isEmpty(phone)) {
                    AlertDialog.Builder(this@LogOffAct, R.style.translucent_dialog).setView(View.inflate(this@LogOffAct, R.layout.dialog_check_phone_number, null)).setCancelable(false)
                    val intent = Intent(this, RegisterActivity::class.java)
                    // Mode 3 and the phone extra are passed to RegisterActivity; only its result
                    // code is read back here.
                    intent.putExtra("ARGS_INT_TYPE", 3)
                    intent.putExtra("ARGS_STRING_FORGET_PHONE_NUMBER", phone)
                    startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            if (resultCode == Activity.RESULT_OK) {
                                // Any result other than RESULT_OK leaves this screen open with
                                // nothing stored.
                                SPUtils.getInstance().put("KEY_USER_LOGOFF_STATUS", 1)
                                finish()
                            }
                        }
                    })
                } else {
                    toast("无法获取您的手机号码，无法进入注销流程！请联系我们客服人员！")
                }
            } else {
                doRequestError()
            }
        }, Consumer<Throwable> { doRequestError() })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_log_off
    }

    override fun getTitleStr(): String {
        return "注销账号"
    }

    override fun initData() {
        // Text saved under KEY_LOGOFF_MSG is shown when present; the five-point notice is the
        // fallback.
        tv_log_off_content.text = SPUtils.getInstance().getString("KEY_LOGOFF_MSG", "为保障您的账号安全和相关权益，请您了解以下事项或条件，包括但不限于：\\n" +
                "1.账号注销后，您将无法使用该账号登录G位APP.账号注销后，将无法恢复。\\n" +
                "2.该账号下的个人信息将被删除或匿名化处理，您将无法再找回您的个人信息，关注关系，收藏、评论、打分等数据。\\n" +
                "3.请您在账号注销前，结清账号下的G币，若未处理，视为您自愿放弃所持G币。\\n" +
                "4.确保您的账号无任何纠纷，包括投诉举报、被投诉举报、国家机关调查、仲裁诉讼等纠纷。\\n" +
                "5.本公司在收到您提交的注销申请后，将在14个工作日内与您联系。协助您注销账号。")
        if (CUtils.checkLogin()) {
            finish()
        } else {
            showContentStatus()
        }
    }
}
