/*
 * Runs the first step of a password reset: it checks the entered phone number, requests an SMS
 * code with the "forgot" purpose, and then passes the phone and code to ForgetSecondActivity. A
 * successful code request starts the TimeCount timer, which relabels the elicit button every
 * second and keeps it unclickable until the countdown ends. The timer is created in initView and
 * cancelled in onDestroy.
 */
package com.zenvorio.gwei.activity.account

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import com.blankj.utilcode.util.RegexUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.ResourceUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_forget_first.*

class ForgetFirstActivity : BaseActivity() {

    private var timer: TimeCount? = null

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar.fitsSystemWindows(false)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 60,000 ms in 1,000 ms steps gives about sixty ticks, so the button stays locked for one
        // minute after each successful send.
        timer = TimeCount(60000, 1000)
        finish.setOnClickListener {
            finish()
        }
        elicit.setOnClickListener {
            elicitCode()
        }
        commit.setOnClickListener {
            commit()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun elicitCode() {
        val phoneStr = phone.text.toString()
        // The trimmed value is the one validated and sent, so leading or trailing spaces do not
        // count as input.
        val phoneV = phoneStr.trim()
        if (phoneV.isEmpty()) {
            toast("请输入手机号码")
            return
        }
        // The number is checked before any network call, so a malformed number never reaches
        // sendSMSCode.
        if (!RegexUtils.isMobileSimple(phoneV)) {
            toast("请输入正确的11位手机号码！")
            return
        }

        showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().sendSMSCode(phoneV, "forgot"),
            this,
            Consumer {
                hideLoading()
                // The countdown starts only when the server reports success; the server's message
                // is shown in either case.
                if (it.isSuccess) {
                    timer?.start()
                }
                toast(it.message)
            },
            Consumer {
                // A request failure goes to doRequestError and does not start the countdown.
                doRequestError()
            }
        )
    }

    // No server check happens here: both fields only have to be non-empty, and the raw text is
    // forwarded. The code is first sent to the server by ForgetSecondActivity.
    private fun commit() {
        val phoneStr = phone.text.toString()
        val codeStr = code.text.toString()
        if (phoneStr.isEmpty()) {
            toast("请输入手机号码")
            return
        }
        if (codeStr.isEmpty()) {
            toast("请输入验证码")
            return
        }
        val intent = Intent(getApplicationContext(), ForgetSecondActivity::class.java)
        // The keys "phone" and "code" must match the ones ForgetSecondActivity reads.
        intent.putExtra("phone", phoneStr)
        intent.putExtra("code", codeStr)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from touching elicit after the activity is gone, and
        // clearing the field drops the reference.
        timer?.let {
            timer!!.cancel()
            timer = null
        }
    }

    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            elicit.setTextColor(ResourceUtil.color(R.color.white))
            // Whole seconds left come from integer division, e.g. 45,300 ms shows 45.
            elicit.text = "重新获取(" + millisUntilFinished / 1000 + ")"
            elicit.isClickable = false
        }

        @SuppressLint("SetTextI18n")
        override fun onFinish() {
            elicit.setTextColor(ResourceUtil.color(R.color.white))
            elicit.text = "获取验证码"
            // Restores the original label and makes the button clickable again for another
            // request.
            elicit.isClickable = true
        }
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_forget_first
    }
}
