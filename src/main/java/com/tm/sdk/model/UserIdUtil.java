package com.tm.sdk.model;

import app.sdk.core.common.util.device.DeviceInfo2;

/** The SDK's user id of a device, and its hash. */
public class UserIdUtil {
    public static String toUserId(String identifier) {
        return identifier == null ? "" : identifier;
    }

    public static String toUserIdHash(String identifier) {
        return DeviceInfo2.md5(toUserId(identifier));
    }
}
