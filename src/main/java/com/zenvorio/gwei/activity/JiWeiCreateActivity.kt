/*
 * Shows a scoring form for a newly created jiwei, prefilled from the FootstepSuccess passed in the
 * intent, and saves the user's edits to the server. initView reads the extra and fills in the
 * title, description, number and six rating bars. It then fetches a grade template whose per-star
 * hint texts onRatingChanged shows as each bar changes. onClick on the save button collects the
 * trimmed text and whole-star ratings, sends them through updateJiWeiInfo, and closes the page
 * only on a successful response. The back key is swallowed, so the page closes through the keep
 * button, a successful save or a bad intent extra.
 */
package com.zenvorio.gwei.activity

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.blankj.utilcode.util.SpanUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.FootstepSuccess
import com.zenvorio.gwei.entity.GradeTemplate
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.view.SmartHintTextView
import com.zenvabex.common.util.ResourceUtil

import io.reactivex.functions.Consumer

import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * 完成机位评分页
 */
class JiWeiCreateActivity : MyBaseActivity(), MaterialRatingBar.OnRatingChangeListener, View.OnClickListener {

    /**
     * Hint texts per category: lists grade1 to grade6, indexed by star count minus one. It stays
     * null until getTemplate succeeds, and while it is null, rating changes show no hint.
     */
    private var gradeTemplate: GradeTemplate? = null
    /**
     * Source of the prefilled values and of jiwei_log_id used when saving. It is set once in
     * initView from the intent extra.
     */
    private var footstepSuccess: FootstepSuccess? = null

    override fun initView(savedInstanceState: Bundle?) {

        // The is-check rejects a missing extra as well as one of another type. Either way the page
        // toasts and finishes before any view is filled.
        intent.getSerializableExtra("FootstepSuccess").let {
            if (it !is FootstepSuccess) {
                toast("机位创建数据获取失败！")
                finish()
                return
            }

            footstepSuccess = it
        }

        findViewById<TextView>(R.id.tv_jiwei_name_tips).text = SpanUtils()
            .append("机位名称")
            .append("（建议包含地理位置，比如：贡嘎雪山）")
            .create()

        findViewById<TextView>(R.id.tv_title).text = SpanUtils()
            .append("大神！恭喜抢到一个")
            .append("新机位").setForegroundColor(ResourceUtil.color(R.color.color_app_style))
            .setFontProportion(1.3F)
            .append("，\n快给你的地盘")
            .append("评个分")
            .setForegroundColor(ResourceUtil.color(R.color.color_app_style))
            .setFontProportion(1.3F)
            .append("吧！")
            .create()



        // The keep button leaves without saving, one of the few exits, since onKeyDown blocks
        // back.
        findViewById<SuperTextView>(R.id.btn_keep).setOnClickListener {
            finish()
        }

        // Listeners are attached before the ratings below are prefilled. If they fire then,
        // gradeTemplate is still null, so onRatingChanged returns without showing a hint.
        findViewById<MaterialRatingBar>(R.id.mrb_photographic_score).setOnRatingChangeListener(this)
        findViewById<MaterialRatingBar>(R.id.mrb_traffic_score).setOnRatingChangeListener(this)
        findViewById<MaterialRatingBar>(R.id.mrb_travel_score).setOnRatingChangeListener(this)
        findViewById<MaterialRatingBar>(R.id.mrb_safe_score).setOnRatingChangeListener(this)
        findViewById<MaterialRatingBar>(R.id.mrb_ep_score).setOnRatingChangeListener(this)
        findViewById<MaterialRatingBar>(R.id.mrb_open_score).setOnRatingChangeListener(this)

        findViewById<AppCompatEditText>(R.id.edit_title).setText(footstepSuccess?.jiwei_log_title)
        // Moves the cursor to the end of the prefilled text. text!! relies on the edit text
        // holding an Editable after setText, which is empty when the title was null.
        findViewById<AppCompatEditText>(R.id.edit_title).setSelection(findViewById<AppCompatEditText>(R.id.edit_title).text!!.length)

        findViewById<AppCompatEditText>(R.id.edit_description).setText(footstepSuccess?.jiwei_des)
        findViewById<AppCompatEditText>(R.id.edit_description).setSelection(findViewById<AppCompatEditText>(R.id.edit_description).text!!.length)

        findViewById<TextView>(R.id.tv_jiwei_number).text = footstepSuccess?.jiwei_log_no

        findViewById<SuperTextView>(R.id.btn_save).setOnClickListener(this)

        // 缺失的评分按 0 处理
        findViewById<MaterialRatingBar>(R.id.mrb_photographic_score).rating = try { footstepSuccess?.grade1!!.toFloat() } catch (e: Exception) { 0F }
        findViewById<MaterialRatingBar>(R.id.mrb_traffic_score).rating = try { footstepSuccess?.grade2!!.toFloat() } catch (e: Exception) { 0F }
        findViewById<MaterialRatingBar>(R.id.mrb_travel_score).rating = try { footstepSuccess?.grade3!!.toFloat() } catch (e: Exception) { 0F }
        findViewById<MaterialRatingBar>(R.id.mrb_safe_score).rating = try { footstepSuccess?.grade4!!.toFloat() } catch (e: Exception) { 0F }
        findViewById<MaterialRatingBar>(R.id.mrb_ep_score).rating = try { footstepSuccess?.grade5!!.toFloat() } catch (e: Exception) { 0F }
        findViewById<MaterialRatingBar>(R.id.mrb_open_score).rating = try { footstepSuccess?.grade6!!.toFloat() } catch (e: Exception) { 0F }

        findViewById<TextView>(R.id.tv_sell_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_sell_subtitle).visibility = View.VISIBLE
        findViewById<Switch>(R.id.switch_sell).visibility = View.VISIBLE
        findViewById<View>(R.id.view_line_placeholder_sell).visibility = View.VISIBLE

        // Description hint, with its reward phrase shown in a separate colour.
        findViewById<TextView>(R.id.tv_desc_tips).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_desc_tips).text = SpanUtils()
            .append("添加描述 120字以上 有机会")
            .append("获取G币")
            .setForegroundColor(Color.parseColor("#FF5722"))
            .create()

        // The template loads asynchronously after the views are filled, so hints appear only for
        // rating changes made once it has arrived.
        getTemplate()

        findViewById<AppCompatEditText>(R.id.edit_title).requestFocus()
    }

    /**
     * Turns the star count into a hint index and picks the template list that matches the bar that
     * changed.
     */
    override fun onRatingChanged(ratingBar: MaterialRatingBar?, rating: Float) {

        if (gradeTemplate == null) {
            return
        }

        // The index is stars minus one after truncation, so 3.5 stars gives 2. Zero stars keeps
        // -1, which setScoreTipsContent treats as leaving the hint unchanged.
        var index = -1

        if (rating.toInt() != 0) {
            index = rating.toInt() - 1
        }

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

    /**
     * Writes one hint into tv_score_tips_content. Index -1, a null list or an empty list leaves
     * the current hint as it is.
     */
    private fun setScoreTipsContent(gradeList: List<String>?, index: Int) {
        if (index == -1) {
            return
        }

        gradeList?.let {

            if (it.isEmpty()) {
                return
            }

            // Indexes past the end clamp to the last entry. For example, five stars (index 4) on a
            // three-item list shows the third item.
            findViewById<SmartHintTextView>(R.id.tv_score_tips_content).text = if (index > it.size - 1) {
                it[it.size - 1]
            } else {
                it[index]
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_save -> {
                // This trim predicate drops leading and trailing spaces and control characters,
                // that is, every char up to U+0020.
                val title = findViewById<AppCompatEditText>(R.id.edit_title).text.toString().trim { it <= ' ' }
                val des = findViewById<AppCompatEditText>(R.id.edit_description).text.toString().trim { it <= ' ' }
                // toInt truncates half stars, so 4.5 becomes 4 before it is sent.
                val grade1 = findViewById<MaterialRatingBar>(R.id.mrb_photographic_score).rating.toInt()
                val grade2 = findViewById<MaterialRatingBar>(R.id.mrb_traffic_score).rating.toInt()
                val grade3 = findViewById<MaterialRatingBar>(R.id.mrb_travel_score).rating.toInt()
                val grade4 = findViewById<MaterialRatingBar>(R.id.mrb_safe_score).rating.toInt()
                val grade5 = findViewById<MaterialRatingBar>(R.id.mrb_ep_score).rating.toInt()
                val grade6 = findViewById<MaterialRatingBar>(R.id.mrb_open_score).rating.toInt()
                findViewById<Switch>(R.id.switch_sell).isChecked
                findViewById<Switch>(R.id.switch_anonymous).isChecked
                showLoading()
                // Each whole-star rating is doubled for the request, so 4 stars is sent as 8.
                // autoDispose ties the call's lifetime to this activity.
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                    .updateJiWeiInfo(UserDataHelper.getInstance().loginToken
                    ,footstepSuccess?.jiwei_log_id
                    ,title, des, grade1 * 2, grade2 * 2, grade3 * 2, grade4 * 2,
                    grade5 * 2, grade6 * 2
                ), this, Consumer<SimpleResponse<Any>> {
                    // These three events are logged for every response that arrives, before
                    // isSuccess is checked.
                    analyticsEvent(true, "评分")
                    analyticsEvent(true, "描述")
                    analyticsEvent(true, "内容")
                    hideLoading()
                    // Success closes the page. Otherwise the server message is toasted and the
                    // form stays open for another attempt.
                    if (it.isSuccess) {
                        finish()
                    } else {
                        toast(it.message)
                    }
                }, Consumer {
                    // Network or parsing failures go to the base class's shared error handling;
                    // the page stays open.
                    doRequestError()
                })
            }
        }
    }

    /**
     * The event name is "success" or "fail" joined directly to tips, for example "success评分".
     */
    private fun analyticsEvent(succes: Boolean, tips: String) {
        AnalyticsUtils.getInstance().logEventCompletedGspot((if (succes)"success" else "fail") + tips)
    }

    /**
     * Fetches the grade template while the loading indicator shows. If the response is not
     * successful, gradeTemplate stays null and rating hints never appear.
     */
    private fun getTemplate() {
        showLoading()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().gradeTemplate, this,
            Consumer {
                if (it.isSuccess) {
                    gradeTemplate = it.data
                } else {
                    toast(it.message)
                }
                hideLoading()
            }, Consumer {
                doRequestError()
            })
    }

    /**
     * Back is consumed with a toast, so the user cannot leave this way. All other keys go to the
     * base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {


        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toast("请完成评分，谢谢！")
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Supplies the form layout that the base class places inside its scroll view content.
     */
    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_ji_wei_create
    }
}
