/*
 * Shows a paged list of user comments for the log id passed in the launching intent, with avatar,
 * name, star rating, text and like count on each row. doInit must run first: it reads the id,
 * leaves the screen if it is missing, wires the row click handlers and only then calls getData,
 * since the request needs the id. Tapping another user's avatar opens their profile. Tapping the
 * praise view sends an add-like or cancel-like request, and the row's like state and count change
 * only after the server reports success.
 */
package com.zenvorio.gwei.activity.gwei

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseListActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.GWeiComment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import io.reactivex.functions.Consumer
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class GWeiCommentListActivity : BaseListActivity<GWeiComment>() {

    /**
     * -1 means "no id"; doInit checks for it and finishes the screen before any request is made.
     */
    var jiWeiLogId: Int = -1

    companion object {
        /**
         * Intent extra key that callers must use to pass the log id as an Int.
         */
        const val JI_WEI_LOG_ID = "JI_WEI_LOG_ID"
    }

    override fun getTitleBarTitle(): String {
        return "摄友点评"
    }

    override fun getBaseAdapter(): BaseQuickAdapter<GWeiComment, BaseViewHolder> {
        return object : BaseQuickAdapter<GWeiComment, BaseViewHolder>(R.layout.item_jiwei_comment) {
            override fun convert(helper: BaseViewHolder, item: GWeiComment) {
                //头像
                GlideUtils.simpleLoadImageAvatar(helper.getView(R.id.iv_comment_avatar), item.member.portrait)
                // The integer star value goes straight to the rating bar, so a star of 4 shows as
                // 4.0.
                helper.getView<MaterialRatingBar>(R.id.rating_bar_comment).rating = item.star.toFloat()
                helper.setText(R.id.tv_comment_user_name, item.member.name)
                    .setText(2131298640, item.star.toFloat().toString())
                    .setText(R.id.tv_comment_content, item.content)
                    .setText(R.id.stv_comment_praise, item.like_count.toString())
                    .setText(R.id.tv_comment_user_name, item.member.name)
                    .addOnClickListener(R.id.iv_comment_avatar)
                    .addOnClickListener(R.id.stv_comment_praise)
                val image = helper.getView<ImageView>(R.id.iv_comment_avatar)
                GlideUtils.simpleLoadImageAvatar(image, item.member.portrait)
                val stvPraise = helper.getView<SuperTextView>(R.id.stv_comment_praise)
                // Only has_like == 1 counts as liked by the current user; any other value shows
                // the grey disabled icon.
                if (item.has_like == 1) {
                    stvPraise.setTextColor(Color.parseColor("#FF6347"))
                    stvPraise.setDrawable(R.drawable.svg_praise)
                } else {
                    stvPraise.setTextColor(Color.parseColor("#999999"))
                    stvPraise.setDrawable(R.drawable.svg_praise_dis)
                }

            }
        }
    }

    override fun doInit() {
        // getIntExtra falls back to -1 when the extra is absent, so the check below catches both a
        // missing extra and an explicit -1.
        jiWeiLogId = intent.getIntExtra(JI_WEI_LOG_ID, -1)
        if (jiWeiLogId == -1) {
            toast("机位信息获取失败")
            finish()
            return
        }
        openSwipeRefresh(defaultRefreshListener)
        // Only views registered with addOnClickListener in convert fire here: the avatar and the
        // praise view.
        baseAdapter.setOnItemChildClickListener { _, view, position ->
            val item = baseAdapter.getItem(position)
            item?.let {
                when (view.id) {
                    R.id.iv_comment_avatar -> {
                        // Tapping your own avatar does nothing; any other member's avatar opens
                        // PersonalOtherActivity with that member_id.
                        if (UserDataHelper.getInstance().memberId != it.member.member_id) {
                            goToNext(PersonalOtherActivity::class.java, it.member.member_id)
                        }
                    }
                    R.id.stv_comment_praise -> {
                        showLoading()
                        // The current has_like picks the request, so each tap toggles: a liked
                        // comment gets cancelled and an unliked one gets liked.
                        RxJavaHelper.autoDispose(if (it.has_like == 1) {
                            RetrofitUtils.getDefServer().commentCancelLike(UserDataHelper.getInstance().loginToken, it.comment_id)
                        } else {
                            RetrofitUtils.getDefServer().commentAddLike(UserDataHelper.getInstance().loginToken, it.comment_id)
                        }, this, Consumer {
                            // The local flip happens only after the server accepts it; for
                            // example, has_like 0 with like_count 5 becomes has_like 1 with
                            // like_count 6.
                            if (it.isSuccess) {
                                if (item.has_like == 1) {
                                    item.has_like = 0
                                    item.like_count -= 1
                                } else {
                                    item.has_like = 1
                                    item.like_count += 1
                                }
                                // Rebinding only this row makes convert reapply the count, colour
                                // and icon from the updated item.
                                baseAdapter.notifyItemChanged(position)
                            } else {
                                toast(it.message)
                            }
                            hideLoading()
                        }, Consumer {
                            doOperateRequestError()
                        })
                    }
                }
            }

        }
        getData()
    }

    override fun getData() {
        // Only the first page shows the loading indicator; later pages load without it.
        if (pageIndex == 1) showLoading()
        // The flag drops overlapping calls while a page is still in flight.
        if (isRequesting) return
        isRequesting = true
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().jiweiCommentList(UserDataHelper.getInstance().loginToken, jiWeiLogId, pageIndex), this, Consumer {
            // The base list class takes the returned page and handles adding it and paging.
            doConfirmListResult(it)
        }, Consumer {
            doRequestError()
        })
    }
}
