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

class FootStepAddActivity : BaseActivity() {

    /**
     * String keys for Intent extras; a caller has to pass the same constant to be read back under
     * it.
     */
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
        /**
         * A result code, not a request code; it sits in the same Int space as
         * REQUEST_CODE_PUBLISH_SETUP (1) and REQUEST_CODE_2_MULTI (2), but it is a different kind
         * of value.
         */
        const val RESULT_CODE_FT_2_MULTI = 1008
        const val STRING_DK_MODE_ADDRESS = "STRING_DK_MODE_ADDRESS"
    }

    /**
     * A var that starts at 0, unlike the fixed request codes below, so its value can change while
     * the screen is open.
     */
    private var REQUEST_CODE_AI_PICTURE = 0

    var initLatLng: LatLng? = null
    private var itemLatLng: LatLng? = null

    private var itemPicture: UpPicture? = null

    private var fromDraftBox = false
    private var isMyJiWei = false
    var pubData: FootprintPubBean? = null

    var multiMode = false

    var isAudioShow: Boolean = false

    var address: String? = null
    var initAddress: String? = null
    private var itemAddress: String? = null

    private lateinit var tvAddressOne: TextView
    private lateinit var tvAddressTwo: TextView

    private var addressSelectDialog: AlertDialog? = null
    var aiImages: String? = null
    private var altitude = 0
    private var comeFromCamera = false
    var exifText: String? = null
    private var geoCoder: GeoCoder? = null
    private var hasTemplate = false
    private var imageHeight = 0
    private var imageUri: Uri? = null
    private var imageWidth = 0
    var images: String? = null
    var imagetime: String? = null
    private var isEdit = false
    private var isSingleEditMulti = false
    private var labelAdapter: BaseQuickAdapter<SearchHistory, BaseViewHolder>? = null
    private var labelList: ArrayList<SearchHistory>? = null
    var mBean: Square? = null
    var mBottomSheetDialog: BottomSheetDialog? = null
    private var mPrice: String? = null
    private var mRecorder: IAudioRecorder? = null
    private var mService: OssService? = null
    private var mediaPlayer: IMediaPlayer? = null
    private var nameless = false
    private var needSaveFootprintId: String? = null
    private var options: ArrayList<AiOption>? = null
    var originImages: String? = null
    private var oss: OSSClient? = null
    private var savedAddress: String? = null
    private var savedLatitude: String? = null
    private var savedLongitude: String? = null
    private var selectedLocalMedia: LocalMedia? = null
    private var sell = false

    private val TAG = "FootStepAddActivity"
    private val REQUEST_CODE_PUBLISH_SETUP = 1
    val REQUEST_CODE_2_MULTI = 2
    private var mTypeData = ArrayList<String>()
    private var mPriceData = ArrayList<Price>()
    /**
     * Coordinates are kept as strings and start empty; an empty string stands for no position yet,
     * unlike initLatLng and itemLatLng, which use null for that.
     */
    var longitude = ""
    var latitude = ""
    /**
     * Nullable Int that starts at 0, so a null check alone does not tell whether the value has
     * been set.
     */
    private var isAi: Int? = 0
    private var isAudioStart = 1
    private var isAudition = 1
    var mFileName = ""
    var mVoiceUrl = ""
    var mVoiceLength = ""
    /**
     * Nullable and starts at 0L, so code that reads it must handle both null and a zero value.
     */
    private var timeWhenStopped: Long? = 0L
    private var mapAddressBean = MapAddressBean()
    private var jiWeiLogId = ""
    private var compressFilePath = ""
    private var originFilePath = ""
    private var phoneNumberStr = ""
    private var wechatStr = ""
    /**
     * 10240 bytes, that is 10 KB; this value is only held here and is never compared against a
     * file size in this class.
     */
    private val minimumCompressSize = 10240
    /**
     * The callback returns false for every message, so any message sent without its own Runnable
     * is left to the default handler, which does nothing with it; only posted Runnables take
     * effect.
     */
    private var handler = Handler(Handler.Callback { false })
    private var needSave = true
}
