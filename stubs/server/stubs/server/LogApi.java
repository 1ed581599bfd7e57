package stubs.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Analytics events (AnalyticsReporter.reportEvent: log/legacy, one event's fields as a form): each is
 * kept, in the order it came, under the uid of the session that sent it (0 without one).
 */
final class LogApi {

    private final AppServer server;

    LogApi(AppServer server) {
        this.server = server;
    }

    void register() {
        server.on("log/legacy", call -> {
            server.store.events.computeIfAbsent(call.uid, uid -> new CopyOnWriteArrayList<>()).add(new HashMap<>(call.params));
            return new JsonObject();
        });
    }
}
