/*
 * Shows the publish settings as a list of switch rows and returns the chosen states to the caller
 * when the finish title button is pressed. When creating, there is an anonymous row and a sell
 * row. In edit mode only the anonymous row is built. The user's saved contacts are loaded from the
 * server in the background. Switching sell on either adopts those contacts or, if neither is
 * known, opens a dialog that collects at least one. Any contacts gathered this way go back with
 * the switch states as intent extras.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Switch
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseListActivity
import com.zenvorio.gwei.v2.bean.SwitchMenuBean
import io.reactivex.functions.Consumer

class PublishSetupAct : BaseListActivity<SwitchMenuBean>() {
  /**
   * Row ids tell the two rows apart. They are matched when the result intent is built and in the
   * switch listener.
   */
  val MENU_ID_NAMELESS = 0
  val MENU_ID_SELL = 1
  /**
   * Contacts from the server's user info. Both stay null until that request succeeds.
   */
  var phone: String? = null
  var wechat: String? = null

  /**
   * Contacts returned to the caller. They are either copied from phone/wechat when sell is
   * switched on or typed into the contact dialog.
   */
  var phoneNumberStr: String? = null
  var wechatStr: String? = null

  companion object {
    /**
     * Extra keys used both to read the incoming switch states and to return the chosen ones.
     */
    var ARGS_BOOLEAN_NAMELESS = "ARGS_BOOLEAN_NAMELESS"
    var ARGS_BOOLEAN_SELL = "ARGS_BOOLEAN_SELL"

    var ARGS_BOOLEAN_EDIT = "ARGS_BOOLEAN_EDIT"

    var ARGS_STR_PHONE_NUM = "ARGS_STR_PHONE_NUM"
    var ARGS_STR_WECHAT = "ARGS_STR_WECHAT"
  }

  override fun childInit() {
    showLoadingStatus()
    titleBar.setRightTitle("完成")
    // In edit mode only the anonymous row is built, so the sell state is neither shown nor
    // returned.
    var isEdit = intent.getBooleanExtra(ARGS_BOOLEAN_EDIT, false)
    var isNameless = intent.getBooleanExtra(ARGS_BOOLEAN_NAMELESS, false)
    var isSell = intent.getBooleanExtra(ARGS_BOOLEAN_SELL, false)
    var list = if (isEdit) {
      arrayListOf(
        SwitchMenuBean(
          MENU_ID_NAMELESS, R.drawable.ic_nameless, "匿名发布",
          "平台会隐藏发布人的用户昵称", isNameless
        )
      )
    } else {
      arrayListOf(
        SwitchMenuBean(
          MENU_ID_NAMELESS, R.drawable.ic_nameless, "匿名发布",
          "平台会隐藏发布人的用户昵称", isNameless
        ),
        SwitchMenuBean(
          MENU_ID_SELL, R.drawable.ic_g_coin, "出售机位",
          "您发布的足迹经审核通过，成功创建机位后，平台会评估机位价格，其他用户需要支付G币后可查看位置，你则可以获得收益", isSell
        )
      )
    }
    baseAdapter.setNewData(list)
    // The loading status stays until user info arrives, and the request is disposed with this
    // activity. A failed response shows its own message, while a thrown error shows a bare error
    // status.
    RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getUserInfo(UserDataHelper.getInstance().loginToken),this, Consumer {
      if (it.isSuccess) {
        showContentStatus()
        phone = it.data.userinfo.phone
        wechat = it.data.userinfo.for_sale_wechat
      } else {
        showErrorStatus(it.message)
      }

    }, Consumer { showErrorStatus() })
  }

  override fun onTitleBarRightClick(v: View) {
    super.onTitleBarRightClick(v)
    // A result is set only when rows exist, but finish runs either way. Empty contacts are left
    // out, so wechat-only input returns no phone extra.
    baseAdapter.data?.let {
      if (it.isNotEmpty()) {
        var intent = Intent()
        baseAdapter.data.forEach {
          if (it.id == MENU_ID_NAMELESS) {
            intent.putExtra(ARGS_BOOLEAN_NAMELESS, it.select)
          } else if (it.id == MENU_ID_SELL) {
            intent.putExtra(ARGS_BOOLEAN_SELL, it.select)
          }
        }
        if (!TextUtils.isEmpty(phoneNumberStr)) {
          intent.putExtra(ARGS_STR_PHONE_NUM, phoneNumberStr)
        }
        if (!TextUtils.isEmpty(wechatStr)) {
          intent.putExtra(ARGS_STR_WECHAT, wechatStr)
        }
        setResult(Activity.RESULT_OK, intent)
      }
    }

    finish()
  }

  override fun getBaseAdapter(): BaseQuickAdapter<SwitchMenuBean, BaseViewHolder> {
    return object : BaseQuickAdapter<SwitchMenuBean, BaseViewHolder>(R.layout.layout_switch_menu) {
      override fun convert(helper: BaseViewHolder, item: SwitchMenuBean) {
        item.run {
          helper.setText(R.id.stv_item_title, title)
            .setText(R.id.tv_item_tips, tips)
            .getView<SuperTextView>(R.id.stv_item_title).setDrawable(resId)
          val switch = helper.getView<Switch>(R.id.switch_item)
          switch.run {
            setOnCheckedChangeListener(null)
            isChecked = select
            tag = item
            // The listener is detached while the checked state and tag are bound, then reattached,
            // so binding a recycled view never fires it against the bean in its old tag.
            setOnCheckedChangeListener(onCheckedChangeListener)
          }
        }
      }
    }
  }

  private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
    var tag = buttonView?.tag
    if (tag != null && tag is SwitchMenuBean) {
      tag.select = isChecked
      if (tag.id == MENU_ID_SELL) {
        if (tag.select) {
          // Only switching sell on acts here. With neither contact known the dialog asks for one;
          // otherwise the known contacts become the ones returned.
          if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(wechat)) {
            showContactInputDialog()
          } else {
            phoneNumberStr = phone
            wechatStr = wechat
          }
        }
      }
    }
    // Any toggle colours the finish button as a sign of unsaved changes.
    titleBar.setRightColor(Color.parseColor("#4BD49C"))
  }

  override fun getTitleStr(): String = "发布设置"

  private fun showContactInputDialog() {
    val inflate = View.inflate(this, R.layout.dialog_contact_input, null)
    val contactDialog = AlertDialog.Builder(this, R.style.translucent_dialog)
      .setView(inflate).setCancelable(false)
      .create()
    val tvPhoneNumber = inflate.findViewById<EditText>(R.id.tv_phone_number)
    val editPhoneNumber = inflate.findViewById<EditText>(R.id.edit_phone_number)
    val tvWechatNumber = inflate.findViewById<EditText>(R.id.tv_wechat_number)
    val editWechat = inflate.findViewById<EditText>(R.id.edit_wechat)

    // Only the fields for missing contacts are shown. A hidden field stays empty and reads as
    // empty on confirm.
    when {
      TextUtils.isEmpty(phone) -> {
        tvPhoneNumber.visibility = View.VISIBLE
        editPhoneNumber.visibility = View.VISIBLE
      }
    }
    when {
      TextUtils.isEmpty(wechat) -> {
        tvWechatNumber.visibility = View.VISIBLE
        editWechat.visibility = View.VISIBLE
      }
    }
    inflate.findViewById<View>(R.id.stv_dialog_cancel).setOnClickListener {
      // Cancelling the contact input turns the sell switch back off
      var list = baseAdapter.data.filter { item -> item.id == MENU_ID_SELL }
      // Rebinding turns the switch off visually. Because convert detaches the listener while
      // binding, this does not toggle again.
      if (list.isNotEmpty()) {
        list[0].select = false
        baseAdapter.notifyDataSetChanged()
      }
      contactDialog.dismiss()
    }
    inflate.findViewById<View>(R.id.stv_dialog_confirm).setOnClickListener {
      // For example, phone "" with wechat "abc" passes, while phone "123" fails the mobile check
      // and keeps the dialog open with focus on the phone field.
      phoneNumberStr = editPhoneNumber.text.toString().trim()
      wechatStr = editWechat.text.toString().trim()
      when {
        TextUtils.isEmpty(phoneNumberStr) && TextUtils.isEmpty(wechatStr) -> {
          toast("请至少输入一个联系方式")
          editPhoneNumber.requestFocus()
          KeyboardUtils.showSoftInput(editPhoneNumber)
          return@setOnClickListener
        }

        !TextUtils.isEmpty(phoneNumberStr) && !RegexUtils.isMobileSimple(phoneNumberStr) -> {
          toast("请输入正确的手机号码")
          editPhoneNumber.requestFocus()
          KeyboardUtils.showSoftInput(editPhoneNumber)
          return@setOnClickListener
        }
      }

      // The dialog is not cancelable, so these two buttons are the only way to close it, and
      // confirm closes it only after valid input.
      contactDialog.dismiss()
    }
    contactDialog.show()
  }
}
