/*
 * Shows a list of Reservation entries read from the launching extras; each row shows an image,
 * name, time and a voice label that plays that entry's audio clip. Tapping a voice label pauses
 * the player if it is playing. Otherwise the clip is loaded from the external documents directory,
 * or downloaded there first, and then played while a status listener counts the label down in
 * seconds. Tapping a row opens GWeiDetailsActivity with the entry's log id. onStop resets a
 * playing player and onDestroy releases it.
 */
package com.zenvorio.gwei.activity.find

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.entity.Reservation
import com.zenvorio.gwei.media.AbstractPlayStatusListener
import com.zenvorio.gwei.media.MediaPlayerUtil
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.download.Callback
import com.zenvabex.common.util.FileUtil
import com.zenvabex.common.util.Logger
import com.zenvabex.common.view.TitleBarLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import java.io.File

class HistoryActivity : BaseActivity() {

    /**
     * Backing list for the adapter; row clicks index into this same list by adapter position.
     */
    private var mData: ArrayList<Reservation> = ArrayList()
    private var mAdapter: CommonAdapter<Reservation>? = null
    var mediaPlayerUtil: MediaPlayerUtil? = null
    /**
     * Clip duration reported by onDurationChanged; it is divided by 1000 below, so it is treated
     * as milliseconds.
     */
    var totalLength: Int? = 0
    /**
     * Local path of the clip most recently tapped while the player was not playing.
     */
    var mFile = ""
    /**
     * Duration read from the player after a clip loads; the label shows it before playback and
     * again when playback ends.
     */
    var mVoiceLength: Int? = 0

    @Suppress("UNCHECKED_CAST")
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarLayout>(R.id.titleBar).setTitle("历史精选")
        findViewById<TitleBarLayout>(R.id.titleBar).setLeftBack {
            finish()
        }
        try {
            // In Kotlin, a missing extra (null) or an extra of another type makes this cast throw,
            // so the catch leaves an empty list.
            mData = getSerializable("mData") as ArrayList<Reservation>
        } catch (e: Exception) {
            e.printStackTrace()
            mData = ArrayList()
        }
        // The empty view is only ever made visible here; nothing in this class hides it again.
        if (mData.isEmpty()) {
            findViewById<RelativeLayout>(R.id.emptyView).visibility = View.VISIBLE
        }

        // 初始化播放器
        initializePlaybackController()
        // 设置 RecyclerView
        findViewById<SwipeRecyclerView>(R.id.recyclerView).apply {

            layoutManager = LinearLayoutManager(this@HistoryActivity)

            mAdapter = object : CommonAdapter<Reservation>(this@HistoryActivity, mData, R.layout.item_find_header) {
                override fun convert(mPosition: Int, helper: ViewHolder?, item: Reservation?) {
                    helper?.setImageByUrl(R.id.image, item?.jiwei_images)
                    val video = helper?.getView<TextView>(R.id.video)
                    //显示声音时长
                    video?.text = "${item?.voice_length?.let { it.toInt() - 1 }}″"
                    // 移除之前设置的 OnClickListener，避免重复触发
                    if (video?.tag is View.OnClickListener) {
                        video.setOnClickListener(null)
                    }
                    val url = item?.voice_url
                    // The player is created on the first bind and shared by all rows, so onStop
                    // and onDestroy act on the only player.
                    if (mediaPlayerUtil == null) mediaPlayerUtil = MediaPlayerUtil(this@HistoryActivity)
                    // 播放时长监听
                    val onClickListener = View.OnClickListener {
                        mediaPlayerUtil?.setPlayStatusBackInfoListener(object : AbstractPlayStatusListener() {
                            //视频总时长
                            override fun onDurationChanged(duration: Int) {
                                totalLength = duration
                                Logger.e("总时长:$duration")
                            }

                            //已播放时长
                            override fun onPositionChanged(position: Int) {

                                Logger.e("${mPosition}当前播放时间点:$position")

                                // Remaining whole seconds, truncated. For example, totalLength
                                // 15000 and position 4200 give 10800 / 1000 = 10.8, which shows as
                                // 10″. This local shadows the row's mPosition only inside the
                                // callback.
                                val mPosition = totalLength?.minus(position)?.let { (it.toFloat() / 1000).toInt() }

                                // The label change is posted to the UI thread rather than made
                                // from inside the callback.
                                runOnUiThread {
                                    video?.text = "${mPosition}″"
                                }

                            }

                            //播放状态
                            override fun onStateChanged(state: Int) {

                                // State 1 gets the pause icon; every other state gets the play
                                // icon.
                                if (state == 1) {
                                    video?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_video_pause, 0, 0, 0)
                                } else {
                                    video?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_video, 0, 0, 0)
                                }

                            }

                            //播放结束
                            override fun onPlaybackCompleted() {

                                // On completion the listener is cleared and the player reset. The
                                // next tap therefore finds it not playing and loads the clip
                                // again.
                                video?.text = "${mVoiceLength}″"
                                mediaPlayerUtil?.setPlayStatusBackInfoListener(null)
                                mediaPlayerUtil?.reset()
                            }
                        })

                        if (mediaPlayerUtil?.isPlaying!!) {
                            mediaPlayerUtil?.pause()
                        } else {
                            // The file name is the part of the URL after its last "/". For
                            // example, "voice/a/c.mp3" maps to documents directory + "c.mp3",
                            // which serves as the cache key.
                            mFile = FileUtil.APP_PATH_EXTERNAL_DOCUMENTS + url?.let {
                                val index = it.lastIndexOf("/") + 1
                                it.substring(index)
                            }
                            val file = File(mFile)
                            // A clip cached by an earlier download plays at once without any
                            // network request.
                            if (file.exists()) {
                                mediaPlayerUtil?.loadMedia(file)
                                mVoiceLength = mediaPlayerUtil?.duration()
                                video?.text = "${mVoiceLength}″"
                                mediaPlayerUtil?.play()
                            } else {
                                // The relative voice_url is appended to API_BASE. The download
                                // targets the same directory, so the cached-file check finds the
                                // clip on later taps.
                                Kalle.Download.get(Api.API_BASE + url)
                                        .directory(FileUtil.APP_PATH_EXTERNAL_DOCUMENTS)
                                        .perform(object : Callback {
                                            override fun onStart() {
                                            }

                                            override fun onFinish(path: String?) {
                                                // Plays the File computed before the download
                                                // started; the path argument is not used.
                                                mediaPlayerUtil?.loadMedia(file)
                                                mVoiceLength = mediaPlayerUtil?.duration()
                                                video?.text = "${mVoiceLength}″"
                                                mediaPlayerUtil?.play()
                                            }

                                            override fun onCancel() {
                                            }

                                            override fun onException(e: Exception?) {
                                                // On a download error nothing is loaded or played.
                                                Logger.e(e?.printStackTrace())
                                            }

                                            override fun onEnd() {
                                            }
                                        })

                            }
                        }
                    }
                    // The listener is also kept in the tag so a later bind of this recycled view
                    // can detect it and clear it.
                    video?.setOnClickListener(onClickListener)
                    // 设置新的 OnClickListener 并将其存储到 tag
                    video?.tag = onClickListener
                    // The history view is hidden on every row of this screen.
                    helper?.setInvisible(R.id.history)
                    helper?.getView<TextView>(R.id.name)?.text = item?.jiwei_name
                    helper?.getView<TextView>(R.id.time)?.text = item?.inputtime
                }
            }
            adapter = mAdapter

            // 详情跳转
            mAdapter?.setOnItemClickListener(object : CommonAdapter.OnItemClickListener {
                override fun onItemClickListener(view: View?, position: Int) {
                    mData[position].apply {
                        // Rows whose jiwei_name is empty do not open details and log no analytics
                        // event.
                        if (TextUtils.isEmpty(jiwei_name)) return
                        startActivity(Intent(this@HistoryActivity, GWeiDetailsActivity::class.java).apply {
                            putExtra("INTENT_ARGS_JI_WEI_LOG_ID", jiwei_log_id)
                        })
                        AnalyticsUtils.getInstance().logEvent2JiWeiDetail("历史精选")
                    }
                }
            })
        }

    }

    /**
     * Playback is reset only if the player was playing. A paused clip keeps its state while the
     * screen is stopped.
     */
    override fun onStop() {
        super.onStop()
        if (mediaPlayerUtil != null) {
            if (mediaPlayerUtil?.isPlaying!!) {
                mediaPlayerUtil?.reset()
            }
        }
    }

    /**
     * The player is released once, when the activity is destroyed; after that it is not recreated
     * in this class.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayerUtil != null) {
            mediaPlayerUtil?.release()
        }
    }

    private fun initializePlaybackController() {

    }

    /**
     * Layout supplied to BaseActivity for its content area; it holds the title bar, recycler view
     * and empty view looked up in initView.
     */
    override fun getScrollViewContentLayoutId(): Int = R.layout.activity_recycler_view


}
