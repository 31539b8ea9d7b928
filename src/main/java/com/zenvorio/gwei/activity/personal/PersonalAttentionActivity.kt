/*
 * Shows the list of members that one member follows, fetched in a single request from
 * Api.USER_FOLLOW using the login token and the member id from the "param" extra. initView reads
 * the id and builds an adapter over mData. initData's callback appends to mData, and reloadData
 * clears it and calls initData again. The activity listens on the event bus while it exists and
 * sets hasChange when a matching event arrives, so onRestart reloads the list on return. Tapping a
 * row opens PersonalOtherActivity for that member.
 */
package com.zenvorio.gwei.activity.personal

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.zenvorio.gwei.R
import com.zenvorio.gwei.R.id
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.entity.Fans
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.DefaultItemDecoration
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil

import kotlinx.android.synthetic.main.activity_recycler_view_simple.*

import org.greenrobot.eventbus.Subscribe

/**
 * 关注列表
 */
class PersonalAttentionActivity : BaseActivity() {
    /**
     * Nullable because it is only assigned in initRecyclerView, so every use goes through a safe
     * call.
     */
    private var mAdapter: CommonAdapter<Fans>? = null
    /**
     * The adapter holds this same list by reference, so any change here needs notifyDataSetChanged
     * before the rows update.
     */
    private var mData: ArrayList<Fans> = ArrayList()
    private var pageNo: Int? = 1
    /**
     * Set by onEvent and cleared when a follow-list response arrives; onRestart reloads only while
     * it is true.
     */
    var hasChange = false
    private var memberId: Int = 0

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_recycler_view_simple
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setTitle("关注列表")
        titleBar.setLeftBack { finish() }

        // The member whose follow list is shown; initData sends it as member_id.
        memberId = getBundleExtrasInteger("param")

        initRecyclerView()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DefaultItemDecoration(ResourceUtil.color(R.color.datum_background)))

        mAdapter = object : CommonAdapter<Fans>(this@PersonalAttentionActivity, this.mData, R.layout.item_attention_no) {
            override fun convert(position: Int, helper: ViewHolder, item: Fans) {
                val user_portrait = item.portrait
                helper.setImageByUrl(id.user_photo, user_portrait)
                helper.setText(id.city, item.city_name)
                val secondStr = StringBuilder()
                secondStr.append(item.fans_count).append("关注  ")
                        .append(item.like_count).append("获赞")
                // Joins fans_count and like_count with fixed labels; for example, 12 and 3 give
                // "12关注  3获赞".
                helper.setText(id.conut, secondStr.toString()).setInvisible(id.conut, true)
                val userName = item.name
                helper.setText(id.username, userName)
                val tvCity = helper.getView(id.city) as TextView
                // A null or empty city_name removes the city view from the layout. The VISIBLE
                // branch is needed because recycled rows keep the visibility set by their previous
                // item.
                if (TextUtils.isEmpty(item.city_name)) {
                    tvCity.visibility = View.GONE
                } else {
                    tvCity.visibility = View.VISIBLE
                }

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

                val tvAttention = helper.getView(id.attention) as TextView
                // The follow button in the shared item layout is hidden on every row of this
                // screen.
                tvAttention.visibility = View.GONE
            }
        }

        recyclerView.adapter = mAdapter

        // Paired with the unregister in onDestroy, so onEvent only receives MessageEvent posts
        // while this activity exists.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBusUtil.unregister(this)
    }

    override fun onRestart() {
        super.onRestart()

        if (hasChange) {
            reloadData()
        }
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        // Only a String payload equal to the fixed marker flags the list as stale; any other event
        // is ignored.
        if (bean.`object` is String && bean.`object` == "评论列表") {
            hasChange = true
        }
    }

    override fun initListener() {
        refreshLayout.setColorSchemeColors(ResourceUtil.color(R.color.refresh_color1),
                ResourceUtil.color(R.color.refresh_color2),
                ResourceUtil.color(R.color.refresh_color3),
                ResourceUtil.color(R.color.refresh_color4))
        // Pull to refresh goes through reloadData, which clears the list before fetching again.
        refreshLayout.setOnRefreshListener { reloadData() }

        mAdapter?.apply {
            setOnItemClickListener(object : CommonAdapter.OnItemClickListener {
                override fun onItemClickListener(view: View, position: Int) {
                    // position is used directly as an index into mData, the list the adapter
                    // renders.
                    val bean = mData[position]
                    goToNext(PersonalOtherActivity::class.java, bean.member_id)
                }
            })
        }
    }

    override fun initData() {
        emptyView.visibility = View.GONE
        showLoading()

        val call = Kalle.get(Api.USER_FOLLOW)
                .param("login_token", UserDataHelper.getInstance().loginToken)
                .param("member_id", memberId)

        call.perform(object : SimpleCallback<List<Fans>>() {
            override fun onResponse(response: SimpleResponse<List<Fans>, String>) {
                hideLoading()
                hasChange = false

                if (response.isSucceed) {
                    // A null or empty success body leaves mData unchanged; the empty view then
                    // appears only if mData holds nothing.
                    response.succeed()?.let {
                        if (it.isNotEmpty()) {
                            mData.addAll(response.succeed()!!)
                            mAdapter?.notifyDataSetChanged()
                        }
                    }

                    if (mData.isEmpty()) {
                        emptyView.visibility = View.VISIBLE
                    }
                } else {
                    // A failed response keeps the existing rows and shows the failure text as a
                    // toast.
                    toast(response.failed())
                }
            }
        })
    }

    private fun reloadData() {
        // Stops the pull-to-refresh spinner right away; the loading indicator shown by initData
        // covers the request instead.
        refreshLayout.isRefreshing = false

        // Clearing is required here because initData appends to mData rather than replacing it, so
        // skipping this would duplicate every row.
        mData.clear()
        mAdapter?.notifyDataSetChanged()

        recyclerView.loadMoreFinish(false, true)

        pageNo = 1

        initData()
    }
}
