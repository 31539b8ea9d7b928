/*
 * Shows a paged two-column staggered grid of contest entries with their scores. When no judge id
 * is passed it lists the activity's entries with average scores and ranking labels; otherwise it
 * lists one judge's progress with that judge's own scores. initView reads the intent extras,
 * builds the toolbar and adapter, and calls getData for page 1. Load-more raises pageIndex before
 * calling getData again, and the inherited isRequesting flag stops overlapping requests. Tapping
 * an entry hands the loaded list and page index to PreviewAct through companion fields, and
 * showItemScoreDialog posts a score and patches that entry's score view in place.
 */
package com.zenvorio.gwei.activity.community.contest.review

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.ItemScoreDialog
import com.zenvorio.gwei.entity.ChallengeFootprintList
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.NumberToChn
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import android.app.AlertDialog

/**
 * @description: 评审结果页面
 */

class ReviewResultAct : MyBaseActivity() {

    /**
     * Read from ARGS_IS_READ_ONLY in initView. When true, the right menu is hidden, the title uses
     * the judge name, the progress tip is shown, and unscored entries are drawn grey with "未评分"
     * instead of a ranking label.
     */
    private var isReadOnly = false
    /**
     * 活动id
     */
    var actId: String? = null

    /**
     * Created in initView before the first getData, so request callbacks find it set; the null
     * checks only cover access before that point.
     */
    private var baseAdapter: BaseQuickAdapter<ChallengeFootprintList.ListBean, BaseViewHolder>? =
        null

    private var screenWidth: Int = 0
    /**
     * Target column width for image sizing, set in initView as half the screen minus 3dp; for
     * example a 1080px screen at density 3 gives 540 - 9 = 531px.
     */
    private var gridItemImgWidth: Int = 0
    /**
     * Icon of the adapter's empty view; EmptyIconHelper.convertImage is called with true at setup
     * and with false once a response or error arrives.
     */
    private var ivEmpty: ImageView? = null
    private var tvEmpty: TextView? = null

    /**
     * Passed unchanged as the result type to both the list request and the score request.
     */
    var resultTypeStr: String? = null

    /**
     * 评审id
     */
    private var judgesId: String? = null

    /**
     * 评审昵称
     */
    private var judgesName: String? = null

    /**
     * 待复审（已评分）
     */
    private var primaryCount: Int = 0

    /**
     * 稿件总数
     */
    private var totalCount: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        // Without an activity id no request can be built, so the screen toasts, finishes and
        // returns before any view or adapter setup.
        actId = intent.getStringExtra(ARGS_STRING_ACT_ID)
        if(TextUtils.isEmpty(actId)){
            toast("活动id获取异常")
            finish()
            return
        }
        resultTypeStr = intent.getStringExtra(ARGS_STRING_RESULT_TYPE)
        // An empty judgesId chooses the all-entries endpoint and avg_score display; a non-empty
        // one chooses the per-judge progress endpoint and item.score.
        judgesId = intent.getStringExtra(ARGS_JUDGES_ID)
        judgesName = intent.getStringExtra(ARGS_JUDGES_NAME)

        BarUtils.setStatusBarColor(this, Color.WHITE, false)
        BarUtils.setStatusBarLightMode(this, true)
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.rl_toolbar))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Opens ReviewDetailsAct carrying only the activity id; this menu is hidden in read-only
        // mode.
        findViewById<TextView>(R.id.tv_right_menu).setOnClickListener {
            val intent = Intent(this, ReviewDetailsAct::class.java)
            intent.putExtra(ARGS_STRING_ACT_ID, actId)
            startActivity(intent)
        }

        isReadOnly = intent.getBooleanExtra(ARGS_IS_READ_ONLY, false)
        if(isReadOnly){
            findViewById<TextView>(R.id.tv_right_menu).visibility = View.GONE
            // A missing judge name is rendered by the string template as the text "null".
            findViewById<TextView>(R.id.tv_title).text = "${judgesName}评审进度"
        }else{
            findViewById<TextView>(R.id.tv_right_menu).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).text = "评审结果"
        }

        screenWidth = ScreenUtils.getScreenWidth()
        gridItemImgWidth = screenWidth / 2 - ConvertUtils.dp2px(3f)

        // Two vertical columns whose item heights come from each image's measured height.
        findViewById<RecyclerView>(R.id.recycler_view_review).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        baseAdapter = object :
            BaseQuickAdapter<ChallengeFootprintList.ListBean, BaseViewHolder>(R.layout.item_review) {
            override fun convert(helper: BaseViewHolder, item: ChallengeFootprintList.ListBean?) {
                if (item != null) {
                    val imgUrl = item.footprint.getImages()
                    val ivImage = helper.getView<ImageView>(R.id.iv_item_img)
                    val imgWidth = item.footprint.getImages_width()
                    val imgHeight = item.footprint.getImages_height()
                    // Scales the image to the column width from its stored width and height; only
                    // on success are the adjusted URL and height written back onto the item, so
                    // later binds of the same item can reuse them.
                    val calcLoadResult = GlideUtils.calcLoadImgGrid(ivImage, imgUrl, gridItemImgWidth, imgWidth, imgHeight)
                    if (calcLoadResult.success) {
                        item.gridResetImgUrl = calcLoadResult.resetImgUrl
                        item.measureHeight = calcLoadResult.newHeight
                    }

                    // Registering layout_score as a child-click target routes its taps to
                    // setOnItemChildClickListener instead of the item click.
                    val scoreLayout = helper.addOnClickListener(R.id.layout_score)
                        .getView<LinearLayout>(R.id.layout_score)
                    scoreLayout.visibility = View.VISIBLE

                    if(isReadOnly){
                        // An empty score or the string "0" both count as unscored; for example
                        // "85" gets the green ball with the value, while "" or "0" get the grey
                        // ball with "未评分".
                        val isScored = !TextUtils.isEmpty(item.score) && "0" != item.score
                        // The placeholder is hidden for scored entries and shown for unscored
                        // ones.
                        helper.setGone(R.id.iv_item_score_placeholder, isScored)
                        if (isScored) {
                            scoreLayout.setBackgroundResource(R.drawable.shape_oval_green)

                            if(TextUtils.isEmpty(judgesId)){
                                helper.setText(R.id.tv_item_score, "${item.avg_score}")
                            }else{
                                helper.setText(R.id.tv_item_score, "${item.score}")
                            }
                        } else {
                            scoreLayout.setBackgroundResource(R.drawable.shape_oval_gray)
                            helper.setText(R.id.tv_item_score, "未评分")
                        }
                    }else{
                        if(TextUtils.isEmpty(judgesId)){
                            helper.setText(R.id.tv_item_score, "${item.avg_score}")
                        }else{
                            helper.setText(R.id.tv_item_score, "${item.score}")
                        }
                        scoreLayout.setBackgroundResource(R.drawable.shape_oval_green)
                        // The rank is the bound position plus one, so it follows the order the
                        // server returned; the entry at position 0 passes 1 to NumberToChn.
                        helper.setText(R.id.stv_item_ranking, "第" + NumberToChn.NumberToChn(helper.layoutPosition + 1) + "名").setVisible(R.id.stv_item_ranking, true)
                    }
                }
            }
        }
        baseAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (baseAdapter != null) {
                val item: ChallengeFootprintList.ListBean? = baseAdapter!!.getItem(position)
                item?.let {
                    when (view.id) {
                        R.id.layout_score -> {
                            if(TextUtils.isEmpty(judgesId)){

                            }
                        }
                    }
                }
            }
        }

        // The adapter's list reference and the current page index are stored in companion fields
        // just before PreviewAct starts, together with type 3 and the tapped position.
        baseAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(this, PreviewAct::class.java)
            intent.putExtra("ARGS_TYPE", 3)
            intent.putExtra(ARGS_STRING_ACT_ID, actId)
            intent.putExtra("ARG_INT_INDEX", position)
            shareData = baseAdapter?.data
            sharePageIndex = pageIndex
            startActivity(intent)
        }


        findViewById<RecyclerView>(R.id.recycler_view_review).addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any exception thrown while adjusting the load-more state is printed rather than
                // passed on to the scroll dispatch.
                try {
                    val adapter = baseAdapter
                    if (adapter == null || isFinishing) return
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    if (layoutManager.findLastVisibleItemPosition() > adapter.data.size - 1)
                        return
                    if (!adapter.isLoading) adapter.loadMoreComplete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Skipped while a request is in flight. Otherwise the page number rises before getData so
        // the next page is fetched; getData and its error paths roll it back on failure.
        baseAdapter?.setOnLoadMoreListener({
            if (!isRequesting) {
                pageIndex++
                baseAdapter?.loadMoreComplete()
                getData()
            }
        }, findViewById(R.id.recycler_view_review))

        //滚动加载, 当前页未达上限不加载新页
        baseAdapter?.disableLoadMoreIfNotFullPage(findViewById(R.id.recycler_view_review))

        // The empty view starts with EmptyIconHelper.convertImage set to true, which is switched
        // to false once the first response or error arrives.
        val emptyView = View.inflate(this, R.layout.empty_view, null)
        ivEmpty = emptyView.findViewById(R.id.emptyIconImageView)
        tvEmpty = emptyView.findViewById(R.id.emptyTextView)
        EmptyIconHelper.convertImage(ivEmpty, true)
        baseAdapter?.emptyView = emptyView


        // The adapter is attached before the first request, so setNewData in the response lands on
        // a visible list.
        findViewById<RecyclerView>(R.id.recycler_view_review).adapter = baseAdapter
        getData()
    }

    /**
     * The dialog is built once with a single listener. That listener reads operateItem and
     * operateLayoutScore when the response arrives, so it always acts on the most recently passed
     * entry.
     */
    var itemScoreDialog: ItemScoreDialog? = null
    var operateLayoutScore: View? = null
    var operateItem: ChallengeFootprintList.ListBean? = null

    private fun showItemScoreDialog(layoutScore: View?, item: ChallengeFootprintList.ListBean) {
        operateLayoutScore = layoutScore
        operateItem = item

        // Only the first call builds the dialog; later calls reuse it and only refresh the shown
        // score.
        if (itemScoreDialog == null) {
            itemScoreDialog = ItemScoreDialog(this, "稿件评分", object:
                ItemScoreDialog.OnItemScoreConfirmListener {

                // Posts the token, activity id, entry id, chosen score and result type; the
                // loading indicator stays up until the response or error handling runs.
                override fun onConfirm(score: Int, dialog: AlertDialog?) {
                    showLoading()
                    RxJavaHelper.autoDispose(
                        RetrofitUtils.getDefServer().challengeFtDoScore(
                            UserDataHelper.getInstance().loginToken,
                            actId,
                            "${operateItem?.id}",
                            "$score",
                            resultTypeStr
                        ), this@ReviewResultAct, Consumer<SimpleResponse<Any>> {
                            autoConfirmResponse(
                                it,
                                object : OnResponseSuccessListener<Any?> {
                                    override fun onResponseSuccess(baseData: Any?) {

                                        // Copies into locals because the fields are mutable vars,
                                        // which smart casts can't narrow.
                                        val finalItem = operateItem
                                        val finalScoreLayout = operateLayoutScore
                                        if (finalItem != null && finalScoreLayout != null) {
                                            // The item and its bound views are updated directly
                                            // with no adapter refresh, so the cell shows the new
                                            // score at once.
                                            finalItem.setScore("$score")
                                            finalItem.setHasScore(true)
                                            val imgScoreBall = finalScoreLayout.findViewById<View>(R.id.iv_item_score_placeholder)
                                            if (null != imgScoreBall) {
                                                imgScoreBall.visibility = View.VISIBLE
                                            }
                                            val tvScore = finalScoreLayout.findViewById<TextView>(R.id.tv_item_score)
                                            if (null != tvScore) {
                                                tvScore.text = "${finalItem.getScore()}"
                                            }
                                            finalScoreLayout.setBackgroundResource(R.drawable.shape_oval_green)
                                        }


                                        itemScoreDialog?.dismiss()
                                    }
                                }
                            )
                        }, Consumer {
                            // A network or stream error goes to doRequestError, and the dialog
                            // stays open.
                            doRequestError()
                        })
                }
            }
            )

        }
        try {
            // A null or non-numeric score makes parseInt throw NumberFormatException, which is
            // caught, so the dialog keeps whatever score it showed before.
            itemScoreDialog?.setCurScore(Integer.parseInt(item.getScore()))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        itemScoreDialog?.show()
    }

    /**
     * 当前页码数
     */
    private var pageIndex = 1

    /**
     * Fetches the page given by pageIndex. Page 1 replaces the list, later pages append, and
     * failures roll pageIndex back so the same page is requested again.
     */
    private fun getData() {
        // The flag is set before the request, so a second call from load-more or setup returns
        // here while the first is pending.
        if (isRequesting) return

        isRequesting = true
        // Only the first page uses the full loading indicator; later pages rely on the adapter's
        // load-more footer.
        if (pageIndex == 1) {
            showLoading()
        }

        var observable: Observable<SimpleResponse<ChallengeFootprintList>>? = null

        if(TextUtils.isEmpty(judgesId)){
            observable = RetrofitUtils.getDefServer().challengeFtListToElectAll(
                UserDataHelper.getInstance().loginToken,
                actId,
                "${UserDataHelper.getInstance().memberId}",
                resultTypeStr, pageIndex,
                "desc",
                1,
                0,
                100
            )
        }else{
            // The per-judge progress request takes only the token, activity id, judge id and page
            // number.
            observable = RetrofitUtils.getDefServer()
                .challengeElectProgressForJudge(UserDataHelper.getInstance().loginToken, actId,judgesId, pageIndex)
        }


        RxJavaHelper.autoDispose(observable, this@ReviewResultAct, Consumer<SimpleResponse<ChallengeFootprintList>> {
                // The flag is cleared first, so a load-more fired by the list updates below can
                // start a new request.
                isRequesting = false
                hideLoading()
                EmptyIconHelper.convertImage(ivEmpty, false)
                if (it.isSuccess) {
                    primaryCount = it.data.has_finish
                    totalCount = it.data.total

                    // Only read-only mode shows the server's progress text above the list.
                    if(isReadOnly){
                        findViewById<SuperTextView>(R.id.stv_operate_tips).visibility = View.VISIBLE
                        findViewById<SuperTextView>(R.id.stv_operate_tips).text = it.data.progress
                    }


                    val footPrintData = it.data.list
                    // Page 1 replaces the data even when it is empty, which lets the adapter show
                    // the empty view.
                    if (pageIndex == 1) {
                        baseAdapter?.setNewData(footPrintData)
                        baseAdapter?.loadMoreComplete()
                    } else {
                        if (footPrintData.isNullOrEmpty()) {
                            // An empty later page ends paging; passing true hides the end-of-list
                            // footer.
                            baseAdapter?.loadMoreEnd(true)
                        } else {
                            baseAdapter?.addData(footPrintData!!)
                            baseAdapter?.loadMoreComplete()
                        }
                    }
                } else {
                    // Rolling back keeps the next load-more on the same page that failed; for
                    // example a failed page 3 returns pageIndex to 2.
                    if (pageIndex > 1) pageIndex--
                    toast(it.message)
                }
            }, Consumer<Throwable> {
                doRequestError()
                // For page loads after the first, the page index steps back so the same page is
                // requested again, and loadMoreFail lets the user retry it.
                if (pageIndex > 1) {
                    pageIndex--
                    baseAdapter?.loadMoreFail()
                }
                // The empty icon is switched to false on errors as well, matching the success
                // path.
                EmptyIconHelper.convertImage(ivEmpty, false)
            })

    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_review_result
    }

    /**
     * Disabled because initView sets the status bar color, light mode and toolbar margin itself.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    companion object {

        /**
         * Companion fields live beyond this activity instance; item clicks overwrite them with the
         * latest list and page just before PreviewAct starts.
         */
        var sharePageIndex = 1
        var shareData: List<ChallengeFootprintList.ListBean>? = null

        /**
         * Intent keys, shared with ReviewDetailsAct and PreviewAct for the activity id.
         */
        const val ARGS_STRING_ACT_ID = "ARGS_STRING_ACT_ID"
        const val ARGS_STRING_RESULT_TYPE = "ARGS_STRING_RESULT_TYPE"
        /**
         * 是否只读模式,只读下没有菜单技能：
         *
         * 1、有一个活动进度提示；
         * 2、没有操作按钮
         */
        const val ARGS_IS_READ_ONLY = "ARGS_IS_READ_ONLY"

        /**
         * 评审id
         */
        const val ARGS_JUDGES_ID = "ARGS_JUDGES_ID"

        /**
         * 评审name
         */
        const val ARGS_JUDGES_NAME = "ARGS_JUDGES_NAME"

    }
}
