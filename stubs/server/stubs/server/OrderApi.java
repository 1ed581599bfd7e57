package stubs.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Call;

/**
 * Play orders for a user's skill: the days and hours a user takes orders (set by that user), placing an order
 * (unpaid, price = skill price x num) and paying it in diamonds (code 99 when the balance is short;
 * the order then stays unpaid, as money recharges answer unpaid); the latest order with another user
 * and one order's detail, read by either side.
 */
final class OrderApi {
    /** 0 unpaid, 1 paid. */
    static final class Order {
        final String id;
        final int buyer;
        final int seller;
        final int skillId;
        final int num;
        final int price;
        final String datetime;
        final long created = System.currentTimeMillis();
        volatile int status;

        Order(String id, int buyer, int seller, int skillId, int num, int price, String datetime) {
            this.id = id;
            this.buyer = buyer;
            this.seller = seller;
            this.skillId = skillId;
            this.num = num;
            this.price = price;
            this.datetime = datetime;
        }
    }

    private final AppServer server;
    private final Store store;
    private final SkillApi skills;
    /**
     * uid -> {start_time, end_time, cycle} of the hours the user takes orders: "HH:mm" times and the
     * days of the week they hold on ("1,2,3": 1 Monday .. 7 Sunday).
     */
    final Map<Integer, String[]> hours = new ConcurrentHashMap<>();
    final Map<String, Order> orders = new ConcurrentHashMap<>();

    OrderApi(AppServer server, SkillApi skills) {
        this.server = server;
        this.store = server.store;
        this.skills = skills;
    }

    void register() {
        server.on("user/takeOrder/set", call -> {
            hours.put(call.requireUid(), new String[] {call.get("start_time", ""), call.get("end_time", ""), call.get("cycle", "")});
            return new JsonObject();
        })
                // TakeOrderTimeBean: my own setting, empty until I set it
                .on("user/takeOrder/get", call -> {
                    String[] set = hours.get(call.requireUid());
                    JsonObject o = new JsonObject();
                    if (set != null) {
                        o.addProperty("cycle", set[2]);
                        o.addProperty("start_time", set[0]);
                        o.addProperty("end_time", set[1]);
                    }
                    return o;
                })
                .on("user/takeOrder/time", call -> {
                    String[] set = hours.get(call.getInt("owid", 0));
                    JsonObject o = new JsonObject();
                    if (set != null) {
                        long now = System.currentTimeMillis();
                        // a day that is not in the cycle is a day off
                        if (inCycle(now, set)) {
                            o.add("today", day(now, set));
                        }
                        if (inCycle(now + 24 * 3600 * 1000L, set)) {
                            o.add("tomorrow", day(now + 24 * 3600 * 1000L, set));
                        }
                    }
                    return o;
                })
                .on("x/billing/play/cart", call -> {
                    int uid = call.requireUid();
                    SkillApi.Skill skill = skills.skills.get(call.getInt("skill_id", 0));
                    if (skill == null || skill.uid != call.getInt("owid", 0)) {
                        throw new ApiError(404, "no such skill");
                    }
                    if (skill.uid == uid) {
                        throw new ApiError(400, "own skill");
                    }
                    int num = Math.max(1, call.getInt("num", 1));
                    Order order = new Order(String.valueOf(store.nextId()), uid, skill.uid, skill.skillId, num,
                            SkillApi.price(skill.config) * num, call.get("datetime", ""));
                    orders.put(order.id, order);
                    store.orders.put(order.id, uid);
                    JsonObject o = new JsonObject();
                    o.addProperty("order_id", order.id);
                    return o;
                })
                .on("x/billing/play/checkout", call -> {
                    int uid = call.requireUid();
                    Order order = orders.get(call.get("order_id", ""));
                    if (order == null || order.buyer != uid) {
                        throw new ApiError(404, "no such order");
                    }
                    Store.Account me = store.users.get(uid);
                    synchronized (me) {
                        if (order.status != 0) {
                            throw new ApiError(400, "already paid");
                        }
                        if (me.diamond < order.price) {
                            throw new ApiError(99, "diamond not enough");
                        }
                        me.diamond -= order.price;
                        order.status = 1;
                    }
                    return new JsonObject();
                })
                // the latest order between me and to_uid (either side), on the skill it is for
                .on("x/billing/play/order", call -> {
                    int uid = call.requireUid();
                    int other = call.getInt("to_uid", 0);
                    Order last = null;
                    for (Order o : orders.values()) {
                        if ((o.buyer == uid && o.seller == other || o.seller == uid && o.buyer == other)
                                && (last == null || Long.parseLong(o.id) > Long.parseLong(last.id))) {
                            last = o;
                        }
                    }
                    if (last == null) {
                        return new JsonObject();
                    }
                    JsonObject o = skillJson(last);
                    JsonObject order = new JsonObject();
                    order.addProperty("order_id", last.id);
                    order.addProperty("status", String.valueOf(last.status + 1));
                    order.addProperty("is_seller", last.seller == uid ? "1" : "0");
                    order.addProperty("closed_left", String.valueOf(closedLeft(last)));
                    order.addProperty("started_at", last.datetime);
                    order.addProperty("price", String.valueOf(last.price));
                    o.add("order", order);
                    return o;
                })
                // PlaceOrderDetail of one of my orders; status 1 unpaid, 2 paid (waiting for the seller)
                .on("x/billing/play/order/{}", call -> {
                    int uid = call.requireUid();
                    Order order = orders.get(call.pathArg);
                    if (order == null || order.buyer != uid && order.seller != uid) {
                        throw new ApiError(404, "no such order");
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("order_id", order.id);
                    o.addProperty("status", order.status + 1);
                    o.addProperty("is_seller", order.seller == uid ? 1 : 0);
                    o.addProperty("num", order.num);
                    o.addProperty("price", order.price);
                    o.addProperty("closed_left", closedLeft(order));
                    o.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(order.created)));
                    o.addProperty("started_at", order.datetime);
                    JsonObject anchor = Shapes.user(store, store.users.get(order.seller), uid);
                    anchor.add("skill", skillJson(order));
                    o.add("anchor", anchor);
                    o.add("user", Shapes.user(store, store.users.get(order.buyer), uid));
                    return o;
                });
    }

    /** Seconds left to pay an order: 15 minutes from its making. */
    private static long closedLeft(Order order) {
        return Math.max(0, (order.created + 15 * 60 * 1000L - System.currentTimeMillis()) / 1000);
    }

    private JsonObject skillJson(Order order) {
        SkillApi.Skill skill = skills.skills.get(order.skillId);
        JsonObject o = new JsonObject();
        o.addProperty("skill_id", order.skillId);
        o.addProperty("name", skill == null ? "" : skill.config.name);
        o.addProperty("icon", "");
        o.addProperty("trait", skill == null ? "" : skill.trait);
        o.addProperty("price", order.price / order.num);
        o.addProperty("unit", "小时");
        return o;
    }

    private static boolean inCycle(long time, String[] set) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        return Arrays.asList(set[2].split(",")).contains(String.valueOf(weekday));
    }

    private static JsonObject day(long time, String[] set) {
        JsonObject o = new JsonObject();
        o.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time)));
        o.addProperty("start_time", set[0]);
        o.addProperty("end_time", set[1]);
        return o;
    }
}
