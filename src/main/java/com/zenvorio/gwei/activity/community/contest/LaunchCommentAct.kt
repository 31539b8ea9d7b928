/*
 * Collects a discussion title and description for one contest and submits them as a new comment.
 * The contest id comes from the intent extra set by ContestCommentList. Submission runs from the
 * toolbar's right menu: it checks both fields and disables them while the request is pending. On a
 * confirmed response it sets RESULT_OK and closes, so the list screen reloads.
 */
package com.zenvorio.gwei.activity.community.contest

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_launch_comment.*

@Suppress("ConvertLambdaToReference")
class LaunchCommentAct : MyBaseTitleActivity() {
    companion object {
        const val ARGS_STRING_CONTEST_ID = "ARGS_STRING_CONTEST_ID"
    }

    var contestId: String? = null

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_launch_comment
    }

    override fun initView(savedInstanceState: Bundle?) {
        this.contestId = intent.getStringExtra(ARGS_STRING_CONTEST_ID)
        // Without an id the screen closes at once; no statement follows in this method, so no
        // return is needed.
        if (TextUtils.isEmpty(contestId)) {
            finish()
            toast("活动ID获取失败！")
        }
    }

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        rl_toolbar.setBackgroundResource(R.drawable.layer_bottom_line)

        tv_back.text = "发表讨论"
        tv_back.textSize = 20f
        tv_back.typeface = Typeface.DEFAULT_BOLD
        tv_back.visibility = View.VISIBLE

        tv_right_menu.visibility = View.VISIBLE
        tv_right_menu.setTextColor(Color.BLACK)
        tv_right_menu.text = "提交"
        tv_right_menu.setOnClickListener {
            // Both fields are trimmed, so whitespace-only input counts as empty and is refused;
            // the title is checked first, and whichever field is empty gets focus and the
            // keyboard.
            val title = edit_title.text.toString().trim()
            if (TextUtils.isEmpty(title)) {
                edit_title.requestFocus()
                KeyboardUtils.showSoftInput()
                toast("请输入讨论标题")
                return@setOnClickListener
            }

            val content = edit_content.text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                edit_content.requestFocus()
                KeyboardUtils.showSoftInput()
                toast("请输入描述内容")
                return@setOnClickListener
            }

            showLoading()

            if (isRequesting) {
                return@setOnClickListener
            }

            // The fields stay locked while the request is pending so the submitted text cannot
            // change.
            edit_title.isEnabled = false
            edit_content.isEnabled = false

            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().createContestActComment(
                    UserDataHelper.getInstance().loginToken,
                    contestId,
                    title,
                    content
                ), this,
                Consumer {
                    this@LaunchCommentAct.autoConfirmResponse(
                        it,
                        object : OnResponseSuccessListener<Any> {
                            override fun onResponseSuccess(data: Any?) {
                                toast("讨论已发起！")
                                // RESULT_OK is what ContestCommentList checks before reloading its
                                // first page.
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    )
                    // Runs after autoConfirmResponse whatever it decided, so a response that is
                    // not accepted leaves the form editable for another try.
                    edit_title.isEnabled = true
                    edit_content.isEnabled = true
                },
                Consumer {
                    // A failed request also unlocks both fields so the user can resubmit.
                    doRequestError()
                    edit_title.isEnabled = true
                    edit_content.isEnabled = true
                }
            )
        }
    }

    override fun setHeightWrapContent(): Boolean {
        return true
    }
}
