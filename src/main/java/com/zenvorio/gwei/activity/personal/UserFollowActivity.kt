/*
 * Shows a paged list of the users that one member follows. doInit reads the member id from the
 * intent, loads the first page and subscribes to EventBus; a follow-update event resets the list
 * to page 1 and loads it again. getData sends getRequestApi through RxJavaHelper.autoDispose, and
 * both doConfirmListResult and doRequestError then switch the empty-state icon out of its loading
 * look. Tapping a row opens PersonalOtherActivity for that member. The follow button is wired to
 * OperateUtils.operateFollow, which toggles is_follow and redraws the button.
 */
package com.zenvorio.gwei.activity.personal

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.BaseSimpleListActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.Fans
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe

/**@Description
 * 1.关注列表
 */
class UserFollowActivity : BaseSimpleListActivity<Fans>() {

    /**
     * Intent extra key that callers use to pass the member whose follow list is shown.
     */
    companion object{
            const val ARGS_MEMBER_ID_INT = "ARGS_MEMBER_ID"
    }

    /**
     * Looked up once from emptyView in getData and then reused; null until emptyView exists, and
     * doRequestError may be handed these while still null.
     */
    var emptyTextView: TextView? = null
    var ivEmpty: ImageView? = null

    /**
     * Stays 0 until doInit runs and becomes -1 when the extra is absent; sent as-is to followList.
     */
    var memberId = 0

    override fun setToolbar(
        rl_toolbar: RelativeLayout, iv_back: ImageView,
        tv_back: TextView, tv_title: TextView,
        tv_right_menu: TextView, iv_right_menu: ImageView
    ) {
        tv_title.text = "关注列表"
    }

    override fun getBaseAdapter(): BaseQuickAdapter<Fans, BaseViewHolder> {
        // Binds one followed user per row from the item_attention_no layout.
        val followAdapter = object: BaseQuickAdapter<Fans, BaseViewHolder>(R.layout.item_attention_no){
            override fun convert(helper: BaseViewHolder, item: Fans) {
                GlideUtils.simpleLoadImageAvatar(helper.getView<View>(R.id.user_photo) as ImageView?, item.portrait)

                // addOnClickListener registers setAttentionTv, so taps on it go to the child-click
                // listener below rather than the row listener.
                helper.setText(R.id.tv_dis,item.city_name)
                    .setText(R.id.username,item.name)
                    .setText(R.id.item_follow_tv,item.fans_count.toString()+"关注  "+item.like_count.toString()+"获赞")
                    .setGone(R.id.item_follow_tv, true)
                    .addOnClickListener(R.id.setAttentionTv)
                val city = helper.getView<TextView>(R.id.tv_dis)
                // TextUtils.isEmpty treats both null and "" as empty, so a missing city hides the
                // label.
                if (TextUtils.isEmpty(item.city_name)) {
                    city.setVisibility(View.GONE)
                } else {
                    city.setVisibility(View.VISIBLE)
                }

                val tvVip = helper.getView<TextView>(R.id.vip)
                val user_autograph: String = item.user_autograph
                // A non-empty signature is shown in the vip view; an empty one hides that view.
                if (user_autograph.isEmpty()) {
                    tvVip.setVisibility(View.GONE)
                } else {
                    tvVip.setVisibility(View.VISIBLE)
                    tvVip.text = item.user_autograph
                }

                val tvType = helper.getView<TextView>(R.id.tv_type)
                val user_subordinate = item.user_subordinate
                if (user_subordinate.isEmpty()) {
                    tvType.setVisibility(View.GONE)
                } else {
                    tvType.setVisibility(View.VISIBLE)
                    tvType.text = item.user_subordinate
                }

                // The follow button is hidden on every row of this list.
                val isFollow = helper.getView<TextView>(R.id.setAttentionTv)
                isFollow.visibility = View.GONE
            }
        }

        //set click listener
        followAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
            val item = followAdapter.getItem(i)
            // getItem returns null for a position outside the data, so a stale click does nothing.
            if (item != null) {
                //跳个人主页
                val intent = Intent(this@UserFollowActivity, PersonalOtherActivity::class.java)
                intent.putExtra("param", item.member_id)//userid
                startActivity(intent)
            }
        }

        followAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
            val item = followAdapter.getItem(i)
            if (item != null) {
                // Every callback path reaches hideLoading at the end of onResult, success or not.
                showLoading()
                AnalyticsUtils.getInstance().logEventFollowUser("粉丝页")
                val instance = UserDataHelper.getInstance()
                val loginToken = instance.loginToken
                // The current is_follow is passed in so operateFollow knows which way to toggle;
                // the new state comes back in resultState[0].
                OperateUtils.operateFollow(
                    loginToken,
                    item.member_id, null, item.is_follow, this@UserFollowActivity,
                    object : OperateUtils.OnOperateResult {
                        override fun <T : SimpleResponse<*>?> onResult(
                            response: T,
                            vararg resultState: Int
                        ) {
                            if (response == null) {
                                // A null response with OPERATE_RESULT_CODE_TO_LOGIN skips the
                                // error view, and any other null response shows it.
                                if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                    doRequestError()
                                }
                            } else {
                                // Example: resultState[0] = 1 gives the reversal border and "✓
                                // 已关注"; 0 or any other value gives the normal border and "+ 关注".
                                item.is_follow = resultState[0]
                                if (view is TextView) {
                                    if (item.is_follow == 1) {
                                        view.setBackgroundResource(R.drawable.login_commit_border_reversal)
                                        view.text = "✓ 已关注"
                                    } else {
                                        view.setBackgroundResource(R.drawable.login_commit_border)
                                        view.text = "+ 关注"
                                    }
                                } else {
                                    // When the clicked view is not a TextView, the whole list is
                                    // redrawn so the new is_follow takes effect.
                                    followAdapter.notifyDataSetChanged()
                                }
                            }
                            hideLoading()
                        }
                    })
            }
        }
        return followAdapter
    }



    override fun doInit() {
        // -1 when the caller gave no member id.
        memberId = intent.getIntExtra(ARGS_MEMBER_ID_INT, -1)
        getData()
        // Balanced by unregister in onDestroy.
        EventBusUtil.register(this)
    }

    @Subscribe
    fun onEvent(msgEvent: MessageEvent) {
        // Only this exact string triggers a reload. Going back to page 1 refetches from the start,
        // but getData drops the reload if a request is already running.
        if ("MSG_USER_FOLLOW_UPDATE" == msgEvent.`object`) {
            pageIndex = 1
            getData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    override fun getData() {
        // The empty-state views are found once and set to their loading state on every call, even
        // a call that the isRequesting guard then drops.
        if (emptyView != null) {
            if (ivEmpty == null) ivEmpty = emptyView.findViewById(R.id.iv_empty)
            if (emptyTextView == null) emptyTextView = emptyView.findViewById(R.id.emptyTextView)
            EmptyIconHelper.convertImage(ivEmpty, emptyTextView, true)
        }
        // Keeps requests from overlapping; this method only sets the flag and never clears it.
        if (isRequesting) return
        isRequesting = true

        RxJavaHelper.autoDispose(
            requestApi, this,
            Consumer { response -> doConfirmListResult(response) },
             Consumer { doRequestError() })

    }

    override fun doRequestError() {
        super.doRequestError()
        // Any failure switches the empty icon to empty_img.
        EmptyIconHelper.convertImage(ivEmpty, emptyTextView, false, R.mipmap.empty_img)
    }

    override fun <DATA : MutableList<Fans>?> doConfirmListResult(simpleResponse: SimpleResponse<DATA>?) {
        super.doConfirmListResult(simpleResponse)
        // After the base class handles the page, the empty icon is also set to empty_img.
        EmptyIconHelper.convertImage(ivEmpty, emptyTextView, false, R.mipmap.empty_img)
    }

    override fun getRequestApi(): Observable<SimpleResponse<MutableList<Fans>?>?> {
        val server = RetrofitUtils.getDefServer()
        val instance = UserDataHelper.getInstance()
        val loginToken = instance.loginToken
        // Sends the login token, memberId and the current pageIndex; the !! throws if followList
        // returns null.
        return server.followList(loginToken, memberId ,pageIndex)!!
    }
}
