/*
 * Shows the comments on one footprint, chosen by the "footprint_id" extra, and lets the user post
 * either a top-level comment or a reply to a chosen commenter. initView reads the extras, builds
 * the adapter and its click handlers, and wires the send button to commit; initData loads the list
 * and returns its size as the activity result. Tapping a comment's reply icon stores the target in
 * replyMemberId and replyName, and commit uses them to pick the request overload and fill the new
 * local row. After a successful post the row is added locally and announced as a sticky event
 * instead of reloading the list. The unsent text is saved to InputCacheUtils in onStop and
 * restored in onStart under one key.
 */
package com.zenvorio.gwei.activity.square

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.CommentBean
import com.zenvorio.gwei.entity.CommentMessageData
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.InputCacheUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.util.SoftHideKeyBoardUtil
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.SystemTools
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_square_comment.*
import java.util.Date

class CommentActivity : BaseActivity() {

    /**
     * Footprint id from the extras; it is sent as a String to the list call and the plain comment
     * call, parsed to Int for the reply call, and carried in the sticky event.
     */
    private var mFootprintId: String? = null
    private var mAdapter: BaseQuickAdapter<CommentBean, BaseViewHolder>? = null
    private var mPosition: Int? = null
    /**
     * 0 means the next send is a top-level comment; otherwise it holds the member id being replied
     * to, set by the reply icon and reset to 0 after a successful post.
     */
    private var replyMemberId = 0
    /**
     * Copied into the new row's replay_name only when replyMemberId is non-zero.
     */
    private var replyName: String? = null
    private var bean:Square? = null

    override fun getScrollViewContentLayoutId(): Int = R.layout.activity_square_comment

    override fun initView(savedInstanceState: Bundle?) {
        SoftHideKeyBoardUtil.assistActivity(this)
        mFootprintId = getBundleExtrasString("footprint_id")
        mPosition = getBundleExtrasInteger("mPosition")
        bean = getSerializable("bean") as Square?

        titleBar.setLeftBack(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        titleBar.setTitle("评论列表")
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        // Read once here; the click handler compares it with a comment's member_id to choose the
        // fixed author hint instead of that commenter's name.
        val memberId = UserDataHelper.getInstance().memberId
        mAdapter = object : BaseQuickAdapter<CommentBean, BaseViewHolder>(
            R.layout.item_work_comment
        ) {
            override fun convert(helper: BaseViewHolder, item: CommentBean) {
                val userName: String? = item.name

                // The name line reads "name 回复 replay_name" when replay_member_id is non-zero,
                // else just the name; both icons are registered as child clicks so the listener
                // below receives them, and the chained setters return the holder, so getView hands
                // the avatar view to Glide.
                GlideUtils.simpleLoadImageAvatar(
                    helper.setText(
                        R.id.tv_item_user_name,
                        if (item.replay_member_id != 0) "$userName 回复 ${item.replay_name}" else userName
                    )
                        .setText(
                            R.id.tv_item_time,
                            TimeUtils.getFriendlyTimeSpanByNow(item.inputtime)
                        )
                        .setText(R.id.tv_item_content, item.content)
                        .addOnClickListener(R.id.iv_item_user_avatar)
                        .addOnClickListener(R.id.iv_item_comment_user)
                        .getView(R.id.iv_item_user_avatar), item.portrait
                )

            }
        }
        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                mAdapter?.let {
                    val item = it.getItem(position)
                    // getItem is nullable, so nothing happens unless the position maps to an
                    // existing comment.
                    item?.let {
                        if (view.id == R.id.iv_item_user_avatar) {
                            goToNext(PersonalOtherActivity::class.java, item.member_id)
                        } else if (view.id == R.id.iv_item_comment_user) {
                            // Tapping the reply icon only arms a reply by changing the hint and
                            // storing the target; nothing is sent until commit.
                            if (memberId == item.member_id){
                                mContent?.hint = "回复作者："
                            }else{
                                mContent?.hint = "回复${item.name}："
                            }
                            replyMemberId = item.member_id
                            replyName = item.name
                        }
                    }
                }
            }
        })
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll state change, including the start of a drag, hides the keyboard.
                SystemTools.hideKeyBoard(this@CommentActivity, mRecyclerView)
            }
        })
        commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                commit()
            }
        })
    }

    private fun commit() {
        // Trimmed first, so whitespace-only input counts as empty and gets a toast with no
        // request.
        val sendMsg = mContent.text.toString().trim()
        if (sendMsg.isEmpty()) {
            toast("请输入您的评论")
            return
        }
        showLoading()
        // isRequesting blocks a second send while one is in flight; both consumers below clear it.
        if (isRequesting) return
        isRequesting = true
        // replyMemberId 0 uses the overload taking the id as a String; a value such as 57 uses the
        // overload taking the id as Int plus 57 as the reply target.
        val task =
            if (replyMemberId == 0)
                RetrofitUtils.getDefServer().addFootprintComment(
                    UserDataHelper.getInstance().loginToken,
                    mFootprintId,
                    sendMsg
                )
            else
                RetrofitUtils.getDefServer().addFootprintComment(
                    UserDataHelper.getInstance().loginToken,
                    mFootprintId?.toInt()!!,
                    sendMsg,
                    replyMemberId
                )
        RxJavaHelper.autoDispose(
            task,
            this,
            Consumer {
                if (it.isSuccess) {
                    // The new row is built locally from the cached user name and avatar, the
                    // current member id and the sent text.
                    val bean = CommentBean()
                    bean.name = SPUtils.getInstance().getString("KEY_USER_NAME")
                    bean.portrait = SPUtils.getInstance().getString("KEY_USER_AVATAR")
                    bean.member_id = UserDataHelper.getInstance().memberId
                    bean.content = sendMsg
                    if (replyMemberId != 0) {
                        bean.replay_member_id = replyMemberId
                        bean.replay_name = replyName
                    }
                    // Stamps the local posting time in the "yyyy-MM-dd HH:mm:ss" pattern, the same
                    // string field convert passes to getFriendlyTimeSpanByNow.
                    bean.inputtime =
                        TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                    // Posted as a sticky event carrying the footprint id and the new row, through
                    // EventBusUtil.
                    EventBusUtil.postStickyEvent(
                        MessageEvent(
                            CommentMessageData(mFootprintId!!, bean)
                        )
                    )
                    toast("发布成功")
                    KeyboardUtils.hideSoftInput(this@CommentActivity)
                    // Index 0 puts the new comment first in the list.
                    mAdapter?.addData(0, bean)
                    // Clearing the draft cache keeps onStart from restoring the text that was just
                    // posted.
                    InputCacheUtils.clearCache("KEY_FOOTPRINT_COMMENT")
                    mContent?.setText("")
                    mContent?.hint = "说点什么..."
                    // The next send is top-level again unless the reply icon is tapped.
                    replyMemberId = 0
                } else {
                    toast(it.message)
                }
                hideLoading()
                isRequesting = false
            },
            Consumer {
                // Clearing isRequesting here lets the user retry after a failed request.
                doRequestError()
                isRequesting = false
            }
        )
    }

    /**
     * Loads the full list once; only a non-null, non-empty list replaces the adapter data and sets
     * the "commentCount" result, so an empty list leaves both untouched.
     */
    override fun initData() {
        showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer()
                .footprintCommentList(UserDataHelper.getInstance().loginToken, mFootprintId),
            this,
            Consumer {
                hideLoading()
                if (it.isSuccess) {
                    if(it.data!=null&&it.data.isNotEmpty()){
                        mAdapter?.setNewData(it.data)
                        val result = Intent()
                        // The count is the size of the list loaded here; comments posted later on
                        // this screen do not change it.
                        result.putExtra("commentCount", it.data.size)
                        setResult(Activity.RESULT_OK, result)
                    }
                } else {
                    toast(it.message)
                }
            },
            Consumer { doRequestError() }
        )
    }

    override fun onStart() {
        super.onStart()
        // Restores any saved draft into the input when the screen becomes visible again.
        InputCacheUtils.checkCache(mContent, "KEY_FOOTPRINT_COMMENT")
    }

    override fun onStop() {
        val text = mContent.text.toString()
        // The trimmed draft is saved before the activity stops, so leaving without sending keeps
        // the text.
        InputCacheUtils.saveInputCache("KEY_FOOTPRINT_COMMENT", text.trim())
        super.onStop()
    }
}
