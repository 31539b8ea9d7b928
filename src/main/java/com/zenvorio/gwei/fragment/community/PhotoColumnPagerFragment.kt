/*
 * Shows a web page inside the fragment through AgentWeb and lets the user pull down to reload it.
 * The host creates the fragment with getInstance, which stores the title and URL, and initView
 * then builds the web view inside webViewContainer, loads pagerUrl and wires up the
 * SwipeRefreshLayout. The refresh spinner and the isRequesting flag are shared by two callbacks:
 * the refresh listener, which starts a reload, and the page-finished callback, which ends a
 * refresh once the reloaded page completes.
 */
package com.zenvorio.gwei.fragment.community

import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenvorio.gwei.R
import com.zenvorio.gwei.fragment.MyBaseFragment
import com.zenvabex.common.util.ResourceUtil
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient

class PhotoColumnPagerFragment : MyBaseFragment() {

    var title: String? = null
    /**
     * Set by getInstance before the fragment is shown. It must be set before initView runs,
     * because it is the page loaded when the web view is created.
     */
    var pagerUrl: String? = null
    /**
     * Null until initView builds it. The scroll, refresh and key callbacks below each check it
     * before use.
     */
    var agentWeb: AgentWeb? = null

    override fun initView(view: View) {

        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(getView().findViewById(R.id.webViewContainer), FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .setWebViewClient(object : WebViewClient() {
                // Runs for every finished page load. Only when a pull-to-refresh is in progress
                // does it stop the spinner and clear isRequesting, so ordinary link navigation
                // leaves both untouched.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (getView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout) != null) {
                        val swipeRefreshLayout = getView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                        if (swipeRefreshLayout.isRefreshing) {
                            getView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                            isRequesting = false
                        }
                    }
                }
            })
            .createAgentWeb()
            .ready()
            .go(pagerUrl)

        val agentWeb = agentWeb!!

        val webCreator = agentWeb.webCreator
        val webView = webCreator.webView
        val webViewSetting = webView.settings
        webViewSetting.defaultTextEncodingName = "UTF-8"
        webViewSetting.javaScriptEnabled = true
        // Pinch zoom is on but the on-screen zoom buttons are hidden. Wide viewport together with
        // the single-column layout fits page content to the screen width.
        webViewSetting.setSupportZoom(true)
        webViewSetting.builtInZoomControls = true
        webViewSetting.displayZoomControls = false
        webViewSetting.useWideViewPort = true
        webViewSetting.loadsImagesAutomatically = true
        webViewSetting.mediaPlaybackRequiresUserGesture = false
        webViewSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        //初始化刷新控件
        getView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setColorSchemeColors(
                ResourceUtil.color(R.color.refresh_color1), ResourceUtil.color(R.color.refresh_color2),
                ResourceUtil.color(R.color.refresh_color3), ResourceUtil.color(R.color.refresh_color4)
        )

        // The web view's own vertical scroll position decides whether the content can still scroll
        // up, rather than the layout's direct child. As a result, the pull gesture starts a
        // refresh only when the page sits at its very top.
        getView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnChildScrollUpCallback(object : SwipeRefreshLayout.OnChildScrollUpCallback {
            override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
                return if (this@PhotoColumnPagerFragment.agentWeb != null) {
                    this@PhotoColumnPagerFragment.agentWeb!!.webCreator.webView.scrollY > 0
                } else {
                    false
                }
            }
        })

        //刷新监听事件
        getView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A refresh that is already running makes this new pull cancel its spinner instead
                // of starting a second reload.
                if (isRequesting) {
                    getView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                    return
                }
                if (this@PhotoColumnPagerFragment.agentWeb == null) {
                    getView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                } else{
                    // The spinner keeps turning until onPageFinished above turns it off.
                    this@PhotoColumnPagerFragment.agentWeb!!.webCreator.webView.reload()
                }
            }
        })
    }

    /**
     * The host has to forward key events here. It returns true only when AgentWeb handled the key,
     * and false when the web view has not been built.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return agentWeb != null && agentWeb?.handleKeyEvent(keyCode, event)!!
    }

    companion object {
        /**
         * Stores the values in plain fields, not in the fragment's arguments.
         */
        fun getInstance(title: String, pagerUrl: String): PhotoColumnPagerFragment {
            val dietFragment = PhotoColumnPagerFragment()
            dietFragment.title = title
            dietFragment.pagerUrl = pagerUrl
            return dietFragment
        }
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.fragment_photo_column_pager
    }

}
