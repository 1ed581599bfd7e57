/*
 * Maps a client type to a version string: 3 gives "1", 1 gives "3.1", and any other value gives
 * "3.0". It also exposes the device API level.
 */
package app.sdk;

import android.os.Build;

public class SdkInfo {

    public final static int sdkInt = Build.VERSION.SDK_INT;

    /* 获得SDK Version */
    public static String versionName(int clientType) {
        String versionName = "3.0";

        if (clientType == 3) {
            versionName = "1";
        }
        else if (clientType == 1) {
            versionName = "3.1";
        }
        return versionName;
    }
}
