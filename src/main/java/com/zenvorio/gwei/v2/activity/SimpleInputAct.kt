/*
 * Shows a single text field for editing a string from the caller and returns the trimmed text as
 * ARG_STR_CONTENT with RESULT_OK. The title, hint, tip text, initial content and length limits all
 * come from intent extras, with default limits of 2 and 100 characters. A text watcher keeps the
 * "n/max" counter, the save title's color and the clear icon in step with the field. Saving is
 * refused while the trimmed text is shorter than the minimum.
 */
package com.zenvorio.gwei.v2.activity

import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.SimpleTextWatcher
import com.zenvorio.gwei.v2.base.BaseStatusActivity

class SimpleInputAct : BaseStatusActivity() {
    var inputMinLength = 0
    var inputMaxLength = 0
    var hintTips: String? = null

    override fun getContentLayoutId() = R.layout.activity_simple_input

    override fun getTitleStr() = intent.getStringExtra("STRING_ARGS_ACTIVITY_TITLE")

    override fun initContentView() {
        titleBar.setRightTitle("保存")
        // The watcher is attached before the initial content is set below, so that setText also
        // fills the counter and shows the clear icon.
        findViewById<EditText>(R.id.edit_input).addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s != null && s.isNotEmpty()) {
                        // The counter uses the untrimmed length; for example, "abc" with the
                        // default maximum reads "3/100".
                        findViewById<TextView>(R.id.tv_input_length_tips).text = "${s.length}/${inputMaxLength}"
                        titleBar?.setRightColor(Color.parseColor("#4BD49C"))
                        findViewById<ImageView>(R.id.iv_input_clear).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tv_input_length_tips).text = "0/${inputMaxLength}"
                        titleBar?.setRightColor(Color.GRAY)
                        findViewById<ImageView>(R.id.iv_input_clear).visibility = View.GONE
                    }
                }
            })
        // A missing hint extra falls back to the default prompt, so hintTips is empty only when
        // the caller passed an empty string.
        hintTips = intent.getStringExtra(ARG_STR_HINT_TIPS) ?: "请输入内容"
        if (!TextUtils.isEmpty(hintTips)) {
            findViewById<EditText>(R.id.edit_input).hint = hintTips
        }
        intent.getStringExtra(ARG_STR_INPUT_TIPS)?.let {
            if (!TextUtils.isEmpty(it)) {
                findViewById<TextView>(R.id.tv_tips).hint = it
            }
        }
        intent.getStringExtra(ARG_STR_CONTENT).let { content ->
            inputMinLength = intent.getIntExtra(ARGS_INT_MIN_LENGTH, 2)
            // Both limits are read before setText, so the watcher that setText fires already shows
            // the right maximum.
            inputMaxLength = intent.getIntExtra(ARGS_INT_MAX_LENGTH, 100)
            if (!TextUtils.isEmpty(content)) {
                findViewById<EditText>(R.id.edit_input).setText(content)
                findViewById<EditText>(R.id.edit_input).setSelection(findViewById<EditText>(R.id.edit_input).text.length)
            } else findViewById<TextView>(R.id.tv_input_length_tips).text = "0/${inputMaxLength}"
            findViewById<EditText>(R.id.edit_input).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(inputMaxLength))
        }
        // Clearing goes through setText, so the watcher resets the counter to 0/max and hides this
        // icon.
        findViewById<ImageView>(R.id.iv_input_clear).setOnClickListener { findViewById<EditText>(R.id.edit_input).setText("") }
        showContentStatus()
    }

    override fun onTitleBarRightClick(v: View) {
        val inputStr = findViewById<EditText>(R.id.edit_input).text.toString().trim()
        // The check uses the trimmed text: with the default minimum of 2, " a " trims to "a" and
        // is rejected, with the hint shown as the toast message.
        if (inputStr.length < inputMinLength) {
            toast(hintTips)
            findViewById<EditText>(R.id.edit_input).requestFocus()
            return
        }
        val intent = Intent()
        intent.putExtra(ARG_STR_CONTENT, inputStr)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun initData() {

    }

    companion object {
        const val ARG_STR_CONTENT = "ARG_STR_CONTENT"
        const val ARGS_INT_MIN_LENGTH = "ARGS_INT_MIN_LENGTH"
        const val ARGS_INT_MAX_LENGTH = "ARGS_INT_MAX_LENGTH"
        const val ARG_STR_INPUT_TIPS = "ARG_STR_INPUT_TIPS"
        const val ARG_STR_HINT_TIPS = "ARG_STR_HINT_TIPS "
    }
}
