/*
 * Lists the fans of the member passed in the "param" extra and lets the user follow or unfollow
 * each fan from their row. initData fetches the list through RetrofitUtils.defServer.fansList
 * wrapped by RxJavaHelper.autoDispose and appends it to mData, which the adapter renders.
 * reloadData clears the list and calls initData again on pull to refresh. Each row's follow button
 * carries its Fans item as a tag and sends clicks to onClick. onClick calls
 * OperateUtils.operateFollow and writes the returned state back into the item and the button.
 * Tapping elsewhere on a row opens PersonalOtherActivity.
 */
package com.zenvorio.gwei.activity.personal

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.zenvorio.gwei.R
import com.zenvorio.gwei.R.id
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.Fans
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.ResourceUtil

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_recycler_view_simple.*

/**
 * 粉丝列表
 */
class PersonalFansActivity : BaseActivity(), View.OnClickListener {
    private var mAdapter: CommonAdapter<Fans>? = null
    // Shared by reference with the adapter and the click handlers; onClick writes is_follow back
    // into these same objects, so later binds show the updated state.
    private var mData: ArrayList<Fans> = ArrayList()
    private var pageNo: Int? = 1
    private var memberId: Int = 0

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_recycler_view_simple
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setTitle("粉丝列表")
        titleBar.setLeftBack { finish() }

        memberId = getBundleExtrasInteger("param")

        initRecyclerView()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)

        mAdapter = object : CommonAdapter<Fans>(this@PersonalFansActivity, mData, R.layout.item_attention_no) {
            override fun convert(position: Int, helper: ViewHolder, item: Fans) {
                val user_portrait = item.portrait
                helper.setImageByUrl(id.user_photo, user_portrait)
                helper.setText(id.city, item.city_name).setInvisible(id.city, true)
                val secondStr = StringBuilder()
                secondStr.append(item.fans_count).append("关注  ")
                        .append(item.like_count).append("获赞")
                helper.setText(id.conut, secondStr.toString()).setInvisible(id.conut, true)
                helper.setText(id.username, item.name)

                val user_autograph = item.user_autograph
                if (user_autograph.isEmpty()) {
                    helper.setInvisible(id.vip)
                } else {
                    helper.setText(id.vip, item.user_autograph)
                }

                val user_subordinate = item.user_subordinate
                if (user_subordinate.isEmpty()) {
                    helper.setInvisible(id.company)
                } else {
                    helper.setText(id.company, item.user_subordinate).setInvisible(id.company, true)
                }

                // The bound Fans item is stored as the button's tag so onClick can reach the row's
                // data without a position. It is reassigned on every bind because views are
                // recycled.
                val tvAttention = helper.getView(id.attention) as TextView
                tvAttention.tag = item
                tvAttention.visibility = View.VISIBLE
                tvAttention.setOnClickListener(this@PersonalFansActivity)
                // An is_follow of 1 gets the reversed border and the followed label; any other
                // value, including 0, gets the plain border and the follow label.
                if (item.is_follow == 1) {
                    tvAttention.setBackgroundResource(R.drawable.login_commit_border_reversal)
                    tvAttention.text = "✓ 已关注"
                } else {
                    tvAttention.setBackgroundResource(R.drawable.login_commit_border)
                    tvAttention.text = "+ 关注"
                }
            }
        }

        recyclerView.adapter = mAdapter
    }

    override fun onClick(view: View) {
        if (view.id == R.id.attention) {
            val tag = view.tag
            // Clicks whose tag is not a Fans are ignored, so only buttons bound by convert start a
            // follow request.
            if (tag is Fans) {
                showLoading()

                AnalyticsUtils.getInstance().logEventFollowUser("粉丝页")

                // Passes the item's current is_follow; the callback reads the new state from
                // resultState[0].
                OperateUtils.operateFollow(UserDataHelper.getInstance().loginToken,
                        tag.member_id, null, tag.is_follow,
                        this@PersonalFansActivity, object : OperateUtils.OnOperateResult {
                    override fun <T : SimpleResponse<*>> onResult(data: T?, vararg resultState: Int) {
                        // Non-null data counts as success. The new state is stored in the item and
                        // the clicked button is restyled directly, and only a non-TextView view
                        // falls back to rebinding the whole list.
                        if (data != null) {
                            tag.is_follow = resultState[0]
                            if (view is TextView) {
                                if (tag.is_follow == 1) {
                                    view.setBackgroundResource(R.drawable.login_commit_border_reversal)
                                    view.text = "✓ 已关注"

                                } else {
                                    view.setBackgroundResource(R.drawable.login_commit_border)
                                    view.text = "+ 关注"
                                }
                            } else {
                                mAdapter?.notifyDataSetChanged()
                            }
                        } else {
                            // When the result is null, the code OPERATE_RESULT_CODE_TO_LOGIN skips
                            // doRequestError; any other code calls it.
                            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                doRequestError()
                            }
                        }
                        // Reached on both the success and the failure branch, so the loading shown
                        // at the start of the click is hidden once the callback runs.
                        hideLoading()
                    }
                })
            }
        }
    }

    override fun initListener() {
        refreshLayout.setColorSchemeColors(ResourceUtil.color(R.color.refresh_color1),
                ResourceUtil.color(R.color.refresh_color2),
                ResourceUtil.color(R.color.refresh_color3),
                ResourceUtil.color(R.color.refresh_color4))
        refreshLayout.setOnRefreshListener { reloadData() }

        mAdapter?.apply {
            setOnItemClickListener(object : CommonAdapter.OnItemClickListener {
                override fun onItemClickListener(view: View, position: Int) {
                    val bean = mData[position]
                    goToNext(PersonalOtherActivity::class.java, bean.member_id)
                }
            })
        }
    }

    override fun initData() {
        emptyView.visibility = View.GONE
        showLoading()

        // The request passes a fixed third argument of 1. The first Consumer handles the parsed
        // response, and the second handles an emitted error by calling doRequestError.
        RxJavaHelper.autoDispose(RetrofitUtils.defServer.fansList(UserDataHelper.getInstance().loginToken,
                memberId, 1), this@PersonalFansActivity,
                Consumer{response->
                    hideLoading()
                    if (response.isSuccess) {
                        response.data?.let {
                            if (it.isNotEmpty()) {
                                mData.addAll(it)
                                mAdapter?.notifyDataSetChanged()
                            }
                        }

                        // Both states are set explicitly, so a refresh that returns rows hides an
                        // empty view left over from an earlier empty result.
                        if (mData.isEmpty()) {
                            emptyView.visibility = View.VISIBLE
                        } else {
                            emptyView.visibility = View.GONE
                        }
                    } else {
                        // An unsuccessful response keeps the current rows and shows the server
                        // message as a toast.
                        toast(response.message)
                    }
                },
                Consumer{
                    doRequestError()
                })
    }

    private fun reloadData() {
        // Clearing first matters because initData appends; without it, every refresh would add a
        // second copy of the list.
        refreshLayout.isRefreshing = false

        mData.clear()
        mAdapter?.notifyDataSetChanged()

        recyclerView.loadMoreFinish(false, true)

        pageNo = 1

        initData()
    }
}
