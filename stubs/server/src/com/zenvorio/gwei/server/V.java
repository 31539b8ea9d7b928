// Stand-in for the app's server (stubs/server): how records are shown to a viewer (counts, flags, member, distance).
package com.zenvorio.gwei.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

final class V {
    private V() {
    }

    /** One page of the list: page from "pages"/"page", size from "per_page"/"page_size" or def. */
    static <T> List<T> page(Req q, List<T> all, int def) {
        int size = Math.max(1, q.perPage(def));
        int from = (q.page() - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static <T> List<JsonObject> map(List<T> items, Function<T, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (T t : items) out.add(f.apply(t));
        return out;
    }

    static Comparator<JsonObject> newest() {
        return (a, b) -> Integer.compare(J.i(b, "id"), J.i(a, "id"));
    }

    static Comparator<JsonObject> by(String field) {
        return (a, b) -> Double.compare(J.d(b, field), J.d(a, field));
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split("[,，]")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    static long epoch(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Kilometres between the viewer's position (longitude/latitude sent) and the record, or -1. */
    static double km(Req q, JsonObject r) {
        double lat = q.dbl("latitude"), lng = q.dbl("longitude"), rl = J.d(r, "latitude"), rg = J.d(r, "longitude");
        if (Double.isNaN(lat) || Double.isNaN(lng) || Double.isNaN(rl) || Double.isNaN(rg)) return -1;
        double p = Math.PI / 180, a = 0.5 - Math.cos((rl - lat) * p) / 2 + Math.cos(lat * p) * Math.cos(rl * p) * (1 - Math.cos((rg - lng) * p)) / 2;
        return 12742 * Math.asin(Math.sqrt(a));
    }

    static String distance(Req q, JsonObject r) {
        double km = km(q, r);
        // The app shows it as "距你…KM" and compares it as a number: kilometres, "0" when a place is unknown.
        return km < 0 ? "0" : String.format(java.util.Locale.ROOT, "%.2f", km);
    }

    static Comparator<JsonObject> nearest(Req q) {
        return Comparator.comparingDouble(r -> km(q, r) < 0 ? Double.MAX_VALUE : km(q, r));
    }

    static JsonObject member(Store s, int id) {
        JsonObject u = s.get("users", id);
        return J.o("member_id", id, "id", id, "name", J.s(u, "name"), "username", J.s(u, "name"), "portrait", J.s(u, "portrait"),
                "user_type", J.i(u, "user_type"), "user_autograph", J.s(u, "user_autograph"), "logo_url", J.s(u, "logo_url"),
                "enterprise_name", J.s(u, "enterprise_name"));
    }

    /** Average of the scores given in the comments on a target, "" when none. */
    static String score(Store s, String target, int id) {
        double sum = 0;
        int n = 0;
        for (JsonObject c : s.where("comments", c -> target.equals(J.s(c, "target")) && J.i(c, "target_id") == id && J.d(c, "score") > 0)) {
            sum += J.d(c, "score");
            n++;
        }
        return n == 0 ? "" : String.valueOf(Math.round(sum / n));
    }

    static List<JsonObject> comments(Store s, Req q, String target, int id) {
        List<JsonObject> list = s.where("comments", c -> target.equals(J.s(c, "target")) && J.i(c, "target_id") == id && !J.s(c, "content").isEmpty());
        list.sort(newest());
        return map(list, c -> comment(s, q, c));
    }

    static JsonObject comment(Store s, Req q, JsonObject c) {
        JsonObject v = c.deepCopy();
        int author = J.i(c, "member_id");
        JsonObject m = member(s, author);
        J.put(v, "member", m, "name", J.s(m, "name"), "portrait", J.s(m, "portrait"), "inputtime", J.s(c, "create_time"),
                "like_count", s.count("like:comment", J.i(c, "id")), "has_like", s.on("like:comment", J.i(c, "id"), q.viewer()) ? 1 : 0);
        int to = J.i(c, "replay_member_id");
        if (to > 0) J.put(v, "replay_member", member(s, to), "replay_name", J.s(s.get("users", to), "name"));
        v.addProperty("is_author", author == q.viewer() ? 1 : 0); // the viewer's own comment
        return v;
    }

    /** A footprint as the app's footprint beans read it. */
    static JsonObject ft(Req q, JsonObject f) {
        Store s = q.store;
        int id = J.i(f, "id"), viewer = q.viewer(), owner = J.i(f, "member_id");
        JsonObject v = f.deepCopy();
        String created = J.s(f, "create_time");
        List<String> labels = split(J.s(f, "label_content"));
        List<String> images = split(J.s(f, "images"));
        JsonObject m = member(s, owner);
        boolean liked = s.on("like:footprint", id, viewer), collected = s.on("collect:footprint", id, viewer);
        List<JsonObject> comments = comments(s, q, "footprint", id);
        J.put(v, "member", m, "member_info", m, "username", J.s(m, "name"), "portrait", J.s(m, "portrait"), "user_id", owner,
                "create_member_id", owner, "thumb", images.isEmpty() ? "" : images.get(0), "images_o", J.s(f, "images"),
                "images_width", J.s(f, "image_width"), "images_height", J.s(f, "image_height"),
                "inputtime", epoch(created), "sort_time", epoch(created), "create_date", created.split(" ")[0],
                "time_for_human", created, "update_time", created, "updatetime", epoch(created),
                "label_array", labels, "label_list", labels,
                "like_count", s.count("like:footprint", id) + J.i(f, "like_count_robot"), "has_like", liked ? 1 : 0, "islike", liked ? 1 : 0,
                "collect_count", s.count("collect:footprint", id), "has_collect", collected ? 1 : 0,
                "comment_count", comments.size(), "iscomment", comments.isEmpty() ? 0 : 1,
                "comments", comments.subList(0, Math.min(3, comments.size())), "comment_list", comments.subList(0, Math.min(3, comments.size())),
                "has_follow", s.on("follow", owner, viewer) ? 1 : 0, "isfollow", s.on("follow", owner, viewer) ? 1 : 0,
                "is_owner", owner == viewer ? 1 : 0, "has_voice", J.s(f, "voice_url").isEmpty() ? 0 : 1,
                "score", score(s, "footprint", id), "score_record_count", String.valueOf(s.where("comments", c -> "footprint".equals(J.s(c, "target"))
                        && J.i(c, "target_id") == id && J.d(c, "score") > 0).size()),
                "my_score", myScore(s, id, viewer), "distance", distance(q, f), "record_id", id);
        JsonObject j = s.get("jiwei", J.i(f, "jiwei_log_id"));
        if (j != null) {
            J.put(v, "jiwei_name", J.s(j, "jiwei_name"), "jiwei_des", J.s(j, "jiwei_des"), "jiwei_images", J.s(j, "jiwei_images"),
                    "jiwei_log_no", J.s(j, "jiwei_log_no"), "jiwei_status", J.i(j, "status"), "jiwei_for_sale", J.i(j, "for_sale"),
                    "jiwei_audit_pass", J.i(j, "status") == 1, "hot_footprint_id", J.i(j, "hot_footprint_id"),
                    "is_lock", locked(s, j, viewer) ? 1 : 0, "near_jiwei_count", 0,
                    "jiwei_info", J.o("jiwei_log_id", J.i(j, "id"), "jiwei_log_no", J.s(j, "jiwei_log_no"), "jiwei_name", J.s(j, "jiwei_name"),
                            "jiwei_des", J.s(j, "jiwei_des"), "jiwei_images", J.s(j, "jiwei_images"), "address", J.s(j, "address"),
                            "longitude", J.s(j, "longitude"), "latitude", J.s(j, "latitude"), "for_sale", J.i(j, "for_sale"),
                            "is_lock", locked(s, j, viewer) ? 1 : 0, "hot_footprint_id", J.i(j, "hot_footprint_id"),
                            "jiwei_footprint_count", s.where("footprints", x -> J.i(x, "jiwei_log_id") == J.i(j, "id")).size(),
                            "member", member(s, J.i(j, "member_id")), "jiwei_user_list", Jiwei.users(s, J.i(j, "id")),
                            "jiwei_user_count", Jiwei.users(s, J.i(j, "id")).size()));
        }
        return v;
    }

    static String myScore(Store s, int footprint, int viewer) {
        for (JsonObject c : s.t("comments")) {
            if ("footprint".equals(J.s(c, "target")) && J.i(c, "target_id") == footprint && J.i(c, "member_id") == viewer && J.d(c, "score") > 0) {
                return J.s(c, "score");
            }
        }
        return "";
    }

    /** A paid jiwei stays locked for all but its owner and those who unlocked it. */
    static boolean locked(Store s, JsonObject j, int viewer) {
        return J.i(j, "for_sale") == 1 && J.i(j, "member_id") != viewer && !s.on("unlock:jiwei", J.i(j, "id"), viewer);
    }

    /** A jiwei as Reservation/JiWeiDetail read it. */
    static JsonObject jw(Req q, JsonObject j) {
        Store s = q.store;
        int id = J.i(j, "id"), viewer = q.viewer(), owner = J.i(j, "member_id");
        JsonObject v = j.deepCopy();
        boolean collected = s.on("collect:jiwei", id, viewer), lock = locked(s, j, viewer);
        List<String> labels = split(J.s(j, "label_content"));
        int footprints = s.where("footprints", f -> J.i(f, "jiwei_log_id") == id && J.i(f, "status") != 0).size();
        String created = J.s(j, "create_time");
        J.put(v, "member", member(s, owner), "create_member_id", J.i(j, "create_member_id") > 0 ? J.i(j, "create_member_id") : owner,
                "jiwei_status", J.i(j, "status"), "jiwei_for_sale", J.i(j, "for_sale"), "jiwei_audit_pass", J.i(j, "status") == 1,
                "status_text", J.i(j, "status") == 1 ? "" : J.i(j, "status") == 3 ? "审核未通过" : "审核中",
                "jiwei_images_o", J.s(j, "jiwei_images"), "images", J.s(j, "jiwei_images"), "is_lock", lock ? 1 : 0,
                "is_owner", owner == viewer ? 1 : 0, "has_follow", s.on("follow", owner, viewer) ? 1 : 0,
                "is_collected", collected ? 1 : 0, "iscollection", collected ? 1 : 0, "has_collect", collected ? 1 : 0,
                "collect_count", s.count("collect:jiwei", id), "count_collect", s.count("collect:jiwei", id),
                "like_count", s.count("like:jiwei", id), "has_like", s.on("like:jiwei", id, viewer) ? 1 : 0,
                "footprint_count", footprints, "count_footprint", footprints, "label_list", labels, "label_array", labels,
                "score", (int) Math.round(J.d(j, "star")), "distance", distance(q, j), "inputtime", epoch(created),
                "create_date", created.split(" ")[0], "updatetime", epoch(created), "sort_time", epoch(created),
                "isgobeen", s.on("been:jiwei", id, viewer) ? "1" : "0", "isgobeenint", s.on("been:jiwei", id, viewer) ? 1 : 0);
        if (lock) J.put(v, "for_sale_phone", "", "for_sale_wechat", "");
        return v;
    }

    /** A footprint wrapped as the feeds' WorksRecommend (record_type 10 photo, 6 video). */
    static JsonObject works(Req q, JsonObject f) {
        JsonObject w = ft(q, f);
        JsonObject v = feedHead(w);
        J.put(v, "record_type", J.i(f, "is_video") == 1 ? 6 : 10, "works", w);
        return v;
    }

    /** A jiwei wrapped as WorksRecommend (record_type 20). */
    static JsonObject worksJw(Req q, JsonObject j) {
        JsonObject w = jw(q, j);
        JsonObject hot = q.store.get("footprints", J.i(j, "hot_footprint_id"));
        J.put(w, "image_width", J.s(hot, "image_width"), "image_height", J.s(hot, "image_height"), "title", J.s(j, "jiwei_name"),
                "content", J.s(j, "jiwei_des"));
        JsonObject v = feedHead(w);
        J.put(v, "record_type", 20, "works", w);
        return v;
    }

    private static JsonObject feedHead(JsonObject w) {
        JsonObject v = new JsonObject();
        for (String k : Arrays.asList("id", "record_id", "member", "member_id", "user_id", "has_like", "like_count", "has_collect", "collect_count",
                "has_follow", "create_time", "distance", "latitude", "longitude", "jiwei_status", "jiwei_for_sale", "for_sale", "nameless",
                "is_recommend", "is_hot", "share_num", "status", "price", "near_jiwei_count", "update_time", "sort_time")) {
            if (w.has(k)) v.add(k, w.get(k));
        }
        return v;
    }

    /** A footprint as MultiFtPubResult (record_type 1). */
    static JsonObject multi(Req q, JsonObject f) {
        JsonObject v = ft(q, f);
        J.put(v, "record_type", 1, "footprint_count", 1);
        return v;
    }

    /** A photo group as MultiFtPubResult (record_type 2) with its footprints. */
    static JsonObject group(Req q, JsonObject g) {
        Store s = q.store;
        int id = J.i(g, "id"), viewer = q.viewer();
        JsonObject v = g.deepCopy();
        List<JsonObject> fts = new ArrayList<>();
        JsonObject first = new JsonObject();
        for (String fid : split(J.s(g, "footprint_ids"))) {
            JsonObject f = s.get("footprints", Integer.parseInt(fid));
            if (f == null) continue;
            if (fts.isEmpty()) first = ft(q, f);
            JsonObject item = ft(q, f);
            fts.add(item);
        }
        for (String k : Arrays.asList("images", "image_width", "image_height", "latitude", "longitude", "address", "city", "district",
                "province", "country", "label_content", "is_video", "video_url", "jiwei_status", "jiwei_for_sale", "for_sale", "is_lock",
                "jiwei_log_id", "footprint_id")) {
            if (!v.has(k) && first.has(k)) v.add(k, first.get(k));
        }
        List<JsonObject> comments = comments(s, q, "group", id);
        J.put(v, "record_type", 2, "member", member(s, J.i(g, "member_id")), "footprint_list", fts, "footprint_count", fts.size(),
                "like_count", s.count("like:group", id), "has_like", s.on("like:group", id, viewer) ? 1 : 0,
                "collect_count", s.count("collect:group", id), "has_collect", s.on("collect:group", id, viewer) ? 1 : 0,
                "has_follow", s.on("follow", J.i(g, "member_id"), viewer) ? 1 : 0, "comment_count", comments.size(),
                "comments", comments.subList(0, Math.min(3, comments.size())), "distance", distance(q, first));
        return v;
    }
}
