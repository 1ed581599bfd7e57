package stubs.server;

import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Call;

/** Password reset by SMS code, binding a mobile by code, and changing the bound mobile. */
final class MobileApi {

    private final AppServer server;
    private final Store store;
    /** Users who proved their current mobile by code and may now change it. */
    private final Set<Integer> verified = ConcurrentHashMap.newKeySet();

    MobileApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("auth/login/findPassword", call -> {
            String mobile = AccountApi.requireParam(call, "mobile");
            Store.Account account = store.byMobile(mobile);
            if (account == null) {
                throw new ApiError(1006, "no account with this mobile");
            }
            String password = AccountApi.requireParam(call, "password");
            useCode(mobile, call);
            account.password = password;
            return new JsonObject();
        }).on("user/task/validate", call -> {
            Store.Account me = store.users.get(call.requireUid());
            String mobile = AccountApi.requireParam(call, "mobile");
            takenBy(mobile, me);
            useCode(mobile, call);
            me.mobile = mobile;
            JsonObject user = Shapes.user(store, me, me.uid);
            user.addProperty("authed", 1);
            return user;
        }).on("user/mobile/verify", call -> {
            Store.Account me = store.users.get(call.requireUid());
            if (me.mobile == null || !me.mobile.equals(call.get("mobile"))) {
                throw new ApiError(1007, "not your mobile");
            }
            useCode(me.mobile, call);
            verified.add(me.uid);
            return new JsonObject();
        }).on("user/mobile/modify", call -> {
            Store.Account me = store.users.get(call.requireUid());
            if (!verified.contains(me.uid)) {
                throw new ApiError(1008, "verify the current mobile first");
            }
            String mobile = AccountApi.requireParam(call, "mobile");
            takenBy(mobile, me);
            useCode(mobile, call);
            verified.remove(me.uid);
            me.mobile = mobile;
            return new JsonObject();
        });
    }

    /** Checks the code the app sent against the last one sent to the mobile, and uses it up. */
    private void useCode(String mobile, Call call) throws ApiError {
        String code = store.smsCodes.get(mobile);
        if (code == null || !code.equals(call.get("verify", "").trim())) {
            throw new ApiError(1002, "wrong verification code");
        }
        store.smsCodes.remove(mobile);
    }

    private void takenBy(String mobile, Store.Account me) throws ApiError {
        Store.Account owner = store.byMobile(mobile);
        if (owner != null && owner != me) {
            throw new ApiError(1009, "mobile bound to another account");
        }
    }
}
