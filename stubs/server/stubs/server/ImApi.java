package stubs.server;

import com.google.gson.JsonObject;

import java.util.UUID;

/** The IM cloud account of the logged-in user: its id is the user's uid, with a fresh token. */
final class ImApi {
    private final AppServer server;

    ImApi(AppServer server) {
        this.server = server;
    }

    void register() {
        server.on("auth/neteaseToken", call -> {
            JsonObject info = new JsonObject();
            info.addProperty("accid", String.valueOf(call.requireUid()));
            info.addProperty("acctoken", UUID.randomUUID().toString().replace("-", ""));
            return info;
        });
    }
}
