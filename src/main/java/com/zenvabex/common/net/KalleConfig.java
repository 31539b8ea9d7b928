/*
 * Collects Kalle's settings through a Builder and freezes them into a KalleConfig, which
 * Kalle.setConfig installs. The fields are package-private so Kalle reads them directly. Every
 * request needs client and converter, while network may stay null to skip the offline check.
 */
package com.zenvabex.common.net;

import com.zenvabex.common.http.JsonConverter;
import com.zenvabex.common.net.connect.BroadcastNetwork;
import com.zenvabex.common.net.connect.http.ServerRedirectInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Settings of Kalle: the OkHttp client (timeouts, interceptors, and the redirect to gwei.server), the network
 * state and the converter of replies.
 */
public class KalleConfig {

    final OkHttpClient client;
    final BroadcastNetwork network;
    final JsonConverter converter;

    private KalleConfig(Builder builder) {
        // Each build makes a new OkHttpClient from the builder's current settings.
        client = builder.client.build();
        network = builder.network;
        converter = builder.converter;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * Added first, so it runs before any interceptor from addInterceptor; those, such as a
         * LoggerInterceptor, see the rewritten URL.
         */
        private final OkHttpClient.Builder client = new OkHttpClient.Builder().addInterceptor(new ServerRedirectInterceptor());
        private BroadcastNetwork network;
        private JsonConverter converter;

        public Builder connectionTimeout(long timeout, TimeUnit unit) {
            client.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            client.readTimeout(timeout, unit);
            return this;
        }

        public Builder network(BroadcastNetwork network) {
            this.network = network;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            // Interceptors run in the order they were added, after the server redirect.
            client.addInterceptor(interceptor);
            return this;
        }

        public Builder converter(JsonConverter converter) {
            this.converter = converter;
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig(this);
        }
    }
}
