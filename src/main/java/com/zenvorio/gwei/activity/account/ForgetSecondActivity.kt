/*
 * Second step of a password reset: it takes the phone and SMS code passed by ForgetFirstActivity,
 * asks for the new password twice, and calls forgetPassword on the default server. The input
 * checks run in order and stop at the first one that fails. On success it closes itself and,
 * through AppManager, the first step as well.
 */
package com.zenvorio.gwei.activity.account

import android.os.Bundle
import com.zenvorio.gwei.R
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.AppManager
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_forget_second.*

class ForgetSecondActivity : BaseActivity() {

    private var phone: String? = null
    private var code: String? = null

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar.fitsSystemWindows(false)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The phone is read straight from the intent, while the code goes through
        // getBundleExtrasString. Either can be null if its extra is missing, and both are passed
        // on as they are.
        phone = intent.getStringExtra("phone")
        code = getBundleExtrasString("code")

        finish.setOnClickListener {
            finish()
        }
        commit.setOnClickListener {
            commit()
        }
    }

    private fun commit() {
        val passwordV = password.text.toString().trim()
        val passwordAgainV = passwordAgain.text.toString().trim()

        if (passwordV.isEmpty()) {
            toast("请输入密码")
            return
        }
        if (passwordAgainV.isEmpty()) {
            toast("请再一次输入密码")
            return
        }
        // The comparison uses trimmed values, so entries that differ only in leading or trailing
        // spaces count as equal.
        if (passwordV != passwordAgainV) {
            toast("两次输入密码不一致，请重试")
            return
        }
        showLoading()
        // Both entries are sent, even though they are already known to match.
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().forgetPassword(
                phone,
                code,
                passwordV,
                passwordAgainV
            ),
            this,
            Consumer {
                hideLoading()
                toast(it.message)
                if (it.isSuccess) {
                    finish()
                    // Closes the first step too, so no screen from the reset flow stays on the
                    // back stack.
                    AppManager.getAppManager().finishActivity(ForgetFirstActivity::class.java)
                }
            },
            Consumer {
                doRequestError()
            }
        )
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_forget_second
    }
}
