// Stand-in for the app's server (stubs/server): a JDK HTTP server answering the app's API from data held in memory.
package com.zenvorio.gwei.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start it with {@link #start(int)} and point the app at {@link #baseUrl()} with the system property
 * {@code gwei.server}: the app's HTTP clients then send every request here, with its original path.
 * Replies are {@code {"code":0,"status":"success","msg":..,"data":..}}; failures carry code 1 and the
 * message, an unknown or expired login_token code 10000.
 */
public final class GweiServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** A reply sent as it is, without the code/msg/data envelope (foreign hosts, posters, tiles). */
    static final class Raw {
        final Object body;
        final String type;

        Raw(Object body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final Store store;

    private GweiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        Accounts.routes(this);
        Feed.routes(this);
        Jiwei.routes(this);
        Strategies.routes(this);
        Contests.routes(this);
        Plans.routes(this);
        Mall.routes(this);
        Misc.routes(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Starts a server on the port (0: any free port). */
    public static GweiServer start(int port) throws IOException {
        GweiServer s = new GweiServer(port);
        s.http.start();
        return s;
    }

    /** The base URL, e.g. "http://127.0.0.1:18080/", the value for -Dgwei.server. */
    public String baseUrl() {
        return store.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Test hook: the last SMS code sent to the phone (the server only logs it). */
    public synchronized String smsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    /** Test hook: the billing stand-in never pays by itself; a test marks an order paid here. */
    public synchronized boolean markPaid(String orderCode) {
        return Mall.markPaid(store, orderCode);
    }

    /** Test hook: the token stops working, as an expired log-in does. */
    public synchronized void expireToken(String token) {
        store.expire(token);
    }

    public static void main(String[] args) throws Exception {
        GweiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("gwei stand-in server at " + s.baseUrl() + " (start the app with -Dgwei.server=" + s.baseUrl() + ")");
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    static void log(String line) {
        System.out.println("[gwei-server] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req q = new Req(ex, store);
            Object out;
            synchronized (this) {
                out = answer(q);
            }
            if ("PUT".equals(q.method)) {
                // The ETag is the upper-case hex of Arrays.hashCode over the body, not the MD5 of
                // the content that Alibaba Cloud OSS returns for a simple upload, so a client
                // comparing it with an MD5 will not find a match.
                ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(q.body)).toUpperCase() + "\"");
                ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
            }
            if (out instanceof Raw) {
                Raw raw = (Raw) out;
                send(ex, 200, raw.type, raw.body instanceof byte[] ? (byte[]) raw.body : GSON.toJson(raw.body).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object answer(Req q) {
        if ("PUT".equals(q.method)) return Misc.ossPut(q);
        Handler h = routes.get(q.path);
        if (h == null) h = routes.get(q.path.replaceAll("/[^/]+$", "/*"));
        if (h == null) {
            byte[] file = store.files.get(q.path);
            if (file != null) return new Raw(file, q.path.endsWith(".png") ? "image/png" : "application/octet-stream");
            log(q.method + " /" + q.path + " -> no such api");
            return envelope(404, "no such api: /" + q.path, JsonNull.INSTANCE, q);
        }
        try {
            Object data = h.handle(q);
            if (data instanceof Raw) return data;
            log(q.method + " /" + q.path + " -> ok");
            return envelope(0, q.msg != null ? q.msg : "GET".equals(q.method) ? "success" : "操作成功", J.el(data), q);
        } catch (Fail f) {
            log(q.method + " /" + q.path + " -> " + f.code + " " + f.getMessage());
            return envelope(f.code, f.getMessage(), JsonNull.INSTANCE, q);
        } catch (Exception e) {
            e.printStackTrace();
            return envelope(500, "服务器错误", JsonNull.INSTANCE, q);
        }
    }

    private static JsonObject envelope(int code, String msg, JsonElement data, Req q) {
        JsonObject r = J.o("code", code, "status", code == 0 ? "success" : "error", "msg", msg, "message", msg, "data", data);
        if (code == 0) for (Map.Entry<String, JsonElement> e : q.extra.entrySet()) r.add(e.getKey(), e.getValue());
        return r;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
