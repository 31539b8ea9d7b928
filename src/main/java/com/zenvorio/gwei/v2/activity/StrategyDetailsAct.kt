/*
 * Shows one travel strategy: a map fragment on top and a draggable bottom sheet list of its
 * entries, with a title bar for the author and a bottom bar for praise and collect.
 * initContentView wires the views, builds the map and list, then calls getStrategyData, which
 * fills the list, the map markers, the author bar and the counters from one server response. The
 * activity fields written there (memberId, strategyId, strategySn, shareUrl, shareImg, the follow,
 * like and collect flags and counts) are what the follow, like, collect, share, edit and delete
 * handlers later read and update. Video players inside list items are released when their row
 * scrolls away, on pause, and through the back key.
 */
package com.zenvorio.gwei.v2.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.wechat.favorite.WechatFavorite
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.StrategyAddV2Activity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.StrategyInitial
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.adapter.StrategyDetailsAdapter
import com.zenvorio.gwei.v2.base.BaseActivity
import com.zenvorio.gwei.v2.base.BaseStatusActivity
import com.zenvorio.gwei.v2.base.view.bottomsheet.BottomSheetBehavior
import com.zenvorio.gwei.v2.base.view.bottomsheet.BottomSheetBehaviorRecyclerManager
import com.zenvorio.gwei.v2.base.view.bottomsheet.ICustomBottomSheetBehavior
import com.zenvorio.gwei.v2.common.ShareHelper
import com.zenvorio.gwei.v2.fragment.StrategyMapFrag
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

import io.reactivex.functions.Consumer

class StrategyDetailsAct : BaseStatusActivity() {

    var strategyDetailsAdapter: StrategyDetailsAdapter? = null

    val minMapHeight = ConvertUtils.dp2px(60f)
    /**
     * Height of the bottom operate bar in dp, not pixels; it is only used inside the dp2px sum
     * that sizes the list.
     */
    val operateBottomViewHeight = 45f

    /**
     * Created in initMap, which initContentView runs before getStrategyData, so markers can be
     * added once data arrives.
     */
    var mapFrag: StrategyMapFrag? = null

    override fun getContentLayoutId() = R.layout.activity_strategy_details

    override fun hasTitleBar() = false

    override fun initData() {
    }

    override fun initContentView() {
        // The loading status stays until getStrategyData reaches showContentStatus or an error
        // state.
        showLoadingStatus()
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.view_placeholder_title_bar))
        findViewById<ImageView>(R.id.iv_title_bar_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_title_bar_user_avatar).setOnClickListener { toUserAct() }
        findViewById<TextView>(R.id.tv_title_bar_user_name).setOnClickListener { toUserAct() }
        findViewById<SuperTextView>(R.id.stv_title_bar_follow_operate).setOnClickListener { operateFollow() }
        findViewById<ImageView>(R.id.iv_title_bar_menu).setOnClickListener { showShareMenu() }
        findViewById<ImageView>(R.id.iv_praise).setOnClickListener { operateLike() }
        findViewById<ImageView>(R.id.iv_collect).setOnClickListener { operateCollect() }
        // Order matters: the map fragment and the bottom sheet behaviour must exist before
        // getStrategyData adds markers and sets the sheet state.
        initMap()
        initRecyclerViewContent()
        getStrategyData()
    }

    private fun initRecyclerViewContent() {
        // Stored in the field so that getStrategyData, checkCollapsed and openBottomByFootprintId
        // can change the sheet state later.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.layout_bottom_sheet))
        // 处理与 BottomSheetBehavior 的列表事件冲突
        val manager = BottomSheetBehaviorRecyclerManager(
            findViewById(R.id.coordinator_layout),
            bottomSheetBehavior as ICustomBottomSheetBehavior<View>,
            findViewById(R.id.layout_bottom_sheet))
        // create() is called only after the RecyclerView is registered, so the manager knows every
        // scrolling child it must arbitrate.
        manager.addControl(findViewById<RecyclerView>(R.id.recycler_view_content))
        manager.create()

        // 设置列表高度：屏幕高减去顶部区域、底部操作栏和状态栏
        val paramsRecyclerView = findViewById<RecyclerView>(R.id.recycler_view_content).layoutParams
        paramsRecyclerView?.let {
            // Fixed list height: screen height minus dp2px(98 + 45 + 20 = 163 dp) minus the status
            // bar. For example, a 2000 px screen at density 3 with a 72 px status bar gives 2000 -
            // 489 - 72 = 1439 px.
            it.height = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(98 + operateBottomViewHeight + 20) - BarUtils.getStatusBarHeight()
            findViewById<RecyclerView>(R.id.recycler_view_content).layoutParams = it
        }

        findViewById<RecyclerView>(R.id.recycler_view_content).layoutManager = LinearLayoutManager(this)
        strategyDetailsAdapter = StrategyDetailsAdapter()
        // Only footprint entries (type 2) react to taps, and only when they carry a footprint_id.
        // Title and video entries (types 3 and 4) fall through the when and do nothing.
        strategyDetailsAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                strategyDetailsAdapter?.run {
                    getItem(position)?.let { strategyInitial->
                        when(strategyInitial.strategy_type) {

                            // 足迹项
                            2 -> {
                                if (!TextUtils.isEmpty(strategyInitial.footprint_id)) {
                                    AnalyticsUtils.getInstance().logEvent2FootprintDetails("攻略详情")
                                    val intent = Intent(activity, FootStepDetailSecondActivity::class.java)
                                    intent.putExtra("param", strategyInitial.footprint_id)
                                    startActivity(intent)
                                }
                            }

                        }
                    }
                }
            }
        })
        // The listener is added before the adapter is set, so rows detached from the very first
        // layout are covered too.
        findViewById<RecyclerView>(R.id.recycler_view_content).addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewDetachedFromWindow(view: View) {
                // 正在播放的视频项移出列表时释放播放器
                view.findViewById<JzvdStd>(R.id.videoplayer)?.let {
                    Jzvd.CURRENT_JZVD?.run {
                        // Releases only if the player being detached holds the URL that is
                        // currently playing. Scrolling away any other video row leaves the active
                        // video running.
                        if (it.jzDataSource.containsTheUrl(jzDataSource.currentUrl)) {
                            Jzvd.releaseAllVideos()
                        }
                    }
                }
            }
            override fun onChildViewAttachedToWindow(view: View) {}
        })
        findViewById<RecyclerView>(R.id.recycler_view_content).adapter = strategyDetailsAdapter

    }

    private fun initMap() {
        mapFrag = StrategyMapFrag(this, SPUtils.getInstance().lat.toDouble(),
            SPUtils.getInstance().lng.toDouble(),
            0, 16f)
        FragmentUtils.add(supportFragmentManager, mapFrag!!, R.id.fl_map_container)
        // The icon's selected flag is the single source of truth for the map type: each tap flips
        // it, then derives both the icon and the changeMapType argument from it.
        findViewById<ImageView>(R.id.iv_map_type).setOnClickListener {
            (it as ImageView).let { _imageView ->
                _imageView.isSelected = !_imageView.isSelected
                _imageView.setImageResource(
                    if (_imageView.isSelected) R.mipmap.near_satellite
                    else R.mipmap.near_normal)
                // 1: 卫星图，0: 普通地图
                mapFrag?.changeMapType(if (_imageView.isSelected) 1 else 0)
            }
        }
        findViewById<ImageView>(R.id.iv_location).setOnClickListener { mapFrag?.move2MyLocation() }
    }

    /**
     * Filled from the launching intent in getStrategyData; it is the key for both the load and the
     * delete request.
     */
    var strategySn: String? = null
    /**
     * 0 means no author is known yet; toUserAct and the owner check in showShareMenu test against
     * it.
     */
    var memberId = 0
    var shareUrl: String? = null
    var shareImg: String? = null

    /** 攻略标题 */
    var strategyTitle = ""
    /**
     * Stays 0 until a load succeeds. operateLike and operateCollect ignore taps while it is 0.
     */
    var strategyId = 0

    /**
     * These flags use 0 for off and any other value for on. They are sent to OperateUtils as the
     * current state, and then replaced with the state it returns.
     */
    var hasFollow = 0
    var likeCount = 0
    var collectCount = 0
    var hasLike = 0
    var hasCollected = 0

    /**
     * Also called again after a successful edit, so every field and view set here is overwritten
     * on each load rather than accumulated.
     */
    private fun getStrategyData() {
        strategySn = intent.getStringExtra(ARGS_STR_STRATEGY_SN)
        // Without a serial no request is made, and the page stays in the error state.
        if (TextUtils.isEmpty(strategySn)) {
            showErrorStatus("攻略获取失败！")
            return
        }
        // The request is bound to this activity through autoDispose. The success consumer builds
        // the adapter list in this order: a synthetic title item, then the server's entries.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().strategyList(UserDataHelper.getInstance().loginToken, strategySn), this, Consumer { response ->
            if (response.isSuccess) {
                response.data.let { stratrgyAddList ->
                    val strategyInitialList = arrayListOf<StrategyInitial>()
                    stratrgyAddList.strategy.let { _strategyData ->
                        val strategyInitial = StrategyInitial()
                        // 标题项
                        strategyInitial.strategy_type = 3
                        strategyInitial.content = _strategyData.strategy_title
                        // The title row is always the first row, even when the strategy has no
                        // entries.
                        strategyInitialList.add(strategyInitial)

                        // Starts as the strategy cover. If that is not an http(s) URL, the block
                        // below may replace it with the first entry image that is.
                        shareImg = _strategyData.images


                        // 处理攻略列表
                        stratrgyAddList.lists?.takeIf {
                            it.isNotEmpty()
                        }?.apply {
                            // The adapter list holds the same objects as lists, so the type change
                            // made in forEach below still reaches the rows shown.
                            strategyInitialList.addAll(stratrgyAddList.lists)
                            // 添加足迹Marker
                            stratrgyAddList.lists.filter { filData ->
                                filData.strategy_type == 2
                            }.run {
                                // The marker list is filtered before video entries are retyped, so
                                // video footprints also get markers and count toward the tip text.
                                // For example, 3 footprints of which 1 is a video gives 3 markers
                                // and the text with 3.
                                mapFrag?.addFootprintMarker(this)
                                // 处理视频类型
                                stratrgyAddList.lists.forEach { _forData ->
                                    if (_forData.strategy_type == 2 && _forData.footprint.is_video == 1) {
                                        // Retyping to 4 lets the adapter render a video row.
                                        // Afterwards these items no longer match type 2 in the
                                        // click handler or in openBottomByFootprintId.
                                        _forData.strategy_type = 4
                                    }
                                }

                                // size is the size of the filtered footprint list (the run
                                // receiver), not the size of all entries.
                                findViewById<TextView>(R.id.tv_strategy_footprint_count_tips).text = SpanUtils()
                                    .append("攻略共包含")
                                    .append(" $size ")
                                    .setForegroundColor(Color.parseColor("#4BD49C"))
                                    .append("个足迹")
                                    .create()

                                if (TextUtils.isEmpty(shareImg) || (!shareImg!!.startsWith("https://") && !shareImg!!.startsWith("http://"))) {
                                    for (_forData in stratrgyAddList.lists) {
                                        if (!TextUtils.isEmpty(_forData.images) && (_forData.images.startsWith("https://") || _forData.images.startsWith("http://"))) {
                                            shareImg = _forData.images
                                            break
                                        }
                                    }
                                }
                            }
                        }

                        memberId = _strategyData.member_id
                        strategyId = _strategyData.strategy_id
                        shareUrl = _strategyData.url
                        // The share title falls back from strategy_title to content, then to a
                        // fixed default.
                        strategyTitle = _strategyData.strategy_title ?: _strategyData.content ?: "G位攻略"
                        // The author views are made visible only when a member object is present;
                        // otherwise they keep their layout visibility.
                        _strategyData.member?.let { _memberData ->
                            findViewById<ImageView>(R.id.iv_title_bar_user_avatar).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_title_bar_user_name).visibility = View.VISIBLE
                            findViewById<SuperTextView>(R.id.stv_title_bar_follow_operate).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_title_bar_menu).visibility = View.VISIBLE

                            GlideUtils.simpleLoadImageAvatar(findViewById(R.id.iv_title_bar_user_avatar), _memberData.portrait)
                            findViewById<TextView>(R.id.tv_title_bar_user_name).text = _memberData.name
                            hasFollow = _strategyData.has_follow
                            // The when branch both styles the button and yields its text.
                            // hasFollow 0 gives the filled "+ 关注" style; any other value gives the
                            // grey "已关注" style.
                            findViewById<SuperTextView>(R.id.stv_title_bar_follow_operate).text =
                                if (hasFollow == 0) {
                                    findViewById<SuperTextView>(R.id.stv_title_bar_follow_operate).setTextColor(Color.WHITE)
                                    findViewById<SuperTextView>(R.id.stv_title_bar_follow_operate).setSolid(Color.parseColor("#4BD49C"))
                                    "+ 关注"
                                } else {
                                    findViewById<SuperTextView>(R.id.stv_title_bar_follow_operate).setTextColor(Color.parseColor("#333333"))
                                    findViewById<SuperTextView>(R.id.stv_title_bar_follow_operate).setSolid(Color.parseColor("#FAFAFA"))
                                    "已关注"
                                }
                        }
                        likeCount = _strategyData.like_count
                        collectCount = _strategyData.collect_count
                        hasLike = _strategyData.has_like
                        hasCollected = _strategyData.has_collect
                        // Counters and icons are refreshed even when there is no member data.
                        setPraiseCollectView()
                    }
                    // setNewData replaces the whole list, so a reload after editing does not
                    // duplicate rows.
                    strategyDetailsAdapter?.setNewData(strategyInitialList)
                }
                // 半展开底部弹窗
                bottomSheetBehavior?.state = 6
                showContentStatus()
            } else {
                // A non-success response goes to the shared error handling with the server
                // message. Transport failures go to the second consumer.
                doRequestError(response.message)
            }
        }, Consumer { throwable ->
            doRequestError(throwable)
        })
    }

    /**
     * Only reads fields and redraws; callers must update hasLike, hasCollected and the counts
     * before calling it.
     */
    private fun setPraiseCollectView() {
        findViewById<ImageView>(R.id.iv_praise).setImageResource(
            if (hasLike == 0) R.drawable.icon_home_item_praise_dis
            else R.drawable.icon_home_item_praise_pro)
        findViewById<ImageView>(R.id.iv_collect).setImageResource(
            if (hasCollected == 0) R.drawable.icon_home_item_collect_dis
            else R.drawable.icon_home_item_collect_pro)
        findViewById<TextView>(R.id.tv_praise_count).text = likeCount.toString()
        findViewById<TextView>(R.id.tv_collect_count).text = collectCount.toString()
    }

    /**
     * The current hasFollow is passed so OperateUtils can toggle it. The dialog shown here is
     * dismissed in every branch of onResult.
     */
    private fun operateFollow() {
        showLoadingDialog()
        OperateUtils.operateFollow(UserDataHelper.getInstance().loginToken, memberId, null, hasFollow, this, object : OperateUtils.OnOperateResult {
            override fun <T : SimpleResponse<*>> onResult(data: T?, vararg resultState: Int) {
                data?.run {
                    // Any non-null response counts as success here, with no isSuccess check, and
                    // resultState[0] becomes the new follow flag.
                    hasFollow = resultState[0]
                    findViewById<SuperTextView>(R.id.stv_title_bar_follow_operate).text =
                        if (hasFollow == 0) {
                            findViewById<SuperTextView>(R.id.stv_title_bar_follow_operate).setTextColor(Color.WHITE)
                            findViewById<SuperTextView>(R.id.stv_title_bar_follow_operate).setSolid(Color.parseColor("#4BD49C"))
                            "+ 关注"
                        } else {
                            findViewById<SuperTextView>(R.id.stv_title_bar_follow_operate).setTextColor(Color.parseColor("#333333"))
                            findViewById<SuperTextView>(R.id.stv_title_bar_follow_operate).setSolid(Color.parseColor("#FAFAFA"))
                            "已关注"
                        }
                } ?: resultState[0].let {
                    // A null response with the to-login result code shows no error; every other
                    // null result does.
                    if (it != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                        doRequestError()
                    }
                }
                dismissLoadingDialog()
            }
        })
    }

    private fun operateLike() {
        // The loading dialog is shown only when a request is actually sent.
        if (strategyId != 0) {
            showLoadingDialog()
            OperateUtils.operateStrategyLike(UserDataHelper.getInstance().loginToken, strategyId, hasLike, this, object : OperateUtils.OnOperateResult {
                override fun <T : SimpleResponse<*>> onResult(data: T?, vararg resultState: Int) {

                    var result = false
                    data?.run {
                        if (isSuccess) {
                            result = true

                            // The count is adjusted locally instead of being reloaded. A result of
                            // 1 adds one and anything else removes one.
                            hasLike = resultState[0]
                            if (hasLike == 1) {
                                likeCount++
                            } else {
                                // Clamped at zero: with likeCount 0, an unlike gives -1, which is
                                // reset to 0.
                                likeCount--
                                if (likeCount < 0) {
                                    likeCount = 0
                                }
                            }
                            setPraiseCollectView()
                        }
                    }
                    // result stays false for a null response or a non-success one; both show the
                    // error unless OperateUtils asked for login.
                    if (!result) {
                        resultState[0].let {
                            if (it != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                doRequestError()
                            }
                        }
                    }
                    dismissLoadingDialog()
                }
            })
        }
    }

    private fun operateCollect() {
        // Same flow as operateLike, but for the collect flag and counter.
        if (strategyId != 0) {
            showLoadingDialog()
            OperateUtils.operateCollectStrategy(UserDataHelper.getInstance().loginToken, strategyId, hasCollected, this, object : OperateUtils.OnOperateResult {
                override fun <T : SimpleResponse<*>> onResult(data: T?, vararg resultState: Int) {
                    var result = false
                    // takeIf turns a non-success response into null, so it is handled like a
                    // missing response.
                    data?.takeIf {
                        it.isSuccess
                    }?.run {
                        result = true

                        // Clamped the same way as likes: with collectCount 0, an uncollect leaves
                        // 0.
                        hasCollected = resultState[0]
                        if (hasCollected == 1) {
                            collectCount++
                        } else {
                            collectCount--
                            if (collectCount < 0) {
                                collectCount = 0
                            }
                        }
                        setPraiseCollectView()
                    }
                    if (!result) {
                        resultState[0].let {
                            if (it != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                doRequestError()
                            }
                        }
                    }
                    dismissLoadingDialog()
                }
            })
        }
    }

    private fun toUserAct() {
        // Nothing opens until an author id has been loaded.
        if (memberId != 0) {
            val intent = Intent(this, PersonalOtherActivity::class.java)
            intent.putExtra("param", memberId)
            startActivity(intent)
        }
    }

    /**
     * Built once on first use and reused afterwards; only the visibility of the edit and delete
     * row is recomputed per show.
     */
    var menuDialog: BottomSheetDialog? = null

    private fun showShareMenu() {
        // Every share button and the edit and delete buttons route through onClick, which
        // dispatches on the view id.
        if (menuDialog == null) {
            menuDialog = BottomSheetDialog(this)
            menuDialog!!.setContentView(R.layout.dialog_strategy_menu)
            menuDialog!!.findViewById<SuperTextView>(R.id.stv_share_link_wechart)?.setOnClickListener { onClick(it) }
            menuDialog!!.findViewById<SuperTextView>(R.id.stv_wx_mini_program)?.setOnClickListener { onClick(it) }
            menuDialog!!.findViewById<SuperTextView>(R.id.stv_share_link_moment)?.setOnClickListener { onClick(it) }
            menuDialog!!.findViewById<SuperTextView>(R.id.stv_wx_collect)?.setOnClickListener { onClick(it) }

            layoutOperate = menuDialog!!.findViewById<View>(R.id.layout_operate)
            menuDialog!!.findViewById<SuperTextView>(R.id.stv_menu_operate_edit)?.setOnClickListener { onClick(it) }
            menuDialog!!.findViewById<SuperTextView>(R.id.stv_menu_operate_delete)?.setOnClickListener { onClick(it) }
            menuDialog!!.findViewById<SuperTextView>(R.id.stv_menu_operate_cancel)?.setOnClickListener { menuDialog?.dismiss() }
        }
        // The edit and delete row is visible when the user is logged in and owns the strategy.
        // Otherwise it is visible only for a user whose isSuperAuth is true.
        if (TextUtils.isEmpty(UserDataHelper.getInstance().loginToken) || memberId == 0 || memberId != UserDataHelper.getInstance().memberId) {
            if (!UserDataHelper.getInstance().cmlUser.isSuperAuth) {
                layoutOperate?.visibility = View.GONE
            } else {
                layoutOperate?.visibility = View.VISIBLE
            }
        }else {
            layoutOperate?.visibility = View.VISIBLE
        }
        // Avoids calling show on a dialog that is already showing.
        if (menuDialog != null && !menuDialog!!.isShowing) {
            menuDialog!!.show()
        }
    }

    /**
     * Assigned only when the menu is first built, so it is null before the first showShareMenu
     * call.
     */
    var layoutOperate: View? = null

    /**
     * Assigned in initRecyclerViewContent; null until then, which the methods that use it allow
     * for.
     */
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Handles the menu's delete, edit and share buttons by view id; cancel is wired directly to
     * dismiss.
     */
    private fun onClick(view: View?) {
        view?.apply {
            when (id) {
                R.id.stv_menu_operate_delete -> {
                    // The strategy is deleted only when the tips dialog reports confirmed. The
                    // tips dialog itself is dismissed either way.
                    DefTipsDialog.getInstance(this@StrategyDetailsAct)
                        .setContent("是否删除该攻略")
                        .setLeftBtnText("删除攻略").setRightBtnText("取消")
                        .setOnBtnClickListener(object : DefTipsDialog.OnBtnClickListener {
                            override fun onBtnClick(confirmed: Boolean, dialog: DefTipsDialog) {
                                if (confirmed) {
                                    showLoadingDialog()
                                    RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().deleteStrategy(UserDataHelper.getInstance().loginToken, strategySn), this@StrategyDetailsAct, Consumer { response ->
                                        if (response.isSuccess) {
                                            toast("已删除攻略")
                                            // Other screens learn of the removal through this
                                            // event; the caller also gets the serial through the
                                            // result below.
                                            EventBusUtil.post(MessageEvent("MSG_STRATEGY_REMOVE"))
                                            val intent = Intent()
                                            intent.putExtra(ARGS_STR_STRATEGY_SN, strategySn)
                                            // Result code -1000 carries the deleted serial back to
                                            // the caller before this screen closes.
                                            setResult(-1000, intent)
                                            finish()
                                        } else {
                                            toast(response.message)
                                        }
                                        dismissLoadingDialog()
                                    }, Consumer { throwable ->
                                        dismissLoadingDialog()
                                        doRequestError(throwable)
                                    })
                                }
                                dialog.dismiss()
                            }
                        }).show()
                    // The menu closes at once, while the confirmation dialog stays open.
                    menuDialog?.dismiss()
                }
                R.id.stv_menu_operate_edit -> {
                    val intent = Intent(this@StrategyDetailsAct, StrategyAddV2Activity::class.java)
                    intent.putExtra("strategySn", strategySn)
                    // Uses BaseActivity's callback form of startActivityForResult. Only RESULT_OK
                    // from the editor triggers a full reload.
                    startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            if (resultCode == Activity.RESULT_OK) {
                                getStrategyData()
                            }
                        }
                    })
                    menuDialog?.dismiss()
                }
                // All four share buttons go to doShare with their own id, which decides the target
                // platform.
                R.id.stv_share_link_wechart, R.id.stv_share_link_moment, R.id.stv_wx_collect, R.id.stv_wx_mini_program -> doShare(id)
            }
        }
    }

    private fun doShare(id: Int) {
        // strategyTitle is fixed when data loads, so sharing before a load uses its empty initial
        // value.
        val shareTitle = "我在[G位App]发现一篇超赞攻略[${strategyTitle}]"
        // Without an image only the three web page targets are handled. The mini program button
        // then only closes the menu.
        if (TextUtils.isEmpty(shareImg)) {
            when(id) {
                R.id.stv_share_link_wechart -> {
                    ShareHelper.shareWebPage(Wechat.NAME, shareTitle, shareUrl, null)
                }
                R.id.stv_share_link_moment -> {
                    ShareHelper.shareWebPage(WechatMoments.NAME, shareTitle, shareUrl, null)
                }
                R.id.stv_wx_collect -> {
                    ShareHelper.shareWebPage(WechatFavorite.NAME, shareTitle, shareUrl, null)
                }
            }
        } else {
            // The adjusted URL is written back into shareImg, so later shares pass the already
            // adjusted value to checkImgUrl again.
            shareImg = CUtils.checkImgUrl(shareImg, 200, 200)
            when(id) {
                R.id.stv_share_link_wechart -> {
                    ShareHelper.shareWebpageHasImgUrl(Wechat.NAME, shareTitle, shareImg, shareUrl, null)
                }
                R.id.stv_share_link_moment -> {
                    ShareHelper.shareWebpageHasImgUrl(WechatMoments.NAME, shareTitle, shareImg, shareUrl, null)
                }
                R.id.stv_wx_collect -> {
                    ShareHelper.shareWebpageHasImgUrl(WechatFavorite.NAME, shareTitle, shareImg, shareUrl, null)
                }
                R.id.stv_wx_mini_program -> {
                    // The title is passed twice (as title and as description), and the listener
                    // only logs the outcome.
                    ShareHelper.shareStrategy2MiniProgram(shareTitle, shareTitle, shareImg, strategyId, object : PlatformActionListener {
                        override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                            logi("onComplete")
                        }

                        override fun onCancel(platform: Platform?, action: Int) {
                            logi("onCancel")
                        }

                        override fun onError(platform: Platform?, action: Int, t: Throwable?) {
                            logi("onError")
                        }
                    })
                }
            }
        }
        // Runs after every share choice, whether or not a branch matched.
        menuDialog?.dismiss()
    }

    /** 若底部弹窗未收起则收起 */
    fun checkCollapsed() {
        // Does nothing before initRecyclerViewContent has created the behaviour.
        bottomSheetBehavior?.let { sbBehavior ->
            // 4: 收起状态
            if (sbBehavior.state != 4) {
                sbBehavior.state = 4
            }
        }
    }

    /**
     * 根据 [footprintId] 定位到对应足迹并展开底部弹窗
     */
    fun openBottomByFootprintId(footprintId: String?) {
        // Returns quietly for a missing adapter or an empty id.
        if (strategyDetailsAdapter == null || TextUtils.isEmpty(footprintId)) {
            return
        }
        // Scans in list order and stops at the first type-2 item with an equal footprint_id. Video
        // footprints, already retyped to 4, never match.
        strategyDetailsAdapter!!.data.forEachIndexed { index, strategyInitial ->
            if (strategyInitial.strategy_type == 2 && strategyInitial.footprint_id == footprintId) {
                // 滚动到指定位置
                val layoutManager = findViewById<RecyclerView>(R.id.recycler_view_content).layoutManager as LinearLayoutManager
                // An offset of 0 puts the matched row at the top of the list.
                layoutManager.scrollToPositionWithOffset(index, 0)
                // 展开底部弹窗
                bottomSheetBehavior?.state = 3
                // Returning from the enclosing function ends the scan after the first match.
                return
            }
        }
    }

    override fun onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Stops every playing video when the screen leaves the foreground, not only the row's
        // player.
        Jzvd.releaseAllVideos()
    }

    companion object {
        /**
         * Intent key for the strategy serial, used both to open this screen and in the result
         * returned after a delete.
         */
        const val ARGS_STR_STRATEGY_SN = "ARGS_STR_STRATEGY_SN"
    }
}
