package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Call;

/**
 * Lucky red packets (laisee): the red packets sent in rooms (Store.packets) as the user's packet
 * messages, a packet's status for the user, opening it (one share each, credited in diamonds) and
 * who got what.
 */
final class LaiseeApi {

    private final AppServer server;
    private final Store store;
    /** Packet id -> when this server first saw it, in ms. */
    private final Map<Integer, Long> seen = new ConcurrentHashMap<>();

    LaiseeApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("api/laisee/history", call -> {
            int uid = call.requireUid();
            int limit = call.getInt("limit", 20);
            long before = Long.parseLong(call.get("created_at", "0"));
            List<Store.Packet> packets = new ArrayList<>(store.packets.values());
            packets.sort((a, b) -> Integer.compare(b.id, a.id));
            JsonArray list = new JsonArray();
            for (Store.Packet p : packets) {
                if (list.size() >= limit) {
                    break;
                }
                // a packet this server has not listed yet was sent before the app asked
                seen.computeIfAbsent(p.id, id -> before > 0 ? Math.min(System.currentTimeMillis(), before - 1) : System.currentTimeMillis());
                if (before > 0 && time(p) >= before) {
                    continue;
                }
                JsonObject m = new JsonObject();
                m.addProperty("type", 2);
                m.addProperty("uid", p.sender);
                m.addProperty("uuid", String.valueOf(p.id));
                m.addProperty("roomId", p.owid);
                m.add("content", info(p, uid));
                list.add(m);
            }
            JsonObject o = new JsonObject();
            o.addProperty("invite_left", 0);
            o.add("list", list);
            return o;
        })
                .on("api/laisee/{}", call -> {
                    int uid = call.requireUid();
                    Store.Packet p = packet(call);
                    // the GET reads the packet; the POST opens it
                    if (!"POST".equals(call.method)) {
                        return info(p, uid);
                    }
                    int got;
                    synchronized (p) {
                        if (p.grabbed.containsKey(uid)) {
                            throw new ApiError(1, "already opened");
                        }
                        // a danmu packet opens once the user said its danmu in the room (the gateway may see it a moment later)
                        for (long end = System.currentTimeMillis() + 1000; p.danmu != null && !p.said.contains(uid) && System.currentTimeMillis() < end; ) {
                            try {
                                p.wait(Math.max(1, end - System.currentTimeMillis()));
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                        if (p.danmu != null && !p.said.contains(uid)) {
                            throw new ApiError(2, "send the danmu first");
                        }
                        if (p.shares.isEmpty()) {
                            throw new ApiError(-1, "all shares taken");
                        }
                        got = p.shares.remove(0);
                        p.grabbed.put(uid, got);
                        p.grabbedAt.put(uid, System.currentTimeMillis());
                    }
                    Store.Account me = store.users.get(uid);
                    synchronized (me) {
                        me.diamond += got;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("coin", got);
                    return o;
                })
                .on("api/laisee/{}/history", call -> {
                    int uid = call.requireUid();
                    Store.Packet p = packet(call);
                    List<Map.Entry<Integer, Integer>> entries;
                    int left;
                    synchronized (p) {
                        entries = new ArrayList<>(p.grabbed.entrySet());
                        left = 0;
                        for (int share : p.shares) {
                            left += share;
                        }
                    }
                    int best = 0;
                    for (Map.Entry<Integer, Integer> e : entries) {
                        best = Math.max(best, e.getValue());
                    }
                    JsonArray list = new JsonArray();
                    JsonObject me = null;
                    for (Map.Entry<Integer, Integer> e : entries) {
                        JsonObject r = receiver(p, e.getKey(), e.getValue(), p.shares.isEmpty() && e.getValue() == best);
                        list.add(r);
                        if (e.getKey() == uid) {
                            me = r;
                        }
                    }
                    JsonObject num = new JsonObject();
                    num.addProperty("total", p.num);
                    num.addProperty("left", p.num - entries.size());
                    JsonObject coin = new JsonObject();
                    coin.addProperty("total", p.money);
                    coin.addProperty("left", left);
                    JsonObject statis = new JsonObject();
                    statis.add("num", num);
                    statis.add("coin", coin);
                    JsonObject o = new JsonObject();
                    o.addProperty("status", status(p, uid));
                    if (me != null) {
                        o.add("me", me);
                    }
                    o.add("statis", statis);
                    o.add("list", list);
                    return o;
                });
    }

    private Store.Packet packet(Call call) throws ApiError {
        Store.Packet p = null;
        try {
            p = store.packets.get(Integer.parseInt(call.pathArg));
        } catch (NumberFormatException ignored) {
            // not a packet id
        }
        if (p == null) {
            throw new ApiError(404, "no such red packet");
        }
        return p;
    }

    private long time(Store.Packet p) {
        return seen.computeIfAbsent(p.id, id -> System.currentTimeMillis());
    }

    /** 1 opened by the user, -1 all taken, 0 still to open. */
    private static int status(Store.Packet p, int uid) {
        synchronized (p) {
            return p.grabbed.containsKey(uid) ? 1 : p.shares.isEmpty() ? -1 : 0;
        }
    }

    private JsonObject info(Store.Packet p, int uid) {
        Store.Account sender = store.users.get(p.sender);
        JsonObject from = new JsonObject();
        from.addProperty("name", sender.nickname);
        from.addProperty("avatar", sender.portrait);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(p.id));
        o.addProperty("name", "Red packet of " + sender.nickname);
        o.addProperty("category", "Lucky red packet");
        o.addProperty("status", status(p, uid));
        o.add("from", from);
        o.addProperty("created_at", time(p));
        o.addProperty("expired_at", time(p) + 24 * 3600 * 1000L);
        o.addProperty("roomId", p.owid);
        synchronized (p) {
            o.addProperty("coin", p.grabbed.getOrDefault(uid, 0));
        }
        if (p.danmu != null) {
            // type 2: a packet with a condition; condition type 3: send this danmu in the room of owid
            JsonObject condition = new JsonObject();
            condition.addProperty("type", 3);
            condition.addProperty("owid", p.owid);
            JsonArray message = new JsonArray();
            message.add(p.danmu);
            condition.add("message", message);
            o.addProperty("type", 2);
            o.add("condition", condition);
        }
        return o;
    }

    private JsonObject receiver(Store.Packet p, int uid, int coin, boolean best) {
        Store.Account a = store.users.get(uid);
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("nickname", a.nickname);
        user.addProperty("portrait", a.portrait);
        JsonObject r = new JsonObject();
        r.add("user", user);
        r.addProperty("coin", coin);
        r.addProperty("type", best ? 1 : 0);
        // the row shows sent_at as it comes: when the share was grabbed, as a time of day, not a number
        r.addProperty("sent_at", new java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(p.grabbedAt.get(uid))));
        return r;
    }
}
