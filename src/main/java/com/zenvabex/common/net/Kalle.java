/*
 * Each instance builds one request: the static get or post fixes the method and URL, param calls
 * fill an ordered map, and perform turns them into an OkHttp Request and enqueues it. Both perform
 * and Download.perform wrap their callback in a Delivery. Its onReply and onFailure run on
 * OkHttp's thread and post the callback calls to MAIN. setConfig must run before any perform,
 * since enqueue and the reply path read config without a check. onStart is called at once on the
 * caller's thread.
 */
package com.zenvabex.common.net;

import android.os.Handler;
import android.os.Looper;

import com.zenvabex.common.net.download.Callback;
import com.zenvabex.common.net.simple.SimpleCallback;
import com.zenvabex.common.net.simple.SimpleResponse;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * A request to the app's server: Kalle.get(url) sends its params in the query, Kalle.post(url) as a form;
 * perform runs it over the configured OkHttp client (see setConfig) and reports to the callback on the main
 * thread. Kalle.Download saves a file.
 */
public class Kalle {

    /**
     * Shared by all requests; every callback method except onStart is posted here.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static KalleConfig config;

    private final String method;
    private final String url;
    /**
     * Keeps insertion order, so params are sent in the order given; a repeated key replaces its
     * value in place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    private Kalle(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static void setConfig(KalleConfig kalleConfig) {
        config = kalleConfig;
    }

    public static Kalle get(String url) {
        return new Kalle("GET", url);
    }

    public static Kalle post(String url) {
        return new Kalle("POST", url);
    }

    /** A null value is sent empty. */
    public Kalle param(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public Kalle param(String key, int value) {
        return param(key, String.valueOf(value));
    }

    /** With optional, a null value leaves the param out. */
    public Kalle param(String key, String value, boolean optional) {
        return optional && value == null ? this : param(key, value);
    }

    public <S> void perform(SimpleCallback<S> callback) {
        // Runs synchronously, before any network work starts.
        callback.onStart();
        Delivery delivery = new Delivery() {
            @Override
            void onReply(Response response) throws IOException {
                // The body is read and converted here, on OkHttp's thread, because enqueue closes
                // the response as soon as onReply returns; the posted lambda only sees the
                // finished reply.
                SimpleResponse<S, String> reply = config.converter.convert(callback.getSucceedType(), response);
                MAIN.post(() -> {
                    callback.onResponse(reply);
                    callback.onEnd();
                });
            }

            @Override
            void onFailure(IOException e) {
                MAIN.post(() -> {
                    callback.onException(e);
                    callback.onEnd();
                });
            }
        };
        // A malformed URL fails through the same delivery, so the callback still gets onException
        // and then onEnd on the main thread.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            delivery.onFailure(new IOException("not a URL: " + url));
            return;
        }
        Request.Builder request = new Request.Builder();
        if ("GET".equals(method)) {
            // Params are appended to any query the URL already has, and addQueryParameter encodes
            // them.
            HttpUrl.Builder query = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue());
            }
            request.url(query.build());
        } else {
            // Any method but GET sends a form body, even an empty one when no param was set.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            request.url(httpUrl).post(form.build());
        }
        enqueue(request.build(), delivery);
    }

    /**
     * Runs the request unless the network is known to be down, and hands the reply or the failure to delivery
     * on OkHttp's thread.
     */
    private static void enqueue(Request request, Delivery delivery) {
        // With no BroadcastNetwork configured the check is skipped; when it reports offline, the
        // delivery fails at once and no call is made.
        if (config.network != null && !config.network.isAvailable()) {
            delivery.onFailure(new IOException("network unavailable"));
            return;
        }
        config.client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                delivery.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closes the response after onReply, whether it returns or throws.
                try (Response reply = response) {
                    delivery.onReply(reply);
                } catch (IOException e) {
                    delivery.onFailure(e);
                }
            }
        });
    }

    /**
     * The bridge between enqueue and a perform method; onReply must consume the response before it
     * returns.
     */
    private abstract static class Delivery {

        abstract void onReply(Response response) throws IOException;

        abstract void onFailure(IOException e);
    }

    /**
     * Kalle.Download.get(url).directory(dir).perform(callback) saves the file under the URL's file name in dir.
     */
    public static class Download {

        private final String url;
        private String directory;

        private Download(String url) {
            this.url = url;
        }

        public static Download get(String url) {
            return new Download(url);
        }

        public Download directory(String directory) {
            this.directory = directory;
            return this;
        }

        public void perform(Callback callback) {
            callback.onStart();
            Delivery delivery = new Delivery() {
                @Override
                void onReply(Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        throw new IOException("download failed: HTTP " + response.code());
                    }
                    // Uses the URL of the request actually sent, after interceptors and redirects;
                    // for example, a path ending in voices/a.mp3 is saved as a.mp3 in directory.
                    List<String> segments = response.request().url().pathSegments();
                    File file = new File(directory, segments.get(segments.size() - 1));
                    // Creates the directory when it is missing; an existing file of that name is
                    // overwritten.
                    file.getParentFile().mkdirs();
                    // Streams the body straight to disk on OkHttp's thread, so a large file is
                    // never held in memory.
                    try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        sink.writeAll(response.body().source());
                    }
                    // Posted only after the sink is closed, so the path given to onFinish points
                    // at a complete file.
                    MAIN.post(() -> {
                        callback.onFinish(file.getAbsolutePath());
                        callback.onEnd();
                    });
                }

                @Override
                void onFailure(IOException e) {
                    MAIN.post(() -> {
                        callback.onException(e);
                        callback.onEnd();
                    });
                }
            };
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                delivery.onFailure(new IOException("not a URL: " + url));
                return;
            }
            enqueue(new Request.Builder().url(httpUrl).build(), delivery);
        }
    }
}
