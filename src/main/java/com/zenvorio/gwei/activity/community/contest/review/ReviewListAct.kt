/*
 * Lists the contests the logged-in user judges, page by page, and sends a tapped contest to
 * ReviewPrimaryAct in either the first or the second review stage. getRequestApi builds the
 * request for one page from the base list activity's pageIndex. doInit wires the click handler
 * before its getData call loads the list. The review stage is decided on each tap from the item's
 * round and primary_end_time, so it reflects the clock at the moment of the click.
 */
package com.zenvorio.gwei.activity.community.contest.review

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ActivityDetail
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import io.reactivex.Observable

/**
 * 赛事评审：当前用户担任评委的赛事，点击进入初审；三轮（round 20）的赛事初审结束后进入复审
 */
class ReviewListAct : BaseSimpleListActivity<ActivityDetail>() {

    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView?, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        tv_title.text = "赛事评审"
    }

    /**
     * Each row shows the contest title, puts status_text in the end-time slot, and loads the cover
     * image.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<ActivityDetail, BaseViewHolder> {
        return object : BaseQuickAdapter<ActivityDetail, BaseViewHolder>(R.layout.item_activity_msg) {
            override fun convert(helper: BaseViewHolder, item: ActivityDetail) {
                helper.setText(R.id.tv_item_title, item.title)
                    .setText(R.id.tv_item_end_time, item.status_text)
                GlideUtils.simpleLoadImage(helper.getView(R.id.iv_item_picture), item.cover_image)
            }
        }
    }

    override fun doInit() {
        baseAdapter.setOnItemClickListener { _, _, position ->
            baseAdapter.getItem(position)?.let {
                // The second review applies only when round is 20 and the primary end time has
                // already passed. For example, round 20 with primary_end_time an hour ago gives
                // TYPE_SECOND and current round 20. Round 10, or round 20 before that time, gives
                // TYPE_FIRST and current round 10.
                val second = it.round == 20 && TimeUtils.string2Millis(it.primary_end_time) < TimeUtils.getNowMills()
                // The contest id travels as a string, and both the contest's own round and the
                // chosen current round are passed.
                startActivity(Intent(this, ReviewPrimaryAct::class.java)
                    .putExtra(ReviewPrimaryAct.ARGS_STRING_ACT_ID, it.id.toString())
                    .putExtra(ReviewPrimaryAct.ARGS_INT_TYPE, if (second) ReviewPrimaryAct.TYPE_SECOND else ReviewPrimaryAct.TYPE_FIRST)
                    .putExtra(ReviewPrimaryAct.ARGS_INT_ROUND, it.round)
                    .putExtra(ReviewPrimaryAct.ARGS_INT_CUR_ROUND, if (second) 20 else 10))
            }
        }
        // The first load starts only after the click listener is in place.
        getData()
    }

    override fun getRequestApi(): Observable<SimpleResponse<MutableList<ActivityDetail>>> {
        // Each page request carries the login token and the current pageIndex.
        return RetrofitUtils.getDefServer().userJudgeActList(UserDataHelper.getInstance().loginToken, pageIndex)
    }
}
