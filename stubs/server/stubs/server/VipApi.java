package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The VIP price list (VipPriceListData); VIP orders go through MoneyApi's user/vip/order and stay unpaid. */
final class VipApi {

    /** vid, months, price in diamonds, price in yuan. */
    private static final int[][] PRICES = {{1, 1, 300, 30}, {2, 3, 800, 80}, {3, 12, 3000, 300}};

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
        });
    }
}
