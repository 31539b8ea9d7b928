/*
 * Lets the user submit a written question for the record whose int id comes in the launching
 * intent. The submit button checks the trimmed text, locks the input field and sends the question
 * together with the login token and the stored member id. On success it clears the draft, returns
 * RESULT_OK and closes. A draft shared under "KEY_JI_WEI_QUESTION" is restored in onStart and
 * saved in onStop.
 */
package com.zenvorio.gwei.activity.gwei

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.InputCacheUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.SPUtils

import io.reactivex.functions.Consumer

class GWeiQuestionSubmitActivity : BaseActivity() {

    companion object {
        const val ARGS_JI_WEI_LOG_ID = "ARGS_JI_WEI_LOG_ID"
    }

    override fun getScrollViewContentLayoutId()= R.layout.activity_gwei_question_submit

    override fun initView(savedInstanceState: Bundle?) {
        // -1 marks a missing extra, so the screen closes before any listener is attached.
        val jiWeiLogId = intent.getIntExtra(ARGS_JI_WEI_LOG_ID, -1)
        if (jiWeiLogId == -1) {
            toast("机位信息错误")
            finish()
            return
        }
        findViewById<ImageView>(R.id.iv_btn_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_btn_submit).setOnClickListener {
            val questionContent = findViewById<EditText>(R.id.edit_question_content).text.toString().trim()
            // Length is checked after trimming, so "ab c  " becomes "ab c" (4 characters) and is
            // rejected.
            if (TextUtils.isEmpty(questionContent) || questionContent.length < 5) {
                toast("请清晰描述你的疑问")
                KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.edit_question_content))
                findViewById<EditText>(R.id.edit_question_content).requestFocus()
                return@setOnClickListener
            }

            showLoading()

            // The flag blocks a second submission while one request is in flight.
            if (isRequesting) {
                return@setOnClickListener
            }
            isRequesting = true
            // The field stays disabled until one of the two callbacks below re-enables it.
            findViewById<EditText>(R.id.edit_question_content).isEnabled = false

            var memberId = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID")

            // The first Consumer handles a server reply and the second handles a failed call.
            RxJavaHelper.autoDispose(RetrofitUtils.defServer.addJiWeiLogAsk(
                    UserDataHelper.getInstance().getLoginToken(),
                    jiWeiLogId,
                    questionContent,
                    memberId
            ), this, Consumer {
                if (it.isSuccess) {
                    // The field is emptied before finish because onStop runs afterwards and would
                    // otherwise save the sent text back into the cleared cache.
                    findViewById<EditText>(R.id.edit_question_content).setText("")
                    InputCacheUtils.clearCache("KEY_JI_WEI_QUESTION")
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    toast(it.message)
                }

                hideLoading()
                findViewById<EditText>(R.id.edit_question_content).isEnabled = true
            }, Consumer {
                doRequestError()
                findViewById<EditText>(R.id.edit_question_content).isEnabled = true
            })
        }
    }

    override fun onStart() {
        super.onStart()
        InputCacheUtils.checkCache(findViewById(R.id.edit_question_content), "KEY_JI_WEI_QUESTION")
    }

    override fun onStop() {
        val questionContent = findViewById<EditText>(R.id.edit_question_content).text.toString()
        // The trimmed text is saved on every stop, so it is restored the next time the screen
        // starts.
        InputCacheUtils.saveInputCache("KEY_JI_WEI_QUESTION", questionContent.trim())
        super.onStop()
    }
}
