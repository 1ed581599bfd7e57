/*
 * Copies the stored session id and token into the sid and token headers of each outgoing request,
 * skipping either one when it is empty. The rebuilt request then continues down the chain.
 */
package tv.fennevel.api.impl.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import account.UserInfoCache;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Sends the logged-in user's session and token as headers. */
public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String sid = UserInfoCache.getSessionIdOrStored();
        String token = UserInfoCache.getTokenOrStored();
        // header() replaces any sid already on the request instead of adding a second one. The
        // same holds for token.
        if (!TextUtils.isEmpty(sid)) {
            builder.header("sid", sid);
        }
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        return chain.proceed(builder.build());
    }
}
