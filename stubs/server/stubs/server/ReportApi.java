package stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.AppServer.ApiError;

/** Reports of users (user card): one per reporter and user; the type (0..4) is kept. */
final class ReportApi {

    private final AppServer server;
    /** "reporter:user" -> report type. */
    private final Map<String, Integer> reports = new ConcurrentHashMap<>();

    ReportApi(AppServer server) {
        this.server = server;
    }

    void register() {
        server.on("user/report", call -> {
            int reporter = call.requireUid();
            int uid = call.getInt("uid", 0);
            int type = call.getInt("type", -1);
            if (!server.store.users.containsKey(uid) || type < 0 || type > 4) {
                throw new ApiError(400, "bad report");
            }
            if (reports.putIfAbsent(reporter + ":" + uid, type) != null) {
                throw new ApiError(1302, "already reported");
            }
            return new JsonObject();
        });
    }

}
