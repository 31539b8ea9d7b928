/*
 * Sends taps on a list row's child views to the right handler. Comment controls open
 * CommentDialog, and the two score controls open score dialogs. The praise control lets a
 * super-authorized user edit the like count directly. Every other tap goes to JiWeiItemHelper's
 * shared handling.
 */
package com.zenvorio.gwei.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.CommentDialog
import com.zenvorio.gwei.dialog.CommonScoreDialog
import com.zenvorio.gwei.util.JiWeiItemHelper

/**
 * 列表子控件的点击监听：评论、评分、点赞等
 */
class ItemChildClickListener(
    val activity: TagFootprintListActivity,
    private val linearAdapter: FootprintLinearAdapter
) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // If the position has no item, the click is ignored without any message.
        val item = linearAdapter.getItem(position) ?: return
        when {
            view.id == R.id.iv_item_comment || view.id == R.id.tv_comment_more -> {
                CommentDialog(activity, item, linearAdapter).show()
            }
            view.id == R.id.iv_item_score -> {
                activity.showScoreDialog(item, view)
            }
            view.id == R.id.tv_comment_tips -> {
                // Opens the score dialog with this work's my_score already set. The iv_item_score
                // path goes through the activity instead.
                CommonScoreDialog(activity, item, view).setScoreBold().setCurScore(item.works.my_score).show()
            }
            view.id == R.id.stv_item_praise -> {
                val cmlUser = UserDataHelper.getInstance().cmlUser
                // Super-authorized users get the edit dialog with the current footprint id and
                // like count, and ItemLikeListener receives the saved result. Other users get the
                // normal praise handling.
                if (cmlUser.isSuperAuth) {
                    activity.showEditLikeDialog(
                        item.works.footprint_id,
                        item.works.like_count,
                        ItemLikeListener(this, item)
                    )
                } else {
                    JiWeiItemHelper.linearItemChildClick(activity, item, view, linearAdapter, position)
                }
            }
            else -> JiWeiItemHelper.linearItemChildClick(activity, item, view, linearAdapter, position)
        }
    }

}
