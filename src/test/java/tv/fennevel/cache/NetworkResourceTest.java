/*
 * Runs the cache-fronted NetworkResource against a local MockWebServer, with ApiFactory making the
 * real service call. Each test queues canned responses and loads through the small UserInfo
 * resource, either as an Observable via observeCached or as LiveData. It then checks the value
 * delivered and how many requests reached the server. setUp points the API base URL at the server
 * before initialising ApiFactory, and tearDown undoes both. Values that arrive asynchronously are
 * polled with waitFor, which also drains Robolectric's main looper.
 */
package tv.fennevel.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import la.shanggou.live.models.User;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.fennevel.api.ApiGlobalConfig;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.env.EnvironmentConfig;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.service.ApiBaseSY;

/** Network resources with the file cache in front, fetched the way the app's view models do. */
@RunWith(RobolectricTestRunner.class)
public class NetworkResourceTest {

    /**
     * Started fresh in setUp on a free local port and shut down in tearDown, so queued responses
     * and request counts never carry over between tests.
     */
    private MockWebServer server;

    /**
     * Smallest NetworkResource for one service call: force goes straight to the superclass, and
     * the cache config is passed in so a test can choose a short-lived one.
     */
    static class UserInfo extends NetworkResource<GeneralResponse<User>> {
        private final CacheConfig config;

        UserInfo(boolean force, CacheConfig config) {
            super(force);
            this.config = config;
        }

        @Override
        protected CacheConfig getCacheConfig() {
            return config;
        }

        @Override
        protected RequestKey getKey() {
            // Every instance builds this key from the same service class and method name, and the
            // tests rely on a new instance finding the entry an earlier one stored under it.
            return new RequestKey(ApiBaseSY.class, "getMyUserInfo");
        }

        @Override
        protected Observable<GeneralResponse<User>> fetchNetwork() {
            return ApiFactory.create(ApiBaseSY.class).getMyUserInfo();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system choose a free port; the real URL is read back from the server on
        // the next line.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set before ApiFactory.init runs and cleared in tearDown, so the property does not
        // outlive the test.
        System.setProperty(EnvironmentConfig.BASE_URL_PROPERTY, server.url("/").toString());
        ApiFactory.init(new ApiGlobalConfig.ApiParams());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(EnvironmentConfig.BASE_URL_PROPERTY);
        server.shutdown();
    }

    /**
     * Canned success body with code 0; the tests tell responses apart only by the uid passed in.
     */
    private static MockResponse user(int uid) {
        return new MockResponse().setBody("{\"code\":0,\"data\":{\"uid\":" + uid + ",\"nickname\":\"Mia\"}}");
    }

    private static GeneralResponse<User> first(Observable<GeneralResponse<User>> observable) throws Exception {
        List<GeneralResponse<User>> values = new CopyOnWriteArrayList<>();
        // There is no error consumer, so a failed fetch adds nothing to the list and the wait
        // below fails the test once it times out.
        observable.subscribe(values::add);
        waitFor(() -> !values.isEmpty());
        return values.get(0);
    }

    @Test
    public void secondLoadComesFromFileCacheWithItsType() throws Exception {
        server.enqueue(user(7));
        // The first load takes the queued uid 7. The second, from a new instance, must be answered
        // without the server and still come back typed as GeneralResponse<User>, so data.uid reads
        // 7.
        assertEquals(7, first(new UserInfo(false, CacheConfig.DEFAULT).observeCached()).data.uid);
        assertEquals(7, first(new UserInfo(false, CacheConfig.DEFAULT).observeCached()).data.uid);
        // Exactly one request shows the second value came from the cache.
        assertEquals(1, server.getRequestCount());

        server.enqueue(user(8));
        // force=true skips the cached 7 and fetches the newly queued 8, making the second request.
        assertEquals(8, first(new UserInfo(true, CacheConfig.DEFAULT).observeCached()).data.uid);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void expiredEntryIsFetchedAgain() throws Exception {
        server.enqueue(user(7));
        server.enqueue(user(9));
        // The entry from the first load is expected to expire during the 20 ms sleep, so the
        // second load fetches the queued uid 9 instead of returning 7.
        CacheConfig shortLived = new CacheConfig(1);
        first(new UserInfo(false, shortLived).observeCached());
        Thread.sleep(20);
        assertEquals(9, first(new UserInfo(false, shortLived).observeCached()).data.uid);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void liveDataGetsFreshDataOrErrorWhenNothingIsCached() throws Exception {
        // A 500 with no entry cached yet is expected to reach the LiveData as a value holding
        // status 2 and the throwable, rather than leaving it null.
        server.enqueue(new MockResponse().setResponseCode(500));
        LiveData<GeneralResponse<User>> failed = new UserInfo(false, CacheConfig.DEFAULT).asLiveData();
        waitFor(() -> failed.getValue() != null);
        assertEquals(2, failed.getValue().status);
        assertNotNull(failed.getValue().throwable);

        server.enqueue(user(7));
        // The forced load stores uid 7 and uses up its queued response, so the LiveData's own
        // fetch gets the 9 queued next.
        first(new UserInfo(true, CacheConfig.DEFAULT).observeCached());
        server.enqueue(user(9));
        LiveData<GeneralResponse<User>> live = new UserInfo(false, CacheConfig.DEFAULT).asLiveData();
        // The condition tolerates an earlier value, such as the cached 7, and passes only once the
        // fresh 9 has arrived.
        waitFor(() -> live.getValue() != null && live.getValue().data.uid == 9);
        assertEquals(1, live.getValue().status);
    }

    @Test
    public void failedRefreshKeepsShownDataAndRaisesNothing() throws Exception {
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        // Errors RxJava cannot deliver to a subscriber go to this handler instead of the default
        // handling; the test asserts it collects none.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            server.enqueue(user(7));
            UserInfo info = new UserInfo(true, CacheConfig.DEFAULT);
            LiveData<GeneralResponse<User>> live = info.asLiveData();
            waitFor(() -> live.getValue() != null);

            server.enqueue(new MockResponse().setResponseCode(500));
            info.refresh();
            // After the refresh's request is seen, the sleep and the looper drain give a late
            // result time to be posted and applied before the checks run.
            waitFor(() -> server.getRequestCount() == 2);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // The failed refresh must leave the uid 7 that was already shown.
            assertEquals(7, live.getValue().data.uid);
            assertTrue("undelivered " + undelivered, undelivered.isEmpty());
        } finally {
            // Passing null restores RxJava's default error handling for later tests.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void clearEmptiesTheFileCache() {
        // Uses the cache directly with a current timestamp and the default config, so the entry is
        // still valid when get reads it back before clear.
        FileCache<String> cache = new FileCache<>(String.class);
        cache.put("key1", new CacheEntry<>("value", System.currentTimeMillis(), CacheConfig.DEFAULT));
        assertEquals("value", cache.get("key1").data);
        cache.clear();
        assertNull(cache.get("key1"));
    }

    /**
     * Polls up to 250 times, 20 ms apart, for about five seconds, idling Robolectric's main looper
     * each round so tasks posted to it get run. The final assert makes a timeout fail the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
