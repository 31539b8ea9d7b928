/*
 * Lets the user set a contest's review rules and sends them back to the calling screen as an
 * activity result. The user chooses either system review or judge review; for judge review they
 * also enter judge IDs, choose one or two rounds, pick review times and, for two rounds, a final
 * proportion. Bottom sheets, an input dialog, a seek-bar dialog and a time picker write into the
 * activity's fields, and showChild re-renders the page from those fields after each change. When
 * the launching intent carries a rule type, the same keys that the confirm button writes are read
 * back in to prefill the page. The contest start and end strings are required extras, and every
 * review time is limited relative to them.
 */
package com.zenvorio.gwei.activity.contest

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvorio.gwei.dialog.ActivityInputDialog
import com.google.android.material.bottomsheet.BottomSheetDialog

import io.feeeei.circleseekbar.CircleSeekBar

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RewardRuleAct : MyBaseTitleActivity() {
    /**
     * Used both to parse incoming strings (contest bounds and stored review times) and to format
     * picked dates, so every time string put in the result has minute precision in this pattern.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    private var tvRightMenu: TextView? = null
    /**
     * Both bottom sheets are built on first use and then kept and reused.
     */
    private var ruleTypeMenuDialog: BottomSheetDialog? = null
    private var reviewNumDialog: BottomSheetDialog? = null

    /**
     * Built on the first tap and reused afterwards.
     */
    var inputDialog: ActivityInputDialog? = null

    /**
     * Raw text as the user typed it; nothing here splits or checks the IDs.
     */
    var reviewerList: String? = null
    /**
     * Stays -1 until the proportion dialog is confirmed or an edit intent supplies a value; the
     * dialog's seek bar has a minimum of 10.
     */
    private var finalProportion = -1// 列表最终稿作品展示比例
    private var reviewNum = -1   // 评审轮次。2：一轮，3：二轮

    /**
     * --------------时间选择---------------
     */
    private var timePickerBuilder: TimePickerBuilder? = null
    /**
     * showTimeDialog sets this before building each picker, and both the select listener and
     * getFormatTime branch on it.
     */
    private var timePickerType: Int = 0//0,初审开始时间，1，初审结束时间，2最终结束时间
    /**
     * Each review time is held twice: a string for display and the result, and a Date for the
     * ordering checks. The picker listener updates both together.
     */
    private var firstStartTime: String? = null
    private var firstEndTime: String? = null
    private var finalEndTime: String? = null
    private var firstStartTimeDate: Date? = null
    private var firstEndTimeDate: Date? = null
    private var finalEndTimeDate: Date? = null
    private var scoreDialog: AlertDialog? = null
    /**
     * -1 means no mode chosen yet; otherwise RULE_TYPE_SYSTEM or RULE_TYPE_REVIEWER.
     */
    private var ruleType = -1
    /**
     * Parsed in initView and used as picker range anchors; if parsing fails the activity finishes,
     * so later handlers can assume both are set.
     */
    var contestStartDate: Date? = null
    var contestEndDate: Date? = null

    override fun getScrollViewContentLayoutId() = R.layout.activity_reward_rule

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        tv_title.text = "奖励规则"
        tvRightMenu = tv_right_menu
        tv_right_menu.visibility = View.VISIBLE
        tv_right_menu.text = "确认"
        // Checks run in a fixed order: mode, judges, round count, first start, first end, and
        // then, for two rounds, final end and proportion. The first missing item shows a toast and
        // stops the handler, so each tap reports at most one problem.
        tv_right_menu.setOnClickListener {
            // 点击确认
            if (ruleType == -1) {
                toast("请设置评审模式")
                return@setOnClickListener
            }
            // System mode returns only the type, even if judge fields were filled in before the
            // mode was switched.
            if (ruleType == RULE_TYPE_SYSTEM) {
                val intent = Intent()
                intent.putExtra(RULE_TYPE, RULE_TYPE_SYSTEM)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                //  检测必填，传递数据
                if (TextUtils.isEmpty(reviewerList)) {
                    toast("请设置评审员")
                    return@setOnClickListener
                } else if (reviewNum == -1) {
                    toast("请设置评审论次")
                    return@setOnClickListener
                } else {
                    // 检测评审时间
                    if (TextUtils.isEmpty(firstStartTime)) {
                        // The wording depends on the round count: two rounds refer to the
                        // first-round review, while one round refers to the review as a whole.
                        if (reviewNum == Companion.REVIEW_TWO) {
                            toast("请设置初审开始时间")
                        } else {
                            toast("请设置评审开始时间")
                        }
                        return@setOnClickListener
                    }

                    if (TextUtils.isEmpty(firstEndTime)) {
                        if (reviewNum == Companion.REVIEW_TWO) {
                            toast("请设置初审结束时间")
                        } else {
                            toast("请设置评审结束时间")
                        }
                        return@setOnClickListener
                    }

                    // Final end time and proportion are required only for two rounds; in one-round
                    // mode any earlier values are neither checked nor sent.
                    if (reviewNum == Companion.REVIEW_TWO) {
                        if (TextUtils.isEmpty(finalEndTime)) {
                            toast("请设置复审结束时间")
                            return@setOnClickListener
                        }

                        if (finalProportion == -1) {
                            toast("请设置复审稿件比例")
                            return@setOnClickListener
                        }
                    }
                    // initView reads these same keys, so these extras can be passed back in to
                    // reopen the page with the same values.
                    val intent = Intent()
                    intent.putExtra(RULE_TYPE, RULE_TYPE_REVIEWER)
                    intent.putExtra(RULE_REVIEWER_LIST, reviewerList)
                    intent.putExtra(RULE_REVIEW_NUM, reviewNum)
                    intent.putExtra(RULE_REVIEW_FIRST_START_TIME, firstStartTime)
                    intent.putExtra(RULE_REVIEW_FIRST_END_TIME, firstEndTime)
                    if (reviewNum == Companion.REVIEW_TWO) {
                        intent.putExtra(RULE_REVIEW_FINAL_END_TIME, finalEndTime)
                        intent.putExtra(
                            RULE_REVIEW_FINAL_PROPORTION,
                            finalProportion
                        )
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Each row's text and its icon open the same dialog.
        findViewById<TextView>(R.id.tv_reward_type).setOnClickListener { showRuleDialog() }
        findViewById<ImageView>(R.id.iv_reward_type).setOnClickListener { showRuleDialog() }

        findViewById<TextView>(R.id.tv_reviewer_num).setOnClickListener { showReviewerInputDialog() }
        findViewById<ImageView>(R.id.iv_reviewer).setOnClickListener { showReviewerInputDialog() }

        findViewById<TextView>(R.id.tv_review_num).setOnClickListener { showReviewNumDialog() }
        findViewById<ImageView>(R.id.iv_review_num).setOnClickListener { showReviewNumDialog() }

        // The argument selects the field being picked: 0 for first start, 1 for first end and 2
        // for final end.
        findViewById<TextView>(R.id.tv_review_first_start).setOnClickListener {
            showTimeDialog(0)
        }
        findViewById<TextView>(R.id.tv_review_first_end).setOnClickListener {
            showTimeDialog(1)
        }

        findViewById<TextView>(R.id.tv_review_final).setOnClickListener {
            showTimeDialog(2)
        }

        findViewById<ImageView>(R.id.iv_review_final_proportion).setOnClickListener {
            showProportionDialog()
        }
        findViewById<TextView>(R.id.tv_review_final_proportion).setOnClickListener {
            showProportionDialog()
        }

        //  判断是编辑还是创建，编辑的话赋值
        ruleType = intent.getIntExtra(RULE_TYPE, -1)
        if (ruleType != -1) {
            tvRightMenu?.setTextColor(Color.parseColor("#00C457"))
            if (ruleType == RULE_TYPE_REVIEWER) {
                findViewById<TextView>(R.id.tv_reward_type).text = "指定评委评审"

                reviewerList = intent.getStringExtra(RULE_REVIEWER_LIST)
                // When the extra is missing, the default of 2 equals REVIEW_ONCE.
                reviewNum = intent.getIntExtra(RULE_REVIEW_NUM, 2)
                firstStartTime = intent.getStringExtra(RULE_REVIEW_FIRST_START_TIME)
                firstEndTime = intent.getStringExtra(RULE_REVIEW_FIRST_END_TIME)
                if (reviewNum == REVIEW_TWO) {
                    finalEndTime = intent.getStringExtra(RULE_REVIEW_FINAL_END_TIME)
                }

                // Stored strings are parsed back into Dates so the ordering checks and the
                // picker's initial position work; they must follow the pattern of
                // simpleDateFormat.
                if (!TextUtils.isEmpty(firstStartTime)) {
                    firstStartTimeDate = simpleDateFormat.parse(firstStartTime!!)
                }
                if (!TextUtils.isEmpty(firstEndTime)) {
                    firstEndTimeDate = simpleDateFormat.parse(firstEndTime!!)
                }
                if (!TextUtils.isEmpty(finalEndTime)) {
                    finalEndTimeDate = simpleDateFormat.parse(finalEndTime!!)
                }

                // The proportion is read whatever the round count; it is -1 when the extra is
                // absent.
                finalProportion = intent.getIntExtra(RULE_REVIEW_FINAL_PROPORTION, -1)
            } else {
                findViewById<TextView>(R.id.tv_reward_type).text = "系统自动评审"
            }
            // Runs after all the fields are loaded, so the visible rows and labels reflect the
            // restored values.
            showChild()
        }

        // Both contest bounds are required. A missing extra makes !! throw, which the catch below
        // handles by closing the page. The edit values above are loaded before this check runs.
        val contestEndDayStr = intent.getStringExtra(RULE_REVIEW_CONTEST_END_TIME)
        val contestStartDayStr = intent.getStringExtra(RULE_REVIEW_CONTEST_START_TIME)
        try {
            contestEndDate = simpleDateFormat.parse(contestEndDayStr!!)
            contestStartDate = simpleDateFormat.parse(contestStartDayStr!!)
        } catch (e: Exception) {
            e.printStackTrace()
            toast("比赛时间获取失败！")
            finish()
            return
        }
        // Reached only when both bounds parsed; on the failure path the return skips it and the
        // builder stays null.
        initTimePicker()
    }

    /**
     * One builder serves all three time fields. The select listener decides which field to
     * validate and write by reading timePickerType at the moment the user confirms.
     */
    private fun initTimePicker() {
        this.timePickerBuilder =
            TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
                when (timePickerType) {
                    0 -> {
                        // 开始时间
                        if (firstEndTimeDate != null && firstEndTimeDate!!.time <= date.time) {
                            if (reviewNum == REVIEW_ONCE) {
                                toast("评审开始时间不能大于评审结束时间")
                            } else {
                                toast("初审开始时间不能大于初审结束时间")
                            }
                            return@OnTimeSelectListener
                        } else if (reviewNum == REVIEW_TWO && finalEndTimeDate != null && finalEndTimeDate!!.time <= date.time) {
                            toast("初审开始时间不能大于复审结束时间")
                            return@OnTimeSelectListener
                        }

                        firstStartTimeDate = date
                        // getFormatTime reads the Date stored on the line above, so it must run
                        // after that assignment.
                        firstStartTime = getFormatTime()
                    }
                    1 -> {
                        // 初审结束时间
                        if (firstStartTimeDate != null && firstStartTimeDate!!.time >= date.time) {
                            if (reviewNum == REVIEW_ONCE) {
                                toast("评审结束时间不能小于评审开始时间")
                            } else {
                                toast("初审结束时间不能小于初审开始时间")
                            }
                            return@OnTimeSelectListener
                        }

                        // Only in two-round mode must the first end come before the final end.
                        if (reviewNum == REVIEW_TWO) {
                            if (finalEndTimeDate != null && finalEndTimeDate!!.time >= date.time) {
                                toast("初审结束时间不能大于复审结束时间")
                                return@OnTimeSelectListener
                            }
                        }
                        firstEndTimeDate = date
                        firstEndTime = getFormatTime()
                    }
                    else -> {
                        // 最终结束时间
                        if (firstStartTimeDate != null && firstStartTimeDate!!.time >= date.time) {
                            if (reviewNum == REVIEW_ONCE) {
                                toast("复审结束时间不能小于评审开始时间")
                            } else {
                                toast("复审结束时间不能小于初审开始时间")
                            }
                            return@OnTimeSelectListener
                        }

                        if (firstEndTimeDate != null && firstEndTimeDate!!.time >= date.time) {
                            if (reviewNum == REVIEW_ONCE) {
                                toast("复审结束时间不能小于评审结束时间")
                            } else {
                                toast("复审结束时间不能小于初审结束时间")
                            }
                            return@OnTimeSelectListener
                        }

                        finalEndTimeDate = date
                        finalEndTime = getFormatTime()
                    }
                }

                // Labels are updated only for picks that passed the checks; a rejected pick
                // returns early and leaves the previous text and fields as they were.
                when (timePickerType) {
                    0 -> {
                        findViewById<TextView>(R.id.tv_review_first_start).text = firstStartTime
                    }

                    1 -> {
                        findViewById<TextView>(R.id.tv_review_first_end).text = firstEndTime
                    }
                    else -> {
                        findViewById<TextView>(R.id.tv_review_final).text = finalEndTime
                    }
                }
            }).setTimeSelectChangeListener(OnTimeSelectChangeListener {})
                .setType(booleanArrayOf(true, true, true, true, true, false))// 不显示秒
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#1287FF"))
                .setTitleText("选择时间")
                .isDialog(true)
                .setLabel("年", "月", "日", "时", "分", "秒");
    }

    /**
     * Formats the stored Date for the current picker type. It falls back to the current time when
     * that Date is null or when formatting throws; in the listener the Date has always just been
     * set.
     */
    private fun getFormatTime(): String {
        return try {
            val date =
                if (timePickerType == 0) {
                    this.firstStartTimeDate
                } else if (timePickerType == 1) {
                    this.firstEndTimeDate
                } else {
                    this.finalEndTimeDate
                }
            if (date == null) {
                simpleDateFormat.format(Date())
            } else {
                simpleDateFormat.format(date)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            simpleDateFormat.format(Date())
        }

    }


    /**
     * 列表作品展示比例
     */
    private fun showProportionDialog() {
        // The dialog is built once, so the seek bar keeps its last position when reopened.
        if (scoreDialog == null) {
            val inflate = View.inflate(this, R.layout.dialog_examine_score, null)
            scoreDialog =
                AlertDialog.Builder(this, R.style.translucent_dialog).setView(inflate).create()
            val scoreSeekBar = inflate.findViewById<CircleSeekBar>(R.id.circle_seek_bar)
            val dialogScore = inflate.findViewById<TextView>(R.id.tv_dialog_score)
            scoreSeekBar.setOnSeekBarChangeListener(object :
                CircleSeekBar.OnSeekBarChangeListener {
                override fun onChanged(seekbar: CircleSeekBar, curValue: Int) {
                    dialogScore.text = "$curValue%"
                }
            })
            // The label is set to 10% by hand because the change listener has not fired yet, so it
            // would otherwise not match the minimum of 10.
            scoreSeekBar.setMinProcess(10)
            dialogScore.text = "10%"
            // Confirm copies the seek bar's current value into finalProportion and the page label;
            // cancel leaves both unchanged.
            inflate.findViewById<SuperTextView>(R.id.stv_dialog_btn_confirm)
                .setOnClickListener {
                    // 确认
                    finalProportion = scoreSeekBar.curProcess

                    findViewById<TextView>(R.id.tv_review_final_proportion).text =
                        "$finalProportion%"
                    scoreDialog?.dismiss()
                }
            inflate.findViewById<SuperTextView>(R.id.stv_dialog_btn_cancel).setOnClickListener {
                scoreDialog?.dismiss()
            }
        }
        // Prevents showing a dialog while the activity is finishing, and prevents calling show on
        // a dialog that is already visible.
        if (!isFinishing && scoreDialog?.isShowing != true) {
            scoreDialog?.show()
        }
    }

    /**
     * 展示时间
     * type 0,初审开始时间，1，初审结束时间，2最终结束时间
     */
    private fun showTimeDialog(type: Int) {
        // Must be set before build so the select listener validates the right field.
        this.timePickerType = type
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()

        // 开始时间从比赛开始时间起选，其余从比赛结束时间起选，范围三年
        if (type == 0) {
            // The !! relies on initView having parsed the contest bounds before any row could be
            // tapped.
            startDate.time = contestStartDate!!
            endDate.time = contestStartDate!!
        } else {
            startDate.time = contestEndDate!!
            endDate.time = contestEndDate!!
        }
        // Both end bounds lie three years after their start bound. Because of this, the first end
        // and the final end can never be picked earlier than the contest end.
        endDate.add(Calendar.YEAR, 3)

        timePickerBuilder?.setRangDate(startDate, endDate)

        // A new picker is built on every call so that it gets the current range; a stored Date, if
        // any, becomes its initial selection.
        val timePickerView = timePickerBuilder?.build()
        if (type == 0) {
            if (firstStartTimeDate != null) {
                val calendar = Calendar.getInstance()
                calendar.time = firstStartTimeDate!!
                timePickerView?.setDate(calendar)
            }
        } else if (type == 1) {
            if (firstEndTimeDate != null) {
                val calendar = Calendar.getInstance()
                calendar.time = firstEndTimeDate!!
                timePickerView?.setDate(calendar)
            }
        } else if (type == 2) {
            if (finalEndTimeDate != null) {
                val calendar = Calendar.getInstance()
                calendar.time = finalEndTimeDate!!
                timePickerView?.setDate(calendar)
            }
        }
        val dialog = timePickerView?.dialog

        if (dialog != null) {

            // The picker fills the width and sits at the bottom of its container, and the dialog
            // window slides in from the bottom.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )

            params.leftMargin = 0
            params.rightMargin = 0
            timePickerView!!.dialogContainerLayout.layoutParams = params
            dialog.window?.let {
                it.setWindowAnimations(R.style.picker_view_slide_anim)
                it.setGravity(Gravity.BOTTOM)
            }
        }

        timePickerView?.show()
    }

    /**
     * 展示评审论次
     */
    private fun showReviewNumDialog() {
        // This sheet reuses the layout of the rule-mode sheet with its own labels. Picking an
        // option sets reviewNum and calls showChild, which reveals the time rows.
        if (reviewNumDialog == null) {
            reviewNumDialog = BottomSheetDialog(this)
            reviewNumDialog?.setContentView(R.layout.bottom_dialog_contest_area_type)
            var superTextView = reviewNumDialog!!.findViewById<SuperTextView>(R.id.stv_menu_first)
            superTextView?.text = "一轮评审"
            superTextView?.setOnClickListener {
                // Switching from two rounds to one keeps the final end and proportion in memory;
                // the confirm button then leaves them out.
                reviewNum = REVIEW_ONCE
                showChild()
                reviewNumDialog?.dismiss()
            }

            superTextView = reviewNumDialog!!.findViewById(R.id.stv_menu_second)
            superTextView?.text = "二轮评审（初审+复审）"
            superTextView?.setOnClickListener {
                reviewNum = REVIEW_TWO
                showChild()
                reviewNumDialog?.dismiss()
            }
        }
        if (!isFinishing && reviewNumDialog?.isShowing != true) {
            reviewNumDialog?.show()
        }
    }

    private fun showReviewerInputDialog() {
        if (inputDialog == null) {
            inputDialog =
                ActivityInputDialog(
                    this,
                    "添加评委ID，以“,”分割",
                    "请输入评委ID"
                )
            inputDialog?.setOnConfirmClickListener(object :
                ActivityInputDialog.OnConfirmClickListener {
                // The text is stored as typed; confirm checks only that it is not empty.
                override fun onConfirmClick(dialog: ActivityInputDialog, s: String) {
                    try {
                        reviewerList = s
                        findViewById<TextView>(R.id.tv_reviewer_num).text = reviewerList
                        dialog.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
        }
        if (!isFinishing && inputDialog?.isShowing != true) {
            inputDialog?.show()
        }
    }


    /**
     * 规则
     */
    private fun showRuleDialog() {

        // Each option sets ruleType and the row label, then calls showChild so the judge rows
        // appear or disappear.
        if (ruleTypeMenuDialog == null) {
            ruleTypeMenuDialog = BottomSheetDialog(this)
            ruleTypeMenuDialog?.setContentView(R.layout.bottom_dialog_contest_area_type)
            var superTextView = ruleTypeMenuDialog!!.findViewById<SuperTextView>(R.id.stv_menu_first)
            superTextView?.text = "系统自动评审"
            superTextView?.setOnClickListener {
                ruleType = RULE_TYPE_SYSTEM
                findViewById<TextView>(R.id.tv_reward_type).text = "系统自动评审"
                showChild()

                ruleTypeMenuDialog?.dismiss()
            }

            superTextView = ruleTypeMenuDialog!!.findViewById(R.id.stv_menu_second)
            superTextView?.text = "指定评委评审"
            superTextView?.setOnClickListener {
                ruleType = RULE_TYPE_REVIEWER
                findViewById<TextView>(R.id.tv_reward_type).text = "指定评委评审"
                showChild()
                ruleTypeMenuDialog?.dismiss()
            }
        }

        if (!isFinishing && ruleTypeMenuDialog?.isShowing != true) {
            ruleTypeMenuDialog?.show()
        }
    }

    /**
     * Hides every optional row first and then re-shows the ones that apply, so no rows from an
     * earlier mode or round count stay visible. In system mode every optional row stays hidden. In
     * judge mode the judge and round rows show at once; the time rows and tips appear once a round
     * count is set, and the final rows appear only for two rounds.
     */
    private fun showChild() {
        findViewById<ConstraintLayout>(R.id.layout_reviewer).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layout_review_num).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layout_review_first).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layout_review_final).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layout_review_final_proportion).visibility =
            View.GONE
        findViewById<LinearLayout>(R.id.layout_bottom_tips).visibility = View.GONE

        if (ruleType == RULE_TYPE_REVIEWER) {
            findViewById<ConstraintLayout>(R.id.layout_reviewer).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(reviewerList)) {
                findViewById<TextView>(R.id.tv_reviewer_num).text = reviewerList
            }
            findViewById<ConstraintLayout>(R.id.layout_review_num).visibility = View.VISIBLE
            if (reviewNum != -1) {
                // 给评审时间赋值
                if (!TextUtils.isEmpty(firstStartTime) && firstStartTimeDate != null) {
                    findViewById<TextView>(R.id.tv_review_first_start).text = firstStartTime
                }
                if (!TextUtils.isEmpty(firstEndTime) && firstEndTimeDate != null) {
                    findViewById<TextView>(R.id.tv_review_first_end).text = firstEndTime
                }

                if (!TextUtils.isEmpty(finalEndTime) && finalEndTimeDate != null) {
                    findViewById<TextView>(R.id.tv_review_final).text = finalEndTime
                }
                findViewById<LinearLayout>(R.id.layout_bottom_tips).visibility =
                    View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_review_first).visibility = View.VISIBLE
                // In one-round mode the first time row is relabelled to stand for the whole review
                // window.
                if (reviewNum == REVIEW_ONCE) {
                    findViewById<TextView>(R.id.tv_review_num).text = "一轮评审"
                    findViewById<SuperTextView>(R.id.stv_review_first_tips).text = "评审时间"

                    findViewById<TextView>(R.id.tv_tips_content).text =
                        "赛事评审开始时间默认等于投稿开始时间，即用户投稿和评委评分可以同步进行。赛事评审结束时间默认等于投稿结束时间，也可视情况设置为投稿结束的后几天。"

                    findViewById<TextView>(R.id.tv_review_first_start).hint = "评审开始时间"
                    findViewById<TextView>(R.id.tv_review_first_end).hint = "评审结束时间"
                } else {
                    findViewById<TextView>(R.id.tv_review_num).text = "二轮评审"
                    findViewById<SuperTextView>(R.id.stv_review_first_tips).text = "初审时间"

                    findViewById<ConstraintLayout>(R.id.layout_review_final).visibility =
                        View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.layout_review_final_proportion).visibility =
                        View.VISIBLE

                    findViewById<TextView>(R.id.tv_tips_content).text =
                        "当第一轮初审时间结束后会自动进入到第二轮复审阶段。复审评审结束时间也可视情况设置为初审结束时间的后几天。"

                    findViewById<TextView>(R.id.tv_review_first_start).hint = "初审开始时间"
                    findViewById<TextView>(R.id.tv_review_first_end).hint = "初审结束时间"

                    // A proportion of -1 leaves the row's default text in place.
                    if (finalProportion != -1) {
                        findViewById<TextView>(R.id.tv_review_final_proportion).text =
                            "$finalProportion%"
                    }

                }

                // The confirm text is coloured once a round count is set; initView also colours it
                // in edit mode.
                tvRightMenu?.setTextColor(Color.parseColor("#00C457"))
            }
        }
    }


    companion object {

        /**
         * Values written under the RULE_TYPE key, both in the result and in the edit intent.
         */
        const val RULE_TYPE_SYSTEM = 0
        const val RULE_TYPE_REVIEWER = 1
        const val RULE_TYPE = "RULE_TYPE"


        /**
         * Values of reviewNum, sent under RULE_REVIEW_NUM.
         */
        const val REVIEW_ONCE = 2  // 一轮
        const val REVIEW_TWO = 3    // 二轮


        /**
         * Keys shared by the returned result and by the edit-mode input.
         */
        const val RULE_REVIEWER_LIST = "RULE_REVIEWER_LIST"
        const val RULE_REVIEW_NUM = "RULE_REVIEW_NUM"
        const val RULE_REVIEW_FIRST_START_TIME = "RULE_REVIEW_FIRST_START_TIME"
        const val RULE_REVIEW_FIRST_END_TIME = "RULE_REVIEW_FIRST_END_TIME"
        const val RULE_REVIEW_FINAL_END_TIME = "RULE_REVIEW_FINAL_END_TIME"
        const val RULE_REVIEW_FINAL_PROPORTION = "RULE_REVIEW_FINAL_PROPORTION"

        /**
         * Input-only keys for the contest bounds, which must parse with the same pattern as
         * simpleDateFormat.
         */
        const val RULE_REVIEW_CONTEST_START_TIME = "RULE_REVIEW_CONTEST_START_TIME"
        const val RULE_REVIEW_CONTEST_END_TIME = "RULE_REVIEW_CONTEST_END_TIME"

    }


}
