/*
 * Shows one form that either creates a new theme plan or edits and deletes an existing one, chosen
 * by the ARGS_INT_TYPE extra. In edit mode, initContentView reads the id, title, description and
 * visibility from the launching Intent, fills the form and shows a delete button behind a
 * confirmation dialog. Changes to the fields and the switch call checkConfirmBtn, which colours
 * the title bar's right action. Tapping that action checks the title, sends an add or edit request
 * through RxJavaHelper.autoDispose with this activity, and hands the outcome back to the caller
 * with setResult.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Switch
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.SimpleTextWatcher
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.bean.IdResponse
import com.zenvorio.gwei.v2.bean.requestBean.ShootingAdd
import com.hjq.bar.TitleBar
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * 新建和编辑主题计划
 */
class ShootingListEditAct : BaseStatusActivity() {

    /**
     * The ARGS keys serve both as launch arguments and as keys in the result Intent. TYPE_DEFAULT
     * (0) is also the fallback when the type extra is missing. RESULT_DEL lets the caller tell a
     * deletion apart from a RESULT_OK save.
     */
    companion object {
        const val ARGS_INT_TYPE = "ARGS_INT_TYPE"
        const val ARGS_INT_ID = "ARGS_INT_ID"
        const val ARGS_STR_SHOOTING_TITLE = "ARGS_STR_SHOOTING_TITLE"
        const val ARGS_STR_DESCRIBE = "ARGS_STR_DESCRIBE"
        const val ARGS_BOOLEAN_IS_OPEN = "ARGS_BOOLEAN_IS_OPEN"//是否公开

        const val TYPE_DEFAULT = 0
        const val TYPE_EDIT = 1

        const val RESULT_DEL = -1000
    }

    /**
     * Compared with the trimmed title at save time; when they match, the editShooting overload
     * without a title is called.
     */
    var oriTitle = ""//原有的标题


    /**
     * Stays 0 in create mode; in edit mode it comes from the Intent, where -1 marks a missing id.
     */
    var shootingId = 0

    /**
     * The name argument is ignored; any type other than 0 gives the edit label.
     */
    override fun getString(name: String?): String {

        return if (intent.getIntExtra(ARGS_INT_TYPE, TYPE_DEFAULT) == TYPE_DEFAULT) {
            "新建主题计划"
        } else {
            "编辑主题计划"
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_shotting_list_edit
    }

    override fun initContentView() {


        titleBar.setRightTitle("确定")

        if (intent.getIntExtra(ARGS_INT_TYPE, TYPE_DEFAULT) == TYPE_EDIT) {
            shootingId = intent.getIntExtra(ARGS_INT_ID, -1)
            // With no id, setup stops here, so no listeners are attached before the activity
            // finishes.
            if (shootingId == -1) {
                toast("主题计划ID获取失败！")
                finish()
                return
            }

            findViewById<SuperTextView>(R.id.stv_delete)
                    .visibility = View.VISIBLE

            findViewById<SuperTextView>(R.id.stv_delete).setOnClickListener {
                DefTipsDialog.getInstance(this@ShootingListEditAct)
                        .setTitle("提示")
                        .setContent("是否要删除此主题计划？")
                        .setLeftBtnText("取消")
                        .setRightBtnText("删除主题计划")
                        .setOnBtnClickListener({ isLeftBtn, dialog ->
                            if (!isLeftBtn) {
                                // Sends the login token and shootingId. On success it sets
                                // RESULT_DEL and finishes; on error only doRequestError runs, so
                                // the dialog stays open.
                                showLoadingDialog()
                                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                                        .delShooting(UserDataHelper.getInstance()
                                                .loginToken,shootingId)
                                        , this@ShootingListEditAct, Consumer {
                                    autoConfirmResponse(it, object : OnResponseSuccessListener<Any> {
                                        override fun onResponseSuccess(data: Any) {
                                            setResult(RESULT_DEL)
                                            finish()
                                            dialog.dismiss()
                                        }
                                    })

                                }, Consumer {
                                    doRequestError()
                                })
                            } else {
                                dialog.dismiss()
                            }
                        })
                        .show()
            }
            // A missing title becomes "" so the later comparison with the typed title has a
            // non-null value.
            oriTitle = intent.getStringExtra(ARGS_STR_SHOOTING_TITLE) ?: ""
            val describe = intent.getStringExtra(ARGS_STR_DESCRIBE)
            val isOpen = intent.getBooleanExtra(ARGS_BOOLEAN_IS_OPEN, false)

            // Moving the selection to the text length puts the cursor after the prefilled text.
            findViewById<EditText>(R.id.edit_title).setText(oriTitle)
            findViewById<EditText>(R.id.edit_title)
                    .setSelection(findViewById<EditText>(R.id.edit_title).text.length)
            findViewById<EditText>(R.id.edit_description).setText(describe)
            findViewById<EditText>(R.id.edit_description)
                    .setSelection(findViewById<EditText>(R.id.edit_description).text.length)


            findViewById<Switch>(R.id.switch_is_open).isChecked = isOpen
            findViewById<TitleBar>(R.id.title_bar).title = "编辑主题"

        } else {
            findViewById<TitleBar>(R.id.title_bar).title = "新建主题"
        }

        // Both text fields and the switch share one check, so any edit can highlight the confirm
        // action.
        findViewById<EditText>(R.id.edit_title).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkConfirmBtn()
            }
        })

        findViewById<EditText>(R.id.edit_description).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkConfirmBtn()
            }
        })

        findViewById<Switch>(R.id.switch_is_open).setOnCheckedChangeListener { buttonView, isChecked ->
            checkConfirmBtn()
        }

        // Switches the base screen to its content state once the views are set up in either mode.
        showContentStatus()

    }


    /**
     * 标题不为空时高亮确定按钮
     */
    private fun checkConfirmBtn() {

        // The check is on trimmed text, so a title of only spaces counts as empty and leaves the
        // colour unchanged.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edit_title).text.toString().trim())) {
            return
        }
        titleBar.setRightColor(Color.parseColor("#4BD49C"))
    }


    override fun onTitleBarRightClick(v: View) {
        // A blank title shows a toast and returns before the loading dialog appears, so no request
        // is sent.
        val title = findViewById<EditText>(R.id.edit_title).text.toString().trim()
        if (TextUtils.isEmpty(title)) {
            toast("请为您的主题创建一个标题")
            return
        }
        val describe = findViewById<EditText>(R.id.edit_description).text.toString().trim()
        val isOpen = findViewById<Switch>(R.id.switch_is_open).isChecked

        showLoadingDialog()
        // Create is chosen only for type 0. The switch is sent as the string "1" (public) or "0",
        // and on success the new id from IdResponse goes back under ARGS_INT_ID.
        if (intent.getIntExtra(ARGS_INT_TYPE, TYPE_DEFAULT) == TYPE_DEFAULT) {


            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().shootingAdd(ShootingAdd(title,
                    describe, isOpen.let {
                return@let if (!it) {
                    "0"
                } else {
                    "1"
                }
            }))
                    , this, Consumer {
                autoConfirmResponse(it, object : OnResponseSuccessListener<IdResponse> {
                    override fun onResponseSuccess(data: IdResponse) {
                        val intent = Intent()
                        intent.putExtra(ARGS_INT_ID, data.id)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })

            }, Consumer {
                doRequestError()
            })

        } else {
            var retrofit: Observable<SimpleResponse<Any>>

            // Example: oriTitle "Trip" and a typed " Trip " trims to "Trip", so only the
            // description and visibility are sent.
            retrofit = if (oriTitle == title) {
                RetrofitUtils.getDefServer()
                        .editShooting(UserDataHelper.getInstance().loginToken, shootingId, describe,
                                isOpen.let {
                                    return@let if (!it) {
                                        "0"
                                    } else {
                                        "1"
                                    }
                                })
            } else {
                RetrofitUtils.getDefServer()
                        .editShooting(UserDataHelper.getInstance().loginToken, shootingId, title,
                                describe, isOpen.let {
                            return@let if (!it) {
                                "0"
                            } else {
                                "1"
                            }
                        })
            }

            // On success the result carries the edited title, description and visibility so the
            // caller can update its copy, with ARGS_INT_ID set to an empty string.
            RxJavaHelper.autoDispose(retrofit,
                    this,
                    Consumer {
                autoConfirmResponse(it,
                        object : OnResponseSuccessListener<Any> {
                    override fun onResponseSuccess(noData: Any) {
                        val intent = Intent()
                        intent.putExtra(ARGS_INT_ID, "")
                        intent.putExtra(ARGS_STR_SHOOTING_TITLE, title)
                        intent.putExtra(ARGS_STR_DESCRIBE, describe)
                        intent.putExtra(ARGS_BOOLEAN_IS_OPEN, isOpen)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
            }, Consumer {
                doRequestError()
            }
            )
        }


    }

    /**
     * Left empty; all setup and data come from the Intent in initContentView.
     */
    override fun initData() {
    }
}
