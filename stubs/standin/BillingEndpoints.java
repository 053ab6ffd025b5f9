/*
 * Stand-in for the billing kit's purchase-record server: POST /pay/order takes an order as JSON and
 * keeps it by order id (with the auth token of the cookie that posted it); an order without an order id
 * or purchase token is refused.
 */
package standin;

import static standin.StandInServer.result;
import static standin.StandInServer.text;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BillingEndpoints {
    /** Kept orders by order id, in the stand-in's store under this name. */
    public static final String ORDERS = "billing.orders";

    private BillingEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("/pay/order", BillingEndpoints::order);
    }

    private static StandInServer.Response order(StandInServer.Request request, StandInServer server) {
        if (!"POST".equals(request.method)) {
            return StandInServer.Response.notFound();
        }
        JsonObject order;
        try {
            order = new Gson().fromJson(request.bodyText(), JsonObject.class);
        } catch (JsonParseException e) {
            order = null;
        }
        if (order == null || text(order, "order_id").isEmpty() || text(order, "purchase_token").isEmpty()) {
            return result(1, "order_id and purchase_token are required");
        }
        String cookie = request.headers.getOrDefault("cookie", "");
        order.addProperty("auth_token", cookie.startsWith("auth_token=") ? cookie.substring("auth_token=".length()) : "");
        Map<String, JsonObject> orders = server.kept(ORDERS, () -> new LinkedHashMap<String, JsonObject>());
        synchronized (orders) {
            orders.put(text(order, "order_id"), order);
        }
        return result(0, "ok");
    }
}
