package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The youth-mode live list: the rooms live now, each with the stream address its player plays. */
final class YouthApi {

    private final AppServer server;

    YouthApi(AppServer server) {
        this.server = server;
    }

    void register() {
        server.on("g/youthmode/live-list", call -> {
            JsonArray list = new JsonArray();
            for (Store.Room room : server.store.liveRooms()) {
                JsonObject o = Shapes.roomItem(server.store, room, call.uid);
                o.addProperty("play_url", server.url() + "live/" + room.owid + ".flv");
                list.add(o);
            }
            return list;
        });
    }
}
