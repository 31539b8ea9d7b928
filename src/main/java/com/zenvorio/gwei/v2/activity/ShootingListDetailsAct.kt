/*
 * Displays one shooting list: its header (title, description, author, counts, collect state) and a
 * paged list of its points, which are either camera positions or footprints, converted to
 * WorksRecommend items and sorted by distance from the saved location. initContentView sets up the
 * views and listeners, then initData calls getData, which loads the header and, only if that
 * succeeds, calls getShootingList for the current pageIndex. Loading more increments pageIndex,
 * while refreshData goes back to page 1. EventBus keys 10005, 10006 and 10007 trigger refreshData.
 * The activity registers at the end of initContentView and unregisters in onDestroy. Results from
 * the edit and manager screens are passed back to this activity's caller through setResult.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import com.zenvorio.gwei.R
import com.zenvorio.gwei.adapter.JiWeiGridAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.CommonScoreDialog
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.adapter.ShootLinearAdapter
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.bean.IdResponse
import com.zenvorio.gwei.v2.bean.ShootingListInfoBean
import com.zenvorio.gwei.v2.bean.ShootingPointBean
import com.zenvorio.gwei.view.upmap.Location
import com.zenvorio.gwei.view.upmap.NativeDialog
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe

class ShootingListDetailsAct : BaseStatusActivity() {


    /**
     * Only the manager screen is started with this code, and onActivityResult checks for it. The
     * search and edit screens use the callback form of startActivityForResult instead.
     */
    private val REQUEST_CODE_LIST_EDIT = 1000

    //计划信息
    var shootingListId = 0//计划id
    /**
     * Read from the intent, with -1 if the extra is absent. It is compared with the logged-in
     * member to pick the owner or visitor buttons. It is also written into each camera-position
     * item built in getShootingList.
     */
    var memberId = 0//用户id
    /**
     * Stays null until getData succeeds, so the collect button does nothing before the first
     * successful load.
     */
    var shootingListInfoBean: ShootingListInfoBean? = null
    var shootingListMemberAvatar:String? = null
    var shootingListTitle:String? = null
    /**
     * Kept as 0 or 1 from the server, and sent to other screens as the boolean isOpen != 0.
     */
    var isOpen = 0
    /**
     * Both counts come from the header response (0 when absent). They are shown in
     * tv_content_count and passed to the map screen.
     */
    var footprintCount//计划的足迹数量
            = 0
    var planCount//计划的机位数量
            = 0

    //适配器
    val ADAPTER_TYPE_LINEAR = 0
    val ADAPTER_TYPE_GRID = 1
    /**
     * Replaced each time setAdapter runs. The click listeners read this field, not their adapter
     * parameter, so they always resolve items against the adapter currently in use.
     */
    var baseAdapter: BaseQuickAdapter<WorksRecommend, BaseViewHolder>? = null
    /**
     * Page numbers start at 1. Load more increments this before the request, and a failed request
     * for a page above 1 decrements it again.
     */
    var pageIndex = 1
    //空视图
    var ivEmpty: ImageView? = null
    var tvEmpty: TextView? = null
    /**
     * Inflated once and attached to the adapter created at the start of initContentView.
     */
    var emptyView: View? = null


    override fun getContentLayoutId(): Int {
        return R.layout.activity_shotting_list_details
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun initContentView() {
        BarUtils.setStatusBarColor(this, Color.WHITE)
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.view_placeholder_title_bar))

        // A missing list id closes the activity before any listener is set or EventBus
        // registration happens.
        shootingListId = intent.getIntExtra(ARGS_INT_ID, -1)
        memberId = intent.getIntExtra(ARGS_INT_MEMBER_ID, -1)
        if (shootingListId == -1) {
            toast("计划ID获取失败！")
            finish()
            return
        }

        // The owner gets edit, manage and footprint-search buttons but no collect button. Everyone
        // else gets only collect.
        if (memberId == UserDataHelper.getInstance().memberId) {
            findViewById<View>(R.id.iv_collect).visibility = View.GONE
            findViewById<View>(R.id.stv_edit).visibility = View.VISIBLE
            findViewById<View>(R.id.stv_manager).visibility = View.VISIBLE
            findViewById<View>(R.id.iv_search_footprint).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.iv_collect).visibility = View.VISIBLE
            findViewById<View>(R.id.stv_edit).visibility = View.GONE
            findViewById<View>(R.id.stv_manager).visibility = View.GONE
        }

        //初始化适配器
        setAdapter()
        //空视图
        emptyView = View.inflate(activity, R.layout.layout_empty_new, null)
        ivEmpty = emptyView?.findViewById(R.id.iv_img)
        tvEmpty = emptyView?.findViewById(R.id.tv_empty)
        // Shows the loading text until page 1 arrives. getShootingList then switches the empty
        // view to its non-loading form.
        EmptyIconHelper.convertImage(ivEmpty, tvEmpty, true, text = "正在加载")
        baseAdapter?.setEmptyView(emptyView)

        findViewById<View>(R.id.iv_title_back).setOnClickListener { finish() }
        // The search screen returns the chosen footprint ids as a single string. It is passed
        // unchanged to addFootprint2Shooting, and only when the result is OK and the extra exists.
        findViewById<View>(R.id.iv_search_footprint).setOnClickListener {
            val intent = Intent(this@ShootingListDetailsAct,SearchMiddlewareAct::class.java)
            intent.putExtra(ARGS_INT_ID,shootingListId)
            startActivityForResult(intent, object: BaseActivity.OnActivityCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (resultCode == Activity.RESULT_OK && data != null){
                        val idArray = data.getStringExtra("ARGS_SELECTED_FOOTPRINT")
                        if (idArray != null){
                            addFootprint2Shooting(idArray)
                        }
                    }
                }
            })
        }
        // Opens the map screen in data type 2 with the manage-related extras. Its OK result is
        // handled in onActivityResult. The 10005 event posted right after also reaches this
        // activity's own onEvent, so a refresh starts at once.
        findViewById<View>(R.id.stv_manager).setOnClickListener {
            val intent = Intent(this@ShootingListDetailsAct, ShootingListMapAct::class.java)
            intent.putExtra("ARGS_DATA_TYPE", 2)
            intent.putExtra("ARGS_STRING_SHOOTING_LIST_TITLE", shootingListTitle)
            intent.putExtra("ARGS_INT_DATA_ID", shootingListId)
            intent.putExtra(ARGS_INT_MEMBER_ID, memberId)
            intent.putExtra("ARGS_BOOLEAN_DEF_OPEN", isOpen != 0)
            startActivityForResult(intent, REQUEST_CODE_LIST_EDIT)
            EventBusUtil.post(MessageEvent(10005))
        }
        // The edit screen is pre-filled with the texts currently shown and the open flag.
        findViewById<View>(R.id.stv_edit).setOnClickListener {
            val intent = Intent(this@ShootingListDetailsAct, ShootingListEditAct::class.java)
            intent.putExtra("ARGS_INT_TYPE", 1)
            intent.putExtra("ARGS_INT_ID", shootingListId)
            intent.putExtra("ARGS_STR_SHOOTING_TITLE", (findViewById<View>(R.id.tv_shooting_title) as TextView).text.toString())
            intent.putExtra("ARGS_STR_DESCRIBE", (findViewById<View>(R.id.tv_describe) as TextView).text.toString())
            intent.putExtra("ARGS_BOOLEAN_IS_OPEN", isOpen != 0)
            startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    // A result code of -1000 is passed unchanged to this activity's caller, and
                    // this activity then closes.
                    if (resultCode == -1000) {
                        setResult(-1000)
                        finish()
                    } else if (resultCode == RESULT_OK) {
                        (findViewById<View>(R.id.tv_shooting_title) as TextView).text = data?.getStringExtra("ARGS_STR_SHOOTING_TITLE")
                        (findViewById<View>(R.id.tv_describe) as TextView).text = data?.getStringExtra("ARGS_STR_DESCRIBE")
                        // With null data this yields 0, so a missing extra counts as not open.
                        isOpen = if (data?.getBooleanExtra("ARGS_BOOLEAN_IS_OPEN",false) == true) 1 else 0
                        setResult(RESULT_OK)
                    }
                    // Posted for every result code, including cancel. Because this activity
                    // subscribes to 10005, it refreshes itself too.
                    EventBusUtil.post(MessageEvent(10005))
                }
            })
        }

        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(true)
        val footer = ClassicsFooter(this)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setRefreshFooter(footer)
        // pageIndex is advanced first so getShootingList requests the next page. The failure
        // branches in getShootingList undo this for pages above 1.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener {
            //加载更多更多数据
            pageIndex++
            getShootingList()
        }
        findViewById<View>(R.id.iv_collect).setOnClickListener {
            val listInfoBean = shootingListInfoBean?: return@setOnClickListener
            showLoadingDialog()
            val token = UserDataHelper.getInstance().loginToken
            // Sends the current has_collect state. On success resultState[0] holds the new state
            // and is stored back into the bean. A null response with the to-login code shows no
            // error.
            OperateUtils.operateCollectShooting(token, shootingListId, listInfoBean.getHas_collect(), this@ShootingListDetailsAct, object : OperateUtils.OnOperateResult {
                override fun <T : SimpleResponse<*>> onResult(response: T?,  vararg resultState: Int) {
                    if (response === null){
                        if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN)
                            doRequestError()
                    }else if (response.isSuccess) {
                        listInfoBean.setHas_collect(resultState[0])
                        // State 1 shows the "pro" icon and any other value shows the "dis" icon,
                        // the same rule getData uses.
                        findViewById<ImageView>(R.id.iv_collect).setImageResource(if (listInfoBean.getHas_collect() == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                    }
                    // Runs for every outcome, so the loading dialog never stays open after a
                    // reply.
                    dismissLoadingDialog()
                }
            })
        }
        // Opens the map screen in data type 1, passing the title, avatar and the two counts from
        // the last header load.
        findViewById<View>(R.id.iv_btn_map).setOnClickListener {   //地图
            val intent = Intent(this@ShootingListDetailsAct, ShootingListMapAct::class.java)
            intent.putExtra("ARGS_DATA_TYPE", 1)
            intent.putExtra("ARGS_STRING_SHOOTING_LIST_TITLE", shootingListTitle)
            intent.putExtra("ARGS_STRING_SHOOTING_LIST_AVATAR", shootingListMemberAvatar)
            intent.putExtra("ARGS_INT_DATA_ID", shootingListId)
            intent.putExtra(ARGS_INT_MEMBER_ID, memberId)
            intent.putExtra("ARGS_INT_SHOOTING_LIST_COUNT", footprintCount)
            intent.putExtra("ARGS_INT_PLAN_COUNT", planCount)
            startActivity(intent)
        }
        // The selected state means grid. Each tap flips it, swaps the icon and rebuilds the
        // adapter of the matching type.
        findViewById<View>(R.id.iv_btn_change).setOnClickListener {  //列表布局切换
            findViewById<View>(R.id.iv_btn_change).isSelected = !findViewById<View>(R.id.iv_btn_change).isSelected
            (findViewById<View>(R.id.iv_btn_change) as ImageView).setImageResource(if (findViewById<View>(R.id.iv_btn_change).isSelected) R.drawable.icon_list_linear else R.drawable.icon_list_grid)
            setAdapter(if (findViewById<View>(R.id.iv_btn_change).isSelected) ADAPTER_TYPE_GRID else ADAPTER_TYPE_LINEAR)
        }

        EventBusUtil.register(this)
    }

    /**
     * Every listed key leads to a full refresh from page 1, including 10005 events this activity
     * posts itself.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        when (bean.key) {
            10006, 10007, 10005 ->{
                refreshData()
            }
        }
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    /**
     * Sends the id string as received from the search screen. On success it refreshes and then
     * posts 10005. Since this activity subscribes to that key, the post makes onEvent run
     * refreshData a second time.
     */
    private fun addFootprint2Shooting(idArray: String){
        showLoadingDialog()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().footprintJoinShooting(UserDataHelper.getInstance().loginToken, shootingListId, idArray ), this, Consumer<SimpleResponse<IdResponse>> {
            autoConfirmResponse(it, object : OnResponseSuccessListener<IdResponse?> {
                override fun onResponseSuccess(response: IdResponse?) {
                    refreshData()
                    EventBusUtil.post(MessageEvent(10005))
                }
            })
        }, Consumer<Throwable> { doRequestError() })
    }

    /** 重新刷新数据 */
    fun refreshData(){
        // Resets paging and re-enables load more after a "no more data" state. getData then
        // reloads the header and page 1.
        pageIndex = 1
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).resetNoMoreData()
        getData()
    }

    /**
     * Takes the current items from the old adapter, builds a new adapter of the requested type,
     * wires the click listeners and moves the old items across with setNewData. On the first call
     * there is no old adapter, so the list is null.
     */
    private fun setAdapter(type: Int = ADAPTER_TYPE_LINEAR) {
        val list = baseAdapter?.data
        if (type == ADAPTER_TYPE_LINEAR) {
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this@ShootingListDetailsAct)
            baseAdapter = ShootLinearAdapter()
        } else {
            // Each grid column is half the screen width minus 6dp. For example, a 1080px screen at
            // density 3 gives 540 - 18 = 522px.
            val width: Int = ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(6f)
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            baseAdapter = JiWeiGridAdapter(width)
        }
        baseAdapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val it: WorksRecommend = baseAdapter?.getItem(position) ?: return@OnItemChildClickListener
            // Score, navigation and map child views are handled here. Any other child view is
            // passed to JiWeiItemHelper along with the current adapter.
            if (view.id == R.id.stv_item_go_score) { //评分和统计
                showScoreDialog(it, view)
            } else if (view.id == R.id.tv_item_nav || view.id == R.id.tv_item_goto_map) { // 导航, 地图
                showNavDialog(it.latitude, it.longitude)
            } else if (view.id == R.id.iv_loc_nav_bg) {// 导航
                showNavDialog(it.latitude, it.longitude)
            } else {
                JiWeiItemHelper.gridItemChildClick(this@ShootingListDetailsAct, it, view, (baseAdapter)!!)
            }
        })
        baseAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val recommend: WorksRecommend = baseAdapter?.getItem(position) ?: return@OnItemClickListener
            // Type 10 is a footprint and type 3 a camera position. getShootingList creates type 3
            // for server points of type 1. Other types ignore the click.
            if (recommend.record_type == 10) { //足迹
                JiWeiItemHelper.itemClick(activity!!, recommend)
            } else if (recommend.record_type == 3) { //机位
                val intent = Intent(this@ShootingListDetailsAct.activity, ShootingPlanDetailsAct::class.java)
                intent.putExtra("ARGS_INT_ID", recommend.id)
                startActivity(intent)
            }
        })
        //重新添加数据集，并且排序
        baseAdapter?.data?.let {
            if (it.isNotEmpty()) {
                it.sortWith(java.util.Comparator { o1, o2 ->
                    (o1?.works?.distance?:"0.0").toDouble().compareTo((o2?.works?.distance?:"0.0").toDouble())
                })
                baseAdapter?.notifyDataSetChanged()
            }
        }
        //设置类型完成数据刷新
        baseAdapter?.setNewData(list)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = baseAdapter
    }


    /**
     * Needs both the saved location from SPUtils and the item's coordinates. It returns silently
     * if either is empty or the item's coordinates fail to parse.
     */
    private fun showNavDialog(itemLatitude: String, itemLongitude: String) {
        val lng = SPUtils.getInstance().lng
        val lat = SPUtils.getInstance().lat
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return
        }
        if (TextUtils.isEmpty(itemLatitude) || TextUtils.isEmpty(itemLongitude)) {
            return
        }
        var endLat: Double
        var endLng: Double
        try {
            endLat = itemLatitude.toDouble()
            endLng = itemLongitude.toDouble()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return
        }
        val startL = Location(lat.toDouble(), lng.toDouble())
        val endL = Location(endLat, endLng, "机位计划")
        val navigation = NativeDialog(activity, startL, endL)
        navigation.show()
    }

    /**
     * The dialog uses the bold score style only when the list is in linear mode.
     */
    private fun showScoreDialog(it: WorksRecommend, view: View) {
        if (findViewById<RecyclerView>(R.id.recycler_view).layoutManager is StaggeredGridLayoutManager){
            val dialog = CommonScoreDialog(activity, it, view)
                dialog.setCurScore(it.works.my_score).show()
        }else{
            val dialog = CommonScoreDialog(activity, it, view).setScoreBold()
                dialog.setCurScore(it.works.my_score).show()
        }
    }

    /**
     * Shows the loading status first. showContentStatus runs only after a page of points has been
     * handled successfully.
     */
    override fun initData() {
        showLoadingStatus()
        getData()
    }

    /**
     * On success it fills the header views and stores the counts, then chains to getShootingList
     * with whatever pageIndex currently holds. On failure no list request is made.
     */
    private fun getData(){
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getShootingInfo(UserDataHelper.getInstance().loginToken, shootingListId), this, Consumer<SimpleResponse<ShootingListInfoBean>> {
            if (it.isSuccess) {
                shootingListInfoBean = it.data
                shootingListTitle = shootingListInfoBean?.title
                // Falls back to an empty string when there is no member or portrait, so the avatar
                // loader never receives null.
                shootingListMemberAvatar = shootingListInfoBean?.member?.portrait?: ""
                (findViewById<View>(R.id.tv_shooting_title) as TextView).text = shootingListTitle
                (findViewById<View>(R.id.tv_describe) as TextView).text = shootingListInfoBean?.content
                (findViewById<View>(R.id.tv_author) as TextView).text = shootingListInfoBean?.member?.name
                isOpen = shootingListInfoBean?.is_open?:0
                GlideUtils.simpleLoadImageAvatar(findViewById<View>(R.id.iv_avatar) as ImageView, shootingListMemberAvatar)
                footprintCount = shootingListInfoBean?.footprint_count ?: 0
                planCount = shootingListInfoBean?.plan_count ?: 0
                (findViewById<View>(R.id.tv_content_count) as TextView).text = "足迹 $footprintCount · 机位计划 $planCount"
                (findViewById<View>(R.id.iv_collect) as ImageView).setImageResource(if ((shootingListInfoBean?.has_collect?:0) == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                // The list request depends on the header request succeeding and starts only after
                // it.
                getShootingList()
            } else {
                doRequestError(it.msg)
            }
        }, Consumer<Throwable> { throwable -> doRequestError(throwable) })
    }

    /**
     * Sends the saved longitude, latitude and the page number. Each point of type 1 or 2 becomes a
     * WorksRecommend, and any other type is skipped.
     */
    private fun getShootingList() {
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getShootingPointList(UserDataHelper.getInstance().loginToken, shootingListId, SPUtils.getInstance().lng, SPUtils.getInstance().lat, pageIndex), this, Consumer<SimpleResponse<List<ShootingPointBean>>> { response ->
            if (response.isSuccess) {
                val recommends: MutableList<WorksRecommend> = ArrayList()
                if (response.data != null && response.data!!.isNotEmpty()) {
                    val lat = SPUtils.getInstance().lat
                    val lng = SPUtils.getInstance().lng
                    for (mCurWorksBean in response.data!!) {
                        // Camera positions are built here by hand with record type 3. Footprints
                        // of type 2 are converted by CUtils.
                        if (mCurWorksBean.type == 1) { //机位
                            val recommend = WorksRecommend(3)
                            val mWorksBean = WorksRecommend.WorksBean()
                            recommend.id = mCurWorksBean.id
                            recommend.member_id = memberId
                            recommend.latitude = mCurWorksBean.latitude
                            recommend.longitude = mCurWorksBean.longitude
                            // Only the first of several comma-separated images is kept. For
                            // example, "a.jpg,b.jpg" becomes "a.jpg".
                            mWorksBean.images = if ((mCurWorksBean.images?:"").contains(",")) mCurWorksBean.images?.split(",")?.get(0) else mCurWorksBean.images
                            mWorksBean.has_collect = mCurWorksBean.has_collect
                            mWorksBean.create_time = mCurWorksBean.create_time
                            mWorksBean.member = mCurWorksBean.member
                            mWorksBean.latitude = mCurWorksBean.latitude
                            mWorksBean.longitude = mCurWorksBean.longitude
                            // The text is assembled line by line: the title (if not empty), the
                            // content, then one line per non-empty list of time, type or method.
                            // Items are joined with "、" and the trailing one is cut by the
                            // substring. For example, a time list of A and B gives "拍摄时段：A、B\n".
                            var content: String = if (TextUtils.isEmpty(mCurWorksBean.title)) "" else mCurWorksBean.title + "\n"
                            content = content + mCurWorksBean.content + "\n"
                            if (mCurWorksBean.shooting_time != null && mCurWorksBean.shooting_time!!.isNotEmpty()){
                                content += "拍摄时段："
                                for (time in mCurWorksBean.shooting_time!!) {
                                    content = "$content$time、"
                                }
                                content = content.substring(0, content.length - 1) + "\n"
                            }
                            if (mCurWorksBean.shooting_type != null && mCurWorksBean.shooting_type!!.isNotEmpty()) {
                                content = "${content}拍摄类型："
                                for (type in mCurWorksBean.shooting_type!!) {
                                    content = "$content$type、"
                                }
                                content = content.substring(0, content.length - 1) + "\n"
                            }
                            if (mCurWorksBean.shooting_method != null && mCurWorksBean.shooting_method!!.isNotEmpty()) {
                                content = "${content}拍摄方式："
                                for (time in mCurWorksBean.shooting_method!!) {
                                    content = "$content$time、"
                                }
                                content = content.substring(0, content.length - 1) + "\n"
                            }
                            mWorksBean.content = content
                            try{
                                // DistanceUtil returns metres, which are divided by 1000 for
                                // kilometres. An exact 0 is shown as 0.01. US locale keeps "." as
                                // the decimal point so the sort can parse it back. For example,
                                // 1534.7 m becomes "1.53". Any parse failure, such as empty saved
                                // coordinates, stores "0.0".
                                var distance = DistanceUtil.getDistance(LatLng(lat.toDouble(), lng.toDouble()), LatLng(mWorksBean.latitude.toDouble(), mWorksBean.longitude.toDouble())) / 1000 //单位：千米
                                if (distance == 0.0) distance = 0.01
                                mWorksBean.distance = String.format(java.util.Locale.US, "%.2f", distance)
                            } catch (e:Exception) {
                                mWorksBean.distance = "0.0"
                            }
                            recommend.works = mWorksBean
                            recommends.add(recommend)
                        } else if (mCurWorksBean.type == 2) { //足迹
                            recommends.add(CUtils.changeShootingPoint2WorksRecommend(mCurWorksBean))
                        }
                    }
                }

                when {
                    // Page 1 replaces all items. A later page with no items marks the end of the
                    // data. Any other later page is appended and the footer is closed.
                    pageIndex == 1 -> {     // 首次加载
                        baseAdapter?.setNewData(recommends)
                        EmptyIconHelper.convertImage(ivEmpty, tvEmpty, false)
                    }
                    recommends.size == 0 -> { // 第二页没东西
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                    }
                    else -> {
                        baseAdapter?.addData(recommends)
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                    }
                }
                // After every page the whole list is re-sorted by ascending distance, so appended
                // items can move in among earlier ones. A null works or distance sorts as 0.0,
                // which puts it first.
                baseAdapter?.data?.let {
                    if (it.isNotEmpty()){
                        it.sortWith(java.util.Comparator { o1, o2 ->
                            (o1?.works?.distance?:"0.0").toDouble().compareTo((o2?.works?.distance?:"0.0").toDouble())
                        })
                        baseAdapter?.notifyDataSetChanged()
                    }
                }
                showContentStatus()
            } else {
                doRequestError(response.msg)
                // Rolling back the page number makes the next load more request the same page
                // again. A failure on page 1 is only reported.
                if (pageIndex > 1) {
                    pageIndex--
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                }
            }
        }, Consumer<Throwable> { throwable ->
            doRequestError(throwable)
            if (pageIndex > 1) {
                pageIndex--
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
            }
        })
    }


    /**
     * Only the manager screen's OK result is handled here. It reloads through getData without
     * resetting pageIndex and passes OK on to the caller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_LIST_EDIT) { //编辑数据
            if (resultCode == Activity.RESULT_OK) {
                getData()
                setResult(Activity.RESULT_OK)
            }
        }
    }

    companion object {
        /**
         * Intent extra keys that callers use to pass the list id and the owner's member id.
         */
        const val ARGS_INT_ID = "ARGS_INT_ID"
        const val ARGS_INT_MEMBER_ID = "ARGS_INT_MEMBER_ID"
    }
}
