package tv.fennevel.api.impl.interceptor;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Adds the request time and a one-time nonce as headers. */
public class HeaderInterceptor implements Interceptor {

    /** A random 32-character hex string. */
    public static String createNonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("x-timestamp", String.valueOf(System.currentTimeMillis() / 1000L))
                .header("x-nonce", createNonce())
                .build();
        return chain.proceed(request);
    }
}
