/*
 * Shows a web page in an AgentWeb-managed WebView, taking its URL and title from the launching
 * intent's extras, and turns special links in that page into native screens. initView reads the
 * extras, sets up the title bar and its share sheet, then calls loadUrl. loadUrl builds the
 * AgentWeb instance that the lifecycle and key overrides later forward to. The inner client
 * intercepts navigation: tel: links go to the system handler, and links containing an app: marker
 * open detail, map, comment or profile screens or fetch share data for a share dialog. Several
 * branches start a network request and return at once, so the screen or dialog appears only when
 * the callback runs.
 */
package com.zenvorio.gwei.activity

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
import android.widget.TextView
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.find.CommentCameraActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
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
import com.zenvabex.common.util.AppManager
import com.zenvabex.common.util.Logger
import com.zenvabex.common.util.StringUtil
import com.zenvabex.common.view.TitleBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import io.reactivex.functions.Consumer

/**
 * Lifecycle order matters here: BaseActivity is expected to call initView, and initView is where
 * loadUrl creates agentWeb, so agentWeb stays null until then.
 */
class MainWebViewActivity : BaseActivity() {

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar.keyboardEnable(true).fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * Null until loadUrl runs; every override that touches it checks for null first.
     */
    private var agentWeb: AgentWeb? = null
    private var mUrl: String? = null
    /**
     * When this extra is empty, the title bar is filled later from the loaded page's own title
     * (see onPageFinished).
     */
    private var title: String? = null
    /**
     * A value of 0 turns the "share link" action in the bottom sheet into a no-op, because the
     * request is sent only for a non-zero id.
     */
    private var jiwei_log_id: Int = 0

    /**
     * A single client instance is created with the activity and handed to AgentWeb in loadUrl, so
     * all link interception goes through it.
     */
    private val mWebViewClient = MainWebViewClient()
    override fun initData() {
    }

    /**
     * Reads the three extras before anything uses them, because both the title bar and the share
     * sheet read the fields filled here.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mUrl = getBundleExtrasString("mUrl")
        title = getBundleExtrasString("title")
        jiwei_log_id = getBundleExtrasInteger("jiwei_log_id")
        findViewById<TitleBarLayout>(R.id.mTitleBar).setLeftBack(View.OnClickListener { finish() })
        findViewById<TitleBarLayout>(R.id.mTitleBar).setTitle(StringUtil.getSubStrDot(title))
        // Each tap builds a new BottomSheetDialog from bottom_dialog_footstep_more and hides every
        // row except "share link" and "cancel".
        findViewById<TitleBarLayout>(R.id.mTitleBar).setRightImage(R.mipmap.remark_share, View.OnClickListener {
            val mBottomSheetDialog = BottomSheetDialog(this)

            val dialogView =
                View.inflate(this, R.layout.bottom_dialog_footstep_more, null)
            val compile: TextView = dialogView.findViewById(R.id.compile)
            val remove: TextView = dialogView.findViewById(R.id.remove)
            val shareLink: TextView = dialogView.findViewById(R.id.share_link)
            val share: TextView = dialogView.findViewById(R.id.share)
            share.visibility = View.GONE
            compile.visibility = View.GONE
            remove.visibility = View.GONE
            shareLink.setOnClickListener {
                // With jiwei_log_id 0 the tap does nothing: no loading indicator and no request.
                if (jiwei_log_id != 0) {
                    showLoading()
                    // The request is tied to this activity through RxJavaHelper.autoDispose; the
                    // loading indicator is hidden in both the success and the error consumer, so
                    // it does not stay on screen after a failure.
                    RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getJiWeiShare(jiwei_log_id),
                        this, Consumer {
                            if (it.isSuccess) {
                                SimpleUrlShareDialog(
                                    this,
                                    it.data.url,
                                    it.data.title,
                                    false
                                ).show()
                            } else {
                                toast(it.message)
                            }
                            // Runs after either branch, so a response with isSuccess false still
                            // clears the loading indicator.
                            hideLoading()
                        }, Consumer {
                            hideLoading()
                            toast(it.message)
                        })
                }
            }

            share.setOnClickListener {
            }

            dialogView.findViewById<TextView>(R.id.cancel).setOnClickListener {
                mBottomSheetDialog.dismiss()
            }
            mBottomSheetDialog.setContentView(dialogView)
            mBottomSheetDialog.show()
        })
        // Loading happens last, after the title bar is set up, so a page title from onPageFinished
        // can overwrite the title set above.
        loadUrl(mUrl)
    }


    /**
     * Builds a new AgentWeb inside webViewContainer and starts loading url; calling it again
     * replaces the agentWeb reference with a new instance.
     */
    fun loadUrl(url: String?) {
        // The layout params of -1, -1 are FrameLayout MATCH_PARENT in both directions, so the
        // WebView fills its container. mWebViewClient is installed here, which is how doNext
        // receives navigations.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<FrameLayout>(R.id.webViewContainer), FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(url)

        // The settings are applied to the WebView that AgentWeb created, and only after go(url)
        // has been called on it.
        val mWebView = agentWeb!!.webCreator.webView
        val settings = mWebView.settings
        settings.defaultTextEncodingName = "UTF-8"
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.setDisplayZoomControls(false)
        settings.useWideViewPort = true
        settings.loadsImagesAutomatically = true
        // Lets page media start playing without a tap.
        settings.mediaPlaybackRequiresUserGesture = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
    }

    /**
     * Forwards to AgentWeb's lifecycle helper before the superclass call; the null check covers
     * callbacks that arrive before loadUrl has built agentWeb.
     */
    override fun onResume() {
        if (agentWeb != null) {
            agentWeb!!.webLifeCycle.onResume()
        }
        super.onResume()
    }

    override fun onPause() {
        if (agentWeb != null) {
            agentWeb!!.webLifeCycle.onPause()
        }
        super.onPause()
    }

    /**
     * Lets AgentWeb release its WebView while the activity is being torn down; it is skipped when
     * agentWeb was never created.
     */
    override fun onDestroy() {
        if (agentWeb != null) {
            agentWeb!!.webLifeCycle.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * AgentWeb gets the first chance to consume the key. Only when handleKeyEvent returns false
     * does the activity's default handling run, such as finishing on a back press.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (agentWeb != null) {
            if (agentWeb!!.handleKeyEvent(keyCode, event)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Inner class, so it can reach the activity's title field, toast, loading helpers and
     * startActivity directly.
     */
    private inner class MainWebViewClient : WebViewClient() {

        /**
         * Only fills the title when none came in the intent; the page title is shortened with
         * StringUtil.getSubStrDot using a limit of 6.
         */
        override fun onPageFinished(view: WebView, url: String) {
            if (StringUtil.isEmpty(title)) {
                this@MainWebViewActivity.findViewById<TitleBarLayout>(R.id.mTitleBar)
                    .setTitle(StringUtil.getSubStrDot(view.title, 6))
            }
        }

        /**
         * Newer WebView callback: a URL that doNext handles is consumed here; otherwise the
         * decision is left to AgentWeb's WebViewClient.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return doNext(view, request?.url?.toString()) || super.shouldOverrideUrlLoading(
                view,
                request
            )
        }

        /**
         * Older, string-based callback: the result is exactly doNext's, with no fallback to the
         * superclass.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return doNext(view, url)
        }

        /**
         * Returns true when the URL was handled natively and the WebView must not load it. It
         * returns false for an empty URL, for a URL matching no branch, and for any branch that
         * throws.
         */
        private fun doNext(view: WebView?, url: String?): Boolean {
            // An empty or null URL is never intercepted; after this check the later url!! cannot
            // throw.
            if (TextUtils.isEmpty(url)) return false
            // Any exception in the branches below, such as Integer.parseInt on a non-numeric id,
            // is caught and printed, and the method then falls through to return false.
            try {
                Logger.e(url!!)
                // Branches are tested in order and the first match wins. Apart from tel:, they are
                // matched with contains, so the marker may appear anywhere in the URL.
                when {
                    // For example "tel:123" is passed to an ACTION_VIEW intent, and the WebView is
                    // told not to load it.
                    url.startsWith("tel:") -> {
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        this@MainWebViewActivity.startActivity(intent)
                        return true
                    }
                    url.contains("app:footprint_detail/") -> {
                        // The id is everything after the first "/", so "app:footprint_detail/42"
                        // yields "42". It is passed on as a String without parsing.
                        val substring = url!!.substring(url!!.indexOf("/") + 1)
                        this@MainWebViewActivity.goToNext(
                            FootStepDetailSecondActivity::class.java, substring
                        )
                        AnalyticsUtils.getInstance()
                            .logEvent2FootprintDetails("攻略")
                        return true
                    }
                    // Looks up the record by id first and opens GWeiDetailsActivity with the id
                    // taken from the response, not the one from the URL.
                    url.contains("app:jiwei_detail/") -> {
                        val substring = url!!.substring(url!!.indexOf("/") + 1)
                        Kalle.get(Api.JI_WEI_DETAIL)
                            .param("jiwei_log_id", substring)
                            .perform(object : SimpleCallback<Square>() {
                                override fun onResponse(response: com.zenvabex.common.net.simple.SimpleResponse<Square, String>) {
                                    if (response.isSucceed) {
                                        val squareDetail = response.succeed()
                                        val intent = Intent(
                                            this@MainWebViewActivity,
                                            GWeiDetailsActivity::class.java
                                        )
                                        intent.putExtra(
                                            "INTENT_ARGS_JI_WEI_LOG_ID",
                                            squareDetail.getJiwei_log_id()
                                        )
                                        startActivity(intent)
                                        AnalyticsUtils.getInstance().logEvent2JiWeiDetail("Web页面")
                                    } else {
                                        this@MainWebViewActivity.toast(response.failed())
                                    }
                                }
                            })
                        // Returns true as soon as the request is sent; the detail screen or an
                        // error toast follows only when the callback runs.
                        return true
                    }
                    // Resolves a strategy_sn to a strategy and opens a new instance of this same
                    // activity with that strategy's title and url as the "title" and "mUrl"
                    // extras.
                    url.contains("app:strategy_detail/") -> {
                        val substring = url!!.substring(url!!.indexOf("/") + 1)
                        Kalle.get(Api.NEAR_STRATEGY_LIST)
                            .param("strategy_sn", substring)
                            .perform(object : SimpleCallback<StratrgyAddList>() {
                                override fun onResponse(response: com.zenvabex.common.net.simple.SimpleResponse<StratrgyAddList, String>) {
                                    if (response.isSucceed) {
                                        val simpleResponse = response.succeed()
                                        val strategy = simpleResponse.strategy
                                        // A successful response without a strategy shows a toast
                                        // and opens nothing.
                                        if (strategy == null) {
                                            this@MainWebViewActivity.toast("攻略信息为空")
                                            return
                                        }
                                        val intent = Intent(
                                            this@MainWebViewActivity.applicationContext,
                                            MainWebViewActivity::class.java
                                        )
                                        intent.putExtra("title", strategy.strategy_title)
                                        intent.putExtra("mUrl", strategy.url)
                                        startActivity(intent)
                                    } else {
                                        this@MainWebViewActivity.toast(response.failed())
                                    }
                                }
                            })
                        return true
                    }
                    // The id must parse as an integer; otherwise the exception handler makes
                    // doNext return false.
                    url.contains("app:member_detail/") -> {
                        val memberId = url.substring(url.indexOf("/") + 1)
                        // For example, with a logged-in memberId of 7, "app:member_detail/7" goes
                        // to the user's own page in MainActivity, while "app:member_detail/8"
                        // opens PersonalOtherActivity with 8.
                        if (Integer.parseInt(memberId) == UserDataHelper.getInstance().memberId) {
                            //跳转至我的
                            AppManager.getAppManager().finishActivity(MainActivity::class.java)
                            val intent =
                                Intent(this@MainWebViewActivity.applicationContext, MainActivity::class.java)
                            intent.putExtra("index", 3)
                            startActivity(intent)
                        } else {
                            this@MainWebViewActivity.goToNext(
                                PersonalOtherActivity::class.java,
                                Integer.parseInt(memberId)
                            )
                        }
                        return true
                    }
                    // The id is parsed to Int and stored in a CommonMapConfig built with 0, then
                    // passed under "ARGS_COMMON_MAP_CONFIG" to CommonMapActivity.
                    url.contains("app:jiwei_map/") -> {
                        val jiweiId = url.substring(url.indexOf("/") + 1)
                        val intent = Intent(this@MainWebViewActivity, CommonMapActivity::class.java)
                        val mapConfig = CommonMapFragment.CommonMapConfig(0)
                        mapConfig.jiWeiId = Integer.parseInt(jiweiId)
                        intent.putExtra("ARGS_COMMON_MAP_CONFIG", mapConfig)
                        startActivity(intent)
                        AnalyticsUtils.getInstance().logEvent2Map("H5页面")
                        return true
                    }
                    url.contains("app:jiwei_comment_list/") -> {
                        val jiweiId = url.substring(url!!.indexOf("/") + 1)
                        val intent = Intent(
                            this@MainWebViewActivity.applicationContext,
                            CommentCameraActivity::class.java
                        )
                        // The id is put in as a String extra, unlike the Int read from the
                        // "jiwei_log_id" extra in initView, so the receiving screen has to read a
                        // String.
                        intent.putExtra("jiwei_log_id", jiweiId)
                        startActivity(intent)
                        return true
                    }
                    url.contains("app:footprint_comment_list/") -> {
                        val footprint_id = url!!.substring(url!!.indexOf("/") + 1)
                        val intent = Intent(
                            this@MainWebViewActivity.applicationContext,
                            CommentActivity::class.java
                        )
                        // footprint_id is also passed as an unparsed String.
                        intent.putExtra("footprint_id", footprint_id)
                        startActivity(intent)
                        return true
                    }
                    // Requests a poster for the footprint with the current login token. On success
                    // the returned data is passed directly to SimpleUrlShareDialog with an empty
                    // title and true as the last argument.
                    url.contains("app:footprint_share/") -> {
                        val footPrintId = url.substring(url!!.indexOf("/") + 1)
                        showLoading()
                        RxJavaHelper.autoDispose(
                            RetrofitUtils.getDefServer()
                                .footprintPoster(
                                    UserDataHelper.getInstance().loginToken,
                                    footPrintId
                                ),
                            this@MainWebViewActivity,
                            Consumer {
                                if (it.isSuccess) {
                                    SimpleUrlShareDialog(
                                        this@MainWebViewActivity,
                                        it.data,
                                        "",
                                        true
                                    ).show()
                                } else {
                                    toast("分享失败")
                                }
                                // Runs after either branch, so the loading indicator clears even
                                // when the server reports failure.
                                hideLoading()
                            },
                            Consumer {
                                hideLoading()
                                toast(it.message)
                            })
                        return true
                    }
                    // Same flow as the footprint share, but the id is parsed to Int first; a
                    // non-numeric id throws before showLoading, so no indicator is left showing.
                    url.contains("app:jiwei_share/") -> {
                        val jiweiLogId = url.substring(url!!.indexOf("/") + 1)
                        showLoading()
                        RxJavaHelper.autoDispose(
                            RetrofitUtils.getDefServer().jiWeiLogsPoster(
                                UserDataHelper.getInstance().loginToken,
                                Integer.parseInt(jiweiLogId)
                            ),
                            this@MainWebViewActivity,
                            Consumer {
                                if (it.isSuccess) {
                                    SimpleUrlShareDialog(
                                        this@MainWebViewActivity,
                                        it.data,
                                        "",
                                        true
                                    ).show()
                                } else {
                                    toast("分享失败")
                                }
                                hideLoading()
                            },
                            Consumer {
                                hideLoading()
                                toast(it.message)
                            })
                        return true
                    }
                    // Unlike the two poster branches, this one passes data.url to the dialog with
                    // false as the last argument, matching the title-bar share in initView.
                    url.contains("app:strategy_share/") -> {
                        val strategySn = url.substring(url!!.indexOf("/") + 1)
                        showLoading()
                        RxJavaHelper.autoDispose(
                            RetrofitUtils.getDefServer().getShareInfoStrategy(strategySn),
                            this@MainWebViewActivity,
                            Consumer {
                                if (it.isSuccess) {
                                    val simpleUrlShareDialog =
                                        SimpleUrlShareDialog(
                                            this@MainWebViewActivity,
                                            it.data.url,
                                            "",
                                            false
                                        )
                                    simpleUrlShareDialog.show()
                                } else {
                                    toast("分享失败")
                                }
                                hideLoading()
                            },
                            Consumer {
                                hideLoading()
                                toast(it.message)
                            })
                        return true
                    }
                }
            } catch (e: Exception) {
                // After printing, control reaches the final return, so a failing branch leaves the
                // URL to the WebView.
                e.printStackTrace()
            }

            // Reached when no marker matched or a branch threw; the WebView then handles the URL
            // itself.
            return false
        }

    }

}
