package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Call;

/** Settings: push and message switches, per-anchor push, the blacklist, feedback, log upload and an anchor's income. */
public final class SettingApi {

    /** uid -> the users that uid has blocked, in uid order. */
    public static final Map<Integer, Set<Integer>> BLACKLIST = new ConcurrentHashMap<>();
    /** uid -> the switches that are off: "broadcast", "message", or "anchor:<uid>" for one anchor's push. */
    public static final Map<Integer, Set<String>> OFF = new ConcurrentHashMap<>();
    /** Feedback received: "uid: detail". */
    public static final List<String> FEEDBACK = new CopyOnWriteArrayList<>();

    private final AppServer server;
    private final Store store;

    SettingApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    private static Set<String> off(int uid) {
        return OFF.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private static JsonObject flag(String name, boolean on) {
        JsonObject o = new JsonObject();
        o.addProperty(name, on ? 1 : 0);
        return o;
    }

    /** Turns a switch on (state 1) or off (state 0). */
    private static JsonObject set(int uid, String name, Call call, String param) throws ApiError {
        int state = call.getInt(param, -1);
        if (state != 0 && state != 1) {
            throw new ApiError(400, "bad " + param);
        }
        if (state == 1) {
            off(uid).remove(name);
        } else {
            off(uid).add(name);
        }
        return new JsonObject();
    }

    void register() {
        server.on("user/push/setting", call -> flag("broadcast", !off(call.requireUid()).contains("broadcast")))
                .on("user/push/broadcast", call -> set(call.requireUid(), "broadcast", call, "state"))
                .on("user/message/setting", call -> "POST".equals(call.method)
                        ? set(call.requireUid(), "message", call, "flag")
                        : flag("flag", !off(call.requireUid()).contains("message")))
                // the anchors the user follows, each with its own push switch
                .on("user/push/anchors", call -> {
                    int uid = call.requireUid();
                    JsonArray list = new JsonArray();
                    if (call.getInt("page", 1) <= 1) {
                        for (int anchor : new ConcurrentSkipListSet<>(store.users.get(uid).follows)) {
                            JsonObject u = Shapes.user(store, store.users.get(anchor), uid);
                            u.addProperty("isPush", off(uid).contains("anchor:" + anchor) ? 0 : 1);
                            list.add(u);
                        }
                    }
                    return Shapes.listData(list);
                })
                .on("user/push/anchor", call -> set(call.requireUid(), "anchor:" + call.getInt("uid", 0), call, "state"))
                .on("user/blacklist", call -> {
                    int uid = call.requireUid();
                    JsonArray list = new JsonArray();
                    Set<Integer> blocked = BLACKLIST.getOrDefault(uid, new ConcurrentSkipListSet<>());
                    int page = Math.max(call.getInt("page", 1), 1);
                    blocked.stream().skip((page - 1) * 10L).limit(10)
                            .forEach(b -> list.add(Shapes.user(store, store.users.get(b), uid)));
                    JsonObject o = Shapes.listData(list);
                    o.addProperty("total", blocked.size());
                    return o;
                })
                .on("user/blacklist/remove", call -> {
                    Set<Integer> blocked = BLACKLIST.get(call.requireUid());
                    if (blocked == null || !blocked.remove(call.getInt("uid", 0))) {
                        throw new ApiError(404, "not in the blacklist");
                    }
                    return new JsonObject();
                })
                // answered as FeedbackResult: code 200 when taken, else the error
                .onRaw("user/feedback", call -> {
                    int uid = call.requireUid();
                    String detail = call.get("detail", "").trim();
                    JsonObject o = new JsonObject();
                    if (detail.isEmpty()) {
                        o.addProperty("code", 400);
                        o.addProperty("error", "empty feedback");
                    } else {
                        FEEDBACK.add(uid + ": " + detail);
                        o.addProperty("code", 200);
                    }
                    return o;
                })
                // one upload token per file key (the log uploader's keys)
                .on("auth/upload_tokens", call -> {
                    int uid = call.requireUid();
                    JsonArray list = new JsonArray();
                    for (String key : call.get("keys", "").split(",")) {
                        if (!key.isEmpty()) {
                            String token = UUID.randomUUID().toString().replace("-", "");
                            store.uploadTokens.put(token, uid);
                            JsonObject t = new JsonObject();
                            t.addProperty("key", key);
                            t.addProperty("token", token);
                            list.add(t);
                        }
                    }
                    return Shapes.listData(list);
                })
                .on("upload/file", call -> {
                    byte[] file = call.files.get("file");
                    String key = call.get("key", "");
                    if (store.uploadTokens.remove(call.get("token", "")) == null || file == null || key.isEmpty()) {
                        throw new ApiError(403, "bad upload token or no file");
                    }
                    store.files.put(key, file);
                    return new JsonObject();
                })
                // an anchor's income: the starlight received (the store keeps no dates, so all of it)
                .on("anchor/income", call -> {
                    Store.Account anchor = store.users.get(call.getInt("uid", call.requireUid()));
                    if (anchor == null) {
                        throw new ApiError(404, "no such user");
                    }
                    JsonObject starlight = new JsonObject();
                    starlight.addProperty("total", anchor.starlight);
                    JsonObject o = new JsonObject();
                    o.add("starlight", starlight);
                    return o;
                });
    }
}
