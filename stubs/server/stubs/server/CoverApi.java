package stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.AppServer.ApiError;

/**
 * The anchor's cover: an upload (a square picture, with or without a 16:9 one, in one multipart
 * request) is kept as files and put under review; the status call answers the anchor's last upload.
 */
final class CoverApi {

    private final AppServer server;
    /** Each anchor's last cover: status 1 (under review) and where its pictures are served. */
    private final Map<Integer, JsonObject> covers = new ConcurrentHashMap<>();

    CoverApi(AppServer server) {
        this.server = server;
    }

    void register() {
        server.on("shouyin_api/user/upload/coverimage", call -> {
            int uid = call.requireUid();
            byte[] square = call.files.get("square");
            byte[] rectangle = call.files.get("rectangle");
            if (square == null || square.length == 0 || (rectangle != null && rectangle.length == 0)) {
                throw new ApiError(400, "a square cover is needed, and a sent 16:9 cover must not be empty");
            }
            String id = uid + "-cover-" + UUID.randomUUID().toString().replace("-", "");
            JsonObject cover = new JsonObject();
            cover.addProperty("status", 1);
            server.store.files.put(id + "-square", square);
            cover.addProperty("square", server.url() + AppServer.FILES + id + "-square");
            if (rectangle != null) {
                server.store.files.put(id + "-rectangle", rectangle);
                cover.addProperty("rectangle", server.url() + AppServer.FILES + id + "-rectangle");
            }
            covers.put(uid, cover);
            return new JsonObject();
        }).on("shouyin_api/user/cover/image/status", call -> {
            JsonObject cover = covers.get(call.requireUid());
            if (cover == null) {
                cover = new JsonObject();
                cover.addProperty("status", 0);
            }
            return cover;
        });
    }
}
