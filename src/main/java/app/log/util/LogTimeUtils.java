/*
 * Helpers for log uploads: a compact local timestamp, and an MD5 signature over that timestamp, a
 * device id, the SDK version for an operator, and a key.
 */
package app.log.util;

import app.sdk.core.common.util.device.DeviceInfo2;
import app.sdk.SdkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogTimeUtils {
    public static String formatTimestamp() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. The pattern
        // has no year and uses the default time zone, so March 15 at 14:30:05 becomes
        // "0315143005".
        SimpleDateFormat timestampFormat = new SimpleDateFormat("MMddHHmmss");
        return timestampFormat.format(new Date());
    }

    public static String buildSignature(int deviceOperator, String cpDeviceId, String timestamp, String apiKey) {
        String source = new String();
        // Concatenation order is part of the signature; reordering or changing any part changes
        // the digest.
        source = timestamp + cpDeviceId + SdkInfo.versionName(deviceOperator) + apiKey;
        return DeviceInfo2.md5(source);
    }
}
