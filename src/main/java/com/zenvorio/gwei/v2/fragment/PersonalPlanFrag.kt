/*
 * Shows a profile's plan summary in one list row: theme plans, point plans and, for the owner
 * only, received tasks, each limited to three entries. getData starts two or three independent
 * requests. Each one stores its list on success and calls showData. showData also runs whenever a
 * row attaches, so whichever comes last, data or view binding, fills the screen. The view fields
 * are written by PersonalPlanBaseAdapter and stay null until then, so every write to them is
 * null-safe. Navigation helpers open detail and home screens with this profile's member id, and a
 * successful create result reloads the data.
 */
package com.zenvorio.gwei.v2.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ShootingPlanBean
import com.zenvorio.gwei.fragment.BasePersonalFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.ShootingListDetailsAct
import com.zenvorio.gwei.v2.activity.ShootingPlanDetailsAct
import com.zenvorio.gwei.v2.activity.ShootingPlanHomeAct
import com.zenvorio.gwei.v2.activity.TaskCustomerAct
import com.zenvorio.gwei.v2.activity.TaskInfoAct
import com.zenvorio.gwei.v2.activity.ThemePlanHomeAct
import com.zenvorio.gwei.v2.bean.TaskFeedItem
import com.zenvorio.gwei.view.CustomViewPager
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer

/**
 * 个人页“计划”：主题计划、机位计划与（本人）已领任务，各显示前三项；视图由 PersonalPlanBaseAdapter 绑定
 */
class PersonalPlanFrag(
    customViewPager: CustomViewPager? = null,
    member_id: Int = -1
) : BasePersonalFragment<String>(customViewPager, member_id) {

    var stv_theme_plan_tips: SuperTextView? = null
    var stv_point_tips: SuperTextView? = null
    var tv_theme_plan_more: TextView? = null
    var tv_point_more: TextView? = null
    var stv_received_task_tips: SuperTextView? = null
    var tv_received_task_more: TextView? = null
    var stv_empty_received_task: SuperTextView? = null
    var rciv_received_task_img1: ImageView? = null
    var rciv_received_task_img2: ImageView? = null
    var rciv_received_task_img3: ImageView? = null
    var tv_received_task1: TextView? = null
    var tv_received_task2: TextView? = null
    var tv_received_task3: TextView? = null
    var stvEmptyShooting: SuperTextView? = null
    var stvEmptyPoint: SuperTextView? = null
    var rciv_theme_plan_img1: ImageView? = null
    var rciv_theme_plan_img2: ImageView? = null
    var rciv_theme_plan_img3: ImageView? = null
    var tv_theme_plan1: TextView? = null
    var tv_theme_plan2: TextView? = null
    var tv_theme_plan3: TextView? = null
    var rciv_point_img1: ImageView? = null
    var rciv_point_img2: ImageView? = null
    var rciv_point_img3: ImageView? = null
    var tv_point1: TextView? = null
    var tv_point2: TextView? = null
    var tv_point3: TextView? = null

    /**
     * Each list is null until its first successful response; a failed request keeps the previous
     * list.
     */
    var themePlanList: List<ShootingPlanBean>? = null
    var pointList: List<ShootingPlanBean>? = null
    var receivedTaskList: List<TaskFeedItem>? = null

    /**
     * onActivityResult checks for these codes, so the create screens must be started with them for
     * the page to reload afterward.
     */
    val REQUEST_CODE_CREATE_SHOOTING_PLAN: Int = 1000
    val REQUEST_CODE_CREATE_SHOOTING_SUBJECT: Int = 1001

    override fun getBaseAdapter(): BaseQuickAdapter<String, BaseViewHolder> {
        // A single empty-string item gives exactly one row; its value is never read.
        return PersonalPlanBaseAdapter(this, R.layout.item_personal_plan, mutableListOf(""))
    }

    /**
     * Load-more is off because the list always holds that one row.
     */
    override fun useLoadMore(): Boolean = false

    override fun doInit() {
        // 行绑定后视图字段才可用，此时再填入已到的数据
        recycler_view.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // This also runs each time the row reattaches, which re-applies the current lists
                // to the freshly bound views.
                showData()
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
    }

    override fun getData() {
        val token = UserDataHelper.getInstance().loginToken
        val lat = SPUtils.getInstance().lat
        val lng = SPUtils.getInstance().lng
        val server = RetrofitUtils.getDefServer()
        // The two calls differ only in their second argument, and their results go to
        // themePlanList and pointList respectively.
        RxJavaHelper.autoDispose(server.getShootingList(token, 2, member_id, 1, lat, lng), this, Consumer {
            // A response that is not successful keeps the old list but still redraws; only the
            // error consumer calls doRequestError.
            if (it.isSuccess) themePlanList = it.data
            showData()
        }, Consumer { doRequestError() })
        RxJavaHelper.autoDispose(server.getShootingList(token, 1, member_id, 1, lat, lng), this, Consumer {
            if (it.isSuccess) pointList = it.data
            showData()
        }, Consumer { doRequestError() })
        // Tasks are fetched only for the owner, so on other profiles receivedTaskList stays null
        // and its count shows 0.
        if (member_id == UserDataHelper.getInstance().memberId) {
            RxJavaHelper.autoDispose(server.taskListsMine(token, member_id, lng, lat, 1), this, Consumer {
                if (it.isSuccess) receivedTaskList = it.data
                showData()
            }, Consumer { doRequestError() })
        }
    }

    private fun showData() {
        // For example, five theme plans and no point response yet show the counts 5 and 0.
        stv_theme_plan_tips?.text = "主题计划（${themePlanList?.size ?: 0}）"
        stv_point_tips?.text = "机位计划（${pointList?.size ?: 0}）"
        stv_received_task_tips?.text = "已领任务（${receivedTaskList?.size ?: 0}）"
        showItems(listOf(rciv_theme_plan_img1, rciv_theme_plan_img2, rciv_theme_plan_img3),
            listOf(tv_theme_plan1, tv_theme_plan2, tv_theme_plan3), stvEmptyShooting,
            themePlanList?.map { Pair(it.firstImgUrl, "《${it.title}》") })
        showItems(listOf(rciv_point_img1, rciv_point_img2, rciv_point_img3),
            listOf(tv_point1, tv_point2, tv_point3), stvEmptyPoint,
            pointList?.map { Pair(it.firstImgUrl, it.title) })
        showItems(listOf(rciv_received_task_img1, rciv_received_task_img2, rciv_received_task_img3),
            listOf(tv_received_task1, tv_received_task2, tv_received_task3), stv_empty_received_task,
            receivedTaskList?.map { Pair(it.cover_image, it.title) })
    }

    /**
     * 前三项的图片与标题，其余位置隐藏；没有数据时显示空提示
     */
    private fun showItems(images: List<ImageView?>, titles: List<TextView?>, emptyView: View?, items: List<Pair<String?, String?>>?) {
        // A null list and an empty list both show the empty view.
        emptyView?.visibility = if (items.isNullOrEmpty()) View.VISIBLE else View.GONE
        for (i in images.indices) {
            // getOrNull leaves slots beyond the list empty: with two items, slot three is hidden
            // while slots one and two show an image and a title.
            val item = items?.getOrNull(i)
            images[i]?.visibility = if (item == null) View.GONE else View.VISIBLE
            titles[i]?.visibility = if (item == null) View.GONE else View.VISIBLE
            if (item != null) {
                images[i]?.let { GlideUtils.simpleLoadImage(it, item.first) }
                titles[i]?.text = item.second
            }
        }
    }

    fun toPointDetailsAct(item: ShootingPlanBean) {
        // Point plans open ShootingPlanDetailsAct and theme plans open ShootingListDetailsAct;
        // both pass this profile's member id, not the plan's.
        startActivity(Intent(activity, ShootingPlanDetailsAct::class.java)
            .putExtra(ShootingPlanDetailsAct.ARGS_INT_ID, item.id)
            .putExtra("ARGS_INT_MEMBER_ID", member_id))
    }

    fun toShootingListDetailsAct(item: ShootingPlanBean) {
        startActivity(Intent(activity, ShootingListDetailsAct::class.java)
            .putExtra("ARGS_INT_ID", item.id)
            .putExtra("ARGS_INT_MEMBER_ID", member_id))
    }

    fun toTaskInfoAct(item: TaskFeedItem) {
        // Tasks pass their record id and type instead of a member id.
        startActivity(Intent(activity, TaskInfoAct::class.java)
            .putExtra(TaskInfoAct.ARGS_TASK_INFO_ID, item.record_id)
            .putExtra(TaskInfoAct.ARGS_RECORD_TYPE, item.record_type))
    }

    fun toPointHomeAct() {
        // When user info is missing, the avatar falls back to an empty string and the name to G主.
        ShootingPlanHomeAct.launch(activity, member_id, userInfo?.userinfo?.portrait ?: "", userInfo?.userinfo?.name ?: "G主")
    }

    fun toThemePlanAct() {
        startActivity(Intent(activity, ThemePlanHomeAct::class.java)
            .putExtra(ThemePlanHomeAct.ARGS_INT_MEMBER_ID, member_id)
            .putExtra(ThemePlanHomeAct.ARGS_STR_MEMBER_NAME, userInfo?.userinfo?.name ?: "G主")
            .putExtra(ThemePlanHomeAct.ARGS_STR_MEMBER_AVATAR, userInfo?.userinfo?.portrait ?: ""))
    }

    fun toReceivedTaskAct() {
        startActivity(Intent(activity, TaskCustomerAct::class.java)
            .putExtra(TaskCustomerAct.ARGS_IS_USER, true)
            .putExtra(TaskCustomerAct.ARGS_CUSTOMER_ID, member_id)
            .putExtra(TaskCustomerAct.ARGS_CUSTOMER_AVATAR, userInfo?.userinfo?.portrait ?: "")
            .putExtra(TaskCustomerAct.ARGS_USER_GET_TASK_NUM, receivedTaskList?.size ?: 0))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from one of the two create requests reloads; a cancelled screen changes
        // nothing.
        if ((requestCode == REQUEST_CODE_CREATE_SHOOTING_PLAN || requestCode == REQUEST_CODE_CREATE_SHOOTING_SUBJECT)
            && resultCode == Activity.RESULT_OK) {
            refreshData()
        }
    }
}
