/*
 * Shows the judges of one activity with their review progress and opens a read-only result screen
 * for a tapped judge. doInit reads the activity id from the intent, wires the item click, then
 * calls getData. getData sends the login token and id to the server and hands the list to
 * doConfirmListResult. Paging is disabled, so one response fills the whole list. actId must be set
 * before getData runs.
 */
package com.zenvorio.gwei.activity.community.contest.review

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.MemberBean
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper

import io.reactivex.functions.Consumer

/**
 * 评审详情
 */
class ReviewDetailsAct : BaseSimpleListActivity<ReviewDetailsAct.JudgesItem>() {
    companion object {
        /**
         * Intent key for the activity id; doInit closes the screen when the value is null or
         * empty.
         */
        const val ARGS_STRING_ACT_ID = "ARGS_STRING_ACT_ID"
    }

    private var actId: String? = null
    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView?, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        super.setToolbar(rl_toolbar, iv_back, tv_back, tv_title, tv_right_menu, iv_right_menu)
        tv_title.text = "评审详情"
    }

    override fun getBaseAdapter(): BaseQuickAdapter<JudgesItem, BaseViewHolder> {
        return object : BaseQuickAdapter<JudgesItem, BaseViewHolder>(
                R.layout.item_review_detail
        ) {
            /**
             * Null items are skipped; the progress text turns green only when has_finish is
             * exactly 1, and any other value shows orange-red.
             */
            override fun convert(helper: BaseViewHolder, item: JudgesItem?) {
                item?.run {
                    GlideUtils.simpleLoadImageAvatar(helper
                            .setText(R.id.stv_item_judges_name, member.name)
                            .setText(R.id.stv_item_judges_progress, progress)
                            .setTextColor(R.id.stv_item_judges_progress, Color.parseColor(if (has_finish == 1) "#00c457" else "#FF5722"))
                            .getView(R.id.iv_item_avatar),
                            member.portrait)
                }
            }
        }
    }

    override fun doInit() {
        actId = intent.getStringExtra(ARGS_STRING_ACT_ID)
        if (TextUtils.isEmpty(actId)) {
            toast("活动id获取异常")
            finish()
            return
        }
        // The tapped judge's name and member_id (as a string) go with actId, so ReviewResultAct
        // opens read-only for that judge.
        baseAdapter.setOnItemClickListener { _, _, i ->
            baseAdapter.getItem(i)?.let {
                startActivity(Intent(this@ReviewDetailsAct, ReviewResultAct::class.java)
                        .putExtra("ARGS_IS_READ_ONLY", true)
                        .putExtra("ARGS_STRING_ACT_ID", actId)
                        .putExtra("ARGS_JUDGES_NAME", it.member.name)
                        .putExtra("ARGS_JUDGES_ID", it.member.member_id.toString()))
            }
        }
        getData()
    }

    /**
     * One request returns every judge, so there is no next page to load.
     */
    override fun enableLoadMore(): Boolean {
        return false
    }

    override fun getData() {
        if (pageIndex == 1) {
            showLoading()
        }
        // The loading view shows for page 1 before this check; calls made while the flag is set
        // return without sending a request.
        if (isRequesting) return
        isRequesting = true
        RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().challengeElectProgress(
                        UserDataHelper.getInstance().loginToken,
                        actId
                ),
                this,
                Consumer {
                    // A successful result goes to the base list handling, and any error goes to
                    // doRequestError.
                    doConfirmListResult(it)
                },
                Consumer {
                    doRequestError()
                }
        )
    }


    /**
     * One row per judge, as parsed from the progress request.
     */
    data class JudgesItem(
            val has_finish: Int,
            val progress: String,
            val member: MemberBean
    )
}
