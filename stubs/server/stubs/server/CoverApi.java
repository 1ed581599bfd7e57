package stubs.server;

import com.google.gson.JsonObject;

import java.util.UUID;

import stubs.server.AppServer.ApiError;

/** The anchor's cover upload: a square and a 16:9 picture in one multipart request, kept as files. */
final class CoverApi {

    private final AppServer server;

    CoverApi(AppServer server) {
        this.server = server;
    }

    void register() {
        server.on("shouyin_api/user/upload/coverimage", call -> {
            int uid = call.requireUid();
            byte[] square = call.files.get("square");
            byte[] rectangle = call.files.get("rectangle");
            if (square == null || rectangle == null || square.length == 0 || rectangle.length == 0) {
                throw new ApiError(400, "square and rectangle covers are both needed");
            }
            String id = uid + "-cover-" + UUID.randomUUID().toString().replace("-", "");
            server.store.files.put(id + "-square", square);
            server.store.files.put(id + "-rectangle", rectangle);
            return new JsonObject();
        });
    }
}
