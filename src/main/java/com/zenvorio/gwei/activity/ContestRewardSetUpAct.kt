/*
 * Lets the user turn a contest reward on or off and set its G-coin total, then hands both values
 * back to the launching screen as an activity result. The caller's intent seeds the switch and the
 * total. A number-input dialog, created on first use, can replace the total. Tapping the toolbar's
 * confirm item returns the switch state and the current total under the same companion keys used
 * for input. rewardGCoinCount is the shared state: initView sets it, the dialog's confirm handler
 * overwrites it, and the confirm click reads it.
 */
package com.zenvorio.gwei.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenvorio.gwei.R
import com.zenvorio.gwei.dialog.ActivityInputDialog

import kotlinx.android.synthetic.main.activity_contest_reward_set_up.*

@SuppressLint("SetTextI18n")
class ContestRewardSetUpAct : MyBaseTitleActivity() {

    // Total returned to the caller; it is replaced by the intent value in initView and by any
    // accepted dialog input.
    var rewardGCoinCount = 50
    // Kept after first creation, so later taps reuse one dialog and its confirm listener is
    // attached only once.
    var inputDialog: ActivityInputDialog? = null

    override fun setToolbar(
        rl_toolbar: RelativeLayout, iv_back: ImageView,
        tv_back: TextView,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        tv_title.text = "奖励规则"

        tv_right_menu.visibility = View.VISIBLE
        tv_right_menu.text = "确认"
        // Sends back the switch state and the current total, then finishes with RESULT_OK.
        tv_right_menu.setOnClickListener {
            val intent = Intent()
            intent.putExtra(ARGS_BOOLEAN_ENABLE, switch_reward.isChecked)
            intent.putExtra(ARGS_INT_REWARD_G_COIN_COUNT, rewardGCoinCount)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val enable = intent.getBooleanExtra(ARGS_BOOLEAN_ENABLE, false)
        // Falls back to 50 when the caller leaves this extra out.
        rewardGCoinCount = intent.getIntExtra(ARGS_INT_REWARD_G_COIN_COUNT, 50)
        switch_reward.isChecked = enable
        tv_reward_type.text = "个人赞助/共${rewardGCoinCount}G币"
        tv_reward_type.setOnClickListener {
            showRewardInputDialog()
        }
        iv_reward_type.setOnClickListener {
            showRewardInputDialog()
        }
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_contest_reward_set_up
    }

    private fun showRewardInputDialog() {
        if (null == inputDialog) {
            inputDialog = ActivityInputDialog(
                this, "请输入机位挑战赛奖励G币总额！(最低不得少于100个)",
                "请输入G位数量", InputType.TYPE_CLASS_NUMBER
            )

            // A value below 100 only shows a toast and keeps the dialog open, so "80" is rejected.
            // A value like "150" sets the total to 150, refreshes the label, switches the reward
            // on and dismisses the dialog.
            inputDialog?.setOnConfirmClickListener{dialog, editString ->
                try{
                    val rewardCount = editString.toInt()
                    if (rewardCount < 100) {
                        toast("最低不得少于100个")
                    } else {
                        rewardGCoinCount = rewardCount
                        tv_reward_type.text = "个人赞助/共${rewardGCoinCount}G币"
                        switch_reward.isChecked = true
                        dialog.dismiss()
                    }

                }catch (e: Exception) {
                    // Empty or too-large input makes toInt throw; the exception is only printed,
                    // so the total is unchanged and the dialog stays open.
                    e.printStackTrace()
                }
            }
        }
        // Skips showing while the activity is finishing or while the dialog is already visible, so
        // repeated taps on the label or the icon show it only once.
        if (!isFinishing && !(inputDialog?.isShowing)!!) inputDialog?.show()
    }

    companion object {
        const val ARGS_BOOLEAN_ENABLE = "ARGS_BOOLEAN_ENABLE"
        const val ARGS_INT_REWARD_G_COIN_COUNT = "ARGS_INT_REWARD_G_COIN_COUNT"
    }

}
