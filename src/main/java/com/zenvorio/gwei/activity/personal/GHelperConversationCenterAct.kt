/*
 * Shows a paged list of conversations from the message center endpoint with type 3. Each sender
 * appears only once, and messages sent by the logged-in member are skipped. doInit loads the first
 * page and turns on pull-to-refresh. getData, guarded by isRequesting, merges each page into the
 * adapter: page one replaces the data and later pages are appended. Tapping a row opens
 * GWHelperActivity for that sender.
 */
package com.zenvorio.gwei.activity.personal

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.MsgCenterBean
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer

class GHelperConversationCenterAct : BaseSimpleListActivity<MsgCenterBean>() {

    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView?, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        tv_title.text = "会话列表"
    }
    override fun getBaseAdapter(): BaseQuickAdapter<MsgCenterBean, BaseViewHolder> {
        val baseAdapter = object : BaseQuickAdapter<MsgCenterBean, BaseViewHolder>(R.layout.item_notification) {
            override fun convert(helper: BaseViewHolder, item: MsgCenterBean?) {

                item?.let {
                    GlideUtils.simpleLoadImageAvatar(helper.getView<ImageView>(R.id.iv_avatar), it.portrait)  // 通知头像
                    helper.setText(R.id.tv_name, it.title)  // 通知标题
                        .setText(R.id.tv_detail, it.content)  // 通知内容
                        .setText(R.id.tv_date, it.addtime)  // 通知日期
                }
            }
        }

        // Looks up the item at the clicked position and passes true, its from_member_id, title and
        // portrait to GWHelperActivity.launch.
        baseAdapter.setOnItemClickListener { adapter, view, i ->
            baseAdapter.getItem(i)?.let {
                GWHelperActivity.launch(this@GHelperConversationCenterAct, true, it.from_member_id, it.title, it.portrait)
            }
        }
        return baseAdapter
    }

    override fun doInit() {
        // 获取列表数据
        getData()
        // 启用下拉刷新
        openSwipeRefresh(getDefaultRefreshListener())
    }

    override fun getData() {
        // 第一页，显示dialog
        if (pageIndex == 1) {
            showLoading()
            // 第一页数据，清空原始数据，显示进度隐藏empty提示
            baseAdapter.setNewData(null)
        }
        // 如果存在请求，则不处理
        if (isRequesting) {
            return
        }
        // Set before subscribing and cleared at the end of the success consumer, so overlapping
        // refresh or load-more calls do not send duplicate requests.
        isRequesting = true
        // 请求网络
        RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer().messagecenter(UserDataHelper.getInstance().loginToken, 3, pageIndex),
                this, Consumer {
            if (it.isSuccess) {
                val dataList = it.data

                //如果会话id相同数据一条记录
                val list = arrayListOf<MsgCenterBean>()
                // Entries whose from_member_id equals this stored id are the user's own messages
                // and are dropped below.
                val memberId = SPUtils.getInstance().memberId

                if (dataList != null && dataList.isNotEmpty()) {
                    // Keeps the first entry per from_member_id in server order; for example,
                    // senders [5, 7, 5, 9] with own id 7 give [5, 9].
                    for (msgCenterBean in dataList) {
                        if (list.isEmpty()) {
                            if (msgCenterBean.from_member_id == memberId.toInt()) continue
                            list.add(msgCenterBean)
                        } else {
                            var isAddIn = true
                            if (msgCenterBean.from_member_id == memberId.toInt()) isAddIn = false
                            list.forEach {
                                if (it.from_member_id == msgCenterBean.from_member_id) {
                                    //同用户数据
                                    isAddIn = false
                                }
                            }
                            if (isAddIn) list.add(msgCenterBean)
                        }
                    }
                }

                // 会话中如果已经存在，不添加
                baseAdapter.data?.let { data ->
                    if (data.isEmpty()) return@let

                    val temp = arrayListOf<MsgCenterBean>()
                    list.forEach { obtain ->
                        data.forEach { exist ->
                            if (exist.from_member_id == obtain.from_member_id) temp.add(obtain)
                        }
                    }
                    if (temp.isNotEmpty()) {
                        list.removeAll(temp)
                    }
                }

                // Page one replaces the adapter contents and jumps to the top so the newest
                // conversations are visible.
                if (pageIndex == 1) {
                    baseAdapter.setNewData(list)
                    // 滚动到最顶部
                    val layoutManager = recycler_view.layoutManager
                    if (layoutManager is LinearLayoutManager)
                        layoutManager.scrollToPositionWithOffset(0, 0)
                } else {
                    // Checks the raw server page, not the filtered list, so a page whose entries
                    // were all filtered out still reaches loadMoreComplete with nothing appended.
                    if (dataList == null || dataList.isEmpty()) {
                        // An empty server page counts as the end: the index is stepped back
                        // so the next load-more retries this page.
                        pageIndex--
                        baseAdapter.loadMoreEnd(true)
                    } else {
                        baseAdapter.addData(list)
                        baseAdapter.loadMoreComplete()
                    }
                }
            } else {
                // A server-reported failure on a later page steps the index back and marks
                // load-more as failed so it can be retried; a first-page failure only shows the
                // message.
                toast(it.message)
                if (pageIndex > 1) {
                    pageIndex--
                    baseAdapter.loadMoreFail()
                }
            }
            // Runs on both server success and server-reported failure to stop the refresh spinner,
            // clear the in-flight flag and close the dialog; transport errors go to doRequestError
            // instead.
            swipeRefreshLayout.isRefreshing = false
            isRequesting = false
            // 隐藏dialog
            hideLoading()
        }, Consumer { doRequestError() })
    }
}
