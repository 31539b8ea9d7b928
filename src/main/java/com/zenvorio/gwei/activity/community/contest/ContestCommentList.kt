/*
 * Shows a paged, swipe-refreshable list of discussion comments for one contest, whose id arrives
 * in the launching intent. doInit reads that id, wires item taps to CommentDetailsAct and starts
 * the first load. getRequestApi builds each page's request from the stored id and the base class's
 * pageIndex, and getBaseAdapter binds each row. The toolbar's edit button opens LaunchCommentAct
 * for a result, and a RESULT_OK return reloads from page 1 so the new comment shows up.
 */
package com.zenvorio.gwei.activity.community.contest

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ActivityCommentDetail
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import io.reactivex.Observable

class ContestCommentList : BaseSimpleListActivity<ActivityCommentDetail>() {
    companion object {
        /**
         * Intent extra key for the contest id; it holds the same text as LaunchCommentAct's key,
         * though each class declares its own.
         */
        const val ARGS_STRING_CONTEST_ID = "ARGS_STRING_CONTEST_ID"
    }

    var contestId: String? = null

    /**
     * Matched in onActivityResult so that only returns from LaunchCommentAct trigger a reload.
     */
    val REQUEST_CODE_LAUNCH_COMMENT = 10000

    override fun doInit() {
        this.contestId = intent.getStringExtra(ARGS_STRING_CONTEST_ID)
        // finish only schedules the close, so the return is what keeps a missing id from reaching
        // the listener setup and the request.
        if (TextUtils.isEmpty(contestId)) {
            finish()
            toast("活动ID获取失败！")
            return
        }

        baseAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // Null-safe lookup; a tap that maps to no item does nothing.
                val item = baseAdapter?.getItem(i)
                if (item != null) {
                    val intent = Intent(this@ContestCommentList, CommentDetailsAct::class.java)
                    intent.putExtra("ARGS_DISCUSS_ID", item.id.toString())
                    startActivity(intent)
                }
            }
        }

        getData()
        openSwipeRefresh(defaultRefreshListener)
    }

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView?,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        rl_toolbar.setBackgroundResource(R.drawable.layer_bottom_line)

        tv_title.text = "拍摄讨论"

        iv_right_menu.visibility = View.VISIBLE
        val paddingDp8 = ConvertUtils.dp2px(8f)
        iv_right_menu.setPadding(paddingDp8, paddingDp8, paddingDp8, paddingDp8)
        iv_right_menu.setImageResource(R.drawable.svg_dialog_menu_edit)
        iv_right_menu.setOnClickListener {
            val intent = Intent(this@ContestCommentList, LaunchCommentAct::class.java)
            intent.putExtra(LaunchCommentAct.ARGS_STRING_CONTEST_ID, contestId)
            startActivityForResult(intent, REQUEST_CODE_LAUNCH_COMMENT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_LAUNCH_COMMENT && resultCode == Activity.RESULT_OK) {
            if (!isRequesting) {
                // Resets to the first page so the reload starts from the top; a reload already in
                // flight is left to finish instead of starting a second one.
                pageIndex = 1
                getData()
            }
        }
    }

    /**
     * Reads contestId and pageIndex at call time, so the page fetched follows whatever the base
     * class or onActivityResult last set.
     */
    override fun getRequestApi(): Observable<SimpleResponse<MutableList<ActivityCommentDetail>>> {
        return RetrofitUtils.getDefServer().contestCommentList(
            UserDataHelper.getInstance().loginToken,
            contestId,
            pageIndex
        )
    }

    override fun getBaseAdapter(): BaseQuickAdapter<ActivityCommentDetail, BaseViewHolder> {
        return object : BaseQuickAdapter<ActivityCommentDetail, BaseViewHolder>(R.layout.item_contest_comment2) {
            override fun convert(helper: BaseViewHolder, item: ActivityCommentDetail?) {
                item?.run {
                    var tips = ""
                    // Builds the tips line from optional parts: each count above zero adds its
                    // label and a separator, and the relative creation time always ends it; for
                    // example 3 replies and 0 likes gives "3人参数 · " followed by the time span.
                    if (reply_user_count > 0) {
                        tips += "${reply_user_count}人参数 · "
                    }
                    if (like_count > 0) {
                        tips += "${like_count}喜欢 · "
                    }
                    tips += TimeUtils.getFriendlyTimeSpanByNow(create_time)

                    helper.setText(R.id.tv_item_user_name, user.name)
                        .setText(R.id.tv_item_comment_content, content)
                        .setText(R.id.tv_item_comment_tips, tips)
                        .run {
                            GlideUtils.simpleLoadImageAvatar(getView(R.id.iv_item_avatar), user.portrait)
                        }
                }
            }
        }
    }
}
