/*
 * Shows one member's shooting-point plans in a refreshable, paged list that can switch between a
 * linear and a two-column staggered layout, with sort and filter popups above it. The flow is:
 * initView wires the views and reads the member id, initData picks owner or visitor mode and calls
 * getData, and sort, filter, paging and refresh changes all feed getPlanList. getPlanList builds
 * one request from the shared fields sortType, sortOrder, pageIndex, shootingType and openType, so
 * a field has to be changed before the request is sent. When the current user views their own
 * plans, a manage mode adds a bottom bar for batch copy and remove. EventBus is registered in
 * initView and unregistered in onDestroy.
 */
package com.zenvorio.gwei.v2.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.adapter.JiWeiGridAdapter
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.SimpleSelectItem
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.v2.bean.SystemConfigs
import com.example.zhouwei.library.CustomPopWindow
import kotlinx.android.synthetic.main.activity_shooting_point_home.*
import kotlinx.android.synthetic.main.layout_empty_new.view.*

class ShootingPointHomeAct : com.zenvorio.gwei.v2.base.BaseActivity() {



    // -1 is the "no member" value: initData finishes the activity on it and toUserAct does
    // nothing.
    internal var memberId = -1
    var memberName: String? = null
    var memberAvatar: String? = null
    // Type codes for setAdapter; iv_btn_change picks GRID when it is selected and LINEAR when it
    // is not.
    val ADAPTER_TYPE_LINEAR = 0
    val ADAPTER_TYPE_GRID = 1

    // Replaced on every layout switch by setAdapter, which copies the old data into the new
    // adapter.
    internal var baseAdapter: com.chad.library.adapter.base.BaseQuickAdapter<WorksRecommend, com.chad.library.adapter.base.BaseViewHolder>? = null

    private var orderPop: com.example.zhouwei.library.CustomPopWindow? = null
    private var filterPop: com.example.zhouwei.library.CustomPopWindow? = null
    // Filter options: the "全部" item always sits at index 0, and showFilterMenu inserts the two
    // open-state items right after it.
    internal var typeArray: ArrayList<SimpleSelectItem>? = null
    // These two items keep their identity across filter popups, so the confirm handler can tell
    // them apart from shooting types by comparing them with these instances.
    private val typeOpen = SimpleSelectItem("公开", true)
    private val typeNoOpen = SimpleSelectItem("非公开", true)

    // Defaults 1/0 match the first order-menu entry, "时间降序"; sortType 1 goes with the time entries
    // and 2 with the distance entries.
    var sortType: Int = 1
    var sortOrder: Int = 0
    // Page numbers start at 1; every new sort, filter or refresh resets this, and load-more
    // increments it.
    var pageIndex: Int = 1
    // Comma-joined shooting type names sent as shooting_type; it is left empty when "全部" is chosen
    // or on refresh.
    private var shootingType: String = ""
    // Sent as is_open.
    private var openType: Int = -1

    internal var planCount: Int = 0

    var whatDialog: AlertDialog? = null
    fun getMemberId(): Int {
        return memberId
    }

    fun setMemberId(memberId: Int) {
        this.memberId = memberId
    }

    // Runs before initData, which depends on the memberId read here.
    override fun initView() {
        // The toolbar is stretched by the status bar height and padded by the same amount, so its
        // content sits below the status bar.
        val statusBarHeight = com.blankj.utilcode.util.BarUtils.getStatusBarHeight()

        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, Color.WHITE)
        rl_toolbar.setPadding(0, statusBarHeight, 0, 0)
        var layoutParams = rl_toolbar.layoutParams
        layoutParams.height += statusBarHeight
        rl_toolbar.layoutParams = layoutParams
        // While manage mode is on, back leaves manage mode instead of closing the screen.
        iv_title_back.setOnClickListener {
            if (layout_manager_bottom.visibility == View.VISIBLE) {
                setManager(false)
            } else {
                finish()
            }
        }

        // The explanation dialog opens only when the member shown is the logged-in user.
        stv_title_bar_tips.setOnClickListener {
            if (memberId==com.zenvorio.gwei.common.UserDataHelper.getInstance().memberId){
                showWhatDialog()
            }

        }

        stv_point_map.setOnClickListener {
            toShootingMap()
        }

        layout_point_map.setOnClickListener {
            toShootingMap()
        }
        stv_title_bar_manager.setOnClickListener {
            setManager(!stv_title_bar_manager.isSelected)
        }
        // The remove and add handlers receive this activity itself so they can reach its state.
        stv_manager_remove.setOnClickListener(ManagerRemoveClickListener(this))
        // Copy gathers the ids of the selected items and opens a plan list dialog with them;
        // nothing happens if no item is selected.
        stv_manager_copy.setOnClickListener {
            baseAdapter?.apply {

                val selectData: List<WorksRecommend>? = data?.filter {
                    it.isSelected == true
                }?.toList()

                selectData?.apply {
                    if (this.isNotEmpty()) {
                        // Ids are joined with commas, e.g. selected ids 5 and 9 give "5,9".
                        val builder = java.lang.StringBuilder()
                        for (item in this) {
                            if (builder.isNotEmpty()) {
                                builder.append(",")
                            }
                            builder.append(item.id)
                        }
                        val dialog: com.zenvorio.gwei.dialog.ShootingListDialog = com.zenvorio.gwei.dialog.ShootingListDialog(this@ShootingPointHomeAct).setPlanIdArray(builder.toString())
                        dialog.show()
                    }
                }
            }
        }



        stv_title_bar_manager_add.setOnClickListener(ManagerAddClickListener(this))

        iv_user_avatar.setOnClickListener {
            toUserAct()
        }
        tv_user_name.setOnClickListener {
            toUserAct()
        }
        stv_order.setOnClickListener {
            showOrderMenu()
        }
        stv_filter.setOnClickListener {
            showFilterMenu()
        }

        // Toggling keeps the current data, because setAdapter moves the old adapter's list into
        // the new one.
        iv_btn_change.setOnClickListener {
            iv_btn_change.isSelected = !iv_btn_change.isSelected
            iv_btn_change.setImageResource(if (iv_btn_change.isSelected) R.drawable.icon_list_linear else R.drawable.icon_list_grid)
            setAdapter(if (iv_btn_change.isSelected) ADAPTER_TYPE_GRID else ADAPTER_TYPE_LINEAR)
        }

        // Pull-to-refresh reloads the base data through getData and does not call getPlanList
        // directly.
        smart_refresh_layout.setOnRefreshListener {
            refreshData()
        }
        smart_refresh_layout.setEnableLoadMore(true)
        smart_refresh_layout.setRefreshFooter(com.scwang.smartrefresh.layout.footer.ClassicsFooter(this))

        // The page is incremented before the request so getPlanList asks for the next page.
        smart_refresh_layout.setOnLoadMoreListener {
            pageIndex++
            getPlanList()
        }

        // One empty view is shared by every adapter that setAdapter creates, and it starts in the
        // loading state.
        emptyView = View.inflate(activity, R.layout.layout_empty_new, null)

        ivEmpty = emptyView?.iv_empty_bottom
        tvEmpty = emptyView?.tv_empty_bottom

        com.zenvorio.gwei.util.EmptyIconHelper.convertImage(ivEmpty, tvEmpty, true, 0, "正在加载")

        // Missing extra gives -1, which initData rejects.
        memberId = intent.getIntExtra(ARGS_INT_MEMBER_ID, -1)
        setAdapter(ADAPTER_TYPE_LINEAR)


        // Hidden by default; initData shows them only for the owner.
        stv_title_bar_manager.visibility = View.GONE
        stv_title_bar_manager_add.visibility = View.GONE
        com.zenvabex.common.util.EventBusUtil.register(this)
    }

    internal var hasChange: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.activity_shooting_point_home
    }

    // On an invalid id it shows a toast and finishes before any request is made.
    override fun initData() {
        memberName = intent.getStringExtra(ARGS_STR_MEMBER_NAME)
        memberAvatar = intent.getStringExtra(ARGS_STR_MEMBER_AVATAR)

        if (memberId == -1) {
            toast("用户ID错误！")
            finish()
            return
        }
        // Owner mode shows the manage and add buttons; in visitor mode the title shows the member
        // name and its tip indicator is hidden.
        if (memberId == com.zenvorio.gwei.common.UserDataHelper.getInstance().memberId) {
            //我的
            stv_title_bar_tips.text = "我的机位计划"
            stv_title_bar_manager.visibility = View.VISIBLE
            stv_title_bar_manager_add.visibility = View.VISIBLE

        } else {
            stv_title_bar_tips.text = "$memberName 公布的机位计划"
            stv_title_bar_tips.setShowState(false)
            stv_title_bar_manager.visibility = View.GONE
            stv_title_bar_manager_add.visibility = View.GONE
        }
        tv_user_name.text = memberName
        GlideUtils.simpleLoadImageAvatar(iv_user_avatar, memberAvatar)


        getData()
    }

    fun setOrderPop(orderPop: com.example.zhouwei.library.CustomPopWindow?) {
        this.orderPop = orderPop
    }

    fun getOrderPop(): com.example.zhouwei.library.CustomPopWindow? {
        return orderPop
    }
    fun setFilterPop(filterPop: com.example.zhouwei.library.CustomPopWindow?) {
        this.filterPop = filterPop
    }
    fun getFilterPop(): com.example.zhouwei.library.CustomPopWindow? {
        return filterPop
    }

    fun setTypeArray(typeArray: java.util.ArrayList<SimpleSelectItem>?) {
        this.typeArray = typeArray
    }

    fun getTypeArray(): java.util.ArrayList<SimpleSelectItem>? {
        return typeArray
    }

    fun getTypeOpen(): SimpleSelectItem {
        return typeOpen
    }

    fun getTypeNoOpen(): SimpleSelectItem {
        return typeNoOpen
    }

    fun setOpenType(openType: Int) {
        this.openType = openType
    }

    fun getOpenType(): Int {
        return openType
    }

    /**
     * 显示排序方式菜单
     */
    private fun showOrderMenu() {
        // Builds a fresh popup on each call, with chip-laid-out entries in a full-screen-width
        // list.
        val contentView = View.inflate(this, com.zenvorio.gwei.R.layout.popwindow_full_width_menu, null)

        val menu: RecyclerView = contentView.findViewById(R.id.recycler_view_menu)
        val space = com.blankj.utilcode.util.ConvertUtils.dp2px(10f)
        val itemDecoration = com.beloo.widget.chipslayoutmanager.SpacingItemDecoration(space, space)
        val cllm: com.beloo.widget.chipslayoutmanager.ChipsLayoutManager = com.beloo.widget.chipslayoutmanager.ChipsLayoutManager.newBuilder(
                this)
                .build()

        menu.layoutManager = cllm
        menu.addItemDecoration(itemDecoration)

        // Single-select adapter: the first entry of selList is the one tapped, and its position in
        // the adapter picks the sort.
        val menuAdapter = com.zenvorio.gwei.adapter.SimpleSelectorAdapter(true, object : com.zenvorio.gwei.adapter.SimpleSelectorAdapter.OnSelectorListener {
            override fun onSelect(adapter: com.zenvorio.gwei.adapter.SimpleSelectorAdapter, selList: ArrayList<SimpleSelectItem>) {
                val selectItem = selList[0]
                stv_order.text = selectItem.name
                stv_order.setDrawableRotate(0f)
                orderPop?.dissmiss()

                // Index mapping: 0 gives (1,0), 1 gives (1,1), 2 gives (2,0) and 3 gives (2,1);
                // anything else falls back to (1,0).
                when (adapter.data.indexOf(selectItem)) {
                    1 -> {
                        sortType = 1
                        sortOrder = 1
                    }
                    2 -> {
                        sortType = 2
                        sortOrder = 0
                    }
                    3 -> {
                        sortType = 2
                        sortOrder = 1
                    }
                    else -> {
                        sortType = 1
                        sortOrder = 0
                    }
                }
                // The list restarts at the first page under the new order.
                pageIndex = 1
                getPlanList()

            }
        })


        // Each entry is preselected when it matches the current sortType and sortOrder, so the
        // popup reflects the active order.
        val items = arrayListOf(SimpleSelectItem("时间降序", sortType == 1 && sortOrder == 0),
                SimpleSelectItem("时间升序", sortType == 1 && sortOrder == 1),
                SimpleSelectItem("距离降序", sortType == 2 && sortOrder == 0),
                SimpleSelectItem("距离升序", sortType == 2 && sortOrder == 1))
        menuAdapter.setNewData(items)


        menu.adapter = menuAdapter

        // Dismissing resets the arrow that the last line of this method rotated to 180 degrees.
        orderPop = com.example.zhouwei.library.CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setOnDissmissListener {

                    stv_order.setDrawableRotate(0f)
                }
                .create()
        orderPop?.showAsDropDown(layout_stick, 0, 0, Gravity.BOTTOM)

        // Widens the list to the screen width after the popup exists.
        val layoutParams: android.view.ViewGroup.LayoutParams? = menu.layoutParams
        if (null != layoutParams) {
            layoutParams.width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth()
            menu.layoutParams = layoutParams
        }
        stv_order.setDrawableRotate(180f)
    }


    // Multi-select filter popup; the choices take effect only when confirm is pressed.
    private fun showFilterMenu() {
        val contentView = View.inflate(this, com.zenvorio.gwei.R.layout.popwindow_full_width_menu2, null)

        val menu: RecyclerView = contentView.findViewById(R.id.recycler_view_menu)
        val space = com.blankj.utilcode.util.ConvertUtils.dp2px(10f)
        val itemDecoration = com.beloo.widget.chipslayoutmanager.SpacingItemDecoration(space, space)
        val cllm: com.beloo.widget.chipslayoutmanager.ChipsLayoutManager = com.beloo.widget.chipslayoutmanager.ChipsLayoutManager.newBuilder(
                this)
                .build()

        menu.layoutManager = cllm
        menu.addItemDecoration(itemDecoration)

        val menuAdapter = com.zenvorio.gwei.adapter.SimpleSelectorAdapter(false, filterSelectorListener)
        // Tapping toggles the item, then keeps "全部" at index 0 consistent with the other items.
        menuAdapter.setOnItemClickListener { adapter, view, position ->
            menuAdapter.getItem(position)?.apply {
                isSelect = !isSelect

                // If this deselection would leave nothing selected, the item is reselected and the
                // click is ignored without a redraw.
                if (!isSelect) {//取消选择
                    var canChange = false
                    menuAdapter.data.forEach {
                        if (it.isSelect) canChange = true
                    }
                    if (!canChange) {//全部没有选择项
                        isSelect = true
                        logi("至少要选择一个！")
                        return@setOnItemClickListener
                    }
                }


                // Selecting "全部" selects every item; deselecting it redraws only that row and
                // leaves the others selected.
                if (name.equals("全部")) {
                    if (isSelect) {
                        menuAdapter.data.forEach { item ->
                            item.isSelect = true
                        }
                        menuAdapter.notifyDataSetChanged()
                    } else {
                        menuAdapter.notifyItemChanged(position)
                    }

                } else {
                    // Deselecting any other item clears "全部" at index 0.
                    if (!isSelect) {//取消选择了其他项
                        menuAdapter.data[0].isSelect = false
                    } else {
                        // "全部" is selected again once every other item is selected.
                        var canChange = true
                        menuAdapter.data.forEach { item ->
                            if (!item.name.equals("全部") && !item.isSelect) {
                                canChange = false
                            }
                        }
                        if (canChange) {
                            menuAdapter.data[0].isSelect = true
                        }
                    }
                    menuAdapter.notifyDataSetChanged()
                }

            }
        }

        // Each open-state item is inserted at index 1 if absent: non-public first, then public,
        // giving [全部, 公开, 非公开, types...].
        if (null != typeArray) {
            if (!typeArray!!.contains(typeNoOpen)) {
                typeArray?.add(1, typeNoOpen)
            }
            if (!typeArray!!.contains(typeOpen)) {
                typeArray?.add(1, typeOpen)
            }
        }
        menuAdapter.setNewData(typeArray)
        contentView.findViewById<View>(R.id.stv_dialog_cancel).setOnClickListener {
            filterPop?.dissmiss()
        }
        // Confirm turns the selected items into shootingType and openType, then reloads from page
        // 1.
        contentView.findViewById<View>(R.id.stv_dialog_confirm).setOnClickListener {
            val list: List<SimpleSelectItem> = menuAdapter.data.filter {
                it.isSelect
            }.toList()

            filterPop?.dissmiss()
            shootingType = ""

            // With nothing selected, shootingType stays empty and openType keeps its previous
            // value.
            if (list.isNotEmpty()) {
                var selectAll = false
                var selectPublic = false
                var selectNotPublic = false
                // Stops at "全部", because it overrides every other choice.
                for (item in list) {
                    if ("全部" == item.name) {
                        selectAll = true
                        break
                    } else if (item == typeNoOpen || item == typeOpen) {
                        if (item == typeNoOpen) {
                            selectNotPublic = true
                        } else {
                            selectPublic = true
                        }
                    } else {
                        shootingType += "${item.name},"
                    }
                }
                // Example: 城市, 自然 and 公开 selected give shootingType "城市,自然" and openType 1.
                if (selectAll) {
                    shootingType = ""
                    openType = -1
                } else {
                    // Removes the trailing comma added by the loop.
                    if (shootingType.isNotEmpty()) {
                        shootingType = shootingType.substring(0, shootingType.length - 1)
                    }
                    // openType is -1 when both or neither open states are selected, 1 for public
                    // only and 0 for non-public only. With neither selected, the first branch
                    // applies, so there is no restriction.
                    openType = if (selectPublic == selectNotPublic) {//公开与非公开全选
                        -1
                    } else if (!selectNotPublic) {//公开
                        1
                    } else {//非公开
                        0
                    }
                }
            }
            pageIndex = 1
            getPlanList()
        }

        menu.adapter = menuAdapter

        // Dismissing resets the order button's arrow, not any state of the filter button.
        filterPop = CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setOnDissmissListener {
                    stv_order.setDrawableRotate(0f)
                }
                .create()
        filterPop?.showAsDropDown(layout_stick, 0, 0, Gravity.BOTTOM)

        val layoutParams: android.view.ViewGroup.LayoutParams? = menu.layoutParams
        if (null != layoutParams) {
            layoutParams.width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth()
            menu.layoutParams = layoutParams
        }
    }


    /**
     * 菜单选项选择监听
     */
    private val filterSelectorListener: com.zenvorio.gwei.adapter.SimpleSelectorAdapter.OnSelectorListener = object : com.zenvorio.gwei.adapter.SimpleSelectorAdapter.OnSelectorListener {
        // The body is empty, so selector callbacks change nothing; filter state is applied only by
        // the confirm handler.
        override fun onSelect(adapter: com.zenvorio.gwei.adapter.SimpleSelectorAdapter, selList: ArrayList<SimpleSelectItem>) {

        }

    }

    /**
     * 获取配置
     */
    private fun getFilter() {
        // Fetches the system config and builds typeArray from its shooting types, then opens the
        // filter popup.
        showLoadingDialog()

        com.zenvorio.gwei.util.RxJavaHelper.autoDispose(com.zenvorio.gwei.util.RetrofitUtils.getDefServer().systemConfigs(), this,
                io.reactivex.functions.Consumer<SimpleResponse<SystemConfigs>> {
                    // Success builds "全部" plus one selected item per configured type; a failed
                    // response or error uses getDefArray.
                    if (it.isSuccess) {

                        val shootingPlan = it.data?.shooting_plan

                        try {
                            typeArray = ArrayList()
                            typeArray?.add(SimpleSelectItem("全部", true))
                            // If shooting_plan is missing, the `!!` throws and the catch below
                            // swaps in the default list.
                            for (str in shootingPlan!!.shooting_type) {
                                typeArray?.add(SimpleSelectItem(str, true))
                            }

                        } catch (e: java.lang.Exception) {
                            typeArray = getDefArray()
                        }

                        // The popup opens before the loading dialog is dismissed.
                        showFilterMenu()

                        dismissLoadingDialog()
                    } else {
                        doGetConfigsError()
                    }

                },
                io.reactivex.functions.Consumer<Throwable> {
                    doGetConfigsError()
                })
    }

    // Filter options fall back to defaults so the filter popup can still open.
    private fun doGetConfigsError() {
        dismissLoadingDialog()
        typeArray = getDefArray()
        showFilterMenu()
    }

    // Only "全部" starts selected here, unlike the configured list, where every item starts
    // selected.
    private fun getDefArray(): ArrayList<SimpleSelectItem> {
        return arrayListOf(SimpleSelectItem("全部", true),
                SimpleSelectItem("城市"),
                SimpleSelectItem("自然"),
                SimpleSelectItem("建筑"),
                SimpleSelectItem("旅行"),
                SimpleSelectItem("人像")
        )
    }

    // The dialog is built once and reused; it cannot be cancelled by back or outside taps and
    // closes only through its close icon.
    private fun showWhatDialog() {
        if (whatDialog==null){
            val view = View.inflate(this, R.layout.dialog_ji_wei_what, null)
            val title = view.findViewById<TextView>(R.id.tv_what_title)
            val tipsView = view.findViewById<TextView>(R.id.tv_what_content)
            title.text="什么是“机位计划”？"
            tipsView.text = """出行前，您可以在地图上标注出想去的“机位计划”、上传“参考图”，并备注“拍摄注意事项”和“拍摄攻略”；拍摄完成后，用您的“作品”替换原本的“参考图”，一键发布为正式机位，让更多人看到您的作品。"""
            whatDialog = AlertDialog.Builder(this).setCancelable(false).setView(view).create()
            view.findViewById<View>(R.id.iv_dialog_close).setOnClickListener {
                whatDialog?.dismiss()
            }
        }
        // Not shown while the activity is finishing or while it is already on screen.
        if (!isFinishing && whatDialog?.isShowing != true){
            whatDialog?.show()
        }
    }


    fun getPlanCount(): Int {
        return planCount
    }

    fun setPlanCount(planCount: Int) {
        this.planCount = planCount
    }

    // Opens the map screen for this member, passing the plan count and avatar.
    private fun toShootingMap() {
        val intent = Intent(this, ShootingListMapAct::class.java)
        // Data type 0 is the only value this screen sends.
        intent.putExtra("ARGS_DATA_TYPE", 0)
        intent.putExtra(ARGS_INT_MEMBER_ID, memberId)
        intent.putExtra("ARGS_INT_PLAN_COUNT", planCount)
        intent.putExtra("ARGS_STRING_SHOOTING_LIST_AVATAR", memberAvatar)
        startActivity(intent)
    }

    // Set up in initView and passed to every adapter created by setAdapter.
    var emptyView: View? = null
    var ivEmpty: android.widget.ImageView? = null
    var tvEmpty: TextView? = null

    // Refreshes on key 10006 and ignores all other keys.
    @org.greenrobot.eventbus.Subscribe
    fun onEvent(bean: com.zenvabex.common.entity.MessageEvent) {

        when (bean.key) {
            10006 -> {
                refreshData()
            }
        }
    }

    // Balances the register call in initView.
    override fun onDestroy() {
        com.zenvabex.common.util.EventBusUtil.unregister(this)
        super.onDestroy()
    }

    fun setBaseAdapter(baseAdapter: com.chad.library.adapter.base.BaseQuickAdapter<WorksRecommend, com.chad.library.adapter.base.BaseViewHolder>?) {
        this.baseAdapter = baseAdapter
    }

    fun getBaseAdapter(): com.chad.library.adapter.base.BaseQuickAdapter<WorksRecommend, com.chad.library.adapter.base.BaseViewHolder>? {
        return baseAdapter
    }

    fun setHasChange(hasChange: Boolean) {
        this.hasChange = hasChange
    }

    fun getHasChange(): Boolean {
        return hasChange
    }

    /**
     * 设置Adapter
     */
    private fun setAdapter(type: Int) {
        // Taken before baseAdapter is replaced, so the list survives the layout switch.
        var newData = baseAdapter?.data
        // Both branches give the new adapter the current selection mode, so manage mode survives
        // the switch, and show the collect button only for other members' plans.
        if (type == ADAPTER_TYPE_LINEAR) {
            recycler_view_content.layoutManager = LinearLayoutManager(this)
            baseAdapter = com.zenvorio.gwei.v2.adapter.ShootLinearAdapter().apply {

                //是否选择模式
                selectMode = layout_manager_bottom.visibility == View.VISIBLE

                //是否可以收藏
                showCollectBtn = memberId != com.zenvorio.gwei.common.UserDataHelper.getInstance().memberId
            }
        } else {
            //计算图片大小
            val targetWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 2 - com.blankj.utilcode.util.ConvertUtils.dp2px(6f)

            recycler_view_content.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // Each grid column is half the screen minus 6dp, e.g. a 1080px screen at density 3
            // gives 540 − 18 = 522px.
            baseAdapter = com.zenvorio.gwei.adapter.JiWeiGridAdapter(targetWidth).apply {

                //是否选择模式
                selectMode = layout_manager_bottom.visibility == View.VISIBLE

                //是否可以收藏
                showCollectBtn = memberId != com.zenvorio.gwei.common.UserDataHelper.getInstance().memberId
            }

        }

        // Item and child click handlers are recreated for each new adapter.
        baseAdapter?.apply {
            setOnItemChildClickListener(ItemChildClickListener(this@ShootingPointHomeAct))
            setOnItemClickListener(ItemClickListener(this@ShootingPointHomeAct))
            setNewData(newData)
            // A View can have only one parent, so the shared empty view is detached from the old
            // adapter before it is attached again.
            if (this@ShootingPointHomeAct.emptyView?.parent != null) (this@ShootingPointHomeAct.emptyView?.parent as android.view.ViewGroup).removeView(this@ShootingPointHomeAct.emptyView)
            setEmptyView(this@ShootingPointHomeAct.emptyView)
        }
        recycler_view_content.adapter = baseAdapter
    }

    // Opens navigation from the stored current location to the item; it returns silently if any
    // coordinate is empty or the item's coordinates do not parse.
    fun showNavDialog(itemLatitude: String?, itemLongitude: String?) {

        val mLongitude = com.zenvabex.common.util.SPUtils.getInstance().lng
        val mLatitude = com.zenvabex.common.util.SPUtils.getInstance().lat

        if (TextUtils.isEmpty(mLatitude) || TextUtils.isEmpty(mLongitude) || TextUtils.isEmpty(itemLatitude) || TextUtils.isEmpty(itemLongitude)) return

        var itemLatitudeDouble = 0.0
        var itemLongitudeDouble = 0.0
        try {
            itemLatitudeDouble = java.lang.Double.parseDouble(itemLatitude)
            itemLongitudeDouble = java.lang.Double.parseDouble(itemLongitude)
        } catch (e: java.lang.NumberFormatException) {
            e.printStackTrace()
            return
        }

        // The destination is labelled "机位计划".
        val intelligentNavAlertDialog = com.zenvorio.gwei.view.upmap.NativeDialog(activity,
                com.zenvorio.gwei.view.upmap.Location(java.lang.Double.parseDouble(mLatitude), java.lang.Double.parseDouble(mLongitude)),
                com.zenvorio.gwei.view.upmap.Location(itemLatitudeDouble, itemLongitudeDouble, "机位计划"))
        intelligentNavAlertDialog.show()
    }

    // Updates the manage bar for the selection count; both buttons are enabled only when the count
    // is above zero.
    fun setManagerBtnStatus(selectCount: Int) {
        stv_manager_select_count.text = "已选中 ${selectCount} 项"
        stv_manager_copy.isEnabled = selectCount > 0
        stv_manager_remove.isEnabled = selectCount > 0

        // Zero selected gives grey flat buttons; otherwise copy is green-outlined and remove is
        // solid green.
        if (selectCount == 0) {
            stv_manager_copy.solid = Color.parseColor("#EEEEEE")
            stv_manager_copy.setTextColor(Color.parseColor("#999999"))
            stv_manager_copy.strokeWidth = 0f

            stv_manager_remove.solid = Color.parseColor("#EEEEEE")
            stv_manager_remove.setTextColor(Color.parseColor("#999999"))
        } else {
            stv_manager_copy.solid = Color.TRANSPARENT
            stv_manager_copy.strokeWidth = com.blankj.utilcode.util.ConvertUtils.dp2px(1f).toFloat()
            stv_manager_copy.strokeColor = Color.parseColor("#4BD49C")
            stv_manager_copy.setTextColor(Color.parseColor("#4BD49C"))

            stv_manager_remove.solid = Color.parseColor("#4BD49C")
            stv_manager_remove.setTextColor(Color.WHITE)
        }

    }

    // Resets the page and shooting type but keeps sortType, sortOrder and openType.
    fun refreshData() {
        pageIndex = 1
        shootingType = ""
        getData()
    }

    private fun getData() {
        //获取基本数据
        showLoadingDialog()
        // The base data request sends the login token and memberId; failures go to doRequestError.
        com.zenvorio.gwei.util.RxJavaHelper.autoDispose(com.zenvorio.gwei.util.RetrofitUtils.getDefServer().getUserShootingPlanData(com.zenvorio.gwei.common.UserDataHelper.getInstance().loginToken, memberId),
                this,
                UserShootingPlanConsumer(this),
                io.reactivex.functions.Consumer<Throwable> {

                    doRequestError(it)
                })
    }

    fun getShootingType(): String {
        return shootingType
    }

    fun setShootingType(shootingType: String) {
        this.shootingType = shootingType
    }

    /**
     * 获取列表数据
     */
    fun getPlanList() {
        // The location comes from stored values, which distance sorting relies on.
        val lat = com.zenvabex.common.util.SPUtils.getInstance().lat
        val lng = com.zenvabex.common.util.SPUtils.getInstance().lng
        val param = HashMap<String, Any>()
        param["login_token"] = com.zenvorio.gwei.common.UserDataHelper.getInstance().loginToken
        // Fixed at 1 for this screen.
        param["type"] = 1
        param["member_id"] = memberId
        param["page"] = pageIndex
        param["latitude"] = lat
        param["longitude"] = lng
        param["sort_type"] = sortType
        param["sort_order"] = sortOrder
        param["shooting_type"] = shootingType
        param["is_open"] = openType



        // ShootingListConsumer receives this activity; errors go to doRequestError.
        com.zenvorio.gwei.util.RxJavaHelper.autoDispose(com.zenvorio.gwei.util.RetrofitUtils.getDefServer().getShootingList(param),
                this,
                ShootingListConsumer(this),
                io.reactivex.functions.Consumer<Throwable> {
                    doRequestError(it)
                })
    }

    private fun toUserAct() {
        // Does nothing for the invalid -1 id.
        if (memberId == -1) return
        val intent = Intent(this, PersonalOtherActivity::class.java)
        intent.putExtra("param", memberId)
        startActivity(intent)
    }

    // Switches manage mode, which controls the bottom bar, the title button text and the adapters'
    // selection mode.
    private fun setManager(showManager: Boolean) {

        if (showManager) {

            layout_manager_bottom.visibility = View.VISIBLE

            stv_title_bar_manager.text = "完成"
        } else {
            layout_manager_bottom.visibility = View.GONE

            stv_title_bar_manager.text = "管理"
        }


        //更新Adapter
        val adapter = baseAdapter
        // Only these two adapter types have selectMode; any other adapter is just redrawn.
        if (adapter is JiWeiGridAdapter) {
            adapter.selectMode = showManager
        } else if (adapter is com.zenvorio.gwei.v2.adapter.ShootLinearAdapter) {
            adapter.selectMode = showManager
        }
        // A full redraw so every row shows or hides its selection control.
        baseAdapter?.notifyDataSetChanged()

        // The button's selected state is the mode flag that the next tap inverts.
        stv_title_bar_manager.isSelected = showManager

    }

    // Intent extra keys callers use to pass the member's id, name and avatar.
    companion object {
        const val ARGS_INT_MEMBER_ID = "ARGS_INT_MEMBER_ID"
        const val ARGS_STR_MEMBER_AVATAR = "ARGS_STR_MEMBER_AVATAR"
        const val ARGS_STR_MEMBER_NAME = "ARGS_STR_MEMBER_NAME"
    }
}
