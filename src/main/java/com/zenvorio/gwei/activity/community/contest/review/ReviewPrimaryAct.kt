/*
 * Shows a contest's footprints for one review stage in a two-column staggered grid, loaded page by
 * page from the server, and lets the user tick items and submit their ids to pass them into that
 * stage. initView reads the intent extras, wires the toolbar, refresh, selection, preview and
 * load-more listeners, then calls getData for page 1. getData is guarded by isRequesting and,
 * depending on pageIndex, either replaces or appends the adapter's data. Selection lives in each
 * ListBean's isChecked flag plus the showCheckBox and checkedCount fields, which cancelCheckMode
 * resets together; a RESULT_OK from the preview screen reloads from page 1.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefMenuDialog
import com.zenvorio.gwei.entity.ChallengeFootprintList
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.common.CalcLoadResult
import com.zenvabex.common.util.ResourceUtil
import io.reactivex.functions.Consumer

class ReviewPrimaryAct : MyBaseActivity() {

    /**
     * ivEmpty belongs to the inflated empty view; convertImage is called with true before the
     * first load and with false once any response or error arrives.
     */
    private var ivEmpty: ImageView? = null
    private var tvEmpty: TextView? = null

    companion object {

        /**
         * The activity id is required: initView toasts and finishes when it is null or empty.
         */
        const val ARGS_STRING_ACT_ID = "ARGS_STRING_ACT_ID"
        //0 初选，1复选
        const val ARGS_INT_TYPE = "ARGS_INT_TYPE"
        /**
         * Only TYPE_FIRST is compared anywhere, so any other ARGS_INT_TYPE value is handled as the
         * second stage.
         */
        const val TYPE_FIRST = 0
        const val TYPE_SECOND = 1

        const val ARGS_STRING_RESULT_TYPE = "ARGS_STRING_RESULT_TYPE"

        /**
         * Set from the adapter's data just before PreviewAct starts, together with sharePageIndex.
         * Being companion fields, they outlive this instance and are not cleared here.
         */
        var shareData: List<ChallengeFootprintList.ListBean>? = null
        var sharePageIndex: Int = 1

        /**
         * Both round extras default to 10. If either one equals 10, the stage label becomes 初审;
         * otherwise it becomes 复审.
         */
        const val ARGS_INT_ROUND = "ARGS_INT_ROUND"
        const val ARGS_INT_CUR_ROUND = "ARGS_INT_CUR_ROUND"
    }

    var actId: String? = null
    /**
     * One-based page number. Page 1 means the list is replaced and the loading dialog is shown;
     * higher pages append.
     */
    var pageIndex = 1

    /**
     * Matched in onActivityResult to recognise a return from PreviewAct.
     */
    val REQUEST_CODE_PREVIEW = 0

    /**
     * typeInt decides reviewStatus, while typeTipsStr comes from the round extras rather than from
     * typeInt.
     */
    var typeInt: Int = TYPE_FIRST//默认初选
    /**
     * Sent as a string in both the list and elect requests, and passed to PreviewAct.
     */
    var reviewStatus: String? = null//10初审，70复审
    var resultTypeStr: String? = null
    var typeTipsStr: String = "初审"

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_review_primary
    }

    /**
     * Returning false leaves status-bar styling to the BarUtils calls in initView.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    private var screenWidth = 0
    /**
     * Target width for each grid image: half the screen minus 3dp. For example, a 1080 px screen
     * at density 3 gives 540 − 9 = 531 px.
     */
    private var gridItemImgWidth = 0

    /**
     * Created in initView, so every use goes through a safe call.
     */
    private var baseAdapter: BaseQuickAdapter<ChallengeFootprintList.ListBean, BaseViewHolder>? = null

    override fun initView(savedInstanceState: Bundle?) {
        actId = intent.getStringExtra(ARGS_STRING_ACT_ID)
        // Returning here skips all listener setup and the first request.
        if (TextUtils.isEmpty(actId)) {
            toast("活动信息获取失败。")
            finish()
            return
        }

        typeInt = intent.getIntExtra(ARGS_INT_TYPE, TYPE_FIRST)
        // See the companion constants: a missing extra counts as 10.
        val round = intent.getIntExtra(ARGS_INT_ROUND, 10)
        val curRound = intent.getIntExtra(ARGS_INT_CUR_ROUND, 10)
        if (round == 10 || curRound == 10)
            this.typeTipsStr = "初审"
        else
            this.typeTipsStr = "复审"
        // TYPE_FIRST sends "10"; any other type sends "70".
        reviewStatus = (if (typeInt == TYPE_FIRST) 10 else 70).toString() // 初审 = 10/ 复审 70
        resultTypeStr = intent.getStringExtra(ARGS_STRING_RESULT_TYPE)

        // White status bar with dark icons. The toolbar gets a top margin equal to the status-bar
        // height so it is not drawn beneath it.
        BarUtils.setStatusBarColor(this, Color.WHITE, false)
        BarUtils.setStatusBarLightMode(this, true)
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.rl_toolbar))

        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setColorSchemeColors(
            ResourceUtil.color(R.color.refresh_color1),
            ResourceUtil.color(R.color.refresh_color2),
            ResourceUtil.color(R.color.refresh_color3),
            ResourceUtil.color(R.color.refresh_color4)
        )
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            // A pull while a request is in flight only stops the spinner. Otherwise the list
            // restarts from page 1.
            if (isRequesting) {
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                return@setOnRefreshListener
            }
            pageIndex = 1
            getData()
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_right_menu).setOnClickListener {
            showMenu()
        }
        // This text button is visible only in check mode and leaves it.
        findViewById<TextView>(R.id.tv_right_menu).setOnClickListener {
            cancelCheckMode()
        }
        findViewById<SuperTextView>(R.id.stv_operate_more).setOnClickListener {
            toPrimaryResult()
        }

        findViewById<TextView>(R.id.tv_title).text = "赛事评审"

        // Submits the ticked items, but only when the adapter has data. The ids are joined with
        // commas in list order, for example ticked ids 5 and 9 give "5,9". They are sent with "1"
        // and reviewStatus. On success, check mode is cleared and page 1 reloads; errors go to
        // doRequestError.
        findViewById<SuperTextView>(R.id.stv_operate_btn).setOnClickListener {
            //通过初选
            if (!baseAdapter?.data.isNullOrEmpty()) {
                // 选中的所有id逗号拼接
                var checkedIds = ""
                baseAdapter?.data?.let {
                    it.forEach {
                        if (it.isChecked) {
                            // A comma is added only before an id that is not the first.
                            if (!TextUtils.isEmpty(checkedIds)) {
                                checkedIds += ","
                            }
                            checkedIds += it.id
                        }
                    }
                }
                this@ReviewPrimaryAct.showLoading()
                RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer().challengeFtDoElect(
                        UserDataHelper.getInstance().loginToken,
                        actId,
                        checkedIds,
                        "1",
                        reviewStatus
                    ),
                    this,
                    Consumer<SimpleResponse<Any>> { response ->
                        autoConfirmResponse(response, OnResponseSuccessListener<Any> {
                            cancelCheckMode()
                            pageIndex = 1
                            getData()
                        })
                    },
                    Consumer<Throwable> {
                        doRequestError()
                    })
            }
        }

        screenWidth = ScreenUtils.getScreenWidth()
        gridItemImgWidth = screenWidth / 2 - ConvertUtils.dp2px(3f)

        // Two vertical columns. GAP_HANDLING_NONE keeps items from being moved between columns to
        // fill gaps.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        findViewById<RecyclerView>(R.id.recycler_view_review).layoutManager = layoutManager
        baseAdapter =
            object : BaseQuickAdapter<ChallengeFootprintList.ListBean, BaseViewHolder>(R.layout.item_review) {
                override fun convert(helper: BaseViewHolder, item: ChallengeFootprintList.ListBean?) {
                    item?.let {
                        helper.run {
                            // Gets the target width and the original image size. Only on success
                            // are the returned URL and height stored on the item; otherwise those
                            // fields keep their earlier values.
                            val calcLoadResult: CalcLoadResult = GlideUtils.calcLoadImgGrid(
                                getView<ImageView>(R.id.iv_item_img),
                                it.footprint.images,
                                gridItemImgWidth,
                                it.footprint.images_width,
                                it.footprint.images_height
                            )
                            if (calcLoadResult.success) {
                                it.gridResetImgUrl = calcLoadResult.resetImgUrl
                                it.measureHeight = calcLoadResult.newHeight
                            }

                            // The check icon is visible only in check mode and mirrors isChecked.
                            // Registering it as a child click routes taps to
                            // onItemChildClickListener instead of the item click.
                            setVisible(R.id.iv_item_check, showCheckBox)
                                .setImageResource(
                                    R.id.iv_item_check,
                                    if (it.isChecked) R.drawable.svg_checked else R.drawable.shape_uncheck_white
                                )
                                .addOnClickListener(R.id.iv_item_check)
                        }
                    }
                }
            }
        baseAdapter?.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                baseAdapter?.getItem(position)?.let {
                    if (view.id == R.id.iv_item_check) {
                        // When the clicked view is an ImageView, the icon is updated in place;
                        // otherwise the row is rebound. checkedCount moves in step with the flag,
                        // so the count stays correct only while every toggle passes through here
                        // and cancelCheckMode resets both.
                        it.isChecked = !it.isChecked
                        if (view is ImageView) {
                            view.setImageResource(if (it.isChecked) R.drawable.svg_checked else R.drawable.shape_uncheck_white)
                        } else baseAdapter?.notifyItemChanged(position)

                        if (it.isChecked) {
                            checkedCount++
                        } else checkedCount--

                        findViewById<LinearLayout>(R.id.layout_review_operate).visibility = View.VISIBLE

                        // Any tick shows the pass button labelled with the stage, and the title
                        // shows the count, e.g. three ticks give "已选中3条足迹". At zero, the button is
                        // hidden and checkHasReviewByType decides the bottom row.
                        if (checkedCount > 0) {
                            findViewById<SuperTextView>(R.id.stv_operate_tips).visibility = View.GONE
                            findViewById<SuperTextView>(R.id.stv_operate_more).visibility = View.GONE
                            findViewById<SuperTextView>(R.id.stv_operate_btn).visibility = View.VISIBLE
                            findViewById<SuperTextView>(R.id.stv_operate_btn).text = "通过${typeTipsStr}"
                            findViewById<TextView>(R.id.tv_title).text = "已选中${checkedCount}条足迹"
                        } else {
                            findViewById<SuperTextView>(R.id.stv_operate_btn).visibility = View.GONE
                            checkHasReviewByType()
                        }
                    }
                }
            }
        // Tapping an item opens PreviewAct at that position with the stage status. The list and
        // page go through the companion fields, and the result comes back to onActivityResult.
        baseAdapter?.setOnItemClickListener { _, _, position ->
            // 预览
            val intent = Intent(this@ReviewPrimaryAct, PreviewAct::class.java)
            intent.putExtra("ARGS_TYPE", 0)
            intent.putExtra(ARGS_STRING_ACT_ID, actId)
            intent.putExtra("ARGS_STRING_STATUS_TYPE", reviewStatus)
            intent.putExtra("ARG_INT_INDEX", position)
            shareData = baseAdapter?.data
            sharePageIndex = pageIndex
            startActivityForResult(intent, REQUEST_CODE_PREVIEW)
        }
        findViewById<RecyclerView>(R.id.recycler_view_review).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    baseAdapter?.let { adapter ->
                        if (!isFinishing) {
                            recyclerView.let {
                                if (it.layoutManager is LinearLayoutManager) {
                                    if ((it.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() <= adapter.data.size - 1) {
                                        if (adapter.isLoading) {
                                            return
                                        }
                                        adapter.loadMoreComplete()
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Load-more runs only while no request is in flight.
        baseAdapter?.setOnLoadMoreListener({
            if (!isRequesting) {
                // The page number is advanced before the request, and a failed request rolls it
                // back so the same page is asked for again. Later refreshes reset it to 1.
                pageIndex++
                baseAdapter?.loadMoreComplete()

                getData()
            }
        }, findViewById<RecyclerView>(R.id.recycler_view_review))
        baseAdapter?.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.recycler_view_review))

        // The empty view is inflated without a parent and installed as the adapter's empty view.
        val view = View.inflate(this, R.layout.empty_view, null)

        ivEmpty = view.findViewById(R.id.iv_empty)
        tvEmpty = view.findViewById(R.id.emptyTextView)

        EmptyIconHelper.convertImage(ivEmpty, true)

        baseAdapter?.emptyView = view

        findViewById<RecyclerView>(R.id.recycler_view_review).adapter = baseAdapter
        // First load, page 1.
        getData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK reloads from page 1. Any other result keeps the current list and page.
        if (requestCode == REQUEST_CODE_PREVIEW) {
            if (resultCode == RESULT_OK) {
                pageIndex = 1
                getData()
            }
        }
    }

    /**
     * Leaves check mode: zeroes the count, hides the check icons, clears every isChecked, swaps
     * the toolbar buttons back, recomputes the bottom row and rebinds all rows. Called from the
     * cancel text and after a successful submit.
     */
    fun cancelCheckMode() {
        checkedCount = 0
        showCheckBox = false
        baseAdapter?.data?.let {
            it.forEach { it.isChecked = false }
        }
        findViewById<TextView>(R.id.tv_right_menu).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_right_menu).visibility = View.VISIBLE
        findViewById<SuperTextView>(R.id.stv_operate_btn).visibility = View.GONE
        checkHasReviewByType()
        baseAdapter?.notifyDataSetChanged()

        // A totalCount of 0 gives "足迹列表"; otherwise the count is shown, e.g. 12 gives "所有足迹（12）".
        if (totalCount == 0) {
            findViewById<TextView>(R.id.tv_title).text = "足迹列表"
        } else {
            findViewById<TextView>(R.id.tv_title).text = "所有足迹（${totalCount}）"
        }
    }

    /**
     * showCheckBox is read in convert. primaryCount and totalCount are refreshed from the total
     * and to_finish fields of each successful response.
     */
    private var showCheckBox = false
    private var checkedCount = 0
    private var primaryCount = 0
    private var totalCount = 0

    /**
     * A positive primaryCount shows the bottom row with tips and the "more" button, e.g. 4 at
     * stage 初审 gives "当前有 4 张足迹进入到初审". Zero hides the whole row. The pass button's own visibility
     * is not changed here.
     */
    private fun checkHasReviewByType() {
        if (primaryCount > 0) {
            findViewById<LinearLayout>(R.id.layout_review_operate).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.stv_operate_tips).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.stv_operate_more).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.stv_operate_tips).text = "当前有 $primaryCount 张足迹进入到$typeTipsStr"
        } else {
            findViewById<LinearLayout>(R.id.layout_review_operate).visibility = View.GONE
        }
    }

    /**
     * Opened from stv_operate_more and from menu position 1, passing the stage type, result type
     * and label.
     */
    private fun toPrimaryResult() {
        startActivity(Intent(this, PrimaryResultAct::class.java).also {
            it.putExtra(ARGS_STRING_ACT_ID, actId)
            it.putExtra("ARGS_INT_REVIEW_TYPE", typeInt)
            it.putExtra(ARGS_STRING_RESULT_TYPE, resultTypeStr)
            it.putExtra("ARGS_STRING_TYPE_TIPS", typeTipsStr)
        })
    }

    /**
     * Opened from menu position 2.
     */
    private fun toReviewResult() {
        startActivity(Intent(this, ReviewResultAct::class.java).also {
            it.putExtra(ARGS_STRING_ACT_ID, actId)
            it.putExtra(ARGS_STRING_RESULT_TYPE, resultTypeStr)
        })
    }

    fun getData() {
        // A second call while one is in flight returns at once, so the refresh and load-more paths
        // cannot overlap.
        if (isRequesting) {
            return
        }
        isRequesting = true
        if (pageIndex == 1) {
            showLoading()
        }

        // Sends the token, actId, member id, reviewStatus and pageIndex, followed by the fixed
        // arguments "desc", 0 and 100.
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().challengeFtListToElect(
                UserDataHelper.getInstance().loginToken,
                actId,
                UserDataHelper.getInstance().memberId.toString(),
                reviewStatus,
                pageIndex,
                "desc",
                0,
                100
            ),
            this,
            Consumer { response ->
                isRequesting = false
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                hideLoading()
                EmptyIconHelper.convertImage(ivEmpty, false)
                // On success, the counts, title and tips are refreshed first. Page 1 replaces the
                // data; a later page either appends or, when it is empty, ends load-more.
                if (response.isSuccess) {
                    primaryCount = response.data.total
                    totalCount = response.data.to_finish
                    findViewById<TextView>(R.id.tv_title).text = "所有足迹（${totalCount}）"
                    checkHasReviewByType()
                    if (pageIndex == 1) {
                        baseAdapter?.setNewData(response.data.list)
                        baseAdapter?.loadMoreComplete()
                    } else {
                        if (response.data.list.isNullOrEmpty()) {
                            baseAdapter?.loadMoreEnd(true)
                        } else {
                            baseAdapter?.addData(response.data.list)
                            baseAdapter?.loadMoreComplete()
                        }
                    }
                } else {
                    // A non-success response steps the page back, never below 1, and shows the
                    // server message.
                    if (pageIndex > 1) pageIndex--
                    toast(response.message)
                }
            },
            Consumer {
                // On an error, an active load-more is marked failed so its footer can retry. The
                // page is stepped back in the same way as for a non-success response.
                doRequestError()
                if (pageIndex > 1 && baseAdapter?.isLoading == true) {
                    baseAdapter?.loadMoreFail()
                }
                if (pageIndex > 1) pageIndex--
                EmptyIconHelper.convertImage(ivEmpty, false)
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            })
    }

    /**
     * Built once on first use, so its labels keep the typeTipsStr value from that moment.
     */
    var menuDialog: DefMenuDialog? = null

    private fun showMenu() {
        if (menuDialog == null) {
            menuDialog =
                DefMenuDialog(this, arrayListOf("挑选${typeTipsStr}足迹", "查看${typeTipsStr}足迹", "查看评审结果"),
                    BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                        when (position) {
                            0 -> {
                                // Enters check mode by rebinding rows with icons and swapping the
                                // menu icon for the cancel text. checkedCount is not reset here;
                                // it relies on cancelCheckMode having zeroed it.
                                showCheckBox = true
                                baseAdapter?.notifyDataSetChanged()

                                findViewById<ImageView>(R.id.iv_right_menu).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_right_menu).visibility = View.VISIBLE
                            }
                            1 -> {
                                toPrimaryResult()
                            }
                            2 -> {
                                toReviewResult()
                            }
                        }
                        // The dialog is dismissed after every choice, including an unmatched
                        // position.
                        menuDialog?.dismiss()
                    })
        }
        menuDialog?.showMenu()
    }
}
