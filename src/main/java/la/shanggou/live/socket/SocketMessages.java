/*
 * Provides static helpers for the socket layer. send hands a message to the shared controller,
 * which refuses it unless the link is ready. buildLoginRequest assembles a LoginReq from the
 * cached user id and token, the device id, app version, channel and the current Unix time in
 * seconds. It signs the request with an MD5 hex digest of uid, timestamp and token.
 */
package la.shanggou.live.socket;

import android.text.TextUtils;

import account.UserInfoCache;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.DeviceUtils;
import com.squareup.wire.Message;

import java.util.zip.CRC32;

import la.shanggou.live.proto.gateway.LoginReq;

public class SocketMessages {
    private static final String EMPTY = "";

    public static boolean send(Message message) {
        return SocketThreadController.getInstance().send(message);
    }

    public static Message buildLoginRequest() {
        // Stays 0 when no user is logged in.
        int uid = 0;
        if (UserInfoCache.isLoggedIn()) {
            uid = UserInfoCache.getUidOrZero();
        }

        long now = System.currentTimeMillis() / 1000;
        String tmpToken = UserInfoCache.getTokenOrStored();

        // Without a stored token, a CRC32 of the current time is sent instead
        if (TextUtils.isEmpty(tmpToken)) {
            CRC32 crc = new CRC32();
            crc.update((now + EMPTY).getBytes());
            // The CRC32 is an unsigned value held in a long, so the token becomes its decimal
            // string.
            tmpToken = crc.getValue() + EMPTY;
        }

        String deviceId = DeviceUtils.getDeviceId();

        return new LoginReq.Builder().setUid(uid)
                .setToken(tmpToken)
                .setDeviceId(deviceId)
                .setVersion((AppUtil.getAppVersion()))
                .setTimestamp(now)
                .setPlatform("android")
                .setChannel(BaseApplication.getChannel())
                .setSign(UrlUtils.md5Hex(uid + "" + now + "" + tmpToken))
                .build();
    }
}
