/*
 * Shows one member's shooting-plan list, either their own or someone else's. It reads the member
 * from intent extras, loads a summary (the plan count) and then pages of plans from the default
 * Retrofit server. Each ShootingPlanBean is converted into a WorksRecommend with a multi-line text
 * block and a distance in km, and the whole list is re-sorted by distance after every page. A
 * swappable BaseQuickAdapter (linear or staggered grid) shares one data list. Owners get a manage
 * mode that selects items for copy or delete. Changes made here are broadcast through EventBus
 * when the screen is destroyed.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.adapter.JiWeiGridAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.dialog.ShootingListDialog
import com.zenvorio.gwei.entity.ShootingPlanBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.adapter.ShootLinearAdapter
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.bean.UserShootingPlanData
import com.zenvorio.gwei.view.upmap.Location
import com.zenvorio.gwei.view.upmap.NativeDialog
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import org.greenrobot.eventbus.Subscribe

/**
 * Screen state lives in mutable fields shared by the click handlers, the network callbacks and
 * setAdapter, so every handler reads the current baseAdapter rather than capturing one.
 */
class ShootingPlanHomeAct : BaseStatusActivity() {
    /**
     * Member whose plans are shown; comparing it with UserDataHelper's memberId decides owner
     * versus visitor UI throughout the class.
     */
    var memberId = 0
    var memberName: String? = null
    var memberAvatar: String? = null
    /**
     * Replaced by setAdapter on every layout switch; handlers look it up at call time so they
     * always act on the visible adapter.
     */
    var baseAdapter: BaseQuickAdapter<WorksRecommend, BaseViewHolder>? = null
    /**
     * Values passed to setAdapter; the linear one is the default used at startup.
     */
    val ADAPTER_TYPE_LINEAR = 0
    val ADAPTER_TYPE_GRID = 1
    var emptyView: View? = null
    var ivEmpty: ImageView? = null
    var tvEmpty: TextView? = null
    var autoSwitch = false
    /**
     * Set after a delete or a collect toggle; onDestroy posts a MessageEvent only when this is
     * true.
     */
    var hasChange = false

    override fun getContentLayoutId(): Int {
        return R.layout.activity_shotting_plan_home
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun initContentView() {
        // A missing extra yields -1, which is treated as an invalid member below.
        memberId = intent.getIntExtra(ARGS_INT_MEMBER_ID, -1)
        memberName = intent.getStringExtra(ARGS_STR_MEMBER_NAME)
        memberAvatar = intent.getStringExtra(ARGS_STR_MEMBER_AVATAR)
        // On an invalid ID the method returns before any listener, adapter or EventBus
        // registration is set up, leaving only the error status visible.
        if (memberId == -1) {
            showErrorStatus("用户ID错误！")
            return
        }
        BarUtils.setStatusBarColor(this, Color.WHITE)
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<View>(R.id.view_placeholder_title_bar))
        //适配器
        setAdapter()
        emptyView = View.inflate(activity, R.layout.layout_empty_new, null)
        ivEmpty = emptyView?.findViewById(R.id.iv_empty)
        tvEmpty = emptyView?.findViewById(R.id.tv_empty)
        // Starts with a loading hint; getPlanList hides it once the first page arrives.
        EmptyIconHelper.convertImage(ivEmpty, tvEmpty, show = true, tipText = "正在加载")
        baseAdapter?.emptyView = emptyView

        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener { finish() }
        // Entering manage mode shows the manager group and hides back and manage; setAdapter later
        // reads the group's visibility to keep select mode across layout switches.
        findViewById<SuperTextView>(R.id.stv_manager).setOnClickListener {
            //切换管理状态
            findViewById<Group>(R.id.group_manager).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_title_back).visibility = View.GONE
            findViewById<SuperTextView>(R.id.stv_manager).visibility = View.GONE
            // selectMode is declared on each concrete adapter rather than on BaseQuickAdapter, so
            // both types are matched explicitly.
            when (val adapter = baseAdapter) {
                is JiWeiGridAdapter -> {
                    adapter.selectMode = true
                }
                is ShootLinearAdapter -> {
                    adapter.selectMode = true
                }
            }
            baseAdapter?.notifyDataSetChanged()
        }
        // Leaving manage mode reverses the visibility changes and turns select mode off.
        findViewById<SuperTextView>(R.id.stv_manager_finish).setOnClickListener {
            //切换管理状态
            findViewById<Group>(R.id.group_manager).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.stv_manager).visibility = View.VISIBLE
            when (val adapter = baseAdapter) {
                is JiWeiGridAdapter -> {
                    adapter.selectMode = false
                }
                is ShootLinearAdapter -> {
                    adapter.selectMode = false
                }
            }
            // Clears every item's selection so a later manage session starts with nothing checked.
            baseAdapter?.let { adapter ->
                val data = adapter.data
                if (data != null && data.isNotEmpty()) {
                    for (recommend in data) {
                        recommend.isSelected = false
                    }
                }
            }
            baseAdapter?.notifyDataSetChanged()
        }
        // Only owners see this button; a RESULT_OK from the editor reloads the list from page 1.
        findViewById<SuperTextView>(R.id.stv_add_plan).setOnClickListener {
            //编辑计划
            startActivityForResult(Intent(this, ShootingPlanEditAct::class.java)) { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    //刷新
                    pageIndex = 1
                    // Reloads only the list; the plan count in the summary text is left unchanged.
                    getPlanList()
                }
            }
        }
        // Deletes the checked items after confirmation; nothing happens when the list is empty or
        // no item is selected.
        findViewById<SuperTextView>(R.id.stv_manager_remove).setOnClickListener {
            baseAdapter?.let { adapter ->
                val data = adapter.data
                if (data != null && data.isNotEmpty()) {
                    // Selection is stored on the items themselves, so the filter reflects both
                    // item-click and checkbox toggles.
                    val selectData = data.filter { it.isSelected }

                    if (selectData.isNotEmpty()) {
                        //删除确认
                        DefTipsDialog.getInstance(this)
                            .setContent("是否将选中" + selectData.size + "项拍摄计划删除？")
                            .setRightBtnText("取消")
                            .setLeftBtnText("确认删除")
                            .setOnBtnClickListener(DefTipsDialog.OnBtnClickListener { confirm, dialog ->
                                if (confirm) {
                                    // Joins the selected IDs with commas, e.g. IDs 12 and 45 give
                                    // "12,45"; the length check keeps a separator out of the
                                    // front.
                                    val idArraySB = StringBuilder()
                                    //拼接选中的ID
                                    for (recommend in selectData) {
                                        if (idArraySB.length > 0) {
                                            idArraySB.append(",")
                                        }
                                        idArraySB.append(recommend.id)
                                    }
                                    showLoadingDialog()
                                    // The request is tied to this activity's lifecycle through
                                    // RxJavaHelper.autoDispose; errors go to doRequestError.
                                    RxJavaHelper.autoDispose<SimpleResponse<Any>>(
                                        RetrofitUtils.getDefServer()
                                            .delPlan(
                                                UserDataHelper.getInstance().loginToken,
                                                idArraySB.toString()
                                            ), this@ShootingPlanHomeAct,
                                        {
                                            autoConfirmResponse(it, OnResponseSuccessListener {
                                                // Resets the counter and disables copy and delete
                                                // now that the selected items are gone.
                                                setManagerBtnStatus(0)
                                                dialog.dismiss()
                                                //通知删除
                                                EventBusUtil.post(
                                                    MessageEvent(
                                                        10007,
                                                        idArraySB.toString()
                                                    )
                                                )
                                                // Marks a change so onDestroy broadcasts it to other
                                                // screens.
                                                hasChange = true
                                            })
                                        },
                                        { doRequestError() })
                                    //删除部分数据
                                    baseAdapter?.let { it.data?.removeAll(selectData) }
                                    // Removes the selected items from the local list right after
                                    // the request is issued, not inside the success callback.
                                    baseAdapter?.notifyDataSetChanged()
                                } else {
                                    // The cancel path only closes the dialog; the selection is
                                    // kept.
                                    dialog.dismiss()
                                }
                            })
                            .show()
                    }
                }
            }
        }
        // Builds the same comma-joined ID string as delete and hands it to ShootingListDialog; no
        // confirmation is shown.
        findViewById<SuperTextView>(R.id.stv_manager_copy).setOnClickListener {
            baseAdapter?.let { adapter ->
                val data = adapter.data
                if (data != null && data.isNotEmpty()) {
                    val selectData = data.filter { it.isSelected }

                    if (selectData.isNotEmpty()) {
                        val idArraySB = StringBuilder()
                        //拼接选中的ID
                        for (recommend in selectData) {
                            if (idArraySB.length > 0) {
                                idArraySB.append(",")
                            }
                            idArraySB.append(recommend.id)
                        }
                        ShootingListDialog(this)
                            .setPlanIdArray(idArraySB.toString())
                            .show()
                    }
                }
            }
        }
        // The view's selected flag is the layout state: selected means grid, unselected means
        // linear, and the icon is set to match.
        findViewById<ImageView>(R.id.iv_btn_change).setOnClickListener {
            //切换
            it.isSelected = !it.isSelected
            findViewById<ImageView>(R.id.iv_btn_change).setImageResource(if (it.isSelected) R.drawable.icon_list_linear else R.drawable.icon_list_grid)
            // Switching rebuilds the adapter but keeps the loaded items, because setAdapter
            // carries the old data list over.
            setAdapter(if (findViewById<ImageView>(R.id.iv_btn_change).isSelected) ADAPTER_TYPE_GRID else ADAPTER_TYPE_LINEAR)
        }
        GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_avatar), memberAvatar)
        findViewById<TextView>(R.id.tv_author).text = memberName
        // Visitor mode hides the manage and add controls, uses the member's name in the title and
        // description, and shows collect buttons on items.
        if (memberId != UserDataHelper.getInstance().memberId) {
            findViewById<SuperTextView>(R.id.stv_manager).visibility = View.GONE
            findViewById<SuperTextView>(R.id.stv_add_plan).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).text = "# ${memberName}的机位计划"
            findViewById<TextView>(R.id.tv_describe).text =
                "这是" + memberName + "所创建的机位计划，你可以把他的机位计划进行收藏，然后添加到自己创建的计划中，快速建立自己的计划"
            // The flag is also set in setAdapter; this call applies it to the adapter that already
            // exists.
            when (val adapter = baseAdapter) {
                is JiWeiGridAdapter -> {
                    adapter.showCollectBtn()
                }
                is ShootLinearAdapter -> {
                    adapter.showCollectBtn()
                }
            }
        }
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            .setRefreshFooter(ClassicsFooter(this))
        // Load-more advances pageIndex before requesting, so each pull asks for the next page.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener { pageIndex++;getPlanList() }
        // Opens the map view with the member and the plan count from the last summary response;
        // the count is 0 until initData succeeds.
        findViewById<ImageView>(R.id.iv_btn_map)
            .setOnClickListener {
                val intent = Intent(this, ShootingListMapAct::class.java)
                intent.putExtra("ARGS_DATA_TYPE", 0)
                intent.putExtra("ARGS_INT_MEMBER_ID", memberId)
                intent.putExtra("ARGS_INT_PLAN_COUNT", planCount)
                intent.putExtra("ARGS_STRING_SHOOTING_LIST_AVATAR", memberAvatar)
                startActivity(intent)
            }
        // Registration happens only on the valid-ID path; onDestroy unregisters unconditionally.
        EventBusUtil.register(this)
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        // Only events with key 10006 trigger a reload here; all other keys are ignored.
        if (bean.key == 10006) {
            //刷新数据
            refreshData()
        }
    }

    /**
     * 1-based page number sent to getShootingList; reset to 1 by refreshData and after adding a
     * plan.
     */
    var pageIndex = 1

    /**
     * Builds a new adapter of the requested type and installs it, keeping the previous adapter's
     * data, select mode and collect-button state.
     */
    private fun setAdapter(type: Int = ADAPTER_TYPE_LINEAR) {
        // Captured before baseAdapter is replaced; it is null on the first call, so the first
        // adapter starts empty.
        val list = baseAdapter?.data

        if (type == ADAPTER_TYPE_LINEAR) {
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
            baseAdapter = ShootLinearAdapter().apply {
                // Select mode is derived from the manager group's visibility, so switching layouts
                // during manage mode keeps the checkboxes active.
                selectMode = findViewById<Group>(R.id.group_manager).visibility == View.VISIBLE
                showCollectBtn = (
                    memberId != UserDataHelper.getInstance().memberId
                )
            }
        } else {
            //屏幕宽度一半减去间距
            val mapIconRadius =
                ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(6f)
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            baseAdapter = JiWeiGridAdapter(mapIconRadius).apply {
                selectMode = findViewById<Group>(R.id.group_manager).visibility == View.VISIBLE
                showCollectBtn = (
                    memberId != UserDataHelper.getInstance().memberId
                )
            }
        }
        // Child clicks handle the checkbox, the collect buttons (image in one layout,
        // SuperTextView in the other) and the two navigation entries.
        baseAdapter?.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                baseAdapter?.getItem(position)?.let { item ->
                    if (view.id == R.id.iv_item_check_box) {
                        // Toggles the item and updates only the tapped checkbox image instead of
                        // rebinding the row.
                        item.isSelected = !item.isSelected
                        if (view is ImageView) {
                            view.setImageResource(if (item.isSelected) R.drawable.svg_checked else R.drawable.shape_uncheck)
                        }
                        //更新已选中数量
                        baseAdapter?.let { adapter ->
                            val data = adapter.data
                            // Recounts the whole list on each toggle, so the counter and button
                            // states always match the data.
                            if (data != null && data.isNotEmpty()) {
                                var selectCount = 0
                                for (recommend in data) {
                                    if (recommend.isSelected) {
                                        selectCount++
                                    }
                                }
                                setManagerBtnStatus(selectCount)
                            }
                        }
                    } else if (view.id == R.id.iv_item_collect || view.id == R.id.stv_item_collection) {
                        //收藏
                        showLoadingDialog()
                        // Sends the current has_collect value so OperateUtils can choose between
                        // collecting and uncollecting.
                        OperateUtils.operateCollectPlan(
                            UserDataHelper.getInstance().loginToken,
                            item.id,
                            item.works.has_collect,
                            this,
                            object : OperateUtils.OnOperateResult {
                                override fun <T : SimpleResponse<*>?> onResult(
                                    result: T?,
                                    vararg datas: Int
                                ) {
                                    // On success, datas[0] carries the new collect state, which is
                                    // stored on the item and reflected in whichever view type was
                                    // tapped.
                                    if (result != null && result.isSuccess) {
                                        //收藏成功
                                        item.works.has_collect = datas[0]
                                        if (view is ImageView) {
                                            view.setImageResource(if (item.works.has_collect != 0) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                                        } else if (view is SuperTextView) {
                                            view.setDrawable(if (item.works.has_collect != 0) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                                        }
                                    } else if (datas[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                        doRequestError()
                                    }
                                    // Runs on every outcome, so the loading dialog is always
                                    // closed and hasChange is set even when the request failed.
                                    dismissLoadingDialog()
                                    hasChange = true
                                }
                            }
                        )
                    } else if (view.id == R.id.tv_item_nav) {
                        // Both navigation entries open the same dialog with the item's stored
                        // coordinates.
                        showNavDialog(item.latitude, item.longitude)
                    } else if (view.id == R.id.tv_item_goto_map) {
                        showNavDialog(item.latitude, item.longitude)
                    }
                }

            }
        // A row tap toggles selection in manage mode; otherwise it opens the plan details.
        baseAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                baseAdapter?.getItem(position)?.let { item ->
                    val selectMode =
                        if (adapter is JiWeiGridAdapter) adapter.selectMode else if (adapter is ShootLinearAdapter) adapter.selectMode else false
                    // The mode is read from the adapter passed to the callback, falling back to
                    // false for any other adapter type.
                    if (selectMode) {
                        //管理模式
                        item.isSelected = !item.isSelected
                        // The checkbox may be missing from the row layout, so the lookup is
                        // nullable.
                        val ivCheck: ImageView? = view.findViewById(R.id.iv_item_check_box)
                        ivCheck?.setImageResource(if (item.isSelected) R.drawable.svg_checked else R.drawable.shape_uncheck)
                        //更新已选中数量
                        baseAdapter?.let { adapter ->
                            val data = adapter.data
                            if (data != null && data.isNotEmpty()) {
                                var selectCount = 0
                                for (recommend in data) {
                                    if (recommend.isSelected) {
                                        selectCount++
                                    }
                                }
                                setManagerBtnStatus(selectCount)
                            }
                        }
                    } else {
                        // A result code of -1000 from the details screen triggers a full reload,
                        // including the plan count.
                        val intent = Intent(this, ShootingPlanDetailsAct::class.java)
                        intent.putExtra("ARGS_INT_ID", item.id)
                        startActivityForResult(intent) { resultCode, data ->
                            if (resultCode == -1000) {
                                //数据发生变化
                                refreshData()
                            }
                        }
                    }
                }
            }
        // Hands the old list to the new adapter so already loaded pages stay visible without a new
        // request.
        baseAdapter?.setNewData(list)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = baseAdapter
    }

    /**
     * Opens NativeDialog from the user's stored location to the item; nothing happens if any of
     * the four coordinates is empty.
     */
    private fun showNavDialog(itemLatitude: String?, itemLongitude: String?) {
        val lng = SPUtils.getInstance().lng
        val lat = SPUtils.getInstance().lat
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(
                itemLatitude
            ) && !TextUtils.isEmpty(itemLongitude)
        ) {
            val endLatitude: Double
            val endLongitude: Double
            // Item coordinates arrive as strings; an unparsable value logs the exception and
            // returns without showing a dialog.
            try {
                endLatitude = itemLatitude!!.toDouble()
                endLongitude = itemLongitude!!.toDouble()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                return
            }
            // The stored user coordinates are parsed here, outside the try block.
            NativeDialog(
                activity,
                Location(lat.toDouble(), lng.toDouble()),
                Location(
                    endLatitude,
                    endLongitude,
                    "机位计划"
                )
            )
                .show()
        }
    }

    override fun onDestroy() {
        // Broadcasts a MessageEvent keyed 10005 only if a delete or collect toggle happened here,
        // and does so before unregistering.
        if (hasChange) {
            EventBusUtil.post(MessageEvent(10005))
        }
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    /**
     * Plan total from the summary response; shown in the count text and passed to the map screen.
     */
    var planCount = 0

    /**
     * Updates the selection counter and styles copy and delete as disabled when selectCount is 0
     * and enabled otherwise.
     */
    private fun setManagerBtnStatus(selectCount: Int) {
        findViewById<SuperTextView>(R.id.stv_manager_select_count).text =
            "已选中 " + selectCount + " 项"
        // Both actions stay disabled while nothing is selected, so their handlers never run with
        // an empty selection through the UI.
        findViewById<SuperTextView>(R.id.stv_manager_copy).isEnabled = selectCount > 0
        findViewById<SuperTextView>(R.id.stv_manager_remove).isEnabled = selectCount > 0
        if (selectCount == 0) {
            findViewById<SuperTextView>(R.id.stv_manager_copy).setSolid(Color.parseColor("#EEEEEE"))
            findViewById<SuperTextView>(R.id.stv_manager_copy)
                .setTextColor(Color.parseColor("#999999"))
            findViewById<SuperTextView>(R.id.stv_manager_copy).setStrokeWidth(0f)
            findViewById<SuperTextView>(R.id.stv_manager_remove)
                .setSolid(Color.parseColor("#EEEEEE"))
            findViewById<SuperTextView>(R.id.stv_manager_remove)
                .setTextColor(Color.parseColor("#999999"))
        } else {
            findViewById<SuperTextView>(R.id.stv_manager_copy).setSolid(Color.TRANSPARENT)
            findViewById<SuperTextView>(R.id.stv_manager_copy)
                .setStrokeWidth(ConvertUtils.dp2px(1f).toFloat())
            findViewById<SuperTextView>(R.id.stv_manager_copy)
                .setStrokeColor(Color.parseColor("#4BD49C"))
            findViewById<SuperTextView>(R.id.stv_manager_copy)
                .setTextColor(Color.parseColor("#4BD49C"))
            findViewById<SuperTextView>(R.id.stv_manager_remove)
                .setSolid(Color.parseColor("#4BD49C"))
            findViewById<SuperTextView>(R.id.stv_manager_remove).setTextColor(Color.WHITE)
        }
    }

    /**
     * Full reload: resets paging and fetches both the summary and the first page.
     */
    private fun refreshData() {
        pageIndex = 1
        initData()
    }

    /**
     * Fetches the member's summary first; the list request is chained inside its success callback,
     * so a failed summary means no list is loaded.
     */
    override fun initData() {
        //请求数据
        showLoadingStatus()
        RxJavaHelper.autoDispose<SimpleResponse<UserShootingPlanData>>(
            RetrofitUtils.getDefServer()
                .getUserShootingPlanData(
                    UserDataHelper.getInstance().loginToken,
                    memberId
                ), this, {
                autoConfirmResponse(
                    it,
                    OnResponseSuccessListener { data ->
                        planCount = data!!.plan_count
                        // The count label uses a first-person wording for the owner and the
                        // member's name for visitors.
                        if (memberId == UserDataHelper.getInstance().memberId) {
                            findViewById<TextView>(R.id.tv_content_count).text =
                                "我的机位计划：" + planCount
                        } else {
                            findViewById<TextView>(R.id.tv_content_count).text =
                                "$memberName 的机位计划：" + planCount
                        }
                        // Uses whatever pageIndex is current; callers set it to 1 for a fresh
                        // load.
                        getPlanList()
                    })
            }, { doRequestError(it) })
    }

    /**
     * Loads one page of plans, maps each bean into a WorksRecommend, merges it into the adapter
     * according to pageIndex, and re-sorts everything by distance.
     */
    private fun getPlanList() {
        // The stored user location is sent so the server can use it; it is read again below to
        // compute distances locally.
        val mLatitude = SPUtils.getInstance().lat
        val mLongitude = SPUtils.getInstance().lng
        //加载列表
        RxJavaHelper.autoDispose<SimpleResponse<List<ShootingPlanBean>>>(
            RetrofitUtils.getDefServer()
                .getShootingList(
                    UserDataHelper.getInstance().loginToken,
                    1,
                    memberId,
                    pageIndex,
                    mLatitude,
                    mLongitude
                ), this, {
                autoConfirmResponse(
                    it,
                    OnResponseSuccessListener { data ->
                        val list = mutableListOf<WorksRecommend>()
                        val lat = SPUtils.getInstance().lat
                        val lng = SPUtils.getInstance().lng

                        // A null page produces an empty list, which counts as "no more data" on
                        // later pages.
                        data?.let {
                            for (bean in data) {
                                val work = WorksRecommend(3)
                                val workBean = WorksRecommend.WorksBean()
                                work.id = bean.id
                                work.member_id = memberId
                                work.latitude = bean.latitude
                                work.longitude = bean.longitude
                                // Keeps only the first image when several are comma-joined, e.g.
                                // "a.jpg,b.jpg" gives "a.jpg"; a single image string is used as
                                // is.
                                workBean.images = (bean.images ?: "").contains(",")
                                    .takeIf { it }?.let { bean.images.split(",")[0] }
                                    ?: bean.images
                                // The collect state is copied here so the collect toggle can send
                                // and update it later.
                                workBean.has_collect = bean.has_collect
                                workBean.create_time = bean.create_time
                                workBean.member = bean.member
                                workBean.latitude = bean.latitude
                                workBean.longitude = bean.longitude
                                //添加 换行
                                workBean.content = bean.title.takeIf { !it.isNullOrEmpty() }
                                    ?.let { bean.title + "\n" }
                                    .orEmpty() + bean.content + "\n"
                                // Appends a line listing the shooting times joined with "、", e.g.
                                // ["dawn","dusk"] gives "拍摄时段：dawn、dusk" plus a newline.
                                bean.shooting_time.takeIf {
                                    !it.isNullOrEmpty()
                                }?.let {
                                    // Each item is followed by "、", and the substring drops the
                                    // last one; the list is non-empty here, so at least one
                                    // separator exists to remove.
                                    workBean.content += "拍摄时段：".let { prefix ->
                                        var str = prefix
                                        it.forEach { time ->
                                            str = str.plus(time).plus("、")
                                        }
                                        // Example: the prefix plus "dawn、dusk、" becomes the prefix
                                        // plus "dawn、dusk" and a newline.
                                        str.substring(0, str.length - 1) + "\n"
                                    }
                                }
                                // Same join pattern for the shooting types.
                                bean.shooting_type.takeIf {
                                    !it.isNullOrEmpty()
                                }?.let {
                                    workBean.content += "拍摄类型：".let { prefix ->
                                        var str = prefix
                                        it.forEach { type ->
                                            str = str.plus(type).plus("、")
                                        }
                                        str.substring(0, str.length - 1) + "\n"
                                    }
                                }
                                // Same join pattern for the shooting methods.
                                bean.shooting_method.takeIf {
                                    !it.isNullOrEmpty()
                                }?.let {
                                    workBean.content += "拍摄方式：".let { prefix ->
                                        var str = prefix
                                        it.forEach { method ->
                                            str = str.plus(method).plus("、")
                                        }
                                        str.substring(0, str.length - 1) + "\n"
                                    }
                                }
                                // Distance comes from Baidu's DistanceUtil in metres and is
                                // divided by 1000 to give km; any parsing failure falls back to
                                // "0.0".
                                try {
                                    /**
                                     *计算距离
                                     */
                                    var distance = DistanceUtil.getDistance(
                                        LatLng(
                                            lat.toDouble(),
                                            lng.toDouble()
                                        ),
                                        LatLng(
                                            workBean.latitude.toDouble(), workBean
                                                .longitude.toDouble()
                                        )
                                    ) / 1000
                                    // An exact zero is shown as 0.01 km, so a plan at the user's
                                    // location never displays 0.00.
                                    if (distance == 0.0) {
                                        distance = 0.01
                                    }
                                    // Two decimals, e.g. 1234.5 m gives 1.2345 km, stored as
                                    // "1.23".
                                    workBean.distance = String.format("%.2f", distance)
                                } catch (e: Exception) {
                                    // Plans whose distance cannot be computed get "0.0" and
                                    // therefore sort first.
                                    workBean.distance = 0.0.toString()
                                }
                                // Attaching works last ensures the item carries all fields set
                                // above.
                                work.works = workBean
                                list.add(work) //添加计划
                            }
                        }

                        // Page 1 replaces the data and hides the loading hint; later pages append
                        // or, when empty, tell the refresh layout there is nothing more.
                        if (pageIndex == 1) {
                            baseAdapter?.setNewData(list)
                            EmptyIconHelper.convertImage(ivEmpty, tvEmpty, show = false)
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                        } else {
                            // An empty later page ends load-more; pageIndex stays at the empty
                            // page, so it is not decremented.
                            if (list.size == 0) {
                                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                            } else {
                                // The new page is appended before the sort below, so its items are
                                // mixed into the whole list by distance.
                                baseAdapter?.addData(list)
                                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                            }
                        }

                        //对列表按距离重新排序
                        baseAdapter?.let { adapter ->
                            val records = adapter.data
                            // Sorts the adapter's entire data list ascending by the parsed
                            // distance string, treating a missing distance as 0.0.
                            if (records != null && records.isNotEmpty()) {
                                // The list is sorted in place, then the adapter is told to redraw
                                // it.
                                records.sortWith { o1, o2 ->
                                    java.lang.Double.compare(
                                        java.lang.Double.valueOf(
                                            if (o1?.works?.distance != null) o1.works.distance else "0.0"
                                        ),
                                        java.lang.Double.valueOf(
                                            if (o2?.works?.distance != null) o2.works.distance else "0.0"
                                        )
                                    )
                                }
                                baseAdapter?.notifyDataSetChanged()
                            }
                        }
                        // Runs after every successful page, replacing the loading status shown by
                        // initData.
                        showContentStatus()
                    }
                )
            },
                {
                    // Errors from the list request go to the base class's doRequestError.
                    doRequestError(it)
                }
            )
    }

    /**
     * Extra keys shared by this screen's intent reading and by launch.
     */
    companion object {

        const val ARGS_INT_MEMBER_ID = "ARGS_INT_MEMBER_ID"
        const val ARGS_STR_MEMBER_NAME = "ARGS_STR_MEMBER_NAME"
        const val ARGS_STR_MEMBER_AVATAR = "ARGS_STR_MEMBER_AVATAR"

        /**
         * Starts ShootingPointHomeAct with the member ID, name and avatar under the keys above;
         * memberId defaults to 0.
         */
        fun launch(
            context: Context?,
            memberId: Int = 0,
            avatar: String,
            userName: String
        ) {
            // A null context makes the call do nothing.
            context ?: return
            val intent = Intent(context, ShootingPointHomeAct::class.java)
            intent.putExtra(ARGS_INT_MEMBER_ID, memberId)
            intent.putExtra(ARGS_STR_MEMBER_NAME, userName)
            intent.putExtra(ARGS_STR_MEMBER_AVATAR, avatar)
            context.startActivity(intent)
        }
    }
}
