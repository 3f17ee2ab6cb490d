// Backend replacement, its state: what the app's server (not here) keeps about customers, drivers,
// orders, payments, vouchers and messages, held in memory and seeded from seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class Store {
    final JsonObject seed;
    final List<JsonObject> customers, drivers, comments, messages, trades, withdrawals, coupons, userCoupons, orders,
            payments, applications;
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Random random = new Random();
    String baseUrl;
    private int nextId = 1001;
    private int nextSn = 1;

    Store() {
        seed = new JsonParser().parse(new InputStreamReader(Store.class.getResourceAsStream("/seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        customers = list("customers");
        drivers = list("drivers");
        comments = list("comments");
        messages = list("messages");
        trades = list("trades");
        withdrawals = list("withdrawals");
        coupons = list("coupons");
        userCoupons = list("user_coupons");
        orders = list("orders");
        payments = list("payments");
        applications = list("applications");
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> list = new ArrayList<>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String newSn(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + String.format(Locale.US, "%04d", nextSn++);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double d(JsonObject o, String key) {
        return num(s(o, key));
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> filter(List<JsonObject> list, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list) {
            if (s(o, key).equals(value)) {
                found.add(o);
            }
        }
        return found;
    }

    static JsonArray page(List<JsonObject> list, String page, String count) {
        int size = count.isEmpty() ? 20 : (int) num(count);
        int from = (Math.max(1, (int) num(page)) - 1) * size;
        JsonArray array = new JsonArray();
        for (int i = from; i < list.size() && i < from + size; i++) {
            array.add(list.get(i).deepCopy());
        }
        return array;
    }

    JsonObject customer(String userId) {
        return find(customers, "user_id", userId);
    }

    JsonObject user(JsonObject c) {
        JsonObject u = c.deepCopy();
        u.remove("password");
        return u;
    }

    void addMoney(JsonObject c, String key, double delta) {
        c.addProperty(key, money(d(c, key) + delta));
    }

    void trade(JsonObject c, String type, double amount, String remark) {
        JsonObject t = new JsonObject();
        t.addProperty("id", newId());
        t.addProperty("user_id", s(c, "user_id"));
        t.addProperty("type", type);
        t.addProperty("money", money(amount));
        t.addProperty("add_time", String.valueOf(now()));
        t.addProperty("remark", remark);
        trades.add(0, t);
    }

    /**
     * The four-digit code, 1000 to 9999, is only printed to standard output and kept in codes
     * under the mobile number, where a newer code replaces the older one; unlike a real SMS
     * service, nothing is sent to the phone.
     */
    String sendCode(String mobile) {
        String sent = String.valueOf(1000 + new SecureRandom().nextInt(9000));
        codes.put(mobile, sent);
        System.out.println("[sms] " + mobile + " code " + sent);
        return sent;
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Free drivers within the seed's radius of the point, nearest first, each with "distance" in metres. */
    List<JsonObject> freeDriversNear(double lat, double lon) {
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject driver : drivers) {
            double m = metres(lat, lon, d(driver, "sb_lat"), d(driver, "sb_long"));
            if ("0".equals(s(driver, "busy")) && m <= seed.get("radius_m").getAsDouble()) {
                JsonObject copy = driver.deepCopy();
                copy.addProperty("distance", Math.round(m));
                near.add(copy);
            }
        }
        near.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
        return near;
    }
}
