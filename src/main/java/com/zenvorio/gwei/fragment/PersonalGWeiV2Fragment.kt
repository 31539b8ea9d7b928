/*
 * Shows a member's posts in a two-column staggered grid that can be switched to a single-column
 * feed, loading pages from one of three server lists chosen by mode. getData fetches a page and
 * fills the active adapter. changeLayoutManger swaps the adapter and layout manager as a pair,
 * carries the same item list across, and reassigns baseAdapter to the adapter it attaches. onEvent
 * is registered with the event bus in doInit and unregistered in onDestroy; it patches matching
 * items and any bound row views when like, collect, score, comment, share, follow, purchase,
 * delete or recommend changes arrive. For the owner's profile, counts cached by setUserInfo feed a
 * footprint-map entry at the head of the default list and the extras of the map screen.
 */
package com.zenvorio.gwei.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.UserFootprintMapAct
import com.zenvorio.gwei.activity.near.footstep.FootStepAddActivity
import com.zenvorio.gwei.adapter.JiWeiGridAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.CommonScoreDialog
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.SimpleOrderInfo
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.entity.UpdateRecommendMsg
import com.zenvorio.gwei.entity.UpdateScore
import com.zenvorio.gwei.entity.UserInfo
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.eventbusmsg.FollowChangeMsg
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.adapter.FeedLinearAdapter
import com.zenvorio.gwei.v2.bean.CommentUpdateMsg
import com.zenvorio.gwei.v2.bean.FtShareCountUpdateMsg
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.view.CustomViewPager
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer
import java.io.Serializable
import org.greenrobot.eventbus.Subscribe

/**
 * 个人动态 V2
 */
class PersonalGWeiV2Fragment constructor(
    customViewPager: CustomViewPager? = null,
    member_id: Int = -1,
    isMine: Boolean = false
) :
    BasePersonalFragment<WorksRecommend>(customViewPager, member_id) {

    /**
     * True when viewing the owner's own profile; it enables the footprint-map entry and the create
     * button on empty pages, and it is passed to both adapters.
     */
    var isMine: Boolean = isMine
    /**
     * Both adapters and managers are kept once built, so switching layouts back and forth reuses
     * them. The grid pair is created by getLayoutManager and getBaseAdapter; the feed pair is
     * created lazily by initLinear.
     */
    var gridAdapter: BaseQuickAdapter<WorksRecommend, BaseViewHolder>? = null
    var linearAdapter: FeedLinearAdapter? = null
    var gridLayoutManager: StaggeredGridLayoutManager? = null
    var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Empty-page views for the feed adapter, inflated in initLinear. getData updates them
     * alongside the grid's empty views, and they stay null until the first switch to the feed,
     * hence the safe calls.
     */
    var emptyViewLinear: View? = null
    var emptyTextViewLinear: TextView? = null
    var ivEmptyLinear: ImageView? = null
    var stvBtnCreateLinear: SuperTextView? = null

    // 用户机位信息
    var mode = 0    // 1失落的机位 2附近机位
    /**
     * Owner totals copied in setUserInfo and passed as extras to UserFootprintMapAct;
     * footprintCount also seeds the map entry. All three stay 0 until user info arrives.
     */
    var footprintCount = 0
    var lostCount = 0
    var getCount = 0

    // 是否需要显示我的足迹地图入口
    private val showFootprintMap = true

    /**
     * The grid manager is stored so changeLayoutManger can switch back to this same instance.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        return gridLayoutManager!!
    }

    /**
     * Each grid cell is given half the screen width minus 6dp. For example, a 1080px-wide screen
     * at density 3 gives 540 - 18 = 522px for JiWeiGridAdapter.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<WorksRecommend, BaseViewHolder> {
        val screen =
            ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(6f)
        gridAdapter = JiWeiGridAdapter(screen, true, isMine)
        return gridAdapter!!
    }

    /**
     * Wires the grid adapter's clicks, releases video when a playing row scrolls out, registers
     * for events and sets up the empty-page button. onDestroy undoes the registration.
     */
    override fun doInit() {
        // Routes a tap by record_type: 10 and 6 open footprint details, 5 opens Q&A details, -10
        // is the map entry and opens UserFootprintMapAct with the cached counts, and 20 goes to
        // JiWeiItemHelper. Any other type does nothing.
        baseAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, view, position ->
                val item = baseAdapter.data[position]
                val item2 = item ?: return@OnItemClickListener
                when (item2.record_type) {
                    // 机位
                    10, 6 -> {
                        activity?.let {
                            ActivityIntentHelper.toFtDetailsAct(
                                it,
                                item2.works.footprint_id,
                                item2.member.member_id,
                                item2.is_recommend
                            )
                        }
                    }
                    // 问答
                    5 -> {
                        activity?.let {
                            ActivityIntentHelper.toQaDetailsAct(
                                it,
                                item2.record_id,
                                item2.is_recommend,
                                item2.works.title
                            )
                        }
                    }
                    -10 -> {
                        // The Activity is needed as the intent context, so the tap is dropped if
                        // the fragment is detached.
                        val activity = activity ?: return@OnItemClickListener
                        activity.startActivity(Intent(activity, UserFootprintMapAct::class.java).apply {
                            putExtra("ARGS_INT_FOOTPRINT_COUNT", footprintCount)
                            putExtra("ARGS_INT_GET_COUNT", getCount)
                            putExtra("ARGS_INT_LOSE_COUNT", lostCount)
                        })
                    }
                    20 -> {
                        activity?.let {
                            JiWeiItemHelper.itemClick(it, item2)
                        }
                    }
                }
            }

        // Child clicks are dispatched by view id, and several ids share a branch. Any of the three
        // avatar views opens the user page, and any of the five comment views opens comment
        // details.
        baseAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                val item = baseAdapter.getItem(position)
                val item2 = item ?: return@OnItemChildClickListener
                // Returns before dispatch when there is no Activity, so no branch below runs while
                // detached.
                val activity = activity ?: return@OnItemChildClickListener
                when (view.id) {
                    R.id.iv_icon,
                    R.id.civ_ft_detail_headImg,
                    R.id.civ_item_icon -> {
                        activity.let {
                            JiWeiItemHelper.gotoUser(it, item2)
                        }
                    }
                    // 更多按钮
                    R.id.iv_item_more -> {
                        activity.let {
                            JiWeiItemHelper.showItemMore(it, recycler_view, item2)
                        }
                    }
                    // 分享
                    R.id.ll_item_recovery,
                    R.id.iv_item_share -> {
                        activity.let {
                            JiWeiItemHelper.showShareBoard(it, item2)
                        }
                    }
                    // 评论
                    R.id.stv_item_comment,
                    R.id.stv_multi_item_comment,
                    R.id.tv_item_comment,
                    R.id.tv_comment_2,
                    R.id.tv_item_comment_count -> {
                        activity.let {
                            JiWeiItemHelper.showCmmtDetails(it, item2, false)
                        }
                    }
                    R.id.btn_view_footstep -> {
                        activity.startActivity(Intent(activity, UserFootprintMapAct::class.java).apply {
                            putExtra("ARGS_INT_FOOTPRINT_COUNT", footprintCount)
                            putExtra("ARGS_INT_GET_COUNT", getCount)
                            putExtra("ARGS_INT_LOSE_COUNT", lostCount)
                        })
                    }
                    // In this listener the score dialog opens only while the grid manager is
                    // attached; initLinear's listener handles stv_score for the feed.
                    R.id.stv_score -> {
                        val layoutManager = recycler_view.layoutManager
                        if (layoutManager is StaggeredGridLayoutManager) {
                            showScoreDialog(item2, view)
                        }
                    }
                }
            }
        // Releases playback when the row holding the playing video scrolls out. The detached row
        // must have a jz_video with a data source, and its current URL must be in the global
        // player's source. Detaching a different video row leaves playback running.
        recycler_view.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewDetachedFromWindow(view: View) {
                // 正在播放的视频条目移出屏幕时释放播放器
                val mCurrentJz = view.findViewById<Jzvd>(R.id.jz_video)
                if (mCurrentJz != null && Jzvd.CURRENT_JZVD != null && mCurrentJz.jzDataSource != null) {
                    if (Jzvd.CURRENT_JZVD.jzDataSource.containsTheUrl(mCurrentJz.jzDataSource.currentUrl)) {
                        Jzvd.releaseAllVideos()
                    }
                }
            }

            override fun onChildViewAttachedToWindow(view: View) {
            }
        })
        // Only forwards to the superclass and changes nothing.
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        // Registration must happen before any change is posted for onEvent to receive it.
        EventBusUtil.register(this)

        // Empty-page button for the grid. In mode 2 it switches to tab 2, but only when hosted by
        // MainActivity; otherwise it opens FootStepAddActivity with a fresh Square under "bean".
        // getData overwrites the text per mode.
        stvBtnCreate?.run {
            text = "抢附近机位"
            setOnClickListener {
                if (mode == 2) {
                    val mainActivity = activity
                    if (mainActivity is MainActivity)
                        mainActivity.setTabSelection(2)
                } else {
                    // 发布机位
                    val intent = Intent(activity,FootStepAddActivity::class.java)
                    val bean = Square()
                    intent.putExtra("bean", bean)
                    startActivity(intent)
                }
            }
        }
    }

    // 打开评分框
    fun showScoreDialog(item: WorksRecommend, view: View) {
        // Both branches show CommonScoreDialog preset with the item's my_score; the feed layout
        // additionally calls setScoreBold.
        val layoutManager = recycler_view.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            CommonScoreDialog(activity as BaseActivity, item, view).setCurScore(item.works.my_score).show()
        } else {
            CommonScoreDialog(activity as BaseActivity, item, view).setScoreBold().setCurScore(item.works.my_score)
                .show()
        }
    }

    /**
     * Stops all videos when the fragment pauses so playback does not continue off screen.
     */
    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    /**
     * Single handler for every MessageEvent, built as an else-if chain that tests the payload's
     * type before the key. A FollowChangeMsg, String, SimpleOrderInfo or FootprintOperateMsg
     * payload is handled by type whatever its key. A FtShareCountUpdateMsg payload is reached only
     * when the key is not 10001, 10012, 10013 or 10014.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if (bean.`object` is FollowChangeMsg) {
            val changeMsg = bean.`object` as FollowChangeMsg
            // 刷新
            checkFollowChange(changeMsg.has_follow, changeMsg.member_id)
        } else if (bean.`object` is String) {
            // A delete notice is a string containing "[删除机位]" followed by the id. substring(6)
            // drops the six-character marker, so "[删除机位]42" yields 42. Only type-20 items are
            // compared on jiwei_log_id, and the first match is removed. A non-numeric id throws,
            // the exception is printed, and the list is left unchanged.
            val objStr = bean.`object` as String?
            if (objStr!!.contains("[删除机位]")) {
                try {
                    val newStr = objStr.substring(6)
                    val id = Integer.parseInt(newStr)
                    for (i in baseAdapter.data.indices) {
                        val item = baseAdapter.data[i]
                        if (item.record_type == 20) {
                            val title = item.works
                            // 直接移除
                            if (title.jiwei_log_id == id) {
                                baseAdapter.remove(i)
                                break
                            }
                        }
                    }
                    // The whole list is redrawn after the loop, even when no item matched.
                    baseAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (bean.`object` is SimpleOrderInfo) {
            // After a successful payment, the first item whose jiwei_log_id equals goods_id is
            // unlocked by setting is_lock to 0, and the list is redrawn. A failed payment changes
            // nothing.
            val payInfo = bean.`object` as SimpleOrderInfo
            if (payInfo.isPayResultSuccess) {
                // 购买成功，移除购买层
                baseAdapter?.let {
                    for (recommend in it.data) {
                        if (recommend.works.jiwei_log_id == payInfo.goods_id) {
                            recommend.works.is_lock = 0
                            break
                        }
                    }
                    it.notifyDataSetChanged()
                }
            }

        }
        // 同步机位的点赞、收藏及删除状态
        else if (bean.`object` is FootprintOperateMsg) {
            // Finds the footprint item (type 10 or 6) whose footprint_id, as a string, equals the
            // message id. The loop does not stop early, so with duplicates the last match is used.
            val footprint = bean.`object` as FootprintOperateMsg
            val list = baseAdapter?.data
            if (!list.isNullOrEmpty()) {
                var entry: IndexedValue<WorksRecommend>? = null

                for (position in list.withIndex()) {
                    if (position.value.record_type == 10 || position.value.record_type == 6) {
                        if (position.value.works.footprint_id.toString() == footprint.footprintId) {
                            entry = position
                        }
                    }
                }
                if (entry != null) {
                    // operate 1 copies the like state and count to both the item and its works, 0
                    // removes the item, and 2 copies the message's hasLike and likeCount into the
                    // collect fields. likeCount is asserted non-null for 1 and 2.
                    if (footprint.operate == 1) {
                        entry.value.works.has_like = footprint.hasLike
                        entry.value.like_count = footprint.likeCount!!
                        entry.value.works.like_count = footprint.likeCount!!
                    } else if (footprint.operate == 0) {
                        baseAdapter?.remove(entry.index)
                    } else if (footprint.operate == 2) {
                        entry.value.works.has_collect = footprint.hasLike
                        entry.value.works.collect_count = footprint.likeCount!!
                    }
                    val position = entry.index
                    // The grid refreshes just the stv_item_praise widget from has_like and
                    // like_count, redrawing everything when that row is not bound. In the feed,
                    // collect operations refresh the collect label, icon and count, and any other
                    // operation refreshes the like icon and count.
                    if (recycler_view.layoutManager is StaggeredGridLayoutManager) {
                        val view = baseAdapter.getViewByPosition(position, R.id.stv_item_praise)
                        if (view != null) {
                            view as SuperTextView
                            view.setDrawable(if (entry.value.works.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis)
                            view.setText(entry.value.works.like_count.toString())
                        } else {
                            baseAdapter.notifyDataSetChanged()
                        }
                    } else if (footprint.operate == 2) {
                        var view = baseAdapter.getViewByPosition(position, R.id.stv_item_collect)
                        if (view is SuperTextView) {
                            view.setDrawable(if (entry.value.works.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
                            // A zero count leaves the label as "收藏 " with no number; a count of 5
                            // gives "收藏 5".
                            view.setText("收藏 ${if (entry.value.works.collect_count == 0) "" else entry.value.works.collect_count.toString()}")
                        }

                        // 收藏按钮图标
                        view = baseAdapter.getViewByPosition(position, R.id.iv_item_collect)
                        if (view is ImageView) {
                            view.setImageResource(
                                if (entry.value.works.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis
                            )
                        }
                        // 收藏数量
                        view = baseAdapter.getViewByPosition(position, R.id.tv_item_collect_count)
                        if (view is TextView) {
                            view.text = CUtils.getCountStr(entry.value.works.collect_count)
                        }
                    } else {
                        // 点赞按钮图标
                        var view = baseAdapter.getViewByPosition(position, R.id.iv_item_like)
                        if (view is ImageView) {
                            view.setImageResource(
                                if (entry.value.works.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis
                            )
                        }
                        // 点赞数量
                        view = baseAdapter.getViewByPosition(position, R.id.tv_item_like_count)
                        if (view is TextView) {
                            view.text = CUtils.getCountStr(entry.value.works.like_count)
                        }
                    }
                }
            }
        } else if (bean.key == 10001) {
            // Key 10001 carries an UpdateScore. The first item with the same footprint_id gets
            // my_score, score and score_record_count stored as strings. Its tv_item_score_num, if
            // bound, shows the score, or stays blank when the score is "0".
            if (bean.`object` is UpdateScore) {
                val updateScore =
                    bean.`object` as UpdateScore? ?: return
                val datas = baseAdapter?.data
                if (datas.isNullOrEmpty()) return
                for (cmt in datas.withIndex()) {
                    if (cmt.value.works.footprint_id != updateScore.footprintId) continue
                    val recommend = cmt.value
                    val v = baseAdapter?.getViewByPosition(
                        recycler_view, cmt.index, R.id.tv_item_score_num
                    )
                    recommend.works.my_score = updateScore.myScore.toString()
                    recommend.works.score = updateScore.score.toString()
                    recommend.works.score_record_count = updateScore.scoreRecordCount.toString()
                    if (v != null) {
                        (v as TextView).text =
                            if ("0" == recommend.works.score) "" else recommend.works.score
                    }
                    break
                }
            }
        } else if (bean.key == 10012) {  // 更新评论数量
            // Key 10012 applies only to the feed and returns at once in the grid. It sets the
            // bound stv_multi_item_comment of the first type-5 item whose id equals the payload to
            // that item's stored commentCount, which this branch does not itself change.
            if (recycler_view.layoutManager is StaggeredGridLayoutManager) {
                return
            }
            if (bean.`object` != null) {
                val datas = baseAdapter?.data
                if (!datas.isNullOrEmpty()) {
                    for (ft in datas.withIndex()) {
                        if (ft.value.record_type != 5) continue
                        if (bean.`object` == ft.value.id) {
                            val v = baseAdapter.getViewByPosition(
                                recycler_view, ft.index, R.id.stv_multi_item_comment
                            )
                            if (v != null) {
                                (v as SuperTextView).text = ft.value.works.commentCount.toString()
                            }
                            break
                        }
                    }
                }
            }
        } else if (bean.key == 10013) {
            // Key 10013 reloads the list through the base refresh.
            refreshData()
        } else if (bean.key == 10014) {
            // Key 10014 copies isRecommend to the first item matching the message: recordType 1
            // matches types 10 and 6 by footprint_id, 3 matches type 20 by jiwei_log_id, and 2
            // matches type 5 by record_id. Only the data changes and the adapter is not notified,
            // so the row shows the new flag when it is next bound.
            val updateMsg = (bean.`object` as? UpdateRecommendMsg) ?: return
            var datas = baseAdapter.data
            if (datas.isNullOrEmpty()) {
                return
            }
            for (ft in datas.withIndex()) {
                if ((ft.value.record_type == 10 || ft.value.record_type == 6) && updateMsg.recordType == 1) {
                    if (ft.value.works.footprint_id == updateMsg.recordId) {
                        ft.value.is_recommend = updateMsg.isRecommend
                        break
                    }
                }

                if (updateMsg.recordType == 3 && ft.value.record_type == 20) {
                    if (ft.value.works.jiwei_log_id == updateMsg.recordId) {
                        ft.value.is_recommend = updateMsg.isRecommend
                        break
                    }
                }

                if (ft.value.record_type == 5 && updateMsg.recordType == 2) {
                    if (ft.value.record_id == updateMsg.recordId) {
                        ft.value.is_recommend = updateMsg.isRecommend
                        break
                    }
                }
            }
        } else if (bean.`object` is FtShareCountUpdateMsg) { // 分享次数信息
            // Updates share_num on the first item with the message's footprint_id, whatever its
            // record_type, and refreshes its bound share count through CUtils.getCountStr.
            val datas = baseAdapter?.data
            if (datas.isNullOrEmpty()) return
            val msg = bean.`object` as FtShareCountUpdateMsg? ?: return
            val entry = datas.withIndex().firstOrNull {
                it.value.works.footprint_id == msg.footprintId
            } ?: return
            entry.value.share_num = msg.newCount

            // 更新按钮
            val vFlag = baseAdapter?.getViewByPosition(recycler_view, entry.index, R.id.tv_item_share_count)
            if (vFlag != null) {
                (vFlag as TextView).text = CUtils.getCountStr(entry.value.share_num)
            }
        } else if (bean.key == 10017) {
            // Key 10017 carries a CommentUpdateMsg. Type 0 targets types 10 and 6 matched by
            // record_id, type 1 targets type 5 matched by id, and any other type skips every item.
            // There is no break, so every match is updated, not just the first.
            bean.`object`?.let { it1 ->
                val datas = baseAdapter.data
                if (datas.isNullOrEmpty()) return
                val msg = (it1 as? CommentUpdateMsg) ?: return
                for (ft in datas.withIndex()) {
                    if (!if (msg.type == 0) { // 机位评论
                            ft.value.record_type == 10 || ft.value.record_type == 6
                        }
                        else {
                            if (msg.type == 1) {
                                ft.value.record_type == 5
                            }
                            else false
                        }
                    ) continue
                    val recordId = if (msg.type == 1) {
                        ft.value.id
                    }
                    else ft.value.record_id
                    if (recordId != msg.id) continue
                    ft.value.works.commentCount = msg.commentCount

                    // Q&A rows set the text on both comment widgets. Other rows set
                    // tv_item_comment_count, or ask the adapter to rebind that single position
                    // when the row is not bound.
                    if (ft.value.record_type == 5) {
                        // 更新按钮
                        var v =
                            baseAdapter.getViewByPosition(recycler_view, ft.index, R.id.stv_multi_item_comment)
                        if (v != null) {
                            (v as SuperTextView).text = ft.value.works.commentCount.toString()
                        }
                        // 更新按钮(图标、数量)
                        v = baseAdapter.getViewByPosition(recycler_view, ft.index, R.id.tv_item_comment_count)
                        if (v != null) {
                            (v as SuperTextView).text = ft.value.works.commentCount.toString()
                        }
                    } else {
                        val view = baseAdapter.getViewByPosition(
                            recycler_view, ft.index, R.id.tv_item_comment_count
                        )
                        if (view == null) {
                            baseAdapter.notifyItemChanged(ft.index)
                        } else {
                            (view as TextView).text = ft.value.works.commentCount.toString()
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets has_follow on every item by the given user and redraws once, only if at least one value
     * actually changed. For example, a second identical follow message for member 7 triggers no
     * redraw.
     */
    fun checkFollowChange(hasFollow: Int, member_id: Int) {
        var isChange = false
        for (entry in baseAdapter.data) {
            if (entry.user_id == member_id) {
                if (entry.has_follow != hasFollow) {
                    entry.has_follow = hasFollow
                    isChange = true
                }
            }
        }
        if (isChange) {
            baseAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Unregisters before the base teardown runs, so this fragment stops receiving events first.
     */
    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    /**
     * Loads page pageIndex for the current mode. isRequesting blocks a second concurrent call and
     * is cleared in each success handler. Page 1 empties the adapter first, so a refresh replaces
     * the list rather than appending to it.
     */
    override fun getData() {
        if (isRequesting) {
            return
        }
        isRequesting = true
        if (pageIndex == 1) {
            if (null != baseAdapter) {
                baseAdapter.setNewData(null) // 清空数据
            }
        }
        // Resolves whose items to load. A positive member_id wins; otherwise the logged-in id from
        // UserDataHelper is used, falling back to the stored KEY_USER_MEMBER_ID string, with an
        // empty string giving 0.
        val i = if (member_id <= 0) {
            if (UserDataHelper.getInstance().memberId == 0) {
                SPUtils.getInstance().getString("KEY_USER_MEMBER_ID").run {
                    if (TextUtils.isEmpty(this)) {
                        0
                    } else Integer.parseInt(this)
                }
            } else UserDataHelper.getInstance().memberId
        } else member_id
        // Puts both the grid and feed empty pages into the loading state and hides their create
        // buttons until a response decides the final text.
        EmptyIconHelper.convertImage(ivEmpty, true)
        EmptyIconHelper.convertImage(ivEmptyLinear, true)

        // 加载中
        emptyTextView?.text = "精彩即将呈现..."
        emptyTextViewLinear?.text = "精彩即将呈现..."
        stvBtnCreate?.visibility = View.GONE
        stvBtnCreateLinear?.visibility = View.GONE

        val lat = SPUtils.getInstance().lat
        val lng = SPUtils.getInstance().lng

        // Mode 2 requests userJiweiList with "get", mode 1 requests it with "lose", and any other
        // value requests userWorksV4. The three branches page the same way and differ in
        // empty-page text, button and the map entry.
        when (mode) {
            2 -> {
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().userJiweiList(
                    UserDataHelper.getInstance().loginToken,
                    i, pageIndex, "get",
                    lng, lat
                ), this, Consumer {
                    // Page 1 replaces the list. A later page that comes back empty steps pageIndex
                    // back and ends load-more, while a non-empty one is appended. On a server
                    // error, a later page also steps back and marks load-more as failed, so a
                    // failed page 3 leaves pageIndex at 2.
                    if (it.isSuccess) {
                        val wrapper = it.data
                        if (pageIndex == 1) {
                            baseAdapter.setNewData(wrapper)
                        } else {
                            if (wrapper == null || wrapper.size == 0) {
                                pageIndex -= 1
                                baseAdapter.loadMoreEnd(true)
                            } else {
                                baseAdapter.addData(wrapper)
                                baseAdapter.loadMoreComplete()
                            }
                        }
                    } else {
                        toast(it.message)
                        if (pageIndex > 1) {
                            pageIndex -= 1
                            baseAdapter.loadMoreFail()
                        }
                    }
                    isRequesting = false
                    hideLoading()

                    // The final empty-page text is set after every response. The owner also gets a
                    // visible button, which in mode 2 jumps to tab 2.
                    if (isMine) {
                        emptyTextView?.text = "快去抢个机位吧！"
                        emptyTextViewLinear?.text = "快去抢个机位吧！"
                        stvBtnCreate?.text = "抢附近机位"
                        stvBtnCreateLinear?.text = "抢附近机位"
                        stvBtnCreate?.visibility = View.VISIBLE
                        stvBtnCreateLinear?.visibility = View.VISIBLE
                    } else {
                        emptyTextView?.text = "用户还未发布内容"
                        emptyTextViewLinear?.text = "用户还未发布内容"
                    }
                    EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
                    EmptyIconHelper.convertImage(ivEmptyLinear, false, R.mipmap.empty_img)
                }, Consumer {
                    // The failure path repeats the empty-page setup after doRequestError, so the
                    // loading text does not remain.
                    doRequestError()

                    if (isMine) {
                        emptyTextView?.text = "快去抢个机位吧！"
                        emptyTextViewLinear?.text = "快去抢个机位吧！"
                        stvBtnCreate?.text = "抢附近机位"
                        stvBtnCreateLinear?.text = "抢附近机位"
                        stvBtnCreate?.visibility = View.VISIBLE
                        stvBtnCreateLinear?.visibility = View.VISIBLE
                    } else {
                        emptyTextView?.text = "用户还未发布内容"
                        emptyTextViewLinear?.text = "用户还未发布内容"
                    }
                    EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
                    EmptyIconHelper.convertImage(ivEmptyLinear, false, R.mipmap.empty_img)
                })
            }
            1 -> {
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().userJiweiList(
                    UserDataHelper.getInstance().loginToken,
                    i, pageIndex, "lose",
                    lng, lat
                ), this, { t ->
                    if (t.isSuccess) {
                        val wrapper = t.data
                        if (pageIndex == 1) {
                            baseAdapter.setNewData(wrapper)
                        } else {
                            if (wrapper == null || wrapper.size == 0) {
                                pageIndex -= 1
                                baseAdapter.loadMoreEnd(true)
                            } else {
                                baseAdapter.addData(wrapper)
                                baseAdapter.loadMoreComplete()
                            }
                        }
                    } else {
                        toast(t.message)
                        if (pageIndex > 1) {
                            pageIndex -= 1
                            baseAdapter.loadMoreFail()
                        }
                    }
                    isRequesting = false
                    hideLoading()

                    // In mode 1 only the text changes, and the create buttons stay hidden from the
                    // loading step.
                    if (isMine) {
                        emptyTextView?.text = "您太秀了\n无人能抢走您的机位！"
                        emptyTextViewLinear?.text = "您太秀了\n无人能抢走您的机位！"
                    } else {
                        emptyTextView?.text = "用户还未发布内容"
                        emptyTextViewLinear?.text = "用户还未发布内容"
                    }
                    EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
                    EmptyIconHelper.convertImage(ivEmptyLinear, false, R.mipmap.empty_img)
                }, {
                    doRequestError()

                    if (isMine) {
                        emptyTextView?.text = "您太秀了\n无人能抢走您的机位！"
                        emptyTextViewLinear?.text = "您太秀了\n无人能抢走您的机位！"
                    } else {
                        emptyTextView?.text = "用户还未发布内容"
                        emptyTextViewLinear?.text = "用户还未发布内容"
                    }
                    EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
                    EmptyIconHelper.convertImage(ivEmptyLinear, false, R.mipmap.empty_img)
                })
            }
            else -> {
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().userWorksV4(
                    UserDataHelper.getInstance().loginToken,
                    lat, lng, i, pageIndex
                ), this, { result ->
                    if (result.isSuccess) {
                        // Each raw item is converted with CUtils.generateWorksRecommend before
                        // use. A null or empty result gives an empty list, which clears page 1 or
                        // ends load-more on later pages.
                        val newData = ArrayList<WorksRecommend>()
                        result.data?.let {
                            if (it.isNotEmpty()) {
                                // 更新多图数据结构
                                for (item in it) {
                                    newData.add(CUtils.generateWorksRecommend(item))
                                }
                            }
                        }
                        if (pageIndex == 1) {
                            baseAdapter.setNewData(newData)
                        } else {
                            if (newData.size == 0) {
                                pageIndex -= 1
                                baseAdapter.loadMoreEnd(true)
                            } else {
                                baseAdapter.addData(newData)
                                baseAdapter.loadMoreComplete()
                            }
                        }
                    } else {
                        toast(result.message)
                        if (pageIndex > 1) {
                            pageIndex -= 1
                            baseAdapter.loadMoreFail()
                        }
                    }
                    isRequesting = false
                    hideLoading()

                    if (isMine) {
                        emptyTextView?.text = "快来创建属于你的机位吧！"
                        emptyTextViewLinear?.text = "快来创建属于你的机位吧！"
                        stvBtnCreate?.text = "创建机位"
                        stvBtnCreateLinear?.text = "创建机位"
                        stvBtnCreate?.visibility = View.VISIBLE
                        stvBtnCreateLinear?.visibility = View.VISIBLE
                    } else {
                        emptyTextView?.text = "用户还未发布内容"
                        emptyTextViewLinear?.text = "用户还未发布内容"
                    }
                    EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
                    EmptyIconHelper.convertImage(ivEmptyLinear, false, R.mipmap.empty_img)

                    // 列表首位插入足迹地图入口
                    if (isMine) {
                        // For the owner, a record_type -10 entry holding footprintCount is
                        // inserted at index 0 after each successful response. It is skipped when
                        // index 0 already is one, so later pages do not duplicate it. It is added
                        // straight to the data list with no notify call.
                        if (baseAdapter.data == null || baseAdapter.data.isEmpty()) {
                            baseAdapter.data.add(0, WorksRecommend(-10, footprintCount))
                        } else {
                            val mapItem = baseAdapter.data[0]
                            if (showFootprintMap) {
                                if (mapItem.record_type != -10) {
                                    baseAdapter.data.add(0, WorksRecommend(-10, footprintCount))
                                }
                            }
                        }
                    }
                }, {
                    // Same empty-page setup as success, so a failed request still leaves the final
                    // text and button in place.
                    doRequestError()

                    if (isMine) {
                        emptyTextView?.text = "快来创建属于你的机位吧！"
                        emptyTextViewLinear?.text = "快来创建属于你的机位吧！"
                        stvBtnCreate?.text = "创建机位"
                        stvBtnCreateLinear?.text = "创建机位"
                        stvBtnCreate?.visibility = View.VISIBLE
                        stvBtnCreateLinear?.visibility = View.VISIBLE
                    } else {
                        emptyTextView?.text = "用户还未发布内容"
                        emptyTextViewLinear?.text = "用户还未发布内容"
                    }
                    EmptyIconHelper.convertImage(ivEmpty, false, R.mipmap.empty_img)
                    EmptyIconHelper.convertImage(ivEmptyLinear, false, R.mipmap.empty_img)
                })
            }
        }
    }

    /**
     * Reloads only when the mode actually changes; calling it with the current mode does nothing.
     * A reload of the same mode must go through the base refreshData, as key 10013 does.
     */
    fun refreshData(mode: Int) {
        if (this.mode != mode) {
            this.mode = mode
            super.refreshData()
        }
    }

    /**
     * For the owner, caches the footprint, lost and get counts for the map intents. If the list
     * already starts with the map entry, it updates that entry's reco_ft_count and the bound
     * button, so 12 footprints show "我的足迹（12）".
     */
    override fun setUserInfo(userInfo: UserInfo?) {
        super.setUserInfo(userInfo)
        // 记录机位信息
        if (isMine) {
            userInfo?.let {
                footprintCount = it.footprint_count
                lostCount = it.jiwei_lost_count
                getCount = it.jiwei_get_count

                // 更新列表机位数量
                val footData = if (baseAdapter?.data.isNullOrEmpty()) null else baseAdapter?.data?.get(0)
                if (footData?.record_type == -10) {
                    footData.reco_ft_count = footprintCount
                    val tvBubble = baseAdapter?.getViewByPosition(recycler_view, 0, R.id.btn_view_footstep)
                    if (tvBubble != null) {
                        (tvBubble as TextView).text = "我的足迹（${footprintCount}）"
                    }
                }
            }

        }
    }

    // 切换列表样式
    fun changeLayoutManger(): Int {
        // Remembers the adapter position of the first attached child so the new layout can scroll
        // back to it. The position is -1 when nothing is attached, which skips the scroll.
        val firstChild = if (recycler_view.childCount > 0) recycler_view.getChildAt(0) else null
        val params = firstChild?.layoutParams as RecyclerView.LayoutParams?
        val pos = params?.viewAdapterPosition ?: -1
        val currentStyle: Int
        // Swaps the manager and adapter as a pair and hands the current data list to the incoming
        // adapter. baseAdapter is then pointed at that adapter, so onEvent and getData work on the
        // visible list. Returns 1 after switching to the feed and 2 after switching to the grid.
        if (recycler_view.layoutManager is StaggeredGridLayoutManager) {   // 当前为grid样式，切换为liner
            currentStyle = 1
            if (null == linearAdapter) {
                initLinear()
            }
            recycler_view.layoutManager = linearLayoutManager
            linearAdapter?.setNewData(baseAdapter.data)
            baseAdapter = linearAdapter!!
            recycler_view.adapter = linearAdapter
        } else {    // 当前为liner样式，切换为grid
            currentStyle = 2
            recycler_view.layoutManager = gridLayoutManager
            gridAdapter?.setNewData(baseAdapter.data)
            baseAdapter = gridAdapter!!
            recycler_view.adapter = gridAdapter
            recycler_view.scrollToPosition(pos)
        }
        if (pos != -1) {
            recycler_view.scrollToPosition(pos)
        }
        return currentStyle
    }

    /**
     * Builds the feed manager and adapter once, using the stored avatar and the full screen width,
     * and mirrors the grid's click handling for the feed's own item views.
     */
    private fun initLinear() {
        val userAvatar = SPUtils.getInstance().getString("KEY_USER_AVATAR")
        val screenWidth = ScreenUtils.getScreenWidth()
        linearLayoutManager = LinearLayoutManager(activity)
        linearAdapter = object : FeedLinearAdapter(userAvatar, screenWidth, isMine) {}
        // Differs from the grid listener in three ways: only ll_item_recovery opens the share
        // board, showCmmtDetails is called with two arguments, and stv_score opens the dialog
        // without a layout check.
        linearAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as WorksRecommend?
            item ?: return@setOnItemChildClickListener
            val activity = activity ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.iv_icon, R.id.civ_ft_detail_headImg, R.id.civ_item_icon -> activity.let {
                    JiWeiItemHelper.gotoUser(it, item)
                }
                R.id.iv_item_more -> {
                    activity.let {
                        JiWeiItemHelper.showItemMore(it, recycler_view, item)
                    }
                }
                R.id.ll_item_recovery -> {
                    activity.let {
                        JiWeiItemHelper.showShareBoard(it, item)
                    }
                }
                R.id.stv_item_comment,
                R.id.stv_multi_item_comment,
                R.id.tv_item_comment,
                R.id.tv_comment_2,
                R.id.tv_item_comment_count -> {
                    activity.let {
                        JiWeiItemHelper.showCmmtDetails(it, item)
                    }
                }
                R.id.btn_view_footstep -> {
                    activity.startActivity(Intent(activity, UserFootprintMapAct::class.java).apply {
                        putExtra("ARGS_INT_FOOTPRINT_COUNT", footprintCount)
                        putExtra("ARGS_INT_GET_COUNT", getCount)
                        putExtra("ARGS_INT_LOSE_COUNT", lostCount)
                    })
                }
                R.id.stv_score -> {
                    showScoreDialog(item, view)
                }
            }
        }
        // Feed taps: type 6 opens video details with its id, author, title, video and cover, and
        // type 5 does nothing. While attached, -10 opens the footprint map and every other type
        // goes to JiWeiItemHelper.itemClick.
        linearAdapter?.setOnItemClickListener { _, _, position ->
            val item = linearAdapter?.getItem(position)
            item ?: return@setOnItemClickListener
            when {
                // 视频机位
                item.record_type == 6 -> {
                    val id = item.works.footprint_id
                    val userId = item.member.member_id
                    val title = item.works.title
                    val videoUrl = item.works.video_url
                    val coverUrl = item.works.images
                    ActivityIntentHelper.toVideoDetailsAct(
                        id,
                        userId,
                        title,
                        videoUrl,
                        coverUrl
                    )
                }
                item.record_type == 5 -> {
                }
                else -> activity?.let {
                    val item = linearAdapter?.getItem(position)!!
                    if (item.record_type == -10) {  // 打开地图
                        startActivity(Intent(it, UserFootprintMapAct::class.java).apply {
                            putExtra("ARGS_INT_FOOTPRINT_COUNT", footprintCount)
                            putExtra("ARGS_INT_GET_COUNT", getCount)
                            putExtra("ARGS_INT_LOSE_COUNT", lostCount)
                        })
                    } else {
                        JiWeiItemHelper.itemClick(it, item)
                    }
                }
            }
        }
        // 全局空页面
        emptyViewLinear = View.inflate(activity, R.layout.layout_empty, null)
        // The feed gets its own empty view, initialised to match the current state: loading text
        // while a request runs, otherwise the final text and button for the current mode.
        emptyTextViewLinear = emptyViewLinear?.findViewById(R.id.emptyTextView)
        ivEmptyLinear = emptyViewLinear?.findViewById(R.id.iv_empty)
        stvBtnCreateLinear = emptyViewLinear?.findViewById(R.id.stv_btn_create)
        if (isRequesting) {
            EmptyIconHelper.convertImage(ivEmptyLinear, true)
            emptyTextViewLinear?.text = "精彩即将呈现..."
            stvBtnCreateLinear?.visibility = View.GONE
        } else {
            when (mode) {
                1 -> {
                    emptyTextViewLinear?.text = "您太秀了\n无人能抢走您的机位！"
                    EmptyIconHelper.convertImage(ivEmptyLinear, false, R.mipmap.empty_img)
                }
                2 -> {
                    emptyTextViewLinear?.text = "快去抢个机位吧！"
                    stvBtnCreateLinear?.text = "抢附近机位"
                    stvBtnCreateLinear?.visibility = View.VISIBLE
                    EmptyIconHelper.convertImage(ivEmptyLinear, false, R.mipmap.empty_img)
                }
                else -> {
                    emptyTextViewLinear?.text = "快来创建属于你的机位吧！"
                    stvBtnCreateLinear?.text = "创建机位"
                    stvBtnCreateLinear?.visibility = View.VISIBLE
                    EmptyIconHelper.convertImage(ivEmptyLinear, false, R.mipmap.empty_img)
                }
            }
        }
        // Same behaviour as the grid's empty button: mode 2 selects MainActivity tab 2, and any
        // other mode opens the add-footprint screen with an empty Square.
        stvBtnCreateLinear?.setOnClickListener {
            if (mode == 2) {
                val mainActivity = activity
                if (mainActivity is MainActivity)
                    mainActivity.setTabSelection(2)
            } else {
                val intent = Intent(activity, FootStepAddActivity::class.java)
                val bean = Square()
                intent.putExtra("bean", bean as Serializable)
                startActivity(intent)
            }
        }

        // Attaches the empty view and hooks the base loadMoreListener to recycler_view, so paging
        // continues after switching to the feed.
        linearAdapter?.emptyView = emptyViewLinear
        // 加载更多
        linearAdapter?.setOnLoadMoreListener(loadMoreListener, recycler_view)
    }
}
