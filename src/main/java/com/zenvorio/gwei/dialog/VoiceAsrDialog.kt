/*
 * Cancel finishes without setting a result, so the caller sees RESULT_CANCELED. Confirm returns
 * the trimmed text with RESULT_OK. The caller starts this screen with
 * REQUEST_CODE_VOICE_ASR_DIALOG and reads the text from RESULT_STR_ASR_TEXT.
 */
package com.zenvorio.gwei.dialog

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.zenvorio.gwei.R
import com.zenvorio.gwei.v2.base.BaseActivity

/**
 * 语音输入框（对话框样式的页面）：这里没有语音识别服务，由用户输入或修改要添加的文字，
 * 确定后以 RESULT_STR_ASR_TEXT 带回
 */
class VoiceAsrDialog : BaseActivity() {

    companion object {
        const val REQUEST_CODE_VOICE_ASR_DIALOG = 600
        const val RESULT_STR_ASR_TEXT = "RESULT_STR_ASR_TEXT"
    }

    override fun getLayoutId(): Int = R.layout.dialog_voice_asr

    override fun initView() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            val text = findViewById<EditText>(R.id.edit_asr_text).text.toString().trim()
            // Empty or whitespace-only text keeps the dialog open.
            if (TextUtils.isEmpty(text)) {
                toast("请输入内容！")
                return@setOnClickListener
            }
            setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_STR_ASR_TEXT, text))
            finish()
        }
    }

    override fun initData() {
    }
}
