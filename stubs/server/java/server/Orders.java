// Backend replacement, its order side: orders, prices, payments and the driver's actions, as the
// app's server (not here) and its driver app would answer them.
package server;

import com.google.gson.JsonObject;

import java.util.Map;

import static server.BackendServer.reply;

class Orders {
    private final Store st;

    Orders(Store st) {
        this.st = st;
    }

    void install(Map<String, BackendServer.Route> routes) {
    }

    void markPaid(String payId) {
    }

    JsonObject driver(String action, String orderId) {
        return reply(301, "订单不存在");
    }
}
