/*
 * Shows a chat-style message thread between the signed-in user and the G位 helper, or, when the
 * G_MASTER extra is true, a private thread with one member identified by the launch extras.
 * initView reads the extras, sets up a reversed, page-by-page list that loads older pages when
 * scrolled to the top, and sets up the send button, then loads page 1. getData and the send
 * handler both pick their server call from isGMaster and add results to the shared ChartAdapter,
 * while pageIndex and the isRequesting flag keep page requests from overlapping.
 */
package com.zenvorio.gwei.activity.personal

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.JGExtraMessage
import com.zenvorio.gwei.entity.MsgCenterBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_gwhelper.*
import org.greenrobot.eventbus.Subscribe

/**
 * G位小助手
 */
class GWHelperActivity : MyBaseTitleActivity() {

    /**
     * Set only from the launch intent; chooses between the member-thread endpoints and the general
     * helper endpoints for both loading and sending.
     */
    var isGMaster = false
    /**
     * Stays -1 unless isGMaster is true, since only then is the member id extra read.
     */
    var memberId = -1
    var memberAvatar: String? = null

    private var chartAdapter: ChartAdapter? = null

    override fun setToolbar(
            rl_toolbar: RelativeLayout,
            iv_back: ImageView,
            tv_back: TextView?,
            tv_title: TextView,
            tv_right_menu: TextView,
            iv_right_menu: ImageView
    ) {
        // The launch helper always puts a name, but a direct intent may not, so an empty or
        // missing name falls back to the default title.
        val name = intent.getStringExtra(CHART_USER_MEMBER_NAME)
        tv_title.text =
                if (TextUtils.isEmpty(name)) {
                    "G位助手"
                } else {
                    name
                }

    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_gwhelper
    }

    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {
        isGMaster = intent.getBooleanExtra(CHART_TYPE_G_MASTER, false)
        if (isGMaster) {
            memberId = intent.getIntExtra(CHART_USER_MEMBER_ID, -1)
            memberAvatar = intent.getStringExtra(CHART_USER_MEMBER_AVATAR)
        }

        recycler_view_chart.layoutManager = LinearLayoutManager(this)
        chartAdapter = ChartAdapter(null, this)
        chartAdapter?.setUpFetchEnable(true)
        // Up-fetch fires when the list nears its top, so each trigger asks for the next older
        // page; the isRequesting check stops a second page from being requested while one is still
        // loading.
        chartAdapter?.setUpFetchListener(object : BaseQuickAdapter.UpFetchListener {
            override fun onUpFetch() {
                if (!isRequesting) {
                    pageIndex++
                    getData()
                }
            }
        })

        recycler_view_chart.adapter = chartAdapter
        // Only the avatar view is registered as a clickable child in convert, so this branch
        // handles every child click the adapter delivers.
        chartAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = chartAdapter?.getItem(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.iv_user_avatar -> {
                    AnalyticsUtils.getInstance().logEvent("gspot_message_notification")
                    startActivity(
                            Intent(
                                    this@GWHelperActivity,
                                    PersonalOtherActivity::class.java
                            ).apply {
                                this.putExtra("param", item.from_member_id)
                            }
                    )
                }
            }

        }
        tv_send.setOnClickListener(View.OnClickListener {
            // Trimmed so that a message of only spaces counts as empty and is not sent.
            val content = edit_input.text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                toast("请输入内容！")
                edit_input.requestFocus()
                KeyboardUtils.showSoftInput(edit_input)
                return@OnClickListener
            }
            showLoading()

            // A member id is passed only in the member-thread call; the general helper call
            // identifies the sender by login token alone.
            val observable = if (isGMaster) {
                RetrofitUtils
                        .getDefServer()
                        .ghelper_reply(UserDataHelper.getInstance().loginToken, content, memberId)
            } else {
                RetrofitUtils
                        .getDefServer()
                        .send_to_ghelper(UserDataHelper.getInstance().loginToken, content)
            }

            RxJavaHelper.autoDispose(observable, this@GWHelperActivity, Consumer { response: SimpleResponse<Any> ->
                if (response.isSuccess) {
                    // On success the message is not reloaded from the server; a local item is
                    // built from the stored user id, name and avatar and stamped with the current
                    // device time.
                    val MemberId = SPUtils.getInstance().memberId
                    val simpleRecord = java.lang.Integer.parseInt(MemberId)
                    val userName = SPUtils.getInstance().getString("KEY_USER_NAME")
                    val userAvatar = SPUtils.getInstance().getString("KEY_USER_AVATAR")
                    val item = MsgCenterBean(simpleRecord, userName, content, time, 3, userAvatar)
                    if (chartAdapter != null)
                        chartAdapter!!.addData(item)
                    // Posted so the scroll runs after the new row is laid out; scrolling to
                    // itemCount targets the end of the list, where the new message was appended.
                    recycler_view_chart.post(
                            Runnable {
                                recycler_view_chart.smoothScrollToPosition(
                                        if (null != chartAdapter) chartAdapter!!.itemCount else throw NullPointerException()
                                )
                            }
                    )
                    // The input is cleared only on success, so a failed send leaves the text for
                    // the user to retry.
                    edit_input.setText("")
                } else {
                    toast(response.message)
                }
                hideLoading()
            }, Consumer { throwable: Throwable? -> doRequestError() })
        })

        getData()
        EventBusUtil.register(this)
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if (bean.getObject() is JGExtraMessage) {
            val extras = bean.getObject() as JGExtraMessage
            when (extras.msg_type) {
               
            }
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no event reaches this screen while it is being
        // torn down.
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    /**
     * Produces the current local time as text in the form yyyy-MM-dd HH:mm:ss, the same pattern
     * the adapter's time-gap check parses.
     */
    val time: String
        get() {
            val date = Date()
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            return sdf.format(date)
        }

    /**
     * Page 1 holds the newest messages and higher numbers hold older ones; it is rolled back by
     * one when a later page fails so that the next up-fetch asks for the same page again.
     */
    var pageIndex = 1
    private fun getData() {
        // The full-screen loading indicator is shown only for the first page; older pages load
        // quietly during up-fetch.
        if (pageIndex == 1) {
            showLoading()
        }
        if (isRequesting) {
            return
        }
        isRequesting = true
        val observable = if (isGMaster) {
            RetrofitUtils
                    .getDefServer()
                    .privateMessageCenter(UserDataHelper.getInstance().loginToken, memberId, pageIndex)
        } else {
            RetrofitUtils
                    .getDefServer()
                    .messagecenter(UserDataHelper.getInstance().loginToken, 3, pageIndex)
        }
        RxJavaHelper.autoDispose(observable, this, Consumer { response: SimpleResponse<MutableList<MsgCenterBean>> ->
            hideLoading()
            isRequesting = false
            if (response.isSuccess) {
                val dataList = response.data
                if (dataList != null && !dataList.isEmpty()) {
                    // The server list is reversed so rows run from oldest to newest, which keeps
                    // the newest message at the bottom next to the input box.
                    dataList.reverse()
                }
                // Page 1 replaces the whole list, while later pages are put in front of the
                // existing rows so that older messages appear above them.
                if (pageIndex == 1) {
                    if (chartAdapter != null)
                        chartAdapter!!.setNewData(dataList)
                } else {
                    if (dataList != null && !dataList.isEmpty() && chartAdapter != null) {
                        chartAdapter!!.addData(0, dataList)
                    }
                }
            } else {
                toast(response.message)
                // Page 1 is never rolled back, so pageIndex cannot drop below 1.
                if (pageIndex > 1) {
                    pageIndex--
                    if (chartAdapter != null)
                        chartAdapter!!.loadMoreFail()
                }
            }
        }, Consumer {
            doRequestError()
            if (pageIndex > 1) {
                pageIndex--
                if (chartAdapter != null)
                    chartAdapter!!.loadMoreFail()
            }
        }
        )
    }


    /**
     * Chooses a row layout from each message's item type: type 0 uses the layout for the user's
     * own messages and type 1 uses the layout for messages from the other side.
     */
    private class ChartAdapter(
            data: List<MsgCenterBean>? = null,
            context: Context
    ) : BaseMultiItemQuickAdapter<MsgCenterBean, BaseViewHolder>(data) {

        init {
            addItemType(0, R.layout.item_chart_mine)
            addItemType(1, R.layout.item_chart_other)
        }

        override fun convert(helper: BaseViewHolder, item: MsgCenterBean) {
            val ivUserAvatar = helper.getView<ImageView>(R.id.iv_user_avatar)
            // Messages without a portrait show the helper icon; otherwise the portrait is loaded
            // as a circle, with the default avatar shown while it loads.
            if (TextUtils.isEmpty(item.portrait)) {
                ivUserAvatar.setImageResource(R.drawable.icon_g_helper)
            } else {
                Glide.with(ivUserAvatar)
                        .load(item.portrait)
                        .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.icon_def_avatar))
                        .into(ivUserAvatar)
            }

            helper.setText(R.id.tv_name, item.title)
                    .setText(R.id.tv_chat_content, item.content)
                    .addOnClickListener(R.id.iv_user_avatar)

            val tvTimeTips = helper.getView<TextView>(R.id.tv_time_tips)

            val layoutPosition = helper.layoutPosition

            // The first row always shows its timestamp because there is no earlier message to
            // compare it with.
            if (layoutPosition == 0) {
                tvTimeTips.visibility = View.VISIBLE
            } else {
                try {
                    // Gets the gap in whole minutes between this message and the one above it; for
                    // example, 10:07:00 after 10:00:00 gives 7, so the tip is shown, while
                    // 10:03:00 gives 3, so it is hidden.
                    val getTimeSpan = TimeUtils.getTimeSpan(
                            item.addtime,
                            getItem(layoutPosition - 1)!!.addtime,
                            TimeConstants.MIN
                    )
                    LogUtils.i("getTimeSpan", "getTimeSpan:$getTimeSpan")
                    if (getTimeSpan > 5) {
                        tvTimeTips.visibility = View.VISIBLE
                    } else {
                        tvTimeTips.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    tvTimeTips.visibility = View.VISIBLE
                }

            }

            if (tvTimeTips.visibility == View.VISIBLE)
                // The text is set only when the tip is visible, and it shows the time relative to
                // now instead of the raw timestamp.
                tvTimeTips.text = TimeUtils.getFriendlyTimeSpanByNow(item.addtime)
        }
    }

    companion object {
        const val CHART_TYPE_G_MASTER = "CHART_TYPE_G_MASTER"
        const val CHART_USER_MEMBER_ID = "CHART_USER_MEMBER_ID"
        const val CHART_USER_MEMBER_NAME = "CHART_USER_MEMBER_NAME"
        const val CHART_USER_MEMBER_AVATAR = "CHART_USER_MEMBER_AVATAR"
        /**
         * The gHelper argument is stored under the G_MASTER key, so passing true opens the
         * member-thread mode that uses memberId for loading and replies.
         */
        fun launch(
                context: Context,
                gHelper: Boolean = false,
                memberId: Int,
                memberName: String,
                memberAvatar: String
        ) {
            val intent = Intent(context, GWHelperActivity::class.java)
            intent.putExtra(CHART_TYPE_G_MASTER, gHelper)
            intent.putExtra(CHART_USER_MEMBER_ID, memberId)
            intent.putExtra(CHART_USER_MEMBER_NAME, memberName)
            intent.putExtra(CHART_USER_MEMBER_AVATAR, memberAvatar)
            context.startActivity(intent)
        }
    }
}
