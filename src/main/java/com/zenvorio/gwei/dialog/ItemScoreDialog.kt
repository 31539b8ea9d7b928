/*
 * Shows a score picker in an AlertDialog where a linear ScoreSeekBar and a circular CircleSeekBar
 * hold the same value, and a text view echoes that value. Each bar's listener pushes a new value
 * to the other bar only when the two differ, which ends the exchange after one round instead of
 * letting the listeners call each other without end. Confirm passes the linear bar's progress and
 * the dialog to the caller, who decides whether to dismiss it. Cancel dismisses the dialog
 * directly.
 */
package com.zenvorio.gwei.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.view.ScoreSeekBar
import io.feeeei.circleseekbar.CircleSeekBar

class ItemScoreDialog(context: Context, title: String, onItemScoreConfirmListener: OnItemScoreConfirmListener?) {
    private val tvDialogScoreTips: TextView
    private val scoreSeekBar: ScoreSeekBar
    private val circleSeekBar: CircleSeekBar
    private val itemScoreDialog: AlertDialog?

    init {
        val inflate = View.inflate(context, R.layout.dialog_item_score, null)
        val stvDialogTitle = inflate.findViewById<SuperTextView>(R.id.stv_dialog_title)
        tvDialogScoreTips = inflate.findViewById(R.id.tv_dialog_score_tips)
        stvDialogTitle.text = title
        scoreSeekBar = inflate.findViewById(R.id.score_seek_bar)
        circleSeekBar = inflate.findViewById(R.id.circle_seek_bar)
        //初始进度为0
        circleSeekBar.setCurProcess(0)
        // Both bars are zeroed before any listener is attached, so this first setup starts no
        // syncing.
        scoreSeekBar.setCurProgress(0)

        // 两个进度条互相同步
        scoreSeekBar.setOnProgressChangeListener(object : ScoreSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(progress: Int) {
                // For example, dragging the linear bar to 7 while the circle reads 0 sets the
                // circle to 7. If the circle's listener then fires, the linear bar already reads
                // 7, so nothing more happens.
                if (circleSeekBar.getCurProcess() != progress) {
                    circleSeekBar.setCurProcess(progress)
                    tvDialogScoreTips.text = "" + progress.toString()
                }
            }
        })

        circleSeekBar.setOnSeekBarChangeListener(object : CircleSeekBar.OnSeekBarChangeListener {
            override fun onChanged(bar: CircleSeekBar?, progress: Int) {
                if (scoreSeekBar.getCurProgress() != progress) {
                    scoreSeekBar.setCurProgress(progress)
                    tvDialogScoreTips.text = "" + progress.toString()
                }
            }
        })

        itemScoreDialog = AlertDialog.Builder(context, R.style.translucent_dialog).setView(inflate).create()
        inflate.findViewById<SuperTextView>(R.id.stv_dialog_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Confirm does not close the dialog itself; it hands the dialog to the listener so
                // the caller can dismiss it.
                onItemScoreConfirmListener?.onConfirm(scoreSeekBar.getCurProgress(), itemScoreDialog)
            }
        })

        inflate.findViewById<View>(R.id.stv_dialog_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                itemScoreDialog!!.dismiss()
            }
        })
    }

    /**
     * Sets both bars and the label together. Any listener this starts finds the bars already equal
     * and stops.
     */
    fun setCurScore(score: Int) {
        scoreSeekBar.setCurProgress(score)
        circleSeekBar.setCurProcess(score)
        tvDialogScoreTips.text = score.toString() + ""
    }

    fun show() {
        if (itemScoreDialog != null && !itemScoreDialog.isShowing) {
            itemScoreDialog.show()
        }
    }

    fun dismiss() {
        itemScoreDialog?.dismiss()
    }

    /**
     * Being a fun interface, this listener can be passed as a Kotlin lambda.
     */
    fun interface OnItemScoreConfirmListener {
        fun onConfirm(score: Int, dialog: AlertDialog?)
    }
}
