package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.AppServer.ApiError;

/** The user page: a user as Users parses it (with backgrounds), backgrounds, rename card, nick config. */
final class UserPageApi {

    /** Users' string fields that its conversion to User reads, with their value when the store has none. */
    private static final String[][] USERS_DEFAULTS = {{"no", ""}, {"noType", "0"}, {"rider", "0"}, {"birth", ""},
            {"city", ""}, {"emotion", "0"}, {"fight", "0"}, {"status", "0"}, {"authed", "0"}, {"verified", "0"},
            {"newPortrait", ""}, {"nickColor", ""}, {"paymentMedal", "0"}, {"isblock", "0"}, {"position", ""},
            {"profession", ""}, {"verifiedInfo", ""}, {"voice", ""}, {"diamond", "0"}};
    private static final String[][] ROOM_DEFAULTS = {{"landscape", "0"}, {"playerType", "0"}, {"weight", "0"},
            {"intro", ""}, {"isInvite", "0"}, {"livekey", ""}, {"startTime", ""}, {"position", ""}, {"stream", ""},
            {"view", "0"}};

    /** uid -> the user's page backgrounds ({cover, status, sort}). */
    static final Map<Integer, JsonArray> BACKGROUNDS = new ConcurrentHashMap<>();

    private final AppServer server;
    private final Store store;

    UserPageApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** A user as la.shanggou.live.models.Users parses it, seen by viewer. */
    static JsonObject users(Store store, Store.Account a, int viewer) {
        JsonObject o = Shapes.user(store, a, viewer);
        o.addProperty("no", String.valueOf(a.uid));
        fill(o, USERS_DEFAULTS);
        JsonObject noble = new JsonObject();
        noble.addProperty("level", "0");
        noble.addProperty("weight", "0");
        noble.addProperty("endTime", 0);
        noble.addProperty("status", "0");
        o.add("noble", noble);
        o.add("contribute", new JsonArray());
        o.add("background", BACKGROUNDS.getOrDefault(a.uid, new JsonArray()).deepCopy());
        if (o.has("room")) {
            fill(o.getAsJsonObject("room"), ROOM_DEFAULTS);
        }
        return o;
    }

    private static void fill(JsonObject o, String[][] defaults) {
        for (String[] d : defaults) {
            if (!o.has(d[0]) || o.get(d[0]).isJsonNull()) {
                o.addProperty(d[0], d[1]);
            }
        }
    }

    void register() {
        server.on("user/background/list", call -> {
            JsonObject o = new JsonObject();
            o.add("list", BACKGROUNDS.getOrDefault(call.requireUid(), new JsonArray()).deepCopy());
            return o;
        })
                // params: [{cover, sort}...], the whole new list of the user's backgrounds
                .on("user/background/modify", call -> {
                    int uid = call.requireUid();
                    JsonArray list = new JsonArray();
                    try {
                        for (JsonElement e : JsonParser.parseString(call.get("params", "[]")).getAsJsonArray()) {
                            JsonObject in = e.getAsJsonObject();
                            JsonObject bg = new JsonObject();
                            bg.addProperty("cover", in.get("cover").getAsString());
                            bg.addProperty("sort", in.get("sort").getAsInt());
                            bg.addProperty("status", 0);
                            list.add(bg);
                        }
                    } catch (RuntimeException e) {
                        throw new ApiError(400, "bad params");
                    }
                    BACKGROUNDS.put(uid, list);
                    JsonObject o = new JsonObject();
                    o.addProperty("verify", 0);
                    return o;
                })
                // every user has one free rename, then needs rename cards (none are sold here)
                .on("user/check/rename_card", call -> {
                    Store.Account a = store.users.get(call.requireUid());
                    JsonObject o = new JsonObject();
                    o.addProperty("is_used_free", RENAMED.containsKey(a.uid) ? 1 : 0);
                    o.addProperty("num", 0);
                    return o;
                })
                .on("user/modify_nick_config", call -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("cost", RENAMED.containsKey(call.requireUid()) ? 1 : 0);
                    o.add("tips", new JsonArray());
                    return o;
                });
    }

    /** Users who have used their free rename (AccountApi's user/modifyNick marks them). */
    static final Map<Integer, Boolean> RENAMED = new ConcurrentHashMap<>();
}
