/*
 * Shows a user's published strategies as a paged list, either the viewer's own or another
 * member's, chosen by member_id. getData picks the endpoint and hands results to the inherited
 * list handling. The adapter's row clicks open a strategy, and its child clicks store the tapped
 * row in operateItem. The shared menu dialog, edit and delete steps then act on operateItem.
 * doInit must run before rows bind, because isMine decides whether the per-row menu button shows,
 * and the empty view switches between a loading placeholder and an empty state with a publish
 * link.
 */
package com.zenvorio.gwei.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.StrategyAddV2Activity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.StrategyData
import com.zenvorio.gwei.entity.UserInfo
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.activity.StrategyDetailsAct
import com.zenvorio.gwei.view.CustomViewPager
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.view.CustomDialog
import com.google.android.material.bottomsheet.BottomSheetDialog

import io.reactivex.functions.Consumer

import com.zenvorio.gwei.util.OperateUtils

class PersonalStrategyFragment(customViewPager: CustomViewPager? = null, member_id: Int = -1) :
    BasePersonalFragment<StrategyData>(customViewPager, member_id) {

    /**
     * Used both when the empty view's publish link starts the add screen and in onActivityResult,
     * so only that round trip triggers a refresh.
     */
    val REQUEST_CODE_ADD_STRATEGY = 10000

    /**
     * Stays false until doInit runs; it only decides whether each row's more button is visible.
     */
    var isMine: Boolean = false

    /**
     * Only assigned when the own-list empty view is inflated; for other members it stays null, so
     * every ?. call on it does nothing.
     */
    var stvEmptyStrategy: SuperTextView? = null

    /**
     * The row last touched by a child click. It lives in a field because menuDialog is built once
     * and reused, so its listeners must read the current row at click time rather than capture
     * one.
     */
    var operateItem: StrategyData? = null
    var menuDialog: BottomSheetDialog? = null

    /**
     * Every row shows this same name and avatar, since the whole list belongs to one user; both
     * stay empty strings until setUserInfo supplies values.
     */
    var userAvatar: String = ""
    var userName: String = ""

    /**
     * Copies each field only when it is non-null, so a partial user info keeps the earlier avatar
     * or name instead of blanking it.
     */
    override fun setUserInfo(userInfo: UserInfo?) {
        super.setUserInfo(userInfo)
        if (userInfo != null) {
            val userInfoBean: UserInfo.UserinfoBean? = userInfo.userinfo
            if (userInfoBean != null) {
                val portrait = userInfoBean.portrait
                if (portrait != null) {
                    userAvatar = portrait
                }
                val name = userInfoBean.name
                if (name != null) {
                    userName = name
                }
            }
        }
    }

    /**
     * Builds the adapter, assigns it to the inherited baseAdapter and wires its listeners; the
     * click handlers below read baseAdapter, so the assignment must come first.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<StrategyData, BaseViewHolder> {
        baseAdapter = object : BaseQuickAdapter<StrategyData, BaseViewHolder>(R.layout.item_user_common_data) {
            override fun convert(helper: BaseViewHolder, item: StrategyData) {
                val ivImg = helper.getView<ImageView>(R.id.ivImg)
                ivImg.visibility = View.VISIBLE
                val ivHead = helper.getView<ImageView>(R.id.iv_head)
                val ivMore = helper.getView<ImageView>(R.id.iv_more)

                val time = item.inputtime
                // strings[0] is the text before the first space; with no space it is the whole
                // value, e.g. "a b" gives "a" and "ab" gives "ab".
                val strings = time.split(" ")

                if (isMine) {
                    ivMore.visibility = View.VISIBLE
                } else {
                    ivMore.visibility = View.GONE
                }

                // Without images, fall back to the cover, then to the first log entry that has images
                if (TextUtils.isEmpty(item.images)) {
                    // The fallback is written back into item.images, so later rebinds of the same
                    // row skip this search and reuse the chosen image.
                    if (!TextUtils.isEmpty(item.cover_img)) {
                        item.images = item.cover_img
                    } else {
                        val strategy_logs = item.strategy_logs
                        if (strategy_logs != null && !strategy_logs.isEmpty()) {
                            for (bean in strategy_logs) {
                                if (!TextUtils.isEmpty(bean.images)) {
                                    item.images = bean.images
                                    break
                                }
                            }
                        }
                    }
                }
                // Still empty after the fallbacks means neither the cover nor any log entry had
                // images, so a fixed error drawable is shown instead of a load.
                if (TextUtils.isEmpty(item.images)) {
                    ivImg.setImageResource(R.drawable.icon_img_error)
                } else {
                    GlideUtils.simpleLoadImage(ivImg, item.images)
                }

                // The name line is userName followed by the text before the first space of
                // inputtime; stv_header_count and iv_more are registered so taps on them reach the
                // child click listener.
                helper.setText(R.id.tvTitle, item.strategy_title)
                    .setText(R.id.tvDesc, item.content)
                    .setText(R.id.stv_header_count, item.collection_count.toString())
                    .setText(R.id.stv_eye_count, item.browse.toString())
                    .setText(R.id.tvName, "$userName|发布于${strings[0]}")
                    .addOnClickListener(R.id.iv_more).addOnClickListener(R.id.stv_header_count)
                    .setGone(R.id.iv_head, true).setGone(R.id.tvTitle, true).setGone(R.id.tvDesc, true).setGone(R.id.tvName, true)
                val superTextView = helper.getView<SuperTextView>(R.id.stv_header_count)
                // The filled icon shows when the viewer has collected the strategy or owns it, so
                // an owner always sees it filled.
                superTextView.setDrawable(
                    if (item.is_collected == 1 || item.is_owner == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis
                )
                GlideUtils.simpleLoadImageAvatar(ivHead, userAvatar)
            }
        }

        // Opening details needs only strategy_sn; a null item from an out-of-range position is
        // ignored.
        baseAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val strategyData: StrategyData? = baseAdapter.getItem(i)
                if (strategyData != null) {
                    val intent = Intent(activity, StrategyDetailsAct::class.java)
                    intent.putExtra("ARGS_STR_STRATEGY_SN", strategyData.strategy_sn)
                    startActivity(intent)
                }
            }
        })

        baseAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val baseAdapter = baseAdapter
                if (baseAdapter != null) {
                    val item: StrategyData? = baseAdapter.getItem(i)
                    if (item != null) {
                        // Stored before the switch so doMenu and the later edit or delete steps
                        // see this row.
                        operateItem = item

                        when (view.id) {
                            R.id.iv_more -> {
                                doMenu()
                            }

                            R.id.stv_header_count -> {
                                showLoading()
                                // Sends the current is_collected so the helper can toggle it;
                                // resultState[0] carries the new state back and becomes the row's
                                // value.
                                OperateUtils.operateCollectStrategy(UserDataHelper.getInstance().loginToken
                                    , item.strategy_id, item.is_collected, this@PersonalStrategyFragment
                                    , object : OperateUtils.OnOperateResult {
                                        override fun <T : SimpleResponse<*>> onResult(response: T?, vararg resultState: Int) {
                                            if (response != null && response.isSuccess) {
                                                item.is_collected = resultState[0]

                                                if (view is SuperTextView) {
                                                    if (item.is_collected == 1) {
                                                        view.setDrawable(R.drawable.icon_home_item_collect_pro)
                                                        // The count is adjusted locally instead of
                                                        // refetched, e.g. 5 becomes 6 on collect and goes
                                                        // back to 5 on uncollect.
                                                        item.collection_count = item.collection_count + 1
                                                    } else {
                                                        view.setDrawable(R.drawable.icon_home_item_collect_dis)
                                                        item.collection_count = item.collection_count - 1
                                                    }
                                                    view.text = item.collection_count.toString()
                                                } else {
                                                    // Without a SuperTextView to patch directly, the
                                                    // whole list is rebound so the icon and count
                                                    // reflect the changed item.
                                                    baseAdapter.notifyDataSetChanged()
                                                }
                                            } else {
                                                // A result code meaning login is required skips the
                                                // generic error handling.
                                                if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                                    doRequestError()
                                                }
                                            }
                                            // Runs on success and failure alike, closing the
                                            // loading shown before the request.
                                            hideLoading()
                                        }
                                    })
                            }
                        }
                    }
                }
            }
        })
        return baseAdapter
    }

    /**
     * Shows edit and delete actions for operateItem; it returns at once when no row has been
     * picked.
     */
    fun doMenu() {
        if (operateItem == null) {
            return
        }
        // The dialog and its listeners are created only on first use and reused afterwards.
        if (menuDialog == null) {
            menuDialog = BottomSheetDialog(activity!!)
            menuDialog?.setContentView(R.layout.dialog_ji_wei_menu)


            menuDialog?.findViewById<TextView>(R.id.stv_menu_edit)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    doEditStrategyData()
                    menuDialog?.dismiss()
                }
            })


            // The share-poster entry is hidden and the share-link entry is relabelled "删除"
            // (delete) and repurposed, so this layout offers just edit and delete here.
            menuDialog?.findViewById<TextView>(R.id.stv_menu_share_poster)?.visibility = View.GONE


            val linkMenu = menuDialog?.findViewById<TextView>(R.id.stv_menu_share_link)
            linkMenu?.text = "删除"
            linkMenu?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    doRemoveStrategyData()
                    menuDialog?.dismiss()
                }
            })

        }
        // Shows only when not already showing and the host activity is not finishing, avoiding a
        // show on a closing window.
        if (menuDialog != null && !menuDialog!!.isShowing) {
            if (getActivity() != null && !activity!!.isFinishing) {
                menuDialog!!.show()
            }
        }
    }

    /**
     * Opens the add screen with strategySn through a plain startActivity, so returning from it
     * does not go through onActivityResult's refresh.
     */
    private fun doEditStrategyData() {
        operateItem?.apply {
            var intent = Intent(activity, StrategyAddV2Activity::class.java)
            intent.putExtra("strategySn", strategy_sn)
            startActivity(intent)

        }
    }

    /**
     * Asks for confirmation first; only the positive button sends the delete request for this
     * strategy_sn.
     */
    private fun doRemoveStrategyData() {
        operateItem?.apply {
            val dialog = CustomDialog().setContent("是否删除该攻略")
                .setPositiveButton(object : CustomDialog.PositiveButtonCallback {
                    override fun onClick() {
                        showLoading()
                        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().deleteStrategy(
                            UserDataHelper.getInstance().loginToken,
                            this@apply.strategy_sn
                        ),
                            this@PersonalStrategyFragment, Consumer {
                                if (it.isSuccess) {
                                    // Removes this exact item object from the adapter's list on
                                    // success instead of reloading the page.
                                    baseAdapter.data.remove(this@apply)
                                    baseAdapter.notifyDataSetChanged()

                                    // Deleting the last row switches to the empty state and shows
                                    // the publish link.
                                    if (baseAdapter.data.isNullOrEmpty()) {
                                        emptyTextView?.text = "没有内容"
                                        EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
                                        stvEmptyStrategy?.visibility = View.VISIBLE
                                    }

                                } else {
                                    toast(it.message)
                                }
                                hideLoading()
                            }, Consumer {
                                // The error path reports through doOperateRequestError.
                                doOperateRequestError()
                            })
                    }
                })
            dialog.show(activity?.fragmentManager, "strategy_delete")
        }
        // Dismisses the menu, which may still be showing, when delete is chosen.
        menuDialog?.dismiss()
    }

    /**
     * A positive member_id is compared with the stored member id to decide ownership; zero or
     * negative means the viewer's own list, so isMine is true.
     */
    override fun doInit() {
        isMine = if (member_id > 0) {
            SPUtils.getInstance().getMemberId().toInt() == member_id
        } else {
            true
        }
    }

    override fun getEmptyView(): View {
        // A custom empty view with a publish link is used for the own list, including when
        // member_id matches the logged-in member; other members get the inherited empty view.
        return if (member_id <= 0 || UserDataHelper.getInstance().memberId == member_id) {
            val emptyView = View.inflate(activity, R.layout.empty_view_strategy_user, null)
            emptyTextView = emptyView.findViewById(R.id.emptyTextView)
            ivEmpty = emptyView.findViewById(R.id.ivEmpty)
            stvEmptyStrategy = emptyView.findViewById(R.id.stv_empty_strategy)
            // A transparent highlight removes the press background that a clickable span would
            // otherwise draw.
            stvEmptyStrategy?.highlightColor = Color.TRANSPARENT
            // Only "点击发布 >" is coloured, underlined and clickable; the prefix stays plain.
            stvEmptyStrategy?.text = SpanUtils.with(stvEmptyStrategy)
                .append("您还未发布攻略，")
                .append("点击发布 >")
                .setForegroundColor(ColorUtils.getColor(R.color.color_app_style))
                .setClickSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = true
                    }

                    override fun onClick(view: View) {
                        // Started for a result so a successful publish refreshes the list in
                        // onActivityResult.
                        startActivityForResult(
                            Intent(activity, StrategyAddV2Activity::class.java),
                            REQUEST_CODE_ADD_STRATEGY
                        )
                    }
                })
                .create()
            emptyView
        } else {
            super.getEmptyView()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both the request code and RESULT_OK must match; a cancelled add screen leaves the list
        // as it is.
        if (requestCode == REQUEST_CODE_ADD_STRATEGY && resultCode == Activity.RESULT_OK) {
            refreshData()
        }
    }

    override fun getData() {
        // Ignores calls while a request is in flight, so repeated triggers cannot run overlapping
        // page loads.
        if (isRequesting) {
            return
        }
        // Resets to the loading look before each request: publish link hidden, loading icon and
        // placeholder text.
        stvEmptyStrategy?.visibility = View.GONE
        EmptyIconHelper.convertImage(ivEmpty, true)
        emptyTextView?.text = "精彩即将呈现..."
        isRequesting = true

        // member_id of zero or less loads the viewer's own strategies with the login token;
        // otherwise another member's by id, both paged by pageIndex.
        val userInfoCall = if (member_id <= 0) {
            RetrofitUtils.getDefServer().getMyStrategy(UserDataHelper.getInstance().loginToken, pageIndex)
        } else {
            RetrofitUtils.getDefServer().getUserStrategy(member_id, pageIndex)
        }
        RxJavaHelper.autoDispose(userInfoCall, this@PersonalStrategyFragment, Consumer<SimpleResponse<List<StrategyData>>> {
            doConfirmListResult(it)
            // Checked after the result is merged, so an empty result shows the empty state, while
            // a page that adds nothing to a non-empty list leaves it alone.
            if (baseAdapter.data.isNullOrEmpty()) {
                emptyTextView?.text = "没有内容"
                EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
                stvEmptyStrategy?.visibility = View.VISIBLE
            }
        }, Consumer<Throwable> {
            doRequestError()
            // On failure the empty state is shown only if nothing was loaded earlier; existing
            // rows stay visible.
            if (baseAdapter.data.isNullOrEmpty()) {
                emptyTextView?.text = "没有内容"
                EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
                stvEmptyStrategy?.visibility = View.VISIBLE
            }
        })
    }
}
