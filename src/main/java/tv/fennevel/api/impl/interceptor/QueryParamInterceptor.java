/*
 * Adds the user's id, token and session id, plus a new random trace id, to each request's query
 * string, then replaces the User-Agent header and passes the request on. It carries none of the
 * device or app data that the common-parameter interceptor adds.
 */
package tv.fennevel.api.impl.interceptor;

import com.cydezo.biz.core.util.UserAgent;

import java.io.IOException;
import java.util.UUID;

import account.UserInfoCache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把固定查询字符串参数userId,token,sessionId,traceId加到Api Request的Url上面
 */
public class QueryParamInterceptor implements Interceptor {

    private static final String userAgentHeader = "User-Agent";      //UA头

    /**
     * Interceptor责任链模式,当请求头到达这里时这个用户实例化的对象可以对请求做操作
     *
     * @param chain 责任链
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl originUrl = request.url();

        // Values are appended, not replaced, so existing parameters with these names stay in the
        // URL. OkHttp percent-encodes the added values.
        HttpUrl.Builder builder = originUrl.newBuilder();
        //用户ID
        builder.addQueryParameter("toid", String.valueOf(UserInfoCache.getUid()));
        //用户Token
        builder.addQueryParameter("token", UserInfoCache.getTokenOrStored());
        //用户Session
        builder.addQueryParameter("sid", UserInfoCache.getSessionIdOrStored());

        String traceId = UUID.randomUUID().toString();
        builder.addQueryParameter("traceId", traceId);
        Request newRequest = request.newBuilder()
                .removeHeader(userAgentHeader)
                .addHeader(userAgentHeader, UserAgent.getUserAgent())
                .url(builder.build())
                .build();

        return chain.proceed(newRequest);
    }
}
