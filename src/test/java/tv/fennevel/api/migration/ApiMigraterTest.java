/*
 * Tests ApiMigrater, which subscribes observables on behalf of a lifecycle owner and validates
 * GeneralResponse objects. A minimal Page supplies a LifecycleRegistry that the tests move by
 * hand. Values emitted on another thread must reach the callback on the main looper, and after the
 * page is destroyed the subscription must be gone. checkResponse is tried on a response with data,
 * an empty one and one with code 2001; the last must also log out a user who logged in through
 * UserInfoCache.
 */
package tv.fennevel.api.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.dravavik.live.mintv.model.LoginData;

import java.util.ArrayList;
import java.util.List;

import account.UserInfoCache;
import io.reactivex.subjects.PublishSubject;
import la.shanggou.live.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.fennevel.api.ApiGlobalConfig;
import tv.fennevel.api.impl.ApiException;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.env.EnvironmentConfig;
import tv.fennevel.api.impl.model.GeneralResponse;

/** The request helper of older pages: results on the main thread, disposed with the page, response checks. */
@RunWith(RobolectricTestRunner.class)
public class ApiMigraterTest {

    static class Page implements LifecycleOwner {
        /**
         * Created with this page as owner; it stays in INITIALIZED until a test sends events.
         */
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    }

    @Test
    public void resultsArriveOnMainThreadUntilPageIsDestroyed() throws Exception {
        Page page = new Page();
        // The page is resumed before ApiMigrater is created and subscribes.
        page.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        ApiMigrater migrater = new ApiMigrater(page);
        PublishSubject<String> answers = PublishSubject.create();
        List<String> seen = new ArrayList<>();
        migrater.subscribe(answers, value -> {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            seen.add(value);
        });

        // The value is emitted on a separate thread that is joined before idling. The callback's
        // own assertion then checks that delivery happens on the main looper.
        Thread other = new Thread(() -> answers.onNext("first"));
        other.start();
        other.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());

        page.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // After ON_DESTROY, a further value must not reach the callback, and the subject must have
        // no observers left.
        answers.onNext("after destroy");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
        assertFalse(answers.hasObservers());
    }

    @Test
    public void checkResponseRejectsFailuresAndEndsExpiredSession() {
        GeneralResponse<String> ok = new GeneralResponse<>();
        ok.data = "x";
        // A response that carries data passes without throwing.
        ApiMigrater.checkResponse(ok);

        GeneralResponse<String> empty = new GeneralResponse<>();
        // A fresh response with no data and the default code is rejected with code 0.
        expectFailure(empty, 0);

        // login loads the user's relations: they go to a closed local port
        System.setProperty(EnvironmentConfig.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
        // Default params are enough, because only the base url matters for the login side effects.
        ApiFactory.init(new ApiGlobalConfig.ApiParams());
        LoginData login = new LoginData();
        login.userInfo = new User(5, "Mia");
        login.token = "tok";
        login.sid = "sid";
        UserInfoCache.onLogin(login);
        assertTrue(UserInfoCache.isLoggedIn());
        GeneralResponse<String> expired = new GeneralResponse<>();
        expired.code = 2001;
        // Code 2001 throws with that code and, as the next assertion checks, ends the session
        // started by onLogin.
        expectFailure(expired, 2001);
        assertFalse(UserInfoCache.isLoggedIn());
        // Clearing the property lets later tests set their own base url.
        System.clearProperty(EnvironmentConfig.BASE_URL_PROPERTY);
    }

    /**
     * fail throws an AssertionError, which is not an ApiException, so it escapes the catch and
     * fails the test when no exception is thrown.
     */
    private static void expectFailure(GeneralResponse<?> response, int code) {
        try {
            ApiMigrater.checkResponse(response);
            fail("ApiException expected");
        } catch (ApiException e) {
            assertEquals(code, e.code);
        }
    }
}
