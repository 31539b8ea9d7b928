// Stand-in for the app's server (stubs/server): the data it holds in memory, seeded from seed.json at start.
package com.zenvorio.gwei.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Store {
    /** Each table's own id field (records also carry it as "id"). */
    static final Map<String, String> KEYS = new HashMap<>();

    static {
        String[] k = {"users", "member_id", "footprints", "footprint_id", "jiwei", "jiwei_log_id", "comments", "comment_id",
                "strategies", "strategy_id", "strategy_logs", "strategy_log_id", "activities", "act_id",
                "discuss", "discuss_id", "orders", "order_id", "tasks", "task_id", "shootings", "shooting_id", "plans", "plan_id",
                "groups", "group_id", "destinations", "destination_id", "places", "place_id", "messages", "msg_id",
                "wallet", "log_id", "trajectory", "point_id", "banners", "banner_id", "regions", "region_id", "reports", "report_id",
                "entries", "record_id", "signs", "sign_id", "notices", "notice_id", "owner_logs", "owner_log_id"};
        for (int i = 0; i < k.length; i += 2) KEYS.put(k[i], k[i + 1]);
    }

    final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastId = new HashMap<>();
    /** Relations such as "like:footprint:12" → member → order of the act. */
    private final Map<String, LinkedHashMap<Integer, Long>> rel = new HashMap<>();
    private long seq;
    private final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** Files served back by path: uploads, OSS objects and the placeholder pictures. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Server settings from the seed (config, grade template, rates...). */
    JsonObject config;
    /** The server's base URL ending in "/"; the seed writes it as "$BASE/". */
    final String base;

    Store(String base) throws java.io.IOException {
        this.base = base;
        String text = new String(Req.readAll(Store.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8);
        JsonObject seed = JsonParser.parseString(text.replace("$BASE/", base)).getAsJsonObject();
        config = seed.remove("config").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            for (JsonElement r : e.getValue().getAsJsonArray()) add(e.getKey(), r.getAsJsonObject());
        }
        for (JsonElement r : config.getAsJsonArray("relations")) {
            String[] p = r.getAsString().split(" ");
            set(p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]), true);
        }
        int[] colors = {0x4a90d9, 0xe2844a, 0x5bb85b, 0xc4506b, 0x8a6fd1, 0xd9c24a};
        for (int i = 0; i < colors.length; i++) files.put("pic/" + (i + 1) + ".png", png(colors[i]));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    List<JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JsonObject get(String table, int id) {
        for (JsonObject r : t(table)) if (J.i(r, "id") == id) return r;
        return null;
    }

    /** The record, or a failure with "what 不存在". */
    JsonObject find(String table, int id, String what) {
        JsonObject r = get(table, id);
        if (r == null) throw new Fail(what + "不存在");
        return r;
    }

    JsonObject add(String table, JsonObject r) {
        String key = KEYS.get(table);
        int id = J.i(r, "id") > 0 ? J.i(r, "id") : key != null && J.i(r, key) > 0 ? J.i(r, key) : lastId.getOrDefault(table, 0) + 1;
        lastId.put(table, Math.max(id, lastId.getOrDefault(table, 0)));
        r.addProperty("id", id);
        if (key != null) r.addProperty(key, id);
        if (!r.has("create_time")) r.addProperty("create_time", now());
        t(table).add(r);
        return r;
    }

    void remove(String table, int id) {
        t(table).removeIf(r -> J.i(r, "id") == id);
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : t(table)) if (p.test(r)) out.add(r);
        return out;
    }

    // relations: likes, collections, follows, unlocks, task takers...

    boolean on(String kind, int id, int member) {
        LinkedHashMap<Integer, Long> m = rel.get(kind + ":" + id);
        return m != null && m.containsKey(member);
    }

    /** Sets or clears the relation; true when it changed. */
    boolean set(String kind, int id, int member, boolean on) {
        LinkedHashMap<Integer, Long> m = rel.computeIfAbsent(kind + ":" + id, k -> new LinkedHashMap<>());
        if (on == m.containsKey(member)) return false;
        if (on) m.put(member, ++seq);
        else m.remove(member);
        return true;
    }

    int count(String kind, int id) {
        LinkedHashMap<Integer, Long> m = rel.get(kind + ":" + id);
        return m == null ? 0 : m.size();
    }

    List<Integer> members(String kind, int id) {
        LinkedHashMap<Integer, Long> m = rel.get(kind + ":" + id);
        List<Integer> out = new ArrayList<>();
        if (m != null) for (Map.Entry<Integer, Long> e : m.entrySet()) out.add(0, e.getKey());
        return out;
    }

    /** Ids that the member is related to by kind, the latest first. */
    List<Integer> targets(String kind, int member) {
        List<long[]> found = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<Integer, Long>> e : rel.entrySet()) {
            if (!e.getKey().startsWith(kind + ":")) continue;
            Long when = e.getValue().get(member);
            if (when != null) found.add(new long[]{when, Long.parseLong(e.getKey().substring(kind.length() + 1))});
        }
        found.sort((a, b) -> Long.compare(b[0], a[0]));
        List<Integer> out = new ArrayList<>();
        for (long[] f : found) out.add((int) f[1]);
        return out;
    }

    // log-in tokens

    String login(int member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, member);
        return token;
    }

    Integer memberOfToken(String token) {
        return tokens.get(token);
    }

    void logout(int member) {
        tokens.values().removeIf(m -> m == member);
    }

    void expire(String token) {
        tokens.remove(token);
    }

    /** The entry of the seed's table of places nearest to the position (the stand-in's geocoder). */
    JsonObject nearestPlace(double lat, double lng) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonElement e : config.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            double d = Math.pow(J.d(p, "lat") - lat, 2) + Math.pow(J.d(p, "lng") - lng, 2);
            if (d < bestD) {
                best = p;
                bestD = d;
            }
        }
        return best;
    }

    /** A stored upload's URL on this server. */
    String saveFile(String path, byte[] bytes) {
        files.put(path, bytes);
        return base + path;
    }

    /** A tiny solid-colour PNG, the placeholder picture the seed's records point at. */
    private static byte[] png(int rgb) {
        try {
            int w = 64, h = 48;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
