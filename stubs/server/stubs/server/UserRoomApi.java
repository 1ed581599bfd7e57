package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.AppServer.ApiError;

/**
 * A room's management: its managers (set by the anchor), the users silenced in it (by the anchor or
 * a manager), and the topics a room title can take (those of the rooms live now).
 */
final class UserRoomApi {

    /** roomManage types: 4 make manager, -4 take it back, 2 silence, -2 lift the silence. */
    static final int MANAGER = 4;
    static final int SILENCE = 2;

    private final AppServer server;
    private final Store store;
    /** owid -> the room's managers, in the order they were made. */
    static final Map<Integer, Set<Integer>> MANAGERS = new ConcurrentHashMap<>();
    /** owid -> the silenced users: {uid, by uid, time in seconds}. */
    static final Map<Integer, List<long[]>> SILENCED = new ConcurrentHashMap<>();

    UserRoomApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    static Set<Integer> managers(int owid) {
        return MANAGERS.computeIfAbsent(owid, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    static List<long[]> silenced(int owid) {
        return SILENCED.computeIfAbsent(owid, k -> new CopyOnWriteArrayList<>());
    }

    private Store.Account user(int uid) throws ApiError {
        Store.Account a = store.users.get(uid);
        if (a == null) {
            throw new ApiError(404, "no such user: " + uid);
        }
        return a;
    }

    /** A user's attributes in the room of owid (User.RoomAttr): priv bit 2 silenced, bit 4 manager. */
    static JsonObject roomAttr(int uid, int owid) {
        boolean silenced = silenced(owid).stream().anyMatch(s -> s[0] == uid);
        JsonObject o = new JsonObject();
        o.addProperty("priv", (silenced ? SILENCE : 0) | (managers(owid).contains(uid) ? MANAGER : 0));
        o.addProperty("guard", 0);
        o.add("medalList", new JsonArray());
        return o;
    }

    /** A list with its total, which the manager and silenced pages read to show their empty view. */
    private static JsonObject counted(JsonArray list) {
        JsonObject o = Shapes.listData(list);
        o.addProperty("total", list.size());
        return o;
    }

    void register() {
        server.on("user/room/manager_list", call -> {
            int owid = call.getInt("owid", 0);
            JsonArray list = new JsonArray();
            for (int uid : managers(owid).toArray(new Integer[0])) {
                Store.Account a = store.users.get(uid);
                JsonObject o = new JsonObject();
                o.addProperty("uid", a.uid);
                o.addProperty("nickname", a.nickname);
                o.addProperty("portrait", a.portrait);
                o.addProperty("verified", 0);
                o.addProperty("description", a.description);
                list.add(o);
            }
            return counted(list);
        })
                .on("user/room/gag_list", call -> {
                    int owid = call.getInt("owid", 0);
                    JsonArray list = new JsonArray();
                    for (long[] s : silenced(owid)) {
                        JsonObject o = new JsonObject();
                        o.add("user", Shapes.user(store, store.users.get((int) s[0]), call.uid));
                        o.add("opUser", Shapes.user(store, store.users.get((int) s[1]), call.uid));
                        o.addProperty("dateline", s[2]);
                        list.add(o);
                    }
                    return counted(list);
                })
                .on("user/inform/room/manage", call -> {
                    int me = call.requireUid();
                    int owid = call.getInt("owid", 0);
                    Store.Account to = user(call.getInt("toUid", 0));
                    int type = call.getInt("type", 0);
                    boolean owner = me == owid;
                    if (Math.abs(type) == MANAGER && !owner) {
                        throw new ApiError(403, "only the anchor sets managers");
                    }
                    if (Math.abs(type) == SILENCE && !owner && !managers(owid).contains(me)) {
                        throw new ApiError(403, "only the anchor and managers silence");
                    }
                    if (type == MANAGER) {
                        managers(owid).add(to.uid);
                    } else if (type == -MANAGER) {
                        managers(owid).remove(to.uid);
                    } else if (type == SILENCE) {
                        silenced(owid).removeIf(s -> s[0] == to.uid);
                        silenced(owid).add(new long[]{to.uid, me, System.currentTimeMillis() / 1000});
                    } else if (type == -SILENCE) {
                        silenced(owid).removeIf(s -> s[0] == to.uid);
                    } else {
                        throw new ApiError(400, "unknown type " + type);
                    }
                    return new JsonObject();
                })
                // the topics of the rooms live now, each once
                .on("public/topic/lists", call -> {
                    Map<String, Boolean> titles = new LinkedHashMap<>();
                    for (Store.Room r : store.liveRooms()) {
                        titles.put(r.title, true);
                    }
                    JsonArray list = new JsonArray();
                    for (String title : titles.keySet()) {
                        JsonObject o = new JsonObject();
                        o.addProperty("name", title);
                        list.add(o);
                    }
                    return Shapes.listData(list);
                });
    }
}
