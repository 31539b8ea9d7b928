/*
 * Shows a web page inside an AgentWeb-managed WebView under a title bar: either one of four
 * bundled HTML assets, or a URL passed in the launching extras. initView reads the extras, builds
 * the WebView and only then loads the chosen page. Pages reach native screens by navigating to
 * URLs that contain "app:" markers such as "app:footprint_detail/<id>". The custom WebViewClient
 * intercepts these and opens other activities, fetches data from the server or shows share
 * dialogs. After each load the client injects script that shrinks oversized images. Lifecycle and
 * key events are forwarded to AgentWeb, and every call to finish reports RESULT_OK.
 */
package com.zenvorio.gwei.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.find.CommentCameraActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.activity.square.CommentActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.entity.StratrgyAddList
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.dialog.SimpleUrlShareDialog
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.util.AppManager
import com.zenvabex.common.util.Logger
import com.zenvabex.common.util.StringUtil
import com.zenvabex.common.view.TitleBarLayout
import com.just.agentweb.AgentWeb
import io.reactivex.functions.Consumer

/**
 * H5页面的Activity
 */
class MainWebViewOtherActivity : BaseActivity() {

    /**
     * Null until initWebView runs; loadUrl, the lifecycle overrides and onKeyDown all check it
     * before use.
     */
    var agentWeb: AgentWeb? = null
    /**
     * URL taken from the "mUrl" extra; stays null when the activity is opened in bundled-asset
     * mode.
     */
    private var mUrl: String? = null
    /**
     * Title from the "title" extra; when it is empty, onPageFinished fills the title bar from the
     * page's own title instead.
     */
    private var title: String? = null
    private var mTitleBar: TitleBarLayout? = null
    private var webViewContainer: FrameLayout? = null

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.base_activity_webview
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // The status bar is white with dark icons; keyboardEnable is set so the soft keyboard and
        // the page's input fields can share the screen.
        mImmersionBar.keyboardEnable(true).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(
            true
        ).init()
    }

    /**
     * The order matters: the views are found before initWebView needs the container, and the
     * WebView exists before loadUrl, which silently does nothing while agentWeb is null.
     */
    override fun initView(savedInstanceState: Bundle?) {
        title = getBundleExtrasString("title")
        mTitleBar = findViewById(R.id.title_bar_second)
        webViewContainer = findViewById(R.id.web_view_container_second)
        mTitleBar?.setLeftBack(View.OnClickListener { finish() })
        mTitleBar?.setTitle(StringUtil.getSubStrDot(title))

        initWebView()

        // A true ARGS_TYPE_MODE extra selects a bundled asset by the ARGS_KEY_TYPE integer;
        // otherwise the "mUrl" extra is loaded.
        val isBool = getBundleExtrasBoolean(ARGS_TYPE_MODE)
        if (isBool) {
            val type = getBundleExtrasInteger(ARGS_KEY_TYPE)
            var url: String? = null
            when (type) {
                //协议 G位
                TYPE_ABOUT -> url = "file:///android_asset/local/G位.html"
                //服务协议
                TYPE_REGISTRATION_PROTOCOL -> url = "file:///android_asset/local/G位用户注册协议.html"
                //隐私政策
                TYPE_PRIVACY_POLICY -> url = "file:///android_asset/local/隐私政策.html"
                //G帮助
                TYPE_HELP_G -> url = "file:///android_asset/local/5分钟轻松学会使用使用G位.html"
            }
            // A type outside the four constants leaves url null, so nothing is loaded and the page
            // stays blank.
            url?.let { loadUrl(it) }
        } else {
            mUrl = getBundleExtrasString("mUrl")
            loadUrl(mUrl)
        }
    }

    private fun initWebView() {
        // The WebView is attached to the container with -1 for both sizes, which is MATCH_PARENT,
        // so it fills the container; the custom client is installed here so every later navigation
        // passes through doNext.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                webViewContainer!!,
                FrameLayout.LayoutParams(-1, -1)
            )
            .useDefaultIndicator()
            .setWebViewClient(mWebViewClient)
            .createAgentWeb()
            .ready()
            .get()

        val webSettings = agentWeb!!.webCreator.webView.settings
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.javaScriptEnabled = true// 是否支持JavaScript
        webSettings.setSupportZoom(true)// 是否支持屏幕缩放
        webSettings.builtInZoomControls = true // 是否显示缩放按钮，
        webSettings.displayZoomControls = false   //隐藏webview缩放按钮
        webSettings.useWideViewPort = true
        webSettings.loadsImagesAutomatically = true // 支持自动加载图片
        webSettings.mediaPlaybackRequiresUserGesture = false
        // SINGLE_COLUMN asks the WebView to lay content out to fit the screen width, together with
        // the wide viewport set above.
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        agentWeb!!.webCreator.webView.isLongClickable = true
        // The listener returns true, which consumes every long press, so no text selection or
        // context menu appears.
        agentWeb!!.webCreator.webView.setOnLongClickListener { true } // 禁用长按事件
    }

    override fun finish() {
        // Set here rather than at the call sites, so the title-bar back button, the back key and
        // any other close all hand RESULT_OK to the caller.
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    private val mWebViewClient = object : com.just.agentweb.WebViewClient() {

        // Runs after every page load, including later navigations inside the WebView, so the
        // resize script is injected again for each page.
        override fun onPageFinished(view: WebView, url: String) {
            if (StringUtil.isEmpty(title)) {
                mTitleBar?.setTitle(StringUtil.getSubStrDot(view.title, 10))
            }
            // The script defines ResizeImages, which sets any image wider than the body's client
            // width to that width. For example, with a 360 px body, an 800 px image becomes 360
            // and a 300 px image is left alone.
            val js =
                StringBuilder("javascript:function ResizeImages() {")
                    .append("var myimg,oldwidth;")
                    .append("var maxwidth = document.body.clientWidth;")
                    .append("for(i=0;i <document.images.length;i++){")
                    .append("myimg = document.images[i];")
                    .append("if(myimg.width > maxwidth){")
                    .append("oldwidth = myimg.width;")
                    .append("myimg.width = maxwidth;}}}")
            // The first javascript: load only defines the function in the page; the second one
            // calls it.
            view.loadUrl(js.toString())
            view.loadUrl("javascript:ResizeImages();")
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // A true result keeps the WebView from loading the URL itself. When doNext does not
            // claim the link, the decision falls to AgentWeb's own client.
            return doNext(view, request.url.toString()) || super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return doNext(view, url)
        }

        // Markers are tested in a fixed order and the first match wins. A match is found with
        // contains, so the marker may sit anywhere in the URL. The id is everything after the
        // first "/": "app:footprint_detail/42" has its slash at index 20, so the id is "42". Any
        // exception, such as a non-numeric id reaching parseInt or toInt, is caught and yields
        // false.
        private fun doNext(view: WebView, url: String): Boolean {
            if (TextUtils.isEmpty(url)) return false
            try {
                Logger.e(url)
                // Phone links are handed to the system dialer through ACTION_VIEW instead of being
                // loaded as a page.
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                    return true
                }
                if (url.contains("app:footprint_detail/")) {
                    val id = url.substring(url.indexOf("/") + 1)
                    goToNext(FootStepDetailSecondActivity::class.java, id)

                    AnalyticsUtils.getInstance().logEvent2FootprintDetails("Web页")
                    return true
                }
                if (url.contains("app:jiwei_detail/")) {
                    val id = url.substring(url.indexOf("/") + 1)
                    // The request is asynchronous and true is returned at once. The WebView stays
                    // on the current page while the detail opens in MainWebViewActivity once the
                    // server answers.
                    Kalle.get(Api.JI_WEI_DETAIL)
                        .param("jiwei_log_id", id)
                        .perform(object : SimpleCallback<Square>() {
                            override fun onResponse(response: SimpleResponse<Square, String>) {
                                if (response.isSucceed) {
                                    val activity = response.succeed()
                                    val intent = Intent(applicationContext, MainWebViewActivity::class.java)
                                    intent.putExtra("title", activity.title)
                                    intent.putExtra("mUrl", activity.url)
                                    //intent添加极味id
                                    intent.putExtra("jiwei_log_id", activity.jiwei_log_id)
                                    startActivity(intent)
                                } else {
                                    toast(response.failed())
                                }
                            }
                        })
                    return true
                }
                if (url.contains("app:strategy_detail/")) {
                    val id = url.substring(url.indexOf("/") + 1)
                    Kalle.get(Api.NEAR_STRATEGY_LIST)
                        .param("strategy_sn", id)
                        .perform(object : SimpleCallback<StratrgyAddList>() {
                            override fun onResponse(response: SimpleResponse<StratrgyAddList, String>) {
                                if (response.isSucceed) {
                                    val activity = response.succeed()
                                    val strategy = activity.strategy
                                    // A successful response can still carry no strategy; in that
                                    // case the user sees a toast and no screen is opened.
                                    if (strategy == null) {
                                        toast("攻略信息为空")
                                        return
                                    }
                                    val intent =
                                        Intent(applicationContext, MainWebViewActivity::class.java)
                                    intent.putExtra("title", strategy.strategy_title)
                                    intent.putExtra("mUrl", strategy.url)
                                    startActivity(intent)
                                } else {
                                    toast(response.failed())
                                }
                            }
                        })
                    return true
                }

                //跳转个人页
                if (url.contains("app:member_detail/")) {
                    val id = url.substring(url.indexOf("/") + 1)
                    // Unlike the other branches, this one parses the id as a number before
                    // comparing it with the logged-in member's id.
                    val memberId = Integer.parseInt(id)
                    if (memberId == UserDataHelper.getInstance().getMemberId()) {
                        //如果是自己
                        AppManager.getAppManager()
                            .finishActivity(MainActivity::class.java)
                        val intent = Intent(applicationContext, MainActivity::class.java)
                        intent.putExtra("index", 3)
                        startActivity(intent)
                    } else {
                        goToNext(PersonalOtherActivity::class.java, id.toInt())
                    }
                    return true
                }

                if (url.contains("app:jiwei_map/")) {
                    val id = url.substring(url.indexOf("/") + 1)
                    val intent = Intent(this@MainWebViewOtherActivity, CommonMapActivity::class.java)
                    // Only jiWeiId is set on the map config, beyond the 0 passed to its
                    // constructor; the config travels to CommonMapActivity under the
                    // ARGS_COMMON_MAP_CONFIG key.
                    val config = CommonMapFragment.CommonMapConfig(0)
                    config.jiWeiId = id.toInt()
                    intent.putExtra("ARGS_COMMON_MAP_CONFIG", config)
                    startActivity(intent)

                    AnalyticsUtils.getInstance().logEvent2Map("H5页面")
                    return true
                }

                if (url.contains("app:jiwei_comment_list/")) {
                    val id = url.substring(url.indexOf("/") + 1)
                    val intent = Intent(applicationContext, CommentCameraActivity::class.java)
                    // The id goes on as the raw string from the URL, with no numeric conversion,
                    // unlike the map branch above.
                    intent.putExtra("jiwei_log_id", id)
                    startActivity(intent)
                    return true
                }
                if (url.contains("app:footprint_comment_list/")) {
                    val id = url.substring(url.indexOf("/") + 1)
                    val intent = Intent(applicationContext, CommentActivity::class.java)
                    intent.putExtra("footprint_id", id)
                    startActivity(intent)
                    return true
                }

                if (url.contains("app:footprint_share/")) {
                    val id = url.substring(url.indexOf("/") + 1)
                    // The loading indicator shown here is hidden in both the success and the error
                    // consumer, so it clears whether or not the request succeeds.
                    showLoading()
                    RxJavaHelper.autoDispose(
                        RetrofitUtils.getDefServer().footprintPoster(UserDataHelper.getInstance().loginToken, id),
                        this@MainWebViewOtherActivity,
                        Consumer { response ->
                            if (response.isSuccess)
                                // On success the response data is passed straight to the share
                                // dialog, with an empty second text and true as the last argument.
                                SimpleUrlShareDialog(this@MainWebViewOtherActivity, response.data, "", true).show()
                            else
                                toast("分享失败")
                            hideLoading()
                        },
                        Consumer { throwable ->
                            hideLoading()
                            toast(throwable.message)
                        }
                    )
                    return true
                }

                if (url.contains("app:jiwei_share/")) {
                    //分享极味
                    val id = url.substring(url.indexOf("/") + 1)
                    showLoading()
                    RxJavaHelper.autoDispose(
                        RetrofitUtils.getDefServer().jiWeiLogsPoster(UserDataHelper.getInstance().loginToken, id.toInt()),
                        this@MainWebViewOtherActivity,
                        Consumer { response ->
                            if (response.isSuccess) {
                                SimpleUrlShareDialog(
                                    this@MainWebViewOtherActivity,
                                    response.data,
                                    "",
                                    true
                                ).show()
                            } else {
                                toast("分享失败")
                            }
                            hideLoading()
                        },
                        Consumer { throwable ->
                            hideLoading()
                            toast(throwable.message)
                        }
                    )
                    return true
                }

                //攻略分享
                if (url.contains("app:strategy_share/")) {
                    // Here the text after the first "/" is treated as a strategy serial and passed
                    // unchanged to the share-info request.
                    val strategySn = url.substring(url.indexOf("/") + 1)
                    showLoading()
                    RxJavaHelper.autoDispose(
                        RetrofitUtils.getDefServer().getShareInfoStrategy(strategySn),
                        this@MainWebViewOtherActivity,
                        Consumer { response ->
                            if (response.isSuccess) {
                                val shareInfo = response.data
                                // Unlike the two poster branches, the dialog gets the URL from the
                                // share info, and false as the last argument.
                                SimpleUrlShareDialog(this@MainWebViewOtherActivity, shareInfo.getUrl(), "", false)
                                    .show()
                            } else
                                toast("分享失败")
                            hideLoading()
                        },
                        Consumer { throwable ->
                            hideLoading()
                            toast(throwable.message)
                        }
                    )
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reached when no marker matches or an exception was caught, letting the WebView load
            // the URL normally.
            return false
        }
    }

    /**
     * 重新设置Url
     */
    fun loadUrl(url: String?) {
        // Calls made before initWebView are dropped rather than queued.
        if (agentWeb != null) {
            agentWeb!!.urlLoader.loadUrl(url)
        }
    }

    override fun onResume() {
        if (null != agentWeb) {
            // The WebView is resumed before the base activity resumes; pause and destroy below use
            // the same order.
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
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // AgentWeb gets the key first, for example to step back through page history; only keys it
        // does not handle reach the default activity handling.
        return if (agentWeb != null && agentWeb!!.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)

    }

    companion object {

        /**
         * Values for the ARGS_KEY_TYPE extra, each mapped to one bundled HTML file in initView.
         */
        const val TYPE_ABOUT = 0
        const val TYPE_REGISTRATION_PROTOCOL = 1
        const val TYPE_PRIVACY_POLICY = 2
        const val TYPE_HELP_G = 3

        /**
         * Extra names: ARGS_TYPE_MODE holds the Boolean that selects asset mode, and ARGS_KEY_TYPE
         * holds the Int that picks the asset.
         */
        const val ARGS_TYPE_MODE = "ARGS_TYPE_MODE"
        const val ARGS_KEY_TYPE = "ARGS_TYPE"
    }
}
