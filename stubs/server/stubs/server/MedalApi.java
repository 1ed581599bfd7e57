package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.AppServer.ApiError;

/**
 * Fans medals: a user holds the medal of every anchor he is a fan of (follows), until he deletes it;
 * he wears at most one. An anchor applies for his medal's name, which then waits for review.
 */
final class MedalApi {

    /** The code the app reads as "this user cannot set a medal" (not an anchor). */
    static final int NOT_ANCHOR = 2032;

    private final AppServer server;
    private final Store store;
    /** uid -> the anchor whose medal he wears. */
    final Map<Integer, Integer> worn = new ConcurrentHashMap<>();
    /** uid -> anchors whose medals he deleted. */
    final Map<Integer, Set<Integer>> deleted = new ConcurrentHashMap<>();
    /** anchor uid -> the medal name he applied for (waiting for review). */
    final Map<Integer, String> applied = new ConcurrentHashMap<>();

    MedalApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    private Set<Integer> deletedBy(int uid) {
        return deleted.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    /** The anchors whose medals the user holds, in uid order. */
    private List<Store.Account> medals(int uid) {
        List<Store.Account> list = new ArrayList<>();
        for (int owid : store.users.get(uid).follows) {
            Store.Account anchor = store.users.get(owid);
            if (anchor != null && anchor.anchor && !deletedBy(uid).contains(owid)) {
                list.add(anchor);
            }
        }
        list.sort((a, b) -> Integer.compare(a.uid, b.uid));
        return list;
    }

    private Store.Account held(AppServer.Call call) throws ApiError {
        int uid = call.requireUid();
        int owid = call.getInt("owid", 0);
        for (Store.Account a : medals(uid)) {
            if (a.uid == owid) {
                return a;
            }
        }
        throw new ApiError(404, "no such medal: " + owid);
    }

    void register() {
        server.on("user/honor/honorList", call -> {
            int uid = call.requireUid();
            JsonArray list = new JsonArray();
            for (Store.Account anchor : medals(uid)) {
                JsonObject o = new JsonObject();
                o.addProperty("owid", anchor.uid);
                o.addProperty("uid", uid);
                o.addProperty("level", 1);
                o.addProperty("score", 0);
                o.addProperty("nextScore", 100);
                o.addProperty("wear", Integer.valueOf(anchor.uid).equals(worn.get(uid)));
                o.addProperty("gray", false);
                o.addProperty("nickname", anchor.nickname);
                o.addProperty("owHonorName", applied.getOrDefault(anchor.uid, ""));
                Store.Room room = store.rooms.get(anchor.uid);
                o.addProperty("alive", room != null && room.status == 2 ? 1 : 0);
                list.add(o);
            }
            return Shapes.listData(list);
        })
                .on("user/honor/wear", call -> {
                    worn.put(call.uid, held(call).uid);
                    return new JsonObject();
                })
                .on("user/honor/unWear", call -> {
                    worn.remove(call.uid, held(call).uid);
                    return new JsonObject();
                })
                .on("user/honor/del", call -> {
                    Store.Account anchor = held(call);
                    deletedBy(call.uid).add(anchor.uid);
                    worn.remove(call.uid, anchor.uid);
                    return new JsonObject();
                })
                .on("user/honor/check", call -> {
                    if (!store.users.get(call.requireUid()).anchor) {
                        throw new ApiError(NOT_ANCHOR, "only anchors set a medal");
                    }
                    return new JsonObject();
                })
                // -2: no name yet; 0: the name applied for is waiting for review
                .on("user/honor/status", call -> {
                    int uid = call.requireUid();
                    JsonObject o = new JsonObject();
                    o.addProperty("status", applied.containsKey(uid) ? 0 : -2);
                    o.addProperty("message", applied.containsKey(uid) ? "reviewing" : "");
                    o.addProperty("reason", "");
                    return o;
                })
                .on("user/honor/apply", call -> {
                    int uid = call.requireUid();
                    if (!store.users.get(uid).anchor) {
                        throw new ApiError(NOT_ANCHOR, "only anchors set a medal");
                    }
                    if (applied.containsKey(uid)) {
                        throw new ApiError(3, "the medal name cannot be changed");
                    }
                    applied.put(uid, AccountApi.requireParam(call, "name"));
                    return new JsonObject();
                })
                // the first-charge reward (PayGiftModel), a medal, offered while the user never paid a recharge
                .on("user/rich/payment_reward_config", call -> {
                    JsonObject reward = new JsonObject();
                    reward.addProperty("num", "1");
                    reward.addProperty("id", "1");
                    reward.addProperty("pic", "");
                    reward.addProperty("name", "首充勋章");
                    JsonArray first = new JsonArray();
                    first.add(reward);
                    JsonObject o = new JsonObject();
                    o.addProperty("firstPayment", call.uid == 0 || !store.users.get(call.uid).paid);
                    o.addProperty("newFirstSwitch", 1);
                    o.addProperty("mulSwitch", 0);
                    o.add("firstReward", first);
                    o.add("mulReward", new JsonArray());
                    return o;
                });
    }
}
