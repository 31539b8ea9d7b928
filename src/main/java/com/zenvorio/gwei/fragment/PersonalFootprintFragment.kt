/*
 * Shows a paged list of footprints for a profile and keeps each row in step with actions taken
 * here and elsewhere. getBaseAdapter builds the row adapter and wires its taps. A like goes
 * through OperateUtils, and the returned state is written back into the row's Square. Comment and
 * detail taps start activities for a result, remembering the row in operateItem,
 * operateCommentView or operateSquare so onActivityResult can update or drop it. An EventBus
 * subscription, registered in doInit and released in onDestroy, applies like changes or removals
 * broadcast while this screen is not resumed.
 */
package com.zenvorio.gwei.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.hubert.guide.util.ScreenUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.CommonMapActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.square.CommentActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RecyclerViewUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.dialog.SimpleUrlShareDialog
import com.zenvorio.gwei.view.CustomViewPager
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil

import io.reactivex.functions.Consumer

import java.io.Serializable

import org.greenrobot.eventbus.Subscribe

/**
 * A member_id of zero or below makes getData load the signed-in user's own footprints, and the
 * default is -1.
 */
class PersonalFootprintFragment(customViewPager: CustomViewPager? = null,
                                member_id: Int = -1) : BasePersonalFragment<Square>(customViewPager, member_id) {

    /**
     * Set by getBaseAdapter, which also returns it, so the listeners and onActivityResult can
     * reach the concrete adapter.
     */
    private var footprintAdapter: BaseQuickAdapter<Square, BaseViewHolder>? = null
    /**
     * Request codes that let onActivityResult tell a detail-page result from a comment-page
     * result.
     */
    private val REQUEST_CODE_FOOTPRINT_DETAIL = 99
    val REQUEST_CODE_FOOTPRINT_COMMENT = 98
    /**
     * Row whose detail page was opened; it is removed if the detail page reports it invalid, and
     * then cleared.
     */
    var operateSquare: Square? = null
    /**
     * Comment counter view and row of the last comment tap, kept so the returned count can be
     * written back without rebinding; a later comment tap overwrites both.
     */
    var operateCommentView: SuperTextView? = null
    var operateItem: Square? = null
    /**
     * True between onResume and onPause; onEvent skips broadcasts while it is true.
     */
    private var isResume = false

    override fun getBaseAdapter(): BaseQuickAdapter<Square, BaseViewHolder> {
        // Target image width is the screen width minus 46dp, e.g. a 1080px screen at 3x density
        // gives 1080 - 138 = 942px.
        val pictureImageWidth = ScreenUtils.getScreenWidth(activity as Context) - ConvertUtils.dp2px(46f)
        footprintAdapter = object : BaseQuickAdapter<Square, BaseViewHolder>(R.layout.item_personal_footstep) {
            override fun convert(helper: BaseViewHolder, item: Square) {
                val time = helper.getView<TextView>(R.id.time)
                val name: TextView = helper.getView(R.id.name)
                // Without a title the date takes the name slot and the separate time view is
                // hidden; with a title both show. Only the text before the first space of
                // time_for_human is used, or the whole text if it has no space.
                if (item.title.isNullOrEmpty()) {
                    time.visibility = View.GONE
                    name.text = item.time_for_human.split(" ")[0]
                } else {
                    time.visibility = View.VISIBLE
                    name.text = item.title
                    time.text = item.time_for_human.split(" ")[0]
                }
                val img = helper.getView<ImageView>(R.id.picture)
                GlideUtils.confirmImage(img,
                        item.images_width,
                        item.images_height,
                        pictureImageWidth,
                        item.images_o,
                        activity as Context,
                        false,
                        false)
                helper.setText(R.id.content, item.content)
                helper.setText(R.id.position, item.address)
                val likeTextView = helper.getView<SuperTextView>(R.id.like)
                likeTextView.text = item.like_count.toString()
                // Only islike equal to 1 shows the pressed icon; any other value shows the normal
                // one.
                if (item.islike == 1) {
                    likeTextView.setDrawable(R.mipmap.square_like_press)
                } else {
                    likeTextView.setDrawable(R.mipmap.square_like_normal)
                }
                // Registering these child ids sends their taps to the OnItemChildClickListener
                // below instead of the row click listener.
                helper.setText(R.id.comment, item.comment_count.toString())
                        .addOnClickListener(R.id.mark)
                        .addOnClickListener(R.id.like)
                        .addOnClickListener(R.id.comment)
                        .addOnClickListener(R.id.share)

                val markImageView = helper.getView<ImageView>(R.id.mark)
                markImageView.visibility = View.VISIBLE
                val medalImg = helper.getView<ImageView>(R.id.medal)
                val recommended = helper.getView<ImageView>(R.id.recommended)
                val audit = helper.getView<ImageView>(R.id.audit)
                //处理勋章
                if (medalImg != null) {
                    medalImg.visibility = View.VISIBLE
                }
                // Ranks 1, 2 and 3 pick the three medal images; any other rank hides the medal.
                when (item.rank_in_jiwei) {
                    1 -> {
                        medalImg.setImageResource(R.mipmap.personal_gold_medal)
                    }
                    2 -> {
                        medalImg.setImageResource(R.mipmap.personal_argentum_medal)
                    }
                    3 -> {
                        medalImg.setImageResource(R.mipmap.personal_copper_medal)
                    }
                    else -> {
                        medalImg.visibility = View.GONE
                    }
                }
                // Status 1 hides the medal and the recommended mark and shows the audit mark. Any
                // other status shows recommended, hides audit and leaves the medal as set above.
                if (item.status == 1) {//审核
                    medalImg.visibility = View.GONE
                    recommended.visibility = View.GONE
                    audit.visibility = View.VISIBLE
                } else {
                    recommended.visibility = View.VISIBLE
                    audit.visibility = View.GONE
                }
            }
        }
        footprintAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // A position with no item ends the handler without acting.
                val item = footprintAdapter?.getItem(position) ?: return
                when (view.id) {
                    R.id.share -> SimpleUrlShareDialog(activity as Context, item.url, item.title, false).show()
                    R.id.like -> {
                        // The loading indicator shown here is hidden in the callback whatever the
                        // outcome.
                        showLoading()
                        OperateUtils.operateFootprintLike(UserDataHelper.getInstance().loginToken, item.footprint_id, view, item.like_count, item.islike, this@PersonalFootprintFragment, object : OperateUtils.OnOperateResult {
                            override fun <T : SimpleResponse<*>> onResult(response: T?, vararg resultState: Int) {
                                // A null response is reported as an error unless the result code
                                // says the user was sent to log in. On success resultState holds
                                // the new like flag and then the new count, stored on the Square
                                // so later binds show them.
                                if (response == null) {
                                    if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                        doRequestError()
                                    }
                                } else {
                                    if (response.isSuccess) {
                                        item.islike = resultState[0]
                                        item.like_count = resultState[1]
                                    }
                                }
                                hideLoading()
                            }
                        })
                    }
                    R.id.comment -> {
                        // Remembered so onActivityResult can write the returned comment count into
                        // this row and view.
                        operateCommentView = view as SuperTextView
                        operateItem = item
                        val intent = Intent(activity as Context, CommentActivity::class.java)
                        // The !! throws if the footprint has no id.
                        intent.putExtra("footprint_id", item.footprint_id!!)
                        intent.putExtra("isOwner", item.is_owner)
                        startActivityForResult(intent, REQUEST_CODE_FOOTPRINT_COMMENT)
                    }
                    R.id.mark -> {
                        val i = Intent(activity as Context, CommonMapActivity::class.java)
                        // The map opens centred on the footprint's latitude and longitude,
                        // carrying its jiwei_log_id in the config.
                        val mapConfig = CommonMapFragment.CommonMapConfig(0)
                        mapConfig.jiWeiId = item.jiwei_log_id
                        mapConfig.defLatitude = item.latitude.toDouble()
                        mapConfig.defLongitude = item.longitude.toDouble()
                        i.putExtra("ARGS_COMMON_MAP_CONFIG", mapConfig as Serializable)
                        startActivity(i)
                        AnalyticsUtils.getInstance().logEvent2FootprintDetails("\u4e2a\u2f08\u4e2d\u2f3c\u9875")
                        AnalyticsUtils.getInstance().logEvent2Map("个人详情页")
                    }
                    else -> {
                    }
                }
            }
        })
        footprintAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = footprintAdapter?.getItem(position) ?: return
                // Remembered so an invalid-footprint result can remove this exact row.
                operateSquare = item
                val intent = Intent(activity as Context, FootStepDetailSecondActivity::class.java)
                // The id is sent as a string; a null id would be sent as the text "null".
                intent.putExtra("param", item.footprint_id.toString())
                startActivityForResult(intent, REQUEST_CODE_FOOTPRINT_DETAIL)
            }
        })
        return footprintAdapter!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_FOOTPRINT_DETAIL -> {
                //从列表中移除详情页返回的脚印
                if (resultCode == FootStepDetailSecondActivity.RESULT_REMOVE_FOOTPRINT && data != null) {
                    // Removal goes by the id returned in data, not by operateSquare, so it works
                    // even if the remembered row differs.
                    val footprintId = data.getStringExtra("footprint_id")
                    if (!TextUtils.isEmpty(footprintId)) {
                        footprintAdapter?.let {
                            val list = it.data
                            // The loop breaks right after the first match is removed, so iteration
                            // never continues over the changed list.
                            toBreak@ for (item in list) {
                                if (item.footprint_id == footprintId) {
                                    list.remove(item)
                                    break@toBreak
                                }
                            }
                            // The whole list is refreshed even when no row matched.
                            it.notifyDataSetChanged()
                        }
                    }
                    operateSquare = null
                } else if (resultCode == FootStepDetailSecondActivity.RESULT_CODE_FOOTPRINT_INVALID && operateSquare != null) {
                    // This branch removes the remembered row object itself; a result code other
                    // than these two leaves operateSquare set.
                    footprintAdapter?.data?.remove(operateSquare)
                    footprintAdapter?.notifyDataSetChanged()
                    operateSquare = null
                }
            }
            REQUEST_CODE_FOOTPRINT_COMMENT -> {//评论页返回，更新评论数
                if (resultCode == Activity.RESULT_OK && data != null && operateItem != null && operateCommentView != null) {
                    // If the comment page returns no count, the current count is the default, so
                    // nothing changes.
                    val currentCommentCount = data.getIntExtra("commentCount", operateItem?.comment_count!!)
                    // The count is written into both the Square and the remembered view only when
                    // it differs, e.g. 3 returned for a row showing 2.
                    if (currentCommentCount != operateItem?.comment_count!!) {
                        operateItem?.comment_count = currentCommentCount
                        operateCommentView?.text = currentCommentCount.toString()
                    }
                }
            }
        }
    }

    override fun doInit() {
        // Paired with the unregister in onDestroy so events stop reaching this fragment once it is
        // destroyed.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        isResume = true
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        // Any event whose payload is not a FootprintOperateMsg is ignored.
        if (bean.`object` !is FootprintOperateMsg) return
        // Broadcasts are applied only while the fragment is not resumed.
        if (isResume) {
            return
        }
        val msg = bean.`object` as FootprintOperateMsg
        val footprintList = baseAdapter?.data
        if (footprintList.isNullOrEmpty()) return
        // withIndex keeps the row position so a like change can refresh just that row; an id not
        // in the list ends the handler.
        val tmp = footprintList.withIndex().find { it.value.footprint_id == msg.footprintId } ?: return
        // Operate 1 updates the like flag and count in place; any value other than 1 or 0 does
        // nothing.
        if (msg.operate == 1) {
            tmp.value.islike = msg.hasLike
            tmp.value.like_count = msg.likeCount
            RecyclerViewUtils.checkNotifyItemChanged(recycler_view, tmp.index, baseAdapter)
        } else if (msg.operate == 0) {
            // The row is removed from the adapter data and the list is refreshed at once.
            baseAdapter?.data?.remove(tmp.value)
            baseAdapter?.notifyDataSetChanged()
        }
    }

    override fun getData() {
        // The loading indicator is shown only for the first page, not when later pages load.
        if (pageIndex == 1) {
            showLoading()
        }
        // While a request is in flight a new call returns without starting another one.
        if (isRequesting) return
        isRequesting = true
        // A member_id of zero or less requests the signed-in user's list, and a positive id
        // requests that member's list. Both are disposed with this fragment through autoDispose.
        // Success goes to doConfirmListResult and failure to doRequestError.
        RxJavaHelper.autoDispose( if (member_id <= 0) {
            RetrofitUtils.getDefServer().getFootprintList(UserDataHelper.getInstance().loginToken, pageIndex)
        } else {
            RetrofitUtils.getDefServer().getUserFootprintList(UserDataHelper.getInstance().loginToken, member_id.toString(), pageIndex)
        }, this, Consumer { doConfirmListResult(it) }, Consumer { doRequestError() })
    }
}
