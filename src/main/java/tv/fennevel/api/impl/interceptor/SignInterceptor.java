/*
 * Signs GET and POST requests. It adds app id, timestamp, nonce and algorithm headers, merges the
 * URL's query parameters with common user and device parameters, and rebuilds the query from that
 * merged map. A digest of a canonical text goes into the x-sign header. That text joins, one part
 * per line, the method, the encoded path, the merged parameters, the four signing headers sorted
 * by name, the body for POST, and a secret. Other methods pass through unchanged.
 */
package tv.fennevel.api.impl.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.util.RandomUtils;
import com.cydezo.biz.core.util.UserAgent;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.HashUtils;
import com.cydezo.lib.util.NetworkUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import account.UserInfoCache;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 给API请求加上签名的拦截器
 */
public final class SignInterceptor implements Interceptor {

    /**
     * Read from the incoming request and put into the User-Agent as "Analytics/<value>". The
     * Analytics header itself stays on the request.
     */
    public static final String analyticsHeader = "Analytics";

    private static final String userAgentHeader = "User-Agent";      //UA头
    private static final String appIdHeader = "x-appid";             //AppId在header里面的键
    private static final String timestampHeader = "x-timestamp";     //时间戳在header里面的键
    private static final String nonceHeader = "x-nonce";             //随机字符串在header里面的键
    private static final String algoHeader = "x-algo";               //签名方式在header里面的键
    private static final String signHeader = "x-sign";               //签名在header里面的键
    private static final String jsonTypeHeader = "JsonType";         //类型
    private static final Charset charsetUtf8 = Charset.forName("UTF-8");


    /**
     * 往请求头中加入签名相关信息
     *
     * @param original 原始请求
     * @return 新的请求
     */
    private Request signRequest(Request original) {
        //加个时间戳
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String method = original.method();
        //动态增加UA
        //取出Analytics
        String analytics = original.header(analyticsHeader);
        String urlText = original.url().toString();
        //重新构造Request
        Request.Builder builder = original.newBuilder();
        // Connection: close tells the server to close the connection after this response, so it is
        // not reused.
        builder.addHeader("Connection", "close");
        // A request without an Analytics header gets the prefix "Analytics/null", since a null
        // String concatenates as the text null.
        builder
                .removeHeader(userAgentHeader)
                .addHeader(userAgentHeader, "Analytics/" + analytics + " " + UserAgent.getUserAgent());
        //Appid
        builder.addHeader(appIdHeader, "YOUR_APP_ID");
        //时间戳
        builder.addHeader(timestampHeader, timestamp);
        //加个随机数
        String nonce = RandomUtils.randomString(32);
        //随机数在header里面的键
        builder.addHeader(nonceHeader, nonce);
        //指定签名算法
        builder.addHeader(algoHeader, "MD5");

        //获取当前的Header的Key
        List<String> keyList = new ArrayList<>();
        keyList.add(appIdHeader);
        keyList.add(timestampHeader);
        keyList.add(nonceHeader);
        keyList.add(algoHeader);
        // Sorted by name, the keys come out as x-algo, x-appid, x-nonce, x-timestamp. headerSb
        // then holds four lines like "x-algo=MD5", each ending in a newline.
        Collections.sort(keyList);
        StringBuilder headerSb = new StringBuilder();
        for (String key : keyList) {
            // Values are read back from a request built from the current builder. x-sign is added
            // only later, so it is never part of the signed text.
            headerSb.append(key + "=" + builder.build().header(key) + "\n");
        }

        // For any method other than GET or POST, this original request is returned, so the headers
        // set on builder above are dropped.
        Request request = original;
        if (method.equals("GET")) {
            HttpUrl httpUrl = original.url();

            Set<String> Getkeys = httpUrl.queryParameterNames();
            StringBuilder sb = new StringBuilder();
            HashMap<String, String> temp = new HashMap<>();
            for (String queryKey : Getkeys) {
                String queryValue = TextUtils.join(",", httpUrl.queryParameterValues(queryKey));
                temp.put(queryKey, queryValue);
            }

            // Common params overwrite any query key with the same name, for example a caller's own
            // "token" or "sid". A repeated key's values are joined by commas into one value.
            HashMap<String, String> queryMap = addCommonParams(temp);
            Set<String> oKey = queryMap.keySet();

            List<String> keyLinst = new ArrayList<>();
            keyLinst.addAll(oKey);
            // The keys are sorted so that the signed string and the rebuilt query list parameters
            // in the same order. Values are signed as plain text and percent-encoded only in the URL.
            Collections.sort(keyLinst);

            for (String key : keyLinst) {
                // For ?b=2&a=1 the text starts "a=1&b=2&cid=6&conn=...", with the common keys
                // merged in by name order.
                sb.append(key + "=" + queryMap.get(key) + "&");
            }


            String url = "";
            // Everything from the first '?' on is dropped, so the old query is replaced wholesale.
            // A URL without a query is used whole.
            int start = urlText.indexOf("?");
            if (start > 0) {
                url = urlText.substring(0, start);
            } else {
                url = urlText;
            }
            String pah = request.url().encodedPath();
            // The whole query string is replaced by the sorted list, with each value encoded. The
            // map always holds the common params, so there is always a trailing "&" to cut off.
            String urlString = url + "?" + encodedQuery(keyLinst, queryMap);
            // For GET the text reads "GET\n<path>\n<params>\n<header lines>\n<secret>". Because
            // the header block ends in its own newline, a blank line comes before the secret.
            StringBuffer sbf = new StringBuffer("GET");
            sbf.append("\n");
            sbf.append(pah);
            sbf.append("\n");
            sbf.append(sb.toString().substring(0, sb.lastIndexOf("&")));
            sbf.append("\n");
            sbf.append(headerSb.toString());
            sbf.append("\n");
            sbf.append("YOUR_APP_SECRET");

            String signBefore = "sign get  befor:" + sbf.toString();

            // The digest of this text becomes x-sign, so changing any part or order of the text
            // changes the signature.
            String sign = HashUtils.digest(sbf.toString());
            //签名在header里面的键
            builder.addHeader(signHeader, sign);
            // The sent query lists the same keys and values that were signed, in the same sorted
            // order.
            request = builder.url(urlString).build();

        } else if (method.equals("POST")) {
            // A JsonType of "json" keeps the body raw. Any other value, including none, treats the
            // body as a form.
            String jsonType = original.header(jsonTypeHeader);

            Buffer requestBuffer = new Buffer();

            if (original.body() != null) {
                try {

                    // If writing fails, the error is only printed and signing goes on with
                    // whatever reached the buffer.
                    original.body().writeTo(requestBuffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A multipart upload is also read as text here, though its body is sent unchanged
            // later.
            String body = requestBuffer.readUtf8();


            HashMap<String, String> temp = new HashMap<>();
            for (String queryKey : original.url().queryParameterNames()) {
                temp.put(queryKey, TextUtils.join(",", original.url().queryParameterValues(queryKey)));
            }

            HashMap<String, String> queryMap = addCommonParams(temp);
            Set<String> oKey = queryMap.keySet();
            StringBuilder sb = new StringBuilder();

            // These keys are not sorted. HashMap order is used both here and for the rebuilt URL,
            // and the two agree because queryMap does not change in between.
            for (String key : oKey) {
                sb.append(key + "=" + queryMap.get(key) + "&");
            }


            String url = "";
            int start = urlText.indexOf("?");
            if (start > 0) {
                url = urlText.substring(0, start);
            } else {
                url = urlText;
            }
            String pah = request.url().encodedPath();
            // The query is rebuilt from the URL's own parameters and the common params, with each
            // value encoded.
            String urlString = url + "?" + encodedQuery(oKey, queryMap);


            HashMap<String, String> tempForm = new HashMap<>();
            // The body is split as form text with no decoding. "a=b=c" keeps only "b", a pair with
            // no '=' gets "", a repeated key keeps its last value, and an empty body yields one
            // entry whose key and value are both empty.
            String[] array = body.split("&");

            for (int i = 0; i < array.length; i++) {
                String[] query = array[i].split("=");
                String v = "";

                if (query.length > 1) {
                    v = query[1];
                }
                tempForm.put(query[0], v);
            }


            // Unlike GET, the body follows straight after the header block's trailing newline,
            // e.g. "...x-timestamp=<secs>\na=1&b=2\n<secret>".
            StringBuffer sbf = new StringBuffer("POST");
            sbf.append("\n");
            sbf.append(pah);
            sbf.append("\n");
            sbf.append(sb.toString().substring(0, sb.lastIndexOf("&")));
            sbf.append("\n");
            sbf.append(headerSb.toString());
            Set<String> formKeys = tempForm.keySet();
            StringBuffer bodyString = new StringBuffer();

            // The form text is rebuilt in HashMap order, so pairs may be reordered and duplicates
            // collapsed compared with the original body.
            for (String key : formKeys) {
                bodyString.append(key + "=" + tempForm.get(key) + "&");
            }


            //json
            if ("json".equals(jsonType)) {
                sbf.append(body);
            } else {
                sbf.append(bodyString.substring(0, bodyString.lastIndexOf("&")));
            }
            sbf.append("\n");
            sbf.append("YOUR_APP_SECRET");

            String signBefore = "sign post  befor:" + sbf.toString();

            String sign = HashUtils.digest(sbf.toString());
            //签名在header里面的键
            builder.addHeader(signHeader, sign);

            // This list copies the key set in the same iteration order used for the signed form
            // text, so the rebuilt body matches what was signed.
            List<String> formKeyList = new ArrayList(tempForm.keySet());

            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            //json
            if ("json".equals(jsonType)) {
                // The JSON body is recreated from the exact text that was signed, with a UTF-8
                // JSON content type.
                RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
                request = builder.url(urlString).method(original.method(), jsonBody).removeHeader("type").build();
            } else if (original.body() instanceof MultipartBody) {
                // A file upload goes out with its own multipart body; only form bodies are rebuilt.
                request = builder.url(urlString).removeHeader("type").build();
            } else {
                for (int i = 0; i < tempForm.size(); i++) {
                    String key = formKeyList.get(i);
                    String value = tempForm.get(key);
                    // addEncoded sends values as they appeared in the original body, without
                    // encoding them again.
                    formBodyBuilder.addEncoded(key, value);
                }
                FormBody formBody = formBodyBuilder.build();
                request = builder.url(urlString).method(original.method(), formBody).removeHeader("type").build();
            }
        }

        return request;
    }


    /**
     * Interceptor责任链模式,当请求头到达这里时这个用户实例化的对象可以对请求做操作
     *
     * @param chain 责任链
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request request = signRequest(original);
        return chain.proceed(request);
    }

    /**
     * Changes and returns the given map. Every value, including channel, version and device model,
     * is read anew on each call, and a new trace id is made each time.
     */
    private static HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        //用户ID
        params.put("toid", String.valueOf(UserInfoCache.getUid()));
        //用户Token
        params.put("token", UserInfoCache.getTokenOrStored());

        //用户Session
        params.put("sid", UserInfoCache.getSessionIdOrStored());

        //渠道号and版本号
        params.put("cv", BaseApplication.getChannel() + "_" + AppUtil.getVersionName());
        //设备代号 Build.DEVICE
        params.put("ua", Build.DEVICE);
        //设备型号
        params.put("dev", DeviceUtils.getDeviceModel());

        //设备connType:wifi,2/3/4g等
        params.put("conn", NetworkUtils.getConnType());
        //系统版本 android_SDK版本号
        params.put("osversion", "android_" + android.os.Build.VERSION.SDK_INT);
        params.put("cid", "6");

        //来源标识
        params.put("from", "tuji_jisu");
        String traceId = UUID.randomUUID().toString();
        params.put("traceId", traceId);

        return params;
    }

    /** The keys' pairs joined by "&", each value percent-encoded. */
    private static String encodedQuery(Iterable<String> keys, Map<String, String> values) {
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            // The separator goes before every pair but the first, so no trailing '&' remains. Keys
            // are not encoded.
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(key).append("=").append(encodeValue(values.get(key)));
        }
        return query.toString();
    }

    private static String encodeValue(String value) {
        try {
            // URLEncoder applies form encoding, so a space becomes '+'. A null value becomes the
            // text "null" via String.valueOf.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }


}
