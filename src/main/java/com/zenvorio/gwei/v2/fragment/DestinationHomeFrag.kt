/*
 * Shows a destination's home page: a header with its title, foldable description, completion
 * progress and contributor summary, placed above a two-column staggered grid of works that loads
 * further pages on scroll. initData starts three requests: destination info, builder statistics
 * and the first page of works. Each request reports to checkFinish, which counts completions
 * against requestSize to clear isRequesting and raise at most one error per round. isRequesting
 * also blocks load-more and refresh, so no new page is fetched until that counter reaches the
 * threshold. The host activity is cast to DestinationAct to receive the place list and to open an
 * entry picked from the hot list.
 */
package com.zenvorio.gwei.v2.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.adapter.JiWeiGridAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.MemberBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.DestinationAct
import com.zenvorio.gwei.v2.activity.DestinationHotListAct
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.base.BaseFragment
import com.zenvorio.gwei.v2.bean.DestinationInfo
import com.zenvorio.gwei.view.BuildProgressView
import com.zenvorio.gwei.view.FoldTextView
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.frag_destination_home.*

class DestinationHomeFrag : BaseFragment<BaseActivity>() {

    // Adapter for the works grid. It also owns the header inflated in initView, so the header view
    // fields below are set only after initView has run.
    var ftAdapter: JiWeiGridAdapter? = null
    // Set when a works-list request starts and cleared only by checkFinish. While it is true,
    // load-more, refreshFtData and getDestinationFtList return early.
    private var isRequesting: Boolean = false
    // Error latch read and cleared by checkFinish. That method's parameter of the same name
    // shadows it, which is why it is written this.hasError there.
    var hasError = false
    // Sent as the destination id with all three requests. It is 1 unless it is assigned before
    // initData runs.
    var destinationId = 1

    // The last successfully loaded info. toHotingAct reads its title, and it stays null until
    // getDestinationInfo succeeds.
    private var destinationInfo: DestinationInfo? = null
    private var pageIndex = 1

    // Header views cached by initHeaderView. Each is null before that, and the response handlers
    // update them only through safe calls.
    private var tv_header_title: TextView? = null
    private var fold_tv_content: FoldTextView? = null
    private var bpv_header: BuildProgressView? = null
    private var tv_progress_value: TextView? = null
    private var tv_user_build_content: TextView? = null
    private var tv_city_build_content: TextView? = null
    private var layout_users: View? = null

    private var iv_builder_avatar_1: ImageView? = null
    private var iv_builder_avatar_2: ImageView? = null
    private var iv_builder_avatar_3: ImageView? = null
    private var tv_builder_count: TextView? = null

    // Current page of the works list, starting at 1. Load-more increments it before requesting,
    // and a failed later page decrements it again so that a retry asks for the same page.
    var ftPageIndex = 1
    // Count of finished requests, raised once per success or error callback. Nothing shown resets
    // it, so after the first three completions every later completion already meets requestSize on
    // its own.
    var requestIndex = 0
    // Matches the three requests started by getData: info, builder counts and the first works
    // page.
    var requestSize = 3

    override fun initView() {

        recycler_view_content.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        // Each cell is half the screen minus 6dp. For example, a 1080px-wide screen at density 3
        // gives 540 - 18 = 522px.
        val itemWidth = ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(6f)
        ftAdapter = JiWeiGridAdapter(itemWidth)
        ftAdapter?.setEmptyView(View.inflate(activity, R.layout.empty_view_base, null))
        // The header is inflated and its views cached before the adapter is attached, so the
        // fields exist when the first responses arrive.
        val headerView = View.inflate(activity, R.layout.header_destination_home, null)
        initHeaderView(headerView)
        ftAdapter?.addHeaderView(headerView)

        // Keeps the header shown alongside the empty view, so a destination without works still
        // shows its info and progress.
        ftAdapter?.setHeaderAndEmpty(true)

        recycler_view_content.adapter = ftAdapter

        // Dispatches by the id of the tapped child view. Nothing happens when no item exists at
        // that position.
        ftAdapter?.setOnItemChildClickListener { adapter, view, position ->

            ftAdapter?.getItem(position)?.let {
                when (view.id) {
                    R.id.iv_item_img -> JiWeiItemHelper.itemClick(activity!!, it)
                    R.id.iv_item_avatar, R.id.tv_item_user_name -> {
                        val intent = Intent(context, PersonalOtherActivity::class.java)
                        // Opens another user's page, passing the item's member_id under the
                        // "param" key.
                        intent.putExtra("param", it.member.member_id)
                        this@DestinationHomeFrag.startActivity(intent)
                    }
                    R.id.stv_item_praise -> {
                        // The like request is sent only when CUtils.checkLogin() returns false;
                        // otherwise the tap does nothing further here.
                        if (!CUtils.checkLogin()) {

                            showLoading()

                            // Passes the current like_count and has_like to OperateUtils. In
                            // onResult, resultState[0] is compared with the login-redirect code
                            // when the response is null, and is taken as the new has_like value on
                            // success.
                            OperateUtils.operateFootprintLike(UserDataHelper.getInstance().loginToken, it.works.footprint_id.toString(), null, it.works.like_count, it.works.has_like, this, object : OperateUtils.OnOperateResult {
                                override fun <T : SimpleResponse<*>> onResult(response: T?, vararg resultState: Int) {
                                    // A null response shows the request error, except when the
                                    // code is the login-redirect one.
                                    if (response == null) {
                                        if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                            doRequestError()
                                        }
                                    } else if (response.isSuccess()) {
                                        it.works.has_like = resultState[0]
                                        if (view is SuperTextView) {

                                            // A has_like of 1 picks the filled icon and adds one
                                            // to the count; any other value picks the outline icon
                                            // and subtracts one.
                                            val drawable = if (it.works.has_like == 1) {
                                                it.works.like_count = it.works.like_count + 1
                                                R.drawable.icon_home_item_praise_pro
                                            } else {
                                                // Unliking is clamped at zero: a count of 0 gives
                                                // temp -1, so the count stays 0.
                                                val temp = it.works.like_count - 1
                                                val finalValue = if (temp < 0) 0 else temp

                                                it.works.like_count = finalValue

                                                R.drawable.icon_home_item_praise_dis
                                            }
                                            // Updates the tapped view in place instead of
                                            // rebinding the list.
                                            view.setDrawable(drawable)

                                            // A zero count shows empty text rather than "0".
                                            if (0 == it.works.like_count) {
                                                view.setText("")
                                            } else {
                                                view.setText("${it.works.like_count}")
                                            }

                                        } else {
                                            // For any other view type, the adapter redraws from
                                            // the model, which has already been updated above.
                                            ftAdapter!!.notifyDataSetChanged()
                                        }
                                    }
                                    // Runs after every outcome, including null and unsuccessful
                                    // responses.
                                    hideLoadingDialog()
                                }
                            })
                        }
                    }
                }
            }

        }

        // Tapping the card itself opens the item, but only while the fragment still has an
        // activity.
        ftAdapter?.setOnItemClickListener { adapter, view, position ->
            if (ftAdapter?.getItem(position) != null && activity != null) {
                JiWeiItemHelper.itemClick(activity!!, ftAdapter?.getItem(position)!!)
            }
        }

        // Ignored while any request counted by checkFinish is pending. Otherwise it moves to the
        // next page before fetching, and getDestinationFtList rolls the page back if that fetch
        // fails.
        ftAdapter?.setOnLoadMoreListener({
            println("--------------触发了加载更多：$isRequesting ")

            if (isRequesting) {
                return@setOnLoadMoreListener
            }

            ftPageIndex++
            getDestinationFtList()
        }, recycler_view_content)

        recycler_view_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Does nothing once the activity is gone or finishing. Any exception in this
                // handler is printed and swallowed.
                try {
                    if (activity == null || activity!!.isFinishing) {
                        return
                    }

                    val layoutManager = recyclerView.layoutManager

                    if (layoutManager is LinearLayoutManager) {
                        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

                        if (lastVisiblePosition <= ftAdapter?.data?.let { it.size - 1
                                    }!!
                                && !ftAdapter?.isLoading!!) {
                            ftAdapter?.loadMoreComplete()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        })

    }

    // Created the first time the progress help is opened and reused afterwards.
    var whatDialog: AlertDialog? = null

    private fun initHeaderView(headerView: View) {

        // The hot-list button opens DestinationHotListAct, and the progress-help button opens a
        // dialog.
        headerView.findViewById<View>(R.id.stv_btn_hoting).setOnClickListener {
            toHotingAct()
        }
        headerView.findViewById<View>(R.id.stv_btn_ranking).setOnClickListener {
            toRankingAct()
        }
        // The ranking button gets a listener but is hidden, and toRankingAct only shows a toast.
        headerView.findViewById<View>(R.id.stv_btn_ranking).visibility = View.GONE

        headerView.findViewById<View>(R.id.stv_how_build_progress).setOnClickListener {
            showWhatDialog()
        }

        // These are the views that getDestinationInfo and getDestinationBuilderInfo fill in later.
        tv_header_title = headerView.findViewById(R.id.tv_header_title)

        fold_tv_content = headerView.findViewById(R.id.fold_tv_content)

        bpv_header = headerView.findViewById(R.id.bpv_header)

        tv_progress_value = headerView.findViewById(R.id.tv_progress_value)

        tv_user_build_content = headerView.findViewById(R.id.tv_user_build_content)
        tv_city_build_content = headerView.findViewById(R.id.tv_city_build_content)
        layout_users = headerView.findViewById(R.id.layout_users)
        iv_builder_avatar_1 = headerView.findViewById(R.id.iv_builder_avatar_1)
        iv_builder_avatar_2 = headerView.findViewById(R.id.iv_builder_avatar_2)
        iv_builder_avatar_3 = headerView.findViewById(R.id.iv_builder_avatar_3)
        tv_builder_count = headerView.findViewById(R.id.tv_builder_count)

    }

    private fun showWhatDialog() {

        // Built once with setCancelable(false), so the close icon wired below is what dismisses
        // it.
        if (null == whatDialog) {

            val inflate = View.inflate(activity, R.layout.dialog_ji_wei_what, null)
            inflate.findViewById<TextView>(R.id.tv_what_title)?.text = "什么是计划完成度？"
            inflate.findViewById<TextView>(R.id.tv_what_content)?.text = "计划完成度是用来衡量该区域的影像的丰富程序，每在计划区域内创建一个机位或留下一条足迹，都会提升计划的完成度。"
            inflate.findViewById<View>(R.id.iv_dia_close).setOnClickListener {
                whatDialog?.dismiss()
            }

            whatDialog = AlertDialog.Builder(activity!!)
                    .setCancelable(false)
                    .setView(inflate).create()
        }

        // Skips show() when the activity is finishing or the dialog is already visible.
        if (activity != null && !activity!!.isFinishing && !whatDialog?.isShowing!!) {
            whatDialog?.show()
        }

    }

    private fun toRankingAct() {
        CUtils.toast("贡献榜")
    }

    // Opens the hot list, adding the title once the info has loaded. On RESULT_OK, the returned
    // RESULT_INT_SS_ID (default -1) is passed to the host DestinationAct's showSSFrag unless it is
    // -1.
    private fun toHotingAct() {
        val intent = Intent(activity, DestinationHotListAct::class.java)
        destinationInfo?.let { intent.putExtra("ARGS_STR_ACTIVITY_TITLE", it.title) }
        startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (resultCode == Activity.RESULT_OK) {
                    val ssId = data?.getIntExtra("RESULT_INT_SS_ID", -1)
                    if (ssId != -1) {
                        (activity as DestinationAct).showSSFrag(ssId!!)
                    }
                }
            }
        })

    }

    override fun initData() {
        getData()
    }

    // Starts the three requests counted by requestSize. Only the works request sets isRequesting,
    // and it stays set until checkFinish has seen all three completions.
    private fun getData() {
        pageIndex = 1

        getDestinationInfo()
        getDestinationBuilderInfo()
        getDestinationFtList()
    }

    // On success it stores the info, fills the header title and text, and hands a non-empty
    // place_list to the host DestinationAct. Either way it reports to checkFinish exactly once.
    private fun getDestinationInfo() {
        RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().destinationInfo(UserDataHelper.getInstance().loginToken, destinationId),
                this,
                Consumer {
                    if (it.isSuccess()) {
                        this.destinationInfo = it.data
                        // 刷新头部
                        tv_header_title?.text = it.data.title
                        fold_tv_content?.text = it.data.content

                        // 给主页赋值机位上的点
                        if (it.data.place_list != null && !it.data.place_list.isEmpty()) {
                            val activity = activity as DestinationAct
                            activity.setPlaceDataList(it.data.place_list)
                        }
                    }

                    // An unsuccessful response counts as an error, the same as a network failure
                    // in the second consumer.
                    checkFinish(!it.isSuccess())
                },
                Consumer {
                    checkFinish(true)
                }
        )
    }

    private fun getDestinationBuilderInfo() {
        RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().destinationCountData(UserDataHelper.getInstance().loginToken, destinationId),
                this,
                Consumer {
                    if (it.isSuccess()) {

                        // finish_rate is a string that may end with a percent sign. For example,
                        // "12%" becomes 12.0, is drawn as 12.0f and is labelled "12.0%", because
                        // the label is built from the Double.
                        val progressValue = if (it.data.finish_rate.contains("%")) {
                            it.data.finish_rate.replace("%", "").toDouble()
                        } else {
                            it.data.finish_rate.toDouble()
                        }

                        bpv_header?.setProgressValue(progressValue.toFloat())
                        tv_progress_value?.text = "$progressValue%"

                        // Each number is 1.5 times larger, bold and in the same green, between
                        // plain text segments.
                        tv_user_build_content?.text = SpanUtils()
                                .append("本周你为本计划创建 ")
                                .append(it.data.contribute_jiwei_count.toString()).setFontProportion(1.5f).setForegroundColor(Color.parseColor("#52D39D")).setBold()
                                .append(" 个机位，留下 ")
                                .append(it.data.contribute_footprint_count.toString()).setFontProportion(1.5f).setForegroundColor(Color.parseColor("#52D39D")).setBold()
                                .append(" 个足迹，贡献了 ")
                                .append(it.data.contribute_finish_rate.toString() + "%").setFontProportion(1.5f).setForegroundColor(Color.parseColor("#52D39D")).setBold()
                                .append(" 完成度")
                                .create()

                        tv_city_build_content?.text = SpanUtils()
                                .append("本计划已累积了")
                                .append(it.data.jiwei_count.toString()).setFontProportion(1.5f).setForegroundColor(Color.parseColor("#52D39D")).setBold()
                                .append(" 个机位和 ")
                                .append(it.data.footprint_count.toString()).setFontProportion(1.5f).setForegroundColor(Color.parseColor("#52D39D")).setBold()
                                .append(" 条足迹")
                                .create()

                        // The avatar row is hidden when there are no members. Otherwise all three
                        // avatars are hidden first and then up to the first three members are
                        // shown, so a shorter list leaves no avatar from an earlier response.
                        if (it.data.member_list == null || it.data.member_list.isEmpty()) {

                            layout_users?.visibility = View.GONE

                        } else {

                            layout_users?.visibility = View.VISIBLE

                            iv_builder_avatar_1?.visibility = View.GONE
                            iv_builder_avatar_2?.visibility = View.GONE
                            iv_builder_avatar_3?.visibility = View.GONE

                            setAvatar(iv_builder_avatar_1, it.data.member_list[0])
                            if (it.data.member_list.size > 1) {
                                setAvatar(iv_builder_avatar_2, it.data.member_list[1])
                            }
                            if (it.data.member_list.size > 2) {
                                setAvatar(iv_builder_avatar_3, it.data.member_list[2])
                            }

                            // The count shown is member_count from the response, not the size of
                            // member_list.
                            tv_builder_count?.text = SpanUtils().append("   + ")
                                    .append(it.data.member_count.toString()).setFontProportion(1.5f).setForegroundColor(Color.parseColor("#52D39D")).setBold()
                                    .append(" 人参与计划")
                                    .create()
                        }
                    }
                    checkFinish(!it.isSuccess())

                },
                Consumer {
                    checkFinish(true)
                }

        )
    }

    // Returns without change for a missing view or member; otherwise it makes the avatar visible
    // and loads the portrait into it.
    private fun setAvatar(ivBuilderAvatar1: ImageView?, memberBean: MemberBean?) {
        if (memberBean == null || ivBuilderAvatar1 == null) {
            return
        }

        ivBuilderAvatar1.visibility = View.VISIBLE

        GlideUtils.simpleLoadImageAvatar(ivBuilderAvatar1, memberBean.portrait)

    }

    // Fetches page ftPageIndex near the lat and lng stored in SPUtils and converts each item with
    // CUtils.generateWorksRecommend. Page 1 replaces the grid's data; later pages are appended.
    private fun getDestinationFtList() {
        if (isRequesting) {
            return
        }

        // Cleared only in checkFinish, not in the callbacks below.
        isRequesting = true

        val lat = SPUtils.getInstance().lat
        val lng = SPUtils.getInstance().lng

        RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().destinationFtList(UserDataHelper.getInstance().loginToken, destinationId, lat, lng, ftPageIndex),
                this,
                Consumer {
                    if (it.isSuccess()) {

                        val list = arrayListOf<WorksRecommend>()

                        if (it.data != null && !it.data.isEmpty()) {
                            for (bean in it.data) {
                                list.add(CUtils.generateWorksRecommend(bean))
                            }
                        }

                        // Replacing the data means an empty first page shows the empty view under
                        // the header.
                        if (ftPageIndex == 1) {
                            ftAdapter?.setNewData(list)
                            ftAdapter?.loadMoreComplete()
                        } else {
                            if (list.isEmpty()) {
                                // An empty later page ends paging, and the true argument asks the
                                // adapter to hide its load-more footer.
                                ftAdapter?.loadMoreEnd(true)
                            } else {
                                ftAdapter?.addData(list)
                                ftAdapter?.loadMoreComplete()
                            }
                        }
                    } else if (ftPageIndex > 1) {
                        // Rolls the page back so that a retry refetches it. For example, a failed
                        // page 3 leaves ftPageIndex at 2, and the next load-more raises it to 3
                        // again.
                        ftPageIndex--
                        ftAdapter?.loadMoreFail()
                    }

                    checkFinish(!it.isSuccess())
                },
                Consumer {
                    // Same rollback for a network error. A failed first page has nothing to roll
                    // back.
                    if (ftPageIndex > 1) {
                        ftPageIndex--
                        ftAdapter?.loadMoreFail()
                    }

                    checkFinish(true)

                }
        )
    }

    // Every request callback of this fragment goes through here once, and @Synchronized serializes
    // updates to requestIndex and hasError.
    @Synchronized
    private fun checkFinish(hasError: Boolean = false) {
        // The flag latches from false to true until the threshold is reached. It is cleared once
        // the error has been handled, so a later successful completion does not report it again.
        if (hasError && !this.hasError) {
            this.hasError = true
        }

        // Example: in the first round, info fails while the other two succeed. The counter goes 1,
        // 2, 3; at 3 isRequesting is cleared and doRequestError runs once. A later load-more takes
        // the counter to 4, which is handled on its own.
        requestIndex++
        if (requestIndex >= requestSize) {
            isRequesting = false
            if (this.hasError) {
                doRequestError()
            }
            this.hasError = false
        }
    }

    // Restarting from page 1 makes the next response replace the adapter data instead of appending
    // to it. A refresh while a list load is running is dropped before ftPageIndex is reset, so that
    // load's page still appends.
    fun refreshFtData() {
        if (isRequesting) {
            return
        }
        // A page-1 response calls setNewData followed by loadMoreComplete.
        ftPageIndex = 1
        getDestinationFtList()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_destination_home
    }

}
