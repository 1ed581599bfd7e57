package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Call;

/**
 * App config (udata, update check), home lists, categories, room info and search, the recommended
 * anchors of a category page or a home page (x/app/recommend/list) and the home page's activity
 * popups (public/app/act).
 */
final class HomeApi {

    /** The config key (Store.udata) of the activity popups the home page shows. */
    static final String ACTIVITY_POPUPS = "app_act";

    private final AppServer server;
    private final Store store;

    HomeApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("udata/udata/getmultidata", call -> {
            JsonObject o = new JsonObject();
            for (String key : keys(call.get("key"))) {
                if (store.udata.containsKey(key)) {
                    o.add(key, udataEnvelope(key));
                }
            }
            return o;
        })
                .onRaw("udata/udata/getdata", call -> udataEnvelope(call.get("key", "")))
                .on("x/app/index/getUdata", call -> {
                    JsonObject o = new JsonObject();
                    for (String key : keys(call.get("cate"))) {
                        if (store.udata.containsKey(key)) {
                            o.add(key, store.udata.get(key));
                        }
                    }
                    return o;
                })
                .onRaw("jsons/checkversion", this::checkVersion)
                .on("x/app/tabs", call -> {
                    JsonArray tabs = new JsonArray();
                    for (Store.Category c : store.categories) {
                        JsonObject tab = new JsonObject();
                        tab.addProperty("tabId", c.id);
                        tab.addProperty("title", c.name);
                        tab.addProperty("slug", c.slug);
                        tab.addProperty("cateId", String.valueOf(c.id));
                        tabs.add(tab);
                    }
                    return tabs;
                })
                .on("x/app/{}/recommend", call -> {
                    JsonObject o = new JsonObject();
                    o.add("banner", new JsonArray());
                    JsonArray cats = new JsonArray();
                    store.categories.forEach(c -> cats.add(Shapes.category(c)));
                    o.add("category", cats);
                    o.add("recommend", group(0, "Recommended", "recommend", store.liveRooms(), call.uid));
                    o.add("feed", feed(call.uid));
                    return o;
                })
                .on("x/app/{}/feed", call -> feed(call.uid))
                .on("x/app/{}/group", call -> {
                    // a category tab (cateId or tabId) shows its rooms, the others every category's feed
                    String cate = call.get("cateId", call.get("tabId", ""));
                    JsonArray feed = new JsonArray();
                    for (Store.Category c : store.categories) {
                        if (String.valueOf(c.id).equals(cate)) {
                            feed.add(group(c.id, c.name, c.slug, inCategory(c.slug), call.uid));
                        }
                    }
                    JsonObject o = new JsonObject();
                    o.add("banner", new JsonArray());
                    o.add("feed", feed.size() > 0 ? feed : feed(call.uid));
                    return o;
                })
                .onRaw("x/app/index/guessLike", call -> {
                    // live rooms the user does not follow yet
                    List<Store.Room> rooms = store.liveRooms();
                    Store.Account me = store.users.get(call.uid);
                    rooms.removeIf(r -> me != null && (me.follows.contains(r.owid) || r.owid == me.uid));
                    JsonObject o = AppServer.envelope(0, "ok", null);
                    o.add("data", Shapes.roomItems(store, rooms, call.uid));
                    return o;
                })
                .on("x/app/{}/change", call -> group(0, "Recommended", "recommend", store.liveRooms(), call.uid))
                .onRaw("x/room/android/list", call -> {
                    List<Store.Room> live = store.liveRooms();
                    JsonObject o = new JsonObject();
                    o.addProperty("total", live.size());
                    o.addProperty("page", 1);
                    o.addProperty("size", live.size());
                    o.addProperty("pageCount", 1);
                    o.add("data", Shapes.roomItems(store, live, call.uid));
                    return o;
                })
                .on("user/live/allfollow", call -> {
                    List<Store.Room> followed = new ArrayList<>();
                    for (int uid : store.users.get(call.requireUid()).follows) {
                        if (store.rooms.containsKey(uid)) {
                            followed.add(store.rooms.get(uid));
                        }
                    }
                    followed.sort((a, b) -> Integer.compare(b.status, a.status));
                    return Shapes.listData(Shapes.roomItems(store, followed, call.uid));
                })
                .on("x/app/category/list", this::allCategories)
                .on("x/app/category/gameList", this::allCategories)
                .on("x/app/category/sub/video/list", call -> {
                    JsonObject o = new JsonObject();
                    JsonArray rooms = Shapes.roomItems(store, inCategory(call.get("slug", "")), call.uid);
                    o.add("banner", new JsonArray());
                    o.add("tagList", new JsonArray());
                    o.add("roomList", rooms);
                    o.add("data", rooms);
                    return o;
                })
                .on("x/room/info/get", call -> Shapes.roomInfo(store, room(call.get("uid")), call.uid))
                .on("x/room/info/extend", call -> Shapes.roomInfo(store, room(call.get("uid")), call.uid))
                .on("online_svr/room/members", call -> {
                    JsonArray list = new JsonArray();
                    for (int uid : server.gateway.members(room(call.get("rid")).owid)) {
                        // the room's user list is ordered by noble weight: each member comes with his noble
                        JsonObject member = Shapes.user(store, store.users.get(uid), call.uid);
                        member.add("noble", NobleApi.noble(uid));
                        list.add(member);
                    }
                    return Shapes.listData(list);
                })
                .on("public/barragecache/getlist", call -> {
                    JsonArray chats = new JsonArray();
                    JsonArray gifts = new JsonArray();
                    for (JsonObject item : room(call.get("roomid")).danmu) {
                        ("chat".equals(item.get("msg_type").getAsString()) ? chats : gifts).add(item);
                    }
                    JsonObject o = new JsonObject();
                    o.add("listChats", chats);
                    o.add("listGifts", gifts);
                    return o;
                })
                .on("x/app/search", this::search)
                .on("x/app/recommend/list", call -> {
                    // "position" is a category id on a category page, a page id (10001, 10003...) elsewhere
                    String position = call.get("position", "");
                    Store.Account me = store.users.get(call.uid);
                    JsonArray anchors = new JsonArray();
                    for (Store.Room room : store.liveRooms()) {
                        boolean inPlace = String.valueOf(room.category.id).equals(position)
                                || !isCategory(position);
                        boolean known = me != null && (me.uid == room.owid || me.follows.contains(room.owid));
                        if (inPlace && !known) {
                            JsonObject anchor = Shapes.roomItem(store, room, call.uid);
                            anchor.addProperty("rid", String.valueOf(room.owid));
                            anchor.addProperty("text", room.title);
                            anchors.add(anchor);
                        }
                    }
                    return anchors;
                })
                .on("public/app/act", call -> {
                    JsonArray popups = store.udata.getOrDefault(ACTIVITY_POPUPS, new JsonArray());
                    return Shapes.listData(popups.deepCopy());
                });
    }

    private static List<String> keys(String joined) {
        List<String> keys = new ArrayList<>();
        for (String k : (joined == null ? "" : joined).split(",")) {
            if (!k.trim().isEmpty()) {
                keys.add(k.trim());
            }
        }
        return keys;
    }

    /** {"code","message","data":[...],"fingerprint"} of one config key (empty list when none). */
    private JsonObject udataEnvelope(String key) {
        JsonArray data = store.udata.getOrDefault(key, new JsonArray());
        JsonObject o = AppServer.envelope(0, "ok", data);
        o.addProperty("fingerprint", Integer.toHexString(data.toString().hashCode()));
        return o;
    }

    /** CheckUpdate: "update" is "1" when the app's version (from "cv" = channel_version) is older than the newest. */
    private JsonElement checkVersion(Call call) {
        String cv = call.get("cv", "");
        String version = cv.substring(cv.lastIndexOf('_') + 1);
        boolean older = compare(version, store.latestVersion) < 0;
        JsonObject o = new JsonObject();
        o.addProperty("versionName", store.latestVersion);
        o.addProperty("update", older ? "1" : "0");
        o.addProperty("tips", older ? "Version " + store.latestVersion + " is out" : "");
        o.addProperty("link", older ? server.url() + "download/app.apk" : "");
        return o;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private JsonObject group(int id, String name, String slug, List<Store.Room> rooms, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("slug", slug);
        o.addProperty("icon", "");
        o.add("list", Shapes.roomItems(store, rooms, viewer));
        return o;
    }

    /** One FeedBean per category that has live rooms. */
    private JsonArray feed(int viewer) {
        JsonArray feed = new JsonArray();
        for (Store.Category c : store.categories) {
            List<Store.Room> rooms = inCategory(c.slug);
            rooms.removeIf(r -> r.status != 2);
            if (!rooms.isEmpty()) {
                feed.add(group(c.id, c.name, c.slug, rooms, viewer));
            }
        }
        return feed;
    }

    private List<Store.Room> inCategory(String slug) {
        List<Store.Room> list = new ArrayList<>();
        for (Store.Room r : store.rooms.values()) {
            if (r.category.slug.equals(slug) || String.valueOf(r.category.id).equals(slug)) {
                list.add(r);
            }
        }
        list.sort((a, b) -> Integer.compare(b.status, a.status));
        return list;
    }

    private JsonObject allCategories(Call call) {
        JsonArray cats = new JsonArray();
        store.categories.forEach(c -> cats.add(Shapes.category(c)));
        JsonObject o = new JsonObject();
        o.add("userCate", cats);
        o.add("allCate", cats);
        return o;
    }

    private Store.Room room(String owid) throws ApiError {
        Store.Room room = null;
        try {
            room = owid == null ? null : store.rooms.get(Integer.parseInt(owid.trim()));
        } catch (NumberFormatException ignored) {
            // no such room
        }
        if (room == null) {
            throw new ApiError(404, "no such room: " + owid);
        }
        return room;
    }

    /** SearchResult: anchors (type user) and live rooms (type live) whose name, title or number holds the word. */
    private JsonObject search(Call call) {
        String word = call.get("key", "").toLowerCase(Locale.ROOT);
        String type = call.get("type", "");
        JsonArray users = new JsonArray();
        JsonArray lives = new JsonArray();
        List<Store.Account> accounts = new ArrayList<>(store.users.values());
        accounts.sort((a, b) -> Integer.compare(a.uid, b.uid));
        for (Store.Account a : accounts) {
            Store.Room room = store.rooms.get(a.uid);
            boolean nameMatch = !word.isEmpty() && (a.nickname.toLowerCase(Locale.ROOT).contains(word) || String.valueOf(a.uid).equals(word));
            if (nameMatch && a.anchor) {
                JsonObject u = room != null ? Shapes.roomItem(store, room, call.uid) : Shapes.user(store, a, call.uid);
                // SearchResultUser reads the name as nick, also for an anchor with no room
                u.addProperty("nick", a.nickname);
                u.addProperty("follow", a.fans.size());
                u.addProperty("is_follow", a.fans.contains(call.uid) ? 1 : 0);
                users.add(u);
            }
            boolean titleMatch = room != null && !word.isEmpty() && room.title.toLowerCase(Locale.ROOT).contains(word);
            if (room != null && room.status == 2 && (nameMatch || titleMatch)) {
                lives.add(Shapes.roomItem(store, room, call.uid));
            }
        }
        JsonObject items = new JsonObject();
        items.add("user", type.isEmpty() || type.equals("user") || type.equals("all") ? users : new JsonArray());
        items.add("live", type.isEmpty() || type.equals("live") || type.equals("all") ? lives : new JsonArray());
        items.add("cate", new JsonArray());
        items.add("skill", new JsonArray());
        items.add("video", new JsonArray());
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("pageNb", 1);
        return o;
    }

    private boolean isCategory(String position) {
        for (Store.Category c : store.categories) {
            if (String.valueOf(c.id).equals(position)) {
                return true;
            }
        }
        return false;
    }
}
