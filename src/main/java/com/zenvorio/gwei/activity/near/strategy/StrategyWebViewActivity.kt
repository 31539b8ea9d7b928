/*
 * Shows a strategy web page in an AgentWeb view, with a bottom-sheet menu for sharing to WeChat,
 * Moments or Favorites, and for editing or deleting when the signed-in member wrote the strategy.
 * initView checks login, reads the URL, title, serial and author id from the extras, wires the
 * title bar, loads the page and registers for EventBus, so an update message reloads the page.
 * Share data is fetched on first use and cached in shareBean. clickId keeps the tapped target
 * across that async request. AgentWeb lifecycle and key events are forwarded from the activity.
 */
package com.zenvorio.gwei.activity.near.strategy

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import cn.sharesdk.wechat.favorite.WechatFavorite
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.StrategyAddV2Activity
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.bean.ShareBean
import com.zenvorio.gwei.v2.common.ShareHelper
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.StringUtil
import com.zenvabex.common.view.CustomDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.just.agentweb.AgentWeb

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe

class StrategyWebViewActivity : BaseActivity() {

    /**
     * Created with the activity itself, so the client's callbacks can reach this screen's toast,
     * loading and startActivity.
     */
    private val mWebViewClient: StrategyWebViewClient = StrategyWebViewClient(this)
    private var agentWeb: AgentWeb? = null
    private var title: String? = null
    /**
     * Author id from the extras; 0 when absent, which keeps the edit and delete area hidden.
     */
    private var strategyMemberId = 0
    /**
     * Null until the first share tap succeeds; after that, later shares reuse it without another
     * request.
     */
    private var shareBean: ShareBean? = null

    /**
     * 点击id
     */
    private var clickId = 0

    /**
     * Built lazily on the first showMenu call and reused afterwards.
     */
    var menuDialog: BottomSheetDialog? = null
    /**
     * Captured while the dialog is built, so its visibility can be recomputed on every menu
     * opening.
     */
    var layoutOperate: View? = null
    private var mUrl: String? = null

    /**
     * Strategy serial, sent with the share-info request and passed to the edit screen.
     */
    var strategySn: String? = null

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar.keyboardEnable(true).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init()
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_webview_strategy
    }

    override fun initView(savedInstanceState: Bundle?) {

        // When checkLogin returns true the screen closes at once and none of the setup below runs.
        if (CUtils.checkLogin(this, true, true)) {
            finish()
            return
        }

        mUrl = getBundleExtrasString("mUrl")
        title = getBundleExtrasString("title")
        strategySn = getBundleExtrasString("strategySn")
        strategyMemberId = getBundleExtrasInteger("strategyMemberId")

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = StringUtil.getSubStrDot(title)
        findViewById<ImageView>(R.id.iv_right_menu).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_right_menu).setImageResource(R.drawable.svg_personal_more)
        findViewById<ImageView>(R.id.iv_right_menu).setOnClickListener {
            showMenu()
        }
        // The page loads before EventBus registration, so an update event can only trigger a
        // reload after the first load has been set up.
        loadUrl(mUrl)
        EventBusUtil.register(this)
    }

    override fun initData() {

    }

    @Subscribe
    fun onEvent(bean: MessageEvent) {
        // Only a String payload equal to this message reloads the page; other events are ignored.
        if (bean.getObject() is String && bean.getObject() == "MSG_STRATEGY_UPDATE") {
            loadUrl(mUrl)
        }
    }

    private fun showMenu() {

        // Listeners are attached only when the dialog is created, so they are not stacked on
        // repeated openings.
        if (menuDialog == null) {
            menuDialog = BottomSheetDialog(this)
            menuDialog!!.setContentView(R.layout.dialog_strategy_menu)

            val stvShareLinkWechart = menuDialog!!.findViewById<SuperTextView>(R.id.stv_share_link_wechart)
            stvShareLinkWechart?.setOnClickListener { v: View? -> onClick(v) }

            val stvShareLinkMoment = menuDialog!!.findViewById<SuperTextView>(R.id.stv_share_link_moment)
            stvShareLinkMoment?.setOnClickListener { v: View? -> onClick(v) }

            val stvCollect = menuDialog!!.findViewById<SuperTextView>(R.id.stv_wx_collect)
            stvCollect?.setOnClickListener { v: View? -> onClick(v) }


            /**
             * 仅作者本人可见的编辑、删除操作区域
             */
            layoutOperate = menuDialog!!.findViewById<View>(R.id.layout_operate)
            val stvEdit = menuDialog!!.findViewById<SuperTextView>(R.id.stv_edit)
            stvEdit?.setOnClickListener { v: View? -> onClick(v) }
            val stvDelete = menuDialog!!.findViewById<SuperTextView>(R.id.stv_delete)
            stvDelete?.setOnClickListener { v: View? -> onClick(v) }
            val stvCancel = menuDialog!!.findViewById<SuperTextView>(R.id.stv_cancel)
            stvCancel?.setOnClickListener { menuDialog?.dismiss() }
        }
        // Author check runs on every opening. Example: memberId "42" with strategyMemberId 42
        // shows the area; an empty id, "0", or strategyMemberId 0 hides it.
        val loginMemberId = SPUtils.getInstance().memberId
        if (!TextUtils.isEmpty(loginMemberId) && loginMemberId != "0" && strategyMemberId > 0 && loginMemberId.toInt() == strategyMemberId) {
            layoutOperate?.visibility = View.VISIBLE
        } else {
            layoutOperate?.visibility = View.GONE
        }
        // Avoids calling show again on a dialog that is already visible.
        if (menuDialog != null && !menuDialog!!.isShowing) {
            menuDialog!!.show()
        }
    }

    private fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                // The first share tap fetches share info and remembers which button was tapped.
                // The success callback then shares to that target. Once shareBean is set, taps
                // share directly.
                R.id.stv_share_link_wechart, R.id.stv_share_link_moment, R.id.stv_wx_collect -> if (shareBean == null) {
                    clickId = view.id
                    showLoading()
                    // autoDispose binds the request to this activity's lifecycle, so its result is
                    // not delivered to a torn-down screen.
                    RxJavaHelper.autoDispose<SimpleResponse<ShareBean>>(RetrofitUtils.getDefServer().getShareInfoStrategy(strategySn), this as LifecycleOwner, Consumer { response: SimpleResponse<ShareBean> ->
                        hideLoading()
                        // Loading is hidden before the result is checked, so it clears on both
                        // server success and server failure.
                        if (response.isSuccess) {
                            shareBean = response.data
                            doShare(clickId)
                        } else {
                            toast(response.message)
                        }
                    }, Consumer { doRequestError() })
                } else {
                    doShare(view.id)
                }
                R.id.stv_edit -> {
                    val intent = Intent(this, StrategyAddV2Activity::class.java)
                    intent.putExtra("strategySn", strategySn)
                    startActivity(intent)
                    menuDialog?.dismiss()

                }
                R.id.stv_delete -> {
                    // DeleteStrategyCallback receives this activity and is triggered by the
                    // dialog's positive button.
                    val dialog = CustomDialog().setContent("是否删除该攻略").setPositiveButton(DeleteStrategyCallback(this))
                    dialog.show(fragmentManager, "strategy_delete")
                    menuDialog?.dismiss()

                }
            }
        }
    }

    /**
     * Maps the tapped button id to a share platform and uses the page title and cached share URL.
     * Any other id skips sharing and only dismisses the menu.
     */
    private fun doShare(i: Int) {
        when (i) {
            R.id.stv_share_link_wechart -> ShareHelper.shareWebPage(Wechat.NAME, title, shareBean?.url, null)
            R.id.stv_share_link_moment -> ShareHelper.shareWebPage(WechatMoments.NAME, title, shareBean?.url, null)
            R.id.stv_wx_collect -> ShareHelper.shareWebPage(WechatFavorite.NAME, title, shareBean?.url, null)
        }
        menuDialog?.dismiss()
    }


    fun loadUrl(url: String?) {
        try {
            // Each call builds a fresh AgentWeb in webViewContainer and replaces agentWeb. The
            // update event reloads the page through this same path.
            agentWeb = AgentWeb.with(this)//传入Activity
                    .setAgentWebParent(findViewById<FrameLayout>(R.id.webViewContainer), FrameLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
                    .useDefaultIndicator()// 使用默认进度条
                    .setWebViewClient(mWebViewClient)//设置WebViewClient
                    .createAgentWeb()
                    .ready()
                    .go(url)

            // Settings are applied to the WebView after go(url) has already been issued.
            val webView = agentWeb!!.webCreator.webView
            val webSetting = webView.settings
            webSetting.defaultTextEncodingName = "UTF-8"//设置字符编码
            webSetting.javaScriptEnabled = true//支持js
            webSetting.setSupportZoom(true)//支持缩放
            webSetting.builtInZoomControls = true//使用内置缩放
            webSetting.displayZoomControls = false//不显示缩放按钮
            webSetting.useWideViewPort = true//支持viewport
            webSetting.loadsImagesAutomatically = true//支持自动加载图片
            webSetting.mediaPlaybackRequiresUserGesture = false//设置自动播放
            webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        } catch (e: Exception) {
            e.printStackTrace()
            toast("攻略加载异常")
            finish()
        }
    }

    override fun onResume() {

        // agentWeb stays null if loadUrl failed, so each lifecycle forward checks for it first.
        if (null != agentWeb) {
            agentWeb!!.webLifeCycle.onResume()
        }
        super.onResume()
    }

    override fun onPause() {
        if (null != agentWeb) {
            agentWeb!!.webLifeCycle.onPause()
        }
        super.onPause()
    }


    override fun onDestroy() {
        if (null != agentWeb) {
            agentWeb!!.webLifeCycle.onDestroy()
        }
        // Pairs with the register call in initView.
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // AgentWeb gets the key first; the activity's default handling runs only when AgentWeb
        // does not consume it.
        return if (agentWeb != null && agentWeb!!.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }
}
