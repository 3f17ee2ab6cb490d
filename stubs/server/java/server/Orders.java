// Backend replacement, its order side: nearby drivers, prices, orders, payments and the driver's
// actions, as the app's server (not here) and its driver app would answer them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.BackendServer.reply;
import static server.Store.d;
import static server.Store.filter;
import static server.Store.find;
import static server.Store.metres;
import static server.Store.money;
import static server.Store.now;
import static server.Store.num;
import static server.Store.round;
import static server.Store.s;

class Orders {
    private static final List<String> OPEN = Arrays.asList("0", "9", "1", "7", "3", "6");
    private static final List<String> CANCELLABLE = Arrays.asList("0", "9", "1", "7");
    private static final List<String> NOT_COPIED = Arrays.asList("abc", "fid", "ver", "system", "uuid", "device_token",
            "key", "sj_id", "sj_num", "siji_num", "total_price", "coupon_id");
    private final Store st;

    Orders(Store st) {
        this.st = st;
    }

    private JsonObject prices(String kind) {
        return st.seed.getAsJsonObject("prices").getAsJsonObject(kind);
    }

    private static JsonObject with(JsonObject answer, String key, Object value) {
        if (value instanceof JsonArray || value instanceof JsonObject) {
            answer.add(key, (JsonElement) value);
        } else {
            answer.addProperty(key, String.valueOf(value));
        }
        return answer;
    }

    private static JsonArray ids(JsonObject... orders) {
        JsonArray ids = new JsonArray();
        for (JsonObject o : orders) {
            ids.add(s(o, "id"));
        }
        return ids;
    }

    private static boolean unpaid(JsonObject o) {
        return !"2".equals(s(o, "order_status")) && "0".equals(s(o, "pay_status"))
                && ("1".equals(s(o, "prepay")) || "4".equals(s(o, "order_status")));
    }

    private JsonObject order(String id, String userId) {
        JsonObject o = find(st.orders, "id", id);
        return o != null && s(o, "user_id").equals(userId) ? o : null;
    }

    private JsonObject show(JsonObject o) {
        JsonObject shown = o.deepCopy();
        JsonObject driver = find(st.drivers, "sj_id", s(o, "sj_id"));
        if (driver != null) {
            shown.add("sb_lat", driver.get("sb_lat"));
            shown.add("sb_long", driver.get("sb_long"));
        }
        return shown;
    }

    void install(Map<String, BackendServer.Route> routes) {
        routes.put("api/index/index", this::nearby);
        routes.put("api/index/move_map", this::nearby);
        routes.put("api/kehu/nearby_sijis", r -> {
            JsonArray result = new JsonArray();
            for (JsonObject driver : st.freeDriversNear(num(r.get("sb_lat")), num(r.get("sb_long")))) {
                JsonObject sj = new JsonObject();
                for (String key : new String[]{"sj_id", "name", "sb_lat", "sb_long", "head_pic", "level", "sj_level", "sex"}) {
                    sj.add(key, driver.get(key));
                }
                sj.addProperty("distance", String.format(Locale.US, "%.2f", d(driver, "distance") / 1000));
                result.add(sj);
            }
            return with(reply(200, "获取成功"), "result", result);
        });
        routes.put("api/kehu/sj_wz", r -> {
            JsonObject driver = find(st.drivers, "sj_id", r.get("sj_id"));
            if (driver == null) {
                return reply(201, "司机不存在");
            }
            JsonObject where = new JsonObject();
            for (String key : new String[]{"sj_id", "sb_lat", "sb_long"}) {
                where.add(key, driver.get(key));
            }
            return with(reply(200, "获取成功"), "result", where);
        });

        routes.put("api/api/getcharge", r -> {
            JsonObject result = prices("driving").deepCopy();
            result.addProperty("kf_tel", s(st.seed, "kf_tel"));
            return with(reply(200, "获取成功"), "result", result);
        });
        routes.put("api/kehu/getpriceashybj", r -> {
            JsonObject rule = prices("hybj").getAsJsonObject(r.get("car_type"));
            if (rule == null) {
                return reply(100, "车型不存在");
            }
            double km = num(r.get("length")) / 1000;
            JsonObject result = new JsonObject();
            result.addProperty("total_price", round(d(rule, "start_price") + Math.max(0, km - d(rule, "start_km")) * d(rule, "per_km")));
            result.addProperty("distance", round(km));
            return with(reply(200, "获取成功"), "result", result);
        });
        routes.put("api/kehu/getdjcprice", r -> {
            JsonObject rule = prices("djc").getAsJsonObject(r.get("car_type"));
            return rule == null ? reply(100, "车型不存在") : with(reply(200, "获取成功"), "result", rule.deepCopy());
        });

        routes.put("api/kehu/add_order", r -> driving(r, r.get("sj_num")));
        routes.put("api/kehu/add_daijiao", r -> driving(r, r.get("siji_num")));
        routes.put("api/kehu/add_dljy_order", r -> {
            JsonObject c = st.customer(r.get("user_id"));
            JsonObject failed = check(r, c);
            if (failed != null) {
                return failed;
            }
            if (!prices("rescue").has(r.get("road_type"))) {
                return with(reply(100, "救援类型不存在"), "result", new JsonArray());
            }
            return with(reply(200, "创建订单成功"), "result", ids(create(r, c, "4")));
        });
        routes.put("api/kehu/add_hybj_order", r -> prepaid(r, "3"));
        routes.put("api/kehu/djcaddorder", r -> prepaid(r, "2"));

        routes.put("api/kehu/order_detail", r -> {
            if (st.customer(r.get("user_id")) == null) {
                return reply(201, "用户不存在");
            }
            JsonObject o = order(r.get("order_id"), r.get("user_id"));
            return o == null ? reply(301, "订单不存在") : with(reply(200, "获取成功"), "result", show(o));
        });
        routes.put("api/kehu/order_list", r -> {
            if (st.customer(r.get("user_id")) == null) {
                return with(reply(201, "用户不存在"), "result", new JsonArray());
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : filter(st.orders, "user_id", r.get("user_id"))) {
                mine.add(0, show(o));
            }
            return with(reply(200, "获取成功"), "result", Store.page(mine, r.get("page"), r.get("count")));
        });
        routes.put("api/kehu/order_cancel", r -> cancel(r, r.get("order_list").split(",")));
        routes.put("api/kehu/cancelhybjorder", r -> {
            JsonObject o = find(st.orders, "order_sn", r.get("order_sn"));
            return cancel(r, new String[]{o == null ? "" : s(o, "id")});
        });
        routes.put("api/kehu/order_del", r -> {
            List<JsonObject> list = orders(r);
            if (list == null) {
                return reply(301, "订单不存在");
            }
            for (JsonObject o : list) {
                if (OPEN.contains(s(o, "order_status")) || unpaid(o)) {
                    return reply(401, "订单未完成，不能删除");
                }
            }
            st.orders.removeAll(list);
            return reply(200, "删除成功");
        });
        routes.put("api/kehu/order_push", r -> {
            List<JsonObject> list = orders(r);
            if (list == null) {
                return reply(301, "订单不存在");
            }
            for (JsonObject o : list) {
                if (unpaid(o)) {
                    return reply(402, "订单未支付");
                }
                if (!Arrays.asList("0", "9").contains(s(o, "order_status"))) {
                    return reply(401, "订单已被接单");
                }
            }
            for (JsonObject o : list) {
                o.addProperty("order_status", "0");
                o.addProperty("push_time", String.valueOf(now()));
            }
            return reply(200, "派单成功");
        });
        routes.put("api/siji/kehu_check_djc", r -> {
            r.params.put("order_list", r.get("order_id"));
            List<JsonObject> list = orders(r);
            if (list == null) {
                return reply(301, "订单不存在");
            }
            for (JsonObject o : list) {
                if (!"2".equals(s(o, "o_type")) || !"6".equals(s(o, "order_status"))) {
                    return reply(401, "司机尚未完成检车");
                }
            }
            for (JsonObject o : list) {
                finish(o);
            }
            return reply(200, "确认成功");
        });

        routes.put("api/pay/hybjyezf", r -> {
            JsonObject c = st.customer(r.get("user_id"));
            JsonObject o = find(st.orders, "order_sn", r.get("order_sn"));
            if (c == null) {
                return reply(201, "用户不存在");
            }
            if (o == null || !s(o, "user_id").equals(s(c, "user_id"))) {
                return reply(301, "订单不存在");
            }
            if (!unpaid(o)) {
                return reply(303, "订单无需支付");
            }
            return payByBalance(c, o, d(o, "total_price"), "");
        });
        routes.put("api/pay/kehu_ali_pay", r -> deposit(r, "1"));
        routes.put("api/pay/weixin_pay", r -> deposit(r, "2"));
        routes.put("api/pay/deposit_status", this::payStatus);
        routes.put("api/pay/weixin_dep", this::payStatus);
        routes.put("api/pay/kehu_order_pay", this::payOrder);
        routes.put("api/pay/deposit_alipay_status", r -> orderPayStatus(r, 503));
        routes.put("api/pay/kehu_weixin_dep", r -> orderPayStatus(r, 503));
        routes.put("api/pay/depbyhybjwechat", r -> orderPayStatus(r, 502));
    }

    private JsonObject nearby(BackendServer.Req r) {
        JsonObject city = find(Accounts.cities(st), "name", r.get("city"));
        JsonObject answer = with(reply(200, "获取成功"), "fid", city == null ? "-1" : s(city, "fid"));
        JsonArray result = new JsonArray();
        for (JsonObject driver : st.freeDriversNear(num(r.get("latitude")), num(r.get("longitude")))) {
            JsonObject item = new JsonObject();
            item.add("distance", driver.remove("distance"));
            item.add("ldata", driver);
            result.add(item);
        }
        return with(answer, "result", result);
    }

    /** The failure answer for an order the customer may not place now, or null. */
    private JsonObject check(BackendServer.Req r, JsonObject c) {
        if (c == null) {
            return with(reply(201, "用户不存在"), "result", new JsonArray());
        }
        for (JsonObject o : filter(st.orders, "user_id", s(c, "user_id"))) {
            if (unpaid(o)) {
                return with(reply(302, "有未支付的订单，无法下单"), "result", ids(o));
            }
        }
        for (JsonObject o : filter(st.orders, "user_id", s(c, "user_id"))) {
            if (OPEN.contains(s(o, "order_status"))) {
                return with(reply(301, "有订单未完成"), "result", ids(o));
            }
        }
        if (r.get("address_st").isEmpty() || num(r.get("st_lat")) == 0) {
            return with(reply(100, "请设置出发地"), "result", new JsonArray());
        }
        if (Arrays.asList("2", "3").contains(r.get("order_type")) && seconds(r.get("send_time")) <= now()) {
            return with(reply(401, "预约时间不正确"), "result", new JsonArray());
        }
        return null;
    }

    private static long seconds(String time) {
        long t = (long) num(time);
        return t > 100000000000L ? t / 1000 : t;
    }

    private JsonObject create(BackendServer.Req r, JsonObject c, String oType) {
        JsonObject o = new JsonObject();
        String id = st.newId();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!NOT_COPIED.contains(e.getKey())) {
                o.addProperty(e.getKey(), e.getValue().trim());
            }
        }
        o.addProperty("id", id);
        o.addProperty("order_id", id);
        o.addProperty("order_sn", st.newSn(""));
        o.addProperty("o_type", oType);
        o.addProperty("order_type", r.get("order_type").isEmpty() ? "1" : r.get("order_type"));
        o.addProperty("send_time", String.valueOf(r.get("send_time").isEmpty() ? now() : seconds(r.get("send_time"))));
        o.addProperty("add_time", String.valueOf(now()));
        o.addProperty("order_status", "0");
        o.addProperty("total_price", "0.00");
        o.addProperty("fee", "0.00");
        o.addProperty("pay_status", "0");
        o.addProperty("is_paypt", "0");
        o.addProperty("prepay", "0");
        o.addProperty("coupon_id", "0");
        o.addProperty("want_sj_id", r.get("sj_id"));
        for (String key : new String[]{"sj_id", "sj_name", "sj_mobile", "star", "order_num", "head_pic", "sb_lat", "sb_long"}) {
            o.addProperty(key, "");
        }
        st.orders.add(o);
        return o;
    }

    private JsonObject driving(BackendServer.Req r, String count) {
        JsonObject c = st.customer(r.get("user_id"));
        JsonObject failed = check(r, c);
        if (failed != null) {
            return failed;
        }
        if (!r.get("sj_id").isEmpty() && find(st.drivers, "sj_id", r.get("sj_id")) == null) {
            return with(reply(100, "司机不存在"), "result", new JsonArray());
        }
        JsonArray result = new JsonArray();
        for (int i = 0; i < Math.max(1, Math.min(5, (int) num(count))); i++) {
            result.addAll(ids(create(r, c, "1")));
        }
        return with(reply(200, "创建订单成功"), "result", result);
    }

    private JsonObject prepaid(BackendServer.Req r, String oType) {
        JsonObject c = st.customer(r.get("user_id"));
        JsonObject failed = check(r, c);
        if (failed == null && "3".equals(oType) && !prices("hybj").has(r.get("hybj_type"))) {
            failed = reply(100, "车型不存在");
        }
        double total = num(r.get("total_price"));
        if ("2".equals(oType) && r.get("total_price").isEmpty()) {
            JsonObject rule = prices("djc").getAsJsonObject("1");
            total = d(rule, "djc_smqcsc") + d(rule, "djc_jczjy");
        }
        JsonObject coupon = find(st.userCoupons, "id", r.get("coupon_id"));
        if (failed == null && (total <= 0 || !Arrays.asList("1", "2", "3").contains(r.get("pay_type")))) {
            failed = reply(100, "下单失败");
        }
        if (failed == null && !r.get("coupon_id").isEmpty() && !"0".equals(r.get("coupon_id")) && !usable(coupon, c, oType)) {
            failed = reply(202, "优惠券不可用");
        }
        if (failed != null) {
            with(with(failed, "order_sn", ""), "order_id", "");
            return failed.has("result") ? failed : with(failed, "result", new JsonArray());
        }
        JsonObject o = create(r, c, oType);
        o.addProperty("total_price", money(total));
        o.addProperty("prepay", "1");
        o.addProperty("is_paypt", "1");
        if (coupon != null) {
            coupon.addProperty("status", 1);
            o.addProperty("coupon_id", s(coupon, "id"));
        }
        JsonObject answer = with(with(with(reply(200, "下单成功"), "order_sn", s(o, "order_sn")), "order_id", s(o, "id")), "result", ids(o));
        return "3".equals(r.get("pay_type")) ? answer : pay(answer, c, "order", r.get("pay_type"), total, o, null);
    }

    private static boolean usable(JsonObject coupon, JsonObject c, String oType) {
        return coupon != null && s(coupon, "user_id").equals(s(c, "user_id")) && d(coupon, "status") == 0
                && d(coupon, "end_time") >= now() && s(coupon, "type").equals(oType);
    }

    /** The customer's orders named in order_list, or null when one is missing. */
    private List<JsonObject> orders(BackendServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : r.get("order_list").split(",")) {
            JsonObject o = order(id.trim(), r.get("user_id"));
            if (o == null) {
                return null;
            }
            list.add(o);
        }
        return list;
    }

    private JsonObject cancel(BackendServer.Req r, String[] ids) {
        JsonObject c = st.customer(r.get("user_id"));
        if (c == null) {
            return reply(201, "用户不存在");
        }
        r.params.put("order_list", String.join(",", ids));
        List<JsonObject> list = orders(r);
        if (list == null) {
            return reply(301, "订单不存在");
        }
        for (JsonObject o : list) {
            if (!CANCELLABLE.contains(s(o, "order_status"))) {
                return reply(401, "当前订单不能取消");
            }
        }
        for (JsonObject o : list) {
            o.addProperty("order_status", "2");
            JsonObject driver = find(st.drivers, "sj_id", s(o, "sj_id"));
            if (driver != null) {
                driver.addProperty("busy", "0");
            }
            if ("1".equals(s(o, "prepay")) && "1".equals(s(o, "pay_status"))) {
                st.addMoney(c, "user_money", d(o, "total_price"));
                st.addMoney(c, "total_amount", -d(o, "total_price"));
                st.trade(c, "1", d(o, "total_price"), "订单取消退款 " + s(o, "order_sn"));
                o.addProperty("pay_status", "3");
            }
            JsonObject coupon = find(st.userCoupons, "id", s(o, "coupon_id"));
            if (coupon != null) {
                coupon.addProperty("status", 0);
            }
        }
        return reply(200, "取消成功");
    }

    private void finish(JsonObject o) {
        double km = num(s(o, "end_lat")) == 0 ? 0
                : metres(num(s(o, "st_lat")), num(s(o, "st_long")), num(s(o, "end_lat")), num(s(o, "end_long"))) / 1000;
        double fee;
        if ("1".equals(s(o, "prepay"))) {
            fee = d(o, "total_price");
        } else if ("4".equals(s(o, "o_type"))) {
            JsonObject rule = prices("rescue").getAsJsonObject(s(o, "road_type"));
            fee = d(rule, "base") + km * d(rule, "per_km");
        } else {
            JsonObject rule = prices("driving");
            fee = d(rule, "sprice") + Math.max(0, km - d(rule, "kilometres")) * d(rule, "uprice");
        }
        o.addProperty("fee", money(fee));
        o.addProperty("total_price", money(fee));
        o.addProperty("distance", money(km));
        o.addProperty("is_paypt", "1");
        o.addProperty("order_status", "4");
        o.addProperty("end_time", String.valueOf(now()));
        JsonObject driver = find(st.drivers, "sj_id", s(o, "sj_id"));
        if (driver != null) {
            driver.addProperty("busy", "0");
            driver.addProperty("order_num", String.valueOf((int) d(driver, "order_num") + 1));
            if (km > 0) {
                driver.addProperty("sb_lat", num(s(o, "end_lat")));
                driver.addProperty("sb_long", num(s(o, "end_long")));
            }
        }
        JsonObject c = st.customer(s(o, "user_id"));
        c.addProperty("order_num", String.valueOf((int) d(c, "order_num") + 1));
    }

    JsonObject driver(String action, String orderId) {
        JsonObject o = find(st.orders, "id", orderId);
        if (o == null) {
            return reply(301, "订单不存在");
        }
        String status = s(o, "order_status");
        JsonObject driver = find(st.drivers, "sj_id", s(o, "sj_id"));
        String wrong = "订单状态为" + status + "，不能" + action;
        switch (action) {
            case "accept":
                if (!"0".equals(status) && !"9".equals(status)) {
                    return reply(401, wrong);
                }
                if (unpaid(o)) {
                    return reply(402, "订单未支付");
                }
                driver = find(st.drivers, "sj_id", s(o, "want_sj_id"));
                if (driver == null || !"0".equals(s(driver, "busy"))) {
                    List<JsonObject> near = st.freeDriversNear(num(s(o, "st_lat")), num(s(o, "st_long")));
                    driver = near.isEmpty() ? null : find(st.drivers, "sj_id", s(near.get(0), "sj_id"));
                }
                if (driver == null) {
                    o.addProperty("order_status", "9");
                    return reply(404, "附近暂无空闲司机");
                }
                driver.addProperty("busy", "1");
                for (String key : new String[]{"sj_id", "star", "order_num", "head_pic"}) {
                    o.add(key, driver.get(key));
                }
                o.add("sj_name", driver.get("name"));
                o.add("sj_mobile", driver.get("mobile"));
                o.addProperty("order_status", "1");
                break;
            case "arrive":
                if (!"1".equals(status)) {
                    return reply(401, wrong);
                }
                driver.addProperty("sb_lat", num(s(o, "st_lat")));
                driver.addProperty("sb_long", num(s(o, "st_long")));
                o.addProperty("order_status", "7");
                break;
            case "drive":
                if (!"7".equals(status)) {
                    return reply(401, wrong);
                }
                o.addProperty("order_status", "3");
                break;
            case "checked":
                if (!"3".equals(status) || !"2".equals(s(o, "o_type"))) {
                    return reply(401, wrong);
                }
                o.addProperty("order_status", "6");
                break;
            case "finish":
                if (!"3".equals(status) && !("6".equals(status) && "2".equals(s(o, "o_type")))) {
                    return reply(401, wrong);
                }
                finish(o);
                break;
            default:
                return reply(100, "未知操作 " + action);
        }
        return with(reply(200, "操作成功"), "result", show(o));
    }

    private JsonObject deposit(BackendServer.Req r, String channel) {
        JsonObject c = st.customer(r.get("user_id"));
        if (c == null) {
            return reply(201, "用户不存在");
        }
        if (num(r.get("money")) <= 0) {
            return reply(100, "充值金额不正确");
        }
        return pay(reply(200, "获取成功"), c, "deposit", channel, num(r.get("money")), null, null);
    }

    private JsonObject payOrder(BackendServer.Req r) {
        JsonObject c = st.customer(r.get("user_id"));
        JsonObject o = order(r.get("order_id"), r.get("user_id"));
        if (c == null) {
            return reply(201, "用户不存在");
        }
        if (o == null) {
            return reply(301, "订单不存在");
        }
        if (!unpaid(o)) {
            return reply(401, "订单无需支付");
        }
        double amount = d(o, "total_price");
        JsonObject coupon = find(st.userCoupons, "id", r.get("coupon_id"));
        if (!r.get("coupon_id").isEmpty() && !"0".equals(r.get("coupon_id"))) {
            if (!usable(coupon, c, s(o, "o_type")) || d(coupon, "order_money") > amount) {
                return reply(202, "优惠券不可用");
            }
            amount = Math.max(0, amount - d(coupon, "money"));
        }
        JsonObject answer = with(reply(200, "获取成功"), "order_sn", s(o, "order_sn"));
        if ("3".equals(r.get("type"))) {
            return payByBalance(c, o, amount, r.get("coupon_id"));
        }
        if (!"1".equals(r.get("type")) && !"2".equals(r.get("type"))) {
            return reply(100, "支付方式不正确");
        }
        return pay(answer, c, "order", r.get("type"), amount, o, coupon);
    }

    private JsonObject payByBalance(JsonObject c, JsonObject o, double amount, String couponId) {
        if (amount > d(c, "user_money") - d(c, "frozen_money")) {
            return reply(401, "余额不足");
        }
        st.addMoney(c, "user_money", -amount);
        JsonObject coupon = find(st.userCoupons, "id", couponId);
        settle(c, o, amount, "3", coupon);
        return with(reply(200, "支付成功"), "order_sn", s(o, "order_sn"));
    }

    private void settle(JsonObject c, JsonObject o, double amount, String channel, JsonObject coupon) {
        if (coupon != null) {
            coupon.addProperty("status", 1);
            o.addProperty("coupon_id", s(coupon, "id"));
        }
        o.addProperty("pay_status", "1");
        o.addProperty("pay_type", channel);
        o.addProperty("paid_money", money(amount));
        st.addMoney(c, "total_amount", amount);
        st.trade(c, "2", amount, ("3".equals(channel) ? "余额支付 " : "1".equals(channel) ? "支付宝支付 " : "微信支付 ") + s(o, "order_sn"));
    }

    /** A pending payment; the answer gets its pay_sn and what the app hands to the Alipay ("alipay") or WeChat ("wechat") SDK. */
    private JsonObject pay(JsonObject answer, JsonObject c, String kind, String channel, double amount, JsonObject o, JsonObject coupon) {
        JsonObject p = new JsonObject();
        String sn = st.newSn("P");
        p.addProperty("pay_sn", sn);
        p.addProperty("user_id", s(c, "user_id"));
        p.addProperty("kind", kind);
        p.addProperty("channel", channel);
        p.addProperty("money", money(amount));
        p.addProperty("order_id", o == null ? "" : s(o, "id"));
        p.addProperty("coupon_id", coupon == null ? "" : s(coupon, "id"));
        p.addProperty("paid", false);
        st.payments.add(p);
        with(answer, "pay_sn", sn);
        String subject = o == null ? "账户充值" : "订单 " + s(o, "order_sn");
        if ("1".equals(channel)) {
            String biz = "{\"out_trade_no\":\"" + sn + "\",\"total_amount\":\"" + money(amount) + "\",\"subject\":\"" + subject
                    + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String content = "app_id=" + s(st.seed, "alipay_appid") + "&biz_content=" + enc(biz) + "&charset=utf-8"
                    + "&method=alipay.trade.app.pay&notify_url=" + enc(st.baseUrl + "index.php/Api/Pay/notify")
                    + "&sign_type=RSA2&timestamp=" + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                    + "&version=1.0";
            // The sign here is a hex SHA-256 digest of the unsigned string, unlike Alipay, which
            // expects an RSA2 signature made with the merchant's private key and Base64-encoded,
            // as sign_type states. Alipay would therefore not verify this order string.
            return with(answer, "alipay", content + "&sign=" + enc(digest("SHA-256", content)));
        }
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", s(st.seed, "wx_appid"));
        wx.addProperty("partnerid", s(st.seed, "wx_partnerid"));
        // The prepay id is built here from the local pay_sn, unlike WeChat Pay, which issues
        // prepay_id from its unified order call. The WeChat SDK cannot open a real payment with
        // it.
        wx.addProperty("prepayid", "wx" + sn);
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("noncestr", digest("MD5", sn + st.random.nextLong()).substring(0, 16));
        wx.addProperty("timestamp", String.valueOf(now()));
        StringBuilder signed = new StringBuilder();
        for (String key : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
            signed.append(key).append('=').append(s(wx, key)).append('&');
        }
        // WeChat Pay signs the sorted fields with MD5 and key= set to the merchant's API key. This
        // stub puts the pay_sn in that place, so WeChat would reject the sign.
        wx.addProperty("sign", digest("MD5", signed + "key=" + sn).toUpperCase(Locale.ROOT));
        wx.addProperty("order_id", o == null ? sn : s(o, "id"));
        return with(answer, "wechat", wx);
    }

    void markPaid(String payId) {
        JsonObject p = find(st.payments, "pay_sn", payId);
        if (p == null || p.get("paid").getAsBoolean()) {
            return;
        }
        p.addProperty("paid", true);
        JsonObject c = st.customer(s(p, "user_id"));
        JsonObject o = find(st.orders, "id", s(p, "order_id"));
        if (o == null) {
            st.addMoney(c, "user_money", d(p, "money"));
            st.trade(c, "1", d(p, "money"), ("1".equals(s(p, "channel")) ? "支付宝充值 " : "微信充值 ") + payId);
        } else {
            settle(c, o, d(p, "money"), s(p, "channel"), find(st.userCoupons, "id", s(p, "coupon_id")));
        }
    }

    private JsonObject payStatus(BackendServer.Req r) {
        JsonObject p = find(filter(st.payments, "user_id", r.get("user_id")), "pay_sn", r.get("pay_sn"));
        if (p == null) {
            return reply(503, "支付单不存在");
        }
        return p.get("paid").getAsBoolean() ? reply(200, "支付成功") : reply(501, "支付处理中");
    }

    private JsonObject orderPayStatus(BackendServer.Req r, int missing) {
        JsonObject o = find(filter(st.orders, "user_id", r.get("user_id")), "order_sn", r.get("order_sn"));
        if (o == null) {
            return reply(missing, "订单不存在");
        }
        return "1".equals(s(o, "pay_status")) ? reply(200, "支付成功") : reply(501, "订单未支付");
    }

    private static String enc(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
