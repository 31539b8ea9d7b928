package com.zenvorio.gwei.activity.near.footstep

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ContributionFootprintBean
import com.zenvorio.gwei.entity.FootstepSuccess
import com.zenvorio.gwei.entity.MapAddressBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.eventbusmsg.FootprintCreateMsg
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.StringUtil
import com.zenvabex.common.view.InputBoxView

class FootStepAddActivity : BaseActivity() {
    private val TAG = javaClass.simpleName
    private var isAi: Int? = null
    var isEdit = false
    var address: String? = null
    var originImages: String? = null
    var longitude: String? = null
    var latitude: String? = null
    private var altitude = 0
    var exifText: String? = null
    var aiImages: String? = null
    var images: String? = null
    var imagetime: String? = null
    private var imageWidth = 0
    private var imageHeight = 0
    var nameless = false
    private var sell = false
    var isMyJiWei = false
    var jiWeiLogId: String = ""
    var mBean: Square? = null
    var mVoiceUrl: String? = null // 语音字段
    private var phoneNumberStr: String? = null
    private var wechatStr: String? = null
    private lateinit var mapAddressBean: MapAddressBean

    fun addFootPrint(status: Int) {
        val mTitle = findViewById<EditText>(R.id.mTitle).text.toString()
        val title = mTitle.trim()
        val classifyStr = findViewById<InputBoxView>(R.id.type).content
        val priceStr = findViewById<InputBoxView>(R.id.download_price).content
        val mContentStr = findViewById<EditText>(R.id.content).text.toString()
        val mContent = mContentStr.trim()
        // Attached images are the AI set only when isAi is exactly 1; null or any other value
        // falls back to the original images.
        images = if (isAi == null || isAi != 1) originImages else aiImages
        // Status 2 is a full submit and must have images, an address, non-zero coordinates and a
        // title. Any other status is a draft and needs only one of images, content or title.
        if (status == 2) {
            if (StringUtil.isEmpty(images)) {
                toast("请上传图片")
                // Every early return re-enables both buttons, so each exit path must do the same
                // or the form stays locked.
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).isEnabled = true
                return
            }
            if (address.isNullOrEmpty()) {
                this.toast("照片信息地址为空，请手动选择")
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).isEnabled = true
                return
            }
            // A longitude of "0" counts as missing, the same as null or empty. "0.0" passes this
            // check.
            if (longitude.isNullOrEmpty() || longitude.equals("0")) {
                this.toast("照片没有经纬度，请手动选择")
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).isEnabled = true
                return
            }
            if (latitude.isNullOrEmpty() || latitude.equals("0")) {
                this.toast("照片没有经纬度，请手动选择")
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).isEnabled = true
                return
            }
            if (StringUtil.isEmpty(title)) {
                toast("请输入作品标题")
                findViewById<EditText>(R.id.mTitle).requestFocus()
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).isEnabled = true
                return
            }
        } else {
            if (StringUtil.isEmpty(images) && mContent.isEmpty() && title.isEmpty()) {
                toast("您没有填任何信息，不用保存为草稿")
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).isEnabled = true
                return
            }
        }
        // Both flags are sent as 1 or 0. These locals shadow the Boolean fields for the rest of
        // the method.
        val nameless: Int = if (nameless) 1
        else 0
        val sell: Int = if (sell) 1
        else 0

        Log.i(TAG,"提交的 lat:$latitude lng:$longitude")

        val labelStr = getLabelArrayStr()

        // The full address fields are sent only when both city and district are non-empty;
        // otherwise the request goes without them.
        val addFootPrintObservable = when{
            // mapAddressBean is lateinit, so reaching here before it is assigned throws.
            !TextUtils.isEmpty(mapAddressBean.city) && !TextUtils.isEmpty(mapAddressBean.district) -> {
                //1 活动模式：带上活动类型和活动 id
                if (intent.getBooleanExtra("MODE_ACTIVITY", false)) {
                    // Missing activity extras default to 0.
                    val activityType = intent.getIntExtra("MODE_ACTIVITY_TYPE",0 )
                    val activityId = intent.getIntExtra("MODE_ACTIVITY_ID",0 )
                    // isAi!! throws if isAi is still null. The image choice above tolerates null,
                    // but every request branch here does not.
                    RetrofitUtils.getDefServer().addJiWeiFootprint(
                        UserDataHelper.getInstance().loginToken,
                        title, mContent, images, exifText, labelStr, classifyStr, priceStr,
                        address, longitude, latitude, aiImages, originImages, status, isAi!!,
                        imagetime, mVoiceUrl, activityType, activityId,
                        mapAddressBean.city, mapAddressBean.district,
                        mapAddressBean.town, mapAddressBean.street, mapAddressBean.province, mapAddressBean.countryName, altitude, imageWidth, imageHeight,nameless,sell,phoneNumberStr,wechatStr)
                }else {

                    //2 带上解析出的地址资料
                    RetrofitUtils.getDefServer().addJiWeiFootprint(
                        UserDataHelper.getInstance().loginToken,
                        title, mContent, images, exifText, labelStr, classifyStr, priceStr,
                        address, longitude, latitude, aiImages, originImages, status, isAi!!,
                        imagetime, mVoiceUrl, mapAddressBean.city, mapAddressBean.district,
                        mapAddressBean.town, mapAddressBean.street, mapAddressBean.province, mapAddressBean.countryName, altitude, imageWidth, imageHeight,nameless,sell,phoneNumberStr,wechatStr)
                }
            }
            else -> {
                //没有城市或区县时不带地址资料
                RetrofitUtils.getDefServer().addJiWeiFootprint(
                    UserDataHelper.getInstance().loginToken,
                    title, mContent, images, exifText, labelStr, classifyStr, priceStr,
                    address, longitude, latitude, aiImages, originImages, status, isAi!!,
                    imagetime, mVoiceUrl, altitude, imageWidth, imageHeight,nameless,sell,phoneNumberStr,wechatStr)
            }
        }

        // The loading view is hidden only in the success callback. The error path relies on
        // doRequestError for that.
        showLoading()
        RxJavaHelper.autoDispose(
            addFootPrintObservable,
            this,
            { response: SimpleResponse<FootstepSuccess> ->
            hideLoading()
            if (response.isSuccess) {
                // Only status 0 gets the draft result. Any other successful status takes the
                // submit path, including statuses that passed the draft check.
                if (status == 0) {
                    toast("已保存至草稿箱")
                    EventBusUtil.postStickyEvent(MessageEvent("添加草稿"))
                    clearCache()
                    finish()
                } else { //提交成功
                    // Each flag logs "success" or "fail" plus the Chinese label, e.g. a blank
                    // title logs "fail标题".
                    analyticsEvent(!TextUtils.isEmpty(title),"标题")
                    analyticsEvent(!TextUtils.isEmpty(labelStr), "标签")
                    analyticsEvent(hasTemplate,"模板")
                    analyticsEvent(!TextUtils.isEmpty(aiImages), "修图")

                    EventBusUtil.postStickyEvent(MessageEvent("添加足迹"))
                    EventBusUtil.postStickyEvent(MessageEvent("足迹列表"))

                    //1 活动模式
                    if (intent.getBooleanExtra("MODE_ACTIVITY", false)) {
                        // In activity mode the new log id and the is_new_jiwei flag are kept so
                        // finishCreateStep can return them to the caller.
                        jiWeiLogId = response.data.jiwei_log_id
                        isMyJiWei = response.data.is_new_jiwei == "1"

                        finishCreateStep()
                    }else {
                    //2 来自游戏的活动，创建足迹后跳回
                        if (intent.getBooleanExtra("FROM_FIGHT_ACT", false)){
                            val intent = Intent()
                            // footprint_id.toInt() throws if the server id is not a plain integer.
                            val bean = ContributionFootprintBean(response.data.footprint_id.toInt(), latitude, longitude)
                            intent.putExtra("RESULT_CONTRIBUTION_ITEM", bean)
                            setResult(RESULT_OK, intent)

                            clearCache()
                            finish()

                        }
                        //2 默认
                        else {

                            // Keys are suffixed with the member id, so each user on the device
                            // keeps a separate record of their latest footprint.
                            val uid = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID")
                            SPUtils.getInstance().put("KEY_CREATE_NEW_FOOTPRINT" + uid, true)
                            SPUtils.getInstance()
                                .put("KEY_NEW_FOOTPRINT_JI_WEI_ID" + uid, response.data.jiwei_log_id)
                            SPUtils.getInstance()
                                .put("KEY_NEW_FOOTPRINT_IS_JI_WEI" + uid, response.data.is_new_jiwei  == "1")
                            SPUtils.getInstance()
                                .put("KEY_NEW_FOOTPRINT_JI_WEI_STATUS" + uid, response.data.jiwei_status )
                            SPUtils.getInstance()
                                .put("KEY_NEW_FOOTPRINT_ID" + uid, response.data.footprint_id)
                            SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_CONTENT" + uid, mContent)
                            // The summary info falls back to the content when the title is blank.
                            if (TextUtils.isEmpty(title)) {
                                SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_INFO" + uid, mContent)
                            } else {
                                SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_INFO" + uid, title)
                            }
                            // The AI image is stored only when AI mode is on and aiImages is
                            // non-empty. In every other case images are stored, matching the
                            // choice made before the request.
                            if (isAi != null && isAi == 1 && !TextUtils.isEmpty(aiImages)) {
                                SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_IMG_URL" + uid, aiImages)
                                response.data.imgUrl = aiImages
                            } else {
                                SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_IMG_URL" + uid, images)
                                response.data.imgUrl = images
                            }
                            response.data.footprintTitle = title
                            response.data.footprintContent = mContent
                            // This is the Int shadow (1 or 0), not the Boolean field.
                            response.data.setNameless(nameless)
                            // When editing, the footprint keeps the owner of the edited entry
                            // rather than the server's value.
                            if (isEdit) {
                                if (mBean != null) {
                                    response.data.member_id = mBean!!.member_id
                                }
                            }
                            // The event is sticky, so screens created later still receive the new
                            // footprint.
                            EventBusUtil.postStickyEvent(MessageEvent(FootprintCreateMsg(response.data)))
                            setResult(RESULT_OK)
                            // The cache is cleared only after a successful save, so a failed
                            // request leaves the user's input intact.
                            clearCache()
                            finish()
                        }
                    }
                }
            } else {
                // A server rejection leaves the form as it is and re-enables both buttons so the
                // user can retry.
                toast(response.message)
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).isEnabled = true
            }
        }, {
                doRequestError()
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).isEnabled = true
            })
    }

    //1 按成功或失败记录统计事件
    private fun analyticsEvent(isSuccess: Boolean, type:String) {
        val logType = if (isSuccess)  "success$type" else "fail$type"
        AnalyticsUtils.getInstance().logEventCompletedFootprint(logType)
    }



    //2 活动模式：带回结果后关闭
    private fun finishCreateStep() {
        // The caller reads these two extras; the keys must match on both sides.
        val data = Intent()
        data.putExtra("CREATE_IS_JI_WEI", isMyJiWei)
        data.putExtra("JI_WEI_LOG_ID", jiWeiLogId)
        setResult(RESULT_OK, data)

        clearCache()
        finish()
    }
}
