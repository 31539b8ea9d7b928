// Stand-in for the app's server (stubs/server): one parsed HTTP request (query, form, multipart, body).
package com.zenvorio.gwei.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    final String method;
    /** Path without the leading slash, e.g. "publicapi/users/userinfo". */
    final String path;
    final byte[] body;
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    final Store store;
    /** Top-level fields added to the reply beside code/msg/data (the counters SimpleResponse reads). */
    final JsonObject extra = new JsonObject();
    String msg;

    static final class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    Req(HttpExchange ex, Store store) throws IOException {
        this.store = store;
        method = ex.getRequestMethod();
        String p = ex.getRequestURI().getRawPath();
        path = decode(p.startsWith("/") ? p.substring(1) : p);
        body = readAll(ex.getRequestBody());
        parseForm(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void put(String k, String v) {
        params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    private void parseMultipart(String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (file != null) files.put(name, new Upload(file, content));
            else if (name != null) put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    String str(String k) {
        List<String> v = params.get(k);
        return v == null || v.isEmpty() ? "" : v.get(v.size() - 1);
    }

    List<String> all(String k) {
        List<String> v = params.get(k);
        return v == null ? new ArrayList<>() : v;
    }

    boolean has(String k) {
        return !str(k).isEmpty();
    }

    int num(String k, int def) {
        try {
            return (int) Double.parseDouble(str(k));
        } catch (Exception e) {
            return def;
        }
    }

    int num(String k) {
        return num(k, 0);
    }

    double dbl(String k) {
        try {
            return Double.parseDouble(str(k));
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /** The field must be sent and not empty: the app shows the message of the failure. */
    String need(String k, String what) {
        if (!has(k)) throw new Fail(what + "不能为空");
        return str(k);
    }

    /** 1-based page, from "pages" or "page". */
    int page() {
        return Math.max(1, num(has("pages") ? "pages" : "page", 1));
    }

    int perPage(int def) {
        return num(has("per_page") ? "per_page" : "page_size", def);
    }

    String token() {
        return has("login_token") ? str("login_token") : str("g_token");
    }

    /** The logged-in member, or 0 when no token is sent; an unknown or expired token fails with the re-login code. */
    int viewer() {
        if (token().isEmpty()) return 0;
        Integer id = store.memberOfToken(token());
        if (id == null) throw new Fail(Fail.RELOGIN, "登录已失效，请重新登录");
        return id;
    }

    int me() {
        int id = viewer();
        if (id == 0) throw new Fail(Fail.RELOGIN, "请先登录");
        return id;
    }
}
