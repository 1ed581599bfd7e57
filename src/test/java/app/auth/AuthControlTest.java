/*
 * Exercises AuthControl, a per-type controller obtained with getInstance(app, type), through its
 * numbered rounds. initSdk stores the keys in CommHelper under the type, starts EmptyActivity to
 * ask for permissions, and opens a round whose index CommHelper.getLastIndex returns. Statuses
 * reach the ProgressCallback as a round index plus a code, and only some reach it, depending on
 * type and round. Later tests open a round by calling notifyPermissionDenied directly, then feed
 * it statuses and auth replies. They also drive BrasaTiaManager's flow auth and the QoS speed-up
 * callback, polling because those answer from background threads.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import app.brasatia.BrasaTiaManager;
import app.callback.ProgressCallback;
import app.db.table.CommHelper;
import app.proxy.db.newstatus.NewProxyStatusDao;

import com.unicom.xiaowo.inner.core.ui.EmptyActivity;
import com.unicom.xiaowo.inner.tools.qos.QosData;

import net.rentarex.RequestListener;
import net.rentarex.RequestManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.AppServer;

/** The carrier's number auth: SDK init, the permission step and the status reported to the caller. */
@RunWith(RobolectricTestRunner.class)
public class AuthControlTest {

    /**
     * Every callback is recorded as "index:status", so a whole history can be compared as one
     * string.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> statuses = new ArrayList<>();
    private final ProgressCallback listener = (index, status, msg) -> statuses.add(index + ":" + status);

    @Test
    public void initStoresTheKeysAndDeniedPermissionEndsWith1040() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthControl control = AuthControl.getInstance(app, 5);
        // The keys are stored synchronously, before any permission answer arrives.
        control.initSdk(host, "cp-1", "app-1", "key-1", "", false, listener);
        assertEquals("cp-1", CommHelper.getInstance().getCpid(5));
        assertEquals("app-1", CommHelper.getInstance().getAppId(5));
        assertEquals("key-1", CommHelper.getInstance().getEntryKey(5));

        Intent asked = shadowOf(host).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), asked.getComponent().getClassName());
        // The permission page learns which SDK type started it from the mSdkType extra.
        assertEquals(5, asked.getIntExtra("mSdkType", -1));

        ActivityController<EmptyActivity> page = Robolectric.buildActivity(EmptyActivity.class, asked).setup();
        String[] requested = shadowOf(page.get()).getLastRequestedPermission().requestedPermissions;
        // Only the second requested permission is checked. Denying it while granting the first is
        // enough to end the round.
        assertEquals(Manifest.permission.READ_PHONE_STATE, requested[1]);
        page.get().onRequestPermissionsResult(1, requested,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertTrue(page.get().isFinishing());
        long index = CommHelper.getInstance().getLastIndex(5);
        // Exactly one status, 1040, is reported under the index of the round that initSdk opened,
        // and the same code is kept as the type's auth info.
        assertEquals("[" + index + ":1040]", statuses.toString());
        assertEquals(1040, CommHelper.getInstance().getAuthInfo(5));
    }

    /** Dismissing the permission dialog answers with empty arrays: the page still closes and reports 1040. */
    @Test
    public void dismissedPermissionDialogEndsWith1040() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthControl.getInstance(app, 5).initSdk(host, "cp-1", "app-1", "key-1", "", false, listener);
        ActivityController<EmptyActivity> page =
                Robolectric.buildActivity(EmptyActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Request code 1 with empty arrays is the answer a dismissed dialog gives.
        page.get().onRequestPermissionsResult(1, new String[0], new int[0]);

        assertTrue(page.get().isFinishing());
        assertEquals("[" + CommHelper.getInstance().getLastIndex(5) + ":1040]", statuses.toString());
    }

    @Test
    public void onlyTheCurrentRoundsFinalStatusIsReported() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthControl vpn = AuthControl.getInstance(app, 0);
        vpn.initSdk(host, "cp-0", "app-0", "key-0", "13000000000", false, listener);
        vpn.notifyPermissionDenied();
        // The round index is taken from the first recorded entry, which reads "index:1040".
        long round = Long.parseLong(statuses.get(0).split(":")[0]);
        // For the VPN types the first final status closes the round: later results of it are dropped.
        vpn.sendStatusChange(round, 1013, "late");
        // The final status moved the type 0 index on by one, so the late 1013 for the old round
        // never reaches the history.
        assertEquals(round + 1, CommHelper.getInstance().getLastIndex(0));

        AuthControl proxy = AuthControl.getInstance(app, 5);
        proxy.initSdk(host, "cp-1", "app-1", "key-1", "", false, listener);
        proxy.notifyPermissionDenied();
        long proxyRound = CommHelper.getInstance().getLastIndex(5);
        // 9998 is not a final status and never appears in the history.
        proxy.sendStatusChange(proxyRound, 9998, "not final");
        // A status for an older round index is dropped whatever its code.
        proxy.sendStatusChange(proxyRound - 1, 1013, "stale");
        // The proxy types keep the round open, so a later final status of it still arrives.
        proxy.sendStatusChange(proxyRound, 1004, "can order");
        // The expected history has one 1040 per type from the denials, then the proxy round's
        // 1004.
        assertEquals("[" + round + ":1040, " + proxyRound + ":1040, " + proxyRound + ":1004]", statuses.toString());
    }

    @Test
    public void authReplyStoresTheOrderTokenAndProxyServer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthControl proxy = AuthControl.getInstance(app, 5);
        proxy.initSdk(host, "cp-1", "app-1", "key-1", "", false, listener);
        proxy.notifyPermissionDenied();
        long round = CommHelper.getInstance().getLastIndex(5);
        // The reply's data is a JSON string inside the reply, not a nested object. Its package id
        // becomes the flow order, and the server's ip, port and key go to the new proxy status
        // table.
        String data = "{\"packageid\":\"pk-5\",\"token\":\"tk-5\",\"lastReqTime\":1700000000,"
                + "\"srvList\":[{\"ip\":\"127.0.0.1\",\"port\":\"8118\"}],\"expiryTime\":\"1800000000\",\"key\":\"ek-5\"}";
        JSONObject reply = new JSONObject().put("rescode", "0").put("data", data);

        assertTrue(AuthControlUtils.parseAuthData(round, reply, proxy));
        assertEquals("pk-5", CommHelper.getInstance().getFlowOrder(5));
        assertEquals("127.0.0.1", NewProxyStatusDao.getInstance().queryStatus2("proxy_ip"));
        assertEquals("8118", NewProxyStatusDao.getInstance().queryStatus2("proxy_port"));
        assertEquals("ek-5", NewProxyStatusDao.getInstance().queryStatus2("encryption_key"));
        // A successful parse reports 9990 on the same round.
        assertEquals(round + ":9990", statuses.get(statuses.size() - 1));

        // A reply with rescode 0 but no data field parses as a failure.
        assertFalse(AuthControlUtils.parseAuthData(round, new JSONObject().put("rescode", "0"), proxy));
    }

    /** The number auth as the app's free-flow entry starts it: the carrier's service (a stand-in) gives no number. */
    @Test
    public void numberAuthAsksTheCarrierForTheNumberAndReportsThatNoneCame() throws Exception {
        AppServer.start();
        // The phone-state grant lets the flow read the subscriber ids set below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        List<String> results = new CopyOnWriteArrayList<>();
        BrasaTiaManager flow = BrasaTiaManager.getInstance(app);

        // A SIM of another carrier ends the round at once.
        shadowOf(phone).setSubscriberId("460001234567890");
        // This round answers at once, so its result is in the list before the call returns.
        flow.requestFlowAuth("cp-3", "app-3", "key-3", (code, json) -> results.add(json));
        assertEquals(1002, new JSONObject(results.get(0)).getInt("rescode"));

        // A Unicom SIM is kept and its number asked of the carrier's service, which has none to give.
        shadowOf(phone).setSubscriberId("460011234567890");
        flow.requestFlowAuth("cp-3", "app-3", "key-3", (code, json) -> results.add(json));
        // The second answer comes from another thread. The loop polls 100 times at 50 ms, up to
        // five seconds.
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            Thread.sleep(50);
        }
        JSONObject answer = new JSONObject(results.get(1));
        assertEquals(1003, answer.getInt("rescode"));
        assertEquals("", answer.getString("phoneNumber"));
        // The subscriber id is stored under type 3 even though no number came back.
        assertEquals("460011234567890", CommHelper.getInstance().getImsi(3));
    }

    /** The speed-up's public-IP lookup answers with reply; what the caller of the speed-up is told within five seconds. */
    private List<String> qosSpeedUpAfterLookup(String reply) throws Exception {
        // The returned reference is not kept; the call only makes sure the type 4 controller
        // exists.
        AuthControl.getInstance(app, 4);
        List<String> told = new CopyOnWriteArrayList<>();
        RequestListener caller = new RequestListener() {
            @Override
            public void onSuccess(String result) {
                told.add("answer");
            }

            @Override
            public void onFailure(Exception e) {
                told.add("failure");
            }
        };
        // The callback class is not public, so its first declared constructor is opened. It is
        // called with an empty request JSON, empty QoS data, the request manager and the caller.
        Constructor<?> lookup = Class.forName("com.unicom.xiaowo.inner.core.request.QosSpeedUpCallback").getDeclaredConstructors()[0];
        lookup.setAccessible(true);
        ((RequestListener) lookup.newInstance(new JSONObject(), new QosData(), RequestManager.getInstance(), caller)).onSuccess(reply);
        // Polls until the caller hears anything, up to five seconds. Each test then expects
        // exactly one callback, whether answer or failure.
        for (int i = 0; i < 100 && told.isEmpty(); i++) {
            Thread.sleep(50);
        }
        return told;
    }

    @Test
    public void qosLookupErrorReplyWithoutDataStillEndsInAnAnswer() throws Exception {
        // An error body without a data field still produces exactly one callback.
        assertEquals(1, qosSpeedUpAfterLookup("{\"code\":500,\"msg\":\"busy\"}").size());
    }

    /** An HTTP error of the lookup reaches it as an empty reply. */
    @Test
    public void qosLookupEmptyReplyStillEndsInAnAnswer() throws Exception {
        assertEquals(1, qosSpeedUpAfterLookup("").size());
    }
}
