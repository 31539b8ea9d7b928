/*
 * Routes taps on the score, praise and other buttons of a work in the detail page's child grid.
 * The activity and child adapter are read through GWeiDetailsActivity.GWeiDetailAdapter on every
 * click rather than held here. Scoring opens CommonScoreDialog with the user's current score.
 * Praise opens the like-count editor for super-authorized users; otherwise it falls through to
 * JiWeiItemHelper.gridItemChildClick, like every other button.
 */
package com.zenvorio.gwei.activity.gwei

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.CommonScoreDialog
import com.zenvorio.gwei.entity.JiWeiDetail
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.OperateUtils

/**
 * Handles child-view clicks in the grid of works on a detail page. Of the constructor values, only
 * detail and adapter are read here.
 */
internal class FootprintChildClickListener(private val detail: JiWeiDetail, val adapter: GWeiDetailsActivity.GWeiDetailAdapter, val layoutFight: View, val tvPKDetail: View, val ivFight: View, val helper: BaseViewHolder, val ivSnatcher1: ImageView, val ivSnatcher2: ImageView, val ivSnatcher3: ImageView, val ivSnatcher4: ImageView, val recyclerViewFootprint: RecyclerView) :
    BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // Returns early once the activity reference is gone, so the later !! calls are only
        // reached while it is set.
        if (adapter.gWeiDetailsActivity == null) return
        // Clicks at positions with no item in childAdapter are ignored.
        val item = adapter.childAdapter?.getItem(i) ?: return
        if (view.id == R.id.stv_item_go_score) {
            // The dialog starts from works.my_score and is given the tapped view.
            CommonScoreDialog(adapter.gWeiDetailsActivity!!, item, view).setCurScore(item.works.my_score).show()
        } else if (view.id == R.id.stv_item_praise) {//点赞
            // Super-authorized users get an editor for the like count instead of the normal praise
            // toggle.
            if (UserDataHelper.getInstance().cmlUser.isSuperAuth) {
                // The editor is given the work's footprint_id and its current like_count.
                adapter.gWeiDetailsActivity?.showEditLikeDialog(item.works.footprint_id, item.works.like_count, object : OperateUtils.OnOperateListener {
                    override fun onResult(count: Int) {
                        //更新项
                        item.works.like_count = detail.like_count
                        // After an edit, the nav bar, details and ask list are reloaded from the
                        // activity.
                        adapter.gWeiDetailsActivity?.resetNav()
                        adapter.gWeiDetailsActivity?.getJiWeiDetails()
                        adapter.gWeiDetailsActivity?.getJiWeiAskList()
                    }
                })
            } else {
                // Non-super users get the same shared handler as the other buttons, and it
                // receives the child adapter.
                JiWeiItemHelper.gridItemChildClick(adapter.gWeiDetailsActivity!!, item, view, adapter.childAdapter!!)
            }
        } else {//其他按钮点击事件
            // Score and praise are handled above; every other child view goes to the shared grid
            // handler.
            JiWeiItemHelper.gridItemChildClick(adapter.gWeiDetailsActivity!!, item, view, adapter.childAdapter!!)
        }
    }

}
