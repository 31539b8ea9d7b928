/*
 * Dispatches taps inside rows of BaseSearchFragment's main search list, first by the fragment's
 * searchType and then by the tapped view's id. Type 5 rows carry task feed items. Type 1 rows
 * carry recommended works, handled through CommentDialog and JiWeiItemHelper. Every other type
 * covers footprint, strategy and user rows. Most taps start an activity. Collect, follow and
 * task-claim taps instead show loading and pass the item, this listener, the view and the position
 * to result objects that handle the reply.
 */
package com.zenvorio.gwei.fragment.search

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.gwei.GWeiCommentListActivity
import com.zenvorio.gwei.activity.gwei.GWeiHasBeenCommentActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.activity.personal.camera.CameraEditActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.CommentDialog
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.ShootingPointHomeAct
import com.zenvorio.gwei.v2.activity.TaskCustomerAct
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvabex.common.base.BaseActivity

/**
 * Item child click listener of the base search adapter in BaseSearchFragment.
 */
internal class ItemChildClickListener(
        internal val fragment: BaseSearchFragment
) : BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Returns without action when the fragment has no search adapter or the position maps to no
     * item. The adapter argument itself is never read.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val searchAdapter = fragment.searchAdapter ?: return
        val item = searchAdapter.getItem(position) ?: return
        when (fragment.searchType) {
            5 -> {
                // Type 5 rows without a taskFeedItem ignore every tap.
                val t = item.taskFeedItem ?: return
                when (view.id) {
                    R.id.stv_item_operate -> {
                        // Rows with record_type 1 may need a claim request first. Any other record
                        // type goes straight to footprint publishing.
                        when (t.record_type) {
                            1 /*任务*/ -> {
                                // An ended task only shows a toast and stops here.
                                if (t.isTaskEnd) {
                                    fragment.toast("任务已结束")
                                    return
                                }
                                // When user_type is 1 or has_get is 1, no claim request is sent
                                // and the user goes directly to footprint publishing with the
                                // record id and type.
                                if (t.user_type == 1 || t.has_get == 1) {
                                    ActivityIntentHelper.taskToFootprintPub(t.record_id, t.record_type)
                                    return
                                }
                                fragment.showLoading()
                                // Otherwise the taskDoGet claim request runs through
                                // RxJavaHelper.autoDispose with the fragment.
                                // TaskDoGetSuccessConsumer also receives the task, and both
                                // consumers get this listener, the view and the position for
                                // handling the reply.
                                RxJavaHelper.autoDispose(
                                        RetrofitUtils.getDefServer()
                                                .taskDoGet(
                                                        UserDataHelper.getInstance().loginToken,
                                                        t.id
                                                ),
                                        fragment,
                                        TaskDoGetSuccessConsumer(t, this, view, position),
                                        TaskDoGetErrorConsumer(this, view, position)
                                )
                            }
                            else -> {
                                ActivityIntentHelper.taskToFootprintPub(t.record_id, t.record_type)
                            }
                        }
                    }
                    // The top placeholder opens the task customer page for record_type 1, passing
                    // the record id, the type and the member's id, name and portrait. Other record
                    // types open the member's shooting point home.
                    R.id.view_placeholder_top -> {
                        if (t.record_type == 1) {
                            val intent = Intent(fragment.activity, TaskCustomerAct::class.java).apply {
                                putExtra("ARGS_TASK_INFO_ID", t.record_id)
                                putExtra("ARGS_RECORD_TYPE", t.record_type)
                                putExtra("ARGS_CUSTOMER_ID", t.member_id)
                                putExtra("ARGS_CUSTOMER_NAME", t.member.name)
                                putExtra("ARGS_CUSTOMER_AVATAR", t.member.portrait)
                            }
                            fragment.startActivity(intent)
                        } else {
                            val intent = Intent(fragment.activity, ShootingPointHomeAct::class.java).apply {
                                putExtra("ARGS_INT_MEMBER_ID", t.member.member_id)
                                // A null name falls back to a fixed default and a null portrait to
                                // an empty string, so the extras are never null here.
                                putExtra("ARGS_STR_MEMBER_NAME", t.member.name ?: "G主")
                                putExtra("ARGS_STR_MEMBER_AVATAR", t.member.portrait ?: "")
                            }
                            fragment.startActivity(intent)
                        }
                    }
                }
            }
            1 -> {
                // Type 1 taps are handled only when the host activity is a BaseActivity; otherwise
                // the tap does nothing.
                when (fragment.activity) {
                    is BaseActivity -> {
                        when (view.id) {
                            R.id.iv_item_comment, R.id.tv_comment_more -> {
                                // The comment icon and the more-comments text both open a
                                // CommentDialog on the item's worksRecommend, given the fragment's
                                // search adapter.
                                CommentDialog(
                                        fragment.activity as BaseActivity,
                                        item.worksRecommend,
                                        fragment.searchAdapter!!
                                ).show()
                            }
                            R.id.iv_item_score -> {// 评分
                                fragment.showScoreDialog(item, view)
                            }
                            else -> {
                                // Every other child id of a type 1 row goes, with its position, to
                                // JiWeiItemHelper.linearItemChildClick.
                                JiWeiItemHelper.linearItemChildClick(
                                        fragment.activity as BaseActivity,
                                        item.worksRecommend,
                                        view,
                                        fragment.searchAdapter!!,
                                        position
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                // All remaining search types share one id switch, and ids missing from it are
                // ignored.
                when (view.id) {
                    R.id.iv_item_ka -> {
                        // When myMemberId equals item.member_id, the footprint belongs to the user
                        // and opens the editor with both ids. Otherwise it opens the commented
                        // view by log id alone.
                        if (fragment.myMemberId == item.member_id) {
                            //如果是自己,直接跳转到编辑页
                            val intent = Intent(fragment.activity, CameraEditActivity::class.java)
                            intent.putExtra("jiwei_log_id", item.jiwei_log_id)
                            intent.putExtra("hot_footprint_id", item.hot_footprint_id)
                            fragment.startActivity(intent)
                        } else {
                            val intent = Intent(fragment.activity, GWeiHasBeenCommentActivity::class.java)
                            intent.putExtra("ARGS_JI_WEI_LOG_ID", item.jiwei_log_id)
                            fragment.startActivity(intent)
                        }
                    }
                    R.id.iv_item_collect -> {
                        // Collecting passes the item's current has_collect with its jiwei_log_id,
                        // and CollectJiWeiResult receives the reply along with the view and
                        // position.
                        fragment.showLoading()
                        OperateUtils.operateCollectJiWei(
                                UserDataHelper.getInstance().loginToken,
                                item.jiwei_log_id,
                                null,
                                item.has_collect,
                                fragment,
                                CollectJiWeiResult(item, this, view, position)
                        )
                    }
                    R.id.tv_comment_more -> {
                        // tv_comment_more and tv_comment_tips log the same search-hit event and
                        // open the comment list for jiwei_log_id.
                        AnalyticsUtils.getInstance().logEvent("gspot_search_hit")
                        val intent = Intent(fragment.activity, GWeiCommentListActivity::class.java)
                        intent?.putExtra("JI_WEI_LOG_ID", item.jiwei_log_id)
                        fragment.startActivity(intent)
                    }
                    R.id.iv_item_footprint_avatar -> {
                        // Both avatar ids open PersonalOtherActivity with member.member_id, but
                        // only the user-avatar branch checks member for null first.
                        AnalyticsUtils.getInstance().logEvent("gspot_search_hit")
                        val intent = Intent(fragment.activity, PersonalOtherActivity::class.java)
                        intent.putExtra("param", item.member.member_id)
                        fragment.startActivity(intent)
                    }
                    R.id.stv_item_footprint_praise -> {
                        // Praise and share handling live in the fragment. The second doShareMenu
                        // argument is true for the menu icon and false for the share icon.
                        fragment.checkFootprintPraise(view, item)
                    }
                    R.id.iv_item_menu -> {
                        fragment.doShareMenu(item, true)
                    }
                    R.id.iv_item_share -> {
                        fragment.doShareMenu(item, false)
                    }
                    R.id.tv_comment_tips -> {
                        AnalyticsUtils.getInstance().logEvent("gspot_search_hit")
                        val intent = Intent(fragment.activity, GWeiCommentListActivity::class.java)
                        intent.putExtra("JI_WEI_LOG_ID", item.jiwei_log_id)
                        fragment.startActivity(intent)
                    }
                    R.id.iv_item_user_avatar -> {
                        if (item.member != null) {
                            AnalyticsUtils.getInstance().logEvent("gspot_search_hit")
                            val intent = Intent(fragment.activity, PersonalOtherActivity::class.java)
                            intent.putExtra("param", item.member.member_id)
                            fragment.startActivity(intent)
                        }
                    }

                    //收藏攻略
                    R.id.stv_header_count -> {
                        fragment.showLoading()
                        // Strategy rows collect by strategy_id, not jiwei_log_id, and
                        // CollectStrategyResult takes the reply.
                        OperateUtils.operateCollectStrategy(
                                UserDataHelper.getInstance().loginToken,
                                item.strategy_id,
                                item.has_collect,
                                fragment,
                                CollectStrategyResult(item, this, view, position))
                    }
                    R.id.stv_navigation -> {
                        //到这里去
                        val intent = Intent(fragment.activity, CommonMapActivity::class.java)
                        // The map config, built with argument 0, carries the log id and the item's
                        // latitude and longitude converted to Double as defaults. The analytics
                        // event is logged only after the map activity is started.
                        val config = CommonMapFragment.CommonMapConfig(0);
                        config.jiWeiId = item.jiwei_log_id
                        config.defLatitude = item.latitude.toDouble()
                        config.defLongitude = item.longitude.toDouble()
                        intent.putExtra("ARGS_COMMON_MAP_CONFIG", config)
                        fragment.startActivity(intent)
                        AnalyticsUtils.getInstance().logEvent2Map("搜索页面")
                    }

                    // The item button, the follow label and a user row's follow button toggle
                    // following the item's member, with has_follow choosing the direction.
                    R.id.tv_btn_item_operate, R.id.tv_follow, R.id.stv_follow -> {
                        fragment.showLoading()
                        AnalyticsUtils.getInstance().logEventFollowUser("搜索页")

                        // The follow call receives the tapped view as well as has_follow.
                        // FollowResult gets the item, the view and the position for the reply.
                        OperateUtils.operateFollow(
                                UserDataHelper.getInstance().loginToken,
                                item.member_id,
                                view,
                                item.has_follow,
                                fragment,
                                FollowResult(item, this, view, position))
                    }
                }
            }
        }
    }
}
