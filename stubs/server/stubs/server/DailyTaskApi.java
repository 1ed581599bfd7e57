package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.AppServer.ApiError;

/**
 * The daily tasks of the live rooms: task "11" (watch a live room for a minute) pays COIN coins,
 * credited in diamonds, up to TIMES times a day; the list tells how often the user has had it today.
 */
final class DailyTaskApi {
    static final String WATCH = "11";
    static final int TIMES = 3;
    static final int COIN = 100;

    private final AppServer server;
    private final Store store;
    /** uid|date -> rewards received that day. */
    final Map<String, Integer> received = new ConcurrentHashMap<>();

    DailyTaskApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("g/daily-task/list", call -> {
            JsonArray list = new JsonArray();
            list.add(task(received.getOrDefault(today(call.requireUid()), 0)));
            JsonObject o = new JsonObject();
            o.addProperty("unreceive_num", 0);
            o.add("list", list);
            return o;
        })
                .on("g/daily-task/reward/receive", call -> {
                    int uid = call.requireUid();
                    if (!WATCH.equals(call.get("task_id"))) {
                        throw new ApiError(404, "no such task");
                    }
                    int done = received.merge(today(uid), 1, Integer::sum);
                    if (done > TIMES) {
                        received.put(today(uid), TIMES);
                        throw new ApiError(1, "今日任务已完成");
                    }
                    Store.Account me = store.users.get(uid);
                    synchronized (me) {
                        me.diamond += COIN;
                    }
                    return task(done);
                });
    }

    private static String today(int uid) {
        return uid + "|" + LocalDate.now();
    }

    private static JsonObject task(int done) {
        JsonObject o = new JsonObject();
        o.addProperty("task_id", WATCH);
        o.addProperty("task_title", "观看直播");
        o.addProperty("finish_num", String.valueOf(done));
        o.addProperty("complete_num", String.valueOf(TIMES));
        o.addProperty("coin_num", String.valueOf(COIN));
        return o;
    }
}
