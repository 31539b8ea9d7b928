/*
 * Routes clicks on child views inside the GWeiDetailsActivity content list to navigation or
 * actions, choosing the branch by the clicked view id. A branch reads either the adapter row at
 * position i, which carries up to two footprints as square1 and square2, or the host activity's
 * jiWeiDetail, and it returns without doing anything when the data it needs is null. Navigation
 * starts Intents on the host activity. Two branches start for a result, with request codes 0 and
 * 4, so the activity can react when the user returns. Praise and collect actions go to activity
 * methods or to OperateUtils, which reports back through CollectStrategyResult.
 */
package com.zenvorio.gwei.activity.gwei

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.TagFootprintListActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleGWeiScoreDetail
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.v2.activity.JiWeiVideoListAct
import com.zenvorio.gwei.v2.activity.StrategyDetailsAct
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import java.io.Serializable

/**
 * Keeps the host activity, because every branch reads its state and starts screens from it.
 */
class ChildItemClickListener(private val activity: GWeiDetailsActivity) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View, i: Int) {
        // The row is read from activity.contentAdapter, not from the adapter argument. When no row
        // comes back, the click is ignored, even for branches that only use jiWeiDetail.
        val item = activity.contentAdapter?.getItem(i) ?: return
        when (view.id) {
            // The left card opens footprint detail for square1 and logs the same fixed analytics
            // label as the right card.
            R.id.card_view_item -> {
                item.square1 ?: return
                AnalyticsUtils.getInstance().logEvent2FootprintDetails("机位详情页")
                val intent = Intent(activity, FootStepDetailSecondActivity::class.java)
                // Appending "" to the id's string changes nothing, so an id of 123 travels as the
                // String "123" under the "param" key.
                intent.putExtra("param", item.square1!!.footprint_id.toString() + "")
                activity.startActivity(intent)
            }
            // This mirrors the left card for square2, and a null square2 makes the click do
            // nothing.
            R.id.card_view_item2 -> {
                item.square2 ?: return
                AnalyticsUtils.getInstance().logEvent2FootprintDetails("机位详情页")
                val intent = Intent(activity, FootStepDetailSecondActivity::class.java)
                intent.putExtra("param", item.square2!!.footprint_id.toString() + "")
                activity.startActivity(intent)
            }
            // Only the first entry in strategy is opened, and a null or empty list ends the click.
            R.id.card_view_strategy -> {
                val detail = activity.jiWeiDetail ?: return
                detail.strategy ?: return
                if (detail.strategy!!.isNotEmpty()) {
                    val bean = detail.strategy!![0]
                    val intent = Intent(activity, StrategyDetailsAct::class.java)
                    intent.putExtra("ARGS_STR_STRATEGY_SN", bean.strategy_sn)
                    activity.startActivity(intent)
                }
            }
            R.id.iv_btn_recommend_map -> activity.toMap()
            // Both the avatar and the name of the first comment open that commenter's profile. The
            // second-comment branch below relies on comment_list holding at least two entries.
            R.id.iv_comment_avatar_1, R.id.tv_comment_user_name_1 -> {
                val detail = activity.jiWeiDetail ?: return
                detail.comment_list ?: return
                val comment = detail.comment_list!![0]
                activity.goToNext(PersonalOtherActivity::class.java, comment.member_id)
            }
            R.id.iv_comment_avatar_2, R.id.tv_comment_user_name_2 -> {
                val detail = activity.jiWeiDetail ?: return
                detail.comment_list ?: return
                val comment = detail.comment_list!![1]
                activity.goToNext(PersonalOtherActivity::class.java, comment.member_id)
            }
            R.id.iv_item_footprint_avatar, R.id.tv_item_footprint_user_name -> {
                // Footprints whose nameless is 1 open no profile. Otherwise member_id is passed as
                // read and can be null when square1 or its member is null.
                if (item.square1 != null && item.square1!!.nameless == 1)
                    return
                activity.goToNext(PersonalOtherActivity::class.java, item.square1?.member?.member_id)
            }
            R.id.iv_item_footprint_avatar2, R.id.tv_item_footprint_user_name2 -> {
                if (item.square2 != null && item.square2!!.nameless == 1)
                    return
                activity.goToNext(PersonalOtherActivity::class.java, item.square2?.member?.member_id)
            }
            // All three question rows and the "more" button lead to the same question list, keyed
            // by jiwei_log_id.
            R.id.layout_question_1, R.id.layout_question_2, R.id.layout_question_3, R.id.stv_btn_question_more -> {
                val detail = activity.jiWeiDetail ?: return
                val intent = Intent(activity, GWeiQuestionListActivity::class.java)
                intent.putExtra("JIWEI_LOG_ID", detail.jiwei_log_id)
                activity.startActivity(intent)
            }
            R.id.layout_video -> {
                activity.jiWeiDetail ?: return
                activity.jiWeiDetail!!.video_data ?: return
                activity.jiWeiDetail!!.video_data!!.list ?: return
                // Only the first video opens, and ActivityIntentHelper starts it without being
                // given the activity.
                if (activity.jiWeiDetail!!.video_data!!.list.isNotEmpty()) {
                    val bean = activity.jiWeiDetail!!.video_data!!.list[0]
                    ActivityIntentHelper.toVideoDetailsAct(
                            bean.footprint_id, bean.member.member_id, bean.title, bean.video_url, bean.images)
                }
            }
            R.id.stv_btn_strategy_more -> {
                val detail = activity.jiWeiDetail ?: return
                val intent = Intent(activity, GWeiDetailStrategyListActivity::class.java)
                // This branch converts jiwei_log_id to a String, while the video-list branch
                // passes it unconverted, so the two screens receive different extra types.
                intent.putExtra("ARGS_JIWEI_ID", detail.jiwei_log_id.toString())
                activity.startActivity(intent)
            }
            R.id.stv_btn_submit_question -> {
                val intent = Intent(activity, GWeiQuestionSubmitActivity::class.java)
                // Request code 0 uses activity.jiWeiLogId instead of jiWeiDetail, so this branch
                // does not wait for the detail to be present.
                intent.putExtra("ARGS_JI_WEI_LOG_ID", activity.jiWeiLogId)
                activity.startActivityForResult(intent, 0)
            }
            R.id.stv_btn_video_more -> {
                val detail = activity.jiWeiDetail ?: return
                val intent = Intent(activity, JiWeiVideoListAct::class.java)
                intent.putExtra("ARGS_JI_WEI_ID", detail.jiwei_log_id)
                activity.startActivity(intent)
            }
            // Index 0 or 1 tells operatePraise which comment is meant, and the view goes along so
            // the button can be updated.
            R.id.stv_comment_praise_1 -> activity.operatePraise(0, view)
            R.id.stv_comment_praise_2 -> activity.operatePraise(1, view)
            R.id.stv_header_comment_more, R.id.tv_comment_content_1, R.id.tv_comment_content_2 -> {
                val detail = activity.jiWeiDetail ?: return
                // Six grade fields, star and comment_count are packed into a SimpleGWeiScoreDetail
                // and passed with the id and name to the score screen.
                GWeiScoreDetailActivity.launch(activity,
                        SimpleGWeiScoreDetail(detail.grade1, detail.grade2,
                                detail.grade3, detail.grade4, detail.grade5, detail.grade6,
                                detail.star, detail.comment_count),
                        detail.jiwei_log_id,
                        detail.jiwei_name)
            }
            R.id.stv_header_count -> {
                val detail = activity.jiWeiDetail ?: return
                detail.strategy ?: return
                if (detail.strategy!!.isNotEmpty()) {
                    val strategy = detail.strategy!![0]
                    // Loading is shown before the request. The current has_collect is sent so
                    // OperateUtils can toggle it, and CollectStrategyResult receives the strategy,
                    // view and row to apply the result.
                    activity.showLoading()
                    OperateUtils.operateCollectStrategy(UserDataHelper.getInstance()
                            .loginToken, strategy.strategy_id, strategy.has_collect, activity,
                            CollectStrategyResult(strategy, activity, view, item))
                }
            }
            R.id.stv_item_footprint_praise -> {
                // The matching square is handed to checkFootprintPraise together with the tapped
                // view.
                activity.checkFootprintPraise(view, item.square1 ?: throw NullPointerException())
            }
            R.id.stv_item_footprint_praise2 -> {
                activity.checkFootprintPraise(view, item.square2 ?: throw NullPointerException())
            }

            // This opens the tag footprint list in MODE_G_WEI for request code 4. Every
            // jiWeiDetail field is read with ?., so a missing detail yields null extras instead of
            // an early return. The Serializable? casts select the putExtra(String, Serializable)
            // overload for those values.
            R.id.stv_ji_wei_skill, 2131298613 -> {
                run {
                    val intent = Intent(activity, TagFootprintListActivity::class.java)
                    intent.putExtra("ARGS_MODE", "MODE_G_WEI")
                    intent.putExtra("MODE_G_WEI", activity.jiWeiDetail?.jiwei_log_id as Serializable?)
                    intent.putExtra("ARGS_STR_MY_HOT", activity.jiWeiDetail?.my_hot_image)
                    intent.putExtra("ARGS_STR_MY_HOT_ID", activity.jiWeiDetail?.my_hot_footprint_id)
                    intent.putExtra("ARGS_STR_ADDRESS", activity.jiWeiDetail?.address)
                    intent.putExtra("JIWEI_FOR_SALE", activity.jiWeiDetail?.for_sale as Serializable?)
                    intent.putExtra("ARGS_TITLE", "足迹PK列表")
                    activity.startActivityForResult(intent, 4)

                }
                //跳转到pk列表
             }
        }
    }
}
