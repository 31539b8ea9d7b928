/*
 * Handles taps on child views of the fragment's linear list. Comment icons open a CommentDialog
 * bound to linearAdapter, and the score icon opens the fragment's score dialog. For any other tap
 * on a record of type 5, its own action runs first: user page, collect, like, follow, comment or
 * share. Result listeners are built with this listener, the item and the tapped view. share builds
 * a fresh WorksRecommend from the footprint shown in the row's banner pager and opens
 * ShareMenuDialog with it.
 */
package com.zenvorio.gwei.v2.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.CommentDialog
import com.zenvorio.gwei.dialog.ShareMenuDialog
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.v2.view.CustomBannerViewPager
import com.zenvabex.common.base.BaseActivity

/**
 * 列表点击相关：comments and scores are handled here alone; album items (record_type 5) get their
 * avatar, collect, like, follow, comment, share and "more" here, and every other click goes to
 * JiWeiItemHelper.
 */
class LinearAdapterClickListener(val fragment: GWeiListLazyFragmentV2) :
    BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The tap needs both an item and a BaseActivity host; if either is missing, the tap ends
        // without any feedback.
        val item = fragment.linearAdapter?.getItem(position) ?: return
        val activity = fragment.activity as? BaseActivity ?: return
        when (view.id) {
            R.id.iv_item_comment, R.id.tv_comment_more -> CommentDialog(activity, item, fragment.linearAdapter).show()
            R.id.iv_item_score -> fragment.showScoreDialog(item, view)
            else -> {
                if (item.record_type == 5) {
                    when (view.id) {
                        R.id.iv_item_user_avatar -> ActivityIntentHelper.toUserAct(item.member_id)
                        R.id.stv_multi_item_collect -> OperateUtils.operateFtMultiCollect(item.id, item.has_collect,
                            item.collect_count, fragment, LinearCollectResultListener(this, item, view))
                        R.id.stv_multi_item_like -> OperateUtils.operateFtMultiLike(item.id, item.has_like,
                            item.like_count, fragment, LinearLikeResultListener(this, item, view))
                        // Follow is skipped when the works' nameless flag is 1. Otherwise a
                        // loading state is shown and the request carries the item's current follow
                        // state.
                        R.id.tv_btn_item_operate -> if (item.works.nameless != 1) {
                            fragment.showLoading()
                            AnalyticsUtils.getInstance().logEventFollowUser("机位列表")
                            OperateUtils.operateFollow(UserDataHelper.getInstance().loginToken, item.user_id, view,
                                item.has_follow, fragment, LinearFollowResultListener(this, item, view, adapter), "", " • 关注")
                        }
                        // This dialog gets the fragment's baseAdapter, while the comment icon
                        // above passes linearAdapter.
                        R.id.stv_multi_item_comment -> CommentDialog(activity, item, fragment.baseAdapter).show()
                        R.id.stv_multi_item_share -> share(activity, adapter, position, item, false)
                        R.id.iv_multi_item_more -> share(activity, adapter, position, item, true)
                    }
                }
                // Reached for every tap that is not a comment or score, including type-5 taps
                // already handled by the branch above.
                JiWeiItemHelper.linearItemChildClick(activity, item, view, fragment.linearAdapter!!, position)
            }
        }
    }

    /**
     * Shares the footprint the album's pager shows: alone (record_type 10), or from the "more"
     * menu as the whole album (record_type 5) pointing at that footprint.
     */
    private fun share(activity: BaseActivity, adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int,
                      item: WorksRecommend, isMenu: Boolean) {
        // The pager is looked up in the adapter passed to the tap. If that row has no
        // CustomBannerViewPager view, for example because it is off screen, sharing does nothing.
        val viewPager = adapter.getViewByPosition(position, R.id.iv_banner) as? CustomBannerViewPager<*, *> ?: return
        // The pager's current page indexes footprint_list, so with three footprints on page 2 the
        // third footprint is shared.
        val feedBean = item.footprint_list[viewPager.currentItem]
        val recommend = WorksRecommend()
        recommend.record_type = if (isMenu) 5 else 10
        recommend.record_id = if (isMenu) item.id else feedBean.footprint_id
        recommend.user_id = feedBean.member_id
        recommend.is_recommend = feedBean.is_recommend
        recommend.latitude = feedBean.latitude
        recommend.longitude = feedBean.longitude
        val worksBean = WorksRecommend.WorksBean()
        worksBean.footprint_id = feedBean.footprint_id
        worksBean.title = feedBean.title
        worksBean.content = feedBean.content
        worksBean.images = feedBean.images
        worksBean.address = feedBean.address
        if (isMenu) worksBean.hot_footprint_id = feedBean.footprint_id
        recommend.works = worksBean
        recommend.member = feedBean.member
        recommend.nameless = feedBean.nameless
        ShareMenuDialog(activity, recommend, isMenu).show()
    }
}
