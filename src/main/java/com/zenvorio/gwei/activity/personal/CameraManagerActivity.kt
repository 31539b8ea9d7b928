/*
 * Shows the user's reservations as a paged list with a summary header, and gives each row a bottom
 * sheet with edit, delete, share-link and share-poster actions. initView sets up the collapsing
 * toolbar and builds the list adapter over mData. initListener attaches load-more and row clicks.
 * initData fetches page pageNo and appends it to mData. mAdapter is created in initView, so
 * initListener only attaches the row click listener if initView has already run.
 */
package com.zenvorio.gwei.activity.personal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.personal.camera.CameraEditActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.entity.Reservation
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.dialog.SimpleUrlShareDialog
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.util.Logger
import com.zenvabex.common.util.SpannableStringTool
import com.zenvabex.common.util.StringUtil
import com.zenvabex.common.view.CustomDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import io.reactivex.functions.Consumer
import java.io.Serializable

/**
 * 机位管理
 */
class CameraManagerActivity : BaseActivity() {

    /**
     * The same list object is handed to the adapter, so rows change only by changing this list and
     * then notifying the adapter.
     */
    private var mData = arrayListOf<Reservation>()
    /**
     * The 1-based page sent as "pages". Load-more increments it before fetching, so the first
     * scroll to the end requests page 2. When it is null, initData shows loading but sends no
     * request.
     */
    private var pageNo: Int? = 1
     var mAdapter: CommonAdapter<Reservation>? = null

    /**
     * Light status bar icons over a transparent bar, the same style the offset listener uses when
     * the app bar is fully expanded.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar
                .fitsSystemWindows(false)
                .transparentStatusBar() //透明状态栏
                .statusBarDarkFont(false)
                .init() //初始化
    }

    override fun initView(savedInstanceState: Bundle?) {
        setSupportActionBar(findViewById<Toolbar>(R.id.mToolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<ImageView>(R.id.mFinish).setOnClickListener { finish() }
        // An offset of 0 means the app bar is fully expanded: the title is hidden and the status
        // bar icons are light. Any other offset shows the title and switches to dark icons. Each
        // offset is logged.
        findViewById<AppBarLayout>(R.id.mAppBarLayout).addOnOffsetChangedListener { _, verticalOffset ->
            Logger.e(verticalOffset)
            if (verticalOffset == 0) {
                findViewById<TextView>(R.id.mTitle).visibility = View.GONE
                mImmersionBar
                        .fitsSystemWindows(false)
                        .transparentStatusBar() //透明状态栏
                        .statusBarDarkFont(false)
                        .init() //初始化
            } else {
                findViewById<TextView>(R.id.mTitle).visibility = View.VISIBLE
                mImmersionBar
                        .fitsSystemWindows(false)
                        .transparentStatusBar() //透明状态栏
                        .statusBarDarkFont(true)
                        .init() //初始化
            }
        }

        initRecyclerView()
    }

    /**
     * loadMoreFinish(false, true) marks the list as not empty with more to load, so reaching the
     * end fires the load-more listener set in initListener.
     */
    private fun initRecyclerView() {
        findViewById<SwipeRecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@CameraManagerActivity)
        }
        findViewById<SwipeRecyclerView>(R.id.recyclerView).useDefaultLoadMore()
        findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(false, true)
        mAdapter = object : CommonAdapter<Reservation>(this@CameraManagerActivity, mData, R.layout.item_camera_manager) {

            // Binds one reservation row; position is captured here and later reused by the delete
            // action.
            override fun convert(position: Int, helper: ViewHolder, item: Reservation) {
                helper.setImageByUrl(R.id.avatar, item.jiwei_images)
                helper.setText(R.id.title, item.jiwei_name)
                val ratingBar = helper.getView<RatingBar>(R.id.ratingBar)
                // star is halved before going to the rating bar, so a star of "9" shows 4.5.
                // toFloat throws on a non-numeric string.
                ratingBar?.rating = item.star.toFloat() / 2
                helper.setText(R.id.grade, item.star + "分")

                helper.setText(R.id.collect, item.count_footprint.toString() + " 足迹 · " + item.count_collect + " 收藏")
                // inputtime is parsed with toLong and formatted as milliseconds into a
                // year-month-day date inside the "acquired" sentence.
                val inputtime = item.inputtime
                helper.setText(R.id.browse, "您在" + StringUtil.millisecondToDate(inputtime.toLong(), "yyyy年MM月dd日") + "获得该机位")

                helper.setText(R.id.content, item.jiwei_des)

                // A new bottom sheet is inflated on every tap of the row's more icon, with
                // listeners bound to this row's item.
                helper.getView<AppCompatImageView>(R.id.more).setOnClickListener {
                    val bsd = BottomSheetDialog(this@CameraManagerActivity)
                    // Restores the expanded-header status bar style whenever the sheet closes.
                    bsd.setOnDismissListener {
                        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false).init()
                    }
                    val dialogView = View.inflate(this@CameraManagerActivity, R.layout.bottom_dialog_footstep_more, null)
                    val compile = dialogView.findViewById<TextView>(R.id.compile)
                    val remove = dialogView.findViewById<TextView>(R.id.remove)
                    val shareLink = dialogView.findViewById<TextView>(R.id.share_link)
                    val share = dialogView.findViewById<TextView>(R.id.share)

                    // Opens the edit screen with both ids of this item; this list is not reloaded
                    // afterwards.
                    compile.setOnClickListener {
                        val intent = Intent(applicationContext, CameraEditActivity::class.java)
                        intent.putExtra("jiwei_log_id", item.jiwei_log_id)
                        intent.putExtra("hot_footprint_id", item.hot_footprint_id)
                        startActivity(intent)
                        bsd.dismiss()
                    }

                    // Dismisses the sheet at once and shows a confirmation dialog. On confirm, it
                    // posts the delete with the login token and jiwei_log_id. On success, it
                    // removes the row at the position captured at bind time; otherwise, it toasts
                    // the server's failure text.
                    remove.setOnClickListener {
                        CustomDialog().setContent("是否删除该机位")
                                .setPositiveButton(object : CustomDialog.PositiveButtonCallback {
                                    override fun onClick() {
                                        Kalle.post(Api.DELETE_JI_WEI_INFO)
                                                .param("login_token", UserDataHelper.getInstance().loginToken)
                                                .param("jiwei_log_id", item.jiwei_log_id)
                                                .perform(object : SimpleCallback<Any>() {
                                                    override fun onResponse(response: SimpleResponse<Any, String>) {
                                                        hideLoading()
                                                        if (response.isSucceed) {
                                                            mAdapter?.removeItem(position)
                                                        } else {
                                                            toast(response.failed())
                                                        }
                                                    }
                                                })
                                    }
                                }).show(fragmentManager, "exit_delete")
                        bsd.dismiss()
                    }

                    // Shares the item's url with its name as the title; the false flag
                    // distinguishes this from the poster share below, which passes true.
                    shareLink.setOnClickListener {
                        SimpleUrlShareDialog(this@CameraManagerActivity, item.url, item.jiwei_name, false).show()
                        bsd.dismiss()
                    }

                    // Requests a poster for this item. autoDispose ties the subscription to the
                    // activity lifecycle. A success response opens the share dialog with it.data,
                    // while a failed response or an error shows a toast. Every path hides the
                    // loading indicator.
                    share.setOnClickListener {
                        showLoading()
                        showLoading()
                        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().jiWeiLogsPoster(UserDataHelper.getInstance().loginToken, item.jiwei_log_id), this@CameraManagerActivity as LifecycleOwner, Consumer {
                            if (it.isSuccess) {
                                SimpleUrlShareDialog(this@CameraManagerActivity, it.data, "", true).show()
                            } else {
                                toast("分享失败")
                            }
                            hideLoading()
                        }, Consumer {
                            hideLoading()
                            toast(it.message)
                        })
                    }

                    dialogView.findViewById<TextView>(R.id.cancel).setOnClickListener { bsd.dismiss() }

                    bsd.setContentView(dialogView)
                    bsd.show()
                }
            }
        }
        findViewById<SwipeRecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun initListener() {
        // Advances the page and fetches it; the results are appended to the rows already shown.
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setLoadMoreListener {
            pageNo = pageNo?.inc()
            initData()
        }

        // Opens the details screen for the tapped row's jiwei_log_id and logs an analytics event
        // with this screen's label as the source.
        mAdapter?.setOnItemClickListener(CommonAdapter.OnItemClickListener { _, position ->
            val reservation = mData?.get(position)
            val intent = Intent(this@CameraManagerActivity, GWeiDetailsActivity::class.java)
            intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", reservation?.jiwei_log_id as Serializable?)
            startActivity(intent)
            AnalyticsUtils.instance.logEvent2JiWeiDetail("机位管理")
        })
    }

    /**
     * Resets to page 1: it clears the rows, re-enables the load-more footer and then fetches.
     */
    private fun reloadData() {
        mData.clear()
        mAdapter?.notifyDataSetChanged()
        findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(false, true)
        pageNo = 1
        initData()
    }

    /**
     * Fetches page pageNo. On success, it rebuilds the header from four response counters and
     * appends any rows. An empty or null page stops load-more through loadMoreFinish(true, false).
     * A failed response also stops load-more and toasts the failure text.
     */
    override fun initData() {
        showLoading()
        pageNo?.also { pageNo ->
            Kalle.get(Api.USER_JI_WEI)
                    .param("login_token", UserDataHelper.getInstance().loginToken)
                    .param("pages", pageNo)
                    .perform(object : SimpleCallback<List<Reservation>>() {
                        override fun onResponse(response: SimpleResponse<List<Reservation>, String>) {
                            hideLoading()
                            if (response.isSucceed) {
                                val list = response.succeed()
                                // Rebuilt on every successful page, not only the first; each
                                // counter is shown at 1.2x size between normal-size text, one line
                                // per counter.
                                findViewById<AppCompatTextView>(R.id.content).text = SpannableStringTool.getBuilder("你共创建了")
                                        .append(response.count_create.toString()).setProportion(1.2f).append("个机位").setProportion(1.0f).append("\n")
                                        .append("你的机位一共被").append(response.count_collected.toString()).setProportion(1.2f).append("人收藏").setProportion(1.0f).append("\n")
                                        .append("你当前拥有").append(response.count_own.toString()).setProportion(1.2f).append("个机位").setProportion(1.0f).append("\n")
                                        .append("你已经有").append(response.count_lose.toString()).setProportion(1.2f).append("个机位被人抢走").setProportion(1.0f).append("\n").create()

                                // An empty page is treated as the end of the data, so no further
                                // load-more fires.
                                if (list.isNullOrEmpty()) {
                                    findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(true, false)
                                } else {
                                    // A non-empty page keeps load-more enabled, so the next page
                                    // is requested only when the user reaches the end again.
                                    findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(false, true)
                                    mData!!.addAll(list!!)
                                    mAdapter?.notifyDataSetChanged()
                                    if (mData!!.isEmpty()) {
                                        findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(true, false)
                                    }
                                }
                            } else {
                                if (mData!!.isEmpty()) {
                                    findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(true, false)
                                } else {
                                    findViewById<SwipeRecyclerView>(R.id.recyclerView).loadMoreFinish(true, false)
                                }
                                toast(response.failed())
                            }
                        }
                    })
        }
    }

    /**
     * The layout BaseActivity inflates as this screen's scrolling content.
     */
    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_camera_manager
    }
}
