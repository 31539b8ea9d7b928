/*
 * Shows the detail screen for one contest-style activity, identified by an id and type taken from
 * the launching intent. initView lays out the toolbar, wires the click handlers, then calls
 * initList, getActivityDetail and getData in that order. getActivityDetail stores the result in
 * activityDetail and fills the header, follow button, location, rewards and countdown; the click
 * handlers read that field and return early while it is still null. The floating button opens a
 * sheet that leads either to choosing existing spots or to creating a footprint. Both screens
 * report back through onActivityResult, which calls submitJiWei, and a successful submit reloads
 * the spot list through getData.
 */
package com.zenvorio.gwei.activity.gwei

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.ChooseJiWeiActivity
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.MyBaseActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity
import com.zenvorio.gwei.adapter.BaseDelegateAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ActivityDetail
import com.zenvorio.gwei.entity.NewsListItem
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.CommonUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.util.NetworkUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yalantis.ucrop.util.ScreenUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_type1_detail.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class ActivityType1DetailActivity : MyBaseActivity() {

    /**
     * The two request codes differ (1 and 0), which is how onActivityResult tells a created
     * footprint from a chosen set of spots.
     */
    private val REQUEST_CODE_CREATE_JI_WEI = 1
    private var REQUEST_CODE_CHOOSE_JI_WEI = 0
    var vLayoutAdapter: DelegateAdapter? = null
    private val TAG = "ActivityType1DetailActivity"
    /**
     * Built in initRewardRecyclerView only when the detail carries a non-empty reward list; it
     * stays null otherwise.
     */
    private var rewardAdatper: BaseQuickAdapter<ActivityDetail.RewardBean, BaseViewHolder>? = null
    /**
     * Both ids start at -1; initView finishes the screen if either extra is missing and so still
     * reads -1.
     */
    var activityId = -1
    var activityType: Int = -1
    private var activityCreateDialog: BottomSheetDialog? = null

    var detailDialog: BottomSheetDialog? = null

    /**
     * Width in pixels for detail-dialog images, set on the first showDetailDialog call and read by
     * its item binder.
     */
    var imgViewWidth: Int = 0

    var activityDetail: ActivityDetail? = null

    /**
     * Formatted once when the activity is created, in the same pattern the countdown parses
     * end_time with, so the remaining time is measured from that moment rather than from when the
     * detail arrives.
     */
    val today = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())


    override fun isImmersionBarEnabled() =false

    /**
     * Page 1 of size 100 is the only page getData requests; neither value changes in this class.
     */
    var pagerIndex = 1
    var pagerSize = 100

    override fun getScrollViewContentLayoutId() = R.layout.activity_type1_detail

    override fun initView(savedInstanceState: Bundle?) {
        // The immersion bar is turned off in isImmersionBarEnabled, so the status bar colour and
        // light icons are set by hand here.
        BarUtils.setStatusBarColor(this, Color.WHITE)
        BarUtils.setStatusBarLightMode(this, true)

        activityId = intent.getIntExtra("INT_ARGS_ACTIVITY_ID", -1)
        activityType = intent.getIntExtra("INT_ARGS_ACTIVITY_TYPE", -1)

        // A missing id or type shows a toast and closes the screen; the return stops the view
        // setup from running on the finished activity.
        if (activityId == -1 || activityType == -1) {
            toast("活动ID无效！")
            finish()
            return
        }

        // The toolbar is pushed below the status bar by top padding and grown by the same amount.
        // For example, a 48dp toolbar under a 24dp status bar ends up 72dp tall with its content
        // still 48dp high.
        val statusBarHeight = BarUtils.getStatusBarHeight()

        rl_toolbar.setPadding(0, statusBarHeight, 0, 0)

        val toolbarParams = rl_toolbar.layoutParams as FrameLayout.LayoutParams
        toolbarParams.height += statusBarHeight
        rl_toolbar.layoutParams = toolbarParams

        // The placeholder copies the enlarged height so the content underneath starts below the
        // toolbar.
        view_toolbar_placeholder.layoutParams.height = toolbarParams.height


        recycler_view.layoutManager = GridLayoutManager(this, 2)

        fab_add.setOnClickListener { showActivityCreateDialog() }

        // Long content is cut to three lines, and its detail link opens the full bottom-sheet
        // description.
        tv_activity_content.setMaxShowLines(3)


        tv_activity_content.setOnDetailClickListener {
            showDetailDialog()
        }

        stv_activity_location.setOnClickListener {
            // When the screen was opened from the map, going back is enough to show the location,
            // so no new map screen is started.
            if (intent.getBooleanExtra("BOOLEAN_ARGS_ACTIVITY_FROM_MAP", false)) {
                finish()
                return@setOnClickListener
            }

            // Ignores taps until getActivityDetail has stored a detail.
            activityDetail ?: return@setOnClickListener

            // Type 50 opens the map in config mode 2 with only the detail attached. Every other
            // type uses mode 3, which also receives the activity's coordinates as the default
            // centre.
            if (activityType == 50) {
                val intent = Intent(this, CommonMapActivity::class.java)
                val commonMapConfig = CommonMapFragment.CommonMapConfig(2)
                commonMapConfig.activityDetail = activityDetail
                intent.putExtra("ARGS_COMMON_MAP_CONFIG", commonMapConfig)
                startActivity(intent)
                return@setOnClickListener
            }

            val intent = Intent(this, CommonMapActivity::class.java)
            val commonMapConfig = CommonMapFragment.CommonMapConfig(3)

            // The detail's latitude and longitude must be non-null here; the !! operators throw
            // otherwise.
            commonMapConfig.defLatitude = activityDetail!!.latitude!!.toDouble()
            commonMapConfig.defLongitude = activityDetail!!.longitude!!.toDouble()
            commonMapConfig.activityDetail = activityDetail

            intent.putExtra("ARGS_COMMON_MAP_CONFIG", commonMapConfig)
            startActivity(intent)
        }

        iv_toolbar_back.setOnClickListener { finish() }
        iv_toolbar_share.setOnClickListener { toast("获取分享数据进行分享") }

        // initList must run before getActivityDetail, because the status-10 branch adds the
        // waiting block to vLayoutAdapter, and the ?. call there would silently skip it if the
        // adapter were still null.
        initList()
        getActivityDetail()

        stv_sponsor_operate_follow.setOnClickListener {
            // Both the detail and its creator must be loaded before a follow request can be sent.
            val detail = activityDetail ?: return@setOnClickListener

            val createUser = detail.create_user_info ?: return@setOnClickListener

            showLoading()
            AnalyticsUtils.getInstance().logEventFollowUser("活动详情页")
            // Passes the current has_follow state so the helper can toggle it and update the
            // button it is given.
            OperateUtils.operateFollow(UserDataHelper.getInstance().loginToken!!, createUser.member_id, stv_sponsor_operate_follow, detail.has_follow, this, object : OperateUtils.OnOperateResult {
                override fun <T : SimpleResponse<*>?> onResult(response: T?, vararg resultState: Int) {
                    if (response == null) {
                        // A null response with the to-login result code means the helper sent the
                        // user to log in, so no error is shown in that case.
                        if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                            doRequestError()
                        }
                    } else if (response.isSuccess) {
                        // On success the first result state becomes the new follow flag, which
                        // keeps the next tap toggling from the right state.
                        detail.has_follow = resultState[0]
                    }

                    // Loading is hidden and isRequesting cleared on every outcome, including
                    // failures.
                    hideLoading()
                    isRequesting = false
                }
            })
        }

        getData()
    }

    /**
     * 获取活动详情
     */
    private fun getActivityDetail() {
        // Expects a login token to be present, because the !! throws before the request is built
        // if it is null. Results are delivered only while the activity's lifecycle allows, through
        // RxJavaHelper.autoDispose.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getActivityDetail(UserDataHelper.getInstance().loginToken!!, activityId), this, { response ->
            autoConfirmResponse(response, OnResponseSuccessListener<ActivityDetail> { detail ->
                activityDetail = detail
                GlideUtils.simpleLoadImage(iv_img, detail.cover_image)

                // The creator info is dereferenced with !! several times below, so a detail
                // without create_user_info throws at this point.
                GlideUtils.simpleLoadImageAvatar(iv_sponsor_avatar, detail.create_user_info!!.portrait)

                tv_sponsor_name.text = detail.create_user_info!!.name

                //默认关注按钮
                if (detail.create_user_info!!.member_id == UserDataHelper.getInstance().memberId) {
                    // The follow button is hidden when the viewer created the activity. Otherwise
                    // its label follows has_follow, where 1 means already followed.
                    stv_sponsor_operate_follow.visibility = View.GONE
                } else {
                    stv_sponsor_operate_follow.visibility = View.VISIBLE

                    if (detail.has_follow == 1) {
                        stv_sponsor_operate_follow.text = "已关注"
                    } else {
                        stv_sponsor_operate_follow.text = "+ 关注"
                    }
                }

                val address = detail.type_text + "区域：" + detail.address
                stv_activity_location.text = address

                tv_activity_content.setMyText(detail.content)

                tv_toolbar_title.text = detail.type_text

                val rewardList = detail.reward_list

                // The reward list is skipped entirely when it is null or empty, leaving
                // recycler_view_reward without an adapter.
                if (rewardList != null && rewardList.isNotEmpty()) {
                    initRewardRecyclerView(rewardList)
                }

                // The running-state views are made visible first; the status-10 branch below then
                // swaps them for the waiting view, so this reset has to come before the when.
                tv_activity_state_wait.visibility = View.GONE
                tv_activity_state_title.visibility = View.VISIBLE
                tv_activity_state_timer.visibility = View.VISIBLE
                tv_unit.visibility = View.VISIBLE

                // Status 10 shows only the waiting text, adds the waiting block to the list and
                // hides the add button. Status 20 keeps the button and shows the first countdown
                // title. Status 30 and every other value hide the button and show their own
                // titles.
                when (detail.status) {
                    10 -> {
                        tv_activity_state_wait.visibility = View.VISIBLE
                        tv_activity_state_title.visibility = View.GONE
                        tv_activity_state_timer.visibility = View.GONE
                        tv_unit.visibility = View.GONE

                        vLayoutAdapter?.addAdapter(waitAdapter)

                        fab_add.hide()
                    }
                    20 -> tv_activity_state_title.text = "距离比赛结束只剩"
                    30 -> {
                        tv_activity_state_title.text = "距离结果公布只剩"
                        fab_add.hide()
                    }
                    else -> {
                        tv_activity_state_title.text = "距离奖励发放只剩"
                        fab_add.hide()
                    }
                }


                // This gives end_time minus the load-time stamp in seconds, with both strings
                // parsed in the yyyy-MM-dd HH:mm:ss pattern. A difference of zero or less shows
                // 00:00:00 straight away instead of starting a timer.
                val diff = TimeUtils.getTimeSpan(detail.end_time, today, 1000)

                if (diff > 0) {
                    startTimer(diff)
                } else {
                    tv_activity_state_timer.text = "00:00:00"
                }

            })
        }, Consumer { doRequestError() })
    }


    private fun initList() {
        val manager = VirtualLayoutManager(this)
        recycler_view.layoutManager = manager
        // The vlayout DelegateAdapter lets several block adapters, each with its own layout
        // helper, share this single RecyclerView. The true flag keeps item types consistent across
        // the sub-adapters.
        vLayoutAdapter = DelegateAdapter(manager, true)

        // The pool caps held views at 3, 5 and 8 for view types 0, 1 and 2. These are the same
        // numbers passed last to the title, type-40 and type-50 block adapters below.
        val pool = RecyclerView.RecycledViewPool()
        recycler_view.setRecycledViewPool(pool)
        pool.setMaxRecycledViews(0, 3)
        pool.setMaxRecycledViews(1, 5)
        pool.setMaxRecycledViews(2, 8)
        recycler_view.adapter = vLayoutAdapter

    }


    /**
     * Each read builds a new single-item block using a SingleLayoutHelper; the status-10 branch
     * reads it once per detail load.
     */
    internal val waitAdapter: BaseDelegateAdapter
        get() = object : BaseDelegateAdapter(this, SingleLayoutHelper(), R.layout.item_activity_type_wait, 1, 3) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {}
        }

    private fun getTitleAdapter(titleEntity: Any?): BaseDelegateAdapter {
        return object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.item_activity_type_user_info, 1, 0) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

            }


        }
    }

    /**
     * One linear row per item in the list, using the type-40 layout.
     */
    private fun getType40ContentAdapter(items: List<Any>): BaseDelegateAdapter {
        return object : BaseDelegateAdapter(this, LinearLayoutHelper(), R.layout.item_activity_type_40, items.size, 1) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

            }

        }
    }

    /**
     * Builds a two-column grid with 5dp between cells and 5dp padding on every side except the
     * bottom.
     */
    private fun getType50ContentAdapter(items: List<Any>): BaseDelegateAdapter {
        val gridLayoutHelper = GridLayoutHelper(2)
        val space = ConvertUtils.dp2px(5f)
        gridLayoutHelper.setHGap(space)
        gridLayoutHelper.setVGap(space)
        gridLayoutHelper.setPadding(space, space, space, 0)

        return object : BaseDelegateAdapter(this, gridLayoutHelper, R.layout.item_activity_type_50, items.size, 2) {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

            }

        }
    }

    /**
     * Opens a bottom sheet with the full description, building it on the first call only. Later
     * calls reuse the same sheet, so it keeps showing the detail that was loaded when it was first
     * opened.
     */
    private fun showDetailDialog() {
        //间距16Dp
        activityDetail ?: return

        if (detailDialog == null) {
            // The 32dp subtracted is the 16dp margin on each side. For example, a 1080px-wide
            // screen at density 3 gives 1080 - 96 = 984px.
            imgViewWidth = ScreenUtils.getScreenWidth(this) - ConvertUtils.dp2px(32f)
            detailDialog = BottomSheetDialog(this, R.style.BottomTransparentDialog)
            val inflate = View.inflate(this, R.layout.dialog_activity_detail, null)

            inflate.findViewById<View>(R.id.iv_dialog_close).setOnClickListener { detailDialog?.dismiss() }

            val headerView = View.inflate(this, R.layout.dialog_activity_detail_header, null)
            headerView.findViewById<TextView>(R.id.tv_dialog_title).text = activityDetail?.type_text.toString()
            headerView.findViewById<TextView>(R.id.tv_dialog_content).text = activityDetail?.content

            val recyclerView = inflate.findViewById<RecyclerView>(R.id.recycler_view_detail)

            recyclerView.layoutManager = LinearLayoutManager(this)

            // The first three rows are text rows (type 0). The example row is type 1, whose
            // content is read as comma-separated image URLs.
            val detailContents = arrayListOf(
                    SimpleDetailContent("活动奖励", activityDetail?.reward_desc.toString()),
                    SimpleDetailContent("活动时间", activityDetail?.period_desc.toString()),
                    SimpleDetailContent("作品要求", activityDetail?.elect_desc.toString()),
                    SimpleDetailContent("作品案例", activityDetail?.demo.toString(), "", 1)
            )

            // The notes row is added only when memo has text.
            if (!TextUtils.isEmpty(activityDetail?.memo)) {
                detailContents.add(SimpleDetailContent("其他须知", activityDetail?.memo.toString()))
            }


            // Rows bind in one of two modes chosen by item.type: type 0 shows the text, and
            // anything else hides the text and loads up to two images.
            val dialogAdapter = object : BaseQuickAdapter<SimpleDetailContent, BaseViewHolder>(R.layout.item_activity_detail, detailContents) {

                override fun convert(helper: BaseViewHolder, item: SimpleDetailContent) {
                    helper.setText(R.id.stv_item_title, item.title)


                    val tvContent = helper.getView<TextView>(R.id.tv_item_content)
                    val ivImg1 = helper.getView<ImageView>(R.id.iv_img1)
                    val ivImg2 = helper.getView<ImageView>(R.id.iv_img2)


                    if (item.type == 0) {
                        ivImg1.visibility = View.GONE
                        ivImg2.visibility = View.GONE
                        tvContent.visibility = View.VISIBLE

                        tvContent.text = item.content
                    } else {
                        tvContent.visibility = View.GONE
                        // Only the first two URLs are used. For example, a value of "a,b,c" loads
                        // a into the first image and b into the second, and c is ignored.
                        val split = item.content.split(",")

                        if (split.isNotEmpty()) {
                            ivImg1.visibility = View.VISIBLE
                            // Images load at imgViewWidth, and the helper works out each image's
                            // height from it.
                            GlideUtils.loadImageCalculationHeight(ivImg1, split[0], imgViewWidth, false, true)
                        }

                        if (split.size > 1) {
                            ivImg2.visibility = View.VISIBLE
                            GlideUtils.loadImageCalculationHeight(ivImg2, split[1], imgViewWidth, false, true)
                        }
                    }


                }
            }

            // The header holds the title and the content. setHeaderAndEmpty(true) keeps the header
            // visible even when the list has no rows.
            dialogAdapter.addHeaderView(headerView)
            dialogAdapter.setHeaderAndEmpty(true)

            recyclerView.adapter = dialogAdapter

            detailDialog!!.setContentView(inflate)
        }


        // The sheet is shown only while the activity is not finishing and the sheet is not already
        // up. Gravity and animation are applied to its window after show.
        if (detailDialog != null && !isFinishing && !detailDialog!!.isShowing) {
            detailDialog!!.show()

            val dialogWindow = detailDialog!!.window

            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM)  //底部
                dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation)
            }
        }
    }

    /**
     * Row model for the detail sheet. type 0 is text and 1 is comma-separated image URLs; url is
     * not read in this class.
     */
    data class SimpleDetailContent(var title: String = "", var content: String = "", var url: String? = "", var type: Int = 0)

    //获取机位列表
    internal fun getData() {
        /**
         * Requests the activity's spot list, one page of pagerSize items. On failure it shows a
         * network toast only when the device is offline, then clears the loading state.
         */
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().activityJiWeiList(UserDataHelper.getInstance().loginToken, activityId, pagerIndex, pagerSize), this, { response -> autoConfirmResponse(response, OnResponseSuccessListener<List<NewsListItem>> {}) }, Consumer {
            if (!NetworkUtils.isConnected()) {
                toast(R.string.network_connect_error)
            }

            hideLoading()
            isRequesting = false
        })
    }

    /**
     * Emits 0 to diffSec-1, one per second starting at once, showing diffSec minus the tick. For
     * 90 seconds it shows secToTime(90) down to secToTime(1), and completion then sets 00:00:00.
     * The subscription is disposed at ON_DESTROY.
     */
    internal fun startTimer(diffSec: Long) {
        Observable.intervalRange(0, diffSec, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { aLong -> tv_activity_state_timer.text = CommonUtils.secToTime(diffSec - aLong) }
                .doOnComplete { tv_activity_state_timer.text = "00:00:00" }
                .`as`<ObservableSubscribeProxy<Long>>(AutoDispose.autoDisposable<Long>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe()
    }

    /**
     * Binds the reward rows in a vertical list. Each row's title and content carry an icon loaded
     * from the ranking and reward logo URLs.
     */
    internal fun initRewardRecyclerView(reward: List<ActivityDetail.RewardBean>) {
        val linearLayoutManager = LinearLayoutManager(this)
        recycler_view_reward.layoutManager = linearLayoutManager

        rewardAdatper = object : BaseQuickAdapter<ActivityDetail.RewardBean, BaseViewHolder>(R.layout.item_reward, reward) {
            override fun convert(helper: BaseViewHolder, item: ActivityDetail.RewardBean) {
                val stvTitle = helper.getView<SuperTextView>(R.id.stv_reward_title)
                val stvContent = helper.getView<SuperTextView>(R.id.stv_reward_content)

                stvTitle.text = item.title
                stvTitle.setUrlImage(item.ranking_logo, false)

                stvContent.text = item.content
                stvContent.setUrlImage(item.reward_logo, false)
            }
        }
        recycler_view_reward.adapter = rewardAdatper
    }

    /**
     * When CUtils.checkLogin returns true, nothing else happens here. Otherwise the choice sheet
     * is built once and shown.
     */
    private fun showActivityCreateDialog() {
        if (CUtils.checkLogin(this@ActivityType1DetailActivity, true, true)) {
            return
        }

        if (activityCreateDialog == null) {
            activityCreateDialog = BottomSheetDialog(this, R.style.BottomTransparentDialog)
            val inflate = View.inflate(this, R.layout.dialog_activity_create, null)
            // Sends the activity id to the chooser, then closes the sheet; the picked spots return
            // under REQUEST_CODE_CHOOSE_JI_WEI.
            inflate.findViewById<SuperTextView>(R.id.stv_dialog_choose_jiwei).setOnClickListener {
                val intent = Intent(this@ActivityType1DetailActivity, ChooseJiWeiActivity::class.java)
                intent.putExtra("ARGS_ACT_ID", activityId)
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_JI_WEI)
                activityCreateDialog?.dismiss()
            }

            inflate.findViewById<SuperTextView>(R.id.stv_dialog_create_jiwei).setOnClickListener {
                toFootprintStep()
            }

            inflate.findViewById<SuperTextView>(R.id.stv_dialog_cancel).setOnClickListener { activityCreateDialog?.dismiss() }

            activityCreateDialog!!.setContentView(inflate)
        }


        // The same show guard as the detail sheet: it is skipped while finishing or while the
        // sheet is already visible.
        if (activityCreateDialog != null && !isFinishing && !activityCreateDialog!!.isShowing) {
            activityCreateDialog!!.show()

            val dialogWindow = activityCreateDialog!!.window

            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM)  //底部
                dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation)
            }
        }
    }

    /**
     * Opens the footprint editor in activity mode with an empty Square. It is reached both from
     * the sheet and from the "republish" button in onActivityResult.
     */
    private fun toFootprintStep() {
        val intent1 = Intent(this@ActivityType1DetailActivity, FootStepAddActivity::class.java)
        intent1.putExtra("bean", Square())

        intent1.putExtra("MODE_ACTIVITY", true)
        // activityDetail?.type is null when the detail has not loaded, so the extra is then put
        // without a value.
        intent1.putExtra("MODE_ACTIVITY_TYPE", activityDetail?.type)
        intent1.putExtra("MODE_ACTIVITY_ID", activityId)

        startActivityForResult(intent1, REQUEST_CODE_CREATE_JI_WEI)
        activityCreateDialog?.dismiss()
    }


    /**
     * Scales only the alpha channel and keeps red, green and blue. For example, an alpha of 255
     * with fraction 0.5 gives (255*0.5).toInt() = 127.
     */
    private fun changeAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val alpha = (Color.alpha(color) * fraction).toInt()

        LogUtils.i(TAG, "alpha:" + alpha + "  fraction:" + fraction)

        // A result of 255 or more returns plain white instead of the scaled colour; with fraction
        // 1.0 an opaque colour comes back as Color.WHITE.
        if (alpha >= 255) {
            return Color.WHITE
        }
        return Color.argb(alpha, red, green, blue)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with non-null data leads to any action; a cancelled result does nothing.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_CREATE_JI_WEI) {
                if (data != null) {
                    val isJiWei = data.getBooleanExtra("CREATE_IS_JI_WEI", false)
                    val jiWeiLogId = data.getStringExtra("JI_WEI_LOG_ID")

                    // A false CREATE_IS_JI_WEI means the footprint was not turned into a new spot.
                    // The user can then open the existing spot or publish again. Otherwise the
                    // returned spot id is submitted.
                    if (!isJiWei) {
                        AlertDialog.Builder(this)
                                .setMessage("很遗憾，您发布的足迹已被其他用户创建机位！")
                                .setPositiveButton("立即查看") { _, _ ->
                                    val intent = Intent(this, GWeiDetailsActivity::class.java)
                                    // JI_WEI_LOG_ID must be present and numeric here; the !! and
                                    // toInt throw otherwise.
                                    intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", jiWeiLogId!!.toInt())
                                    startActivity(intent)
                                    AnalyticsUtils.getInstance().logEvent2JiWeiDetail("活动详情页")
                                }
                                .setNegativeButton("重新发布") { _, _ -> toFootprintStep() }
                                .show()
                    } else {
                        submitJiWei(jiWeiLogId)
                    }
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_JI_WEI) {
                if (data != null) {
                    // The chosen ids are submitted first. The notice about unreviewed spots is
                    // shown afterwards and does not block the submit.
                    submitJiWei(data.getStringExtra("CHOOSE_DATA"))

                    if (data.getBooleanExtra("CHOOSE_DATA_HAS_UNAUDIT", false)) {
                        AlertDialog.Builder(this@ActivityType1DetailActivity)
                                .setMessage("您选择的机位中存在未审核的机位，审核通过后，系统会自动再次投稿，请耐心等待！")
                                .setPositiveButton("好的", null)
                                .show()
                    }
                }
            }
        }
    }

    /**
     * Submits spot ids to this activity and reloads the spot list on success.
     */
    private fun submitJiWei(jiWeiLogIds: String?) {

        // A null or empty id string returns before showLoading, so no loading state is left
        // behind.
        if (TextUtils.isEmpty(jiWeiLogIds)) {
            return
        }

        showLoading()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().activitySubmitJiWei(jiWeiLogIds, UserDataHelper.getInstance().loginToken, activityId), this, { response -> autoConfirmResponse(response, OnResponseSuccessListener<Any> { getData() }) }, Consumer { doRequestError() })
    }
}
