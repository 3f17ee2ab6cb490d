// Backend replacement, its home-screen side: the city's franchise (fid), the drivers around the
// map centre, the driving price rule and the designated-driver order (add_order), as the app's
// server (not here) answers them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static server.BackendServer.reply;
import static server.Store.d;
import static server.Store.find;
import static server.Store.now;
import static server.Store.num;
import static server.Store.s;

class Home {

    static void install(Map<String, BackendServer.Route> routes, Store st) {
        BackendServer.Route around = r -> {
            JsonObject city = find(Accounts.cities(st), "name", r.get("city"));
            JsonObject answer = reply(200, "获取成功");
            answer.addProperty("fid", city == null ? "-1" : s(city, "fid"));
            JsonArray result = new JsonArray();
            for (JsonObject driver : st.freeDriversNear(num(r.get("latitude")), num(r.get("longitude")))) {
                JsonObject item = new JsonObject();
                item.addProperty("distance", driver.remove("distance").getAsLong());
                item.add("ldata", driver);
                result.add(item);
            }
            answer.add("result", result);
            return answer;
        };
        routes.put("api/index/index", around);
        routes.put("api/index/move_map", around);
        routes.put("api/kehu/nearby_sijis", r -> {
            JsonArray result = new JsonArray();
            for (JsonObject driver : st.freeDriversNear(num(r.get("sb_lat")), num(r.get("sb_long")))) {
                JsonObject sj = new JsonObject();
                for (String key : new String[]{"sj_id", "name", "sex", "head_pic", "level", "sj_level"}) {
                    sj.addProperty(key, s(driver, key));
                }
                sj.addProperty("sb_lat", d(driver, "sb_lat"));
                sj.addProperty("sb_long", d(driver, "sb_long"));
                sj.addProperty("distance", String.valueOf(Store.round(driver.get("distance").getAsLong() / 1000.0)));
                result.add(sj);
            }
            JsonObject answer = reply(200, "获取成功");
            answer.add("result", result);
            return answer;
        });
        routes.put("api/api/getcharge", r -> {
            if (st.customer(r.get("user_id")) == null) {
                return reply(201, "用户不存在");
            }
            JsonObject result = st.seed.getAsJsonObject("prices").getAsJsonObject("driving").deepCopy();
            result.addProperty("kf_tel", s(st.seed, "kf_tel"));
            JsonObject answer = reply(200, "获取成功");
            answer.add("result", result);
            return answer;
        });
        routes.put("api/kehu/add_order", r -> {
            JsonObject c = st.customer(r.get("user_id"));
            JsonArray ids = new JsonArray();
            JsonObject answer = reply(200, "下单成功");
            answer.add("result", ids);
            if (c == null) {
                answer.addProperty("status", 201);
                answer.addProperty("msg", "用户不存在");
                return answer;
            }
            boolean booked = "2".equals(r.get("order_type"));
            JsonObject driver = find(st.drivers, "sj_id", r.get("sj_id"));
            if (num(r.get("st_lat")) == 0 || (booked && num(r.get("end_lat")) == 0)
                    || (!r.get("sj_id").isEmpty() && (driver == null || !"0".equals(s(driver, "busy"))))) {
                answer.addProperty("status", 100);
                answer.addProperty("msg", "下单失败");
                return answer;
            }
            if (booked && num(r.get("send_time")) <= now()) {
                answer.addProperty("status", 401);
                answer.addProperty("msg", "预约时间不正确");
                return answer;
            }
            int count = r.get("sj_id").isEmpty() ? Math.max(1, (int) num(r.get("sj_num"))) : 1;
            for (int i = 0; i < count; i++) {
                JsonObject order = new JsonObject();
                String id = st.newId();
                order.addProperty("order_id", id);
                order.addProperty("order_sn", st.newSn("DJ"));
                order.addProperty("o_type", "1");
                order.addProperty("order_type", booked ? "2" : "1");
                order.addProperty("order_status", "0");
                order.addProperty("user_id", s(c, "user_id"));
                order.addProperty("sj_id", r.get("sj_id"));
                for (String key : new String[]{"address_st", "st_long", "st_lat", "address_end", "end_long", "end_lat", "kh_ext", "send_time"}) {
                    order.addProperty(key, r.get(key));
                }
                order.addProperty("add_time", String.valueOf(now()));
                order.addProperty("total_price", "0.00");
                order.addProperty("pay_status", "0");
                order.addProperty("is_paypt", "0");
                st.orders.add(0, order);
                ids.add(id);
            }
            return answer;
        });
    }
}
