// Stand-in for the app's server (stubs/server): shooting plans (theme lists and point plans), photo tasks, destinations.
package com.zenvorio.gwei.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Registers request handlers on GweiServer for theme lists of shooting points, point plans, photo
 * tasks and destinations, each reading parameters from Req and reading or writing JSON records in
 * q.store. A theme list keeps its points as a JSON string of type and record_id pairs, which
 * points parses and addPoint rewrites, skipping duplicates and rejecting records that do not
 * exist. plan, listView, taskView and place return copies of stored records with member, collect,
 * follow and distance fields added. feed merges task rows and plan rows, sorts them by time,
 * distance or reward, and pages them. Edits and deletes first pass the record through Feed.own.
 */
final class Plans {
    private Plans() {
    }

    /** Point kinds inside a theme list, and record kinds of the task feed. */
    static final int POINT_PLAN = 1, POINT_FOOTPRINT = 2, RECORD_TASK = 1, RECORD_PLAN = 2;
    static final String[] PLAN_FIELDS = {"title", "images", "content", "country", "province", "city", "district", "address", "longitude",
            "latitude", "shooting_time", "shooting_type", "shooting_method", "logo_url"};
    static final String[] TASK_FIELDS = {"type", "title", "content", "need_num", "reward_amount", "reward_type", "reward_method", "end_time",
            "country", "province", "city", "district", "address", "longitude", "latitude", "scope_coordinates", "city_name", "district_name",
            "label_content", "cover_image", "enterprise_name", "logo_url"};

    static void routes(GweiServer s) {
        s.on("api/shooting/add", q -> {
            JsonObject sh = q.store.add("shootings", J.o("member_id", q.me(), "title", q.need("title", "标题"), "content", q.str("content"),
                    "is_open", q.num("is_open"), "points", "[]"));
            q.msg = "创建成功";
            return J.o("id", J.i(sh, "id"));
        });
        s.on("api/shooting/edit", q -> {
            JsonObject sh = Feed.own(q, shooting(q));
            for (String k : new String[]{"title", "content", "is_open"}) if (q.params.containsKey(k)) sh.addProperty(k, q.str(k));
            q.msg = "修改成功";
            return J.o();
        });
        s.on("api/shooting/del", q -> {
            q.store.remove("shootings", J.i(Feed.own(q, shooting(q)), "id"));
            q.msg = "删除成功";
            return J.o();
        });
        s.on("api/shooting/info", q -> {
            JsonObject sh = shooting(q);
            JsonObject v = sh.deepCopy();
            v.remove("points");
            int plans = 0, fts = 0;
            for (JsonElement p : points(sh)) if (J.i(p.getAsJsonObject(), "type") == POINT_PLAN) plans++; else fts++;
            J.put(v, "member", V.member(q.store, J.i(sh, "member_id")), "plan_count", plans, "footprint_count", fts,
                    "has_collect", q.store.on("collect:shooting", J.i(sh, "id"), q.viewer()) ? 1 : 0,
                    "collect_count", q.store.count("collect:shooting", J.i(sh, "id")));
            return v;
        });
        s.on("api/shooting/pointlist", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : points(shooting(q))) {
                JsonObject p = e.getAsJsonObject();
                JsonObject r = q.store.get(J.i(p, "type") == POINT_PLAN ? "plans" : "footprints", J.i(p, "record_id"));
                if (r == null) continue;
                JsonObject v = J.i(p, "type") == POINT_PLAN ? plan(q, r) : V.ft(q, r);
                J.put(v, "type", J.i(p, "type"), "id", J.i(r, "id"));
                out.add(v);
            }
            return V.page(q, out, 50);
        });
        s.on("api/shooting/addpoint", q -> {
            JsonObject sh = Feed.own(q, shooting(q));
            for (JsonElement e : JsonParser.parseString(q.need("point_list", "计划点")).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                addPoint(q.store, sh, J.i(p, "type"), J.i(p, "record_id"));
            }
            q.msg = "添加成功";
            return J.o("id", J.i(sh, "id"));
        });
        s.on("api/shooting/footprintjoin", q -> {
            JsonObject sh = Feed.own(q, shooting(q));
            for (String id : V.split(q.need("footprint_id", "足迹"))) addPoint(q.store, sh, POINT_FOOTPRINT, Integer.parseInt(id));
            q.msg = "已加入计划";
            return J.o("id", J.i(sh, "id"));
        });
        s.on("api/shooting/copyplan", q -> {
            JsonObject sh = Feed.own(q, shooting(q));
            // plan_id is one id or several joined by commas (ShootingListDialog copies the ticked plans at once)
            for (String id : V.split(q.need("plan_id", "计划"))) addPoint(q.store, sh, POINT_PLAN, Integer.parseInt(id));
            q.msg = "已加入计划";
            return J.o();
        });
        s.on("api/shooting/lists", Plans::lists);
        s.on("api/shooting/userdata", q -> {
            Store st = q.store;
            int who = Accounts.member(q);
            Set<String> types = new LinkedHashSet<>();
            List<JsonObject> plans = st.where("plans", p -> J.i(p, "member_id") == who);
            for (JsonObject p : plans) types.addAll(V.split(J.s(p, "shooting_type")));
            int points = 0;
            for (JsonObject sh : st.where("shootings", x -> J.i(x, "member_id") == who)) points += points(sh).size();
            return J.o("plan_count", plans.size(), "shooting_count", st.where("shootings", x -> J.i(x, "member_id") == who).size(),
                    "footprint_count", Feed.published(st, who).size(), "collect_shooting_count", st.targets("collect:shooting", who).size(),
                    "is_open_plan", J.i(st.get("users", who), "open_plan"), "member", V.member(st, who), "point_count", points,
                    "type_count", types.size(), "type_list", new ArrayList<>(types));
        });
        s.on("api/shooting/collect", q -> Feed.collect(q, "shooting", "shootings", q.num("shooting_id"), true));
        s.on("api/shooting/removecollect", q -> Feed.collect(q, "shooting", "shootings", q.num("shooting_id"), false));
        s.on("api/shooting/collectplan", q -> Feed.collect(q, "plan", "plans", q.num("plan_id"), true));
        s.on("api/shooting/removecollectplan", q -> Feed.collect(q, "plan", "plans", q.num("plan_id"), false));
        s.on("api/shooting/collectplanlist", q -> V.map(V.page(q, Feed.ids(q.store, "plans", q.store.targets("collect:plan", q.me())), 20),
                p -> plan(q, p)));
        s.on("api/shooting/planinfo", q -> plan(q, q.store.find("plans", q.num("plan_id"), "计划")));
        s.on("api/shooting/planlist", q -> {
            int who = Accounts.member(q);
            return V.map(V.page(q, Jiwei.sorted(q.store.where("plans", p -> J.i(p, "member_id") == who), V.newest()), 20), p -> plan(q, p));
        });
        s.on("api/shooting/addplan", q -> {
            JsonObject p = J.o("member_id", q.me());
            for (String k : PLAN_FIELDS) if (q.params.containsKey(k)) p.addProperty(k, q.str(k));
            if (J.s(p, "latitude").isEmpty()) throw new Fail("请选择地点");
            q.store.add("plans", p);
            q.msg = "发布成功";
            return J.o("id", J.i(p, "id"));
        });
        s.on("api/shooting/editplan", q -> {
            JsonObject p = Feed.own(q, q.store.find("plans", q.num("plan_id"), "计划"));
            for (String k : PLAN_FIELDS) if (q.params.containsKey(k)) p.addProperty(k, q.str(k));
            q.msg = "修改成功";
            return J.o("id", J.i(p, "id"));
        });
        s.on("api/shooting/delplan", q -> {
            q.store.remove("plans", J.i(Feed.own(q, q.store.find("plans", q.num("plan_id"), "计划")), "id"));
            q.msg = "删除成功";
            return J.o();
        });
        s.on("api/shooting/openplan", q -> {
            q.store.get("users", q.me()).addProperty("open_plan", q.num("status"));
            return J.o();
        });
        s.on("api/shooting/nearbyplanlist", q -> V.map(V.page(q, Jiwei.sorted(openPlans(q), V.nearest(q)), 50), p -> {
            JsonObject v = plan(q, p);
            double km = V.km(q, p);
            v.addProperty("distance", km < 0 ? 0 : (int) Math.round(km * 1000));
            return v;
        }));

        s.on("api/task/info", q -> taskView(q, task(q)));
        s.on("api/task/lists", Plans::taskLists);
        s.on("api/task/taskmapv2", Plans::taskLists);
        s.on("api/task/works", q -> feed(q, tasksOpen(q), true));
        s.on("api/task/nearbyworklist", q -> feed(q, tasksOpen(q), true));
        s.on("api/task/searchwork", q -> {
            String kw = q.str("keywords");
            Predicate<JsonObject> words = r -> (J.s(r, "title") + J.s(r, "content") + J.s(r, "address")).contains(kw);
            List<JsonObject> plans = openPlans(q);
            plans.removeIf(words.negate());
            return feed(q, q.store.where("tasks", words), plans);
        });
        s.on("api/task/footprintlist", q -> {
            // member_id is the tasks' publisher (TaskAlbumAct): the footprints handed in to that member's tasks, or to the one task given
            int who = q.num("member_id");
            JsonObject t = who == 0 || q.has("task_id") ? task(q) : null;
            return V.map(V.page(q, Jiwei.sorted(q.store.where("footprints", f -> J.i(f, "status") != 0 && (t == null
                    ? J.i(q.store.get("tasks", J.i(f, "task_id")), "member_id") == who : J.i(f, "task_id") == J.i(t, "id"))), V.newest()), 20), f -> V.ft(q, f));
        });
        s.on("api/task/doget", q -> {
            JsonObject t = task(q);
            int me = q.me();
            if (J.i(t, "member_id") == me) throw new Fail("不能领取自己发布的任务");
            if (ended(t)) throw new Fail("任务已结束");
            if (!q.store.set("take:task", J.i(t, "id"), me, true)) throw new Fail("已领取该任务");
            q.msg = "领取成功";
            return J.o();
        });
        s.on("api/task/delete", q -> {
            q.store.remove("tasks", J.i(Feed.own(q, task(q)), "id"));
            q.msg = "删除成功";
            return J.o();
        });
        s.on("api/task/add", q -> saveTask(q, null));
        s.on("api/task/edit", q -> saveTask(q, Feed.own(q, task(q))));
        s.on("api/task/statistics", q -> {
            Store st = q.store;
            int who = Accounts.member(q);
            // Given member_id (TaskAlbumAct), the counts run over the tasks that member published and the footprints handed in to them;
            // without it (TaskFragment), over the tasks the signed-in user took and the user's own footprints for tasks.
            boolean pub = q.num("member_id") > 0;
            List<Integer> taken = pub ? new ArrayList<>() : st.targets("take:task", who);
            if (pub) for (JsonObject t : st.where("tasks", x -> J.i(x, "member_id") == who)) taken.add(J.i(t, "id"));
            Predicate<JsonObject> handed = f -> pub ? taken.contains(J.i(f, "task_id")) && J.i(f, "status") != 0
                    : J.i(f, "task_id") > 0 && J.i(f, "member_id") == who;
            int done = 0;
            for (int id : taken) if (!st.where("footprints", f -> J.i(f, "task_id") == id && handed.test(f)).isEmpty()) done++;
            return J.o("all_task_num", st.t("tasks").size(), "task_num", taken.size(), "plan_num", st.where("plans", p -> J.i(p, "member_id") == who).size(),
                    "complete_num", done, "footprint_count", st.where("footprints", handed).size());
        });

        s.on("api/destination/info", q -> {
            JsonObject d = q.store.find("destinations", q.num("id"), "目的地");
            JsonObject v = d.deepCopy();
            v.add("place_list", J.arr(V.map(places(q.store, J.i(d, "id")), p -> place(q, p))));
            return v;
        });
        s.on("api/destination/countdata", q -> {
            Store st = q.store;
            JsonObject d = st.find("destinations", q.num("id"), "目的地");
            List<JsonObject> fts = destinationFootprints(st, J.i(d, "id"), 0);
            int me = q.viewer(), mine = 0, myJiwei = 0;
            Set<Integer> people = new LinkedHashSet<>();
            Set<Integer> jiwei = new LinkedHashSet<>();
            for (JsonObject f : fts) {
                people.add(J.i(f, "member_id"));
                if (J.i(f, "jiwei_log_id") > 0) jiwei.add(J.i(f, "jiwei_log_id"));
                if (J.i(f, "member_id") == me) mine++;
            }
            for (int j : jiwei) if (J.i(st.get("jiwei", j), "create_member_id") == me) myJiwei++;
            int places = places(st, J.i(d, "id")).size(), covered = 0, myCovered = 0;
            for (JsonObject p : places(st, J.i(d, "id"))) {
                List<JsonObject> at = destinationFootprints(st, J.i(d, "id"), J.i(p, "id"));
                if (!at.isEmpty()) covered++;
                if (at.stream().anyMatch(f -> J.i(f, "member_id") == me)) myCovered++;
            }
            List<JsonObject> members = new ArrayList<>();
            for (int m : people) members.add(V.member(st, m));
            // The app shows the rates with its own "%"; the contribute_* counts are the viewer's own.
            return J.o("jiwei_count", jiwei.size(), "contribute_jiwei_count", myJiwei, "footprint_count", fts.size(),
                    "contribute_footprint_count", mine, "member_count", people.size(), "need_num", places,
                    "finish_rate", places == 0 ? 0 : Math.round(100.0 * covered / places),
                    "contribute_finish_rate", places == 0 ? 0 : Math.round(100.0 * myCovered / places), "member_list", members);
        });
        s.on("api/destination/footprintlist", q -> V.map(V.page(q, Jiwei.sorted(destinationFootprints(q.store, q.num("id"), q.num("place_id")),
                V.newest()), 20), f -> V.ft(q, f)));
        s.on("api/destination/hotlist", q -> {
            List<JsonObject> list = q.store.where("places", p -> J.i(p, "destination_id") == q.num("id")
                    && (!q.has("area_name") || J.s(p, "area_name").equals(q.str("area_name"))));
            q.extra.addProperty("place_count", list.size());
            Comparator<JsonObject> order = q.num("sort_type") == 2 ? V.nearest(q)
                    : Comparator.comparingInt(p -> destinationFootprints(q.store, 0, J.i(p, "id")).size());
            list.sort(q.num("sort_order") == 1 && q.num("sort_type") != 2 ? order.reversed() : order);
            return V.map(V.page(q, list, 20), p -> place(q, p));
        });
        s.on("api/destination/placeinfo", q -> place(q, q.store.find("places", q.num("id"), "景点")));
        s.on("api/destination/selectfootprintlist", q -> {
            int me = q.me();
            return V.map(V.page(q, Jiwei.sorted(q.store.where("footprints", f -> J.i(f, "member_id") == me && J.i(f, "status") != 0
                    && J.i(f, "destination_id") == 0), V.nearest(q)), 20), f -> V.ft(q, f));
        });
        s.on("api/destination/addfootprint", q -> {
            for (String id : V.split(q.need("footprint_id", "足迹"))) {
                JsonObject f = Feed.own(q, q.store.find("footprints", Integer.parseInt(id), "足迹"));
                joinDestination(q.store, J.i(q.store.find("destinations", q.num("id"), "目的地"), "id"), q.num("place_id"), f);
            }
            q.msg = "提交成功";
            return J.o();
        });
    }

    private static JsonObject shooting(Req q) {
        return q.store.find("shootings", q.num("shooting_id"), "拍摄清单");
    }

    private static JsonArray points(JsonObject sh) {
        return JsonParser.parseString(J.s(sh, "points").isEmpty() ? "[]" : J.s(sh, "points")).getAsJsonArray();
    }

    private static void addPoint(Store s, JsonObject sh, int type, int id) {
        if (s.get(type == POINT_PLAN ? "plans" : "footprints", id) == null) throw new Fail(type == POINT_PLAN ? "计划不存在" : "足迹不存在");
        JsonArray pts = points(sh);
        for (JsonElement e : pts) if (J.i(e.getAsJsonObject(), "type") == type && J.i(e.getAsJsonObject(), "record_id") == id) return;
        pts.add(J.o("type", type, "record_id", id));
        sh.addProperty("points", pts.toString());
    }

    /** A point plan as ShootingPlanBean / ShootingPlanInfo / NearbyPlanBean read it (the three option lists as lists). */
    static JsonObject plan(Req q, JsonObject p) {
        JsonObject v = p.deepCopy();
        List<String> images = V.split(J.s(p, "images"));
        int viewer = q.viewer();
        J.put(v, "plan_id", J.i(p, "id"), "member", V.member(q.store, J.i(p, "member_id")), "firstImgUrl", images.isEmpty() ? "" : images.get(0),
                "shooting_time", V.split(J.s(p, "shooting_time")), "shooting_type", V.split(J.s(p, "shooting_type")),
                "shooting_method", V.split(J.s(p, "shooting_method")), "has_collect", q.store.on("collect:plan", J.i(p, "id"), viewer) ? 1 : 0,
                "collect_count", q.store.count("collect:plan", J.i(p, "id")), "has_follow", q.store.on("follow", J.i(p, "member_id"), viewer) ? 1 : 0,
                "distance", V.distance(q, p), "distanceStr", V.distance(q, p), "record_type", RECORD_PLAN, "record_id", J.i(p, "id"), "points_num", 1);
        return v;
    }

    /** A theme list as ShootingPlanBean: its points with their pictures. */
    private static JsonObject listView(Req q, JsonObject sh) {
        JsonObject v = sh.deepCopy();
        List<JsonObject> pts = new ArrayList<>();
        String first = "";
        for (JsonElement e : points(sh)) {
            JsonObject p = e.getAsJsonObject();
            JsonObject r = q.store.get(J.i(p, "type") == POINT_PLAN ? "plans" : "footprints", J.i(p, "record_id"));
            if (r == null) continue;
            List<String> imgs = V.split(J.s(r, "images"));
            if (first.isEmpty() && !imgs.isEmpty()) first = imgs.get(0);
            pts.add(J.o("type", J.i(p, "type"), "record_id", J.i(r, "id"), "id", J.i(r, "id"), "images", J.s(r, "images"),
                    "title", J.s(r, "title"), "latitude", J.s(r, "latitude"), "longitude", J.s(r, "longitude")));
        }
        J.put(v, "points", null, "points_list", pts, "points_num", pts.size(), "member", V.member(q.store, J.i(sh, "member_id")),
                "images", first, "firstImgUrl", first, "has_collect", q.store.on("collect:shooting", J.i(sh, "id"), q.viewer()) ? 1 : 0,
                "collect_count", q.store.count("collect:shooting", J.i(sh, "id")));
        return v;
    }

    /** type 1: the member's point plans; 2: the member's theme lists (all open ones without a member); 3: the member's collected lists and plans. */
    private static Object lists(Req q) {
        Store s = q.store;
        int who = q.num("member_id"), type = q.num("type");
        List<JsonObject> out = new ArrayList<>();
        if (type == 1) {
            for (JsonObject p : Jiwei.sorted(s.where("plans", p -> who == 0 || J.i(p, "member_id") == who), V.newest())) out.add(plan(q, p));
            q.extra.addProperty("plan_count", out.size());
        } else if (type == 3) {
            for (JsonObject sh : Feed.ids(s, "shootings", s.targets("collect:shooting", who))) out.add(listView(q, sh));
            for (JsonObject p : Feed.ids(s, "plans", s.targets("collect:plan", who))) out.add(plan(q, p));
        } else {
            int viewer = q.viewer();
            List<JsonObject> lists = s.where("shootings", sh -> who > 0 ? J.i(sh, "member_id") == who && (who == viewer || J.i(sh, "is_open") == 1)
                    : J.i(sh, "is_open") == 1);
            Comparator<JsonObject> order = q.num("sort_type") == 2 ? V.nearest(q) : V.newest();
            for (JsonObject sh : Jiwei.sorted(lists, order)) out.add(listView(q, sh));
        }
        return V.page(q, out, 20);
    }

    private static List<JsonObject> openPlans(Req q) {
        return q.store.where("plans", p -> J.i(q.store.get("users", J.i(p, "member_id")), "open_plan") == 1);
    }

    private static JsonObject task(Req q) {
        return q.store.find("tasks", q.num("task_id"), "任务");
    }

    private static boolean ended(JsonObject t) {
        return !J.s(t, "end_time").isEmpty() && J.s(t, "end_time").compareTo(Store.now()) < 0;
    }

    private static List<JsonObject> tasksOpen(Req q) {
        return q.store.where("tasks", t -> !ended(t));
    }

    static JsonObject taskView(Req q, JsonObject t) {
        Store s = q.store;
        int id = J.i(t, "id"), viewer = q.viewer();
        JsonObject v = t.deepCopy();
        JsonObject owner = s.get("users", J.i(t, "member_id"));
        boolean done = !s.where("footprints", f -> J.i(f, "task_id") == id && J.i(f, "member_id") == viewer).isEmpty();
        J.put(v, "member", V.member(s, J.i(t, "member_id")), "user_type", J.i(owner, "user_type"), "record_type", RECORD_TASK, "record_id", id,
                "label_content", V.split(J.s(t, "label_content")), "has_get", s.on("take:task", id, viewer) ? 1 : 0,
                "is_complete", done ? 1 : 0, "is_end", ended(t) ? 1 : 0, "get_count", s.count("take:task", id),
                "footprint_count", s.where("footprints", f -> J.i(f, "task_id") == id && J.i(f, "status") != 0).size(),
                "distance", V.distance(q, t), "distanceStr", V.distance(q, t),
                "enterprise_name", J.s(t, "enterprise_name").isEmpty() ? J.s(owner, "enterprise_name") : J.s(t, "enterprise_name"),
                "logo_url", J.s(t, "logo_url").isEmpty() ? J.s(owner, "logo_url") : J.s(t, "logo_url"));
        return v;
    }

    /** TaskFeedItem rows: tasks (record_type 1) and, with plans, the open point plans (2). */
    private static Object feed(Req q, List<JsonObject> tasks, boolean withPlans) {
        return feed(q, tasks, withPlans ? openPlans(q) : new ArrayList<>());
    }

    /** TaskFeedItem rows: tasks (record_type 1) and the given point plans (2), which carry no reward. */
    private static Object feed(Req q, List<JsonObject> tasks, List<JsonObject> plans) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : tasks) rows.add(taskView(q, t));
        if (q.num("category_type") != 1) {
            for (JsonObject p : plans) {
                JsonObject v = plan(q, p);
                J.put(v, "cover_image", J.s(v, "firstImgUrl"), "reward_amount", "0");
                rows.add(v);
            }
        }
        Comparator<JsonObject> order = q.num("sort_type") == 2 ? V.nearest(q)
                : q.num("sort_type") == 3 ? Comparator.comparingDouble(r -> J.d(r, "reward_amount")) : Comparator.comparing(r -> J.s(r, "create_time"));
        rows.sort(q.num("sort_order", 1) == 1 ? order.reversed() : order);
        q.extra.addProperty("task_num", tasks.size());
        return V.page(q, rows, 10);
    }

    /**
     * type 2: the tasks the member took; type 1: the open tasks, those the member published when one is named.
     * category_type 1 keeps tasks only, 2 plans only, 0 both; sort_type 1 time, 2 distance, 3 reward, sort_order 1 descending.
     */
    private static Object taskLists(Req q) {
        int who = q.num("member_id");
        if (q.num("type") == 2) return feed(q, q.store.where("tasks", t -> q.store.on("take:task", J.i(t, "id"), who)), false);
        List<JsonObject> tasks = q.num("category_type") == 2 ? new ArrayList<>() : tasksOpen(q);
        if (who > 0) tasks.removeIf(t -> J.i(t, "member_id") != who);
        return feed(q, tasks, who == 0);
    }

    private static Object saveTask(Req q, JsonObject t) {
        JsonObject u = q.store.get("users", q.me());
        if (J.i(u, "user_type") != 2) throw new Fail("仅企业用户可以发布任务");
        JsonObject r = t == null ? J.o("member_id", J.i(u, "id")) : t;
        for (String k : TASK_FIELDS) if (q.params.containsKey(k)) r.addProperty(k, q.str(k));
        if (J.s(r, "title").isEmpty()) throw new Fail("任务标题不能为空");
        if (t == null) q.store.add("tasks", r);
        q.msg = t == null ? "发布成功" : "修改成功";
        return J.o("id", J.i(r, "id"));
    }

    private static List<JsonObject> places(Store s, int destination) {
        return s.where("places", p -> J.i(p, "destination_id") == destination);
    }

    private static List<JsonObject> destinationFootprints(Store s, int destination, int place) {
        return s.where("footprints", f -> J.i(f, "status") != 0 && (destination == 0 || J.i(f, "destination_id") == destination)
                && (place == 0 || J.i(f, "destination_place_id") == place));
    }

    private static JsonObject place(Req q, JsonObject p) {
        JsonObject v = p.deepCopy();
        J.put(v, "footprint_count", destinationFootprints(q.store, 0, J.i(p, "id")).size(), "distance", V.distance(q, p));
        return v;
    }

    static void joinDestination(Store s, int destination, int place, JsonObject f) {
        if (s.get("destinations", destination) == null) throw new Fail("目的地不存在");
        if (place > 0 && s.get("places", place) == null) throw new Fail("景点不存在");
        J.put(f, "destination_id", destination, "destination_place_id", place);
    }
}
