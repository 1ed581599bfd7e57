/*
 * Replaces each request's User-Agent with "Analytics/", the request's Analytics header value, a
 * space and the shared UserAgent string, then passes the request on.
 */
package tv.fennevel.api.impl.interceptor;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.util.UserAgent;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给API加上UA
 */
public class UserAgentInterceptor implements Interceptor {

    public static final String analyticsHeader = "Analytics";

    private static final String userAgentHeader = "User-Agent";

    /**
     * Interceptor责任链模式,当请求头到达这里时这个用户实例化的对象可以对请求做操作
     *
     * @param chain 责任链
     */
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request original = chain.request();
        //取出Analytics
        String analytics = original.header(analyticsHeader);
        // A request without an Analytics header gets "Analytics/null". The Analytics header itself
        // is kept.
        Request request = original.newBuilder()
                .removeHeader(userAgentHeader)
                .addHeader(userAgentHeader, "Analytics/" + analytics + " " + UserAgent.getUserAgent())
                .build();
        return chain.proceed(request);
    }
}
