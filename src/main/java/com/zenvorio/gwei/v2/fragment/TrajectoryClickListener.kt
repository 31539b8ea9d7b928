/*
 * Builds and shows a dialog that toggles the map's JiWei markers and track layer and summarises
 * the recorded track. On the first click it inflates the layout, keeps the switches, status text
 * and clear button in fields, and wires their listeners to the NearFragment's flags and its
 * nearBaiDuFrag. Later clicks reuse all of these. Each click then pushes showMapJiWei and
 * showMapTrajectory into the switches and builds the status text from MainActivity.isRecordTrack
 * and MainActivity.mainTrajectory, which the clear button empties. The dialog is then shown if it
 * is not already on screen.
 */
package com.zenvorio.gwei.v2.fragment

import android.app.AlertDialog
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import java.util.Date

/**
 * Click handler for the trajectory settings button. The dialog and its views are built once and
 * reused; every click refreshes the switches and status text from current state before showing.
 */
class TrajectoryClickListener constructor(private val fragment: NearFragment) : View.OnClickListener {

    /**
     * Null until the first click. Its being null is the only signal that the views below have not
     * been looked up yet.
     */
    var trajectoryConfigDialog: AlertDialog? = null
    /**
     * These views stay null before the first click, which is why every use goes through a safe
     * call.
     */
    var switch_show_ji_wei: Switch? = null
    var switch_show_trajectory: Switch? = null
    var tv_trajectory_content: TextView? = null
    var stv_btn_clear_trajectory: SuperTextView? = null

    override fun onClick(v: View?) {
        // Inflation and listener wiring run only on the first click, so listeners are never
        // attached twice.
        if (null == trajectoryConfigDialog) {
            // No parent is passed, so the view stays detached until the dialog built below takes
            // it through setView.
            var configView = View.inflate(fragment.requireActivity(), R.layout.map_trajectory_config, null)
            switch_show_ji_wei = configView.findViewById(R.id.switch_show_ji_wei)
            switch_show_trajectory = configView.findViewById(R.id.switch_show_trajectory)
            tv_trajectory_content = configView.findViewById(R.id.tv_trajectory_content)
            stv_btn_clear_trajectory = configView.findViewById(R.id.stv_btn_clear_trajectory)

            // Turning markers off hides the map controls; turning them on restores them only while
            // the fragment is not searching, so a search layout is not overdrawn.
            switch_show_ji_wei?.setOnCheckedChangeListener { buttonView, isChecked ->
                fragment.showMapJiWei = isChecked
                // This reads back the flag just set from isChecked, so the branch follows the
                // switch position.
                if (fragment.showMapJiWei) {
                    if (!fragment.searching) {
                        fragment.requireView().findViewById<ImageView>(R.id.iv_location).visibility = View.VISIBLE
                        fragment.requireView().findViewById<ImageView>(R.id.iv_map_type).visibility = View.VISIBLE
                        fragment.requireView().findViewById<SuperTextView>(R.id.stv_map_my_mode).visibility =
                            View.VISIBLE
                        fragment.requireView().findViewById<SuperTextView>(R.id.stv_scan).visibility = View.VISIBLE
                        fragment.requireView().findViewById<SuperTextView>(R.id.stv_sheet_bottom).visibility =
                            View.VISIBLE
                        fragment.requireView().findViewById<SuperTextView>(R.id.stv_btn_poi).visibility = View.VISIBLE
                    }
                } else {
                    // The three map buttons go INVISIBLE and keep their layout space, while the
                    // bottom three go GONE and collapse.
                    fragment.requireView().findViewById<ImageView>(R.id.iv_location).visibility = View.INVISIBLE
                    fragment.requireView().findViewById<ImageView>(R.id.iv_map_type).visibility = View.INVISIBLE
                    fragment.requireView().findViewById<SuperTextView>(R.id.stv_map_my_mode).visibility =
                        View.INVISIBLE
                    fragment.requireView().findViewById<SuperTextView>(R.id.stv_scan).visibility = View.GONE
                    fragment.requireView().findViewById<SuperTextView>(R.id.stv_sheet_bottom).visibility = View.GONE
                    fragment.requireView().findViewById<SuperTextView>(R.id.stv_btn_poi).visibility = View.GONE
                }
                // The marker layer follows the flag in both branches, even when a search keeps the
                // controls hidden.
                fragment.nearBaiDuFrag?.setShowJiWeiMarker(fragment.showMapJiWei)
            }

            switch_show_trajectory?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                fragment.showMapTrajectory = isChecked
                // If nearBaiDuFrag is null, only the fragment flag changes.
                fragment.nearBaiDuFrag?.setShowTrajectory(fragment.showMapTrajectory)
            })

            stv_btn_clear_trajectory?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clearing an empty list does nothing. Otherwise the status text falls back to
                    // the plain recording or not-started message, since there are no points left
                    // to summarise.
                    if (MainActivity.mainTrajectory.size > 0) {
                        MainActivity.mainTrajectory.clear()
                        if (MainActivity.isRecordTrack) {
                            tv_trajectory_content?.text = "轨迹状态：记录中"
                        } else {
                            tv_trajectory_content?.text = "轨迹状态：未开启"
                        }
                        // The drawn track is cleared only together with the list, so the map and
                        // the list stay in step.
                        fragment.nearBaiDuFrag?.clearTrajectory()
                    }
                }
            })

            // The dialog is only created here. The show call at the end of onClick also covers the
            // first click.
            trajectoryConfigDialog = AlertDialog.Builder(fragment.requireActivity()).setView(configView).create()
        }
        // Assigning isChecked fires the listeners above, so the fragment state and map layers are
        // reapplied with their current values on every open.
        switch_show_ji_wei?.isChecked = fragment.showMapJiWei
        switch_show_trajectory?.isChecked = fragment.showMapTrajectory
        if (MainActivity.isRecordTrack) {
            // A summary needs more than two points; with two or fewer only the state is shown. The
            // first and last entries give the start and end times.
            if (MainActivity.mainTrajectory.size > 2) {
                val trajectoryFirst = MainActivity.mainTrajectory[0]
                // Date(long) takes milliseconds since the epoch, so timestamp must hold that unit
                // once converted with toLong.
                val date = Date(trajectoryFirst.timestamp.toLong())
                // This is a relative phrase measured from the current time, not a clock time.
                val startTime = TimeUtils.getFriendlyTimeSpanByNow(date)
                val trajectoryEnd = MainActivity.mainTrajectory[MainActivity.mainTrajectory.size - 1]
                var endDate = Date(trajectoryEnd.timestamp.toLong())
                // Whole minutes between the first and last point. Under a minute gives 0 (and a
                // reversed order gives a negative value), which is shown as 1, so "0 minutes"
                // never appears.
                var waste_time = TimeUtils.getTimeSpan(date, endDate, TimeConstants.MIN)
                if (waste_time <= 0) {
                    waste_time = 1
                }
                // Example: 5 points from 10:00:00 to 10:03:30 span 210000 ms, which is 3 whole
                // minutes, so the text reports 5 points and 3 minutes.
                tv_trajectory_content?.text = "轨迹状态：记录中，记录开始于：$startTime，共计：${MainActivity.mainTrajectory.size}个点，用时：${waste_time}分钟"
            } else {
                tv_trajectory_content?.text = "轨迹状态：记录中"
            }
        } else {
            // A list kept after recording stopped is summarised as an ended track, with an end
            // time added. It stays until the clear button empties it.
            if (MainActivity.mainTrajectory.size > 2) {
                val trajectoryFirst = MainActivity.mainTrajectory[0]
                val date = Date(trajectoryFirst.timestamp.toLong())
                val startTime = TimeUtils.getFriendlyTimeSpanByNow(date)
                val trajectoryEnd = MainActivity.mainTrajectory[MainActivity.mainTrajectory.size - 1]
                var endDate = Date(trajectoryEnd.timestamp.toLong())
                // The end time is also relative to now, so reopening the dialog later changes both
                // phrases.
                var endTime = TimeUtils.getFriendlyTimeSpanByNow(endDate)
                var waste_time = TimeUtils.getTimeSpan(date, endDate, TimeConstants.MIN)
                if (waste_time <= 0) {
                    waste_time = 1
                }
                tv_trajectory_content?.text =
                    "轨迹状态：已结束，记录开始于：$startTime，结束于：$endTime，共计：${MainActivity.mainTrajectory.size}个点，用时" + waste_time + "分钟"
            } else {
                tv_trajectory_content?.text = "轨迹状态：未开启"
            }
        }
        // The dialog was created above on first use, so it is non-null here. The isShowing check
        // avoids calling show() again on a dialog already on screen.
        if (!trajectoryConfigDialog!!.isShowing) {
            trajectoryConfigDialog!!.show()
        }
    }

}
