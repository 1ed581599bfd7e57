package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.AppServer.ApiError;

/**
 * The VIP price list (VipPriceListData) and VIP orders: paid in diamonds the price is taken from the
 * buyer's balance and the months granted at once; paid by Alipay or WeChat the order stays unpaid.
 */
final class VipApi {

    /** vid, months, price in diamonds, price in yuan. */
    private static final int[][] PRICES = {{1, 1, 300, 30}, {2, 3, 800, 80}, {3, 12, 3000, 300}};

    private static final long MONTH = 30L * 24 * 3600;

    /** uid -> the end of his VIP, in seconds. */
    static final Map<Integer, Long> VIPS = new ConcurrentHashMap<>();

    private final AppServer server;

    VipApi(AppServer server) {
        this.server = server;
    }

    void register() {
        server.on("user/vip/price", call -> {
            JsonArray list = new JsonArray();
            for (int[] p : PRICES) {
                JsonObject o = new JsonObject();
                o.addProperty("vid", p[0]);
                o.addProperty("month", p[1]);
                o.addProperty("diamond", p[2]);
                o.addProperty("money", String.valueOf(p[3]));
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("data", list);
            return o;
        })
                .on("user/vip/order", call -> {
                    Store.Account me = server.store.users.get(call.requireUid());
                    int[] price = null;
                    for (int[] p : PRICES) {
                        price = p[0] == call.getInt("vid", 0) ? p : price;
                    }
                    if (price == null) {
                        throw new ApiError(404, "no such VIP price");
                    }
                    String orderId = UUID.randomUUID().toString().replace("-", "");
                    if (!"diamond".equals(call.get("payment"))) {
                        server.store.orders.put(orderId, me.uid);
                    } else {
                        synchronized (me) {
                            if (me.diamond < price[2]) {
                                throw new ApiError(1001, "balance too low");
                            }
                            me.diamond -= price[2];
                        }
                        long now = System.currentTimeMillis() / 1000;
                        long months = price[1] * MONTH;
                        VIPS.merge(me.uid, now + months, (end, added) -> Math.max(end, now) + months);
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("orderId", orderId);
                    o.addProperty("credential", "");
                    return o;
                });
    }
}
