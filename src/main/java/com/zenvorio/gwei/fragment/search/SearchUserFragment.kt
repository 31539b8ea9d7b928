/*
 * Shows user search results in a list, lets the user follow or unfollow a listed user from the
 * row's button, and opens that user's profile when the row is tapped. getData sends the search
 * request with the current page, key and stored location, and hands the response to the base
 * class's list handling. The isRequesting flag is set by getData and is also cleared by the follow
 * callback. The adapter draws each row's follow label from has_follow, and a successful follow
 * call writes the new state back into the item so later rebinds show the same label.
 */
package com.zenvorio.gwei.fragment.search

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiSearchV2Activity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.CommonSearchResult
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer

class SearchUserFragment : BaseSearchV2Fragment<CommonSearchResult>() {

    override fun getBaseAdapter(): BaseQuickAdapter<CommonSearchResult, BaseViewHolder> {
        // Each row is inflated from item_search_result_user, and convert binds the avatar, the
        // name and the follow button.
        return object : BaseQuickAdapter<CommonSearchResult, BaseViewHolder>(R.layout.item_search_result_user) {
            override fun convert(helper: BaseViewHolder, item: CommonSearchResult) {
                GlideUtils.simpleLoadImageAvatar(helper.getView(R.id.iv_head), item.portrait)
                helper.setText(R.id.tv_user_name, item.name)
                    .addOnClickListener(R.id.stv_follow)
                val stvFollow = helper.getView<SuperTextView>(R.id.stv_follow)
                val userDataHelper = UserDataHelper.getInstance()
                // INVISIBLE rather than GONE keeps the row layout the same width as other rows.
                // Other rows set the view back to VISIBLE, since holders are recycled.
                if (userDataHelper.memberId == item.member_id) {
                    stvFollow.visibility = View.INVISIBLE
                } else {
                    stvFollow.visibility = View.VISIBLE
                    // A has_follow of 1 shows the followed label; any other value, such as 0,
                    // shows the follow label.
                    if (item.has_follow == 1) {
                        stvFollow.text = "已关注"
                    } else {
                        stvFollow.text = "关注"
                    }
                }
            }
        }
    }

    override fun doChildInit() {
        // 子item点击
        baseAdapter.setOnItemChildClickListener { adapter, view, position ->
            val entity = baseAdapter.getItem(position)
            // An item that is null at this position is ignored, and no request is made.
            if (entity == null) {
            } else {
                when (view.id) {
                    R.id.stv_follow -> {
                        // The indicator shown here is hidden at the end of the callback, whatever
                        // the outcome.
                        showLoading()
                        AnalyticsUtils.getInstance().logEventFollowUser("搜索页")
                        // operateFollow receives the item's current has_follow, and on success the
                        // callback takes resultState[0] as the new follow state.
                        OperateUtils.operateFollow(
                            UserDataHelper.getInstance().loginToken,
                            entity.member_id,
                            view,
                            entity.has_follow,
                            this,
                            object : OperateUtils.OnOperateResult {
                                override fun <T : SimpleResponse<*>> onResult(response: T?, vararg resultState: Int) {
                                    if (response == null) {
                                        // A null response carrying OPERATE_RESULT_CODE_TO_LOGIN
                                        // skips the error handling; a null response with any other
                                        // code goes to doOperateRequestError.
                                        if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                            doOperateRequestError()
                                        }
                                    } else {
                                        if (response.isSuccess) {
                                            // The new state is stored in the item, so convert
                                            // shows the same label when the holder is rebound.
                                            entity.has_follow = resultState[0]
                                            // view is the tapped child; a SuperTextView gets its
                                            // text updated in place, and anything else falls back
                                            // to redrawing the whole list through convert.
                                            if (view is SuperTextView) {
                                                if (entity.has_follow == 1) {
                                                    view.text = "已关注"
                                                } else {
                                                    view.text = "关注"
                                                }
                                            } else {
                                                baseAdapter.notifyDataSetChanged()
                                            }
                                        }
                                    }
                                    hideLoading()
                                    // The flag is cleared on every callback outcome, including
                                    // failures and the to-login case.
                                    isRequesting = false
                                }
                            })
                    }
                }
            }
        }
        // Tapping the row outside the follow button opens PersonalOtherActivity, with member_id
        // passed as the "param" extra.
        baseAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = baseAdapter.getItem(position)
            if (entity == null) {
            } else {
                AnalyticsUtils.getInstance().logEvent("gspot_search_hit")
                val intent = Intent(activity, PersonalOtherActivity::class.java)
                intent.putExtra("param", entity.member_id)
                startActivity(intent)
            }
        }
    }

    /**
     * 请求数据
     */
    override fun getData() {
        // Only the first page shows the loading indicator; later pages load without it.
        if (pageIndex == 1 && activity != null) {
            showLoading()
        }
        // A null or empty key clears the list and resets paging to page 1 without making a
        // request.
        if (TextUtils.isEmpty(searchKey)) {
            baseAdapter?.setNewData(null)
            pageIndex = 1
            hideLoading()
        } else {
            // A call made while a request is already in flight is dropped, not queued.
            if (!isRequesting) {
                val spUtils = SPUtils.getInstance()
                // The longitude and latitude come from values stored in SPUtils and are sent along
                // with the search.
                val lng = spUtils.lng
                val lat = spUtils.lat
                isRequesting = true
                RxJavaHelper.autoDispose(
                    RetrofitUtils.getDefServer()
                    .commonSearch(
                        UserDataHelper.getInstance().loginToken,
                        pageIndex,
                        4,
                        searchKey,
                        lng,
                        lat),
                    this,
                    Consumer { response: SimpleResponse<List<CommonSearchResult>> ->
                        this.doConfirmListResult(response)
                        (activity as GWeiSearchV2Activity).setLayoutSearchTips(false)
                    },
                    Consumer<Throwable> {
                        // Failures go to doRequestError; the success branch above does not run.
                        this.doRequestError()
                    }
                )
            }
        }
    }

}
