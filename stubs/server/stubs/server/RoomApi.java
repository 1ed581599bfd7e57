package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubs.server.AppServer.ApiError;

/**
 * The live room's info with its stream lines: registered after HomeApi, it answers x/room/info/get
 * with the same room (Shapes.roomInfo) plus the lines (RoomLines) the player and the line panel read:
 * the main CDN with an HD and an SD stream, and a spare CDN. Streams are URLs of this server; the
 * player's stand-in decodes nothing.
 */
final class RoomApi {
    /** Stream qualities of a line, as Line.quality gives them. */
    static final int HD = 2;
    static final int SD = 1;

    private final AppServer server;
    private final Store store;

    RoomApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("x/room/info/get", call -> {
            Store.Room room = room(call.get("uid"));
            JsonObject info = Shapes.roomInfo(store, room, call.uid);
            JsonArray lines = new JsonArray();
            lines.add(cdn(room, "main", true));
            lines.add(cdn(room, "spare", false));
            info.add("lines", lines);
            return info;
        });
    }

    /** One CDN's lines: its main mobile quality is HD. */
    private JsonObject cdn(Store.Room room, String cdn, boolean main) {
        JsonObject o = new JsonObject();
        o.addProperty("cdn", cdn);
        o.addProperty("slug", String.valueOf(room.owid));
        o.addProperty("default", main);
        o.addProperty("main_mobile", HD);
        o.addProperty("main_pc", HD);
        JsonArray list = new JsonArray();
        list.add(line("HD", HD, server.url() + cdn + "/live/" + room.owid + ".flv"));
        list.add(line("SD", SD, server.url() + cdn + "/live/" + room.owid + "_sd.flv"));
        o.add("lines", list);
        return o;
    }

    private static JsonObject line(String name, int quality, String src) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("quality", quality);
        o.addProperty("src", src);
        o.addProperty("encryptSrc", "");
        o.addProperty("rate", "");
        return o;
    }

    private Store.Room room(String owid) throws ApiError {
        try {
            Store.Room room = owid == null ? null : store.rooms.get(Integer.parseInt(owid.trim()));
            if (room != null) {
                return room;
            }
        } catch (NumberFormatException ignored) {
            // no such room
        }
        throw new ApiError(404, "no such room: " + owid);
    }
}
