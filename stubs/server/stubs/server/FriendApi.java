package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.AppServer.Call;

/**
 * People nearby: each user's position is the one their app last sent; a user asking gets the others
 * whose position is known, nearest first, in pages of 20, with their distance in km (one decimal),
 * their skills, filtered by gender ("man" 1, "woman" 0, "all").
 */
final class FriendApi {
    static final int PAGE_SIZE = 20;

    private final AppServer server;
    private final Store store;
    private final SkillApi skills;
    /** uid -> {latitude, longitude}. */
    final Map<Integer, double[]> positions = new ConcurrentHashMap<>();

    FriendApi(AppServer server, SkillApi skills) {
        this.server = server;
        this.store = server.store;
        this.skills = skills;
    }

    void register() {
        server.on("x/app/index/gps-user", call -> {
            int uid = call.requireUid();
            double[] me = position(call);
            if (me != null) {
                positions.put(uid, me);
            }
            me = positions.get(uid);
            String type = call.get("type", "all");
            List<Object[]> near = new ArrayList<>();
            for (Map.Entry<Integer, double[]> e : positions.entrySet()) {
                Store.Account a = store.users.get(e.getKey());
                if (e.getKey() == uid || a == null || me == null
                        || "man".equals(type) && a.gender != 1 || "woman".equals(type) && a.gender != 0) {
                    continue;
                }
                near.add(new Object[] {a, km(me, e.getValue())});
            }
            near.sort((x, y) -> Double.compare((Double) x[1], (Double) y[1]));
            int page = Math.max(0, call.getInt("page", 0));
            JsonArray list = new JsonArray();
            for (int i = page * PAGE_SIZE; i < near.size() && i < (page + 1) * PAGE_SIZE; i++) {
                Store.Account a = (Store.Account) near.get(i)[0];
                JsonObject o = new JsonObject();
                o.addProperty("uid", a.uid);
                o.addProperty("no", a.uid);
                o.addProperty("level", 1);
                o.addProperty("gender", a.gender);
                o.addProperty("portrait", a.portrait);
                o.addProperty("nickname", a.nickname);
                o.addProperty("distance", Math.round((Double) near.get(i)[1] * 10) / 10.0);
                o.addProperty("itemType", 0);
                o.add("skill_list", skills.list(a.uid).get("list"));
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("total", near.size());
            return o;
        });
    }

    private static double[] position(Call call) {
        try {
            double lat = Double.parseDouble(call.get("latitude", ""));
            double lng = Double.parseDouble(call.get("longitude", ""));
            return lat == 0 && lng == 0 ? null : new double[] {lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km. */
    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
