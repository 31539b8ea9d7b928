package com.zenvorio.gwei.activity.near.footstep

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.ScreenUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.entity.UpPicture
import com.zenvorio.gwei.media.AbstractPlayStatusListener
import com.zenvorio.gwei.media.IMediaPlayer
import com.zenvorio.gwei.media.MediaPlayerUtil
import com.zenvorio.gwei.util.InputCacheUtils
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.StringUtil
import com.zenvabex.common.view.CustomDialog
import com.zenvabex.common.view.InputBoxView
import com.zenvabex.mp3recorderlib.IAudioRecorder
import com.zenvabex.mp3recorderlib.utils.FileUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File

class FootStepAddActivity : BaseActivity() {

    internal var address: String? = ""
    internal var latitude: String? = ""
    internal var longitude: String? = ""
    var addressSelectDialog: AlertDialog? = null

    private var tvAddressOne: TextView? = null
    private var tvAddressTwo: TextView? = null
    var itemPicture: UpPicture? = null
    var itemAddress: String? = null
    var itemLatLng: LatLng? = null

    private var imageUri: Uri? = null

    private var isAudioStart = 1//1：未录音 2：录音中 3：已录音

    private var isAudition = 1 //1：未播放 2：播放中
    private var mediaPlayer: IMediaPlayer? = null
    private var timeWhenStopped: Long? = null
    internal var mFileName: String? =""//播放的音频文件名
    internal var mVoiceUrl: String? = ""//上传的音频url


    /**
     * 判断有没有录音文件存在
     */
    internal var isAudioShow = false
    //底部弹窗
    internal var mBottomSheetDialog: BottomSheetDialog? = null
    //录音的类
    private var mRecorder: IAudioRecorder? = null
    internal var originImages: String? = ""

    private var isEdit = false

    internal var mBean: Square? = null
    private var needSaveFootprintId: String? = null//拼接在缓存键后的足迹ID


    /**
     * 选中图片后，展示当前图片的地址以及可选的地址
     */
    internal fun showAddressSelectDialog(upPicture: UpPicture?, address: String?, latLng: LatLng?) {
        // The dialog and its click listeners are built once and reused. The listeners read
        // itemPicture, itemAddress and itemLatLng at click time, so each call only needs to
        // refresh those fields below.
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
                        // Choosing the picture's address copies that picture's coordinates. The
                        // second option uses the separately passed address and LatLng.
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
                        // When itemLatLng is null, toString gives the text "null" rather than
                        // null.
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

        // Checks isFinishing so the dialog is not shown on an activity that is going away. The
        // dialog is never null at this point, because it is created above.
        if (!this.isFinishing && !this.addressSelectDialog?.isShowing!!) {
            this.addressSelectDialog?.show()

            val window = this.addressSelectDialog?.window
            if (window != null) {
                // The width is set after show() so the window exists. It uses 80% of the screen
                // width, for example 864 px on a 1080 px screen.
                window.attributes.width = (ScreenUtils.getScreenWidth() * 0.8f).toInt()
            }
        }

    }

    private fun updatePhotos() {
        // Asks the media scanner to index imageUri so a new photo appears in the gallery.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = imageUri
        sendBroadcast(intent)

    }

    /**
     * 判断编辑内容是否发生改变
     */
    private fun finishDialog() {
        // Exits directly when there were no original images or when in edit mode. Otherwise it
        // asks whether to save. Save updates when mBean has a nonzero member_id and adds
        // otherwise. Exit clears the cached title and content.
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
        // Cache keys get the footprint id appended when one is set, so a draft for one footprint
        // does not clear another's. With no id, the bare keys hold the draft for a new footprint.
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
        mBottomSheetDialog = BottomSheetDialog(this)
        val contentView = View.inflate(this, R.layout.footstep_record_item, null)
        val contentLists = contentView.findViewById<View>(R.id.audio_time) as Chronometer//时间
        val start = contentView.findViewById<View>(R.id.audio_start) as ImageView//开始录音
        val audition = contentView.findViewById<View>(R.id.audio_audition) as ImageView//试听录音
        val over = contentView.findViewById<View>(R.id.audio_over) as ImageView//上传录音
        val status = contentView.findViewById<View>(R.id.audio_status) as TextView//录音状态

        // An already uploaded voice url puts the sheet straight into the "recorded" state (3).
        // That way audition and upload are enabled without recording again.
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

            override fun onPlaybackCompleted() {
                isAudition = 1
                status.text = "点击重录"
                contentLists.visibility = View.INVISIBLE
                contentLists.base = SystemClock.elapsedRealtime()
                // After playback completes, the resume offset is zero, so the next resume counts
                // from 0:00. isAudition goes back to 1, so the next tap takes the fresh-play
                // branch.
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


        audition.setOnClickListener {
            if (isAudioShow) {
                //判断当前的状态，1为未播放，2为播放中
                when (isAudition) {
                    1 -> {
                        isAudition = 2
                        contentLists.visibility = View.INVISIBLE
                        // isPlaying is unwrapped with !!, so this throws if mediaPlayer is null.
                        // The player is assigned just above, before this listener can run.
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
                        // The state stays 2 on both pause and resume. The only way back to 1 is
                        // through onPlaybackCompleted.
                        isAudition = 2
                        audition.setImageResource(R.mipmap.voice_record_audition_end)
                        contentLists.visibility = View.VISIBLE
                        if (mediaPlayer?.isPlaying!!) {
                            mediaPlayer?.pause()
                            // Records the elapsed time as a negative offset for the resume branch
                            // below. That branch unwraps timeWhenStopped with !!, so it must hold
                            // a value before playback can resume.
                            timeWhenStopped = contentLists.base - SystemClock.elapsedRealtime()
                            contentLists.stop()
                        } else {
                            mediaPlayer?.reset()
                            mediaPlayer?.loadMedia(File(mFileName))
                            mediaPlayer?.play()
                            // Resumes the chronometer from the paused offset. timeWhenStopped is
                            // base minus now, so it is zero or negative. For example, pausing 5 s
                            // into playback stores -5000, and the new base becomes now - 5000, so
                            // the display continues at 0:05. Playback itself restarts from the
                            // beginning of the file because of reset and loadMedia.
                            contentLists.base = SystemClock.elapsedRealtime() + timeWhenStopped!!
                            contentLists.start()
                        }
                    }
                }
            } else {
                toast("请先录制音频")
            }
        }


        start.setOnClickListener {
            when (isAudioStart) {
                1 -> {
                    //开始录音
                    isAudioShow = false
                    isAudioStart = 2
                    // Stops any recorder still running before starting into mFileName. State 1
                    // reuses the current mFileName rather than generating a new one.
                    mRecorder?.stop()
                    mRecorder?.start(mFileName)
                    start.setImageResource(R.mipmap.voice_record_center_start_end)
                    status.text = "停止"
                    status.setTextColor(ResourceUtil.color(R.color.font_color_red))
                    contentLists.visibility = View.VISIBLE
                    contentLists.base = SystemClock.elapsedRealtime()
                    contentLists.start()
                }
                // Stopping the recording enables audition and upload by setting isAudioShow. The
                // state moves to 3, so the next tap on start re-records.
                2 -> {
                    //录音结束
                    isAudioShow = true
                    audition.setImageResource(R.mipmap.voice_record_audition_end)
                    over.setImageResource(R.mipmap.voice_record_over_pressed)
                    isAudioStart = 3
                    mRecorder?.stop()
                    start.setImageResource(R.mipmap.voice_record_center_start)
                    status.text = "重新录音"
                    status.setTextColor(ResourceUtil.color(R.color.color_app_style))
                    contentLists.visibility = View.VISIBLE
                    contentLists.stop()

                }
                // State 3 deletes the previous file and records to a new path from
                // FileUtil.mFilePath. mVoiceUrl is cleared so the old upload no longer counts as
                // recorded.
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

        over.setOnClickListener {
            // Upload only dismisses the sheet, and only when a recording exists. The recording
            // file is left at mFileName.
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

}
