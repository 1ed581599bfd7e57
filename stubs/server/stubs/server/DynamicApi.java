package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Call;

/** Dynamics (posts with pictures): picture upload, publish, delete, list, one, like, comment. */
final class DynamicApi {

    private static final int PAGE_SIZE = 20;

    private final AppServer server;
    private final Store store;

    DynamicApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("auth/cdn_upload_token", call -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            store.uploadTokens.put(token, call.requireUid());
            JsonObject o = new JsonObject();
            o.addProperty("token", token);
            o.addProperty("uploadDomain", server.url());
            return o;
        })
                // the upload host: the file, with an upload token; answers {"url": where it is served}
                .onRaw("file/upload", call -> {
                    byte[] file = call.files.get("file");
                    if (!store.uploadTokens.containsKey(call.get("token", "")) || file == null) {
                        throw new ApiError(403, "bad upload token or no file");
                    }
                    String id = store.nextId() + "-" + call.get("token").substring(0, 8);
                    store.files.put(id, file);
                    JsonObject o = new JsonObject();
                    o.addProperty("url", server.url() + AppServer.FILES + id);
                    return o;
                })
                .on("user/dynamic/add", call -> {
            int uid = call.requireUid();
            JsonObject params;
            try {
                params = JsonParser.parseString(call.get("params", "{}")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(400, "bad params");
            }
            List<String> pictures = new ArrayList<>();
            if (params.has("data") && params.get("data").isJsonArray()) {
                for (JsonElement e : params.getAsJsonArray("data")) {
                    pictures.add(e.getAsString());
                }
            }
            String content = params.has("content") ? params.get("content").getAsString() : "";
            if (content.isEmpty() && pictures.isEmpty()) {
                throw new ApiError(400, "empty dynamic");
            }
            int type = params.has("type") ? params.get("type").getAsInt() : 1;
            Store.Dynamic d = new Store.Dynamic(store.nextId(), uid, content, type, pictures);
            store.dynamics.put(d.id, d);
            return dynamic(d, uid);
        })
                .on("user/dynamic/del", call -> {
                    Store.Dynamic d = find(call.get("id"));
                    if (d.uid != call.requireUid()) {
                        throw new ApiError(403, "not your dynamic");
                    }
                    store.dynamics.remove(d.id);
                    return new JsonObject();
                })
                .on("public/dynamic/list", call -> {
                    int uid = call.getInt("uid", 0);
                    int page = Math.max(1, call.getInt("page", 1));
                    List<Store.Dynamic> list = new ArrayList<>();
                    for (Store.Dynamic d : store.dynamics.values()) {
                        if (uid == 0 || d.uid == uid) {
                            list.add(d);
                        }
                    }
                    list.sort((a, b) -> Integer.compare(b.id, a.id));
                    JsonArray items = new JsonArray();
                    for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
                        items.add(dynamic(list.get(i), call.uid));
                    }
                    return Shapes.listData(items);
                })
                .on("public/dynamic/info", call -> dynamic(find(call.get("dynamic_id")), call.uid))
                .on("g/zone/like", call -> {
                    int uid = call.requireUid();
                    Store.Dynamic d = find(call.get("dynamicId"));
                    if (!d.likes.remove(uid)) {
                        d.likes.add(uid);
                    }
                    return new com.google.gson.JsonPrimitive(String.valueOf(d.likes.size()));
                })
                .on("g/zone/comment/add", call -> {
                    int uid = call.requireUid();
                    Store.Dynamic d = find(call.get("dynamicId"));
                    String content = AccountApi.requireParam(call, "content");
                    Store.Comment c = new Store.Comment(store.nextId(), uid, d.id, content);
                    d.comments.add(c);
                    return comment(c, d);
                })
                .on("g/zone/comment/del", call -> {
                    int uid = call.requireUid();
                    int id = call.getInt("id", 0);
                    for (Store.Dynamic d : store.dynamics.values()) {
                        if (d.comments.removeIf(c -> c.id == id && (c.uid == uid || d.uid == uid))) {
                            return new JsonObject();
                        }
                    }
                    throw new ApiError(404, "no such comment");
                })
                // the comments others wrote on my dynamics, newest first
                .on("g/zone/comment/me", call -> {
                    int uid = call.requireUid();
                    List<JsonObject> list = new ArrayList<>();
                    for (Store.Dynamic d : store.dynamics.values()) {
                        for (Store.Comment c : d.comments) {
                            if (d.uid == uid && c.uid != uid) {
                                list.add(comment(c, d));
                            }
                        }
                    }
                    list.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
                    return page(list, call.getInt("page", 1));
                })
                // the likes others gave my dynamics: one entry per liker and dynamic, with no content
                .on("g/zone/like/me", call -> {
                    int uid = call.requireUid();
                    List<JsonObject> list = new ArrayList<>();
                    for (Store.Dynamic d : store.dynamics.values()) {
                        for (int liker : d.likes) {
                            if (d.uid == uid && liker != uid) {
                                JsonObject o = comment(new Store.Comment(d.id, liker, d.id, ""), d);
                                o.addProperty("owner", false);
                                list.add(o);
                            }
                        }
                    }
                    return page(list, call.getInt("page", 1));
                })
                .on("g/zone/comment/list", call -> {
                    Store.Dynamic d = find(call.get("dynamicId"));
                    int page = Math.max(1, call.getInt("page", 1));
                    JsonArray list = new JsonArray();
                    for (int i = (page - 1) * PAGE_SIZE; i < Math.min(d.comments.size(), page * PAGE_SIZE); i++) {
                        list.add(comment(d.comments.get(i), d));
                    }
                    JsonObject o = new JsonObject();
                    o.add("list", list);
                    o.addProperty("count", d.comments.size());
                    o.addProperty("perPage", PAGE_SIZE);
                    o.addProperty("pageCount", (d.comments.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                    return o;
                });
    }

    /** DynamicCommentsBean: one page of the entries with count, perPage, pageCount. */
    private static JsonObject page(List<JsonObject> entries, int page) {
        page = Math.max(1, page);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(entries.size(), page * PAGE_SIZE); i++) {
            list.add(entries.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("count", entries.size());
        o.addProperty("perPage", PAGE_SIZE);
        o.addProperty("pageCount", (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return o;
    }

    private Store.Dynamic find(String id) throws ApiError {
        Store.Dynamic d = null;
        try {
            d = id == null ? null : store.dynamics.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException ignored) {
            // no such dynamic
        }
        if (d == null) {
            throw new ApiError(404, "no such dynamic: " + id);
        }
        return d;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(millis));
    }

    /** DynamicBean.DataBean.ListBean. */
    private JsonObject dynamic(Store.Dynamic d, int viewer) {
        Store.Account author = store.users.get(d.uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(d.id));
        o.addProperty("uid", d.uid);
        o.addProperty("content", d.content);
        o.addProperty("type", d.type);
        o.addProperty("status", 1);
        o.addProperty("time", time(d.time));
        o.addProperty("nickname", author.nickname);
        o.addProperty("portrait", author.portrait);
        JsonArray pics = new JsonArray();
        d.pictures.forEach(pics::add);
        o.add("data", pics);
        o.addProperty("is_like", d.likes.contains(viewer) ? 1 : 0);
        o.addProperty("likes", d.likes.size());
        o.addProperty("comments", d.comments.size());
        return o;
    }

    /** DynamicCommentsBean.CommentsBean. */
    private JsonObject comment(Store.Comment c, Store.Dynamic d) {
        Store.Account author = store.users.get(c.uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("uid", c.uid);
        o.addProperty("nickname", author.nickname);
        o.addProperty("portrait", author.portrait);
        o.addProperty("content", c.content);
        o.addProperty("dateText", time(c.time));
        o.addProperty("owner", c.uid == d.uid);
        o.addProperty("dynamicId", d.id);
        o.addProperty("dynamicCover", d.pictures.isEmpty() ? "" : d.pictures.get(0));
        return o;
    }
}
