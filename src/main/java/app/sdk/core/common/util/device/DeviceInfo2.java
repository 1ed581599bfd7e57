/*
 * Static helpers that read telephony identifiers, the signal level, build fields and the clock,
 * plus dp-to-pixel conversion and MD5 hashing. Each telephony reader catches every exception, such
 * as a SecurityException when the permission is missing, and turns it, like a null answer, into an
 * empty string.
 */
package app.sdk.core.common.util.device;

import android.content.Context;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DeviceInfo2 {

    private DeviceInfo2() {
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        try {
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** Unicom's mobile network codes: 46001, 46006, 46009. */
    public static boolean isUnicomImsi(String imsi) {
        // A null IMSI, or the empty string that getImsi returns on failure, matches no prefix and
        // gives false.
        return imsi != null && (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009"));
    }

    public static String getSignalStrength(Context context) {
        try {
            SignalStrength strength = telephony(context).getSignalStrength();
            // The coarse level comes back as decimal text, such as "3".
            return strength == null ? "" : String.valueOf(strength.getLevel());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCpuType(int sdkType) {
        // The first supported ABI is the device's preferred one; an empty array gives an empty
        // string.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRequestTime() {
        // Gives fourteen digits of local time, from year to second; Locale.US keeps them ASCII,
        // and a new formatter per call is never shared between threads.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 2.625 is 7.875 +
        // 0.5 = 8.375, so 8, where plain truncation would give 7.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so each byte prints as
                // exactly two hex digits and the result is 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
