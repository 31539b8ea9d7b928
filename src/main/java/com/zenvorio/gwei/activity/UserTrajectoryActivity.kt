/*
 * Lists the user's recorded trajectories, loaded page by page through the base list activity using
 * getRequestApi. Rows are grouped under a date title that appears only where create_date changes
 * from the row above. Tapping a row or its card gathers every loaded row with the same date and
 * opens CommonMapActivity in trajectory mode. A floating button posts an event-bus message to
 * toggle track recording, and its icon follows MainActivity.isRecordTrack.
 */
package com.zenvorio.gwei.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UserTrajectoryItem
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton

import io.reactivex.Observable

import java.io.Serializable

class UserTrajectoryActivity : BaseSimpleListActivity<UserTrajectoryItem>() {


    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView?, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        tv_title.text = "我的轨迹"
    }


    var memberId: String? = null // 系统id

    override fun getBaseAdapter(): BaseQuickAdapter<UserTrajectoryItem, BaseViewHolder> {
        return object : BaseQuickAdapter<UserTrajectoryItem, BaseViewHolder>(R.layout.item_trajectory_common) {
            override fun convert(helper: BaseViewHolder, item: UserTrajectoryItem) {
                val tvTrajectoryTitle = helper.getView<TextView>(R.id.tv_trajectory_title)
                // The title shows only on the first row or where the date differs from the
                // previous row. Rows dated A, A, B get titles on rows 0 and 2.
                val layoutPosition = helper.layoutPosition
                if (layoutPosition == 0) {
                    tvTrajectoryTitle.visibility = View.VISIBLE
                } else {
                    // 获取上一个数据
                    val previousItem = getItem(layoutPosition - 1)
                    if (previousItem != null) {
                        tvTrajectoryTitle.visibility = if (previousItem.create_date == item.create_date) View.GONE else View.VISIBLE
                    }
                }

                // The text is set only when the title is visible, since hidden titles need none.
                if (tvTrajectoryTitle.visibility == View.VISIBLE) {
                    tvTrajectoryTitle.text = item.create_date
                }

                // The clock part is whatever follows the first space in start_time. A value with
                // no space makes index 1 throw, so "--:--" stays.
                var time="--:--"
                try {
                    time=item.start_time.split(" ")[1]
                }catch (e:Exception){}
                // Registering fl_container makes card taps arrive as child clicks, which doInit
                // forwards to the row click handler.
                helper.addOnClickListener(R.id.fl_container)
                        .setText(R.id.stv_location_start, item.start)
                        .setText(R.id.stv_location_end, item.end)
                        .setText(R.id.tv_trajectory_location_time,time)
                        .setText(R.id.stv_use_time, getFormatTime(item.interval))
                        .setText(R.id.stv_distance, item.distance)
            }

            /**
             * 获取最终展示时间
             */
            private fun getFormatTime(interval: Int): String {
                // Turns seconds into zero-padded minutes:seconds: 7 gives "00:07" and 75 gives
                // "01:15". Minutes do not roll into hours, so 3725 gives "62:05".
                return if (interval < 60) {
                    "00:" + if (interval < 10) "0" + interval else interval.toString()
                } else {
                    // 分
                    val minutes = interval / 60
                    // 秒
                    val minutesTemp = interval % 60
                    (if (minutes < 10) "0" + minutes else minutes.toString()) + ":" + if (minutesTemp < 10) "0" + minutesTemp else minutesTemp.toString()
                }
            }
        }
    }

    override fun doInit() {
        baseAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val item1 = baseAdapter?.getItem(i)
                if (item1 != null) {
                    // 最终点击轨迹的日期
                    val create_date = item1.create_date
                    // 统计某天的所有轨迹数据
                    val trajectoryItemList = ArrayList<UserTrajectoryItem>()
                    // 获取指定日期的所有轨迹数据
                    for (item in baseAdapter.data) {
                        // Only rows already loaded into the adapter are searched, so trajectories
                        // for that date on pages not yet fetched are left out.
                        if (item.create_date == create_date) {
                            trajectoryItemList.add(item)
                        }
                    }


                    var intent = Intent(this@UserTrajectoryActivity, CommonMapActivity::class.java)

                    // 4 为展示轨迹的地图类型
                    val commonMapConfig = CommonMapFragment.CommonMapConfig(4)
                    commonMapConfig.trajectoryDataList = trajectoryItemList
                    intent.putExtra("ARGS_COMMON_MAP_CONFIG", commonMapConfig as Serializable)
                    startActivity(intent)
                }
            }
        }
        // 点击卡片（fl_container）与点击整行相同：打开当天的轨迹地图
        baseAdapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, i -> baseAdapter?.onItemClickListener?.onItemClick(adapter, view, i) }


        // 轨迹录制
        findViewById<FloatingActionButton>(R.id.fab_add).visibility = View.VISIBLE
        // The icon shows the recording state as it stands when the screen opens.
        findViewById<FloatingActionButton>(R.id.fab_add).setImageResource(
                if (MainActivity.isRecordTrack) R.drawable.ic_shortcut_recording
                else R.drawable.ic_shortcut_record
        )
        findViewById<FloatingActionButton>(R.id.fab_add).setOnClickListener {
            // After event 10011 is posted, the icon is re-read from MainActivity.isRecordTrack at
            // once, so it shows whatever the flag holds right after posting.
            EventBusUtil.post(MessageEvent(10011))
            findViewById<FloatingActionButton>(R.id.fab_add).setImageResource(
                    if (MainActivity.isRecordTrack) R.drawable.ic_shortcut_recording
                    else R.drawable.ic_shortcut_record
            )
        }


        // The first load starts only after the click listeners and the button are set up.
        getData()
    }


    /**
     * The request uses the login token, the member id stored in SPUtils rather than the memberId
     * field, and the base class's current pageIndex.
     */
    override fun getRequestApi(): Observable<SimpleResponse<MutableList<UserTrajectoryItem>>> {
        return RetrofitUtils.getDefServer().getTrajectoryList(UserDataHelper.getInstance().loginToken,
                SPUtils.getInstance().memberId, pageIndex)
    }

}
