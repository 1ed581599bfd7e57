/*
 * Builds a JSON object with the SIM's IMSI and the carrier code CarrierUtil derives from it.
 */
package com.tm.sdk.utils;

import android.content.Context;

import app.sdk.core.common.util.device.DeviceInfo2;
import com.tm.sdk.model.CarrierUtil;

import org.json.JSONObject;

public class ImsiUtil {
    /** The SIM's IMSI and its carrier. */
    public static JSONObject getImsiInfo(Context context) {
        JSONObject info = new JSONObject();
        if (context == null) {
            // Without a context the object stays empty.
            return info;
        }
        try {
            // Any exception ends the filling early, so the object may hold only some keys or none.
            String imsi = DeviceInfo2.getImsi(context);
            // A null IMSI leaves no imsi key, since JSONObject.put with null removes the mapping,
            // and the carrier is then 0.
            info.put("imsi", imsi);
            info.put("carrier", CarrierUtil.getCarrier(imsi));
        } catch (Exception ignored) {
        }
        return info;
    }
}
