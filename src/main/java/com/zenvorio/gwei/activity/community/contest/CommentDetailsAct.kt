/*
 * Shows one contest discussion with its header details and a paged, sortable list of replies, and
 * lets the user like a reply or post one. initView reads the discussion id, wires up the sort
 * tabs, the reply adapter, load-more and the send input, then starts two requests together:
 * getData for the header and getCommentReplyList for the replies. Both report to checkFinish,
 * which ends the loading state once two reports have come in. The inherited isRequesting flag
 * allows only one reply-list or send request at a time, and a reply-list result whose sort or page
 * changed meanwhile is thrown away and requested again.
 */
package com.zenvorio.gwei.activity.community.contest

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ActivityCommentDetail
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import io.reactivex.functions.Consumer

class CommentDetailsAct : MyBaseTitleActivity() {
    companion object {
        /**
         * Intent extra key for the discussion id; initView closes the activity when it is missing.
         */
        const val ARGS_DISCUSS_ID = "ARGS_DISCUSS_ID"
    }

    /**
     * Set once from the intent and sent with every detail and reply-list request.
     */
    var discussId: String? = null
    /**
     * Filled by a successful getData; sendComment takes from it the id of the discussion being
     * answered.
     */
    var activityCommentDetail: ActivityCommentDetail? = null

    var commentAdapter: BaseQuickAdapter<ActivityCommentDetail, BaseViewHolder>? = null

    /**
     * Remembers that either request counted by checkFinish failed, so that only one error is shown
     * once both have reported.
     */
    private var hasError = false
    private var requestIndex = 0

    /**
     * Number of reports checkFinish waits for: the detail and the first reply list.
     */
    private val requestCount = 2

    /**
     * 1-based reply page; load-more raises it, a failed later page lowers it again, and sort and a
     * sent reply reset it to 1.
     */
    var pageIndex = 1
    /**
     * 1 for the hot tab and 2 for the newest tab, passed unchanged to the reply-list request.
     */
    var sortType = 1

    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        rl_toolbar.setBackgroundResource(R.drawable.layer_bottom_line)
        tv_title.text = "讨论详情"
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_comment_details
    }

    override fun initView(savedInstanceState: Bundle?) {
        discussId = intent.getStringExtra(ARGS_DISCUSS_ID)
        // No request can be made without an id, so the screen closes right after the toast.
        if (discussId == null) {
            toast("讨论信息获取失败!")
            finish()
            return
        }
        // The hot tab relies on sort's default of 1; the newest tab passes 2.
        findViewById<TextView>(R.id.tv_sort_hot).setOnClickListener {
            sort()
        }
        findViewById<TextView>(R.id.tv_sort_newest).setOnClickListener {
            sort(2)
        }
        findViewById<RecyclerView>(R.id.recycler_view_comment).layoutManager = LinearLayoutManager(this)
        commentAdapter = object : BaseQuickAdapter<ActivityCommentDetail, BaseViewHolder>(R.layout.item_child_comment) {
            override fun convert(helper: BaseViewHolder, item: ActivityCommentDetail?) {
                // The bottom placeholder line is shown only on the last row, e.g. position 4 when
                // there are 5 replies.
                helper.setVisible(R.id.view_placeholder_bottom_line, helper.layoutPosition == data.size - 1)
                item?.let {
                    GlideUtils.simpleLoadImageAvatar(helper.getView(R.id.iv_item_avatar), it.user.portrait)
                    // A like count of 0 is shown as empty text, and has_like equal to 1 selects
                    // the filled praise icon while any other value selects the empty one; avatar
                    // and praise taps go to the child-click listener below.
                    helper
                        .setText(R.id.tv_item_user_name, it.user.name)
                        .setText(R.id.tv_item_content, it.content)
                        .setText(R.id.tv_item_time, TimeUtils.getFriendlyTimeSpanByNow(it.create_time))
                        .setText(R.id.stv_item_praise, if (it.like_count == 0) "" else it.like_count.toString())
                        .addOnClickListener(R.id.stv_item_praise)
                        .addOnClickListener(R.id.iv_item_avatar)
                        .getView<SuperTextView>(R.id.stv_item_praise).setDrawable(if (it.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis)
                }
            }
        }
        // The tapped position is mapped back to its item; a position with no item does nothing.
        commentAdapter?.setOnItemChildClickListener { _, view, i ->
            commentAdapter?.getItem(i)?.let { item ->
                when (view.id) {
                    R.id.iv_item_avatar -> {
                        // Opens the reply author's profile, with user_id passed under the "param"
                        // key.
                        startActivity(Intent(this, PersonalOtherActivity::class.java).putExtra("param", item.user_id))
                    }
                    // The like call receives the reply's current count and like state and reports
                    // the outcome through the callback below.
                    R.id.stv_item_praise -> OperateUtils.operateActivityCommentLike(
                        UserDataHelper.getInstance().loginToken,
                        item.id.toString(),
                        view,
                        item.like_count,
                        item.has_like, this,
                        object : OperateUtils.OnOperateResult {
                            override fun <T : SimpleResponse<*>> onResult(response: T?, vararg resultState: Int) {
                                if (response == null) {
                                    // A null response with the to-login code in resultState[0]
                                    // shows no error; any other null response does.
                                    if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                        doRequestError()
                                    }
                                } else if (response.isSuccess) {
                                    // On success resultState[0] becomes the new like state and
                                    // resultState[1] the new count, so the next tap sends
                                    // up-to-date values.
                                    item.has_like = resultState[0]
                                    item.like_count = resultState[1]
                                }
                            }
                        }
                    )
                }
            }
        }
        commentAdapter?.setEmptyView(View.inflate(this, R.layout.layout_empty_comment, null))
        findViewById<RecyclerView>(R.id.recycler_view_comment).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling stops with the last visible row inside the data and no load
                // running, any pending load-more state is completed; an exception here is only
                // printed.
                try {
                    if (!isFinishing) {
                        val manager = recyclerView.layoutManager
                        if (manager is LinearLayoutManager) {
                            val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
                            if (lastVisibleItemPosition <= commentAdapter?.data!!.size - 1 && !commentAdapter?.isLoading!!) {
                                commentAdapter?.loadMoreComplete()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Ignored while a request runs; otherwise the page moves up by one, e.g. from 1 to 2, and
        // that page is fetched.
        commentAdapter?.setOnLoadMoreListener(
            { if (!isRequesting) {
                pageIndex++
                commentAdapter?.loadMoreComplete()
                getCommentReplyList()
            } }, findViewById<RecyclerView>(R.id.recycler_view_comment)
        )
        commentAdapter?.disableLoadMoreIfNotFullPage()
        findViewById<RecyclerView>(R.id.recycler_view_comment).adapter = commentAdapter
        findViewById<EditText>(R.id.edit_input).setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEND) {
                sendComment()
                return@setOnEditorActionListener true
            }
            false
        }
        findViewById<SuperTextView>(R.id.stv_btn_send).setOnClickListener { sendComment() }
        // Both requests start together; checkFinish counts them as the two required reports.
        getData()
        getCommentReplyList()
    }

    private fun getData() {
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().contestActCommentDetail(UserDataHelper.getInstance().loginToken, discussId), this,
            Consumer<SimpleResponse<ActivityCommentDetail>> { response ->
                if (response.isSuccess) {
                    activityCommentDetail = response.data
                    GlideUtils.simpleLoadImageAvatar(findViewById<ImageView>(R.id.iv_avatar), response.data.user.portrait)
                    findViewById<TextView>(R.id.tv_user_name).text = response.data.user.name
                    findViewById<TextView>(R.id.tv_launch_time).text = "发布于：" + TimeUtils.getFriendlyTimeSpanByNow(response.data.create_time)
                    findViewById<TextView>(R.id.tv_comment_title).text = response.data.title
                    findViewById<TextView>(R.id.tv_comment_content).text = response.data.content
                    findViewById<TextView>(R.id.tv_comment_count).text = "（共" + response.data.reply_count + "条回答）"
                    // The reply count label is hidden when there are no replies.
                    findViewById<TextView>(R.id.tv_comment_count).visibility = if (response.data.reply_count == 0) View.GONE else View.VISIBLE
                }
                // A failed response is reported to checkFinish as an error, just like a thrown
                // error.
                checkFinish(!response.isSuccess)
            }, Consumer<Throwable> { checkFinish(true) })
    }

    internal fun getCommentReplyList() {
        // A second call made while a request runs is dropped; a sort change made in the meantime
        // is picked up by the stale check in the response.
        if (isRequesting) {
            return
        }
        isRequesting = true
        showLoading()
        // Snapshot of what this request asks for, compared with the live fields when the result
        // arrives.
        val requestSort = sortType
        val requestPage = pageIndex
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().contestActCommentDetailReplyList(UserDataHelper.getInstance().loginToken, discussId, sortType, pageIndex),
            this, Consumer<SimpleResponse<MutableList<ActivityCommentDetail>>> { response ->
                // A response for a sort or page that has changed since it was requested is
                // dropped and the current sort and page are requested instead.
                if (requestSort != sortType || requestPage != pageIndex) {
                    // The flag is cleared first, since otherwise the new call would return at
                    // once; a discarded result is not reported to checkFinish.
                    isRequesting = false
                    getCommentReplyList()
                    return@Consumer
                }
                if (response.isSuccess) {
                    // Page 1 replaces the whole list, so a sort change or a sent reply starts
                    // fresh.
                    if (pageIndex == 1) {
                        commentAdapter?.setNewData(response.data)
                    } else {
                        // True for both null and empty data, so either one ends load-more.
                        if (response.data?.isEmpty() != false) {
                            commentAdapter?.loadMoreEnd(true)
                        } else {
                            commentAdapter?.addData(response.data)
                            commentAdapter?.loadMoreComplete()
                        }
                    }
                } else if (pageIndex > 1) {
                    // A failed later page is requested again on the next load-more.
                    pageIndex--
                }
                checkFinish(!response.isSuccess)
            }, Consumer<Throwable> {
                // Errors are handled the same way: a stale request is simply retried with the
                // current sort and page.
                if (requestSort != sortType || requestPage != pageIndex) {
                    isRequesting = false
                    getCommentReplyList()
                } else {
                    // E.g. a failed page 3 sets pageIndex back to 2, so the next load-more asks
                    // for page 3 again.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    checkFinish(true)
                }
            })
    }

    // The loading state ends only once both the detail and the reply list requests have reported back
    @Synchronized
    private fun checkFinish(isError: Boolean) {
        // Example: detail succeeds, so requestIndex is 1 and nothing else happens; the list then
        // fails, so requestIndex is 2 and hasError becomes true.
        requestIndex++
        if (!hasError && isError) {
            hasError = true
        }
        // Reaching 2 shows one error, marks load-more failed and hides loading. requestIndex is
        // not reset, so every report after the first two completes on its own.
        if (requestIndex >= requestCount) {
            isRequesting = false
            if (hasError) {
                hasError = false
                doRequestError()
                commentAdapter?.loadMoreFail()
            }
            hideLoading()
        }
    }

    private fun sendComment() {
        val edit_input = findViewById<EditText>(R.id.edit_input)
        // Trimmed text; blank input only focuses the field and shows a hint.
        val text = edit_input.text.toString().trim()
        if (TextUtils.isEmpty(text)) {
            findViewById<EditText>(R.id.edit_input).requestFocus()
            toast("请输入点什么")
            return
        }
        showLoading()
        if (isRequesting) {
            return
        }
        // The busy flag is shared with the reply list, so a reply cannot be sent while a page is
        // loading.
        isRequesting = true
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().contestActCommentReply(UserDataHelper.getInstance().loginToken, text, activityCommentDetail?.id.toString()),
            this, Consumer<SimpleResponse<HashMap<String, String>>> { response ->
                isRequesting = false
                // When the response is accepted, the input is emptied, the keyboard is hidden and
                // page 1 is reloaded so the new reply appears.
                autoConfirmResponse(response, OnResponseSuccessListener<HashMap<String, String>> {
                    findViewById<EditText>(R.id.edit_input).clearFocus()
                    findViewById<EditText>(R.id.edit_input).setText("")
                    KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edit_input))
                    pageIndex = 1
                    getCommentReplyList()
                })
            }, Consumer<Throwable> {
                // The busy flag is cleared before the error is shown, so the user can try again.
                isRequesting = false
                doRequestError()
            })
    }

    /**
     * If a list request is running, the call at the end returns early, and that request's stale
     * check then fetches page 1 for the new sort.
     */
    private fun sort(type: Int = 1) {
        sortType = type
        pageIndex = 1
        // The selected tab gets bold type and the first colour, and the other tab gets regular
        // type and the second colour.
        if (sortType == 1) {
            findViewById<TextView>(R.id.tv_sort_hot).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tv_sort_newest).typeface = Typeface.DEFAULT
            findViewById<TextView>(R.id.tv_sort_hot).setTextColor(Color.parseColor("#424242"))
            findViewById<TextView>(R.id.tv_sort_newest).setTextColor(Color.parseColor("#979797"))
        } else {
            findViewById<TextView>(R.id.tv_sort_hot).typeface = Typeface.DEFAULT
            findViewById<TextView>(R.id.tv_sort_newest).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tv_sort_hot).setTextColor(Color.parseColor("#979797"))
            findViewById<TextView>(R.id.tv_sort_newest).setTextColor(Color.parseColor("#424242"))
        }
        getCommentReplyList()
    }
}
