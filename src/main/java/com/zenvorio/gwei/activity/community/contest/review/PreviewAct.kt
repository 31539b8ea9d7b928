/*
 * Shows a full-screen pager over a list of footprint entries handed over through static fields of
 * one of three list screens, picked by the ARGS_TYPE extra. In the two primary modes the user
 * toggles entries and submits the checked ids; in score mode a seek bar edits a pending score that
 * is sent when the user pages away or, after confirmation, on back; in review-result mode the page
 * shows review progress and a judge list. The item-changed listener drives most updates: it fills
 * the text fields, syncs the check icon or seek bar, submits the previous item's score, and
 * records the position in lastPageIndex. Items of dataList are changed in place (isChecked,
 * newScore, score, imgRealHeight), so the source screen's list sees every change because it holds
 * the same objects.
 */
package com.zenvorio.gwei.activity.community.contest.review

import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.ChallengeFootprintList
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.luck.picture.lib.photoview.OnScaleChangedListener
import com.luck.picture.lib.photoview.OnViewTapListener
import com.luck.picture.lib.photoview.PhotoView

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_preview.*

class PreviewAct : MyBaseActivity() {

    var pageIndex = 1
    var actId: String? = null
    var statusType: String? = null
    // One of the ARGS_TYPE_* modes; falls back to the primary mode when the extra is missing.
    var pagerType = ARGS_TYPE_PRIMARY //类型

    // Position shown before the latest item change; an equal position skips the zoom reset and the
    // seek bar sync in the listener.
    var lastPageIndex = 0 //记录上一次浏览的位置

    // The list object comes from the source screen's shareData, so toggles and scores written here
    // are visible there.
    var dataList: List<ChallengeFootprintList.ListBean>? = null

    // Position whose pending score checkScore submits once the pager moves to a different
    // position.
    var lastCurItem = 0

    var reviewStatusAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null

    // True only in review-result mode; gates the progress text and judge list updates in the item
    // listener.
    var showProgress = false

    // Holds every looping loading animator started by convert, so rebinding and onDestroy can
    // cancel animators that would otherwise repeat forever.
    private val loadingAnimators = HashSet<ObjectAnimator>()

    companion object {
        const val ARGS_STRING_ACT_ID = "ARGS_STRING_ACT_ID"
        const val ARG_INT_INDEX = "ARG_INT_INDEX"
        const val ARGS_TYPE = "ARGS_TYPE"

        const val ARGS_STRING_STATUS_TYPE = "ARGS_STRING_STATUS_TYPE"

        /**
         * 初赛
         */
        const val ARGS_TYPE_PRIMARY = 0

        /**
         * 复赛 同初赛
         */
        const val ARGS_TYPE_PRIMARY_SECOND = 1

        const val ARGS_STRING_JUDGE_ID = "ARGS_STRING_JUDGE_ID"
        /**
         * 评分
         */
        const val ARGS_TYPE_SCORE = 2
        /**
         * 查看初评结果
         */
        const val ARGS_TYPE_REVIEW_RESULT = 3
    }

    data class reviewItem(val name: String, val Score: Int = -1)

    override fun isImmersionBarEnabled() = false

    override fun getScrollViewContentLayoutId() = R.layout.activity_preview

    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT, false)
        BarUtils.setStatusBarLightMode(this, false)

        // The status bar is made transparent above, so the toolbar grows by its height to keep its
        // content below it.
        var statusHeight = BarUtils.getStatusBarHeight()

        rl_toolbar.setPadding(
            rl_toolbar.paddingLeft,
            statusHeight + rl_toolbar.paddingTop,
            rl_toolbar.paddingRight,
            rl_toolbar.paddingBottom
        )
        // Height grows by the same amount as the top padding, otherwise the extra padding would
        // squeeze the toolbar content.
        rl_toolbar.layoutParams.height += statusHeight

        actId = intent.getStringExtra(ARGS_STRING_ACT_ID)
        // Without an activity id, neither the requests nor the UI can work, so the screen closes
        // before any view is wired.
        if (TextUtils.isEmpty(actId)) {
            toast("活动信息获取失败。")
            finish()
            return
        }

        statusType = intent.getStringExtra(ARGS_STRING_STATUS_TYPE)
        pagerType = intent.getIntExtra(ARGS_TYPE, ARGS_TYPE_PRIMARY)
        // Each mode reads its page index and list from a different source screen; a type outside
        // the four constants leaves dataList null.
        when (pagerType) {
            ARGS_TYPE_PRIMARY, ARGS_TYPE_PRIMARY_SECOND -> {
                pageIndex =
                    ReviewPrimaryAct.sharePageIndex
                dataList =
                    ReviewPrimaryAct.shareData
            }
            ARGS_TYPE_SCORE -> {
                pageIndex = PrimaryResultAct.sharePageIndex
                dataList = PrimaryResultAct.shareData
                iv_right_menu.visibility = View.GONE
                stv_btn_pass.visibility = View.GONE
                stv_select_count.visibility = View.GONE
                score_seek_bar.visibility = View.VISIBLE

                // Only newScore changes here; score is overwritten only after the server accepts
                // it, which lets later code detect unsaved edits by comparing the two.
                score_seek_bar.setOnProgressChangeListener { progress ->
                    dataList?.let {
                        it[discrete_scroll_view.currentItem]?.newScore = progress.toString()
                    }
                }
            }
            ARGS_TYPE_REVIEW_RESULT -> {
                iv_right_menu.visibility = View.GONE
                layout_bottom.visibility = View.GONE
                pageIndex =
                    ReviewResultAct.sharePageIndex
                dataList =
                    ReviewResultAct.shareData
                showProgress=true
            }
        }


        // Joins the ids of checked items with commas, e.g. checked ids 5 and 9 give "5,9"; with
        // nothing checked no request is sent.
        stv_btn_pass.setOnClickListener {
            dataList?.let {
                if (it.isNullOrEmpty()) {
                    return@setOnClickListener
                }
                var passIds = ""
                it.forEach {
                    if (it.isChecked) {
                        if (!TextUtils.isEmpty(passIds)) {
                            passIds += ","
                        }
                        passIds += it.id
                    }
                }
                if (TextUtils.isEmpty(passIds)) {
                    return@setOnClickListener
                }

                showLoading()
                RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().challengeFtDoElect(
                        UserDataHelper.getInstance().loginToken,
                        actId,
                        passIds,
                        "1",
                        statusType
                    ),
                    this,
                    Consumer<SimpleResponse<Any>> { response ->
                        autoConfirmResponse(response, OnResponseSuccessListener<Any> {
                            // RESULT_OK tells the caller the selection was submitted.
                            setResult(Activity.RESULT_OK)
                            finish()

                        })
                    },
                    Consumer<Throwable> { doRequestError() })
            }
        }

        // On back, an edited score on the current item (newScore non-empty and different from
        // score) triggers a save prompt; with a null list the elvis branch just closes.
        iv_back.setOnClickListener {
            dataList?.let { dataList ->
                if (dataList.isNullOrEmpty()) {
                    finish()
                    return@setOnClickListener
                }
                var data = dataList[discrete_scroll_view.currentItem]

                if (!TextUtils.isEmpty(data.newScore) && data.newScore != data.score) {
                    DefTipsDialog.getInstance(this)
                        .setContent("需要保存当前打分吗？")
                        .setLeftBtnText("保存")
                        .setRightBtnText("取消")
                        .setOnBtnClickListener { confirm, tipsDialog ->
                            if (confirm) {
                                // On confirm the score is posted; the screen closes and score is
                                // updated only when the response reports success.
                                RxJavaHelper.autoDispose(
                                    RetrofitUtils.getDefServer().challengeFtDoScore(
                                        UserDataHelper.getInstance().loginToken,
                                        actId, data.id.toString(), data.newScore, statusType
                                    ), this,
                                    Consumer<SimpleResponse<Any>> { response ->
                                        if (response.isSuccess) {
                                            data.score = data.newScore
                                            finish()
                                            tipsDialog.dismiss()
                                        }
                                    })
                            } else {
                                // Declining closes the screen without sending the pending score.
                                finish()
                                tipsDialog.dismiss()
                            }
                        }
                        .show()
                } else {
                    finish()
                }
            } ?: finish()

        }
        // Only the primary modes react: the current item's check state flips, and then all items
        // are recounted for the badge.
        iv_right_menu.setOnClickListener {
            when (pagerType) {
                ARGS_TYPE_PRIMARY, ARGS_TYPE_PRIMARY_SECOND -> {
                    var position = discrete_scroll_view.currentItem
                    dataList?.get(position)?.let {
                        it.isChecked = !it.isChecked
                        iv_right_menu.setImageResource(
                            if (it.isChecked) R.drawable.svg_checked else R.drawable.shape_uncheck_white
                        )
                        var checkedCount = 0
                        dataList!!.forEach {
                            if (it.isChecked) {
                                checkedCount++
                            }
                        }
                        if (checkedCount > 0) {
                            stv_select_count.visibility = View.VISIBLE
                            // Badge is capped, e.g. 120 checked items show "99+".
                            if (checkedCount > 99) {
                                stv_select_count.text = "99+"
                            } else {
                                stv_select_count.text = "$checkedCount"
                            }
                        } else {
                            stv_select_count.visibility = View.GONE
                        }
                    }
                }
            }
        }

        // Height the image width is scaled against in convert: screen height minus 106 dp of bars
        // and the status bar height.
        var itemHeight =
            ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(70f + 36f) - BarUtils.getStatusBarHeight()

        // Local class so it can read dataList, itemHeight and the views; it is its own tap and
        // scale listener, so one instance serves every PhotoView.
        class DiscreteAdapter : BaseQuickAdapter<ChallengeFootprintList.ListBean?, BaseViewHolder>(
            R.layout.item_preview,
            dataList
        ), OnViewTapListener, OnScaleChangedListener {
            override fun convert(helper: BaseViewHolder, item: ChallengeFootprintList.ListBean?) {
                // A recycled view may still carry the animator from its previous item in its tag;
                // it is cancelled and dropped from the set before a new one starts.
                val photoView: PhotoView = helper.getView(R.id.photo_view_item)
                photoView.setOnViewTapListener(this@DiscreteAdapter)
                (photoView.getTag(R.id.photo_view_item) as? ObjectAnimator)?.let {
                    it.cancel()
                    loadingAnimators.remove(it)
                }
                // Each bind resets interception, since a new item starts unzoomed.
                discrete_scroll_view.setIntercept(false)
                item?.let { itemData ->
                    photoView.setImageResource(R.mipmap.image_default_error)
                    photoView.setOnScaleChangeListener(this@DiscreteAdapter)
                    //播放加载图动画
                    val animator =
                        ObjectAnimator.ofInt(photoView, "ImageLevel", 0, 10000).apply {
                            duration = 1200
                            repeatCount = ObjectAnimator.INFINITE//无限循环
                            interpolator = LinearInterpolator()//设置插入器
                            start()
                        }
                    photoView.setTag(R.id.photo_view_item, animator)
                    loadingAnimators.add(animator)
                    val requestOptions: RequestOptions
                        = RequestOptions.placeholderOf(R.drawable.anim_loading_rotate)
                        .error(R.drawable.icon_img_error)
                        .skipMemoryCache(true)

                    // Size override only when both dimension strings are non-empty and not "0",
                    // which keeps the division below from using a zero width.
                    if (!TextUtils.isEmpty(itemData.footprint.images_width)
                        && !TextUtils.isEmpty(itemData.footprint.images_height)
                    ) {
                        if ("0" != itemData.footprint.images_height
                            && "0" != itemData.footprint.images_width
                        ) {
                            // Computed once per item; after imgRealHeight is stored, later binds
                            // load without an override. Example: itemHeight 1600, width 800,
                            // height 1200 give scale 2.0 and realH 2400.
                            if (itemData.imgRealHeight <= 0) {
                                var realW = itemData.footprint.images_width.toInt()
                                var scale = itemHeight.toFloat() / realW
                                var realH =
                                    (itemData.footprint.images_height.toInt() * scale + 0.5F).toInt()
                                itemData.imgRealHeight = realH
                                requestOptions.override(ScreenUtils.getScreenWidth(), realH)
                            }
                        }
                    }
                    Glide.with(photoView).load(itemData.footprint.images)
                        .apply(requestOptions).
                        into(photoView)
                }
            }

            // A tap on the photo toggles the info panel, using its current visibility to choose
            // the direction.
            override fun onViewTap(view: View?, x: Float, y: Float) {
                if (layout_content.visibility == View.VISIBLE) {
                    animLayoutContent(false)
                } else {
                    animLayoutContent(true)
                }
            }

            // Passes true whenever the zoom leaves the 0.9–1.1 band, e.g. 1.5 gives true and 1.0
            // gives false.
            override fun onScaleChange(photoView: ImageView?, scaleFactor: Float, x: Float, y: Float) {
                var scale = (photoView as PhotoView).scale
                discrete_scroll_view
                    .setIntercept(!(scale > 0.9 && scale < 1.1))
            }

        }

        val discreteAdapter = DiscreteAdapter()

        discrete_scroll_view.setItemTransitionTimeMillis(100)
        discrete_scroll_view.setSlideOnFlingThreshold(100)
        discrete_scroll_view.adapter = discreteAdapter
        // Runs on every page change, including the initial scroll below.
        discrete_scroll_view.addOnItemChangedListener { _, adapterPosition ->
            if (lastPageIndex != adapterPosition) {//滚动后回到原始状态
                var view = discreteAdapter.getViewByPosition(
                    discrete_scroll_view, adapterPosition,
                    R.id.photo_view_item
                )
                if (view != null && view is PhotoView) {
                    view.setScale(1f)
                }
            }

            dataList?.get(adapterPosition)?.let {
                stv_item_location.text = it.footprint.address
                tv_item_title.text = it.footprint.title
                tv_item_describe.text = it.footprint.content
                if (pagerType == ARGS_TYPE_PRIMARY || pagerType == ARGS_TYPE_PRIMARY_SECOND) {
                    iv_right_menu.setImageResource(
                        if (it.isChecked) R.drawable.svg_checked else R.drawable.shape_uncheck_white
                    )
                } else if (pagerType == ARGS_TYPE_SCORE) {
                    // Skipped when the position is unchanged, so an edit in progress on the same
                    // item is not overwritten by the stored score.
                    if (lastPageIndex != adapterPosition) {
                        try {
                            // score is a string; a non-numeric value is caught and logged, leaving
                            // the seek bar where it was.
                            score_seek_bar.setCurProgress(it.score.toInt())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                //检查分数
                checkScore(adapterPosition)

                if(showProgress&&it.progress!=null){
                    val progress = it.progress
                    tv_item_review_progress.text=progress.elect_progress
                    reviewStatusAdapter?.setNewData(progress.judge_list as List<String>?)
                }
            }

            // Must be updated after the comparisons above, which need the previous position.
            lastPageIndex = adapterPosition

            //页面位置更新
            tv_title.text = "${adapterPosition + 1}/${dataList?.size}"
        }


        // The seek bar is set directly because, for a start index of 0, the listener finds
        // lastPageIndex equal and skips its sync.
        var itemPosition = intent.getIntExtra(ARG_INT_INDEX, 0)
        discrete_scroll_view.scrollToPosition(itemPosition)
        try {
            score_seek_bar.setCurProgress(
                dataList!![itemPosition].score.toInt()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Initial badge uses the same count and 99+ cap as the toggle handler.
        if (pagerType == ARGS_TYPE_PRIMARY || pagerType == ARGS_TYPE_PRIMARY_SECOND) {//获得选中个数
            dataList?.let {
                if (it.isNullOrEmpty()) {
                    return@let
                }
                var checkedCount = 0
                it.forEach {
                    if (it.isChecked) {
                        checkedCount++
                    }
                }
                if (checkedCount > 0) {
                    stv_select_count.visibility = View.VISIBLE
                    if (checkedCount > 99) {
                        stv_select_count.text = "99+"
                    } else {
                        stv_select_count.text = "$checkedCount"
                    }
                } else {
                    stv_select_count.visibility = View.GONE
                }
            }
        }

        recycler_view_review_status.visibility = View.VISIBLE
        recycler_view_review_status.layoutManager=LinearLayoutManager(this)
        // Entries ending in ": 0" are drawn with dark text on a light background; others with
        // white text on a colored background.
        reviewStatusAdapter=object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_review_judges){
            override fun convert(helper: BaseViewHolder, item: String?) {
                item?.let {
                    var isNoJudge=it.endsWith(": 0")
                    helper.setText(R.id.stv_judges,it).setTextColor(R.id.stv_judges,
                        if(isNoJudge) Color.parseColor("#424242") else Color.WHITE
                    ).setBackgroundColor(R.id.stv_judges,
                        Color.parseColor(if(isNoJudge) "#E0E0E0" else "#00C457"))

                }
            }
        }
        recycler_view_review_status.adapter=reviewStatusAdapter
    }


    // Posts the pending score of the item at lastCurItem when the pager has moved away from it; on
    // success score catches up with newScore. lastCurItem moves to the new position without
    // waiting for the response.
    private fun checkScore(position: Int) {
        if (lastCurItem != position) {
            var oldData = dataList!![lastCurItem]
            if (!TextUtils.isEmpty(oldData.newScore) && oldData.newScore != oldData.score) {
                //提交打分
                RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().challengeFtDoScore(
                        UserDataHelper.getInstance().loginToken,
                        actId, oldData.id.toString(), oldData.newScore, statusType
                    ),
                    this,
                    Consumer<SimpleResponse<Any>> { response ->
                        if (response.isSuccess) {
                            oldData.score = oldData.newScore
                        }
                    })
            }
            lastCurItem = position
        }
    }

    private fun changContent() {
    }

    // Looping animators would keep running after the views are gone, so they are cancelled before
    // the base teardown.
    override fun onDestroy() {
        loadingAnimators.forEach { it.cancel() }
        loadingAnimators.clear()
        super.onDestroy()
    }


    /**
     * 动画启动或关闭
     * @param isShow 是否显示
     */
    private fun animLayoutContent(isShow: Boolean) {
        if (isShow) {
            layout_content.visibility = View.VISIBLE
            val alphaAnim = AlphaAnimation(0.2f, 0.7f)
            val translateAnimation = TranslateAnimation(
                0f,
                0f, ConvertUtils.dp2px(300f).toFloat(), 0f
            )
            val set = AnimationSet(false)
            set.addAnimation(alphaAnim)
            set.addAnimation(translateAnimation)
            set.duration = 300
            set.interpolator = LinearInterpolator()
            layout_content.startAnimation(set)
        } else {
            val alphaAnim = AlphaAnimation(0.7f, 0f)
            val translateAnimation = TranslateAnimation(
                0f,
                0f, 0f, ConvertUtils.dp2px(300f).toFloat()
            )
            val set = AnimationSet(false)
            set.addAnimation(alphaAnim)
            set.addAnimation(translateAnimation)
            set.duration = 300
            set.interpolator = LinearInterpolator()
            set.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    layout_content.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            layout_content.startAnimation(set)
        }
    }
}
