// Stand-in for AgentWeb's WebViewClient: the app's page callbacks, an Android WebViewClient.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
