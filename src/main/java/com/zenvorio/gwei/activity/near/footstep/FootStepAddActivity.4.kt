package com.zenvorio.gwei.activity.near.footstep

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.PhotoSelectorAct
import com.zenvorio.gwei.common.RetrofitDownloadHelper
import com.zenvorio.gwei.entity.MapAddressBean
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.entity.ai.AiOption
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.InputCacheUtils
import com.zenvorio.gwei.v2.bean.FootprintPubBean
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.SearchHistory
import com.zenvabex.common.util.StringUtil
import com.zenvabex.common.view.InputBoxView
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.util.ArrayList

class FootStepAddActivity : BaseActivity() {
    var savedAddress: String? = null
    var savedLatitude: String? = null
    var savedLongitude: String? = null
    var address: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var images: String? = null
    var imagetime: String? = null
    var originImages: String? = null
    var aiImages: String? = null
    var mFileName: String? = null //音频录音存储文件路径


    /**
     * 服务器存储的语音地址
     */
    var mVoiceUrl: String? = null //服务器存储的语音地址

    /**
     * 原本语音时长
     */
    var mVoiceLength: String? = null //原本语音时长
    private var labelAdapter: BaseQuickAdapter<SearchHistory, BaseViewHolder>? = null
    private var labelList: ArrayList<SearchHistory>? = null
    var mBean: Square? = null
    private var sell = false
    private var nameless = false
    var isEdit = false

    /**
     * 是否已AI加持
     * 0:否 1:是
     */
    private var isAi: Int? = null
    private var mapAddressBean: MapAddressBean? = null
    private var originFilePath: String? = null
    private var REQUEST_CODE_AI_PICTURE = 0
    private var options: ArrayList<AiOption>? = null
    private var fromDraftBox = false
    var needSaveFootprintId: String? = null
    private var needSave = false
    private var pubData: FootprintPubBean? = null
    /**
     * Builds the publish result from pubData and returns it; does nothing when pubData is null.
     * Assumes mapAddressBean has been set, since its fields are read with !!.
     */
    private fun doPubResult() {
        pubData?.let { data ->
            val intent = Intent()
            data.title = findViewById<EditText>(R.id.mTitle).text.toString().trim()
            data.content = findViewById<EditText>(R.id.content).text.toString().trim()
            data.footprint_type = findViewById<InputBoxView>(R.id.type).content
            data.label_content = getLabelArrayStr()
            data.voice_url = mVoiceUrl
            data.voice_length = mVoiceLength
            // A photo chosen in this session replaces the media already on pubData; the width and
            // height below then come from whichever media is kept.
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
            // imgUrl is given the same value as images, so both fields carry the current image
            // string.
            data.imgUrl = data.images
            data.address = address
            data.latitude = latitude
            data.longitude = longitude
            data.exif = exifText
            data.exif_show = findViewById<AppCompatTextView>(R.id.photo_information).text.toString().trim()
            // pubData is the same object that was filled in above, so the extra carries every
            // field set here.
            intent.putExtra("ARGS_PUB_DATA", pubData)
            // 草稿箱
            intent.putExtra("ARGS_BOOLEAN_PUB_APPLY_ALL",
                findViewById<SuperTextView>(R.id.draftBox).isSelected)
            setResult(Activity.RESULT_OK, intent)
            // needSave is cleared and the input cache is dropped before finish, so a finished
            // publish does not leave restorable text behind.
            needSave = false
            clearCache()
            finish()
        }
    }

    var exifText: String? = null

    private fun toLabelSelect() {
        val intent = Intent(this.applicationContext, FootstepLabelActivity::class.java)
        intent.putExtra("ARGS_SELECT_LABEL_ARRAY_STR", getLabelArrayStr())
        startActivityForResult(intent, 100)
        AnalyticsUtils.getInstance().logEvent("click_tag")
    }

    var isSingleEditMulti = false
    private var selectedLocalMedia: LocalMedia? = null
    private fun choosePhoto() {
        startActivityForResult(Intent(this, PhotoSelectorAct::class.java), 188)
    }

    private fun goAiPictureActivity() {
        val intent = Intent(this.applicationContext, AiPictureActivity::class.java)
        intent.putExtra("originImages", originImages)
        intent.putExtra("LOCAL_FILE_PATH", originFilePath)
        if (!options.isNullOrEmpty()) {
            intent.putParcelableArrayListExtra("AI_RESPONSE_LIST", options)
        }
        startActivityForResult(intent, REQUEST_CODE_AI_PICTURE)
    }

    private var multiMode = false
    private fun updateFootstepEdit() {
        // Only fills the form for an existing footprint: mBean must be present, member_id must not
        // be 0, and multi mode must be off.
        if (!StringUtil.isEmpty(mBean) && (mBean?.member_id != 0) && !multiMode) {
            // A footprint opened from the draft box is not treated as an edit.
            isEdit = !fromDraftBox
            sell = mBean?.for_sale == 1
            nameless = mBean?.nameless == 1
            if (nameless && sell) {
                findViewById<InputBoxView>(R.id.ibv_publish_setup).inputContent = "（匿名/收费）"
            } else if (nameless) {
                findViewById<InputBoxView>(R.id.ibv_publish_setup).inputContent = "（匿名）"
            } else if (sell) {
                findViewById<InputBoxView>(R.id.ibv_publish_setup).inputContent = "（收费）"
            } else {
                findViewById<InputBoxView>(R.id.ibv_publish_setup).inputContent = ""
            }
            needSave = false
            // Set when cached title or content is found; it decides between restoring the cached
            // text and using the bean's own text.
            var value = false //标识是否有需要保存的标识
            //添加保存标识
            val temFootprintId = mBean?.footprint_id
            if (mBean != null && temFootprintId != null) {
                // The cache key is the fixed prefix plus the footprint id, so each footprint keeps
                // its own unsaved title and content.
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
                // Kept so later saves go under the same footprint id.
                needSaveFootprintId = temFootprintId
            }
            // Cached text wins over the server copy. needSave stays true so the restored text can
            // be cached again.
            if (value) {
                needSave = true;
                toast("自动恢复上一次的编辑内容")
            } else {
                findViewById<EditText>(R.id.mTitle).setText(mBean?.title)
                findViewById<EditText>(R.id.mTitle).setSelection(findViewById<EditText>(R.id.mTitle).text.length)
                findViewById<EditText>(R.id.content).setText(mBean?.content)
                findViewById<EditText>(R.id.content).setSelection(findViewById<EditText>(R.id.content).text.length)
            }
            // images is read with !!, so a bean with null images throws here before the check
            // below runs.
            GlideUtils.simpleLoadImage(findViewById<AppCompatImageView>(R.id.up), mBean?.images!!)
            if (!StringUtil.isEmpty(mBean?.images)) {
                findViewById<AppCompatImageView>(R.id.cancel).visibility = View.VISIBLE
            }
            mVoiceUrl = mBean?.voice_url
            // Only http and https voice urls are treated as remote files that may need
            // downloading.
            if (!TextUtils.isEmpty(mVoiceUrl) && (mVoiceUrl!!.startsWith("http://") || mVoiceUrl!!.startsWith("https://"))) {
                var saveName = ""
                // saveName is the url up to its last slash. If the url has no slash, lastIndexOf
                // gives -1, substring throws, and the fallback name "voice" plus the footprint id
                // is used.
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
                // An existing local file is reused without downloading again. Otherwise mFileName
                // stays unchanged until the download finishes, and a failed download leaves it
                // unchanged.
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
            if (mBean != null && mBean?.is_ai == 1) {
                findViewById<AppCompatImageView>(R.id.ai_image).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ai_image).setImageResource(R.mipmap.footstep_ai)
            } else {
                findViewById<AppCompatImageView>(R.id.ai_image).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ai_image).setImageResource(R.mipmap.footstep_ai_no)
            }
            // isAi copies is_ai from the bean, which may be null. Only the value 1 shows the AI
            // badge.
            isAi = mBean?.is_ai
            savedAddress = mBean?.address
            savedLongitude = mBean?.longitude
            savedLatitude = mBean?.latitude
            // The saved location is copied into the working fields so that later changes can be
            // compared with what was stored.
            address = savedAddress
            latitude = savedLatitude
            longitude = savedLongitude
            findViewById<InputBoxView>(R.id.where).tvInputContent.setText(mBean?.address)
            findViewById<AppCompatTextView>(R.id.exif).text = "照片EXIF信息"
            findViewById<AppCompatTextView>(R.id.exif).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.photo_information).visibility = View.VISIBLE
            exifText = mBean?.exif
            findViewById<AppCompatTextView>(R.id.photo_information).text = mBean?.exif_show
            // Sets latitude and longitude again with the same bean values as above.
            longitude = mBean?.longitude
            latitude = mBean?.latitude
            imagetime = mBean?.imagetime
            images = mBean?.images
            originImages = mBean?.images_o
            aiImages = mBean?.ai_images

            if (mBean?.label_content != null && !mBean?.label_content.isNullOrEmpty()) {
                mBean?.label_content?.forEach {
                    var item: SearchHistory? = null
                    // labelList is read with !!, so it must be set up before this method runs. A
                    // label that matches an existing entry is reused, with the last match winning.
                    // A label with no match is added as a new entry, so no duplicates are created.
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
}
