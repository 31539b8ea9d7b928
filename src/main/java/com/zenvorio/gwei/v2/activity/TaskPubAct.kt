package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.blankj.utilcode.util.GsonUtils
import com.contrarywind.view.WheelView
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MapCommonAct
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.MapAddressBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.bean.SystemConfigs
import com.zenvorio.gwei.v2.bean.TaskInfo
import com.zenvabex.common.entity.SearchHistory
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import org.litepal.LitePal
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 发布、编辑任务：ARGS_PUB_TYPE 0 单个任务（地图选点），1 片区任务（AreaChooseMapAct 划定区域）；
 * 编辑时 ARGS_IS_EDIT + ARGS_EDIT_ID（任务 id）
 */
class TaskPubAct : BaseStatusActivity() {

    var isEdit = false
    private var editId = 0
    private var pubType = 1

    var needNum = 0
    var rewardAmount: String? = null
    var rewardType: String? = null
    var rewardMethod: String? = null
    var enterprise_name: String? = null
    var logoSelectedIndex = 0
    var classifyAdapter: ClassifyAdapter? = null

    private var logoList = ArrayList<SystemConfigs.LogoListBean>()
    private var logoChanged = false
    private var endTime = ""
    private var coverImage: String? = null
    private var mapAddressBean: MapAddressBean? = null
    private var isTouch = false
    private var scopeCoordinates: String? = null
    private var cityName: String? = null
    private var districtName: String? = null

    override fun getTitleStr(): String = if (intent.getBooleanExtra("ARGS_IS_EDIT", false)) "编辑任务" else "发布任务"

    override fun getContentLayoutId(): Int = R.layout.activity_task_pub

    override fun initContentView() {
        isEdit = intent.getBooleanExtra("ARGS_IS_EDIT", false)
        editId = intent.getIntExtra("ARGS_EDIT_ID", 0)
        pubType = intent.getIntExtra("ARGS_PUB_TYPE", 1)
        getTitleBar().rightTitle = if (isEdit) "保存" else "发布"

        findViewById<View>(R.id.stv_count).setOnClickListener { showMenu(0, arrayListOf("5张", "10张", "20张", "50张", "自定义")) }
        findViewById<View>(R.id.stv_reward_count).setOnClickListener { showMenu(1, arrayListOf("50元", "100元", "200元", "500元", "自定义")) }
        findViewById<View>(R.id.stv_reward_type).setOnClickListener { showMenu(2, arrayListOf("现金", "G币", "实物", "自定义")) }
        findViewById<View>(R.id.stv_reward_method).setOnClickListener { showMenu(3, arrayListOf("自动转账", "线下领取", "自定义")) }
        findViewById<View>(R.id.stv_item_company_flag).setOnClickListener(EnterpriseNameClickListener(this))
        findViewById<View>(R.id.stv_end_time).setOnClickListener { showEndTimePicker() }
        findViewById<SuperTextView>(R.id.stv_area).hint = if (pubType == 0) "选择任务地点" else "设置任务区域"
        findViewById<View>(R.id.stv_area).setOnClickListener { chooseArea() }

        // 拍摄类型：本机保存过的自定义类型（type 1007），末项为“自定义”入口
        val dataList = Ref.ObjectRef<ArrayList<SearchHistory>>()
        dataList.element = ArrayList(LitePal.where("type = 1007").order("timeCreate desc").find(SearchHistory::class.java))
        dataList.element.add(SearchHistory("+ 自定义", 1007))
        classifyAdapter = ClassifyAdapter(this, dataList, R.layout.item_pop_menu, dataList.element)
        classifyAdapter!!.onItemClickListener = ClassifyItemClickListener(this)
        val classifyRecyclerView = findViewById<RecyclerView>(R.id.recycler_view_classify)
        classifyRecyclerView.layoutManager = GridLayoutManager(this, 4)
        classifyRecyclerView.adapter = classifyAdapter

        // 企业 logo：首项为默认 logo（无图片地址），其余来自系统配置
        logoList.add(SystemConfigs.LogoListBean("默认"))
        val logoJson = SPUtils.getInstance().getString("KEY_SHOOTING_LOGO_LIST")
        if (!TextUtils.isEmpty(logoJson)) {
            logoList.addAll(GsonUtils.fromJson<ArrayList<SystemConfigs.LogoListBean>>(logoJson, LogoListTypeToken().type))
        }
        val logoAdapter = LogoAdapter(this, logoList, R.layout.item_task_logo, logoList)
        logoAdapter.setOnItemClickListener { _, _, position ->
            logoSelectedIndex = position
            logoChanged = true
            logoAdapter.notifyDataSetChanged()
        }
        val logoRecyclerView = findViewById<RecyclerView>(R.id.recycler_view_logo)
        logoRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        logoRecyclerView.adapter = logoAdapter
    }

    override fun initData() {
        if (isEdit) {
            showLoadingStatus()
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().taskInfo(UserDataHelper.getInstance().loginToken, editId), this,
                Consumer<SimpleResponse<TaskInfo>> {
                    if (it.isSuccess) {
                        bindTaskInfo(it.data)
                        showContentStatus()
                    } else {
                        showErrorStatus(it.message)
                    }
                }, Consumer { doRequestError(it) })
        } else {
            showContentStatus()
        }
    }

    private fun bindTaskInfo(info: TaskInfo) {
        findViewById<EditText>(R.id.edit_title).setText(info.title)
        findViewById<EditText>(R.id.edit_content).setText(info.content)
        needNum = info.need_num
        findViewById<SuperTextView>(R.id.stv_count).text = "${needNum}张"
        rewardAmount = info.reward_amount
        findViewById<SuperTextView>(R.id.stv_reward_count).text = rewardAmount
        rewardType = info.reward_type
        findViewById<SuperTextView>(R.id.stv_reward_type).text = rewardType
        rewardMethod = info.reward_method
        findViewById<SuperTextView>(R.id.stv_reward_method).text = rewardMethod
        endTime = info.end_time ?: ""
        findViewById<SuperTextView>(R.id.stv_end_time).text = endTime
        enterprise_name = info.enterprise_name
        findViewById<SuperTextView>(R.id.stv_item_company_flag).text = enterprise_name
        coverImage = info.cover_image
        if (!TextUtils.isEmpty(info.latitude) && !TextUtils.isEmpty(info.longitude)) {
            mapAddressBean = MapAddressBean(info.country, info.province, info.city, info.district, "", "").apply {
                latitude = info.latitude!!.toDouble()
                longitude = info.longitude!!.toDouble()
                addressStr = info.address
            }
            findViewById<SuperTextView>(R.id.stv_area).text = info.address
        }
        // 任务已有的标签加到类型列表并选中
        info.label_content?.forEach { label ->
            val item = classifyAdapter!!.data.find { it.getContent() == label }
            if (item == null) {
                classifyAdapter!!.addData(classifyAdapter!!.itemCount - 1, SearchHistory(label, true))
            } else {
                item.setSelect(true)
            }
        }
        classifyAdapter!!.notifyDataSetChanged()
    }

    fun bindClassifyStvData(stv: SuperTextView, content: String?, isSelect: Boolean) {
        stv.text = content
        stv.setSolid(if (isSelect) Color.parseColor("#00C457") else Color.WHITE)
        stv.setStrokeColor(Color.parseColor(if (isSelect) "#00C457" else "#D5D5D5"))
        stv.setTextColor(if (isSelect) Color.WHITE else Color.parseColor("#424242"))
    }

    /**
     * 滚轮菜单：type 0 需求数量、1 奖金额度、2 奖励形式、3 奖励方式
     */
    private fun showMenu(type: Int, dataList: ArrayList<String>) {
        val view = View.inflate(this, R.layout.dialog_task_menu, null)
        val wheelView = view.findViewById<WheelView>(R.id.wheel_view)
        wheelView.setAdapter(ListWheelAdapter(dataList))
        val dialogSpecs = AlertDialog.Builder(this).setView(view).create()
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(DismissClickListener(dialogSpecs))
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener(MenuConfirmClickListener(this, dataList, wheelView, type, dialogSpecs))
        dialogSpecs.show()
    }

    private fun showEndTimePicker() {
        TimePickerBuilder(this) { date, _ ->
            endTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)
            findViewById<SuperTextView>(R.id.stv_end_time).text = endTime
        }.setTimeSelectChangeListener(EmptyTimeSelectListener)
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setTitleText("截止时间")
            .build()
            .show()
    }

    private fun chooseArea() {
        if (pubType == 0) {
            val intent = Intent(this, MapCommonAct::class.java)
            mapAddressBean?.let {
                intent.putExtra("ARGS_STR_IN_LAT", it.latitude.toString())
                intent.putExtra("ARGS_STR_IN_LNG", it.longitude.toString())
                intent.putExtra("ARGS_STR_IN_ADDR", it.addressStr)
            }
            startActivityForResult(intent) { _, data ->
                val bean = data?.getSerializableExtra("ARGS_MAP_ADDRESS_BEAN")
                if (bean is MapAddressBean) {
                    bean.addressStr = data!!.getStringExtra(MapCommonAct.RESULT_STR_ADDRESS) ?: bean.addressStr
                    mapAddressBean = bean
                    findViewById<SuperTextView>(R.id.stv_area).text = bean.addressStr
                }
            }
            return
        }
        val intent = Intent(this, AreaChooseMapAct::class.java)
        // 回显上次的区域
        mapAddressBean?.let {
            intent.putExtra(AreaChooseMapAct.RESULT_MAP_ADDRESS_BEAN, it)
            intent.putExtra(AreaChooseMapAct.RESULT_TYPE_IS_TOUCH, isTouch)
            intent.putExtra(AreaChooseMapAct.RESULT_TOUCH_RANGE_ARRAY, scopeCoordinates)
            intent.putExtra(AreaChooseMapAct.RESULT_SEARCH_CITY_NAME, cityName)
            intent.putExtra(AreaChooseMapAct.RESULT_SEARCH_DISTRICT_NAME, districtName)
        }
        startActivityForResult(intent) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                mapAddressBean = data.getSerializableExtra(AreaChooseMapAct.RESULT_MAP_ADDRESS_BEAN) as MapAddressBean
                isTouch = data.getBooleanExtra(AreaChooseMapAct.RESULT_TYPE_IS_TOUCH, false)
                scopeCoordinates = data.getStringExtra(AreaChooseMapAct.RESULT_TOUCH_RANGE_ARRAY) ?: ""
                cityName = data.getStringExtra(AreaChooseMapAct.RESULT_SEARCH_CITY_NAME) ?: ""
                districtName = data.getStringExtra(AreaChooseMapAct.RESULT_SEARCH_DISTRICT_NAME) ?: ""
                findViewById<SuperTextView>(R.id.stv_area).text =
                    if (isTouch) "手绘区域：${mapAddressBean?.addressStr}" else "$cityName $districtName"
            }
        }
    }

    override fun onTitleBarRightClick(v: View) {
        val title = findViewById<EditText>(R.id.edit_title).text.toString().trim()
        val content = findViewById<EditText>(R.id.edit_content).text.toString().trim()
        val address = mapAddressBean
        when {
            TextUtils.isEmpty(title) -> toast("请输入任务标题")
            needNum <= 0 -> toast("请设置需求数量")
            TextUtils.isEmpty(endTime) -> toast("请设置截止时间")
            address == null -> toast(if (pubType == 0) "请选择任务地点" else "请设置任务区域")
            isRequesting -> return
            else -> {
                val labels = classifyAdapter!!.data.filter { it.isSelect() }.joinToString(",") { it.getContent() }
                // 未重新选择的 logo 不提交，保留原值
                val logoUrl = if (logoChanged) logoList[logoSelectedIndex].url ?: "" else null
                // 类型：3 到点赏金（单个任务），1 片区任务
                val type = if (pubType == 0) 3 else 1
                val token = UserDataHelper.getInstance().loginToken
                val server = RetrofitUtils.getDefServer()
                val observable = if (isEdit) {
                    server.taskEdit(token, editId, type, title, content, needNum, rewardAmount, rewardType, rewardMethod, endTime,
                        address.countryName, address.province, address.city, address.district, address.addressStr,
                        address.longitude.toString(), address.latitude.toString(), scopeCoordinates, cityName, districtName,
                        labels, coverImage, enterprise_name, logoUrl)
                } else {
                    server.taskAdd(token, type, title, content, needNum, rewardAmount, rewardType, rewardMethod, endTime,
                        address.countryName, address.province, address.city, address.district, address.addressStr,
                        address.longitude.toString(), address.latitude.toString(), scopeCoordinates, cityName, districtName,
                        labels, coverImage, enterprise_name, logoUrl)
                }
                isRequesting = true
                showLoadingDialog()
                RxJavaHelper.autoDispose(observable, this, AutoConfirmConsumer(this), Consumer { doRequestError(it) })
            }
        }
    }
}
