// Stand-in for the app's server (stubs/server): accounts, log-in, SMS codes, profiles, follows, uploads by multipart.
package com.zenvorio.gwei.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

final class Accounts {
    private Accounts() {
    }

    private static final Random RANDOM = new Random();

    static void routes(GweiServer s) {
        s.on("publicapi/login/send_code", Accounts::sendCode);
        s.on("publicapi/login/check_code", q -> {
            checkCode(q, q.str("phone"), q.str("code"));
            q.msg = "验证成功";
            return "ok";
        });
        s.on("publicapi/login/register", Accounts::register);
        s.on("publicapi/login/login", q -> {
            JsonObject u = byPhone(q.store, q.need("phone", "手机号"));
            if (u == null || !J.s(u, "password").equals(q.need("password", "密码")) || J.s(u, "password").isEmpty()) {
                throw new Fail("账号或密码错误");
            }
            q.msg = "登录成功";
            return cmlUser(q, u);
        });
        s.on("publicapi/login/checkpassword", q -> {
            JsonObject u = byPhone(q.store, q.need("phone", "手机号"));
            if (u == null) throw new Fail("该手机号未注册");
            useCode(q, q.str("phone"), q.str("sms_code"));
            u.addProperty("password", newPassword(q, "password", "confirmpassword"));
            q.msg = "密码重置成功";
            return J.o("member_id", J.i(u, "id"), "phone", J.s(u, "phone"));
        });
        s.on("api/users/logoff", q -> {
            JsonObject u = q.store.get("users", q.me());
            useCode(q, J.s(u, "phone"), q.str("sms_code"));
            u.addProperty("is_logoff", 1);
            q.store.logout(J.i(u, "id"));
            q.msg = "注销申请已提交";
            return J.o();
        });
        s.on("publicapi/login/weixin_login_v2", q -> {
            String union = q.need("unionid", "unionid");
            List<JsonObject> found = q.store.where("users", u -> union.equals(J.s(u, "unionid")));
            if (found.isEmpty()) throw new Fail(2, "请先绑定手机号");
            q.msg = "登录成功";
            return cmlUser(q, found.get(0));
        });
        s.on("publicapi/login/weixin_bind_phone", Accounts::bindPhone);
        s.on("publicapi/login/oneKeyLogin", q -> {
            throw new Fail("一键登录不可用，请使用手机号登录");
        });
        // The access token, refresh token, openid and unionid are all built from the code, and
        // appid, secret and grant_type are never read, unlike WeChat's own endpoint, which checks
        // them and rejects an unknown or spent code.
        s.on("sns/oauth2/access_token", q -> new GweiServer.Raw(J.o("access_token", "wx-" + q.str("code"), "expires_in", 7200,
                "refresh_token", "wx-r-" + q.str("code"), "openid", "openid-" + q.str("code"), "scope", "snsapi_userinfo",
                "unionid", "union-" + q.str("code")), "application/json"));
        // Any token that begins with wx- passes, whatever openid comes with it, whereas WeChat
        // checks that the token is valid and belongs to that openid.
        s.on("sns/auth", q -> new GweiServer.Raw(q.str("access_token").startsWith("wx-")
                ? J.o("errcode", 0, "errmsg", "ok") : J.o("errcode", 40001, "errmsg", "invalid credential"), "application/json"));
        // The nickname, picture and sex are fixed, and only the openid (and the unionid built from
        // it) comes from the request. No access token is checked here, unlike WeChat, which
        // refuses the call without a valid one.
        s.on("sns/userinfo", q -> new GweiServer.Raw(J.o("openid", q.str("openid"), "nickname", "微信用户",
                "headimgurl", q.store.base + "pic/5.png", "sex", 0, "unionid", q.str("openid").replace("openid-", "union-")), "application/json"));

        s.on("publicapi/users/userinfo", q -> userInfo(q, q.me()));
        s.on("publicapi/users/get_userinfo", q -> userInfo(q, q.num("member_id") > 0 ? q.num("member_id") : q.me()));
        s.on("publicapi/users/upuserinfo", q -> {
            JsonObject u = q.store.get("users", q.me());
            for (String k : new String[]{"portrait", "name", "city_id", "user_autograph", "city_name", "sex", "cover_img", "user_desc"}) {
                if (q.params.containsKey(k)) u.addProperty(k, q.str(k));
            }
            q.msg = "修改成功";
            return J.o("portrait", J.s(u, "portrait"), "imageurl", J.s(u, "portrait"));
        });
        s.on("publicapi/users/uploadportrait", q -> {
            String url = upload(q, "portrait");
            return J.o("portrait", url, "imageurl", url);
        });
        s.on("publicapi/strategy/uploadimagesaddress", q -> {
            String url = upload(q, "strategy");
            return J.o("imageurl", url, "imageurl_thumb", url);
        });
        s.on("publicapi/users/regionlist", q -> q.store.where("regions", r -> J.i(r, "parent_id") == q.num("parent_id")));
        s.on("publicapi/users/hasPassword", q -> !J.s(q.store.get("users", q.me()), "password").isEmpty());
        s.on("publicapi/users/setPassword", q -> {
            JsonObject u = q.store.get("users", q.me());
            if (!J.s(u, "password").isEmpty()) throw new Fail("已设置过密码");
            u.addProperty("password", q.need("password", "密码"));
            q.msg = "设置成功";
            return J.o();
        });
        s.on("publicapi/users/resetPassword", q -> {
            JsonObject u = q.store.get("users", q.me());
            if (!J.s(u, "password").equals(q.str("password"))) throw new Fail("原密码错误");
            u.addProperty("password", q.need("new_password", "新密码"));
            q.msg = "修改成功";
            return J.o();
        });
        s.on("publicapi/users/bind_push_id", q -> {
            if (q.viewer() > 0) q.store.get("users", q.me()).addProperty("push_id", q.str("push_id")); // a guest browses: nothing to bind
            return J.o();
        });
        s.on("publicapi/users/unbind_push_id", q -> {
            q.store.get("users", q.me()).addProperty("push_id", "");
            return J.o();
        });
        s.on("publicapi/users/getshareinfo", q -> {
            JsonObject u = q.store.find("users", q.num("member_id") > 0 ? q.num("member_id") : q.me(), "用户");
            return share(q, J.s(u, "name") + "的G位主页", J.s(u, "user_autograph"), J.s(u, "portrait"), "user", J.i(u, "id"));
        });

        s.on("publicapi/users/addfollow", q -> follow(q, true));
        s.on("publicapi/users/deletefollow", q -> follow(q, false));
        s.on("publicapi/users/fans_list", q -> people(q, q.store.members("follow", member(q)), true));
        s.on("publicapi/users/follow_list", q -> people(q, q.store.targets("follow", member(q)), false));
    }

    static int member(Req q) {
        return q.num("member_id") > 0 ? q.num("member_id") : q.me();
    }

    static JsonObject byPhone(Store s, String phone) {
        for (JsonObject u : s.t("users")) if (phone.equals(J.s(u, "phone"))) return u;
        return null;
    }

    private static Object sendCode(Req q) {
        String phone = q.need("phone", "手机号"), type = q.str("type");
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
        JsonObject u = byPhone(q.store, phone);
        if ("reg".equals(type) && u != null) throw new Fail("该手机号已注册");
        if ("forgot".equals(type) && u == null) throw new Fail("该手机号未注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        q.store.smsCodes.put(phone, code);
        GweiServer.log("SMS code for " + phone + " (" + type + "): " + code);
        q.msg = "验证码已发送";
        return J.o();
    }

    private static void checkCode(Req q, String phone, String code) {
        if (code.isEmpty()) throw new Fail("验证码不能为空");
        if (!code.equals(q.store.smsCodes.get(phone))) throw new Fail("验证码错误");
    }

    /** The code is good once more: the step that acts on it spends it. */
    private static void useCode(Req q, String phone, String code) {
        checkCode(q, phone, code);
        q.store.smsCodes.remove(phone);
    }

    private static String newPassword(Req q, String field, String confirm) {
        String p = q.need(field, "密码");
        if (!p.equals(q.str(confirm))) throw new Fail("两次输入的密码不一致");
        if (p.length() < 6) throw new Fail("密码至少6位");
        return p;
    }

    private static Object register(Req q) {
        String phone = q.need("phone", "手机号");
        if (byPhone(q.store, phone) != null) throw new Fail("该手机号已注册");
        String password = newPassword(q, "password", "confirmpassword");
        useCode(q, phone, q.str("sms_code"));
        JsonObject u = q.store.add("users", J.o("phone", phone, "password", password, "name", "G友" + phone.substring(7),
                "portrait", q.store.base + "pic/5.png", "user_type", 1, "balance", 0));
        q.msg = "注册成功";
        return cmlUser(q, u);
    }

    private static Object bindPhone(Req q) {
        String phone = q.need("phone", "手机号");
        useCode(q, phone, q.str("code"));
        JsonObject u = q.has("login_token") ? q.store.get("users", q.me()) : byPhone(q.store, phone);
        if (u == null) {
            u = q.store.add("users", J.o("phone", phone, "password", "", "name", q.str("nick_name"), "portrait", q.str("portrait"),
                    "user_type", 1, "balance", 0));
        }
        u.addProperty("phone", phone);
        if (q.has("unionid")) J.put(u, "unionid", q.str("unionid"), "open_id", q.str("open_id"));
        q.msg = "绑定成功";
        return q.has("login_token") ? cmlUser(q, u) : J.o("member_id", J.i(u, "id"));
    }

    /** The log-in reply: a fresh token for the member. */
    private static JsonObject cmlUser(Req q, JsonObject u) {
        if (J.i(u, "is_logoff") == 1) throw new Fail("该账号已注销");
        String token = q.store.login(J.i(u, "id"));
        return J.o("member_id", J.i(u, "id"), "login_token", token, "name", J.s(u, "name"), "phone", J.s(u, "phone"),
                "portrait", J.s(u, "portrait"), "user_type", J.i(u, "user_type"));
    }

    static JsonObject userInfo(Req q, int id) {
        Store s = q.store;
        JsonObject u = s.find("users", id, "用户");
        int viewer = q.viewer();
        JsonObject info = u.deepCopy();
        info.remove("password");
        int fans = s.count("follow", id), follows = s.targets("follow", id).size();
        List<JsonObject> fts = s.where("footprints", f -> J.i(f, "member_id") == id && J.i(f, "status") != 0);
        int likes = 0;
        for (JsonObject f : fts) likes += s.count("like:footprint", J.i(f, "id"));
        int drafts = s.where("footprints", f -> J.i(f, "member_id") == id && J.i(f, "status") == 0).size()
                + s.where("groups", g -> J.i(g, "member_id") == id && J.i(g, "is_draft") == 1).size();
        int jiweiOwn = s.where("jiwei", j -> J.i(j, "member_id") == id).size();
        int jiweiGot = s.where("jiwei", j -> J.i(j, "member_id") == id && J.i(j, "create_member_id") != id).size();
        int jiweiLost = s.where("jiwei", j -> J.i(j, "create_member_id") == id && J.i(j, "member_id") != id).size();
        int fc = s.targets("collect:footprint", id).size(), jc = s.targets("collect:jiwei", id).size(),
                sc = s.targets("collect:strategy", id).size(), gc = s.targets("collect:group", id).size(),
                pc = s.targets("collect:plan", id).size(), shc = s.targets("collect:shooting", id).size();
        J.put(info, "fanscount", fans, "followcount", follows, "huozan", likes, "is_self", id == viewer ? 1 : 0,
                "user_type_str", J.i(u, "user_type") == 2 ? "企业用户" : "个人用户", "user_desc", J.s(u, "user_desc"),
                "username", J.s(u, "name"));
        List<JsonObject> tasks = s.where("tasks", t -> s.on("take:task", J.i(t, "id"), id));
        int done = 0;
        for (JsonObject t : tasks) if (!s.where("footprints", f -> J.i(f, "task_id") == J.i(t, "id") && J.i(f, "member_id") == id).isEmpty()) done++;
        return J.o("userinfo", info, "followcount", String.valueOf(follows), "fanscount", String.valueOf(fans), "huozan", String.valueOf(likes),
                "draft_count", String.valueOf(drafts), "is_follow", s.on("follow", id, viewer) ? 1 : 0,
                "super_auth", J.i(u, "super_auth") == 1, "logo_auth", J.i(u, "user_type") == 2,
                "content_auth", J.i(u, "content_auth"), "publish_system_activity_auth", J.i(u, "publish_system_activity_auth"),
                "g_coin", String.valueOf(J.i(u, "balance")), "footprint_count", fts.size(),
                "strategy_count", s.where("strategies", t -> J.i(t, "member_id") == id && J.i(t, "status") == 1).size(),
                "shooting_count", s.where("shootings", t -> J.i(t, "member_id") == id).size(),
                "plan_count", s.where("plans", t -> J.i(t, "member_id") == id).size(),
                "jiwei_own_count", jiweiOwn, "jiwei_get_count", jiweiGot, "jiwei_lost_count", jiweiLost,
                "footprint_collect_count", fc, "jiwei_collect_count", jc, "collect_jiwei_count", jc, "strategy_collect_count", sc,
                "group_footprint_collect_count", gc, "collect_plan_count", pc, "collect_shooting_count", shc,
                "total_collect_count", fc + jc + sc + gc + pc + shc, "label_count", Feed.labels(s, id).size(),
                "footprint_label_count", Feed.labels(s, id).size(), "province_count", Feed.provinces(s, id),
                "task_data", J.o("task_num", tasks.size(), "get_task_num", tasks.size(), "complete_task_num", done,
                        "uncomplete_task_num", tasks.size() - done));
    }

    /** ShareBean: the web page of the item on this server (share/kind/id) and the mini-program path. */
    static JsonObject share(Req q, String title, String desc, String image, String kind, Object id) {
        String url = q.store.base + "share/" + kind + "/" + id, path = "pages/" + kind + "/index?id=" + id;
        return J.o("title", title, "desc", desc, "content", desc, "image", image, "thumb", image, "url", url, "path", path);
    }

    private static Object follow(Req q, boolean on) {
        int me = q.me(), who = q.num("follow_member_id");
        q.store.find("users", who, "用户");
        if (who == me) throw new Fail("不能关注自己");
        if (q.store.set("follow", who, me, on) && on) Misc.notify(q.store, who, me, "follow", "", "关注了你", 0);
        q.msg = on ? "关注成功" : "已取消关注";
        return new JsonArray();
    }

    /** Fans (the members following id) or follows, as Fans rows. */
    private static Object people(Req q, List<Integer> ids, boolean fans) {
        Store s = q.store;
        int viewer = q.viewer();
        return V.map(V.page(q, ids, 20), id -> {
            JsonObject u = s.get("users", id);
            return J.o("id", id, "member_id", id, "follow_member_id", id, "name", J.s(u, "name"), "username", J.s(u, "name"),
                    "portrait", J.s(u, "portrait"), "user_autograph", J.s(u, "user_autograph"), "city_name", J.s(u, "city_name"),
                    "is_follow", s.on("follow", id, viewer) ? 1 : 0, "fans_count", String.valueOf(s.count("follow", id)),
                    "like_count", "0", "inputtime_text", fans ? "关注了你" : "");
        });
    }

    /** Stores the uploaded file of a multipart request and returns its URL. */
    static String upload(Req q, String folder) {
        if (q.files.isEmpty()) throw new Fail("请选择文件");
        Req.Upload f = q.files.values().iterator().next();
        String ext = f.name.contains(".") ? f.name.substring(f.name.lastIndexOf('.')) : "";
        return q.store.saveFile("uploads/" + folder + "/" + System.nanoTime() + ext, f.bytes);
    }
}
