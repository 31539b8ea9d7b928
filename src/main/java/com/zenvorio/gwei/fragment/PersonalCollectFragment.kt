/*
 * Loads the collections a member has saved from up to five server sources and shows them in one
 * paged list of CollectionData rows. The sources are ji wei, strategy, footprint, shooting plan
 * and shooting list. refreshData resets the adapter and page indexes, then calls getData, which
 * starts either one request for the chosen type or all five. Each reply stores its list in a field
 * and calls checkFinish, which counts replies against requestSize; once all are in, it merges the
 * lists in a fixed order and either sets or appends them to the adapter. doInit wires row clicks
 * to detail screens, collect-button clicks to OperateUtils toggles that patch counts in place, and
 * load-more to advancing every page index before getData. isRequesting, callManager and
 * requestIndex are shared by these paths and keep two batches from overlapping.
 */
package com.zenvorio.gwei.fragment

import android.content.Intent

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.adapter.UserCollectAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.CollectionData
import com.zenvorio.gwei.entity.GWeiFindRecommend
import com.zenvorio.gwei.entity.JiWeiDetail
import com.zenvorio.gwei.entity.ShootingPlanBean
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.ShootingListDetailsAct
import com.zenvorio.gwei.v2.activity.ShootingPlanDetailsAct
import com.zenvorio.gwei.v2.activity.ShootingPlanEditAct
import com.zenvorio.gwei.v2.activity.ShootingPlanHomeAct
import com.zenvorio.gwei.v2.activity.StrategyDetailsAct
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.bean.MultiFtPubResult
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.view.CustomViewPager
import com.zenvabex.common.util.SPUtils

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * member_id is forwarded to the base class and sent with the ji wei, strategy, footprint and
 * shooting-list requests; the shooting-plan request sends only the token and page.
 */
class PersonalCollectFragment(viewPager: CustomViewPager? = null, member_id: Int = -1) : BasePersonalFragment<CollectionData>(viewPager, member_id) {
    /**
     * Values for requestType. getData sends 1 to 5 to a single source, while 0 or any other value
     * loads all five sources together.
     */
    companion object {
        const val REQUEST_TYPE_ALL = 0
        const val REQUEST_TYPE_JI_WEI = 1
        const val REQUEST_TYPE_FOOTPRINT = 2
        const val REQUEST_TYPE_STRATEGY = 3
        const val REQUEST_TYPE_SHOOTING_PLAN = 4
        const val REQUEST_TYPE_SHOOTING_LIST = 5
    }

    /**
     * Request code used when the stv_add child view opens ShootingPlanEditAct for a result.
     */
    val REQUEST_CODE_CREATE_SHOOTING_PLAN = 1000

    /**
     * Changed only through refreshData(type), so every type switch also resets pages and clears
     * the list before getData dispatches on it.
     */
    private var requestType: Int = 0

    /**
     * Each source has its own page index starting at 1. Load-more increments all five at once, and
     * a failed or empty reply steps its own index back, never below 1. For example, if page 3
     * fails, the index returns to 2, so the next load-more asks for page 3 again.
     */
    var jiWeiCollectionPageIndex: Int = 1
    var strategyCollectionPageIndex: Int = 1
    var footprintCollectionPageIndex: Int = 1
    //拍摄计划
    var spCollectPageIndex = 1
    //拍摄清单
    var slCollectPageIndex = 1

    /**
     * Number of replies checkFinish waits for in the current batch. getData sets it to 1 for a
     * single type or 5 for all types, so this starting value is replaced before any reply is
     * counted.
     */
    var requestSize: Int = 3
    /**
     * Replies counted so far in the current batch. refreshData and getData reset it to 0, and
     * checkFinish increments it once per success or error callback.
     */
    var requestIndex: Int = 0

    /**
     * Becomes true if any reply in the batch reports an error and stays true until the next
     * getData, so a batch shows at most one network-error toast.
     */
    var requestHasError: Boolean = false

    /**
     * Lets callers read the selected type without being able to change it outside refreshData.
     */
    fun getCurType(): Int {
        return requestType
    }

    /**
     * The adapter also exposes a shooting-item callback, which doInit attaches by checking for
     * this type.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<CollectionData, BaseViewHolder> {
        return UserCollectAdapter()
    }

    /**
     * Reloads from the first page while keeping the current type.
     */
    override fun refreshData() {
        refreshData(requestType)
    }

    /**
     * Starts a fresh load for the given type. It cancels pending replies, empties the list, resets
     * every page index to 1, and then fetches.
     */
    fun refreshData(type: Int) {
        if (isRequesting) {
            // Disposing the outstanding requests stops their late replies from reaching
            // checkFinish, where they would be counted against the new batch's requestSize.
            callManager.forEach { if (!it.isDisposed) it.dispose() }
            // Cleared so the getData call below is not turned away by its in-progress guard.
            isRequesting = false
        }
        // An empty adapter makes checkFinish take its setNewData branch, which replaces the rows
        // instead of appending to the old ones.
        this.baseAdapter.setNewData(null)
        this.requestIndex = 0
        this.jiWeiCollectionPageIndex = 1
        this.strategyCollectionPageIndex = 1
        this.footprintCollectionPageIndex = 1
        this.spCollectPageIndex = 1
        this.slCollectPageIndex = 1
        // Stored before getData because getData picks the source or sources from requestType.
        this.requestType = type
        getData()
    }

    override fun doInit() {
        // Child clicks: stv_header_count toggles the collected state of whichever bean the row
        // holds, and stv_add opens the plan editor.
        baseAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = this.baseAdapter?.getItem(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.stv_header_count -> {
                    // The first non-null bean decides the branch, checked in the order ji wei,
                    // works, strategy, shooting plan.
                    when {
                        data.getgWeiFindRecommend() != null -> {
                            val item = data.getgWeiFindRecommend()
                            showLoading()
                            // The current has_collect is passed in, and the callback's
                            // resultState[0] carries the state after the toggle, which is then
                            // written back to the item.
                            OperateUtils.operateCollectJiWei(
                                    UserDataHelper.getInstance().loginToken,
                                    item.jiwei_log_id, null,
                                    item.has_collect, this@PersonalCollectFragment,
                                    object : OperateUtils.OnOperateResult {
                                        // This callback shape is repeated in every branch: a null
                                        // response means the operation did not complete, a
                                        // successful response updates the item, and hideLoading
                                        // runs in every case.
                                        override fun <T : SimpleResponse<*>?> onResult(response: T?, vararg resultState: Int) {
                                            if (response == null) {
                                                // A null response with the to-login code is not
                                                // reported as an error; any other code on a null
                                                // response goes to doRequestError.
                                                if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                                    doRequestError()
                                                }
                                            } else if (response.isSuccess) {
                                                // 1 means collected. The count moves one step in the
                                                // direction of the new state.
                                                item.setHas_collect(resultState[0])
                                                var count = if (item.has_collect == 1) {
                                                    item.collect_count + 1
                                                } else {
                                                    item.collect_count - 1
                                                }
                                                // Clamped so the count never shows below zero. For
                                                // example, a count of 0 that is toggled off gives
                                                // -1, which is stored as 0.
                                                item.collect_count = (if (count < 0) 0 else count)
                                                // When the clicked view is the SuperTextView, only
                                                // its icon and number are redrawn; any other view
                                                // falls back to rebinding the whole list.
                                                if (view is SuperTextView) {
                                                    view.setDrawable(if (item.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                                                    view.setText(item.collect_count.toString())
                                                } else {
                                                    this@PersonalCollectFragment.baseAdapter.notifyDataSetChanged()
                                                }
                                            }
                                            hideLoading()
                                        }
                                    })
                        }
                        // Footprint works also send is_video and images along with the id and
                        // current state to the toggle call.
                        data.worksRecommend != null -> {
                            showLoading()
                            OperateUtils.operateCollectFootprint(
                                    UserDataHelper.getInstance().loginToken,
                                    data.worksRecommend.works.footprint_id,
                                    data.worksRecommend.works.has_collect,
                                    data.worksRecommend.works.is_video,
                                    data.worksRecommend.works.images,
                                    this@PersonalCollectFragment,
                                    object : OperateUtils.OnOperateResult {
                                        override fun <T : SimpleResponse<*>?> onResult(response: T?, vararg resultState: Int) {
                                            if (response == null) {
                                                if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                                    doRequestError()
                                                }
                                            } else if (response.isSuccess) {
                                                data.worksRecommend.works.has_collect = resultState[0]
                                                // For example, a collect_count of 5 with a new state
                                                // of 1 becomes 6, and with a new state of 0 becomes
                                                // 4.
                                                var count = if (data.worksRecommend.works.has_collect == 1) {
                                                    data.worksRecommend.works.collect_count + 1
                                                } else {
                                                    data.worksRecommend.works.collect_count - 1
                                                }
                                                data.worksRecommend.works.collect_count = count

                                                if (view is SuperTextView) {
                                                    view.setDrawable(if (data.worksRecommend.works.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                                                    view.setText(data.worksRecommend.works.collect_count.toString())
                                                } else
                                                    this@PersonalCollectFragment.baseAdapter.notifyDataSetChanged()
                                            }
                                            hideLoading()

                                        }
                                    })
                        }
                        // Strategy rows are toggled by strategy_id. Rows loaded by
                        // getStrategyCollection start with has_collect set to 1, so the first
                        // click sends the collected state.
                        data.strategyBean != null -> {
                            showLoading()
                            OperateUtils.operateCollectStrategy(
                                    UserDataHelper.getInstance().loginToken,
                                    data.strategyBean.strategy_id,
                                    data.strategyBean.has_collect,
                                    this@PersonalCollectFragment,
                                    object : OperateUtils.OnOperateResult {
                                        override fun <T : SimpleResponse<*>?> onResult(response: T?, vararg resultState: Int) {
                                            if (response == null) {
                                                if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                                    doRequestError()
                                                }
                                            } else if (response.isSuccess) {
                                                data.strategyBean.has_collect = resultState[0]
                                                var count = if (data.strategyBean.has_collect == 1) {
                                                    data.strategyBean.collect_count + 1
                                                } else {
                                                    data.strategyBean.collect_count - 1
                                                }
                                                data.strategyBean.collect_count = count

                                                if (view is SuperTextView) {
                                                    view.setDrawable(if (data.strategyBean.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                                                    view.setText(data.strategyBean.collect_count.toString())
                                                } else
                                                    this@PersonalCollectFragment.baseAdapter.notifyDataSetChanged()
                                            }
                                            hideLoading()
                                        }
                                    })
                        }
                        // The shooting plan bean backs both plan rows and list rows. itemType 5 or
                        // 6 is the marker that checkFinish passes when it builds those rows.
                        data.shootingPlanBean != null -> {
                            showLoading()
                            // itemType 5 toggles through the plan endpoint; every other itemType
                            // in this branch uses the shooting endpoint.
                            if (data.itemType == 5) {
                                OperateUtils.operateCollectPlan(
                                        UserDataHelper.getInstance().loginToken,
                                        data.shootingPlanBean.id,
                                        data.shootingPlanBean.has_collect,
                                        this@PersonalCollectFragment,
                                        object : OperateUtils.OnOperateResult {
                                            override fun <T : SimpleResponse<*>?> onResult(response: T?, vararg resultState: Int) {
                                                if (response == null) {
                                                    if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                                        doRequestError()
                                                    }
                                                } else if (response.isSuccess) {
                                                    data.shootingPlanBean.has_collect = resultState[0]
                                                    var count = if (data.shootingPlanBean.has_collect == 1) {
                                                        data.shootingPlanBean.collect_count + 1
                                                    } else {
                                                        data.shootingPlanBean.collect_count - 1
                                                    }
                                                    data.shootingPlanBean.collect_count = count

                                                    if (view is SuperTextView) {
                                                        view.setDrawable(if (data.shootingPlanBean.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                                                        view.setText(data.shootingPlanBean.collect_count.toString())
                                                    } else
                                                        this@PersonalCollectFragment.baseAdapter.notifyDataSetChanged()
                                                }
                                                hideLoading()
                                            }
                                        })
                            } else {
                                // Reached for shooting-list rows (itemType 6). The update logic
                                // matches the plan branch above.
                                OperateUtils.operateCollectShooting(
                                        UserDataHelper.getInstance().loginToken,
                                        data.shootingPlanBean.id,
                                        data.shootingPlanBean.has_collect,
                                        this@PersonalCollectFragment,
                                        object : OperateUtils.OnOperateResult {
                                            override fun <T : SimpleResponse<*>?> onResult(response: T?, vararg resultState: Int) {
                                                if (response == null) {
                                                    if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                                        doRequestError()
                                                    }
                                                } else if (response.isSuccess) {
                                                    data.shootingPlanBean.has_collect = resultState[0]
                                                    var count = if (data.shootingPlanBean.has_collect == 1) {
                                                        data.shootingPlanBean.collect_count + 1
                                                    } else {
                                                        data.shootingPlanBean.collect_count - 1
                                                    }
                                                    data.shootingPlanBean.collect_count = count

                                                    if (view is SuperTextView) {
                                                        view.setDrawable(if (data.shootingPlanBean.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                                                        view.setText(data.shootingPlanBean.collect_count.toString())
                                                    } else {
                                                        this@PersonalCollectFragment.baseAdapter.notifyDataSetChanged()
                                                    }
                                                }
                                                hideLoading()
                                            }
                                        })
                            }
                        }
                    }
                }
                // Opens the plan editor with REQUEST_CODE_CREATE_SHOOTING_PLAN so its result can
                // be matched to this request.
                R.id.stv_add -> {
                    startActivityForResult(Intent(activity, ShootingPlanEditAct::class.java), REQUEST_CODE_CREATE_SHOOTING_PLAN)
                }
            }
        }
        // Row clicks open the matching detail screen. Beans are checked in the order strategy, ji
        // wei, works, shooting plan, then multiFtPubResult, and a row matching none of them does
        // nothing.
        baseAdapter.setOnItemClickListener { adapter, view, position ->
            val item = this.baseAdapter.getItem(position) ?: return@setOnItemClickListener
            if (item.strategyBean != null) {
                startActivity(Intent(activity, StrategyDetailsAct::class.java).apply {
                    putExtra("ARGS_STR_STRATEGY_SN", item.strategyBean.strategy_sn)
                })
            } else if (item.getgWeiFindRecommend() != null) {
                // The ji wei branch logs its analytics event after starting the activity; the
                // works branch below logs before starting.
                startActivity(Intent(activity, GWeiDetailsActivity::class.java).apply {
                    putExtra("INTENT_ARGS_JI_WEI_LOG_ID", item.getgWeiFindRecommend().jiwei_log_id)
                })
                AnalyticsUtils.getInstance().logEvent2JiWeiDetail("\u4e2a\u2f08\u4eba\u2f3c\u9875_\u6536\u85cf")
            } else if (item.worksRecommend != null) {
                AnalyticsUtils.getInstance().logEvent2FootprintDetails("\u4e2a\u2f08\u4eba\u2f3c\u9875_\u6536\u85cf")
                startActivity(Intent(activity, FootStepDetailSecondActivity::class.java).apply {
                    // record_id is sent as a string under the "param" key.
                    putExtra("param", item.worksRecommend.record_id.toString())
                })
            } else if (item.shootingPlanBean != null) {
                // itemType 5 opens plan details by id. itemType 6 opens list details and also
                // passes the owner's member id; any other itemType opens nothing.
                if (item.itemType == 5) {
                    startActivity(Intent(activity, ShootingPlanDetailsAct::class.java).apply {
                        putExtra("ARGS_INT_ID", item.shootingPlanBean.id)
                    })
                } else if (item.itemType == 6) {
                    startActivity(Intent(activity, ShootingListDetailsAct::class.java).apply {
                        putExtra("ARGS_INT_ID", item.shootingPlanBean.id)
                        putExtra("ARGS_INT_MEMBER_ID", item.shootingPlanBean.member.member_id)
                    })
                }
            } else if (item.multiFtPubResult != null) {
                // When record_type is 1, the detail screen opens by footprint_id. Otherwise it
                // opens the first entry of footprint_list, cast to SimpleFtBean, together with the
                // result's own id.
                if (item.multiFtPubResult.record_type == 1) {
                    ActivityIntentHelper.toFtDetailAct(item.multiFtPubResult.footprint_id)
                } else {
                    ActivityIntentHelper.toFtDetailAct((item.multiFtPubResult.footprint_list[0] as CommonFeedBean.SimpleFtBean).footprint_id,null,item.multiFtPubResult.id)
                }
            }
        }
        // The adapter reports clicks on shooting entries through its own listener, which is
        // attached only when the adapter is a UserCollectAdapter.
        if (baseAdapter is UserCollectAdapter) {
            (baseAdapter as UserCollectAdapter).onShootingItemClickListener =
                    object : UserCollectAdapter.OnShootingItemClickListener {
                        // isPlan opens the plan home for memberId using this page's user portrait
                        // and name, falling back to an empty portrait and the fixed name.
                        // Otherwise it opens list details for the given id and member.
                        override fun onShootingItemClick(id: Int, memberId: Int, isPlan: Boolean) {
                            if (isPlan) {
                                ShootingPlanHomeAct.launch(
                                        activity,
                                        memberId,
                                        userInfo?.userinfo?.portrait ?: "",
                                        userInfo?.userinfo?.name ?: "G主")
                            } else {
                                startActivity(Intent(activity, ShootingListDetailsAct::class.java).apply {
                                    putExtra("ARGS_INT_ID", id)
                                    putExtra("ARGS_INT_MEMBER_ID", memberId)
                                })
                            }
                        }
                    }
        }
        // Ignored while a batch is running. All five indexes advance even when one type is shown,
        // but getData then requests only the selected source, so only that index is used.
        loadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
            if (!isRequesting) {
                this.jiWeiCollectionPageIndex++
                this.strategyCollectionPageIndex++
                this.footprintCollectionPageIndex++
                this.spCollectPageIndex++
                this.slCollectPageIndex++
                this.baseAdapter.loadMoreComplete()
                // loadMoreComplete ends the adapter's loading footer first. checkFinish later
                // calls loadMoreEnd when the new page adds nothing.
                getData()
            }
        }
        baseAdapter.setOnLoadMoreListener(loadMoreListener, recycler_view)
        // Stops load-more from firing when the first page does not fill the screen.
        baseAdapter.disableLoadMoreIfNotFullPage()
    }

    override fun useLoadMore(): Boolean {
        return false
    }

    /**
     * Latest page received from each source. Each reply replaces its field, getData clears them,
     * and checkFinish merges them into rows.
     */
    var jiweiList: List<GWeiFindRecommend>? = null
    var strategyList: List<JiWeiDetail.StrategyBean>? = null
    var footprintList: List<MultiFtPubResult>? = null
    var spCollectData: List<ShootingPlanBean>? = null
    var slCollectData: List<ShootingPlanBean>? = null

    /**
     * Subscriptions of the current batch. refreshData disposes them to cancel, and checkFinish
     * clears the list when the batch completes.
     */
    private val callManager = ArrayList<Disposable>()

    override fun getData() {
        // Only one batch may run at a time, because requestIndex and requestSize count replies for
        // a single batch.
        if (isRequesting) {
            return
        }
        // Until the replies arrive, the empty view shows the loading icon and the waiting text.
        EmptyIconHelper.convertImage(ivEmpty, true)
        emptyTextView?.text = "精彩即将呈现..."
        isRequesting = true
        requestHasError = false
        this.requestIndex = 0
        this.requestSize = 1
        // Clearing the previous page's lists ensures the merge only contains what this batch
        // receives. For example, a source that fails without data contributes nothing instead of
        // repeating its old rows.
        if (jiweiList != null) (jiweiList as ArrayList<GWeiFindRecommend>).clear()
        if (strategyList != null) (strategyList as ArrayList<JiWeiDetail.StrategyBean>).clear()
        if (footprintList != null) (footprintList as ArrayList<MultiFtPubResult>).clear()
        if (spCollectData != null) (spCollectData as ArrayList<ShootingPlanBean>).clear()
        if (slCollectData != null) (slCollectData as ArrayList<ShootingPlanBean>).clear()
        // Single types expect one reply, matching the requestSize of 1 set above.
        when (requestType) {
            REQUEST_TYPE_JI_WEI -> getJiWeiCollection()
            REQUEST_TYPE_FOOTPRINT -> getFootprintCollection()
            REQUEST_TYPE_STRATEGY -> getStrategyCollection()
            REQUEST_TYPE_SHOOTING_PLAN -> getShootingPlanData()
            REQUEST_TYPE_SHOOTING_LIST -> getShootingListData()
            else -> {
                // requestSize is set to 5 before any request starts, so no early reply can reach
                // the total before all five are counted.
                this.requestSize = 5
                getJiWeiCollection()
                getStrategyCollection()
                getFootprintCollection()
                getShootingPlanData()
                getShootingListData()
            }
        }
    }

    /**
     * Requests the collected shooting plans by page.
     */
    private fun getShootingPlanData() {
        callManager.add(
                RxJavaHelper.autoDispose(
                        RetrofitUtils.getDefServer().getCollectPlanList(
                                UserDataHelper.getInstance().loginToken,
                                spCollectPageIndex),
                        this,
                        Consumer {
                            // Only a failed reply with no data is treated as a missing page and
                            // rolls the index back. A successful reply with an empty list is
                            // stored as is, and checkFinish later reads it as "no more rows".
                            if (!it.isSuccess && (it.data == null || it.data.isEmpty())) {
                                if (spCollectPageIndex > 1)
                                    spCollectPageIndex--
                            } else {
                                spCollectData = it.data
                            }
                            // A failed reply marks the batch as an error here. The footprint,
                            // strategy and ji wei handlers pass false in the same situation, so
                            // for them only the error consumer causes the toast.
                            checkFinish(!it.isSuccess)
                        },
                        Consumer {
                            // Error consumer: it counts the reply, marks the batch as an error,
                            // and rolls the page back.
                            checkFinish(true)
                            if (spCollectPageIndex > 1)
                                spCollectPageIndex--
                        }))
    }

    /**
     * Requests the member's shooting lists by page, together with the stored latitude and
     * longitude.
     */
    private fun getShootingListData() {
        val lat = SPUtils.getInstance().lat
        val lng = SPUtils.getInstance().lng
        callManager.add(
                RxJavaHelper.autoDispose(
                        RetrofitUtils.getDefServer().getShootingList(
                                UserDataHelper.getInstance().loginToken,
                                3,
                                member_id,
                                slCollectPageIndex,
                                lat,
                                lng),
                        this,
                        Consumer {
                            if (!it.isSuccess && (it.data == null || it.data.isEmpty())) {
                                if (slCollectPageIndex > 1)
                                    slCollectPageIndex--
                            } else {
                                slCollectData = it.data
                            }
                            checkFinish(!it.isSuccess)
                        },
                        Consumer {
                            checkFinish(true)
                            if (slCollectPageIndex > 1)
                                slCollectPageIndex--
                        }))
    }

    /**
     * Requests the member's collected footprints by page, together with the stored latitude and
     * longitude.
     */
    private fun getFootprintCollection() {
        val lat = SPUtils.getInstance().lat
        val lng = SPUtils.getInstance().lng
        callManager.add(
                RxJavaHelper.autoDispose(
                        RetrofitUtils.getDefServer().collectList(
                                UserDataHelper.getInstance().loginToken,
                                member_id,
                                lat, lng,
                                this.footprintCollectionPageIndex),
                        this,
                        Consumer {
                            if (!it.isSuccess && (it.data == null || it.data.isEmpty())) {
                                if (footprintCollectionPageIndex > 1)
                                    this.footprintCollectionPageIndex--
                            } else {
                                footprintList = it.data
                            }
                            // Always counted as a non-error reply; only the error consumer below
                            // flags the batch.
                            checkFinish(false)
                        },
                        Consumer {
                            checkFinish(true)
                            if (footprintCollectionPageIndex > 1)
                                this.footprintCollectionPageIndex--
                        }))
    }

    /**
     * Strategy replies wrap their rows in data.list rather than returning the list directly.
     */
    private fun getStrategyCollection() {
        callManager.add(
                RxJavaHelper.autoDispose(
                        RetrofitUtils.getDefServer().strategyCollectionList(
                                UserDataHelper.getInstance().loginToken,
                                member_id,
                                this.strategyCollectionPageIndex),
                        this, Consumer {
                    // A failed reply without rows leaves strategyList as getData cleared it, so
                    // this source adds nothing to the merge.
                    if (!it.isSuccess && (it.data == null || it.data.list == null || it.data.list.isEmpty())) {
                        if (strategyCollectionPageIndex > 1)
                            strategyCollectionPageIndex--
                        checkFinish(false)
                        return@Consumer
                    }
                    strategyList = it.data.list
                    if (strategyList?.isNotEmpty() == true) {
                        // Every row from a collection list is marked as collected, so the button
                        // shows the collected icon and the first toggle sends state 1.
                        strategyList?.forEach { it.has_collect = 1 }
                    }
                    checkFinish(false)
                },
                        Consumer {
                            checkFinish(true)
                            if (strategyCollectionPageIndex > 1)
                                strategyCollectionPageIndex--
                        }))
    }

    /**
     * Requests the member's collected ji wei entries by page.
     */
    private fun getJiWeiCollection() {
        callManager.add(
                RxJavaHelper.autoDispose(
                        RetrofitUtils.getDefServer().collectionList(
                                UserDataHelper.getInstance().loginToken,
                                member_id,
                                jiWeiCollectionPageIndex),
                        this,
                        Consumer {
                            if (!it.isSuccess && (it.data == null || it.data.isEmpty())) {
                                if (jiWeiCollectionPageIndex > 1)
                                    jiWeiCollectionPageIndex--
                                checkFinish(false)
                                return@Consumer
                            }
                            jiweiList = it.data
                            if (jiweiList?.isNotEmpty() == true) {
                                // Marked as collected for the same reason as the strategy rows.
                                jiweiList?.forEach { it.has_collect = 1 }
                            }
                            checkFinish(false)
                        },
                        Consumer {
                            checkFinish(true)
                            if (jiWeiCollectionPageIndex > 1)
                                jiWeiCollectionPageIndex--
                        }))
    }

    /**
     *@param error 是否错误结束
     * */
    @Synchronized
    private fun checkFinish(error: Boolean) {
        // @Synchronized keeps each reply's counter increment and completion check together. Only
        // the reply that brings requestIndex up to requestSize builds the rows.
        requestIndex++
        if (!requestHasError && error) {
            requestHasError = error
        }
        // For example, with requestSize 5 the fifth reply, success or error, triggers the merge.
        if (requestIndex >= requestSize) {
            // The finished batch's subscriptions are forgotten here, so a later refreshData
            // disposes only newer requests.
            callManager.clear()
            hideLoading()
            // Rows are merged in the fixed order ji wei, strategy, footprint, plans (5), lists
            // (6). For example, 2 ji wei entries and 1 plan give [ji wei, ji wei, plan].
            val data = mutableListOf<CollectionData>()
            if (jiweiList?.isNotEmpty() == true) {
                jiweiList?.forEach {
                    data.add(CollectionData(it))
                }
            }
            if (strategyList?.isNotEmpty() == true) {
                strategyList?.forEach {
                    data.add(CollectionData(it))
                }
            }
            if (footprintList?.isNotEmpty() == true) {
                footprintList?.forEach {
                    data.add(CollectionData(it))
                }
            }
            if (spCollectData?.isNotEmpty() == true) {
                spCollectData?.forEach {
                    data.add(CollectionData(it, 5))
                }
            }
            if (slCollectData?.isNotEmpty() == true) {
                slCollectData?.forEach {
                    data.add(CollectionData(it, 6))
                }
            }

            // An empty adapter, as after refreshData, means this is the first page and its rows
            // replace the data. On a later page an empty merge ends load-more, while a non-empty
            // merge is appended.
            if (baseAdapter.data.isNullOrEmpty()) {
                this.baseAdapter.setNewData(data)
                if (this.baseAdapter.isLoadMoreEnable)
                    this.baseAdapter.loadMoreComplete()
            } else if (data.isEmpty()) {
                if (this.baseAdapter.isLoadMoreEnable) {
                    this.baseAdapter.loadMoreEnd()
                }
            } else {
                this.baseAdapter.addData(data)
                if (this.baseAdapter.isLoadMoreEnable)
                    this.baseAdapter.loadMoreComplete()
            }
            // Reached when nothing has been shown at all; the empty view switches from the loading
            // text to the no-content text and image.
            if (baseAdapter.data == null || baseAdapter.data.isEmpty()) {
                emptyTextView?.text = "没有内容"
                EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
            }
            // Released only after the rows are applied, so load-more and getData can start the
            // next batch.
            isRequesting = false
            if (requestHasError)
                toast(R.string.network_error)
        }
    }
}
