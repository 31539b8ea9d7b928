package com.zenvorio.gwei.activity.near.footstep

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.MapAddressBean
import com.zenvorio.gwei.entity.OtherChoice
import com.zenvorio.gwei.entity.Price
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.ai.AiOption
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.PublishSetupAct
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.SearchHistory
import com.zenvabex.common.util.Logger
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.StringUtil
import com.zenvabex.common.view.InputBoxView
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.functions.Consumer
import org.litepal.LitePal

class FootStepAddActivity : BaseActivity() {

    private val TAG = FootStepAddActivity::class.java.simpleName

    var originFilePath: String = ""
    var compressFilePath: String = ""
    val REQUEST_CODE_2_MULTI = 4000
    private val REQUEST_CODE_PUBLISH_SETUP = 3000
    private var REQUEST_CODE_AI_PICTURE = 5000
    private var nameless: Boolean = false
    private var sell: Boolean = false
    var phoneNumberStr: String? = null
    var wechatStr: String? = null
    private var mTypeData = ArrayList<String>()
    private var mPriceData = ArrayList<Price>()
    var longitude: String? = null
    var latitude: String? = null
    var address: String? = null
    private var options: java.util.ArrayList<AiOption>? = null
    var hasTemplate: Boolean = false
    var comeFromCamera: Boolean = false
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    private var labelAdapter: BaseQuickAdapter<SearchHistory, BaseViewHolder>? = null
    private var labelList: ArrayList<SearchHistory>? = null
    private var mapAddressBean: MapAddressBean? = null

    private fun initViewData() {
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().otherConfig(UserDataHelper.getInstance().loginToken),
            this, Consumer<SimpleResponse<OtherChoice>> {
                if (it.isSuccess) {
                    val otherChoice = it.data
                    // Both lists are replaced only on a successful response; a failure leaves the
                    // previous lists in place.
                    this.mTypeData = otherChoice.typelsit as ArrayList<String>
                    this.mPriceData = otherChoice.pricelsit as ArrayList<Price>
                } else {
                    toast(it.message)
                }
            }, Consumer<Throwable> {
                doRequestError()
            })
    }

    /**
     * 记录上次使用的地址
     */
    private var savedAddress: String? = null
    private var savedLatitude: String? = null
    private var savedLongitude: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_2_MULTI) {
                // The multi-picture result is forwarded to the caller with result code 1008 and
                // this screen closes.
                setResult(1008, data)
                finish()
            } else if (requestCode == REQUEST_CODE_PUBLISH_SETUP) { //发布设置
                if (data != null) {
                    nameless =
                        data.getBooleanExtra(PublishSetupAct.ARGS_BOOLEAN_NAMELESS, false)
                    sell =
                        data.getBooleanExtra(PublishSetupAct.ARGS_BOOLEAN_SELL, false)
                    phoneNumberStr =
                        data.getStringExtra(PublishSetupAct.ARGS_STR_PHONE_NUM)

                    wechatStr =
                        data.getStringExtra(PublishSetupAct.ARGS_STR_WECHAT)
                    // The setup summary shows anonymous and paid flags together, singly, or as
                    // empty text when neither is set.
                    if (nameless && sell) {
                        findViewById<InputBoxView>(R.id.ibv_publish_setup).setInputContent("（匿名/收费）")
                    } else if (nameless) {
                        findViewById<InputBoxView>(R.id.ibv_publish_setup).setInputContent("（匿名）")
                    } else if (sell) {
                        findViewById<InputBoxView>(R.id.ibv_publish_setup).setInputContent("（收费）")
                    } else {
                        findViewById<InputBoxView>(R.id.ibv_publish_setup).setInputContent("")
                    }
                }
            } else if (requestCode == REQUEST_CODE_AI_PICTURE) {
                if (data != null) {
                    options =
                        data.getParcelableArrayListExtra<AiOption>("AI_RESPONSE_LIST")
                    val selectedOption =
                        if (options.isNullOrEmpty()) {
                            AiOption(
                                -1,
                                "原图",
                                R.drawable.svg_ai_original,
                                true
                            )
                        } else {
                            // find may return null when nothing is selected; the chain below then
                            // falls back to the original image.
                            options!!.find { it.isSelected }
                        }
                    // An AI result counts only when it has a non-empty resultURL and isn't the
                    // original-image option (optCode -1); otherwise the original image is shown
                    // and isAi becomes 0.
                    val isAiComponent = selectedOption?.aiResponse?.takeUnless {
                        TextUtils.isEmpty(it.resultURL) || selectedOption?.optCode == -1
                    }?.let {
                        aiImages = it.resultURL
                        findViewById<AppCompatImageView>(R.id.ai_image).visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.ai_image).setImageResource(R.mipmap.footstep_ai)
                        GlideUtils.simpleLoadImage(findViewById<AppCompatImageView>(R.id.up), aiImages!!)
                        1
                    }

                    isAi = isAiComponent
                        ?: run {
                            findViewById<AppCompatImageView>(R.id.ai_image).visibility = View.GONE
                            // This relies on originImages having been set before the AI picker
                            // returned.
                            GlideUtils.simpleLoadImage(findViewById<AppCompatImageView>(R.id.up), originImages!!)
                            0
                        }
                }
            } else if (188 == requestCode) {
                updatePhotos()
                val localMedia =
                    data?.getParcelableExtra<LocalMedia>("RESULT_LOCAL_MEDIA")
                localMedia?.let {
                    // Both MIME types and bare file extensions are accepted, since the picker may
                    // report either form for jpg and png.
                    if (it.getMimeType() == "image/jpeg" || it.getMimeType() == "image/png" || it.getMimeType() == ".jpg" || it.getMimeType() == ".png") { //图片
                        doLocalMediaNext(it)
                    } else {
                        toast("不支持格式：" + it.getMimeType())
                    }
                }
            } else if (requestCode == 100) {
                //自定义添加
                if (data != null) {
                    data.getStringExtra("ARGS_SELECT_LABEL_ARRAY_STR")?.let {
                        checkByLabelArrayStr(it)
                    }
                }
            } else if (requestCode == 500) {
                if (data != null) {
                    data.getStringExtra("ARGS_TEMPLATE_SPLIT_STR")?.let {
                        val list = it.split("&")
                        val create = SpanUtils().apply {
                            for (i in list.indices) {
                                val item = list[i]
                                // Each "&" item must hold at least one comma, otherwise
                                // keyValue[1] throws; text after a second comma is dropped.
                                val keyValue = item.split(",")
                                // The value part is drawn grey at 70% size, and a blank line
                                // separates entries.
                                append("◆ ${keyValue[0]}：").append(keyValue[1])
                                    .setForegroundColor(Color.GRAY).setFontProportion(0.7f)
                                    .append("\n\n")
                            }
                        }.create()
                        with(findViewById<EditText>(R.id.content)) {
                            val content = this.text.toString()
                            // A newline is added first only when the field already has non-blank
                            // text that doesn't end with one, so the template starts on its own
                            // line.
                            if (!TextUtils.isEmpty(content.trim())) {
                                if (!this.text.endsWith("\n")) {
                                    findViewById<EditText>(R.id.content).append("\n")
                                }
                            }
                        }
                        findViewById<EditText>(R.id.content).append(create)
                        hasTemplate = true
                    }
                }
            }

        } else if (requestCode == 200) {
            if (data != null && !StringUtil.isEmpty(data.extras)) {
                // Requests 200 and 400 are handled whatever the result code, but only when the
                // returned intent carries extras.
                isAi = data.extras?.getInt("isAi", 0);
                // isAi 0 selects the original image; any other value, including a missing one,
                // loads aiImages.
                if (0 == isAi) {
                    originImages = data.extras?.getString("originImages");
                    GlideUtils.simpleLoadImage(findViewById<AppCompatImageView>(R.id.up), originImages!!)
                } else {
                    aiImages = data.extras?.getString("aiImages");
                    GlideUtils.simpleLoadImage(findViewById<AppCompatImageView>(R.id.up), aiImages!!)
                }
            }
        } else if (requestCode == 400) {
            if (data != null && !StringUtil.isEmpty(data.extras)) {
                latitude = data.extras?.getString("latitude");
                longitude = data.extras?.getString("longitude")
                // The chosen coordinates are kept in preferences as the last selected position and
                // also held in the saved* fields.
                SPUtils.getInstance().saveLastSelectLatLng(latitude, longitude)
                address = data.extras?.getString("address");
                savedAddress = address
                savedLatitude = latitude
                savedLongitude = longitude
                //选择过新地址后，移除原地址
                labelAdapter?.data?.takeIf { it.isNotEmpty() }?.filter {
                    it.isAddressLabel
                }?.let {
                    labelAdapter?.data?.removeAll(it)
                }
                // This cast throws if the result carries no map address bean.
                mapAddressBean=data.getSerializableExtra("ARGS_MAP_ADDRESS_BEAN") as MapAddressBean
                LogUtils.i(TAG,"mapAddressBean:" + mapAddressBean.toString())
                checkAddressTag()
                checkDistrict()
                findViewById<InputBoxView>(R.id.where).setInputContent(address)

            }
        } else {
            Logger.e("系统返回URI：无")
        }

    }

    // Saves each label to the history, selects exactly the given labels and moves them to the top
    private fun checkByLabelArrayStr(it: String) {
        // The label string is comma separated; a label containing a comma would be split into two
        // labels.
        val list = it.split(",")
        for (s in list) {
            // History rows use type 1003 for labels; an existing row only has its timestamp
            // refreshed, so each label text keeps one row per type.
            val find = LitePal.where("type = 1003 and content = ? ", s).find(SearchHistory::class.java)
            if (find.isNullOrEmpty()) {
                SearchHistory(s, 1003).save()
            } else {
                find[0].setTimeCreate(System.currentTimeMillis())
                find[0].save()
            }
            var searchHistory: SearchHistory? = null
            for (history in labelList!!) {
                if (history.content == s) {
                    searchHistory = history
                    break
                }
            }
            // A label absent from the visible list is inserted at index 0 as a new entry; its
            // content is set just below, together with existing matches.
            if (searchHistory == null) {
                searchHistory = SearchHistory()
                labelList!!.add(0, searchHistory)
            }
            searchHistory.setSelect(true)
            searchHistory.content = s
        }
        for (searchHistory in labelList!!) {
            // This pass clears the selection on every label not in the returned list, so the
            // result matches the returned set exactly rather than adding to the previous
            // selection.
            searchHistory.setSelect(list.any { label -> searchHistory.content == label })
        }
        // Selected labels sort ahead of unselected ones; sortWith is stable, so each group keeps
        // its prior order, including newly inserted labels at the front.
        labelList?.sortWith(Comparator { first, second -> second.isSelect.compareTo(first.isSelect) })
        findViewById<RecyclerView>(R.id.labelRecyclerView).smoothScrollToPosition(0)
        labelAdapter?.notifyDataSetChanged()
        checkAddressTag()
    }

    private var isAi: Int? = null
    var aiImages: String? = null
    var originImages: String? = null


}
