package sdk.traffic.mobile.core.base.crypto.sign;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request body with the client's secret key.
 */
public final class SignUtils {

    private SignUtils() {
    }

    /** Lower-case hex HMAC-SHA256 of the UTF-8 content; "" when the key is empty. */
    public static String sign(String content, String secretKey) {
        if (content == null || secretKey == null || secretKey.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(content.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
