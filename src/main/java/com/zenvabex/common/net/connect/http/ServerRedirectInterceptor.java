/*
 * Reads the system property on every request, so setting or clearing it takes effect for the next
 * call without rebuilding the client.
 */
package com.zenvabex.common.net.connect.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When the setting gwei.server (a base URL such as http://127.0.0.1:18080/) is set, sends every request to
 * that server, keeping its path and query; otherwise requests go where they name.
 */
public class ServerRedirectInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl server = HttpUrl.parse(System.getProperty("gwei.server", ""));
        // When the property is unset or not a URL, parse returns null and the request goes out
        // unchanged.
        if (server == null) {
            return chain.proceed(request);
        }
        // Only scheme, host and port come from the server URL and any path it has is ignored; the
        // request keeps its own path and query.
        HttpUrl url = request.url().newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
