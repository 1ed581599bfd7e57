/*
 * Runs the app's launch page against a stub AppServer whose store.udata maps config keys to JSON
 * arrays, then checks what AppConfigManager holds. refresh opens SplashAdsActivity through
 * AppRunner and waits for a Pages.ConfigApplied event on EventBus. The server and its store are
 * shared by every test in the class, so tests that remove or replace keys put them back in finally
 * blocks. The mount tests serve small zips from store.files and wait for MountSmallResourceCache
 * or MountResourceCache to report them cached.
 */
package com.cydezo.biz.strategy.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cydezo.biz.strategy.cache.MountResourceCache;
import com.cydezo.biz.strategy.cache.MountSmallResourceCache;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.model.MountAnimationBean;
import com.dravavik.live.mintv.model.MountModel;
import com.dravavik.live.mintv.ui.activity.SplashAdsActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.AppServer;
import stubs.server.Store;

/** The app's remote configuration: the start has AppConfigManager.refreshConfig read the udata keys from the server. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigLoadTest {
    /**
     * One server for the whole class, started before the first test and stopped after the last.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Gives [{key: value}] with the value as a string, so 1 is sent as "1".
     */
    private static JsonArray one(String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, String.valueOf(value));
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** The app's start (its launch page) loads the config; the test waits for the answer to be applied. */
    private static void refresh() throws InterruptedException {
        // Registered before the page opens so a quick answer is not missed. It is unregistered in
        // finally so a failed wait does not leave it subscribed for later tests.
        Pages.ConfigApplied done = new Pages.ConfigApplied();
        EventBus.getDefault().register(done);
        try {
            new AppRunner().open(new Intent(RuntimeEnvironment.getApplication(), SplashAdsActivity.class));
            // Up to 100 rounds, each sleeping 50 ms and advancing the looper by 50 ms, which is
            // about 5 s in all.
            for (int i = 0; i < 100 && !done.seen; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } finally {
            EventBus.getDefault().unregister(done);
        }
        assertTrue("config answer applied", done.seen);
    }

    @Test
    public void refreshAppliesTheServersConfig() throws Exception {
        // open_state 1 turns red packets on, and youth_mode 0 turns youth mode off.
        server.store.udata.put("phone_rule", one("rule", "^1\\d{10}$"));
        server.store.udata.put("new_bonus", one("open_state", 1));
        server.store.udata.put("youthmode_config", one("youth_mode", 0));
        refresh();
        AppConfigManager config = AppConfigManager.getInstance();
        assertEquals("^1\\d{10}$", config.phoneRegex);
        assertTrue(config.isRedPacketEnabled());
        assertEquals(0, config.youthMode);
    }

    @Test
    public void oneNobleOpenBannerStillLetsTheRestOfTheConfigApply() throws Exception {
        // A banner entry with only a weight; the rule that follows must still be applied.
        server.store.udata.put("sdk_noble_openbanner", one("weight", 1));
        // put returns the earlier value so it can be restored. If there was none, rule is null and
        // the new rule stays in the store.
        JsonArray rule = server.store.udata.put("phone_rule", one("rule", "^1[3-9]\\d{9}$"));
        try {
            refresh();
        } finally {
            server.store.udata.remove("sdk_noble_openbanner");
            if (rule != null) {
                server.store.udata.put("phone_rule", rule);
            }
        }
        assertEquals("^1[3-9]\\d{9}$", AppConfigManager.getInstance().phoneRegex);
    }

    @Test
    public void keysMissingFromTheAnswerTurnTheirEntriesOff() throws Exception {
        // new_bonus is not saved and stays removed for the later tests in the class.
        server.store.udata.remove("new_bonus");
        JsonArray youth = server.store.udata.remove("youthmode_config");
        JsonArray tabs = server.store.udata.remove("app_homepage_tab");
        // without the switches, whose youth_model switch (off) would turn youth mode off
        JsonArray switches = server.store.udata.remove(Store.SWITCHES);
        // Turned on first, so that a false value afterwards can only come from this refresh.
        AppConfigManager.getInstance().setRedPacketEnabled(true);
        try {
            refresh();
        } finally {
            // Restored even when refresh fails, so the later tests see the usual answer.
            server.store.udata.put(Store.SWITCHES, switches);
            server.store.udata.put("youthmode_config", youth);
            server.store.udata.put("app_homepage_tab", tabs);
        }
        AppConfigManager config = AppConfigManager.getInstance();
        assertFalse(config.isRedPacketEnabled());
        // no youth-mode config: youth mode is on
        assertEquals(1, config.youthMode);
    }

    /** A mount whose animation is an mp4, zipped and served by the server. */
    private static JsonObject mp4Mount(String id) throws Exception {
        return mount(id, "mp4", "car.mp4");
    }

    /** A mount whose animation ("mp4" or "frame") is a zip holding the given file. */
    private static JsonObject mount(String id, String kind, String entry) throws Exception {
        // The zip holds one entry of eight fixed bytes. The md5 is taken over the whole zip, which
        // is exactly what the server serves.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        server.store.files.put("mount" + id, zip.toByteArray());
        JsonObject mount = new JsonObject();
        mount.addProperty("id", id);
        // Keys are prefixed with the kind, for example "mp4_animation" and "mp4_md5", and the url
        // points at files/mount plus the id on the stub server.
        mount.addProperty(kind + "_animation", server.url() + "files/mount" + id);
        // %032x keeps the leading zeros that BigInteger drops, so the digest is always 32 hex
        // digits.
        mount.addProperty(kind + "_md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip.toByteArray()))));
        mount.addProperty("update_time", "1");
        return mount;
    }

    @Test
    public void theConfigsMp4AndFrameMountsAreCached() throws Exception {
        // on wifi, which a user without a mount needs for the download
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network with roaming off is reported as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JsonArray mounts = new JsonArray();
        mounts.add(mp4Mount("9101"));
        // Mount 9104 uses the frame kind, with a "1.json" entry.
        mounts.add(mount("9104", "frame", "1.json"));
        server.store.udata.put("ride_config", mounts);
        try {
            refresh();
        } finally {
            // Removed whatever the outcome, so later refreshes carry no mounts.
            server.store.udata.remove("ride_config");
        }
        // The first supplier describes what is awaited and the second is the condition that is
        // polled.
        Pages.waitFor(() -> "small mp4 of mount 9101",
                () -> MountSmallResourceCache.getSmallMp4Path(RuntimeEnvironment.getApplication(), 9101) != null);
        Pages.waitFor(() -> "small frames of mount 9104",
                () -> MountSmallResourceCache.isSmallMountCached(RuntimeEnvironment.getApplication(), "9104"));
    }

    @Test
    public void aFullMountIsCachedAndTheQueueMovesOn() throws Exception {
        // the full mount list queues each mount on the same effects queue, one after the other
        MountModel model = new MountModel();
        model.data = new ArrayList<>();
        // The same JSON as the config's mounts, read into beans by Gson.
        model.data.add(new Gson().fromJson(mp4Mount("9102"), MountAnimationBean.class));
        model.data.add(new Gson().fromJson(mp4Mount("9103"), MountAnimationBean.class));
        // Called directly, with no refresh and no network set up by this test.
        MountResourceCache.syncMountData(model, false);
        // Both must end up cached, so the second mount is only cached if the queue got past the
        // first.
        Pages.waitFor(() -> "mp4 of mounts 9102 and 9103",
                () -> MountResourceCache.isMp4Cached("9102") && MountResourceCache.isMp4Cached("9103"));
    }
}
