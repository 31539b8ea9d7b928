/*
 * Confirms a wheel-picker choice for one of four task fields chosen by type: 0 sets needNum, 1
 * rewardAmount, 2 rewardType and 3 rewardMethod. A preset choice is written to the activity field
 * and its row view, and then the wheel dialog closes. Choosing the custom entry instead opens an
 * input dialog. The same writes happen only when that input is confirmed, and then both dialogs
 * close.
 */
package com.zenvorio.gwei.v2.activity

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import com.contrarywind.view.WheelView
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.dialog.ActivityInputDialog

internal class MenuConfirmClickListener(private val act: TaskPubAct, private val dataList: ArrayList<String>, private val wheelView: WheelView, private val type: Int, private val dialogSpecs: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        // currentItem indexes dataList, so the wheel must be built from this same list.
        val content = dataList[wheelView.currentItem]
        if ("自定义" == content) {
            val dialog: ActivityInputDialog
            var title = ""
            var hint = ""
            // Type 0 passes 2 as the input dialog's last argument, while every other type passes
            // 0.
            var regex = 0
            when (type) {
                0 -> {
                    regex = 2
                    title = "自定义需求数量"
                    hint = "请输入需求数量"
                }
                1 -> {
                    title = "自定义奖金额度"
                    hint = "请输入奖金额度"
                }
                2 -> {
                    title = "自定义奖励形式"
                    hint = "请输入奖励形式"
                }
                else -> {
                    title = "自定义奖励方式"
                    hint = "请输入奖励方式"
                }
            }
            dialog = ActivityInputDialog(act, title, hint, regex)
            dialog.setOnConfirmClickListener(object : ActivityInputDialog.OnConfirmClickListener {
                override fun onConfirmClick(dialog: ActivityInputDialog, s: String?) {
                    try {
                        when (type) {
                            0 -> {
                                // parseInt throws on empty or non-numeric input; the catch below
                                // swallows the error before dismiss runs, so both dialogs stay
                                // open and the user can retry.
                                act.needNum = Integer.parseInt(s)
                                (act.findViewById<View>(R.id.stv_count) as SuperTextView).text = "${s}张"
                                // Picking a count also fills each still-empty reward field with a
                                // fixed default and shows it, so after this step all four rows
                                // hold a value.
                                if (TextUtils.isEmpty(act.rewardAmount)) {
                                    act.rewardAmount = "100元"
                                    (act.findViewById<View>(R.id.stv_reward_count) as SuperTextView).text = act.rewardAmount
                                }
                                if (TextUtils.isEmpty(act.rewardType)) {
                                    act.rewardType = "现金"
                                    (act.findViewById<View>(R.id.stv_reward_type) as SuperTextView).text = act.rewardType
                                }
                                if (TextUtils.isEmpty(act.rewardMethod)) {
                                    act.rewardMethod = "自动转账"
                                    (act.findViewById<View>(R.id.stv_reward_method) as SuperTextView).text = act.rewardMethod
                                }
                            }
                            1 -> {
                                act.rewardAmount = s
                                (act.findViewById<View>(R.id.stv_reward_count) as SuperTextView).text = act.rewardAmount
                            }
                            2 -> {
                                act.rewardType = s
                                (act.findViewById<View>(R.id.stv_reward_type) as SuperTextView).text = act.rewardType
                            }
                            3 -> {
                                act.rewardMethod = s
                                (act.findViewById<View>(R.id.stv_reward_method) as SuperTextView).text = act.rewardMethod
                            }
                        }
                        // The input dialog closes before the wheel dialog, and neither closes if a
                        // write threw.
                        dialog.dismiss()
                        dialogSpecs.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
            dialog.show()
        } else {
            when (type) {
                0 -> {
                    // Preset entries are a number followed by 张: for example, "20张" gives indexOf
                    // 2, substring "20" and needNum 20, and the row is rewritten from the parsed
                    // number.
                    val indexOf = content.indexOf("张")
                    act.needNum = Integer.valueOf(content.substring(0, indexOf))
                    (act.findViewById<View>(R.id.stv_count) as SuperTextView).text = "${act.needNum}张"
                    if (TextUtils.isEmpty(act.rewardAmount)) {
                        act.rewardAmount = "100元"
                        (act.findViewById<View>(R.id.stv_reward_count) as SuperTextView).text = act.rewardAmount
                    }
                    if (TextUtils.isEmpty(act.rewardType)) {
                        act.rewardType = "现金"
                        (act.findViewById<View>(R.id.stv_reward_type) as SuperTextView).text = act.rewardType
                    }
                    if (TextUtils.isEmpty(act.rewardMethod)) {
                        act.rewardMethod = "自动转账"
                        (act.findViewById<View>(R.id.stv_reward_method) as SuperTextView).text = act.rewardMethod
                    }
                }
                1 -> {
                    // Reward presets are stored exactly as shown in the wheel, unit text included.
                    act.rewardAmount = content
                    (act.findViewById<View>(R.id.stv_reward_count) as SuperTextView).text = act.rewardAmount
                }
                2 -> {
                    act.rewardType = content
                    (act.findViewById<View>(R.id.stv_reward_type) as SuperTextView).text = act.rewardType
                }
                3 -> {
                    act.rewardMethod = content
                    (act.findViewById<View>(R.id.stv_reward_method) as SuperTextView).text = act.rewardMethod
                }
            }
            // Unlike the custom path, the wheel dialog closes right after the write.
            dialogSpecs.dismiss()
        }
    }
}
