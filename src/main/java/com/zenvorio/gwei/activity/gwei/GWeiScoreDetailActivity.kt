/*
 * Shows a spot's rating breakdown as a list header above a paged list of user comments, and lets
 * the user open a commenter's profile or toggle a like. launch packs the score detail, spot id and
 * title into the Intent. doInit checks those extras, wires the item clicks, copies the scores into
 * the header views and asks for the first page. The header view fields are assigned only in
 * getBaseAdapter, and doInit writes them through safe calls, so a header that was never built is
 * skipped without error.
 */
package com.zenvorio.gwei.activity.gwei

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.GWeiComment
import com.zenvorio.gwei.entity.SimpleGWeiScoreDetail
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * 摄友评价详情 评论列表
 */
class GWeiScoreDetailActivity : BaseSimpleListActivity<GWeiComment>() {

    private var stv_score: SuperTextView? = null
    private var pb_photographic_score: ProgressBar? = null
    private var pb_traffic_score: ProgressBar? = null
    private var pb_travel_score: ProgressBar? = null
    private var pb_safe_score: ProgressBar? = null
    private var pb_ep_score: ProgressBar? = null
    private var pb_open_score: ProgressBar? = null
    private var tv_comment_tips: TextView? = null

    /**
     * -1 means no id was passed; doInit closes the screen in that case, and otherwise
     * getRequestApi sends this id with each page request.
     */
    var jiWeiLogId = -1

    override fun getBaseAdapter(): BaseQuickAdapter<GWeiComment, BaseViewHolder> {
        val adapter = object : BaseQuickAdapter<GWeiComment, BaseViewHolder>(R.layout.item_jiwei_comment) {
            override fun convert(helper: BaseViewHolder, item: GWeiComment) {
                GlideUtils.simpleLoadImageAvatar(helper.getView(R.id.iv_comment_avatar), item.member.portrait)
                val ratingBar = helper.getView<MaterialRatingBar>(R.id.rating_bar_comment)
                // The rating bar shows half the numeric score, while the raw score is printed as
                // text: star 7 gives 3.5 filled stars and the label "7".
                ratingBar.rating = item.star.toFloat() / 2
                helper.setText(R.id.tv_comment_user_name, item.member.name)
                        .setText(R.id.stv_comment_score, item.star.toString())
                        .setText(R.id.tv_comment_content, item.content)
                        .setText(R.id.stv_comment_praise, item.like_count.toString())
                        .addOnClickListener(R.id.iv_comment_avatar)
                        .addOnClickListener(R.id.stv_comment_praise)

                GlideUtils.simpleLoadImageAvatar(helper.getView(R.id.iv_comment_avatar), item.member.portrait)

                val praise = helper.getView<SuperTextView>(R.id.stv_comment_praise)
                // has_like equal to 1 means the current user has liked this comment, shown as a
                // red filled icon; any other value gets the grey outline icon.
                if (item.has_like == 1) {
                    praise.setTextColor(Color.parseColor("#FF6347"))
                    praise.setDrawable(R.drawable.svg_praise)
                } else {
                    praise.setTextColor(Color.parseColor("#999999"))
                    praise.setDrawable(R.drawable.svg_praise_dis)
                }
            }
        }
        val header = View.inflate(this, R.layout.header_jiwei_score_detail, null)
        stv_score = header.findViewById(R.id.stv_score)
        pb_photographic_score = header.findViewById(R.id.pb_photographic_score)
        pb_traffic_score = header.findViewById(R.id.pb_traffic_score)
        pb_travel_score = header.findViewById(R.id.pb_travel_score)
        pb_safe_score = header.findViewById(R.id.pb_safe_score)
        pb_ep_score = header.findViewById(R.id.pb_ep_score)
        pb_open_score = header.findViewById(R.id.pb_open_score)
        tv_comment_tips = header.findViewById(R.id.tv_comment_tips)
        val stv_score_question = header.findViewById<TextView>(R.id.stv_score_question)
        // Assigning flags replaces any flags already set, so anti-aliasing is switched back on in
        // the next line.
        stv_score_question.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        stv_score_question.paint.isAntiAlias = true
        stv_score_question.setOnClickListener { v: View? -> showWhatDialog() }
        // Keeps the header shown together with the empty view, so the score breakdown stays
        // visible when there are no comments.
        adapter.setHeaderAndEmpty(true)
        adapter.addHeaderView(header)
        return adapter
    }

    override fun doInit() {
        val gWeiScoreDetail = intent.getParcelableExtra<SimpleGWeiScoreDetail>(ARGS_SCORE_DETAIL)
        jiWeiLogId = intent.getIntExtra(JI_WEI_LOG_ID, -1)
        if (gWeiScoreDetail == null) {
            toast("评分信息获取失败")
            finish()
            return
        }
        if (jiWeiLogId == -1) {
            toast("机位信息获取失败")
            finish()
            return
        }
        openSwipeRefresh(defaultRefreshListener)


        // Fires for the avatar and praise views, which convert registers through
        // addOnClickListener.
        baseAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int ->
            val comment = baseAdapter.getItem(position)
            if (comment != null) {
                when (view.id) {
                    R.id.iv_comment_avatar -> {
                        goToNext(PersonalOtherActivity::class.java, comment.member.member_id)
                    }
                    R.id.stv_comment_praise -> {
                        showLoading()
                        //点赞状态取反
                        val observable = if (comment.has_like == 1) RetrofitUtils.getDefServer().commentCancelLike(UserDataHelper.getInstance().loginToken, comment.comment_id)
                        else RetrofitUtils.getDefServer().commentAddLike(UserDataHelper.getInstance().loginToken, comment.comment_id)
                        // The request was chosen from the current has_like value: cancel if liked,
                        // add if not.
                        RxJavaHelper.autoDispose(observable, this, Consumer { response: SimpleResponse<Any> ->
                            if (response.isSuccess) {
                                // The local like state changes only after the server reports
                                // success. For example, a liked comment with 5 likes becomes
                                // unliked with 4.
                                if (comment.has_like == 1) {
                                    comment.has_like = 0
                                    comment.like_count--
                                } else {
                                    comment.has_like = 1
                                    comment.like_count++
                                }

                                // Updates the tapped view in place instead of rebinding the row.
                                // Because the item object was also changed, a later rebind through
                                // convert shows the same state.
                                val praise = view as SuperTextView
                                if (comment.has_like == 1) {
                                    praise.setTextColor(Color.parseColor("#FF6347"))
                                    praise.setDrawable(R.drawable.svg_praise)
                                } else {
                                    praise.setTextColor(Color.parseColor("#999999"))
                                    praise.setDrawable(R.drawable.svg_praise_dis)
                                }

                                praise.text = comment.like_count.toString()
                            } else {
                                toast(response.message)
                            }
                            hideLoading()
                        }, Consumer { e: Throwable? -> doOperateRequestError() })
                    }
                }
            }
        }


        stv_score?.text = gWeiScoreDetail.star

        // Each grade is written straight in as progress, so its scale has to match the max of the
        // bar in the header layout.
        pb_photographic_score?.progress = gWeiScoreDetail.grade1
        pb_traffic_score?.progress = gWeiScoreDetail.grade2
        pb_travel_score?.progress = gWeiScoreDetail.grade3
        pb_safe_score?.progress = gWeiScoreDetail.grade4
        pb_ep_score?.progress = gWeiScoreDetail.grade5
        pb_open_score?.progress = gWeiScoreDetail.grade6

        // The header keeps its layout text when there are no comments; otherwise the count is
        // appended in full-width brackets.
        if (gWeiScoreDetail.comment_count > 0) {
            tv_comment_tips?.text = SpanUtils()
                    .append("摄友点评  ")
                    .append("（" + gWeiScoreDetail.comment_count + "）")
                    .create()
        }

        // Runs last so the list request starts only after the extras are checked and the header is
        // filled.
        getData()

    }

    override fun getEmptyView(): View? {
        val emptyView = super.getEmptyView()
        // Replaces the base empty text with a prompt to review the spot.
        emptyView.findViewById<TextView>(R.id.emptyTextView).text = "快来点评机位吧"
        return emptyView
    }

    override fun getRequestApi(): Observable<SimpleResponse<List<GWeiComment>>> {
        // pageIndex comes from the list base class, so each call fetches whichever page it is
        // currently on.
        return RetrofitUtils.getDefServer().jiweiCommentList(UserDataHelper.getInstance().loginToken, jiWeiLogId, pageIndex)
    }

    override fun loadMoreEndGone(): Boolean {
        return true
    }

    /**
     * Created on first use and reused on later taps.
     */
    var whatDialog: AlertDialog? = null

    private fun showWhatDialog() {
        if (whatDialog == null) {
            val inflate = View.inflate(this, R.layout.dialog_ji_wei_what, null)
            // With setCancelable(false), back and outside taps do not close the dialog; only the
            // close icon does.
            whatDialog = AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setView(inflate)
                    .create()
            inflate.findViewById<View>(R.id.iv_close).setOnClickListener { whatDialog?.dismiss() }
        }
        // whatDialog is non-null here, since it was built above if missing; showing a dialog on a
        // finishing activity would fail, hence the isFinishing check.
        if (!isFinishing && !whatDialog?.isShowing!!) {
            whatDialog?.show()
        }
    }

    companion object {
        const val ARGS_SCORE_DETAIL = "ARGS_SCORE_DETAIL"
        const val JI_WEI_LOG_ID = "JI_WEI_LOG_ID"

        fun launch(context: Context, simpleGWeiScoreDetail: SimpleGWeiScoreDetail, jiWeiLogId: Int, jiWeiName: String) {
            val intent = Intent(context, GWeiScoreDetailActivity::class.java)
            intent.putExtra(ARGS_SCORE_DETAIL, simpleGWeiScoreDetail)
            intent.putExtra(JI_WEI_LOG_ID, jiWeiLogId)
            // The spot name goes under ARGS_TITLE, a key this class does not declare and never
            // reads.
            intent.putExtra(ARGS_TITLE, jiWeiName)
            context.startActivity(intent)
        }
    }


}
