package com.zenvorio.gwei.activity.near.footstep

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.baidu.mapapi.model.LatLng
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.FootstepSuccess
import com.zenvorio.gwei.entity.MapAddressBean
import com.zenvorio.gwei.entity.Price
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.eventbusmsg.FootprintCreateMsg
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.entity.SearchHistory
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.StringUtil
import com.zenvabex.common.util.SystemTools
import com.zenvabex.common.view.InputBoxView
import java.io.Serializable

class FootStepAddActivity : BaseActivity() {
    private val TAG: String = "FootStepAddActivity"
    private var isAi: Int? = null
    private var aiImages: String? = null
    private var images: String? = null
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    private var exifText: String? = null

    private var originImages: String? = null
    private var labelAdapter: BaseQuickAdapter<SearchHistory, BaseViewHolder>? = null

    private var mBean: Square? = null
    private var address: String? = null
    private var longitude: String? = null
    private var latitude: String? = null
    private var savedAddress: String? = null
    private var savedLongitude: String? = null
    private var savedLatitude: String? = null
    private var mVoiceUrl: String? = null
    private var mapAddressBean: MapAddressBean? = null
    private var jiWeiLogId: String = ""

    private var nameless: Boolean = false//是否匿名
    private var isMyJiWei: Boolean = false

    fun setJiWeiLogId(jiWeiLogId: String) {
        this.jiWeiLogId = jiWeiLogId
    }

    fun isMyJiWei(): Boolean {
        return isMyJiWei
    }


    fun setMyJiWei(myJiWei: Boolean) {
        isMyJiWei = myJiWei
    }

    private var imagetime: String? = null
    private var isEdit: Boolean = false
    private var fromDraftBox: Boolean = false

    fun getFromDraftBox(): Boolean {
        return fromDraftBox
    }

    fun setFromDraftBox(fromDraftBox: Boolean) {
        this.fromDraftBox = fromDraftBox
    }

    internal fun updateFootPrint(status: Int) {//0.保存草稿箱
        var title: String = findViewById<EditText>(R.id.mTitle).text.toString()
        title = title.trim()
        val topicTypeStr = findViewById<InputBoxView>(R.id.type).content
        val price = findViewById<InputBoxView>(R.id.download_price).content
        var content: String = findViewById<EditText>(R.id.content).text.toString()
        content = content.trim()

        // When isAi is 1 the AI-processed images are sent, otherwise the originals; a null isAi
        // counts as not AI. Note that isAi!! below throws if it is still null when the request is
        // built.
        this.images = if (isAi != null && isAi == 1) aiImages else originImages

        // Only status 2 is validated; a draft save (status 0) skips every check, so a draft may be
        // saved with no images, address, coordinates or title.
        if (status == 2) {
            if (StringUtil.isEmpty(images)) {
                toast("请上传图片")
                // Every early return re-enables both buttons, so the user can submit again after
                // fixing the input.
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).setEnabled(true)
                return
            }
            // The address falls back in order: the saved address with its coordinates first, then
            // the initial address, which is used only if initLatLng is also present so the
            // coordinates always come with it.
            if (TextUtils.isEmpty(address)) {
                if (!TextUtils.isEmpty(savedAddress)) {
                    address = savedAddress
                    longitude = savedLongitude
                    latitude = savedLatitude
                } else if (!TextUtils.isEmpty(initAddress) && initLatLng != null) {
                    address = initAddress
                    longitude = initLatLng!!.longitude.toString()
                    latitude = initLatLng!!.latitude.toString()
                }
            }

            if (address == null || address!!.isEmpty()) {
                toast("照片信息地址为空，请选择")
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).setEnabled(true)
                return
            }

            // A longitude of exactly "0" counts as missing, so a photo with zeroed coordinates
            // forces a manual pick; "0.0" passes this check.
            if (longitude == null || longitude!!.isEmpty() || longitude == "0") {
                toast("照片没有经纬度，请手动选择")
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).setEnabled(true)
                return
            }

            if (latitude == null || latitude!!.isEmpty() || latitude == "0") {
                toast("照片没有经纬度，请手动选择")
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).setEnabled(true)
                return
            }

            if (StringUtil.isEmpty(title)) {
                toast("请输入作品标题")
                findViewById<EditText>(R.id.mTitle).requestFocus()
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).setEnabled(true)
                return
            }
        }

        Log.i(TAG, "提交的 lat:$latitude lng:$longitude")

        showLoading()
        val isSell: Int = if (sell) 1 else 0

        // A status 2 submit from the draft box uses the overload that takes an extra "1" argument
        // and no image width or height; every other case sends the dimensions.
        val observable =
            if (status == 2 && fromDraftBox)
                RetrofitUtils.getDefServer().updateJiWeiFootprint(
                    mBean?.footprint_id, UserDataHelper.getInstance().loginToken, title, content,
                    images, exifText, getLabelArrayStr(), topicTypeStr, price, address, longitude, latitude,
                    status, isAi!!, aiImages, originImages, imagetime, mVoiceUrl, "1", mapAddressBean!!.province
                    , mapAddressBean!!.countryName, if (nameless) 1 else 0, isSell
                )
            else
                RetrofitUtils.getDefServer().updateJiWeiFootprint(
                    mBean?.footprint_id, UserDataHelper.getInstance().loginToken, title, content,
                    images, imageWidth, imageHeight, exifText, getLabelArrayStr(), topicTypeStr, price, address,
                    longitude, latitude, status, isAi!!, aiImages, originImages, imagetime, mVoiceUrl
                    , mapAddressBean!!.province , mapAddressBean!!.countryName,if (nameless) 1 else 0, isSell
                )

        RxJavaHelper.autoDispose(observable, this@FootStepAddActivity, { response: SimpleResponse<FootstepSuccess> ->
            hideLoading()

            if (response.isSuccess) {
                // A draft save (status 0) only clears the cache and closes; no events are posted
                // and no result is set.
                if (status == 0) {
                    toast("已保存至草稿箱")
                    clearCache()
                    finish()
                    findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                    findViewById<SuperTextView>(R.id.draftBox).setEnabled(true)
                } else {
                    EventBusUtil.postStickyEvent(MessageEvent("编辑足迹"))
                    EventBusUtil.post(MessageEvent(10005))
                    // Every stored key below is suffixed with the member id, so the values for one
                    // account do not overwrite another's.
                    val string = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID")
                    SPUtils.getInstance().put("KEY_CREATE_NEW_FOOTPRINT" + string, true)
                    val data = response.data
                    SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_JI_WEI_ID" + string, data.jiwei_log_id)
                    // A footprint counts as a new ji wei if the server marks is_new_jiwei as "1"
                    // or reports it as created.
                    SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_IS_JI_WEI" + string, data.is_new_jiwei == "1" || data.isIs_create())
                    SPUtils.getInstance().put("KEY_FOOTPRINT_UPDATE_CREATE" + string, data.isIs_create())
                    SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_JI_WEI_STATUS" + string, data.jiwei_status)
                    SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_ID" + string, mBean?.footprint_id)
                    SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_CONTENT" + string, content)
                    // An empty title falls back to the content as the summary text.
                    if (TextUtils.isEmpty(title)) {
                        SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_INFO" + string, content)
                    } else {
                        SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_INFO" + string, title)
                    }
                    // The AI image is stored only when it is non-empty; otherwise the images
                    // chosen at line 95 are used.
                    if (isAi != null && isAi == 1 && !TextUtils.isEmpty(aiImages)) {
                        SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_IMG_URL" + string, aiImages)
                        data.imgUrl = aiImages
                    } else {
                        SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_IMG_URL" + string, images)
                        data.imgUrl = images
                    }
                    data.footprintTitle = title
                    data.footprintContent = content

                    // The anonymous flag comes from mBean, not from the nameless field sent in the
                    // request; without mBean it is 0.
                    data.nameless = if (mBean != null) mBean!!.nameless else 0

                    if (isEdit() && mBean != null) {
                        data.member_id = mBean!!.member_id
                    }

                    // The data goes out both as a sticky event and as the activity result, so
                    // listeners that register later still receive it.
                    EventBusUtil.postStickyEvent(MessageEvent(FootprintCreateMsg(data)))
                    val intent = Intent()
                    intent.putExtra("data", data as Serializable)
                    setResult(RESULT_OK, intent)
                    clearCache()
                    findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                    findViewById<SuperTextView>(R.id.draftBox).setEnabled(true)
                    finish()
                }
            } else {
                toast(response.message)
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).setEnabled(true)
            }
        }) { throwable: Throwable ->
            doRequestError()
            findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
            findViewById<SuperTextView>(R.id.draftBox).setEnabled(true)
        }

    }

    private var sell: Boolean = false//是否出售
    private var mPrice: String? = null//下载价格

    /**
     * Joins the content of each selected label that is not an address label with commas, e.g.
     * selected "a" and "b" give "a,b". The result is empty when there are no labels or none
     * qualify.
     */
    internal fun getLabelArrayStr(): String {
        if (labelAdapter != null && labelAdapter!!.data != null
            && !labelAdapter!!.data!!.isEmpty()
        ) {
            val builder = StringBuilder()

            for (searchHistory in labelAdapter!!.data!!) {
                if (searchHistory.isSelect && !searchHistory.isAddressLabel) {
                    builder.append(searchHistory.content)
                    builder.append(",")
                }
            }

            // Removes the trailing comma added after the last label.
            if (builder.isNotEmpty()) {
                return builder.deleteCharAt(builder.length - 1).toString()
            }
        }
        return ""
    }

    /**
     * Shows a single-level picker and writes the chosen string into textView. An empty or null
     * list shows a toast and opens nothing.
     */
    private fun initOptionPicker(textView: TextView, data: List<String>?) {
        if (data == null || data.isEmpty()) {
            toast("无可选题材")
            return
        }
        SystemTools.hideKeyBoard(this@FootStepAddActivity)
        val pvOptions =
            OptionsPickerBuilder(this@FootStepAddActivity, OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                textView.text = data[options1]
            })
                .build<String?>()
        pvOptions.setPicker(data)
        pvOptions.show()
    }

    /**
     * Like initOptionPicker, but it also stores the chosen price in mPrice. It has no empty-list
     * guard, and the null-safe calls leave the text and mPrice null when data is null.
     */
    private fun initOptionPickerByObject(textView: TextView?, data: List<Price?>?) {
        SystemTools.hideKeyBoard(this@FootStepAddActivity)
        val pvOptions =
            OptionsPickerBuilder(
                this@FootStepAddActivity,
                OnOptionsSelectListener { options1, option2, options3, v ->
                    //返回的分别是三个级别的选中位置
                    textView?.text = data?.get(options1)?.pickerViewText
                    mPrice = data?.get(options1)?.price
                })
                .build<Price?>()
        pvOptions.setPicker(data)
        pvOptions.show()
    }

    private var initAddress: String? = null
    private var initLatLng: LatLng? = null

}
