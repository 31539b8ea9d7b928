// Stand-in for the app's server (stubs/server): route strategies (攻略) made of logs, drafts, likes and collections.
package com.zenvorio.gwei.server;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class Strategies {
    private Strategies() {
    }

    static void routes(GweiServer s) {
        s.on("publicapi/strategy/addstrategylog", q -> {
            int me = q.me();
            JsonObject st = q.has("strategy_sn") ? own(q, bySn(q)) : q.store.add("strategies", J.o("member_id", me, "status", 0,
                    "strategy_title", "", "content", "", "cover_img", "", "browse", 0));
            st.addProperty("strategy_sn", "S" + J.i(st, "id"));
            JsonObject log = q.store.add("strategy_logs", J.o("strategy_id", J.i(st, "id"), "strategy_sn", J.s(st, "strategy_sn"), "member_id", me,
                    "strategy_type", q.num("strategy_type", 1), "list_order", logs(q.store, J.i(st, "id")).size() + 1, "title", ""));
            copyLog(q, log);
            q.msg = "添加成功";
            return log(q, log);
        });
        s.on("publicapi/strategy/editstrategylog", q -> {
            JsonObject log = q.store.find("strategy_logs", q.num("strategy_log_id"), "攻略内容");
            own(q, q.store.get("strategies", J.i(log, "strategy_id")));
            copyLog(q, log);
            if (q.params.containsKey("title")) log.addProperty("title", q.str("title"));
            q.msg = "修改成功";
            return J.o();
        });
        s.on("publicapi/strategy/deletestrategylog", q -> {
            JsonObject log = q.store.find("strategy_logs", q.num("strategy_log_id"), "攻略内容");
            own(q, q.store.get("strategies", J.i(log, "strategy_id")));
            q.store.remove("strategy_logs", J.i(log, "id"));
            q.msg = "删除成功";
            return J.o();
        });
        s.on("publicapi/strategy/deletestrategy", q -> {
            JsonObject st = own(q, bySn(q));
            for (JsonObject l : logs(q.store, J.i(st, "id"))) q.store.remove("strategy_logs", J.i(l, "id"));
            q.store.remove("strategies", J.i(st, "id"));
            q.msg = "删除成功";
            return J.o();
        });
        s.on("publicapi/strategy/updatestrategy", q -> {
            JsonObject st = own(q, bySn(q));
            if (q.has("title")) st.addProperty("strategy_title", q.str("title"));
            for (String k : new String[]{"content", "cover_img", "status"}) if (q.params.containsKey(k)) st.addProperty(k, q.str(k));
            if (J.i(st, "status") == 1 && J.s(st, "strategy_title").isEmpty()) throw new Fail("攻略标题不能为空");
            q.msg = J.i(st, "status") == 1 ? "发布成功" : "已保存至草稿箱";
            JsonObject v = J.o("strategy_sn", J.s(st, "strategy_sn"), "title", J.s(st, "strategy_title"), "content", J.s(st, "content"),
                    "member_id", String.valueOf(J.i(st, "member_id")));
            return v;
        });
        s.on("publicapi/strategy/update_strategy_logs", q -> {
            JsonObject st = own(q, bySn(q));
            // The app sends the order as form fields logs[i] = strategy_log_id.
            q.need("logs[0]", "攻略内容");
            int order = 1;
            for (int i = 0; q.has("logs[" + i + "]"); i++) {
                int id = q.num("logs[" + i + "]");
                JsonObject log = q.store.get("strategy_logs", id);
                if (log != null && J.i(log, "strategy_id") == J.i(st, "id")) log.addProperty("list_order", order++);
            }
            return J.o();
        });
        s.on("publicapi/strategy/strategylist", q -> {
            JsonObject st = bySn(q);
            st.addProperty("browse", J.i(st, "browse") + 1);
            List<JsonObject> logs = logs(q.store, J.i(st, "id"));
            return J.o("strategy", view(q, st), "lists", V.map(logs, l -> log(q, l)), "maplog", V.map(logs, l -> J.o("strategy_log_id", J.i(l, "id"),
                    "longitude", J.s(l, "longitude"), "latitude", J.s(l, "latitude"), "images", J.s(l, "images"), "title", J.s(l, "title"),
                    "footprint_id", J.s(l, "footprint_id"))));
        });
        s.on("publicapi/strategy/strategy_list", q -> published(q, 0));
        s.on("publicapi/users/mystrategy", q -> published(q, q.me()));
        s.on("publicapi/users/get_user_strategy", q -> published(q, q.num("member_id")));
        s.on("publicapi/strategy/draftlist", q -> {
            int me = q.me();
            return V.map(V.page(q, Jiwei.sorted(q.store.where("strategies", t -> J.i(t, "member_id") == me && J.i(t, "status") == 0), V.newest()), 20),
                    t -> view(q, t));
        });
        s.on("publicapi/strategy/addlike", q -> like(q, true));
        s.on("publicapi/strategy/removelike", q -> like(q, false));
        s.on("publicapi/strategy/addCollection", q -> Feed.collect(q, "strategy", "strategies", q.num("id"), true));
        s.on("publicapi/strategy/cancelCollection", q -> Feed.collect(q, "strategy", "strategies", q.num("id"), false));
        s.on("publicapi/strategy/collectionList", q -> {
            Store st = q.store;
            int who = Accounts.member(q);
            int sc = st.targets("collect:strategy", who).size(), fc = st.targets("collect:footprint", who).size(),
                    jc = st.targets("collect:jiwei", who).size();
            return J.o("list", V.map(V.page(q, Feed.ids(st, "strategies", st.targets("collect:strategy", who)), 20), t -> view(q, t)),
                    "strategy_collect_count", sc, "footprint_collect_count", fc, "jiwei_collect_count", jc, "total_collect_count", sc + fc + jc);
        });
        s.on("publicapi/strategy/getshareinfo", q -> {
            JsonObject st = bySn(q);
            return Accounts.share(q, J.s(st, "strategy_title"), J.s(st, "content"), cover(q.store, st), "strategy", J.s(st, "strategy_sn"));
        });
        s.on("publicapi/strategy/getfriststrategy", q -> {
            int me = q.me();
            List<JsonObject> drafts = Jiwei.sorted(q.store.where("strategies", t -> J.i(t, "member_id") == me && J.i(t, "status") == 0), V.newest());
            if (drafts.isEmpty()) return null;
            List<JsonObject> logs = logs(q.store, J.i(drafts.get(0), "id"));
            return logs.isEmpty() ? J.o("strategy_sn", J.s(drafts.get(0), "strategy_sn")) : log(q, logs.get(0));
        });
    }

    private static JsonObject bySn(Req q) {
        String sn = q.need("strategy_sn", "攻略编号");
        for (JsonObject t : q.store.t("strategies")) if (sn.equals(J.s(t, "strategy_sn"))) return t;
        throw new Fail("攻略不存在");
    }

    private static JsonObject own(Req q, JsonObject st) {
        return Feed.own(q, st);
    }

    static List<JsonObject> logs(Store s, int strategy) {
        List<JsonObject> logs = s.where("strategy_logs", l -> J.i(l, "strategy_id") == strategy);
        logs.sort(Comparator.comparingInt(l -> J.i(l, "list_order")));
        return logs;
    }

    private static void copyLog(Req q, JsonObject log) {
        for (String k : new String[]{"images", "content", "footprint_id", "longitude", "latitude", "imagetime", "imageaddress", "strategy_type"}) {
            if (q.params.containsKey(k)) log.addProperty(k, q.str(k));
        }
        JsonObject f = q.store.get("footprints", J.i(log, "footprint_id"));
        if (f != null && J.s(log, "images").isEmpty()) {
            J.put(log, "images", V.split(J.s(f, "images")).isEmpty() ? "" : V.split(J.s(f, "images")).get(0),
                    "longitude", J.s(f, "longitude"), "latitude", J.s(f, "latitude"), "imageaddress", J.s(f, "address"),
                    "title", J.s(f, "title"), "imagetime", J.s(f, "imagetime"));
        }
    }

    /** A log as StrategyInitial / StrategyLogsBean read it (times as epoch seconds). */
    private static JsonObject log(Req q, JsonObject l) {
        JsonObject v = l.deepCopy();
        String t = J.s(l, "imagetime");
        v.addProperty("imagetime", t.matches("\\d*") ? J.i(l, "imagetime") : V.epoch(t));
        v.addProperty("inputtime", V.epoch(J.s(l, "create_time")));
        JsonObject f = q.store.get("footprints", J.i(l, "footprint_id"));
        if (f != null) {
            v.add("footprint", J.o("footprint_id", J.i(f, "id"), "title", J.s(f, "title"), "content", J.s(f, "content"), "images", J.s(f, "images"),
                    "address", J.s(f, "address"), "inputtime", String.valueOf(V.epoch(J.s(f, "create_time"))), "is_video", J.i(f, "is_video"),
                    "video_url", J.s(f, "video_url"), "video_duration", J.i(f, "video_duration"), "video_play_num", J.i(f, "video_play_num")));
        }
        return v;
    }

    private static String cover(Store s, JsonObject st) {
        if (!J.s(st, "cover_img").isEmpty()) return J.s(st, "cover_img");
        for (JsonObject l : logs(s, J.i(st, "id"))) if (!J.s(l, "images").isEmpty()) return V.split(J.s(l, "images")).get(0);
        return "";
    }

    /** A strategy as Strategy / StrategyData / JiWeiDetail.StrategyBean read it. */
    static JsonObject view(Req q, JsonObject st) {
        Store s = q.store;
        int id = J.i(st, "id"), viewer = q.viewer();
        JsonObject v = st.deepCopy();
        boolean collected = s.on("collect:strategy", id, viewer);
        String created = J.s(st, "create_time");
        List<JsonObject> logs = logs(s, id);
        J.put(v, "member", V.member(s, J.i(st, "member_id")), "images", cover(s, st), "cover_img", cover(s, st),
                "inputtime", String.valueOf(V.epoch(created)), "time_for_human", created, "publishTime", created,
                "like_count", s.count("like:strategy", id), "has_like", s.on("like:strategy", id, viewer) ? 1 : 0,
                "has_collect", collected ? 1 : 0, "is_collected", collected ? 1 : 0, "collect_count", s.count("collect:strategy", id),
                "collection_count", s.count("collect:strategy", id), "has_follow", s.on("follow", J.i(st, "member_id"), viewer) ? 1 : 0,
                "is_owner", J.i(st, "member_id") == viewer ? 1 : 0, "strategy_count", logs.size(), "comment_count", 0,
                "strategy_logs", V.map(logs, l -> log(q, l)), "url", s.base + "share/strategy/" + J.s(st, "strategy_sn"));
        return v;
    }

    private static Object published(Req q, int member) {
        List<JsonObject> list = q.store.where("strategies", t -> J.i(t, "status") == 1 && (member == 0 || J.i(t, "member_id") == member));
        list.sort(V.newest());
        return V.map(V.page(q, list, 10), t -> view(q, t));
    }

    private static Object like(Req q, boolean on) {
        JsonObject st = q.store.find("strategies", q.num("strategy_id"), "攻略");
        q.store.set("like:strategy", J.i(st, "id"), q.me(), on);
        return J.o("like_count", q.store.count("like:strategy", J.i(st, "id")));
    }
}
