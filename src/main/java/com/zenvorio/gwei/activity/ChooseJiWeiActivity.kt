/*
 * Shows the user's 机位 entries that can be submitted to one activity, lets the user tick several
 * and returns their ids to the calling screen. doInit reads the activity id and location extras
 * from the launching Intent, builds the empty-state text, turns on swipe refresh and calls
 * getData. getData picks one of three server calls, then replaces or appends adapter data
 * according to pageIndex. The isRequesting flag blocks overlapping requests. The selection lives
 * in each item's isChecked, which the "完成" title-bar button reads to build the result Intent.
 */
package com.zenvorio.gwei.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.Reservation
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UserJiWeiList
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.util.SPUtils
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class ChooseJiWeiActivity : BaseListActivity<Reservation>() {

    /**
     * Intent extra keys: the first four are read from the launching Intent, and the last two are
     * written into the result Intent.
     */
    companion object {
        const val ARGS_ACT_ID = "ARGS_ACT_ID"
        const val ARGS_ACT_MODE_CITY = "ARGS_ACT_MODE_CITY"
        const val ARGS_ACT_CITY = "ARGS_ACT_CITY"
        const val ARGS_ACT_DISTRICT = "ARGS_ACT_DISTRICT"
        const val CHOOSE_DATA = "CHOOSE_DATA"
        const val CHOOSE_DATA_HAS_UNAUDIT = "CHOOSE_DATA_HAS_UNAUDIT"
    }

    /**
     * The value -1 means no activity id was passed; doInit closes the screen when it stays -1.
     */
    var actId = -1
    /**
     * Built once in doInit and passed to EmptyIconHelper after every request finishes.
     */
    var emptyStr = ""

    /**
     * Both views stay null until getEmptyView runs.
     */
    var tvEmpty: TextView? = null
    var ivEmpty: ImageView? = null

    /**
     * Keeps references to the empty view's text and image so that getData can update them.
     */
    override fun getEmptyView(): View {
        val emptyView = super.getEmptyView()
        tvEmpty = emptyView.findViewById(R.id.emptyTextView)
        ivEmpty = emptyView.findViewById(R.id.emptyImageView)
        return emptyView
    }

    override fun getBaseAdapter(): BaseQuickAdapter<Reservation, BaseViewHolder> {
        val adapter = object : BaseQuickAdapter<Reservation, BaseViewHolder>(R.layout.item_camera_manager) {
            override fun convert(helper: BaseViewHolder, item: Reservation) {
                val ivItemPicture = helper.getView<ImageView>(R.id.iv_item_picture)
                val ratingBar = helper.getView<RatingBar>(R.id.ratingBar)
                val ivStateAudit = helper.getView<ImageView>(R.id.iv_state_audit)
                val ivCheck = helper.getView<ImageView>(R.id.iv_check)
                val ivMore = helper.getView<ImageView>(R.id.iv_more)
                //试图状态
                ivCheck.visibility = View.VISIBLE
                ivMore.visibility = View.GONE
                //多选
                ivCheck.setImageResource(if (item.isChecked) R.drawable.svg_checked else R.drawable.shape_uncheck)
                // The star value is halved for the bar. For example, star 8 shows 4.0 stars, while
                // tv_grade shows "8分".
                ratingBar.rating = item.star.toFloat() / 2
                Glide.with(ivItemPicture).load(item.jiwei_images_o).apply(RequestOptions.centerCropTransform()).into(ivItemPicture)
                helper.setText(R.id.tv_camera_name, item.jiwei_name)
                        .setText(R.id.tv_grade, "${item.star}分")
                        .setText(R.id.tv_footprint_collect, "${item.count_footprint} 足迹 · ${item.count_collect}收藏")
                        .setText(R.id.tv_history, "机位获取时间")
                        .setText(R.id.tv_describe, item.jiwei_des)
                        .addOnClickListener(R.id.iv_check)
                // Status 1 hides the badge, status 2 shows the audit icon, and any other value
                // shows the failed icon.
                if (item.status == 1) {
                    ivStateAudit.visibility = View.GONE
                } else {
                    ivStateAudit.visibility = View.VISIBLE
                    if (item.status == 2) {
                        ivStateAudit.setImageResource(R.drawable.icon_state_audit)
                    } else {
                        ivStateAudit.setImageResource(R.drawable.icon_state_audit_faild)
                    }
                }
            }
        }
        // Toggling changes isChecked on the data item itself, so the choice survives rebinding and
        // is read back by the "完成" button. notifyItemChanged makes convert redraw the check image.
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            if (item != null) {
                when (view.id) {
                    R.id.iv_check -> {
                        item.isChecked = !item.isChecked
                        adapter.notifyItemChanged(position)
                    }
                }
            }
        }
        return adapter
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun getTitleBarTitle(): String = "可投稿机位"

    override fun doInit() {
        actId = intent.getIntExtra(ARGS_ACT_ID, -1)
        // Without an activity id no list can be requested, so the screen closes right away.
        if (actId == -1) {
            toast("活动获取失败！无法选择机位")
            finish()
            return
        }
        val stringExtra = intent.getStringExtra(ARGS_ACT_CITY)
        val stringExtra2 = intent.getStringExtra(ARGS_ACT_DISTRICT)
        // When a district is given and not empty, its name is used in the message; otherwise the
        // city is used.
        emptyStr = if (TextUtils.isEmpty(stringExtra2)) {
            "没有可投稿到（" + stringExtra + "）的机位，\n请创建新的" + stringExtra + "机位再进行投稿吧！"
        } else {
            "没有可投稿到（" + stringExtra2 + "）的机位，\n请创建新的" + stringExtra2 + "机位再进行投稿吧！"
        }
        openSwipeRefresh(getDefaultRefreshListener())
        getData()
    }

    override fun getData() {
        // Ignores calls made while a request is still running; the flag is cleared only in the
        // success callback.
        if (isRequesting) return
        isRequesting = true
        EmptyIconHelper.convertImage(ivEmpty, tvEmpty, true)
        var memberId = UserDataHelper.getInstance().memberId
        // A zero id falls back to the stored preference string. A missing or non-numeric value is
        // swallowed by the catch, so memberId stays 0.
        if (memberId == 0) {
            try {
                memberId = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID").toInt()
            } catch (e: Exception) {
            }
        }
        val apiObserver: Observable<SimpleResponse<UserJiWeiList>>
        // Without city mode only actId narrows the list. In city mode the city is added, and the
        // district is added as well when it is not empty.
        if (!intent.getBooleanExtra(ARGS_ACT_MODE_CITY, false)) {
            apiObserver = RetrofitUtils.getDefServer().getUserJiWeiList(UserDataHelper.getInstance().loginToken, memberId, pageIndex, actId)
        } else {
            val city = intent.getStringExtra(ARGS_ACT_CITY)
            val district = intent.getStringExtra(ARGS_ACT_DISTRICT)
            if (TextUtils.isEmpty(district)) {
                apiObserver = RetrofitUtils.getDefServer().getUserJiWeiList(UserDataHelper.getInstance().loginToken, memberId, pageIndex, actId, city)
            } else {
                apiObserver = RetrofitUtils.getDefServer().getUserJiWeiList(UserDataHelper.getInstance().loginToken, memberId, pageIndex, actId, city, district)
            }
        }
        RxJavaHelper.autoDispose(apiObserver, this, Consumer {
            if (it.isSuccess) {
                // The first page replaces all rows and scrolls back to the top, so a refresh never
                // keeps old entries.
                if (pageIndex == 1) {
                    baseAdapter.setNewData(it.data.list)
                    //界面还原成顶部
                    val layoutManager = recycler_view.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        layoutManager.scrollToPositionWithOffset(0, 0)
                    }
                } else {
                    // An empty later page undoes the increment, so the next load-more asks for the
                    // same page again.
                    if (it.data.list.isNullOrEmpty()) {
                        pageIndex--
                        baseAdapter.loadMoreEnd(true)
                    } else {
                        baseAdapter.addData(it.data.list)
                        baseAdapter.loadMoreComplete()
                    }
                }
            } else {
                toast(it.message)
                // A failed later page is rolled back the same way. A failed first page only shows
                // the message.
                if (pageIndex > 1) {
                    pageIndex--
                    baseAdapter.loadMoreFail()
                }
            }
            // Refresh spinner, request flag and loading state are reset on every server reply,
            // success or not.
            swipeRefreshLayout.isRefreshing = false
            isRequesting = false
            hideLoading()
            // The "完成" button is set only after a first page that has rows.
            if (pageIndex == 1 && !it.data.list.isNullOrEmpty()) {
                titleBar.setRightText("完成", View.OnClickListener {
                    val chooseList: ArrayList<Reservation> = ArrayList()
                    baseAdapter.data.forEach {
                        if (it.isChecked) {
                            chooseList.add(it)
                        }
                    }
                    if (chooseList.isEmpty()) {
                        toast("请选择机位！")
                        return@OnClickListener
                    }
                    val ids = StringBuilder()
                    var hasFaild = false
                    // For example, checked items with ids 12 and 15 and statuses 1 and 2 give
                    // "12,15" with hasFaild true, because any status other than 1 sets the flag.
                    chooseList.forEachIndexed { index, item ->
                        if (!hasFaild && item.status != 1) {
                            hasFaild = true
                        }
                        ids.append(item.jiwei_log_id)
                        if (index != chooseList.size - 1) {
                            ids.append(",")
                        }
                    }
                    val intent = Intent()
                    intent.putExtra(CHOOSE_DATA, ids.toString())
                    intent.putExtra(CHOOSE_DATA_HAS_UNAUDIT, hasFaild)
                    // Returns the ids and the flag to the caller and closes this screen.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                })
            }
            EmptyIconHelper.convertImage(ivEmpty, tvEmpty, false, emptyStr = emptyStr)
        }, Consumer {
            // The network-error path still clears its state through doRequestError and shows the
            // empty-state message.
            doRequestError()
            EmptyIconHelper.convertImage(ivEmpty, tvEmpty, false, emptyStr = emptyStr)
        })
    }
}
