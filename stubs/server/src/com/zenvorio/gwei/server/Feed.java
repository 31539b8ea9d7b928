// Stand-in for the app's server (stubs/server): footprints, photo groups, feeds, comments, likes, collections, trajectories.
package com.zenvorio.gwei.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Feed {
    private Feed() {
    }

    /** The fields of a footprint the app sends when it publishes or edits one. */
    static final String[] FIELDS = {"title", "content", "images", "exif", "label_content", "footprint_type", "price", "address", "longitude",
            "latitude", "ai_images", "origin_images", "status", "is_ai", "imagetime", "voice_url", "voice_length", "city", "district", "town",
            "street", "province", "country", "altitude", "image_width", "image_height", "nameless", "for_sale", "for_sale_phone",
            "for_sale_wechat", "video_url", "video_duration", "task_id", "act_id", "type", "destination_id", "destination_place_id"};

    static void routes(GweiServer s) {
        s.on("publicapi/footprint/footprintlist", q -> squares(q, published(q.store, q.num("login_member_id")), V.newest()));
        s.on("publicapi/footprint/squarelist", q -> squares(q, published(q.store, 0),
                q.num("sort_value") == 3 ? V.nearest(q) : q.num("sort_value") == 2 ? hot(q.store) : V.newest()));
        s.on("publicapi/footprint/draftlist", q -> {
            int me = q.me();
            return squares(q, q.store.where("footprints", f -> J.i(f, "member_id") == me && J.i(f, "status") == 0), V.newest());
        });
        s.on("publicapi/footprint/footprint_info", q -> {
            JsonObject f = q.store.find("footprints", q.num("footprint_id"), "足迹");
            f.addProperty("browse", J.i(f, "browse") + 1);
            return V.ft(q, f);
        });
        s.on("publicapi/footprint/addjiweifootprint", Feed::add);
        s.on("publicapi/footprint/updatejiweifootprint", Feed::update);
        s.on("publicapi/footprint/deletejiweifootprint_v2", Feed::delete);
        s.on("publicapi/footprint/deletejiweifootprint", Feed::delete);
        s.on("publicapi/footprint/addlike", q -> like(q, true));
        s.on("publicapi/footprint/removelike", q -> like(q, false));
        s.on("api/footprint/updatelike", q -> {
            JsonObject f = q.store.find("footprints", q.num("footprint_id"), "足迹");
            if (J.i(q.store.get("users", q.me()), "super_auth") != 1) throw new Fail("没有权限");
            f.addProperty("like_count_robot", Math.max(0, q.num("like_count") - q.store.count("like:footprint", J.i(f, "id"))));
            return J.o("like_count", q.num("like_count"));
        });
        s.on("api/footprint/addplaynum", q -> {
            JsonObject f = q.store.find("footprints", q.num("footprint_id"), "足迹");
            f.addProperty("video_play_num", J.i(f, "video_play_num") + 1);
            return J.o("video_play_num", J.i(f, "video_play_num"));
        });
        s.on("publicapi/footprint/add_collection", q -> collect(q, "footprint", "footprints", q.num("footprint_id"), true));
        s.on("publicapi/footprint/cancel_collection", q -> collect(q, "footprint", "footprints", q.num("footprint_id"), false));
        s.on("publicapi/footprint/collection_list", q -> V.map(V.page(q, ids(q.store, "footprints",
                q.store.targets("collect:footprint", Accounts.member(q))), 20), f -> V.works(q, f)));
        s.on("publicapi/footprint/addfootprintcomment", Feed::comment);
        s.on("api/footprint/deleteComment", q -> deleteComment(q, "footprint"));
        s.on("publicapi/footprint/footprintcommentlist", q -> V.comments(q.store, q, "footprint", q.num("footprint_id")));
        s.on("publicapi/footprint/getListByJiwei", q -> {
            List<JsonObject> list = q.store.where("footprints", f -> J.i(f, "jiwei_log_id") == q.num("jiwei_log_id") && J.i(f, "status") != 0);
            list.sort(hot(q.store));
            return V.map(V.page(q, list, 20), f -> {
                JsonObject v = V.ft(q, f);
                J.put(v, "rank_in_jiwei", list.indexOf(f) + 1, "hot_ranking", String.valueOf(list.indexOf(f) + 1));
                if (!q.has("longitude")) J.put(v, "imagetime", V.epoch(J.s(f, "imagetime")), "score", (int) Math.round(J.d(v, "score")));
                return v;
            });
        });
        s.on("publicapi/users/get_user_footprintlist", q -> squares(q, userFootprints(q), V.newest()));
        s.on("publicapi/users/get_user_footprintlist_new", q -> {
            List<JsonObject> list = userFootprints(q);
            list.sort(V.newest());
            return V.map(V.page(q, list, 20), f -> V.ft(q, f));
        });
        s.on("publicapi/users/userFtLabelList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, Integer> e : labels(q.store, q.num("member_id")).entrySet()) {
                out.add(J.o("label", e.getKey(), "count", e.getValue(), "item_type", 0, "is_hot", e.getValue() > 1 ? 1 : 0));
            }
            return V.page(q, out, 100);
        });
        s.on("publicapi/footprint/myfollow", q -> {
            int me = q.me();
            return squares(q, q.store.where("footprints", f -> J.i(f, "status") != 0 && q.store.on("follow", J.i(f, "member_id"), me)), V.newest());
        });
        s.on("publicapi/footprint/tuijianfollow", q -> {
            int me = q.viewer();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : q.store.t("users")) {
                if (J.i(u, "id") != me && !q.store.on("follow", J.i(u, "id"), me)) out.add(V.member(q.store, J.i(u, "id")));
            }
            return out;
        });
        s.on("publicapi/footprint/squarebanner", q -> q.store.t("banners"));
        s.on("publicapi/footprint/uploadimagesaddress_oss", Feed::ossAddress);
        s.on("publicapi/strategy/uploadimagesaddress_oss", Feed::ossAddress);
        s.on("publicapi/footprint/upload_voice", q -> J.o("file_url", Accounts.upload(q, "voice"), "uploadtime", Store.now()));
        s.on("publicapi/footprint/content_template_list", q -> q.store.config.get("templates"));
        s.on("publicapi/footprint/otherconfig", q -> q.store.config.get("other"));
        s.on("publicapi/index/other_config", q -> q.store.config.get("other"));
        s.on("publicapi/footprint/report_bad_info", q -> {
            q.store.add("reports", J.o("member_id", q.me(), "type", q.str("type"), "demo", q.str("demo"), "footprint_id", q.num("footprint_id")));
            q.msg = "举报成功，我们会尽快处理";
            return J.o();
        });
        s.on("publicapi/footprint/poster", q -> poster(q, q.store.find("footprints", q.num("footprint_id"), "足迹")));
        s.on("publicapi/footprint/recommend_footprint", q -> V.map(V.page(q, recommended(q.store), 10), f -> V.ft(q, f)));
        s.on("publicapi/works/recommend", q -> V.map(V.page(q, recommended(q.store), 10), f -> V.works(q, f)));
        s.on("publicapi/works/recommend_v2", q -> {
            List<JsonObject> list = q.num("type") == 4 ? videos(q.store) : recommended(q.store);
            return V.map(V.page(q, list, 10), f -> V.ft(q, f));
        });
        s.on("publicapi/users/user_works", q -> userWorks(q, true));
        s.on("publicapi/users/user_works_v2", q -> userWorks(q, false));

        s.on("api/work/ranklist", Feed::rank);
        s.on("api/work/ranklistv2", Feed::rank);
        s.on("api/work/recommendworks", q -> records(q, r -> J.i(r, "is_recommend") == 1, V.newest()));
        s.on("api/work/collectworks", q -> {
            Store st = q.store;
            int who = Accounts.member(q);
            List<Object[]> marks = new ArrayList<>();
            for (int id : st.targets("collect:footprint", who)) marks.add(new Object[]{"footprints", id});
            for (int id : st.targets("collect:group", who)) marks.add(new Object[]{"groups", id});
            List<JsonObject> out = new ArrayList<>();
            for (Object[] m : marks) {
                JsonObject r = st.get((String) m[0], (Integer) m[1]);
                if (r != null) out.add("groups".equals(m[0]) ? V.group(q, r) : V.multi(q, r));
            }
            return V.page(q, out, 20);
        });
        s.on("api/work/draftlist", Feed::drafts);
        s.on("api/work/draftlistv2", Feed::drafts);
        s.on("api/work/userworks", q -> userRecords(q));
        s.on("api/work/userworksv2", q -> userRecords(q));
        s.on("api/work/uservideoworks", q -> {
            int who = q.num("member_id");
            List<JsonObject> list = q.store.where("footprints", f -> J.i(f, "is_video") == 1 && J.i(f, "status") != 0
                    && (who == 0 || J.i(f, "member_id") == who));
            list.sort(q.num("type") == 2 ? V.nearest(q) : V.newest());
            q.extra.addProperty("near_video_count", list.size());
            int first = q.num("footprint_id");
            if (first > 0) list.sort(Comparator.comparingInt(f -> J.i(f, "id") == first ? 0 : 1));
            return V.map(V.page(q, list, 10), f -> V.ft(q, f));
        });
        s.on("api/work/addsharenum", q -> {
            JsonObject r = q.store.get(q.num("record_type") == 2 ? "groups" : q.num("record_type") == 3 ? "jiwei" : "footprints", q.num("record_id"));
            if (r != null) r.addProperty("share_num", J.i(r, "share_num") + 1);
            return J.o("share_num", J.i(r, "share_num"));
        });
        s.on("api/work/recommendhandle", q -> {
            if (J.i(q.store.get("users", q.me()), "content_auth") != 1) throw new Fail("没有权限");
            JsonObject r = q.store.find(q.num("record_type") == 2 ? "groups" : q.num("record_type") == 3 ? "jiwei" : "footprints",
                    q.num("record_id"), "作品");
            r.addProperty("is_recommend", q.num("is_recommend"));
            q.msg = q.num("is_recommend") == 1 ? "已推荐" : "已取消推荐";
            return J.o();
        });

        s.on("api/grouppicture/add", q -> saveGroup(q, null));
        s.on("api/grouppicture/edit", q -> saveGroup(q, q.store.find("groups", q.num("group_id"), "图集")));
        s.on("api/grouppicture/info", q -> V.group(q, q.store.find("groups", q.num("group_id"), "图集")));
        s.on("api/grouppicture/del", q -> {
            JsonObject g = own(q, q.store.find("groups", q.num("group_id"), "图集"));
            for (String id : V.split(J.s(g, "footprint_ids"))) q.store.remove("footprints", Integer.parseInt(id));
            q.store.remove("groups", J.i(g, "id"));
            q.msg = "删除成功";
            return J.o();
        });
        s.on("api/grouppicture/addcollect", q -> counted(q, "collect:group", true));
        s.on("api/grouppicture/removecollect", q -> counted(q, "collect:group", false));
        s.on("api/grouppicture/addlike", q -> counted(q, "like:group", true));
        s.on("api/grouppicture/removelike", q -> counted(q, "like:group", false));
        s.on("api/grouppicture/addcomment", Feed::comment);
        s.on("api/grouppicture/deletecomment", q -> deleteComment(q, "group"));
        s.on("api/grouppicture/commentlist", q -> V.page(q, V.comments(q.store, q, "group", q.num("group_id")), 20));
        s.on("api/system/reviewlist", Feed::reviewList);
        s.on("api/system/reviewlistv2", Feed::reviewList);
        s.on("api/system/reviewgroup", Feed::reviewGroup);

        s.on("publicapi/footprint/trajectoryrecord", q -> {
            point(q.store, q.me(), q.str("longitude"), q.str("latitude"), Store.now());
            return J.o();
        });
        s.on("publicapi/footprint/trajectoryrecord_bat", q -> {
            int me = q.me();
            for (JsonElement e : JsonParser.parseString(q.need("data", "轨迹")).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                String ts = J.s(p, "timestamp");
                point(q.store, me, J.s(p, "longitude"), J.s(p, "latitude"),
                        ts.matches("\\d+") ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(
                                Long.parseLong(ts) * (ts.length() > 10 ? 1 : 1000))) : ts);
            }
            return J.o();
        });
        s.on("publicapi/footprint/trajectory_date_list", q -> new ArrayList<>(days(q.store, Accounts.member(q)).keySet()));
        s.on("publicapi/footprint/trajectory_list", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : days(q.store, Accounts.member(q)).entrySet()) {
                if (q.has("date") && !q.str("date").equals(e.getKey())) continue;
                List<JsonObject> pts = e.getValue();
                out.add(J.o("create_date", e.getKey(), "start_time", J.s(pts.get(0), "create_time"), "start", J.s(pts.get(0), "create_time"),
                        "end", J.s(pts.get(pts.size() - 1), "create_time"), "distance", String.format("%.2f", length(pts)),
                        "interval", V.epoch(J.s(pts.get(pts.size() - 1), "create_time")) - V.epoch(J.s(pts.get(0), "create_time")),
                        "latitude", J.s(pts.get(0), "latitude"), "longitude", J.s(pts.get(0), "longitude"),
                        "list", V.map(pts, p -> J.o("latitude", J.s(p, "latitude"), "longitude", J.s(p, "longitude"),
                                "time_format", J.s(p, "create_time"), "state", 1))));
            }
            return V.page(q, out, 20);
        });
        s.on("publicapi/footprint/list_by_trajectory", q -> {
            int who = Accounts.member(q);
            return squares(q, q.store.where("footprints", f -> J.i(f, "member_id") == who && J.i(f, "status") != 0
                    && J.s(f, "create_time").startsWith(q.str("date"))), V.newest());
        });
    }

    static List<JsonObject> published(Store s, int member) {
        return s.where("footprints", f -> J.i(f, "status") != 0 && (member == 0 || J.i(f, "member_id") == member));
    }

    static Comparator<JsonObject> hot(Store s) {
        return Comparator.comparingInt((JsonObject f) -> -(s.count("like:footprint", J.i(f, "id")) + J.i(f, "like_count_robot")))
                .thenComparing(V.newest());
    }

    static List<JsonObject> recommended(Store s) {
        List<JsonObject> list = published(s, 0);
        list.sort(Comparator.comparingInt((JsonObject f) -> -J.i(f, "is_recommend")).thenComparing(hot(s)));
        return list;
    }

    static List<JsonObject> videos(Store s) {
        List<JsonObject> list = s.where("footprints", f -> J.i(f, "status") != 0 && J.i(f, "is_video") == 1);
        list.sort(V.newest());
        return list;
    }

    static List<JsonObject> squares(Req q, List<JsonObject> list, Comparator<JsonObject> order) {
        list.sort(order);
        return V.map(V.page(q, list, 10), f -> V.ft(q, f));
    }

    static List<JsonObject> ids(Store s, String table, List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) if (s.get(table, id) != null) out.add(s.get(table, id));
        return out;
    }

    /** The member's published footprints, filtered by the label or keyword sent. */
    private static List<JsonObject> userFootprints(Req q) {
        int who = q.num("member_id");
        String label = q.str("label"), kw = q.str("keyword");
        return q.store.where("footprints", f -> J.i(f, "status") != 0 && (who == 0 || J.i(f, "member_id") == who)
                && (label.isEmpty() || V.split(J.s(f, "label_content")).contains(label))
                && (kw.isEmpty() || (J.s(f, "title") + J.s(f, "content") + J.s(f, "address")).contains(kw)));
    }

    /** Each label of the member's footprints (all members for 0) with its count. */
    static Map<String, Integer> labels(Store s, int member) {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (JsonObject f : published(s, member)) for (String l : V.split(J.s(f, "label_content"))) out.merge(l, 1, Integer::sum);
        return out;
    }

    static int provinces(Store s, int member) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject f : published(s, member)) if (!J.s(f, "province").isEmpty()) out.add(J.s(f, "province"));
        return out.size();
    }

    static JsonObject own(Req q, JsonObject r) {
        if (!manages(q.store, r, q.me())) throw new Fail("没有权限");
        return r;
    }

    /** Its owner and the admin manage a record (an activity's works too: download, remove). */
    static boolean manages(Store s, JsonObject r, int member) {
        return J.i(r, "member_id") == member || J.i(s.get("users", member), "super_auth") == 1;
    }

    private static void copy(Req q, JsonObject f) {
        for (String k : FIELDS) if (q.params.containsKey(k)) f.addProperty(k, q.str(k));
        if (q.has("video_url")) f.addProperty("is_video", 1);
        if (q.has("voice_url") && !q.has("voice_length")) f.addProperty("voice_length", "");
    }

    private static Object add(Req q) {
        JsonObject f = J.o("member_id", q.me(), "status", 2, "is_video", 0, "browse", 0, "share_num", 0, "video_play_num", 0, "is_recommend", 0);
        copy(q, f);
        if (J.i(f, "status") != 0) {
            if (J.s(f, "images").isEmpty()) throw new Fail("请上传图片");
            if (J.s(f, "address").isEmpty() || Double.isNaN(J.d(f, "latitude"))) throw new Fail("请选择地点");
        }
        q.store.add("footprints", f);
        q.msg = J.i(f, "status") == 0 ? "已保存至草稿箱" : "发布成功";
        return published(q, f);
    }

    /** After a footprint is published: its jiwei, its contest, task or destination. */
    private static JsonObject published(Req q, JsonObject f) {
        if (J.i(f, "status") == 0) return J.o("footprint_id", String.valueOf(J.i(f, "id")), "member_id", J.i(f, "member_id"));
        Object[] at = Jiwei.attach(q.store, f);
        JsonObject j = (JsonObject) at[0];
        boolean isNew = (Boolean) at[1];
        if (J.i(f, "act_id") > 0) Contests.enter(q.store, J.i(f, "act_id"), f);
        if (J.i(f, "destination_id") > 0) Plans.joinDestination(q.store, J.i(f, "destination_id"), J.i(f, "destination_place_id"), f);
        return J.o("footprint_id", String.valueOf(J.i(f, "id")), "jiwei_log_id", String.valueOf(J.i(j, "id")), "jiwei_log_no", J.s(j, "jiwei_log_no"),
                "jiwei_log_title", J.s(j, "jiwei_name"), "jiwei_des", J.s(j, "jiwei_des"), "is_new_jiwei", isNew ? "1" : "0", "is_create", isNew,
                "jiwei_status", J.i(j, "status"), "jiwei_status_des", J.i(j, "status") == 1 ? "已通过" : "审核中",
                "imgUrl", V.split(J.s(f, "images")).isEmpty() ? "" : V.split(J.s(f, "images")).get(0), "footprintTitle", J.s(f, "title"),
                "footprintContent", J.s(f, "content"), "member_id", J.i(f, "member_id"), "nameless", J.i(f, "nameless"),
                "grade1", J.i(j, "grade1"), "grade2", J.i(j, "grade2"), "grade3", J.i(j, "grade3"), "grade4", J.i(j, "grade4"),
                "grade5", J.i(j, "grade5"), "grade6", J.i(j, "grade6"));
    }

    private static Object update(Req q) {
        JsonObject f = own(q, q.store.find("footprints", q.num("footprint_id"), "足迹"));
        boolean wasDraft = J.i(f, "status") == 0;
        copy(q, f);
        q.msg = "修改成功";
        if (wasDraft && J.i(f, "status") != 0) return published(q, f);
        JsonObject j = q.store.get("jiwei", J.i(f, "jiwei_log_id"));
        return J.o("footprint_id", String.valueOf(J.i(f, "id")), "jiwei_log_id", String.valueOf(J.i(f, "jiwei_log_id")),
                "jiwei_log_title", J.s(j, "jiwei_name"), "jiwei_status", J.i(j, "status"), "is_new_jiwei", "0", "member_id", J.i(f, "member_id"));
    }

    private static Object delete(Req q) {
        JsonObject f = own(q, q.store.find("footprints", q.num("footprint_id"), "足迹"));
        q.store.remove("footprints", J.i(f, "id"));
        Jiwei.refresh(q.store, J.i(f, "jiwei_log_id"));
        q.msg = "删除成功";
        return J.o();
    }

    private static Object like(Req q, boolean on) {
        JsonObject f = q.store.find("footprints", q.num("footprint_id"), "足迹");
        int me = q.me(), id = J.i(f, "id");
        if (q.store.set("like:footprint", id, me, on)) {
            if (on) Misc.notify(q.store, J.i(f, "member_id"), me, "like", "赞了你的足迹", J.s(f, "title"), id);
            Jiwei.refresh(q.store, J.i(f, "jiwei_log_id"));
        }
        q.msg = on ? "点赞成功" : "已取消点赞";
        return J.o("like_count", q.store.count("like:footprint", id) + J.i(f, "like_count_robot"));
    }

    static Object collect(Req q, String kind, String table, int id, boolean on) {
        q.store.find(table, id, "内容");
        q.store.set("collect:" + kind, id, q.me(), on);
        q.msg = on ? "收藏成功" : "已取消收藏";
        return J.o("collect_count", q.store.count("collect:" + kind, id));
    }

    /** Like or collect on a photo group: the reply carries the new count as text. */
    private static Object counted(Req q, String kind, boolean on) {
        JsonObject g = q.store.find("groups", q.num("group_id"), "图集");
        q.store.set(kind, J.i(g, "id"), q.me(), on);
        Map<String, String> out = new LinkedHashMap<>();
        out.put(kind.startsWith("like") ? "like_count" : "collect_count", String.valueOf(q.store.count(kind, J.i(g, "id"))));
        return out;
    }

    /** A comment with text (and a reply target), or a score given to a footprint (one per member, changed on a second call). */
    private static Object comment(Req q) {
        Store s = q.store;
        int me = q.me();
        boolean group = q.path.contains("grouppicture");
        String target = group ? "group" : "footprint";
        JsonObject on = group ? s.find("groups", q.num("group_id"), "图集") : s.find("footprints", q.num("footprint_id"), "足迹");
        int id = J.i(on, "id");
        if (q.has("score")) {
            JsonObject mine = null;
            for (JsonObject c : s.t("comments")) {
                if (target.equals(J.s(c, "target")) && J.i(c, "target_id") == id && J.i(c, "member_id") == me && J.d(c, "score") > 0) mine = c;
            }
            if (mine == null) mine = s.add("comments", J.o("target", target, "target_id", id, "member_id", me, "content", ""));
            J.put(mine, "score", q.str("score"), "act_id", q.num("act_id"));
            q.msg = "评分成功";
            // The app reads this average with toInt(): a whole number, as a string ("0" while no score above 0 stands).
            String score = V.score(s, target, id);
            return J.o("score", score.isEmpty() ? "0" : score, "score_record_count", String.valueOf(s.where("comments", c -> target.equals(J.s(c, "target"))
                    && J.i(c, "target_id") == id && J.d(c, "score") > 0).size()));
        }
        JsonObject c = s.add("comments", J.o("target", target, "target_id", id, "member_id", me, "content", q.need("content", "评论内容"),
                "replay_member_id", q.num("replay_member_id")));
        Misc.notify(s, q.num("replay_member_id") > 0 ? q.num("replay_member_id") : J.i(on, "member_id"), me, "comment",
                "评论了你", q.str("content"), id);
        q.msg = "评论成功";
        return J.o("id", J.i(c, "id"), "comment_count", V.comments(s, q, target, id).size());
    }

    private static Object deleteComment(Req q, String target) {
        JsonObject c = q.store.find("comments", q.num("comment_id"), "评论");
        JsonObject on = q.store.get("footprint".equals(target) ? "footprints" : "groups", J.i(c, "target_id"));
        int me = q.me();
        if (J.i(c, "member_id") != me) own(q, on); // the comment's author, the footprint's or group's owner, the admin
        q.store.remove("comments", J.i(c, "id"));
        q.msg = "删除成功";
        return J.o("id", J.i(c, "id"), "comment_count", V.comments(q.store, q, target, J.i(c, "target_id")).size());
    }

    private static Object ossAddress(Req q) {
        String url = q.need("oss_url", "图片地址");
        JsonObject info = Exif.read(q.store.files.get(url.replaceFirst("^https?://[^/]+/", "")));
        J.put(info, "imageurl", url, "imageurl_thumb", url);
        if (!J.s(info, "latitude").isEmpty()) info.addProperty("address", J.s(q.store.nearestPlace(J.d(info, "latitude"), J.d(info, "longitude")), "address"));
        return info;
    }

    static GweiServer.Raw poster(Req q, JsonObject f) {
        List<String> images = V.split(J.s(f, "images"));
        String url = images.isEmpty() ? q.store.base + "pic/1.png" : images.get(0);
        return new GweiServer.Raw(J.o("code", 0, "status", "success", "isSuccess", true, "message", "success", "msg", "success", "data", url),
                "application/json; charset=utf-8");
    }

    /** Feed records: published footprints outside groups (record_type 1) and published groups (2), filtered. */
    static List<JsonObject> recordsOf(Req q, java.util.function.Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : q.store.t("footprints")) {
            if (J.i(f, "status") != 0 && J.i(f, "group_id") == 0 && keep.test(f)) out.add(f);
        }
        for (JsonObject g : q.store.t("groups")) if (J.i(g, "is_draft") == 0 && keep.test(g)) out.add(g);
        return out;
    }

    static JsonObject record(Req q, JsonObject r) {
        return r.has("group_id") && r.has("footprint_ids") ? V.group(q, r) : V.multi(q, r);
    }

    private static Object records(Req q, java.util.function.Predicate<JsonObject> keep, Comparator<JsonObject> order) {
        List<JsonObject> list = recordsOf(q, keep);
        list.sort(order);
        return V.map(V.page(q, list, 10), r -> record(q, r));
    }

    private static Object rank(Req q) {
        Store s = q.store;
        int type = q.num("type");
        if (type == 1) {
            int me = q.me();
            return records(q, r -> s.on("follow", J.i(r, "member_id"), me), V.newest());
        }
        if (type == 4) return records(q, r -> true, V.nearest(q));
        if (type == 5) return records(q, r -> J.i(r, "is_video") == 1, V.newest());
        if (type == 3) return records(q, r -> true, V.newest());
        return records(q, r -> true, Comparator.comparingInt((JsonObject r) -> -(J.i(r, "like_count_robot")
                + s.count(r.has("footprint_ids") ? "like:group" : "like:footprint", J.i(r, "id")))).thenComparing(V.newest()));
    }

    private static Object drafts(Req q) {
        int me = q.me();
        List<JsonObject> list = q.store.where("footprints", f -> J.i(f, "member_id") == me && J.i(f, "status") == 0 && J.i(f, "group_id") == 0);
        list.addAll(q.store.where("groups", g -> J.i(g, "member_id") == me && J.i(g, "is_draft") == 1));
        list.sort(Comparator.comparing((JsonObject r) -> J.s(r, "create_time")).reversed());
        return V.map(V.page(q, list, 20), r -> record(q, r));
    }

    private static Object userRecords(Req q) {
        int who = Accounts.member(q);
        List<JsonObject> list = recordsOf(q, r -> J.i(r, "member_id") == who);
        list.sort(Comparator.comparing((JsonObject r) -> J.s(r, "create_time")).reversed());
        return V.map(V.page(q, list, 20), r -> record(q, r));
    }

    /** UserWorksData: the member's footprints and jiwei counts (own, got from others, lost to others). */
    private static Object userWorks(Req q, boolean wrapped) {
        Store s = q.store;
        int who = Accounts.member(q);
        List<JsonObject> list = published(s, who);
        list.sort(V.newest());
        q.extra.addProperty("count_own", s.where("jiwei", j -> J.i(j, "member_id") == who).size());
        return J.o("count_own", s.where("jiwei", j -> J.i(j, "member_id") == who).size(),
                "count_get", s.where("jiwei", j -> J.i(j, "member_id") == who && J.i(j, "create_member_id") != who).size(),
                "count_lose", s.where("jiwei", j -> J.i(j, "create_member_id") == who && J.i(j, "member_id") != who).size(),
                "list", V.map(V.page(q, list, 20), f -> wrapped ? V.works(q, f) : V.ft(q, f)));
    }

    private static Object saveGroup(Req q, JsonObject g) {
        int me = q.me();
        if (g != null) own(q, g);
        JsonArray items = JsonParser.parseString(q.need("footprint_list", "图片")).getAsJsonArray();
        int draft = q.num("is_draft");
        if (g == null) g = q.store.add("groups", J.o("member_id", me, "share_num", 0, "is_recommend", 0, "footprint_ids", ""));
        List<String> ids = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject f = J.i(item, "footprint_id") > 0 ? q.store.get("footprints", J.i(item, "footprint_id")) : null;
            if (f == null) f = q.store.add("footprints", J.o("member_id", me, "is_video", 0, "browse", 0, "share_num", 0, "is_recommend", 0));
            for (String k : FIELDS) if (item.has(k) && !item.get(k).isJsonNull()) f.add(k, item.get(k));
            J.put(f, "group_id", J.i(g, "id"), "status", draft == 1 ? 0 : 2, "title", J.s(f, "title").isEmpty() ? q.str("title") : J.s(f, "title"));
            if (draft == 0) Jiwei.attach(q.store, f);
            ids.add(String.valueOf(J.i(f, "id")));
        }
        for (String old : V.split(J.s(g, "footprint_ids"))) if (!ids.contains(old)) q.store.remove("footprints", Integer.parseInt(old));
        J.put(g, "title", q.str("title"), "content", q.str("content"), "is_draft", draft, "footprint_ids", String.join(",", ids),
                "review_status", draft == 1 ? 0 : 1);
        q.msg = draft == 1 ? "已保存至草稿箱" : "发布成功";
        return V.group(q, g);
    }

    /** Photo groups waiting for an editor's review (content_auth users). */
    private static Object reviewList(Req q) {
        if (J.i(q.store.get("users", q.me()), "content_auth") != 1) throw new Fail("没有权限");
        List<JsonObject> list = q.store.where("groups", g -> J.i(g, "is_draft") == 0 && J.i(g, "review_status") == 1);
        list.sort(V.newest());
        q.extra.addProperty("count_unaudit", list.size());
        return V.map(V.page(q, list, 20), g -> V.group(q, g));
    }

    private static Object reviewGroup(Req q) {
        if (J.i(q.store.get("users", q.me()), "content_auth") != 1) throw new Fail("没有权限");
        JsonObject g = q.store.find("groups", q.num("group_id"), "图集");
        J.put(g, "review_status", 2, "is_recommend", q.num("is_recommend"));
        if (q.has("footprint_list")) {
            for (JsonElement e : JsonParser.parseString(q.str("footprint_list")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject f = q.store.get("footprints", J.i(item, "footprint_id"));
                if (f == null) continue;
                if (J.i(item, "is_delete") == 1) {
                    q.store.remove("footprints", J.i(f, "id"));
                    continue;
                }
                for (String k : new String[]{"address", "label_content", "latitude", "longitude"}) if (item.has(k)) f.add(k, item.get(k));
                if (item.has("comment")) f.add("review_comment", item.get("comment"));
                if (J.i(item, "score") > 0) {
                    q.store.add("comments", J.o("target", "footprint", "target_id", J.i(f, "id"), "member_id", q.me(), "content", "", "score", J.i(item, "score")));
                }
            }
        }
        q.msg = "审核完成";
        return J.o();
    }

    private static void point(Store s, int me, String lng, String lat, String time) {
        if (lng.isEmpty() || lat.isEmpty()) throw new Fail("位置不能为空");
        s.add("trajectory", J.o("member_id", me, "longitude", lng, "latitude", lat, "create_time", time));
    }

    private static Map<String, List<JsonObject>> days(Store s, int member) {
        List<JsonObject> pts = s.where("trajectory", p -> J.i(p, "member_id") == member);
        pts.sort(Comparator.comparing(p -> J.s(p, "create_time")));
        Map<String, List<JsonObject>> out = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        for (JsonObject p : pts) out.computeIfAbsent(J.s(p, "create_time").split(" ")[0], k -> new ArrayList<>()).add(p);
        return out;
    }

    private static double length(List<JsonObject> pts) {
        double km = 0;
        for (int i = 1; i < pts.size(); i++) {
            JsonObject a = pts.get(i - 1), b = pts.get(i);
            double p = Math.PI / 180, x = 0.5 - Math.cos((J.d(b, "latitude") - J.d(a, "latitude")) * p) / 2
                    + Math.cos(J.d(a, "latitude") * p) * Math.cos(J.d(b, "latitude") * p) * (1 - Math.cos((J.d(b, "longitude") - J.d(a, "longitude")) * p)) / 2;
            km += 12742 * Math.asin(Math.sqrt(x));
        }
        return km;
    }
}
