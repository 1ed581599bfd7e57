/*
 * Runs UserInfoCache against a local MockWebServer. setUp routes every server URL to it through
 * the app.server property, then initializes ApiFactory and the cache. The dispatcher records each
 * request and answers /user/info with a renamed user and any other path with an empty list. The
 * tests drive login, refresh, reload from storage and logout, and waitFor lets the asynchronous
 * requests and main-thread callbacks finish.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravavik.live.mintv.model.LoginData;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import la.shanggou.live.models.User;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.fennevel.api.ApiGlobalConfig;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.env.EnvironmentConfig;

/** The user cache: login state, the user's info kept across restarts, refresh from the server. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoCacheTest {

    private MockWebServer server;
    /**
     * A copy-on-write list, because the server's dispatcher thread adds to it while the test
     * thread streams over it.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/user/info")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"uid\":7,\"nickname\":\"Renamed\"}}");
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":[]}}");
            }
        });
        // Port 0 takes any free port. The property is set after start, since server.url needs the
        // bound port, and before the init calls, so URLs resolved from then on point at this
        // server.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(EnvironmentConfig.BASE_URL_PROPERTY, server.url("/").toString());
        ApiFactory.init(new ApiGlobalConfig.ApiParams());
        UserInfoCache.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Logging out here keeps a stored login from leaking into the next test, since the tests
        // assume they start logged out.
        UserInfoCache.logout();
        System.clearProperty(EnvironmentConfig.BASE_URL_PROPERTY);
        server.shutdown();
    }

    private static LoginData login(int uid, String token, String sid) {
        LoginData data = new LoginData();
        // "Mia" differs from the server's "Renamed", so a successful refresh shows in getNickname.
        data.userInfo = new User(uid, "Mia");
        data.token = token;
        data.sid = sid;
        return data;
    }

    @Test
    public void loginRefreshAndLogout() throws Exception {
        assertFalse(UserInfoCache.isLoggedIn());
        UserInfoCache.onLogin(login(7, "tok-7", "sid-7"));
        assertTrue(UserInfoCache.isLoggedIn());
        assertEquals(7, UserInfoCache.getUid());

        UserInfoCache.refreshUserInfo();
        waitFor(() -> "Renamed".equals(UserInfoCache.getNickname()));
        RecordedRequest info = requests.stream()
                .filter(r -> r.getRequestUrl().encodedPath().equals("/user/info")).findFirst().get();
        // Asserts that this login's uid, token and sid travel in the query string of the refresh
        // request.
        assertEquals("7", info.getRequestUrl().queryParameter("toid"));
        assertEquals("tok-7", info.getRequestUrl().queryParameter("token"));
        assertEquals("sid-7", info.getRequestUrl().queryParameter("sid"));

        // Dropping the in-memory user and session and calling init again checks that the login and
        // the refreshed nickname come back from persistent storage.
        UserInfoCache.currentUser = null;
        UserInfoCache.sessionId = "";
        UserInfoCache.init(RuntimeEnvironment.getApplication());
        assertTrue(UserInfoCache.isLoggedIn());
        assertEquals("Renamed", UserInfoCache.getNickname());

        UserInfoCache.logout();
        assertFalse(UserInfoCache.isLoggedIn());
        // After logout, a fresh init must not bring the user back from storage.
        UserInfoCache.currentUser = null;
        UserInfoCache.init(RuntimeEnvironment.getApplication());
        assertFalse(UserInfoCache.isLoggedIn());
    }

    @Test
    public void loginLoadsFollowsAndRefreshNeedsLogin() throws Exception {
        // Refreshing while logged out must send nothing. The fixed 200 ms sleep gives a stray
        // request time to arrive before the check.
        UserInfoCache.refreshUserInfo();
        Thread.sleep(200);
        assertTrue(requests.isEmpty());

        // Login alone must trigger the follows and remind-list loads, the latter carrying the new
        // session id.
        UserInfoCache.onLogin(login(8, "tok-8", "sid-8"));
        waitFor(() -> requests.stream().anyMatch(r -> r.getRequestUrl().encodedPath().equals("/user/follows")));
        waitFor(() -> requests.stream().anyMatch(r -> "sid-8".equals(r.getRequestUrl().queryParameter("sid"))
                && r.getRequestUrl().encodedPath().equals("/user/getRemindList")));
    }

    @Test
    public void balanceSetWhileLoggedOutIsIgnored() {
        assertFalse(UserInfoCache.isLoggedIn());
        // Balance setters called while logged out must not produce a logged-in state.
        UserInfoCache.setDiamond(5);
        UserInfoCache.setSeedAndDiamond(1, 5);
        assertFalse(UserInfoCache.isLoggedIn());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds. Each round runs pending main-looper
        // tasks so that posted callbacks execute under Robolectric.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more so that a timeout fails the test instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }
}
