/*
 * A screen that lets the user edit a title and description for the record carried in the
 * serialized FootstepSuccess extra, send both to the server, and then open JiWeiGradeAct with the
 * log id and the entered text. When that grade screen returns RESULT_OK, this screen hands the
 * current text back to its own caller under the companion keys and closes. The serialized record
 * and the REQUEST_CODE_GRADE value are the shared state that links submitting to handling the
 * result.
 */
package com.zenvorio.gwei.v2.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.FootstepSuccess
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import io.reactivex.functions.Consumer

class JiWeiCreateAct : BaseStatusActivity() {
    val REQUEST_CODE_GRADE = 0
    var footstepSuccess: FootstepSuccess? = null
    override fun initContentView() {
        // If the extra is absent, the screen shows a toast and closes before any view is wired, so
        // the later code can expect footstepSuccess to be set.
        footstepSuccess = getSerializable("KEY_SERIALIZABLE_DATA") as FootstepSuccess?
        if (footstepSuccess == null) {
            toast("机位信息获取失败！")
            finish()
            return
        }
        showContentStatus()
        findViewById<SuperTextView>(R.id.stv_submit).setOnClickListener(View.OnClickListener {
            val title = findViewById<EditText>(R.id.edit_title).text.toString().trim()
            val description = findViewById<EditText>(R.id.edit_description).text.toString().trim()
            showLoadingDialog()
            // The request is bound to this activity through autoDispose. The success consumer
            // dismisses the loading dialog after both the accepted and the rejected branch, while
            // errors go to doRequestError instead.
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().updateJiWeiInfo(UserDataHelper.getInstance().loginToken, footstepSuccess?.jiwei_log_id, title, description, 0, 0, 0, 0, 0, 0), this, Consumer { response: SimpleResponse<Any> ->
                if (response.isSuccess) {
                    val intent = Intent(this@JiWeiCreateAct, JiWeiGradeAct::class.java)
                    intent.putExtra("ARGS_STRING_JI_WEI_LOG_ID", footstepSuccess?.jiwei_log_id)
                    intent.putExtra("ARGS_STRING_JI_WEI_TITLE", title)
                    intent.putExtra("ARGS_STRING_JI_WEI_CONTENT", description)
                    // The result of the grade screen comes back through onActivityResult, matched
                    // by REQUEST_CODE_GRADE.
                    startActivityForResult(intent, REQUEST_CODE_GRADE)
                } else {
                    toast(response.message)
                }
                dismissLoadingDialog()
            }, Consumer { throwable: Throwable? -> doRequestError() })
        })
        val textView = titleBar.leftView
        textView.text = "机位百科"
        textView.textSize = 20f
        textView.setTextColor(Color.BLACK)
        textView.typeface = Typeface.DEFAULT_BOLD
    }

    override fun initData() {
        val title = intent.getStringExtra(ARGS_STR_JI_WEI_NAME)
        val describe = intent.getStringExtra(ARGS_STR_JI_WEI_DESCRIBE)
        // TextUtils.isEmpty treats a missing extra the same as an empty one, so the field is left
        // unchanged in both cases.
        if (!TextUtils.isEmpty(title)) {
            findViewById<EditText>(R.id.edit_title).setText(title)
            // This places the cursor at the end of the pre-filled text.
            findViewById<EditText>(R.id.edit_title).setSelection(findViewById<EditText>(R.id.edit_title).text.length)
        }
        if (!TextUtils.isEmpty(describe)) {
            findViewById<EditText>(R.id.edit_description).setText(describe)
            findViewById<EditText>(R.id.edit_description).setSelection(findViewById<EditText>(R.id.edit_description).text.length)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancelled grade screen, leaves this screen open so the user
        // can edit and submit again.
        if (requestCode == REQUEST_CODE_GRADE && resultCode == RESULT_OK) {
            // The text is read again from the fields here, so the caller gets their current
            // content.
            val title = findViewById<EditText>(R.id.edit_title).text.toString().trim()
            val description = findViewById<EditText>(R.id.edit_description).text.toString().trim()
            val intent = Intent()
            intent.putExtra(ARGS_STR_JI_WEI_NAME, title)
            intent.putExtra(ARGS_STR_JI_WEI_DESCRIBE, description)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_jiwei_create_n

    override fun getTitleStr(): String = ""

    companion object {
        /**
         * The same keys name the incoming pre-fill extras and the returned result, so a caller
         * reads its values back under the names it sent.
         */
        const val ARGS_STR_JI_WEI_NAME = "ARGS_STR_JI_WEI_NAME"
        const val ARGS_STR_JI_WEI_DESCRIBE = "ARGS_STR_JI_WEI_DESCRIBE"
    }
}
