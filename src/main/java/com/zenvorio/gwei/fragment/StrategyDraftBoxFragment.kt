/*
 * Shows the user's saved strategy drafts as a paged list and, on each row's action button, either
 * reopens the draft for editing or deletes it. Which action applies depends on the host
 * DraftBoxActivity's isCanModify flag. The base fragment drives loading through getRequestApi,
 * which builds the request for the current pageIndex. doInit wires the click handlers and starts
 * the first load, updateModify re-renders rows after the host switches mode, and resetData reloads
 * from the first page.
 */
package com.zenvorio.gwei.fragment

import android.content.Intent
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.StrategyAddV2Activity
import com.zenvorio.gwei.activity.personal.DraftBoxActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Strategy
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.StrategyDetailsAct
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.tencent.bugly.Bugly

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class StrategyDraftBoxFragment : BaseRecyclerViewFragment<Strategy>() {

    override fun getBaseAdapter(): BaseQuickAdapter<Strategy, BaseViewHolder> {
        return object : BaseQuickAdapter<Strategy, BaseViewHolder>(R.layout.item_personal_strategy_draftbox) {
            override fun convert(helper: BaseViewHolder, item: Strategy) {
                    GlideUtils.simpleLoadImage(helper.getView<ImageView>(R.id.img), item.images)
                // Empty titles and contents get placeholder text. The action label is read from
                // the host activity on every bind, so existing rows change their label only when
                // the adapter is refreshed.
                helper.setText(R.id.title, if (item.strategy_title.isNullOrEmpty()) "没有标题" else item.strategy_title)
                    .setText(R.id.content, if (item.content.isNullOrEmpty()) "您还没有输入任何文字信息" else item.content)
                    .setText(R.id.time, "保存时间：" + item.inputtime)
                    .setText(R.id.keep, if ((activity as DraftBoxActivity).isCanModify!!) "继续编辑>" else "删除")
                    .addOnClickListener(R.id.keep)
            }
        }
    }

    override fun doInit() {
        // Only R.id.keep is registered with addOnClickListener in convert, so it is the only child
        // view that reaches this listener.
        baseAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
            baseAdapter.getItem(i)?.let { item ->
                when (view.id) {
                    R.id.keep -> {
                        // The same host flag used for the label picks the action here, so the
                        // button always does what its text says.
                        if ((activity as DraftBoxActivity).isCanModify!!) {
                            // The intent is built from Bugly's application context rather than the
                            // fragment's activity. The flag marks the editor as opened from the
                            // draft box.
                            Intent(Bugly.applicationContext, StrategyAddV2Activity::class.java).run {
                                putExtra("strategySn", item.strategy_sn)
                                putExtra("FROM_DRAFT_BOX", true)
                                startActivity(this)
                            }
                        } else {
                            // Deletion waits for confirmation. The left button confirms, and the
                            // right button or any other left-false click just closes the dialog.
                            DefTipsDialog.getInstance(activity)
                                .setContent("您确定要删除这条攻略草稿吗？")
                                .setLeftBtnText("确定删除")
                                .setRightBtnText("取消")
                                .setOnBtnClickListener(object :
                                    DefTipsDialog.OnBtnClickListener {
                                    override fun onBtnClick(
                                        isLeftClick: Boolean,
                                        defTipsDialog: DefTipsDialog
                                    ) {
                                        if (isLeftClick) {
                                            // The loading indicator is hidden in the success
                                            // consumer. The error consumer hands off to
                                            // doRequestError instead.
                                            showLoading()
                                            RxJavaHelper.autoDispose(
                                                RetrofitUtils.getDefServer()
                                                    .deleteStrategy(UserDataHelper.getInstance().loginToken, item.strategy_sn),
                                                this@StrategyDraftBoxFragment,
                                                Consumer<SimpleResponse<Any>> { response ->
                                                    hideLoading()
                                                    if (response.isSuccess) {
                                                        // The item is removed by object reference and the
                                                        // whole list is redrawn, so no position index is
                                                        // needed.
                                                        baseAdapter.data.remove(item)
                                                        baseAdapter.notifyDataSetChanged()
                                                        toast("已删除")
                                                        // A successful delete is announced on EventBus as a
                                                        // draft-delete message.
                                                        EventBusUtil.post(MessageEvent("MSG_STRATEGY_DRAFT_DELETE"))
                                                        // The dialog closes only on success. When the server
                                                        // rejects the delete, its message is toasted and the
                                                        // dialog stays open.
                                                        defTipsDialog.dismiss()
                                                    } else {
                                                        toast(response.message)
                                                    }
                                                }, Consumer<Throwable> {
                                                    doRequestError()
                                                })
                                        } else defTipsDialog.dismiss()
                                    }
                                })
                                .show()
                        }
                    }
                }
            }
        })

        // Tapping the row body, as opposed to its button, always opens the strategy detail screen
        // whatever the mode.
        baseAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
            baseAdapter.getItem(i)?.let {
                Intent(activity, StrategyDetailsAct::class.java).run {
                    putExtra("ARGS_STR_STRATEGY_SN", it.strategy_sn)
                    startActivity(this)
                }
            }
        })
        getData()
    }

    /**
     * Uses the base class's pageIndex, so after resetData sets it to 1 this asks for the first
     * page of drafts.
     */
    override fun getRequestApi(): Observable<SimpleResponse<List<Strategy>>> {
        return RetrofitUtils.getDefServer()
                     .getStrategyDraftList(UserDataHelper.getInstance().loginToken, pageIndex)
    }

    /**
     * Called when the host switches mode. It pushes the current flag into every loaded item, then
     * redraws the list once so convert picks up the new labels. An empty list is skipped.
     */
    fun updateModify() {
        baseAdapter?.data?.let {
            if (it.isNotEmpty()) {
                it.forEach { strategy ->
                    strategy.setDraftModifyMode((activity as DraftBoxActivity).isCanModify!!)
                }
                baseAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Rewinds paging to 1 before loading, so getRequestApi fetches from the first page again.
     */
    fun resetData() {
        pageIndex = 1
        getData()
    }
}
