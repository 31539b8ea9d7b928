/*
 * Lets the user choose a contest reward as either a G-coin total or free-text goods/cash
 * description, then returns that choice to the calling screen. The choice lives in rewardType and
 * rewardGCoinCount; the type menu and the input dialog update them, and showChild redraws the
 * layout to match. A caller can pass a previous choice through the same two extras used for the
 * result, and initView restores it. The toolbar's confirm button checks the state and finishes
 * with RESULT_OK carrying RESULT_TYPE and RESULT_DATA.
 */
package com.zenvorio.gwei.activity.contest

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvorio.gwei.dialog.ActivityInputDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_contest_reward_menu.*
import kotlinx.android.synthetic.main.bottom_dialog_contest_area_type.*

class ContestRewardMenuAct: MyBaseTitleActivity() {

    companion object {
        const val REWARD_TYPE_G_COIN = 0
        const val REWARD_TYPE_GOODS = 1

        /**
         * RESULT_DATA holds the coin count as a decimal string for G-coin rewards, or the trimmed
         * description text for goods rewards, both on input and on output.
         */
        const val RESULT_DATA = "Result_DATA"
        const val RESULT_TYPE = "RESULT_TYPE"
    }

    // Created once on first use and reused, so its click listeners are attached only once.
    var menuDialog: BottomSheetDialog? = null

    var inputDialog: ActivityInputDialog? = null

    // -1 means no type chosen yet; confirm refuses to finish while it stays -1.
    private var rewardType = -1
    // 0 means no amount entered; confirm rejects it and getStrByGCoinCount returns an empty string
    // for it.
    var rewardGCoinCount = 0
    private var tvRightMenu: TextView? = null

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_contest_reward_menu
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_reward_type.setOnClickListener {
            showTypeMenu()
        }
        iv_reward_type.setOnClickListener {
            showTypeMenu()
        }
        tv_gcoin_num.setOnClickListener {
            showRewardInputDialog()
        }
        iv_gcoin_tips.setOnClickListener {
            showRewardInputDialog()
        }

        // Without a RESULT_TYPE extra the screen opens with no type chosen and the detail layouts
        // keep whatever visibility the layout file gives them.
        rewardType = intent.getIntExtra(RESULT_TYPE, -1)
        if (rewardType != -1) {
            val data = intent.getStringExtra(RESULT_DATA)
            if (rewardType == REWARD_TYPE_G_COIN) {
                try {
                    // If the extra cannot be parsed, the exception is caught, showChild is skipped
                    // and the count stays 0, while rewardType remains G-coin.
                    rewardGCoinCount = data.toInt()
                    showChild()
                    tv_gcoin_num.text = "${rewardGCoinCount}G币"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                showChild()
                edit_goods_reward_tips.setText(data)
                edit_goods_reward_tips.setSelection(edit_goods_reward_tips.text.length)
            }
        }
    }

    private fun showRewardInputDialog() {
        if (inputDialog == null) {
            inputDialog = ActivityInputDialog(
                this,
                "请输入机位挑战赛奖励G币总额！(最低不得少于100个)",
                "请输入G位数量",
                2
            )
            // Input below 100 shows a toast and keeps the dialog open; non-numeric input throws,
            // is caught, and also leaves the dialog open with the old count.
            inputDialog?.setOnConfirmClickListener { dialog, content ->
                try {
                    val toInt = content.toInt()
                    if (toInt < 100) {
                        toast("最低不得少于100个")
                        return@setOnConfirmClickListener
                    }
                    rewardGCoinCount = content.toInt()
                    tv_gcoin_num.text = "${rewardGCoinCount}G币"
                    tv_gcoin_reward_tips.text = getStrByGCoinCount()
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Showing a dialog on a finishing activity would fail because its window is being torn
        // down, so the show is skipped then.
        if (!isFinishing) {
            if (!inputDialog!!.isShowing) {
                inputDialog?.show()
            }
        }
    }

    private fun showTypeMenu() {
        if (menuDialog == null) {
            menuDialog = BottomSheetDialog(this)
            menuDialog?.setContentView(R.layout.bottom_dialog_contest_area_type)

            val tvFirst: SuperTextView? = menuDialog!!.stv_menu_first
            tvFirst?.text = "实物/现金奖励"
            tvFirst?.setOnClickListener {
                rewardType = REWARD_TYPE_GOODS
                showChild()
                menuDialog?.dismiss()
            }

            val tvSecond: SuperTextView? = menuDialog!!.stv_menu_second
            tvSecond?.text = "G币奖励"
            tvSecond?.setOnClickListener {
                rewardType = REWARD_TYPE_G_COIN
                showChild()
                menuDialog?.dismiss()
            }
        }
        if (!isFinishing) {
            if (!menuDialog!!.isShowing) {
                menuDialog?.show()
            }
        }
    }

    // Both branches set the same set of views, so switching type back and forth always leaves a
    // consistent layout.
    private fun showChild() {
        if (rewardType == REWARD_TYPE_G_COIN) {
            tv_reward_type.text = "G币奖励"
            layout_gcoin_args.visibility = View.VISIBLE
            layout_reward_detail.visibility = View.VISIBLE
            tv_gcoin_reward_tips.visibility = View.VISIBLE
            edit_goods_reward_tips.visibility = View.GONE
            layout_bottom_tips.visibility = View.VISIBLE
            tv_gcoin_reward_tips2.visibility = View.VISIBLE
            tv_tips_content.text = "对于G币奖励，当前仅仅支持前3名的G友，奖励的比例将会以 50%/30%/20%的比例发放！"
            tv_gcoin_reward_tips.text = getStrByGCoinCount()
        } else {
            tv_reward_type.text = "实物/现金奖励"
            layout_gcoin_args.visibility = View.GONE
            layout_reward_detail.visibility = View.VISIBLE
            tv_gcoin_reward_tips.visibility = View.GONE
            edit_goods_reward_tips.visibility = View.VISIBLE
            layout_bottom_tips.visibility = View.VISIBLE
            tv_gcoin_reward_tips2.visibility = View.GONE
            tv_tips_content.text = "对于实物/现金奖励，需要平台线下自行发放！"
        }
        // tvRightMenu is only non-null after setToolbar has stored it; before that the colour
        // change is skipped.
        tvRightMenu?.setTextColor(Color.parseColor("#00C457"))

    }

    private fun getStrByGCoinCount(): String {
        //抽成10%
        if (rewardGCoinCount == 0) {
            return ""
        }
        // Float maths is truncated at each step, and third place takes the remainder, so the three
        // shares always add up to splitCount. Example: 155 coins gives 155 − 15.5 = 139.5 → 139,
        // first 69.5 → 69, second 41.7 → 41, third 139 − 69 − 41 = 29. With 1000 coins the shares
        // are 450, 270 and 180.
        val splitCount = (rewardGCoinCount - rewardGCoinCount * 0.1f).toInt()
        val firstCount = (splitCount * 0.5f).toInt()
        val secondCount = (splitCount * 0.3f).toInt()
        val thirdCount = splitCount - firstCount - secondCount

        val stringBuffer = StringBuffer("第一名获得")
        stringBuffer.append(firstCount)
        stringBuffer.append("G币，第二名获得")
        stringBuffer.append(secondCount)
        stringBuffer.append("G币，第三名获得")
        stringBuffer.append(thirdCount)
        stringBuffer.append("G币")
        return stringBuffer.toString()
    }

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        tv_title.text = "奖励规则"

        this.tvRightMenu = tv_right_menu
        tv_right_menu.visibility = View.VISIBLE
        tv_right_menu.text = "确认"
        // Checks run in order: a type must be chosen, then a G-coin reward needs a non-zero count,
        // or a goods reward needs non-blank text. Any failure shows a toast and keeps the screen
        // open.
        tv_right_menu.setOnClickListener {
            if (rewardType == -1) {
                toast("请设置区域类型")
                return@setOnClickListener
            }
            val intent = Intent()
            if (rewardType == REWARD_TYPE_G_COIN) {
                if (rewardGCoinCount == 0) {
                    toast("请设置奖励数额")
                    return@setOnClickListener
                }
                intent.putExtra(RESULT_DATA, rewardGCoinCount.toString())
            } else {
                val content = edit_goods_reward_tips.text.toString().trim()
                if (TextUtils.isEmpty(content)) {
                    toast("请输入奖励内容")
                    return@setOnClickListener
                }
                intent.putExtra(RESULT_DATA, content)
            }
            // The type is written for both branches, so the caller can tell how to read
            // RESULT_DATA.
            intent.putExtra(RESULT_TYPE, rewardType)
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
