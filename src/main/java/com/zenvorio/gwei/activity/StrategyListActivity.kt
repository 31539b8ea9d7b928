/*
 * Shows a paged list of route strategies, fills each row with a chosen picture, author line and
 * counters, and lets the user toggle a collect mark on a row. getData loads the page named by the
 * inherited pageIndex, and the result goes through the base class's list handling. The Add button,
 * the details screen and EventBus messages all lead back to a reload from page 1. The details
 * screen can instead report a removed strategy, which is dropped from the adapter without a
 * reload. The empty view's icon and text are held in fields, so getData can switch them between
 * loading text and no-content text.
 */
package com.zenvorio.gwei.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.StrategyData
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.StrategyDetailsAct
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.greenrobot.eventbus.Subscribe

class StrategyListActivity : BaseSimpleListActivity<StrategyData>() {

    /**
     * Passed to startActivityForResult and matched in onActivityResult to tell the details flow
     * from the add flow.
     */
    val REQUEST_CODE_DETAILS: Int = 1000
    val REQUEST_CODE_ADD_STRATEGY: Int = 1001

    var ivEmptyLinear: ImageView? = null
    var emptyTextView: TextView? = null

    /**
     * Keeps the icon and text views in fields so getData can change them later. Until this runs,
     * both fields are null, which is why later writes use safe calls.
     */
    override fun getEmptyView(): View {
        val emptyView: View = View.inflate(this, R.layout.empty_view_gwei, null)
        ivEmptyLinear = emptyView.findViewById(R.id.iv_nodata)
        emptyTextView = emptyView.findViewById(R.id.emptyTextView)
        EmptyIconHelper.convertImage(ivEmptyLinear, true)
        emptyTextView?.text = "精彩即将呈现..."
        return emptyView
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
        tv_title.text = "路线攻略"
    }


    override fun getBaseAdapter(): BaseQuickAdapter<StrategyData, BaseViewHolder> =
        object :
            BaseQuickAdapter<StrategyData, BaseViewHolder>(R.layout.item_user_common_data) {
            override fun convert(helper: BaseViewHolder, item: StrategyData) {

                val iconView: ImageView = helper.getView(R.id.iv_icon)
                val avatarView: ImageView = helper.getView(R.id.iv_avatar)
                val btnMore: ImageView = helper.getView(R.id.iv_more)
                // Rows without a member get the default avatar and a subtitle with only the
                // publish time.
                if (item.member == null) {
                    avatarView.setImageResource(R.mipmap.icon_def_avatar)
                    helper.setText(R.id.tv_sub_title, "发布于" + item.publishTime)
                } else {
                    GlideUtils.simpleLoadImageAvatar(avatarView, item.member.portrait)
                    helper.setText(R.id.tv_sub_title, item.member.name + " | " + "发布于" + item.publishTime)
                }
                btnMore.visibility = View.GONE
                if (TextUtils.isEmpty(item.images) ||
                    !(item.images!!.startsWith("http://") || item.images!!.startsWith("https://"))
                ) {
                    if (!TextUtils.isEmpty(item.cover_img) &&
                        (item.cover_img!!.startsWith("http://") || item.cover_img!!.startsWith("https://"))
                    ) {
                        //如果封面图片不为空并且是一个网络地址的时候就使用封面图片作为显示图片，否则去找Log中的第一张图片
                        item.images = item.cover_img
                    } else {
                        //遍历logList查找可以用的图片地址
                        if (item.strategy_logs != null && !item.strategy_logs!!.isEmpty()) {
                            for (logBean in item.strategy_logs!!) {
                                if (!TextUtils.isEmpty(logBean.images)) {
                                    item.images = logBean.images
                                    break
                                }
                            }
                        }
                    }
                }
                // If no fallback matched, a non-http value stays in images and is still passed to
                // Glide; only an empty value shows the error drawable.
                if (TextUtils.isEmpty(item.images)) {
                    iconView.setImageResource(R.drawable.icon_img_error)
                } else {
                    GlideUtils.simpleLoadImage(iconView, item.images)
                }
                // The setGone(…, true) calls run on every bind, so a recycled holder always ends
                // with the same visibility for these views.
                helper.setText(R.id.tv_title, item.strategy_title)
                    .setText(R.id.tv_desc, item.content)
                    .setText(R.id.stv_header_count, item.collect_count.toString())
                    .setText(R.id.stv_eye_count, item.browse.toString())
                    .addOnClickListener(R.id.iv_more)
                    .addOnClickListener(R.id.stv_header_count)
                    .setGone(R.id.iv_icon, true).setGone(R.id.iv_avatar, true).setGone(R.id.tv_sub_title, true)
                    .setGone(R.id.tv_title, true).setGone(R.id.tv_desc, true)
                val stvCount: SuperTextView = helper.getView(R.id.stv_header_count)
                // Picks the icon from has_collect, which the click handler keeps equal to
                // is_collected after a toggle, so a rebind shows the same state.
                stvCount.setDrawable(
                    if (item.has_collect == 1)
                        R.drawable.icon_home_item_collect_pro
                    else
                        R.drawable.icon_home_item_collect_dis
                )
            }
        }

    override fun doInit() {
        // Only rows with a non-empty url open the details screen, but the key sent along is
        // strategy_sn. The details screen can send that key back in onActivityResult.
        baseAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, v: View, i: Int) {
                val item = baseAdapter.getItem(i)
                if (item != null) {
                    if (!TextUtils.isEmpty(item.url)) {
                        val intent: Intent =
                            Intent(this@StrategyListActivity, StrategyDetailsAct::class.java)
                        intent.putExtra("ARGS_STR_STRATEGY_SN", item.strategy_sn)
                        startActivityForResult(intent, REQUEST_CODE_DETAILS)
                    }
                }
            }
        })

        baseAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val item: StrategyData? = baseAdapter.getItem(i)
                if (item != null) {
                    if (view.id == R.id.stv_header_count) {
                        // The loading indicator shown here is hidden only inside the result
                        // callback, which covers both success and failure.
                        showLoading()
                        val loginToken = UserDataHelper.getInstance().loginToken
                        OperateUtils.operateCollectStrategy(
                            loginToken,
                            item.strategy_id,
                            item.is_collected,
                            this@StrategyListActivity,
                            object : OperateUtils.OnOperateResult {
                                override fun <T : SimpleResponse<*>?> onResult(
                                    resp: T,
                                    vararg resultState: Int
                                ) {
                                    if (resp != null && resp.isSuccess) {
                                        // The first resultState value is the new collect state (1
                                        // means collected). The count is changed here by one, not
                                        // fetched again. For example, 4 with the new state 1
                                        // becomes 5.
                                        item.is_collected = resultState.get(0)
                                        item.has_collect = item.is_collected
                                        if (view is SuperTextView) {
                                            if (item.is_collected == 1) {
                                                view.setDrawable(R.drawable.icon_home_item_collect_pro)
                                                item.collect_count += 1
                                            } else {
                                                view.setDrawable(R.drawable.icon_home_item_collect_dis)
                                                item.collect_count -= 1
                                            }
                                            view.text = item.collect_count.toString()

                                        } else {
                                            // If the clicked view is not a SuperTextView, the
                                            // whole list is redrawn from the updated item.
                                            baseAdapter.notifyDataSetChanged()
                                        }
                                    } else if (resultState.get(0) != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                        doRequestError()
                                    }
                                    hideLoading()
                                }

                            }
                        )
                    }
                }
            }
        })

        // The Add button is shown here. Its result is handled by the REQUEST_CODE_ADD_STRATEGY
        // branch.
        findViewById<FloatingActionButton>(R.id.fab_add).show()
        findViewById<FloatingActionButton>(R.id.fab_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivityForResult(
                    Intent(this@StrategyListActivity, StrategyAddV2Activity::class.java),
                    REQUEST_CODE_ADD_STRATEGY
                )
            }
        })

        // The first page loads before swipe refresh is attached. Registering with EventBus here is
        // paired with the unregister in onDestroy.
        getData()
        openSwipeRefresh(getDefaultRefreshListener())
        EventBusUtil.register(this)
    }

    @Subscribe
    fun onEvent(msgEvent: MessageEvent) {
        // Any list-update event resets pageIndex to 1 and reloads from the first page.
        if ("MSG_STRATEGY_UPDATE" == msgEvent.`object`) {
            // If a request is already running, getData returns at once. The reload is then
            // dropped, but pageIndex is still reset to 1.
            pageIndex = 1
            getData()
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy keeps EventBus from delivering to an activity that
        // is being torn down.
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    override fun getData() {
        // The isRequesting flag stops a second request from starting while one is running.
        if (isRequesting) {
            return
        }
        // Before the request, the empty view shows the loading icon state and placeholder text.
        // Both result paths switch it to the no-content state.
        EmptyIconHelper.convertImage(ivEmptyLinear, true)
        emptyTextView?.text = "精彩即将呈现..."
        isRequesting = true
        val defServer = RetrofitUtils.getDefServer()
        val loginToken: String? = UserDataHelper.getInstance().loginToken
        RxJavaHelper.autoDispose(
            defServer.strategyList(loginToken, pageIndex), this
            , { response: SimpleResponse<List<StrategyData?>?>? ->
                doConfirmListResult(response)
                EmptyIconHelper.convertImage(ivEmptyLinear, false)
                emptyTextView?.text = "小编正在填充内容，敬请期待！"
            }
        ) { throwable: Throwable? ->
            doRequestError()
            EmptyIconHelper.convertImage(ivEmptyLinear, false)
            emptyTextView?.text = "小编正在填充内容，敬请期待！"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_DETAILS) {
            // The details screen uses -1000 to report a removed strategy. If its strategy_sn
            // matches a loaded row, only that row is removed. A missing key, an empty key or no
            // match falls through to a full reload from page 1.
            if (resultCode == -1000) {
                if (data != null) {
                    val strategySn = data.getStringExtra("ARGS_STR_STRATEGY_SN")
                    if (!TextUtils.isEmpty(strategySn)) {
                        val position = baseAdapter?.data?.indexOfFirst { data ->
                            data.strategy_sn == strategySn
                        } ?: -1
                        if (position != -1) {
                            baseAdapter?.remove(position)
                            return
                        }
                    }
                }
                pageIndex = 1
                getData()
            }
        } else if (requestCode == REQUEST_CODE_ADD_STRATEGY) {
            // After a successful add, the list reloads from page 1 so the new strategy can appear.
            if (resultCode == RESULT_OK) {
                pageIndex = 1
                getData()
            }
        }
    }

}
