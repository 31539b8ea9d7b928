/*
 * Shows, in a two-column staggered grid, the contest footprints that passed a review stage,
 * fetched page by page from the server with a score-range filter and a sort order. A reviewer can
 * score one item through a dialog, or switch to a selection mode, tick items and submit their ids
 * in one request, after which the list reloads from page 1. The fields pageIndex, statusTypeStr,
 * scoreFilterStart/End and orderType feed every getData request, and showCheckBox and checkedCount
 * drive both row binding and the bottom operate bar until cancelCheckMode resets them. initView
 * must run first, because it reads the activity id and builds the adapter that every other method
 * uses.
 */
package com.zenvorio.gwei.activity.community.contest.review

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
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
import com.zenvorio.gwei.dialog.DefMenuDialog
import com.zenvorio.gwei.dialog.ItemScoreDialog
import com.zenvorio.gwei.entity.ChallengeFootprintList
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.example.zhouwei.library.CustomPopWindow

import io.reactivex.functions.Consumer

/**
 * 描述：初拟界面
 */
class PrimaryResultAct : MyBaseActivity() {

    /**
     * Intent keys read by initView, plus static fields that hand the grid's list and page index to
     * PreviewAct.
     */
    companion object {
        const val ARGS_STRING_ACT_ID = "ARGS_STRING_ACT_ID"
        /**
         * 类型： int
         */
        const val ARGS_INT_REVIEW_TYPE = "ARGS_INT_REVIEW_TYPE"
        const val ARGS_STRING_TYPE_TIPS = "ARGS_STRING_TYPE_TIPS"
        /**
         * Holds a reference to the adapter's own list, not a copy, and is assigned just before
         * PreviewAct starts; nothing in this class clears it afterwards.
         */
        var shareData: List<ChallengeFootprintList.ListBean>? = null
        var sharePageIndex = 1
    }

    /**
     * Request code for PreviewAct, matched again in onActivityResult.
     */
    val REQUEST_CODE_PREVIEW = 0

    /**
     * 状态
     */
    private var statusTypeStr = "10"
    //活动ID
    private var actId: String? = null
    /**
     * Read from the "ARGS_STRING_RESULT_TYPE" extra and passed on unchanged to ReviewResultAct.
     */
    var resultTypeStr: String? = null
    /**
     * Set on each score tap, because the score dialog and its confirm listener are built only once
     * and read these fields when the user confirms, not values captured at creation.
     */
    var operateItem: ChallengeFootprintList.ListBean? = null
    var operateLayoutScore: View? = null

    var itemScoreDialog: ItemScoreDialog? = null
    var menuDialog: DefMenuDialog? = null
    //是否显示初拟审核的多选框
    private var showCheckBox = false
    //初拟作品总数
    private var primaryCount = 0
    //总共的评审动态数 即全部参赛作品数
    private var totalCount = 0
    //选中条数
    private var checkedCount = 0
    /**
     * Built in initView; every other method reaches it through safe calls, so before initView they
     * do nothing with the list.
     */
    private var baseAdapter: BaseQuickAdapter<ChallengeFootprintList.ListBean, BaseViewHolder>? = null
    //筛选分数段
    var scoreFilterStart = 0
    var scoreFilterEnd = 100
    var orderType: String = "desc"

    var menuPop: CustomPopWindow? = null
    var recyclerViewPop: RecyclerView? = null
    var menuPopAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null
    /**
     * Index order must match the when in showMenuPop: index 2 maps to 81..90, and index 5 or any
     * higher index maps to 0..60.
     */
    val filterArray = arrayListOf("默认（0 - 100）", "91 - 100", "81 - 90", "71 - 80", "61 - 70",
            "60分以下")
    val orderArray = arrayListOf("高分优先（默认）", "低分优先")
    /**
     * Tells the shared popup's click and dismiss listeners whether the filter list or the order
     * list is showing.
     */
    var isFilter = true

    private var tvEmpty: TextView? = null
    private var ivEmpty: ImageView? = null
    private var pageIndex = 1
    private var typeTipsStr: String? = null
    private var screenWidth: Int = 0
    private var gridItemImgWidth: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        // Without an activity id the screen toasts, finishes and returns before any listener or
        // adapter is set up, so no request is ever sent.
        actId = intent.getStringExtra(ARGS_STRING_ACT_ID)
        if (TextUtils.isEmpty(actId)) {
            toast("活动id获取失败！")
            finish()
            return
        }

        // Review type 0, which is also the default when the extra is absent, becomes status "60";
        // any other value, such as 1, becomes "80". The same string goes to the list, score and
        // elect requests and to PreviewAct.
        statusTypeStr = if (intent.getIntExtra(ARGS_INT_REVIEW_TYPE, 0) == 0) "60" else "80"
        typeTipsStr = intent.getStringExtra(ARGS_STRING_TYPE_TIPS)
        resultTypeStr = intent.getStringExtra("ARGS_STRING_RESULT_TYPE")
        BarUtils.setStatusBarColor(this, Color.WHITE, false)
        BarUtils.setStatusBarLightMode(this, true)
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.rl_toolbar))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_right_menu).setOnClickListener { showMenu() }
        // This text button is only visible in selection mode; tapping it leaves that mode.
        findViewById<TextView>(R.id.tv_right_menu).setOnClickListener {
            cancelCheckMode()
        }
        // Submits every ticked item of the loaded list in one request. An empty list sends
        // nothing.
        findViewById<SuperTextView>(R.id.stv_operate_btn).setOnClickListener {
            baseAdapter?.data?.let {
                if (it.isNotEmpty()) {
                    // Joins the ticked ids with commas, adding a comma only once the string
                    // already holds an id; ticked ids 12 and 15 give "12,15".
                    var footPrintIdListStr = ""
                    it.forEach {
                        if (it.isChecked) {
                            if (!TextUtils.isEmpty(footPrintIdListStr)) {
                                footPrintIdListStr += ","
                            }
                            footPrintIdListStr += it.id
                        }
                    }
                    // On success, selection mode is left and the list reloads from page 1, so the
                    // submitted items are re-read from the server.
                    showLoading()
                    RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().challengeFtDoElect(UserDataHelper.getInstance().loginToken,
                            actId, footPrintIdListStr, "0",
                            statusTypeStr), this@PrimaryResultAct, Consumer {
                        autoConfirmResponse(it, object : OnResponseSuccessListener<Any> {
                            override fun onResponseSuccess(data: Any?) {
                                //隐藏View
                                cancelCheckMode()
                                pageIndex = 1
                                getData()
                            }
                        })
                    }, Consumer {
                        doRequestError()
                    })
                }
            }
        }

        findViewById<SuperTextView>(R.id.stv_filter_tips).setOnClickListener {
            showMenuPop(true)
        }
        findViewById<SuperTextView>(R.id.stv_order_tips).setOnClickListener {
            showMenuPop(false)
        }

        val textView = findViewById<TextView>(R.id.tv_title)
        // The same title is restored by cancelCheckMode after the selection-count title replaces
        // it.
        textView.text = "通过$typeTipsStr" + "的作品"

        screenWidth = ScreenUtils.getScreenWidth()
        // Each column gets half the screen minus 3dp; a 1080px screen at density 3 gives 540 - 9 =
        // 531px, the width handed to the image size calculation.
        gridItemImgWidth = screenWidth / 2 - ConvertUtils.dp2px(3F)

        val recyclerView: RecyclerView = findViewById(R.id.recycler_view_review)
        recyclerView.setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        baseAdapter = object : BaseQuickAdapter<ChallengeFootprintList.ListBean, BaseViewHolder>(R.layout.item_review) {
            override fun convert(helper: BaseViewHolder, item: ChallengeFootprintList.ListBean?) {
                item?.let {
                    val footprint = it.footprint
                    val originImgUrl = footprint.images
                    val imageView = helper.getView<ImageView>(R.id.iv_item_img)
                    val imgWidth = footprint.images_width
                    val imgHeight = footprint.images_height
                    // The calculated height is stored on the item only when the result reports
                    // success, as the branch below shows.
                    val calResult = GlideUtils.calcLoadImgGrid(imageView, originImgUrl, gridItemImgWidth,
                            imgWidth, imgHeight)
                    if (calResult.success) {
                        //记录裁剪后的地址
                        it.setGridResetImgUrl(calResult.resetImgUrl)
                        //记录计算后的高度
                        it.setMeasureHeight(calResult.newHeight)
                    }
                    // The tick icon shows only in selection mode, its image follows isChecked, and
                    // its taps go to the child-click listener.
                    helper.setVisible(R.id.iv_item_check, showCheckBox)
                        .setImageResource(R.id.iv_item_check, if (it.isChecked) R.drawable.svg_checked else R.drawable.shape_uncheck_white)
                        .addOnClickListener(R.id.iv_item_check)
                    // The score badge is hidden in selection mode, so a tap on a row there can
                    // only tick it, not open the score dialog.
                    val layoutScore = helper.addOnClickListener(R.id.layout_score).getView<LinearLayout>(R.id.layout_score)
                    if (showCheckBox) {
                        layoutScore.visibility = View.GONE
                    } else {
                        layoutScore.visibility = View.VISIBLE
                        // A score of "85" gives a green badge with the placeholder icon shown and
                        // "85" as its text; an empty score or "0" gives a gray badge with the
                        // prompt text and the icon gone.
                        val hasScore = !TextUtils.isEmpty(it.score) && it.score != "0"
                        helper.setGone(R.id.iv_item_score_placeholder, hasScore)
                        if (hasScore) {
                            layoutScore.setBackgroundResource(R.drawable.shape_oval_green)
                            helper.setText(R.id.tv_item_score, it.score.toString())
                        } else {
                            layoutScore.setBackgroundResource(R.drawable.shape_oval_gray)
                            helper.setText(R.id.tv_item_score, "评分")
                        }
                    }
                }
            }
        }
        // Handles taps on a row's tick icon or score badge; both are registered as child clicks in
        // convert.
        baseAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                baseAdapter?.getItem(position)?.let {
                    if (view.id == R.id.iv_item_check) {
                        // checkedCount is kept in step with each toggle here, not recounted from
                        // the list, so every isChecked change must pass through this code or
                        // cancelCheckMode.
                        it.isChecked = !it.isChecked
                        // When the tapped view is the ImageView, only its icon is swapped, with no
                        // rebind of the whole row; otherwise the row is rebound.
                        if (view is ImageView) {
                            view.setImageResource(if (it.isChecked) R.drawable.svg_checked else R.drawable.shape_uncheck_white)
                        } else {
                            baseAdapter?.notifyItemChanged(position)
                        }
                        if (it.isChecked) {
                            checkedCount++
                        } else {
                            checkedCount--
                        }
                         // The operate bar is shown on every toggle and hidden again below once no
                         // item is ticked.
                         findViewById<LinearLayout>(R.id.layout_review_operate).visibility = View.VISIBLE
                        if (checkedCount > 0) {
                            findViewById<SuperTextView>(R.id.stv_operate_tips).visibility = View.GONE
                            findViewById<SuperTextView>(R.id.stv_operate_more).visibility = View.GONE
                            findViewById<SuperTextView>(R.id.stv_operate_btn).visibility = View.VISIBLE
                            findViewById<SuperTextView>(R.id.stv_operate_btn).setText("移除初选")
                            findViewById<TextView>(R.id.tv_title).text = "已选中${checkedCount}条足迹"
                        } else {
                            findViewById<SuperTextView>(R.id.stv_operate_btn).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.layout_review_operate).visibility = View.GONE
                        }
                    } else if (view.id == R.id.layout_score) {//弹出评分界面
                        showItemScoreDialog(view, it)
                    }
                }
            }
        })

        // Before PreviewAct opens, the current list and page index are stored in the companion,
        // and the tapped position goes in the intent.
        baseAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, PreviewAct::class.java)
            intent.putExtra("ARGS_TYPE", 2)
            intent.putExtra("ARGS_STRING_ACT_ID", actId)
            intent.putExtra("ARGS_STRING_STATUS_TYPE", statusTypeStr)
            intent.putExtra("ARG_INT_INDEX", position)
            shareData = baseAdapter?.data
             sharePageIndex = pageIndex
            startActivityForResult(intent, REQUEST_CODE_PREVIEW)
        }

        findViewById<RecyclerView>(R.id.recycler_view_review).addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    baseAdapter?.let {
                        if (!isFinishing) {
                            val layoutManager = recyclerView.layoutManager
                            if (layoutManager is androidx.recyclerview.widget.LinearLayoutManager) {
                                if (layoutManager.findLastVisibleItemPosition() <= it.data.size - 1) {
                                    if (!it.isLoading) {
                                        it.loadMoreComplete()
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
        // A load-more event while a request is running is ignored. Otherwise the page number goes
        // up before the request, and getData's failure paths step it back.
        baseAdapter?.setOnLoadMoreListener({
            if (!isRequesting) {
                pageIndex++
                baseAdapter?.loadMoreComplete()
                getData()
            }
        }, findViewById(R.id.recycler_view_review))
        // Load more is turned off while the first page does not fill the screen.
        baseAdapter?.disableLoadMoreIfNotFullPage(recyclerView)

        // The empty view's icon and text are kept in fields so getData can switch the icon after
        // each response.
        val emptyView = View.inflate(this, R.layout.empty_view, null)
        ivEmpty = emptyView.findViewById(R.id.iv_empty_icon)
        tvEmpty = emptyView.findViewById(R.id.emptyTextView)
        EmptyIconHelper.convertImage(ivEmpty, true)
        baseAdapter?.emptyView = emptyView

        recyclerView.adapter = baseAdapter
        getData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PREVIEW) {
            // Redraws every row when the preview returns, whatever its result code, so the rows
            // show the current state of the shared items.
            baseAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Leaves check mode and restores the title; it clears every selection and hides the operate
     * bar with its remove button.
     */
    fun cancelCheckMode() {
        findViewById<TextView>(R.id.tv_title).text = "通过$typeTipsStr" + "的作品"
        showCheckBox = false
        checkedCount = 0
        baseAdapter?.data?.forEach { it.isChecked = false }
        findViewById<LinearLayout>(R.id.layout_review_operate).visibility = View.GONE
        baseAdapter?.notifyDataSetChanged()
        // Swaps the text button back to the menu icon, reversing what the selection-mode menu
        // entry did.
        findViewById<ImageView>(R.id.iv_right_menu).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right_menu).visibility = View.GONE
    }

    /**
     * Opens the score dialog for one item; the tapped badge view is kept so a successful score can
     * be drawn straight into it.
     */
    private fun showItemScoreDialog(layoutScore: View, item: ChallengeFootprintList.ListBean) {
        operateLayoutScore = layoutScore
        operateItem = item
        // The dialog is built only once per activity; later taps reuse it with new target fields.
        if (itemScoreDialog == null) {
            itemScoreDialog = ItemScoreDialog(this@PrimaryResultAct, "稿件评分", object : ItemScoreDialog.OnItemScoreConfirmListener {
                override fun onConfirm(score: Int, dialog: AlertDialog?) {
                    showLoading()
                    RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().challengeFtDoScore(
                            UserDataHelper.getInstance().loginToken,
                            actId,
                            operateItem?.id.toString(),
                            score.toString(),
                            statusTypeStr),
                            this@PrimaryResultAct,
                            Consumer {
                                autoConfirmResponse(it, object : OnResponseSuccessListener<Any> {
                                    override fun onResponseSuccess(data: Any?) {
                                        // On success the item and its badge are updated in place,
                                        // with no reload, so the list keeps its scroll position
                                        // and loaded pages.
                                        if (operateItem != null && operateLayoutScore != null) {
                                            operateItem!!.score = score.toString()
                                            operateItem!!.setHasScore(true)
                                            if (operateLayoutScore != null) {
                                                operateLayoutScore!!.findViewById<View>(R.id.iv_item_score_placeholder)?.visibility = View.VISIBLE
                                                operateLayoutScore!!.findViewById<TextView>(R.id.tv_item_score)?.text = operateItem!!.score.toString()
                                                operateLayoutScore!!.setBackgroundResource(R.drawable.shape_oval_green)
                                            }
                                        }
                                        itemScoreDialog?.dismiss()
                                    }
                                })
                            },
                            Consumer {
                                doRequestError()
                            })
                }
            })
        }
        // A score that is empty or not a whole number makes toInt throw; the exception is caught
        // and printed, setCurScore is skipped, and the dialog still opens.
        try {
            item?.let {
                itemScoreDialog?.setCurScore(it.score.toInt())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        itemScoreDialog?.show()
    }

    /**
     * The single popup serves both the filter list and the order list; isFilter is stored first
     * because the listeners built once below read it each time.
     */
    private fun showMenuPop(isFilter: Boolean) {
        this.isFilter = isFilter
        if (menuPop == null) {
            val menuView = View.inflate(this, R.layout.popwindow_simple_list, null)
            recyclerViewPop = menuView.findViewById(R.id.recycler_view_pop)
            recyclerViewPop?.layoutManager = LinearLayoutManager(this)
            menuPopAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_simple_string) {
                override fun convert(helper: BaseViewHolder, item: String?) {
                    helper.setText(R.id.stv_item_pop, item)
                }
            }
            // Each pick sets the score range or sort order and reloads from page 1, so the new
            // query replaces the list instead of appending to it.
            menuPopAdapter?.setOnItemClickListener { adapter, view, position ->
                // A pick while a page is loading is dropped before anything changes, so that
                // page's response still lands as the page it was asked for; the popup stays open.
                if (isRequesting) return@setOnItemClickListener
                if (this.isFilter) {
                    when (position) {
                        0 -> {
                            scoreFilterStart = 0
                            scoreFilterEnd = 100
                        }
                        1 -> {
                            scoreFilterStart = 91
                            scoreFilterEnd = 100
                        }
                        2 -> {
                            scoreFilterStart = 81
                            scoreFilterEnd = 90
                        }
                        3 -> {
                            scoreFilterStart = 71
                            scoreFilterEnd = 80
                        }
                        4 -> {
                            scoreFilterStart = 61
                            scoreFilterEnd = 70
                        }
                        else -> {
                            scoreFilterStart = 0
                            scoreFilterEnd = 60
                        }
                    }
                } else {
                    // Position 0 sorts high scores first with "desc"; any other position gives
                    // "asc".
                    orderType = if (position == 0) "desc" else "asc"
                }
                pageIndex = 1
                getData()
                menuPop?.dissmiss()
            }
            recyclerViewPop?.adapter = menuPopAdapter
            // On dismiss, the arrow of whichever button opened the popup turns back to 0 degrees.
            menuPop = CustomPopWindow.PopupWindowBuilder(this).setView(menuView).setOnDissmissListener {
                if (this.isFilter) findViewById<SuperTextView>(R.id.stv_filter_tips).setDrawableRotate(0F)
                else findViewById<SuperTextView>(R.id.stv_order_tips).setDrawableRotate(0F)
            }.create()
        }
        // The list is swapped to match the button, its arrow turns 180 degrees, and the popup
        // drops below it.
        if (this.isFilter) {
            menuPopAdapter?.setNewData(filterArray)
            findViewById<SuperTextView>(R.id.stv_filter_tips).setDrawableRotate(180F)
            menuPop?.showAsDropDown(findViewById(R.id.stv_filter_tips), 0, 0, Gravity.BOTTOM)
        } else {
            menuPopAdapter?.setNewData(orderArray)
            findViewById<SuperTextView>(R.id.stv_order_tips).setDrawableRotate(180F)
            menuPop?.showAsDropDown(findViewById(R.id.stv_order_tips), 0, 0, Gravity.BOTTOM)
        }
    }

    /**
     * Fetches one page with the current status, page, order and score range. Page 1 replaces the
     * list and shows the loading overlay; later pages append to the list.
     */
    fun getData() {
        // A call made while another request is running is dropped, so at most one page request
        // runs at a time.
        if (isRequesting) return
        isRequesting = true
        if (pageIndex == 1) {
            showLoading()
        }
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().challengeFtListToElect(
                UserDataHelper.getInstance().loginToken, actId, UserDataHelper.getInstance().memberId.toString(), statusTypeStr, pageIndex,
                orderType, scoreFilterStart, scoreFilterEnd), this, Consumer {
            isRequesting = false
            hideLoading()
            EmptyIconHelper.convertImage(ivEmpty, false)
            if (it.isSuccess) {
                primaryCount = it.data.has_finish
                totalCount = it.data.total
                val list = it.data.list
                if (pageIndex == 1) {
                    baseAdapter?.setNewData(list)
                    baseAdapter?.loadMoreComplete()
                } else {
                    // An empty later page ends load more and shows the end state, so no further
                    // pages are asked for.
                    if (list == null || list.isEmpty()) {
                        baseAdapter?.loadMoreEnd(true)
                    } else {
                        baseAdapter?.addData(list)
                        baseAdapter?.loadMoreComplete()
                    }
                }
            } else {
                // A response that reports failure steps a later page back; if page 3 fails,
                // pageIndex returns to 2, so the next load-more request asks for page 3 again.
                if (pageIndex > 1) pageIndex--
                toast(it.message)
            }
        }, Consumer {
            doRequestError()
            // A failed later page marks the footer as failed and steps the page back, so the
            // user's retry fetches the same page; a failed first page leaves the old list shown.
            if (pageIndex > 1 && baseAdapter!!.isLoading) {
                baseAdapter?.loadMoreFail()
            }
            if (pageIndex > 1) pageIndex--
            EmptyIconHelper.convertImage(ivEmpty, false)
        })

    }

    /**
     * The menu is built on first use, and its entries depend on typeTipsStr at that moment: two
     * entries for one tips value, otherwise only the results entry.
     */
    private fun showMenu() {
        if (menuDialog == null) {
            var menuList: ArrayList<String>? = null
            if (typeTipsStr == "初审") {
                menuList = arrayListOf("挑选$typeTipsStr" + "足迹", "查看评审结果")
            } else {
                menuList = arrayListOf("查看评审结果")
            }
            menuDialog = DefMenuDialog(this, menuList, BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                if (typeTipsStr == "初审" && position == 0) {
                    showCheckBox = true
                    baseAdapter?.notifyDataSetChanged()
                    findViewById<ImageView>(R.id.iv_right_menu).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_right_menu).visibility = View.VISIBLE
                } else {
                    // 跳转到查看评审结果界面
                    val intent = Intent(this, ReviewResultAct::class.java)
                    intent.putExtra("ARGS_STRING_ACT_ID", actId)
                    intent.putExtra("ARGS_STRING_RESULT_TYPE", resultTypeStr)
                    startActivity(intent)
                }
                menuDialog?.dismiss()
            })
        }
        menuDialog?.showMenu()
    }

    /**
     * Immersive bars are turned off here; initView colours the status bar itself.
     */
    override fun isImmersionBarEnabled() = false

    override fun getScrollViewContentLayoutId() = R.layout.activity_primary_result
}
