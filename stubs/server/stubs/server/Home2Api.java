package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Recommended anchors of a category page or a home page (x/app/recommend/list) and the home page's
 * activity popups (public/app/act).
 */
final class Home2Api {

    /** The config key (Store.udata) of the activity popups the home page shows. */
    static final String ACTIVITY_POPUPS = "app_act";

    private final AppServer server;
    private final Store store;

    Home2Api(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("x/app/recommend/list", call -> {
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

    private boolean isCategory(String position) {
        for (Store.Category c : store.categories) {
            if (String.valueOf(c.id).equals(position)) {
                return true;
            }
        }
        return false;
    }
}
