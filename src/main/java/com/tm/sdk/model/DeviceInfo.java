/*
 * Holds a device's identifier, fixed when the object is made.
 */
package com.tm.sdk.model;

public class DeviceInfo {
    private final String identifier;

    public DeviceInfo(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
