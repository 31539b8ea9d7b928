/*
 * Shows one tab of a paged feed of works, either as a one-column list or as a two-column staggered
 * grid, chosen from a saved preference and switchable at runtime without losing the scroll
 * position. getData picks an endpoint from typeIndex, converts each returned item into a
 * WorksRecommend and passes the page to the base class. After a swap, baseAdapter points at
 * whichever of the two adapters is attached. Events posted on the event bus patch items in place
 * (likes, collects, scores, comments, follow state, recommendation, unlock, share counts) and
 * redraw only the bound views where they can. A poster dialog renders a multi-image card with a QR
 * code into a JPEG and shares it to a WeChat chat or Moments.
 */
package com.zenvorio.gwei.v2.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.account.LoginActivity
import com.zenvorio.gwei.adapter.JiWeiGridAdapter
import com.zenvorio.gwei.common.JiWeiHeaderDecoration
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.common.luban.Luban
import com.zenvorio.gwei.dialog.CommonScoreDialog
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.dialog.ShareMenuDialog
import com.zenvorio.gwei.entity.CommentBean
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.SimpleOrderInfo
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UpdateRecommendMsg
import com.zenvorio.gwei.entity.UpdateScore
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.eventbusmsg.FollowChangeMsg
import com.zenvorio.gwei.fragment.BaseLazyListFragment
import com.zenvorio.gwei.fragment.IJiWeiFindPage
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.util.VoiceHelper
import com.zenvorio.gwei.v2.adapter.FeedLinearAdapter
import com.zenvorio.gwei.v2.bean.CommentUpdateMsg
import com.zenvorio.gwei.v2.bean.CommonFeedBean
import com.zenvorio.gwei.v2.bean.FtShareCountUpdateMsg
import com.zenvorio.gwei.v2.bean.MultiFtPubResult
import com.zenvorio.gwei.v2.bean.SimpleDelParams
import com.zenvorio.gwei.v2.common.ActivityIntentHelper
import com.zenvorio.gwei.v2.common.ShareHelper
import com.zenvorio.gwei.v2.multi.MultiImgVH
import com.zenvorio.gwei.v2.view.CustomBannerViewPager
import com.zenvorio.gwei.v2.view.interfrace.AppBarStateInterface
import com.zenvorio.gwei.view.MultiImageView
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.NetworkUtils
import com.zenvabex.common.util.SPUtils

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.io.File

import kotlin.collections.IndexedValue

import org.greenrobot.eventbus.Subscribe

/**
 * recycler_view, baseAdapter, pageIndex, isRequesting, loadMoreListener, mRootView and
 * layoutLazyEmpty are not declared here and come from BaseLazyListFragment. This subclass decides
 * which adapter and layout manager fill them and how each page is fetched.
 */
class GWeiListLazyFragmentV2 : BaseLazyListFragment<WorksRecommend>(), IJiWeiFindPage {
    /**
     * 当前用户头像
     */
    var currentUserAvatar: String? = null

    /**
     * 无数据时的文字描述
     */
    var emptyTextView: TextView? = null

    /**
     * 线性布局适配器
     */
    internal var linearAdapter: FeedLinearAdapter? = null

    /**
     * 瀑布流布局适配器
     */
    internal var gridAdapter: JiWeiGridAdapter? = null
    private var tvEmpty: TextView? = null
    /**
     * Holds one of the TYPE_ constants from the companion. It selects the endpoint and type code
     * in getData, the empty-state wording and the title. The default 0 matches none of them, so
     * getTitle returns an empty string until a type is set.
     */
    var typeIndex: Int = 0
    var isCity: Boolean = false

    /**
     * 显示标题内容
     */
    var itemHasTitle: Boolean = false
    /**
     * 外层下拉刷新控件
     */
    var swipeRefreshLayoutParent: SwipeRefreshLayout? = null

    /**
     * Created in doInit only when itemHasTitle is true, and null otherwise. onDestroy releases it.
     */
    var jiWeiHeaderDecoration: JiWeiHeaderDecoration? = null

    /**
     * Load state of the poster images: 0 while loading, 1 once MultiImageView reports a finished
     * draw, and -1 on failure. doSharePosterMulti resets it to 0, and doSharePoster shares only
     * when it is 1.
     */
    private var shareImgLoadingState: Int = 0

    /**
     * Runs when the tab is first shown. It reads the cached avatar, which initLinearAdapter later
     * passes to the list adapter, lets the base class set up the root view, and hides the
     * lazy-load placeholder.
     */
    override fun onLazyLoad() {
        currentUserAvatar = SPUtils.getInstance().getString("KEY_USER_AVATAR")
        initFragment(mRootView)
        layoutLazyEmpty.visibility = View.GONE
        recycler_view.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        })
    }

    /**
     * Builds the adapter that matches the saved grid preference combined with canGrid, and records
     * it in baseAdapter so the event handlers and getData work on the same instance.
     * getLayoutManager tests the same condition, so the adapter and the manager agree.
     */
    public override fun getBaseAdapter(): BaseQuickAdapter<WorksRecommend, BaseViewHolder> {
        val adapter: BaseQuickAdapter<WorksRecommend, BaseViewHolder>
        //根据设置选择布局
        adapter =
            if (SPUtils.getInstance().getBoolean("KEY_HABIT_CLASSIFYKEY_GRID", false) && canGrid) {
                initGridAdapter()
            } else {
                initLinearAdapter()
            }
        baseAdapter = adapter
        return adapter
    }

    /**
     * Wall-clock milliseconds of the last successful fetch. It stays 0 until a page has loaded,
     * and checkNeedRefresh treats 0 as "do not auto-refresh".
     */
    var lastGetDataTime: Long = 0

    /**
     * Builds a new manager on each call and stores it in gridLayoutManager or linearLayoutManager,
     * so changeLayoutManager can reattach that same instance later. The grid has two vertical
     * spans.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return if (SPUtils.getInstance().getBoolean("KEY_HABIT_CLASSIFYKEY_GRID", false) && canGrid) {
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).also {
                gridLayoutManager = it
            }
        } else {
            LinearLayoutManager(activity).also {
                linearLayoutManager = it
            }
        }
    }

    /**
     * 是否允许使用瀑布流布局
     */
    var canGrid = true
    /**
     * Evaluated once, when the fragment object is constructed.
     */
    val screenWidth = ScreenUtils.getScreenWidth()
    /**
     * Width of each grid cell image: half the screen minus 6dp. For a 1080-pixel screen at density
     * 3, that is 540 − 18 = 522 pixels.
     */
    val gridItemImgWidth = screenWidth / 2 - ConvertUtils.dp2px(6f)

    /**
     * Builds a new grid adapter on every call and wires its empty view, clicks and paging.
     * Attaching it to recycler_view is left to the caller. A grid manager is created here only
     * when none exists yet, and only this path sets the gap strategy.
     */
    private fun initGridAdapter(): BaseQuickAdapter<WorksRecommend, BaseViewHolder> {
        if (gridLayoutManager == null) {
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).also {
                gridLayoutManager = it
                // With gap handling off, the staggered grid does not move items between columns to
                // fill gaps while scrolling.
                it.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }
        }
        gridAdapter = JiWeiGridAdapter(gridItemImgWidth)
        // When typeIndex is TYPE_FOLLOW and CUtils.checkLogin returns true, the empty view is the
        // follow-tab layout with its login button. Every other case gets the generic empty view
        // with its refresh button made visible.
        if (typeIndex == TYPE_FOLLOW && CUtils.checkLogin(activity)) {
            gridAdapter?.setEmptyView(getFollowTabEmptyView())
        } else {
            val emptyView = View.inflate(activity, R.layout.empty_view, null)
            val stv = emptyView.findViewById<SuperTextView>(R.id.stv_btn_refresh)
            stv.visibility = View.VISIBLE
            stv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // refreshData resets pageIndex to 1 before fetching, so this reloads from the
                    // first page.
                    refreshData()
                }
            })
            gridAdapter?.setEmptyView(emptyView)
        }
        gridAdapter?.setOnItemChildClickListener(GridItemChildClickListener(this))
        gridAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Video items (record_type 6) open the video detail screen. record_type 5 items do
                // nothing on a whole-item click in the grid, and all other types go through
                // JiWeiItemHelper.itemClick. A null item or a detached fragment skips the click.
                gridAdapter?.getItem(position)?.apply {
                    activity?.let { activity ->
                        if (this.record_type == 6) {
                            ActivityIntentHelper.toVideoDetailsAct(
                                this.works.footprint_id,
                                this.member.member_id,
                                this.works.title,
                                this.works.video_url,
                                this.works.images
                            )
                        } else if (this.record_type != 5) {
                            JiWeiItemHelper.itemClick(activity, this)
                        }
                    }
                }
            }
        }
        // Paging uses the base class's load-more listener. disableLoadMoreIfNotFullPage keeps
        // load-more from firing when the first page does not fill the screen.
        gridAdapter?.setOnLoadMoreListener(loadMoreListener, recycler_view)
        gridAdapter?.disableLoadMoreIfNotFullPage()
        return gridAdapter!!
    }

    /**
     * Set from the stored member id in doInit; -1 until then.
     */
    var myMemberId = -1

    /**
     * Both layouts use the same score dialog, opened on the user's current score for the work;
     * only the linear list gets bold score text. activity!! means the fragment must be attached.
     */
    internal fun showScoreDialog(it: WorksRecommend, view: View) {
        if (recycler_view.layoutManager is StaggeredGridLayoutManager) {
            CommonScoreDialog(activity!!, it, view).setCurScore(it.works.my_score).show()
        } else {
            CommonScoreDialog(activity!!, it, view).setScoreBold().setCurScore(it.works.my_score).show()
        }
    }

    /**
     * Builds the list adapter as an anonymous subclass so it can stop voice playback when the
     * playing row scrolls off screen. It then binds the adapter to recycler_view, which also sets
     * it as that view's adapter, and wires clicks and paging.
     */
    private fun initLinearAdapter(): BaseQuickAdapter<WorksRecommend, BaseViewHolder> {
        if (linearLayoutManager == null) {
            linearLayoutManager = LinearLayoutManager(activity)
        }
        linearAdapter = object : FeedLinearAdapter(currentUserAvatar, screenWidth, false) {
            // Layout position of the previously detached row. The sign of the difference from it
            // gives the scroll direction.
            private var lastDetachedFromWindow = 0

            override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
                super.onViewDetachedFromWindow(holder)
                val curPosition = holder.layoutPosition
                val distance = curPosition - lastDetachedFromWindow
                lastDetachedFromWindow = curPosition
                // -1 means nothing is playing, and then no check is made.
                val curVoicePosition = VoiceHelper.getInstance().curPlayPosition
                if (curVoicePosition != -1) {
                    // Rows next to the ends are handled apart from direction. With the voice on
                    // row 0, detaching row 1 stops it; with the voice on the last row, detaching
                    // the row before it stops it.
                    if (curVoicePosition == 0 && curPosition == 1 || curVoicePosition == itemCount - 1 && curPosition == itemCount - 2) {
                        VoiceHelper.getInstance().stop()
                    } else if (distance > 0) {//上移
                        if (curPosition == curVoicePosition + 1) {
                            VoiceHelper.getInstance().stop()
                        }
                    } else if (distance < 0) {
                        if (curPosition == curVoicePosition - 1) {//下移
                            VoiceHelper.getInstance().stop()
                        }
                    }
                }
            }
        }
        // appBarStateImp comes from getInstance and is given only to the list adapter. The grid
        // adapter never receives it.
        linearAdapter?.setAppBarStateImp(appBarStateImp)
        linearAdapter?.bindToRecyclerView(recycler_view)
        linearAdapter?.setOnItemChildClickListener(LinearAdapterClickListener(this))
        // Clicks split by record_type. Type 5 opens the footprint shown in its banner, 6 opens the
        // video detail screen, and any other type goes through JiWeiItemHelper when the fragment
        // has an activity.
        linearAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                linearAdapter?.getItem(i)?.apply {
                    if (this.record_type == 5) {
                        // For record_type 5, the clicked footprint is whichever page the banner
                        // currently shows; a one-photo group hides the banner and opens its only
                        // footprint. If the banner view is not laid out, getViewByPosition
                        // returns null and the click does nothing.
                        linearAdapter?.getViewByPosition(i, R.id.iv_banner)?.let {
                            val viewPager = it as CustomBannerViewPager<CommonFeedBean.SimpleFtBean, MultiImgVH>
                            val data = if (viewPager.visibility == View.GONE) this.footprint_list[0] else viewPager.data[viewPager.currentItem] as CommonFeedBean.SimpleFtBean
                            // The group's own id is passed along with the chosen footprint id.
                            ActivityIntentHelper.toFtDetailAct(
                                data.footprint_id,
                                null,
                                this.id
                            )
                        }
                    } else if (this.record_type == 6) {
                        ActivityIntentHelper.toVideoDetailsAct(
                            this.works.footprint_id,
                            this.member.member_id,
                            this.works.title,
                            this.works.video_url,
                            this.works.images
                        )
                    } else {
                        activity?.also {
                            JiWeiItemHelper.itemClick(it, this)
                        }
                    }
                }
            }
        }
        linearAdapter?.setOnLoadMoreListener(loadMoreListener, recycler_view)
        return linearAdapter!!
    }

    var appBarStateImp: AppBarStateInterface? = null

    private fun doShareMenu(bean: WorksRecommend, isv1: Boolean) {
        activity?.also {
            val shareMenuDialog = ShareMenuDialog(it as BaseActivity)
            shareMenuDialog.setWorksRecommendAndType(bean, isv1)
            shareMenuDialog.show()
        }
    }

    /**
     * Stops VoiceHelper playback whenever this fragment stops.
     */
    override fun onStop() {
        super.onStop()
        VoiceHelper.getInstance().stop()
    }

    /**
     * The event bus registration here is paired with the unregister in onDestroy. The first fetch
     * starts only after registration and the optional date-header decoration are set up.
     */
    override fun doInit() {
        // Integer.parseInt throws if the stored member id is not a decimal integer.
        myMemberId = Integer.parseInt(SPUtils.getInstance().memberId)
        EventBusUtil.register(this)
        if (itemHasTitle) {
            // A position's header name is built lazily from the item's ymd by checkWeekStr and
            // cached on the item in weekStr. A missing item yields an empty name.
            jiWeiHeaderDecoration = object : JiWeiHeaderDecoration() {
                override fun getHeaderName(pos: Int): String {
                    val entity = baseAdapter.getItem(pos)
                    return entity?.apply {
                        this@GWeiListLazyFragmentV2.checkWeekStr(this)
                    }?.weekStr ?: ""
                }
            }
            recycler_view.addItemDecoration(jiWeiHeaderDecoration!!)
        }
        getData()
    }

    /**
     * Branches are tested in order. An event whose object is a FollowChangeMsg, String,
     * SimpleOrderInfo or FootprintOperateMsg goes to that branch whatever its key. The key
     * branches run only for other objects, and FtShareCountUpdateMsg is checked last. Most
     * branches change items in baseAdapter.data and then update only the views that are bound.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        var list: List<WorksRecommend>?
        val `object` = bean.`object`
        if (`object` is FollowChangeMsg) {
            checkFollowChange(`object`.has_follow, `object`.member_id)
        } else if (`object` is String) {//机位状态变更
            // The log id is parsed from the text after its first six characters, which is the
            // marker's length when the message starts with it. A non-numeric remainder throws and
            // is only logged. Only the first record_type 20 item with that jiwei_log_id is
            // removed.
            if (`object`.contains("[删除机位]")) {
                try {
                    val str = `object`.substring(6)
                    val logId = Integer.parseInt(str)
                    list = baseAdapter.data
                    for ((index, item) in list.withIndex()) {
                        if (item.record_type == 20) {
                            if (item.works.jiwei_log_id == logId) {
                                baseAdapter.remove(index)
                                break
                            }
                        }
                    }
                    // Rebinds every row, and runs even when no item matched.
                    baseAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if ("MSG_LOGIN_UPDATE" == `object`) {
                // After login the follow tab puts the generic empty view in place of the login
                // prompt before reloading.
                if (typeIndex == TYPE_FOLLOW) {
                    val emptyView = View.inflate(activity, R.layout.empty_view_gwei, null)
                    ivEmptyLinear = emptyView.findViewById(R.id.iv_empty)
                    emptyTextView = emptyView.findViewById(R.id.emptyTextView)
                    EmptyIconHelper.convertImage(ivEmptyLinear, true)
                    emptyTextView?.text = "精彩即将呈现..."
                    baseAdapter.emptyView = emptyView
                }
                refreshData()
            } else if ("MSG_LOGOUT" == `object`) {
                // On logout the follow tab is reset to page 1 with no data, and both adapters show
                // the login prompt instead of reloading; other tabs simply reload. Each adapter
                // gets its own prompt instance, because one View cannot have two parents.
                if (typeIndex == TYPE_FOLLOW) {
                    pageIndex = 1
                    baseAdapter.setNewData(null)
                    linearAdapter?.emptyView = getFollowTabEmptyView()
                    gridAdapter?.emptyView = getFollowTabEmptyView()
                } else {
                    refreshData()
                }
            }
        } else if (`object` is SimpleOrderInfo) {
            // A successful payment unlocks the first item whose jiwei_log_id equals the paid
            // goods_id by setting is_lock to 0, then rebinds the list.
            if (`object`.isPayResultSuccess) {//支付成功
                list = baseAdapter.data
                for (item in list) {
                    if (item.works.jiwei_log_id == `object`.goods_id) {
                        item.works.is_lock = 0
                        break
                    }
                }
                baseAdapter.notifyDataSetChanged()
            }
        } else if (`object` is FootprintOperateMsg) {
            list = baseAdapter.data
            if (list.isNullOrEmpty()) {
                return
            }
            // Only record_type 10 and 6 items are matched, comparing footprint_id as a string with
            // the message's footprintId. The loop does not break, so when several items match, the
            // last one is used.
            var target: IndexedValue<WorksRecommend>? = null
            for (value in list.withIndex()) {
                if (value.value.record_type == 10 || value.value.record_type == 6) {
                    if (value.value.works.footprint_id.toString() == `object`.footprintId) {
                        target = value
                    }
                }
            }
            if (target != null) {
                // operate 1 copies the like state and count into both the item and its works, 0
                // removes the item, and 2 stores collect state and count. For 2, the collect
                // values arrive in hasLike and likeCount.
                if (`object`.operate == 1) {//点赞操作
                    target.value.works.has_like = `object`.hasLike
                    target.value.like_count = `object`.likeCount
                    target.value.works.like_count = `object`.likeCount
                } else if (`object`.operate == 0) {//删除操作
                    baseAdapter.remove(target.index)
                } else if (`object`.operate == 2) {//收藏操作
                    target.value.works.has_collect = `object`.hasLike
                    target.value.works.collect_count = `object`.likeCount
                }
                val index = target.index
                var tv: View?
                if (recycler_view.layoutManager is StaggeredGridLayoutManager) {
                    tv = baseAdapter.getViewByPosition(index, R.id.stv_item_praise)
                    tv?.apply {
                        (tv as SuperTextView).setDrawable(
                            if (target.value.works.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis
                        )
                        (tv as SuperTextView).text = target.value.works.like_count.toString()
                    } ?: baseAdapter.notifyDataSetChanged()
                } else {//线性数据更新
                    // A linear row may use the combined text button or the separate icon and count
                    // views, so each id is looked up and only the views present are updated;
                    // absent views are skipped without a rebind. A zero count shows only the
                    // label: collect_count 0 gives "收藏 " and 12 gives "收藏 12".
                    if (`object`.operate == 2) {//收藏操作
                        tv = baseAdapter.getViewByPosition(index, R.id.stv_item_collect)
                        if (tv is SuperTextView) {
                            tv.setDrawable(
                                if (target.value.works.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis
                            )
                            tv.setText("收藏 ${if (target.value.works.collect_count == 0 ) "" else target.value.works.collect_count }")
                        }
                        tv = baseAdapter.getViewByPosition(index, R.id.iv_item_collect)
                        if (tv != null) {
                            if (tv is ImageView)
                                tv.setImageResource(
                                    if (target.value.works.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis
                                )
                        }
                        tv = baseAdapter.getViewByPosition(index, R.id.tv_item_collect_count)
                        if (tv != null) {
                            if (tv is TextView) {
                                tv.text = CUtils.getCountStr(target.value.works.collect_count)
                            }
                        }
                    } else {
                        // Likes follow the same pattern: label text, icon and formatted count,
                        // each only when that view exists in the bound row.
                        tv = baseAdapter.getViewByPosition(index, R.id.stv_item_praise)
                        if (tv is SuperTextView) {
                            tv.setDrawable(
                                if (target.value.works.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis
                            )
                            tv.setText("点赞 ${if (target.value.works.like_count == 0 ) "" else target.value.works.like_count }")
                        }
                        tv = baseAdapter.getViewByPosition(index, R.id.iv_item_like)
                        if (tv != null) {
                            if (tv is ImageView)
                                tv.setImageResource(
                                    if (target.value.works.has_like == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis
                                )
                        }
                        tv = baseAdapter.getViewByPosition(index, R.id.tv_item_like_count)
                        if (tv != null) {
                            if (tv is TextView) {
                                tv.text = CUtils.getCountStr(target.value.works.like_count)
                            }
                        }
                    }
                }
            }
        } else if (bean.key == 10001) {//评分更新
            // Finds the first item with the updated footprint_id, stores the score fields as
            // strings and patches the visible score text, where a score of "0" shows as blank. The
            // handler returns after that first match.
            val dataAll = baseAdapter.data
            if (bean.`object` is UpdateScore) {
                val updateScore = bean.`object` as UpdateScore
                if (!dataAll.isNullOrEmpty()) {
                    for ((index, worksRecommend) in dataAll.withIndex()) {
                        if (worksRecommend.works.footprint_id == updateScore.footprintId) {
                            worksRecommend.works.my_score = updateScore.myScore.toString()
                            worksRecommend.works.score = updateScore.score.toString()
                            worksRecommend.works.score_record_count = updateScore.scoreRecordCount.toString()
                            (baseAdapter.getViewByPosition(
                                recycler_view,
                                index,
                                R.id.tv_item_score_num
                            ) as TextView?)?.text =
                                    if ("0" == worksRecommend.works.score) "" else worksRecommend.works.score
                            return
                        }
                    }
                }
            }
        } else if (bean.key == 10010) {//评论删除
            // Removes the deleted comment from the works of the first record_type 10 or 6 item
            // whose record_id equals footprintId, then rebinds all rows. The search stops at that
            // item whether or not the comment was found.
            if (bean.`object` is SimpleDelParams) {
                val footprintId = (bean.`object` as SimpleDelParams).footprintId
                val commentId = (bean.`object` as SimpleDelParams).commentId
                val dataAll = baseAdapter.data
                for (entity in dataAll) {
                    if (entity.record_type == 10 || entity.record_type == 6) {
                        if (entity.record_id == footprintId) {
                            val comments = entity.works.comments
                            if (comments != null && !comments.isEmpty()) {
                                var commentToDel: CommentBean? = null
                                for (comment in comments) {
                                    if (comment.comment_id == commentId) {
                                        commentToDel = comment
                                        break
                                    }
                                }
                                if (commentToDel != null) {
                                    comments.remove(commentToDel)
                                    baseAdapter.notifyDataSetChanged()
                                }
                            }
                            break
                        }
                    }
                }
            }
        } else if (bean.key == 10012) {//线性布局流情况下更新评论数量
            // Acts only while the linear layout is attached. The event object serves only as the
            // id to match against record_type 5 items; the text written is the commentCount
            // already stored on the matched item.
            if (currentLayoutManagerType == 1) {
                val `object` = bean.`object`
                if (`object` != null) {
                    val dataAll = baseAdapter.data
                    if (!dataAll.isNullOrEmpty()) {
                        var targetValue: IndexedValue<WorksRecommend>? = null
                        for (value in dataAll.withIndex()) {
                            if (value.value.record_type == 5) {
                                if (`object` == value.value.id) {//评论更新
                                    targetValue = value
                                    break
                                }
                            }
                        }
                        if (targetValue != null) {
                            val stv =
                                baseAdapter.getViewByPosition(recycler_view, targetValue.index, R.id.stv_multi_item_comment)
                            if (stv != null)
                                (stv as SuperTextView).text = targetValue.value.works.commentCount.toString()
                        }
                    }
                }
            }
        } else if (bean.key == 10013) {
            // Key 10013 reloads the tab from page 1.
            refreshData()
        } else if (bean.key == 10014) {//推荐状态更新
            // recordType selects what recordId refers to: 1 is the footprint_id of record_type 10
            // or 6 items, 3 is the jiwei_log_id of record_type 20 items, and 2 is the id of
            // record_type 5 items. The first match receives the new is_recommend.
            if (bean.`object` is UpdateRecommendMsg) {
                val msg = bean.`object` as UpdateRecommendMsg
                val dataAll = baseAdapter.data
                if (!dataAll.isNullOrEmpty()) {
                    var targetItem: WorksRecommend? = null
                    for (tmpItem in dataAll) {
                        if (tmpItem.record_type == 10 || tmpItem.record_type == 6) {
                            if (msg.recordType == 1 && tmpItem.works.footprint_id == msg.recordId) {
                                targetItem = tmpItem
                                break
                            }
                        }
                        if (msg.recordType == 3 && tmpItem.record_type == 20) {
                            if (tmpItem.works.jiwei_log_id == msg.recordId) {
                                targetItem = tmpItem
                                break
                            }
                        }
                        if (tmpItem.record_type == 5) {
                            if (msg.recordType == 2 && tmpItem.id == msg.recordId) {
                                targetItem = tmpItem
                                break
                            }
                        }
                    }
                    targetItem?.apply {
                        this.is_recommend = msg.isRecommend
                        // On the recommend tab, an item whose is_recommend becomes 0 is removed.
                        // Its index is looked up again with indexOf, and the removal is skipped
                        // when that returns -1.
                        if (typeIndex == TYPE_RECOMMEND && this.is_recommend == 0) {
                            val index = dataAll.indexOf(this)
                            if (index != -1) {
                                baseAdapter.remove(index)
                            }
                        }
                    }
                }
            }
        } else if (bean.key == 10017) {
            //更新评论数：type 0 对应 record_type 10/6，type 1 对应 record_type 5
            if (currentLayoutManagerType == 1) {
                // Runs in the linear layout only. For type 0 a record_type 10 or 6 item's
                // record_id is compared with the event id; for type 1 a record_type 5 item's id
                // is. Every match, not just the first, gets the new commentCount and a patched
                // count view.
                val `object` = bean.`object`
                if (`object` is CommentUpdateMsg) {
                    val dataAll = baseAdapter.data
                    if (!dataAll.isNullOrEmpty()) {
                        for ((index, value) in baseAdapter.data.withIndex()) {
                            if (`object`.type == 0 && (value.record_type == 10 || value.record_type == 6) && (if (`object`.type == 1) value.id == `object`.id else value.record_id == `object`.id)) {
                                value.works.commentCount = `object`.commentCount
                                if (value.record_type == 5) {
                                    val stv = baseAdapter.getViewByPosition(recycler_view, index, R.id.stv_multi_item_comment)
                                    if (stv != null)
                                        (stv as SuperTextView).text = value.works.commentCount.toString()
                                    val stvBottom = baseAdapter.getViewByPosition(recycler_view, index, R.id.tv_item_comment_count)
                                    if (stvBottom != null)
                                        (stvBottom as SuperTextView).text = value.works.commentCount.toString()
                                } else {
                                    val tv = baseAdapter.getViewByPosition(recycler_view, index, R.id.tv_item_comment_count)
                                    if (tv != null) {
                                        (tv as TextView).text = value.works.commentCount.toString()
                                    } else {
                                        // A type 0 row whose count view is not bound is rebound
                                        // alone with notifyItemChanged. Type 1 rows just skip
                                        // views that are absent.
                                        baseAdapter.notifyItemChanged(index)
                                    }
                                }
                            } else if (`object`.type == 1) {
                                if (value.record_type == 5 && value.id == `object`.id) {
                                    value.works.commentCount = `object`.commentCount
                                    val stv = baseAdapter.getViewByPosition(recycler_view, index, R.id.stv_multi_item_comment)
                                    if (stv != null)
                                        (stv as SuperTextView).text = value.works.commentCount.toString()
                                    val stvBottom = baseAdapter.getViewByPosition(recycler_view, index, R.id.tv_item_comment_count)
                                    if (stvBottom != null)
                                        (stvBottom as SuperTextView).text = value.works.commentCount.toString()
                                }
                            }
                        }
                    }
                }
            }
        } else if (`object` is FtShareCountUpdateMsg) {
            // Updates share_num on the first item whose works.footprint_id matches, whatever its
            // record_type, and patches its share count view when the row is bound.
            list = baseAdapter.data
            if (list.isNullOrEmpty()) {
                return
            }
            for (value in list.withIndex()) {
                if (value.value.works.footprint_id == `object`.footprintId) {
                    value.value.share_num = `object`.newCount
                    val tv = baseAdapter.getViewByPosition(recycler_view, value.index, R.id.tv_item_share_count)
                    tv?.apply {
                        (tv as TextView).text = CUtils.getCountStr(value.value.share_num)
                    }
                    break
                }
            }
        }
    }

    /**
     * 检测并修改关注状态
     */
    fun checkFollowChange(hasFollow: Int, member_id: Int) {
        // Every item by that member is updated, since one author can appear many times in the
        // feed. The list is rebound once, and only when at least one flag actually changed.
        var haveChange = false
        for (obj in baseAdapter.data) {
            if (obj.user_id == member_id) {
                if (obj.has_follow != hasFollow) {
                    obj.has_follow = hasFollow
                    haveChange = true
                }
            }
        }
        if (haveChange) {
            baseAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Unregisters from the bus before the base class tears the fragment down, and releases the
     * header decoration if one was created.
     */
    override fun onDestroy() {
        EventBusUtil.unregister(this)
        if (jiWeiHeaderDecoration != null) {
            jiWeiHeaderDecoration!!.onDestory()
        }
        super.onDestroy()
    }

    /**
     * Fills weekStr once from ymd, reordering "yyyy-MM-dd" into "MM/dd yyyy". A ymd with fewer
     * than three dash-separated parts throws; the exception is logged, weekStr is left as it was,
     * and the header falls back to an empty name.
     */
    private fun checkWeekStr(it: WorksRecommend) {
        if (TextUtils.isEmpty(it.weekStr)) {
            try {
                val ymdAry = it.ymd.split("-")
                it.weekStr = "${ymdAry[1]}/${ymdAry[2]} ${ymdAry[0]}"
            } catch (e: Exception) {
                e.printStackTrace()
                Log.i("checkWeekStr", "checkWeekStr 星期模式化异常")
            }
        }
    }

    /**
     * 获取FragmentType
     */
    override fun getTitle(): String {
        // Maps typeIndex to the tab label. setTitle performs the reverse mapping.
        return when (typeIndex) {
            TYPE_FRESH -> "最新"
            TYPE_HOT -> "最热"
            TYPE_FOLLOW -> "关注"
            TYPE_NEARBY -> "附近"
            TYPE_RECOMMEND -> "小编推荐"
            TYPE_VIDEO -> "视频"
            else -> {
                ""
            }
        }
    }

    /**
     * 设置title
     */
    override fun setTitle(classify: String?) {
        // A null classify leaves typeIndex unchanged. Any label not listed falls back to
        // TYPE_NEARBY.
        classify?.let {
            typeIndex = when (it) {
                "最新" -> TYPE_FRESH
                "最热" -> TYPE_HOT
                "关注" -> TYPE_FOLLOW
                "视频" -> TYPE_VIDEO
                "小编推荐" -> TYPE_RECOMMEND
                "附近" -> TYPE_NEARBY
                else -> {
                    TYPE_NEARBY
                }
            }
        }
    }

    /**
     * 获取布局Manager类型
     */
    override fun getCurrentLayoutManagerType(): Int {
        // Returns 1 for linear and 2 for grid. Before the view exists, the answer comes from the
        // saved preference and canGrid; afterwards it comes from the manager actually attached.
        if (recycler_view == null) {
            return if (SPUtils.getInstance().getBoolean("KEY_HABIT_CLASSIFYKEY_GRID", false) && canGrid) 2 else 1
        }
        return if (recycler_view!!.layoutManager !is StaggeredGridLayoutManager) 1 else 2
    }

    /**
     * Swaps to the other layout and keeps the user in place. It records the adapter position of
     * the first child, builds the other adapter if needed, gives it the current items, attaches
     * manager and adapter, makes it baseAdapter and scrolls back. Example: first child at position
     * 17 in the list; after switching, the grid scrolls to 17. Returns the new type, 1 or 2.
     */
    override fun changeLayoutManager(): Int {
        //当前位置
        val viewAdapterPosition: Int = if (recycler_view!!.childCount > 0) {
            val child = recycler_view!!.getChildAt(0)
            (child.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        } else {
            -1
        }
        val newLayoutManager: Int
        //判断是当前布局，切换另一种布局
        when (currentLayoutManagerType) {
            1 -> {
                newLayoutManager = 2
                if (gridAdapter == null) {
                    initGridAdapter()
                }
                recycler_view!!.layoutManager = gridLayoutManager
                if (baseAdapter != null && gridAdapter != null) {
                    // The incoming adapter receives the items the outgoing adapter currently
                    // holds, so loaded pages carry over to the new layout.
                    gridAdapter!!.setNewData(baseAdapter.data)
                }
                recycler_view!!.adapter = gridAdapter
                baseAdapter = gridAdapter
            }
            else -> {
                newLayoutManager = 1
                if (linearAdapter == null) {
                    initLinearAdapter()
                }
                recycler_view!!.layoutManager = linearLayoutManager
                if (baseAdapter != null && linearAdapter != null) {
                    linearAdapter!!.setNewData(baseAdapter.data)
                }
                recycler_view!!.adapter = linearAdapter
                baseAdapter = linearAdapter
            }
        }
        // NO_POSITION is -1, the same value as the empty-list fallback above, so an empty list
        // skips the scroll.
        if (viewAdapterPosition != RecyclerView.NO_POSITION) {
            recycler_view!!.scrollToPosition(viewAdapterPosition)
        }
        return newLayoutManager
    }

    /**
     * Rereads the cached avatar and restarts paging at page 1. Whether a request is actually sent
     * is decided by the guards in getData.
     */
    override fun refreshData() {
        currentUserAvatar = SPUtils.getInstance().getString("KEY_USER_AVATAR")
        pageIndex = 1
        getData()
    }

    /**
     * Switches only when the requested layout differs from the current one, so repeated calls with
     * the same value do nothing.
     */
    override fun checkLayoutManager(isGrid: Boolean) {
        val currentType = currentLayoutManagerType
        if (isGrid && currentType == 1 || !isGrid && currentType == 2) {
            changeLayoutManager()
        }
    }

    /**
     * 加载更多结束时不隐藏View
     */
    override fun loadMoreEndGone() = false

    /**
     * 无数据时布局
     */
    override fun getEmptyView(): View {
        // The follow tab under the checkLogin condition gets the login prompt. Otherwise the
        // generic layout is used, and its image and text are kept in ivEmptyLinear and
        // emptyTextView so getData can switch them between loading and result states.
        val emptyView: View
        if (typeIndex == TYPE_FOLLOW && CUtils.checkLogin(activity)) {
            emptyView = getFollowTabEmptyView()
        } else {
            emptyView = View.inflate(activity, R.layout.empty_view_gwei, null)
            ivEmptyLinear = emptyView.findViewById(R.id.iv_empty)
            emptyTextView = emptyView.findViewById(R.id.emptyTextView)
            EmptyIconHelper.convertImage(ivEmptyLinear, true)
            emptyTextView?.let {
                it.text = "精彩即将呈现..."
            }
        }
        return emptyView
    }

    /**
     * Inflates a new view on each call, so each adapter holds its own instance. Its button opens
     * LoginActivity.
     */
    private fun getFollowTabEmptyView(): View {
        val view = View.inflate(activity, R.layout.layout_empty_follow, null)
        view.findViewById<View>(R.id.stv_follow_login).setOnClickListener {
            activity?.startActivity(Intent(activity, LoginActivity::class.java))
        }
        return view
    }

    var ivEmptyLinear: ImageView? = null
    private var ivEmpty: ImageView? = null

    private var gridLayoutManager: StaggeredGridLayoutManager? = null

    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Reloads page 1 and scrolls to the top when more than autoRefreshSpace has passed since the
     * last successful fetch. With the default 600,000 ms, a call 11 minutes after the last load
     * reloads and a call at 9 minutes does not. It never fires before the first load.
     */
    fun checkNeedRefresh() {
        if (lastGetDataTime != 0L) {
            if (System.currentTimeMillis() - lastGetDataTime > autoRefreshSpace) {
                pageIndex = 1
                getData()
                scroll2Top()
                Log.i(TAG, "数据自动刷新")
            }
        }
    }

    /**
     * 10 × 60 × 1000 = 600,000 ms.
     */
    var autoRefreshSpace = 10 * 60 * 1000//数据自动刷新间隔 10min

    /**
     * The steps run in this order. The follow-tab guard clears isRequesting and returns before any
     * request. The adapter is created if the base class has none yet. Then isRequesting blocks
     * overlapping calls; the success callback clears it at its end.
     */
    override fun getData() {
        if (TYPE_FOLLOW == typeIndex && CUtils.checkLogin(activity)) {
            isRequesting = false
            return
        }
        if (baseAdapter == null) {
            baseAdapter = if (SPUtils.getInstance().getBoolean("KEY_HABIT_CLASSIFYKEY_GRID", false) && canGrid) {
                if (gridAdapter == null)
                    initGridAdapter()
                gridAdapter
            } else {
                if (linearAdapter == null)
                    initLinearAdapter()
                linearAdapter
            }
        }
        if (isRequesting) {
            return
        }
        isRequesting = true
        val _lng = SPUtils.getInstance().getLng()
        val _lat = SPUtils.getInstance().getLat()
        // The empty-state image and text switch to their loading form before the request, and both
        // callbacks switch them back.
        EmptyIconHelper.convertImage(ivEmptyLinear, true)
        EmptyIconHelper.convertImage(ivEmpty, true)
        tvEmpty?.text = "精彩即将呈现..."
        emptyTextView?.text = "精彩即将呈现..."
        val observable: Observable<*>
        // The recommend tab has its own endpoint. Every other tab shares rankListV2 with typeIndex
        // as the type code, except the video tab, which sends 5 instead of its own value 6.
        observable = if (typeIndex == TYPE_RECOMMEND) {//小编推荐单独接口
            RetrofitUtils.getDefServer().recommendWorks(
                UserDataHelper.getInstance().loginToken,
                _lat, _lng, pageIndex
            )
        } else {
            RetrofitUtils.getDefServer().rankListV2(
                UserDataHelper.getInstance().loginToken,
                if (typeIndex == TYPE_VIDEO) 5 else typeIndex, _lat, _lng, pageIndex
            )
        }
        // The subscription is handed to RxJavaHelper together with this fragment, with one
        // consumer for responses and one for errors.
        RxJavaHelper.autoDispose(
            observable,
            this@GWeiListLazyFragmentV2,
            Consumer<SimpleResponse<MutableList<MultiFtPubResult>>> { it: SimpleResponse<MutableList<MultiFtPubResult>> ->
                if (it.isSuccess) {
                    // Updated only on a successful response, so failed loads do not reset the
                    // auto-refresh timer.
                    lastGetDataTime = System.currentTimeMillis()
                    // Rebuilds the response as a list of WorksRecommend: code and message are
                    // copied, and each MultiFtPubResult is converted by
                    // CUtils.generateWorksRecommend in order. With null or empty data, t.data
                    // stays unset and doConfirmListResult receives it that way.
                    val t = SimpleResponse<MutableList<WorksRecommend>>()
                    t.code = it.code
                    t.message = it.msg
                    /*列表结构转换*/
                    if (!it.data.isNullOrEmpty()) {
                        it.data?.apply {
                            val targetData = mutableListOf<WorksRecommend>()
                            var target: WorksRecommend?
                            for (item in this) {
                                target = CUtils.generateWorksRecommend(item)
                                targetData.add(target)
                            }
                            t.data = targetData
                        }
                    }
                    doConfirmListResult(t)
                } else {
                    tvEmpty?.text = getString(R.string.network_error)
                    emptyTextView?.text = getString(R.string.network_error)
                }
                // If the list is still empty after the response is handled, the text says why. On
                // the nearby tab it checks location permission first, then whether location
                // services are on, and only then reports that nothing was found nearby.
                if (baseAdapter.data.size == 0) {
                    if (typeIndex == TYPE_NEARBY) {
                        if (!CUtils.hasLocationPermission(activity)) {
                            emptyTextView?.text = "未提供位置权限，无法获取附近机位！"
                        } else if (!CUtils.isLocServiceEnable(activity)) {
                            emptyTextView?.text = "未开启定位，无法获取附近机位！"
                        } else {
                            emptyTextView?.text = "附近没有发现机位，快去创建一个吧！"
                        }
                    } else if (typeIndex == TYPE_FOLLOW) {
                        emptyTextView?.text = "快去关注喜欢的G主吧！"
                    } else {
                        tvEmpty?.text = "小编正在填充内容，敬请期待！"
                        emptyTextView?.text = "小编正在填充内容，敬请期待！"
                    }
                }
                EmptyIconHelper.convertImage(ivEmptyLinear, false)
                EmptyIconHelper.convertImage(ivEmpty, false)
                // The outer pull-to-refresh spinner, if one was supplied, is stopped on both the
                // success and error paths.
                swipeRefreshLayoutParent?.isRefreshing = false
                isRequesting = false
            },
                object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        doRequestError()
                        swipeRefreshLayoutParent?.isRefreshing = false
                        EmptyIconHelper.convertImage(ivEmptyLinear, false)
                        EmptyIconHelper.convertImage(ivEmpty, false)
                        var errorStr = ""
                        // The error text tells apart a failure while connected from having no
                        // connection at all.
                        errorStr = if (NetworkUtils.isConnected()) {
                            getString(R.string.network_error)
                        } else {
                            getString(R.string.network_connect_error)
                        }
                        tvEmpty?.text = errorStr
                        emptyTextView?.text = errorStr
                    }
                })
    }

    /**
     * Does nothing when the list is already at the top. In a linear list, a first visible row of
     * 10 or more jumps straight to 0 instead of animating: row 25 jumps, row 6 smooth-scrolls. The
     * staggered grid is not a LinearLayoutManager, so it always smooth-scrolls.
     */
    override fun scroll2Top() {
        if (recycler_view != null) {
            if (recycler_view!!.canScrollVertically(-1)) {//向上是否可以滚动
                if (recycler_view!!.layoutManager is LinearLayoutManager) {
                    val firstVisibleItem =
                        (recycler_view!!.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (firstVisibleItem >= 10) {//大于10个item则直接跳至顶部
                        recycler_view!!.scrollToPosition(0)
                    } else {
                        recycler_view!!.smoothScrollToPosition(0)
                    }
                } else {
                    recycler_view!!.smoothScrollToPosition(0)
                }
            }
        }
    }

    /**
     * Builds the multi-image poster dialog with the author line, title, QR code and every
     * footprint image. Sharing from it waits until the images have drawn, as tracked by
     * shareImgLoadingState. footprint_list must be non-empty, because its first element is read
     * directly.
     */
    internal fun doSharePosterMulti(bean: WorksRecommend) {
        shareImgLoadingState = 0

        val contentView = View.inflate(activity, R.layout.dialog_poster_multi, null)
        val multiImgView = contentView.findViewById<MultiImageView>(R.id.miv_share_poster)
        val scrollView = contentView.findViewById<NestedScrollView>(R.id.layout_scroll_view)
        val ivQrcode = contentView.findViewById<ImageView>(R.id.iv_qrcode)

        val tvName = contentView.findViewById<TextView>(R.id.tv_dialog_user_name)
        val tvTitle = contentView.findViewById<TextView>(R.id.tv_multi_title)
        val ivAvatar = contentView.findViewById<ImageView>(R.id.iv_dialog_user_avatar)


        val firstImg = bean.footprint_list[0]
        // The first footprint's nameless flag sets the author line: 1 shows the anonymous label
        // and skips loading the avatar.
        if (firstImg.nameless == 1) {
            tvName.text = "匿名"
        } else {
            GlideUtils.simpleLoadImageAvatar(ivAvatar, bean.member.portrait)

            tvName.text = bean.member.name
        }
        // Falls back to the works content when the title is empty.
        tvTitle.text = if (TextUtils.isEmpty(bean.works.title)) bean.works.content else bean.works.title

        // This deep-link string is URL-encoded and inserted as both the Android and the iOS scheme
        // parameter of the address that the QR code encodes.
        val encodeStr =
                "gwei://detail/type?id=${50}${bean.getId()}"
        var huaweiUrlStr =
                "http://a.app.qq.com/o/simple.jsp?pkgname=com.zenvorio.gwei&fromcase=40003&android_schema=${EncodeUtils.urlEncode(
                    encodeStr
                )}&ios_scheme=${EncodeUtils.urlEncode(encodeStr)}"


        val bmBackground =
            BitmapFactory.decodeResource(resources, R.drawable.ic_qrcode_logo)
        // Encodes the address synchronously into a 148-pixel black QR bitmap with the decoded logo
        // drawable.
        val qrcodeBitmap = QRCodeEncoder.syncEncodeQRCode(
            huaweiUrlStr, 148,
            Color.BLACK,
            bmBackground
        )
        ivQrcode.setImageBitmap(qrcodeBitmap)

        // Each footprint in the group becomes one ImageBean with its size, footprint id, image and
        // the group id.
        val dataList = mutableListOf<MultiImageView.ImageBean>()
        firstImg.let {
            for (item in bean.footprint_list) {
                dataList.add(
                    MultiImageView.ImageBean(
                        item.image_width,
                        item.image_height,
                        item.footprint_id,
                        item.images,
                        bean.id,
                        0
                    )
                )
            }
        }
        // Both dimensions are 180 × 5 = 900dp, converted to pixels.
        multiImgView.setImgWH(ConvertUtils.dp2px(180f * 5), ConvertUtils.dp2px(180f * 5))

        // State 1 marks the images as drawn and 2 as failed. Any other state leaves
        // shareImgLoadingState unchanged.
        multiImgView.setOnDrawListener(object : MultiImageView.OnDrawListener {
            override fun onDrawStateChange(state: Int) {
                if (state == 1) {//加载完成
                    shareImgLoadingState = 1
                } else if (state == 2) {//加载失败
                    shareImgLoadingState = -1
                }
            }
        })
        multiImgView.setImg(dataList)

        val dialog = AlertDialog.Builder(activity, R.style.BottomTransparentDialog).setView(contentView).create()

        contentView.findViewById<View>(R.id.iv_share_close).setOnClickListener(PosterMultiCloseListener(dialog))

        contentView.findViewById<View>(R.id.stv_share_poster_wechart).apply {
            this.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    doSharePoster(scrollView, dialog)
                }
            })
        }
        contentView.findViewById<View>(R.id.stv_share_poster_moment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                doSharePoster(scrollView, dialog, true)
            }
        })
        dialog.show()
        // The window attributes are changed after show(), which pins the dialog to the bottom at
        // full width with the bottom-dialog animation.
        dialog.window?.apply {
            var lp = attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.windowAnimations = R.style.BottomDialog_Animation
            attributes = lp
        }
    }

    /**
     * Handles both share buttons. State 0 asks the user to wait, -1 reports failure, and 1
     * proceeds. Without storage permission, a tips dialog opens whose listener receives the same
     * view, dialog and target, so the share can go on from there.
     */
    private fun doSharePoster(
        layoutScrollView: NestedScrollView,
        dialog: AlertDialog,
        isMoments: Boolean = false
    ) {
        if (shareImgLoadingState == 0) {
            toast("请稍候，正在生成文件！")
        } else if (shareImgLoadingState == -1) {
            toast("很抱歉，组图生成失败，无法分享，请关闭分享重试！")
        } else {
            if (!PermissionUtils.isGranted("STORAGE")) {
                DefTipsDialog.getInstance(activity).setTitle("权限申请").setContent("G位App需要用到您的存储权限，用于缓存海报；")
                    .setLeftBtnText("拒绝申请").setRightBtnText("同意申请").setOnBtnClickListener(
                        PosterPermissionListener(this, layoutScrollView, dialog, isMoments)
                    ).show()
            } else {
                doShare(layoutScrollView, dialog, isMoments)
            }
        }
    }

    /**
     * Renders the poster's scroll content to a bitmap and saves it as a timestamped JPEG in a
     * subfolder of the public Pictures directory. It then asks the media scanner to index the
     * file, shrinks it with Luban when it exceeds 10 MiB, and shares the file path to a WeChat
     * chat or Moments.
     */
    internal fun doShare(
        layoutScrollView: NestedScrollView,
        dialog: AlertDialog,
        isMoments: Boolean
    ) {
        val mediaFilePath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absoluteFile.toString() + "/G位"
        FileUtils.createOrExistsDir(mediaFilePath)
        val mediaFile = File(mediaFilePath, "poster_fight" + System.currentTimeMillis() + ".jpg")
        // The file name contains the current milliseconds; a file with the same name is deleted
        // first.
        if (mediaFile.exists()) {
            mediaFile.delete()
        }
        val targetBitmap = getBitmapByView(layoutScrollView)
        val res = ImageUtils.save(targetBitmap, mediaFile, Bitmap.CompressFormat.JPEG)
        // The bitmap is recycled right after saving and must not be used past this point.
        targetBitmap.recycle()
        // A failed save returns before the media-scan broadcast and the share.
        if (!res) {
            toast("文件缓存失败！请检查手机权限或存储空间")
            return
        }
        activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mediaFile)))

        var shareFile = mediaFile

        //超过10M时压缩后再分享
        if (mediaFile.length() > 10 * 1024 * 1024) {
            // The threshold is 10 × 1024 × 1024 = 10,485,760 bytes. If Luban returns no files, the
            // original JPEG is shared.
            Luban.with(activity).ignoreBy(10 * 1024).load(mediaFile).get().let {
                if (it.size > 0) {
                    shareFile = it[0]
                }
            }
        }
        Log.i(TAG, "分享文件大小：${ConvertUtils.byte2FitMemorySize(shareFile.length())}")
        // The listener receives the poster dialog so it can act on it when sharing finishes.
        ShareHelper.shareImgByPath(
            if (isMoments) WechatMoments.NAME else Wechat.NAME,
            shareFile.absolutePath, ShareDismissListener(dialog)
        )
    }

    /**
     * 获取Bitmap
     */
    fun getBitmapByView(scrollView: NestedScrollView): Bitmap {
        // Sums the heights of the scroll view's children so the bitmap covers all of the content,
        // not only the visible part, then draws the view into it. RGB_565 uses 2 bytes per pixel,
        // so 1080 × 3000 takes about 6.5 MB. A width or total height of 0 makes createBitmap
        // throw.
        var h = 0
        // 获取ScrollView内容实际高度
        for (i in 0 until scrollView.childCount) {
            h += scrollView.getChildAt(i)?.height ?: 0
        }
        // 创建对应大小的bitmap
        val bitmap = Bitmap.createBitmap(scrollView.width, h, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        scrollView.draw(canvas)
        return bitmap
    }

    /**
     * Tab type codes. getData sends them as the rankListV2 type, except TYPE_VIDEO, and getTitle
     * and setTitle map them to and from the tab labels.
     */
    companion object {
        const val TYPE_FOLLOW = 1
        const val TYPE_HOT = 2
        const val TYPE_FRESH = 3
        const val TYPE_NEARBY = 4
        const val TYPE_RECOMMEND = 5
        const val TYPE_VIDEO = 6

        /**
         * 获取实例对象
         */
        fun getInstance(
            typeIndex: Int = 0,
            isCity: Boolean = false, parent: SwipeRefreshLayout? = null,
            appBarStateImp: AppBarStateInterface? = null
        ): GWeiListLazyFragmentV2 {
            // The arguments are assigned straight to fields of the new instance.
            val instance = GWeiListLazyFragmentV2()
            instance.typeIndex = typeIndex
            instance.isCity = isCity
            instance.swipeRefreshLayoutParent = parent
            instance.appBarStateImp = appBarStateImp
            return instance
        }
    }

}
