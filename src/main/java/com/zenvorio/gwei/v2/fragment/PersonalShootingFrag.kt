/*
 * Shows one member's shooting plans and shooting lists in a single paged adapter list, with create
 * buttons and event-driven refresh on the member's own profile. getData starts getShootingData,
 * which sends one getShootingList request per page (type 2, lists) plus a type 1 plan request on
 * the first page. Every success or error callback reports to checkShootingFinish, which counts
 * replies against requestSize and, once all have arrived, turns the stored response lists into
 * CollectionData rows. isRequesting blocks overlapping rounds, and callManager keeps the round's
 * subscriptions so refreshData can cancel them. Finishing a create screen opens the new item and
 * posts event 10005, which onEvent answers with a refresh.
 */
package com.zenvorio.gwei.v2.fragment

import android.app.Activity
import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.adapter.UserCollectAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.CollectionData
import com.zenvorio.gwei.entity.ShootingBean
import com.zenvorio.gwei.entity.ShootingPlanBean
import com.zenvorio.gwei.entity.UserInfo
import com.zenvorio.gwei.fragment.BasePersonalFragment
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.ShootingListDetailsAct
import com.zenvorio.gwei.v2.activity.ShootingListEditAct
import com.zenvorio.gwei.v2.activity.ShootingPlanEditAct
import com.zenvorio.gwei.v2.activity.ShootingPlanHomeAct
import com.zenvorio.gwei.v2.bean.ShootingChildBean
import com.zenvorio.gwei.view.CustomViewPager
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe

class PersonalShootingFrag(
        customViewPager: CustomViewPager? = null,
        member_id: Int = -1) : BasePersonalFragment<CollectionData>(customViewPager,member_id) {

    /**
     * Count of replies received in the current round; getShootingData resets it to 0 and
     * checkShootingFinish compares it with requestSize.
     */
    var requestIndex = 0
    /**
     * Plan total reported by the server (plan_count); it becomes the plan row's count, so it can
     * differ from the number of children loaded.
     */
    var planSize = 0
    var requestHasError: Boolean = false
    /**
     * Set by checkShootingFinish from the error flags of the current round and reset only by
     * getShootingData.
     */
    var shootingRequestHasError: Boolean = false

    /**
     * Latest response lists, held until the round completes and checkShootingFinish combines them.
     */
    var shootingListData: MutableList<ShootingPlanBean>? = null
    var collectShootingPlanData: MutableList<ShootingPlanBean>? = null
    var shootingPlanData: MutableList<ShootingChildBean>? = null

    /**
     * Page sent with the type 2 list request; the value 1 also means the adapter is rebuilt from
     * scratch and header rows are added.
     */
    var shootingListPageIndex: Int = 1
    var shootingListCollectPageIndex: Int = 1

    override fun getBaseAdapter(): BaseQuickAdapter<CollectionData, BaseViewHolder> {
        return UserCollectAdapter()
    }

    /**
     * The isRequesting check makes calls during a running round do nothing, so load-more and
     * refresh cannot start a second round.
     */
    override fun getData() {
        if (isRequesting) return
        isRequesting = true
        getShootingData()
    }

    /**
     * Disposes every unfinished subscription of the running round before resetting both page
     * indexes to 1, so late replies from the old round never reach checkShootingFinish.
     */
    override fun refreshData() {
        if (isRequesting) {
            for (disposable in callManager) {
                if (!disposable.isDisposed) {
                    disposable.dispose()
                }
            }
            isRequesting = false
        }
        shootingListPageIndex = 1
        shootingListCollectPageIndex = 1
        requestIndex = 1
        getData()
    }

    override fun doInit() {
        // Handles the add button in the placeholder rows: type 3 opens plan creation and type 4
        // opens list creation, each answered in onActivityResult.
        baseAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = baseAdapter?.getItem(position)
            if (data != null){
                if (view.id == R.id.stv_add){
                    if (data.getItemType() == 3){
                        startActivityForResult(Intent(activity,ShootingPlanEditAct::class.java), REQUEST_CODE_CREATE_SHOOTING_PLAN)
                    }else if (data.getItemType() == 4){
                        startActivityForResult(Intent(activity,ShootingListEditAct::class.java), REQUEST_CODE_CREATE_SHOOTING_SUBJECT)
                    }
                }
            }
        }

        // Type 1 rows open that list's details; other rows that carry a shootingBean open the
        // owner's plan home.
        baseAdapter.setOnItemClickListener { adapter, view, position ->
            val data = baseAdapter.getItem(position)
            if (data != null && data.shootingBean != null){
                val dataB = data.shootingBean
                if (data.getItemType() == 1){
                    val intent = Intent(activity,ShootingListDetailsAct::class.java)
                    intent.putExtra("ARGS_INT_ID",dataB!!.id)
                    intent.putExtra("ARGS_INT_MEMBER_ID",dataB.memberId)
                    startActivity(intent)
                }else{
                    val memberId = dataB!!.memberId
                    // When userInfo is missing, the screen still opens with an empty avatar and
                    // the fallback name.
                    val avatar = userInfo?.userinfo?.portrait ?: ""
                    val name = userInfo?.userinfo?.name ?: "G主"
                    ShootingPlanHomeAct.launch(activity, memberId,avatar,name)
                }
            }
        }

        if (baseAdapter is UserCollectAdapter){
            val adapter = baseAdapter as UserCollectAdapter
            // Clicks on nested items inside a row arrive here with their own id, memberId and plan
            // flag instead of the row's data.
            adapter.onShootingItemClickListener = (object : UserCollectAdapter.OnShootingItemClickListener { override fun onShootingItemClick(id: Int, memberId: Int, isPlan: Boolean) {
                if (isPlan){
                    val avatar = userInfo?.userinfo?.portrait ?: ""
                    val name = userInfo?.userinfo?.name ?: "G主"
                    ShootingPlanHomeAct.launch(activity, memberId,avatar,name)
                }else{
                    val intent = Intent(activity,ShootingListDetailsAct::class.java)
                    intent.putExtra("ARGS_INT_ID",id)
                    intent.putExtra("ARGS_INT_MEMBER_ID",memberId)
                    startActivity(intent)
                }
            }})
        }
        // Moves both page indexes forward before fetching; the request callbacks step them back by
        // one if the page fails, so the same page is retried next time.
        loadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
            if (!isRequesting) {
                shootingListPageIndex++
                shootingListCollectPageIndex++
                baseAdapter.loadMoreComplete()
                getData()
            }
        }
        baseAdapter.setOnLoadMoreListener(loadMoreListener, recycler_view)
        baseAdapter.disableLoadMoreIfNotFullPage()
        // Only the signed-in member's own profile listens for refresh events.
        if (member_id == UserDataHelper.getInstance().memberId) {
            EventBusUtil.register(this)
        }
    }

    /**
     * Number of replies checkShootingFinish waits for; getShootingData sets it each round.
     */
    var requestSize = 3

    /**
     * Example: on page 1 requestSize becomes 2 (plans plus lists), and on page 3 it is 1 (lists
     * only).
     */
    private fun getShootingData() {
        requestSize = 1
        requestIndex = 0
        shootingRequestHasError = false
        if (shootingListPageIndex == 1){
            // Clears the adapter before the first page so header rows and lists are rebuilt rather
            // than appended.
            baseAdapter.setNewData(null)
            requestSize++
            getShootingPlanData_2()
        }
        getShootingListData_2()
    }

    /**
     * Fetches type 3 lists for the collect page index; its callbacks also count toward
     * checkShootingFinish.
     */
    private fun getCollectShootingListData() {
        collectShootingPlanData?.clear()
        val lat: String = SPUtils.getInstance().lat
        val lng: String = SPUtils.getInstance().lng
        callManager.add(
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getShootingList(UserDataHelper.getInstance().loginToken,
                        3, member_id, shootingListCollectPageIndex, lat, lng),
                        this,
                        Consumer {
                            if (it.isSuccess) {
                                collectShootingPlanData = it.data
                            } else {
                                // A failed page is not kept, so the next load-more asks for the
                                // same page again.
                                if (shootingListCollectPageIndex > 1) {
                                    shootingListCollectPageIndex--
                                }
                            }
                            checkShootingFinish(!it.isSuccess)
                        },
                        Consumer {
                            checkShootingFinish(true)
                            if (shootingListCollectPageIndex > 1) {
                                shootingListCollectPageIndex--
                            }
                        })
        )
    }

    private fun getShootingListData_2() {
        // Clearing first means a failed page adds no rows instead of repeating the previous page's
        // lists.
        shootingListData?.clear()
        val lat: String = SPUtils.getInstance().lat
        val lng: String = SPUtils.getInstance().lng
        callManager.add(
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getShootingList(UserDataHelper.getInstance().loginToken,
                        2, member_id, shootingListPageIndex, lat, lng),
                        this,
                        Consumer {
                            if (it.isSuccess) {
                                shootingListData = it.data
                            }
                            // checkShootingFinish runs before the rollback, so the page that
                            // failed still counts as above 1 and goes through the append and
                            // loadMoreFail path.
                            checkShootingFinish(!it.isSuccess)
                            if (!it.isSuccess) {
                                if (shootingListPageIndex > 1) {
                                    shootingListPageIndex--
                                }
                            }
                        },
                        Consumer {
                            checkShootingFinish(true)
                            if (shootingListPageIndex > 1) {
                                shootingListPageIndex--
                            }
                        })
        )
    }

    private fun getShootingPlanData_2() {
        // If the reply is empty or fails, the cleared list stays empty and the owner sees the
        // create-plan placeholder.
        shootingPlanData?.clear()
        val lat: String = SPUtils.getInstance().lat
        val lng: String = SPUtils.getInstance().lng
        callManager.add(
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getShootingList(UserDataHelper.getInstance().loginToken,
                        1, member_id, 1, lat, lng),
                        this,
                        Consumer {
                            if (it.isSuccess) {
                                // Each plan becomes a ShootingChildBean that holds its images
                                // string (empty when null), its id and the profile's member_id.
                                if (!it.data.isNullOrEmpty()) {
                                    planSize = it.plan_count
                                    shootingPlanData = mutableListOf()
                                    it.data.forEach { shootingPlanBean ->
                                        shootingPlanData!!.add(ShootingChildBean(shootingPlanBean.images ?: "", shootingPlanBean.id, member_id,1))
                                    }
                                }
                            }
                            checkShootingFinish(!it.isSuccess)
                        },
                        Consumer {
                            checkShootingFinish(true)
                        })
        )
    }

    /**
     * Subscriptions of the current round; cleared once all replies arrive or cancelled by
     * refreshData.
     */
    private val callManager = ArrayList<Disposable>()

    // 所有请求都返回后（计数达到 requestSize）再统一组装列表数据
    @Synchronized
    private fun checkShootingFinish(error: Boolean) {
        requestIndex++
        if (!shootingRequestHasError) {
            shootingRequestHasError = error
        }
        // Rows are built only when the last expected reply arrives, whether it succeeded or
        // failed.
        if (requestIndex >= requestSize) {
            callManager.clear()
            val list = ArrayList<CollectionData>()
            // Header rows (plan group plus a trailing type 4 or 7 row) are added only on the first
            // page.
            if (shootingListPageIndex == 1) {
                if (shootingPlanData.isNullOrEmpty()) {
                    if (member_id == UserDataHelper.getInstance().memberId) {
                        // The create-plan placeholder is shown only to the profile's owner.
                        list.add(CollectionData(3))
                    }
                } else {
                    // Plan children are retagged as type 2 before being grouped under one row,
                    // whose count is the server total.
                    val shootingBean = ShootingBean(0, shootingPlanData!!.size, shootingPlanData as List<ShootingChildBean>?)
                    shootingPlanData!!.forEach {
                        it.type = 2
                    }
                    shootingBean.memberId = member_id
                    shootingBean.count = planSize
                    list.add(CollectionData(shootingBean, 2))
                }
                // The owner gets the create-list row (type 4); other viewers get a type 7 row.
                if (member_id == UserDataHelper.getInstance().memberId){
                    list.add(CollectionData(4))
                }else{
                    list.add(CollectionData(7))
                }
            }
            // Each list becomes a type 1 row, and its points get the parent id, type 1 and the
            // list owner's member id (0 when there is no owner).
            if (!shootingListData.isNullOrEmpty()) {
                shootingListData?.forEach {
                    if (!it.points_list.isNullOrEmpty()) {
                        it.points_list!!.forEach { zenvoRioDB ->
                            zenvoRioDB.parentId = it.id
                            zenvoRioDB.type = 1
                            zenvoRioDB.member_id = it.member?.member_id ?: 0
                        }
                    }
                    val shootingBean = ShootingBean(it.id, it.points_num, it.title, it.points_list)
                    shootingBean.memberId = it.member?.member_id ?: 0
                    list.add(CollectionData(shootingBean, 1))
                }
            }
            // Collected lists become type 1 rows the same way, but the row bean gets no memberId.
            if (!collectShootingPlanData.isNullOrEmpty()) {
                collectShootingPlanData?.forEach {
                    if (!it.points_list.isNullOrEmpty()) {
                        it.points_list!!.forEach { zenvoRioDB ->
                            zenvoRioDB.parentId = it.id
                            zenvoRioDB.type = 1
                            zenvoRioDB.member_id = it.member?.member_id ?: 0
                        }
                    }
                    val shootingBean = ShootingBean(it.id, it.points_num, it.title, it.points_list)
                    list.add(CollectionData(shootingBean, 1))
                }
            }
            // Load-more state after appending: no rows and an error give loadMoreFail (retry), no
            // rows and no error end paging, and any rows mark the page complete.
            if (shootingListPageIndex == 1) {
                baseAdapter.setNewData(list)
            } else {
                baseAdapter.addData(list)
                if (list.isEmpty()) {
                    if (shootingRequestHasError) {
                        baseAdapter.loadMoreFail()
                    } else {
                        baseAdapter.loadMoreEnd(true)
                    }
                } else {
                    baseAdapter.loadMoreComplete()
                }
            }
            // Shows the empty text and image when the adapter holds no rows after this round.
            if (baseAdapter.data.isNullOrEmpty()) {
                emptyTextView?.text = "没有内容"
                EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
            }
            // The cast expects getBaseAdapter to keep returning UserCollectAdapter.
            val adapter = baseAdapter as UserCollectAdapter
            val name = userInfo?.userinfo?.name ?: "G主"
            adapter.memberName = name
            // Clearing isRequesting here is what allows the next getData or load-more to run.
            isRequesting = false
            if (requestHasError) {
                toast(R.string.network_error)
            }
            hideLoading()
        }
    }

    val REQUEST_CODE_CREATE_SHOOTING_PLAN: Int = 1000
    val REQUEST_CODE_CREATE_SHOOTING_SUBJECT: Int = 1001

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a plan is created, opens the owner's plan home with the stored avatar and name,
        // then posts 10005 so registered screens refresh.
        if (requestCode == REQUEST_CODE_CREATE_SHOOTING_PLAN) {
            if (resultCode == Activity.RESULT_OK) {
                val member_id = UserDataHelper.getInstance().memberId
                val avatar = SPUtils.getInstance().getString("KEY_USER_AVATAR")
                val name = SPUtils.getInstance().getString("KEY_USER_NAME")
                ShootingPlanHomeAct.launch(activity, member_id,avatar,name)
                EventBusUtil.post(MessageEvent(10005))
            }
        }else if (requestCode == REQUEST_CODE_CREATE_SHOOTING_SUBJECT){
            // A created list is opened only when the result carries an id other than -1.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val zenvoRioId = data.getIntExtra("ARGS_INT_ID",-1)
                if (zenvoRioId != -1){
                    val intent = Intent(activity,ShootingListDetailsAct::class.java)
                    intent.putExtra("ARGS_INT_ID",zenvoRioId)
                    intent.putExtra("ARGS_INT_MEMBER_ID",UserDataHelper.getInstance().memberId)
                    startActivity(intent)
                    // 10005 is among the keys onEvent handles, so this fragment also reloads.
                    EventBusUtil.post(MessageEvent(10005))
                }
            }
        }
    }

    /**
     * Updates the name the adapter shows and redraws all rows; the fallback here is "用户", not
     * "G主".
     */
    override fun setUserInfo(userInfo: UserInfo?) {
        super.setUserInfo(userInfo)
        if (baseAdapter is UserCollectAdapter) {
            val adapter = baseAdapter as UserCollectAdapter
            val name = userInfo?.userinfo?.name ?: "用户"
            adapter.memberName = name
            baseAdapter?.notifyDataSetChanged()
        }
    }

    override fun useLoadMore(): Boolean{
        return false
    }

    /**
     * Any of these five keys triggers refreshData, which cancels a running round and reloads from
     * page 1.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if (bean.key == 10005
                || bean.key == 10006
                || bean.key == 10007
                || bean.key == 10016
                || bean.key == 10018) {
            refreshData()
        }
    }

    /**
     * Unregisters without a check, including on profiles that never registered.
     */
    override fun onDestroyView() {
        EventBusUtil.unregister(this)
        super.onDestroyView()
    }

}
