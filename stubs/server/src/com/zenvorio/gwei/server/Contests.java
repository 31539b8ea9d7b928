// Stand-in for the app's server (stubs/server): activities — city photo calls and contests (挑战赛): entries, discussion, judging, rankings.
package com.zenvorio.gwei.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Contests {
    private Contests() {
    }

    /** Activity types as the app reads them: a city photo call, a contest (source "2" launched from a jiwei, "1" a system one). */
    static final int CITY = 20, CHALLENGE = 40;
    /** Activity states: waiting for its G-coin payment, running, over. */
    static final int UNPAID = 0, RUNNING = 1, OVER = 3;

    static void routes(GweiServer s) {
        s.on("publicapi/activity/community_homepage", q -> {
            List<JsonObject> challenges = new ArrayList<>(), cities = new ArrayList<>();
            for (JsonObject a : visible(q)) (J.i(a, "type") == CITY ? cities : challenges).add(view(q, a));
            return J.o("challenge", challenges, "city", cities, "special", q.store.config.get("specials"));
        });
        s.on("publicapi/activity/index", q -> V.map(V.page(q, Jiwei.sorted(q.store.where("activities", a -> J.i(a, "status") != UNPAID
                && (!q.has("type") || String.valueOf(J.i(a, "type")).equals(q.str("type")))), V.newest()), 10), a -> view(q, a)));
        s.on("publicapi/activity/detail", q -> view(q, act(q)));
        s.on("publicapi/users/user_judge_act_list", q -> {
            int me = q.me();
            return V.map(V.page(q, q.store.where("activities", a -> judges(a).contains(me)), 10), a -> view(q, a));
        });
        s.on("publicapi/about/definitions", q -> q.store.config.get("act_types"));
        s.on("publicapi/activity/addJiwei", q -> {
            JsonObject a = act(q);
            int me = q.me();
            for (String id : V.split(q.need("jiwei_list", "机位"))) {
                JsonObject j = q.store.find("jiwei", Integer.parseInt(id), "机位");
                if (J.i(j, "member_id") != me) throw new Fail("只能提交自己的机位");
                q.store.set("act:jiwei", J.i(j, "id"), J.i(a, "id"), true);
            }
            q.msg = "提交成功";
            return J.o();
        });
        s.on("publicapi/activity/jiweiList", q -> {
            JsonObject a = act(q);
            List<JsonObject> list = q.store.where("jiwei", j -> q.store.on("act:jiwei", J.i(j, "id"), J.i(a, "id")));
            return V.map(V.page(q, Jiwei.sorted(list, V.newest()), 10), j -> news(q, a, j));
        });
        s.on("publicapi/activity/newsList", q -> {
            if (!q.has("act_id")) return V.map(V.page(q, visible(q), 10), a -> J.o("act_id", J.i(a, "id"), "act_type", J.i(a, "type"), "act_info", view(q, a)));
            JsonObject a = act(q);
            List<JsonObject> list = q.store.where("jiwei", j -> q.store.on("act:jiwei", J.i(j, "id"), J.i(a, "id")));
            list.sort(V.nearest(q));
            return V.map(V.page(q, list, 10), j -> news(q, a, j));
        });
        s.on("publicapi/activity/deleteNews", q -> {
            JsonObject a = act(q);
            Feed.own(q, a);
            // CityImageGalleryActivity's 移除 sends the ticked jiwei as "1,2"
            for (String id : V.split(q.str("id"))) q.store.set("act:jiwei", Integer.parseInt(id), J.i(a, "id"), false);
            q.msg = "删除成功";
            return view(q, a);
        });
        s.on("publicapi/activity/contributeFtList", Contests::entriesList);
        s.on("publicapi/activity/contributeFtList_v2", Contests::entriesList);
        s.on("publicapi/activity/challenge_available_ft_list", q -> {
            JsonObject a = act(q);
            int me = q.me();
            List<JsonObject> list = q.store.where("footprints", f -> J.i(f, "member_id") == me && J.i(f, "status") != 0 && entry(q.store, a, f) == null
                    && inArea(a, f) && (J.i(a, "allow_history_footprint") == 1 || J.s(f, "create_time").compareTo(J.s(a, "begin_time")) >= 0));
            return V.map(V.page(q, Jiwei.sorted(list, V.newest()), 20), f -> V.ft(q, f));
        });
        s.on("publicapi/activity/challenge_add_footprint", q -> {
            JsonObject a = act(q);
            int me = q.me();
            List<Integer> added = new ArrayList<>();
            for (String id : V.split(q.need("footprint_list", "足迹"))) {
                JsonObject f = q.store.find("footprints", Integer.parseInt(id), "足迹");
                if (J.i(f, "member_id") != me) throw new Fail("只能提交自己的足迹");
                if (!inArea(a, f)) throw new Fail("足迹不在活动范围内");
                added.add(J.i(enter(q.store, J.i(a, "id"), f), "id"));
            }
            q.msg = "提交成功";
            return added;
        });
        s.on("publicapi/activity/createChallengeFromJiwei", q -> create(q, "2"));
        s.on("publicapi/activity/createSystemActivities", q -> {
            JsonObject u = q.store.get("users", q.me());
            if (J.i(u, "publish_system_activity_auth") != 1) throw new Fail("没有发起系统赛事的权限");
            return create(q, "1");
        });
        s.on("publicapi/activity/deleteChallenge", q -> {
            JsonObject a = Feed.own(q, act(q));
            if (J.i(a, "status") != UNPAID && !q.store.where("entries", e -> J.i(e, "act_id") == J.i(a, "id")).isEmpty()) {
                throw new Fail("已有作品参赛，不能删除");
            }
            q.store.remove("activities", J.i(a, "id"));
            q.msg = "删除成功";
            return J.o();
        });

        s.on("publicapi/activitydiscuss/index", q -> discussList(q, d -> J.i(d, "act_id") == q.num("act_id") && J.i(d, "parent_id") == 0, V.newest()));
        s.on("publicapi/activitydiscuss/create", q -> {
            JsonObject a = act(q);
            JsonObject d = q.store.add("discuss", J.o("act_id", J.i(a, "id"), "member_id", q.me(), "title", q.str("title"),
                    "content", q.need("content", "内容"), "parent_id", 0));
            q.msg = "发布成功";
            return J.o("id", J.i(d, "id"));
        });
        s.on("publicapi/activitydiscuss/reply", q -> {
            JsonObject p = q.store.find("discuss", q.num("discuss_id"), "讨论");
            JsonObject d = q.store.add("discuss", J.o("act_id", J.i(p, "act_id"), "member_id", q.me(), "content", q.need("content", "内容"),
                    "parent_id", J.i(p, "id")));
            Misc.notify(q.store, J.i(p, "member_id"), q.me(), "discuss", "回复了你的讨论", q.str("content"), J.i(p, "act_id"));
            Map<String, String> out = new HashMap<>();
            out.put("id", String.valueOf(J.i(d, "id")));
            return out;
        });
        s.on("publicapi/activitydiscuss/reply_list", q -> discussList(q, d -> J.i(d, "parent_id") == q.num("discuss_id"),
                q.num("order_type") == 2 ? Comparator.comparingInt((JsonObject d) -> -q.store.count("like:discuss", J.i(d, "id"))) : V.newest()));
        s.on("publicapi/activitydiscuss/detail", q -> discuss(q, q.store.find("discuss", q.num("discuss_id"), "讨论")));
        s.on("publicapi/activitydiscusslike/create", q -> likeDiscuss(q, true));
        s.on("publicapi/activitydiscusslike/cancel", q -> likeDiscuss(q, false));

        s.on("publicapi/activity/challenge_ft_list_to_elect", Contests::toElect);
        s.on("publicapi/activity/challenge_ft_list_to_elect_all", Contests::toElect);
        s.on("publicapi/activity/challenge_elect_progress_for_judge", Contests::toElect);
        s.on("publicapi/activity/challenge_elect_record_detail_for_judge", q -> {
            JsonObject a = judged(q);
            JsonObject e = q.store.find("entries", q.num("record_id"), "参赛作品");
            List<JsonObject> list = new ArrayList<>();
            list.add(entryView(q, a, e, q.num("judge_id")));
            return J.o("list", list, "total", 1, "has_finish", 1, "to_finish", 0, "progress", "1/1");
        });
        s.on("publicapi/activity/challenge_footprint_do_elect", q -> {
            JsonObject a = judged(q);
            // pass 1 at 10 moves an entry into the first-round picks (60), at 60/70 into the result (80); pass 0 takes it back out
            int pass = q.num("pass"), status = q.num("current_status"), me = q.me();
            int stage = pass == 1 ? (status == 10 ? 60 : 80) : (status == 80 ? 60 : 10);
            for (String id : V.split(q.need("record_list", "作品"))) {
                JsonObject e = q.store.find("entries", Integer.parseInt(id), "参赛作品");
                if (J.i(e, "act_id") != J.i(a, "id")) throw new Fail("作品不属于该赛事");
                e.addProperty("elect_" + me, pass);
                e.addProperty("stage", pass == 1 ? Math.max(J.i(e, "stage"), stage) : Math.min(J.i(e, "stage"), stage));
            }
            q.msg = "提交成功";
            return J.o();
        });
        s.on("publicapi/activity/challenge_footprint_do_score", q -> {
            JsonObject a = judged(q);
            JsonObject e = q.store.find("entries", q.num("record_id"), "参赛作品");
            if (J.i(e, "act_id") != J.i(a, "id")) throw new Fail("作品不属于该赛事");
            int score = q.num("score", -1);
            if (score < 0 || score > 100) throw new Fail("分数应在0到100之间");
            e.addProperty("score_" + q.me(), score);
            q.msg = "评分成功";
            return J.o();
        });
        s.on("publicapi/activity/challenge_elect_progress", q -> {
            JsonObject a = judged(q);
            List<JsonObject> entries = q.store.where("entries", e -> J.i(e, "act_id") == J.i(a, "id"));
            return V.map(judges(a), j -> {
                int done = 0;
                for (JsonObject e : entries) if (e.has("score_" + j) || e.has("elect_" + j)) done++;
                return J.o("member", V.member(q.store, j), "has_finish", done == entries.size() ? 1 : 0, "progress", done + "/" + entries.size());
            });
        });

        s.on("publicapi/about/cityContribution", Contests::cityContribution);
        s.on("publicapi/about/cityContributionFtList", q -> V.map(V.page(q, Jiwei.sorted(inCity(q), V.newest()), 20), f -> V.ft(q, f)));
        s.on("publicapi/about/cityContributionFtListNew", q -> V.map(V.page(q, Jiwei.sorted(inCity(q), V.newest()), 20), f -> V.ft(q, f)));
        s.on("publicapi/about/cityContributionJiweiList", q -> V.map(V.page(q, Jiwei.sorted(q.store.where("jiwei", j -> J.i(j, "status") == 1
                && J.s(j, "city").equals(q.str("city")) && (!q.has("district") || J.s(j, "district").equals(q.str("district")))), V.newest()), 20),
                j -> news(q, null, j)));
        s.on("publicapi/about/contributionRanking", q -> J.o("today", ranking(q, 1), "this_week", ranking(q, 7), "until_now", ranking(q, 0)));
    }

    private static JsonObject act(Req q) {
        return q.store.find("activities", q.num("act_id"), "活动");
    }

    private static List<JsonObject> visible(Req q) {
        return Jiwei.sorted(q.store.where("activities", a -> J.i(a, "status") != UNPAID), V.newest());
    }

    static List<Integer> judges(JsonObject a) {
        List<Integer> out = new ArrayList<>();
        for (String id : V.split(J.s(a, "judges"))) out.add(Integer.parseInt(id));
        return out;
    }

    /** The activity, when the caller is one of its judges (or its creator). */
    private static JsonObject judged(Req q) {
        JsonObject a = act(q);
        int me = q.me();
        if (!judges(a).contains(me) && J.i(a, "member_id") != me) throw new Fail("你不是该赛事的评委");
        return a;
    }

    static JsonObject view(Req q, JsonObject a) {
        Store s = q.store;
        JsonObject v = a.deepCopy();
        int id = J.i(a, "id"), status = J.i(a, "status");
        List<JsonObject> talks = s.where("discuss", d -> J.i(d, "act_id") == id && J.i(d, "parent_id") == 0);
        talks.sort(V.newest());
        String now = Store.now();
        boolean over = status == OVER || !J.s(a, "end_time").isEmpty() && J.s(a, "end_time").compareTo(now) < 0;
        int type = J.i(a, "type");
        JsonObject creator = V.member(s, J.i(a, "member_id"));
        int manage = Feed.manages(s, a, q.viewer()) ? 1 : 0; // CityImageGalleryActivity's 下载/管理
        J.put(v, "act_id", id, "type_text", type == CITY ? "城市影像征集" : "1".equals(J.s(a, "source")) ? "系统赛事" : "机位挑战赛",
                "status_text", status == UNPAID ? "待支付" : over ? "已结束" : J.s(a, "begin_time").compareTo(now) > 0 ? "未开始" : "进行中",
                "lat", J.s(a, "latitude"), "lng", J.s(a, "longitude"), "member", creator, "create_user_info", creator,
                "create_user", J.i(a, "member_id"), "has_follow", s.on("follow", J.i(a, "member_id"), q.viewer()) ? 1 : 0,
                "elect_info", J.o("begin_time", J.s(a, "begin_time"), "end_time", J.s(a, "end_time")),
                "act_date_period", J.s(a, "begin_time") + " ~ " + J.s(a, "end_time"), "period_desc", J.s(a, "begin_time") + " ~ " + J.s(a, "end_time"),
                "reward_text", J.s(a, "total_reward") + "G币", "discuss_count", talks.size(),
                "discuss_list", V.map(talks.subList(0, Math.min(3, talks.size())), d -> discuss(q, d)),
                "join_count", s.where("entries", e -> J.i(e, "act_id") == id).size(),
                "has_join_interact", s.where("entries", e -> J.i(e, "act_id") == id && J.i(e, "member_id") == q.viewer()).isEmpty() ? 0 : 1,
                "judges_list", V.map(judges(a), j -> V.member(s, j)), "will_upload_order", manage, "will_delete_order", manage);
        return v;
    }

    private static JsonObject news(Req q, JsonObject a, JsonObject j) {
        JsonObject v = V.jw(q, j);
        JsonObject hot = Jiwei.hotOf(q.store, j);
        J.put(v, "act_id", a == null ? 0 : J.i(a, "id"), "act_type", a == null ? 0 : J.i(a, "type"), "news_info", V.ft(q, hot),
                "image_width", J.i(hot, "image_width"), "image_height", J.i(hot, "image_height"));
        return v;
    }

    private static Object create(Req q, String source) {
        int me = q.me();
        JsonObject a = J.o("type", CHALLENGE, "source", source, "member_id", me, "status", UNPAID, "round", 1);
        for (String k : new String[]{"radius", "longitude", "latitude", "total_reward", "jiwei_id", "address", "begin_time", "end_time", "cover_image",
                "small_cover_image", "title", "content", "reward_type", "scope_type", "scope_coordinates", "judges", "reward_desc", "memo", "round",
                "city", "district", "round_2_allocate_percent", "primary_begin_time", "primary_end_time", "check_begin_time", "check_end_time",
                "elect_grade_type", "allow_history_footprint"}) {
            if (q.params.containsKey(k)) a.addProperty(k, q.str(k));
        }
        if (!q.has("reward_desc")) a.addProperty("reward_desc", J.s(a, "total_reward") + "G币"); // the cards read every contest's reward text
        q.need("title", "活动标题");
        q.need("begin_time", "开始时间");
        q.need("end_time", "结束时间");
        if (J.s(a, "end_time").compareTo(J.s(a, "begin_time")) <= 0) throw new Fail("结束时间应晚于开始时间");
        if (source.equals("2")) {
            JsonObject j = q.store.find("jiwei", q.num("jiwei_id"), "机位");
            J.put(a, "city", J.s(j, "city"), "district", J.s(j, "district"));
        }
        if (J.i(a, "judges") == 0 && J.s(a, "judges").isEmpty()) a.addProperty("judges", String.valueOf(me));
        q.store.add("activities", a);
        int reward = J.i(a, "total_reward");
        if (reward > 0 && source.equals("2")) { // only a jiwei's contest goes on to its pay screen; a system one runs at once
            JsonObject order = Mall.newOrder(q.store, me, Mall.TYPE_CHALLENGE, "赛事奖金：" + J.s(a, "title"), reward, "activity", J.i(a, "id"));
            a.addProperty("order_code", J.s(order, "order_code"));
        } else {
            a.addProperty("status", RUNNING);
        }
        q.msg = "活动发起成功";
        return J.o("act_id", J.i(a, "id"), "id", J.i(a, "id"), "order_code", J.s(a, "order_code"), "status", J.i(a, "status"));
    }

    /** Called when the contest's reward order is paid: the contest starts. */
    static void paid(Store s, int act) {
        JsonObject a = s.get("activities", act);
        if (a != null) a.addProperty("status", RUNNING);
    }

    private static boolean inArea(JsonObject a, JsonObject f) {
        double radius = J.d(a, "radius");
        if (Double.isNaN(radius) || radius <= 0 || Double.isNaN(J.d(a, "latitude"))) return true;
        double p = Math.PI / 180, la = J.d(a, "latitude"), lo = J.d(a, "longitude"), lb = J.d(f, "latitude"), ob = J.d(f, "longitude");
        double x = 0.5 - Math.cos((lb - la) * p) / 2 + Math.cos(la * p) * Math.cos(lb * p) * (1 - Math.cos((ob - lo) * p)) / 2;
        return 12742000 * Math.asin(Math.sqrt(x)) <= radius;
    }

    static JsonObject entry(Store s, JsonObject a, JsonObject f) {
        for (JsonObject e : s.t("entries")) if (J.i(e, "act_id") == J.i(a, "id") && J.i(e, "footprint_id") == J.i(f, "id")) return e;
        return null;
    }

    /** Enters the footprint into the activity (a contest entry, stage 10); once only. */
    static JsonObject enter(Store s, int act, JsonObject f) {
        JsonObject a = s.get("activities", act);
        if (a == null) throw new Fail("活动不存在");
        if (J.i(a, "status") != RUNNING) throw new Fail("活动未在进行中");
        JsonObject e = entry(s, a, f);
        if (e != null) return e;
        f.addProperty("act_id", act);
        return s.add("entries", J.o("act_id", act, "footprint_id", J.i(f, "id"), "member_id", J.i(f, "member_id"), "stage", 10));
    }

    private static double avg(JsonObject a, JsonObject e) {
        double sum = 0;
        int n = 0;
        for (int j : judges(a)) {
            if (e.has("score_" + j)) {
                sum += J.i(e, "score_" + j);
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    /** judge 0 (the entries list) keeps the footprint's public score; a judge's lists show that judge's own score. */
    private static JsonObject entryView(Req q, JsonObject a, JsonObject e, int judge) {
        JsonObject f = q.store.get("footprints", J.i(e, "footprint_id"));
        JsonObject v = f == null ? new JsonObject() : V.ft(q, f);
        double avg = avg(a, e);
        J.put(v, "id", J.i(e, "id"), "record_id", J.i(e, "id"), "footprint", f == null ? null : V.ft(q, f),
                "score", judge == 0 ? J.s(v, "score") : e.has("score_" + judge) ? String.valueOf(J.i(e, "score_" + judge)) : "0", "avg_score", String.format("%.1f", avg),
                "footprint_current_score", (int) Math.round(avg), "footprint_current_round", J.i(e, "stage"), "stage", J.i(e, "stage"),
                "like_count", q.store.count("like:footprint", J.i(e, "footprint_id")));
        return v;
    }

    /** Contest entries (order_type 2: by score, else newest) as ContestV2Item / ContestChildItem. */
    private static Object entriesList(Req q) {
        JsonObject a = act(q);
        List<JsonObject> list = q.store.where("entries", e -> J.i(e, "act_id") == J.i(a, "id"));
        list.sort(q.num("order_type") == 2 ? Comparator.comparingDouble((JsonObject e) -> -avg(a, e)).thenComparing(V.newest())
                : q.num("order_type") == 3 ? Comparator.comparingInt((JsonObject e) -> -q.store.count("like:footprint", J.i(e, "footprint_id")))
                : V.newest());
        q.extra.addProperty("comment_count", q.store.where("discuss", d -> J.i(d, "act_id") == J.i(a, "id")).size());
        return V.map(V.page(q, list, 20), e -> entryView(q, a, e, 0));
    }

    /**
     * Entries of a stage for a judge: status 10 all entries, 60/70 the first-round picks, 80 the result;
     * has_do_score 1/0 keeps those the judge scored or not; score_range[] bounds the judge's score; direction orders by it.
     */
    private static Object toElect(Req q) {
        JsonObject a = judged(q);
        int judge = q.num("judge_id") > 0 ? q.num("judge_id") : q.me(), stage = q.num("status", 10) == 70 ? 60 : q.num("status", 10);
        List<JsonObject> atStage = q.store.where("entries", e -> J.i(e, "act_id") == J.i(a, "id") && J.i(e, "stage") >= stage);
        List<JsonObject> list = new ArrayList<>(atStage);
        if (q.params.containsKey("has_do_score")) {
            boolean scored = q.num("has_do_score") == 1;
            list.removeIf(e -> e.has("score_" + judge) != scored);
        }
        List<String> range = q.all("score_range[]");
        if (range.size() == 2 && q.num("has_do_score") == 1) {
            double lo = Double.parseDouble(range.get(0)), hi = Double.parseDouble(range.get(1));
            list.removeIf(e -> J.i(e, "score_" + judge) < lo || J.i(e, "score_" + judge) > hi);
        }
        Comparator<JsonObject> byScore = Comparator.comparingInt(e -> J.i(e, "score_" + judge));
        list.sort("asc".equals(q.str("direction")) ? byScore.thenComparing(V.newest()) : byScore.reversed().thenComparing(V.newest()));
        int done = 0, passed = 0;
        for (JsonObject e : atStage) if (e.has("score_" + judge) || e.has("elect_" + judge)) done++;
        for (JsonObject e : atStage) if (J.i(e, "stage") >= (stage == 10 ? 60 : 80)) passed++;
        // ReviewPrimaryAct shows to_finish as 所有足迹（n） and total as the entries that went on to the next stage
        return J.o("total", passed, "to_finish", atStage.size(), "has_finish", done, "progress", done + "/" + atStage.size(),
                "list", V.map(V.page(q, list, 20), e -> entryView(q, a, e, judge)));
    }

    private static Object discussList(Req q, java.util.function.Predicate<JsonObject> keep, Comparator<JsonObject> order) {
        List<JsonObject> list = q.store.where("discuss", keep::test);
        list.sort(order);
        return V.map(V.page(q, list, 20), d -> discuss(q, d));
    }

    private static JsonObject discuss(Req q, JsonObject d) {
        JsonObject v = d.deepCopy();
        int id = J.i(d, "id");
        List<JsonObject> replies = q.store.where("discuss", x -> J.i(x, "parent_id") == id);
        J.put(v, "member", V.member(q.store, J.i(d, "member_id")), "user", V.member(q.store, J.i(d, "member_id")),
                "like_count", q.store.count("like:discuss", id), "has_like", q.store.on("like:discuss", id, q.viewer()) ? 1 : 0,
                "discuss_count", replies.size(), "reply_count", replies.size());
        return v;
    }

    private static Object likeDiscuss(Req q, boolean on) {
        JsonObject d = q.store.find("discuss", q.num("discuss_id"), "讨论");
        q.store.set("like:discuss", J.i(d, "id"), q.me(), on);
        return J.o("like_count", q.store.count("like:discuss", J.i(d, "id")));
    }

    /** CityContribution: the city's (or district's) footprints and jiwei, the viewer's share, and each district's share. */
    private static Object cityContribution(Req q) {
        Store s = q.store;
        int me = q.viewer();
        List<JsonObject> fts = inCity(q);
        List<JsonObject> jiwei = s.where("jiwei", j -> J.i(j, "status") == 1 && J.s(j, "city").equals(q.str("city"))
                && (!q.has("district") || J.s(j, "district").equals(q.str("district"))));
        java.util.Set<Integer> people = new java.util.LinkedHashSet<>();
        Map<String, Integer> districts = new java.util.TreeMap<>();
        int mine = 0, myJiwei = 0;
        for (JsonObject f : fts) {
            people.add(J.i(f, "member_id"));
            districts.merge(J.s(f, "district"), 1, Integer::sum);
            if (J.i(f, "member_id") == me) mine++;
        }
        for (JsonObject j : jiwei) if (J.i(j, "member_id") == me) myJiwei++;
        List<JsonObject> areas = new ArrayList<>();
        for (Map.Entry<String, Integer> e : districts.entrySet()) {
            areas.add(J.o("district", e.getKey(), "percent", Math.round(100.0 * e.getValue() / fts.size()) + "%", "footprint_count", e.getValue()));
        }
        return J.o("city", J.o("percent", fts.isEmpty() ? "0" : String.valueOf(Math.round(100.0 * mine / fts.size())), "current_score", fts.size() + 2 * jiwei.size(),
                "my_jiwei_count", myJiwei, "my_ft_count", mine, "my_score", mine + 2 * myJiwei, "city_jiwei_count", jiwei.size(),
                "city_footprint_count", fts.size(), "distribute_member_count", people.size(),
                "distribute_member_list", V.map(new ArrayList<>(people), m -> V.member(s, m))), "list", areas);
    }

    private static List<JsonObject> inCity(Req q) {
        return q.store.where("footprints", f -> J.i(f, "status") != 0
                && J.s(f, "city").replaceAll("市$", "").equals(q.str("city").replaceAll("市$", "")) // "深圳" names 深圳市 too
                && (!q.has("district") || J.s(f, "district").equals(q.str("district"))));
    }

    /** Members ranked by their footprints in the city over the last days (0: all time). */
    private static List<JsonObject> ranking(Req q, int days) {
        String since = days == 0 ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - (days - 1) * 86400000L));
        Map<Integer, Integer> count = new HashMap<>();
        for (JsonObject f : inCity(q)) if (J.s(f, "create_time").compareTo(since) >= 0) count.merge(J.i(f, "member_id"), 1, Integer::sum);
        List<Map.Entry<Integer, Integer>> rows = new ArrayList<>(count.entrySet());
        rows.sort((x, y) -> y.getValue() - x.getValue());
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Integer, Integer> r : rows) {
            out.add(J.o("member_id", r.getKey(), "member", V.member(q.store, r.getKey()), "score_sum", String.valueOf(r.getValue()),
                    "ranking", out.size() + 1, "ranking_change", "0"));
        }
        return out;
    }
}
