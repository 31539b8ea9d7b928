/*
 * Lets a signed-in user either change an existing password or set a first one. initView wires the
 * three password fields with clear and show/hide icons, then checkHasPassword asks the server
 * whether a password already exists and switches the screen between change mode (old-password row
 * shown) and set mode (row hidden). doSubmit later reads the visibility of the old-password field
 * to pick which request to send, so the mode chosen by checkHasPassword drives submission. Input
 * is validated locally before any request, and a failed mode check closes the screen.
 */
package com.zenvorio.gwei.activity.account

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.SimpleTextWatcher
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.SPUtils

import io.reactivex.functions.Consumer

class ChangePasswordActivity : BaseActivity() {

  /**
   * Opts out of the base activity's immersion bar; the status bar is set up directly in initView
   * instead.
   */
  override fun isImmersionBarEnabled(): Boolean {
    return false
  }

  override fun getScrollViewContentLayoutId(): Int {
    return R.layout.activity_change_password
  }

  override fun initView(savedInstanceState: Bundle?) {
    val context = this

    // 透明状态栏，浅色模式
    BarUtils.setStatusBarColor(context, Color.TRANSPARENT)
    BarUtils.setStatusBarLightMode(context, true)
    // Pushes the back icon down by the status bar height so it does not sit under the transparent
    // bar.
    BarUtils.addMarginTopEqualStatusBarHeight(findViewById<View>(R.id.finish) as ImageView)

    findViewById<View>(R.id.finish)!!.setOnClickListener { finish() }
    findViewById<View>(R.id.stv_finish)!!.setOnClickListener { doSubmit() }

    // One listener serves all three fields and picks the matching clear icon by the view's id. An
    // icon shows only when its field is focused and not empty, so leaving a field that holds text
    // hides its icon.
    val onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
      if (v.id == R.id.edit_pwd) {
        val ivClear = findViewById<View>(R.id.iv_pwd_clear) as ImageView
        ivClear.visibility = if (TextUtils.isEmpty((findViewById<View>(R.id.edit_pwd) as EditText).text)) View.GONE else (if (hasFocus) View.VISIBLE else View.GONE)
      } else if (v.id == R.id.edit_pwd_new) {
        val ivClear = findViewById<View>(R.id.iv_pwd_new_clear) as ImageView
        ivClear.visibility = if (TextUtils.isEmpty((findViewById<View>(R.id.edit_pwd_new) as EditText).text)) View.GONE else (if (hasFocus) View.VISIBLE else View.GONE)
      } else if (v.id == R.id.edit_pwd_new_confirm) {
        val ivClear = findViewById<View>(R.id.iv_pwd_new_confirm_clear) as ImageView
        ivClear.visibility = if (TextUtils.isEmpty((findViewById<View>(R.id.edit_pwd_new_confirm) as EditText).text)) View.GONE else (if (hasFocus) View.VISIBLE else View.GONE)
      }
    }

    (findViewById<View>(R.id.edit_pwd) as EditText).onFocusChangeListener = onFocusChangeListener
    (findViewById<View>(R.id.edit_pwd_new) as EditText).onFocusChangeListener = onFocusChangeListener
    (findViewById<View>(R.id.edit_pwd_new_confirm) as EditText).onFocusChangeListener = onFocusChangeListener

    (findViewById<View>(R.id.edit_pwd) as EditText).addTextChangedListener(object : SimpleTextWatcher() {
      // Applies the same rule on each text change; the hasFocus check keeps text changes in an
      // unfocused field from showing its icon.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val ivClear = findViewById<View>(R.id.iv_pwd_clear) as ImageView
        ivClear.visibility = if (TextUtils.isEmpty(s) || !findViewById<View>(R.id.edit_pwd).hasFocus()) View.GONE else View.VISIBLE
      }
    })
    (findViewById<View>(R.id.edit_pwd_new) as EditText).addTextChangedListener(object : SimpleTextWatcher() {
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val ivClear = findViewById<View>(R.id.iv_pwd_new_clear) as ImageView
        ivClear.visibility = if (TextUtils.isEmpty(s) || !findViewById<View>(R.id.edit_pwd_new).hasFocus()) View.GONE else View.VISIBLE
      }
    })
    (findViewById<View>(R.id.edit_pwd_new_confirm) as EditText).addTextChangedListener(object : SimpleTextWatcher() {
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val ivClear = findViewById<View>(R.id.iv_pwd_new_confirm_clear) as ImageView
        ivClear.visibility = if (TextUtils.isEmpty(s) || !findViewById<View>(R.id.edit_pwd_new_confirm).hasFocus()) View.GONE else View.VISIBLE
      }
    })

    // Clearing the text fires the text watcher above, which then hides the icon because the text
    // is empty.
    findViewById<View>(R.id.iv_pwd_clear)!!.setOnClickListener { (findViewById<View>(R.id.edit_pwd) as EditText).setText("") }
    findViewById<View>(R.id.iv_pwd_new_clear)!!.setOnClickListener { (findViewById<View>(R.id.edit_pwd_new) as EditText).setText("") }
    findViewById<View>(R.id.iv_pwd_new_confirm_clear)!!.setOnClickListener { (findViewById<View>(R.id.edit_pwd_new_confirm) as EditText).setText("") }

    // 切换密码明文/密文显示
    findViewById<View>(R.id.iv_pwd_eye)!!.setOnClickListener { v -> CUtils.changeInputTypePwd(v as ImageView, findViewById<View>(R.id.edit_pwd) as EditText) }
    // Each eye icon is bound to one field; the clicked icon and that field are handed to
    // CUtils.changeInputTypePwd.
    findViewById<View>(R.id.iv_pwd_new_eye)!!.setOnClickListener { v -> CUtils.changeInputTypePwd(v as ImageView, findViewById<View>(R.id.edit_pwd_new) as EditText) }
    findViewById<View>(R.id.iv_pwd_new_confirm_eye)!!.setOnClickListener { v -> CUtils.changeInputTypePwd(v as ImageView, findViewById<View>(R.id.edit_pwd_new_confirm) as EditText) }
    // Runs after every listener is attached. Until the response arrives, the old-password row
    // keeps its visibility from the layout.
    checkHasPassword()
  }

  // 查询是否设置密码
  private fun checkHasPassword() {
    showLoading()
    RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().hasPassword(UserDataHelper.getInstance().loginToken, SPUtils.getInstance().memberId.toInt()), this, Consumer<SimpleResponse<Boolean>> { bean ->
      hideLoading()
      if (bean.isSuccess()) {
        // A true result means a password exists, so the old-password field, its icons, placeholder
        // and tip are shown for change mode. A false result hides them for set mode. The
        // visibility of edit_pwd set here is the flag that doSubmit reads.
        if (bean.data) {
          (findViewById<View>(R.id.edit_pwd) as EditText).visibility = View.VISIBLE
          (findViewById<View>(R.id.iv_pwd_clear) as ImageView).visibility = View.VISIBLE
          (findViewById<View>(R.id.iv_pwd_eye) as ImageView).visibility = View.VISIBLE
          findViewById<View>(R.id.view_placeholder_pwd).visibility = View.VISIBLE
          (findViewById<View>(R.id.tv_old_password_tips) as TextView).visibility = View.VISIBLE
          (findViewById<View>(R.id.tv_pager_tips) as TextView).text = "修改密码"
          (findViewById<View>(R.id.stv_finish) as SuperTextView).text = "确认修改"
        } else {
          (findViewById<View>(R.id.tv_pager_tips) as TextView).text = "设置密码"
          (findViewById<View>(R.id.stv_finish) as SuperTextView).text = "设置密码"

          (findViewById<View>(R.id.edit_pwd) as EditText).visibility = View.GONE
          (findViewById<View>(R.id.iv_pwd_clear) as ImageView).visibility = View.GONE
          (findViewById<View>(R.id.iv_pwd_eye) as ImageView).visibility = View.GONE
          findViewById<View>(R.id.view_placeholder_pwd).visibility = View.GONE
          (findViewById<View>(R.id.tv_old_password_tips) as TextView).visibility = View.GONE
        }
      } else {
        // Both a non-success response and a request error close the screen, because the mode stays
        // unknown.
        toast(bean.message)
        finish()
      }
    }, Consumer<Throwable> {
      doRequestError()
      finish()
    })
  }

  // 提交修改密码信息
  private fun doSubmit() {
    // The old password is read in both modes but is required only when its field is visible. The
    // checks run in order: old password present, new password present, new password at least 6
    // characters, confirmation present, confirmation equal to the new password, new password
    // different from the old one. Each failed check shows a toast, and most also focus the field
    // at fault, before anything is sent.
    val oldPass = (findViewById<View>(R.id.edit_pwd) as EditText).text.toString().trim()
    if (findViewById<View>(R.id.edit_pwd).visibility == View.VISIBLE && TextUtils.isEmpty(oldPass)) {
      toast("请输入原密码")
      findViewById<View>(R.id.edit_pwd).requestFocus()
      return
    }
    val newPass = (findViewById<View>(R.id.edit_pwd_new) as EditText).text.toString().trim()
    if (TextUtils.isEmpty(newPass)) {
      toast("请输入新密码")
      findViewById<View>(R.id.edit_pwd_new).requestFocus()
      return
    } else if (newPass.length < 6) {
      toast("密码长度不能低于6位")
      findViewById<View>(R.id.edit_pwd_new).requestFocus()
      return
    }
    val newPassConfirm = (findViewById<View>(R.id.edit_pwd_new_confirm) as EditText).text.toString().trim()
    if (TextUtils.isEmpty(newPassConfirm)) {
      toast("请再次输入新密码")
      findViewById<View>(R.id.edit_pwd_new_confirm).requestFocus()
      return
    } else if (newPassConfirm != newPass) {
      toast("两次密码输入不一致，请检查！")
      findViewById<View>(R.id.edit_pwd_new_confirm).requestFocus()
      return
    }
    // Confirmation already equals the new password at this point, so this compares the new
    // password with the old one.
    if (newPassConfirm == oldPass) {
      toast("新旧密码一样，不用修改！")
      return
    }
    // Hides the keyboard through the focused view, or through the activity when no view has focus.
    var view: View? = currentFocus
    if (view != null)
      KeyboardUtils.hideSoftInput(view)
    else
      KeyboardUtils.hideSoftInput(this)
    showLoading()
    // Change mode sends both the old and new password to changePassword; set mode sends only the
    // new one to setPassword.
    if (findViewById<View>(R.id.edit_pwd).visibility == View.VISIBLE) {
      RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().changePassword(UserDataHelper.getInstance().loginToken, oldPass, newPass), this, Consumer<SimpleResponse<Any>> { bean ->
        if (bean.isSuccess()) {
          toast("修改成功！")
          finish()
        } else {
          toast(bean.message)
        }
        // Runs for success and failure responses alike; on success finish has already been
        // requested.
        hideLoading()
      }, Consumer<Throwable> { doRequestError() })
    } else {
      RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().setPassword(UserDataHelper.getInstance().loginToken, newPass), this, Consumer<SimpleResponse<Any>> { bean ->
        if (bean.isSuccess()) {
          toast("设置成功")
          finish()
        } else {
          toast(bean.message)
        }
        hideLoading()
      }, Consumer<Throwable> { doRequestError() })
    }
  }
}
