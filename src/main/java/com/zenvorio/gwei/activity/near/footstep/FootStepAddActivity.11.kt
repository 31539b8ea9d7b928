package com.zenvorio.gwei.activity.near.footstep

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Chronometer
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.media.IMediaPlayer
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.InputCacheUtils
import com.zenvabex.aopermission.permissionlib.annotation.NeedPermission
import com.zenvabex.aopermission.permissionlib.annotation.PermissionCanceled
import com.zenvabex.aopermission.permissionlib.annotation.PermissionDenied
import com.zenvabex.aopermission.permissionlib.bean.CancelBean
import com.zenvabex.aopermission.permissionlib.bean.DenyBean
import com.zenvabex.aopermission.permissionlib.util.SettingUtil
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.Logger
import com.zenvabex.common.util.SPUtils
import kotlinx.android.synthetic.main.activity_footstep_add.*

class FootStepAddActivity : BaseActivity() {

    private var multiMode = false

    var mBean: Square? = null

    private var needSaveFootprintId: String? = null

    private var mediaPlayer: IMediaPlayer? = null

    var needSave: Boolean = false

    // 获取解析秒数
    private fun getChronometerSeconds(cmt: Chronometer): String {
        // Parses the chronometer text: 7 characters is "H:MM:SS", 5 is "MM:SS"; e.g. "1:02:03"
        // gives 3723 and "02:03" gives 123. Any other length returns "0".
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

    override fun onStart() {
        super.onStart()
        // Cached input is restored only for a new entry, or one whose member_id is 0 outside multi
        // mode; an existing footprint keeps its own text.
        if (mBean == null || (mBean != null && mBean?.member_id == 0 && !multiMode)) {
            var tipInfoHasData = false
            // Fields that already hold text are not overwritten, so coming back from another
            // screen keeps what the user typed.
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
            // The toast shows only when at least one field was actually filled from the cache.
            if (tipInfoHasData) {
                toast("自动恢复上一次未发布的输入内容")
            }
        }

    }


    override fun finish() {
        // The activity is finished first; the checks below decide whether another screen must be
        // started after it.
        super.finish()
        // While the protocol flag is unset or still true, the whole app is relaunched instead of
        // going to the home screen.
        if (SPUtils.getInstance().getBoolean("KEY_NEED_SHOW_PROTOCOL", true)) {
            AppUtils.relaunchApp(true)
            return
        }
        // When checkLogin returns true, no home screen is started here.
        if (CUtils.checkLogin(this, true, true)) {
            return
        }
        //直接跳回首页
        var toMain = true
        val activityList = ActivityUtils.getActivityList()
        // An empty or null activity stack means nothing would remain, so MainActivity is started.
        if (activityList == null || activityList.isEmpty()) {
            intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        } else {
            val iterator = activityList.iterator()
            while (iterator.hasNext()) {
                // MainActivity is started only when none is already in the stack, which avoids a
                // duplicate home screen.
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

    @NeedPermission(
        value = [android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE]
    )
    // The body runs only after the annotation has had all four permissions granted.
    fun requestPermission() {
        Logger.e("权限申请通过")
    }

    @PermissionDenied
    fun dealPermission(bean: DenyBean?) {
        if (null == bean) return
        val denyList = bean.denyList
        // Only request code 0 gets the dialog; other codes are ignored.
        if (bean.requestCode == 0) {
            val sb = StringBuilder()
            val size = denyList.size
            for (i in 0..size - 1) {
                // Only the audio and camera denials are named in the message; storage denials add
                // no text.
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


    // Back is always consumed here and routed through finishDialog, so the default back handling
    // never runs for this screen.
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

    companion object

}
