package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Call;

/**
 * Skills users offer: the skills one can apply for (one per room category), a user's own skills,
 * adding, changing and switching one on or off. A skill is taken as verified when added.
 */
final class SkillApi {

    static final class Skill {
        final int skillId;
        final int uid;
        final Store.Category config;
        volatile String trait;
        volatile String detail;
        volatile String picData;
        volatile String voice;
        volatile int online;

        Skill(int skillId, int uid, Store.Category config) {
            this.skillId = skillId;
            this.uid = uid;
            this.config = config;
        }
    }

    private final AppServer server;
    private final Store store;
    /** skill id -> skill. */
    final Map<Integer, Skill> skills = new ConcurrentHashMap<>();

    SkillApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("user/skill/list", call -> {
            int uid = call.requireUid();
            JsonObject group = new JsonObject();
            group.addProperty("name", "All");
            JsonArray list = new JsonArray();
            for (Store.Category c : store.categories) {
                Skill own = find(uid, c.id);
                list.add(own == null ? config(c) : json(own));
            }
            group.add("list", list);
            JsonArray groups = new JsonArray();
            groups.add(group);
            JsonObject o = new JsonObject();
            o.add("list", groups);
            return o;
        })
                .on("user/my_skill/list", call -> list(call.requireUid()))
                // task_new_show "1" marks the me tab's apply-for-Beibei entry as new while the user offers no skill
                .on("x/task/beibei/isShow", call -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("task_new_show", list(call.uid).getAsJsonArray("list").size() == 0 ? "1" : "0");
                    return o;
                })
                .on("public/skill/list", call -> list(call.getInt("owid", 0)))
                .on("user/skill/detail", call -> {
                    int uid = call.requireUid();
                    Store.Category c = category(call.getInt("config_id", 0));
                    Skill own = find(uid, c.id);
                    return own == null ? config(c) : json(own);
                })
                .on("user/skill/add", call -> {
                    int uid = call.requireUid();
                    Store.Category c = category(call.getInt("config_id", 0));
                    if (find(uid, c.id) != null) {
                        throw new ApiError(400, "skill already added");
                    }
                    Skill skill = new Skill(store.nextId(), uid, c);
                    fill(skill, call);
                    skills.put(skill.skillId, skill);
                    return json(skill);
                })
                .on("user/skill/modify", call -> {
                    Skill skill = own(call);
                    fill(skill, call);
                    return json(skill);
                })
                .on("user/skill/switch", call -> {
                    Skill skill = own(call);
                    skill.online = skill.online == 1 ? 0 : 1;
                    return json(skill);
                });
    }

    private Skill own(Call call) throws ApiError {
        int uid = call.requireUid();
        Skill skill = skills.get(call.getInt("skill_id", 0));
        if (skill == null || skill.uid != uid) {
            throw new ApiError(404, "no such skill");
        }
        return skill;
    }

    private static void fill(Skill skill, Call call) throws ApiError {
        String trait = call.get("trait", "");
        if (trait.isEmpty()) {
            throw new ApiError(400, "trait missing");
        }
        skill.trait = trait;
        skill.detail = call.get("detail", "");
        skill.picData = call.get("pic_data", "");
        skill.voice = call.get("voice", "");
    }

    private Store.Category category(int id) throws ApiError {
        for (Store.Category c : store.categories) {
            if (c.id == id) {
                return c;
            }
        }
        throw new ApiError(404, "no such skill config");
    }

    private Skill find(int uid, int configId) {
        for (Skill s : skills.values()) {
            if (s.uid == uid && s.config.id == configId) {
                return s;
            }
        }
        return null;
    }

    JsonObject list(int uid) {
        List<Skill> mine = new ArrayList<>();
        for (Skill s : skills.values()) {
            if (s.uid == uid) {
                mine.add(s);
            }
        }
        mine.sort((a, b) -> Integer.compare(a.skillId, b.skillId));
        JsonArray list = new JsonArray();
        for (Skill s : mine) {
            list.add(json(s));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private static JsonObject config(Store.Category c) {
        JsonObject o = new JsonObject();
        o.addProperty("config_id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("icon", "");
        o.addProperty("status", -1);
        o.addProperty("price", price(c));
        o.addProperty("unit", "小时");
        o.addProperty("skill_type", 1);
        return o;
    }

    /** The price in diamonds of one unit of a skill of this category. */
    static int price(Store.Category c) {
        return 10 * c.id;
    }

    private static JsonObject json(Skill s) {
        JsonObject o = config(s.config);
        o.addProperty("skill_id", s.skillId);
        o.addProperty("status", 1);
        // applied for, and taken as verified
        o.addProperty("user_apply_status", 1);
        o.addProperty("is_online", s.online);
        o.addProperty("trait", s.trait);
        o.addProperty("detail", s.detail);
        o.addProperty("voice", s.voice);
        JsonArray pics = new JsonArray();
        if (s.picData != null && s.picData.startsWith("[")) {
            pics = JsonParser.parseString(s.picData).getAsJsonArray();
        } else if (s.picData != null && !s.picData.isEmpty()) {
            for (String p : s.picData.split(",")) {
                pics.add(p);
            }
        }
        o.add("pic_data", pics);
        return o;
    }
}
