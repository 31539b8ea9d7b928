/*
 * Drives the footprint editor. The user picks one photo, which is compressed and uploaded to OSS,
 * and fills in title, content, type, labels, location, voice and publish settings; the form then
 * goes to the server as a new footprint, an update or a draft. initView reads intent extras to
 * seed the address or photo. In multi mode the form instead edits a FootprintPubBean that is
 * handed back to the caller without a server call. Child screens report through onActivityResult
 * by request code, and typed title and content are cached in onStop until clearCache removes them.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.app.AlertDialog
import android.net.Uri
import android.os.Handler
import android.widget.TextView
import com.alibaba.sdk.android.oss.OSSClient
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCoder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.entity.MapAddressBean
import com.zenvorio.gwei.entity.Price
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.entity.UpPicture
import com.zenvorio.gwei.entity.ai.AiOption
import com.zenvorio.gwei.media.IMediaPlayer
import com.zenvorio.gwei.oss.OssService
import com.zenvorio.gwei.v2.bean.FootprintPubBean
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.SearchHistory
import com.zenvabex.mp3recorderlib.IAudioRecorder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.entity.LocalMedia
import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.GsonUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.LocalMediaHelper
import com.zenvabex.aopermission.permissionlib.util.PermissionUtil
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.view.InputBoxView
import com.zenvabex.mp3recorderlib.Mp3Recorder
import com.zenvabex.mp3recorderlib.listener.AudioRecordListener
import com.zenvabex.mp3recorderlib.utils.FileUtil
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import org.greenrobot.eventbus.Subscribe
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SpanUtils
import com.zenvorio.gwei.activity.MainWebViewOtherActivity
import com.zenvorio.gwei.activity.MapCommonAct
import com.zenvorio.gwei.dialog.VoiceAsrDialog
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RecyclerMarginClickHelper
import com.zenvorio.gwei.util.TokenCheckListeners
import com.zenvorio.gwei.util.TokenHelper
import com.zenvorio.gwei.util.Utils
import com.zenvorio.gwei.v2.activity.ContentTemplateAct
import com.zenvorio.gwei.v2.activity.PublishSetupAct
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.StringUtil
import com.zenvabex.common.util.ToastUtil
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import android.app.Activity
import android.os.Environment
import com.zenvorio.gwei.activity.PhotoSelectorAct
import com.zenvorio.gwei.common.RetrofitDownloadHelper
import com.zenvorio.gwei.util.InputCacheUtils
import java.io.File
import java.util.ArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import org.litepal.LitePal
import android.util.Log
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ContributionFootprintBean
import com.zenvorio.gwei.entity.FootstepSuccess
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.eventbusmsg.FootprintCreateMsg
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.zenvabex.common.util.SystemTools
import java.io.Serializable
import com.zenvorio.gwei.entity.OtherChoice
import com.zenvorio.gwei.util.LogUtils
import com.zenvabex.common.util.Logger
import io.reactivex.functions.Consumer
import android.os.Message
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.blankj.utilcode.util.ConvertUtils
import com.zenvorio.gwei.common.luban.Luban
import com.zenvorio.gwei.oss.OssServiceCallback
import com.zenvorio.gwei.util.CacheUtils
import com.zenvorio.gwei.util.UriPathUtils
import com.luck.picture.lib.tools.MediaUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import android.os.SystemClock
import android.widget.Chronometer
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.zenvorio.gwei.media.AbstractPlayStatusListener
import com.zenvorio.gwei.media.MediaPlayerUtil
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.view.CustomDialog
import android.content.DialogInterface
import android.view.KeyEvent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.zenvorio.gwei.MainActivity
import com.zenvabex.aopermission.permissionlib.annotation.NeedPermission
import com.zenvabex.aopermission.permissionlib.annotation.PermissionCanceled
import com.zenvabex.aopermission.permissionlib.annotation.PermissionDenied
import com.zenvabex.aopermission.permissionlib.bean.CancelBean
import com.zenvabex.aopermission.permissionlib.bean.DenyBean
import com.zenvabex.aopermission.permissionlib.util.SettingUtil
import kotlinx.android.synthetic.main.activity_footstep_add.*

class FootStepAddActivity : BaseActivity() {

    // Intent extra keys and result codes shared with callers. Several reads in this class spell
    // the same keys as string literals, so a changed value must be changed there too. RELEASE is
    // the status passed to addFootPrint and updateFootPrint when publishing, while 0 requests a
    // draft save.
    companion object {
        const val ARGS_BOOLEAN_MULTI_MODE = "ARGS_BOOLEAN_MULTI_MODE"
        const val ARGS_BOOLEAN_PUB_APPLY_ALL = "ARGS_BOOLEAN_PUB_APPLY_ALL"
        const val ARGS_IS_FROM_USER_FOOTPRINT_MAP = "ARGS_IS_FROM_USER_FOOTPRINT_MAP"
        const val ARGS_LONG_FOOTPRINT_MAP_LOCAL_MEDIA_ID = "ARGS_LONG_FOOTPRINT_MAP_LOCAL_MEDIA_ID"
        const val ARGS_PUB_DATA = "ARGS_PUB_DATA"
        const val ARGS_SNATCH_ADDRESS = "ARGS_SNATCH_ADDRESS"
        const val ARGS_SNATCH_LAT = "ARGS_SNATCH_LAT"
        const val ARGS_SNATCH_LNG = "ARGS_SNATCH_LNG"
        const val CREATE_IS_JI_WEI = "CREATE_IS_JI_WEI"
        const val FROM_FIGHT_ACT = "FROM_FIGHT_ACT"
        const val FROM_JI_WEI_SNATCH = "FROM_JI_WEI_SNATCH"
        const val IS_FROM_DRAFT_BOX = "IS_FROM_DRAFT_BOX"
        const val JI_WEI_LOG_ID = "JI_WEI_LOG_ID"
        const val MODE_ACTIVITY = "MODE_ACTIVITY"
        const val MODE_ACTIVITY_ID = "MODE_ACTIVITY_ID"
        const val MODE_ACTIVITY_TYPE = "MODE_ACTIVITY_TYPE"
        const val PARCELABLE_DK_MODE_ADDRESS = "PARCELABLE_DK_MODE_ADDRESS"
        const val RESULT_CODE_FT_2_MULTI = 1008
        const val STRING_DK_MODE_ADDRESS = "STRING_DK_MODE_ADDRESS"
        const val RELEASE = 2 //发布
    }

    // Request code for AiPictureActivity. It is 0, distinct from the other codes onActivityResult
    // checks (1, 2, 100, 188, 200, 400, 500); the branches are tested in order and the first match
    // wins, so a clash would misroute the AI result.
    private var REQUEST_CODE_AI_PICTURE = 0

    // Coordinates that came with the launching intent, from the map-mode parcel or the snatch
    // latitude and longitude. Together with initAddress they are restored by the picture cancel
    // button, and updateFootPrint uses them when no other address is available.
    var initLatLng: LatLng? = null

    // itemLatLng, itemPicture and itemAddress feed showAddressSelectDialog. The first option
    // applies the picture's own address and coordinates, and the second applies itemAddress with
    // itemLatLng. They are overwritten on every show, so the reused click handlers read the latest
    // pair.
    var itemLatLng: LatLng? = null

    var itemPicture: UpPicture? = null

    // True when the screen was opened from the draft box. updateFootstepEdit sets isEdit to its
    // negation once. When publishing, updateFootPrint then picks the request overload that sends
    // "1" and omits the picture size.
    private var fromDraftBox = false

    // Whether the activity-mode response reported is_new_jiwei as "1". finishCreateStep returns it
    // as CREATE_IS_JI_WEI together with jiWeiLogId.
    private var isMyJiWei = false

    // In multi mode, the item being edited. doPubResult writes the form back into this same object
    // and returns it. While it is non-null, the close button finishes without offering to save.
    var pubData: FootprintPubBean? = null

    // In multi mode, commit calls doPubResult instead of the server, and the draft-box button
    // becomes a selectable apply-to-all toggle. updateFootstepEdit and the automatic photo picker
    // are also skipped.
    var multiMode = false

    // True once a usable recording exists: after a recording stopped cleanly, or when the record
    // sheet opens with an existing mVoiceUrl. The sheet's audition and upload buttons only act
    // while it is true.
    var isAudioShow: Boolean = false

    // The submitted address. latitude and longitude below hold its coordinates as strings.
    // Publishing is refused while the address is empty or either coordinate is empty or "0".
    var address: String? = null

    var initAddress: String? = null

    var itemAddress: String? = null

    var tvAddressOne: TextView? = null

    var tvAddressTwo: TextView? = null

    var addressSelectDialog: AlertDialog? = null

    // URL of the AI-processed picture. When isAi is 1 it is submitted as images instead of
    // originImages.
    var aiImages: String? = null

    var altitude = 0

    // Copied from the picked media before upload. When true, a successful reverse geocode also
    // replaces address and the location field with the geocoder's address.
    var comeFromCamera = false

    // Raw EXIF string submitted with the footprint. In multi mode, when exif_show is empty, it is
    // parsed as a JSON map of strings to build the displayed text.
    var exifText: String? = null

    var geoCoder: GeoCoder? = null

    // Set once a content template has been inserted; it only feeds the template analytics event
    // after a successful publish.
    var hasTemplate = false

    // imageWidth and imageHeight are sent as the picture size. doLocalMediaNext swaps them for
    // EXIF orientation 6 or 8, a quarter turn, so that they match the picture as displayed.
    var imageHeight = 0

    private var imageUri: Uri? = null

    var imageWidth = 0

    // The picture URL actually submitted. addFootPrint and updateFootPrint recompute it from isAi,
    // aiImages and originImages before validating, so a value assigned elsewhere is replaced on
    // the next submit.
    var images: String? = null

    var imagetime: String? = null

    // True when an existing footprint is edited outside the draft box. finishDialog then closes
    // without the save prompt, and PublishSetupAct receives the flag. A successful submit copies
    // mBean's member_id into the result.
    var isEdit = false

    var isSingleEditMulti = false

    // Adapter for the horizontal label row. setNewData(labelList) makes its data the labelList
    // object itself. Entries with isAddressLabel are built from mapAddressBean; clicks ignore them
    // and getLabelArrayStr leaves them out.
    private var labelAdapter: BaseQuickAdapter<SearchHistory, BaseViewHolder>? = null

    // Label history loaded from LitePal. Selection lives on each SearchHistory's isSelect flag,
    // which checkByLabelArrayStr and updateFootstepEdit set before moving selected entries to the
    // front.
    var labelList: ArrayList<SearchHistory>? = null

    // The footprint from the "bean" extra, or an empty Square. A member_id other than 0 marks an
    // existing footprint: commit calls updateFootPrint, the draft box is hidden and
    // updateFootstepEdit fills the form from it.
    var mBean: Square? = null

    var mBottomSheetDialog: BottomSheetDialog? = null

    private var mPrice: String? = null

    // MP3 recorder that writes to mFileName. Its listener does nothing, and the record sheet stops
    // it before each fresh start.
    private var mRecorder: IAudioRecorder? = null

    // Upload service created in initOss over the oss client. upLoadPicture replaces its callback
    // before every upload.
    private var mService: OssService? = null

    private var mediaPlayer: IMediaPlayer? = null

    var nameless = false

    // Footprint id that scopes the input cache keys. When empty, onStop and clearCache use the
    // bare KEY_FOOTPRINT_TITLE and KEY_FOOTPRINT_CONTENT keys shared by new footprints. Otherwise
    // the id is appended, e.g. KEY_FOOTPRINT_TITLE42 for footprint 42.
    var needSaveFootprintId: String? = null

    // AI options returned by AiPictureActivity. The selected one decides isAi, and the list is
    // sent back as AI_RESPONSE_LIST on the next visit.
    private var options: ArrayList<AiOption>? = null

    // URL of the uploaded original picture. When it is empty, tapping the image opens the photo
    // picker instead of AiPictureActivity, and finishDialog closes without asking.
    var originImages: String? = null

    private var oss: OSSClient? = null

    // savedAddress, savedLatitude and savedLongitude hold the last location confirmed in the map
    // picker or loaded from mBean. updateFootPrint restores them together when address is empty at
    // publish time.
    var savedAddress: String? = null

    var savedLatitude: String? = null

    var savedLongitude: String? = null

    // The media last processed by doLocalMediaNext. doPubResult copies it into pubData, carrying
    // its orientation-adjusted size.
    private var selectedLocalMedia: LocalMedia? = null

    var sell = false

    @JvmField val TAG = "FootStepAddActivity"

    private val REQUEST_CODE_PUBLISH_SETUP = 1

    val REQUEST_CODE_2_MULTI = 2

    // mTypeData and mPriceData are filled asynchronously by initViewData. Until that response
    // arrives, the type picker only shows a toast and the price picker is built over an empty
    // list.
    private var mTypeData = ArrayList<String>()

    private var mPriceData = ArrayList<Price>()

    var longitude: String? = ""

    var latitude: String? = ""

    // 1 when the AI result is the chosen picture, otherwise 0. It is nullable because it is read
    // from result extras and from mBean.is_ai.
    private var isAi: Int? = 0

    // State of the record button: 1 idle, 2 recording, 3 finished. In state 3 the next tap deletes
    // the previous file and starts a new recording, which moves the state back to 2.
    private var isAudioStart = 1

    // Becomes 2 when audition playback starts and returns to 1 only when playback completes. While
    // it is 2, taps alternate between pausing and resuming.
    private var isAudition = 1

    // Local path of the voice file. It starts as a fresh recorder path. It is replaced by an
    // existing downloaded file, a finished download, or a new path when recording again. Audition
    // plays this file.
    var mFileName: String? = ""

    // Voice URL sent with the footprint. The re-record branch clears it, and a non-empty value
    // opens the record sheet in the finished state.
    var mVoiceUrl: String? = ""

    var mVoiceLength: String? = null

    // Chronometer offset saved on pause as base minus now, which is negative. On resume the base
    // becomes now plus this offset, so the display continues. Example: a pause after 5 s stores
    // -5000 ms, and resuming sets the base 5000 ms in the past.
    private var timeWhenStopped: Long? = 0L

    // Region of the current location: country, province, city, district, town and street. It comes
    // from the map picker, the reverse geocoder or pubData. addFootPrint sends the region fields
    // only when both city and district are present.
    var mapAddressBean = MapAddressBean()

    private var jiWeiLogId = ""

    // originFilePath is the picked image as a file path, with content URIs resolved.
    // compressFilePath is Luban's output, or empty when no compression happened. The compressed
    // file is the one handed to the upload when it exists.
    var compressFilePath = ""

    var originFilePath = ""

    // Contact details returned by PublishSetupAct. Only addFootPrint sends them; they stay empty
    // until that screen reports back.
    var phoneNumberStr = ""

    var wechatStr = ""

    private val minimumCompressSize = 10240

    /**
     * The picture upload's progress, success and failure messages (what 0, 1 and 2) go to
     * UploadPictureHandler, which then asks the server for the picture's address and EXIF.
     */
    private var handler = Handler(UploadPictureHandler(this))

    // Whether onStop writes title and content to the input cache. It is cleared after a successful
    // result, and for an edited footprint whose text matches mBean. It is set again when cached
    // text is restored over a saved footprint.
    var needSave = true

    // Setup runs in this order: login check, recorder and permissions, OSS client, the starting
    // address, multiMode, the label list, listeners, remote config, edit data and finally
    // multi-mode data. The label list comes before updateFootstepEdit and the label restore
    // because both dereference labelList.
    override fun initView(savedInstanceState: Bundle?) {
        // When checkLogin returns true, the activity finishes before any state is built, and the
        // finish override then decides where to go.
        if (CUtils.checkLogin(this)) {
            finish()
            return
        }
        mFileName = FileUtil.mFilePath(this)
        mRecorder = Mp3Recorder()
        mRecorder?.setAudioListener(AudioRecordListener { })
        // Permission is requested only when camera or storage access is missing. requestPermission
        // carries the @NeedPermission list, and denial or cancel are handled by the methods
        // annotated @PermissionDenied and @PermissionCanceled.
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
        // The starting address comes from the first source present, in this order. First, the
        // map-mode address with its LatLng parcel. Next, the snatch address with string
        // coordinates when FROM_JI_WEI_SNATCH is set. Last, when opened from the user footprint
        // map, a LocalMedia looked up by id, which then takes the same compress-and-upload path as
        // a picked photo.
        if (!TextUtils.isEmpty(initAddress)) {
            findViewById<InputBoxView>(R.id.where).getTvInputContent().setText(initAddress)
            initLatLng = this.intent.getParcelableExtra("PARCELABLE_DK_MODE_ADDRESS")
            address = initAddress
            latitude = initLatLng?.latitude?.toString()
            longitude = initLatLng?.longitude?.toString()
        } else {
            val fromJiWeiSnatch = intent.getBooleanExtra("FROM_JI_WEI_SNATCH", false)
            if (fromJiWeiSnatch) {
                initAddress = intent.getStringExtra("ARGS_SNATCH_ADDRESS")
                findViewById<InputBoxView>(R.id.where).getTvInputContent().setText(initAddress)
                address = initAddress
                latitude = intent.getStringExtra("ARGS_SNATCH_LAT")
                longitude = intent.getStringExtra("ARGS_SNATCH_LNG")

                // initLatLng is built only when both coordinate strings are present. Without it,
                // the cancel button clears the location instead of restoring this address.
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
        // multiMode is read before initViewListener and updateFootstepEdit because both branch on
        // it: the first to choose the draft-box listener, the second to skip edit filling.
        multiMode = this.intent.getBooleanExtra("ARGS_BOOLEAN_MULTI_MODE", false)
        initTagRecyclerView()
        initViewListener()
        initViewData()
        updateFootstepEdit()
        findViewById<EditText>(R.id.mTitle).requestFocus()
        // Registration lets onEvent empty the label row when a "clear_tag_history" event arrives;
        // onDestroy unregisters.
        EventBusUtil.register(this)

        // In multi mode the form is filled from pubData, overriding the earlier steps: title bar
        // texts, fields, location, publish flags, labels and EXIF display.
        if (multiMode) {
            pubData =
                this@FootStepAddActivity.intent.getParcelableExtra("ARGS_PUB_DATA") as FootprintPubBean?
            findViewById<AppCompatTextView>(R.id.titleBar).text = "编辑足迹"
            findViewById<SuperTextView>(R.id.draftBox).text = "应用至全部"
            findViewById<AppCompatTextView>(R.id.commit).text = "完成"
            // A local photo is compressed and uploaded again only when pubData has one but no
            // uploaded images URL yet. Otherwise the stored URL, or the path, is displayed
            // directly.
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
            // Missing pubData coordinates become 0.0 in mapAddressBean, while address, latitude
            // and longitude below copy the strings unchanged.
            mapAddressBean.latitude = pubData?.latitude?.toDouble() ?: 0.0
            mapAddressBean.longitude = pubData?.longitude?.toDouble() ?: 0.0

            // for_sale and nameless use 1 for true. The summary text has four cases: both flags
            // give （匿名/收费）, only nameless （匿名）, only sell （收费）, and neither an empty string.
            // updateFootstepEdit and the publish-setup result build it the same way.
            sell = pubData?.for_sale == 1
            nameless = pubData?.nameless == 1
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
            GlideUtils.simpleLoadImage(
                findViewById<AppCompatImageView>(R.id.up),
                pubData?.images ?: pubData?.path ?: ""
            )

            findViewById<InputBoxView>(R.id.where).getTvInputContent().setText(address)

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
            // Without exif_show, each value of the EXIF JSON object is appended with a trailing
            // newline, in the map's iteration order. Example: {"Make":"X","Model":"Y"} yields
            // "X\nY\n". An empty map leaves the text empty.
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
            exifText = pubData?.exif
        }
    }

    override fun onDestroy() {
        geoCoder?.destroy()
        PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage())
        PictureFileUtils.deleteAllCacheDirFile(this)
        handler.removeCallbacksAndMessages(this)
        if (mediaPlayer != null && !mediaPlayer?.isPlaying!!) {
            if (mediaPlayer != null) {
                mediaPlayer!!.release()
            }
        }
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    // Only a MessageEvent whose object is "clear_tag_history" empties the label row; other events
    // are ignored.
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if("clear_tag_history" == bean.`object`){
            labelAdapter?.setNewData(null)
        }
    }

    // Wires the controls once, from initView. Several input boxes are made non-editable, so a tap
    // opens a picker screen whose result returns in onActivityResult. For a brand-new footprint,
    // the photo picker is launched at once.
    private fun initViewListener() {
        // When pubData is present (multi mode), closing discards edits silently; otherwise
        // finishDialog may offer to save a draft.
        findViewById<View>(R.id.mFinish).setOnClickListener {
            if (pubData != null) {
                finish()
            } else finishDialog()
        }

        findViewById<View>(R.id.titleBar).setOnClickListener { finishDialog() }

        // An existing footprint (member_id not 0) hides the draft box and is titled as an edit.
        // Multi mode later overrides these texts in initView.
        if (mBean != null && mBean?.member_id != 0) {
            findViewById<SuperTextView>(R.id.draftBox).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.titleBar).text = "编辑足迹"
        } else {
            findViewById<AppCompatTextView>(R.id.titleBar).text = "发表足迹"
            findViewById<SuperTextView>(R.id.draftBox).visibility = View.VISIBLE
        }
        // In multi mode the draft-box button only toggles its selected state, which doPubResult
        // returns as ARGS_BOOLEAN_PUB_APPLY_ALL. Otherwise it opens the draft box after a token
        // check.
        findViewById<SuperTextView>(R.id.draftBox)!!.setOnClickListener(if (multiMode) View.OnClickListener { it.isSelected = !it.isSelected } else DraftBoxListener(this))

        // Commit is disabled first, to block double submission. Multi mode re-enables it right
        // away. The request paths re-enable it after any validation failure, error response or
        // request error.
        findViewById<AppCompatTextView>(R.id.commit)!!.setOnClickListener {
            findViewById<AppCompatTextView>(R.id.commit).isEnabled = false
            if (multiMode) {
                doPubResult()
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                return@setOnClickListener
            }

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
        findViewById<InputBoxView>(R.id.ibv_publish_setup).tvInputContent.setTextIsSelectable(false)

        // Opens PublishSetupAct with the current anonymous, for-sale and edit flags. Its result
        // updates nameless, sell, the contact strings and the summary text.
        findViewById<InputBoxView>(R.id.ibv_publish_setup).tvInputContent.setOnClickListener {
            val intent = Intent(this, PublishSetupAct::class.java)
            intent.putExtra(PublishSetupAct.ARGS_BOOLEAN_NAMELESS, nameless)
            intent.putExtra(PublishSetupAct.ARGS_BOOLEAN_SELL, sell)
            intent.putExtra(PublishSetupAct.ARGS_BOOLEAN_EDIT, isEdit)
            startActivityForResult(intent, REQUEST_CODE_PUBLISH_SETUP)
        }

        //禁止粘贴
        findViewById<InputBoxView>(R.id.where).tvInputContent.isCursorVisible = false
        //禁止编辑
        findViewById<InputBoxView>(R.id.where).tvInputContent.isFocusable = false
        findViewById<InputBoxView>(R.id.where).tvInputContent.setTextIsSelectable(false)
        // Current coordinates are passed to the map only when both are non-empty, not "0" and free
        // of "E", which rules out scientific notation. Example: Double.toString(0.00001) gives
        // "1.0E-5" and is not sent. Otherwise a fight-act launch forwards the snatch address and
        // coordinates, and a plain launch opens the map with no start point.
        findViewById<InputBoxView>(R.id.where).tvInputContent.setOnClickListener {
            val intent = Intent(this, MapCommonAct::class.java)
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && !latitude!!.contains(
                    "E"
                ) && !longitude!!.contains("E") && "0" != latitude && "0" != longitude
            ) {
                intent.putExtra("ARGS_STR_IN_LAT", latitude)
                intent.putExtra("ARGS_STR_IN_LNG", longitude)
                intent.putExtra("ARGS_STR_IN_ADDR", mapAddressBean.addressStr)
                startActivityForResult(intent, 400)
            } else {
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
        // The type picker lists mTypeData and writes the chosen text into the box. addFootPrint
        // and updateFootPrint read that text as the footprint type.
        findViewById<InputBoxView>(R.id.type).tvInputContent.setOnClickListener {
            initOptionPicker(
                findViewById<InputBoxView>(R.id.type).tvInputContent,
                mTypeData
            )
        }

        // The last used footprint type is prefilled. updateFootstepEdit, and multi mode when it
        // has a type, overwrite it later.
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

        // Removing the picture resets every picture, AI and EXIF value, both here and on mBean,
        // hides the related views and shows the upload placeholder. The location falls back to the
        // launch address when that came with coordinates. Otherwise the location is cleared, so a
        // later publish asks for a new one.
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

        // The label header, the header layout, margin clicks on the list and the list's empty view
        // all open the label selector.
        findViewById<SuperTextView>(R.id.label)?.text =
            SpanUtils().append("标签 ").append("（丰富的标签有助于获取G币）").setForegroundColor(
                Color.parseColor("#999999")
            ).create()
        RecyclerMarginClickHelper.setOnMarginClickListener(findViewById(R.id.labelRecyclerView)) {
            toLabelSelect()
        }
        findViewById<ConstraintLayout>(R.id.label_layout)!!.setOnClickListener {
            toLabelSelect()
        }
        findViewById<SuperTextView>(R.id.label)!!.setOnClickListener {
            toLabelSelect()
        }

        // Without an uploaded original, a tap opens the photo picker. With one, it opens
        // AiPictureActivity with the original URL, the local file and any earlier AI options.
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

        // A new footprint (no bean, or member_id 0) opened neither from the user footprint map nor
        // in multi mode launches the photo picker immediately.
        if ((mBean == null || (mBean != null && mBean!!.member_id == 0)) && !intent.getBooleanExtra(
                ARGS_IS_FROM_USER_FOOTPRINT_MAP, false
            ) && !intent.getBooleanExtra(ARGS_BOOLEAN_MULTI_MODE, false)
        ) {
            //直接拉起相册
            choosePhoto()
        }

        // For an existing footprint only, each title or content edit recomputes needSave. It
        // becomes true when either text differs from mBean's stored value, so text matching the
        // saved footprint is not cached on stop.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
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

    // Requests RECORD_AUDIO on each tap. When granted, it vibrates and opens VoiceAsrDialog, whose
    // recognised text is appended to the content in onActivityResult. A permanent denial sends the
    // user to the app's permission settings.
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

    // Checks the token first. A valid token with a logged-in user opens FootStepDraftBoxActivity.
    // A bad token or a logged-out state goes to login, and a check error does nothing.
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

    // Multi-mode commit: copies the form into pubData without a network call and returns it with
    // RESULT_OK. Nothing happens when pubData is null. needSave is cleared before finishing, so
    // onStop does not cache the submitted text.
    private fun doPubResult() {
        pubData?.let { data ->
            val intent = Intent()
            data.title = findViewById<EditText>(R.id.mTitle).text.toString().trim()
            data.content = findViewById<EditText>(R.id.content).text.toString().trim()
            data.footprint_type = findViewById<InputBoxView>(R.id.type).content
            data.label_content = getLabelArrayStr()
            data.voice_url = mVoiceUrl
            data.voice_length = mVoiceLength
            // A newly picked photo replaces the stored media. Its size then comes from that media,
            // whose width and height doLocalMediaNext already swapped for rotated pictures.
            selectedLocalMedia?.let {
                data.localMedia = it
            }
            data.localMedia?.let {
                data.image_width = it.width
                data.image_height = it.height
            }
            // 位置
            data.country = mapAddressBean!!.countryName
            data.province = mapAddressBean!!.province
            data.city = mapAddressBean!!.city
            data.district = mapAddressBean!!.district

            data.nameless = if (nameless) 1 else 0
            data.for_sale = if (sell) 1 else 0
            data.images = images
            data.imgUrl = data.images
            data.address = address
            data.latitude = latitude
            data.longitude = longitude
            data.exif = exifText
            data.exif_show = findViewById<AppCompatTextView>(R.id.photo_information).text.toString().trim()
            intent.putExtra("ARGS_PUB_DATA", pubData)
            // 草稿箱
            intent.putExtra("ARGS_BOOLEAN_PUB_APPLY_ALL",
                findViewById<SuperTextView>(R.id.draftBox).isSelected)
            setResult(Activity.RESULT_OK, intent)
            needSave = false
            clearCache()
            finish()
        }
    }

    // Passes the current selection as a comma-separated string. The selector's result comes back
    // under request code 100 and is applied by checkByLabelArrayStr.
    private fun toLabelSelect() {
        val intent = Intent(this.applicationContext, FootstepLabelActivity::class.java)
        intent.putExtra("ARGS_SELECT_LABEL_ARRAY_STR", getLabelArrayStr())
        startActivityForResult(intent, 100)
        AnalyticsUtils.getInstance().logEvent("click_tag")
    }

    private fun choosePhoto() {
        startActivityForResult(Intent(this, PhotoSelectorAct::class.java), 188)
    }

    // The result, under REQUEST_CODE_AI_PICTURE, sets isAi, aiImages and the displayed picture.
    private fun goAiPictureActivity() {
        val intent = Intent(this.applicationContext, AiPictureActivity::class.java)
        intent.putExtra("originImages", originImages)
        intent.putExtra("LOCAL_FILE_PATH", originFilePath)
        if (!options.isNullOrEmpty()) {
            intent.putParcelableArrayListExtra("AI_RESPONSE_LIST", options)
        }
        startActivityForResult(intent, REQUEST_CODE_AI_PICTURE)
    }

    // Fills the form from mBean when an existing footprint is edited outside multi mode. Cached
    // text saved under this footprint's id wins over mBean's title and content, and needSave then
    // stays true so further edits keep being cached. Voice, AI flag, location, EXIF, picture URLs
    // and labels are also loaded from the bean.
    private fun updateFootstepEdit() {
        if (!StringUtil.isEmpty(mBean) && (mBean?.member_id != 0) && !multiMode) {
            // isEdit is computed once here: false when opened from the draft box, true otherwise.
            isEdit = !fromDraftBox
            sell = mBean?.for_sale == 1
            nameless = mBean?.nameless == 1
            if (nameless && sell) {
                findViewById<InputBoxView>(R.id.ibv_publish_setup).setInputContent("（匿名/收费）")
            } else if (nameless) {
                findViewById<InputBoxView>(R.id.ibv_publish_setup).setInputContent("（匿名）")
            } else if (sell) {
                findViewById<InputBoxView>(R.id.ibv_publish_setup).setInputContent("（收费）")
            } else {
                findViewById<InputBoxView>(R.id.ibv_publish_setup).setInputContent("")
            }
            needSave = false
            var value = false //标识是否有需要保存的标识
            //添加保存标识
            val temFootprintId = mBean?.footprint_id
            if (mBean != null && temFootprintId != null) {
                // Cache keys end with the footprint id, e.g. KEY_FOOTPRINT_TITLE42. A non-empty
                // cached title or content counts as a restore.
                val temTitle = InputCacheUtils.getInputCache("KEY_FOOTPRINT_TITLE$temFootprintId")
                if (!TextUtils.isEmpty(temTitle)) {
                    value = true
                    findViewById<EditText>(R.id.mTitle).setText(temTitle)
                    findViewById<EditText>(R.id.mTitle).setSelection(findViewById<EditText>(R.id.mTitle).text.length)
                }
                val temContext =
                    InputCacheUtils.getInputCache("KEY_FOOTPRINT_CONTENT$temFootprintId")
                if (!TextUtils.isEmpty(temContext)) {
                    value = true
                    findViewById<EditText>(R.id.content).setText(temContext);
                    findViewById<EditText>(R.id.content).setSelection(findViewById<EditText>(R.id.content).text.length)
                }
                needSaveFootprintId = temFootprintId
            }
            if (value) {
                needSave = true;
                toast("自动恢复上一次的编辑内容")
            } else {
                findViewById<EditText>(R.id.mTitle).setText(mBean?.title)
                findViewById<EditText>(R.id.mTitle).setSelection(findViewById<EditText>(R.id.mTitle).text.length)
                findViewById<EditText>(R.id.content).setText(mBean?.content)
                findViewById<EditText>(R.id.content).setSelection(findViewById<EditText>(R.id.content).text.length)
            }
            // A bean with null images loads an empty path; the cancel button is shown only by the
            // check below.
            GlideUtils.simpleLoadImage(findViewById<AppCompatImageView>(R.id.up), mBean?.images ?: "")
            if (!StringUtil.isEmpty(mBean?.images)) {
                findViewById<AppCompatImageView>(R.id.cancel).visibility = View.VISIBLE
            }
            mVoiceUrl = mBean?.voice_url
            // Only http or https voice URLs are fetched. An existing file with the derived name in
            // the app's music directory becomes mFileName. Otherwise the voice is downloaded, and
            // mFileName changes only when onFinish runs; the other download callbacks do nothing.
            if (!TextUtils.isEmpty(mVoiceUrl) && (mVoiceUrl!!.startsWith("http://") || mVoiceUrl!!.startsWith("https://"))) {
                var saveName = ""
                saveName = try {
                    mVoiceUrl!!.substring(0, mVoiceUrl!!.lastIndexOf("/"))
                } catch (exception: Exception) {
                    "voice${mBean?.footprint_id}"
                }
                val file = File(getExternalFilesDir(Environment.DIRECTORY_MUSIC)!!.absolutePath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                val voiceFile = File(file, saveName)
                if (voiceFile.exists()) {
                    mFileName = voiceFile.absolutePath
                } else {
                    RetrofitDownloadHelper.downloadVoice(mVoiceUrl,
                        object : RetrofitDownloadHelper.DownloadListener {
                            override fun onStart() {
                            }

                            override fun onProgress(progress: Int) {
                            }

                            // 下载完成后记录本地语音文件路径
                            override fun onFinish(path: String?) {
                                mFileName = path
                            }

                            override fun onFail(errorInfo: String?) {
                            }
                        })
                }
            }
            // is_ai equal to 1 shows the AI badge. Otherwise the badge is INVISIBLE, so it still
            // keeps its layout space.
            if (mBean != null && mBean?.is_ai == 1) {
                findViewById<AppCompatImageView>(R.id.ai_image).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ai_image).setImageResource(R.mipmap.footstep_ai)
            } else {
                findViewById<AppCompatImageView>(R.id.ai_image).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ai_image).setImageResource(R.mipmap.footstep_ai_no)
            }
            // The stored location is copied into the saved trio, which updateFootPrint falls back
            // on, and into the live address fields.
            isAi = mBean?.is_ai
            savedAddress = mBean?.address
            savedLongitude = mBean?.longitude
            savedLatitude = mBean?.latitude
            address = savedAddress
            latitude = savedLatitude
            longitude = savedLongitude
            findViewById<InputBoxView>(R.id.where).tvInputContent.setText(mBean?.address)
            findViewById<AppCompatTextView>(R.id.exif).text = "照片EXIF信息"
            findViewById<AppCompatTextView>(R.id.exif).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.photo_information).visibility = View.VISIBLE
            exifText = mBean?.exif
            findViewById<AppCompatTextView>(R.id.photo_information).text = mBean?.exif_show
            longitude = mBean?.longitude
            latitude = mBean?.latitude
            imagetime = mBean?.imagetime
            images = mBean?.images
            // images_o holds the original picture and ai_images the AI result. addFootPrint and
            // updateFootPrint choose between them by isAi.
            originImages = mBean?.images_o
            aiImages = mBean?.ai_images

            // Each stored label is marked selected. History entries are matched by content, and
            // unknown labels are appended. A stable sort then moves selected entries first.
            // Example: history a, b, c with stored labels c, d becomes a, b, c, d, then c, d, a,
            // b.
            if (mBean?.label_content != null && !mBean?.label_content.isNullOrEmpty()) {
                mBean?.label_content?.forEach {
                    var item: SearchHistory? = null
                    labelList!!.forEach { history ->
                        if (history.content == it) {
                            item = history
                        }
                    }
                    if (item == null) {
                        item = SearchHistory()
                        labelList!!.add(item!!)
                    }
                    item!!.isSelect = true
                    item!!.content = it
                }
                // 已选中的标签排在前面
                labelList?.sortWith(Comparator { o1, o2 ->
                    if (o1.isSelect != o2.isSelect) {
                        if (o1.isSelect) {
                            return@Comparator -1
                        }
                        return@Comparator 1
                    }
                    0
                })
                labelAdapter?.notifyDataSetChanged()
            }
            findViewById<InputBoxView>(R.id.type).tvInputContent.setText(mBean?.footprint_type)
            checkAddressTag()
        }
    }

    // Builds the OSS client with 60-second connection and socket timeouts, at most 5 concurrent
    // requests, 2 retries, and HTTP DNS and SDK logging off. OssService wraps it for uploads.
    private fun initOss() {
        val credentialProvider = OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET")

        val conf = ClientConfiguration()
        conf.connectionTimeout = 60 * 1000
        conf.socketTimeout = 60 * 1000
        conf.maxConcurrentRequest = 5
        conf.maxErrorRetry = 2
        conf.isHttpDnsEnable = false
        OSSLog.disableLog()
        // When the gwei.server system property is set, its host and port become the client's proxy
        // and its scheme replaces https in the endpoint.
        System.getProperty("gwei.server")?.let { java.net.URI(it).run { conf.setProxyHost(host); conf.setProxyPort(port) } }
        oss = OSSClient(applicationContext, "${System.getProperty("gwei.server")?.let { java.net.URI(it).scheme } ?: "https"}://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf)

        mService = OssService(oss, "gwei-app-pic")

    }

    /*-------------------------labelRecyclerView -------------------- */
    private fun initTagRecyclerView() {
        // Each row item shows selection by background and text colour. The label data is loaded
        // from LitePal after the adapter is created and before it is attached to the list.
        val labelRecyclerView: RecyclerView = findViewById(R.id.labelRecyclerView)
        labelRecyclerView.layoutManager = LinearLayoutManager(this@FootStepAddActivity, LinearLayoutManager.HORIZONTAL, false)
        labelAdapter = object : BaseQuickAdapter<SearchHistory, BaseViewHolder>(R.layout.item_tag_default) {
            override fun convert(helper: BaseViewHolder, item: SearchHistory?) {
                if (item == null) {
                    return
                }
                // Tag text, highlighted while selected
                helper.setText(R.id.tv_tag, item.content)
                val tagView = helper.getView<View>(R.id.tv_tag)
                if (tagView is SuperTextView) {
                    if (item.isSelect) {
                        tagView.setSolid(Color.parseColor("#4BD49C"))
                        tagView.setTextColor(-0x1)
                    } else {
                        tagView.setSolid(Color.parseColor("#F4F5F5"))
                        tagView.setTextColor(Color.parseColor("#333333"))
                    }
                }
                helper.addOnClickListener(R.id.tv_tag)
            }
        }
        // A tap flips the label's isSelect and recolours the view directly; only a view that is
        // not a SuperTextView triggers a full refresh. Address labels cannot be toggled.
        labelAdapter?.setOnItemChildClickListener { _, childView, position ->
            val item = labelAdapter?.getItem(position) ?: return@setOnItemChildClickListener
            if (item.isAddressLabel) {
                return@setOnItemChildClickListener
            }
            item.isSelect = !item.isSelect
            if (childView is SuperTextView) {
                if (item.isSelect) {
                    val superTextView = childView
                    superTextView.setSolid(Color.parseColor("#4BD49C"))
                    superTextView.setTextColor(-0x1)
                } else {
                    val superTextView = childView
                    superTextView.setSolid(Color.parseColor("#F4F5F5"))
                    superTextView.setTextColor(Color.parseColor("#333333"))
                }
            } else {
                labelAdapter?.notifyDataSetChanged()
            }

        }

        // Loads up to 100 saved labels of type 1003 with non-empty content, newest first. A null
        // result falls back to an empty list.
        labelList = LitePal.order("timeCreate desc").where("type = 1003 and content !=''")
                .limit(100).find(SearchHistory::class.java) as ArrayList<SearchHistory>
        if (labelList == null) {
            labelList = ArrayList()
        }
        labelAdapter?.setNewData(labelList)

        val emptyView = View.inflate(this@FootStepAddActivity, R.layout.empty_view_footprint_add, null)
        emptyView.setOnClickListener {
            toLabelSelect()
        }

        labelAdapter?.setEmptyView(emptyView)

        val recyclerView: RecyclerView = findViewById(R.id.labelRecyclerView)
        recyclerView.adapter = labelAdapter
    }

    // Creates a footprint with status 2 (publish, RELEASE) or 0 (draft). Publishing requires, in
    // order: a picture, an address, coordinates that are non-empty and not "0", and a title. A
    // draft needs at least one of picture, title or content. Each failed check toasts, re-enables
    // commit and the draft box, and returns before any request.
    fun addFootPrint(status: Int) {
        val mTitle = findViewById<EditText>(R.id.mTitle).text.toString()
        val title = mTitle.trim()
        val classifyStr = findViewById<InputBoxView>(R.id.type).content
        val priceStr = findViewById<InputBoxView>(R.id.download_price).content
        val mContentStr = findViewById<EditText>(R.id.content).text.toString()
        val mContent = mContentStr.trim()
        // When isAi is null or any value but 1, originImages is submitted; when it is 1, aiImages
        // is submitted.
        images = if (isAi == null || isAi != 1) originImages else aiImages
        if (status == 2) {
            if (StringUtil.isEmpty(images)) {
                toast("请上传图片")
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
        val nameless: Int = if (nameless) 1
        else 0
        val sell: Int = if (sell) 1
        else 0

        Log.i(TAG,"提交的 lat:$latitude lng:$longitude")

        val labelStr = getLabelArrayStr()

        // Three request shapes. With city and district known, the parsed region is sent, plus the
        // activity type and id when MODE_ACTIVITY is set (both default to 0). Without them, only
        // the plain address and coordinates go. Every shape carries the publish flags as 1 or 0
        // and the contact strings.
        val addFootPrintObservable = when{
            !TextUtils.isEmpty(mapAddressBean.city) && !TextUtils.isEmpty(mapAddressBean.district) -> {
                //1 活动模式：带上活动类型和活动 id
                if (intent.getBooleanExtra("MODE_ACTIVITY", false)) {
                    val activityType = intent.getIntExtra("MODE_ACTIVITY_TYPE",0 )
                    val activityId = intent.getIntExtra("MODE_ACTIVITY_ID",0 )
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

        // On success, a draft toasts and closes. A publish records analytics, posts sticky events
        // and leaves through one of three exits, chosen by how the screen was launched. A failed
        // response or a request error re-enables both buttons.
        showLoading()
        RxJavaHelper.autoDispose(
            addFootPrintObservable,
            this,
            { response: SimpleResponse<FootstepSuccess> ->
            hideLoading()
            if (response.isSuccess) {
                if (status == 0) {
                    toast("已保存至草稿箱")
                    EventBusUtil.postStickyEvent(MessageEvent("添加草稿"))
                    clearCache()
                    finish()
                } else { //提交成功
                    // Each feature is logged as success or fail. Example: an empty title logs
                    // "fail标题" and a used template logs "success模板".
                    analyticsEvent(!TextUtils.isEmpty(title),"标题")
                    analyticsEvent(!TextUtils.isEmpty(labelStr), "标签")
                    analyticsEvent(hasTemplate,"模板")
                    analyticsEvent(!TextUtils.isEmpty(aiImages), "修图")

                    EventBusUtil.postStickyEvent(MessageEvent("添加足迹"))
                    EventBusUtil.postStickyEvent(MessageEvent("足迹列表"))

                    //1 活动模式
                    if (intent.getBooleanExtra("MODE_ACTIVITY", false)) {
                        jiWeiLogId = response.data.jiwei_log_id
                        isMyJiWei = response.data.is_new_jiwei == "1"

                        finishCreateStep()
                    }else {
                    //2 来自游戏的活动，创建足迹后跳回
                        if (intent.getBooleanExtra("FROM_FIGHT_ACT", false)){
                            val intent = Intent()
                            val bean = ContributionFootprintBean(response.data.footprint_id.toInt(), latitude, longitude)
                            intent.putExtra("RESULT_CONTRIBUTION_ITEM", bean)
                            setResult(RESULT_OK, intent)

                            clearCache()
                            finish()

                        }
                        //2 默认
                        else {

                            // The default exit stores the new footprint's details in preferences,
                            // under keys suffixed with the member id. KEY_NEW_FOOTPRINT_INFO gets
                            // the title, or the content when the title is empty.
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
                            if (TextUtils.isEmpty(title)) {
                                SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_INFO" + uid, mContent)
                            } else {
                                SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_INFO" + uid, title)
                            }
                            // The stored image URL is the AI result only when isAi is 1 and
                            // aiImages is non-empty; otherwise it is the submitted images.
                            if (isAi != null && isAi == 1 && !TextUtils.isEmpty(aiImages)) {
                                SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_IMG_URL" + uid, aiImages)
                                response.data.imgUrl = aiImages
                            } else {
                                SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_IMG_URL" + uid, images)
                                response.data.imgUrl = images
                            }
                            response.data.footprintTitle = title
                            response.data.footprintContent = mContent
                            response.data.setNameless(nameless)
                            if (isEdit) {
                                if (mBean != null) {
                                    response.data.member_id = mBean!!.member_id
                                }
                            }
                            // The sticky FootprintCreateMsg carries the response enriched with
                            // image URL, title, content and nameless flag, so subscribers that
                            // register later still receive it.
                            EventBusUtil.postStickyEvent(MessageEvent(FootprintCreateMsg(response.data)))
                            setResult(RESULT_OK)
                            clearCache()
                            finish()
                        }
                    }
                }
            } else {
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
        // Clears the cached input before finishing, so the next new footprint does not restore
        // this text.
        val data = Intent()
        data.putExtra("CREATE_IS_JI_WEI", isMyJiWei)
        data.putExtra("JI_WEI_LOG_ID", jiWeiLogId)
        setResult(RESULT_OK, data)

        clearCache()
        finish()
    }

    // These accessors write the same fields the screen reads. Setting fromDraftBox after initView
    // does not recompute isEdit, which updateFootstepEdit derived once.
    fun setJiWeiLogId(jiWeiLogId: String) {
        this.jiWeiLogId = jiWeiLogId
    }

    fun isMyJiWei(): Boolean {
        return isMyJiWei
    }

    fun setMyJiWei(myJiWei: Boolean) {
        isMyJiWei = myJiWei
    }

    fun getFromDraftBox(): Boolean {
        return fromDraftBox
    }

    fun setFromDraftBox(fromDraftBox: Boolean) {
        this.fromDraftBox = fromDraftBox
    }

    // Updates mBean.footprint_id with status 2 (publish) or 0 (draft). It differs from
    // addFootPrint in four ways: the images choice, an address fallback when address is empty, no
    // checks at all for drafts, and no city, district or contact details in the request.
    internal fun updateFootPrint(status: Int) {//0.保存草稿箱
        var title: String = findViewById<EditText>(R.id.mTitle).text.toString()
        title = title.trim()
        val topicTypeStr = findViewById<InputBoxView>(R.id.type).content
        val price = findViewById<InputBoxView>(R.id.download_price).content
        var content: String = findViewById<EditText>(R.id.content).text.toString()
        content = content.trim()

        // images is aiImages only when isAi equals 1. Null or 0 submits originImages.
        this.images = if (isAi != null && isAi == 1) aiImages else originImages

        if (status == 2) {
            if (StringUtil.isEmpty(images)) {
                toast("请上传图片")
                findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                findViewById<SuperTextView>(R.id.draftBox).setEnabled(true)
                return
            }
            // An empty address is refilled from the saved trio first, then from the launch address
            // when that has coordinates. Coordinates are always copied together with the address.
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

        // Publishing a draft-box footprint uses the overload that sends "1" after the voice URL
        // and omits the picture size. Every other update sends imageWidth and imageHeight.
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
                if (status == 0) {
                    toast("已保存至草稿箱")
                    clearCache()
                    finish()
                    findViewById<AppCompatTextView>(R.id.commit).isEnabled = true
                    findViewById<SuperTextView>(R.id.draftBox).setEnabled(true)
                } else {
                    // A published update posts a sticky edit event and a plain
                    // MessageEvent(10005). It then stores the footprint summary in preferences
                    // under member-id-suffixed keys, as addFootPrint does, but with mBean's
                    // footprint id.
                    EventBusUtil.postStickyEvent(MessageEvent("编辑足迹"))
                    EventBusUtil.post(MessageEvent(10005))
                    val string = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID")
                    SPUtils.getInstance().put("KEY_CREATE_NEW_FOOTPRINT" + string, true)
                    val data = response.data
                    SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_JI_WEI_ID" + string, data.jiwei_log_id)
                    // The footprint counts as new when is_new_jiwei is "1" or the response reports
                    // is_create. is_create alone is also stored under its own key.
                    SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_IS_JI_WEI" + string, data.is_new_jiwei == "1" || data.isIs_create())
                    SPUtils.getInstance().put("KEY_FOOTPRINT_UPDATE_CREATE" + string, data.isIs_create())
                    SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_JI_WEI_STATUS" + string, data.jiwei_status)
                    SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_ID" + string, mBean?.footprint_id)
                    SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_CONTENT" + string, content)
                    if (TextUtils.isEmpty(title)) {
                        SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_INFO" + string, content)
                    } else {
                        SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_INFO" + string, title)
                    }
                    if (isAi != null && isAi == 1 && !TextUtils.isEmpty(aiImages)) {
                        SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_IMG_URL" + string, aiImages)
                        data.imgUrl = aiImages
                    } else {
                        SPUtils.getInstance().put("KEY_NEW_FOOTPRINT_IMG_URL" + string, images)
                        data.imgUrl = images
                    }
                    data.footprintTitle = title
                    data.footprintContent = content

                    data.nameless = if (mBean != null) mBean!!.nameless else 0

                    if (isEdit && mBean != null) {
                        data.member_id = mBean!!.member_id
                    }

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

    // Joins the content of selected, non-address labels with commas and drops the trailing comma.
    // Example: selected a and c give "a,c". No adapter, no data or no selection give an empty
    // string.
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

            if (builder.isNotEmpty()) {
                return builder.deleteCharAt(builder.length - 1).toString()
            }
        }
        return ""
    }

    // Shows a single-column picker over data, after hiding the keyboard, and writes the chosen
    // entry into textView. An empty or missing list only shows a toast.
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

    // Shows a picker over Price entries using their pickerViewText. The choice sets the box text
    // and mPrice.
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

    // Fetches the type and price choices. A failed response toasts its message and a request error
    // goes to doRequestError; in both cases the lists stay as they were.
    private fun initViewData() {
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().otherConfig(UserDataHelper.getInstance().loginToken),
            this, Consumer<SimpleResponse<OtherChoice>> {
                if (it.isSuccess) {
                    val otherChoice = it.data
                    this.mTypeData = otherChoice.typelsit as ArrayList<String>
                    this.mPriceData = otherChoice.pricelsit as ArrayList<Price>
                } else {
                    toast(it.message)
                }
            }, Consumer<Throwable> {
                doRequestError()
            })
    }

    // The RESULT_OK branch handles every code except 200 and 400. Those two are read only in the
    // else branch, so they are processed only when the child returns some other result code.
    // Within each branch the first matching code wins.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The multi-edit child's data is passed straight through to this screen's caller under
            // RESULT_CODE_FT_2_MULTI.
            if (requestCode == REQUEST_CODE_2_MULTI) {
                setResult(RESULT_CODE_FT_2_MULTI, data)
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
                // An empty option list stands for the original picture. A synthetic option with
                // code -1 is used, which the check below never treats as AI, so isAi becomes 0.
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
                            options!!.find { it.isSelected }
                        }
                    // The chosen option counts as AI only with a non-empty resultURL and a code
                    // other than -1. In that case aiImages takes the URL, the badge appears and
                    // isAi is 1. Otherwise, including when no option is selected, the badge is
                    // hidden, the original is shown and isAi is 0.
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
                            GlideUtils.simpleLoadImage(findViewById<AppCompatImageView>(R.id.up), originImages!!)
                            0
                        }
                }
            } else if (188 == requestCode) {
                updatePhotos()
                val localMedia =
                    data?.getParcelableExtra<LocalMedia>("RESULT_LOCAL_MEDIA")
                // Only JPEG and PNG are accepted, matched as MIME types or as the extensions .jpg
                // and .png. Any other type is named in a toast.
                localMedia?.let {
                    if (it.getMimeType() == "image/jpeg" || it.getMimeType() == "image/png" || it.getMimeType() == ".jpg" || it.getMimeType() == ".png") { //图片
                        doLocalMediaNext(it)
                    } else {
                        toast("不支持格式：" + it.getMimeType())
                    }
                }
            } else if (requestCode == VoiceAsrDialog.REQUEST_CODE_VOICE_ASR_DIALOG) {
                // Recognised speech is appended at the end of the content, not inserted at the
                // cursor.
                data?.getStringExtra(VoiceAsrDialog.RESULT_STR_ASR_TEXT)?.let { findViewById<EditText>(R.id.content).append(it) }
            } else if (requestCode == 100) {
                //自定义添加
                if (data != null) {
                    data.getStringExtra("ARGS_SELECT_LABEL_ARRAY_STR")?.let {
                        checkByLabelArrayStr(it)
                    }
                }
            } else if (requestCode == 500) {
                if (data != null) {
                    // The template holds items separated by &, and each item is key,value.
                    // Example: "Place,Park&Time,Morning" becomes "◆ Place：Park" and "◆
                    // Time：Morning", each value drawn grey at 0.7 size and each line followed by a
                    // blank line.
                    data.getStringExtra("ARGS_TEMPLATE_SPLIT_STR")?.let {
                        val list = it.split("&")
                        val create = SpanUtils().apply {
                            for (i in list.indices) {
                                val item = list[i]
                                val keyValue = item.split(",")
                                append("◆ ${keyValue[0]}：").append(keyValue[1])
                                    .setForegroundColor(Color.GRAY).setFontProportion(0.7f)
                                    .append("\n\n")
                            }
                        }.create()
                        with(findViewById<EditText>(R.id.content)) {
                            val content = this.text.toString()
                            // When the existing content is not blank and does not end with a
                            // newline, a newline is added first, so the template starts on its own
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
            // Restores a picture chosen elsewhere. isAi 0 stores and shows originImages; any other
            // value stores and shows aiImages.
            if (data != null && !StringUtil.isEmpty(data.extras)) {
                isAi = data.extras?.getInt("isAi", 0);
                if (0 == isAi) {
                    originImages = data.extras?.getString("originImages");
                    GlideUtils.simpleLoadImage(findViewById<AppCompatImageView>(R.id.up), originImages!!)
                } else {
                    aiImages = data.extras?.getString("aiImages");
                    GlideUtils.simpleLoadImage(findViewById<AppCompatImageView>(R.id.up), aiImages!!)
                }
            }
        } else if (requestCode == 400) {
            // The map result replaces the location, saves it as the last selected point and as the
            // saved trio, and swaps in the returned MapAddressBean. It then rebuilds the address
            // labels and may request a reverse geocode.
            if (data != null && !StringUtil.isEmpty(data.extras)) {
                latitude = data.extras?.getString("latitude");
                longitude = data.extras?.getString("longitude")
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
        // Example: "a,b" stores or refreshes a and b in LitePal, and inserts any missing one at
        // index 0 of labelList before selection and sorting. Afterwards the row scrolls to its
        // start and the address labels are rebuilt.
        val list = it.split(",")
        for (s in list) {
            val find = LitePal.where("type = 1003 and content = ? ", s).find(SearchHistory::class.java)
            if (find.isNullOrEmpty()) {
                SearchHistory(s, 1003).save()
            } else {
                // An existing history row gets the current time, so the newest-first load in
                // initTagRecyclerView lists it earlier next time.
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
            if (searchHistory == null) {
                searchHistory = SearchHistory()
                labelList!!.add(0, searchHistory)
            }
            searchHistory.setSelect(true)
            searchHistory.content = s
        }
        for (searchHistory in labelList!!) {
            searchHistory.setSelect(list.any { label -> searchHistory.content == label })
        }
        // sortWith is stable, so selected and unselected entries each keep their previous order.
        labelList?.sortWith(Comparator { first, second -> second.isSelect.compareTo(first.isSelect) })
        findViewById<RecyclerView>(R.id.labelRecyclerView).smoothScrollToPosition(0)
        labelAdapter?.notifyDataSetChanged()
        checkAddressTag()
    }

    /**
     * 标签处理
     */
    private fun checkAddressTag() {
        // Runs only when a country name is known. It removes existing address labels, drops any
        // label whose text matches a new address label, and inserts the new labels at the front.
        // For 中国 these are the non-empty province, city and district; for any other country, the
        // country name.
        if (!TextUtils.isEmpty(mapAddressBean.countryName)) {
            labelAdapter?.data?.let { hits ->
                if (hits.isNotEmpty()) {
                    val delActivities = ArrayList<SearchHistory>()
                    hits.forEach {
                        if (it.isAddressLabel) {
                            delActivities.add(it)
                        }
                    }
                    hits.removeAll(delActivities)
                }
            }
            val historyArray = labelAdapter?.data ?: ArrayList()
            // Insertion at index 0 runs district, city, province, so the province ends up first.
            // Example: Guangdong, Shenzhen, Nanshan appear in that order.
            if (mapAddressBean.countryName.equals("中国")) {
                checkRepeated(historyArray, mapAddressBean.district)
                if (!TextUtils.isEmpty(mapAddressBean.district)) historyArray.add(0, SearchHistory(mapAddressBean.district, true))
                checkRepeated(historyArray, mapAddressBean.city)
                if (!TextUtils.isEmpty(mapAddressBean.city)) historyArray.add(0, SearchHistory(mapAddressBean.city, true))
                checkRepeated(historyArray, mapAddressBean.province)
                if (!TextUtils.isEmpty(mapAddressBean.province)) historyArray.add(0, SearchHistory(mapAddressBean.province, true))
            } else {
                checkRepeated(historyArray, mapAddressBean.countryName)
                historyArray.add(0, SearchHistory(mapAddressBean.countryName, true))
            }
            labelAdapter?.setNewData(historyArray)
        }
    }

    // Removes the first label whose content equals args. The loop exits right after the removal,
    // so forEach never continues over the modified list.
    private fun checkRepeated(labelArray: MutableList<SearchHistory>, args: String) {
        if (labelArray.isNotEmpty()) {
            run loop@{
                labelArray.forEach { label ->
                    if (label.content == args) {
                        labelArray.remove(label)
                        return@loop
                    }
                }
            }
        }
    }

    private fun doLocalMediaNext(localMedia: LocalMedia) {
        // Turns a content URI into a file path, compresses the picture, records its displayed size
        // and hands the file to upLoadPicture. If no file exists afterwards, both paths are
        // cleared and a failure toast is shown.
        var path = localMedia.path
        if (!TextUtils.isEmpty(path) && path.startsWith("content")) {
            path = UriPathUtils.getPath(this, Uri.parse(path))
        }
        originFilePath = path
        RxJavaHelper.autoDispose<LocalMedia>(Observable.create(ObservableOnSubscribe<LocalMedia> { emitter ->
            val files = Luban.with(this)
                .ignoreBy(minimumCompressSize)
                .load(File(originFilePath))
                .get()
            if (files.isNotEmpty()) {
                localMedia.setCompressed(true)
                localMedia.compressPath = files[0].absolutePath
            }
            val degree = MediaUtils.getImageOrientationForUrl(this@FootStepAddActivity, localMedia.path)
            // EXIF orientation 6 or 8 is a quarter turn, so width and height are swapped on the
            // fields and on the media. Example: a 4000x3000 shot with orientation 6 gives
            // imageWidth 3000 and imageHeight 4000.
            if (degree == 6 || degree == 8) {
                imageWidth = localMedia.getHeight()
                imageHeight = localMedia.getWidth()
                localMedia.setWidth(imageWidth)
                localMedia.setHeight(imageHeight)
            } else {
                imageWidth = localMedia.getWidth()
                imageHeight = localMedia.getHeight()
            }
            LogUtils.i(TAG, "选择的图片宽：" + localMedia.width + " 高：" + localMedia.height)
            selectedLocalMedia = localMedia
            emitter.onNext(localMedia)
        }), this, Consumer { media ->
            compressFilePath = if (media.isCompressed) {
                media.compressPath
            } else {
                ""
            }
            val file = if (TextUtils.isEmpty(compressFilePath)) File(originFilePath) else File(
                compressFilePath
            )
            if (file.exists()) {
                // isFromCamera later decides whether the reverse geocode overwrites the address.
                comeFromCamera = media.isFromCamera
                //上传图片
                upLoadPicture(file)
            } else {
                originFilePath = ""
                compressFilePath = ""
                toast("图片获取失败")
            }
        })
    }

    /**
     * 反地理编码查询地址
     */
    fun checkDistrict() {
        // A reverse geocode is requested only for coordinates that are non-empty and not "0". The
        // country must also be unknown, or be 中国 with province, city and district all present. The
        // geocoder is created on first use, and its result arrives in the listener from
        // initGeoCoder.
        if (!TextUtils.isEmpty(latitude)
            && !TextUtils.isEmpty(longitude)
            && (latitude != "0") && (longitude != "0")
            && (TextUtils.isEmpty(mapAddressBean.countryName)
                    || mapAddressBean.countryName == "中国" && !TextUtils.isEmpty(mapAddressBean.province) && !TextUtils.isEmpty(mapAddressBean.city) && !TextUtils.isEmpty(
                mapAddressBean.district
            ))
        ) {
            if (geoCoder == null) initGeoCoder()
            geoCoder?.let {
                val mCurrentLatLng = LatLng(latitude!!.toDouble(), longitude!!.toDouble())
                //发送反地理编码请求
                it.reverseGeoCode(ReverseGeoCodeOption().location(mCurrentLatLng).newVersion(1))
            }
            println("checkDistrict 发起位置反查：latitude:" + latitude + " longitude:" + longitude)
        }
    }

    // On success, every region field of mapAddressBean is replaced from the result and the address
    // labels are rebuilt. On failure, only city, district, town and street are cleared; province
    // and country stay.
    private fun initGeoCoder() {
        geoCoder = GeoCoder.newInstance()
        geoCoder?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {}
            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                if (result != null && result.error === SearchResult.ERRORNO.NO_ERROR) {
                    mapAddressBean.city = result.addressDetail.city
                    mapAddressBean.district = result.addressDetail.district
                    mapAddressBean.town = result.addressDetail.town
                    mapAddressBean.street = result.addressDetail.street
                    mapAddressBean.province = result.addressDetail.province
                    mapAddressBean.countryName = result.addressDetail.countryName
                    mapAddressBean.countryCode = result.addressDetail.countryCode
                    // Only camera photos take the geocoder's formatted address as the submitted
                    // address; other sources keep the address chosen earlier.
                    if (comeFromCamera) {
                        address = result.address
                        findViewById<InputBoxView>(R.id.where).setInputContent(address)
                    }
                    checkAddressTag()
                    LogUtils.i(TAG, "onGetReverseGeoCodeResult：mapAddressBean:$mapAddressBean")
                } else {
                    mapAddressBean.city = ""
                    mapAddressBean.district = ""
                    mapAddressBean.town = ""
                    mapAddressBean.street = ""
                    LogUtils.i(TAG, "onGetReverseGeoCodeResult：位置检索失败")
                }
            }
        })
    }

    private fun upLoadPicture(file: File) {
        // The callback forwards OSS events to handler as messages: what 0 carries the progress, 1
        // the uploaded path, 2 a failure. handler was built on the main thread, so its processing
        // runs there, not on the upload thread.
        mService?.setOssServiceCallback(object : OssServiceCallback {
            val TAG = "OssServiceCallback"
            override fun onFailure(
                request: PutObjectRequest?,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                handler.sendEmptyMessage(2)
                run {
                    clientException?.printStackTrace()
                    serviceException?.printStackTrace()
                }
                LogUtils.i(TAG, "onFailure:")
            }

            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?, path: String?) {
                val message = Message()
                message.what = 1
                message.obj = path
                handler.sendMessage(message)
                LogUtils.i(TAG, "onSuccess:")
                //清理图片缓存
                CacheUtils.clearImgCache()
            }

            override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long, mProgress: Int) {
                val message = Message()
                message.what = 0
                message.obj = mProgress
                handler.sendMessage(message)
                LogUtils.i(TAG, "onProgress:$mProgress")
            }
        })
        Logger.e("准备上传的图片大小：" + ConvertUtils.byte2FitMemorySize(file.length()))
        if (TextUtils.isEmpty(originFilePath)) {
            toast("无效图片")
        } else {
            //上传图片
            Thread { mService?.asyncPutImage(originFilePath, file.absolutePath) }.start()
            showLoading()
        }
    }

    /**
     * 选中图片后，展示当前图片的地址以及可选的地址
     */
    internal fun showAddressSelectDialog(upPicture: UpPicture?, address: String?, latLng: LatLng?) {
        // Builds the dialog and its two option views on the first call and reuses them. Each call
        // refreshes the candidates and labels, then shows the dialog at 80 percent of the screen
        // width, unless the activity is finishing or the dialog is already showing.
        if (addressSelectDialog == null) {
            val contentView = View.inflate(this@FootStepAddActivity, R.layout.dialog_address_select, null)
            val selectDialog = AlertDialog.Builder(this@FootStepAddActivity)
                    .setView(contentView).create()

            addressSelectDialog = selectDialog

            tvAddressOne = contentView.findViewById<View>(R.id.tv_address_one) as TextView?
            tvAddressTwo = contentView.findViewById<View>(R.id.tv_address_two) as TextView?
            if (tvAddressOne != null)
                tvAddressOne!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        this@FootStepAddActivity.address = this@FootStepAddActivity.itemPicture?.address
                        this@FootStepAddActivity.latitude = this@FootStepAddActivity.itemPicture?.latitude
                        this@FootStepAddActivity.longitude = this@FootStepAddActivity.itemPicture?.longitude
                        val where = findViewById<View>(R.id.where) as InputBoxView?
                        if (where != null) {
                            where.setInputContent(this@FootStepAddActivity.address)
                        }
                        if (addressSelectDialog != null) {
                            addressSelectDialog!!.dismiss()
                        }
                    }
                })
            if (tvAddressTwo != null)
                tvAddressTwo!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        this@FootStepAddActivity.address = itemAddress
                        this@FootStepAddActivity.latitude = itemLatLng?.latitude.toString()
                        this@FootStepAddActivity.longitude = itemLatLng?.longitude.toString()
                        val where = findViewById<View>(R.id.where) as InputBoxView?
                        if (where != null) {
                            where.setInputContent(this@FootStepAddActivity.address)
                        }
                        if (addressSelectDialog != null) {
                            addressSelectDialog!!.dismiss()
                        }
                    }
                })
        }
        this.itemPicture = upPicture
        this.itemAddress = address
        this.itemLatLng = latLng

        if (this.tvAddressOne != null)
            this.tvAddressOne!!.text = "图片位置：" + upPicture?.address
        if (this.tvAddressTwo != null)
            this.tvAddressTwo!!.text = "可选位置：" + address

        if (!this.isFinishing && !this.addressSelectDialog?.isShowing!!) {
            this.addressSelectDialog?.show()

            val window = this.addressSelectDialog?.window
            if (window != null) {
                window.attributes.width = (ScreenUtils.getScreenWidth() * 0.8f).toInt()
            }
        }

    }

    private fun updatePhotos() {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = imageUri
        sendBroadcast(intent)

    }

    /**
     * 判断编辑内容是否发生改变
     */
    private fun finishDialog() {
        // With no uploaded picture, or when editing, the screen closes directly; otherwise the
        // user is asked. Saving calls updateFootPrint or addFootPrint with status 0, which finish
        // only after the draft request succeeds. Leaving clears the cached input and closes.
        if (StringUtil.isEmpty(originImages) || isEdit) {
            finish()
        } else if (!isEdit) {
            CustomDialog().setTitle("温馨提示").setContent("是否保存这次的编辑吗？").setPositiveBtnText("保存").setNegativeBtnText("退出").setPositiveButton(object : CustomDialog.PositiveButtonCallback{
                override fun onClick() {
                    setResult(Activity.RESULT_OK)
                    if (!StringUtil.isEmpty(mBean) && mBean?.member_id != 0){
                        updateFootPrint(0)
                        return
                    }
                    addFootPrint(0)

                }
            }).setNegativeButton(object : CustomDialog.NegativeButtonCallback{
                override fun onClick() {
                    clearCache()
                    finish()
                }
            }).show(getFragmentManager(), "exit")

        }
    }

    /**
     * 清空缓存
     */
    private fun clearCache() {
        (findViewById<View>(R.id.mTitle) as EditText).setText("")
        (findViewById<View>(R.id.content) as EditText).setText("")
        // Which keys are cleared follows needSaveFootprintId, as in onStop: bare keys for new
        // footprints, id-suffixed keys otherwise.
        if (TextUtils.isEmpty(needSaveFootprintId)) {
            InputCacheUtils.clearCache("KEY_FOOTPRINT_TITLE")
            InputCacheUtils.clearCache("KEY_FOOTPRINT_CONTENT")
        } else {
            InputCacheUtils.clearCache("KEY_FOOTPRINT_TITLE" + needSaveFootprintId!!)
            InputCacheUtils.clearCache("KEY_FOOTPRINT_CONTENT" + needSaveFootprintId!!)
        }
    }

    /**
     * 录音底部弹窗：录制、试听与上传录音
     */
    internal fun addRecordBottomSheetDialog() {
        // Each call builds a new sheet and a new MediaPlayerUtil. The start and audition buttons
        // run the state machines in isAudioStart and isAudition, and the Chronometer shows
        // recording or playback time.
        mBottomSheetDialog = BottomSheetDialog(this)
        val contentView = View.inflate(this, R.layout.footstep_record_item, null)
        val contentLists = contentView.findViewById<View>(R.id.audio_time) as Chronometer//时间
        val start = contentView.findViewById<View>(R.id.audio_start) as ImageView//开始录音
        val audition = contentView.findViewById<View>(R.id.audio_audition) as ImageView//试听录音
        val over = contentView.findViewById<View>(R.id.audio_over) as ImageView//上传录音
        val status = contentView.findViewById<View>(R.id.audio_status) as TextView//录音状态

        // An existing voice URL opens the sheet in the finished state, enabling audition and
        // offering re-record.
        if (!StringUtil.isEmpty(mVoiceUrl)) {
            isAudioShow = true
            isAudioStart = 3
            audition.setImageResource(R.mipmap.voice_record_audition_end)
            over.setImageResource(R.mipmap.voice_record_over_pressed)
            status.text = "重新录音"
            status.setTextColor(ResourceUtil.color(R.color.color_app_style))
        }

        //播放状态的判断，用于切换播放图片
        val listener = object : AbstractPlayStatusListener() {
            override fun onStateChanged(state: Int) {
                if (state == 0) {
                    audition.setImageResource(R.mipmap.voice_record_audition_pause)
                } else
                    audition.setImageResource(R.mipmap.voice_record_audition_end)
            }

            // Completion resets audition to not playing, hides and rewinds the Chronometer and
            // clears the pause offset.
            override fun onPlaybackCompleted() {
                isAudition = 1
                status.text = "点击重录"
                contentLists.visibility = View.INVISIBLE
                contentLists.base = SystemClock.elapsedRealtime()
                timeWhenStopped = 0
            }

            override fun onDurationChanged(duration: Int) {
            }

            override fun onPositionChanged(position: Int) {
            }
        }
        //全局初始化播放器对象
        mediaPlayer = MediaPlayerUtil(this)
        (mediaPlayer as MediaPlayerUtil).setPlaybackInfoListener(listener)

        // Starting audition resets the player and loads mFileName. With isAudioShow true and
        // isAudition at 2, a tap pauses a playing player and keeps the elapsed offset. If the
        // player is not playing, it resets, reloads and plays the file while the Chronometer
        // continues from that offset.
        audition.setOnClickListener {
            if (isAudioShow) {
                //判断当前的状态，1为未播放，2为播放中
                when (isAudition) {
                    1 -> {
                        isAudition = 2
                        contentLists.visibility = View.INVISIBLE
                        if (!mediaPlayer?.isPlaying!!) {
                            mediaPlayer?.reset()
                            mediaPlayer?.loadMedia(File(mFileName))
                            mediaPlayer?.play()
                            contentLists.visibility = View.VISIBLE
                            contentLists.base = SystemClock.elapsedRealtime()
                            audition.setImageResource(R.mipmap.voice_record_audition_pause)
                            contentLists.start()
                        } else {
                            audition.setImageResource(R.mipmap.voice_record_audition_end)
                        }
                    }
                    2 -> {
                        isAudition = 2
                        audition.setImageResource(R.mipmap.voice_record_audition_end)
                        contentLists.visibility = View.VISIBLE
                        if (mediaPlayer?.isPlaying!!) {
                            mediaPlayer?.pause()
                            timeWhenStopped = contentLists.base - SystemClock.elapsedRealtime()
                            contentLists.stop()
                        } else {
                            mediaPlayer?.reset()
                            mediaPlayer?.loadMedia(File(mFileName))
                            mediaPlayer?.play()
                            contentLists.base = SystemClock.elapsedRealtime() + timeWhenStopped!!
                            contentLists.start()
                        }
                    }
                }
            } else {
                toast("请先录制音频")
            }
        }

        // Cycles the record button. In state 1 it stops any previous session and starts recording.
        // In state 2 it stops and marks the recording usable. In state 3 it deletes the previous
        // file, clears mVoiceUrl and records to a new path.
        start.setOnClickListener {
            when (isAudioStart) {
                1 -> {
                    //开始录音
                    isAudioShow = false
                    isAudioStart = 2
                    mRecorder?.stop()
                    mRecorder?.start(mFileName)
                    start.setImageResource(R.mipmap.voice_record_center_start_end)
                    status.text = "停止"
                    status.setTextColor(ResourceUtil.color(R.color.font_color_red))
                    contentLists.visibility = View.VISIBLE
                    contentLists.base = SystemClock.elapsedRealtime()
                    contentLists.start()
                }
                2 -> {
                    //录音结束
                    isAudioShow = true
                    audition.setImageResource(R.mipmap.voice_record_audition_end)
                    over.setImageResource(R.mipmap.voice_record_over_pressed)
                    isAudioStart = 3
                    // If stop throws IllegalStateException, the recording is treated as unusable:
                    // isAudioShow goes back to false and a failure toast appears, but the button
                    // still moves to state 3.
                    try {
                        mRecorder?.stop()
                    } catch (e: IllegalStateException) {
                        isAudioShow = false
                        toast("录音失败")
                    }
                    start.setImageResource(R.mipmap.voice_record_center_start)
                    status.text = "重新录音"
                    status.setTextColor(ResourceUtil.color(R.color.color_app_style))
                    contentLists.visibility = View.VISIBLE
                    contentLists.stop()

                }
                3 -> {
                    //删除上一个录音并重新录制
                    if (mFileName != null) {
                        File(mFileName).delete()
                    }
                    mVoiceUrl = ""
                    toast("已删除上一个录音")
                    isAudioShow = false
                    audition.setImageResource(R.mipmap.voice_record_audition_start)
                    over.setImageResource(R.mipmap.voice_record_over_normal)
                    isAudioStart = 2
                    mFileName = FileUtil.mFilePath(this)
                    mRecorder?.start(mFileName)
                    start.setImageResource(R.mipmap.voice_record_center_start_end)
                    status.text = "停止"
                    status.setTextColor(ResourceUtil.color(R.color.font_color_red))
                    contentLists.visibility = View.VISIBLE
                    contentLists.base = SystemClock.elapsedRealtime()
                    contentLists.start()
                }
            }
        }

        // The upload button closes the sheet only once a recording exists; the recording stays in
        // mFileName.
        over.setOnClickListener {
            if (isAudioShow) {
                contentLists.stop()
                mBottomSheetDialog?.dismiss()
            } else {
                toast("请先录制音频")
            }
        }

        mBottomSheetDialog?.setContentView(contentView)
        mBottomSheetDialog?.show()
    }

    // 获取解析秒数
    fun getChronometerSeconds(cmt: Chronometer): String {
        // Parses the Chronometer text into seconds: seven characters are read as H:MM:SS, five as
        // MM:SS. Example: "1:02:03" gives 3723 and "01:05" gives 65. Any other length returns "0".
        val times = cmt.text.toString()
        val length = times.length
        var resultTime = 0
        when {
            length == 7 -> {
                val split = times.split(":")
                val seconds = split[0].toInt() * 3600 + split[1].toInt() * 60 + split[2].toInt()
                resultTime = seconds
            }
            times.length == 5 -> {
                val split = times.split(":")
                val seconds = split[0].toInt() * 60 + split[1].toInt()
                resultTime = seconds
            }
        }
        return resultTime.toString()
    }

    // Pauses audition playback. When needSave is set, it writes the trimmed title and content to
    // the input cache, using id-suffixed keys when needSaveFootprintId is present.
    override fun onStop() {
        // 停止即暂停播放音频
        if (mediaPlayer != null && mediaPlayer?.isPlaying!!) {
            mediaPlayer?.pause()
        }
        // 缓存输入内容
        if (needSave) {
            val titleStr = mTitle.text.toString().trim()
            val contentStr = content.text.toString().trim()
            if (TextUtils.isEmpty(needSaveFootprintId)) {
                InputCacheUtils.saveInputCache("KEY_FOOTPRINT_TITLE", titleStr)
                InputCacheUtils.saveInputCache("KEY_FOOTPRINT_CONTENT", contentStr)
            } else {
                InputCacheUtils.saveInputCache("KEY_FOOTPRINT_TITLE" + needSaveFootprintId, titleStr)
                InputCacheUtils.saveInputCache("KEY_FOOTPRINT_CONTENT" + needSaveFootprintId, contentStr)
            }
        }
        super.onStop()
    }

    // For a new footprint outside multi mode, each empty field is filled from the bare cache keys,
    // and a toast reports the restore. Fields that already hold text are left alone, so returning
    // from a child screen does not overwrite edits.
    override fun onStart() {
        super.onStart()
        if (mBean == null || (mBean != null && mBean?.member_id == 0 && !multiMode)) {
            var tipInfoHasData = false
            if (mTitle.text.isNullOrEmpty()) {
                val mTitleInput = InputCacheUtils.getInputCache("KEY_FOOTPRINT_TITLE")
                if (!TextUtils.isEmpty(mTitleInput)) {
                    mTitle.setText(mTitleInput)
                    mTitle.setSelection(mTitle.text.length)
                    tipInfoHasData = true
                }
            }
            if (content.text.isNullOrEmpty()) {
                val mContentInput = InputCacheUtils.getInputCache("KEY_FOOTPRINT_CONTENT")
                if (!TextUtils.isEmpty(mContentInput)) {
                    content.setText(mContentInput)
                    content.setSelection(content.text.length)
                    tipInfoHasData = true
                }
            }
            if (tipInfoHasData) {
                toast("自动恢复上一次未发布的输入内容")
            }
        }

    }

    // After the normal finish, a pending protocol flag relaunches the app, and a login check may
    // take over. Otherwise MainActivity is started when none is in the activity list.
    override fun finish() {
        super.finish()
        if (SPUtils.getInstance().getBoolean("KEY_NEED_SHOW_PROTOCOL", true)) {
            AppUtils.relaunchApp(true)
            return
        }
        if (CUtils.checkLogin(this, true, true)) {
            return
        }
        //直接跳回首页
        var toMain = true
        val activityList = ActivityUtils.getActivityList()
        if (activityList == null || activityList.isEmpty()) {
            intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        } else {
            val iterator = activityList.iterator()
            while (iterator.hasNext()) {
                if (iterator.next() is MainActivity) {
                    toMain = false
                    break
                }
            }
            if (toMain) {
                intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
            }
        }

    }

    // The annotation lists camera, audio and storage permissions, while the body only logs. Denial
    // and cancel are handled in dealPermission and dealCancelPermission.
    @NeedPermission(
        value = [android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE]
    )
    fun requestPermission() {
        Logger.e("权限申请通过")
    }

    // For request code 0, names each denied audio or camera permission in list order, then offers
    // the system settings. Example: both denied gives 录音相机 before the fixed suffix. A null bean is
    // ignored, and other denied permissions are not named.
    @PermissionDenied
    fun dealPermission(bean: DenyBean?) {
        if (null == bean) return
        val denyList = bean.denyList
        if (bean.requestCode == 0) {
            val sb = StringBuilder()
            val size = denyList.size
            for (i in 0..size - 1) {
                if ("android.permission.RECORD_AUDIO" == denyList[i]) {
                    sb.append("录音")
                } else if ("android.permission.CAMERA" == denyList[i]) {
                    sb.append("相机")
                }
            }
            sb.append("权限被禁止，需要手动打开")
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle("提示")
            builder.setMessage(sb).setPositiveButton("去设置",
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    SettingUtil.go2Setting(this@FootStepAddActivity)
                }).setNegativeButton("取消",
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }).create().show()
        }
    }

    @PermissionCanceled
    fun dealCancelPermission(bean: CancelBean) {
        if (bean.requestCode == 0) {
            toast(
                "录音或相机权限申请被取消，会造成部分功能不能使用"
            )
        }
    }

    // Back goes through finishDialog, so unsaved work can be offered as a draft; the key is
    // consumed in every case.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                finishDialog()
                return true
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_footstep_add
    }
}
