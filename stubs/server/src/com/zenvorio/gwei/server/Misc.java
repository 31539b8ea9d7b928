// Stand-in for the app's server (stubs/server): messages and the G helper, search, settings, uploads to OSS, review host, foreign hosts.
package com.zenvorio.gwei.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.RescaleOp;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Registers the message, search, map, sharing, content-review and external-host routes; each
 * handler reads or changes the shared Store, and notify is the path other handlers use to post a
 * message to a member.
 */
final class Misc {
    private Misc() {
    }

    /** Message kinds: notices of likes, comments and follows; system notices; G helper conversation. */
    static final int NOTICE = 1, SYSTEM = 2, GHELPER = 3;

    static void routes(GweiServer s) {
        s.on("publicapi/about/messagecenter", q -> {
            int me = q.me(), type = q.num("msg_type", NOTICE);
            if (type == GHELPER && me == ghelper(q.store)) {
                Map<Integer, JsonObject> latest = new LinkedHashMap<>();
                for (JsonObject m : Jiwei.sorted(q.store.where("messages", m -> J.i(m, "msg_type") == GHELPER), V.newest())) {
                    int other = J.i(m, "from_member_id") == me ? J.i(m, "to_member_id") : J.i(m, "from_member_id");
                    latest.putIfAbsent(other, view(q, m, other));
                }
                return V.page(q, new ArrayList<>(latest.values()), 20);
            }
            List<JsonObject> list = q.store.where("messages", m -> J.i(m, "msg_type") == type
                    && (J.i(m, "to_member_id") == me || type == GHELPER && J.i(m, "from_member_id") == me));
            // reading the helper's replies marks them read, as privateMessageCenter does on the helper's side
            if (type == GHELPER) for (JsonObject m : list) if (J.i(m, "to_member_id") == me) m.addProperty("read", 1);
            return V.map(V.page(q, Jiwei.sorted(list, V.newest()), 20), m -> view(q, m, J.i(m, "from_member_id")));
        });
        s.on("publicapi/about/privateMessageCenter", q -> {
            int me = q.me(), other = q.num("member_id");
            List<JsonObject> list = q.store.where("messages", m -> J.i(m, "msg_type") == GHELPER
                    && (J.i(m, "from_member_id") == other || J.i(m, "to_member_id") == other));
            for (JsonObject m : list) if (J.i(m, "to_member_id") == me) m.addProperty("read", 1);
            return V.map(V.page(q, Jiwei.sorted(list, V.newest()), 20), m -> view(q, m, J.i(m, "from_member_id")));
        });
        s.on("publicapi/about/read_message", q -> {
            int me = q.me();
            for (JsonObject m : q.store.where("messages", m -> J.i(m, "to_member_id") == me
                    && (q.num("msg_id") == 0 ? J.i(m, "msg_type") == q.num("msg_type") : J.i(m, "id") == q.num("msg_id")))) {
                m.addProperty("read", 1);
            }
            return J.o();
        });
        s.on("publicapi/about/messageAllRead", q -> {
            int me = q.me();
            int[] unread = new int[4];
            for (JsonObject m : q.store.where("messages", m -> J.i(m, "to_member_id") == me && J.i(m, "read") == 0)) unread[J.i(m, "msg_type")]++;
            // Each channel is 1 when all of it is read, 0 when something is unread (the app reads 0 as unread).
            return J.o("message", unread[NOTICE] == 0 ? 1 : 0, "notification", unread[SYSTEM] == 0 ? 1 : 0, "ghelper", unread[GHELPER] == 0 ? 1 : 0);
        });
        s.on("publicapi/about/send_to_ghelper", q -> {
            int me = q.me();
            q.store.add("messages", J.o("msg_type", GHELPER, "from_member_id", me, "to_member_id", ghelper(q.store),
                    "title", J.s(q.store.get("users", me), "name"), "content", q.need("message", "消息"), "read", 0));
            q.msg = "发送成功";
            return J.o();
        });
        s.on("publicapi/about/ghelper_reply", q -> {
            if (q.me() != ghelper(q.store)) throw new Fail("没有权限");
            q.store.find("users", q.num("to_member_id"), "用户");
            q.store.add("messages", J.o("msg_type", GHELPER, "from_member_id", q.me(), "to_member_id", q.num("to_member_id"),
                    "title", "G助手", "content", q.need("message", "消息"), "read", 0));
            q.msg = "发送成功";
            return J.o();
        });
        s.on("publicapi/users/user_feed_notice", q -> {
            int me = q.me();
            List<JsonObject> list = Jiwei.sorted(q.store.where("notices", n -> J.i(n, "member_id") == me && J.i(n, "read") == 0), V.newest());
            if (list.isEmpty()) return null;
            JsonObject v = list.get(0).deepCopy();
            JsonObject f = q.store.get("footprints", J.i(v, "footprint_id")), j = q.store.get("jiwei", J.i(v, "jiwei_log_id"));
            // 1: the jiwei the footprint founded is under review; 2: it was approved, notice_id opens it; else none
            J.put(v, "notice_type", J.i(j, "status") == 2 ? 1 : J.i(j, "status") == 1 ? 2 : 0, "notice_id", J.i(j, "id"),
                    "footprint", f == null ? null : V.ft(q, f));
            return v;
        });
        s.on("publicapi/users/user_feed_notice_read", q -> {
            int me = q.me();
            for (JsonObject n : q.store.where("notices", n -> J.i(n, "member_id") == me)) n.addProperty("read", 1);
            return J.o();
        });
        s.on("publicapi/users/getUserMapData", q -> {
            Store st = q.store;
            int me = q.me();
            List<JsonObject> fts = new ArrayList<>();
            for (JsonObject f : Feed.published(st, me)) fts.add(point(f, J.s(f, "images"), 1));
            List<JsonObject> rob = new ArrayList<>(), lose = new ArrayList<>();
            for (JsonObject j : st.t("jiwei")) {
                if (J.i(j, "member_id") == me && J.i(j, "create_member_id") != me) rob.add(point(j, J.s(j, "jiwei_images"), 2));
                if (J.i(j, "create_member_id") == me && J.i(j, "member_id") != me) lose.add(point(j, J.s(j, "jiwei_images"), 3));
            }
            return J.o("footprint_list", fts, "rob_jiwei_list", rob, "lose_jiwei_list", lose);
        });
        s.on("publicapi/users/poster", q -> {
            JsonObject u = q.store.get("users", q.me());
            return J.o("url", J.s(u, "portrait"), "image", J.s(u, "portrait"), "title", J.s(u, "name"));
        });

        s.on("publicapi/about/common_search", Misc::search);
        s.on("publicapi/about/abroadSearch", q -> {
            String kw = q.need("query", "关键词");
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : q.store.config.getAsJsonArray("places")) {
                JsonObject p = e.getAsJsonObject();
                if (J.s(p, "name").contains(kw) || J.s(p, "address").contains(kw)) {
                    out.add(J.o("name", J.s(p, "name"), "address", J.s(p, "address"),
                            "location", J.o("lat", J.d(p, "lat"), "lng", J.d(p, "lng"))));
                }
            }
            return J.o("results", V.page(q, out, 10), "total", out.size());
        });
        s.on("publicapi/about/discovery_special", q -> {
            List<JsonObject> columns = new ArrayList<>();
            for (JsonElement e : q.store.config.getAsJsonArray("specials")) {
                columns.add(J.put(e.getAsJsonObject().deepCopy(), "link_url", J.s(e.getAsJsonObject(), "url")));
            }
            return J.o("categories", columns);
        });
        s.on("publicapi/about/wechat_communicate", q -> q.store.config.get("wechat_groups"));
        s.on("api/system/configs", q -> q.store.config.get("system"));
        s.on("publicapi/about/env", q -> J.o("new_env", 1));

        s.on("reverse_geocoding/v3/", q -> new GweiServer.Raw(geocode(q), "application/json; charset=utf-8"));
        s.on("ai/enhance", q -> {
            JsonElement body = JsonParser.parseString(new String(q.body, StandardCharsets.UTF_8));
            JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            // The picture is one this server holds (uploaded, or put to OSS); the app takes respCode 400 as success.
            byte[] picture = q.store.files.get(J.s(in, "imageURL").replaceFirst("^https?://[^/]+/", ""));
            JsonObject out = picture == null ? J.o("respCode", 404, "respInfo", "图片不存在", "userID", J.s(in, "userID"))
                    : J.o("respCode", 400, "respInfo", "success", "userID", J.s(in, "userID"),
                    "resultURL", q.store.saveFile("ai/" + System.nanoTime() + ".png", enhance(picture, J.i(in, "optCode"))));
            return new GweiServer.Raw(out, "application/json; charset=utf-8");
        });
        s.on("getTile", q -> new GweiServer.Raw(q.store.files.get("pic/6.png"), "image/png"));

        s.on("share/jiwei/*", q -> {
            JsonObject j = q.store.find("jiwei", lastId(q), "机位");
            return page(J.s(j, "jiwei_name"), J.s(j, "jiwei_images"), J.s(j, "jiwei_des") + "<br>" + J.s(j, "address"));
        });
        s.on("share/footprint/*", q -> footprintPage(q.store.find("footprints", lastId(q), "足迹")));
        s.on("index/index/footprintdetail.html", q -> footprintPage(q.store.find("footprints", q.num("footprint_id"), "足迹")));
        s.on("share/user/*", q -> {
            JsonObject u = q.store.find("users", lastId(q), "用户");
            return page(J.s(u, "name"), J.s(u, "portrait"), J.s(u, "user_autograph"));
        });
        s.on("share/strategy/*", q -> {
            String sn = q.path.substring(q.path.lastIndexOf('/') + 1);
            for (JsonObject st : q.store.t("strategies")) {
                if (sn.equals(J.s(st, "strategy_sn"))) return page(J.s(st, "strategy_title"), J.s(st, "cover_img"), J.s(st, "content"));
            }
            throw new Fail("攻略不存在");
        });
        s.on("share/special/*", q -> {
            for (JsonElement e : q.store.config.getAsJsonArray("specials")) {
                JsonObject sp = e.getAsJsonObject();
                if (J.i(sp, "id") == lastId(q)) return page(J.s(sp, "title"), J.s(sp, "image_url"), J.s(sp, "content"));
            }
            throw new Fail("文章不存在");
        });
        s.on("content/jiwei/index", q -> examineList(q, true));
        s.on("content/footprint/index", q -> examineList(q, false));
        s.on("content/jiwei/*", q -> {
            admin(q);
            JsonObject j = q.store.find("jiwei", lastId(q), "机位");
            JsonObject v = V.jw(q, j);
            JsonObject hot = Jiwei.hotOf(q.store, j);
            v.addProperty("exif_show", J.s(hot, "exif_show"));
            return v;
        });
        s.on("content/jiwei/content_audit/*", q -> {
            admin(q);
            JsonObject j = q.store.find("jiwei", lastId(q), "机位");
            boolean pass = q.num("audit_pass") == 1;
            J.put(j, "status", pass ? 1 : 3, "refuse_reason", q.str("reason"));
            if (q.has("price")) j.addProperty("price", q.str("price"));
            for (String k : new String[]{"latitude", "longitude", "address", "is_dangerous_jiwei"}) if (q.has(k)) j.addProperty(k, q.str(k));
            if (q.num("hot_footprint_id") > 0) j.addProperty("hot_footprint_id", q.num("hot_footprint_id"));
            notify(q.store, J.i(j, "member_id"), 0, "audit", pass ? "你的机位已通过审核" : "你的机位未通过审核", pass ? J.s(j, "jiwei_name")
                    : q.str("reason"), J.i(j, "id"));
            q.msg = "审核完成";
            return J.o();
        });
        s.on("content/footprint/*", q -> {
            admin(q);
            JsonObject f = q.store.find("footprints", lastId(q), "足迹");
            JsonObject v = V.ft(q, f);
            v.add("label_arr", v.get("label_list"));
            return v;
        });
        s.on("content/footprint/content_audit/*", q -> {
            admin(q);
            JsonObject f = q.store.find("footprints", lastId(q), "足迹");
            J.put(f, "audited", 1, "is_recommend", q.num("is_recommend"), "label_content", q.str("label_list"), "review_comment", q.str("comment"));
            for (String k : new String[]{"latitude", "longitude", "address"}) if (q.has(k)) f.addProperty(k, q.str(k));
            if (q.num("score") > 0) {
                q.store.add("comments", J.o("target", "footprint", "target_id", J.i(f, "id"), "member_id", q.me(), "content", "", "score", q.num("score")));
            }
            q.msg = "审核完成";
            return J.o();
        });
        s.on("content/footprint/content_delete/*", q -> {
            admin(q);
            q.store.remove("footprints", J.i(q.store.find("footprints", lastId(q), "足迹"), "id"));
            q.msg = "删除成功";
            return J.o();
        });
        s.on("status", q -> {
            if ("jiwei.priceList".equals(q.str("type"))) return q.store.config.get("prices");
            if ("contentAudit.jiwei.refuseReasons".equals(q.str("type"))) return q.store.config.get("refuse_reasons");
            throw new Fail("未知的类型");
        });
    }

    /** A message to the member (none to oneself), shown in the message centre. */
    static void notify(Store s, int to, int from, String kind, String title, String content, int item) {
        if (to == 0 || to == from) return;
        s.add("messages", J.o("msg_type", from == 0 ? SYSTEM : NOTICE, "kind", kind, "to_member_id", to, "from_member_id", from,
                "title", title, "content", content, "item_id", item, "read", 0));
    }

    private static int ghelper(Store s) {
        return J.i(s.config, "ghelper_member_id");
    }

    private static JsonObject view(Req q, JsonObject m, int who) {
        JsonObject v = m.deepCopy();
        JsonObject u = q.store.get("users", who);
        J.put(v, "type", J.i(m, "msg_type"), "addtime", J.s(m, "create_time"), "portrait", J.s(u, "portrait"), "name", J.s(u, "name"), "member_id", who,
                "title", J.s(m, "title").isEmpty() ? J.s(u, "name") : J.s(m, "title"), "pic", J.s(u, "portrait"));
        return v;
    }

    private static JsonObject point(JsonObject r, String images, int type) {
        List<String> imgs = V.split(images);
        return J.o("id", J.i(r, "id"), "images", imgs.isEmpty() ? "" : imgs.get(0), "latitude", J.d(r, "latitude"),
                "longitude", J.d(r, "longitude"), "type", type);
    }

    /** type 1 jiwei, 2 footprints (is_video 1: videos only; shooting_id: not yet in that list), 3 strategies, 4 users, 5 hot words, 6 hot places. */
    private static Object search(Req q) {
        Store s = q.store;
        String kw = q.str("keyword");
        int type = q.num("type");
        if (type == 5) return V.page(q, new ArrayList<>(Feed.labels(s, 0).keySet()), 10);
        if (type == 6) {
            List<String> names = new ArrayList<>();
            for (JsonObject j : Jiwei.sorted(Jiwei.shown(q, ""), Jiwei.hot(s))) names.add(J.s(j, "jiwei_name"));
            return V.page(q, names, 10);
        }
        if (type == 1) return V.map(V.page(q, Jiwei.sorted(Jiwei.shown(q, kw), V.nearest(q)), 10), j -> V.jw(q, j));
        if (type == 3) {
            List<JsonObject> list = s.where("strategies", t -> J.i(t, "status") == 1 && (J.s(t, "strategy_title") + J.s(t, "content")).contains(kw));
            return V.map(V.page(q, Jiwei.sorted(list, V.newest()), 10), t -> J.put(Strategies.view(q, t), "create_date_for_human", J.s(t, "create_time")));
        }
        if (type == 4) {
            List<JsonObject> list = s.where("users", u -> J.s(u, "name").contains(kw));
            return V.map(V.page(q, list, 10), u -> {
                JsonObject v = V.member(s, J.i(u, "id"));
                J.put(v, "has_follow", s.on("follow", J.i(u, "id"), q.viewer()) ? 1 : 0, "footprint_count", Feed.published(s, J.i(u, "id")).size());
                return v;
            });
        }
        int inList = q.num("shooting_id");
        List<JsonObject> list = s.where("footprints", f -> J.i(f, "status") != 0 && (q.num("is_video") == 0 || J.i(f, "is_video") == 1)
                && (J.s(f, "title") + J.s(f, "content") + J.s(f, "address") + J.s(f, "label_content")).contains(kw));
        if (inList > 0) {
            JsonObject sh = s.find("shootings", inList, "拍摄清单");
            list.removeIf(f -> J.s(sh, "points").contains("\"record_id\":" + J.i(f, "id") + "}"));
        }
        list.sort(Comparator.comparingDouble(f -> V.km(q, f) < 0 ? 0 : V.km(q, f)));
        return V.map(V.page(q, list, 10), f -> V.ft(q, f));
    }

    /** Baidu reverse geocoding answered from the server's own table of places: the nearest one names the address. */
    private static JsonObject geocode(Req q) {
        // Only location is read here: the ak key that Baidu's reverse geocoding requires is never
        // checked, so a request without it still gets status 0, and the answer's pois list is
        // always empty.
        String[] at = q.need("location", "location").split(",");
        double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
        JsonObject best = q.store.nearestPlace(lat, lng);
        JsonObject c = J.o("country", J.s(best, "country"), "province", J.s(best, "province"), "city", J.s(best, "city"),
                "district", J.s(best, "district"), "town", "", "street", J.s(best, "street"), "street_number", "", "adcode", J.s(best, "adcode"));
        return J.o("status", 0, "result", J.o("location", J.o("lng", lng, "lat", lat), "formatted_address", J.s(best, "address"),
                "business", J.s(best, "name"), "addressComponent", c, "pois", new ArrayList<>(), "sematic_description", J.s(best, "name")));
    }

    /** The AI photo: the picture's red, green and blue scaled for the option (0 风光, 1 人文, 2 夜景, 3 人像, 4 HDR), as a PNG. */
    private static byte[] enhance(byte[] picture, int option) throws java.io.IOException {
        float[][] gains = {{1.05f, 1.2f, 1.15f}, {1.15f, 1.0f, 0.8f}, {1.5f, 1.5f, 1.7f}, {1.15f, 1.05f, 1.0f}, {1.3f, 1.3f, 1.3f}};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new RescaleOp(gains[Math.floorMod(option, gains.length)], new float[3], null)
                .filter(ImageIO.read(new ByteArrayInputStream(picture)), null), "png", out);
        return out.toByteArray();
    }

    private static GweiServer.Raw footprintPage(JsonObject f) {
        List<String> images = V.split(J.s(f, "images"));
        return page(J.s(f, "title"), images.isEmpty() ? "" : images.get(0), J.s(f, "content") + "<br>" + J.s(f, "address"));
    }

    /** The web page (H5) of a shared item: its title, picture and text. */
    private static GweiServer.Raw page(String title, String image, String text) {
        String esc = title.replace("<", "&lt;");
        return new GweiServer.Raw(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc + "</title></head><body><h3>" + esc
                + "</h3>" + (image.isEmpty() ? "" : "<img src=\"" + image + "\" style=\"width:100%\">") + "<p>" + text + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static void admin(Req q) {
        if (J.i(q.store.get("users", q.me()), "content_auth") != 1) throw new Fail("没有审核权限");
    }

    private static int lastId(Req q) {
        return Integer.parseInt(q.path.substring(q.path.lastIndexOf('/') + 1));
    }

    /** ExamineBean: jiwei waiting for review, or footprints not audited yet. */
    private static Object examineList(Req q, boolean jiwei) {
        admin(q);
        List<JsonObject> list = jiwei ? q.store.where("jiwei", j -> J.i(j, "status") == 2)
                : q.store.where("footprints", f -> J.i(f, "status") != 0 && J.i(f, "audited") == 0);
        list.sort(V.newest());
        q.extra.addProperty("count_unaudit", list.size());
        return J.o("total", list.size(), "data", V.map(V.page(q, list, 20), r -> {
            JsonObject v = jiwei ? V.jw(q, r) : V.ft(q, r);
            List<String> imgs = V.split(J.s(r, jiwei ? "jiwei_images" : "images"));
            JsonObject f = jiwei ? Jiwei.hotOf(q.store, r) : r;
            J.put(v, "image_info", J.o("url", imgs.isEmpty() ? "" : imgs.get(0), "width", J.i(f, "image_width"), "height", J.i(f, "image_height")),
                    "footprint_count", jiwei ? q.store.where("footprints", x -> J.i(x, "jiwei_log_id") == J.i(r, "id")).size() : 1);
            return v;
        }));
    }

    /** An OSS PutObject (path style /bucket/key, or /key on a bucket host): the object is kept and served back by both paths. */
    static Object ossPut(Req q) {
        // The body is stored with no check of the Authorization signature, unlike OSS, which
        // rejects an unsigned PutObject unless the bucket allows public write.
        q.store.files.put(q.path, q.body);
        int slash = q.path.indexOf('/');
        if (slash > 0) q.store.files.put(q.path.substring(slash + 1), q.body);
        GweiServer.log("PUT /" + q.path + " (" + q.body.length + " bytes)");
        return new GweiServer.Raw(new byte[0], "application/octet-stream");
    }
}
