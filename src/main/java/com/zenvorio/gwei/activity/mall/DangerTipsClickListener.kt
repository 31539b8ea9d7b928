/*
 * Handles a click on the order confirmation screen in one of two ways, chosen by whether the
 * activity's stv_danger_tips view is visible. When it is visible, it shows a contact dialog built
 * from activity.jiWeiDetail's for_sale_phone and for_sale_wechat, lets the user pick one, and
 * copies the pick to the clipboard on confirm. Otherwise it shows a pay confirmation dialog whose
 * confirm button calls activity.doPay(). Both dialogs close only through their own buttons and are
 * sized to 80% of the screen width once shown.
 */
package com.zenvorio.gwei.activity.mall

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R

class DangerTipsClickListener(private val activity: OrderConfirmActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val stvDangerTips = activity.findViewById<SuperTextView>(R.id.stv_danger_tips)
        // Visibility is read at click time, so the same listener switches between contact mode and
        // pay mode as the activity shows or hides the tips view.
        if (stvDangerTips.visibility == View.VISIBLE) {
            // With a null jiWeiDetail the click does nothing in contact mode.
            activity.jiWeiDetail?.run {
                // isNullOrEmpty counts both null and "" as missing, so the toast appears only when
                // neither contact is present.
                if (for_sale_phone.isNullOrEmpty() && for_sale_wechat.isNullOrEmpty()) {
                    activity.toast("该机位作者未提供联系方式！")
                } else {
                    val phoneNumber = for_sale_phone
                    val wechat = for_sale_wechat
                    val contactView = View.inflate(activity, R.layout.dialog_contact_show, null)
                    // setCancelable(false) stops back presses and outside taps from closing the
                    // dialog, so only stv_dialog_cancel or stv_dialog_confirm dismisses it.
                    val contactDialog = AlertDialog.Builder(activity, R.style.translucent_dialog)
                            .setView(contactView)
                            .setCancelable(false)
                            .create()
                    val stvPhoneNumber = contactView.findViewById<SuperTextView>(R.id.stv_phone_number)
                    val stvWechat = contactView.findViewById<SuperTextView>(R.id.stv_wechat)
                    // A missing contact's row is hidden, and the checks below use these
                    // visibilities to decide which row starts selected.
                    if (phoneNumber.isNullOrEmpty()) {
                        stvPhoneNumber.visibility = View.GONE
                    } else {
                        stvPhoneNumber.text = "手机号：$phoneNumber"
                    }
                    if (wechat.isNullOrEmpty()) {
                        stvWechat.visibility = View.GONE
                    } else {
                        stvWechat.text = "微信号：$wechat"
                    }
                    // isSelected is the state the confirm button reads, and the drawables only
                    // display it. With both rows visible, the phone row starts selected and each
                    // row's click moves the selection to itself, so exactly one row is selected at
                    // a time.
                    if (stvPhoneNumber.visibility == View.VISIBLE && stvWechat.visibility == View.VISIBLE) {
                        stvPhoneNumber.setDrawable(R.drawable.ic_checked)
                        stvWechat.setDrawable(R.drawable.ic_uncheck)
                        stvPhoneNumber.isSelected = true
                        stvWechat.isSelected = false
                        stvPhoneNumber.setOnClickListener {
                            stvPhoneNumber.setDrawable(R.drawable.ic_checked)
                            stvWechat.setDrawable(R.drawable.ic_uncheck)
                            stvPhoneNumber.isSelected = true
                            stvWechat.isSelected = false
                        }
                        stvWechat.setOnClickListener {
                            stvWechat.setDrawable(R.drawable.ic_checked)
                            stvPhoneNumber.setDrawable(R.drawable.ic_uncheck)
                            stvPhoneNumber.isSelected = false
                            stvWechat.isSelected = true
                        }
                    } else {
                        // With a single row visible there is no switching, so that row is marked
                        // selected and gets no click listener.
                        if (stvPhoneNumber.visibility == View.VISIBLE) {
                            stvPhoneNumber.setDrawable(R.drawable.ic_checked)
                            stvPhoneNumber.isSelected = true
                        } else {
                            stvWechat.setDrawable(R.drawable.ic_checked)
                            stvWechat.isSelected = true
                        }
                    }
                    contactView.findViewById<SuperTextView>(R.id.stv_dialog_cancel).setOnClickListener {
                        contactDialog.dismiss()
                    }
                    contactView.findViewById<SuperTextView>(R.id.stv_dialog_confirm).setOnClickListener {
                        val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE)
                        if (clipboardManager is ClipboardManager) {
                            var copyString: String? = ""
                            // Copies the phone number when its row is selected and the WeChat id
                            // otherwise; when only WeChat is shown, the phone row was never
                            // selected, so WeChat is copied.
                            if (stvPhoneNumber.isSelected) {
                                copyString = phoneNumber
                            } else {
                                copyString = wechat
                            }
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("联系方式", copyString))
                        }
                        contactDialog.dismiss()
                    }
                    contactDialog.show()
                    // The width is set on the window attributes after show(); for example, a
                    // screen 1080 px wide gives (1080 * 0.8).toInt() = 864 px.
                    contactDialog.window?.run {
                        attributes = attributes.apply {
                            width = (ScreenUtils.getScreenWidth() * 0.8F).toInt()
                        }
                    }
                }
            }
        } else {
            val payView = View.inflate(activity, R.layout.dialog_pay_tips, null)
            val confirmPayDialog = AlertDialog.Builder(activity, R.style.translucent_dialog)
                    .setCancelable(false)
                    .setView(payView)
                    .create()
            payView.findViewById<SuperTextView>(R.id.stv_dialog_cancel).setOnClickListener {
                confirmPayDialog.dismiss()
            }
            // Confirm starts payment through activity.doPay() and then closes the dialog, while
            // cancel only closes it.
            payView.findViewById<SuperTextView>(R.id.stv_dialog_confirm).setOnClickListener {
                activity.doPay()
                confirmPayDialog.dismiss()
            }
            confirmPayDialog.show()
            confirmPayDialog.window?.run {
                attributes = attributes.apply {
                    width = (ScreenUtils.getScreenWidth() * 0.8F).toInt()
                }
            }
        }
    }

}
