/*
 * Shows one contest: a header with cover, organizer, time window, reward pools and a horizontal
 * comment strip, above a two-column staggered grid of submitted footprints that loads page by
 * page. initView fires getContestDetail and getDataList, and the callbacks of both report to
 * checkFinish, which ends the loading state once the shared requestIndex reaches requestCount. The
 * detail response sets curContestProgress and starts a per-second countdown through startTimer;
 * grid cards read that phase, order_type, electGradeType and isUserMode when bound. Footprints
 * chosen or published on other screens come back through onActivityResult, are range-checked, and
 * are posted by contribution, after which both lists reload.
 */
package com.zenvorio.gwei.activity.community.contest

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.ImageShowerActivity
import com.zenvorio.gwei.activity.MapCommonAct
import com.zenvorio.gwei.activity.MyBaseActivity
import com.zenvorio.gwei.activity.gwei.ActivityType1DetailActivity.SimpleDetailContent
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.adapter.ContestCommentAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.ItemScoreDialog
import com.zenvorio.gwei.entity.ActivityDetail
import com.zenvorio.gwei.entity.ContestBean
import com.zenvorio.gwei.entity.ContributionFootprintBean
import com.zenvorio.gwei.entity.SimpleContentBean
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.bean.ContestV2Item
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_contest_details.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class ContestDetailsAct : MyBaseActivity() {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each must
     * stay distinct so results are routed to the right branch.
     */
    private val REQUEST_CODE_CHOOSE_FOOTPRINT = 0
    private val REQUEST_CODE_CREATE_FOOTPRINT = 1
    private val REQUEST_CODE_LAUNCH_COMMENT = 2

    /**
     * Derived in initView from the screen width; it sets the content's top offset and is the
     * scroll distance over which the toolbar fades to white.
     */
    private var gweiImgHeight: Int = 0

    /**
     * Contest id from the intent; sent with every detail, list, submission and comment request
     * made here.
     */
    var actId: String? = null
    var imgViewWidth: Int = 0
    var actDetail: ActivityDetail? = null
    var contentListAdapter: BaseQuickAdapter<ContestV2Item, BaseViewHolder>? = null
    var commentAdapter: ContestCommentAdapter? = null
    /**
     * True when the launch mode is "2" or electGradeType is 2; in that mode cards show the score
     * summary and score button, otherwise both views are gone.
     */
    var isUserMode: Boolean = true
    /**
     * Card last opened for scoring; the score dialog's listener is created once and writes into
     * whatever this holds when the user confirms.
     */
    var operateItem: ContestV2Item? = null
    var operateView: View? = null
    /**
     * Read from the intent first, then replaced by the server value in the detail response; the
     * round badge on cards only appears while it is 1.
     */
    var electGradeType: Int = 1
    /**
     * Set to false once the detail shows the contest has ended; score taps are ignored after that.
     */
    var canScore: Boolean = true

    /**
     * Sticky failure flag for the current batch of requests; checkFinish sets it on any failed
     * callback and clears it only after reporting the error.
     */
    private var hasError: Boolean = false
    /**
     * Counts finished callbacks; it is reset to 0 only in refreshData, so outside a
     * pull-to-refresh it keeps counting past requestCount and each later callback runs the
     * finishing branch of checkFinish.
     */
    private var requestIndex: Int = 0
    /**
     * Number of callbacks, detail plus list, that make up one full load.
     */
    private val requestCount = 2

    /**
     * Contest phase as set by getContestDetail and startTimer: -1 before the begin time, 1 while
     * running, 2 after the end time; cards read it to choose between round badges and medals.
     */
    private var curContestProgress: Int = -1

    private var order_type = 1   //1-根据时间排序 2-根据排名排序

    /**
     * Bottom sheets built on first use and kept for reuse.
     */
    var addDialog: BottomSheetDialog? = null
    var detailDialog: BottomSheetDialog? = null

    var itemScoreDialog: ItemScoreDialog? = null

    /**
     * Page number of the grid list, starting at 1; page 1 replaces the adapter data, higher pages
     * append.
     */
    internal var pageIndex = 1

    override fun getScrollViewContentLayoutId(): Int =
        R.layout.activity_contest_details

    override fun isImmersionBarEnabled(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        actId = intent.getStringExtra(ARGS_STRING_CONTEST_ID)

        // Without a contest id nothing is wired or requested; the activity stays open with only
        // the toast shown.
        if (TextUtils.isEmpty(actId)) {
            toast("活动信息获取失败。")
            return
        }

        electGradeType = intent.getIntExtra(ARGS_INT_ELECT_GRADE_TYPE, 1)

        val actMode = intent.getStringExtra(ARGS_STRING_ACT_MODE)

        // Either the launch mode or the grade type can switch on user mode; it is computed once
        // here and not recomputed when the server later sends another grade type.
        isUserMode = ("2" == actMode) || (electGradeType == 2)

        //初始化高度

        gweiImgHeight = (ScreenUtils.getScreenWidth() / 2150f * 1077).toInt()
        // gweiImgHeight above scales the screen width by 1077/2150, e.g. a 1080 px wide screen
        // gives 1080 / 2150 * 1077 ≈ 541 px after truncation.
        val statusBarHeight = BarUtils.getStatusBarHeight()

        // A transparent status bar lets the header show beneath it; the toolbar padding added
        // below keeps the toolbar icons clear of the bar.
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        //右侧内容整体高度整体上移画出图片上圆角

        (layout_contest_content.layoutParams as FrameLayout.LayoutParams).topMargin =
            gweiImgHeight - ConvertUtils.dp2px(10F)

        swipe_refresh_layout.setColorSchemeColors(
            ResourceUtil.color(R.color.refresh_color1),
            ResourceUtil.color(R.color.refresh_color2),
            ResourceUtil.color(R.color.refresh_color3),
            ResourceUtil.color(R.color.refresh_color4)
        )
        // Pull-to-refresh goes through refreshData, which ignores the gesture while a load is
        // already running.
        swipe_refresh_layout.setOnRefreshListener {
            refreshData()
        }

        // Pull-to-refresh is enabled only when the app bar is fully expanded (offset 0); any
        // collapse gives a negative offset and disables it, so scrolling back up in the page is
        // not taken as a refresh.
        app_bar_layout.addOnOffsetChangedListener { _, verticalOffset ->
            swipe_refresh_layout.isEnabled = verticalOffset >= 0
        }

        // 向Tool Bar添加与状态栏高度相等的padding
        rl_toolbar.setPadding(0, statusBarHeight, 0, 0)
        // 向Tool Bar添加与状态栏高度相等的高度
        val toolbarParams = rl_toolbar.layoutParams
        // Height grows by the status-bar height to match the added top padding, so the toolbar's
        // own content keeps its original height.
        toolbarParams.height += statusBarHeight
        rl_toolbar.layoutParams = toolbarParams

        //通过滑动监听顶部可见区域，针对顶部可见区域背景设置背景色渐变的效果

        app_bar_layout.addOnOffsetChangedListener { _, verticalOffset ->

            LogUtils.i(TAG, "p1:$verticalOffset")
            // Offsets run from 0 down to negative values as the bar collapses. Until the scroll
            // passes gweiImgHeight the toolbar fades in with light icons and hides the small
            // avatar and name; past it the toolbar is solid white with dark icons, dark status-bar
            // text and the small avatar and name shown.
            if (verticalOffset >= -gweiImgHeight) {
                //滑动还未完全只显示toolbar图片是返回键和分享键显示白色
                iv_toolbar_back.setImageResource(R.drawable.svg_back_white)
                iv_toolbar_share.setImageResource(R.drawable.svg_personal_share_white)
                //状态栏字体设置白色
                BarUtils.setStatusBarLightMode(this, false)
                tv_min_user_name.visibility = View.INVISIBLE
                iv_min_user_avatar.visibility = View.INVISIBLE
                // The fraction is scroll distance over gweiImgHeight, e.g. offset -270 with a
                // height of 541 gives about 0.5, so changeAlpha returns white at alpha 127.
                rl_toolbar.setBackgroundColor(changeAlpha(Color.WHITE, Math.abs(verticalOffset * 1f) / (gweiImgHeight)))

            } else {
                rl_toolbar.setBackgroundColor(Color.WHITE)
                iv_toolbar_back.setImageResource(R.drawable.svg_back)
                iv_toolbar_share.setImageResource(R.drawable.svg_personal_share)
                BarUtils.setStatusBarLightMode(this, true)
                tv_min_user_name.visibility = View.VISIBLE
                iv_min_user_avatar.visibility = View.VISIBLE
            }
        }

        iv_toolbar_back.setOnClickListener {
            finish()
        }

        iv_contest_cover_img.setOnClickListener {
            // Does nothing until the detail has loaded.
            actDetail?.let {
                val intent = Intent(this, ImageShowerActivity::class.java)
                intent.putExtra("ARGS_IMAGE_URL", it.cover_image)
                // Download is offered only when the contest creator id equals the logged-in member
                // id converted to a string.
                intent.putExtra(
                    "ARGS_BOOLEAN_SHOW_DOWNLOAD",
                    it.create_user == UserDataHelper.getInstance().memberId.toString()
                )
                startActivity(intent)
            }
        }

        // Tapping the tips line repeats its full text as a toast.
        tv_awards_pool_tips.setOnClickListener {
            toast(tv_awards_pool_tips.text.toString())
        }

        tv_contest_details.setOnClickListener {
            showDetailDialog()
        }

        stv_contest_address.setOnClickListener { toMap() }

        iv_toolbar_share.setOnClickListener { }

        stv_btn_comment_more.setOnClickListener { toMoreComment() }

        stv_launch_comment.setOnClickListener { toLaunchComment() }

        stv_operate_follow.setOnClickListener { }

        // sort ignores taps on the tab that is already active.
        tv_sort_newest.setOnClickListener { sort(1) }
        tv_sort_ranking.setOnClickListener { sort(2) }

        // Both adapters must exist before the requests below, because their callbacks write into
        // them and into emptyTextView and ivEmpty, which initContentList creates.
        initComment()

        initContentList()

        fab_add.setOnClickListener {
            // The add menu opens only when CUtils.checkLogin() returns false.
            if (CUtils.checkLogin().not()) {
                showAddDialog()
            }
        }

        // Stays hidden until the detail response or the end of the begin countdown finds the
        // contest running.
        fab_add.hide()

        // Fired as a pair; each calls checkFinish once, and together they make up the requestCount
        // callbacks of one load.
        getContestDetail()
        getDataList()


        // The empty layout also acts as a retry button after a failed load, and taps are ignored
        // while a request is in flight.
        layout_empty.setOnClickListener {
            if (!isRequesting) {
                getContestDetail()
                getDataList()
            }
        }

        iv_empty_back.setOnClickListener { finish() }
        // Keeps the back button below the transparent status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(iv_empty_back)
    }

    /**
     * Pull-to-refresh entry point: it resets the callback counter and the page before reloading
     * both parts. While a request is running it does nothing, leaving that request's checkFinish
     * to stop the spinner.
     */
    private fun refreshData() {
        if (!isRequesting) {
            requestIndex = 0
            pageIndex = 1
            getContestDetail()
            getDataList()
        }
    }

    /**
     * Loads the contest detail and binds the header. The empty layout covers the page until the
     * first successful response, and after a failed one it stays with the error image from
     * showError. Whether the response succeeds or not, the callback reports to checkFinish,
     * marking an error when isSuccess is false.
     */
    private fun getContestDetail() {
        if (actDetail == null) {
            layout_empty.visibility = View.VISIBLE
        }

        if (layout_empty.visibility == View.VISIBLE) {
            EmptyIconHelper.convertImage(iv_empty, tv_empty, true)
        }

        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
            .getActivityDetail(UserDataHelper.getInstance().loginToken, actId)
            , this
            , Consumer {
                // All binding assumes data and create_user_info are present whenever isSuccess is
                // true.
                if (it.isSuccess) {
                    val bean = it.data
                    actDetail = bean
                    GlideUtils.simpleLoadImage(iv_contest_cover_img, bean.cover_image)

                    GlideUtils.simpleLoadImageAvatar(iv_min_user_avatar, bean.create_user_info.portrait)
                    GlideUtils.simpleLoadImageAvatar(iv_avatar, bean.create_user_info.portrait)
                    tv_min_user_name.text = bean.create_user_info.name
                    tv_user_name.text = bean.create_user_info.name
                    tv_contest_title.text = bean.title

                    tv_contest_describe.setText(bean.content)

                    stv_contest_address.text = bean.address

                    // The server's value replaces the intent's; isUserMode keeps the value
                    // computed in initView.
                    electGradeType = bean.elect_grade_type

                    // Without elect_info the time line shows a placeholder and no phase is
                    // computed, so curContestProgress keeps its previous value and no timer
                    // starts.
                    if (bean.elect_info == null) {
                        stv_contest_time_line.text = "---- 至 ----"
                    } else {
                        val beginTime = bean.begin_time
                        val endTime = bean.end_time
                        stv_contest_time_line.text = "${bean.begin_time} 至 ${bean.end_time}"

                        // Current time in the two-space pattern also used when the begin countdown
                        // completes; the spans below are taken in seconds.
                        val curTime = SimpleDateFormat(
                            "yyyy-MM-dd  HH:mm:ss"
                            , Locale.CHINA
                        ).format(Date())

                        // The code treats a non-negative span from begin time to now as the
                        // contest not yet started and counts down that many seconds; otherwise it
                        // measures the span to the end time the same way.
                        val startTimeSpan = TimeUtils.getTimeSpan(beginTime, curTime, TimeConstants.SEC)

                        if (startTimeSpan >= 0) { //活动未开始
                            ivEmpty?.setImageResource(R.drawable.bg_contest_wait)
                            emptyTextView?.text = ""
                            curContestProgress = -1
                            // With isStart true, the timer's completion switches on its own to the
                            // countdown toward the end time.
                            startTimer(true, startTimeSpan)
                        } else {

                            val timeSpan = TimeUtils.getTimeSpan(endTime, curTime, TimeConstants.SEC)
                            // Running: the add button appears and the countdown runs to the end
                            // time, e.g. an end 3600 seconds away starts the display at 3600 and
                            // ticks down once a second.
                            if (timeSpan >= 0) {
                                ivEmpty?.setImageResource(R.mipmap.icon_empty_v2)
                                emptyTextView?.text = "快来参加赛事吧！"

                                fab_add.show()

                                startTimer(false, timeSpan)
                                curContestProgress = 1
                            } else {
                                // Ended: no timer starts, the status line shows the ended text,
                                // and canScore turns scoring off.
                                ivEmpty?.setImageResource(R.mipmap.icon_empty_v2)
                                emptyTextView?.text = "赛事已结束！"

                                tv_contest_statue_time.text = "赛事已结束"
                                canScore = false
                                curContestProgress = 2
                            }
                        }
                    }

                    stv_contest_reward.text = bean.reward_desc
                    // 赛事奖池：如果 reward_type = 10 表示不展示赛事奖池
                    if (bean.reward_type == 10) {
                        layout_reward_type_20.visibility = View.GONE
                    } else {
                        tv_g_coin_count_join_pool.text = "${bean.sharer_total_reward} G币"
                        tv_awards_pool_tips.text = "点赞/评分/评价下列赛事作品，比赛结束后则可瓜分${bean.sharer_total_reward}G币，进行提现或兑换商品！数量有限！"

                        // The join pool shows sharer_total_reward and the awards pool shows the
                        // rest of total_reward, e.g. a total of 1000 and a sharer share of 200
                        // give 800.
                        tv_g_coin_count_awards_pool.text = "${(bean.total_reward.toInt() - bean.sharer_total_reward)} G币"

                        // The joined marker shows only when has_join_interact is 1.
                        iv_join_pool_has_join.visibility =
                                if (bean.has_join_interact == 1) View.VISIBLE else View.GONE
                    }

                    // Keeps the first six comments, e.g. a list of nine loses entries 7 to 9, and
                    // the bean's list itself is cut. An extra item built with -1 is appended as
                    // the seventh, and the comment click handler opens the full list for an item
                    // whose act_id is -1.
                    if (bean.discuss_list != null && bean.discuss_list.size > 6) {
                        //最多显示6条 在第六条加一条更多
                        bean.discuss_list.subList(6, bean.discuss_list.size).clear()
                        bean.discuss_list.add(ActivityDetail.DiscussListBean(-1))
                    }
                    commentAdapter?.setNewData(bean.discuss_list)
                }

                // The empty layout is hidden only on success; a failed response leaves it showing
                // with the error image.
                if (it.isSuccess) {
                    EmptyIconHelper.convertImage(iv_empty, tv_empty, false)
                    layout_empty.visibility = View.GONE
                } else {
                    showError()
                }

                // isSuccess false counts as an error for this batch.
                checkFinish(it.isSuccess.not())
            }
            , Consumer {
                // A thrown error, such as a network failure, counts as an error and puts the error
                // image on the empty layout.
                checkFinish(true)

                showError()
            })
    }

    /**
     * Picks the server-error image and text when a connection exists and the network-error ones
     * when it does not, as NetworkUtils.isConnected reports.
     */
    private fun showError() {
        if (NetworkUtils.isConnected()) {
            EmptyIconHelper.convertImage(iv_empty, tv_empty
                , false, R.drawable.img_server_error
                , null, getString(R.string.network_error)
            )
        } else {
            EmptyIconHelper.convertImage(iv_empty, tv_empty
                , false, R.drawable.img_network_error
                , null, getString(R.string.network_connect_error)
            )
        }
    }

    /**
     * Drives the countdown line once per second. intervalRange emits 0 up to timeSpanSecond - 1,
     * so the remaining seconds shown go timeSpanSecond, ..., 1; with a span of 0 it emits nothing
     * and goes straight to completion. The subscription is disposed at ON_DESTROY, so ticks stop
     * with the activity.
     */
    private fun startTimer(isStart: Boolean, timeSpanSecond: Long) {
        Flowable.intervalRange(0, timeSpanSecond, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                val curTime = timeSpanSecond - it
                // Clamped at zero so the formatted time never goes negative.
                val showTimeSpan = if (curTime < 0) {
                    0L
                } else {
                    curTime
                }

                // Each tick sets the phase again to match the countdown being shown.
                if (isStart) {
                    curContestProgress = -1
                } else {
                    curContestProgress = 1
                }

                tv_contest_statue_time.text = SpanUtils()
                    .append(if (isStart) "距离赛事开始还有：" else "距离赛事结束只剩：")
                    .append(CUtils.formatActTime(showTimeSpan).toString())
                    .setBold()
                    .setFontProportion(1.28f) // 字体放大 1.28 倍
                    .create()
            }
            .doOnComplete {
                // When the begin countdown completes, the span to the end time is measured again
                // from the clock. A positive span starts the running countdown and shows the add
                // button; anything else, including an exception while working out the times, marks
                // the contest ended.
                if (isStart) {
                    try {
                        val curTime = SimpleDateFormat(
                            "yyyy-MM-dd  HH:mm:ss"
                            , Locale.CHINA
                        ).format(Date())
                        val timeSpanSecond =
                            TimeUtils.getTimeSpan(actDetail?.end_time, curTime, TimeConstants.SEC)
                        if (timeSpanSecond > 0) {
                            ivEmpty?.setImageResource(R.mipmap.icon_empty_v2)
                            emptyTextView?.text = "快来参加赛事吧！"

                            fab_add.show()

                            startTimer(false, timeSpanSecond)
                            curContestProgress = 1
                        } else {
                            curContestProgress = 2
                            tv_contest_statue_time.text = "赛事结束"
                        }
                    } catch (e: Exception) {
                        curContestProgress = 2
                        tv_contest_statue_time.text = "赛事结束"
                    }

                } else {
                    curContestProgress = 2
                    tv_contest_statue_time.text = "赛事结束"
                }

            }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe()
    }

    /**
     * Switches the grid order (1 by time, 2 by ranking) and reloads from page 1; repeat taps on
     * the active tab do nothing. The active tab gets the darker text and the underline background,
     * and the other tab is reset.
     */
    private fun sort(type: Int) {
        if (order_type != type) {
            order_type = type
            pageIndex = 1
            getDataList()

            tv_sort_newest.setBackgroundResource(0)
            tv_sort_ranking.setBackgroundResource(0)
            tv_sort_newest.setTextColor(Color.parseColor("#727272"))
            tv_sort_ranking.setTextColor(Color.parseColor("#727272"))
            if (type == 2) {
                tv_sort_ranking.setTextColor(Color.parseColor("#424242"))

                tv_sort_ranking.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
            } else {

                tv_sort_newest.setTextColor(Color.parseColor("#424242"))

                tv_sort_newest.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
            }

        }
    }

    /**
     * Loads one page of contest entries in the current order_type. Page 1 replaces the grid data
     * and shows loading unless the empty layout is already up; later pages append, or end
     * load-more when empty. When a later page fails, pageIndex steps back so the next load-more
     * asks for the same page again.
     */
    internal fun getDataList() {
        if (pageIndex == 1) {
            if (layout_empty.visibility != View.VISIBLE) {
                showLoading()
            }
        }

        // Loading is shown before this guard, so a call made while busy still shows it and relies
        // on the running request's checkFinish to hide it.
        if (isRequesting) {
            return
        }

        super.isRequesting = true

        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
            .contributeFtListV2(UserDataHelper.getInstance().loginToken, actId, order_type, pageIndex)
            , this
            , Consumer {
                if (it.isSuccess) {
                    if (pageIndex == 1) {
                        contentListAdapter?.setNewData(it.data)
                    } else {
                        // A null or empty page ends load-more; passing true to loadMoreEnd hides
                        // the no-more footer.
                        if (it.data == null || it.data.isEmpty()) {
                            contentListAdapter?.loadMoreEnd(true)
                        } else {
                            contentListAdapter?.addData(it.data)
                            contentListAdapter?.loadMoreComplete()
                        }
                    }
                } else if (pageIndex > 1) {
                    // Example: a failed page 3 sets pageIndex back to 2, so the next load-more
                    // requests page 3 again.
                    pageIndex -= 1
                }
                checkFinish(it.isSuccess.not())
            }
            , Consumer {
                if (pageIndex > 1) {
                    pageIndex -= 1
                }
                checkFinish(true)
            })
    }

    @Synchronized
    private fun checkFinish(error: Boolean) {
        if (!hasError && error) {
            hasError = true
        }

        requestIndex++
        if (requestIndex >= requestCount) {
            hideLoading()

            super.isRequesting = false

            swipe_refresh_layout.isRefreshing = false

            if (hasError) {
                doRequestError()
                contentListAdapter?.loadMoreFail()
                hasError = false
            }
        }
    }

    /**
     * Builds the bottom-sheet add menu on first use and reuses it afterwards; each option launches
     * its screen for a result and then dismisses the sheet.
     */
    private fun showAddDialog() {
        if (addDialog == null) {
            addDialog = BottomSheetDialog(this)
            addDialog?.setContentView(
                View.inflate(
                    this@ContestDetailsAct
                    , R.layout.dialog_contest_add_menu
                    , null))

            addDialog?.findViewById<SuperTextView>(R.id.stv_btn_choose_footprint)?.setOnClickListener {
                val intent = Intent(this@ContestDetailsAct, ChooseFootprintAct::class.java)
                intent.putExtra("ARGS_STRING_ACT_ID", actId)
                // The flag is true when the contest's allow_history_footprint is 0.
                intent.putExtra(
                    "ARGS_BOOLEAN_SHOW_CLOSE_HISTORY_TIPS"
                    , actDetail?.allow_history_footprint == 0
                )
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_FOOTPRINT)

                addDialog?.dismiss()
            }

            addDialog?.findViewById<SuperTextView>(R.id.stv_btn_publish_footprint)?.setOnClickListener {
                val intent = Intent(this@ContestDetailsAct, FootStepAddActivity::class.java)
                intent.putExtra("FROM_FIGHT_ACT", true)

                // Passes the contest address and coordinates once the detail has loaded; before
                // that the publish screen opens without them.
                actDetail?.let { detail ->
                    intent.putExtra("ARGS_SNATCH_ADDRESS", detail.address)
                    intent.putExtra("ARGS_SNATCH_LAT", detail.latitude)
                    intent.putExtra("ARGS_SNATCH_LNG", detail.longitude)
                }
                startActivityForResult(intent, REQUEST_CODE_CREATE_FOOTPRINT)

                addDialog?.dismiss()
            }

            addDialog?.findViewById<ImageView>(R.id.iv_btn_close)?.setOnClickListener {
                addDialog?.dismiss()
            }
        }

        // addDialog is non-null here, since it was created above when missing.
        if (addDialog?.isShowing!!.not()) {
            addDialog?.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Chosen footprints are submitted only when the detail has loaded and the returned list is
        // non-empty.
        if (requestCode == REQUEST_CODE_CHOOSE_FOOTPRINT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                actDetail?.let {
                    val resultContributionList = data.getParcelableArrayListExtra<ContributionFootprintBean>("RESULT_CONTRIBUTION_LIST")

                    if (!resultContributionList.isNullOrEmpty()) {
                        // For scope_type 10, each footprint with non-empty, non-zero coordinates
                        // is checked; a footprint without usable coordinates is never flagged.
                        if (it.scope_type == 10) {
                            //自定义范围  参赛作品含有不在范围内的需提示
                            var outOfRange = false
                            for (one in resultContributionList) {
                                val curParticipantLatTemp = one.lat
                                val curParticipantLngTemp = one.lng
                                if (!TextUtils.isEmpty(curParticipantLatTemp) && curParticipantLatTemp != "0" &&
                                    !TextUtils.isEmpty(curParticipantLngTemp) && curParticipantLngTemp != "0") {

                                    // Without a radius the check compares places: a footprint is
                                    // flagged only when both its city and its district differ from
                                    // the contest's, e.g. the same city with another district
                                    // still passes. If the contest's city or district is empty,
                                    // nothing is flagged.
                                    if (it.radius == null) {
                                        if (TextUtils.isEmpty(actDetail?.city) or TextUtils.isEmpty(actDetail?.district)) {
                                        } else {
                                            if ((actDetail?.city != one.city) && (actDetail?.district != one.district)) {
                                                outOfRange = true
                                            }
                                        }
                                    } else { //圆形  判断距离
                                        // With a radius, the distance between the contest point
                                        // and the footprint is compared with the radius truncated
                                        // to an integer; any footprint beyond it flags the whole
                                        // batch.
                                        val distance = DistanceUtil.getDistance(
                                            LatLng(actDetail?.latitude!!.toDouble(), actDetail?.longitude!!.toDouble())
                                            , LatLng(curParticipantLatTemp!!.toDouble(), curParticipantLngTemp!!.toDouble()))
                                        if (abs(distance) > actDetail?.radius!!.toInt()) {
                                            outOfRange = true
                                        }
                                    }
                                }
                            }
                            // One flagged footprint asks to confirm the whole batch; cancelling
                            // submits none of them.
                            if (outOfRange) {
                                AlertDialog.Builder(this).setTitle("提示")
                                    .setMessage("您是拍摄的该区域吗？若确认请继续投稿")
                                    .setNegativeButton("取消投稿", null)
                                    .setPositiveButton("确认投稿") { dialog, _ ->
                                        contribution(resultContributionList)
                                        dialog.dismiss()
                                    }
                                    .show()
                            } else {
                                contribution(resultContributionList)
                            }

                        } else {
                            contribution(resultContributionList)
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CREATE_FOOTPRINT) {
            // A newly published footprint is checked only when it has non-empty, non-zero
            // coordinates; one without them is not submitted here at all.
            if (resultCode == Activity.RESULT_OK && data != null && actDetail != null) {
                val resultContribution = data.getParcelableExtra<ContributionFootprintBean>(RESULT_CONTRIBUTION_ITEM)
                if (resultContribution != null &&
                    !TextUtils.isEmpty(resultContribution.lat) && resultContribution.lat != "0" &&
                    !TextUtils.isEmpty(resultContribution.lng) && resultContribution.lng != "0") {

                    val distance = DistanceUtil.getDistance(
                        LatLng(actDetail?.latitude!!.toDouble(), actDetail?.longitude!!.toDouble())
                        , LatLng(resultContribution.lat!!.toDouble(), resultContribution.lng!!.toDouble()))

                    // Confirmation is asked only when the contest has a radius and the footprint
                    // lies beyond it; otherwise the footprint is submitted at once.
                    if (actDetail!!.radius != null && Math.abs(distance) > actDetail!!.radius.toInt()) {
                        AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("您是拍摄的该区域吗？若确认请继续投稿")
                            .setNegativeButton("取消投稿", null)
                            .setPositiveButton("确认投稿") { dialog, _ ->
                                contribution(arrayListOf(resultContribution))
                                dialog.dismiss()
                            }.show()
                    } else {
                        contribution(arrayListOf(resultContribution))
                    }

                }
            }
        } else if (requestCode == REQUEST_CODE_LAUNCH_COMMENT) {
            // A posted comment reloads the detail, which carries the comment strip, and reloads
            // the grid from page 1.
            if (resultCode == Activity.RESULT_OK) {
                pageIndex = 1
                getContestDetail()
                getDataList()
            }
        }

    }

    /**
     * Posts the chosen footprint ids to the contest. Ids are joined with commas, e.g. ids 12 and
     * 34 give "12,34". On success the detail and the grid reload from page 1; a failed response
     * shows its message as a toast.
     */
    internal fun contribution(resultContributionList: ArrayList<ContributionFootprintBean>) {
        // Loading is shown before the busy guard, as in getDataList.
        showLoading()

        if (isRequesting) {
            return
        }

        super.isRequesting = true

        var curFtids = ""
        resultContributionList.forEach {
            if (!TextUtils.isEmpty(curFtids)) {
                curFtids += ","
            }
            curFtids += it.footprint_id
        }

        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
            .challengeAddFt(UserDataHelper.getInstance().loginToken, actId, curFtids)
            , this
            , Consumer {
                // The flag is cleared here, before the reload calls below, so getDataList is not
                // blocked by this same request.
                isRequesting = false
                hideLoading()
                if (it.isSuccess) {
                    pageIndex = 1
                    getContestDetail()
                    getDataList()
                } else {
                    toast(it.message)
                }
            }
            , Consumer { doRequestError() })
    }

    /**
     * Opens the full comment list for this contest; also reached from the extra item at the end of
     * the comment strip.
     */
    private fun toMoreComment() {
        val intent = Intent(this, ContestCommentList::class.java)
        intent.putExtra(ARGS_STRING_CONTEST_ID, actId)
        startActivity(intent)
    }

    private fun toLaunchComment() {
        val intent = Intent(this, LaunchCommentAct::class.java)
        intent.putExtra(ARGS_STRING_CONTEST_ID, actId)
        // Launched for a result so that a posted comment triggers a reload in onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_LAUNCH_COMMENT)
    }

    /**
     * Opens the common map screen with the contest area, and does nothing before the detail has
     * loaded. The bean is built from the detail fields, and scope_type and scope_coordinates are
     * copied onto it separately after construction.
     */
    private fun toMap() {
        if (actDetail != null) {
            val intent = Intent(this, MapCommonAct::class.java)

            //构建data
            val beanObj = ContestBean(actDetail?.cover_image, actDetail?.type_text
                , actDetail?.begin_time, actDetail?.end_time, actDetail?.title, actDetail?.reward_desc
                , actDetail?.address, actDetail?.latitude, actDetail?.longitude, actDetail?.content, actDetail?.radius)
            beanObj.scope_type = actDetail?.scope_type!!
            beanObj.rangeLatLngListStr = actDetail?.scope_coordinates

            intent.putExtra("ARGS_INT_MAP_TYPE", 3)
            intent.putExtra("ARGS_CONTEST_BEAN", beanObj)
            intent.putExtra("ARGS_STR_IN_LAT", SPUtils.getInstance().lat)
            intent.putExtra("ARGS_STR_IN_LNG", SPUtils.getInstance().lng)

            startActivity(intent)
        }
    }

    /**
     * Sets up the two-column staggered grid, its card binding, clicks, load-more and empty view.
     * The empty view's text and image are kept in emptyTextView and ivEmpty so the detail response
     * and the timer can change them by phase.
     */
    private fun initContentList() {
        // Each card image is half the screen width minus 6 dp, e.g. 1080 px at 3x density gives
        // 540 - 18 = 522 px.
        val gridItemImgWidth = ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(6F)
        recycler_view_content.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        contentListAdapter =
                object :
                    BaseQuickAdapter<ContestV2Item, BaseViewHolder>(R.layout.item_contest_item) {

                    override fun convert(helper: BaseViewHolder, item: ContestV2Item?) {

                        // Score tips and the score button are gone unless isUserMode; the review
                        // badge is hidden at the start of every bind because views are recycled.
                        val tvReviewStatus = helper.setGone(R.id.tv_item_score_tips, isUserMode)
                            .setGone(R.id.stv_go_score, isUserMode)
                            .getView<SuperTextView>(R.id.stv_review_status)
                        tvReviewStatus.visibility = View.GONE

                        if (item != null) {
                            // Round badges appear only when electGradeType is 1, the contest is
                            // running and the order is by ranking; in every other case an ended
                            // contest shows medals on the first three ranked cards and otherwise
                            // the medal is gone.
                            if (electGradeType != 1 || curContestProgress != 1) {

                                if (curContestProgress == 2) {
                                    //赛事结束后前三展示奖牌
                                    helper.setVisible(R.id.iv_left_prize, order_type == 2 && helper.layoutPosition < 3)
                                        .setImageResource(R.id.iv_left_prize, getImageRes(helper.layoutPosition))
                                } else {
                                    helper.setGone(R.id.iv_left_prize, false)
                                }

                            } else {
                                if (order_type == 2) {
                                    tvReviewStatus.visibility = View.VISIBLE
                                    // footprint_current_round 10 gives the first-round label and
                                    // any other value the second-round one. A score of 0 shows the
                                    // label alone on grey; any other score is appended on green,
                                    // e.g. round 10 with score 8 shows the label then "/ 8".
                                    if (item.footprint_current_round == 10) {
                                        if (item.footprint_current_score == 0) {
                                            tvReviewStatus.setSolid(Color.parseColor("#CCDDDDDD"))
                                            tvReviewStatus.text = "初选"
                                        } else {
                                            tvReviewStatus.setSolid(Color.parseColor("#CC4BD49C"))
                                            tvReviewStatus.text = "初 / " + item.footprint_current_score
                                        }
                                    } else {
                                        if (item.footprint_current_score == 0) {
                                            tvReviewStatus.setSolid(Color.parseColor("#CCDDDDDD"))
                                            tvReviewStatus.text = "复选"
                                        } else {
                                            tvReviewStatus.setSolid(Color.parseColor("#CC4BD49C"))
                                            tvReviewStatus.text = "复 / " + item.footprint_current_score
                                        }
                                    }
                                }
                            }

                            val contentImg = helper.getView<ImageView>(R.id.iv_item_content)
                            val originImgUrl = item.images

                            // measureHeight is cached on the item, so the height and the resized
                            // URL are worked out once per item and reused on rebinding, which
                            // keeps the staggered layout stable.
                            if (item.measureHeight == 0) {
                                val imgWidth = item.image_width
                                val imgHeight = item.image_height

                                if (imgWidth != 0 && imgHeight != 0) {
                                    // The height scales the image to the grid width and rounds it,
                                    // e.g. width 522 for a 1000 x 1500 image gives 522 / 1000 *
                                    // 1500 + 0.5 = 783.5, so 783; GlideUtils.checkNewHeight then
                                    // gives the stored height.
                                    val imgCurHeight = (gridItemImgWidth.toFloat() / imgWidth * imgHeight + 0.5).toInt()
                                    // The resized URL is built once, and only when the grid width
                                    // is at most 4096; a URL that already carries the processing
                                    // query gets the resize step appended after a slash, otherwise
                                    // the query is added.
                                    if (TextUtils.isEmpty(item.gridResetImgUrl) && gridItemImgWidth <= 4096) {
                                        if (originImgUrl.contains("?x-oss-process")) {
                                            item.gridResetImgUrl = "$originImgUrl/resize,w_${gridItemImgWidth}"
                                        } else {
                                            item.gridResetImgUrl =
                                                    "$originImgUrl?x-oss-process=image/resize,w_${gridItemImgWidth}"
                                        }
                                    }
                                    item.measureHeight = GlideUtils.checkNewHeight(imgCurHeight, gridItemImgWidth)

                                    Log.i(this@ContestDetailsAct.TAG, "返回图片宽高为：$imgWidth : $imgHeight  measureHeight:${item.measureHeight}")
                                } else {
                                    // Missing dimensions fall back to a fixed 105 dp height and
                                    // keep the original URL.
                                    item.measureHeight = ConvertUtils.dp2px(105F)
                                    Log.e(
                                        this@ContestDetailsAct.TAG
                                        , "返回图片宽高为0  设置固定高度为 105dp  measureHeight:${item.measureHeight}")
                                }
                            }

                            // Width and height are set on every bind because the view may be
                            // recycled from a card of another size.
                            val layoutParams = contentImg.layoutParams
                            layoutParams.width = gridItemImgWidth
                            layoutParams.height = item.measureHeight
                            contentImg.layoutParams = layoutParams

                            if (TextUtils.isEmpty(item.gridResetImgUrl)) {
                                GlideUtils.simpleLoadImage(contentImg, originImgUrl)
                            } else {
                                GlideUtils.simpleLoadImage(contentImg, item.gridResetImgUrl)
                            }
                            Log.i(this@ContestDetailsAct.TAG, "measureHeightXX  position: ${helper.layoutPosition} 高度：${item.measureHeight}")

                            GlideUtils.simpleLoadImageAvatar(helper.getView(R.id.iv_item_avatar), item.member.portrait)
                            // A like count of 0 shows no number; has_like 1 switches the text
                            // colour and the icon to the liked state.
                            helper.setText(R.id.tv_item_user_name, item.member.name)
                                .setText(
                                    R.id.stv_item_praise
                                    , if (item.like_count == 0) "" else item.like_count.toString())
                                .setTextColor(
                                    R.id.stv_item_praise
                                    , Color.parseColor(if (item.has_like == 1) "#FF6347" else "#999999"))
                                .addOnClickListener(R.id.stv_go_score)
                                .addOnClickListener(R.id.stv_item_praise)
                                .addOnClickListener(R.id.iv_item_avatar)

                            val stvItemScore = helper.getView<SuperTextView>(R.id.stv_go_score)

                            helper.getView<SuperTextView>(R.id.stv_item_praise).setDrawable(
                                if (item.has_like == 1) R.drawable.icon_home_item_praise_pro
                                else R.drawable.icon_home_item_praise_dis
                            )

                            if (isUserMode) {

                                val tvScoreTipsRound2 = helper.getView<SuperTextView>(R.id.tv_item_score_tips)

                                // The summary shows average score and number of raters only when
                                // score_record_count is non-empty and not "0"; INVISIBLE keeps its
                                // space in the card.
                                if (!TextUtils.isEmpty(item.score_record_count) && item.score_record_count != "0") {
                                    tvScoreTipsRound2.visibility = View.VISIBLE
                                    tvScoreTipsRound2.text = "${item.score}分 / ${item.score_record_count}人"
                                } else {
                                    tvScoreTipsRound2.visibility = View.INVISIBLE
                                }

                                // With a score of the user's own, the button turns into plain grey
                                // text showing it; otherwise it is a green pill with padding and
                                // small text. Both branches set padding, size and colours because
                                // the view may carry the other state from recycling.
                                if (!TextUtils.isEmpty(item.my_score) && item.my_score != "0") {
                                    stvItemScore.setPadding(0, 0, 0, 0)
                                    stvItemScore.textSize = 12f
                                    stvItemScore.text = "我的打分：${item.my_score}分"
                                    stvItemScore.setSolid(Color.TRANSPARENT)
                                    stvItemScore.setTextColor(Color.parseColor("#888888"))
                                } else {
                                    stvItemScore.text = "打分"
                                    stvItemScore.setSolid(Color.parseColor("#4BD49C"))
                                    stvItemScore.setTextColor(Color.WHITE)
                                    val paddingHorizontal = ConvertUtils.dp2px(12F)
                                    val paddingVertical = ConvertUtils.dp2px(6F)
                                    stvItemScore.setPadding(
                                        paddingHorizontal,
                                        paddingVertical,
                                        paddingHorizontal,
                                        paddingVertical
                                    )
                                    stvItemScore.textSize = 8f
                                }
                            }
                        }
                    }

                    // Called for every card once the contest has ended; positions 2 and above get
                    // the bronze image, but the icon is visible only for positions under 3 in
                    // ranking order.
                    private fun getImageRes(layoutPosition: Int) = if (layoutPosition == 0) {
                        R.mipmap.personal_gold_medal
                    } else if (layoutPosition == 1) {
                        R.mipmap.personal_silver_medal
                    } else {
                        R.mipmap.personal_bronze_medal
                    }


                }

        // Score taps open the dialog only while canScore is true, that is, until the detail shows
        // the contest has ended.
        contentListAdapter?.setOnItemChildClickListener { _, view, position ->
            contentListAdapter?.getItem(position)?.let {
                if (view.id == R.id.stv_go_score && canScore) {
                    showItemScoreDialog(view, it)
                }
            }
        }

        // A card tap logs an analytics event and opens the footprint detail by footprint_id.
        contentListAdapter?.setOnItemClickListener { _, _, position ->
            contentListAdapter?.getItem(position)?.let {

                AnalyticsUtils.getInstance().logEvent2FootprintDetails("机位挑战赛详情页")

                val intent = Intent(this@ContestDetailsAct, FootStepDetailSecondActivity::class.java)
                intent.putExtra("param", it.footprint_id.toString())
                startActivity(intent)
            }
        }

        recycler_view_content.adapter = contentListAdapter
        recycler_view_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    if (isFinishing) {
                        // 页面正在关闭时不处理
                    } else {
                        val layoutManager = recyclerView.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            val firstVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                            if (firstVisibleItemPosition <= contentListAdapter?.data!!.size - 1) {
                                if (contentListAdapter?.isLoading!!.not()) {
                                    contentListAdapter?.loadMoreComplete()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    //内部异常
                    e.printStackTrace()
                }
            }
        })
        // Load-more advances pageIndex and fetches; while a request is running the trigger is
        // ignored and the page stays. getDataList steps the page back if this page fails.
        contentListAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            if (!isRequesting) {
                pageIndex += 1
                contentListAdapter?.loadMoreComplete()
                getDataList()
            }
        }, recycler_view_content)
        // Keeps load-more off while the list does not fill the screen.
        contentListAdapter?.disableLoadMoreIfNotFullPage()

        val emptyView = View.inflate(this@ContestDetailsAct, R.layout.empty_view_gwei_detail, null)
        emptyTextView = emptyView.findViewById(R.id.emptyTextView)
        ivEmpty = emptyView.findViewById(R.id.ivEmpty)

        contentListAdapter?.emptyView = emptyView
    }

    /**
     * Set in initContentList from the grid's empty view and null until then, hence the safe calls
     * in getContestDetail and startTimer.
     */
    var emptyTextView: TextView? = null
    var ivEmpty: ImageView? = null

    /**
     * Sets up the horizontal comment strip under the header, with avatar taps opening the
     * commenter's profile.
     */
    private fun initComment() {
        recycler_view_comment.layoutManager = LinearLayoutManager(this@ContestDetailsAct
            , LinearLayoutManager.HORIZONTAL
            , false)

        commentAdapter = ContestCommentAdapter()
        recycler_view_comment.adapter = commentAdapter
        commentAdapter?.setOnItemChildClickListener { _, view, position ->
            commentAdapter?.getItem(position)?.let { it ->
                when (view.id) {
                    R.id.iv_comment_avatar -> {
                        val intent = Intent(this@ContestDetailsAct, PersonalOtherActivity::class.java)
                        intent.putExtra("param", it.user_id)
                        startActivity(intent)
                    }
                    else -> {
                    }
                }
            }
        }

        commentAdapter?.setOnItemClickListener { _, _, position ->
            commentAdapter?.getItem(position)?.let {
                // The extra item appended after six comments opens the full list; a real comment
                // opens its detail only when CUtils.checkLogin with these flags returns false.
                if (it.act_id == -1) {
                    //更多评论
                    toMoreComment()
                } else {
                    if (CUtils.checkLogin(this, true, true).not()) {
                        val intent = Intent(this@ContestDetailsAct, CommentDetailsAct::class.java)
                        intent.putExtra("ARGS_DISCUSS_ID", it.id.toString())
                        startActivity(intent)
                    }
                }
            }
        }

        // Nested scrolling is off so drags on the strip are not dispatched as nested scrolls to
        // the parent layout.
        recycler_view_comment.isNestedScrollingEnabled = false

        // While a finger is down or moving on the strip, pull-to-refresh is disabled so horizontal
        // drags are not taken as a refresh; any other action enables it again. Returning false
        // lets the list still handle the event.
        recycler_view_comment.setOnTouchListener { _, event ->

            when (event.action) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE -> {
                    swipe_refresh_layout.isEnabled = false
                }
                else -> {
                    swipe_refresh_layout.isEnabled = true
                }
            }

            return@setOnTouchListener false
        }

        commentAdapter?.setEmptyView(View.inflate(this@ContestDetailsAct, R.layout.layout_empty_comment, null))

        // 评论项之间的间距
        recycler_view_comment.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Adds a 10 dp gap to the right of every comment item, the last one included.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.right = ConvertUtils.dp2px(10F)
            }
        })
    }

    /**
     * 设置透明渐变
     */
    private fun changeAlpha(color: Int, fraction: Float): Int {
        // alpha is the colour's alpha scaled by fraction, e.g. white (255) at 0.6 gives 153. Above
        // 155 the toolbar icons already switch to dark, and 255 or more returns opaque white.
        val alpha = (Color.alpha(color) * fraction).toInt()

        LogUtils.i(TAG, "alpha:$alpha  fraction:$fraction")

        if (alpha >= 255) {
            return Color.WHITE
        } else if (alpha > 155) {
            iv_toolbar_back.setImageResource(R.drawable.svg_back)
            iv_toolbar_share.setImageResource(R.drawable.svg_personal_share)
        }

        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    private fun showCreateTipsDialog() {
        val tipsView = View.inflate(this, R.layout.dialog_create_fight_tips, null)

        val dialog = AlertDialog.Builder(this, R.style.translucent_dialog)
            .setView(tipsView)
            .setCancelable(false)
            .create()

        var noTips = false

        val btnISee = tipsView.findViewById<View>(R.id.stv_btn_i_see)
        btnISee.setOnClickListener { dialog.dismiss() }

        val btnNoTips = tipsView.findViewById<SuperTextView>(R.id.stv_btn_no_more_show)
        btnNoTips.setOnClickListener {
            noTips = !noTips
            (it as SuperTextView).setDrawable(if (noTips) R.drawable.svg_checked else R.drawable.shape_pay_uncheck)
        }

        val tvTitle = tipsView.findViewById<TextView>(R.id.tv_tips_title)
        val tvDescribe = tipsView.findViewById<TextView>(R.id.tv_tips_describe)

        tvTitle.text = "什么是机位挑战赛？"
        tvDescribe.text = "“划地为赛，一争高下”，平台用户可以投稿自己的足迹进行参赛，但足迹的拍摄位置必须在赛事指定的区域范围内，赛事结束后平台会按规则实时展示排名，" +
                "并按奖励规则发放奖励。"

        btnNoTips.text = "已了解机位挑战活动，不再提醒"
        btnNoTips.setDrawable(
            if (!SPUtils.getInstance().getBoolean(
                    "KEY_SHOW_CONTEST_DETAILS_TIPS", true)) R.drawable.svg_checked else R.drawable.shape_pay_uncheck)

        dialog.show()

        dialog.window?.run {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            setGravity(Gravity.TOP)
            setWindowAnimations(R.style.DialogTopAnimation)
        }
    }

    /**
     * Shows the contest rules in a bottom sheet. The sheet, its header and its list are built on
     * the first call from the actDetail of that moment and reused afterwards, so a later refresh
     * does not change their content. Nothing happens before the detail has loaded.
     */
    private fun showDetailDialog() {
        if (actDetail == null) {
            return
        }

        if (detailDialog == null) {
            imgViewWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(32F)
            detailDialog = BottomSheetDialog(this, R.style.BottomTransparentDialog)
            val detailView = View.inflate(this@ContestDetailsAct, R.layout.dialog_activity_detail, null)

            detailView.findViewById<View>(R.id.iv_dialog_close).setOnClickListener {
                detailDialog?.dismiss()
            }
            val detailHeaderView = View.inflate(this@ContestDetailsAct, R.layout.dialog_activity_detail_header, null)
            detailHeaderView.findViewById<TextView>(R.id.tv_dialog_title).text = actDetail?.title
            detailHeaderView.findViewById<TextView>(R.id.tv_dialog_content).text = actDetail?.content

            val detailRecyclerView = detailView.findViewById<RecyclerView>(R.id.recycler_view_detail)
            detailRecyclerView.layoutManager = LinearLayoutManager(this)

            // Source "1" lists reward rules and submission period, then one entry per item of the
            // memo JSON list, each carrying its url and type 2; a memo that fails to parse adds
            // nothing. Any other source gets a fixed list of four entries.
            val simpleDetailContentList = if (actDetail?.source == "1") {
                val memo = actDetail?.memo
                arrayListOf(
                    SimpleDetailContent("奖励规则", actDetail?.reward_desc.toString())
                    , SimpleDetailContent("投稿时间", actDetail?.act_date_period.toString()))
                    .apply {
                        if (!TextUtils.isEmpty(memo)) {
                            try {
                                for (bean in GsonUtils.fromJson<List<SimpleContentBean>>(
                                    memo, object : TypeToken<List<SimpleContentBean>>() {}.type)) {

                                    this.add(
                                        SimpleDetailContent(
                                            bean.title,
                                            bean.content,
                                            bean.url,
                                            2
                                        )
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
            } else {
                arrayListOf(
                    SimpleDetailContent("比赛时间", "比赛时间：${actDetail?.period_desc}")
                    , SimpleDetailContent("参赛规则", actDetail?.join_desc.toString())
                    , SimpleDetailContent("奖励规则", actDetail?.reward_desc.toString())
                    , SimpleDetailContent("评审规则", actDetail?.elect_desc.toString()))
            }

            val detailAdapter =
                    object : BaseQuickAdapter<SimpleDetailContent, BaseViewHolder>(
                        R.layout.item_activity_detail
                        , simpleDetailContentList) {
                        override fun convert(helper: BaseViewHolder, item: SimpleDetailContent?) {
                            helper.setText(R.id.tv_item_title, item?.title)
                                .setText(R.id.tv_item_content, item?.content)
                        }
                    }
            // The header carries title and content; setHeaderAndEmpty(true) keeps it shown even
            // when the list is empty.
            detailAdapter.addHeaderView(detailHeaderView)
            detailAdapter.setHeaderAndEmpty(true)

            detailRecyclerView.adapter = detailAdapter

            detailDialog!!.setContentView(detailView)
        }

        detailDialog?.run {
            // Shown only while the activity is not finishing and the sheet is not already up;
            // gravity and animation are applied after show.
            if (isFinishing.not() && isShowing.not()) {
                show()
                window?.run {
                    setGravity(Gravity.BOTTOM)
                    setWindowAnimations(R.style.BottomDialog_Animation)
                }
            }
        }

    }

    /**
     * Opens the score dialog for one card, returning at once when CUtils.checkLogin with these
     * flags returns true. The dialog is created once, and its listener writes into operateItem,
     * which is set here on every call, so a confirmed score lands on the card tapped last and the
     * whole grid is redrawn.
     */
    internal fun showItemScoreDialog(view: View?, item: ContestV2Item) {
        if (CUtils.checkLogin(this, true, true)) {
            return
        }
        operateItem = item
        operateView = view

        if (itemScoreDialog == null) {
            itemScoreDialog = ItemScoreDialog(this, "足迹评分", ItemScoreDialog.OnItemScoreConfirmListener { score, _ ->
                operateItem?.my_score = score.toString()
                contentListAdapter?.notifyDataSetChanged()
            })
        }

        // my_score is preset as an integer; a null or non-numeric value throws, which is caught,
        // and the preset is skipped.
        try {
            itemScoreDialog?.setCurScore(item.my_score.toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        itemScoreDialog?.show()
    }

    /**
     * Intent keys shared with the screens that launch this one and with the publish screen's
     * result.
     */
    companion object {
        const val ARGS_STRING_CONTEST_ID = "ARGS_STRING_CONTEST_ID"

        /**
         * Extra under which the publish screen returns the new footprint, read in
         * onActivityResult.
         */
        const val RESULT_CONTRIBUTION_ITEM = "RESULT_CONTRIBUTION_ITEM"

        const val ARGS_STRING_ACT_MODE = "ARGS_STRING_ACT_MODE"
        const val ARGS_INT_ELECT_GRADE_TYPE = "ARGS_INT_ELECT_GRADE_TYPE"
    }
}
