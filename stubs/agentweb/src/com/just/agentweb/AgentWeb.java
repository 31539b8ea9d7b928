// Stand-in for AgentWeb: puts an Android WebView (under a thin loading bar) into a parent view, loads urls and forwards lifecycle and Back to it.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class AgentWeb {
    private final WebView webView;

    private AgentWeb(Builder builder) {
        webView = new WebView(builder.activity);
        FrameLayout frame = new FrameLayout(builder.activity);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.indicator) {
            ProgressBar bar = new ProgressBar(builder.activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            frame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (3 * builder.activity.getResources().getDisplayMetrics().density)));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    bar.setProgress(newProgress);
                    bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            });
        }
        if (builder.webViewClient != null) webView.setWebViewClient(builder.webViewClient);
        builder.parent.addView(frame, builder.layoutParams);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }

    /** The WebView (AgentWeb's web creator). */
    public AgentWeb getWebCreator() {
        // getWebCreator, getWebLifeCycle and getUrlLoader all return this same object in this
        // stub, whereas AgentWeb returns separate IWebCreator, WebLifeCycle and IUrlLoader
        // objects.
        return this;
    }

    public WebView getWebView() {
        return webView;
    }

    /** Forwards the page's lifecycle (AgentWeb's web lifecycle). */
    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void onResume() {
        webView.onResume();
        webView.resumeTimers();
    }

    public void onPause() {
        webView.onPause();
        webView.pauseTimers();
    }

    public void onDestroy() {
        if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }

    /** Loads urls (AgentWeb's url loader). */
    public AgentWeb getUrlLoader() {
        return this;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** Back goes to the previous page while there is one. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean indicator;
        private WebViewClient webViewClient;
        private AgentWeb agentWeb;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder createAgentWeb() {
            agentWeb = new AgentWeb(this);
            return this;
        }

        public Builder ready() {
            // ready() and createAgentWeb() return the Builder itself here, where AgentWeb returns
            // a PreAgentWeb.
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null) agentWeb.loadUrl(url);
            return agentWeb;
        }

        public AgentWeb get() {
            return agentWeb;
        }
    }
}
