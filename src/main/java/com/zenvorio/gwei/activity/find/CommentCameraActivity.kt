/*
 * Shows a paged list of comments for the item named by the jiwei_log_id extra, and lets the user
 * post a new comment. initView builds an adapter over mData. initListener raises pageNo on each
 * load-more, and initData fetches that page and appends its rows. A successful post empties mData,
 * resets pageNo to 1 and calls initData again, so the list is rebuilt from the first page.
 */
package com.zenvorio.gwei.activity.find

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.entity.CommentBean
import com.zenvorio.gwei.util.SoftHideKeyBoardUtil
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.ViewHolder
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.util.AppManager
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.StringUtil
import com.zenvabex.common.util.SystemTools
import com.zenvabex.common.view.RoundImageView
import kotlinx.android.synthetic.main.activity_square_comment.*

class CommentCameraActivity : BaseActivity() {

    // Adapter bound to mData; every change to mData is followed by notifyDataSetChanged on it.
    private var mAdapter: CommonAdapter<CommentBean>? = null
    // Sent with both the list request and the add request, so both refer to the same item.
    private var mJiWeiId: String? = null
    // Shared backing list: initData appends each fetched page to it, and a successful post clears
    // it.
    private var mData: ArrayList<CommentBean> = ArrayList()
    // Page number sent as "pages"; it starts at 1, load-more increments it and a successful post
    // resets it, and initData unwraps it with !! so it must stay non-null.
    private var pageNo: Int? = 1

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_square_comment
    }

    override fun initView(savedInstanceState: Bundle?) {
        SoftHideKeyBoardUtil.assistActivity(this)

        mJiWeiId = getBundleExtrasString("jiwei_log_id")

        titleBar.setLeftBack(View.OnClickListener { finish() })
        titleBar.setTitle("机位评论列表")
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        // Starts in the same state used after a page with rows arrives, so the first scroll to the
        // bottom can trigger load-more.
        mRecyclerView.loadMoreFinish(false, true)
        mRecyclerView.useDefaultLoadMore()
        mAdapter = object :
            CommonAdapter<CommentBean>(this, mData, R.layout.item_square_comment) {
            override fun convert(position: Int, helper: ViewHolder?, item: CommentBean?) {

                helper?.setText(R.id.username, item?.name)
                helper?.setImageByUrl(R.id.user_photo, item?.portrait)
                // inputtime must be set, because the !! throws on null; the value is shown as a
                // relative time span from now.
                helper?.setText(R.id.time, TimeUtils.getFriendlyTimeSpanByNow(item?.inputtime!!))
                helper?.setText(com.lihang.R.id.content, item?.content)

                helper?.getView<RoundImageView>(R.id.user_photo)?.setOnClickListener {
                    // For the author's own avatar, any running MainActivity is finished and a
                    // fresh one is started with index 3; any other avatar opens
                    // PersonalOtherActivity with that member_id.
                    if (item?.is_author == 1) {
                        AppManager.getAppManager().finishActivity(MainActivity::class.java)
                        val intent = Intent(applicationContext, MainActivity::class.java)
                        intent.putExtra("index", 3)
                        startActivity(intent)
                    } else {
                        goToNext(PersonalOtherActivity::class.java, item?.member_id)
                    }
                }

            }
        }
        mRecyclerView.adapter = mAdapter
        // Any scroll state change hides the keyboard so the input field does not stay open over
        // the list.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 滚动状态改变时响应,隐藏键盘
                SystemTools.hideKeyBoard(this@CommentCameraActivity, mRecyclerView)
            }
        })

        commit.setOnClickListener { commit() }
    }

    override fun initListener() {
        mRecyclerView.setLoadMoreListener {
            // Incrementing before the fetch makes initData request the next page, so after page 2
            // the next request sends pages=3 and its rows are appended.
            pageNo = pageNo?.plus(1)
            initData()
        }
    }

    private fun commit() {
        val content = mContent.text.toString().trim()

        // The text is trimmed first, so whitespace-only input is rejected here before any request
        // is sent.
        if (content.isEmpty()) {
            toast("请输入您的评论")
            return
        }

        showLoading()


        Kalle.post(Api.JI_WEI_COMMENT_ADD)
            .param("login_token", UserDataHelper.getInstance().loginToken)
            .param("jiwei_log_id", mJiWeiId)
            .param("content", content)
            .perform(object : SimpleCallback<Any>() {
                override fun onResponse(response: SimpleResponse<Any, String>) {
                    hideLoading()
                    if (response.isSucceed) {
                        toast("发布成功")
                        // Clearing before reloading page 1 stops page 1 rows from being appended
                        // after the old rows as duplicates.
                        mData.clear()
                        mAdapter?.notifyDataSetChanged()
                        mContent.setText("")
                        SystemTools.hideKeyBoard(this@CommentCameraActivity, mContent)
                        pageNo = 1
                        initData()
                        // The event is sticky, so a subscriber that registers later still receives
                        // it.
                        EventBusUtil.postStickyEvent(MessageEvent("评论列表"))
                    } else {
                        toast(response.failed())
                    }
                }

            })

    }


    override fun initData() {

        showLoading()

        Kalle.post(Api.JI_WEI_COMMENT_LIST)
            .param("login_token", UserDataHelper.getInstance().loginToken)
            .param("jiwei_log_id", mJiWeiId)
            .param("pages", pageNo!!)
            .perform(object : SimpleCallback<List<CommentBean>>() {
                override fun onResponse(response: SimpleResponse<List<CommentBean>, String>) {
                    hideLoading()
                    if (response.isSucceed) {
                        val data: List<CommentBean>? = response.succeed()
                        // A null or empty page shows the empty view only when nothing is loaded at
                        // all, so rows from earlier pages stay visible; (true, false) ends
                        // load-more.
                        if (StringUtil.isEmpty(data)) {
                            if (mData.isEmpty()) {
                                emptyView.visibility = View.VISIBLE
                            }
                            mRecyclerView.loadMoreFinish(true, false)
                            return
                        }

                        // A page with rows re-enables load-more and hides any empty view shown by
                        // an earlier response.
                        mRecyclerView.loadMoreFinish(false, true)
                        emptyView.visibility = View.GONE
                        if (data?.isNotEmpty() == true) {
                            mData.addAll(data)
                            mAdapter?.notifyDataSetChanged()
                        }

                        if (mData.isEmpty()) {
                            emptyView.visibility = View.VISIBLE
                            mRecyclerView.loadMoreFinish(true, false)
                        }
                    } else {
                        // On failure, the empty view appears only if no rows exist, load-more is
                        // stopped and the server message is shown.
                        if (mData.size == 0) {
                            emptyView.visibility = View.VISIBLE
                        }
                        mRecyclerView.loadMoreFinish(true, false)
                        toast(response.failed())
                    }
                }

            })
    }
}
