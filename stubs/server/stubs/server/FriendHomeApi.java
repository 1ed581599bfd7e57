package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.AppServer.Call;

/**
 * The friend home (心动) list: the dynamics with pictures of the users who offer a skill, newest first,
 * at most 20, each with its author and the author's first skill; the filtered list keeps the authors of
 * a gender ("-1" any) and with a skill of the given config ids (comma separated, empty any).
 */
final class FriendHomeApi {
    private static final int PAGE_SIZE = 20;

    private final AppServer server;
    private final Store store;
    private final SkillApi skills;

    FriendHomeApi(AppServer server, SkillApi skills) {
        this.server = server;
        this.store = server.store;
        this.skills = skills;
    }

    void register() {
        server.on("x/app/index/yuebei", call -> cards(call, -1, ""))
                .on("x/app/beibei/skill/filter", call -> cards(call, call.getInt("gender", -1), call.get("skillids", "")));
    }

    private JsonObject cards(Call call, int gender, String skillIds) {
        List<String> wanted = skillIds.isEmpty() ? null : Arrays.asList(skillIds.split(","));
        List<Store.Dynamic> dynamics = new ArrayList<>(store.dynamics.values());
        dynamics.sort((a, b) -> Integer.compare(b.id, a.id));
        JsonArray list = new JsonArray();
        for (Store.Dynamic d : dynamics) {
            Store.Account author = store.users.get(d.uid);
            JsonObject skill = skill(d.uid, wanted);
            if (list.size() >= PAGE_SIZE || d.pictures.isEmpty() || author == null || skill == null
                    || gender != -1 && author.gender != gender) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("dynamic_id", d.id);
            o.addProperty("uid", d.uid);
            o.addProperty("skill_id", skill.get("skill_id").getAsInt());
            o.addProperty("nickname", author.nickname);
            o.addProperty("portrait", author.portrait);
            o.addProperty("detail", d.content);
            JsonArray pics = new JsonArray();
            d.pictures.forEach(pics::add);
            o.add("pic_list", pics);
            o.add("skill_detail", skill);
            o.addProperty("islive", 0);
            o.addProperty("isfollow", author.fans.contains(call.uid) ? 1 : 0);
            o.addProperty("likes", d.likes.size());
            o.addProperty("comments", d.comments.size());
            o.addProperty("is_like", d.likes.contains(call.uid) ? 1 : 0);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** The user's first skill (of the wanted config ids, when given), or null. */
    private JsonObject skill(int uid, List<String> wanted) {
        for (JsonElement e : skills.list(uid).getAsJsonArray("list")) {
            JsonObject s = e.getAsJsonObject();
            if (wanted == null || wanted.contains(s.get("config_id").getAsString())) {
                return s;
            }
        }
        return null;
    }
}
