/*
 * Lets the user rate one record, identified by an int extra, on six star bars, pick labels and
 * write text, then submit everything in one request. initView wires the views, then starts two
 * requests: one loads the grade templates and one checks for the user's existing comment. While
 * the templates are loaded, each rating change shows a matching tip line. If a comment already
 * exists, its values fill the form and the screen becomes read-only, so submit just closes it.
 * Unsent text is cached in onStop and restored in onStart.
 */
package com.zenvorio.gwei.activity.gwei

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseActivity
import com.zenvorio.gwei.activity.near.footstep.FootstepLabelActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.GradeTemplate
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.InputCacheUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.StringUtil

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_gwei_comment_submit.*

import me.zhanghai.android.materialratingbar.MaterialRatingBar

class GWeiHasBeenCommentActivity : MyBaseActivity(), MaterialRatingBar.OnRatingChangeListener {
    /**
     * Record id sent with both requests; -1 means the extra was missing.
     */
    var jiWeiLogId = -1//机位记录id

    override fun initView(savedInstanceState: Bundle?) {
        jiWeiLogId = intent.getIntExtra(ARGS_JI_WEI_LOG_ID, -1)
        // Without a valid id, neither request can be built, so the screen closes before any view
        // is wired.
        if (jiWeiLogId == -1) {
            toast("机位信息错误")
            finish()
            return
        }
        // Kept as a string here and parsed later in checkHasComment.
        curUserMemberId = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID")
        // All six bars share one listener, which tells them apart by view id.
        mrb_photographic_score!!.onRatingChangeListener = this
        mrb_traffic_score!!.onRatingChangeListener = this
        mrb_travel_score!!.onRatingChangeListener = this
        mrb_safe_score!!.onRatingChangeListener = this
        mrb_ep_score!!.onRatingChangeListener = this
        mrb_open_score!!.onRatingChangeListener = this

        iv_btn_back!!.setOnClickListener {
            finish()
        }
        stv_select_label.setOnClickListener {
            toLabel()
        }

        recycler_view_tag.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The adapter is built over mTags, so each change to that list is followed by
        // notifyDataSetChanged.
        labelAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_label_footstep_create, mTags) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                val choice = helper.getView<TextView>(R.id.choice)
                val choicelayout = helper.getView<LinearLayout>(R.id.choice_layout)
                choice!!.text = item
                if (choicelayout != null) {
                    choicelayout.setBackgroundResource(R.drawable.btn_border_50_normal_blue)
                }
                val choiceLabelDel = helper.getView<AppCompatTextView>(R.id.choice_label_del)
                choice.setTextColor(ResourceUtil.color(R.color.white))
                choiceLabelDel.setTextColor(ResourceUtil.color(R.color.white))

                // Both child views are registered for clicks so that the item-child listener below
                // receives them.
                helper.setVisible(R.id.choice_label_del, true).addOnClickListener(R.id.choice_label_del).addOnClickListener(R.id.choice)
            }
        }
        labelAdapter?.setOnItemChildClickListener{ _, view, position ->
            labelAdapter?.let { adapter ->
                adapter.getItem(position)?.let { item ->
                    when(view.id){
                        R.id.choice_label_del ->{
                            // Removes the first entry equal to the tapped text.
                            mTags.remove(item)
                            labelAdapter?.notifyDataSetChanged()
                        }
                        R.id.choice ->{
                            toLabel()
                        }
                    }
                }
            }
        }
        recycler_view_tag.adapter = labelAdapter

        tv_btn_submit.setOnClickListener {
            // A disabled input means an existing comment was loaded, so the button only closes the
            // screen.
            if (edit_content!!.isEnabled) {
                KeyboardUtils.hideSoftInput(this@GWeiHasBeenCommentActivity)
                // Bars hold half-star steps, and doubling gives whole numbers: 3.5 stars becomes
                // 7.
                val photographicScore = (mrb_photographic_score.rating * 2).toInt()
                val trafficScore = (mrb_traffic_score.rating * 2).toInt()
                val travelScore = (mrb_travel_score.rating * 2).toInt()
                val safeScore = (mrb_safe_score.rating * 2).toInt()
                val epScore = (mrb_ep_score.rating * 2).toInt()
                val openScore = (mrb_open_score.rating * 2).toInt()

                val totalScore = photographicScore + trafficScore + travelScore + safeScore + epScore + openScore
                // Integer division truncates: scores 10, 8, 6, 10, 4 and 8 total 46, and 46 / 6
                // gives 7.
                val avgScore = totalScore / 6
                // A zero means that bar was never set, and the first unset bar in this order is
                // the one reported.
                if (photographicScore == 0) {
                    toast("请给摄影指数打分")
                    return@setOnClickListener
                } else if (trafficScore == 0) {
                    toast("请给到达指数打分")
                    return@setOnClickListener
                } else if (travelScore == 0) {
                    toast("请给旅游指数打分")
                    return@setOnClickListener
                } else if (safeScore == 0) {
                    toast("请给安全指数打分")
                    return@setOnClickListener
                } else if (epScore == 0) {
                    toast("请给环保指数打分")
                    return@setOnClickListener
                } else if (openScore == 0) {
                    toast("请给开放指数打分")
                    return@setOnClickListener
                }
                // Labels are sent as one comma-joined string, or as an empty string when there are
                // none.
                val commentLabels = if (mTags.size == 0) "" else StringUtil.listToString(mTags, ",")
                val content = edit_content!!.text.toString().trim()

                showLoading()
                if (isRequesting) {
                    return@setOnClickListener
                }
                // Set before the request and cleared in the callback, so repeated taps return
                // early at the check above.
                isRequesting = true
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().addJiWeiLogComment(UserDataHelper.getInstance().loginToken!!,
                        jiWeiLogId, content, avgScore, photographicScore, trafficScore, travelScore, safeScore, epScore, openScore, commentLabels),
                        this@GWeiHasBeenCommentActivity, Consumer { response ->
                    if (response.isSuccess) {
                        // The text is cleared before finishing, so onStop saves nothing, and the
                        // cache key shared with onStart/onStop is also wiped.
                        edit_content!!.setText("")
                        InputCacheUtils.clearCache("KEY_JI_WEI_HAS_BENN_COMMENT")
                        toast("提交成功！")
                        // Reports success to the caller that started this screen for a result.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        toast(response.message)
                    }
                    hideLoading()
                    isRequesting = false
                }, Consumer { doRequestError() })

            } else {
                finish()
            }
        }
        getTemplate()
        checkHasComment()
    }

    /**
     * Asks the server for this user's comment on the record, and a present result switches the
     * screen into read-only display.
     */
    private fun checkHasComment() {
        showLoading()
        // A member id that cannot be parsed falls back to 0.
        val mCurUserMemberId = try {
            curUserMemberId.toInt()
        } catch (e: Exception) {
            0
        }
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().memberJiweiCommentDetail(UserDataHelper.getInstance().loginToken!!,
                jiWeiLogId, mCurUserMemberId), this, Consumer { response ->
            response.data?.let {
                // Stored grades are halved back to stars: 7 becomes 3.5.
                mrb_photographic_score?.rating = it.grade1 / 2f
                mrb_traffic_score?.rating = it.grade2 / 2f
                mrb_travel_score?.rating = it.grade3 / 2f
                mrb_safe_score?.rating = it.grade4 / 2f
                mrb_ep_score?.rating = it.grade5 / 2f
                mrb_open_score?.rating = it.grade6 / 2f
                if (it.tag_list != null && it.tag_list.isNotEmpty()) {
                    mTags.addAll(it.tag_list)
                    labelAdapter?.notifyDataSetChanged()
                }
                // Replaces any text restored from the cache in onStart.
                edit_content!!.setText(it.content)
                edit_content!!.setSelection(edit_content.text.length)

                // Indicator mode stops the bars from taking touch input.
                mrb_photographic_score!!.setIsIndicator(true)
                mrb_traffic_score!!.setIsIndicator(true)
                mrb_travel_score!!.setIsIndicator(true)
                mrb_safe_score!!.setIsIndicator(true)
                mrb_ep_score!!.setIsIndicator(true)
                mrb_open_score!!.setIsIndicator(true)

                // Disabling the input is the flag checked by submit, toLabel and onStop.
                edit_content.isEnabled = false
                tv_btn_submit.text = "返回"
                tv_toolbar_title.text = "我的打卡"
            }
            hideLoading()
            isRequesting = false
        }, Consumer { doRequestError() })
    }

    /**
     * Builds the same comma-joined form as the submit step and drops the trailing comma: tags a
     * and b give "a,b".
     */
    private fun getLabelArrayStr(): String {
        var labelStr = ""
        if (mTags.isNotEmpty()) {
            for (tag in mTags) {
                labelStr += tag
                labelStr += ","
            }
            labelStr = labelStr.substring(0, labelStr.length - 1)
        }
        return labelStr
    }

    private fun toLabel() {
        // Labels can only be changed while the form is editable.
        if (edit_content!!.isEnabled) {
            val intent = Intent(applicationContext, FootstepLabelActivity::class.java)
            intent.putExtra("ARGS_SELECT_LABEL_ARRAY_STR", getLabelArrayStr())
            // Request code 100 is matched in onActivityResult.
            startActivityForResult(intent, 100)
            AnalyticsUtils.getInstance().logEvent("click_tag")
        }
    }

    override fun onRatingChanged(ratingBar: MaterialRatingBar?, rating: Float) {
        // Tips appear only after getTemplate has stored the template, and earlier changes show
        // nothing.
        if (gradeTemplate != null) {
            // Whole stars map to list positions: 3.5 stars gives 3, so index 2; below one star
            // gives -1, so no tip is shown.
            val index = if (rating.toInt() == 0) -1 else rating.toInt() - 1

            when (ratingBar!!.id) {
                R.id.mrb_photographic_score -> setScoreTipsContent(gradeTemplate!!.grade1, index)
                R.id.mrb_traffic_score -> setScoreTipsContent(gradeTemplate!!.grade2, index)
                R.id.mrb_travel_score -> setScoreTipsContent(gradeTemplate!!.grade3, index)
                R.id.mrb_safe_score -> setScoreTipsContent(gradeTemplate!!.grade4, index)
                R.id.mrb_ep_score -> setScoreTipsContent(gradeTemplate!!.grade5, index)
                R.id.mrb_open_score -> setScoreTipsContent(gradeTemplate!!.grade6, index)
            }
        }
    }

    /**
     * 设置评分描述内容
     */
    private fun setScoreTipsContent(gradeList: List<String>?, index: Int) {
        if (index == -1 || gradeList == null || gradeList.isEmpty()) return
        // The index is clamped to the last entry: with three tips, index 4 shows the third one.
        val contentIndex = if (index > gradeList.size - 1) gradeList.size - 1 else index
        tv_score_tips_content!!.text = gradeList[contentIndex]
    }

    /**
     * Filled asynchronously by getTemplate and read by onRatingChanged.
     */
    var gradeTemplate: GradeTemplate? = null
    /**
     * 获取模板数据
     */
    private fun getTemplate() {
        showLoading()
        // Only the loading indicator is hidden here; isRequesting is not touched by this request.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().gradeTemplate, this, Consumer { response ->
            autoConfirmResponse(response, object : OnResponseSuccessListener<GradeTemplate> {
                override fun onResponseSuccess(data: GradeTemplate?) {
                    gradeTemplate = data
                }

            })
            hideLoading()
        }, Consumer { doRequestError() })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so any returned intent that carries the extra replaces
        // the labels.
        if (requestCode == 100 && data != null) {
            val tempStr = data.getStringExtra("ARGS_SELECT_LABEL_ARRAY_STR")
            if (tempStr != null) {
                mTags.clear()
                // The label screen returns a comma-joined string, which is split back into
                // separate tags.
                mTags.addAll(tempStr.split(","))
                labelAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        //如果输入框的内容为空，恢复输入缓存
        if (TextUtils.isEmpty(edit_content!!.text)) {
            val content = InputCacheUtils.getInputCache("KEY_JI_WEI_HAS_BENN_COMMENT")
            if (!TextUtils.isEmpty(content)) {
                edit_content!!.setText(content)
                edit_content!!.setSelection(edit_content.text.length)
                toast("自动恢复上一次未发布的输入内容")
            }
        }
    }

    override fun onStop() {
        //如果可以编辑，保存输入缓存
        if (edit_content!!.isEnabled) {
            // Trimmed text is saved under the same key that onStart reads and that a successful
            // submit clears.
            InputCacheUtils.saveInputCache("KEY_JI_WEI_HAS_BENN_COMMENT", edit_content!!.text.toString().trim())
        } else {
            // In read-only mode the loaded comment must not be cached as a draft.
            InputCacheUtils.clearCache("KEY_JI_WEI_HAS_BENN_COMMENT")
        }
        super.onStop()
    }

    /**
     * Created in initView, and it may be null before that runs.
     */
    private var labelAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null
    //标签
    val mTags = ArrayList<String>()//标签

    //当前评论用户id
    var curUserMemberId = "0"

    companion object {

        /**
         * Intent extra key for the record id read in initView.
         */
        const val ARGS_JI_WEI_LOG_ID = "ARGS_JI_WEI_LOG_ID"
    }

    /**
     * Supplies the content layout that the base activity inflates.
     */
    override fun getScrollViewContentLayoutId(): Int = R.layout.activity_gwei_comment_submit
}
