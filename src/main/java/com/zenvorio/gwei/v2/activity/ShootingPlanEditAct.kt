package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Switch
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MapCommonAct
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.MapAddressBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.bean.IdResponse
import com.zenvorio.gwei.v2.bean.ShootingPlanInfo
import com.zenvorio.gwei.v2.bean.SystemConfigs
import com.zenvabex.common.constants.Constant
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * 新建、编辑机位计划：编辑时 ARGS_IS_EDIT + SERIALIZABLE_DATA_INFO（ShootingPlanInfo），
 * 附近地图点选时 SERIALIZABLE_DATA_INFO 为地点（MapAddressBean）；ARGS_BOOLEAN_DEF_OPEN 为“公开计划”的初值。
 * 保存后 RESULT_OK，ARGS_SERIALIZABLE_RESULT 带回计划（CommonFeedBean）
 */
class ShootingPlanEditAct : BaseStatusActivity() {

    private var isEdit = false
    private var planId = 0
    private var mapAddressBean: MapAddressBean? = null
    private var images = ""
    private var logoUrl = ""
    private var options: SystemConfigs.ShootingPlanBean? = null
    private val shootingTime = ArrayList<String>()
    private val shootingType = ArrayList<String>()
    private val shootingMethod = ArrayList<String>()
    private var initialOpen = false

    private val switchOpen get() = findViewById<Switch>(R.id.switch_is_open)

    override fun getTitleStr(): String = if (intent.getBooleanExtra("ARGS_IS_EDIT", false)) "编辑机位计划" else "新建机位计划"

    override fun getContentLayoutId(): Int = R.layout.activity_shooting_plan_edit

    override fun initContentView() {
        isEdit = intent.getBooleanExtra("ARGS_IS_EDIT", false)
        getTitleBar().rightTitle = "保存"
        when (val data = intent.getSerializableExtra("SERIALIZABLE_DATA_INFO")) {
            is ShootingPlanInfo -> bindInfo(data)
            is MapAddressBean -> setAddress(data)
        }
        initialOpen = intent.getBooleanExtra("ARGS_BOOLEAN_DEF_OPEN", false)
        switchOpen.isChecked = initialOpen

        findViewById<View>(R.id.stv_location).setOnClickListener { chooseAddress() }
        findViewById<View>(R.id.stv_shooting_time).setOnClickListener {
            chooseOptions(it as SuperTextView, options?.shooting_time, shootingTime)
        }
        findViewById<View>(R.id.stv_shooting_type).setOnClickListener {
            chooseOptions(it as SuperTextView, options?.shooting_type, shootingType)
        }
        findViewById<View>(R.id.stv_shooting_method).setOnClickListener {
            chooseOptions(it as SuperTextView, options?.shooting_method, shootingMethod)
        }
        findViewById<View>(R.id.stv_logo).setOnClickListener { chooseLogo() }
    }

    override fun initData() {
        showLoadingStatus()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().systemConfigs(), this,
            Consumer<SimpleResponse<SystemConfigs>> {
                if (it.isSuccess) options = it.data?.shooting_plan
                showContentStatus()
            }, Consumer { showContentStatus() })
        // 未指定初值时，“公开计划”取用户当前的设置
        if (!intent.hasExtra("ARGS_BOOLEAN_DEF_OPEN")) {
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getUserShootingPlanData(UserDataHelper.getInstance().loginToken,
                UserDataHelper.getInstance().memberId), this, Consumer {
                if (it.isSuccess && it.data != null) {
                    initialOpen = it.data.is_open_plan == 1
                    switchOpen.isChecked = initialOpen
                }
            }, Consumer { })
        }
    }

    private fun bindInfo(info: ShootingPlanInfo) {
        planId = info.id
        findViewById<EditText>(R.id.edit_title).setText(info.title)
        findViewById<EditText>(R.id.edit_content).setText(info.content)
        images = info.images ?: ""
        logoUrl = info.logo_url ?: ""
        if (!TextUtils.isEmpty(info.latitude) && !TextUtils.isEmpty(info.longitude)) {
            setAddress(MapAddressBean(info.country, info.province, info.city, info.district, "", "").apply {
                latitude = info.latitude.toDouble()
                longitude = info.longitude.toDouble()
                addressStr = info.address
            })
        }
        info.shooting_time?.let { shootingTime.addAll(it) }
        info.shooting_type?.let { shootingType.addAll(it) }
        info.shooting_method?.let { shootingMethod.addAll(it) }
        findViewById<SuperTextView>(R.id.stv_shooting_time).text = shootingTime.joinToString("、")
        findViewById<SuperTextView>(R.id.stv_shooting_type).text = shootingType.joinToString("、")
        findViewById<SuperTextView>(R.id.stv_shooting_method).text = shootingMethod.joinToString("、")
    }

    private fun setAddress(bean: MapAddressBean) {
        mapAddressBean = bean
        findViewById<SuperTextView>(R.id.stv_location).text = bean.addressStr
    }

    private fun chooseAddress() {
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
                setAddress(bean)
            }
        }
    }

    /**
     * 多选：拍摄时段、拍摄类型、拍摄方式，选项来自系统配置
     */
    private fun chooseOptions(stv: SuperTextView, items: List<String>?, selected: ArrayList<String>) {
        if (items.isNullOrEmpty()) {
            toast("暂无可选项")
            return
        }
        val checked = BooleanArray(items.size) { selected.contains(items[it]) }
        AlertDialog.Builder(this)
            .setMultiChoiceItems(items.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton("确定") { _, _ ->
                selected.clear()
                items.forEachIndexed { i, s -> if (checked[i]) selected.add(s) }
                stv.text = selected.joinToString("、")
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun chooseLogo() {
        val json = SPUtils.getInstance().getString("KEY_SHOOTING_LOGO_LIST")
        if (TextUtils.isEmpty(json)) {
            toast("暂无可选标识")
            return
        }
        val logos = GsonUtils.fromJson<ArrayList<SystemConfigs.LogoListBean>>(json, LogoListTypeToken().type)
        AlertDialog.Builder(this)
            .setItems(logos.map { it.name }.toTypedArray()) { _, which ->
                logoUrl = logos[which].url ?: ""
                findViewById<SuperTextView>(R.id.stv_logo).text = logos[which].name
            }
            .show()
    }

    override fun onTitleBarRightClick(v: View) {
        val title = findViewById<EditText>(R.id.edit_title).text.toString().trim()
        val content = findViewById<EditText>(R.id.edit_content).text.toString().trim()
        val address = mapAddressBean
        if (TextUtils.isEmpty(title)) {
            toast("请输入计划标题")
            return
        }
        if (address == null) {
            toast("请选择拍摄地点")
            return
        }
        if (isRequesting) return
        val token = UserDataHelper.getInstance().loginToken
        val params = hashMapOf(
            "login_token" to token, "title" to title, "content" to content, "images" to images,
            "country" to (address.countryName ?: ""), "province" to (address.province ?: ""), "city" to (address.city ?: ""),
            "district" to (address.district ?: ""), "address" to (address.addressStr ?: ""),
            "longitude" to address.longitude.toString(), "latitude" to address.latitude.toString(),
            "shooting_time" to shootingTime.joinToString(","), "shooting_type" to shootingType.joinToString(","),
            "shooting_method" to shootingMethod.joinToString(","), "logo_url" to logoUrl
        )
        if (isEdit) params["plan_id"] = planId.toString()
        val server = RetrofitUtils.getDefServer()
        val isOpen = switchOpen.isChecked
        // “公开计划”是用户级的设置，改动时随保存一起提交
        val observable = (if (isEdit) server.editPlanInfo(params) else server.shootingPlanAdd(params)).flatMap { response ->
            if (response.isSuccess && isOpen != initialOpen) {
                server.switchPlan(token, if (isOpen) 1 else 0).map { response }
            } else {
                Observable.just(response)
            }
        }
        isRequesting = true
        showLoadingDialog()
        RxJavaHelper.autoDispose(observable, this, Consumer { response ->
            autoConfirmResponse(response, OnResponseSuccessListener<IdResponse> { data ->
                val id = if (isEdit) planId else data?.id ?: 0
                if (isEdit) EventBusUtil.post(MessageEvent(10006, id))
                val result = CommonFeedBean(4).apply {
                    itemId = id
                    memberId = UserDataHelper.getInstance().memberId
                    memberName = SPUtils.getInstance().getString(Constant.KEY_USER_NAME)
                    memberAvatarUrl = SPUtils.getInstance().getString(Constant.KEY_USER_AVATAR)
                    this.title = title
                    this.content = content
                    imageUrl = images.split(",")[0]
                    lat = address.latitude
                    lng = address.longitude
                    this.address = address.addressStr
                    time = TimeUtils.getNowString()
                    logoUrl = this@ShootingPlanEditAct.logoUrl
                    status = if (isOpen) 1 else 0
                }
                setResult(Activity.RESULT_OK, Intent().putExtra("ARGS_SERIALIZABLE_RESULT", result))
                finish()
            })
        }, Consumer { doRequestError(it) })
    }
}
