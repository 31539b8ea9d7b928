/*
 * Routes taps on child views inside rows of the fragment's linear list to the matching action.
 * Comment and score taps open dialogs right away. For rows whose record_type is 5, avatar,
 * collect, share, follow, comment, like and more taps start navigation, server operations or share
 * dialogs, and write the results back onto the row's item and the tapped view. Every other tap,
 * whatever its record type, is then also passed to JiWeiItemHelper.linearItemChildClick, and a
 * follow change is copied to other rows of the same user by checkFollowChange.
 */
package com.zenvorio.gwei.fragment

import android.graphics.Color
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.CommentDialog
import com.zenvorio.gwei.dialog.ShareMenuDialog
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.v2.view.CustomBannerViewPager
import com.zenvabex.common.base.BaseActivity

/**
 * Holds the fragment so it can reach its adapters, activity, loading indicator and error handling
 * from inside callbacks.
 */
internal class InitLinearItemChildClick(val fragment: PersonalGWeiV2Fragment) :
        BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

        // Stops when the position has no item or the fragment has no activity, because later
        // branches cast fragment.activity to BaseActivity.
        if (fragment.linearAdapter?.getItem(position) == null || fragment.activity == null) {
            return
        }
        // The item comes from linearAdapter, not from the adapter parameter, and the assertion
        // relies on the null check above.
        val item = fragment.linearAdapter?.getItem(position)!!
        when {
            // The comment icon and the more-comments text open the same dialog, which is given
            // linearAdapter.
            view.id == R.id.iv_item_comment || view.id == R.id.tv_comment_more -> {
                CommentDialog(fragment.activity as BaseActivity, item,
                        fragment.linearAdapter!!).show()
            }
            view.id == R.id.iv_item_score -> {
                fragment.showScoreDialog(item, view)
            }
            else -> {
                // Only record type 5 rows get this inner handling; rows of other types go straight
                // to the helper call at the end.
                if (item.record_type == 5) {
                    when (view.id) {
                        R.id.iv_item_user_avatar -> {
                            ActivityIntentHelper.toUserAct(item.member_id)
                        }
                        R.id.stv_multi_item_collect -> {
                            // Sends the current collect flag and count; the callback below updates
                            // the item and the button from the returned state.
                            OperateUtils.operateFtMultiCollect(item.id, item.has_collect,
                                    item.collect_count, fragment as LifecycleOwner, object : OperateUtils.OnOperateResult {

                                override fun <T : SimpleResponse<*>?> onResult(data: T?, vararg resultState: Int) {
                                    // Null data means no usable response. An error is reported
                                    // only when the result code is not the to-login code.
                                    if (data == null) {
                                        if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                            fragment.doRequestError()
                                        }
                                    } else {
                                        if (data.isSuccess()) {
                                            // On success, resultState holds the new collect flag
                                            // at index 0 and the new count at index 1. A flag of 0
                                            // draws the not-collected icon, label and grey text;
                                            // any other value draws the collected state in orange.
                                            item.has_collect = resultState[0]
                                            item.collect_count = resultState[1]
                                            if (view is SuperTextView) {
                                                view.setDrawable(if (item.has_collect == 0) R.drawable.icon_home_item_collect_dis else R.drawable.icon_home_item_collect_pro)
                                                view.text = if (item.has_collect == 0) "收藏" else "已收藏"
                                                view.setTextColor(Color.parseColor(if (item.has_collect == 0) "#333333" else "#FF5722"))
                                            }
                                        }
                                    }
                                }
                            })
                        }
                        R.id.stv_multi_item_share -> {
                            // The share targets the footprint the row's banner pager is showing,
                            // because currentItem indexes footprint_list. If the pager view is not
                            // found, nothing is shared.
                            val viewPager = adapter.getViewByPosition(position, R.id.vp_item_content)
                            if (viewPager != null) {
                                val feedBean = item.footprint_list[(viewPager as CustomBannerViewPager<*, *>).currentItem] as CommonFeedBean.SimpleFtBean
                                val recommend = WorksRecommend()
                                // Uses record type 10 with the footprint id as record_id, while
                                // the more branch below uses type 5 with the row's own id.
                                recommend.record_type = 10
                                recommend.record_id = feedBean.footprint_id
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

                                recommend.works = worksBean
                                recommend.member = feedBean.member
                                recommend.nameless = feedBean.nameless
                                // Passes false as the third argument, where the more branch passes
                                // true.
                                ShareMenuDialog(fragment.activity as BaseActivity, recommend, false).show()
                            }
                        }
                        R.id.tv_btn_item_operate -> {
                            val works = item.works
                            // Follow runs only when works.nameless is not 1. The loading indicator
                            // shown here is hidden at the end of the callback on every outcome.
                            if (works.nameless != 1) {
                                fragment.showLoading()
                                // Logs a follow event with a fixed label before the request is
                                // sent.
                                AnalyticsUtils.getInstance().logEventFollowUser("机位列表")
                                OperateUtils.operateFollow(UserDataHelper.getInstance().loginToken,
                                        item.user_id, view, item.has_follow, fragment as LifecycleOwner,
                                        object : OperateUtils.OnOperateResult {

                                            override fun <T : SimpleResponse<*>?> onResult(data: T?, vararg resultState: Int) {
                                                if (data == null) {
                                                    if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                                        fragment.doRequestError()
                                                    }
                                                } else {
                                                    if (data.isSuccess()) {
                                                        // resultState[0] is the new follow flag. A value of
                                                        // 1 hides the follow button, but a value of 0 does
                                                        // not show it again.
                                                        item.has_follow = resultState[0]
                                                        if (item.has_follow == 1) {
                                                            view.visibility = View.GONE
                                                        }
                                                        // Copies the new flag to other rows by the same user
                                                        // in the adapter.
                                                        checkFollowChange(adapter, item.has_follow, item.user_id)
                                                    }
                                                }
                                                fragment.hideLoading()
                                            }
                                        }, "", " • 关注")
                            }
                        }
                        R.id.stv_multi_item_comment -> {
                            // Unlike the comment branch above, this passes fragment.baseAdapter
                            // instead of linearAdapter.
                            CommentDialog(fragment.activity as BaseActivity, item,
                                    fragment.baseAdapter).show()
                        }
                        R.id.stv_multi_item_like -> {
                            // The like result is handled by InitLinearLikeResult, which receives
                            // this listener, the item and the tapped view.
                            OperateUtils.operateFtMultiLike(item.id, item.has_like, item.like_count, fragment as LifecycleOwner, InitLinearLikeResult(this, item, view))
                        }
                        R.id.iv_multi_item_more -> {
                            // Reads the row from baseAdapter at the same position instead of using
                            // item, and does nothing if that row is null.
                            val shareItem = fragment.baseAdapter.getItem(position)
                            if (shareItem != null) {
                                val viewPager = adapter.getViewByPosition(position, R.id.vp_item_content)
                                if (viewPager != null) {
                                    val feedBean = shareItem.footprint_list[(viewPager as CustomBannerViewPager<*, *>).currentItem] as CommonFeedBean.SimpleFtBean
                                    val recommend = WorksRecommend()
                                    recommend.record_type = 5
                                    recommend.record_id = shareItem.id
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
                                    // Sets hot_footprint_id to the footprint id, which the share
                                    // branch leaves unset.
                                    worksBean.hot_footprint_id = feedBean.footprint_id

                                    recommend.works = worksBean
                                    recommend.member = feedBean.member
                                    recommend.nameless = feedBean.nameless
                                    ShareMenuDialog(fragment.activity as BaseActivity, recommend, true).show()
                                }
                            }
                        }
                        else -> {

                        }
                    }
                }
                // Runs for every tap outside the comment and score branch, so a type 5 tap handled
                // above also reaches the helper.
                JiWeiItemHelper.linearItemChildClick(fragment.activity as BaseActivity, item, view, fragment.linearAdapter!!, position)
            }
        }
    }

    /**
     * Sets has_follow on every WorksRecommend in the adapter data whose user_id matches and whose
     * flag differs, then redraws the list once. For example, if three rows of user 7 have flag 0
     * and the result is 1, all three become 1 and one notifyDataSetChanged follows. Rows that
     * already match or are not WorksRecommend stay untouched.
     */
    private fun checkFollowChange(baseQuickAdapter: BaseQuickAdapter<*, BaseViewHolder>,
                                  hasFollow: Int, userId: Int) {
        // Records whether any row changed, so the list is redrawn at most once and not at all when
        // nothing changed.
        var notify = false
        baseQuickAdapter.data.forEach {
            if (it is WorksRecommend) {
                if (it.user_id == userId) {
                    if (it.has_follow != hasFollow) {
                        it.has_follow = hasFollow
                        if (!notify) {
                            notify = true
                        }
                    }
                }
            }
        }
        if (notify) {
            // Redraws the whole list, so rows other than the tapped one show the new follow state.
            baseQuickAdapter.notifyDataSetChanged()
        }
    }
}
