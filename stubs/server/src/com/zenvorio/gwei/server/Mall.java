// Stand-in for the app's server (stubs/server): G-coin wallet, sign-in and tasks, orders; a billing stand-in for WeChat Pay and Alipay.
package com.zenvorio.gwei.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Registers the wallet, task and order routes on the server; each handler reads or changes the
 * shared Store, and every G-coin movement goes through credit, which keeps a user's balance and
 * the wallet log line in step.
 */
final class Mall {
    private Mall() {
    }

    /** Order types the app creates: unlocking a jiwei, a G-coin recharge, a withdrawal, a contest's reward. */
    static final int TYPE_UNLOCK = 1, TYPE_RECHARGE = 2, TYPE_WITHDRAW = 3, TYPE_CHALLENGE = 5;
    /** Order status and pay status as MyOrderActivity reads them. */
    static final int NEW = 10, PAID = 20, DONE = 40, CLOSED = 50, UNPAID = 10;
    static final int SIGN_REWARD = 5, PROFILE_REWARD = 20;

    static void routes(GweiServer s) {
        s.on("publicapi/usertask/status", Mall::tasks);
        s.on("publicapi/usertask/finish_sign_in_task", q -> {
            int me = q.me();
            String today = day(0);
            if (!q.store.where("signs", x -> J.i(x, "member_id") == me && today.equals(J.s(x, "date"))).isEmpty()) throw new Fail("今天已经签到过了");
            q.store.add("signs", J.o("member_id", me, "date", today));
            credit(q.store, me, SIGN_REWARD, 1, "每日签到");
            q.msg = "签到成功";
            return "签到成功，G币+" + SIGN_REWARD;
        });
        s.on("publicapi/usertask/finish_personal_info_task", q -> {
            JsonObject u = q.store.get("users", q.me());
            boolean complete = profileComplete(u);
            if (complete && J.i(u, "profile_rewarded") == 0) {
                u.addProperty("profile_rewarded", 1);
                credit(q.store, J.i(u, "id"), PROFILE_REWARD, 2, "完善个人资料");
            }
            return J.o("has_finish", complete ? 1 : 0);
        });
        s.on("publicapi/users/wallet_log", q -> {
            int me = q.me();
            return V.page(q, Jiwei.sorted(q.store.where("wallet", w -> J.i(w, "member_id") == me), V.newest()), 20);
        });
        s.on("publicapi/footprint/status", q -> {
            String type = q.str("type");
            if ("order.exchangeRate".equals(type)) return J.o("rate", J.i(q.store.config, "rate"));
            if ("refundOrder.reasons".equals(type)) return q.store.config.get("refund_reasons");
            throw new Fail("未知的类型");
        });
        s.on("publicapi/order/create", q -> {
            int me = q.me(), type = q.num("type");
            int amount = q.num("total_amount");
            if (amount <= 0) throw new Fail("金额不正确");
            JsonObject o;
            if (type == TYPE_UNLOCK) {
                JsonObject j = q.store.find("jiwei", q.num("goods_id"), "机位");
                if (!V.locked(q.store, j, me)) throw new Fail("该机位无需解锁");
                // 去支付 on 我的订单 comes back here with the jiwei: its unpaid order is the one paid, not a second one
                List<JsonObject> open = q.store.where("orders", x -> J.i(x, "member_id") == me && J.i(x, "type") == TYPE_UNLOCK
                        && J.i(x, "goods_id") == J.i(j, "id") && J.i(x, "pay_status") == UNPAID && J.i(x, "deleted") == 0);
                o = open.isEmpty() ? newOrder(q.store, me, type, q.str("title"), amount, "jiwei", J.i(j, "id")) : open.get(0);
                J.put(o, "goods_num", q.num("goods_num", 1), "per_price", q.str("per_price"), "imgUrl", J.s(j, "jiwei_images"));
            } else if (type == TYPE_WITHDRAW) {
                if (J.i(q.store.get("users", me), "balance") < amount) throw new Fail("G币余额不足");
                o = newOrder(q.store, me, type, q.str("title"), amount, q.str("desc"), 0);
                o.addProperty("account", q.str("remark"));
            } else {
                o = newOrder(q.store, me, type, q.str("title"), amount, "", 0);
            }
            return J.o("order_code", J.s(o, "order_code"), "id", J.i(o, "id"));
        });
        s.on("publicapi/pay/wechat_pay", q -> {
            JsonObject o = unpaid(q, q.str("out_trade_no"));
            o.addProperty("pay_method", "wechat");
            String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            // The sign is the hex of Java's String hash of the nonce and order code, unlike WeChat
            // Pay, whose app-payment sign is computed over the parameters with the merchant's key.
            return J.o("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", "prepay-" + J.s(o, "order_code"), "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString((nonce + J.s(o, "order_code")).hashCode()));
        });
        s.on("publicapi/pay/alipay", q -> {
            JsonObject o = unpaid(q, q.str("out_trade_no"));
            o.addProperty("pay_method", "alipay");
            // This order string carries no sign or sign_type parameter, unlike an Alipay app-pay
            // order string, which the merchant server signs before the app hands it to Alipay.
            return "app_id=stand-in&biz_content={\"out_trade_no\":\"" + J.s(o, "order_code") + "\",\"total_amount\":\"" + J.s(o, "total_amount")
                    + "\"}&method=alipay.trade.app.pay";
        });
        s.on("publicapi/pay/coin", q -> {
            JsonObject o = unpaid(q, q.need("out_trade_no", "订单号"));
            int me = q.me(), amount = J.i(o, "total_amount");
            if (J.i(q.store.get("users", me), "balance") < amount) throw new Fail("G币余额不足，请先充值");
            credit(q.store, me, -amount, 3, J.s(o, "title"));
            o.addProperty("pay_method", "coin");
            paid(q.store, o);
            q.msg = "支付成功";
            return J.o();
        });
        s.on("publicapi/pay/alipay_withdraw", Mall::withdraw);
        s.on("publicapi/pay/wechat_pay_withdraw", Mall::withdraw);
        s.on("publicapi/order/index", q -> {
            int me = q.me();
            List<String> types = V.split(q.str("type"));
            List<JsonObject> list = q.store.where("orders", o -> J.i(o, "member_id") == me && J.i(o, "deleted") == 0
                    && (types.isEmpty() || types.contains(String.valueOf(J.i(o, "type"))))
                    && (!q.has("status") || q.num("status") == 0 || J.i(o, "status") == q.num("status")));
            return V.map(V.page(q, Jiwei.sorted(list, V.newest()), 10), o -> orderView(q.store, o));
        });
        s.on("publicapi/order/refund", q -> {
            JsonObject o = order(q);
            if (J.i(o, "pay_status") != PAID) throw new Fail("订单未支付");
            J.put(o, "status", CLOSED, "refund_reason", q.need("reason", "退款原因"), "refund_desc", q.str("desc"), "status_text", "退款处理中");
            q.msg = "已提交退款申请";
            return J.o();
        });
        s.on("publicapi/order/confirm_receipt", q -> {
            J.put(order(q), "status", DONE, "status_text", "已完成");
            q.msg = "已确认收货";
            return J.o();
        });
        s.on("publicapi/order/delete", q -> {
            order(q).addProperty("deleted", 1);
            q.msg = "删除成功";
            return J.o();
        });
        s.on("publicapi/footprint/give_reward", q -> {
            int me = q.me(), amount = q.num("amount");
            JsonObject f = q.store.find("footprints", q.num("footprint_id"), "足迹");
            if (amount <= 0) throw new Fail("请选择打赏金额");
            if (J.i(f, "member_id") == me) throw new Fail("不能打赏自己");
            if (J.i(q.store.get("users", me), "balance") < amount) throw new Fail("G币余额不足");
            credit(q.store, me, -amount, 4, "打赏足迹");
            credit(q.store, J.i(f, "member_id"), amount, 5, "足迹获得打赏");
            Misc.notify(q.store, J.i(f, "member_id"), me, "reward", "打赏了你" + amount + "G币", J.s(f, "title"), J.i(f, "id"));
            q.msg = "打赏成功";
            return "打赏成功";
        });
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static boolean profileComplete(JsonObject u) {
        return !J.s(u, "name").isEmpty() && !J.s(u, "portrait").isEmpty() && !J.s(u, "user_autograph").isEmpty();
    }

    /** Adds (or takes, when negative) G coins and writes the wallet log line. */
    static void credit(Store s, int member, int amount, int recordType, String what) {
        JsonObject u = s.get("users", member);
        u.addProperty("balance", J.i(u, "balance") + amount);
        s.add("wallet", J.o("member_id", member, "record_type", recordType, "record_type_desc", what, "record_type_text", what,
                "fee", String.valueOf(Math.abs(amount)), "fee_with_sign", (amount >= 0 ? "+" : "-") + Math.abs(amount), "balance", J.i(u, "balance")));
    }

    /** SignData rows: the sign-in (task_type 10, this week Monday to Sunday) and the G-coin tasks. */
    private static Object tasks(Req q) {
        Store s = q.store;
        int me = q.me();
        JsonObject u = s.get("users", me);
        List<String> signed = new ArrayList<>();
        for (JsonObject x : s.where("signs", x -> J.i(x, "member_id") == me)) signed.add(J.s(x, "date"));
        int streak = 0;
        for (int d = signed.contains(day(0)) ? 0 : -1; signed.contains(day(d)); d--) streak++;
        Calendar c = Calendar.getInstance();
        int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        List<JsonObject> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            String d = day(i - fromMonday);
            week.add(J.o("date", d, "has_finish", signed.contains(d) ? 1 : 0, "reward", "+" + SIGN_REWARD));
        }
        String today = day(0);
        boolean postedToday = !s.where("footprints", f -> J.i(f, "member_id") == me && J.i(f, "status") != 0
                && J.s(f, "create_time").startsWith(today)).isEmpty();
        List<JsonObject> out = new ArrayList<>();
        out.add(J.o("task_type", 10, "task_action", 10, "task_name", "每日签到", "task_desc", "每天签到领取G币", "reward", "+" + SIGN_REWARD,
                "has_finish", signed.contains(today) ? 1 : 0, "continuous_sign_days", streak, "user_level", "Lv" + (1 + signed.size() / 7),
                "list", week));
        out.add(J.o("task_type", 20, "task_action", 20, "task_name", "完善个人资料", "task_desc", "填写昵称、头像和签名", "reward", "+" + PROFILE_REWARD,
                "has_finish", J.i(u, "profile_rewarded")));
        out.add(J.o("task_type", 22, "task_action", 22, "task_name", "设置个人封面", "task_desc", "在我的页面设置封面", "reward", "+5",
                "has_finish", J.s(u, "cover_img").isEmpty() ? 0 : 1));
        out.add(J.o("task_type", 30, "task_action", 30, "task_name", "发布足迹", "task_desc", "今天发布一条足迹", "reward", "+10",
                "has_finish", postedToday ? 1 : 0));
        return out;
    }

    static JsonObject newOrder(Store s, int member, int type, String title, int amount, String goodsType, int goodsId) {
        String code = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", s.t("orders").size() + 1);
        return s.add("orders", J.o("member_id", member, "type", type, "title", title, "total_amount", String.valueOf(amount),
                "goods_type", goodsType, "goods_id", goodsId, "order_code", code, "status", NEW, "pay_status", UNPAID,
                "status_text", "待支付", "pay_status_text", "待支付", "deleted", 0));
    }

    private static JsonObject byCode(Store s, String code) {
        for (JsonObject o : s.t("orders")) if (code.equals(J.s(o, "order_code"))) return o;
        return null;
    }

    private static JsonObject unpaid(Req q, String code) {
        JsonObject o = byCode(q.store, code);
        if (o == null || J.i(o, "member_id") != q.me()) throw new Fail("订单不存在");
        if (J.i(o, "pay_status") == PAID) throw new Fail("订单已支付");
        return o;
    }

    private static JsonObject order(Req q) {
        JsonObject o = q.store.find("orders", q.num("id"), "订单");
        if (J.i(o, "member_id") != q.me()) throw new Fail("订单不存在");
        return o;
    }

    /** What paying an order does: unlock the jiwei, add the recharged coins, start the contest. */
    private static void paid(Store s, JsonObject o) {
        int type = J.i(o, "type"), member = J.i(o, "member_id");
        J.put(o, "pay_status", PAID, "pay_status_text", "已支付", "status", DONE, "status_text", "已完成", "pay_time", Store.now());
        if (type == TYPE_UNLOCK) {
            s.set("unlock:jiwei", J.i(o, "goods_id"), member, true);
            JsonObject j = s.get("jiwei", J.i(o, "goods_id"));
            if (j != null && J.i(j, "member_id") != member) credit(s, J.i(j, "member_id"), J.i(o, "total_amount"), 6, "机位被解锁");
        } else if (type == TYPE_RECHARGE) {
            credit(s, member, J.i(o, "total_amount"), 7, "充值");
        } else if (type == TYPE_CHALLENGE) {
            Contests.paid(s, J.i(o, "goods_id"));
        }
    }

    /** Test hook of the billing stand-in: a WeChat Pay or Alipay order is paid only when a test says so. */
    static boolean markPaid(Store s, String code) {
        JsonObject o = byCode(s, code);
        if (o == null || J.i(o, "pay_status") == PAID) return false;
        paid(s, o);
        return true;
    }

    private static Object withdraw(Req q) {
        JsonObject o = unpaid(q, q.need("order_code", "订单号"));
        int me = q.me(), amount = q.num("total_amount");
        if (J.i(o, "type") != TYPE_WITHDRAW || amount != J.i(o, "total_amount")) throw new Fail("提现金额不正确");
        if (J.i(q.store.get("users", me), "balance") < amount) throw new Fail("G币余额不足");
        credit(q.store, me, -amount, 8, "提现");
        J.put(o, "pay_status", PAID, "pay_status_text", "已扣除", "status", PAID, "status_text", "提现审核中",
                "pay_method", q.path.contains("wechat") ? "wechat" : "alipay", "account", q.str("remark"));
        q.msg = "提现申请已提交";
        return J.o();
    }

    /** An order as MyOrderActivity reads it: an unlock order's goods entry carries its jiwei, which 去支付 and the taps open. */
    private static JsonObject orderView(Store s, JsonObject o) {
        JsonObject v = o.deepCopy(), j = J.i(o, "type") == TYPE_UNLOCK ? s.get("jiwei", J.i(o, "goods_id")) : null;
        List<JsonObject> goods = new ArrayList<>();
        goods.add(J.o("title", J.s(o, "title"), "goods_id", J.i(o, "goods_id"), "goods_num", Math.max(1, J.i(o, "goods_num")),
                "price", J.s(o, "total_amount"), "pic", J.s(o, "imgUrl"), "jiwei", j == null ? null : J.o("jiwei_log_id", J.i(j, "id"),
                        "jiwei_name", J.s(j, "jiwei_name"), "jiwei_des", J.s(j, "jiwei_des"), "jiwei_images", J.s(j, "jiwei_images"))));
        J.put(v, "goods", goods, "desc", J.s(o, "title"));
        return v;
    }
}
