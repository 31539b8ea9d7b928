/*
 * Extends the feed list adapter so that, in pk mode, the first three rows show a gold, silver or
 * bronze medal.
 */
package com.zenvorio.gwei.activity

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.v2.adapter.FeedLinearAdapter

/**
 * 列表adapter，pk模式下为前三名显示奖牌
 */
class FootprintLinearAdapter(
    val pkMode: Boolean,
    val currentUserAvatar: String,
    val screenWidth: Int,
    currentUserId: String = currentUserAvatar,
    parentStars: Int = screenWidth,
    isFriendHome: Boolean = false
) : FeedLinearAdapter(currentUserId, parentStars, isFriendHome) {

    override fun convert(helper: BaseViewHolder, item: WorksRecommend?) {
        // The base row binding runs first, and the medal is applied on top of it.
        super.convert(helper, item)
        // Outside pk mode this method leaves the medal view's visibility unchanged.
        if (pkMode) {
            val ivRanking = helper.getView<ImageView>(R.id.iv_ranking_flag)
            ivRanking.visibility = View.VISIBLE
            // layoutPosition is zero-based, so rows 0, 1 and 2 get gold, silver and bronze. From
            // row 3 on the view is hidden, which also removes a medal left in a recycled holder.
            when (helper.layoutPosition) {
                0 -> ivRanking.setImageResource(R.mipmap.personal_gold_medal)
                1 -> ivRanking.setImageResource(R.mipmap.personal_silver_medal)
                2 -> ivRanking.setImageResource(R.mipmap.personal_bronze_medal)
                else -> ivRanking.visibility = View.GONE
            }
        }
    }
}
