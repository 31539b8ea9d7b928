/*
 * Shows a bottom sheet listing the shooting plans returned for the logged-in member, fetched page
 * by page, with a "new plan" entry that opens ShootingPlanEditDialog. When the user picks a plan
 * or confirms a new one, one of two things happens. If footprintId is left at -1, the plan ids set
 * through setPlanIdArray are copied into that plan. Otherwise footprintId itself is added to it.
 * pageIndex and isRequesting are shared by the load-more listener, the edit-dialog callback and
 * getShootingPlanList, which is the only place the list data is set. Callers construct the dialog,
 * optionally call setPlanIdArray, then call show, which starts the first page load.
 */
package com.zenvorio.gwei.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ShootingPlanBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.bean.IdResponse
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.NetworkUtils
import com.zenvabex.common.util.SPUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ShootingListDialog(
    val context: Context,
    val footprintId: Int = -1,
    val coverImgUrl: String = ""
) {

    /**
     * One instance is reused, so the contains checks in getShootingPlanList can keep the "new
     * plan" entry from being added twice.
     */
    private val emptyItem = ShootingPlanBean(true, "新建主题计划")
    private val dialog: BottomSheetDialog
    private val shootingListAdapter: BaseQuickAdapter<ShootingPlanBean, BaseViewHolder>
    /**
     * One-based page number. Load-more raises it before requesting, and a failed request lowers it
     * again.
     */
    var pageIndex = 1
    /**
     * Set while a list request is in flight, so that scroll-triggered and callback-triggered loads
     * do not overlap.
     */
    var isRequesting = false

    private val ivEmpty: ImageView
    private val tvEmpty: TextView

    /**
     * The current list request. It is disposed when the dialog is dismissed and when a new plan is
     * confirmed.
     */
    var requestDisposable: Disposable? = null
    var taskDisposable: Disposable? = null

    /**
     * Comma-free or not, this string is passed to the copy request unchanged; copyPlan2Shooting
     * does nothing while it is null or empty.
     */
    var planIdArrayStr: String? = null


    init {
        val contentView = View.inflate(context, R.layout.dialog_shooting_plan, null)
        dialog = CustomBSDialog(context)
        // Disposing the list request on dismiss stops a late response from updating the adapter
        // and firing events after the sheet is gone.
        dialog.setOnDismissListener {
            if (requestDisposable != null && !requestDisposable!!.isDisposed) {
                requestDisposable!!.dispose()
            }
        }
        contentView.findViewById<View>(R.id.iv_dialog_close).setOnClickListener {
            if (taskDisposable != null && !taskDisposable!!.isDisposed) {
                taskDisposable?.dispose()
            }
            dialog.dismiss()
        }
        val recyclerView = contentView.findViewById<RecyclerView>(com.zenvabex.common.R.id.recycler_view)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        shootingListAdapter = ShootingListAdapter(R.layout.item_dialog_shooting_list)
        // Clicks on the add entry open the edit dialog, and clicks on a real plan send its id to
        // the copy or add request.
        shootingListAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val bean = shootingListAdapter.getItem(position)
                if (bean != null) {
                    if (bean.isAdd) {
                        showShootingPlanEditDialog()
                    } else {
                        // -1 is the constructor default and selects copy mode.
                        if (footprintId == -1) {
                            copyPlan2Shooting(bean.getId())
                        } else {
                            addPoint2Shooting(bean.getId())
                        }
                    }
                }
            }

        // When scrolling stops and the last visible row is still a data row, this resets the
        // adapter's load-more state. For example, with 10 plans the last visible position must be
        // at most 9, so the load-more footer is not the last visible row.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    val adapter = this@ShootingListDialog.shootingListAdapter
                    val manager: RecyclerView.LayoutManager? = recyclerView.layoutManager
                    if (manager is LinearLayoutManager && manager.findLastVisibleItemPosition() <= ( adapter.getData().size - 1 )&& !adapter.isLoading) {
                        adapter.loadMoreComplete()
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        });
        // Skipped while a request runs, so a fast scroll cannot skip a page. Otherwise the page is
        // advanced, for example from 1 to 2, before getShootingPlanList reads it.
        shootingListAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                if (!isRequesting) {
                    pageIndex++
                    shootingListAdapter.loadMoreComplete()
                    getShootingPlanList()
                }
            }
        }, recyclerView)
        // The empty view shows a loading message until the first response changes it.
        val emptyView = View.inflate(context, R.layout.empty_view_base, null)
        ivEmpty = emptyView.findViewById<ImageView>(R.id.iv_empty)
        tvEmpty = emptyView.findViewById<TextView>(R.id.tv_empty)
        shootingListAdapter.setEmptyView(emptyView)
        EmptyIconHelper.convertLoadingImage(ivEmpty, tvEmpty, "正在加载...")
        recyclerView.setAdapter(shootingListAdapter)
        dialog.setContentView(contentView)
        // Back presses and outside touches do not close the sheet. Only the close icon or a
        // successful add/copy dismisses it.
        dialog.setCancelable(false)
        pageIndex = 1
    }

    /**
     * 将多个脚印复制到个人的拍摄计划中
     */
    private fun copyPlan2Shooting(shoot_id: Int) {
        // The request is only subscribed inside the two activity branches below. With any other
        // top activity, nothing is sent and no loading indicator appears.
        if (!TextUtils.isEmpty(planIdArrayStr)) {
            val currentTop = ActivityUtils.getTopActivity()
            val observable = RetrofitUtils.getDefServer().copyPlan2Shooting(
                UserDataHelper.getInstance().getLoginToken(), shoot_id, planIdArrayStr
            )
            // Runs on every server reply. It hides the loading indicator whether or not the copy
            // succeeded, and closes the sheet only on success.
            val consumer = Consumer<SimpleResponse<Any?>> { responseInfo ->
                if (responseInfo.isSuccess) {
                    CUtils.toast("已添加")
                    dialog.dismiss()
                } else {
                    CUtils.toast(responseInfo.msg)
                }
                if (currentTop is BaseActivity) {
                    currentTop.dismissLoadingDialog()
                }else if (currentTop is com.zenvabex.common.base.BaseActivity){
                    currentTop.hideLoading()
                }
            }

            if (currentTop is BaseActivity) {
                currentTop.showLoadingDialog()
                RxJavaHelper.autoDispose(observable, currentTop, consumer) { throwable: Throwable? ->
                        currentTop.doRequestError()
                }
            }else if (currentTop is com.zenvabex.common.base.BaseActivity){
                currentTop.showLoading()
                RxJavaHelper.autoDispose(observable, currentTop, consumer) { throwable: Throwable? ->
                    currentTop.doRequestError()
                }
            }
        }
    }

    /**
     * Opens the plan editor with the cover image. Its confirm callback receives the new plan's id.
     */
    private fun showShootingPlanEditDialog() {
        val editDialog = ShootingPlanEditDialog(context,
            coverImgUrl,  object : ShootingPlanEditDialog.OnConfirmListener{
                override fun onConfirm(id: Int) {
                    // The new plan gets the same copy-or-add action as a tapped plan.
                    if (footprintId == -1) {
                        copyPlan2Shooting(id)
                    } else {
                        addPoint2Shooting(id)
                    }
                    pageIndex = 1
                    // Cancelling the running load and clearing isRequesting is required here.
                    // Otherwise the guard in getShootingPlanList would return early and page 1
                    // would not be reloaded.
                    if (requestDisposable != null && !requestDisposable!!.isDisposed) {
                        requestDisposable!!.dispose()
                        isRequesting = false
                    }
                    getShootingPlanList()
                }
            })
        editDialog.show()
    }

    /**
     * Adds footprintId, sent as a string, to the plan with the given id, using the same
     * top-activity loading handling as copyPlan2Shooting.
     */
    private fun addPoint2Shooting(id: Int) {
        val currentTop = ActivityUtils.getTopActivity()
        val observable = RetrofitUtils.getDefServer().footprintJoinShooting(
            UserDataHelper.getInstance().getLoginToken(), id, footprintId.toString()
        )
        val consumer = Consumer<SimpleResponse<IdResponse?>> { responseInfo ->
            if (responseInfo.isSuccess) {
                CUtils.toast("已添加")
                dialog.dismiss()
            } else {
                CUtils.toast(responseInfo.msg)
            }
            if (currentTop is BaseActivity) {
                currentTop.dismissLoadingDialog()
            }else if (currentTop is com.zenvabex.common.base.BaseActivity){
                currentTop.hideLoading()
            }
            // Posted after every server reply, success or not, but not from the error callback.
            EventBusUtil.post(MessageEvent(10005))
        }

        if (currentTop is BaseActivity) {
            currentTop.showLoadingDialog()
            RxJavaHelper.autoDispose(observable, currentTop, consumer) { throwable: Throwable? ->
                currentTop.doRequestError()
            }
        }else if (currentTop is com.zenvabex.common.base.BaseActivity){
            currentTop.showLoading()
            RxJavaHelper.autoDispose(observable, currentTop, consumer) { throwable: Throwable? ->
                currentTop.doRequestError()
            }
        }
    }

    /**
     * The sheet's own container is made transparent when found, so only the inflated layout's
     * background shows. Then the page held in pageIndex is loaded.
     */
    fun show() {
        dialog.show()
        dialog.getWindow()?.let {
            it.findViewById<View>(R.id.design_bottom_sheet)?.let {
                it.setBackgroundResource(android.R.color.transparent)
            }
        }

        getShootingPlanList()
    }

    /**
     * Returns this so the call can be chained between construction and show.
     */
    fun setPlanIdArray(planIdArrayStr: String): ShootingListDialog {
        this.planIdArrayStr = planIdArrayStr
        return this
    }

    /**
     * Loads the page in pageIndex on an IO thread and applies it on the main thread. The whole
     * body is skipped while another load runs. A non-empty page 1 replaces the list. An empty page
     * 1 adds only the new-plan entry and turns load-more off. Later pages are appended. An empty
     * later page ends load-more and puts the new-plan entry at the end.
     */
    private fun getShootingPlanList() {
        if (isRequesting) return
        isRequesting = true
        val lat = SPUtils.getInstance().lat
        val lng = SPUtils.getInstance().lng
        requestDisposable = RetrofitUtils.getDefServer().getShootingList(
            UserDataHelper.getInstance().getLoginToken(), 2,
            UserDataHelper.getInstance().getMemberId(), pageIndex, lat, lng
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { responseInfo ->
                if (responseInfo.isSuccess) {

                    // With a non-empty first page, setNewData drops any earlier entries, including
                    // the new-plan entry. The entry is only appended back once a later page comes
                    // back empty.
                    if (pageIndex == 1) {
                        if (responseInfo.data == null || responseInfo.data.isEmpty()) {
                            if (!shootingListAdapter.data.contains(emptyItem)) {
                                shootingListAdapter.addData(emptyItem)
                            }
                            shootingListAdapter.setEnableLoadMore(false)
                        } else {
                            shootingListAdapter.setNewData(responseInfo.data)
                        }
                    } else {
                        if (responseInfo.data == null || responseInfo.data.isEmpty()) {
                            // true is passed to loadMoreEnd here and the entry is appended only if
                            // it is not already present, so repeated empty pages add it only once.
                            shootingListAdapter.loadMoreEnd(true)
                            if (!shootingListAdapter.data.contains(emptyItem)) {
                                shootingListAdapter.addData(emptyItem)
                            }
                        } else {
                            // Appends the new page after the last loaded plan.
                            shootingListAdapter.addData(
                                responseInfo.data
                            )
                            shootingListAdapter.loadMoreComplete()
                        }
                    }
                    EmptyIconHelper.convertImage(ivEmpty, tvEmpty, false)
                    // Posted after each successful list response.
                    EventBusUtil.post(MessageEvent(10005))
                } else {
                    CUtils.toast(responseInfo.msg)
                    EmptyIconHelper.convertImage(
                        ivEmpty, tvEmpty, false,
                        R.drawable.img_network_error,
                        "",
                        responseInfo.msg
                    )
                    // Rolling back keeps the next load-more on the failed page. For example, if
                    // page 3 fails, pageIndex returns to 2, and the next scroll raises it to 3
                    // again. Page 1 is never lowered.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                }
                isRequesting = false
            }
        ) { throwable ->
            if (NetworkUtils.isConnected()) {
                CUtils.toast(R.string.network_error)
            } else {
                CUtils.toast(R.string.network_connect_error)
            }
            if (pageIndex > 1) {
                pageIndex--
            }
            isRequesting = false
        }
    }

}
