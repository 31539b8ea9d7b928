package com.zenvorio.gwei.activity.near.footstep

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.SpanUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MainWebViewOtherActivity
import com.zenvorio.gwei.activity.MapCommonAct
import com.zenvorio.gwei.dialog.VoiceAsrDialog
import com.zenvorio.gwei.entity.Price
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.entity.ai.AiOption
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RecyclerMarginClickHelper
import com.zenvorio.gwei.util.TokenCheckListeners
import com.zenvorio.gwei.util.TokenHelper
import com.zenvorio.gwei.util.Utils
import com.zenvorio.gwei.v2.activity.ContentTemplateAct
import com.zenvorio.gwei.v2.activity.PublishSetupAct
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.StringUtil
import com.zenvabex.common.util.ToastUtil
import com.zenvabex.common.view.InputBoxView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

// This file holds part 3 of the FootStepAddActivity class: its fields and the
// setup of the click, text and picker listeners in initViewListener.
// Members used here but declared in other parts of the class:
//   val initAddress: String?
//   val pubData: FootprintPubBean?
//   val multiMode: Boolean
//   val mapAddressBean: MapAddressBean
//   val nameless: Boolean
//   val sell: Boolean
//   fun doPubResult()
//   var needSaveFootprintId: String?
//   fun toLabelSelect()
//   fun choosePhoto()
//   fun goAiPictureActivity()
//   fun isEdit(): Boolean
//   fun addFootPrint(status: Int)
//   fun updateFootPrint(status: Int)
//   fun initOptionPicker(textView: TextView, list: List<String>)
//   fun initOptionPickerByObject(textView: TextView, list: List<Price>)
//   fun finishDialog()
//   var needSave: Boolean
//   override fun finish()
class FootStepAddActivity : BaseActivity() {
    /**
     * Intent extra keys and the status value passed to addFootPrint and updateFootPrint when the
     * commit button publishes.
     */
    companion object {
        //是否来自我的足迹
        const val ARGS_IS_FROM_USER_FOOTPRINT_MAP = "ARGS_IS_FROM_USER_FOOTPRINT_MAP"
        const val RELEASE = 2 //发布

        const val ARGS_BOOLEAN_MULTI_MODE = "ARGS_BOOLEAN_MULTI_MODE"
    }

    /**
     * Request code used to match the PublishSetupAct result in onActivityResult. The map picker
     * uses 400 and the template picker uses 500, so this value must stay distinct from both.
     */
    private val REQUEST_CODE_PUBLISH_SETUP = 555

    //是否为编辑
    private var isEdit: Boolean = false
    var mBean: Square? = null
    private var mTypeData: ArrayList<String> = ArrayList()
    private var mPriceData: ArrayList<Price> = ArrayList()

    /**
     * This starts as null, meaning unknown. The cancel button sets it to 0 when the image is
     * cleared.
     */
    private var isAi: Int? = null //是否是AI图片 0不是 1是

    /**
     * Coordinates are kept as strings. An empty string, "0", or a value containing "E" (exponent
     * notation) counts as no usable location when the map picker is opened.
     */
    var latitude: String? = ""
    var longitude: String? = ""

    var address: String? = ""
    var images: String? = ""
    var originImages: String? = ""
    var aiImages: String? = ""
    private var imageUri: Uri? = null

    //AI选项
    private var options: ArrayList<AiOption>? = null

    var initLatLng: LatLng? = null


    /**
     * Wires every click, text and picker listener. A saved bean whose member_id is not 0 is
     * treated as an edit of an existing footprint. A null bean, or one with member_id 0, is
     * treated as a new post.
     */
    private fun initViewListener() {
        // With pubData present, the screen closes directly. Otherwise finishDialog is shown so
        // unsaved input is not dropped silently.
        findViewById<View>(R.id.mFinish).setOnClickListener {
            if (pubData != null) {
                finish()
            } else finishDialog()
        }

        findViewById<View>(R.id.titleBar).setOnClickListener { finishDialog() }

        // The draft box is offered only for new posts. When editing, it is hidden and the title
        // changes to the edit wording.
        if (mBean != null && mBean?.member_id != 0) {
            findViewById<SuperTextView>(R.id.draftBox).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.titleBar).text = "编辑足迹"
        } else {
            findViewById<AppCompatTextView>(R.id.titleBar).text = "发表足迹"
            findViewById<SuperTextView>(R.id.draftBox).visibility = View.VISIBLE
        }
        findViewById<SuperTextView>(R.id.draftBox)!!.setOnClickListener(DraftBoxListener(this))

        // The commit button is disabled on tap to block double submission. Only the multi-mode
        // branch re-enables it here, so the add and update paths must re-enable it themselves.
        findViewById<AppCompatTextView>(R.id.commit)!!.setOnClickListener {
            findViewById<AppCompatTextView>(R.id.commit).isEnabled = false
            if (multiMode) {
                doPubResult()
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                return@setOnClickListener
            }

            // The choice between update and add uses the same member_id != 0 rule as the title
            // bar, so both must change together.
            if (!StringUtil.isEmpty(mBean) && (mBean?.member_id != 0)) {
                updateFootPrint(RELEASE)
            } else {
                addFootPrint(RELEASE)
            }
        }

        findViewById<TextView>(R.id.location_information)!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.location_information)!!.setOnClickListener {
            val intent = Intent(applicationContext, MainWebViewOtherActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("ARGS_TYPE_MODE", true)
            intent.putExtra("ARGS_TYPE", 3)
            startActivity(intent)
        }

        //禁止粘贴
        findViewById<InputBoxView>(R.id.ibv_publish_setup).tvInputContent.isCursorVisible = false
        //禁止编辑
        findViewById<InputBoxView>(R.id.ibv_publish_setup).tvInputContent.isFocusable = false
        // Cursor, focus and selection are switched off so this field acts as a button that opens
        // PublishSetupAct instead of taking typed text.
        findViewById<InputBoxView>(R.id.ibv_publish_setup).tvInputContent.setTextIsSelectable(false)

        findViewById<InputBoxView>(R.id.ibv_publish_setup).tvInputContent.setOnClickListener {
            val intent = Intent(this, PublishSetupAct::class.java)
            intent.putExtra(PublishSetupAct.ARGS_BOOLEAN_NAMELESS, nameless)
            intent.putExtra(PublishSetupAct.ARGS_BOOLEAN_SELL, sell)
            intent.putExtra(PublishSetupAct.ARGS_BOOLEAN_EDIT, isEdit())
            startActivityForResult(intent, REQUEST_CODE_PUBLISH_SETUP)
        }

        //禁止粘贴
        findViewById<InputBoxView>(R.id.where).tvInputContent.isCursorVisible = false
        //禁止编辑
        findViewById<InputBoxView>(R.id.where).tvInputContent.isFocusable = false
        findViewById<InputBoxView>(R.id.where).tvInputContent.setTextIsSelectable(false)
        findViewById<InputBoxView>(R.id.where).tvInputContent.setOnClickListener {
            val intent = Intent(this, MapCommonAct::class.java)
            // Prefills the map picker only with a usable location. For example, "3.1E-5" or "0"
            // falls through to the else branch. latitude!! is reached only after isEmpty has ruled
            // out null.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && !latitude!!.contains(
                    "E"
                ) && !longitude!!.contains("E") && "0" != latitude && "0" != longitude
            ) {
                intent.putExtra("ARGS_STR_IN_LAT", latitude)
                intent.putExtra("ARGS_STR_IN_LNG", longitude)
                intent.putExtra("ARGS_STR_IN_ADDR", mapAddressBean.addressStr)
                startActivityForResult(intent, 400)
            } else {
                // Without a usable location, the map picker is seeded from the launching intent's
                // snatch extras when the screen was opened with FROM_FIGHT_ACT. Otherwise it opens
                // with no location.
                if (this@FootStepAddActivity.intent.getBooleanExtra("FROM_FIGHT_ACT", false)) {
                    val addr = this@FootStepAddActivity.intent.getStringExtra("ARGS_SNATCH_ADDRESS")
                    val lat = this@FootStepAddActivity.intent.getStringExtra("ARGS_SNATCH_LAT")
                    val lnt = this@FootStepAddActivity.intent.getStringExtra("ARGS_SNATCH_LNG")
                    intent.putExtra("ARGS_STR_IN_LAT", lat)
                    intent.putExtra("ARGS_STR_IN_LNG", lnt)
                    intent.putExtra("ARGS_STR_IN_ADDR", addr)
                }

                startActivityForResult(intent, 400)
            }
        }


        //禁止粘贴
        findViewById<InputBoxView>(R.id.type).tvInputContent.isCursorVisible = false
        //禁止编辑
        findViewById<InputBoxView>(R.id.type).tvInputContent.isFocusable = false
        findViewById<InputBoxView>(R.id.type).tvInputContent.setTextIsSelectable(false)
        findViewById<InputBoxView>(R.id.type).tvInputContent.setOnClickListener {
            initOptionPicker(
                findViewById<InputBoxView>(R.id.type).tvInputContent,
                mTypeData
            )
        }

        // Restores the footprint type chosen last time, if one was stored.
        val lastFootprintType = SPUtils.getInstance().lastFootprintType
        if (!TextUtils.isEmpty(lastFootprintType)) {
            findViewById<InputBoxView>(R.id.type).tvInputContent.setText(lastFootprintType)
        }


        //禁止粘贴
        findViewById<InputBoxView>(R.id.download_price).tvInputContent.isCursorVisible = false
        //禁止编辑
        findViewById<InputBoxView>(R.id.download_price).tvInputContent.isFocusable = false
        findViewById<InputBoxView>(R.id.download_price).tvInputContent.setTextIsSelectable(false)
        findViewById<InputBoxView>(R.id.download_price).tvInputContent.setOnClickListener {
            initOptionPickerByObject(
                findViewById<InputBoxView>(R.id.download_price).tvInputContent,
                mPriceData
            )
        }


        // Clears the chosen image and all of its derived state: the URIs, the AI result, the
        // options, and the bean's image fields. This keeps a later save from sending the old
        // image.
        findViewById<AppCompatImageView>(R.id.cancel).setOnClickListener {
            imageUri = null
            originImages = ""
            options = null
            aiImages = ""
            images = ""
            isAi=0
            findViewById<AppCompatImageView>(R.id.ai_image).setImageResource((R.mipmap.footstep_ai_no))

            mBean?.ai_images = ""
            mBean?.origin_images = ""
            mBean?.images = ""

            findViewById<TextView>(R.id.exif).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ai_image).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.cancel).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_exif).visibility = View.GONE
            findViewById<TextView>(R.id.photo_information).visibility = View.GONE

            // After the photo is removed, the location falls back to the initial location if both
            // the LatLng and the address exist. Otherwise all location fields are emptied.
            if (initLatLng != null && !TextUtils.isEmpty(initAddress)) {
                findViewById<InputBoxView>(R.id.where).tvInputContent.setText(initAddress)
                address = initAddress
                latitude = initLatLng?.latitude?.toString()
                longitude = initLatLng?.longitude?.toString()
            } else {
                findViewById<InputBoxView>(R.id.where).tvInputContent.setText("")
                address = ""
                latitude = ""
                longitude = ""
            }

            findViewById<AppCompatImageView>(R.id.up).setImageResource(R.mipmap.footstep_upload)
        }

        findViewById<SuperTextView>(R.id.label)?.text =
            SpanUtils().append("标签 ").append("（丰富的标签有助于获取G币）").setForegroundColor(
                Color.parseColor("#999999")
            ).create()
        // Taps on the recycler's empty margin, on the layout and on the label all open the same
        // label selection.
        RecyclerMarginClickHelper.setOnMarginClickListener(findViewById(R.id.labelRecyclerView)) {
            toLabelSelect()
        }
        findViewById<ConstraintLayout>(R.id.label_layout)!!.setOnClickListener {
            toLabelSelect()
        }
        findViewById<SuperTextView>(R.id.label)!!.setOnClickListener {
            toLabelSelect()
        }

        // With no original image chosen yet, this opens the photo picker. Once an image exists, it
        // opens the AI picture step instead.
        findViewById<AppCompatImageView>(R.id.up).setOnClickListener {
            if (TextUtils.isEmpty(originImages)) {
                choosePhoto()
            } else {
                goAiPictureActivity()
            }
        }
        // 语音
        findViewById<SuperTextView>(R.id.stv_voice).setOnClickListener(VoiceListener(this))
        //模板
        findViewById<SuperTextView>(R.id.stv_template).setOnClickListener {
            val intent = Intent(applicationContext, ContentTemplateAct::class.java)
            startActivityForResult(intent, 500)
            AnalyticsUtils.getInstance().logEvent("click_template")
        }

        // For a new post that was not opened from the user's footprint map and not in multi mode,
        // the photo picker opens straight away.
        if ((mBean == null || (mBean != null && mBean!!.member_id == 0)) && !intent.getBooleanExtra(
                ARGS_IS_FROM_USER_FOOTPRINT_MAP, false
            ) && !intent.getBooleanExtra(ARGS_BOOLEAN_MULTI_MODE, false)
        ) {
            //直接拉起相册
            choosePhoto()
        }

        // One watcher serves both title and content. It marks needSave only when editing, by
        // comparing the current text with the bean's stored title and content. Typing the original
        // text back clears the flag.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // New posts are skipped, so needSave and needSaveFootprintId stay as set
                // elsewhere.
                if (mBean == null || (mBean != null && mBean!!.member_id == 0)) return

                val contentStr = findViewById<EditText>(R.id.content).text.toString()
                val titleStr = findViewById<EditText>(R.id.mTitle).text.toString()
                needSave = mBean?.title != titleStr || mBean?.content != contentStr
                needSaveFootprintId = mBean?.footprint_id
            }
        }

        findViewById<EditText>(R.id.mTitle).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.content).addTextChangedListener(textWatcher)
    }

    /**
     * Asks for the record audio permission and then opens the speech dialog for result. If the
     * user permanently denies it, the app settings page is opened, because the system will no
     * longer show the request.
     */
    class VoiceListener(var outerClass: FootStepAddActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            AnalyticsUtils.getInstance().logEvent("click_asr")
            XXPermissions.with(outerClass)
                .permission(Permission.RECORD_AUDIO)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        Utils.vibrate()
                        val intent = Intent(outerClass, VoiceAsrDialog::class.java)
                        outerClass.startActivityForResult(
                            intent,
                            VoiceAsrDialog.REQUEST_CODE_VOICE_ASR_DIALOG
                        )
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAsk: Boolean) {
                        if (doNotAsk) {
                            ToastUtil.showToast("被永久拒绝授权，请手动授予录音权限")
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(outerClass, permissions)
                        } else {
                            ToastUtil.showToast("获取录音权限失败")
                        }
                    }
                })
        }
    }

    /**
     * Opens the draft box only after the token check passes and the user is logged in. Every other
     * outcome goes to login, except isError, which does nothing.
     */
    class DraftBoxListener(var outerClass: FootStepAddActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            TokenHelper.checkTokenIsValid(outerClass, object : TokenCheckListeners {
                override fun isError() {
                    return
                }

                override fun tokenGoodCallback() {
                    AnalyticsUtils.getInstance().logEvent("click_draft_face")
                    if (TokenHelper.isLogin(outerClass)) {
                        val intent = Intent(outerClass, FootStepDraftBoxActivity::class.java)
                        outerClass.startActivityForResult(
                            intent,
                            FootStepDraftBoxActivity.REQUEST_CODE_DRAFT_BOX
                        )
                    } else {
                        TokenHelper.goLogin(outerClass)
                    }
                }

                override fun tokenErrorCallback() {
                    TokenHelper.goLogin(outerClass)
                }
            })
        }
    }
}
