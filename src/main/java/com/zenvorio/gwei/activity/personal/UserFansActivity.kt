/*
 * Shows a paged list of the users who follow a given member. doInit reads the member id, enables
 * swipe refresh with the base class's default listener and loads the first page. The base class
 * then calls getRequestApi, which sends its pageIndex. Tapping a row opens PersonalOtherActivity
 * for that user. Tapping the row's follow button toggles the follow state through OperateUtils and
 * updates the row in place.
 */
package com.zenvorio.gwei.activity.personal

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.Fans
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import io.reactivex.Observable

class UserFansActivity : BaseSimpleListActivity<Fans>() {

    companion object {
        const val ARGS_MEMBER_ID_INT = "ARGS_MEMBER_ID"
    }

    /**
     * Stays 0 until doInit, which sets it to -1 when the extra is absent; the value is sent as-is
     * to fansList.
     */
    var memberId = 0

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        tv_title.text = "粉丝列表"
    }

    override fun getBaseAdapter(): BaseQuickAdapter<Fans, BaseViewHolder> {
        val adapter = object : BaseQuickAdapter<Fans, BaseViewHolder>(R.layout.item_attention_no) {
            override fun convert(helper: BaseViewHolder, sourceItem: Fans) {
                GlideUtils.simpleLoadImageAvatar(
                    (helper.getView(R.id.user_photo) as ImageView),
                    sourceItem.portrait
                )

                helper
                    .setText(R.id.guide_text, sourceItem.city_name)
                    .setText(R.id.username, sourceItem.name)
                    .setText(
                        R.id.brokerage_text,
                        "${sourceItem.fans_count}关注  ${sourceItem.like_count}获赞"
                    )
                    .addOnClickListener(R.id.tv_is_follow)
                    .setGone(R.id.guide_text, true).setGone(R.id.brokerage_text, true).setGone(R.id.tv_is_follow, true)
                val tv_vip = helper.getView<TextView>(R.id.vip)
                // The signature text goes into the vip view; both this view and the status view
                // are set to GONE when their string is empty, so they take no space.
                if (sourceItem.user_autograph.isEmpty())
                    tv_vip.visibility = View.GONE
                else {
                    tv_vip.visibility = View.VISIBLE
                    tv_vip.text = sourceItem.user_autograph
                }

                val tv_status = helper.getView<TextView>(R.id.status)
                if (sourceItem.user_subordinate.isEmpty())
                    tv_status.visibility = View.GONE
                else {
                    tv_status.visibility = View.VISIBLE
                    tv_status.text = sourceItem.user_subordinate
                }

                val tv_is_follow = helper.getView<TextView>(R.id.tv_is_follow)
                // An is_follow of 1 draws the followed style, and any other value draws the
                // unfollowed one; the click callback repeats these two styles, so both places must
                // change together.
                if (sourceItem.is_follow == 1) {
                    tv_is_follow.setBackgroundResource(R.drawable.login_commit_border_reversal)
                    tv_is_follow.text = "✓ 已关注"
                } else {
                    tv_is_follow.setBackgroundResource(R.drawable.login_commit_border)
                    tv_is_follow.text = "+ 关注"
                }
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if (null != item) {
                val intent = Intent(this@UserFansActivity, PersonalOtherActivity::class.java)
                // The profile screen receives the member id under the "param" key.
                intent.putExtra("param", item.member_id)
                startActivity(intent)
            }
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            if (null != item) {
                showLoading()
                // 日志
                AnalyticsUtils.getInstance().logEventFollowUser("粉丝页")

                // The token, member id and current is_follow are passed in, and the outcome comes
                // back through onResult.
                OperateUtils.operateFollow(UserDataHelper.getInstance().loginToken, item.member_id, null, item.is_follow, this@UserFansActivity, object : OperateUtils.OnOperateResult {

                    override fun <T : SimpleResponse<*>> onResult(response: T?, vararg resultState: Int) {
                        if (null == response) {
                            // With a null response the error handler runs unless resultState[0]
                            // equals OPERATE_RESULT_CODE_TO_LOGIN.
                            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) doRequestError()
                        } else {
                            // The first result state becomes the new follow flag, so a later
                            // rebind of this row draws the same state.
                            item.is_follow = resultState[0]
                            // 换item badge的显示
                            if (view is TextView) {
                                if (item.is_follow == 1) {
                                    view.setBackgroundResource(R.drawable.login_commit_border_reversal)
                                    view.text = "✓ 已关注"
                                } else {
                                    view.setBackgroundResource(R.drawable.login_commit_border)
                                    view.text = "+ 关注"
                                }
                            } else adapter.notifyDataSetChanged()
                        }
                        // Runs for both null and non-null responses, closing the loading shown
                        // before the call.
                        hideLoading()
                    }
                })
            }
        }

        return adapter
    }

    override fun doInit() {
        memberId = intent.getIntExtra(ARGS_MEMBER_ID_INT, -1)
        openSwipeRefresh(defaultRefreshListener)
        getData()
    }

    override fun getRequestApi(): Observable<SimpleResponse<List<Fans>>> {
        return RetrofitUtils.getDefServer().fansList(UserDataHelper.getInstance().loginToken, memberId, pageIndex)
    }
}
