// Backend replacement, its account side: sign-up, login, codes, profile, money, messages, vouchers,
// cities, applications, uploads, share and the fixed texts, as the app's server (not here) answers them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import static server.BackendServer.reply;
import static server.Store.d;
import static server.Store.filter;
import static server.Store.find;
import static server.Store.money;
import static server.Store.now;
import static server.Store.num;
import static server.Store.page;
import static server.Store.s;

/**
 * Holds only static helpers and the route table; every piece of state these handlers read or
 * change sits on the Store passed to install.
 */
class Accounts {

    /**
     * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. For
     * example, "13812345678" passes but "12812345678" fails, and so does any 12-digit string,
     * because matches must fit the whole string.
     */
    static boolean isMobile(String mobile) {
        return mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * Appends the customer's vip_code to the seed's invite_url. Registration sets vip_code to "K"
     * plus the new id, so a customer with id 42 gets invite_url followed by "K42".
     */
    static String inviteLink(Store store, JsonObject c) {
        return s(store.seed, "invite_url") + s(c, "vip_code");
    }

    /**
     * Both overloads put the payload under "result" on a reply and return that same object, so a
     * call can sit directly inside a return expression.
     */
    private static JsonObject result(JsonObject answer, JsonElement result) {
        answer.add("result", result);
        return answer;
    }

    private static JsonObject result(JsonObject answer, String result) {
        answer.addProperty("result", result);
        return answer;
    }

    /**
     * Unknown-user answer for list endpoints: code 201 with an empty array as result, so a client
     * reading the list still finds an array.
     */
    private static JsonObject noUser() {
        return result(reply(201, "用户不存在"), new JsonArray());
    }

    /**
     * Each object is deep copied, so a caller that edits the JSON it sends back cannot change the
     * store's lists.
     */
    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o.deepCopy());
        }
        return array;
    }

    /**
     * Copies a coupon and overwrites its status. coupon_list uses 3 for an unclaimed coupon and 4
     * for a claimed one, coupon_getdo stores 0 for a fresh claim, and coupon_my reports 2 for an
     * unused coupon past its end_time.
     */
    private static JsonObject voucher(JsonObject coupon, int status) {
        JsonObject v = coupon.deepCopy();
        v.addProperty("status", status);
        return v;
    }

    /**
     * Registers each account endpoint under its path. Every handler reads request fields through
     * r.get and answers with a JSON object built by reply, reading and changing the shared lists
     * on st.
     */
    static void install(Map<String, BackendServer.Route> routes, Store st) {
        JsonObject seed = st.seed;

        // Sends a code only for a valid number that no customer holds yet: a malformed number gets
        // 100 and a taken one gets 205.
        routes.put("api/kehu/send_sms_reg_code", r -> {
            if (!isMobile(r.get("mobile"))) {
                return reply(100, "手机号不正确");
            }
            if (find(st.customers, "mobile", r.get("mobile")) != null) {
                return reply(205, "号码已注册");
            }
            st.sendCode(r.get("mobile"));
            return reply(200, "验证码已发送");
        });
        // Sends a reset code only when a customer holds this mobile; otherwise it answers 1080,
        // the same code login uses for an unknown number.
        routes.put("api/kehu/send_sms_find_pswd", r -> {
            if (find(st.customers, "mobile", r.get("mobile")) == null) {
                return reply(1080, "用户不存在");
            }
            st.sendCode(r.get("mobile"));
            return reply(200, "验证码已发送");
        });
        // Sends a code to any valid number, registered or not. reg, password_reset and reg_mobile
        // all check against st.codes, keyed by mobile.
        routes.put("api/common/send_code", r -> {
            if (!isMobile(r.get("mobile"))) {
                return reply(100, "手机号不正确");
            }
            st.sendCode(r.get("mobile"));
            return reply(200, "验证码已发送");
        });
        // Checks run in this order: valid mobile and non-empty password, number unused, a code
        // stored for the number, code matches. The code is consumed only after all of them pass,
        // so a wrong guess leaves it usable.
        routes.put("api/kehu/reg", r -> {
            String mobile = r.get("mobile");
            if (!isMobile(mobile) || r.get("passwd").isEmpty()) {
                return reply(100, "注册失败");
            }
            if (find(st.customers, "mobile", mobile) != null) {
                return reply(205, "手机号已被注册");
            }
            if (!st.codes.containsKey(mobile)) {
                return reply(203, "验证码未发送");
            }
            if (!st.codes.get(mobile).equals(r.get("code"))) {
                return reply(101, "手机号与短信验证码不匹配");
            }
            // Removing the code makes it single use: a second reg with the same code gets 203.
            st.codes.remove(mobile);
            // Starts from a deep copy of the seed's new_customer, so each customer gets its own
            // template fields and later edits never reach the seed.
            JsonObject c = seed.getAsJsonObject("new_customer").deepCopy();
            String id = st.newId();
            c.addProperty("user_id", id);
            c.addProperty("mobile", mobile);
            c.addProperty("password", r.get("passwd"));
            // An empty username falls back to the mobile as the nickname.
            c.addProperty("nickname", r.get("username").isEmpty() ? mobile : r.get("username"));
            c.addProperty("alipay", r.get("alipay"));
            // The id with a "K" prefix becomes the vip_code that inviteLink appends to the invite
            // URL.
            c.addProperty("vip_code", "K" + id);
            c.addProperty("device_token", r.get("device_token"));
            c.addProperty("reg_time", String.valueOf(now()));
            st.customers.add(c);
            return result(reply(200, "注册成功"), st.user(c));
        });
        // Looks the customer up by mobile: 1080 means no such number and 1081 a wrong password. A
        // successful login stamps last_login and replaces device_token with the one sent.
        routes.put("api/kehu/login", r -> {
            JsonObject c = find(st.customers, "mobile", r.get("mobile"));
            if (c == null) {
                return reply(1080, "用户不存在");
            }
            if (!s(c, "password").equals(r.get("passwd"))) {
                return reply(1081, "用户名或密码不正确");
            }
            c.addProperty("last_login", String.valueOf(now()));
            c.addProperty("device_token", r.get("device_token"));
            return result(reply(200, "登录成功"), st.user(c));
        });
        routes.put("api/kehu/password_reset", r -> {
            String mobile = r.get("mobile");
            JsonObject c = find(st.customers, "mobile", mobile);
            if (c == null) {
                return reply(1080, "用户不存在");
            }
            if (!st.codes.containsKey(mobile)) {
                return reply(203, "验证码未发送");
            }
            if (!st.codes.get(mobile).equals(r.get("code"))) {
                return reply(101, "手机号与短信验证码不匹配");
            }
            // The length check runs after the code check but before the code is removed, so a
            // password that is too short leaves the code usable for a retry.
            if (r.get("passwd").length() < 5) {
                return reply(100, "密码长度必须是5-12位");
            }
            st.codes.remove(mobile);
            c.addProperty("password", r.get("passwd"));
            return reply(200, "密码已重置");
        });
        // The WeChat code maps to an openid through the seed's wechat_codes; otherwise the openid
        // is "o_" plus the code, so an unlisted code "abc" gives "o_abc". The first login with an
        // openid creates a customer from the template, and later logins reuse it.
        routes.put("api/auto_login/wx_login", r -> {
            if (r.get("code").isEmpty()) {
                return reply(100, "登录失败");
            }
            JsonObject codes = seed.getAsJsonObject("wechat_codes");
            String openid = codes.has(r.get("code")) ? s(codes, r.get("code")) : "o_" + r.get("code");
            JsonObject c = find(st.customers, "openid", openid);
            if (c == null) {
                c = seed.getAsJsonObject("new_customer").deepCopy();
                String id = st.newId();
                c.addProperty("user_id", id);
                c.addProperty("openid", openid);
                c.addProperty("nickname", "微信用户" + id);
                c.addProperty("vip_code", "K" + id);
                c.addProperty("reg_time", String.valueOf(now()));
                st.customers.add(c);
            }
            c.addProperty("last_login", String.valueOf(now()));
            return result(reply(200, "登录成功"), st.user(c));
        });
        // Binds a mobile to the user. If another customer already owns the number, that customer
        // takes this user's openid and becomes the account returned. The current record is dropped
        // when it had no mobile of its own.
        routes.put("api/auto_login/reg_mobile", r -> {
            JsonObject c = st.customer(r.get("user_id"));
            String mobile = r.get("mobile");
            if (c == null) {
                return reply(1080, "用户不存在");
            }
            if (!st.codes.containsKey(mobile)) {
                return reply(203, "验证码未发送");
            }
            if (!st.codes.get(mobile).equals(r.get("code"))) {
                return reply(101, "验证码不正确");
            }
            st.codes.remove(mobile);
            JsonObject owner = find(st.customers, "mobile", mobile);
            // The comparison is by identity, so rebinding the user's own number just rewrites the
            // mobile.
            if (owner != null && owner != c) {
                owner.addProperty("openid", s(c, "openid"));
                if (s(c, "mobile").isEmpty()) {
                    st.customers.remove(c);
                }
                c = owner;
            }
            c.addProperty("mobile", mobile);
            return result(reply(200, "绑定成功"), st.user(c));
        });

        // data is always set: to the contact number, or to "" when the user is unknown. Code 301
        // means the user has no emergency contact set.
        routes.put("api/kehu/checkjinjimobilebyuserid", r -> {
            JsonObject c = st.customer(r.get("user_id"));
            JsonObject answer = c == null ? reply(201, "用户不存在")
                    : s(c, "contact").isEmpty() ? reply(301, "未设置紧急联系人") : reply(200, "获取成功");
            answer.addProperty("data", c == null ? "" : s(c, "contact"));
            return answer;
        });
        routes.put("api/kehu/addfamilymembersmobile", r -> {
            JsonObject c = st.customer(r.get("user_id"));
            if (c == null) {
                return reply(201, "用户不存在");
            }
            if (!isMobile(r.get("mobile"))) {
                return reply(100, "请输入正确号码");
            }
            c.addProperty("contact", r.get("mobile"));
            return reply(200, "紧急联系人已保存");
        });
        // An empty user_name leaves the nickname unchanged. alipay is written whenever the key is
        // present, even when its value is empty.
        routes.put("api/kehu/update_user_info", r -> {
            JsonObject c = st.customer(r.get("user_id"));
            if (c == null) {
                return reply(201, "用户不存在");
            }
            if (!r.get("user_name").isEmpty()) {
                c.addProperty("nickname", r.get("user_name"));
            }
            if (r.params.containsKey("alipay")) {
                c.addProperty("alipay", r.get("alipay"));
            }
            return result(reply(200, "修改成功"), st.user(c));
        });
        routes.put("api/kehu/get_user_info", r -> {
            JsonObject c = st.customer(r.get("user_id"));
            return c == null ? result(reply(201, "用户不存在"), new JsonObject()) : result(reply(200, "获取成功"), st.user(c));
        });
        // Freezes the amount rather than deducting it. The amount must be positive, a payout
        // account (from the request or stored) must exist, and the amount must be at least the
        // seed's withdraw_min and at most user_money minus frozen_money. With 100 balance and 30
        // frozen, 80 is refused with 401 and 70 passes.
        routes.put("api/kehu/get_cash", r -> {
            JsonObject c = st.customer(r.get("user_id"));
            if (c == null) {
                return reply(201, "用户不存在");
            }
            double amount = num(r.get("money"));
            String alipay = r.get("alipay").isEmpty() ? s(c, "alipay") : r.get("alipay");
            if (amount <= 0 || alipay.isEmpty()) {
                return reply(100, "提现失败");
            }
            if (amount < seed.get("withdraw_min").getAsDouble()) {
                return reply(400, "提现金额少于限定额度");
            }
            if (amount > d(c, "user_money") - d(c, "frozen_money")) {
                return reply(401, "余额不足");
            }
            // Freezing first means the next request sees the lower available balance.
            st.addMoney(c, "frozen_money", amount);
            JsonObject w = new JsonObject();
            w.addProperty("id", st.newId());
            w.addProperty("user_id", s(c, "user_id"));
            w.addProperty("money", money(amount));
            w.addProperty("alipay", alipay);
            w.addProperty("status", "0");
            w.addProperty("add_time", String.valueOf(now()));
            // Inserted at the front, so the newest withdrawal comes first in kehu_moneylog.
            st.withdrawals.add(0, w);
            // Also records a trade of type "3" whose note names the payout account.
            st.trade(c, "3", amount, "提现到支付宝 " + alipay);
            return reply(200, "提现已申请");
        });
        // Withdrawal history is filtered by sj_id rather than user_id, then paged by page and
        // count.
        routes.put("api/kehu/kehu_moneylog", r -> st.customer(r.get("sj_id")) == null ? noUser()
                : result(reply(200, "获取成功"), page(filter(st.withdrawals, "user_id", r.get("sj_id")), r.get("page"), r.get("count"))));
        routes.put("api/kehu/get_user_trade", r -> st.customer(r.get("user_id")) == null ? noUser()
                : result(reply(200, "获取成功"), page(filter(st.trades, "user_id", r.get("user_id")), r.get("page"), r.get("count"))));

        routes.put("api/kehu/kehu_message", r -> {
            if (st.customer(r.get("user_id")) == null) {
                return noUser();
            }
            List<JsonObject> mine = filter(st.messages, "user_id", r.get("user_id"));
            // Newest first: b is compared before a on send_time, read as a number.
            mine.sort((a, b) -> Long.compare((long) d(b, "send_time"), (long) d(a, "send_time")));
            return result(reply(200, "获取成功"), page(mine, r.get("page"), r.get("count")));
        });
        // Searches only the caller's messages, so an id that belongs to another user answers 301.
        // The stored message is marked read with status "1" before a copy is returned.
        routes.put("api/kehu/kehu_message_see", r -> {
            JsonObject m = find(filter(st.messages, "user_id", r.get("user_id")), "id", r.get("message_id"));
            if (m == null) {
                return result(reply(301, "消息不存在"), new JsonObject());
            }
            m.addProperty("status", "1");
            return result(reply(200, "获取成功"), m.deepCopy());
        });
        // message_list is comma separated and each id is trimmed, so "5, 9" works. Ids that are
        // not found or not owned are skipped; the answer is 301 only when nothing is removed.
        routes.put("api/kehu/del_message_kehu", r -> {
            List<JsonObject> mine = filter(st.messages, "user_id", r.get("user_id"));
            int removed = 0;
            for (String id : r.get("message_list").split(",")) {
                JsonObject m = find(mine, "id", id.trim());
                if (m != null && st.messages.remove(m)) {
                    removed++;
                }
            }
            return removed == 0 ? reply(301, "消息不存在") : reply(200, "删除成功");
        });

        // Lists every coupon, or only those of the given type. Each is marked 4 if the user
        // already holds one with that coupon_id, otherwise 3.
        routes.put("api/kehu/coupon_list", r -> {
            if (st.customer(r.get("user_id")) == null) {
                return noUser();
            }
            List<JsonObject> offers = new ArrayList<>();
            for (JsonObject coupon : st.coupons) {
                if (r.get("type").isEmpty() || s(coupon, "type").equals(r.get("type"))) {
                    boolean claimed = find(filter(st.userCoupons, "user_id", r.get("user_id")), "coupon_id", s(coupon, "id")) != null;
                    offers.add(voucher(coupon, claimed ? 4 : 3));
                }
            }
            return result(reply(200, "获取成功"), page(offers, r.get("page"), r.get("count")));
        });
        // One claim per user and coupon; a second claim answers 302. The claim copies the coupon,
        // takes a new id and keeps the coupon's id in coupon_id, which the duplicate check and
        // coupon_list read.
        routes.put("api/kehu/coupon_getdo", r -> {
            JsonObject coupon = find(st.coupons, "id", r.get("coupon_id"));
            if (st.customer(r.get("user_id")) == null) {
                return reply(201, "用户不存在");
            }
            if (coupon == null) {
                return reply(301, "优惠券不存在");
            }
            if (find(filter(st.userCoupons, "user_id", r.get("user_id")), "coupon_id", r.get("coupon_id")) != null) {
                return reply(302, "已领取过该优惠券");
            }
            JsonObject mine = voucher(coupon, 0);
            mine.addProperty("id", st.newId());
            mine.addProperty("coupon_id", s(coupon, "id"));
            mine.addProperty("user_id", r.get("user_id"));
            mine.addProperty("start_time", String.valueOf(now()));
            st.userCoupons.add(mine);
            return reply(200, "领取成功");
        });
        routes.put("api/kehu/coupon_my", r -> {
            if (st.customer(r.get("user_id")) == null) {
                return noUser();
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject mine : filter(st.userCoupons, "user_id", r.get("user_id"))) {
                // An unused coupon whose end_time is before now is shown as 2, but the stored
                // status stays unchanged.
                int state = (int) d(mine, "status");
                if (state == 0 && d(mine, "end_time") < now()) {
                    state = 2;
                }
                // type defaults to "0", so a request without type lists only unused, unexpired
                // coupons. coupon_type, when given, narrows the list by the coupon's own type.
                if (String.valueOf(state).equals(r.get("type").isEmpty() ? "0" : r.get("type"))
                        && (r.get("coupon_type").isEmpty() || s(mine, "type").equals(r.get("coupon_type")))) {
                    list.add(voucher(mine, state));
                }
            }
            return result(reply(200, "获取成功"), page(list, r.get("page"), r.get("count")));
        });

        // Fixed texts and tables come from the seed; tables are deep copied so clients never share
        // the seed's objects.
        routes.put("api/index/fran_fuwu", r -> result(reply(200, "获取成功"), s(seed, "open_services")));
        routes.put("api/index/guanyu", r -> {
            JsonObject answer = result(reply(200, "获取成功"), s(seed, "about_text"));
            answer.addProperty("email", s(seed, "about_email"));
            return answer;
        });
        routes.put("api/index/vip_about", r -> result(reply(200, "获取成功"), s(seed, "vip_about")));
        routes.put("api/api/update_kehu", r -> result(reply(200, "获取成功"), seed.get("version").deepCopy()));
        routes.put("home/article/index", r -> result(reply(200, "获取成功"), new JsonArray()));
        routes.put("api/api/cartype", r -> result(reply(200, "获取成功"), seed.get("car_types").deepCopy()));
        routes.put("api/index/yunyingchexing", r -> result(reply(200, "获取成功"), seed.get("driving_types").deepCopy()));
        routes.put("api/kehu/get_hybk_car_type", r -> result(reply(200, "获取成功"), seed.get("hybj_car_types").deepCopy()));

        // Cities are the regions that carry lat; hot cities are those with hot equal to "1".
        routes.put("api/common/hot_citys", r -> result(reply(200, "获取成功"), array(filter(cities(st), "hot", "1"))));
        routes.put("api/common/region_list", r -> {
            List<JsonObject> cities = cities(st);
            // Sorted by letter. regions builds a new list, so sorting it leaves the seed array's
            // order untouched.
            cities.sort((a, b) -> s(a, "letter").compareTo(s(b, "letter")));
            return result(reply(200, "获取成功"), array(cities));
        });
        // Provinces have parent_id "0". getregion2 returns the children of a given parent, or 301
        // with an empty array when there are none.
        routes.put("api/index/getpro", r -> result(reply(200, "获取成功"), array(filter(regions(st), "parent_id", "0"))));
        routes.put("api/index/getregion2", r -> {
            List<JsonObject> children = filter(regions(st), "parent_id", r.get("parent_id"));
            return children.isEmpty() ? result(reply(301, "地区不存在"), new JsonArray()) : result(reply(200, "获取成功"), array(children));
        });

        routes.put("api/kehu/city_partner", r -> apply(st, r, "partner", "name", "mobile", "id_card"));
        routes.put("api/kehu/vip_apply", r -> apply(st, r, "vip", "name", "mobile"));
        // Refuses a driver application when an earlier driver application used the same mobile;
        // partner and vip applications have no such check.
        routes.put("api/kehu/siji_apply", r -> {
            for (JsonObject a : filter(st.applications, "kind", "driver")) {
                if (s(a, "mobile").equals(r.get("mobile"))) {
                    return reply(205, "该手机号已报名");
                }
            }
            return apply(st, r, "driver", "username", "mobile");
        });
        // Returns each uploaded file's URL in order. With no file it answers 100 with a single
        // empty string, so the result is never an empty array.
        routes.put("api/api/upload", r -> {
            JsonArray urls = new JsonArray();
            for (String url : r.files) {
                urls.add(url);
            }
            if (urls.size() == 0) {
                urls.add("");
                return result(reply(100, "上传失败"), urls);
            }
            return result(reply(200, "上传成功"), urls);
        });
        // QR code and poster URLs are built from baseUrl and the user id; id 42 gives baseUrl
        // followed by "qrcode/42.png".
        routes.put("api/kehu/get_qrcode_bykehuid", r -> {
            JsonObject c = st.customer(r.get("user_id"));
            if (c == null) {
                return reply(201, "用户不存在");
            }
            JsonObject answer = result(reply(200, "获取成功"), st.baseUrl + "qrcode/" + s(c, "user_id") + ".png");
            answer.addProperty("haibao", st.baseUrl + "poster/" + s(c, "user_id") + ".png");
            answer.addProperty("money", s(seed, "share_money"));
            answer.addProperty("url", inviteLink(st, c));
            return answer;
        });

        // Comments are listed only for a driver found by sj_id; otherwise the answer is 201 with
        // an empty array.
        routes.put("api/siji/users_comments_lists", r -> find(st.drivers, "sj_id", r.get("sj_id")) == null
                ? result(reply(201, "司机不存在"), new JsonArray())
                : result(reply(200, "获取成功"), page(filter(st.comments, "sj_id", r.get("sj_id")), r.get("page"), r.get("count"))));

        routes.put("api/broke/province", r -> result(reply(200, "获取成功"), seed.get("car_provinces").deepCopy()));
        // val is a key of the seed's car_citys; an unknown key answers 301 with an empty array.
        routes.put("api/broke/citys", r -> seed.getAsJsonObject("car_citys").has(r.get("val"))
                ? result(reply(200, "获取成功"), seed.getAsJsonObject("car_citys").get(r.get("val")).deepCopy())
                : result(reply(301, "省份不存在"), new JsonArray()));
        routes.put("api/broke/cartype", r -> result(reply(200, "获取成功"), seed.get("broke_car_types").deepCopy()));
        routes.put("api/broke/query", r -> {
            // Case-insensitive plate check: any first character, then a letter, then 5 or 6
            // letters or digits, making 7 or 8 characters in all, such as "xA12345".
            if (!r.get("cph").matches("(?i).[A-Z][A-Z0-9]{5,6}")) {
                return reply(100, "请填写车牌号");
            }
            JsonObject found = new JsonObject();
            found.addProperty("cph", r.get("cph"));
            found.add("data", new JsonArray());
            for (JsonElement e : seed.getAsJsonArray("vehicles")) {
                JsonObject v = e.getAsJsonObject();
                if (s(v, "cph").equalsIgnoreCase(r.get("cph"))) {
                    // When fdj or cjh is given, it must be a suffix of the stored engine or frame
                    // number. Because && binds tighter than ||, a mismatch in either answers 202.
                    if (!r.get("fdj").isEmpty() && !s(v, "fdj").endsWith(r.get("fdj")) || !r.get("cjh").isEmpty() && !s(v, "cjh").endsWith(r.get("cjh"))) {
                        return reply(202, "车辆信息不匹配");
                    }
                    // A later matching vehicle replaces data. With no match, data stays an empty
                    // array and the code is still 200.
                    found.add("data", v.get("records").deepCopy());
                }
            }
            return result(reply(200, "查询成功"), found);
        });
    }

    /**
     * Builds a new list over the seed's region objects. The objects themselves are shared, so they
     * must be copied before being sent out, as array does.
     */
    private static List<JsonObject> regions(Store st) {
        List<JsonObject> regions = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("regions")) {
            regions.add(e.getAsJsonObject());
        }
        return regions;
    }

    static List<JsonObject> cities(Store st) {
        List<JsonObject> cities = new ArrayList<>();
        for (JsonObject region : regions(st)) {
            if (region.has("lat")) {
                cities.add(region);
            }
        }
        return cities;
    }

    /**
     * Shared application step: each required field must be non-empty and the mobile valid. Then
     * every request parameter except the listed client metadata keys is stored trimmed, together
     * with kind, a new id and add_time, and the record is printed to standard output.
     */
    private static JsonObject apply(Store st, BackendServer.Req r, String kind, String... required) {
        for (String key : required) {
            if (r.get(key).isEmpty()) {
                return reply(100, "请填写完整信息");
            }
        }
        if (!isMobile(r.get("mobile"))) {
            return reply(100, "手机号不正确");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", st.newId());
        a.addProperty("kind", kind);
        for (Entry<String, String> e : r.params.entrySet()) {
            if (!Arrays.asList("abc", "fid", "ver", "system", "uuid", "device_token", "key").contains(e.getKey())) {
                a.addProperty(e.getKey(), e.getValue().trim());
            }
        }
        a.addProperty("add_time", String.valueOf(now()));
        st.applications.add(a);
        System.out.println("[application] " + a);
        return reply(200, "申请已提交");
    }
}
