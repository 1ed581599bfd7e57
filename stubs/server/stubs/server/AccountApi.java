/*
 * Registers the account endpoints on the AppServer and answers them from the shared Store. It
 * covers SMS codes, logins that return the token store.login gives, profile edits, user info, and
 * follow and fan lists. Follow and unfollow change the caller's follows and the other user's fans
 * together, so the two sets stay in step, and list answers are sorted by uid. Handlers that act on
 * the caller's own account refuse a call with no session (401), and an absent or non-numeric uid
 * argument gives 404.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Call;

/** Log in (phone + SMS code, password), register, user info, log out, follows and fans. */
final class AccountApi {

    private final AppServer server;
    private final Store store;

    AccountApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("user/sms/send", this::sendSms)
                .on("user/task/sms", this::sendSms)
                .on("auth/sms", this::sendSms)
                .onRaw("auth/login/mobile", this::loginByMobile)
                .on("auth/login/password", this::loginByPassword)
                .on("auth/register/mobile", this::registerByMobile)
                .on("user/info/modify", this::modifyInfo)
                .onRaw("user/modifyNick", call -> {
                    account(call).nickname = requireParam(call, "p[new_nick]");
                    UserPageApi.RENAMED.put(call.uid, true);
                    return AppServer.envelope(0, "ok", null);
                })
                .on("auth/check", call -> {
                    JsonObject o = new JsonObject();
                    o.add("userInfo", Shapes.user(store, account(call), call.uid));
                    o.addProperty("token", call.get("token"));
                    return o;
                })
                .on("auth/logout", call -> {
                    int uid = call.requireUid();
                    store.tokens.values().removeIf(v -> v == uid);
                    return Shapes.empty();
                })
                .on("user/info", this::myInfo)
                .on("public/user/info", this::myInfo)
                .on("public/user/info/{}", call -> UserPageApi.users(store, accountOf(call.pathArg), call.uid))
                .on("public/room/user/info", call -> {
                    Store.Account a = accountOf(call.get("uid"));
                    JsonObject o = Shapes.user(store, a, call.uid);
                    o.add("roomAttr", UserRoomApi.roomAttr(a.uid, call.getInt("owid", 0)));
                    return o;
                })
                .on("public/isAccount", call -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("isAccount", store.byMobile(call.get("mobile")) != null);
                    return o;
                })
                .on("user/getRemindList", call -> Shapes.listData(new JsonArray()))
                .on("user/isblock", call -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("isBlock", 0);
                    return o;
                })
                .on("user/follow", call -> follow(call, true))
                .on("user/unfollow", call -> follow(call, false))
                .on("user/follows", call -> users(account(call).follows, call.uid))
                .on("public/user/fans/{}", call -> users(accountOf(call.pathArg).fans, call.uid))
                .on("public/user/follow/{}", call -> users(accountOf(call.pathArg).follows, call.uid));
    }

    private JsonObject sendSms(Call call) throws ApiError {
        String mobile = requireParam(call, "mobile");
        store.newSmsCode(mobile);
        return new JsonObject();
    }

    /** A number without an account gets one and code 2007: the app then has the user fill in its info (user/info/modify). */
    private JsonObject loginByMobile(Call call) throws ApiError {
        String mobile = requireParam(call, "mobile");
        String code = store.smsCodes.get(mobile);
        if (code == null || !code.equals(call.get("verify"))) {
            throw new ApiError(1002, "wrong verification code");
        }
        store.smsCodes.remove(mobile);
        Store.Account account = store.byMobile(mobile);
        boolean newUser = account == null;
        if (newUser) {
            account = store.newAccount();
            account.mobile = mobile;
        }
        return AppServer.envelope(newUser ? 2007 : 0, newUser ? "fill in your info" : "ok",
                loginData(account, store.login(account), newUser));
    }

    private JsonObject loginByPassword(Call call) throws ApiError {
        String name = requireParam(call, "name");
        String password = call.get("password");
        for (Store.Account a : store.users.values()) {
            boolean named = name.equals(a.mobile) || name.equals(a.nickname) || name.equals(String.valueOf(a.uid));
            if (named && a.password != null && a.password.equals(password)) {
                return loginData(a, store.login(a), false);
            }
        }
        throw new ApiError(1003, "wrong account or password");
    }

    /** Completes the account that the registerToken (the session of the SMS login) names. */
    private JsonObject registerByMobile(Call call) throws ApiError {
        Integer uid = store.uidOf(call.get("registerToken", ""));
        if (uid == null) {
            uid = call.requireUid();
        }
        Store.Account account = store.users.get(uid);
        update(account, call);
        return loginData(account, call.get("registerToken", call.get("token")), false);
    }

    private JsonObject modifyInfo(Call call) throws ApiError {
        Integer uid = store.uidOf(call.get("registerToken", ""));
        Store.Account account = store.users.get(uid != null ? uid : call.requireUid());
        update(account, call);
        return loginData(account, call.get("token"), false);
    }

    private void update(Store.Account account, Call call) throws ApiError {
        String nickname = call.get("nickname");
        if (nickname != null && !nickname.isEmpty()) {
            for (Store.Account other : store.users.values()) {
                if (other != account && nickname.equals(other.nickname)) {
                    throw new ApiError(1004, "nickname taken");
                }
            }
            account.nickname = nickname;
        }
        account.portrait = call.get("portrait", account.portrait);
        account.password = call.get("password", account.password);
        account.mobile = call.get("mobile", account.mobile);
        account.description = call.get("description", account.description);
        account.gender = call.getInt("gender", account.gender);
    }

    private JsonObject loginData(Store.Account account, String token, boolean newUser) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(account.uid));
        o.addProperty("token", token);
        o.addProperty("sid", token);
        o.addProperty("newUser", newUser ? "1" : "0");
        o.add("userInfo", Shapes.user(store, account, account.uid));
        return o;
    }

    private JsonObject myInfo(Call call) throws ApiError {
        Store.Account me = account(call);
        JsonObject user = Shapes.user(store, me, call.uid);
        // bit 1 of authed: the mobile is bound (verified by code)
        user.addProperty("authed", me.mobile == null ? 0 : 1);
        user.add("noble", NobleApi.noble(me.uid));
        // the user's number (no): here it is his uid, as his room's number is
        user.addProperty("no", String.valueOf(me.uid));
        return user;
    }

    private JsonObject follow(Call call, boolean on) throws ApiError {
        Store.Account me = account(call);
        Store.Account other = accountOf(call.get("fuid"));
        if (other == me) {
            throw new ApiError(1005, "cannot follow yourself");
        }
        if (on) {
            me.follows.add(other.uid);
            other.fans.add(me.uid);
        } else {
            me.follows.remove(other.uid);
            other.fans.remove(me.uid);
        }
        return new JsonObject();
    }

    private JsonObject users(Iterable<Integer> uids, int viewer) {
        JsonArray list = new JsonArray();
        List<Integer> sorted = new ArrayList<>();
        uids.forEach(sorted::add);
        sorted.sort(null);
        for (int uid : sorted) {
            list.add(Shapes.user(store, store.users.get(uid), viewer));
        }
        return Shapes.listData(list);
    }

    Store.Account account(Call call) throws ApiError {
        return store.users.get(call.requireUid());
    }

    Store.Account accountOf(String uid) throws ApiError {
        Store.Account a = null;
        try {
            a = uid == null ? null : store.users.get(Integer.parseInt(uid.trim()));
        } catch (NumberFormatException ignored) {
            // no such user
        }
        if (a == null) {
            throw new ApiError(404, "no such user: " + uid);
        }
        return a;
    }

    static String requireParam(Call call, String name) throws ApiError {
        String value = call.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, "missing " + name);
        }
        return value;
    }
}
