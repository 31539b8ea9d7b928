/*
 * Installed through KalleConfig.Builder.addInterceptor, it runs after the server redirect and so
 * logs the URL that is really sent.
 */
package com.zenvabex.common.net.connect.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its reply status under tag; with logBody also the reply's body.
 */
public class LoggerInterceptor implements Interceptor {

    private final String tag;
    private final boolean logBody;

    public LoggerInterceptor(String tag, boolean logBody) {
        this.tag = tag;
        this.logBody = logBody;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Logging happens only after the reply arrives; a call that throws here is not logged.
        Response response = chain.proceed(request);
        Log.i(tag, request.method() + " " + request.url() + " -> " + response.code());
        if (logBody) {
            // peekBody copies the whole body into memory without consuming it, so the converter
            // can still read it afterwards.
            Log.i(tag, response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }
}
