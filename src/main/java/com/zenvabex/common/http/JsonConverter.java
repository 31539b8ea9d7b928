/*
 * Turns an OkHttp reply into a SimpleResponse in three steps: first the HTTP status, then the
 * envelope parsed into Reply, then data parsed into the type the callback asks for. Any failure
 * along the way gives a response with no data and a message, so callers only need to check
 * isSucceed, and the HTTP code is kept in every case. It runs on OkHttp's thread. An IOException
 * while reading the body is thrown on to Kalle, which reports it as a failure.
 */
package com.zenvabex.common.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zenvabex.common.R;
import com.zenvabex.common.net.simple.SimpleResponse;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Reads the server's reply {code, msg|message, status, data, ...}: it succeeds when status is "success" or code
 * is 0 or 200, and then data is read as the callback's type (a String type gets data's JSON text); otherwise the
 * message is the failure.
 */
public class JsonConverter {

    /**
     * Used only to look up the generic network error text.
     */
    private final Context context;
    private final Gson gson = new Gson();

    public JsonConverter(Context context) {
        this.context = context;
    }

    public <S> SimpleResponse<S, String> convert(Type succeedType, Response response) throws IOException {
        int httpCode = response.code();
        String error = context.getString(R.string.network_error);
        if (!response.isSuccessful()) {
            return new SimpleResponse<>(httpCode, null, error);
        }
        Reply reply;
        try {
            // Gson returns null for an empty body, and the next check turns that into the generic
            // error.
            reply = gson.fromJson(response.body().string(), Reply.class);
        } catch (JsonParseException e) {
            reply = null;
        }
        if (reply == null) {
            return new SimpleResponse<>(httpCode, null, error);
        }
        // Any one of the three marks success. For example, {"status":"success","code":500}
        // succeeds, while {"code":1,"msg":"bad"} fails with "bad". With neither msg nor message,
        // the generic error is used.
        if (!"success".equals(reply.status) && reply.code != 0 && reply.code != 200) {
            String message = reply.msg != null ? reply.msg : reply.message;
            return new SimpleResponse<>(httpCode, null, message != null ? message : error);
        }
        S succeed;
        try {
            succeed = data(reply.data, succeedType);
        } catch (JsonParseException e) {
            return new SimpleResponse<>(httpCode, null, error);
        }
        // A success whose data is absent or JSON null gives null data and no message, so isSucceed
        // is still true.
        return new SimpleResponse<>(httpCode, succeed, null,
                reply.count_create, reply.count_collected, reply.count_own, reply.count_lose);
    }

    @SuppressWarnings("unchecked")
    private <S> S data(JsonElement data, Type type) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // Compared by identity, so only the raw String class takes this branch: a primitive such
        // as 5 becomes "5", and an object or array becomes its JSON text.
        if (type == String.class) {
            return (S) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        return gson.fromJson(data, type);
    }

    private static class Reply {
        /**
         * Starts at -1 so that a reply without a code field is not taken for code 0; Gson keeps
         * this value because Reply has a no-argument constructor.
         */
        int code = -1;
        String status;
        String msg;
        String message;
        JsonElement data;
        /**
         * Counts missing from the reply stay 0.
         */
        int count_create;
        int count_collected;
        int count_own;
        int count_lose;
    }
}
