/*
 * Shows the record list for one log id and adds a footer that opens the add-footprint screen.
 * launch rejects ids of zero or less and packs the id, address and coordinates into the intent.
 * doInit reads the id, wires the row and footer clicks, then calls getData, which makes one
 * ownerLogsV2 request. The reply becomes a list whose first row may be a made-up benefit row with
 * record_type -1, followed by server rows copied with record_type 0. The adapter shows a benefit
 * icon in place of the picture for -1 rows.
 */
package com.zenvorio.gwei.activity.gwei

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.activity.ImageShowerActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.JiWeiRecord
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper

import io.reactivex.functions.Consumer

class JiWeiRecordAct : BaseSimpleListActivity<JiWeiRecord>() {
    /**
     * Set by getEmptyView and switched to the error state by doRequestError, so it stays null
     * until the empty view has been built.
     */
    var ivEmptyLinear: ImageView? = null
    /**
     * Stays 0 when the activity is started without the extra, and that 0 is then sent to the
     * server.
     */
    private var jiWeiLogId = 0

    override fun setToolbar(rl_toolbar: RelativeLayout?, iv_back: ImageView?, tv_back: TextView?, tv_title: TextView?, tv_right_menu: TextView?, iv_right_menu: ImageView?) {
        super.setToolbar(rl_toolbar, iv_back, tv_back, tv_title, tv_right_menu, iv_right_menu)
        rl_toolbar?.setBackgroundResource(R.drawable.layer_bottom_line)
    }

    override fun enableLoadMore(): Boolean {
        // Paging is off, so the list comes from the single ownerLogsV2 response.
        return false
    }

    override fun getBaseAdapter(): BaseQuickAdapter<JiWeiRecord, BaseViewHolder> {

        return object : BaseQuickAdapter<JiWeiRecord, BaseViewHolder>(R.layout.item_jiwei_record) {
            override fun convert(helper: BaseViewHolder, item: JiWeiRecord) {
                // The divider above a row is hidden only for the first row; for example, with a
                // benefit row plus three records, only the benefit row shows no divider.
                helper.setVisible(R.id.view_line_top, helper.layoutPosition != 0)
                val ivPortrait = helper.getView<ImageView>(R.id.iv_portrait)
                // Anonymous records show a fixed placeholder instead of the member's avatar, while
                // the name text comes from member_desc in both branches.
                if (item.nameless == 1) {
                    Glide.with(ivPortrait).load(R.drawable.icon_nameless).into(ivPortrait)
                    helper.setText(R.id.tv_name, item.member_desc)

                } else {
                    item.member?.let { GlideUtils.simpleLoadImageAvatar(ivPortrait, it.portrait) }
                    helper.setText(R.id.tv_name, item.member_desc)
                }

                val rciv_picture = helper.getView<ImageView>(R.id.rciv_picture)
                // A record_type of -1 marks the benefit row built in getData, which has a benefit
                // icon and no picture.
                helper.setVisible(R.id.iv_benefit, item.record_type == -1)
                if (item.record_type == -1) {
                    rciv_picture.visibility = View.GONE
                } else {
                    rciv_picture.visibility = View.VISIBLE
                    GlideUtils.simpleLoadImage(rciv_picture, item.images)
                }
                // Taps on the avatar and the picture go to the child-click listener set in doInit.
                helper.setText(R.id.tv_time, item.get_jiwei_desc)
                        .addOnClickListener(R.id.iv_portrait)
                        .addOnClickListener(R.id.rciv_picture)
            }

        }
    }
    override fun doInit() {
        recycler_view.setBackgroundColor(Color.WHITE)
        jiWeiLogId = intent.getIntExtra(ARGS_INT_JIWEI_LOG_ID, 0)
        // The adapter position is resolved again on click, and nothing happens if it no longer
        // maps to an item.
        baseAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = baseAdapter.getItem(position)
            if (item != null) {
                when (view.id) {
                    R.id.iv_portrait -> {
                        AnalyticsUtils.getInstance().logEvent("机位档案页")
                        val intent = Intent(this, PersonalOtherActivity::class.java)
                        // user_id is passed as "param", and for server rows it was copied from
                        // member.member_id, or 0 when the member is missing.
                        intent.putExtra("param", item.user_id)
                        startActivity(intent)
                    }
                    R.id.rciv_picture -> {
                        val intent2= Intent(this@JiWeiRecordAct, ImageShowerActivity::class.java)
                        // Only rows with a visible picture can send this click, so the benefit row
                        // never opens the image viewer.
                        intent2.putExtra("ARGS_IMAGE_URL", item.images)
                        startActivity(intent2)
                    }
                }
            }
        }

        // The footer is added once, below every row, so the add-footprint button stays at the end
        // of the list even when the list is empty.
        val footerView = View.inflate(this, R.layout.footer_ji_wei_record, null)
        footerView.findViewById<View>(R.id.rciv_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toAddFootprint()
            }
        })
        baseAdapter?.addFooterView(footerView)

        // Loading starts only after the adapter's listeners and footer are in place.
        getData()
    }

    override fun getEmptyView(): View? {
        val emptyView = View.inflate(this, R.layout.empty_view_gwei, null)
        ivEmptyLinear = emptyView.findViewById(R.id.iv_empty)
        val tvEmpty = emptyView.findViewById<TextView>(R.id.emptyTextView)
        EmptyIconHelper.convertImage(ivEmptyLinear, true)
        tvEmpty?.let {
            // The empty view keeps a fixed message and starts with the normal icon, and
            // doRequestError swaps in the error icon.
            it.setText("精彩即将呈现...")
        }
        return emptyView
    }

    override fun doRequestError(message: String?) {
        super.doRequestError(message)
        // Switches the empty icon to its failure look after the base class has handled the error.
        EmptyIconHelper.convertImage(ivEmptyLinear, false)
    }

    override fun getData() {
        // The loading indicator is shown before the in-flight check, so a repeated first-page call
        // while a request is running shows it again, and it is hidden only when that request
        // answers.
        if (pageIndex == 1) {
            showLoading()
        }
        if (isRequesting) {
            return
        }
        // The flag is set before subscribing and is cleared only in the success consumer, after
        // either reply branch.
        isRequesting = true

        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().ownerLogsV2(UserDataHelper.getInstance().loginToken, jiWeiLogId),
                this, Consumer { responseInfo ->
            if (responseInfo.isSuccess) {
                val itemList = mutableListOf<JiWeiRecord>()
                // The benefit row is added first so it sits at the top. Its member, description
                // and benefit end-time text are copied, and it has no user_id or images.
                if(responseInfo.data?.benefit_info != null){
                    JiWeiRecord().apply {
                        member = responseInfo.data?.benefit_info!!.member
                        record_type = -1
                        member_desc = responseInfo.data?.benefit_info!!.member_desc
                        get_jiwei_desc = responseInfo.data?.benefit_info!!.benefit_endtime_desc
                        itemList.add(this)
                    }
                }
                // Server rows are copied into fresh records with record_type 0, so they never
                // match the -1 benefit check. Member, user_id, nameless, descriptions and images
                // are copied.
                responseInfo.data?.let {
                    // A null or empty list leaves only the benefit row, or nothing, and the
                    // adapter then shows the empty view.
                    if(it.list?.isNotEmpty() == true){
                        for (item in it.list){
                            JiWeiRecord().apply {
                                member = item.member
                                user_id = item.member?.member_id ?: 0
                                nameless = item.member?.nameless ?: 0
                                record_type = 0
                                member_desc = item.member_desc
                                get_jiwei_desc = item.get_jiwei_desc
                                images = item.images
                                itemList.add(this)
                            }
                        }
                    }
                }
                // 加载数据
                if (pageIndex == 1) {
                    // On the first page the rows replace the whole list, and the view scrolls back
                    // to the top so a refresh does not leave an old scroll offset.
                    baseAdapter.setNewData(itemList)
                    val layoutManager = recycler_view.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val llMgr = layoutManager as LinearLayoutManager?
                        llMgr!!.scrollToPositionWithOffset(0, 0)
                    }
                } else {
                    // 无数据
                    if(itemList.size == 0){
                        // A later page with no rows rolls pageIndex back so the same page is asked
                        // for again, and paging is marked as finished.
                        pageIndex--
                        baseAdapter.loadMoreEnd(loadMoreEndGone())
                    }else{
                        baseAdapter.addData(itemList)
                        baseAdapter.loadMoreComplete()
                    }
                }
            } else {
                toast(responseInfo.message)

                // 加载失败
                if (pageIndex > 1) {
                    // Failed later pages roll pageIndex back so a retry asks for the same page.
                    pageIndex--
                    baseAdapter.loadMoreFail()
                }
            }

            // The spinner, flag and loading indicator are reset after both a successful and a
            // failed reply; transport errors go only to doRequestError.
            swipeRefreshLayout.isRefreshing = false
            isRequesting = false
            hideLoading()
        }, Consumer {
            doRequestError()
        })
    }

    private fun toAddFootprint() {
        // These extras come from launch; if the activity was started some other way they are null
        // and are forwarded as null.
        val snatchAddress = intent.getStringExtra(ARGS_INT_JIWEI_ADDRESS)
        val snatchLat = intent.getStringExtra(ARGS_INT_JIWEI_LAT)
        val snatchLng = intent.getStringExtra(ARGS_INT_JIWEI_LNG)
        val intent = Intent(this, FootStepAddActivity::class.java)
        intent.putExtra("FROM_JI_WEI_SNATCH", true)
        intent.putExtra("ARGS_SNATCH_ADDRESS", snatchAddress)
        intent.putExtra("ARGS_SNATCH_LAT", snatchLat)
        intent.putExtra("ARGS_SNATCH_LNG", snatchLng)
        startActivity(intent)
    }

    companion object {
        /**
         * These keys can be read from outside but only changed inside this class, so they act as
         * shared constants for callers and for doInit.
         */
        var ARGS_INT_JIWEI_LOG_ID = "ARGS_JIWEI_LOG_ID"
            private set
        var ARGS_INT_JIWEI_ADDRESS = "ARGS_INT_JIWEI_ADDRESS"
            private set
        var ARGS_INT_JIWEI_LAT = "ARGS_INT_JIWEI_LAT"
            private set
        var ARGS_INT_JIWEI_LNG = "ARGS_INT_JIWEI_LNG"
            private set

        fun launch(context: Context, title: String, jiwei_log_id: Int, address: String, longitude: String, latitude: String) {
            // Ids of zero or less return silently, so no screen opens for an invalid log.
            if (jiwei_log_id <= 0) {
                return
            }
            val intent = Intent(context, JiWeiRecordAct::class.java)
            // The title extra is always the fixed text here.
            intent.putExtra("ARGS_TITLE", "机位档案")
            intent.putExtra(ARGS_INT_JIWEI_LOG_ID, jiwei_log_id)
            intent.putExtra(ARGS_INT_JIWEI_ADDRESS, address)
            // Longitude comes before latitude in the parameter list, but each one is stored under
            // its own key.
            intent.putExtra(ARGS_INT_JIWEI_LAT, latitude)
            intent.putExtra(ARGS_INT_JIWEI_LNG, longitude)
            context.startActivity(intent)
        }
    }
}
