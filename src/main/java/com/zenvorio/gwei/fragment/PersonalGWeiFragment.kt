/*
 * Shows a paged list of Reservation records for the current user or for another member, and lets
 * the owner edit, delete or share each one. getBaseAdapter builds one adapter that binds each
 * record to a card. The card's more button opens a bottom sheet of actions, and tapping the item
 * opens the details screen. doInit loads the first page and registers for EventBus messages, which
 * can remove a record by id. getData picks the request from member_id and requestMode, and feeds
 * the result into the adapter page by page. isRequesting stops overlapping loads, and pageIndex is
 * stepped back when a later page comes back empty or fails.
 */
package com.zenvorio.gwei.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.personal.camera.CameraEditActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.entity.Reservation
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UserJiWeiList
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.dialog.SimpleUrlShareDialog
import com.zenvorio.gwei.view.CustomViewPager
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.view.CustomDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe

/**
 * 个人机位
 */
class PersonalGWeiFragment(customViewPager: CustomViewPager? = null, memberId: Int = -1) :
    BasePersonalFragment<Reservation>(customViewPager, memberId) {
    companion object {
        /**
         * Builds the fragment with no view pager and member id -1, so it lists the logged-in
         * user's own records, and stores mode as requestMode. requestMode must be set before
         * getData runs, because it chooses the request type.
         */
        fun getInstance(mode: Int = -1): PersonalGWeiFragment {
            val personalGWeiFragment = PersonalGWeiFragment()
            personalGWeiFragment.requestMode = mode
            return personalGWeiFragment
        }
    }

    private var fragmentAdapter: BaseQuickAdapter<Reservation, BaseViewHolder>? = null
    /**
     * getData maps 0 to "own", 1 to "lose" and 2 to "unaudit", and any other value to no type.
     * Mode 1 also hides the more button, and mode 2 shows an audit badge.
     */
    var requestMode: Int = -1
    override fun getBaseAdapter(): BaseQuickAdapter<Reservation, BaseViewHolder> {
        // Target length, in pixels, for the shorter side of a resized image.
        val size = ConvertUtils.dp2px(200f)
        fragmentAdapter =
            object : BaseQuickAdapter<Reservation, BaseViewHolder>(R.layout.item_camera_manager) {
                override fun convert(helper: BaseViewHolder, item: Reservation) {
                    val ivBackground = helper.getView<ImageView>(R.id.iv_item_picture)
                    val ratingBar = helper.getView<RatingBar>(R.id.ratingBar)
                    // The star value is halved for the bar, so star 7 shows 3.5 stars.
                    ratingBar.rating = item.star.toFloat() / 2
                    val createTime = item.create_time
                    // Only the text before the first space of create_time is shown. An empty time
                    // clears the label, so a recycled row does not keep old text.
                    if (TextUtils.isEmpty(createTime)) {
                        helper.setText(R.id.tv_history, "")
                    } else {
                        helper.setText(
                            R.id.tv_history,
                            "您在" + createTime.split(" ")[0] + "获得该机位"
                        )
                    }
                    var imgUrl = item.jiwei_images_o
                    // A resize is asked for only when both sizes are present, the URL is on
                    // aliyuncs.com and the URL has no "/resize," in it yet. The toFloat calls
                    // throw if a size is not numeric.
                    if (!TextUtils.isEmpty(item.jiwei_images_width) && !TextUtils.isEmpty(item.jiwei_images_height) && imgUrl.contains(
                            "aliyuncs.com/"
                        ) && !imgUrl.contains("/resize,")
                    ) {
                        val width = item.jiwei_images_width.toFloat()
                        val height = item.jiwei_images_height.toFloat()
                        // The scale brings the shorter side to size. For example, with size 600,
                        // width 1000 and height 500, per is 1.2, so the target is 1200 x 600.
                        val per = if (width > height) {
                            size / height
                        } else {
                            size / width
                        }
                        imgUrl = CUtils.checkImgUrl(
                            imgUrl,
                            (width * per).toInt(),
                            (height * per).toInt()
                        )
                    }
                    // This runs on every URL, whether it was resized or not.
                    imgUrl = CUtils.checkUseWebp(imgUrl)
                    GlideUtils.loadImageUseCornersCenterCrop(ivBackground, imgUrl)
                    helper.setText(R.id.v_tag, item.jiwei_name)
                        .setText(R.id.tv_grade, "${item.star}分")
                        .setText(
                            R.id.tv_footprint_collect,
                            "${item.count_footprint} 足迹 · ${item.count_collect}收藏"
                        )
                        .setText(R.id.tv_information, item.jiwei_des)
                        .addOnClickListener(R.id.iv_more)
                    val moreView = helper.getView<View>(R.id.iv_more)
                    // The more button is shown only on the user's own list (member_id -1), and
                    // never in mode 1.
                    if (member_id == -1 && requestMode != 1) {
                        moreView.visibility = View.VISIBLE
                    } else {
                        moreView.visibility = View.GONE
                    }

                    // In mode 2, any record whose status is not 1 gets a badge. Status 2 shows the
                    // audit icon, and every other status shows the failed icon.
                    if (requestMode == 2 && item.status != 1) {
                        helper.getView<ImageView>(R.id.iv_state_audit).visibility = View.VISIBLE

                        if (item.status != 2) {
                            helper.getView<ImageView>(R.id.iv_state_audit)
                                .setImageResource(R.drawable.icon_state_audit_faild)
                        } else {
                            helper.getView<ImageView>(R.id.iv_state_audit)
                                .setImageResource(R.drawable.icon_state_audit)
                        }
                    } else {
                        helper.getView<ImageView>(R.id.iv_state_audit).visibility = View.GONE
                    }
                }
            }



        // Child clicks come only from iv_more, because that is the one view passed to
        // addOnClickListener in convert.
        fragmentAdapter?.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
                fragmentAdapter!!.let {
                    val gWeiBean = it.getItem(position)!!
                    val mBottomSheetDialog = BottomSheetDialog(this.activity!!)

                    // Closing the sheet, by any path, resets the immersion bar to a transparent
                    // status bar with light font.
                    mBottomSheetDialog.setOnDismissListener {
                        mImmersionBar.fitsSystemWindows(false)
                            .transparentStatusBar()
                            .statusBarDarkFont(false)
                            .init()
                    }
                    val inflate = View.inflate(
                        activity,
                        R.layout.bottom_dialog_footstep_more, null
                    )
                    val compile = inflate.findViewById<TextView>(R.id.compile)
                    val remove = inflate.findViewById<TextView>(R.id.remove)
                    val shareLink = inflate.findViewById<TextView>(R.id.share_link)
                    val share = inflate.findViewById<TextView>(R.id.share)
                    val textView = inflate.findViewById<TextView>(R.id.cancel)
                    compile.setOnClickListener {
                        val intent = Intent(activity, CameraEditActivity::class.java)
                        // The edit screen gets both the log id and the footprint id of this
                        // record.
                        intent.putExtra("jiwei_log_id", gWeiBean.jiwei_log_id)
                        intent.putExtra("hot_footprint_id", gWeiBean.hot_footprint_id)
                        startActivity(intent)
                        mBottomSheetDialog.dismiss()
                    }
                    remove.setOnClickListener {
                        val customDialog = CustomDialog()
                            .setContent("是否删除该机位")
                            .setPositiveButton(object : CustomDialog.PositiveButtonCallback {
                                override fun onClick() {
                                    showLoading()
                                    // The delete call is tied to this fragment's lifecycle. On
                                    // success it removes this same record object from the adapter
                                    // and redraws the whole list. On failure it shows the server
                                    // message.
                                    RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                                        .deleteJiWeiInfo(
                                            UserDataHelper.getInstance().loginToken,
                                            gWeiBean.jiwei_log_id
                                        ), this@PersonalGWeiFragment, Consumer {
                                        hideLoading()
                                        if (it.isSuccess) {
                                            fragmentAdapter?.let { adapter ->
                                                adapter.data?.remove(gWeiBean)
                                            }

                                            fragmentAdapter?.notifyDataSetChanged()
                                        } else {
                                            toast(it.message)
                                        }
                                    }, Consumer {
                                        doRequestError()
                                    })
                                }
                            })
                        // The sheet closes at once. The delete still runs later from the dialog's
                        // callback, which keeps its own reference to gWeiBean.
                        customDialog.show(activity?.fragmentManager, "exit_delete")
                        mBottomSheetDialog.dismiss()
                    }
                    shareLink.setOnClickListener {
                        // Shares the record's own url with jiwei_name as the title. Compare the
                        // poster share below, which passes true.
                        SimpleUrlShareDialog(activity, gWeiBean.url, gWeiBean.jiwei_name, false)
                            .show()
                        mBottomSheetDialog.dismiss()
                    }

                    share.setOnClickListener {
                        showLoading()
                        // Fetches a poster URL for this record. The sheet stays open until the
                        // fetch succeeds.
                        Kalle.get(Api.SHARE_POSTER_JIWEI)
                            .param("login_token", UserDataHelper.getInstance().loginToken)
                            .param("jiwei_log_id", gWeiBean.jiwei_log_id)
                            .perform(object : SimpleCallback<String>() {
                                override fun onResponse(response: com.zenvabex.common.net.simple.SimpleResponse<String, String>) {
                                    hideLoading()
                                    // Skips any UI work if the fragment's view has been destroyed
                                    // while the request was running.
                                    if (view == null) return
                                    if (response.isSucceed) {
                                        // On success, the returned string is shared as a URL with
                                        // an empty title.
                                        SimpleUrlShareDialog(activity, response.succeed(), "", true).show()
                                        mBottomSheetDialog.dismiss()
                                    } else {
                                        toast(response.failed())
                                    }
                                }

                            })
                    }

                    textView.setOnClickListener {
                        mBottomSheetDialog.dismiss()
                    }
                    mBottomSheetDialog.setContentView(inflate)
                    mBottomSheetDialog.show()
                }
            }

        // Opens the details screen with the record's log id and logs an analytics event. If
        // getItem returns null, nothing happens.
        fragmentAdapter?.setOnItemClickListener { adapter, view, position ->
            fragmentAdapter?.let {
                val jiweiBean = it.getItem(position)

                jiweiBean?.run {
                    val intent = Intent(activity, GWeiDetailsActivity::class.java)
                    intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", jiweiBean.jiwei_log_id)
                    startActivity(intent)
                    AnalyticsUtils.getInstance().logEvent2JiWeiDetail("个\u2f08中\u2f3c页")
                }
            }
        }
        // Returns the same instance that is held in fragmentAdapter, so the listeners above and
        // the base class's baseAdapter act on one list.
        return this.fragmentAdapter!!
    }

    override fun checkInit() {

    }

    public fun setData(data: List<Reservation>) {
    }

    /**
     * The first load is started before registering, so an event can only arrive once loading has
     * begun.
     */
    override fun doInit() {
        this.getData()

        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, so no event reaches the fragment after it is torn
        // down.
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    @Subscribe
    public fun onEvent(bean: MessageEvent) {
        bean.`object`?.let {
            try {
                if (it is String) {
                    // The first six characters of a String payload are dropped, and the rest is
                    // read as a log id. If the string is shorter or not numeric, it throws, and
                    // the catch below swallows the error. Payloads that are not strings are
                    // ignored.
                    val ji_wei_log_id = it.substring(6).toInt()
                    // The labelled run leaves forEach right after the first match. Only that one
                    // record is removed, and the list is not changed while iteration goes on.
                    run breaking@{
                        baseAdapter.data.forEach { reservation ->
                            if (reservation.jiwei_log_id == ji_wei_log_id) {
                                baseAdapter.data.remove(reservation)
                                return@breaking
                            }
                        }
                    }

                    // The list is redrawn even when no record matched.
                    baseAdapter.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getData() {
        // The loading indicator is shown only for the first page. Later pages rely on the
        // adapter's load-more footer.
        if (pageIndex == 1) {
            this.showLoading()
        }
        // A call made while a request is still open returns without doing anything, so pages
        // cannot be fetched twice.
        if (isRequesting) {
            return
        }
        isRequesting = true
        val observable: Observable<SimpleResponse<UserJiWeiList>>
        // A member_id of zero or less means the logged-in user. If the helper's memberId is 0, the
        // id stored in preferences is used, and an empty value gives 0.
        if (member_id <= 0) {
            val instance = UserDataHelper.getInstance()
            var userId = instance.memberId

            if (userId == 0) {
                val str = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID")
                userId = if (TextUtils.isEmpty(str)) {
                    0
                } else {
                    str.toInt()
                }
            }
            // Each mode sends the same request with a different type string. Other modes send no
            // type at all.
            observable = when (requestMode) {
                0 -> {
                    RetrofitUtils.getDefServer().getUserJiWeiList(
                        instance.loginToken,
                        userId,
                        pageIndex,
                        "own"
                    )
                }
                1 -> {
                    RetrofitUtils.getDefServer().getUserJiWeiList(
                        instance.loginToken,
                        userId,
                        pageIndex,
                        "lose"
                    )
                }
                2 -> {
                    RetrofitUtils.getDefServer().getUserJiWeiList(
                        instance.loginToken,
                        userId,
                        pageIndex,
                        "unaudit"
                    )
                }
                else -> {
                    RetrofitUtils.getDefServer().getUserJiWeiList(
                        instance.loginToken,
                        userId,
                        pageIndex
                    )
                }
            }
        } else {
            // For another member's list, requestMode is ignored and no type is sent.
            observable = RetrofitUtils.getDefServer().getUserJiWeiList(
                UserDataHelper.getInstance().loginToken,
                member_id,
                pageIndex
            )
        }


        RxJavaHelper.autoDispose(observable, this, Consumer {
            if (it.isSuccess) {
                val list = it.data.list
                // Page 1 replaces all the data. A later page that is empty or null steps pageIndex
                // back and ends load-more, so the next scroll does not skip a page.
                if (pageIndex == 1) {
                    baseAdapter.setNewData(list)
                } else {
                    if (list == null || list.size == 0) {
                        pageIndex--
                        baseAdapter.loadMoreEnd(true)
                    } else {
                        baseAdapter.addData(list)
                        baseAdapter.loadMoreComplete()
                    }
                }
            } else {
                // On failure the server message is shown. For pages after the first, pageIndex
                // steps back so a retry asks for the same page, and the footer shows a failed
                // state.
                toast(it.message)
                if (pageIndex > 1) {
                    pageIndex--
                    baseAdapter.loadMoreFail()
                }
            }
            // The guard is released only after the response has been applied to the adapter.
            isRequesting = false

            hideLoading()
        }, Consumer {
            // Network errors are passed to doRequestError.
            doRequestError()
        })
    }
}
