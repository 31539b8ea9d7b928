/*
 * Shows a management menu of three fixed text entries in the base list screen. getBaseAdapter
 * supplies the rows, and doInit attaches a click handler that chooses the target screen by row
 * position and adds a vertical divider. The first two rows open ExamineListAct with different
 * ARGS_MODE values, and the third opens ReviewListAct.
 */
package com.zenvorio.gwei.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.community.contest.review.ReviewListAct

/**
 * 管理中心
 */
class ManagerCenterAct : BaseSimpleListActivity<String>() {

    override fun setToolbar(
            rl_toolbar: RelativeLayout,
            iv_back: ImageView,
            tv_back: TextView?,
            tv_title: TextView,
            tv_right_menu: TextView,
            iv_right_menu: ImageView
    ) {
        tv_title.text = "管理中心"
    }

    /**
     * The list order matters, because doInit's click handler picks the action by position, not by
     * text.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<String, BaseViewHolder> {
        val dataList = arrayListOf("普通足迹审核", "普通机位审核","赛事评审")
        return object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_manager_center,dataList){
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.stv_manager_item,item)
            }
        }
    }

    override fun doInit() {
        baseAdapter.setOnItemClickListener { adapter, view, position ->
            when(position){
                // Row 0 sends ARGS_MODE 1 and row 1 sends ARGS_MODE 0, so the same screen opens in
                // either mode.
                0,1->{
                    startActivity(Intent(this,ExamineListAct::class.java).apply {
                        putExtra("ARGS_MODE",if (position==0)1 else 0)
                    })
                }
                2->{
                    //赛事评审
                    startActivity(Intent(this,ReviewListAct::class.java))
                }
            }
        }
        // Draws a line between rows of the vertical list.
        recycler_view.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
    }
}
