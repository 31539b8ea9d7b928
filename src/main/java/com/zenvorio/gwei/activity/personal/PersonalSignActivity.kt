/*
 * Lets the user edit a personal signature and save it to the server. The starting text comes from
 * the ARGS_USER_DESC extra. A watcher on the input updates a length counter and hides the
 * toolbar's save button while the text equals that starting text. On a successful save it posts a
 * sticky event, returns the text under ARGS_USER_DESC and finishes.
 */
package com.zenvorio.gwei.activity.personal

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import io.reactivex.functions.Consumer

/*
* 功能：个性签名界面
*/
class PersonalSignActivity : MyBaseTitleActivity() {

    companion object {
        const val ARGS_USER_DESC = "ARGS_USER_DESC"
    }

    /**
     * The original signature, compared with the live text so the save button stays hidden until
     * something changes.
     */
    var userDesc: String? = null

    /**
     * Kept from setToolbar so the text watcher can show or hide the save button; while it is null
     * the ?. calls there do nothing.
     */
    private var tv_right_menu: TextView? = null

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView?,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        tv_title.text = "个性签名"
        this.tv_right_menu = tv_right_menu
        tv_right_menu.text = "保存"
        tv_right_menu.setTextColor(Color.BLACK)
        tv_right_menu.setOnClickListener {
            // Trimmed, so input of only spaces counts as empty and is refused below; the trimmed
            // text is what gets sent, posted and returned.
            val desc = findViewById<EditText>(R.id.edit_input).text.toString().trim()
            if (TextUtils.isEmpty(desc)) {
                toast("请输入您的签名！")
                return@setOnClickListener
            }

            showLoading()
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().changeUserDesc(UserDataHelper.getInstance().loginToken, desc),
                this,
                Consumer {
                    // On a failed response the server message is toasted and the screen stays
                    // open; hideLoading runs in both branches, while an error from the request
                    // goes to doRequestError.
                    if (it.isSuccess) {
                        EventBusUtil.postStickyEvent(MessageEvent(10000, desc))
                        toast("签名已保存！")
                        val intent = Intent()
                        intent.putExtra(ARGS_USER_DESC, desc)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else toast(it.message)
                    hideLoading()
                },
                Consumer { doRequestError() }
            )
        }
    }

    override fun getScrollViewContentLayoutId(): Int = R.layout.activity_personal_sign

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<EditText>(R.id.edit_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (null != s && s.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_count_tips).text = "${s.length}/100"
                    // Example: opened with "hi", typing "hi!" shows the button and deleting back
                    // to "hi" hides it; the color is set only when the button turns visible, and
                    // clearing the field leaves its visibility unchanged.
                    if (!TextUtils.isEmpty(userDesc) && userDesc == s.toString())
                        tv_right_menu?.visibility = View.GONE
                    else {
                        if (tv_right_menu?.visibility != View.VISIBLE) {
                            tv_right_menu?.visibility = View.VISIBLE
                            tv_right_menu?.setTextColor(Color.parseColor("#4BD49C"))
                        }
                    }
                } else findViewById<TextView>(R.id.tv_count_tips).text = "0/100"
            }
        })

        // Read after the watcher is attached, so the setText below fires onTextChanged: the
        // counter shows the original length, and the save button is hidden because the text equals
        // userDesc.
        userDesc = intent.getStringExtra(ARGS_USER_DESC)
        if (!TextUtils.isEmpty(userDesc)) {
            findViewById<EditText>(R.id.edit_input).setText(userDesc)
            // Puts the cursor after the last character so typing continues at the end.
            findViewById<EditText>(R.id.edit_input).setSelection(findViewById<EditText>(R.id.edit_input).length())
        }
    }
}
