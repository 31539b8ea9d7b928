/*
 * Builds and runs a bottom-sheet comment panel for one feed item, which is a WorksRecommend, a
 * Square or a CommonFeedBean. The constructor inflates the layout, wires the close, send and
 * per-row click handlers, builds the list adapter and at once loads the first page through
 * doGetCommentList; callers then call show. The group-picture case (itemType 5) switches endpoints
 * and row field sources, and it alone turns on paging. Sending or deleting a comment changes the
 * local list, updates the passed-in item's comment data, posts EventBus messages and reports the
 * server's comment_count to mOnCommenrListener. Loading indicators go to the host activity only
 * when it is one of two BaseActivity types.
 */
package com.zenvorio.gwei.dialog

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.CommentBean
import com.zenvorio.gwei.entity.CommentMessageData
import com.zenvorio.gwei.entity.MemberBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.bean.CommentUpdateMsg
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.bean.IdResponse
import com.zenvorio.gwei.view.BadgeView
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Date

/**
 * There is no primary constructor, so the property initializers declared below the constructor
 * (pageIndex = 1, isRequesting = false and the others) run before the constructor body. The
 * assignments the body makes to those fields are therefore not overwritten.
 */
class CommentDialog {
    /**
     * Called only after a successful send or delete, with the comment_count the server returned.
     */
    var mOnCommenrListener: OnCommenrListener? = null

    interface OnCommenrListener {

        fun onCommentUpdate(newCommentCount: Int)
    }

    val activity: AppCompatActivity
    /**
     * getFootprintId checks worksRecommend, then square, then commentFeedBean. If several are
     * passed, only the first non-null one supplies the id, and the same order picks which object's
     * comment list a send updates.
     */
    val worksRecommend: WorksRecommend?
    val baseAdapter: BaseQuickAdapter<*, BaseViewHolder>?
    val square: Square?
    val badgeView: BadgeView?
    val commentFeedBean: CommonFeedBean?
    val commentFeedMultiIndex: Int

    /**
     * Defaults let a caller pass only the item it has. commentFeedMultiIndex picks which entry of
     * commentFeedBean.multiImgList supplies the footprint id.
     */
    constructor(
        activity: AppCompatActivity,
        worksRecommend: WorksRecommend? = null,
        baseAdapter: BaseQuickAdapter<*, BaseViewHolder>? = null,
        square: Square? = null,
        badgeView: BadgeView? = null,
        commentFeedBean: CommonFeedBean? = null,
        commentFeedMultiIndex: Int = 0
    ) {
        this.worksRecommend = worksRecommend
        this.activity = activity
        this.baseAdapter = baseAdapter
        this.square = square
        this.badgeView = badgeView
        this.commentFeedBean = commentFeedBean
        this.commentFeedMultiIndex = commentFeedMultiIndex
        val dialogView = View.inflate(activity, R.layout.dialog_comment, null)
        // Dismissing here also fires the dismiss listener set further down, which hides the soft
        // keyboard.
        dialogView.findViewById<View>(R.id.ivCloseCommentDialog).setOnClickListener {
            if (null != footprintCommentList)
                footprintCommentList?.unsubscribeOn(Schedulers.io())
            commentDialog?.dismiss()
        }
        // These views are kept in fields because the request callbacks and click handlers reach
        // them after the constructor returns.
        recyclerViewCommentDialog = dialogView.findViewById(R.id.recyclerViewCommentDialog)
        editCommentDialog = dialogView.findViewById(R.id.editCommentDialog)
        smartRefreshLayout = dialogView.findViewById(R.id.smartRefreshLayout)
        // 判断是否是群图跟图
        if (worksRecommend?.itemType == 5) {
            //是群图
            smartRefreshLayout?.setEnableLoadMore(true)//开启加载更多
            //设置 Footer 为经典样式
            smartRefreshLayout?.setRefreshFooter(ClassicsFooter(activity) as RefreshFooter)
            // pageIndex is raised before the fetch. The failure path in doGetCommentList lowers it
            // again, so a failed page is asked for again on the next load-more.
            smartRefreshLayout?.setOnLoadMoreListener {
                pageIndex++
                doGetCommentList()
            }
        }

        // Text is trimmed before the check, so an input of only spaces becomes "" and is rejected
        // with a toast and focus.
        dialogView.findViewById<SuperTextView>(R.id.stvSendComment).setOnClickListener {
            val sendMsg = editCommentDialog?.text.toString().trim()
            if (TextUtils.isEmpty(sendMsg)) {
                editCommentDialog?.requestFocus()
                CUtils.toast("请输入内容！")
                return@setOnClickListener
            }
            // When checkLogin returns true the send stops here, and the typed text stays in the
            // box.
            if (CUtils.checkLogin()) return@setOnClickListener
            commentSendMsg(sendMsg)
        }
        recyclerViewCommentDialog?.setLayoutManager(LinearLayoutManager(activity))
        commentDialogAdapter =
            object : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_work_comment) {
                // Group-picture rows read the nested member object and create_time, while other
                // rows read the flat name, portrait and inputtime. A reply gets a suffix, so name
                // "A" replying to "B" shows "A 回复 B". Group rows test replay_member for null;
                // other rows test replay_member_id against 0.
                override fun convert(helper: BaseViewHolder, item: CommentBean) {
                    var name: String?
                    if (worksRecommend?.itemType == 5) {
                        //是群图
                        name = item.member.name
                        if (item.replay_member != null) {
                            name = name + " 回复 ${item.replay_member.name}"
                        }
                    } else {
                        //不是群图
                        name = item.name
                        if (item.replay_member_id != 0) {
                            name = name + " 回复 ${item.replay_name}"
                        }
                    }
                    // Comments built locally in commentSendMsg fill both create_time and
                    // inputtime, so they show a time in either mode.
                    val friendlyTimeSpanByNow = TimeUtils.getFriendlyTimeSpanByNow(
                        if (
                            worksRecommend?.itemType == 5
                        ) item.create_time else item.inputtime
                    )
                    val portrait = if (worksRecommend?.itemType == 5) {
                        item.member.portrait
                    } else {
                        item.portrait
                    }
                    // The avatar and iv_item_comment_user clicks are registered here so they reach
                    // the item-child listener below.
                    GlideUtils.simpleLoadImageAvatar(
                        (helper.setText(R.id.tv_item_user_name, name)
                            .setText(
                                R.id.tv_item_time,
                                friendlyTimeSpanByNow
                            )
                            .setText(R.id.tv_item_content, item.content)
                            .addOnClickListener(R.id.iv_item_user_avatar)
                            .addOnClickListener(R.id.iv_item_comment_user)
                            .getView(R.id.iv_item_user_avatar)), portrait
                    )
                    // In BaseViewHolder, setGone(id, true) makes the view visible and false makes
                    // it GONE, so the delete icon shows only for users with isSuperAuth.
                    helper.addOnClickListener(R.id.iv_item_comment_remove)
                        .setGone(
                            R.id.iv_item_comment_remove,
                            UserDataHelper.getInstance().cmlUser.isSuperAuth
                        )
                }
            }
        // getItem(position) is null-safe, so a position with no item does nothing. Each branch is
        // picked by the clicked view's id.
        commentDialogAdapter?.setOnItemChildClickListener { adapter, view, position ->
            commentDialogAdapter?.getItem(position)?.let { commentItem ->
                when {
                    view.id == R.id.iv_item_user_avatar -> {
                        // 查看用户详情
                        val intent = Intent(this@CommentDialog.activity, PersonalOtherActivity::class.java)
                        // The commenter's member_id is passed under the key "param".
                        intent.putExtra("param", commentItem.member_id)
                        this@CommentDialog.activity.startActivity(intent)
                    }
                    // The author check compares against whichever owner id is present. A null
                    // owner makes the comparison false, so member_id 42 with no worksRecommend
                    // does not match it.
                    view.id == R.id.iv_item_comment_user -> {
                        // 回复用户，填充输入框
                        val isAuthor = commentItem.member_id == worksRecommend?.user_id ||
                                commentItem.member_id == this@CommentDialog.square?.member_id ||
                                commentItem.member_id == commentFeedBean?.memberId
                        
                        editCommentDialog?.let { editText ->
                            if (isAuthor) {
                                editText.hint = "回复作者："
                            } else {
                                editText.hint = "回复${commentItem.name}："
                            }
                        }
                        // commentSendMsg uses replyMemberId to choose the reply overload of the
                        // request. A successful send sets it back to 0.
                        this@CommentDialog.replyMemberId = commentItem.member_id
                        this@CommentDialog.replyName = commentItem.name
                    }
                    view.id == R.id.iv_item_comment_remove -> {
                        // 删除评论
                        DefTipsDialog.getInstance(this@CommentDialog.activity)
                            .setContent("是否删除该评论？")
                            .setLeftBtnText("确定删除")
                            .setRightBtnText("取消")
                            .setOnBtnClickListener(object : DefTipsDialog.OnBtnClickListener {
                                // dialog.dismiss runs for both buttons, and only a confirm starts
                                // the delete request.
                                override fun onBtnClick(confirm: Boolean, dialog: DefTipsDialog) {
                                    if (confirm) {
                                        showLoadingDialog()
                                        // The endpoint follows the mode: group pictures call
                                        // groupPicDeleteComment, the rest call deleteComment, both
                                        // with the row's comment_id.
                                        RxJavaHelper.autoDispose(
                                            if (worksRecommend?.itemType == 5) {
                                                RetrofitUtils.getDefServer()
                                                    .groupPicDeleteComment(
                                                        UserDataHelper.getInstance().loginToken,
                                                        commentItem.comment_id
                                                    )
                                            } else {
                                                RetrofitUtils.getDefServer().deleteComment(
                                                    UserDataHelper.getInstance().loginToken,
                                                    commentItem.comment_id
                                                )},
                                            this@CommentDialog.activity,
                                            object : Consumer<SimpleResponse<IdResponse>> {
                                                override fun accept(t: SimpleResponse<IdResponse>) {
                                                    if (t.isSuccess) {
                                                        CUtils.toast("评论已删除！")
                                                        // This removes the row at the position captured when
                                                        // the icon was tapped, not a row looked up again by
                                                        // id.
                                                        this@CommentDialog.commentDialogAdapter?.remove(position)
                                                        // The first argument of CommentUpdateMsg is 1 for
                                                        // group pictures and 0 otherwise, and the count
                                                        // comes from the server.
                                                        EventBusUtil.post(
                                                            MessageEvent(
                                                                10017,
                                                                CommentUpdateMsg(
                                                                    if (worksRecommend?.itemType == 5) 1 else 0,
                                                                    getFootprintId(),
                                                                    t.data.comment_count
                                                                )
                                                            )
                                                        )
                                                        mOnCommenrListener?.onCommentUpdate(t.data.comment_count)
                                                    }
                                                    // The loader is hidden whether or not isSuccess is
                                                    // true. Only a thrown error goes to the path that
                                                    // also calls doRequestError.
                                                    hideLoadingDialog()
                                                }
                                            },
                                            object : Consumer<Throwable> {
                                                override fun accept(t: Throwable) {
                                                    hideLoadingDialog(true)
                                                }
                                            })
                                    }
                                    dialog.dismiss()
                                }
                            })
                            .show()
                    }
                }
            }
        }
        // The empty view's image is resized to a 200dp square and its text is hidden, so an empty
        // comment list shows only the icon.
        val emptyView = View.inflate(activity, R.layout.empty_view, null)
        val ivEmpty = emptyView.findViewById<ImageView>(R.id.ivEmpty)
        val params = ivEmpty.layoutParams
        params.width = ConvertUtils.dp2px(200F)
        params.height = ConvertUtils.dp2px(200F)
        ivEmpty.setLayoutParams(params)
        ivEmpty.setImageResource(R.drawable.icon_comment_empty)
        emptyView.findViewById<TextView>(R.id.emptyTextView).visibility = View.GONE
        commentDialogAdapter?.setEmptyView(emptyView)
        recyclerViewCommentDialog?.setAdapter(commentDialogAdapter)
        commentDialog = CustomBSDialog(activity, R.style.BottomTransparentDialog)
        // EditText extends TextView, so when the input box has focus the keyboard is hidden as the
        // sheet closes.
        commentDialog?.setOnDismissListener {
            val currentFocus = commentDialog?.currentFocus
            if (currentFocus is TextView) {
                val systemService: Any = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                (systemService as InputMethodManager).hideSoftInputFromWindow(currentFocus.windowToken, 0)
            }
        }
        commentDialog?.setContentView(dialogView)
        // Loading starts during construction, before show, so the host activity's loader may
        // appear before the sheet does.
        doGetCommentList()
    }

    /**
     * The branch is chosen by record_type. Value 5 returns worksRecommend.id, value 20 returns
     * works.hot_footprint_id, and any other value returns works.footprint_id. A Square returns its
     * footprint_id as an Int, or 0 when that is null.
     */
    fun getFootprintId(): Int {
        //当是群图的时候，传递的是comment_id
        //当是1v1的时候,传递的是footprint_id
        return if (worksRecommend != null) {
            if (worksRecommend?.record_type == 5) {
                //群图的评论
                worksRecommend!!.id
            } else {
                when (worksRecommend?.record_type) {
                    20//大作作品
                    -> {
                        worksRecommend!!.works.hot_footprint_id
                    }
                    else -> {
                        worksRecommend!!.works.footprint_id
                    }
                }
            }

        } else if (square != null) {
            square?.footprint_id?.toInt() ?: 0
        } else {
            try {
                // A null list (through !!) or an index out of range throws, and the exception is
                // turned into 0. For example, index 3 on a two-item list returns 0.
                commentFeedBean?.multiImgList!![commentFeedMultiIndex].footprint_id
            } catch (e: Exception) {
                0
            }
        }
    }

    /**
     * Holds the list request built most recently by doGetCommentList, and the close handler reads
     * it.
     */
    private var footprintCommentList: Observable<SimpleResponse<List<CommentBean>>>? = null
    /**
     * Set while a send is in flight and cleared in both send callbacks, so a second tap during a
     * request is ignored.
     */
    var isRequesting = false

    var replyMemberId = 0
    var replyName: String? = null
    /**
     * A 1-based page number. Only the group-picture endpoint receives it; the other list call
     * takes no page, so its result always replaces the list.
     */
    private var pageIndex = 1
    private var recyclerViewCommentDialog: RecyclerView? = null
    var editCommentDialog: EditText? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    var commentDialogAdapter: BaseQuickAdapter<CommentBean, BaseViewHolder>? = null
    private var commentDialog: BottomSheetDialog? = null

    /**
     * Builds the list request for the current mode and page and subscribes through
     * RxJavaHelper.autoDispose with the activity.
     */
    private fun doGetCommentList() {
        showLoadingDialog()
        //加载评论
        // 判断是否是群图跟图
        if (worksRecommend?.itemType == 5) {
            //是群图
            footprintCommentList = RetrofitUtils.getDefServer()
                .groupPicCommentList(
                    UserDataHelper.getInstance().loginToken,
                    getFootprintId(),
                    pageIndex
                )
        } else {
            //不是群图
            footprintCommentList = RetrofitUtils.getDefServer()
                .footprintCommentList(UserDataHelper.getInstance().loginToken, getFootprintId())
        }
        RxJavaHelper.autoDispose(
            footprintCommentList,
            activity,
            object : Consumer<SimpleResponse<List<CommentBean>>> {
                override fun accept(response: SimpleResponse<List<CommentBean>>) {
                    hideLoadingDialog()
                    if (response.isSuccess) {
                        // Page 1 replaces the adapter data. Later pages are appended only when
                        // they are non-empty.
                        if (pageIndex == 1) {
                            commentDialogAdapter?.setNewData(response.data)
                        } else {
                            if (null != response.data && response.data.isNotEmpty()) {
                                commentDialogAdapter?.addData(response.data)
                            }
                        }
                    } else {
                        // A response that is not a success shows the server message, and the list
                        // is left unchanged.
                        CUtils.toast(response.message)
                    }
                    //当用户走到最后一页的情况下就禁止加载
                    smartRefreshLayout?.finishLoadMore(0, response.isSuccess, response.data.isNullOrEmpty())
                }
            },
            object : Consumer<Throwable?> {
                override fun accept(throwable: Throwable?) {
                    hideLoadingDialog(true)
                    // On failure pageIndex steps back, so the next load-more retries this page.
                    if (pageIndex > 1) pageIndex--
                    smartRefreshLayout?.finishLoadMore(false)
                }
            })
    }

    /**
     * Chooses one of four calls, by mode times whether replyMemberId is non-zero. A replyMemberId
     * of 0 means a plain comment, not a reply.
     */
    private fun commentSendMsg(sendMsg: String) {
        showLoadingDialog()
        if (isRequesting) return
        isRequesting = true
        // The id is read once, so the request and both events after success carry the same value.
        val footprintId = getFootprintId()
        RxJavaHelper.autoDispose(
            if (worksRecommend?.itemType == 5) //判断是群图，传递comment_id
            {
                if (replyMemberId != 0) {
                    RetrofitUtils.getDefServer()
                        .groupPicAddComment(
                            UserDataHelper.getInstance().loginToken,
                            footprintId,
                            sendMsg,
                            replyMemberId
                        )
                } else {
                    RetrofitUtils.getDefServer()
                        .groupPicAddComment(
                            UserDataHelper.getInstance().loginToken,
                            footprintId,
                            sendMsg
                        )
                }
            } else {
                if (replyMemberId != 0) {
                    RetrofitUtils.getDefServer()
                        .addFootprintComment(
                            UserDataHelper.getInstance().loginToken,
                            footprintId,
                            sendMsg,
                            replyMemberId
                        )
                } else {
                    RetrofitUtils.getDefServer()
                        .addFootprintComment(
                            UserDataHelper.getInstance().loginToken,
                            footprintId,
                            sendMsg
                        )
                }
            },
            activity,
            object : Consumer<SimpleResponse<IdResponse>> {
                override fun accept(response: SimpleResponse<IdResponse>) {
                    if (response.isSuccess) {
                        // The local copy fills both the flat fields and the member object, so
                        // convert can draw it in either mode. Name and avatar come from stored
                        // preferences.
                        val commentBean = CommentBean()
                        commentBean.name = SPUtils.getInstance().getString("KEY_USER_NAME")
                        commentBean.portrait =
                            SPUtils.getInstance().getString("KEY_USER_AVATAR")
                        commentBean.member_id = UserDataHelper.getInstance().memberId
                        commentBean.member = MemberBean()
                        commentBean.member.name = commentBean.name
                        commentBean.member.portrait = commentBean.portrait
                        commentBean.member.member_id = commentBean.member_id
                        commentBean.content = sendMsg
                        if (replyMemberId != 0) {
                            commentBean.replay_member_id = replyMemberId
                            commentBean.replay_name = replyName
                        }
                        // create_time is set to the same string just below, so both time fields
                        // match.
                        commentBean.inputtime =
                            TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                        commentBean.create_time = commentBean.inputtime
                        //广播新发布的评论
                        EventBusUtil.postStickyEvent(
                            MessageEvent(
                                CommentMessageData(
                                    footprintId.toString(), commentBean
                                )
                            )
                        )
                        CUtils.toast("发布成功")
                        editCommentDialog?.let {
                            KeyboardUtils.hideSoftInput(it)
                        }
                        editCommentDialog?.setText("")
                        // The new comment goes in at index 0, and the list is scrolled back to the
                        // top further down so it is in view.
                        commentDialogAdapter?.addData(0, commentBean)
                        // A smaller copy holding only content and the member's name and portrait.
                        // It is what gets appended to the feed item's own comment list.
                        val commentBeanSquare = CommentBean()
                        commentBeanSquare.content = commentBean.content
                        commentBeanSquare.member = MemberBean()
                        commentBeanSquare.member.name = commentBean.name
                        commentBeanSquare.member.portrait = commentBean.portrait
                        if (replyMemberId != 0) {
                            commentBean.replay_member_id = replyMemberId
                            commentBean.replay_name = replyName
                        }
                        //判断一下列表的类型,更新对应的评论数据
                        if (null != worksRecommend) {
                            if (worksRecommend!!.works.comments == null) {
                                val comments = ArrayList<CommentBean>()
                                comments.add(commentBeanSquare)
                                worksRecommend!!.works.comments = comments
                            } else {
                                worksRecommend!!.works.comments.add(commentBeanSquare)
                            }

                            // This counts the rows loaded in the adapter after the insert. Four
                            // rows loaded before sending gives 5.
                            worksRecommend!!.works.commentCount =
                                commentDialogAdapter?.data?.size ?: 0
                            EventBusUtil.post(
                                MessageEvent(
                                    10012,
                                    getFootprintId()
                                )
                            )
                        } else if (null != square) {
                            if (square!!.comment_list == null) {
                                val comments = ArrayList<CommentBean>()
                                comments.add(commentBeanSquare)
                                square!!.comment_list = comments
                            } else {
                                square!!.comment_list.add(commentBeanSquare)
                            }
                            // The square's count is the size of its comment_list after the append.
                            square!!.comment_count = square!!.comment_list.size
                        } else if (null != commentFeedBean) {
                            // For a CommonFeedBean only its commentArray is extended; no count
                            // field is touched here.
                            if (commentFeedBean!!.commentArray == null) {
                                commentFeedBean!!.commentArray = ArrayList()
                            }
                            commentFeedBean!!.commentArray.add(commentBeanSquare)
                        }
                        // The badge shows the adapter's item count after the insert.
                        badgeView?.setText(commentDialogAdapter?.itemCount.toString())
                        //在列表上直接显示最新的一条评论
                        if (null != baseAdapter) {
                            // Finds the host list row whose item equals worksRecommend. An index
                            // of -1 skips the preview update.
                            baseAdapter?.data?.indexOfFirst {
                                it == worksRecommend
                            }?.takeIf { it != -1 }?.let {
                                // getViewByPosition can return null for a row that is not bound.
                                // Casting null to TextView then throws, which the catch below
                                // absorbs.
                                try {
                                    val commentNameTv =
                                        baseAdapter?.getViewByPosition(it, R.id.tv_comment_user_name) as TextView
                                    val commentContentTv =
                                        baseAdapter?.getViewByPosition(it, R.id.tv_comment_comment) as TextView
                                    val moreCommentTv =
                                        baseAdapter?.getViewByPosition(it, R.id.tv_comment_more) as TextView
                                    commentNameTv.setVisibility(View.VISIBLE)
                                    commentContentTv.setVisibility(View.VISIBLE)
                                    commentNameTv.text = commentBeanSquare.member.name + "："
                                    commentContentTv.text = commentBeanSquare.content
                                    // The "more" label shows only when the dialog list holds more
                                    // than one comment.
                                    if (commentDialogAdapter!!.itemCount > 1) {
                                        moreCommentTv.setVisibility(View.VISIBLE)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        // The hint and reply target are reset so the next message is a plain
                        // comment unless a row is tapped again.
                        editCommentDialog?.hint = "说点什么..."
                        replyMemberId = 0
                        recyclerViewCommentDialog?.layoutManager?.let {
                            (it as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
                        }
                        // Carries the group-picture flag (1 or 0), the id read at the start and
                        // the server's comment_count.
                        EventBusUtil.post(
                            MessageEvent(
                                10017,
                                CommentUpdateMsg(
                                    if (worksRecommend?.itemType == 5) 1 else 0,
                                    footprintId,
                                    response.data.comment_count
                                )
                            )
                        )

                        mOnCommenrListener?.onCommentUpdate(response.data.comment_count)

                    } else {
                        CUtils.toast(response.message)
                    }
                    // Reached for both success and a non-success response, so the loader and the
                    // isRequesting flag are always reset here.
                    hideLoadingDialog()
                    isRequesting = false
                }
            },
            object : Consumer<Throwable?> {
                override fun accept(throwable: Throwable?) {
                    hideLoadingDialog(true)
                    isRequesting = false
                }
            } )
    }

    /**
     * Any activity that is not one of these two BaseActivity types shows no loader.
     */
    fun showLoadingDialog() {
        if (activity is com.zenvabex.common.base.BaseActivity) {
            activity.showLoading()
        }else  if (activity is com.zenvorio.gwei.v2.base.BaseActivity) {
            activity.showLoadingDialog()
        }
    }

    /**
     * shouldRequestError is passed as true only by the error consumers, which adds a
     * doRequestError call after hiding the loader.
     */
    fun hideLoadingDialog(shouldRequestError: Boolean = false) {
        if (activity is com.zenvabex.common.base.BaseActivity) {
            activity.hideLoading()
            if (shouldRequestError) {
                activity.doRequestError()
            }
        }else if (activity is com.zenvorio.gwei.v2.base.BaseActivity) {
            activity.dismissLoadingDialog()
            if (shouldRequestError) {
                activity.doRequestError()
            }
        }
    }

    fun show() {
        // A finishing activity skips showing the sheet.
        if (!activity.isFinishing) {
            commentDialog?.show()
            // The window attributes are changed after show and written back, so the sheet sits at
            // the bottom, full width, with the bottom animation style.
            val window = commentDialog?.window
            val layoutParams = window?.attributes
            layoutParams?.gravity = Gravity.BOTTOM
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.windowAnimations = R.style.BottomDialog_Animation
            window?.attributes = layoutParams
        }
    }
}
