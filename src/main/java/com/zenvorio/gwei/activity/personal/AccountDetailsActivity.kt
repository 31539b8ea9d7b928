/*
 * Shows an account-details list screen. Rows of CmlUser from the shared mData list are bound into
 * item_personal_account_detail, with pull-to-refresh and load-more tied to a page counter.
 * initView builds the adapter, and initListener hooks up refresh, load-more and row taps. Both
 * refresh and load-more end in initData, which only logs pageNo.
 */
package com.zenvorio.gwei.activity.personal

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.zenvorio.gwei.R
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.CmlUser
import com.zenvabex.common.util.Logger
import kotlinx.android.synthetic.main.activity_recycler_view_simple.*

/**
 * @use：账户明细
 */
class AccountDetailsActivity : BaseActivity() {

    // Starts at 1. Each load-more adds one (1 → 2 → 3) and reloadData sets it back to 1. It is
    // nullable, so the increment uses a safe call.
    private var pageNo: Int? = 1
    // The adapter is built over this same list, so clearing it in reloadData empties the rows once
    // the adapter is notified.
    private var mData: ArrayList<CmlUser> = ArrayList()
    private var mAdapter: CommonAdapter<CmlUser>? = null

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setLeftBack(View.OnClickListener { finish() })
        titleBar.setTitle("账户明细")
        // The empty view is made visible whatever mData holds.
        emptyView.visibility= View.VISIBLE
        initRecyclerView()
    }

    override fun initData() {
        Logger.e(pageNo)
    }

    private fun initRecyclerView() {
        val context: Context = this
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.useDefaultLoadMore()
        mAdapter = object : CommonAdapter<CmlUser>(context, mData, R.layout.item_personal_account_detail) {
            override fun convert(position: Int, helper: ViewHolder, item: CmlUser) {
                helper.setText(R.id.name, item.login_token)
                helper.setText(R.id.time, item.login_token)
                helper.setText(R.id.money, "+ ¥" + item.login_token)
            }
        }
        recyclerView.adapter = mAdapter
        (mAdapter as CommonAdapter<CmlUser>).notifyDataSetChanged()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener { reloadData() }

        recyclerView.setLoadMoreListener {
            // From the initial 1, the first load-more makes pageNo 2 before initData runs.
            pageNo = pageNo?.plus(1)
            initData()
        }

        // mAdapter is only set in initRecyclerView, which initView calls.
        // Until it has run, the safe call skips this registration.
        mAdapter?.setOnItemClickListener(CommonAdapter.OnItemClickListener { view, position ->
            val user = mData[position]
            toast(user.login_token);
        })
    }

    private fun reloadData() {
        // The spinner is stopped first. The list is then cleared and redrawn, load-more is
        // reported finished, and the page goes back to 1 before initData.
        refreshLayout.isRefreshing = false
        mData.clear()
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.loadMoreFinish(false, true)
        pageNo = 1
        initData()
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_recycler_view_simple
    }
}
