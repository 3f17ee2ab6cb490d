package com.ralrito.longjiu_kehu.ui.activity;

import static com.ralrito.longjiu_kehu.Screens.get;
import static org.junit.Assert.assertTrue;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.Screens;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

/**
 * Orders on the backend replacement for the order screens' tests. Each test signs in a customer of
 * its own, so that open orders, balances and busy drivers are not shared between tests.
 */
final class OrderFixture {
    private static long next = 10000000 + System.nanoTime() % 80000000;
    static String userId;

    private OrderFixture() {
    }

    private static String enc(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers a new customer and stores it under "usermodel" as LoginActivity does. */
    static void customer() {
        userId = Screens.register("139" + (next++));
    }

    /** A designated-driver order from 东风广场 to 昆明饭店; answers its id. */
    static String drivingOrder() {
        return drivingOrder("昆明饭店", 25.0445, 102.7262);
    }

    /** A designated-driver order from 东风广场 to this place; answers its id. */
    static String drivingOrder(String end, double lat, double lon) {
        try {
            return get("index.php/Api/kehu/add_order?sj_id=&is_xdcar=0&order_type=1&address_st=" + enc("东风广场")
                    + "&st_long=102.7200&st_lat=25.0440&address_end=" + enc(end)
                    + "&end_long=" + lon + "&end_lat=" + lat + "&kh_ext=&key=x&send_time=&sj_num=1&user_id=" + userId)
                    .getJSONArray("result").getString(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A car-check order paid ahead by Alipay (marked paid as only tests may); answers order_id and order_sn. */
    static JSONObject paidCheckCarOrder() {
        JSONObject order = get("index.php/Api/kehu/djcaddOrder?order_type=1&address_st=" + enc("东风广场")
                + "&st_long=102.7200&st_lat=25.0440&kh_ext=&o_type=2&pay_type=1&key=x&fid=&hybj_mph=&hybj_lxr="
                + "&hybj_lxfs=&send_time=&djc_qcdd=&coupon_id=0&user_id=" + userId);
        AppTestRunner.server().markPaid(AppTestRunner.server().latestPayId());
        return order;
    }

    static JSONObject driver(String action, String orderId) {
        try {
            return new JSONObject(AppTestRunner.server().driver(action, orderId));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void cancel(String orderId) {
        get("index.php/Api/kehu/order_cancel?key=x&order_list=" + orderId + "&user_id=" + userId);
    }

    /** Tops the balance up by Alipay, marked paid as only tests may. */
    static void deposit(String money) {
        get("index.php/Api/Pay/kehu_ali_pay?key=x&money=" + money + "&user_id=" + userId);
        AppTestRunner.server().markPaid(AppTestRunner.server().latestPayId());
    }

    static double balance() {
        try {
            return get("index.php/Api/kehu/get_user_info?key=x&user_id=" + userId)
                    .getJSONObject("result").getDouble("user_money");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the screens' timers, HTTP calls and the main looper run until done holds (at most 12 s). */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 12000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Screens.settle();
        }
    }
}
