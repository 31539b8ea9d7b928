/*
 * Builds a WebView in code, puts it in the layout's container and loads the "mUrl" extra; the
 * title bar's back button closes the screen, and onDestroy frees the WebView.
 */
package com.zenvabex.common.base;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zenvabex.common.R;
import com.zenvabex.common.util.StringUtil;
import com.zenvabex.common.view.TitleBarLayout;

/**
 * Shows the page of the extra "mUrl" under a title bar with the extra "title".
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getScrollViewContentLayoutId() {
        return R.layout.base_activity_webview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarLayout titleBar = findViewById(R.id.title_bar_second);
        titleBar.setTitle(StringUtil.getSubStrDot(getBundleExtrasString("title")));
        titleBar.setLeftBack(v -> finish());
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, links would open outside the app; with this default one they
        // load in this view.
        webView.setWebViewClient(new WebViewClient());
        FrameLayout container = findViewById(R.id.web_view_container_second);
        container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(getBundleExtrasString("mUrl"));
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super, so the WebView's resources are freed together with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
