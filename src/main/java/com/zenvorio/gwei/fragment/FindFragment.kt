/*
 * Shows a discovery screen: a list whose header holds an image and an audio play button, whose
 * rows each show two titles and a three-column image grid, and whose footer is static. initView
 * checks four storage and location permissions and sets up pull-to-refresh. It then builds the
 * MediaPlayerUtil and inflates the header before wiring the play button, because the click handler
 * needs both. Playback callbacks set the button's icon and a seconds countdown derived from
 * totalLength, and the player is reset when the fragment is hidden or stopped while playing and
 * released on destroy.
 */
package com.zenvorio.gwei.fragment

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.find.FindCameraSearchActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.entity.Homepage
import com.zenvorio.gwei.entity.HomepageIndex
import com.zenvorio.gwei.entity.Reservation
import com.zenvorio.gwei.media.AbstractPlayStatusListener
import com.zenvorio.gwei.media.MediaPlayerUtil
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.aopermission.permissionlib.annotation.NeedPermission
import com.zenvabex.aopermission.permissionlib.annotation.PermissionCanceled
import com.zenvabex.aopermission.permissionlib.annotation.PermissionDenied
import com.zenvabex.aopermission.permissionlib.bean.CancelBean
import com.zenvabex.aopermission.permissionlib.bean.DenyBean
import com.zenvabex.aopermission.permissionlib.util.PermissionUtil
import com.zenvabex.aopermission.permissionlib.util.SettingUtil
import com.zenvabex.common.base.BaseFragment
import com.zenvabex.common.util.Logger
import com.zenvabex.common.util.ResourceUtil
import kotlinx.android.synthetic.main.fragment_find.*

import java.io.Serializable

/**
 * 发现
 */
class FindFragment : BaseFragment() {

    /**
     * 发现 - 页首
     */
    private var mHeaderImageView: AppCompatImageView? = null
    private var mTitle: TextView? = null
    private var mHistory: TextView? = null
    private var mVideo: TextView? = null
    private var mSecondAdapter: CommonAdapter<Homepage>? = null

    /**
     * Shared by reference with mSecondAdapter, so clearing this list and notifying that adapter
     * empties the rows.
     */
    private var mData: ArrayList<Homepage> = ArrayList()
    private var mHomepageIndex: HomepageIndex? = null
    private var mAdvertisements: ArrayList<Reservation> = ArrayList()
    private var mReservation: Reservation? = null
    /**
     * Last duration reported by onDurationChanged; onPositionChanged subtracts the current
     * position from it to get the remaining time.
     */
    private var totalLength: Int? = 0
    private var voiceUrl: String? = ""
    /**
     * Created in initializePlaybackController; the lifecycle overrides check it for null before
     * resetting or releasing it.
     */
    private var mediaPlayerUtil: MediaPlayerUtil? = null
    private var mFile: String? = ""
    private var mVoiceLength: Int? = 0

    override fun initData() {
    }

    override fun initView(view: View) {

        // Asks only when at least one of the four is missing; requestPermission's annotation lists
        // the same four.
        if (!PermissionUtil.hasSelfPermissions(activity, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)) {
            requestPermission()
        }

        swipeRefreshLayout.setColorSchemeColors(
                ResourceUtil.color(R.color.refresh_color1),
                ResourceUtil.color(R.color.refresh_color2),
                ResourceUtil.color(R.color.refresh_color3),
                ResourceUtil.color(R.color.refresh_color4))
        // The spinner is stopped at once, not after loading; both lists are cleared before
        // notifying so the adapter redraws from an empty mData, then initData runs.
        swipeRefreshLayout.setOnRefreshListener {
            swipeRefreshLayout.isRefreshing = false
            mAdvertisements.clear()
            mData.clear()
            mSecondAdapter?.notifyDataSetChanged()
            initData()
        }
        // Order matters: mediaPlayerUtil is set here and mVideo inside initRecyclerView, and
        // initListener uses both; with mVideo still null its safe call would attach no listener.
        initializePlaybackController()
        initRecyclerView()
        initListener()
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.fragment_find
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Inflated against the RecyclerView with attachToRoot false, so it gets layout params
        // while addHeaderView does the attaching.
        val header = layoutInflater.inflate(R.layout.item_find_header, recyclerView, false)
        mVideo = header.findViewById(R.id.video)
        mHistory = header.findViewById(R.id.history)
        mTitle = header.findViewById(R.id.title)
        mHeaderImageView = header.findViewById(R.id.image)
        // The header image opens the details screen with no log id extra, unlike the grid taps
        // below.
        mHeaderImageView?.setOnClickListener {
            startActivity(Intent(activity, GWeiDetailsActivity::class.java))
        }
        recyclerView.addHeaderView(header)
        val footer = layoutInflater.inflate(R.layout.item_find_footer, recyclerView, false)
        recyclerView.addFooterView(footer)
        mSecondAdapter = object : CommonAdapter<Homepage>(activity, mData, R.layout.item_find_third) {
            // Runs on every row bind: the examine view opens the camera search with this row's
            // title as "param", and the nested recycler gets a fresh three-column
            // GridLayoutManager and adapter over the row's jiweilist.
            override fun convert(position: Int, helper: ViewHolder?, item: Homepage?) {
                helper?.setText(R.id.title, item?.title)
                helper?.setText(R.id.describe, item?.title_en)
                val examine = helper?.getView<TextView>(R.id.examine)
                examine?.setOnClickListener {
                    val intent = Intent(activity, FindCameraSearchActivity::class.java)
                    intent.putExtra("param", item?.title)
                    startActivity(intent)
                }
                val jiweilist = item?.jiweilist
                val recycler = helper?.getView<RecyclerView>(R.id.recycler)
                recycler?.layoutManager = GridLayoutManager(activity, 3)
                val homepageThirdImageAdapter = object : CommonAdapter<Reservation>(activity, jiweilist, R.layout.item_find_third_image) {
                    override fun convert(position: Int, helper: ViewHolder, item: Reservation) {
                        helper.setImageByUrl(R.id.first, item.jiwei_images)
                    }
                }
                recycler?.adapter = homepageThirdImageAdapter
                // The tapped position indexes the same jiweilist the grid adapter was built from;
                // its jiwei_log_id is passed as the INTENT_ARGS_JI_WEI_LOG_ID extra, or null if
                // the item or id is null.
                homepageThirdImageAdapter.setOnItemClickListener(object : CommonAdapter.OnItemClickListener {
                    override fun onItemClickListener(view: View?, position: Int) {
                        val dataBean = jiweilist?.get(position)
                        val jiweilogId = dataBean?.jiwei_log_id
                        val intent = Intent(activity, GWeiDetailsActivity::class.java)
                        intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", jiweilogId as Serializable?)
                        startActivity(intent)
                    }
                })
            }
        }
        recyclerView.adapter = mSecondAdapter
    }

    private fun initListener() {
        /**
         * 播放、暂停
         */
        mVideo?.setOnClickListener {
            // A tap while playing pauses, otherwise play() is called; the icon is changed
            // separately in onStateChanged.
            if (mediaPlayerUtil?.isPlaying()!!) {
                mediaPlayerUtil?.pause()
            } else {
                mediaPlayerUtil?.play()
            }
        }
    }

    private fun initializePlaybackController() {
        mediaPlayerUtil = MediaPlayerUtil(context)
        mediaPlayerUtil?.setPlaybackInfoListener(object : AbstractPlayStatusListener() {
            override fun onStateChanged(state: Int) {
                // State 1 shows the pause icon on the button's start side; any other state shows
                // the play icon.
                if (state == 1) {
                    mVideo?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_video_pause, 0, 0, 0)
                } else {
                    mVideo?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_video, 0, 0, 0)
                }
            }

            override fun onPlaybackCompleted() {
                // On completion the countdown is replaced with mVoiceLength followed by the ″
                // mark.
                mVideo?.text = "" + mVoiceLength.toString() + "″"
            }

            override fun onDurationChanged(duration: Int) {
                //总时长
                totalLength = duration
                Logger.e("总时长:$duration")
            }

            override fun onPositionChanged(position: Int) {
                //当前播放时间点
                Logger.e("当前播放时间点:$position")
                // Example: totalLength 65000 and position 12300 give 52700, divided by 1000 as a
                // float to 52.7 and truncated by toInt to 52, shown as 52″. If totalLength is
                // null, the label reads null″.
                val time = totalLength?.minus(position)
                var restTime/*：剩余时间*/ = time?.toFloat()?.div(1000)?.toInt()
                // The text change is posted with runOnUiThread; if the fragment has no activity,
                // the safe call posts nothing.
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        mVideo?.text = "" + restTime.toString() + "″"
                    }
                })
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only hiding acts, and only if audio is playing; showing the fragment again does not
        // resume playback.
        if (hidden) {
            if (mediaPlayerUtil != null) {
                if (mediaPlayerUtil?.isPlaying()!!) {
                    mediaPlayerUtil?.reset()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (mediaPlayerUtil != null) {
            // The player is reset here but kept; it is released only in onDestroy.
            if (mediaPlayerUtil?.isPlaying()!!) {
                mediaPlayerUtil?.reset()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayerUtil != null) {
            mediaPlayerUtil?.release()
        }
    }

    @NeedPermission([
        READ_EXTERNAL_STORAGE,
        WRITE_EXTERNAL_STORAGE,
        ACCESS_FINE_LOCATION,
        ACCESS_COARSE_LOCATION
    ])
    /**
     * Called from initView only when a permission is missing; the body is empty, so what it does
     * rests entirely on the NeedPermission annotation.
     */
    fun requestPermission() {

    }

    @PermissionDenied
    fun dealPermission(bean: DenyBean?) {
        // A null bean is ignored with no message.
        if (bean == null) {
            return
        }
        val deniedList = bean.denyList
        val code = bean.requestCode
        // Only request code 0 is handled; READ_EXTERNAL_STORAGE adds 读写权限 and ACCESS_FINE_LOCATION
        // adds 定位, while the write and coarse entries add nothing. Example: all four denied gives
        // 读写权限定位权限被禁止，需要手动打开; an empty list leaves just the suffix.
        if (code == 0) {
            val sbDenyTip = StringBuilder()
            for (i in deniedList.indices) {
                if (deniedList[i] == READ_EXTERNAL_STORAGE) {
                    sbDenyTip.append("读写权限")
                } else if (deniedList[i] == ACCESS_FINE_LOCATION) {
                    sbDenyTip.append("定位")
                }
            }
            sbDenyTip.append("权限被禁止，需要手动打开")
            AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(sbDenyTip)
                    .setPositiveButton("去设置") { dialog, _ ->
                        dialog.dismiss()
                        // The positive button dismisses the dialog and opens settings via
                        // SettingUtil; the negative one shows a toast and dismisses.
                        SettingUtil.go2Setting(context)
                    }.setNegativeButton("取消") { dialog, _ ->
                        toast("定位权限申请被取消，会造成部分功能不能使用")
                        dialog.dismiss()
                    }.create().show()
        }
    }

    @PermissionCanceled
    fun dealCancelPermission(bean: CancelBean) {
        val code = bean.requestCode
        // Unlike dealPermission, the bean here is non-null and is not checked; only code 0 shows
        // the toast.
        if (code == 0) {
            toast("读写权限或定位权限申请被取消，会造成部分功能不能使用")
        }
    }
}
