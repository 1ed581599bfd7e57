package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.AppServer.ApiError;

/**
 * Nobles: the tiers and their prices, their rights, and buying one for oneself or another user.
 * Paid in diamonds it is taken from the buyer's balance and granted at once; paid by Alipay or
 * WeChat it is an order that stays unpaid, so nothing is granted.
 */
final class NobleApi {

    /** weight, title; a tier costs weight * 10 diamonds (renewal weight * 8) or weight yuan. */
    static final Object[][] TIERS = {{50, "骑士"}, {100, "子爵"}, {200, "伯爵"}, {300, "侯爵"}, {400, "公爵"},
            {500, "国王"}, {600, "大帝"}};
    static final String[] RIGHTS = {"专属勋章", "进场特效", "专属礼物", "防踢", "隐身", "专属客服", "全站广播"};
    private static final long MONTH = 30L * 24 * 3600;

    /** uid -> {weight, endTime in seconds}. */
    static final Map<Integer, long[]> NOBLES = new ConcurrentHashMap<>();

    private final AppServer server;
    private final Store store;

    NobleApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** A user's noble as Noble / Users.NobleBean parse it: status 0 active, 2 none. */
    static JsonObject noble(int uid) {
        long[] n = NOBLES.get(uid);
        boolean active = n != null && n[1] * 1000L > System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("weight", active ? n[0] : 0);
        o.addProperty("level", active ? n[0] : 0);
        o.addProperty("endTime", n == null ? 0 : n[1]);
        o.addProperty("status", active ? 0 : 2);
        o.addProperty("renewal", active ? "1" : "0");
        return o;
    }

    private static int index(int weight) throws ApiError {
        for (int i = 0; i < TIERS.length; i++) {
            if ((int) TIERS[i][0] == weight) {
                return i;
            }
        }
        throw new ApiError(404, "no such noble tier: " + weight);
    }

    void register() {
        server.onRaw("jsons/cache", call -> {
            JsonArray list = new JsonArray();
            for (Object[] t : TIERS) {
                int weight = (int) t[0];
                JsonObject o = new JsonObject();
                o.addProperty("weight", weight);
                o.addProperty("title", (String) t[1]);
                o.add("buy", price(weight * 10, weight));
                o.add("extend", price(weight * 8, weight * 8 / 10));
                list.add(o);
            }
            return list;
        })
                // p: the tier's weight; a tier has the rights of the tiers below it and one more
                .onRaw("jsons/nobleright", call -> {
                    int weight = call.getInt("p", 0);
                    JsonArray list = new JsonArray();
                    for (int i = 0; i < TIERS.length && (int) TIERS[i][0] <= weight; i++) {
                        JsonObject o = new JsonObject();
                        o.addProperty("icon", "");
                        o.addProperty("title", RIGHTS[i]);
                        o.addProperty("link", "");
                        list.add(o);
                    }
                    JsonObject o = new JsonObject();
                    o.add("list", list);
                    return o;
                })
                // no: the number (uid) of the user a noble is given to
                .on("public/noble/query", call -> {
                    Store.Account a = store.users.get(call.getInt("no", 0));
                    if (a == null) {
                        throw new ApiError(404, "no such user");
                    }
                    JsonObject o = noble(a.uid);
                    o.addProperty("uid", a.uid);
                    o.addProperty("no", String.valueOf(a.uid));
                    o.addProperty("nickname", a.nickname);
                    o.addProperty("portrait", a.portrait);
                    return o;
                })
                .on("user/noble/wbuy", call -> {
                    Store.Account me = store.users.get(call.requireUid());
                    int touid = call.getInt("touid", 0);
                    Store.Account to = touid == 0 ? me : store.users.get(touid);
                    if (to == null) {
                        throw new ApiError(404, "no such user");
                    }
                    int weight = call.getInt("weight", 0);
                    index(weight);
                    JsonObject o = new JsonObject();
                    if (!"diamond".equals(call.get("channel"))) {
                        // an Alipay / WeChat order: it stays unpaid
                        String orderId = UUID.randomUUID().toString().replace("-", "");
                        store.orders.put(orderId, me.uid);
                        o.addProperty("credential", "");
                        return o;
                    }
                    long[] current = NOBLES.get(to.uid);
                    long now = System.currentTimeMillis() / 1000;
                    boolean renew = current != null && current[0] == weight && current[1] > now;
                    long cost = renew ? weight * 8L : weight * 10L;
                    synchronized (me) {
                        if (me.diamond < cost) {
                            throw new ApiError(1001, "balance too low");
                        }
                        me.diamond -= cost;
                    }
                    NOBLES.put(to.uid, new long[]{weight, (renew ? current[1] : now) + MONTH});
                    o.addProperty("credential", "");
                    return o;
                });
    }

    private static JsonObject price(int coin, int money) {
        JsonObject o = new JsonObject();
        o.addProperty("coin", coin);
        o.addProperty("money", money);
        o.addProperty("giveback", 0);
        return o;
    }
}
