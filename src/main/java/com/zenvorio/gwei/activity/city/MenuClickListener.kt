/*
 * Handles taps on the gallery's download label. When the label is not selected, it shows the
 * activity's manager layout (building it on first use), scrolls the grid near the top, marks the
 * label selected, enables download mode and refreshes the grid. When the label is selected, it
 * calls the activity's reset.
 */
package com.zenvorio.gwei.activity.city

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.ConvertUtils

internal class MenuClickListener(private val textView: TextView, private val activity: CityImageGalleryActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (textView.isSelected) {
            activity.resetManagerView()
        } else {
            //toggle download status
            if (activity.managerLayout == null) {
                activity.initManagerLayout()
            }
            activity.managerLayout?.visibility = View.VISIBLE
            // Stopping any fling first keeps it from moving the grid after the jump. The offset
            // shifts the first item up by the header height less 30dp. For example, a 600px header
            // at density 3 gives 600 − 90 = 510px above the top edge.
            activity.recycler_view.stopScroll()
            (activity.recycler_view.layoutManager as StaggeredGridLayoutManager).scrollToPositionWithOffset(0,
                    -activity.headerViewHeight + ConvertUtils.dp2px(30f))
            //update Status
            textView.isSelected = !textView.isSelected
            textView.text = if (textView.isSelected) "取消" else "下载"
            //update Data
            activity.downloadMode = textView.isSelected

            // A full refresh makes every visible cell rebind against the new download mode.
            activity.baseAdapter.notifyDataSetChanged()
        }
    }
}
