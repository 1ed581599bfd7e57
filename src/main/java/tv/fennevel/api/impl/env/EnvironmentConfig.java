package tv.fennevel.api.impl.env;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;

import okhttp3.HttpUrl;

/**
 * Which server environment the app talks to (production or test), and the web addresses that go
 * with it. init picks the environment; "test" or "debug" selects the test servers.
 */
public class EnvironmentConfig {

    /** System property; when set (e.g. "http://127.0.0.1:8080/") every server URL goes to its scheme, host and port. */
    public static final String BASE_URL_PROPERTY = "app.server";

    private static final EnvironmentConfig INSTANCE = new EnvironmentConfig();

    public static String MOBILE_URL = serverUrl("https://m.live.example/");
    public static String WWW_URL = serverUrl("https://www.live.example/");
    public static String APP_H5_URL = serverUrl("https://m.live-app.example/");
    public static String API_URL = serverUrl("https://api.live.example/");
    public static String mobileUrl = MOBILE_URL;
    public static String wwwUrl = WWW_URL;
    /** JSON list of the chat gateway addresses to try when the config has none. */
    public static String SERVER_IP_LIST = "[]";
    public static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
    public static final DeviceInfo deviceInfo = new DeviceInfo();

    public boolean testEnv;

    public static class DeviceInfo {
        /** The app's memory class (heap limit) in MB, known after init. */
        public int LIMIT_MEMORY_MB;
    }

    public static EnvironmentConfig getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String env) {
        INSTANCE.testEnv = "test".equalsIgnoreCase(env) || "debug".equalsIgnoreCase(env);
        tv.fennevel.api.ApiEnvironment.isProduction = !INSTANCE.testEnv;
        String prefix = INSTANCE.testEnv ? "http://test-" : "https://";
        MOBILE_URL = mobileUrl = serverUrl(prefix + "m.live.example/");
        WWW_URL = wwwUrl = serverUrl(prefix + "www.live.example/");
        APP_H5_URL = serverUrl(prefix + "m.live-app.example/");
        API_URL = serverUrl(INSTANCE.testEnv ? "http://test-api.test2.live.example/" : "https://api.live.example/");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            deviceInfo.LIMIT_MEMORY_MB = am.getMemoryClass();
        }
    }

    /** url, with scheme, host and port replaced by those of the app.server property if it is set. */
    public static String serverUrl(String url) {
        String override = System.getProperty(BASE_URL_PROPERTY);
        HttpUrl host = override == null || override.isEmpty() ? null : HttpUrl.parse(override);
        HttpUrl parsed = HttpUrl.parse(url);
        return host == null || parsed == null ? url
                : parsed.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build().toString();
    }

    /** Whether the test servers are in use. */
    public static boolean isDebug() {
        return INSTANCE.testEnv;
    }

    public static boolean isTestEnv() {
        return INSTANCE.testEnv;
    }
}
