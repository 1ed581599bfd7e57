package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

/** The JSON shapes of the app's models (la.shanggou.live.models.User, NewRoomInfoModel, room list items, ...). */
final class Shapes {

    private Shapes() {
    }

    /** A user as User / Users parse it, seen by viewer (0 when nobody is logged in). */
    static JsonObject user(Store store, Store.Account a, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        // the user's number (星河号) is his uid, as the gateway's user shape has it
        o.addProperty("no", String.valueOf(a.uid));
        o.addProperty("nickname", a.nickname);
        o.addProperty("portrait", a.portrait);
        o.addProperty("gender", a.gender);
        o.addProperty("level", 1);
        // the app reads the user's guard list unchecked (e.g. when it shows its own danmu)
        o.add("guardList", new JsonArray());
        o.addProperty("description", a.description);
        o.addProperty("fans", a.fans.size());
        o.addProperty("follows", a.follows.size());
        o.addProperty("starlight", a.starlight);
        o.addProperty("isfollow", viewer != 0 && a.fans.contains(viewer) ? 1 : 0);
        int dynamics = 0;
        for (Store.Dynamic d : store.dynamics.values()) {
            dynamics += d.uid == a.uid ? 1 : 0;
        }
        o.addProperty("dynamicCount", dynamics);
        if (viewer == a.uid) {
            o.addProperty("mobile", a.mobile);
            o.addProperty("diamond", a.diamond);
            o.add("rich", rich(a));
        }
        Store.Room room = store.rooms.get(a.uid);
        if (room != null) {
            JsonObject r = new JsonObject();
            r.addProperty("uid", room.owid);
            r.addProperty("title", room.title);
            r.addProperty("status", room.status);
            r.addProperty("slug", String.valueOf(room.owid));
            r.addProperty("categoryId", room.category.id);
            r.addProperty("categoryName", room.category.name);
            r.addProperty("online", room.online);
            o.add("room", r);
        }
        return o;
    }

    static JsonObject rich(Store.Account a) {
        JsonObject r = new JsonObject();
        r.addProperty("diamond", a.diamond);
        r.addProperty("normalDiamond", a.diamond);
        r.addProperty("starlight", a.starlight);
        r.addProperty("coin", a.diamond);
        return r;
    }

    /** A room as NewRoomInfoModel parses it. */
    static JsonObject roomInfo(Store store, Store.Room room, int viewer) {
        Store.Account anchor = store.users.get(room.owid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", room.owid);
        o.addProperty("title", room.title);
        o.addProperty("categoryId", room.category.id);
        o.addProperty("categoryName", room.category.name);
        o.addProperty("slug", String.valueOf(room.owid));
        o.addProperty("status", room.status);
        o.addProperty("play_status", room.status == 2);
        o.addProperty("online", room.online);
        o.addProperty("view", String.valueOf(room.online));
        o.addProperty("follow", anchor.fans.size());
        o.addProperty("nickname", anchor.nickname);
        o.addProperty("avatar", anchor.portrait);
        o.addProperty("portrait", anchor.portrait);
        o.addProperty("thumb", "");
        o.addProperty("stream", "");
        o.addProperty("intro", anchor.description);
        o.addProperty("livekey", String.valueOf(room.owid));
        // the stream lines (RoomLines) of the room: the replacement serves no stream
        o.add("lines", new JsonArray());
        o.add("user", user(store, anchor, viewer));
        return o;
    }

    /** A room as the list items parse it (LiveRoomInfoBean, LiveRoomModel, FollowRoomInfo, SearchResultLive). */
    static JsonObject roomItem(Store store, Store.Room room, int viewer) {
        JsonObject o = roomInfo(store, room, viewer);
        Store.Account anchor = store.users.get(room.owid);
        o.addProperty("no", String.valueOf(room.owid));
        o.addProperty("nick", anchor.nickname);
        o.addProperty("category_id", room.category.id);
        o.addProperty("category_name", room.category.name);
        o.addProperty("category_slug", room.category.slug);
        o.addProperty("fans", anchor.fans.size());
        o.addProperty("starlight", anchor.starlight);
        o.addProperty("screen", 0);
        // the replacement keeps no show plans: a live room's plan has started
        o.addProperty("planStart", room.status == 2 ? "正在直播" : "");
        return o;
    }

    static JsonArray roomItems(Store store, Collection<Store.Room> rooms, int viewer) {
        JsonArray list = new JsonArray();
        for (Store.Room r : rooms) {
            list.add(roomItem(store, r, viewer));
        }
        return list;
    }

    static JsonObject category(Store.Category c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("slug", c.slug);
        o.addProperty("icon", "");
        return o;
    }

    /** {"list": [...]} (ListData). */
    static JsonObject listData(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    static JsonElement empty() {
        return new JsonObject();
    }
}
