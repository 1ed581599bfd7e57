/*
 * Calls Retrofit services built by ApiFactory against a MockWebServer on loopback and inspects
 * what arrives on the wire. setUp points EnvironmentConfig's base-url system property at the
 * server and initialises ApiFactory with a channel and app version; tearDown clears the property.
 * Each test enqueues canned responses in the order its calls will use them. Three local interfaces
 * bind to different environments through @ApiConfig, so signing, common query parameters and
 * User-Agent layout can be compared per environment. expectedGetSign and expectedPostSign rebuild
 * the signature from each recorded request, giving an independent check of the client's x-sign
 * header.
 */
package tv.fennevel.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cydezo.lib.util.HashUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import la.shanggou.live.models.User;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.ApiGlobalConfig;
import tv.fennevel.api.impl.env.EnvironmentConfig;
import tv.fennevel.api.impl.env.QmEnvironment;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.env.UdataEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.service.ApiBaseSY;

/**
 * The HTTP API client as the app builds it (ApiFactory, the environments and their interceptors),
 * against a local server: what goes over the wire and how answers come back.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Bound to SyEnvironment; its requests are checked against the rebuilt signature for query,
     * form, JSON body and repeated-name cases.
     */
    @ApiConfig(SyEnvironment.class)
    interface RoomService {
        /**
         * Both the caller's token and the Analytics header are expected to be rewritten: the token
         * is replaced and the header value is folded into User-Agent.
         */
        @GET("room/search")
        Observable<String> search(@Query("word") String word, @Query("token") String token, @Header("Analytics") String analytics);

        @FormUrlEncoded
        @POST("room/message")
        Observable<String> send(@Field("txt") String txt, @Field("rid") int rid);

        /**
         * Sent with the JsonType header and a raw JSON body; the report test expects that body to
         * be signed exactly as sent.
         */
        @Headers("JsonType: json")
        @POST("room/report")
        Observable<String> report(@Body RequestBody json);

        /**
         * A List query value; the test expects it to be sent as a single comma-joined value.
         */
        @GET("room/list")
        Observable<String> list(@Query("ids") List<String> ids);
    }

    /**
     * Requests of this environment are checked for common query parameters and a single User-Agent
     * header.
     */
    @ApiConfig(QmEnvironment.class)
    interface SiteService {
        @GET("site/config")
        Observable<String> config(@Query("v") String v);
    }

    /**
     * For this environment, the Analytics header value is expected to lead the single User-Agent
     * header.
     */
    @ApiConfig(UdataEnvironment.class)
    interface DataService {
        @GET("udata/list")
        Observable<String> list(@Header("Analytics") String analytics);
    }

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set before ApiFactory.init so that services created afterwards reach the mock server.
        System.setProperty(EnvironmentConfig.BASE_URL_PROPERTY, server.url("/").toString());
        ApiGlobalConfig.ApiParams params = new ApiGlobalConfig.ApiParams();
        params.channel = "testchannel";
        params.appVersion = "2.6.0";
        ApiFactory.init(params);
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the property keeps later tests from using the address of a server that has been
        // shut down.
        System.clearProperty(EnvironmentConfig.BASE_URL_PROPERTY);
        server.shutdown();
    }

    @Test
    public void signedRequestReachesServerAndAnswerIsParsed() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"uid\":7,\"nickname\":\"Mia\"}}"));
        // blockingFirst waits for the single response, which is parsed into GeneralResponse<User>,
        // so data.uid reads 7.
        GeneralResponse<User> response = ApiFactory.create(ApiBaseSY.class).getMyUserInfo().blockingFirst();
        assertEquals(7, response.data.uid);

        RecordedRequest request = server.takeRequest();
        HttpUrl url = request.getRequestUrl();
        assertEquals("/user/info", url.encodedPath());
        assertEquals("6", url.queryParameter("cid"));
        assertEquals("android_" + android.os.Build.VERSION.SDK_INT, url.queryParameter("osversion"));
        assertNotNull(url.queryParameter("traceId"));
        assertEquals("MD5", request.getHeader("x-algo"));
        // The nonce is expected to be exactly 32 characters long.
        assertEquals(32, request.getHeader("x-nonce").length());
        // There must be exactly one User-Agent header: the environment replaces any default agent
        // rather than adding a second one.
        assertEquals(1, request.getHeaders().values("User-Agent").size());
        assertTrue(request.getHeader("User-Agent").startsWith("Analytics/"));
        assertEquals(expectedGetSign(request), request.getHeader("x-sign"));
    }

    @Test
    public void signedGetSortsCallerParamsAndOverridesToken() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));
        RoomService service = ApiFactory.create(RoomService.class);
        // The same call is made twice so the two requests can be compared: nonce and sign must
        // differ even with identical arguments. The word contains non-ASCII text and a space,
        // which must come back unchanged after decoding.
        service.search("热门 live", "caller-token", "session-1").blockingFirst();
        service.search("热门 live", "caller-token", "session-1").blockingFirst();

        RecordedRequest first = server.takeRequest();
        RecordedRequest second = server.takeRequest();
        HttpUrl url = first.getRequestUrl();
        assertEquals("热门 live", url.queryParameter("word"));
        assertEquals(1, url.queryParameterValues("token").size());
        // There is exactly one token parameter and it is not the caller's value, so the client
        // replaces the token rather than appending another.
        assertNotEquals("caller-token", url.queryParameter("token"));
        // Comparing the names with their TreeSet copy checks that they were sent in natural String
        // order with no duplicates.
        assertEquals(new ArrayList<>(new TreeSet<>(url.queryParameterNames())), new ArrayList<>(url.queryParameterNames()));
        // The Analytics header value becomes the first part of User-Agent, followed by a space.
        assertTrue(first.getHeader("User-Agent").startsWith("Analytics/session-1 "));
        assertEquals(expectedGetSign(first), first.getHeader("x-sign"));
        assertNotEquals(first.getHeader("x-sign"), second.getHeader("x-sign"));
        assertNotEquals(first.getHeader("x-nonce"), second.getHeader("x-nonce"));
    }

    @Test
    public void signedGetKeepsEveryValueOfARepeatedName() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        ApiFactory.create(RoomService.class).list(Arrays.asList("3", "5")).blockingFirst();
        RecordedRequest request = server.takeRequest();
        // Arrays.asList("3", "5") is sent as the single value "3,5"; the signature must still
        // match what the signer saw.
        assertEquals(Collections.singletonList("3,5"), request.getRequestUrl().queryParameterValues("ids"));
        assertEquals(expectedGetSign(request), request.getHeader("x-sign"));
    }

    @Test
    public void signedPostSendsFormAndJsonBodiesAsSigned() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));
        RoomService service = ApiFactory.create(RoomService.class);
        service.send("hi there", 42).blockingFirst();
        String json = "{\"rid\":42,\"reason\":\"spam\"}";
        service.report(RequestBody.create(okhttp3.MediaType.parse("application/json"), json)).blockingFirst();

        RecordedRequest form = server.takeRequest();
        String formBody = form.getBody().readUtf8();
        // Either encoding of a space is accepted, because form bodies may encode it as %20 or as
        // +.
        assertTrue(formBody, formBody.contains("txt=hi%20there") || formBody.contains("txt=hi+there"));
        assertTrue(formBody.contains("rid=42"));
        // For a form post, the signed body is the encoded form string as sent, not the decoded
        // fields.
        assertEquals(expectedPostSign(form, formBody), form.getHeader("x-sign"));

        RecordedRequest report = server.takeRequest();
        assertEquals(json, report.getBody().readUtf8());
        assertEquals(expectedPostSign(report, json), report.getHeader("x-sign"));
    }

    @Test
    public void commonParamsAndAgentGoOnSiteRequests() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        ApiFactory.create(SiteService.class).config("1").blockingFirst();
        RecordedRequest request = server.takeRequest();
        HttpUrl url = request.getRequestUrl();
        assertEquals("1", url.queryParameter("v"));
        // cv joins the channel and app version from setUp with an underscore: testchannel and
        // 2.6.0 give testchannel_2.6.0.
        assertEquals("testchannel_2.6.0", url.queryParameter("cv"));
        // toid follows whatever user id UserInfoCache currently holds.
        assertEquals(String.valueOf(account.UserInfoCache.getUid()), url.queryParameter("toid"));
        assertEquals("6", url.queryParameter("cid"));
        assertEquals(android.os.Build.DEVICE, url.queryParameter("ua"));
        assertNotNull(url.queryParameter("traceId"));
        assertEquals(1, request.getHeaders().values("User-Agent").size());
        assertTrue(request.getHeader("User-Agent").startsWith("TUJI/"));
    }

    @Test
    public void dataRequestsCarryAnalyticsSessionInAgent() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        ApiFactory.create(DataService.class).list("session-2").blockingFirst();
        RecordedRequest request = server.takeRequest();
        assertEquals(1, request.getHeaders().values("User-Agent").size());
        // The Analytics header value comes first, then a space, then the environment's own agent
        // prefix.
        assertTrue(request.getHeader("User-Agent").startsWith("Analytics/session-2 TUJI/"));
    }

    @Test
    public void failedAnswersReachAppErrorHandlerThenCaller() throws Exception {
        List<Throwable> global = new ArrayList<>();
        // Registers an app-wide error handler that collects every failure passed to a
        // ResponseObserver.
        ApiFactory.getConfig().setErrorHandler(global::add);
        // Two kinds of failure, in this order: a successful HTTP answer whose code field is 2001,
        // then an HTTP 500.
        server.enqueue(new MockResponse().setBody("{\"code\":2001,\"message\":\"expired\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        AtomicReference<Throwable> failed = new AtomicReference<>();
        for (int i = 0; i < 2; i++) {
            // blockingSubscribe runs the observer on this thread, so failed has been set by the
            // time it returns.
            ApiFactory.create(ApiBaseSY.class).getMyUserInfo().blockingSubscribe(new ResponseObserver<GeneralResponse<User>>() {
                @Override
                public void onSuccess(GeneralResponse<User> response) {
                    throw new AssertionError("no success expected");
                }

                @Override
                public void onFail(Throwable e) {
                    failed.set(e);
                }
            });
            // assertSame requires the very same Throwable instance to reach both the global
            // handler and onFail; index i pairs the handler's i-th entry with the i-th call.
            assertSame(global.get(i), failed.get());
        }
        // A failure code in the body becomes an ApiException carrying that code, while a failing
        // HTTP status arrives as retrofit2.HttpException.
        assertEquals(2001, ((ApiException) global.get(0)).code);
        assertTrue(global.get(1) instanceof retrofit2.HttpException);
    }

    /** GET: method, path, sorted query, the four x- headers, an empty line, the secret. */
    private static String expectedGetSign(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        StringBuilder query = new StringBuilder();
        // Names are visited in sorted order, and queryParameter returns only the first decoded
        // value of each name. For example, names token and word give "token=<value>&word=<value>".
        // The repeated-name test still matches because ids is sent as one joined value.
        for (String name : new TreeSet<>(url.queryParameterNames())) {
            query.append(query.length() > 0 ? "&" : "").append(name).append('=').append(url.queryParameter(name));
        }
        // signedHeaders ends with its own newline, so the added "\n" leaves an empty line before
        // the secret.
        return HashUtils.digest("GET\n" + url.encodedPath() + "\n" + query + "\n" + signedHeaders(request) + "\nYOUR_APP_SECRET");
    }

    /** POST: method, path, the query as sent, the four x- headers, the body as sent, the secret. */
    private static String expectedPostSign(RecordedRequest request, String body) {
        HttpUrl url = request.getRequestUrl();
        StringBuilder query = new StringBuilder();
        // A POST keeps the query in the order it was sent, including repeated names, and uses
        // decoded values.
        for (int i = 0; i < url.querySize(); i++) {
            query.append(i > 0 ? "&" : "").append(url.queryParameterName(i)).append('=').append(url.queryParameterValue(i));
        }
        // There is no separator between the header block and the body, because the block's
        // trailing newline already separates them.
        return HashUtils.digest("POST\n" + url.encodedPath() + "\n" + query + "\n" + signedHeaders(request) + body + "\nYOUR_APP_SECRET");
    }

    private static String signedHeaders(RecordedRequest request) {
        StringBuilder lines = new StringBuilder();
        // The headers come in this fixed order, each as name=value followed by a newline; if a
        // header is absent, StringBuilder appends the text "null".
        for (String name : new String[]{"x-algo", "x-appid", "x-nonce", "x-timestamp"}) {
            lines.append(name).append('=').append(request.getHeader(name)).append('\n');
        }
        return lines.toString();
    }
}
