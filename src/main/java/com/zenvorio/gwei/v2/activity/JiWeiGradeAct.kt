/*
 * Collects six star ratings for one spot log and submits them, each doubled to an integer score,
 * along with the title and content passed in by extras. On start it fetches a grade template of
 * tip texts per category. A successful fetch is cached as JSON in shared preferences, and a failed
 * response falls back to that cache. Once a template is loaded, moving a rating bar shows the
 * matching tip. The back key is consumed, so a successful submit and the right title-bar action,
 * which both set RESULT_OK, are the normal ways out.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.GradeTemplate
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseStatusActivity

import kotlinx.android.synthetic.main.activity_jiwei_grade.*

import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * APP 机位评分
 */

class JiWeiGradeAct : BaseStatusActivity(), MaterialRatingBar.OnRatingChangeListener {

    /**
     * Keys passed to getString in initContentView; only the log id is required.
     */
    companion object {
        const val ARGS_STRING_JI_WEI_LOG_ID = "ARGS_STRING_JI_WEI_LOG_ID"
        const val ARGS_STRING_JI_WEI_TITLE = "ARGS_STRING_JI_WEI_TITLE"
        const val ARGS_STRING_JI_WEI_CONTENT = "ARGS_STRING_JI_WEI_CONTENT"
    }

    /**
     * Stays null until a template is fetched or read from cache, and onRatingChanged ignores every
     * change while it is null.
     */
    private var gradeTemplate: GradeTemplate? = null
    var jiWeiLogId: String? = null
    var jiWeiTitle: String? = null
    var jiWeiContent: String? = null

    override fun initContentView() {
        jiWeiLogId = getString(ARGS_STRING_JI_WEI_LOG_ID)
        // Without a log id the update request has no target, so the screen closes before any
        // listener is attached.
        if (TextUtils.isEmpty(jiWeiLogId)) {
            toast("机位ID获取失败！")
            finish()
            return
        }
        jiWeiTitle = getString(ARGS_STRING_JI_WEI_TITLE)
        jiWeiContent = getString(ARGS_STRING_JI_WEI_CONTENT)
        titleBar.rightTitle = "跳过"
        titleBar.setRightColor(Color.parseColor("#424242"))
        val leftView = titleBar.leftView
        leftView.text = "机位百科"
        leftView.textSize = 20f
        leftView.setTextColor(Color.BLACK)
        leftView.typeface = Typeface.DEFAULT_BOLD
        // All six bars share this activity as listener, and onRatingChanged tells them apart by
        // view id.
        mrb_photographic_score.onRatingChangeListener = this
        mrb_traffic_score.onRatingChangeListener = this
        mrb_travel_score.onRatingChangeListener = this
        mrb_safe_score.onRatingChangeListener = this
        mrb_ep_score.onRatingChangeListener = this
        mrb_open_score.onRatingChangeListener = this
        stv_finish.setOnClickListener { 
            showLoadingDialog()
            // Ratings are doubled and truncated, so 3.5 stars gives 7 and 0.5 stars gives 1.
            val score1 = (mrb_photographic_score.rating * 2).toInt()
            val score2 = (mrb_traffic_score.rating * 2).toInt()
            val score3 = (mrb_travel_score.rating * 2).toInt()
            val score4 = (mrb_safe_score.rating * 2).toInt()
            val score5 = (mrb_ep_score.rating * 2).toInt()
            val score6 = (mrb_open_score.rating * 2).toInt()
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().updateJiWeiInfo(UserDataHelper.getInstance().loginToken, jiWeiLogId, jiWeiTitle, jiWeiContent,
                    score1, score2, score3, score4, score5, score6), this, {
                // On failure the server message is shown and the screen stays open, so the user
                // can submit again.
                if (it.isSuccess) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    toast(it.message)
                }
                dismissLoadingDialog()
            }, {
                doRequestError()
            })
        }
    }

    override fun onTitleBarRightClick(v: View) {
        super.onTitleBarRightClick(v)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun initData() {
        getTemplate()
    }

    override fun onRatingChanged(ratingBar: MaterialRatingBar?, rating: Float) {
        if (gradeTemplate == null) return
        // Fractions are dropped and stars become zero-based tip positions: 3.5 stars gives 3, so
        // index 2. Anything under one star gives -1, which setScoreTipsContent treats as showing
        // nothing.
        val i = rating.toInt()
        val index = if (i == 0) -1 else i - 1
        // Each bar reads its own template list, in the same order as the score arguments of the
        // submit request.
        when (ratingBar?.id) {
            R.id.mrb_photographic_score -> {
                setScoreTipsContent(gradeTemplate?.grade1, index)
            }
            R.id.mrb_traffic_score -> {
                setScoreTipsContent(gradeTemplate?.grade2, index)
            }
            R.id.mrb_travel_score -> {
                setScoreTipsContent(gradeTemplate?.grade3, index)
            }
            R.id.mrb_safe_score -> {
                setScoreTipsContent(gradeTemplate?.grade4, index)
            }
            R.id.mrb_ep_score -> {
                setScoreTipsContent(gradeTemplate?.grade5, index)
            }
            R.id.mrb_open_score -> {
                setScoreTipsContent(gradeTemplate?.grade6, index)
            }
        }
    }

    private fun setScoreTipsContent(gradeList: List<String>?, index: Int) {
        if (index == -1) return
        if (gradeList == null) return
        if (gradeList.isNullOrEmpty()) return
        var realIndex = index
        // Indices past the end clamp to the last tip, so five stars against a three-entry list
        // shows entry 2.
        if (index > gradeList.size - 1) {
            realIndex = gradeList.size - 1
        }
        findViewById<com.zenvorio.gwei.view.SmartHintTextView>(R.id.tv_score_tips_content).text = gradeList[realIndex]
    }

    private fun getTemplate() {
        showLoadingStatus()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().gradeTemplate, this, {
            if (it.isSuccess) {
                gradeTemplate = it.data
                showContentStatus()
                // Caching each successful template lets checkShowError still offer tips when a
                // later request returns a failure.
                val json = GsonUtils.toJson(gradeTemplate)
                SPUtils.getInstance().put("KEY_GRADE_TIPS_JSON", json)
            } else {
                checkShowError(it.message)
            }
        }, {
            // Transport errors go straight to the error state without trying the cache.
            showErrorStatus()
        })
    }

    /**
     * 请求失败时尝试使用本地缓存的评分提示
     */
    private fun checkShowError(errorStr: String) {
        // If parsing the cached JSON throws, the error state is shown, with the server message
        // when there is one.
        try {
            gradeTemplate = GsonUtils.fromJson(SPUtils.getInstance().getString("KEY_GRADE_TIPS_JSON"), GradeTemplate::class.java)
            showContentStatus()
        } catch (e: Exception) {
            if (TextUtils.isEmpty(errorStr)) {
                showErrorStatus()
            } else {
                showErrorStatus(errorStr)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toast("请完成评分或跳过，谢谢！")
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getTitleStr(): String {
        return ""
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_jiwei_grade
    }
}
