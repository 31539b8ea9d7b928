/*
 * Shows one paged list of message-centre items at a time, chosen by msgType, and the unread dots
 * for its entries. doInit wires the tabs and pull-to-refresh, asks the server once for unread
 * state, then selects the first tab. Every tab switch resets paging, reloads through getRequestApi
 * and marks that type read. msgType is the state everything shares: the request, the dot logic and
 * the analytics screen name all read it when they run. The assistant entry skips the list and
 * opens another screen, chosen by the signed-in phone number.
 */
package com.zenvorio.gwei.activity.personal

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.MsgCenterBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_new_message.*

/**
 * 消息中心: 互动消息 (msg_type 1) 与系统通知 (msg_type 2) 两个列表, G助手会话入口; 各入口带未读红点。
 * 推送点开时 (ARGS_BOOLEAN_SHOW_NOFITY) 先显示系统通知。
 */
class NewMessageActivity : BaseSimpleListActivity<MsgCenterBean>() {

    // The list being shown. It starts as interaction, but doInit selects the real first tab at
    // once. getRequestApi reads it on every page load, so it must be set before getData runs.
    private var msgType = MSG_TYPE_INTERACT

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_new_message
    }

    override fun setToolbar(layout_toolbar: RelativeLayout, iv_back_icon: ImageView, tv_back: TextView?, tv_title: TextView, tv_right_text: TextView, iv_right_icon: ImageView) {
        tv_title.text = "消息中心"
    }

    override fun getBaseAdapter(): BaseQuickAdapter<MsgCenterBean, BaseViewHolder> {
        // Each row loads the avatar from portrait and shows title, content and addtime as given,
        // with no formatting.
        return object : BaseQuickAdapter<MsgCenterBean, BaseViewHolder>(R.layout.item_notification) {
            override fun convert(helper: BaseViewHolder, item: MsgCenterBean) {
                GlideUtils.simpleLoadImageAvatar(helper.getView(R.id.iv_avatar), item.portrait)
                helper.setText(R.id.tv_name, item.title)
                    .setText(R.id.tv_detail, item.content)
                    .setText(R.id.tv_date, item.addtime)
            }
        }
    }

    override fun doInit() {
        tv_msg_interact.setOnClickListener { selectType(MSG_TYPE_INTERACT) }
        tv_msg_notice.setOnClickListener { selectType(MSG_TYPE_NOTICE) }
        tv_msg_ghelper.setOnClickListener { toGHelper() }
        openSwipeRefresh(getDefaultRefreshListener())
        // Runs before selectType, but its reply comes back later, so the dots are decided against
        // whatever msgType is current when the reply lands.
        checkUnread()
        // When opened from a notification tap with ARGS_BOOLEAN_SHOW_NOFITY true, the notice list
        // comes first. A missing extra reads as false, which gives the interaction list.
        selectType(if (intent.getBooleanExtra("ARGS_BOOLEAN_SHOW_NOFITY", false)) MSG_TYPE_NOTICE else MSG_TYPE_INTERACT)
    }

    private fun selectType(type: Int) {
        // A switch made while a page is loading is dropped whole, so the tab highlight, msgType
        // and the list that arrives never disagree.
        if (isRequesting) return
        msgType = type
        tv_msg_interact.isSelected = type == MSG_TYPE_INTERACT
        tv_msg_notice.isSelected = type == MSG_TYPE_NOTICE
        // Goes back to the first page, because the other list's page count means nothing here.
        pageIndex = 1
        getData()
        // Marks the type read as soon as it is chosen, not after its list loads.
        markRead(type)
    }

    // The base list calls this for every load and refresh, sending the current msgType and
    // pageIndex. For example, right after the notice tab is chosen it asks for type 2, page 1.
    override fun getRequestApi(): Observable<SimpleResponse<List<MsgCenterBean>>> {
        return RetrofitUtils.getDefServer().messagecenter(UserDataHelper.getInstance().loginToken, msgType, pageIndex)
    }

    /**
     * 红点: messageAllRead 的各项为 0 表示该类还有未读, 与首页和我的页面读法相同。
     */
    private fun checkUnread() {
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().messageAllRead(UserDataHelper.getInstance().loginToken), this,
            Consumer {
                if (it.isSuccess && it.data != null) {
                    // The selected list's dot stays hidden even when that list has unread items,
                    // because selecting it marks it read. For example, message 0 while the notice
                    // list is shown makes the interaction dot visible.
                    view_unread_interact.visibility = if (it.data.message == 0 && msgType != MSG_TYPE_INTERACT) View.VISIBLE else View.GONE
                    view_unread_notice.visibility = if (it.data.notification == 0 && msgType != MSG_TYPE_NOTICE) View.VISIBLE else View.GONE
                    view_unread_ghelper.visibility = if (it.data.ghelper == 0) View.VISIBLE else View.GONE
                }
            })
    }

    private fun markRead(type: Int) {
        (if (type == MSG_TYPE_INTERACT) view_unread_interact else view_unread_notice).visibility = View.GONE
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().read_message(UserDataHelper.getInstance().loginToken, "", type), this,
            Consumer {
                if (it.isSuccess) {
                    // Only after the server accepts, this clears the stored new-unread flag for
                    // this type and posts CHECK_UNREAD so other screens recount.
                    SPUtils.getInstance().updateNewUnread(type, false)
                    EventBusUtil.post(MessageEvent("CHECK_UNREAD"))
                }
            })
    }

    /**
     * G助手账号看会话列表, 其他用户直接进入与G助手的对话 (与推送点开的去向相同)。
     */
    private fun toGHelper() {
        // The dot is cleared on tap without telling the server.
        view_unread_ghelper.visibility = View.GONE
        val phone = SPUtils.getInstance().phone
        // Two fixed accounts see the conversation list; everyone else, including a user with no
        // stored phone, opens the chat.
        val isGHelper = "10000000001" == phone || "10000000002" == phone
        startActivity(Intent(this, if (isGHelper) GHelperConversationCenterAct::class.java else GWHelperActivity::class.java))
    }

    // Logs the screen name of the list currently selected; the caller decides when this runs.
    fun checkScreen() {
        AnalyticsUtils.getInstance().logScreenEvent(this, if (msgType == MSG_TYPE_NOTICE) "G-消息-通知" else "G-消息-互动")
    }

    // These values are sent to the server as the message type, both for the list and for the read
    // call.
    companion object {
        const val MSG_TYPE_INTERACT = 1
        const val MSG_TYPE_NOTICE = 2
    }
}
