// Stand-in for the app's server (stubs/server): jiwei (camera positions), their owners, ratings, questions and collections.
package com.zenvorio.gwei.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Jiwei {
    private Jiwei() {
    }

    /** Footprints within this many kilometres of a jiwei join it. */
    static final double RADIUS_KM = 0.1;

    static void routes(GweiServer s) {
        s.on("publicapi/jiweilogs/banners", q -> q.store.t("banners"));
        s.on("publicapi/jiweilogs/jiweilist", q -> list(q, shown(q, q.str("kw")), V.newest()));
        s.on("publicapi/jiweilogs/nearbylist", Jiwei::nearby);
        s.on("publicapi/jiweilogs/recommend_jiwei", q -> V.map(V.page(q, sorted(shown(q, ""), V.by("star")), 10), j -> V.worksJw(q, j)));
        s.on("publicapi/jiweilogs/top_jiwei", q -> V.map(V.page(q, sorted(shown(q, ""), hot(q.store)), 10), j -> V.worksJw(q, j)));
        s.on("publicapi/jiweilogs/getjiwei", Jiwei::detail);
        s.on("publicapi/jiweilogs/getshareinfo", q -> {
            JsonObject j = q.store.find("jiwei", q.num("jiwei_log_id"), "机位");
            return Accounts.share(q, J.s(j, "jiwei_name"), J.s(j, "jiwei_des"), J.s(j, "jiwei_images"), "jiwei", J.i(j, "id"));
        });
        s.on("publicapi/jiweilogs/poster", q -> Feed.poster(q, hotOf(q.store, q.store.find("jiwei", q.num("jiwei_log_id"), "机位"))));
        s.on("publicapi/jiweilogs/pkPoster", q -> {
            JsonObject j = q.store.find("jiwei", q.num("jiwei_log_id"), "机位");
            return J.o("url", J.s(j, "jiwei_images"), "image", J.s(j, "jiwei_images"), "title", J.s(j, "jiwei_name"));
        });
        s.on("api/jiwei/getvideolist", q -> {
            List<JsonObject> list = q.store.where("footprints", f -> J.i(f, "jiwei_log_id") == q.num("jiwei_log_id") && J.i(f, "is_video") == 1
                    && J.i(f, "status") != 0);
            return V.map(V.page(q, sorted(list, V.newest()), 10), f -> V.ft(q, f));
        });
        s.on("publicapi/jiweilogs/grade_template", q -> q.store.config.get("grade_template"));
        s.on("publicapi/jiweilogs/collectionjiweilog", q -> Feed.collect(q, "jiwei", "jiwei", q.num("jiwei_log_id"), true));
        s.on("publicapi/jiweilogs/remove_collectionjiweilog", q -> Feed.collect(q, "jiwei", "jiwei", q.num("jiwei_log_id"), false));
        s.on("publicapi/jiweilogs/collectionList", q -> V.map(V.page(q, Feed.ids(q.store, "jiwei",
                q.store.targets("collect:jiwei", Accounts.member(q))), 20), j -> find(q, j)));
        s.on("publicapi/jiweilogs/jiweiCommentList", q -> V.page(q, ratings(q, q.num("jiwei_log_id")), 10));
        s.on("publicapi/jiweilogs/listjiweilogcomment", q -> V.page(q, ratings(q, q.num("jiwei_log_id")), 10));
        s.on("publicapi/jiweilogs/addjiweilogcomment", Jiwei::rate);
        s.on("publicapi/jiweilogs/memberJiweiCommentDetail", q -> {
            int who = q.num("member_id") > 0 ? q.num("member_id") : q.me();
            for (JsonObject c : q.store.t("comments")) {
                if ("jiwei".equals(J.s(c, "target")) && J.i(c, "target_id") == q.num("jiwei_log_id") && J.i(c, "member_id") == who) {
                    return J.put(V.comment(q.store, q, c), "tag_list", V.split(J.s(c, "tags")));
                }
            }
            return null;
        });
        s.on("publicapi/jiweilogs/commentAddLike", q -> likeComment(q, true));
        s.on("publicapi/jiweilogs/commentCancelLike", q -> likeComment(q, false));
        s.on("publicapi/jiweilogs/ownerLogs", q -> ownerLogs(q));
        s.on("publicapi/jiweilogs/ownerLogs_v2", q -> {
            JsonObject j = q.store.find("jiwei", q.num("jiwei_log_id"), "机位");
            return J.o("list", ownerLogs(q), "benefit_info", J.o("benefit_member_id", J.i(j, "member_id"), "member", V.member(q.store, J.i(j, "member_id")),
                    "member_desc", "当前机位主", "benefit_endtime", "", "benefit_endtime_desc", ""));
        });
        s.on("publicapi/jiweilogs/show_position", q -> {
            JsonObject j = q.store.find("jiwei", q.num("jiwei_log_id"), "机位");
            if (V.locked(q.store, j, q.viewer())) throw new Fail("解锁后可查看机位位置");
            List<JsonObject> out = new ArrayList<>();
            out.add(V.jw(q, j));
            return out;
        });
        s.on("publicapi/jiweilogs/updatejiweiinfo", q -> {
            JsonObject j = q.store.find("jiwei", q.num("jiwei_log_id"), "机位");
            int me = q.me();
            if (J.i(j, "member_id") != me && J.i(j, "create_member_id") != me && J.i(q.store.get("users", me), "super_auth") != 1) {
                throw new Fail("只有机位主可以编辑");
            }
            if (q.has("title")) j.addProperty("jiwei_name", q.str("title"));
            if (q.has("content")) j.addProperty("jiwei_des", q.str("content"));
            for (int g = 1; g <= 6; g++) if (q.has("grade" + g)) j.addProperty("owner_grade" + g, q.num("grade" + g));
            q.msg = "保存成功";
            return J.o();
        });
        s.on("publicapi/jiweilogs/deletejiweiinfo", q -> {
            JsonObject j = Feed.own(q, q.store.find("jiwei", q.num("jiwei_log_id"), "机位"));
            for (JsonObject f : q.store.where("footprints", f -> J.i(f, "jiwei_log_id") == J.i(j, "id"))) f.addProperty("jiwei_log_id", 0);
            q.store.remove("jiwei", J.i(j, "id"));
            q.msg = "删除成功";
            return J.o();
        });
        s.on("publicapi/users/myjiweilist", q -> {
            int me = q.me();
            Store st = q.store;
            int collected = 0;
            for (JsonObject j : st.where("jiwei", j -> J.i(j, "create_member_id") == me)) collected += st.count("collect:jiwei", J.i(j, "id"));
            J.put(q.extra, "count_create", st.where("jiwei", j -> J.i(j, "create_member_id") == me).size(), "count_collected", collected,
                    "count_own", st.where("jiwei", j -> J.i(j, "member_id") == me).size(),
                    "count_lose", st.where("jiwei", j -> J.i(j, "create_member_id") == me && J.i(j, "member_id") != me).size());
            return list(q, q.store.where("jiwei", j -> J.i(j, "member_id") == me), V.newest());
        });
        s.on("publicapi/users/get_user_jiweilist", Jiwei::userJiweiList);
        s.on("publicapi/users/user_jiwei_list", q -> {
            int who = Accounts.member(q);
            List<JsonObject> list = q.store.where("jiwei", j -> owned(j, who, q.str("condition")));
            return V.map(V.page(q, sorted(list, V.newest()), 20), j -> V.worksJw(q, j));
        });
        s.on("publicapi/jiweilogs/jiweiAskList", q -> {
            List<JsonObject> asks = q.store.where("asks", a -> J.i(a, "jiwei_log_id") == q.num("jiwei_log_id") && J.i(a, "ask_id") == 0);
            return V.map(V.page(q, sorted(asks, V.newest()), 10), a -> question(q, a));
        });
        s.on("publicapi/jiweilogs/addjiweilogask", q -> {
            q.store.find("jiwei", q.num("jiwei_log_id"), "机位");
            q.store.add("asks", J.o("jiwei_log_id", q.num("jiwei_log_id"), "member_id", q.me(), "content", q.need("content", "问题"), "ask_id", 0));
            q.msg = "提问成功";
            return J.o();
        });
        s.on("publicapi/jiweilogs/add_answer", q -> {
            JsonObject ask = q.store.find("asks", q.num("ask_id"), "问题");
            q.store.add("asks", J.o("jiwei_log_id", J.i(ask, "jiwei_log_id"), "member_id", q.me(), "content", q.need("content", "回答"),
                    "ask_id", J.i(ask, "id")));
            Misc.notify(q.store, J.i(ask, "member_id"), q.me(), "answer", "回答了你的问题", q.str("content"), J.i(ask, "jiwei_log_id"));
            q.msg = "回答成功";
            return J.o();
        });
        s.on("publicapi/about/discovery_recommend", q -> V.map(V.page(q, sorted(shown(q, ""), q.num("type") == 2 ? V.nearest(q) : hot(q.store)), 10),
                j -> find(q, j)));
        s.on("publicapi/about/discovery_daily", q -> {
            List<JsonObject> list = sorted(shown(q, ""), V.by("star"));
            return V.map(list.subList(0, Math.min(5, list.size())), j -> find(q, j));
        });
        s.on("publicapi/about/discovery_category", q -> q.store.config.get("categories"));
    }

    static List<JsonObject> sorted(List<JsonObject> list, Comparator<JsonObject> order) {
        list.sort(order);
        return list;
    }

    /** Jiwei others may see: approved ones, plus the viewer's own under review; kw filters name, text and address. */
    static List<JsonObject> shown(Req q, String kw) {
        int viewer = q.viewer();
        return q.store.where("jiwei", j -> (J.i(j, "status") == 1 || J.i(j, "member_id") == viewer)
                && (kw.isEmpty() || (J.s(j, "jiwei_name") + J.s(j, "jiwei_des") + J.s(j, "address")).contains(kw)));
    }

    static Comparator<JsonObject> hot(Store s) {
        return Comparator.comparingInt((JsonObject j) -> -(s.count("collect:jiwei", J.i(j, "id"))
                + s.where("footprints", f -> J.i(f, "jiwei_log_id") == J.i(j, "id")).size())).thenComparing(V.newest());
    }

    private static List<JsonObject> list(Req q, List<JsonObject> jiwei, Comparator<JsonObject> order) {
        return V.map(V.page(q, sorted(jiwei, order), 10), j -> V.jw(q, j));
    }

    /** GWeiFindRecommend: as the jiwei view, with the distance as a number of kilometres. */
    private static JsonObject find(Req q, JsonObject j) {
        JsonObject v = V.jw(q, j);
        double km = V.km(q, j);
        v.addProperty("distance", km < 0 ? 0 : Math.round(km * 10) / 10.0);
        v.addProperty("collection_count", J.i(v, "collect_count"));
        return v;
    }

    private static Object nearby(Req q) {
        int order = q.num("order_type", 1);
        double range = q.has("range") ? q.dbl("range") : -1;
        List<JsonObject> list = shown(q, q.str("keyword"));
        if (range > 0) list.removeIf(j -> V.km(q, j) > range);
        int near = 0;
        for (JsonObject j : list) if (V.km(q, j) >= 0 && V.km(q, j) <= 50) near++;
        q.extra.addProperty("near_jiwei_count", near);
        q.extra.addProperty("near_video_count", q.store.where("footprints", f -> J.i(f, "is_video") == 1 && J.i(f, "status") != 0
                && V.km(q, f) >= 0 && V.km(q, f) <= 50).size());
        list.sort(order == 3 ? hot(q.store) : order == 4 ? V.by("star") : V.nearest(q));
        if (!q.has("pages") && !q.has("page")) return V.map(list, j -> V.jw(q, j));
        return list(q, list, order == 3 ? hot(q.store) : order == 4 ? V.by("star") : V.nearest(q));
    }

    private static Object detail(Req q) {
        Store s = q.store;
        JsonObject j = s.find("jiwei", q.num("jiwei_log_id"), "机位");
        int id = J.i(j, "id"), viewer = q.viewer();
        j.addProperty("browse", J.i(j, "browse") + 1);
        JsonObject v = V.jw(q, j);
        JsonObject hot = hotOf(s, j);
        List<JsonObject> fts = sorted(s.where("footprints", f -> J.i(f, "jiwei_log_id") == id && J.i(f, "status") != 0), Feed.hot(s));
        JsonObject mine = null;
        for (JsonObject f : fts) if (J.i(f, "member_id") == viewer) mine = f;
        List<JsonObject> others = sorted(shown(q, ""), java.util.Comparator.comparingDouble(o -> dist(j, o)));
        others.removeIf(o -> J.i(o, "id") == id);
        List<JsonObject> ratings = ratings(q, id);
        List<JsonObject> strategies = new ArrayList<>();
        for (JsonObject st : s.t("strategies")) {
            if (J.i(st, "status") == 1 && !s.where("strategy_logs", l -> J.i(l, "strategy_id") == J.i(st, "id")
                    && J.i(s.get("footprints", J.i(l, "footprint_id")), "jiwei_log_id") == id).isEmpty()) {
                strategies.add(Strategies.view(q, st));
            }
        }
        List<String> hotImages = V.split(J.s(hot, "images"));
        J.put(v, "jiwei_user_list", users(s, id), "footprint_list", V.map(fts.subList(0, Math.min(10, fts.size())), f -> V.ft(q, f)),
                "comment_list", ratings.subList(0, Math.min(3, ratings.size())), "comment_count", ratings.size(),
                "recommend_list", V.map(others.subList(0, Math.min(6, others.size())), o -> V.jw(q, o)),
                "strategy", strategies, "video_data", J.o("list", V.map(sorted(s.where("footprints", f -> J.i(f, "jiwei_log_id") == id
                        && J.i(f, "is_video") == 1 && J.i(f, "status") != 0), V.newest()), f -> V.ft(q, f))),
                "jiwei_images_width", J.s(hot, "image_width"), "jiwei_images_height", J.s(hot, "image_height"),
                "my_hot_footprint_id", mine == null ? "" : String.valueOf(J.i(mine, "id")),
                "my_hot_image", mine == null ? "" : V.split(J.s(mine, "images")).get(0), "images", hotImages.isEmpty() ? "" : hotImages.get(0),
                "sunrise_forecast", Sun.forecast(J.d(j, "latitude"), J.d(j, "longitude")), "weather_info", J.o("results", new ArrayList<>()),
                "weather_forecast", J.o("results", new ArrayList<>()), "title", J.s(j, "jiwei_name"), "url", s.base + "share/jiwei/" + id);
        return v;
    }

    /** The members whose footprints stand on the jiwei (抢机位), the hottest footprint's first. */
    static List<JsonObject> users(Store s, int jiwei) {
        List<JsonObject> users = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (JsonObject f : sorted(s.where("footprints", f -> J.i(f, "jiwei_log_id") == jiwei && J.i(f, "status") != 0), Feed.hot(s))) {
            if (seen.contains(J.i(f, "member_id"))) continue;
            seen.add(J.i(f, "member_id"));
            users.add(V.member(s, J.i(f, "member_id")));
        }
        return users;
    }

    static JsonObject hotOf(Store s, JsonObject j) {
        JsonObject f = s.get("footprints", J.i(j, "hot_footprint_id"));
        return f == null ? new JsonObject() : f;
    }

    /** Check-in ratings of a jiwei (comments with a star and six grades), newest first. */
    private static List<JsonObject> ratings(Req q, int jiwei) {
        List<JsonObject> list = q.store.where("comments", c -> "jiwei".equals(J.s(c, "target")) && J.i(c, "target_id") == jiwei);
        list.sort(V.newest());
        return V.map(list, c -> {
            JsonObject v = V.comment(q.store, q, c);
            v.addProperty("create_date", J.s(c, "create_time").split(" ")[0]);
            return v;
        });
    }

    /**
     * 打卡: one rating (star and six grades) per member and jiwei, a second one replaces it; the jiwei's star and grades are
     * the ratings' averages. Without a star it is a plain comment.
     */
    private static Object rate(Req q) {
        Store s = q.store;
        int me = q.me();
        JsonObject j = s.find("jiwei", q.num("jiwei_log_id"), "机位");
        int id = J.i(j, "id");
        if (!q.has("star")) {
            s.add("comments", J.o("target", "jiwei", "target_id", id, "member_id", me, "content", q.need("content", "评论内容")));
            q.msg = "评论成功";
            return J.o();
        }
        JsonObject c = null;
        for (JsonObject x : s.t("comments")) {
            if ("jiwei".equals(J.s(x, "target")) && J.i(x, "target_id") == id && J.i(x, "member_id") == me && x.has("star")) c = x;
        }
        if (c == null) c = s.add("comments", J.o("target", "jiwei", "target_id", id, "member_id", me));
        J.put(c, "content", q.str("content"), "star", q.str("star"), "tags", q.str("tags"));
        for (int g = 1; g <= 6; g++) c.addProperty("grade" + g, q.num("grade" + g));
        s.set("been:jiwei", id, me, true);
        List<JsonObject> all = s.where("comments", x -> "jiwei".equals(J.s(x, "target")) && J.i(x, "target_id") == id && x.has("star"));
        double star = 0;
        for (JsonObject x : all) star += J.d(x, "star");
        j.addProperty("star", String.format("%.1f", star / all.size()));
        for (int g = 1; g <= 6; g++) {
            double sum = 0;
            for (JsonObject x : all) sum += J.i(x, "grade" + g);
            j.addProperty("grade" + g, (int) Math.round(sum / all.size()));
        }
        q.msg = "打卡成功";
        return J.o();
    }

    private static Object likeComment(Req q, boolean on) {
        JsonObject c = q.store.find("comments", q.num("comment_id"), "评论");
        q.store.set("like:comment", J.i(c, "id"), q.me(), on);
        return J.o("like_count", q.store.count("like:comment", J.i(c, "id")));
    }

    private static List<JsonObject> ownerLogs(Req q) {
        List<JsonObject> logs = q.store.where("owner_logs", l -> J.i(l, "jiwei_log_id") == q.num("jiwei_log_id"));
        logs.sort(V.newest());
        return V.map(logs, l -> {
            JsonObject v = l.deepCopy();
            J.put(v, "member", V.member(q.store, J.i(l, "member_id")), "user_id", J.i(l, "member_id"), "record_type", 1);
            return v;
        });
    }

    private static JsonObject question(Req q, JsonObject a) {
        JsonObject v = a.deepCopy();
        List<JsonObject> answers = sorted(q.store.where("asks", x -> J.i(x, "ask_id") == J.i(a, "id")), V.newest());
        J.put(v, "member", V.member(q.store, J.i(a, "member_id")), "inputtime", V.epoch(J.s(a, "create_time")),
                "reply_count", answers.size(), "is_reply", answers.isEmpty() ? 0 : 1, "is_show", 1,
                "answer", answers.isEmpty() ? "" : J.s(answers.get(0), "content"),
                "list_answer", V.map(answers, x -> {
                    JsonObject w = x.deepCopy();
                    J.put(w, "member", V.member(q.store, J.i(x, "member_id")), "inputtime", V.epoch(J.s(x, "create_time")), "is_show", 1);
                    return w;
                }));
        return v;
    }

    /** A member's jiwei by condition: get (taken from others), lose (founded, now another's), unaudit (own, under review), else own. */
    private static boolean owned(JsonObject j, int who, String condition) {
        boolean own = J.i(j, "member_id") == who, founded = J.i(j, "create_member_id") == who;
        return "get".equals(condition) ? own && !founded : "lose".equals(condition) ? founded && !own
                : "unaudit".equals(condition) ? own && J.i(j, "status") == 2 : own;
    }

    /** UserJiWeiList: a member's jiwei (filter: city, district; act_id marks those already in the activity). */
    private static Object userJiweiList(Req q) {
        Store s = q.store;
        int who = Accounts.member(q);
        List<JsonObject> list = s.where("jiwei", j -> owned(j, who, q.str("filter"))
                && (!q.has("city") || J.s(j, "city").equals(q.str("city"))) && (!q.has("district") || J.s(j, "district").equals(q.str("district"))));
        list.sort(V.newest());
        int act = q.num("act_id");
        return J.o("count_own", list.size(), "count_create", s.where("jiwei", j -> J.i(j, "create_member_id") == who).size(),
                "count_lose", s.where("jiwei", j -> J.i(j, "create_member_id") == who && J.i(j, "member_id") != who).size(),
                "list", V.map(V.page(q, list, 20), j -> {
                    JsonObject v = V.jw(q, j);
                    if (act > 0) v.addProperty("status", s.on("act:jiwei", J.i(j, "id"), act) ? 1 : 0);
                    return v;
                }));
    }

    /**
     * Puts a published footprint on the jiwei within RADIUS_KM of it, or on a new one (under review) that it founds;
     * returns {jiwei, true when new}.
     */
    static Object[] attach(Store s, JsonObject f) {
        JsonObject best = null;
        double bestKm = RADIUS_KM;
        for (JsonObject j : s.t("jiwei")) {
            double km = dist(j, f);
            if (km >= 0 && km <= bestKm) {
                best = j;
                bestKm = km;
            }
        }
        boolean isNew = best == null;
        if (isNew) {
            int me = J.i(f, "member_id");
            String name = J.s(f, "title").isEmpty() ? J.s(f, "address") : J.s(f, "title");
            best = s.add("jiwei", J.o("member_id", me, "create_member_id", me, "jiwei_name", name, "jiwei_des", J.s(f, "content"),
                    "longitude", J.s(f, "longitude"), "latitude", J.s(f, "latitude"), "address", J.s(f, "address"), "city", J.s(f, "city"),
                    "district", J.s(f, "district"), "province", J.s(f, "province"), "country", J.s(f, "country"),
                    "for_sale", J.i(f, "for_sale"), "price", J.s(f, "price"), "nameless", J.i(f, "nameless"), "status", 2, "star", "0",
                    "for_sale_phone", J.s(f, "for_sale_phone"), "for_sale_wechat", J.s(f, "for_sale_wechat"),
                    "label_content", J.s(f, "label_content"), "hot_footprint_id", J.i(f, "id")));
            best.addProperty("jiwei_log_no", String.format("G%06d", J.i(best, "id")));
            s.add("owner_logs", J.o("jiwei_log_id", J.i(best, "id"), "member_id", me, "images", J.s(f, "images"),
                    "get_jiwei_desc", "创建了机位", "member_desc", "机位创建者"));
            s.add("notices", J.o("member_id", me, "jiwei_log_id", J.i(best, "id"), "footprint_id", J.i(f, "id"), "read", 0,
                    "content", "你的足迹成为了新机位「" + name + "」"));
        }
        f.addProperty("jiwei_log_id", J.i(best, "id"));
        refresh(s, J.i(best, "id"));
        return new Object[]{best, isNew};
    }

    private static double dist(JsonObject a, JsonObject b) {
        double la = J.d(a, "latitude"), lo = J.d(a, "longitude"), lb = J.d(b, "latitude"), ob = J.d(b, "longitude");
        if (Double.isNaN(la) || Double.isNaN(lo) || Double.isNaN(lb) || Double.isNaN(ob)) return -1;
        double p = Math.PI / 180, x = 0.5 - Math.cos((lb - la) * p) / 2 + Math.cos(la * p) * Math.cos(lb * p) * (1 - Math.cos((ob - lo) * p)) / 2;
        return 12742 * Math.asin(Math.sqrt(x));
    }

    /** The most liked footprint of a jiwei is its hot one, and its author owns the jiwei (抢机位); a change is logged. */
    static void refresh(Store s, int jiwei) {
        JsonObject j = s.get("jiwei", jiwei);
        if (j == null) return;
        List<JsonObject> fts = s.where("footprints", f -> J.i(f, "jiwei_log_id") == jiwei && J.i(f, "status") != 0);
        if (fts.isEmpty()) return;
        fts.sort(Comparator.comparingInt((JsonObject f) -> -(s.count("like:footprint", J.i(f, "id")) + J.i(f, "like_count_robot")))
                .thenComparingInt(f -> J.i(f, "id")));
        JsonObject hot = fts.get(0);
        j.addProperty("hot_footprint_id", J.i(hot, "id"));
        List<String> images = V.split(J.s(hot, "images"));
        if (!images.isEmpty()) j.addProperty("jiwei_images", images.get(0));
        int owner = J.i(hot, "member_id");
        if (owner != J.i(j, "member_id")) {
            j.addProperty("member_id", owner);
            s.add("owner_logs", J.o("jiwei_log_id", jiwei, "member_id", owner, "images", J.s(hot, "images"),
                    "get_jiwei_desc", "以最热足迹成为机位主", "member_desc", "机位主", "images_width", J.i(hot, "image_width"),
                    "images_height", J.i(hot, "image_height")));
        }
    }
}
