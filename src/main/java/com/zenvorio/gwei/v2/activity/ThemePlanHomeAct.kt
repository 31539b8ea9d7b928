/*
 * Shows one member's theme plans: a header with two counts, a paged and sortable list of plans,
 * and entry points to the member's profile, plan details and, for the signed-in owner only, plan
 * creation. initData reads the member from the launching intent and calls getData. getData loads
 * the header and, only when that succeeds, calls getThemePlanData. pageIndex, sortType and
 * sortOrder are shared by pull-to-refresh, load-more, the sort popup and event-driven refreshes.
 * Each of these resets the page through refreshData or changes it before reloading. initView
 * registers with EventBus, and onDestroy unregisters.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.adapter.SimpleSelectorAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ShootingPlanBean
import com.zenvorio.gwei.entity.SimpleSelectItem
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.bean.UserShootingPlanData
import com.example.zhouwei.library.CustomPopWindow
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe

/**
 * @Desc 用户主题计划主页
 */
class ThemePlanHomeAct : BaseActivity() {

    /**
     * Created anew on every showOrderMenu call and kept here so the selection callback can dismiss
     * it.
     */
    var orderPop : CustomPopWindow? = null
    /**
     * Built lazily on the first showWhatDialog call and reused after that.
     */
    var whatDialog : AlertDialog? = null
    /**
     * Assigned once in initView, which is why later code dereferences it with !!.
     */
    var contentAdapter : BaseQuickAdapter<ShootingPlanBean, BaseViewHolder>? = null
    /**
     * Empty-state view handed to the adapter; its icon and text are switched between the loading
     * and empty states.
     */
    var emptyView : View? = null
    var ivEmpty : ImageView? = null
    var tvEmpty : TextView? = null

    /**
     * -1 means no member id was passed; initData then finishes the screen, and toUserAct does
     * nothing.
     */
    var memberId = -1
    var memberName : String? = null
    var memberAvatar : String? = null

    /**
     * One-based page sent to the list request. Refresh sets it to 1, load-more increments it
     * before requesting, and a failed load-more decrements it again.
     */
    var pageIndex = 1
    var sortType = 1    // 1:时间 2:距离
    var sortOrder = 0   // 0:降序 1:升序

    override fun getLayoutId(): Int {
        return R.layout.activity_theme_plan_home
    }

    override fun initView() {
        // 计算顶部安全区域
        val statusBarHeight = BarUtils.getStatusBarHeight()
        BarUtils.setStatusBarColor(this, Color.WHITE)
        // The toolbar gets top padding equal to the status bar height, and its height grows by the
        // same amount, so its contents sit below the white status bar. For example, a 150 px
        // toolbar under a 60 px status bar becomes 210 px tall with 60 px of top padding.
        findViewById<Toolbar>(R.id.rl_toolbar).setPadding(0, statusBarHeight, 0, 0)
        val layoutParams = findViewById<Toolbar>(R.id.rl_toolbar).layoutParams
        layoutParams.height += statusBarHeight
        findViewById<Toolbar>(R.id.rl_toolbar).layoutParams = layoutParams

        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener { finish() }
        findViewById<SuperTextView>(R.id.stv_title_bar_tips).setOnClickListener {
            // The explanatory dialog opens only when the viewed member is the signed-in user.
            if(memberId == UserDataHelper.getInstance().memberId){
                showWhatDialog()
            }
        }

        // 添加主题按钮
        findViewById<TextView>(R.id.stv_title_bar_manager_add).setOnClickListener {
            // When the edit screen returns RESULT_OK, the whole page reloads from page 1.
            startActivityForResult(
                Intent(activity, ShootingListEditAct::class.java),
                OnActivityCallback { resultCode, data ->
                    if(resultCode == Activity.RESULT_OK){
                        refreshData()
                    }
                }
            )
        }

        // 查看用户主页
        findViewById<ImageView>(R.id.iv_user_avatar).setOnClickListener { toUserAct() }
        findViewById<TextView>(R.id.tv_user_name).setOnClickListener { toUserAct() }

        // 排序
        findViewById<SuperTextView>(R.id.stv_order).setOnClickListener {
            showOrderMenu()
        }

        // 刷新布局
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            .setOnRefreshListener {
                refreshData()
            }
        // 加载更多
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            .setRefreshFooter(ClassicsFooter(this))
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            .setOnLoadMoreListener {
                // The page is advanced before the request; the failure branch of getThemePlanData
                // rolls it back.
                pageIndex++
                getThemePlanData()
            }

        // Hidden by default; initData shows it only for the owner.
        findViewById<TextView>(R.id.stv_title_bar_manager_add).visibility = View.GONE
        emptyView = View.inflate(activity, R.layout.layout_empty_new, null)
        ivEmpty = emptyView?.findViewById(R.id.iv_empty)
        tvEmpty = emptyView?.findViewById(R.id.tv_empty)
        // Until the first page arrives, the empty view shows a loading message. getThemePlanData
        // then switches it to the plain empty state.
        EmptyIconHelper.convertImage(ivEmpty, tvEmpty, true, text = "正在加载")


        // 主题计划内容
        findViewById<RecyclerView>(R.id.recycler_view_content).layoutManager = LinearLayoutManager(this)
        contentAdapter = object : BaseQuickAdapter<ShootingPlanBean, BaseViewHolder>(R.layout.item_theme_plan_home){
            override fun convert(helper: BaseViewHolder, item: ShootingPlanBean?) {
                // A null item leaves the row's views unchanged.
                if(item != null){
                    helper.setText(R.id.stv_item_point_count, "包含" + item.points_num + "个机位计划")
                        .setText(R.id.tv_item_title, "《" + item.title + "》")
                        .setText(R.id.tv_item_publish_time, "发布于" + (item.create_time ?: ""))

                    val ivIcon = helper.getView<ImageView>(R.id.iv_item_img)
                    // Rows without a first image URL show a local placeholder instead of loading
                    // through Glide.
                    if(TextUtils.isEmpty(item.firstImgUrl)){
                        ivIcon.setImageResource(R.drawable.ic_no_img_rectanglepng)
                    }else{
                        GlideUtils.simpleLoadImage(ivIcon, item.firstImgUrl)
                    }
                }
            }
        }

        // Opens the details screen with the plan id and its owner's member id. An OK result
        // reloads the page from page 1.
        contentAdapter!!.setOnItemClickListener { _, _, position ->
            val data = contentAdapter?.getItem(position)
            if(data != null){
                // 跳转主题计划详情
                val intent = Intent(activity, ShootingListDetailsAct::class.java)
                intent.putExtra("ARGS_INT_ID", data.id)
                intent.putExtra("ARGS_INT_MEMBER_ID", data.member.member_id)
                startActivityForResult(
                    intent,
                    OnActivityCallback { resultCode, data ->
                        if(resultCode == Activity.RESULT_OK){
                            refreshData()
                        }
                    }
                )
            }
        }

        contentAdapter!!.setEmptyView(emptyView)
        findViewById<RecyclerView>(R.id.recycler_view_content).adapter = contentAdapter

        // Paired with the unregister call in onDestroy, so events stop reaching this screen once
        // it is destroyed.
        EventBusUtil.register(this)
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        // Only these three event keys trigger a reload; all other keys are ignored.
        if(bean.key == 10006
            || bean.key == 10007
            || bean.key == 10005
        ){
            refreshData()
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so that no event is delivered during teardown.
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    override fun initData() {
        memberId = intent.getIntExtra(ARGS_INT_MEMBER_ID, -1)
        memberName = intent.getStringExtra(ARGS_STR_MEMBER_NAME)
        memberAvatar = intent.getStringExtra(ARGS_STR_MEMBER_AVATAR)
        // Returning here prevents any request from being sent with the missing-id marker.
        if(memberId == -1){
            toast("用户ID错误！")
            finish()
            return
        }
        // Owner view: own title and the add button. For other members the title uses their name
        // and the add button stays hidden.
        if(memberId == UserDataHelper.getInstance().memberId){
            findViewById<SuperTextView>(R.id.stv_title_bar_tips).text = "我的主题计划"
            findViewById<TextView>(R.id.stv_title_bar_manager_add).visibility = View.VISIBLE
        }else{
            findViewById<SuperTextView>(R.id.stv_title_bar_tips).text = "$memberName 公布的主题计划"
            findViewById<SuperTextView>(R.id.stv_title_bar_tips).setShowState(false)
            findViewById<TextView>(R.id.stv_title_bar_manager_add).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_user_name).text = memberName
        GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_user_avatar), memberAvatar)

        // Loads the header first; the list follows from getData's success path.
        getData()
    }

    /**
     * Resets to page 1 and reloads the header as well, so each refresh issues two requests in
     * sequence.
     */
    fun refreshData(){
        pageIndex = 1
        getData()
    }

    /**
     * 获取顶部信息
     */
    private fun getData() {
        showLoadingDialog()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getUserShootingPlanData(UserDataHelper.getInstance().loginToken, memberId), this,
            Consumer {
                autoConfirmResponse(it,
                    OnResponseSuccessListener<UserShootingPlanData>{
                        findViewById<TextView>(R.id.tv_point_count).text = it.shooting_count.toString()
                        findViewById<TextView>(R.id.tv_category_count).text = it.point_count.toString()

                        // 获取主题计划列表
                        getThemePlanData()
                    }
                )
            },
            Consumer {
                doRequestError(it)
            }
        )
    }

    /**
     * 获取主题计划列表
     */
    fun getThemePlanData(){
        // 当前地址
        val lat = SPUtils.getInstance().lat
        val lng = SPUtils.getInstance().lng

        val map = HashMap<String, Any>()
        map["login_token"] = UserDataHelper.getInstance().loginToken
        // Fixed value sent with every list request.
        map["type"] = 2
        map["member_id"] = memberId
        map["page"] = pageIndex
        map["latitude"] = lat
        map["longitude"] = lng
        map["sort_type"] = sortType
        map["sort_order"] = sortOrder
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getShootingList(map), this,
            Consumer {
                autoConfirmResponse(it,
                    OnResponseSuccessListener<MutableList<ShootingPlanBean>>{ banner_list ->
                        if(pageIndex == 1){
                            banner_list?.let {
                                // 设置主题首图
                                for(item in it){
                                    // Derives each plan's image from its points. Points are
                                    // scanned in order, and the first point with a non-empty
                                    // images string wins. If that string holds several
                                    // comma-separated entries, only the first is used, so
                                    // "a.jpg,b.jpg" gives "a.jpg".
                                    if(!item.points_list.isNullOrEmpty()){
                                        // 找到第一张图片
                                        var img = ""
                                        for(pti in item.points_list){
                                            if(!TextUtils.isEmpty(pti.images)){
                                                img = if (pti.images.contains(",")) {
                                                    pti.images.split(",")[0]
                                                } else {
                                                    pti.images
                                                }
                                                break
                                            }
                                        }
                                        // Plans with no point images still get img assigned, with
                                        // its initial value. Plans with a null or empty
                                        // points_list keep their images unchanged.
                                        item.images = img
                                    }
                                }
                            }

                            contentAdapter?.setNewData(banner_list)
                            // Switches the empty view out of its loading state, so an empty first
                            // page shows the normal empty state.
                            EmptyIconHelper.convertImage(ivEmpty, tvEmpty, false)

                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                        }else{
                            // An empty or null page ends paging with no more data. pageIndex keeps
                            // the incremented value.
                            if(banner_list == null || banner_list.isEmpty()){
                                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                            }else{
                                contentAdapter?.addData(banner_list)
                                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                            }
                        }
                    }
                )
            },
            Consumer {
                // A failed load-more rolls the page back, so the next pull asks for the same page.
                // For example, page 3 fails, pageIndex returns to 2, and the next load-more
                // requests 3 again. A failed first page only stops the refresh indicator.
                if(pageIndex > 1){
                    pageIndex--
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                }else{
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh(false)
                }
                doRequestError()
            }
        )
    }

    /**
     * Builds a fresh popup each time, with chip-style sort options shown below layout_stick.
     */
    private fun showOrderMenu() {
        val contentLayout = View.inflate(this, R.layout.popwindow_full_width_menu, null)
        val recyclerViewMenu = contentLayout.findViewById<RecyclerView>(R.id.recycler_view_menu)
        val spacing = ConvertUtils.dp2px(10f)
        val itemDecoration = SpacingItemDecoration(spacing, spacing)
        recyclerViewMenu.layoutManager = ChipsLayoutManager.newBuilder(this)
            .build()
        recyclerViewMenu.addItemDecoration(itemDecoration)
        val adapter = SimpleSelectorAdapter(true, object : SimpleSelectorAdapter.OnSelectorListener {
            override fun onSelect(adapter: SimpleSelectorAdapter, selList: java.util.ArrayList<SimpleSelectItem>) {
                // The first selected entry is treated as the chosen sort.
                val data = selList[0]
                findViewById<SuperTextView>(R.id.stv_order).text = data.name
                findViewById<SuperTextView>(R.id.stv_order).setDrawableRotate(0f)
                orderPop?.dissmiss()

                // The position in the adapter data follows the order of selList below: 0 and 1
                // sort by time, 2 and 3 by distance, and even positions descending. Any other
                // index falls back to time descending.
                when(adapter.data.indexOf(data)){
                    0->{        // 时间降序
                        sortType = 1
                        sortOrder = 0
                    }
                    1->{        // 时间升序
                        sortType = 1
                        sortOrder = 1
                    }
                    2->{        // 距离降序
                        sortType = 2
                        sortOrder = 0
                    }
                    3->{        // 距离升序
                        sortType = 2
                        sortOrder = 1
                    }
                    else->{
                        sortType = 1
                        sortOrder = 0
                    }
                }
                // Any sort change restarts from page 1 and also reloads the header.
                refreshData()
            }
        })
        // The option that matches the current sortType and sortOrder starts out selected.
        val selList = arrayListOf(
            SimpleSelectItem("时间降序", sortType == 1 && sortOrder == 0),
            SimpleSelectItem("时间升序", sortType == 1 && sortOrder == 1),
            SimpleSelectItem("距离降序", sortType == 2 && sortOrder == 0),
            SimpleSelectItem("距离升序", sortType == 2 && sortOrder == 1)
        )
        adapter.setNewData(selList)

        recyclerViewMenu.adapter = adapter

        orderPop = CustomPopWindow.PopupWindowBuilder(this)
            .setView(contentLayout)
            .setOnDissmissListener {
                findViewById<SuperTextView>(R.id.stv_order).setDrawableRotate(0f)
            }
            .create()
        orderPop?.showAsDropDown(findViewById<LinearLayout>(R.id.layout_stick), 0, 0, Gravity.BOTTOM)
        val layoutParams = recyclerViewMenu.layoutParams
        if (null != layoutParams) {
            // The menu width is set to the screen width after the popup is shown.
            layoutParams.width = ScreenUtils.getScreenWidth()
            recyclerViewMenu.layoutParams = layoutParams
        }

        // The order arrow points up while the popup is open. A selection and a dismissal both turn
        // it back to 0.
        findViewById<SuperTextView>(R.id.stv_order).setDrawableRotate(180f)
    }

    private fun showWhatDialog() {
        // The dialog is inflated and built only once. Its cancel button dismisses it but keeps the
        // instance, because setCancelable(false) blocks dismissal by back press or outside tap.
        if(whatDialog == null){
            val dialogParam = View.inflate(this, R.layout.dialog_ji_wei_what, null)
            val tvWhatTitle = dialogParam.findViewById<TextView>(R.id.tv_what_title)
            val tvWhatContent = dialogParam.findViewById<TextView>(R.id.tv_what_content)
            tvWhatTitle.text = "什么是“主题计划”？"
            tvWhatContent.text = "明确的主题会使您的作品更具创造性和满足特定的需求。" +
                    "您可以选择公开计划和需求，让更多的人参与。" +
                    "结合地理位置的主题计划，更易于简单高效地执行。"
            whatDialog = AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(dialogParam)
                .create()
            dialogParam.findViewById<View>(R.id.dialog_cancel).setOnClickListener {
                whatDialog?.dismiss()
            }
        }

        // Skips showing while the activity is finishing, because showing a dialog on a finishing
        // window can fail. The isShowing check prevents a second show call.
        if(!isFinishing){
            if(!whatDialog!!.isShowing){
                whatDialog!!.show()
            }
        }
    }

    /**
     * Opens the member's profile, passing the id under the "param" key.
     */
    private fun toUserAct() {
        if(memberId != -1){
            val intent = Intent(this, PersonalOtherActivity::class.java)
            intent.putExtra("param", memberId)
            startActivity(intent)
        }
    }

    /**
     * Intent extra keys read by initData; callers must supply the member id, and may supply the
     * name and avatar.
     */
    companion object{
        const val ARGS_INT_MEMBER_ID = "ARGS_INT_MEMBER_ID"
        const val ARGS_STR_MEMBER_NAME = "ARGS_STR_MEMBER_NAME"
        const val ARGS_STR_MEMBER_AVATAR = "ARGS_STR_MEMBER_AVATAR"
    }
}
