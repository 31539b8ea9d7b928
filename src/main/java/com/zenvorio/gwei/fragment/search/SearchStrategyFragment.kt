/*
 * Lists strategy search results for the key held in the base class. Each row shows text and an
 * image from the strategy's logs, the author, the view count and a collect count. getData requests
 * page pageIndex of commonSearch with the key and the stored longitude and latitude, and passes
 * the result to doConfirmListResult. Tapping the collect count toggles collection through
 * OperateUtils and updates that row in place. Tapping the row opens StrategyDetailsAct.
 * isRequesting stops a second request starting while one is running.
 */
package com.zenvorio.gwei.fragment.search

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiSearchV2Activity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.CommonSearchResult
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.StrategyDetailsAct
import com.zenvabex.common.util.SPUtils

import io.reactivex.functions.Consumer

class SearchStrategyFragment : BaseSearchV2Fragment<CommonSearchResult>() {


    override fun getBaseAdapter(): BaseQuickAdapter<CommonSearchResult, BaseViewHolder> {
        return object : BaseQuickAdapter<CommonSearchResult, BaseViewHolder>(R.layout.item_strategy_search) {
            override fun convert(helper: BaseViewHolder, item: CommonSearchResult) {

                val iv_image = helper.getView<ImageView>(R.id.iv_image)
                val ivHeader = helper.getView<ImageView>(R.id.iv_header)

                if (null != item.strategy_logs && item.strategy_logs.isNotEmpty()) {

                    var content = ""
                    var image = ""
                    // Takes the first non-empty content and the first non-empty images on their
                    // own, so they may come from different logs; e.g. logs (content "", images
                    // "a") then (content "b", images "") give content "b" and image "a". The loop
                    // stops once both are found.
                    for (log in item.strategy_logs) {
                        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(log.content)) {
                            content = log.content
                        }
                        if (TextUtils.isEmpty(image) && !TextUtils.isEmpty(log.images)) {
                            image = log.images
                        }
                        if (!TextUtils.isEmpty(image) && !TextUtils.isEmpty(content)) {
                            break
                        }
                    }
                    helper.setText(R.id.tv_content, content)

                    // The error placeholder is shown when no log has an image.
                    if (TextUtils.isEmpty(image)) {
                        iv_image.setImageResource(R.drawable.icon_img_error)
                    } else {
                        GlideUtils.simpleLoadImage(iv_image, image)
                    }


                } else {
                    helper.setText(R.id.tv_content, "")
                    iv_image.setImageResource(R.drawable.icon_img_error)
                }

                helper.setText(R.id.tv_name, item.strategy_title)
                    .setText(R.id.stv_eye_count, item.browse.toString())
                    //has_collect 0 未收藏 ，1 已收藏
                    .setText(R.id.stv_header_count, item.collect_count.toString())

                val collectCountView = helper.getView<SuperTextView>(R.id.stv_header_count)
                // has_collect 1 shows the collected icon; any other value shows the not-collected
                // one.
                if (item.has_collect == 1) {
                    collectCountView.setDrawable(R.drawable.icon_home_item_collect_pro)
                } else {
                    collectCountView.setDrawable(R.drawable.icon_home_item_collect_dis)
                }

                if (null == item.member) {
                    ivHeader.setImageResource(R.mipmap.user_photo_default)
                    helper.setText(R.id.tv_create_user, "")
                } else {
                    GlideUtils.simpleLoadImageAvatar(ivHeader, item.member.portrait)
                    val username = item.member.name
                    // Keeps only the text before the first space of create_date_for_human; a value
                    // "A B" shows as "A".
                    val createTime = item.create_date_for_human.split(" ")[0]
                    helper.setText(R.id.tv_create_user, "${username}|发布于${createTime}")
                }

                // Registers the count view so that taps on it reach the child click listener set
                // in doChildInit.
                helper.addOnClickListener(R.id.stv_header_count)
            }
        }

    }

    override fun doChildInit() {

        baseAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = baseAdapter.getItem(position)
            if (null != item) {
                if (view.id == R.id.stv_header_count) {

                    //收藏
                    showLoading()

                    // The token, the strategy id and the current has_collect are passed so that
                    // OperateUtils can perform the toggle.
                    val loginToken = UserDataHelper.getInstance().loginToken
                    OperateUtils.operateCollectStrategy(
                        loginToken,
                        item.strategy_id,
                        item.has_collect,
                        this@SearchStrategyFragment,
                        object : OperateUtils.OnOperateResult {
                            override fun <T : SimpleResponse<*>?> onResult(response: T?, vararg resultState: Int) {

                                if (null != response && response.isSuccess) {
                                    // On success, resultState[0] is taken as the new collect
                                    // state.
                                    item.has_collect = resultState[0]

                                    // Updates the tapped view directly and moves the count by one,
                                    // e.g. 5 becomes 6 on collecting and 5 again on un-collecting.
                                    // For any other view, the whole list is redrawn instead.
                                    if (view is SuperTextView) {
                                        if (item.has_collect == 1) {
                                            view.setDrawable(R.drawable.icon_home_item_collect_pro)
                                            item.collect_count = item.collect_count + 1
                                        } else {
                                            view.setDrawable(R.drawable.icon_home_item_collect_dis)
                                            item.collect_count = item.collect_count - 1
                                        }

                                        view.setText(item.collect_count.toString())
                                    } else {
                                        baseAdapter.notifyDataSetChanged()
                                    }

                                } else {
                                    // When the failure code is OPERATE_RESULT_CODE_TO_LOGIN, no
                                    // request error is shown.
                                    if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                        doRequestError()
                                    }
                                }
                                // Loading is hidden on both the success path and the failure path.
                                hideLoading()
                            }
                        })
                }
            }
        }

        baseAdapter.setOnItemClickListener { adapter, view, position ->

            val item = baseAdapter.getItem(position)
            if (null != item) {
                // Records a search-hit analytics event before opening the details by strategy_sn.
                AnalyticsUtils.getInstance().logEvent("gspot_search_hit")
                val intent = Intent(this@SearchStrategyFragment.activity, StrategyDetailsAct::class.java)
                intent.putExtra("ARGS_STR_STRATEGY_SN", item.strategy_sn)
                startActivity(intent)
            }

        }
    }

    override fun getData() {


        // The loading indicator appears only for the first page and only while the fragment is
        // attached to an activity.
        if (this.pageIndex == 1) {
            if (null != activity) {
                showLoading()
            }
        }

        // An empty key clears the list and resets paging without a request. The loading shown
        // above is hidden on this path.
        if (TextUtils.isEmpty(searchKey)) {
            hideLoading()
            baseAdapter?.setNewData(null)
            pageIndex = 1
            return
        }

        // A call made while a request is running is dropped, and its page is not requested.
        if (isRequesting) {
            return
        }
        val longitude = SPUtils.getInstance().lng
        val latitude = SPUtils.getInstance().lat

        // Set before the request starts, so that overlapping calls are blocked.
        isRequesting = true
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().commonSearch(
                UserDataHelper.getInstance().loginToken,
                pageIndex,
                3,
                searchKey,
                longitude,
                latitude
            ),
            this,
            Consumer {
                // The host must be a GWeiSearchV2Activity, or this cast fails; after a result
                // arrives, the search tips are hidden.
                doConfirmListResult(it)
                (activity as GWeiSearchV2Activity).setLayoutSearchTips(false)
            },
            Consumer {
                // Any request error is routed to the shared error handling.
                doRequestError()
            })

    }


}
