/*
 * Lets the user edit an existing camera spot: initData sends two requests, one for the spot's
 * detail and one for a grade template, then fills the name, description, six rating bars and cover
 * image. The loading view is hidden once both requests have reported through checkFinish. While
 * the user changes a rating bar, onRatingChanged shows the template's tip text for that star
 * level. The commit button validates the form, turns each star rating into an integer score, sends
 * the update, returns the trimmed description to the caller and posts two sticky events. A link in
 * the hint text opens the footprint editor for a result, and onActivityResult may hand over to
 * JiWeiCreateActivity.
 */
package com.zenvorio.gwei.activity.personal.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.JiWeiCreateActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.FootstepSuccess
import com.zenvorio.gwei.entity.GradeTemplate
import com.zenvorio.gwei.entity.JiWeiDetail
import com.zenvorio.gwei.glide.GlideLoader
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.util.SoftHideKeyBoardUtil
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.NetworkUtils
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.SpannableStringTool
import com.zenvabex.common.util.SystemTools
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_camera_edit.*
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * 相机机位编辑页面
 */
class CameraEditActivity : BaseActivity(), MaterialRatingBar.OnRatingChangeListener {
    /**
     * Stays null until the getGradeTemplate request succeeds, and while it is null rating changes
     * show no tip text.
     */
    private var gradeTemplate: GradeTemplate? = null

    private val TAG = "CameraEditActivity "

    companion object {
        /**
         * Result extra key under which the trimmed description is returned after a successful
         * update.
         */
        const val ARGS_JIWEI_DESC = "ARGS_JIWEI_DESC"
        /**
         * Result code set when the footprint editor reports a newly created spot, so the caller
         * can tell that case apart from RESULT_OK.
         */
        const val RESULT_CODE_CREATE_NEW_JIWEI = -10
    }

    /**
     * Read from the "jiwei_log_id" extra in initView and used by initData, so initView must run
     * first; initData applies !! to it and throws if it is null.
     */
    var jiweiId: Int? = 0
    /**
     * Holds the last successfully loaded detail; onActivityResult applies !! to it, so it must
     * have loaded before that handover.
     */
    private var mReservation: JiWeiDetail? = null//机位对象

    /**
     * 已完成的请求数，两个请求都完成后隐藏加载
     */
    var requestIndex = 0
    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_camera_edit
    }

    /**
     * Read from the "hot_footprint_id" extra and sent as text when the "编辑足迹" link is tapped.
     */
    var hot_footprint_id: Int? = 0

    override fun initView(savedInstanceState: Bundle?) {
        SoftHideKeyBoardUtil.assistActivity(this@CameraEditActivity);
        jiweiId = getBundleExtrasInteger("jiwei_log_id")

        hot_footprint_id = getBundleExtrasInteger("hot_footprint_id")

        mFinish.setOnClickListener {
            finish()
        }

        // Checks run in order and stop at the first failure, so only one toast appears per tap.
        commit.setOnClickListener {
            val mJiweiName = mTitle.text.toString()
            // The name is checked untrimmed, so a name of only spaces passes this check and is
            // sent as typed.
            if (TextUtils.isEmpty(mJiweiName)) {
                toast("机位名称不能为空")
                return@setOnClickListener
            }

            val jiweiDesc = content.text.toString()
            // The trimmed description is both validated and sent, and is the value returned to the
            // caller.
            val jiweiDesc1 = jiweiDesc.trim()
            if (TextUtils.isEmpty(jiweiDesc1)) {
                toast("请输入机位描述")
                content.requestFocus()
                return@setOnClickListener
            }


            // Star ratings are doubled into integer scores, for example 3.5 stars gives 7. A score
            // of 0 means no stars and is rejected; half-star steps keep the result whole.
            val mrbPhotographicScore = (mrb_photographic_score.rating * 2).toInt()
            if (mrbPhotographicScore == 0) {
                toast("请给摄影指数打分")
                return@setOnClickListener
            }

            val mrbTrafficScore = (mrb_traffic_score.rating * 2).toInt()
            if (mrbTrafficScore == 0) {
                toast("请给到达指数打分")
                return@setOnClickListener
            }
            val mrbTravelScore = (mrb_travel_score.rating * 2).toInt()
            if (mrbTravelScore == 0) {
                toast("请给旅游指数打分")
                return@setOnClickListener
            }
            val mrbSafeScore = (mrb_safe_score.rating * 2).toInt()
            if (mrbSafeScore == 0) {
                toast("请给安全指数打分")
                return@setOnClickListener
            }
            val mrbEpScore = (mrb_ep_score.rating * 2).toInt()
            if (mrbEpScore == 0) {
                toast("请给环保指数打分")
                return@setOnClickListener
            }
            val mrbOpenScore = (mrb_open_score.rating * 2).toInt()
            if (mrbOpenScore == 0) {
                toast("请给开放指数打分")
                return@setOnClickListener
            }

            // The request is tied to this activity through RxJavaHelper.autoDispose. On success
            // the result intent and events are set before finish(), so the caller receives them.
            showLoading()
            RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().updateJiWeiInfo(
                            UserDataHelper.getInstance().loginToken,
                            jiweiId.toString(),
                            mJiweiName,
                            jiweiDesc1,
                            mrbPhotographicScore,
                            mrbTrafficScore,
                            mrbTravelScore,
                            mrbSafeScore,
                            mrbEpScore,
                            mrbOpenScore
                    ), this@CameraEditActivity,
                    Consumer { response ->
                        if (response.isSuccess) {
                            toast("修改成功")
                            val intent = Intent()
                            intent.putExtra(ARGS_JIWEI_DESC, jiweiDesc1)
                            setResult(Activity.RESULT_OK, intent)
                            // Two sticky events carry the spot id, one as a tagged string and one
                            // with code 10008, so subscribers can receive them after this screen
                            // has closed.
                            EventBusUtil.postStickyEvent(MessageEvent("[编辑机位]${jiweiId.toString()}"))
                            EventBusUtil.postStickyEvent(MessageEvent(10008, jiweiId))
                            finish()
                        } else {
                            toast(response.message)
                        }
                        hideLoading()
                    }, Consumer { doRequestError() })
        }

        val textView3 = findViewById<TextView>(R.id.txt)
        textView3.movementMethod = LinkMovementMethod.getInstance()
        // Builds the hint text with an underlined, clickable "编辑足迹" segment; LinkMovementMethod,
        // set just above, is what lets the span receive taps.
        SpannableStringTool.getBuilder("机位封面是您发布足迹的图片，点击")//初始化builder对象并将文本追加给builder
                .append("编辑足迹").setUnderline()
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        showLoading()
                        // Loads the footprint before opening FootStepAddActivity, so the editor
                        // receives the full record as the "bean" extra.
                        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getFootprintInfo(UserDataHelper.getInstance().loginToken, hot_footprint_id.toString()), this@CameraEditActivity,
                                Consumer { response ->
                                    hideLoading()
                                    if (response.isSuccess) {
                                        val intent = Intent(
                                                applicationContext,
                                                FootStepAddActivity::class.java
                                        )
                                        val square = response.data

                                        intent.putExtra("bean", square)
                                        // Started for a result with REQUEST_CODE_FOOTPRINT_STEP,
                                        // which onActivityResult matches to handle the returned
                                        // FootstepSuccess.
                                        intent.also { startActivityForResult(it, REQUEST_CODE_FOOTPRINT_STEP) }


                                    } else {
                                        toast(response.getMessage());
                                    }
                                }, Consumer { doRequestError() })
                    }

                    // Only the colour is set and the base drawing state is not called, so the link
                    // text is white.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ResourceUtil.color(R.color.white)//设置超链接的颜色
                    }
                })
                .into(findViewById<TextView>(R.id.txt))

        // All six bars share this activity as their listener; onRatingChanged picks the matching
        // template list by the bar's view id.
        mrb_photographic_score.setOnRatingChangeListener(this)
        mrb_traffic_score.setOnRatingChangeListener(this)
        mrb_travel_score.setOnRatingChangeListener(this)
        mrb_safe_score.setOnRatingChangeListener(this)
        mrb_ep_score.setOnRatingChangeListener(this)
        mrb_open_score.setOnRatingChangeListener(this)

    }

    /**
     * Turns the star value into a zero-based index into the tip list. For example, 3.5 stars
     * becomes 3 and then index 2, while 5 stars gives index 4. Any value below one star becomes
     * -1, which setScoreTipsContent ignores.
     */
    override fun onRatingChanged(ratingBar: MaterialRatingBar, rating: Float) {
        if (gradeTemplate == null) {
            return
        }
        var tempRating = rating.toInt()
        if (tempRating != 0) {
            tempRating -= 1
        } else {
            tempRating = -1
        }
        // Each bar maps to its own template list, grade1 to grade6, in the same order as the
        // scores sent on commit.
        when (ratingBar.id) {
            R.id.mrb_photographic_score -> { setScoreTipsContent(gradeTemplate?.grade1, tempRating)}
            R.id.mrb_traffic_score -> {setScoreTipsContent(gradeTemplate?.grade2, tempRating)}
            R.id.mrb_travel_score -> {setScoreTipsContent(gradeTemplate?.grade3, tempRating)}
            R.id.mrb_safe_score -> {setScoreTipsContent(gradeTemplate?.grade4, tempRating)}
            R.id.mrb_ep_score -> {setScoreTipsContent(gradeTemplate?.grade5, tempRating)}
            R.id.mrb_open_score -> {setScoreTipsContent(gradeTemplate?.grade6, tempRating)}
            else -> {}
        }
    }

    /**
     * Shows one tip string for the index, clamped to the last entry: index 4 on a three-item list
     * shows item 2. On -1 or an empty or null list, the current tip text is left as it is.
     */
    private fun setScoreTipsContent(gradeList: MutableList<String?>?, rating: Int) {
        if (rating != -1 && gradeList != null && !gradeList.isNullOrEmpty()) {
            var tempRating = rating
            if (rating > gradeList.size - 1) {
                tempRating = gradeList.size - 1
            }
            tv_score_tips_content.text = gradeList.get(tempRating)
        }
    }

    /**
     * Both requests run at the same time. Each calls checkFinish exactly once, either in its
     * success consumer or through doRequestError, so the loading view hides after both have
     * reported.
     */
    override fun initData() {
        showLoading()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                .getJiWeiDetail(UserDataHelper.getInstance().loginToken, jiweiId!!, SPUtils.getInstance().lat, SPUtils.getInstance().lng), this,
                Consumer { response ->
                    if (response.isSuccess) {
                        mReservation = response.data
                        // Any exception while filling the views, such as a null image size hit by
                        // !!, is logged and swallowed, and checkFinish still runs afterwards.
                        try {
                            mTitle.setText(mReservation?.jiwei_name)
                            mTitle.setSelection(mTitle.text!!.length)
                            content.setText(mReservation?.jiwei_des)
                            content.setSelection(content.text!!.length)
                            val mScreenWidth = SystemTools.getScreenWidth(this@CameraEditActivity).toFloat()
                            // Scales the cover to screen width while keeping its aspect ratio: a
                            // 540 by 400 image on a 1080-pixel screen gives a factor of 2.0 and a
                            // height of 800.
                            val mMultiple = mScreenWidth / mReservation?.jiwei_images_width!!.toFloat()
                            val mHeight = (mMultiple * mReservation?.jiwei_images_height!!.toInt()).toInt()
                            // The owner's grade is used unless it is 0, in which case the spot's
                            // own grade is used; an owner grade of 7 shows as 3.5 stars after the
                            // division below.
                            val grade1: Int = if (mReservation?.owner_grade1 == 0) mReservation?.grade1
                                    ?: 0 else mReservation?.owner_grade1 ?: 0
                            val grade2: Int = if (mReservation?.owner_grade2 == 0) mReservation?.grade2
                                    ?: 0 else mReservation?.owner_grade2 ?: 0
                            val grade3: Int = if (mReservation?.owner_grade3 == 0) mReservation?.grade3
                                    ?: 0 else mReservation?.owner_grade3 ?: 0
                            val grade4: Int = if (mReservation?.owner_grade4 == 0) mReservation?.grade4
                                    ?: 0 else mReservation?.owner_grade4 ?: 0
                            val grade5: Int = if (mReservation?.owner_grade5 == 0) mReservation?.grade5
                                    ?: 0 else mReservation?.owner_grade5 ?: 0
                            val grade6: Int = if (mReservation?.owner_grade6 == 0) mReservation?.grade6
                                    ?: 0 else mReservation?.owner_grade6 ?: 0
                            mrb_photographic_score.rating = grade1 / 2.0f
                            mrb_traffic_score.rating = grade2 / 2.0f
                            mrb_travel_score.rating = grade3 / 2.0f
                            mrb_safe_score.rating = grade4 / 2.0f
                            mrb_ep_score.rating = grade5 / 2.0f
                            mrb_open_score.rating = grade6 / 2.0f

                            GlideLoader.displayImage(picture,
                                    mScreenWidth.toInt(),
                                    mHeight, mReservation?.jiwei_images)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            LogUtils.i(TAG, "Exception--->" + e.message)
                        }
                    } else {
                        toast(response.message)
                    }
                    checkFinish()
                }, Consumer { doRequestError() })
        // The template only feeds the rating tips, so a failure here leaves the form usable, with
        // no tips.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getGradeTemplate(), this,
                Consumer { response ->
                    if (response.isSuccess) {
                        gradeTemplate = response.data
                    } else {
                        toast(response.message)
                    }
                    checkFinish()
                }, Consumer { doRequestError() })
    }

    /**
     * Chooses the toast by whether the device is connected, then counts toward checkFinish like a
     * finished request.
     */
    override fun doRequestError() {
        if (NetworkUtils.isConnected()) {
            toast(R.string.network_error)
        } else {
            toast(R.string.network_connect_error)
        }
        checkFinish()
    }

    /**
     * Synchronized so that two callbacks arriving together cannot lose an increment of
     * requestIndex.
     */
    @Synchronized
    fun checkFinish() {
        // The count is never reset here, so any later call also reaches the branch again and hides
        // loading once more.
        requestIndex++
        if (requestIndex >= 2) {
            hideLoading()
            isRequesting = false
        }
    }

    var REQUEST_CODE_FOOTPRINT_STEP = 10


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only a RESULT_OK reply that carries data whose "data" extra is a FootstepSuccess is
            // acted on; other replies are ignored.
            REQUEST_CODE_FOOTPRINT_STEP -> if (Activity.RESULT_OK == resultCode && data != null) {
                val bean = data.getSerializableExtra("data")
                if (bean is FootstepSuccess) {
                    val footstepSuccess = bean
                    // When the footprint editor created a new record, the current spot's name,
                    // description and grades are copied into it. These are the spot grades, not
                    // the owner grades used for display.
                    if (footstepSuccess.isIs_create) {
                        val intent = Intent(this, JiWeiCreateActivity::class.java)
                        footstepSuccess.jiwei_log_title = mReservation?.jiwei_name
                        footstepSuccess.jiwei_des = mReservation?.jiwei_des
                        footstepSuccess.grade1 = mReservation!!.grade1
                        footstepSuccess.grade2 = mReservation!!.grade2
                        footstepSuccess.grade3 = mReservation!!.grade3
                        footstepSuccess.grade4 = mReservation!!.grade4
                        footstepSuccess.grade5 = mReservation!!.grade5
                        footstepSuccess.grade6 = mReservation!!.grade6
                        intent.putExtra("FootstepSuccess", footstepSuccess)
                        startActivity(intent)
                        // The footprint editor's reply intent is passed on with
                        // RESULT_CODE_CREATE_NEW_JIWEI before this screen closes.
                        this@CameraEditActivity.setResult(
                                RESULT_CODE_CREATE_NEW_JIWEI,
                                data)
                        finish()
                    }
                }
            }
        }
    }
}
