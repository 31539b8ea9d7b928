/*
 * Shows a score picker for a recommended work or a square footprint, sends the chosen score to the
 * server and mirrors the result locally. The constructor builds the whole dialog at once, so the
 * chained setters (setScoreBold, setCurScore, setOnScoreListener) only change state that the
 * confirm handler reads later, and show() comes last. The two seek bars copy each other's value,
 * and the confirm handler reads scoreSeekBar as the single source of the score. After a successful
 * request it works out my score, average and scorer count, writes them back into worksRecommend or
 * square, updates operateView or calls the listener, and posts a sticky event.
 */
package com.zenvorio.gwei.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.SpanUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.ReLaunchAppDialogAct
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.CommentResponseBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.entity.UpdateScore
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.view.ScoreSeekBar
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import io.feeeei.circleseekbar.CircleSeekBar
import io.reactivex.functions.Consumer

/**
 * Dialog for scoring a recommended work or a square footprint.
 */
class CommonScoreDialog(private val context: Context, private val worksRecommend: WorksRecommend? = null
                        , private val operateView: View? = null
                        , private val square: Square? = null
                        , val commentFeedBean: CommonFeedBean? = null
                        , val commentFeedMultiIndex: Int = 0) {

	private var circleSeekBar: CircleSeekBar? = null
	private var tvDialogScoreTips: TextView? = null
	private var scoreSeekBar: ScoreSeekBar? = null
	private var itemScoreDialog: AlertDialog? = null
	private var onScoreListener: OnScoreListener? = null
	/**
	 * Read only when the confirm request succeeds, so calling setScoreBold() after construction
	 * still takes effect.
	 */
	var bold = false

	init {
		initDialog()
	}

	private fun initDialog() {
		// When CUtils.checkLogin() returns true, nothing is inflated and itemScoreDialog stays
		// null, so show() and dismiss() later do nothing.
		if (CUtils.checkLogin()) return

		val view = View.inflate(context, R.layout.dialog_item_score, null)
		val stvDialogTitle = view.findViewById<SuperTextView>(R.id.stv_dialog_title)
		tvDialogScoreTips = view.findViewById(R.id.tv_dialog_score_tips)
		stvDialogTitle.text = ReLaunchAppDialogAct.title
		scoreSeekBar = view.findViewById(R.id.score_seek_bar)
		circleSeekBar = view.findViewById(R.id.circle_seek_bar)
		circleSeekBar?.curProcess = 0
		scoreSeekBar?.curProgress = 0
		scoreSeekBar?.setOnProgressChangeListener(object : ScoreSeekBar.OnProgressChangeListener {
			override fun onProgressChanged(progress: Int) {
				// The inequality checks stop the two listeners from endlessly setting each other's
				// bar.
				if (circleSeekBar?.curProcess != progress) {
					circleSeekBar?.curProcess = progress
					tvDialogScoreTips?.text = "$progress"
				}
			}
		})
		circleSeekBar?.setOnSeekBarChangeListener(object : CircleSeekBar.OnSeekBarChangeListener {
			override fun onChanged(seekbar: CircleSeekBar?, curValue: Int) {
				if (scoreSeekBar?.curProgress != curValue) {
					scoreSeekBar?.curProgress = curValue
					tvDialogScoreTips?.text = "$curValue"
				}
			}
		})

		itemScoreDialog = AlertDialog.Builder(context, R.style.translucent_dialog).setView(view).create()
		view.findViewById<SuperTextView>(R.id.stv_dialog_confirm).setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				// With neither target there is no footprint id to send, so the click is ignored;
				// this also makes square!! below non-null.
				if (worksRecommend == null && square == null) return
				if (context is BaseActivity) {
					context.showLoading()
				} else if (context is com.zenvorio.gwei.v2.base.BaseActivity) {
					context.showLoadingDialog()
				}
				val footprintId = if (worksRecommend == null) {
					square!!.footprint_id.toInt()
				} else {
					// A record_type of 20 sends the work's hot_footprint_id instead of its
					// footprint_id; the same id is put into the event at the end.
					if (worksRecommend.record_type == 20) {
						worksRecommend.works.hot_footprint_id
					} else {
						worksRecommend.works.footprint_id
					}
				}
				// The cast means context must be a LifecycleOwner; the subscription is tied to its
				// lifecycle through RxJavaHelper.autoDispose.
				RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().addFootprintComment(UserDataHelper.getInstance().loginToken
						, footprintId, scoreSeekBar!!.curProgress)
						, context as LifecycleOwner, Consumer<SimpleResponse<CommentResponseBean>> {
							if (it.isSuccess()) {
								val commentData = it.getData()
								var myScore = 0
								var averageScore = 0
								var scoreUserCount = 0
								// Server data, when present, is taken as authoritative; otherwise
								// the new figures are worked out from the locally held score
								// fields.
								if (commentData != null) {
									myScore = scoreSeekBar!!.curProgress
									averageScore = commentData.score.toInt()
									scoreUserCount = commentData.score_record_count.toInt()
								} else {
									val serverScore = when {
										worksRecommend != null -> {
											worksRecommend.works.my_score
										}

										square != null -> {
											square.my_score
										}

										else -> {
											""
										}
									}
									val serverScoreCount = when {
										worksRecommend != null -> {
											string2Int(worksRecommend.works.score_record_count, 0)
										}

										square != null -> {
											string2Int(square.score_record_count, 0)
										}

										else -> {
											0
										}
									}
									// Taken as the user's first score, either because nobody has
									// scored yet or because the user has no stored score, so the
									// count grows by one.
									if (serverScoreCount == 0 || TextUtils.isEmpty(serverScore)) {
										val serverCurScore = when {
											worksRecommend != null -> {
												string2Int(worksRecommend.works.score, 0)
											}

											square != null -> {
												string2Int(square.score, 0)
											}

											else -> {
												0
											}
										}
										scoreUserCount = serverScoreCount + 1
										myScore = scoreSeekBar!!.curProgress
										// Rebuilds the total from the stored average when adding the
										// first own score: with score 0, count 0 and a new 7, the
										// result is (0 * 0 + 7) / 1 = 7. Integer division drops any
										// fraction.
										averageScore = (serverCurScore * serverScoreCount + myScore) / scoreUserCount
									} else if (serverScoreCount == 1) {
										// The user already has a score and is the only scorer, so
										// the new score alone becomes the average and the count
										// stays 1.
										scoreUserCount = 1
										myScore = scoreSeekBar!!.curProgress
										averageScore = myScore
									} else {
										val serverCurScore = when {
											worksRecommend != null -> {
												string2Int(worksRecommend.works.score, 0)
											}

											square != null -> {
												string2Int(square.score, 0)
											}

											else -> {
												0
											}
										}
										// Replaces the user's earlier score in the total without
										// changing the count: with average 8, count 3, old own
										// score 6 and new 9, the result is (24 - 6 + 9) / 3 = 9.
										scoreUserCount = serverScoreCount
										myScore = scoreSeekBar!!.curProgress
										val serverMyScore = when {
											worksRecommend != null -> {
												string2Int(worksRecommend.works.my_score, 0)
											}

											square != null -> {
												string2Int(square.my_score, 0)
											}

											else -> {
												0
											}
										}
										averageScore = ((serverCurScore * scoreUserCount) - serverMyScore + scoreSeekBar!!.curProgress) / scoreUserCount
									}
								}
								when {
									worksRecommend != null -> {
										worksRecommend.works.my_score = myScore.toString()
										worksRecommend.works.score = averageScore.toString()
										worksRecommend.works.score_record_count = scoreUserCount.toString()
										// Only a TextView operateView is refreshed; for a work
										// target the listener is not called.
										if (operateView is TextView) {
											if (bold) {
												operateView.text = "我打了${worksRecommend.works.my_score}分"
											} else {
												operateView.text = "我的打分：${worksRecommend.works.my_score}分"
												operateView.setTextColor(Color.parseColor("#888888"))
												operateView.setPadding(0, 0, 0, 0)
												operateView.setTextSize(12f)
												if (operateView is SuperTextView) {
													operateView.setSolid(Color.TRANSPARENT)
												}
											}

											// Assumes operateView's parent is a ViewGroup; the tip
											// view is looked up among its siblings and is skipped
											// when absent.
											val llScore = operateView.parent as ViewGroup
											val tvItemScoreTips = llScore.findViewById<TextView>(R.id.tv_item_score_tips)
											tvItemScoreTips?.let { tvItemScoreTip ->
												tvItemScoreTip.visibility = View.VISIBLE
												if (bold) {
													tvItemScoreTip.text = SpanUtils()
															.append("${worksRecommend.works.score}分 ")
															.setFontSize(16, true).setBold().append("/ ")
															.append("${worksRecommend.works.score_record_count}人").create()
												} else {
													tvItemScoreTip.text =
															"${worksRecommend.works.score}分 / ${worksRecommend.works.score_record_count}人"
												}
											}
										}
									}

									// A square target updates no view here and reports the three
									// values through onScoreListener.
									square != null -> {
										square.my_score = myScore.toString()
										square.score = averageScore.toString()
										square.score_record_count = scoreUserCount.toString()
										onScoreListener?.onScore(myScore, averageScore, scoreUserCount)
									}
								}
								itemScoreDialog?.dismiss()
								//发送评分更新的事件
								EventBusUtil.postStickyEvent(MessageEvent(10001
										, UpdateScore(myScore, averageScore, scoreUserCount, footprintId)))
							} else {
								// On a failed response the dialog stays open so the user can
								// retry; the loading indicator is hidden below in both cases.
								CUtils.toast(it.message)
							}
							if (context is BaseActivity) {
								context.hideLoading()
							} else if (context is com.zenvorio.gwei.v2.base.BaseActivity) {
								context.dismissLoadingDialog()
							}
						}, Consumer<Throwable> {
							if (context is BaseActivity) {
								context.doRequestError(it.message)
							} else if (context is com.zenvorio.gwei.v2.base.BaseActivity) {
								context.doRequestError(it)
							}
						})
			}
		})
		view.findViewById<View>(R.id.stv_dialog_cancel).setOnClickListener { itemScoreDialog!!.dismiss() }
	}

	fun setScoreBold(): CommonScoreDialog {
		bold = true
		return this
	}

	/**
	 * Sets the bars and the tip text directly, without going through the listeners; null or
	 * unparsable input shows 0.
	 */
	fun setCurScore(curScore: String?): CommonScoreDialog {
		val curScoreInt = string2Int(curScore, 0)
		scoreSeekBar?.curProgress = curScoreInt
		circleSeekBar?.curProcess = curScoreInt
		tvDialogScoreTips?.text = "$curScoreInt"
		return this
	}

	/**
	 * Returns def for null, empty or non-integer text such as "7.5", since toInt() throws for
	 * those and the exception is swallowed.
	 */
	fun string2Int(strValue: String?, def: Int): Int {
		var result = def
		if (TextUtils.isEmpty(strValue)) {
			result = def
		} else {
			try {
				result = strValue!!.toInt()
			} catch (e: Exception) {

			}
		}
		return result
	}

	fun show() {
		// Mirrors the confirm guard so the dialog never opens when there is nothing to score; the
		// isShowing check avoids showing it twice.
		if (worksRecommend == null && square == null) return

		itemScoreDialog?.let {
			if (!it.isShowing) {
				itemScoreDialog?.show()
			}
		}
	}

	fun dismiss() {
		itemScoreDialog?.dismiss()
	}

	fun setOnScoreListener(onScoreListener: OnScoreListener): CommonScoreDialog {
		this.onScoreListener = onScoreListener
		return this
	}

	interface OnScoreListener {
		/**
		 * @param myScore        我的打分
		 * @param averageScore   作品平均分
		 * @param scoreUserCount 打分人数
		 */
		fun onScore(myScore: Int, averageScore: Int, scoreUserCount: Int)
	}
}
