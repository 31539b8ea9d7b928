package com.zenvorio.gwei.activity.near.footstep

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCoder
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.MapAddressBean
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.media.IMediaPlayer
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.LocalMediaHelper
import com.zenvorio.gwei.v2.bean.FootprintPubBean
import com.zenvabex.aopermission.permissionlib.util.PermissionUtil
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.entity.SearchHistory
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.view.InputBoxView
import com.zenvabex.mp3recorderlib.IAudioRecorder
import com.zenvabex.mp3recorderlib.Mp3Recorder
import com.zenvabex.mp3recorderlib.listener.AudioRecordListener
import com.zenvabex.mp3recorderlib.utils.FileUtil
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import org.greenrobot.eventbus.Subscribe

class FootStepAddActivity : BaseActivity() {

    private var exifText: String? = null
    private var pubData: FootprintPubBean? = null
    private var fromDraftBox = false
    private var initAddress: String? = null
    private var multiMode = false
    var longitude: String? = null
    var latitude: String? = null
    var address: String? = null
    private var mRecorder: IAudioRecorder? = null
    private var mediaPlayer: IMediaPlayer? = null
    var mFileName: String? = null
    var images: String? = null
    var originImages: String? = null
    var mVoiceUrl: String? = null
    var mVoiceLength: String? = null
    private var labelAdapter: BaseQuickAdapter<SearchHistory, BaseViewHolder>? = null
    var mapAddressBean: MapAddressBean = MapAddressBean()


    private var handler: Handler = Handler()
    var mBean: Square? = null
    private var initLatLng: LatLng? = null
    var sell = false
    var nameless = false

    private var geoCoder: GeoCoder? = null

    private var imageWidth: Int = 0
    private var imageHeight: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        if (CUtils.checkLogin(this)) {
            finish()
            return
        }
        mFileName = FileUtil.mFilePath(this)
        mRecorder = Mp3Recorder()
        mRecorder?.setAudioListener(AudioRecordListener { })
        if (!PermissionUtil.hasSelfPermissions(
                this@FootStepAddActivity,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            requestPermission()
        }
        initOss()
        mBean = getSerializable("bean") as Square? ?: Square()
        initAddress = this.intent.getStringExtra("STRING_DK_MODE_ADDRESS")
        fromDraftBox = intent.getBooleanExtra("IS_FROM_DRAFT_BOX", false)
        // The entry path is picked in a fixed order: an explicit address extra first, then the
        // snatch extras, then a local media item from the user footprint map. Only one of the
        // three runs.
        if (!TextUtils.isEmpty(initAddress)) {
            findViewById<InputBoxView>(R.id.where).getTvInputContent().text = initAddress
            initLatLng = this.intent.getParcelableExtra("PARCELABLE_DK_MODE_ADDRESS")
            address = initAddress
            latitude = initLatLng?.latitude?.toString()
            longitude = initLatLng?.longitude?.toString()
        } else {
            val fromJiWeiSnatch = intent.getBooleanExtra("FROM_JI_WEI_SNATCH", false)
            if (fromJiWeiSnatch) {
                initAddress = intent.getStringExtra("ARGS_SNATCH_ADDRESS")
                findViewById<InputBoxView>(R.id.where).getTvInputContent().text = initAddress
                address = initAddress
                latitude = intent.getStringExtra("ARGS_SNATCH_LAT")
                longitude = intent.getStringExtra("ARGS_SNATCH_LNG")

                if (latitude != null && longitude != null) {
                    initLatLng = LatLng(latitude!!.toDouble(), longitude!!.toDouble())
                }
            } else {
                val isFromUserFootprintMap = this.intent.getBooleanExtra(
                    "ARGS_IS_FROM_USER_FOOTPRINT_MAP",
                    false
                )
                if (isFromUserFootprintMap) {
                    val localMediaId =
                        this.intent.getLongExtra("ARGS_LONG_FOOTPRINT_MAP_LOCAL_MEDIA_ID", 0)
                    val localMedia = LocalMediaHelper.getInstance().getMediaById(localMediaId)
                    doLocalMediaNext(localMedia)
                }
            }
        }
        multiMode = this.intent.getBooleanExtra("ARGS_BOOLEAN_MULTI_MODE", false)
        initTagRecyclerView()
        initViewListener()
        initViewData()
        updateFootstepEdit()
        findViewById<EditText>(R.id.mTitle).requestFocus()
        EventBusUtil.register(this)

        // Multi mode runs after the entry-path branch and the view setup, so the fields it assigns
        // (address, latitude, longitude, images and the rest) replace whatever those steps set.
        if (multiMode) {
            pubData =
                this@FootStepAddActivity.intent.getParcelableExtra("ARGS_PUB_DATA") as FootprintPubBean?
            findViewById<AppCompatTextView>(R.id.titleBar).text = "编辑足迹"
            findViewById<SuperTextView>(R.id.draftBox).text = "应用至全部"
            findViewById<AppCompatTextView>(R.id.commit).text = "完成"
            // The local media is reprocessed only when no uploaded image URL exists yet; an item
            // that already has images keeps them, and they are loaded below.
            if (pubData?.localMedia != null && TextUtils.isEmpty(pubData?.images)) {
                doLocalMediaNext(pubData?.localMedia!!)
            }
            if (!TextUtils.isEmpty(pubData?.title)) {
                findViewById<EditText>(R.id.mTitle).setText(pubData?.title)
                findViewById<EditText>(R.id.mTitle).setSelection(findViewById<EditText>(R.id.mTitle).text.length)
            }
            if (!TextUtils.isEmpty(pubData?.content)) {
                findViewById<EditText>(R.id.content).setText(pubData?.content)
                findViewById<EditText>(R.id.content).setSelection(findViewById<EditText>(R.id.content).text.length)
            }
            if (!TextUtils.isEmpty(pubData?.footprint_type)) {
                findViewById<InputBoxView>(R.id.type).setInputContent(pubData?.footprint_type)
            }

            images = pubData?.images
            originImages = pubData?.path
            mVoiceUrl = pubData?.voice_url
            mVoiceLength = pubData?.voice_length
            imageWidth = pubData?.image_width ?: 0
            imageHeight = pubData?.image_height ?: 0
            mapAddressBean.countryName = pubData?.country
            mapAddressBean.province = pubData?.province

            mapAddressBean.city = pubData?.city
            mapAddressBean.district = pubData?.district
            mapAddressBean.latitude = pubData?.latitude?.toDouble() ?: 0.0
            mapAddressBean.longitude = pubData?.longitude?.toDouble() ?: 0.0

            // Only the value 1 turns these flags on; 0, null or any other value leaves them off.
            sell = pubData?.for_sale == 1
            nameless = pubData?.nameless == 1
            // The combined case has to be tested first; otherwise the single-flag branches would
            // match and hide one of the two labels.
            if (nameless && sell) {
                findViewById<InputBoxView>(R.id.ibv_publish_setup).setInputContent("（匿名/收费）")
            } else if (nameless) {
                findViewById<InputBoxView>(R.id.ibv_publish_setup).setInputContent("（匿名）")
            } else if (sell) {
                findViewById<InputBoxView>(R.id.ibv_publish_setup).setInputContent("（收费）")
            } else {
                findViewById<InputBoxView>(R.id.ibv_publish_setup).setInputContent("")
            }
            address = pubData?.address
            latitude = pubData?.latitude
            longitude = pubData?.longitude
            // The uploaded image is preferred, then the local path. An empty string is passed when
            // both are null, so the call never receives null.
            GlideUtils.simpleLoadImage(
                findViewById<AppCompatImageView>(R.id.up),
                pubData?.images ?: pubData?.path ?: ""
            )

            findViewById<InputBoxView>(R.id.where).getTvInputContent().text = address

            // The null check lets the non-null assertion below hold. An empty label string is
            // skipped.
            if (pubData?.label_content != null && !TextUtils.isEmpty(pubData?.label_content)) {
                checkByLabelArrayStr(pubData?.label_content!!)
            }

            findViewById<AppCompatTextView>(R.id.exif).text = "照片EXIF信息"
            findViewById<LinearLayout>(R.id.layout_exif).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.photo_information).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.cancel).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.ai_image).visibility = View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.ai_image).setImageResource(R.mipmap.footstep_ai_no)
            findViewById<TextView>(R.id.location_information).visibility = View.GONE

            //提取出exif展示信息，若不存在则手动从exif中取出
            var exifShow = pubData?.exif_show ?: ""
            if (TextUtils.isEmpty(exifShow)) {
                if (pubData?.exif != null) {
                    val exifMap = GsonUtils.fromJson<HashMap<String, String>?>(
                        pubData!!.exif,
                        object : TypeToken<HashMap<String, String>>() {}.type
                    )
                    if (!exifMap.isNullOrEmpty()) {
                        for (value in exifMap.values) {
                            exifShow += value
                            exifShow += "\n"
                        }
                    }
                }
            }
            findViewById<AppCompatTextView>(R.id.photo_information).text = exifShow
            // The raw EXIF JSON is kept separately from the display text built above.
            exifText = pubData?.exif
        }
    }

    override fun onDestroy() {
        // Native and cached resources are released here before super.onDestroy().
        geoCoder?.destroy()
        // Both the image cache and the whole picture cache directory are cleared when this screen
        // closes.
        PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage())
        PictureFileUtils.deleteAllCacheDirFile(this)
        // The activity is passed as the token, so this clears only callbacks and messages posted
        // with this activity as their token.
        handler.removeCallbacksAndMessages(this)
        // The player is released only when it is not playing at that moment; a player that is
        // still playing is not released here.
        if (mediaPlayer != null && !mediaPlayer?.isPlaying!!) {
            if (mediaPlayer != null) {
                mediaPlayer!!.release()
            }
        }
        // Unregistering here pairs with the register call at the end of initView, so no events
        // arrive after destruction.
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        // A clear-history event empties the label list; setNewData(null) leaves the adapter with
        // no items.
        if("clear_tag_history" == bean.`object`){
            labelAdapter?.setNewData(null)
        }
    }
}
