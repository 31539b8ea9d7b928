/*
 * Opens the publish selector dialog over MainActivity. It inflates the layout, wires the close
 * icon, and sets up the two buttons: for company users both share one ShortcutTaskAction,
 * otherwise they get separate plan and point listeners. It then shows the dialog at three quarters
 * of the screen width. The button listeners receive this object, to reach the activity, and the
 * new dialog, to dismiss it.
 */
package com.zenvorio.gwei

import android.app.AlertDialog
import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import kotlinx.android.synthetic.main.dialog_publish_plan_selector.view.*

class ShortcutDialogListener(
  val activity: MainActivity,
  private val userIsCompany: Boolean
) : View.OnClickListener {
  // Builds a fresh dialog on every click, so each tap shows a new instance with its own listeners.
  override fun onClick(v: View) {
    val shortcutDialogView = View.inflate(activity, R.layout.dialog_publish_plan_selector, null)
    val shortcutDialog = AlertDialog.Builder(activity, R.style.translucent_dialog)
      .setView(shortcutDialogView)
      .create()
    // The close icon's listener is given this new dialog instance.
    shortcutDialogView.findViewById<View>(R.id.iv_close_dialog)
      .setOnClickListener(DismissShortcutDialogListener(shortcutDialog))
    // Company users get both buttons relabelled as task choices and routed to one shared handler;
    // other users get separate plan and point handlers.
    if (userIsCompany) {
      val stvBtnPlan = shortcutDialogView.stv_btn_plan
      val stvBtnPoint = shortcutDialogView.stv_btn_point
      // The labels read area task and single task, and each button gets a matching task icon.
      stvBtnPlan.text = "片区任务"
      stvBtnPoint.text = "单个任务"
      stvBtnPoint.setDrawable(R.drawable.ic_task_tree_label)
      stvBtnPlan.setDrawable(R.drawable.ic_task_area)
      // One instance serves both buttons and tells them apart by view id.
      val onClickListener: (View) -> Unit = ShortcutTaskAction(this, shortcutDialog)
      stvBtnPlan.setOnClickListener(onClickListener)
      stvBtnPoint.setOnClickListener(onClickListener)
    } else {
      shortcutDialogView.stv_btn_plan.setOnClickListener(PlanTaskClickListener(this, shortcutDialog))
      shortcutDialogView.stv_btn_point.setOnClickListener(PointTaskClickListener(this, shortcutDialog))
    }
    // The width is set after show() because the dialog window and its attributes are applied on
    // show; earlier changes can be overwritten.
    shortcutDialog.show()
    val window = shortcutDialog.window
    if (window != null) {
      val params = window.attributes
      // Dialog takes three quarters of the screen width, e.g. 1080 px gives 810.
      params.width = (ScreenUtils.getScreenWidth() * 0.75f).toInt()
      window.attributes = params
    }
  }
}
