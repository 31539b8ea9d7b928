/*
 * Shows one category of works as a paged feed that can switch between a one-column list and a
 * two-column staggered grid, each with its own adapter; the current data is handed over when
 * switching. classifyKey decides which Retrofit endpoint getData calls and which empty view and
 * empty text appear, and results pass to doConfirmListResult together with pageIndex and
 * isRequesting from the base list fragment. The list-or-grid choice comes from the
 * KEY_HABIT_CLASSIFYKEY_GRID preference combined with canGrid, and baseAdapter is pointed at
 * whichever adapter is installed. EventBus messages, registered in doInit and unregistered in
 * onDestroy, patch items in place for follow, like, collect, score, unlock, comment deletion and
 * login or logout. Voice playback is stopped when the playing row leaves the screen or the
 * fragment stops.
 */
package com.zenvorio.gwei.fragment

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.account.LoginActivity
import com.zenvorio.gwei.adapter.JiWeiGridAdapter
import com.zenvorio.gwei.common.JiWeiHeaderDecoration
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.CommentDialog
import com.zenvorio.gwei.dialog.CommonScoreDialog
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.SimpleOrderInfo
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UpdateScore
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.eventbusmsg.FollowChangeMsg
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.EmptyIconHelper
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.util.VoiceHelper
import com.zenvorio.gwei.v2.adapter.FeedLinearAdapter
import com.zenvorio.gwei.v2.bean.SimpleDelParams
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe

class GWeiListLazyFragment : BaseLazyListFragment<WorksRecommend>(), IJiWeiFindPage {
    /**
     * Category key: it picks the endpoint in getData, and "关注" or "附近" also change the empty view
     * and empty texts; getInstance never leaves it null or empty.
     */
    var classifyKey: String? = null
    /**
     * Created lazily by getLayoutManager or initLinearAdapter and reused by changeLayoutManager
     * when switching back to the list.
     */
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Two-column vertical staggered grid, created by getLayoutManager or initGridAdapter and
     * reused by changeLayoutManager.
     */
    private var gridLayoutManager: StaggeredGridLayoutManager? = null

    /**
     * tvEmpty and ivEmpty are not assigned in this class, so the safe calls in getData do nothing
     * unless something else sets them.
     */
    private var tvEmpty: TextView? = null
    /**
     * Image and text of the most recently inflated empty_view_gwei layout; getData rewrites the
     * text after each request to match the result.
     */
    var ivEmptyLinear: ImageView? = null
    var emptyTextView: TextView? = null
    private var ivEmpty: ImageView? = null



    /**
     * Built once by initLinearAdapter; when the layout switches it keeps its instance but is given
     * the current data list.
     */
    private var linearAdapter: FeedLinearAdapter? = null

    private var gridAdapter: JiWeiGridAdapter? = null


    /**
     * Must be true, together with the grid preference, for any code path here to start in grid
     * mode; changeLayoutManager does not check it.
     */
    var canGrid = true


    //当前登陆用户头像
    var currentUserAvatar: String? = null
    /**
     * Reads the avatar before initFragment so that a list adapter built during init is given it,
     * then hides the lazy placeholder layout.
     */
    override fun onLazyLoad() {
        currentUserAvatar = SPUtils.getInstance().getString("KEY_USER_AVATAR")

        initFragment(mRootView)
        layoutLazyEmpty.visibility = View.GONE


    }

    /**
     * Builds a fresh adapter on every call and stores it in baseAdapter. The condition matches
     * getLayoutManager so the adapter and layout manager agree; with the preference unset the list
     * adapter is chosen.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<WorksRecommend, BaseViewHolder> {
        //这里控制 展示样式
        baseAdapter = if (SPUtils.getInstance().getBoolean("KEY_HABIT_CLASSIFYKEY_GRID", false) &&
                canGrid
        ) {
            initGridAdapter()
        } else {
            initLinearAdapter()
        }


        return baseAdapter
    }

    /**
     * Creates a new layout manager on each call and overwrites the matching field, so
     * changeLayoutManager later swaps back to this instance.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        //这里控制 展示样式
        if (SPUtils.getInstance().getBoolean("KEY_HABIT_CLASSIFYKEY_GRID", false) &&
                canGrid
        ) {
            // Unlike the instance made in initGridAdapter, this one keeps the default gap
            // strategy.
            gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            return gridLayoutManager!!
        } else {
            linearLayoutManager = LinearLayoutManager(activity)
            return linearLayoutManager!!
        }

    }


    /**
     * Installs listeners on a new JiWeiGridAdapter sized by gridItemImgWidth. The layout manager
     * is created only if none exists yet, and only then is GAP_HANDLING_NONE set.
     */
    private fun initGridAdapter(): BaseQuickAdapter<WorksRecommend, BaseViewHolder> {
        if (gridLayoutManager == null) {
            gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            gridLayoutManager!!.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }

        gridAdapter = JiWeiGridAdapter(gridItemImgWidth)
        // When the key is "关注" and CUtils.checkLogin is true, the follow-tab view with a login
        // button is used; in every other case the plain empty view gets a visible refresh button
        // that calls refreshData.
        if ("关注" == classifyKey && CUtils.checkLogin(activity)) {
            gridAdapter?.emptyView = getFollowTabEmptyView()
        } else {
            val emptyView = View.inflate(activity, R.layout.empty_view, null)
            val refresh = emptyView.findViewById<SuperTextView>(R.id.stv_btn_refresh)
            refresh.visibility = View.VISIBLE
            refresh.setOnClickListener { refreshData() }
            gridAdapter?.emptyView = emptyView
        }

        //机位的item子控件点击事件--分为评分按钮和其他控件的点击
        gridAdapter?.setOnItemChildClickListener { adapter, view, position ->
            var workItem: WorksRecommend? = gridAdapter?.getItem(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.stv_item_go_score -> {
                    workItem ?: return@setOnItemChildClickListener
                    // The score button opens the dialog; any other child view is handed to
                    // JiWeiItemHelper together with this fragment and the adapter.
                    showScoreDialog(workItem,view)
                }
                else -> {
                    JiWeiItemHelper.gridItemChildClick(activity!!,
                            workItem ?: return@setOnItemChildClickListener,
                            view,
                            this,
                            gridAdapter!!)
                }
            }
        }

        //机位的item点击事件--点击item，跳转至机位页面
        gridAdapter?.setOnItemClickListener { adapter, view, position ->
            gridAdapter?.getItem(position) ?: return@setOnItemClickListener
            if (activity != null) {
                // Clicks that arrive after the fragment has detached are ignored because activity
                // is null by then.
                JiWeiItemHelper.itemClick(activity!!, gridAdapter?.getItem(position) ?: return@setOnItemClickListener)
            }
        }

        //加载更多
        gridAdapter?.setOnLoadMoreListener(loadMoreListener, recycler_view)
        //如果数据没有填充满一页,则不允许上拉加载更多
        gridAdapter?.disableLoadMoreIfNotFullPage()


        return gridAdapter!!
    }

    /**
     * The grid and list cards share the dialog; only in list mode is setScoreBold applied. The
     * pre-selected score is taken from works.my_score.
     */
    private fun showScoreDialog(it: WorksRecommend,view: View) {
        if (recycler_view.layoutManager is StaggeredGridLayoutManager) {
            CommonScoreDialog(activity!!, it, view).setCurScore(it.works.my_score).show()
        } else {
            CommonScoreDialog(activity!!, it, view).setScoreBold().setCurScore(it.works.my_score).show()
        }
    }


    /**
     * Builds the list adapter, passing it the avatar and screen width. An anonymous subclass
     * tracks detached rows so that voice playback stops once the playing row has scrolled away.
     */
    private fun initLinearAdapter(): BaseQuickAdapter<WorksRecommend, BaseViewHolder> {
        if (linearLayoutManager == null) {
            linearLayoutManager = LinearLayoutManager(activity)
        }
        linearAdapter = object : FeedLinearAdapter(currentUserAvatar, screenWidth, false) {
            // Adapter position of the last row that detached; the sign of the next difference
            // shows whether the user is scrolling toward higher or lower positions.
            private var lastDetachedFromWindow = 0
            override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
                super.onViewDetachedFromWindow(holder)

                val currentDetachedPosition = holder.layoutPosition
                val deltaP = currentDetachedPosition - lastDetachedFromWindow
                lastDetachedFromWindow = currentDetachedPosition

                //正在播放语音的item滑出屏幕时停止播放
                VoiceHelper.getInstance().run {
                    val curPlayPosition = this.curPlayPosition
                    if (curPlayPosition == -1) {
                        return@run
                    }
                    // Because && binds tighter than ||, this reads (playing 0 and row 1 detached)
                    // or (playing last and second-to-last detached). For example, with 10 items,
                    // playing 9 and row 8 detaching stops playback.
                    if (curPlayPosition == 0 && currentDetachedPosition == 1 || curPlayPosition == itemCount - 1 && currentDetachedPosition == itemCount - 2) {
                        VoiceHelper.getInstance().stop()
                    } else if (deltaP > 0 && currentDetachedPosition == curPlayPosition + 1) {
                        VoiceHelper.getInstance().stop()
                    } else if (deltaP < 0 && currentDetachedPosition == curPlayPosition - 1) {
                        VoiceHelper.getInstance().stop()
                    }
                }

            }
        }

        //评论点击事件
        linearAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val worksRecommend = linearAdapter?.getItem(position)
            if (worksRecommend == null || activity == null) {
                return@setOnItemChildClickListener
            }
            // Fetched a second time so that the type is non-null for the when branches.
            val worksRecommend1: WorksRecommend = linearAdapter?.getItem(position) ?: return@setOnItemChildClickListener


            when (view.id) {
                R.id.iv_item_comment, R.id.tv_comment_more -> {


                    // The cast throws ClassCastException if the host activity is not a
                    // BaseActivity. The comment dialog receives baseAdapter so it can refresh
                    // whichever adapter is currently installed.
                    val baseActivity = activity as (BaseActivity)


                    CommentDialog(baseActivity as AppCompatActivity, worksRecommend1, baseAdapter).show()

                }
                // In list mode the comment-tips view opens the score dialog instead of comments.
                R.id.tv_comment_tips -> {
                    showScoreDialog(worksRecommend1,view)
                }
                else -> {
                    val baseActivity = activity as BaseActivity
                    // The position is passed through so the helper can update the matching row in
                    // linearAdapter.
                    JiWeiItemHelper.linearItemChildClick(baseActivity, worksRecommend1, view, linearAdapter!!, position)
                }

            }


        }


        //机位整个item点击
        linearAdapter?.setOnItemClickListener { adapter, view, position ->
            linearAdapter?.getItem(position) ?: return@setOnItemClickListener
            if (activity != null) {
                linearAdapter?.let { JiWeiItemHelper.itemClick(activity!!, it.getItem(position) ?: return@setOnItemClickListener) }
            }
        }

        //加载更多
        linearAdapter?.setOnLoadMoreListener(loadMoreListener, recycler_view)


        return linearAdapter!!
    }

    /**
     * Stops any voice clip when the fragment is no longer visible, whether or not a row is still
     * on screen.
     */
    override fun onStop() {
        super.onStop()
        VoiceHelper.getInstance().stop()
    }

    val screenWidth: Int = ScreenUtils.getScreenWidth()
    /**
     * Initialized when the fragment is constructed. For example, a 1080 px screen with 6 dp = 18
     * px gives 540 − 18 = 522 px per grid image.
     */
    val gridItemImgWidth = screenWidth / 2 - ConvertUtils.dp2px(6f)

    /**
     * Stays -1 until doInit reads the stored member id.
     */
    var myMemberId = -1

    /**
     * itemHasTitle must be set before this runs, because the header decoration is only added here.
     * The decoration asks for each position's header text and fills the item's weekStr on demand
     * through checkWeekStr.
     */
    override fun doInit() {
        myMemberId = SPUtils.getInstance().memberId.toInt()

        EventBusUtil.register(this)
        if (itemHasTitle) {
            jiWeiHeaderDecoration = object : JiWeiHeaderDecoration() {
                override fun getHeaderName(pos: Int): String {
                    val item = baseAdapter.getItem(pos)
                    // An empty header name is returned when no item exists at the position.
                    return if (item == null) {
                        ""
                    } else {
                        checkWeekStr(item)
                        return item.weekStr
                    }
                }
            }
            recycler_view.addItemDecoration(jiWeiHeaderDecoration!!)
        }
        getData()
    }


    /**
     * A single EventBus handler that dispatches on the payload type, or on bean.key for the score
     * and comment-delete messages. Each branch updates items in baseAdapter.data in place and then
     * refreshes views.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        val o = bean.`object`
        if (o is FollowChangeMsg) {
            checkFollowChange(o.has_follow, o.member_id)
        } else if (o is String) {
            if (o.contains("[删除机位]")) {
                try {
                    // substring(6) skips exactly the six characters of the "[删除机位]" prefix, so
                    // "[删除机位]123" yields 123. A non-numeric rest throws and is caught below, and
                    // nothing is removed.
                    val jiWeiLogId = Integer.parseInt(o.substring(6))
                    val worksBeanList = baseAdapter.data

                    for ((position, worksRecommend) in worksBeanList.withIndex()) {
                        // Only items with record_type 20 are compared by jiwei_log_id, and only
                        // the first match is removed.
                        if (worksRecommend.record_type != 20) {
                            continue
                        }
                        if (worksRecommend.works.jiwei_log_id == jiWeiLogId) {
                            baseAdapter.remove(position)
                            break

                        }
                    }
                    baseAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if ("MSG_LOGIN_UPDATE" == o) {
                //显示方案
                if ("关注" == classifyKey) {
                    val emptyView = View.inflate(activity, R.layout.empty_view_gwei, null)
                    ivEmptyLinear = emptyView.findViewById(R.id.iv_emptyViewGwei)
                    emptyTextView = emptyView.findViewById(R.id.emptyTextView)
                    EmptyIconHelper.convertImage(ivEmptyLinear, true)
                    if (emptyTextView != null) {
                        emptyTextView?.text = "精彩即将呈现..."
                    }
                    baseAdapter.emptyView = emptyView
                }

                refreshData()
            } else if ("MSG_LOGOUT" == o) {
                if ("关注" == classifyKey) {
                    // On logout the "关注" tab is cleared instead of reloaded, and both adapters get
                    // the login-prompt empty view, so whichever one is installed later shows it.
                    pageIndex = 1
                    baseAdapter.setNewData(null)
                    linearAdapter?.emptyView = getFollowTabEmptyView()
                    gridAdapter?.emptyView = getFollowTabEmptyView()
                } else {
                    refreshData()
                }
            }
        } else if (o is SimpleOrderInfo) {
            // Only a successful payment changes anything: the first item whose jiwei_log_id equals
            // goods_id gets is_lock set to 0.
            if (o.isPayResultSuccess && baseAdapter != null) {
                for (olditem in baseAdapter.data) {
                    if (olditem.works.jiwei_log_id == o.goods_id) {
                        olditem.works.is_lock = 0
                        break
                    }
                }
                baseAdapter.notifyDataSetChanged()
            }
        } else if (o is FootprintOperateMsg) {
            val data = baseAdapter?.data
            if (data == null || data.isEmpty()) {
                //数据为空的情况
            } else {
                // Among record_type 10 items, the last one whose footprint_id, as a string, equals
                // footprintId is chosen; IndexedValue keeps its adapter position.
                val index =
                        data.withIndex()
                                .filter { it.value.record_type == 10 }
                                .findLast { it.value.works.footprint_id.toString() == o.footprintId }

                if (index != null) {
                    //item在当前列表中，开始尝试更新数据
                    val position = index.index
                    // operate 1 updates likes on both the item and its works, 0 removes the item,
                    // and 2 stores hasLike and likeCount into the collect fields.
                    if (o.operate == 1) {
                        index.value.works.has_like = o.hasLike
                        index.value.like_count = o.likeCount
                        index.value.works.like_count = o.likeCount
                    } else if (o.operate == 0) {
                        baseAdapter?.remove(index.index)
                    } else if (o.operate == 2) {
                        index.value.works.has_collect = o.hasLike
                        index.value.works.collect_count = o.likeCount
                    }

                    // In grid mode only the praise view is patched. If that row is not bound to a
                    // view, for example because it is off screen, the whole adapter is refreshed
                    // instead.
                    if (recycler_view.layoutManager is StaggeredGridLayoutManager) {
                        val viewByPosition = baseAdapter.getViewByPosition(position, R.id.stv_item_praise)
                        if (viewByPosition != null) {
                            viewByPosition as SuperTextView
                            viewByPosition.setDrawable(if (index.value.works.has_like == 1)
                                R.drawable.icon_home_item_praise_pro
                            else
                                R.drawable.icon_home_item_praise_dis)
                            viewByPosition.setText(index.value.works.like_count.toString())
                        } else {
                            baseAdapter.notifyDataSetChanged()
                        }

                    } else {
                        // List rows label the count inline. With like_count 0 the text is "点赞 "
                        // with no number, and with 3 it is "点赞 3".
                        if (o.operate != 2) {
                            val viewByPosition = baseAdapter.getViewByPosition(position, R.id.stv_item_praise)
                            when (viewByPosition) {
                                is SuperTextView -> {
                                    viewByPosition.setDrawable(if (index.value.works.has_like == 1)
                                        R.drawable.icon_home_item_praise_pro
                                    else
                                        R.drawable.icon_home_item_praise_dis)
                                    viewByPosition.setText(
                                            "点赞 ${if (index.value.works.like_count == 0) "" else index.value.works.like_count.toString()}")
                                }
                                else -> {
                                    baseAdapter.notifyDataSetChanged()
                                }
                            }
                        } else {
                            // A collect change with no bound collect view is left as is; the row
                            // shows the stored collect fields when it is next bound.
                            val viewByPosition = baseAdapter.getViewByPosition(position, R.id.stv_item_collect)
                            when (viewByPosition) {
                                is SuperTextView -> {
                                    viewByPosition.setDrawable(if (index.value.works.has_collect == 1)
                                        R.drawable.icon_home_item_collect_pro
                                    else
                                        R.drawable.icon_home_item_collect_dis)
                                    viewByPosition.setText(
                                            "收藏 ${if (index.value.works.collect_count == 0) "" else index.value.works.collect_count.toString()}")
                                }
                                else -> {

                                }
                            }
                        }
                    }

                }
            }
        } else if (bean.key == 10001) {
            val dataList = baseAdapter?.data

            if (bean.`object` is UpdateScore) {
                // Values are compared as strings. If the first matching footprint already holds
                // the same three values, onEvent returns with no refresh; otherwise they are
                // copied and a single full refresh follows.
                val score = bean.`object` as UpdateScore

                //获取当前列表
                if (dataList == null || dataList.isEmpty()) return
                for (xi in dataList) {
                    val w = xi.works
                    if (w.footprint_id != score.footprintId) continue

                    //判断数据是否一致
                    if (xi.works.my_score == score.myScore.toString()
                            && xi.works.score == score.score.toString()
                            && xi.works.score_record_count == score.scoreRecordCount.toString()) {
                        //数据一致时，return
                        return
                    } else {
                        xi.works.my_score = score.myScore.toString()
                        xi.works.score = score.score.toString()
                        xi.works.score_record_count = score.scoreRecordCount.toString()
                    }
                    baseAdapter.notifyDataSetChanged()
                    break
                }
            }


        } else if (bean.key == 10010 && bean.`object` is SimpleDelParams) {
            //删除评论后的通知更新
            val footprintId = (bean.`object` as SimpleDelParams).footprintId
            // Only the first item of record_type 10 whose record_id equals footprintId is checked.
            // Its first comment with commentId is removed, and the loop stops right after the
            // removal so the list is not modified while iterating.
            val commentId = (bean.`object` as SimpleDelParams).commentId

            baseAdapter?.run {
                //查询到足迹，还需要查询到这个评论
                data?.run {
                    for (d in data) {
                        if (d.record_type != 10) continue

                        if (d.record_id != footprintId) continue
                        var hasDelete = false
                        val comments = d.works.comments

                        // This return exits onEvent entirely, not only the run block, when the
                        // matched item has no comments.
                        if (comments == null || comments.isEmpty()) return

                        for (bean in comments) {
                            //找到这个评论了
                            if (bean.comment_id == commentId) {
                                comments.remove(bean)
                                hasDelete = true
                                break
                            }
                        }
                        if (hasDelete) {
                            baseAdapter?.notifyDataSetChanged()
                        }
                        break
                    }
                }
            }


        }
    }

    /**
     * Every item by member_id whose has_follow differs is updated, and the adapter refreshes at
     * most once. For example, three cards by one author all flip together.
     */
    fun checkFollowChange(hasFollow: Int, member_id: Int) {
        var needRefresh = false
        baseAdapter.data.forEach {
            if (it.user_id == member_id && it.has_follow != hasFollow) {
                it.has_follow = hasFollow
                needRefresh = true
            }
        }

        if (needRefresh) {
            baseAdapter.notifyDataSetChanged()
        }

    }


    var jiWeiHeaderDecoration: JiWeiHeaderDecoration? = null
    /**
     * Read only in doInit; set it beforehand to get date headers.
     */
    var itemHasTitle = false

    /**
     * Unregisters before super.onDestroy so that no event arrives while the views are being torn
     * down.
     */
    override fun onDestroy() {
        EventBusUtil.unregister(this)
        jiWeiHeaderDecoration?.onDestory()
        super.onDestroy()
    }

    /**
     * Fills weekStr only if it is empty, by reordering ymd's dash-separated parts: "aaaa-bb-cc"
     * becomes "bb/cc aaaa". If ymd has fewer than three parts, the index error is caught and
     * logged and weekStr stays empty.
     */
    private fun checkWeekStr(it: WorksRecommend) {
        if (TextUtils.isEmpty(it.weekStr)) {
            try {
                val time = it.ymd
                val split = time.split("-")
                it.weekStr = split[1] + "/" + split[2] + " " + split[0]
            } catch (e: Exception) {
                e.printStackTrace()
                Log.i("checkWeekStr", "checkWeekStr 星期模式化异常")
            }

        }
    }

    override fun getTitle(): String? {
        return classifyKey
    }

    override fun setTitle(classify: String?) {
        classifyKey = classify
    }

    var isCity = false
    /**
     * Returns 2 for the staggered grid and 1 for the list. Before the view exists it falls back to
     * the same preference-and-canGrid test that getLayoutManager uses.
     */
    override fun getCurrentLayoutManagerType(): Int {
        if (recycler_view == null) {
            //新建的时候有可能得不到，那么只能通过spu了
            if (SPUtils.getInstance().getBoolean("KEY_HABIT_CLASSIFYKEY_GRID", false) &&
                    canGrid
            ) {
                return 2
            }
            return 1
        }

        return if (recycler_view!!.layoutManager is StaggeredGridLayoutManager) {
            2
        } else {
            1
        }
    }

    companion object {
        /**
         * A null or empty key becomes "小编推荐", which getData sends to recommendFootprint.
         */
        fun getInstance(key: String?, isCity: Boolean = false): GWeiListLazyFragment {
            val fragment = GWeiListLazyFragment()

            fragment.classifyKey = if (key.isNullOrEmpty()) {
                "小编推荐"
            } else {
                key
            }
            fragment.isCity = isCity

            return fragment
        }
    }

    /**
     * 切换分页样式
     * @return 当前布局管理器的类型 1:线性 2:网格 默认为线性
     */
    override fun changeLayoutManager(): Int {
        // Records the adapter position of the first attached child so the new layout can scroll
        // back to roughly the same item; it stays -1 when nothing is laid out.
        var curPlayPosition = -1
        if (recycler_view.childCount > 0) {
            val firstView = recycler_view.getChildAt(0)
            val layoutParams = firstView.layoutParams as RecyclerView.LayoutParams
            curPlayPosition = layoutParams.viewAdapterPosition
        }
        if (getCurrentLayoutManagerType() == 1) {//切换至网格
            if (gridAdapter == null) {
                initGridAdapter()
            }
            // The adapter is created on demand, given the current data, and installed, and
            // baseAdapter is repointed so that events and dialogs act on the visible adapter.
            recycler_view.layoutManager = gridLayoutManager
            if (baseAdapter != null) {
                gridAdapter?.setNewData(baseAdapter.data)
            }
            recycler_view.adapter = gridAdapter
            baseAdapter = gridAdapter
            if (curPlayPosition != -1) {
                recycler_view.scrollToPosition(curPlayPosition)
            }
            return 2
        } else {//切换至线性
            if (linearAdapter == null) {
                initLinearAdapter()
            }
            recycler_view.layoutManager = linearLayoutManager
            if (baseAdapter != null) {
                linearAdapter?.setNewData(baseAdapter.data)
            }
            recycler_view.adapter = linearAdapter
            baseAdapter = linearAdapter
            if (curPlayPosition != -1) {
                recycler_view.scrollToPosition(curPlayPosition)
            }
            return 1
        }
    }

    //刷新页面
    public override fun refreshData() {
        currentUserAvatar = SPUtils.getInstance().getString("KEY_USER_AVATAR")
        pageIndex = 1
        getData()
    }

    override fun checkLayoutManager(isGrid: Boolean) {
        val currentType = getCurrentLayoutManagerType()
        // A switch happens only when the requested mode differs from the current one, so repeated
        // calls with the same isGrid do nothing.
        if (isGrid && currentType == 1 || !isGrid && currentType == 2) {
            changeLayoutManager()
        }
    }

    /**
     * Used by the base fragment. It mirrors the choice in initGridAdapter but inflates
     * empty_view_gwei, and it keeps references so getData can change the text later.
     */
    override fun getEmptyView(): View {
        return if ("关注" == classifyKey && CUtils.checkLogin(activity)) {
            getFollowTabEmptyView()
        } else {
            val emptyView = View.inflate(activity, R.layout.empty_view_gwei, null)
            ivEmptyLinear = emptyView.findViewById(R.id.iv_emptyViewGwei)
            emptyTextView = emptyView.findViewById(R.id.emptyTextView)
            EmptyIconHelper.convertImage(ivEmptyLinear, true)
            if (emptyTextView != null) {
                emptyTextView?.text = "精彩即将呈现..."
            }
             emptyView
        }
    }

    /**
     * Inflates a fresh view on each call, so the two adapters never share one view. The login
     * button opens LoginActivity only while the fragment is attached.
     */
    private fun getFollowTabEmptyView():View{
        val emptyView = View.inflate(activity, R.layout.layout_empty_follow, null)
        emptyView.run {
            findViewById<View>(R.id.stv_follow_login)
                    .setOnClickListener {
                        activity
                                ?.run {
                                    startActivity(Intent(activity, LoginActivity::class.java))
                                }
                    }
        }
        return emptyView
    }

    /***关注页的下拉刷新逻辑处理***/
    //刷新控件
    var swipeRefreshLayoutParent: SwipeRefreshLayout? = null
    //需要自动刷新的时间设定
    var autoRefreshSpace = 600000
    //上一次刷新获取数据的时间
    var lastGetDataTime:Long = 0
    /**
     * Reloads page 1 and scrolls to the top, but only after at least one successful load
     * (lastGetDataTime is nonzero) and once more than autoRefreshSpace has passed since then.
     */
    fun checkNeedRefresh(){
        if (lastGetDataTime != 0L && System.currentTimeMillis() - lastGetDataTime > autoRefreshSpace){
            pageIndex = 1
            getData()
            scroll2Top()
            Log.i(TAG,"数据自动刷新")
        }
    }

    override fun getData() {

        // When the key is "关注" and CUtils.checkLogin returns true, no request is made.
        if ("关注" == classifyKey && CUtils.checkLogin(activity)) {
            return
        }

        // If the base fragment has not set an adapter yet, one is picked by the same preference
        // rule, reusing an existing instance where possible.
        if (baseAdapter == null) {
            baseAdapter = if (SPUtils.getInstance().getBoolean("KEY_HABIT_CLASSIFYKEY_GRID", false) &&
                    canGrid
            ) {
                if (gridAdapter == null) {
                    initGridAdapter()
                }
                gridAdapter
            } else {
                if (linearAdapter == null) {
                    initLinearAdapter()
                }
                linearAdapter
            }
        }

        // Drops overlapping requests. isRequesting is set here and never cleared in this class.
        if (isRequesting) return
        isRequesting = true
        val lng = SPUtils.getInstance().lng
        val lat = SPUtils.getInstance().lat


        // The empty icons are switched with true before the request and back with false in both
        // callbacks, and the texts are reset to the default.
        EmptyIconHelper.convertImage(ivEmptyLinear, true)
        EmptyIconHelper.convertImage(ivEmpty, true)
        tvEmpty?.text = "精彩即将呈现..."
        emptyTextView?.text = "精彩即将呈现..."
        // Every key other than "TOP机位" uses the footprint endpoints. "小编推荐" calls
        // recommendFootprint, and the rest call recommendV2 with the key. These take lat before
        // lng, while the calls below take lng before lat.
        if (classifyKey != "TOP机位") {
            val footprintObservable = if (classifyKey == "小编推荐") {
                RetrofitUtils.getDefServer()
                        .recommendFootprint(UserDataHelper.getInstance().loginToken, lat, lng, pageIndex)
            } else {
                RetrofitUtils.getDefServer()
                        .recommendV2(UserDataHelper.getInstance().loginToken, lat, lng, classifyKey, pageIndex)
            }
            // autoDispose ties the subscription to this fragment. Only success updates
            // lastGetDataTime, which checkNeedRefresh relies on.
            RxJavaHelper.autoDispose(footprintObservable, this, Consumer {
                lastGetDataTime = System.currentTimeMillis()
                //足迹数据转换为机位列表数据
                val response = SimpleResponse<List<WorksRecommend>>()
                response.code = it.code
                response.message = it.message
                // Each footprint is converted with CUtils.generateWorksRecommend. For null or
                // empty data, response.data is left unset, and code and message are still copied.
                if (!it.data.isNullOrEmpty()) {
                    val list = ArrayList<WorksRecommend>()
                    for (footprint in it.data) {
                        list.add(CUtils.generateWorksRecommend(footprint))
                    }
                    response.data = list
                }
                doConfirmListResult(response)

                EmptyIconHelper.convertImage(ivEmptyLinear, false)
                EmptyIconHelper.convertImage(ivEmpty, false)
                // The empty text is chosen only when the list ends up empty. For "附近", a missing
                // location permission is reported before a disabled location service, and both are
                // reported before "nothing nearby".
                if (baseAdapter.data.size == 0) {
                    when {
                        classifyKey == "附近" -> {//"附近机位"空态
                            when {
                                !CUtils.hasLocationPermission(activity) -> emptyTextView?.text = "未提供位置权限，无法获取附近机位！"
                                !CUtils.isLocServiceEnable(activity) -> emptyTextView?.text = "未开启定位，无法获取附近机位！"
                                else -> emptyTextView?.text = "附近没有发现机位，快去创建一个吧！"
                            }
                        }
                        "关注" == classifyKey -> {
                            emptyTextView?.text = "快去关注喜欢的G主吧！"
                        }
                        else -> {
                            tvEmpty?.text = "小编正在填充内容，敬请期待！"
                            emptyTextView?.text = "小编正在填充内容，敬请期待！"
                        }
                    }
                }
                //关注页的刷新状态控制
                swipeRefreshLayoutParent?.setRefreshing(false)
            }, Consumer {
                // On failure the default empty text is shown and lastGetDataTime is left
                // unchanged.
                doRequestError()

                swipeRefreshLayoutParent?.setRefreshing(false)

                EmptyIconHelper.convertImage(ivEmptyLinear, false)
                EmptyIconHelper.convertImage(ivEmpty, false)
                tvEmpty?.text = "小编正在填充内容，敬请期待！"
                emptyTextView?.text = "小编正在填充内容，敬请期待！"
            })


        } else {
            // This branch is reached only when classifyKey equals "TOP机位", so the when selects
            // topJiWei.
            val observable: Observable<SimpleResponse<List<WorksRecommend>>>? = when (classifyKey) {
                "TOP机位" -> {
                    RetrofitUtils.getDefServer()
                            .topJiWei(UserDataHelper.getInstance().loginToken, pageIndex, lng, lat)
                }
                else -> {
                RetrofitUtils.getDefServer()
                            .worksRecommend(UserDataHelper.getInstance().loginToken, pageIndex, lng, lat, classifyKey)
                }
            }

            // The response already holds WorksRecommend items and goes straight to
            // doConfirmListResult; the empty-state handling repeats the footprint branch.
            RxJavaHelper.autoDispose(observable, this, Consumer {
                lastGetDataTime = System.currentTimeMillis()
                doConfirmListResult(it)

                EmptyIconHelper.convertImage(ivEmptyLinear, false)
                EmptyIconHelper.convertImage(ivEmpty, false)
                if (baseAdapter.data.size == 0) {
                    when {
                        classifyKey == "附近" -> {//"附近机位"空态
                            when {
                                !CUtils.hasLocationPermission(activity) -> emptyTextView?.text = "未提供位置权限，无法获取附近机位！"
                                !CUtils.isLocServiceEnable(activity) -> emptyTextView?.text = "未开启定位，无法获取附近机位！"
                                else -> emptyTextView?.text = "附近没有发现机位，快去创建一个吧！"
                            }
                        }
                        "关注" == classifyKey -> {
                            emptyTextView?.text = "快去关注喜欢的G主吧！"
                        }
                        else -> {
                            tvEmpty?.text = "小编正在填充内容，敬请期待！"
                            emptyTextView?.text = "小编正在填充内容，敬请期待！"
                        }
                    }
                }
                //关注页的刷新状态控制
                swipeRefreshLayoutParent?.setRefreshing(false)
            }, Consumer {
                EmptyIconHelper.convertImage(ivEmptyLinear, false)
                EmptyIconHelper.convertImage(ivEmpty, false)
                tvEmpty?.text = "小编正在填充内容，敬请期待！"
                emptyTextView?.text = "小编正在填充内容，敬请期待！"
                doRequestError()

                swipeRefreshLayoutParent?.setRefreshing(false)
            })
        }


    }

    /**
     * Does nothing when the list is already at the top. In list mode, a first visible position of
     * 10 or more jumps straight to 0 to avoid a long animation; otherwise, and always in grid
     * mode, it scrolls smoothly.
     */
    override fun scroll2Top() {
        if (recycler_view !=null && recycler_view.canScrollVertically(-1)){
            if(recycler_view.layoutManager is LinearLayoutManager ){//获取可视的第一个view
                val lay = recycler_view.layoutManager as LinearLayoutManager
                val firstItem = lay.findFirstVisibleItemPosition()
                if (firstItem>=10){
                    recycler_view.scrollToPosition(0)
                }else{
                    recycler_view.smoothScrollToPosition(0)
                }
            }else{
                recycler_view.smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Returns false, which the base fragment reads to decide whether the load-more end footer is
     * hidden.
     */
    override fun loadMoreEndGone(): Boolean {
        return false
    }
}
