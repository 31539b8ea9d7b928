/*
 * Shows a paged list of the fans of one member, with a follow toggle on each row and a tap-through
 * to that fan's profile. launch() starts the screen with the member id as an intent extra, and
 * doInit() reads it back before the first fetch. getRequestApi() builds the fansList call from the
 * login token, memberId and the base class's pageIndex. getData() runs that call and sends the
 * outcome to doConfirmListResult() or doRequestError(). The empty-view image and text are switched
 * to a loading look before each request and back to the empty image afterwards.
 */
package com.zenvorio.gwei.activity.user

import android.content.Context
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
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.Fans
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class UserFansAct : BaseSimpleListActivity<Fans>() {

    /**
     * Holds 0 until doInit() runs. After that it is the launched member's id, or -1 if the intent
     * had no extra, and every page request sends it.
     */
    var memberId = 0

    override fun getBaseAdapter(): BaseQuickAdapter<Fans, BaseViewHolder> {
        return object : BaseQuickAdapter<Fans, BaseViewHolder>(R.layout.item_attention_no) {
            /**
             * A null item leaves the recycled row exactly as it was.
             */
            override fun convert(helper: BaseViewHolder, item: Fans?) {
                item?.run {
                    GlideUtils.simpleLoadImageAvatar(helper.getView(R.id.user_photo), item.portrait)
                    helper.setText(R.id.userCheckedText, item.city_name)
                            .setText(R.id.user_focus,
                                    String.format("%s关注  %s获赞", item.fans_count, item.like_count))
                            .setText(R.id.username, item.name)
                            .setGone(R.id.userCheckedText, true).setGone(R.id.user_focus, true).setGone(R.id.btn_follow, true)
                    // Both branches set the visibility, so a recycled row cannot keep the previous
                    // fan's signature text.
                    if (TextUtils.isEmpty(item.user_autograph)) {
                        helper.setVisible(R.id.vip, false)
                    } else {
                        helper.setVisible(R.id.vip, true)
                                .setText(R.id.vip, item.user_autograph)
                    }

                    if (TextUtils.isEmpty(item.user_subordinate)) {
                        helper.setVisible(R.id.user_nuiversity, false)
                    } else {
                        helper.setVisible(R.id.user_nuiversity, true)
                                .setText(R.id.user_nuiversity, item.user_subordinate)
                    }
                    // Registering btn_follow here sends taps on it to the onItemChildClickListener
                    // set in doInit(), not to the row's item click.
                    val textView = helper.addOnClickListener(R.id.btn_follow)
                            .getView<TextView>(R.id.btn_follow)
                    // Only is_follow == 1 counts as followed; 0 or any other value shows the "+
                    // 关注" prompt. This styling must match the in-place update in doInit().
                    val textString = if (item.is_follow == 1) {
                        textView.setBackgroundResource(R.drawable.login_commit_border_reversal)
                        "✓ 已关注"
                    } else {
                        textView.setBackgroundResource(R.drawable.login_commit_border)
                        "+ 关注"
                    }
                    textView.text = textString
                }
            }
        }
    }

    override fun doInit() {
        memberId = intent.getIntExtra(ARGS_INT_MEMBER_ID, -1)
        // Handles follow-button taps. It toggles the follow state on the server and then updates
        // only the tapped row.
        baseAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<out Any, BaseViewHolder>, view: View, position: Int) {
                // A position with no item makes the tap do nothing.
                val item = baseAdapter.getItem(position)
                item?.run {
                    if (view.id == R.id.btn_follow) {
                        showLoading()
                        AnalyticsUtils.getInstance().logEventFollowUser("粉丝页")
                        // The current is_follow is passed along with the target member_id, and the
                        // outcome comes back through onResult.
                        OperateUtils.operateFollow(UserDataHelper.getInstance().loginToken, item.member_id,
                                null, item.is_follow, this@UserFansAct, object : OperateUtils.OnOperateResult {
                            override fun <T : SimpleResponse<*>?> onResult(bean: T?, vararg state: Int) {
                                // A null bean means the operation failed. When state[0] is the
                                // to-login code, no request error is shown.
                                if (null == bean) {
                                    // -1000 is not reported as a request error
                                    if (state[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                        doRequestError()
                                    }
                                } else {
                                    // On success, state[0] is the new follow state. It is stored
                                    // on the item so that a later convert() shows the same label.
                                    item.is_follow = state[0]
                                    // The clicked view is normally the btn_follow TextView, so it
                                    // is restyled in place; any other view falls back to rebinding
                                    // every row.
                                    if (view is TextView) {
                                        if (item.is_follow == 1) {
                                            view.setBackgroundResource(R.drawable.login_commit_border_reversal)
                                            view.text = "✓ 已关注"
                                        } else {
                                            view.setBackgroundResource(R.drawable.login_commit_border)
                                            view.text = "+ 关注"
                                        }
                                    } else {
                                        baseAdapter.notifyDataSetChanged()
                                    }
                                }
                                // Runs on both the success and failure paths, pairing with
                                // showLoading() above.
                                hideLoading()
                            }
                        })

                    }
                }
            }
        }

        baseAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<out Any, BaseViewHolder>, view: View, position: Int) {
                val item = baseAdapter.getItem(position)
                if (item != null) {
                    // Opens the tapped fan's profile, passing that fan's member_id.
                    goToNext(PersonalOtherActivity::class.java, item.member_id)
                }
            }
        }

        // Installs the pull-to-refresh listener before the first load starts.
        openSwipeRefresh(defaultRefreshListener)
        getData()

    }

    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView?, tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        tv_title.text = "粉丝列表"
    }

    override fun getRequestApi(): Observable<SimpleResponse<List<Fans>>> {
        return RetrofitUtils.getDefServer().fansList(UserDataHelper.getInstance().loginToken, memberId, pageIndex)
    }

    /**
     * Looked up from emptyView on the first getData() call and cached. It stays null if emptyView
     * is null, and that null is still passed to convertImage.
     */
    var ivEmpty: ImageView? = null


    var emptyTextView: TextView? = null

    override fun getData() {
        if (emptyView != null) {
            if (ivEmpty == null) {
                ivEmpty = emptyView.findViewById(R.id.iv_empty)
            }
            if (emptyTextView == null) {
                emptyTextView = emptyView.findViewById(R.id.emptyTextView)
            }
            // Passing true switches the empty view to its loading look while the request runs.
            EmptyIconHelper.convertImage(ivEmpty, emptyTextView, true)
        }

        // A call made while a request is in flight returns here after the empty-view update, so
        // fetches cannot overlap.
        if (isRequesting) {
            return
        }
        isRequesting = true
        // A response goes to doConfirmListResult and any error goes to doRequestError.
        RxJavaHelper.autoDispose(getRequestApi(), this,
                Consumer { dynamicListResponse -> doConfirmListResult(dynamicListResponse) }, Consumer { doRequestError() })
    }

    override fun doRequestError() {
        // The base handling runs first; then the empty view is switched back from its loading look
        // to empty_img.
        super.doRequestError()
        EmptyIconHelper.convertImage(ivEmpty, emptyTextView, false, R.mipmap.empty_img)
    }

    override fun <DATA : List<Fans?>?> doConfirmListResult(simpleResponse: SimpleResponse<DATA>?) {
        super.doConfirmListResult(simpleResponse)
        EmptyIconHelper.convertImage(ivEmpty, emptyTextView, false, R.mipmap.empty_img)
    }

    companion object {

        const val ARGS_INT_MEMBER_ID = "ARGS_INT_MEMBER_ID"
        /**
         * For example, launch(context, 42) starts this screen, and doInit() then reads 42 into
         * memberId.
         */
        fun launch(context: Context, memberId: Int) {
            val intent = Intent(context, UserFansAct::class.java)
            intent.putExtra(ARGS_INT_MEMBER_ID, memberId)
            context.startActivity(intent)
        }
    }
}
